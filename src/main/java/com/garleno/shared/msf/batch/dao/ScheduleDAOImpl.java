/*
 * Stores schedule rows, each a named span of days and times, in the schedule_csv table and moves
 * them through the PENDING status. insert sends nine values per DTO in one JDBC batch.
 * getPendingPmsIds gives the ids that still need work, and getObjectsWithIds loads the pending
 * rows for one id. updateObjects writes back msfId, status and error for an id and operation type.
 * All calls use the JdbcTemplate that initialize creates from the injected DataSource.
 */
package com.garleno.shared.msf.batch.dao;

import com.garleno.shared.msf.batch.model.ScheduleDTO;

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
public class ScheduleDAOImpl extends JdbcDaoSupport implements GenericDAO<ScheduleDTO>{

	@Autowired
    DataSource dataSource;

	/**
	 * Without this step getJdbcTemplate would be null, and every method below would fail.
	 */
	@PostConstruct
    private void initialize(){
        setDataSource(dataSource);
    }
	
	@Override
	public void insert(final List<? extends ScheduleDTO> schedules) {
		// Days and times are bound with setString, so they are stored as the text the DTO holds.
		// Nothing here parses or checks them.
		final String sql = "INSERT INTO schedule_csv "
				+ "(scheduleIdPms,scheduleName,scheduleDescription,fromDay,toDay,fromTime,toTime,status,optype) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		 
		    getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
		      public void setValues(PreparedStatement ps, int i) throws SQLException {
		    	  // setValues is called for each index below getBatchSize, in list order.
		    	  ScheduleDTO scheduleRowCsv = schedules.get(i);
		        ps.setString(1, scheduleRowCsv.getScheduleIdPms());
		        ps.setString(2, scheduleRowCsv.getScheduleName());
		        ps.setString(3, scheduleRowCsv.getScheduleDescription());
		        ps.setString(4, scheduleRowCsv.getFromDay());
		        ps.setString(5, scheduleRowCsv.getToDay());
		        ps.setString(6, scheduleRowCsv.getFromTime());
		        ps.setString(7, scheduleRowCsv.getToTime());
		        ps.setString(8, scheduleRowCsv.getStatus());
		        ps.setString(9, scheduleRowCsv.getOpType());
		      }
		 
		      @Override
		      public int getBatchSize() {
		        return schedules.size();
		      }
		    });
		
	}

	@Override
	public List<String> getPendingPmsIds(String filter) {
		// The filter is ignored. Each schedule id that has at least one PENDING row is returned
		// once, and the list is empty when no row is pending.
		final String sql = "SELECT DISTINCT scheduleidpms FROM schedule_csv WHERE status = 'PENDING'";
		return getJdbcTemplate().queryForList(sql, String.class);
	}

	@Override
	public List<ScheduleDTO> getObjectsWithIds(String id) {
		// Returns one DTO for each pending row with the id. A schedule with pending rows under two
		// optype values gives two DTOs, and an unknown id gives an empty list.
		final String sql = "SELECT * FROM schedule_csv WHERE scheduleidpms = ? and status = 'PENDING'";
		return getJdbcTemplate().query(sql, new Object[]{id}, 
				new BeanPropertyRowMapper<ScheduleDTO>(ScheduleDTO.class));
	}

	@Override
	public void updateObjects(ScheduleDTO scheduleDTO) {
		// Status is not part of the WHERE clause, so rows for that id and optype that are already
		// processed are also overwritten. All five values are sent as VARCHAR.
		String updateSql = "UPDATE schedule_csv SET msfId = ?, status = ?, errorMsg = ? WHERE scheduleidpms = ? and optype = ?";
		Object[] params = new Object[] { scheduleDTO.getMsfId(), scheduleDTO.getStatus(), 
				scheduleDTO.getErrorMsg(), scheduleDTO.getScheduleIdPms(), scheduleDTO.getOpType() };
		int[] types = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		getJdbcTemplate().update(updateSql, params, types);
	}

}
