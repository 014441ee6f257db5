/*
 * Keeps OTP request rows in the otp_request_csv table and moves them out of the PENDING status
 * during a batch run. insert writes a whole list of DTOs in one JDBC batch. getPendingPmsIds lists
 * the ids that still have PENDING rows, and getObjectsWithIds loads the PENDING rows for one of
 * those ids. updateObjects then writes the outcome back to those rows. Every call goes through the
 * JdbcTemplate that initialize builds from the injected DataSource.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.OtpRequestDTO;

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
public class OtpRequestDAOImpl extends JdbcDaoSupport implements GenericDAO<OtpRequestDTO>{

	@Autowired
    DataSource dataSource;

	/**
	 * Runs after field injection and hands the DataSource to JdbcDaoSupport, so getJdbcTemplate
	 * returns a template and not null. Spring's later afterPropertiesSet check on this class also
	 * needs that template to be set.
	 */
	@PostConstruct
    private void initialize(){
        setDataSource(dataSource);
    }
	
	@Override
	public void insert(final List<? extends OtpRequestDTO> otpRequests) {
		// Only three columns are given, so any other column in the table gets its default value.
		final String sql = "INSERT INTO otp_request_csv "
				+ "(otpRequestIdPms,accessAreaIdPms,status) VALUES (?, ?, ?)";
		 
		    getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
		      public void setValues(PreparedStatement ps, int i) throws SQLException {
		    	  OtpRequestDTO otpRequestRowCsv = otpRequests.get(i);
		        ps.setString(1, otpRequestRowCsv.getOtpRequestIdPms());
		        ps.setString(2, otpRequestRowCsv.getAccessAreaIdPms());
		        ps.setString(3, otpRequestRowCsv.getStatus());
		      }
		 
		      @Override
		      public int getBatchSize() {
		        return otpRequests.size();
		      }
		    });
		
	}

	@Override
	public List<String> getPendingPmsIds(String filter) {
		// The filter argument is ignored; an id stored twice is returned once.
		final String sql = "SELECT DISTINCT otprequestidpms FROM otp_request_csv WHERE status = 'PENDING'";
		return getJdbcTemplate().queryForList(sql, String.class);
	}

	@Override
	public List<OtpRequestDTO> getObjectsWithIds(String id) {
		final String sql = "SELECT * FROM otp_request_csv WHERE otprequestidpms = ? and status = 'PENDING'";
		// BeanPropertyRowMapper fills each DTO by matching column names to its properties, and it
		// skips columns that have no matching property.
		return getJdbcTemplate().query(sql, new Object[]{id}, 
				new BeanPropertyRowMapper<OtpRequestDTO>(OtpRequestDTO.class));
	}

	@Override
	public void updateObjects(OtpRequestDTO otpRequestDTO) {
		// Every pending row with that id gets the same msfId, status and errorMsg; rows handled
		// before keep theirs.
		String updateSql = "UPDATE otp_request_csv SET msfId = ?, status = ?, errorMsg = ? WHERE otprequestidpms = ? and status = 'PENDING'";
		Object[] params = new Object[] { otpRequestDTO.getMsfId(), otpRequestDTO.getStatus(), 
				otpRequestDTO.getErrorMsg(), otpRequestDTO.getOtpRequestIdPms()};
		int[] types = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
		getJdbcTemplate().update(updateSql, params, types);		
	}

}
