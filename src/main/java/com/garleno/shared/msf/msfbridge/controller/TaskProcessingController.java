/*
 * Exposes REST endpoints under system/{system_id}/site/{site_id} for generating one-time
 * passwords, saving and reading the OTP and revalidation settings, and checking a connection. Each
 * handler follows one pattern: it passes the two path ids and the authorization header to
 * MsfProps.setSystemProps, then delegates to TaskProcessingService and returns the result
 * unchanged. In every handler the setter call comes first, so MsfProps receives this request's
 * system, site and token before the service runs. An MSFException from either step is not caught
 * here and leaves the handler as thrown.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.OtpConfig;
import com.garleno.shared.msf.msfbridge.model.OtpRevalidationConfig;
import com.garleno.shared.msf.msfbridge.service.TaskProcessingService;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("system/{system_id}/site/{site_id}")
@Api(tags = "Tasks Controller", value = "TaskController", description = "Tasks like OTP/Revalidation etc.")
public class TaskProcessingController {
    /**
     * Field-injected by Spring; it is the only collaborator and receives request bodies exactly as
     * bound, with no checks here.
     */
    @Autowired
    private TaskProcessingService service;

    /**
     * Spring routes a request here only when its Content-Type is application/json and its Accept
     * header allows the vendor media type; otherwise Spring answers 415 or 406 without calling the
     * handler. The authorization header is required by default, so a request without it gets 400
     * before this method runs.
     */
    @RequestMapping(path = "/otp", method = RequestMethod.POST, consumes = "application/json", produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Generate OTP")
    public Map<String, Map<String, String>> generateOtp(@PathVariable("system_id") final String systemId,
                                                        @PathVariable("site_id") final String siteId,
                                                        @RequestHeader("authorization") final String accessToken,
                                                        @RequestBody final AccessArea accessArea) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // The nested map from the service becomes the response body as it is; an empty map is
        // written as an empty JSON object.
        return service.generateOtp(accessArea);
    }

    /**
     * Shares the /enable-otp path with the GET handler below. Spring tells the two apart by HTTP
     * method, and Java tells them apart by the extra OtpConfig parameter.
     */
    @RequestMapping(path = "/enable-otp", method = RequestMethod.PUT, consumes = "application/json", produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Save OTP configuration")
    public OtpConfig enableOtp(@PathVariable("system_id") final String systemId,
                               @PathVariable("site_id") final String siteId,
                               @RequestHeader("authorization") final String accessToken,
                               @RequestBody final OtpConfig otpConfig) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // The response body is the OtpConfig that the service returns, which is the request body
        // only if the service returns that same object.
        return service.enableOtp(otpConfig);
    }

    /**
     * PUT and GET on /otp-revalidation are overloads of one method name, so a change to the path
     * or media type of one should be made to the other as well.
     */
    @RequestMapping(path = "/otp-revalidation", method = RequestMethod.PUT, consumes = "application/json", produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Save Revaidation configuration")
    public OtpRevalidationConfig otpRevalidationConfig(@PathVariable("system_id") final String systemId,
                                                       @PathVariable("site_id") final String siteId,
                                                       @RequestHeader("authorization") final String accessToken,
                                                       @RequestBody final OtpRevalidationConfig otpRevalidationConfig) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        return service.otpRevalidationConfig(otpRevalidationConfig);
    }

    /**
     * Takes no body and declares no consumes, so a GET is accepted with any Content-Type or none.
     */
    @RequestMapping(path = "/enable-otp", method = RequestMethod.GET, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Get OTP configuration")
    public OtpConfig enableOtp(@PathVariable("system_id") final String systemId,
                               @PathVariable("site_id") final String siteId,
                               @RequestHeader("authorization") final String accessToken) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        return service.enableOtp();
    }

    /**
     * Reads the saved revalidation settings through the no-argument service overload.
     */
    @RequestMapping(path = "/otp-revalidation", method = RequestMethod.GET, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Get Revalidation configuration")
    public OtpRevalidationConfig otpRevalidationConfig(@PathVariable("system_id") final String systemId,
                                                       @PathVariable("site_id") final String siteId,
                                                       @RequestHeader("authorization") final String accessToken) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        return service.otpRevalidationConfig();
    }
    /**
     * Returns a bare boolean, which Spring writes as the JSON literal true or false.
     */
    @RequestMapping(path = "/check-connection", method = RequestMethod.GET, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Check Connection")
    public boolean checkConnection(@PathVariable("system_id") final String systemId,
                                                       @PathVariable("site_id") final String siteId,
                                                       @RequestHeader("authorization") final String accessToken) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        return service.checkConnection();
    }
}
