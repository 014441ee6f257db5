/*
 * Stores area-to-schedule mapping rows in the area_schedule_map_csv staging table and carries them
 * to a final status. A batch insert loads them. The distinct mapping IDs that still have PENDING
 * rows then lead to each ID's pending rows. A write-back of msfId, status and error message for
 * each ID and optype pair closes them. Each row links an access area ID and a schedule ID under an
 * access profile name.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.stereotype.Repository;

@Repository
public class AreaScheduleMapDAOImpl extends JdbcDaoSupport implements GenericDAO<AreaScheduleMapDTO> {

    @Autowired
    DataSource dataSource;

    @PostConstruct
    private void initialize() {
        // Supplies the DataSource to JdbcDaoSupport, which creates the JdbcTemplate used by every
        // method here and needs it before its own afterPropertiesSet check.
        setDataSource(dataSource);
    }

    @Override
    public void insert(final List<? extends AreaScheduleMapDTO> areaScheduleMaps) {
        String sql = "INSERT INTO area_schedule_map_csv " +
                "(areaScheduleMapIdPms,accessProfileName,accessAreaIdPms,scheduleIdPms,status,optype) VALUES (?, ?, ?, ?, ?, ?)";

        // All mappings go in one JDBC batch sized by the list; setValues fills the statement for
        // element i.
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                // The access area and schedule IDs are stored as given; nothing here checks that
                // the rows they point to exist.
                AreaScheduleMapDTO areaScheduleMapRowCsv = areaScheduleMaps.get(i);
                ps.setString(1, areaScheduleMapRowCsv.getAreaScheduleMapIdPms());
                ps.setString(2, areaScheduleMapRowCsv.getAccessProfileName());
                ps.setString(3, areaScheduleMapRowCsv.getAccessAreaIdPms());
                ps.setString(4, areaScheduleMapRowCsv.getScheduleIdPms());
                ps.setString(5, areaScheduleMapRowCsv.getStatus());
                ps.setString(6, areaScheduleMapRowCsv.getOpType());
            }

            @Override
            public int getBatchSize() {
                return areaScheduleMaps.size();
            }
        });
    }

    @Override
    public List<String> getPendingPmsIds(String filter) {
        // Each mapping ID with PENDING rows appears once, even when it has one row per optype.
        String sql = "SELECT DISTINCT areaschedulemapidpms FROM area_schedule_map_csv WHERE status = 'PENDING'";
        return getJdbcTemplate().queryForList(sql, String.class);
    }

    @Override
    public List<AreaScheduleMapDTO> getObjectsWithIds(String id) {
        // Only PENDING rows come back; rows already given a status are skipped.
        String sql = "SELECT * FROM area_schedule_map_csv WHERE areaschedulemapidpms = ? and status = 'PENDING'";
        return getJdbcTemplate().query(sql, new Object[]{id}, new BeanPropertyRowMapper(AreaScheduleMapDTO.class));
    }

    @Override
    public void updateObjects(AreaScheduleMapDTO areaScheduleMapDTO) {
        // Both the mapping ID and the optype must match, so only the rows of that one operation
        // take the new values.
        String updateSql = "UPDATE area_schedule_map_csv SET msfId = ?, status = ?, errorMsg = ? WHERE areaschedulemapidpms = ? and optype = ?";
        Object[] params = new Object[]{
                areaScheduleMapDTO.getMsfId(),
                areaScheduleMapDTO.getStatus(),
                areaScheduleMapDTO.getErrorMsg(),
                areaScheduleMapDTO.getAreaScheduleMapIdPms(),
                areaScheduleMapDTO.getOpType()
        };

        // Declared VARCHAR types let JdbcTemplate bind null values with setNull.
        int[] types = new int[]{
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR
        };

        // An update that finds no matching row does nothing and throws nothing.
        getJdbcTemplate().update(updateSql, params, types);
    }
}
