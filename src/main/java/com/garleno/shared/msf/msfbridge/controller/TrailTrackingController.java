/*
 * Serves three paged, filtered trail listings under system/{system_id}/site/{site_id}: audit,
 * event and maintenance. Each handler stores the path ids and the authorization header through
 * MsfProps.setSystemProps, then passes the seven query strings unparsed to the matching
 * TrailTrackingService method and returns its raw Map. Dates, page numbers and sort fields are not
 * converted or checked here, so their formats and ranges are the service's concern.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.service.TrailTrackingService;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Read-only audit, event and maintenance trail queries for one system and site. Every query parameter is
 * declared required, so a request missing any of them fails in Spring binding before the handler
 * runs.
 */
@CrossOrigin
@RestController
@RequestMapping("system/{system_id}/site/{site_id}")
@Api(tags = "Trail Tracker", value = "TrailTracker", description = "Get audit trail")
public class TrailTrackingController {
    /**
     * The single injected collaborator, shared by all three handlers.
     */
    @Autowired
    private TrailTrackingService service;

    /**
     * The query names use hyphens (end-date, page-number and so on) and bind to camelCase
     * parameters through explicit values, so ?page-number=2&page-size=50 passes the strings "2"
     * and "50". An empty value such as search-string= still meets the required check and arrives
     * as an empty string.
     */
    @RequestMapping(path = "/audit-trail", method = RequestMethod.GET, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Get Audit Trail")
    public Map auditTrail(@PathVariable("system_id") final String systemId,
                          @PathVariable("site_id") final String siteId,
                          @RequestHeader("authorization") final String accessToken,
                          @RequestParam(value = "end-date") final String endDate,
                          @RequestParam(value = "page-number") final String pageNumber,
                          @RequestParam(value = "page-size") final String pageSize,
                          @RequestParam(value = "search-string") final String searchString,
                          @RequestParam(value = "sort-by") final String sortBy,
                          @RequestParam(value = "sort-order") final String sortOrder,
                          @RequestParam(value = "start-date") final String startDate) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // All seven arguments are Strings, so the compiler cannot catch two swapped positions; the
        // order here must match the service method's parameter order exactly.
        return service.auditTrail(endDate, pageNumber, pageSize, searchString, sortBy, sortOrder, startDate);
    }

    /**
     * Same contract as auditTrail: the same seven required parameters and a raw Map result, routed
     * to the event trail.
     */
    @RequestMapping(path = "/event-trail", method = RequestMethod.GET, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    public Map eventTrail(@PathVariable("system_id") final String systemId,
                          @PathVariable("site_id") final String siteId,
                          @RequestHeader("authorization") final String accessToken,
                          @RequestParam(value = "end-date") final String endDate,
                          @RequestParam(value = "page-number") final String pageNumber,
                          @RequestParam(value = "page-size") final String pageSize,
                          @RequestParam(value = "search-string") final String searchString,
                          @RequestParam(value = "sort-by") final String sortBy,
                          @RequestParam(value = "sort-order") final String sortOrder,
                          @RequestParam(value = "start-date") final String startDate) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // The argument order mirrors the audit call; a new filter has to go in the same position
        // in all three handlers.
        return service.eventTrail(endDate, pageNumber, pageSize, searchString, sortBy, sortOrder, startDate);
    }

    /**
     * Same binding and required-parameter rules as the two handlers above.
     */
    @RequestMapping(path = "/maintenance-trail", method = RequestMethod.GET, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Get Maintenance Trail")
    public Map maintenanceTrail(@PathVariable("system_id") final String systemId,
                          @PathVariable("site_id") final String siteId,
                          @RequestHeader("authorization") final String accessToken,
                          @RequestParam(value = "end-date") final String endDate,
                          @RequestParam(value = "page-number") final String pageNumber,
                          @RequestParam(value = "page-size") final String pageSize,
                          @RequestParam(value = "search-string") final String searchString,
                          @RequestParam(value = "sort-by") final String sortBy,
                          @RequestParam(value = "sort-order") final String sortOrder,
                          @RequestParam(value = "start-date") final String startDate) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Delegates to the maintenance variant with the same argument order as the other two
        // calls.
        return service.maintenanceTrail(endDate, pageNumber, pageSize, searchString, sortBy, sortOrder, startDate);
    }
}
