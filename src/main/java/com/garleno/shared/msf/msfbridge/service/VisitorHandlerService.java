/*
 * Creates or updates visitors in the Accentra API through the generic entity handler it extends.
 * addEntity looks for an Accentra ID already stored under the visitor's source ID and passes the
 * visitor to updateEntity or to the parent's addEntity. Before a request, resolveDependencies
 * swaps the visitor's source access rights for Accentra profile IDs and, for PUT, merges them with
 * the visitor's current rights. validate throws BAD_REQUEST when a mandatory field is empty.
 * getBasePath returns MsfProps.ADMIN_BASE_URL, which stays null until MsfProps.setSystemProps has
 * run.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Visitor;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class VisitorHandlerService extends AbstractEntityHandlerService<Visitor> {

    @Autowired
    private RequestHandlerService requestService;

    @Autowired
    private MsfDao dao;

    Logger logger = Logger.getLogger(VisitorHandlerService.class);

    @Override
    public String addEntity(Visitor visitor) throws MSFException {
        String accentraId = null;
        // The lookup key is the source ID plus the simple class name "Visitor"; a non-null result
        // means the visitor already exists remotely and is updated instead of added again.
        String dbTargetId = dao.getAccentraIdForBaseObject(visitor.getSourceId(), Visitor.class.getSimpleName());
        if (dbTargetId != null) {
            accentraId = updateEntity(visitor);
        } else {
            accentraId = super.addEntity(visitor);
        }
        return accentraId;
    }

    @Override
    protected void resolveDependencies(Visitor visitor, HttpMethod httpMethod) throws MSFException {
        // The full list of access profiles is fetched once per call, and every right below is
        // matched against this same body.
        ResponseEntity<Object> allRightsResponse = requestService.requestAccentra(null, resolveUrl(null, HttpMethod.GET), HttpMethod.GET, null);

        if (HttpStatus.OK == allRightsResponse.getStatusCode()) {

            // Replace source IDs of access right by the Accentra IDs
            List<String> accessRightIds = new ArrayList<>();
            visitor.getAccessRights().forEach(right -> {

                // Profiles are matched by name, so a source right "12" matches the profile named
                // "AP 12".
                String accessProfileName = "AP " + right;

                List<Map<String, Object>> accessRightsList = (List) allRightsResponse.getBody();
                Optional<Map<String, Object>> accessRight = accessRightsList.stream()
                        .filter(entry -> accessProfileName.equals(entry.get("name")))
                        .findAny();

                // A right with no profile of that name is left out of the new list.
                if (accessRight.isPresent()) {
                    accessRightIds.add((String) accessRight.get().get("id"));

                }
            });

            visitor.setAccessRights(accessRightIds);
        } else {
            // On a non-OK status the visitor's access rights keep their source IDs.
            logger.info("Could not get Access Rights from Accentra API: " + allRightsResponse.getStatusCode() + " " + allRightsResponse.getStatusCode().getReasonPhrase());
        }

        // For PUT, the access rights are removed from or added to the visitor's existing access rights,
        // depending on the modify rights type

        if (HttpMethod.PUT.equals(httpMethod)) {
            ResponseEntity<Object> response = requestService.requestAccentra(visitor, resolveUrl(visitor, HttpMethod.GET), HttpMethod.GET, null);
            // The visitor's current rights are read from the "accessRights" key of the GET body.
            List<String> existingVisitorAccessRights = (List<String>) ((Map) response.getBody()).get(MsfProps.ACCESS_RIGHTS);
            if ("REMOVE".equalsIgnoreCase(visitor.getModifyRightsType())) {
                // REMOVE: existing [a, b, c] with requested [b] becomes [a, c].
                existingVisitorAccessRights.removeAll(visitor.getAccessRights());
                visitor.setAccessRights(existingVisitorAccessRights);
            } else if ("ADD".equalsIgnoreCase(visitor.getModifyRightsType())) {
                // ADD appends the existing rights to the requested list in place; a right present
                // in both lists appears twice.
                visitor.getAccessRights().addAll(existingVisitorAccessRights);
            }
        }
    }

    @Override
    protected String getBasePath() {
        return MsfProps.ADMIN_BASE_URL;
    }

    @Override
    protected void validate(Visitor visitor) throws MSFException {
        // A visitor without a validity object fails here with BAD_REQUEST too.
        if (StringUtils.isEmpty(visitor.getSourceId()) || StringUtils.isEmpty(visitor.getFirstName()) || StringUtils.isEmpty(visitor.getLastName())
                || visitor.getValidity() == null || StringUtils.isEmpty(visitor.getValidity().getEndDate()) || StringUtils.isEmpty(visitor.getValidity().getStartDate())) {
            throw new MSFException("Initial validation failed! Mandatory parameters not set for visitor!", HttpStatus.BAD_REQUEST);
        }
    }

}
