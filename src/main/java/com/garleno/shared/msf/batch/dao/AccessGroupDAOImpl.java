/*
 * Stores access group rows in the access_group_csv staging table and moves them from PENDING to a
 * final state. A batch insert loads the rows. Callers then take the distinct IDs that still have
 * PENDING rows and load each ID's pending rows. Finally they write back msfId, status and error
 * message for each ID and optype pair.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.AccessGroupDTO;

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

/**
 * Access Group DAO Implementation
 */

@Repository
public class AccessGroupDAOImpl extends JdbcDaoSupport implements GenericDAO<AccessGroupDTO> {

    @Autowired
    DataSource dataSource;

    @PostConstruct
    private void initialize() {
        // Gives JdbcDaoSupport the injected DataSource so that getJdbcTemplate has a template. It
        // runs before the base class checks in afterPropertiesSet that one is set.
        setDataSource(dataSource);
    }

    @Override
    public void insert(final List<? extends AccessGroupDTO> accessGroups) {
        String sql = "INSERT INTO access_Group_csv " +
                "(accessGroupIdPms,accessGroupName,accessGroupDescription,listOfDoorIds,status, optype) VALUES (?, ?, ?, ?, ?, ?)";

        // getBatchSize fixes the batch at the list size, and setValues binds the row at index i.
        // Example: three groups give three parameter sets sent in one batch.
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                // The six positions must keep the column order of the INSERT; the door list goes
                // in as one string, in whatever form the DTO holds it.
                AccessGroupDTO accessGroupRowCsv = accessGroups.get(i);
                ps.setString(1, accessGroupRowCsv.getAccessGroupIdPms());
                ps.setString(2, accessGroupRowCsv.getAccessGroupName());
                ps.setString(3, accessGroupRowCsv.getAccessGroupDescription());
                ps.setString(4, accessGroupRowCsv.getListOfDoorIds());
                ps.setString(5, accessGroupRowCsv.getStatus());
                ps.setString(6, accessGroupRowCsv.getOpType());
            }

            @Override
            public int getBatchSize() {
                return accessGroups.size();
            }
        });
    }

    @Override
    public List<String> getPendingPmsIds(String filter) {
        // One entry per ID, however many PENDING rows it has.
        String sql = "SELECT distinct accessgroupidpms FROM access_group_csv WHERE status = 'PENDING'";
        return getJdbcTemplate().queryForList(sql, String.class);
    }

    @Override
    public List<AccessGroupDTO> getObjectsWithIds(String id) {
        // Rows of this ID that are already marked with another status are left out, so only work
        // still to be done comes back.
        String sql = "SELECT * FROM access_group_csv WHERE accessgroupidpms = ? and status = 'PENDING'";
        return getJdbcTemplate().query(sql, new Object[]{id}, new BeanPropertyRowMapper(AccessGroupDTO.class));
    }

    @Override
    public void updateObjects(AccessGroupDTO accessGroupDTO) {
        // The WHERE clause needs the optype as well as the ID, so each operation on a group
        // records its own msfId, status and error.
        String updateSql = "UPDATE access_group_csv SET msfId = ?, status = ?, errorMsg = ? WHERE accessgroupidpms = ? and optype = ?";
        Object[] params = new Object[]{
                accessGroupDTO.getMsfId(),
                accessGroupDTO.getStatus(),
                accessGroupDTO.getErrorMsg(),
                accessGroupDTO.getAccessGroupIdPms(),
                accessGroupDTO.getOpType()
        };

        // Binding all five as VARCHAR lets a null value be sent with setNull and a known type.
        int[] types = new int[]{
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR
        };

        // If no row matches the ID and optype, the update simply affects zero rows.
        getJdbcTemplate().update(updateSql, params, types);
    }
}
