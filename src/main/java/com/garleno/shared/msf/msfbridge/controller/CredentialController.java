/*
 * Exposes REST endpoints that hand credentials out, take them back in, block them and start a
 * carrier-card blocklist job for one system and site. Each handler first passes the system id,
 * site id and authorization header to MsfProps, then delegates to the injected service, and
 * answers 202 Accepted with no body. Hand-out and hand-in use the generic add and delete
 * operations, while revoke and the blocklist job need methods only CredentialHandlerService has.
 * An MSFException from any step leaves the handler and is turned into an error response by
 * MyControllerAdvice.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Credential;
import com.garleno.shared.msf.msfbridge.service.CredentialHandlerService;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(path = "")
@Api(tags = "Credential", value = "Credential", description = "Hand-out/Hand-in Operations")
public class CredentialController {
    /**
     * Declared as the generic entity service, yet two handlers cast it to
     * CredentialHandlerService, so the bean Spring injects here must be that class or a subclass,
     * or those handlers throw ClassCastException at request time.
     */
    @Autowired private EntityHandlerService<Credential> service;

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/credential", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Hand-out")
    public ResponseEntity<String> handOutCredential(@PathVariable("system_id") String systemId,
                                                    @PathVariable("site_id") String siteId,
                                                    @RequestHeader("authorization") String accessToken,
                                                    @RequestBody Credential credential) throws MSFException {
        // Comes before the service call so the system, site and token are in place when the
        // service runs; all four handlers keep this order.
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Hand-out maps onto adding the credential as an entity; unlike the create handlers in the
        // other controllers, no location headers are returned.
        service.addEntity(credential);
        return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/credential/hand-in", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Hand-in")
    public ResponseEntity<String> handInCredential(@PathVariable("system_id") String systemId,
                                                   @PathVariable("site_id") String siteId,
                                                   @RequestHeader("authorization") String accessToken,
                                                   @RequestBody Credential credential) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Hand-in maps onto deleting the entity built from the request body rather than onto a
        // dedicated hand-in method.
        service.deleteEntity(credential);
        return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/credential/revoke", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Block")
    public ResponseEntity<String> revoke(@PathVariable("system_id") String systemId,
                                         @PathVariable("site_id") String siteId,
                                         @RequestHeader("authorization") String accessToken,
                                         @RequestBody Credential credential) throws MSFException {
        // Revoke is documented as Block and sends the credential to the service's blocklist method
        // instead of deleting it.
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        ((CredentialHandlerService) service).blocklist(credential);
        return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/credential/blocklist-job", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Blocklist Carrier Card")
    public ResponseEntity<String> carrierCardPrep(@PathVariable("system_id") String systemId,
                                                  @PathVariable("site_id") String siteId,
                                                  @RequestHeader("authorization") String accessToken,
                                                  @RequestBody Map<String, Object> carrierCardMap) throws MSFException {
        // The body is bound to a raw map of names to values rather than a model class, so no field
        // binding happens before carrierCardPrep receives it; an empty JSON object arrives as an
        // empty map.
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        ((CredentialHandlerService) service).carrierCardPrep(carrierCardMap);
        // 202 Accepted here only reports that the call returned without an exception.
        return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }
}
