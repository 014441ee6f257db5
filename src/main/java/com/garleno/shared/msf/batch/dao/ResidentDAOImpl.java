/*
 * Stores resident rows in the resident_csv table and tracks them through the PENDING status.
 * insert binds nine values from each DTO and sends the whole list as one JDBC batch.
 * getPendingPmsIds and getObjectsWithIds find the residents that are still PENDING. updateObjects
 * records msfId, status and error for one resident and operation type. All queries run on the
 * JdbcTemplate that initialize sets up from the injected DataSource.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.ResidentDTO;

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
public class ResidentDAOImpl extends JdbcDaoSupport implements GenericDAO<ResidentDTO> {

	@Autowired
	DataSource dataSource;

	/**
	 * This must run before any query, because it gives JdbcDaoSupport the injected DataSource that
	 * getJdbcTemplate depends on.
	 */
	@PostConstruct
	private void initialize() {
		setDataSource(dataSource);
	}

	@Override
	public void insert(final List<? extends ResidentDTO> residents) {
		
		final String sql = "INSERT INTO resident_csv "
				+ "(leaseIdPms,residentIdPms,resFirstName,resLastName,resPhone,resEmail, cardNumber, status, optype) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

		getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				// The index i runs from 0 to residents.size() - 1, as getBatchSize sets. The
				// placeholder positions follow the column order in the INSERT.
				ResidentDTO residentRowCsv = residents.get(i);
				ps.setString(1, residentRowCsv.getLeaseIdPms());
				ps.setString(2, residentRowCsv.getResidentIdPms());
				ps.setString(3, residentRowCsv.getResFirstName());
				ps.setString(4, residentRowCsv.getResLastName());
				ps.setString(5, residentRowCsv.getResPhone());
				ps.setString(6, residentRowCsv.getResEmail());
				ps.setString(7, residentRowCsv.getCardNumber());
				ps.setString(8, residentRowCsv.getStatus());
				ps.setString(9, residentRowCsv.getOpType());
			}

			@Override
			public int getBatchSize() {
				return residents.size();
			}
		});

	}

	@Override
	public List<String> getPendingPmsIds(String filter) {
		final String sql = "SELECT DISTINCT residentidpms FROM resident_csv WHERE status = 'PENDING'";
		return getJdbcTemplate().queryForList(sql, String.class);
	}

	@Override
	public List<ResidentDTO> getObjectsWithIds(String id) {
		final String sql = "SELECT * FROM resident_csv WHERE residentidpms = ? and status = 'PENDING'";
		return getJdbcTemplate().query(sql, new Object[]{id}, 
				new BeanPropertyRowMapper<ResidentDTO>(ResidentDTO.class));
	}

	@Override
	public void updateObjects(ResidentDTO residentDTO) {
		// The match is on id and optype with no status check. So every row for that resident and
		// operation is rewritten, including rows that are no longer PENDING.
		String updateSql = "UPDATE resident_csv SET msfId = ?, status = ?, errorMsg = ? WHERE residentidpms = ? and optype = ?";
		Object[] params = new Object[] { residentDTO.getMsfId(), residentDTO.getStatus(), 
				residentDTO.getErrorMsg(), residentDTO.getResidentIdPms(), residentDTO.getOpType() };
		int[] types = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
		getJdbcTemplate().update(updateSql, params, types);
	}

}
