/*
 * Persists bridge bookkeeping through Spring's JdbcTemplate: an audit trail in trace,
 * source-to-target id pairs in map, named areas in access_area, and group/door pairs in
 * access_group. Every statement is scoped by the SYSTEM and SITE values read from
 * MsfProps.SYSTEM_SITE_MAP, so rows written under one system/site pair are invisible to lookups
 * under another. Write methods branch on the HTTP method: POST inserts, DELETE removes, and an
 * unhandled method leaves the tables untouched. The audit pair depends on order: makeAuditEntry
 * draws a new trace id, and updateAuditEntry later finds that row through the same sequence.
 */
package com.garleno.shared.msf.msfbridge.dao;

import com.garleno.shared.msf.msfbridge.model.AccessGroup;
import com.garleno.shared.msf.msfbridge.model.BaseObject;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MsfDao {
    private static final Logger logger = Logger.getLogger(MsfDao.class);
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Inserts a trace row keyed by a fresh trace_id_seq value, with entity_type set to the
	 * object's simple class name, such as "AccessGroup". A message longer than 255 characters is
	 * cut to its first 250, so a 300-character message stores 250 characters, a 255-character one
	 * is stored whole, and null stays null.
	 */
	public void makeAuditEntry(String accentraId, String errorMsg, BaseObject baseObject, String opType, String status) {
		
		jdbcTemplate.update("INSERT INTO trace (system_id, site_id, id, source_id, entity_type, target_id, status, error_msg, modified_on) "
				+ "VALUES  (?, ?, nextval('trace_id_seq'),?,?,?,?,?, CURRENT_TIMESTAMP)", new Object[] {
				MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
				MsfProps.SYSTEM_SITE_MAP.get("SITE"),
				baseObject.getSourceId(),
				baseObject.getClass().getSimpleName(),
				accentraId,
				status,
				errorMsg != null && errorMsg.length() > 255 ? errorMsg.substring(0, 250) : errorMsg
				});
	}
	
	/**
	 * Finishes the row created by the latest makeAuditEntry. currval returns the value nextval
	 * last gave in the same database session, so this call needs a prior makeAuditEntry in that
	 * session. The status = 'PENDING' guard changes only a row that is still pending, and error
	 * text is truncated as on insert.
	 */
	public void updateAuditEntry(BaseObject baseObject, String accentraId, String errorMsg, String status) {
		
		jdbcTemplate.update("UPDATE trace SET error_msg = ?, target_id = ?, status = ?, modified_on = CURRENT_TIMESTAMP "
				+ "WHERE id=currval('trace_id_seq') AND status = ?", new Object[] {
				errorMsg != null && errorMsg.length() > 255 ? errorMsg.substring(0, 250) : errorMsg,
				accentraId,
				status,
				"PENDING"
				});
	}
	
	/**
	 * The target column takes getId and entity_type takes the simple class name; the lookups below
	 * must pass that same name back as sourceType to find the row.
	 */
	public void updateMap (BaseObject baseObject, HttpMethod httpMethod) {
		if (HttpMethod.POST.equals(httpMethod)) {
		jdbcTemplate.update("INSERT INTO map (system_id, site_id, source_id, target_id, entity_type) "
				+ "VALUES (?,?,?,?,?)", new Object[] {
				MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
				MsfProps.SYSTEM_SITE_MAP.get("SITE"),
				baseObject.getSourceId(),
				baseObject.getId(),
				baseObject.getClass().getSimpleName()
				});
		} else if (HttpMethod.DELETE.equals(httpMethod)) {
		jdbcTemplate.update("DELETE FROM map WHERE source_id = ? AND entity_type = ? AND system_id = ? AND site_id = ?",
						 new Object[] { baseObject.getSourceId(), 
								 		baseObject.getClass().getSimpleName(), 
								 		MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"), 
								 		MsfProps.SYSTEM_SITE_MAP.get("SITE")
					});
		}
	}
	
	/**
	 * Same POST/DELETE split as updateMap but for access_area, keyed by source id alone and
	 * storing the name that getSourceIdByName searches.
	 */
	public void updateAccessArea(BaseObject baseObject, HttpMethod httpMethod) {
		if (HttpMethod.POST.equals(httpMethod)) {
			jdbcTemplate.update("INSERT INTO access_area (system_id, site_id, source_id, target_id, name) "
					+ "VALUES (?,?,?,?,?)", new Object[] {
					MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
					MsfProps.SYSTEM_SITE_MAP.get("SITE"),
					baseObject.getSourceId(),
					baseObject.getId(),
					baseObject.getName()
					});
			
			} else if (HttpMethod.DELETE.equals(httpMethod)) {
			jdbcTemplate.update("DELETE FROM access_area WHERE source_id = ? AND system_id = ? AND site_id = ?",
						 new Object[] { baseObject.getSourceId(), 
								 		MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"), 
								 		MsfProps.SYSTEM_SITE_MAP.get("SITE")
					});
				}
	}
	
	public void updateAccessGroup(AccessGroup accessGroup, HttpMethod httpMethod) {
		// POST and PUT share this branch, and each door yields one conditional insert. The eight
		// parameters repeat the four values because the NOT EXISTS subquery has its own
		// placeholders. An empty door list issues no statement.
		if (Arrays.asList(HttpMethod.POST, HttpMethod.PUT).contains(httpMethod)) {
			accessGroup.getDoors().forEach(e -> {
			// inserts the group/door pair only if it is not stored yet
			jdbcTemplate.update("INSERT INTO access_group (group_id, door_id, system_id, site_id) "
					+ "select ?, ?, ?, ?"
					+ " WHERE NOT EXISTS (SELECT 1 FROM access_group WHERE group_id = ? AND door_id = ?"
					+ " AND system_id = ? AND site_id = ?)",
					new Object[] { accessGroup.getId(),
									e.getId(),
									MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
									MsfProps.SYSTEM_SITE_MAP.get("SITE"),
									accessGroup.getId(),
									e.getId(),
									MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
									MsfProps.SYSTEM_SITE_MAP.get("SITE")
					});	
			});
			} else if (HttpMethod.DELETE.equals(httpMethod)) {
				// Removes one group/door pair per listed door; pairs for doors not in the list
				// stay.
				accessGroup.getDoors().forEach(e -> {
					jdbcTemplate.update("DELETE FROM access_group WHERE group_id = ? and door_id = ? AND system_id = ? AND site_id = ?",
							new Object[] { accessGroup.getId(), 
									 		e.getId(), 
											MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"), 
											MsfProps.SYSTEM_SITE_MAP.get("SITE")
						});
					});
			}
	}
	
	/**
	 * queryForList returns an empty list, not null, when the door belongs to no group.
	 */
	public List<String> getGroupIdsByDoorId(String doorId) {
		return jdbcTemplate.queryForList("SELECT group_id FROM access_group WHERE door_id = ? AND system_id = ? AND site_id = ?",
				String.class,
				new Object[] {doorId, 
		 		MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"), 
		 		MsfProps.SYSTEM_SITE_MAP.get("SITE")
		 	});
	}
	
	 public List<String> getDoorIdsByGroupId(String groupId) {
		return jdbcTemplate.queryForList("SELECT door_id FROM access_group WHERE group_id = ? AND system_id = ? AND site_id = ?",
				String.class,
				new Object[] {groupId, 
		 		MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"), 
		 		MsfProps.SYSTEM_SITE_MAP.get("SITE")
		 	});
	 }
	 
	 /**
	  * Returns the target id, or null when no row matches. queryForObject signals zero rows with
	  * EmptyResultDataAccessException, which is caught here; more than one row raises
	  * IncorrectResultSizeDataAccessException, which is not caught.
	  */
	 public String getAccentraIdForBaseObject(String sourceId, String sourceType) {
		String result = null;
		 try {
			 result = jdbcTemplate.queryForObject("SELECT target_id FROM map WHERE source_id = ? AND entity_type = ?"
					 + " AND system_id = ? AND site_id = ?", String.class,
					 new Object[] { sourceId,
							 		sourceType,
							 		MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
							 		MsfProps.SYSTEM_SITE_MAP.get("SITE")
					 });
		} catch (EmptyResultDataAccessException e) {
			logger.warn("Empty resultset for sourceId: " + sourceId + "(" + e.getMessage() + ")");
		}
		 return result;
	 }
	 
	 /**
	  * Reverse of getAccentraIdForBaseObject: resolves a target id back to its source id, with the
	  * same null-on-missing result.
	  */
	 public String getSourceIdForBaseObject(String accentraId, String sourceType) {
		 String result = null;
		 try {
			result = jdbcTemplate.queryForObject("SELECT source_id FROM map WHERE target_id = ? AND entity_type = ?"
					 + " AND system_id = ? AND site_id = ?", String.class,
					 new Object[] { accentraId,
							 		sourceType,
							 		MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
							 		MsfProps.SYSTEM_SITE_MAP.get("SITE")
					 });
		 } catch (EmptyResultDataAccessException e) {
			logger.warn("Empty resultset for sourceId: " + accentraId + "(" + e.getMessage() + ")"); 
		 }
		 return result;
	 }
	 
	 /**
	  * Looks up an area's source id by the name stored through updateAccessArea. No match returns
	  * null, and duplicate names raise IncorrectResultSizeDataAccessException.
	  */
	 public String getSourceIdByName(String name, String sourceType) {
		 try {
		 	String query = "SELECT source_id FROM access_area WHERE name  = ?"
		 			+ " AND system_id = ? AND site_id = ?";
		 	return jdbcTemplate.queryForObject(query, String.class,
		 			new Object[] { name,
		 							MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
		 							MsfProps.SYSTEM_SITE_MAP.get("SITE")
		 			});
		} catch (EmptyResultDataAccessException e) {
			logger.warn("Empty resultset for Name: " + name + "(" + e.getMessage() + ")"); 
		}
		return null;
	 }
	
}
