/*
 * Handles access profiles, whose policies name an access group or area and a schedule by source
 * id. Before each write, every policy has its ids swapped for mapped Accentra ids and its type set
 * from the entity id's suffix. The base class's create, update and database steps are used
 * unchanged.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.AccessGroup;
import com.garleno.shared.msf.msfbridge.model.AccessPolicy;
import com.garleno.shared.msf.msfbridge.model.AccessProfile;
import com.garleno.shared.msf.msfbridge.model.Schedule;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AccessProfileHandlerService extends AbstractEntityHandlerService<AccessProfile> {

	@Autowired
	private MsfDao dao;

	@Override
	protected void resolveDependencies(AccessProfile accessProfile, HttpMethod httpMethod) throws MSFException {
		List<AccessPolicy> convertedAccessPolicyList = new ArrayList<>();
		for( AccessPolicy accessPolicy : accessProfile.getAccessPolicies() ) {
			// An id ending in ACCESS_GROUP_SUFFIX is a group and any other is an area; the same
			// test picks the class name for the mapping lookup below.
			accessPolicy.setType(accessPolicy.getAccessEntityId().endsWith(MsfProps.ACCESS_GROUP_SUFFIX)? MsfProps.ACCESS_POLICY_TYPE_GROUP : MsfProps.ACCESS_POLICY_TYPE_AREA);
			String dbAccessEntityId = dao.getAccentraIdForBaseObject(accessPolicy.getAccessEntityId(),
							(accessPolicy.getAccessEntityId().endsWith(MsfProps.ACCESS_GROUP_SUFFIX)? AccessGroup.class.getSimpleName() : AccessArea.class.getSimpleName()));
			String dbScheduleId = dao.getAccentraIdForBaseObject(accessPolicy.getScheduleId(), Schedule.class.getSimpleName());
			// One unmapped entity or schedule fails the whole profile with BAD_REQUEST, though
			// earlier policies have already had their type set and ids rewritten.
			if( dbAccessEntityId == null || dbScheduleId == null ) {
				throw new MSFException( "Access Profile dependencies could not be resolved properly...", HttpStatus.BAD_REQUEST );
			} else {
				accessPolicy.setAccessEntityId(dbAccessEntityId);
				accessPolicy.setScheduleId(dbScheduleId);
				convertedAccessPolicyList.add(accessPolicy);
			}
		}
		// The converted list holds the same policy objects, now carrying Accentra ids.
		accessProfile.setAccessPolicies(convertedAccessPolicyList);
	}

	@Override
	protected void validate(AccessProfile accessProfile) throws MSFException {
		// A missing or empty policy list fails here, before any id lookup.
		if (StringUtils.isEmpty(accessProfile.getSourceId()) || StringUtils.isEmpty(accessProfile.getName()) || CollectionUtils.isEmpty(accessProfile.getAccessPolicies())) {
			throw new MSFException("Initial validation failed! Mandatory parameters not set for Access Profile!", HttpStatus.BAD_REQUEST);
		}
	}

	@Override
	protected String getBasePath() {
		return MsfProps.CONFIG_BASE_URL;
	}

}
