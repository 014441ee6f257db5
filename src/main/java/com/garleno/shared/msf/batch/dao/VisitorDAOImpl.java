/*
 * Stores visitor rows in the visitor_csv table and moves them through the PENDING status. insert
 * binds thirteen values per DTO and sends the whole list as one JDBC batch. getPendingPmsIds
 * returns each visitor id that still has PENDING rows, and getObjectsWithIds loads those rows as
 * DTOs. updateObjects writes msfId, status and error back for one visitor id and operation type.
 * Every call uses the JdbcTemplate that initialize builds from the injected DataSource.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.VisitorDTO;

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
public class VisitorDAOImpl extends JdbcDaoSupport implements GenericDAO<VisitorDTO>{

	@Autowired
    DataSource dataSource;

	/**
	 * Hands the injected DataSource to JdbcDaoSupport after injection; until that happens
	 * getJdbcTemplate is null.
	 */
	@PostConstruct
    private void initialize(){
        setDataSource(dataSource);
    }
	
	@Override
	public void insert(final List<? extends VisitorDTO> visitors) {
		// startDate, endDate and customAccessesList are stored as the strings the DTO holds, and
		// no date or list parsing happens here.
		final String sql = "INSERT INTO visitor_csv "
				+ "(visitorIdPms, firstName, lastName, companyName, phoneNumber, emailId, startDate, endDate, areaScheduleMapIdPms, customAccessesList, cardNumber, status, optype) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		 
		    getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
		      public void setValues(PreparedStatement ps, int i) throws SQLException {
		    	  // Spring asks for each index from 0 to visitors.size() - 1, which getBatchSize
		    	  // sets, so each DTO in the list becomes one row of the batch.
		    	  VisitorDTO visitorRowCsv = visitors.get(i);
		        ps.setString(1, visitorRowCsv.getVisitorIdPms());
		        ps.setString(2, visitorRowCsv.getFirstName());
		        ps.setString(3, visitorRowCsv.getLastName());
		        ps.setString(4, visitorRowCsv.getCompanyName());
		        ps.setString(5, visitorRowCsv.getPhoneNumber());
		        ps.setString(6, visitorRowCsv.getEmailId());
		        ps.setString(7, visitorRowCsv.getStartDate());
		        ps.setString(8, visitorRowCsv.getEndDate());
		        ps.setString(9, visitorRowCsv.getAreaScheduleMapIdPms());
		        ps.setString(10, visitorRowCsv.getCustomAccessesList());
		        ps.setString(11, visitorRowCsv.getCardNumber());
		        ps.setString(12, visitorRowCsv.getStatus());
		        ps.setString(13, visitorRowCsv.getOpType());
		      }
		 
		      @Override
		      public int getBatchSize() {
		        return visitors.size();
		      }
		    });
	}

	@Override
	public List<String> getPendingPmsIds(String filter) {
		// The filter is ignored. DISTINCT gives each visitor with one or more PENDING rows exactly
		// once, and the list is empty when none are pending.
		final String sql = "SELECT DISTINCT visitorIdPms FROM visitor_csv WHERE status = 'PENDING'";
		return getJdbcTemplate().queryForList(sql, String.class);
	}

	@Override
	public List<VisitorDTO> getObjectsWithIds(String id) {
		// BeanPropertyRowMapper copies each column into the DTO property with the matching name.
		// One DTO is returned for each pending row, so one visitor can yield several.
		final String sql = "SELECT * FROM visitor_csv WHERE visitorIdPms = ? and status = 'PENDING'";
		return getJdbcTemplate().query(sql, new Object[]{id}, 
				new BeanPropertyRowMapper<VisitorDTO>(VisitorDTO.class));
	}

	@Override
	public void updateObjects(VisitorDTO visitorDTO) {
		// The rows are matched by id and optype only, with no status check. So rows for that
		// visitor and operation that are already marked with another status are overwritten too.
		String updateSql = "UPDATE visitor_csv SET msfId = ?, status = ?, errorMsg = ? WHERE visitorIdPms = ? and optype = ?";
		Object[] params = new Object[] { visitorDTO.getMsfId(), visitorDTO.getStatus(), 
				visitorDTO.getErrorMsg(), visitorDTO.getVisitorIdPms(), visitorDTO.getOpType() };
		int[] types = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		getJdbcTemplate().update(updateSql, params, types);
		
	}

}
