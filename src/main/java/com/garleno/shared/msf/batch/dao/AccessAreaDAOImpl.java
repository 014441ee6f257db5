/*
 * Stores access area rows in the access_area_csv staging table and tracks their progress. Rows
 * enter through one batch insert. They are found again through the distinct IDs that still have
 * PENDING rows, and then through the pending rows for each such ID. They are closed out by writing
 * back msfId, status and error message for an ID and optype pair.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.AccessAreaDTO;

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
public class AccessAreaDAOImpl extends JdbcDaoSupport implements GenericDAO<AccessAreaDTO> {

    @Autowired
    DataSource dataSource;

    /**
     * Hands the injected DataSource to JdbcDaoSupport, which builds its JdbcTemplate from it. This
     * runs before the base class's afterPropertiesSet check, which fails when no template is set.
     */
    @PostConstruct
    private void initialize() {
        setDataSource(dataSource);
    }

    @Override
    public void insert(final List<? extends AccessAreaDTO> accessAreas) {
        String sql = "INSERT INTO access_area_csv " +
                "(accessAreaIdPms,accessAreaName,accessAreaDescription,listOfDoorsDescription,status,optype) VALUES (?, ?, ?, ?, ?, ?)";

        // Sends all rows as one JDBC batch: getBatchSize returns the list size, and setValues is
        // called once for each index from 0 to size minus one.
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                // Parameter positions follow the column list of the INSERT, so a new column needs
                // both the SQL and this binding changed together.
                AccessAreaDTO accessAreaRowCsv = accessAreas.get(i);
                ps.setString(1, accessAreaRowCsv.getAccessAreaIdPms());
                ps.setString(2, accessAreaRowCsv.getAccessAreaName());
                ps.setString(3, accessAreaRowCsv.getAccessAreaDescription());
                ps.setString(4, accessAreaRowCsv.getListOfDoorsDescription());
                ps.setString(5, accessAreaRowCsv.getStatus());
                ps.setString(6, accessAreaRowCsv.getOpType());
            }

            @Override
            public int getBatchSize() {
                return accessAreas.size();
            }
        });
    }

    @Override
    public List<String> getPendingPmsIds(String filter) {
        // DISTINCT folds an ID that has several PENDING rows, for example one per optype, into a
        // single entry.
        String sql = "SELECT distinct accessareaidpms FROM access_area_csv WHERE status = 'PENDING'";
        return getJdbcTemplate().queryForList(sql, String.class);
    }

    @Override
    public List<AccessAreaDTO> getObjectsWithIds(String id) {
        // Can return several rows for one ID, one per optype. An ID with no PENDING rows gives an
        // empty list.
        String sql = "SELECT * FROM access_area_csv WHERE accessareaidpms = ? and status = 'PENDING'";
        // BeanPropertyRowMapper fills AccessAreaDTO properties from the columns by name, so the
        // column and property names must line up.
        return getJdbcTemplate().query(sql, new Object[]{id}, new BeanPropertyRowMapper(AccessAreaDTO.class));
    }

    @Override
    public void updateObjects(AccessAreaDTO accessAreaDTO) {
        // Matches on both ID and optype, so a result for one operation leaves that ID's rows for
        // other optypes unchanged. Every row that matches gets the same three values.
        String updateSql = "UPDATE access_area_csv SET msfId = ?, status = ?, errorMsg = ? WHERE accessareaidpms = ? and optype = ?";
        Object[] params = new Object[]{
                accessAreaDTO.getMsfId(),
                accessAreaDTO.getStatus(),
                accessAreaDTO.getErrorMsg(),
                accessAreaDTO.getAccessAreaIdPms(),
                accessAreaDTO.getOpType()
        };

        // Explicit SQL types let JdbcTemplate bind a null msfId or errorMsg with setNull as
        // VARCHAR.
        int[] types = new int[]{
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR
        };

        // A DTO that matches no row changes nothing and raises no error.
        getJdbcTemplate().update(updateSql, params, types);
    }
}
