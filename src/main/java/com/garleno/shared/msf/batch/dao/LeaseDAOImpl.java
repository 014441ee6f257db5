/*
 * Stores lease rows in the lease_csv staging table and records what happened to each. A batch
 * insert writes ten columns per lease, including apartment and mapping IDs, dates and cardholder
 * details. Callers list the distinct lease IDs with PENDING rows, load those rows, and write back
 * msfId, status and error message per lease ID and optype. The error message is always sent as a
 * string of at most 250 characters, never null.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.LeaseDTO;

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
public class LeaseDAOImpl extends JdbcDaoSupport implements GenericDAO<LeaseDTO>{

    @Autowired
    DataSource dataSource;

    @PostConstruct
    private void initialize() {
        // Gives JdbcDaoSupport its DataSource so it can build the JdbcTemplate, before the base
        // class checks in afterPropertiesSet that a template exists.
        setDataSource(dataSource);
    }

    @Override
    public void insert(final List<? extends LeaseDTO> leases) {
        String sql = "INSERT INTO lease_csv " +
                "(leaseIdPms,apartmentIdPms,fromDate,toDate,leaseHolderFirstName,leaseHolderLastName,areaScheduleMapIdPms,leaseHolderCardNumber,status,optype) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Every lease in the list goes into one batch; getBatchSize returns its size and setValues
        // binds the lease at index i.
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                LeaseDTO leaseRowCsv = leases.get(i);
                // All ten positions must match the order of the INSERT column list.
                ps.setString(1, leaseRowCsv.getLeaseIdPms());
                ps.setString(2, leaseRowCsv.getApartmentIdPms());
                // The dates are bound with setString, so the DTO's text goes to the driver
                // unchanged.
                ps.setString(3, leaseRowCsv.getFromDate());
                ps.setString(4, leaseRowCsv.getToDate());
                ps.setString(5, leaseRowCsv.getLeaseHolderFirstName());
                ps.setString(6, leaseRowCsv.getLeaseHolderLastName());
                ps.setString(7, leaseRowCsv.getAreaScheduleMapIdPms());
                ps.setString(8, leaseRowCsv.getLeaseHolderCardNumber());
                ps.setString(9, leaseRowCsv.getStatus());
                ps.setString(10, leaseRowCsv.getOpType());
            }

            @Override
            public int getBatchSize() {
                return leases.size();
            }
        });
    }

    @Override
    public List<String> getPendingPmsIds(String filter) {
        // One entry for each lease ID that still has a PENDING row.
        String sql = "SELECT DISTINCT leaseidpms FROM lease_csv WHERE status = 'PENDING'";
        return getJdbcTemplate().queryForList(sql, String.class);
    }

    @Override
    public List<LeaseDTO> getObjectsWithIds(String id) {
        // A lease with PENDING rows for several optypes returns them all; one with none gives an
        // empty list.
        String sql = "SELECT * FROM lease_csv WHERE leaseidpms = ? and status = 'PENDING'";
        return getJdbcTemplate().query(sql, new Object[]{id}, new BeanPropertyRowMapper(LeaseDTO.class));
    }

    @Override
    public void updateObjects(LeaseDTO leaseDTO) {
        // Matches the lease ID and optype together, so other operations on the same lease keep
        // their own values.
        String updateSql = "UPDATE lease_csv SET msfId = ?, status = ?, errorMsg = ? WHERE leaseidpms = ? and optype = ?";
        // A null error message is stored as an empty string, and one longer than 250 characters
        // keeps only its first 250. Example: a 300-character message is cut to characters 0 to
        // 249.
        Object[] params = new Object[]{
                leaseDTO.getMsfId(),
                leaseDTO.getStatus(),
                leaseDTO.getErrorMsg() != null ? (leaseDTO.getErrorMsg().length() > 250 ? leaseDTO.getErrorMsg().substring(0, 250): leaseDTO.getErrorMsg()):"" ,
                leaseDTO.getLeaseIdPms(),
                leaseDTO.getOpType()
        };

        // All five are declared VARCHAR; only msfId and status can still reach the driver as null.
        int[] types = new int[]{
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR
        };

        // A lease ID and optype with no matching row leave the table unchanged without an error.
        getJdbcTemplate().update(updateSql, params, types);
    }
}
