/*
 * Stores apartment rows in the apartment_csv staging table and reports their progress. Rows arrive
 * through a batch insert. Callers list the distinct IDs with PENDING rows, load the rows for each
 * ID, and write back msfId, status and error message per ID and optype. Unlike the other staging
 * DAOs, the row lookup here also returns the apartment's rows that are no longer PENDING.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.ApartmentDTO;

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
public class ApartmentDAOImpl extends JdbcDaoSupport implements GenericDAO<ApartmentDTO> {

    @Autowired
    DataSource dataSource;

    @PostConstruct
    private void initialize() {
        // Sets the base class's JdbcTemplate from the injected DataSource; getJdbcTemplate has no
        // template to return until this has run.
        setDataSource(dataSource);
    }
    @Override
    public void insert(final List<? extends ApartmentDTO> apartments) {
        String sql = "INSERT INTO apartment_csv " +
                "(apartmentIdPms,apartmentName,apartmentDescription,doorDescription,status,optype) VALUES (?, ?, ?, ?, ?, ?)";

        // One batch for the whole list: setValues binds the element at index i, and getBatchSize
        // returns the list size.
        getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ApartmentDTO apartmentRowCsv = apartments.get(i);
                // Positions 1 to 6 follow the column order of the INSERT.
                ps.setString(1, apartmentRowCsv.getApartmentIdPms());
                ps.setString(2, apartmentRowCsv.getApartmentName());
                ps.setString(3, apartmentRowCsv.getApartmentDescription());
                ps.setString(4, apartmentRowCsv.getDoorDescription());
                ps.setString(5, apartmentRowCsv.getStatus());
                ps.setString(6, apartmentRowCsv.getOpType());
            }

            @Override
            public int getBatchSize() {
                return apartments.size();
            }
        });
    }

    @Override
    public List<String> getPendingPmsIds(String filter) {
        // DISTINCT keeps an apartment with PENDING rows for two optypes to a single entry.
        String sql = "SELECT distinct apartmentidpms FROM apartment_csv WHERE status = 'PENDING'";
        return getJdbcTemplate().queryForList(sql, String.class);
    }

    @Override
    public List<ApartmentDTO> getObjectsWithIds(String id) {
        // The PENDING rows come first, then those already pushed, so a lease still finds the
        // name of an apartment pushed before it.
        String sql = "SELECT * FROM apartment_csv WHERE apartmentidpms = ? and status = 'PENDING'";
        // The list from the first query is extended in place. Within each part there is no ORDER
        // BY, so rows keep the order the database returns. A row whose status is NULL is in
        // neither part, because both comparisons with NULL are not true.
        List<ApartmentDTO> apartments = getJdbcTemplate().query(sql, new Object[]{id}, new BeanPropertyRowMapper(ApartmentDTO.class));
        apartments.addAll(getJdbcTemplate().query("SELECT * FROM apartment_csv WHERE apartmentidpms = ? and status <> 'PENDING'",
                new Object[]{id}, new BeanPropertyRowMapper(ApartmentDTO.class)));
        return apartments;
    }

    @Override
    public void updateObjects(ApartmentDTO apartmentDTO) {
        // Restricting by optype keeps the result of one operation off the rows for the same
        // apartment's other operations.
        String updateSql = "UPDATE apartment_csv SET msfId = ?, status = ?, errorMsg = ? WHERE apartmentidpms = ? and optype = ?";
        Object[] params = new Object[]{
                apartmentDTO.getMsfId(),
                apartmentDTO.getStatus(),
                apartmentDTO.getErrorMsg(),
                apartmentDTO.getApartmentIdPms(),
                apartmentDTO.getOpType()
        };

        // All five values are bound as VARCHAR, so a null value still has a declared type.
        int[] types = new int[]{
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR
        };

        // The affected row count is not used; an update that matches nothing passes silently.
        getJdbcTemplate().update(updateSql, params, types);
    }
}
