/*
 * Runs single OTP-related calls against Accentra and records each one in the audit table. Each
 * audited call makes a PENDING entry before the request and sets it to COMPLETED or ERROR
 * afterwards. Only after that update is a failure thrown as an MSFException carrying the response
 * status. Two method pairs set with PUT or read with GET the OTP switch and the revalidation
 * settings. generateOtp fetches a one-time PIN for each named door of an access area, and
 * checkConnection uses the revalidation GET as an unaudited reachability probe.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.Door;
import com.garleno.shared.msf.msfbridge.model.OtpConfig;
import com.garleno.shared.msf.msfbridge.model.OtpRevalidationConfig;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class TaskProcessingService {

    @Autowired
    private RequestHandlerService requestHandler;
    @Autowired
    private MsfDao dao;

    private Logger logger = Logger.getLogger(TaskProcessingService.class);

    /**
     * Key for the OTP URL placeholder, and also the operation name of generateOtp's audit entry.
     */
    private static final String OTP = "otp";
    /**
     * Field name read from each door's OTP response, and reused as a key in the map generateOtp
     * returns.
     */
    private static final String OTPPIN = "otpPin";
    private static final String OTPSLEFT = "otpsLeft";

    /**
     * PUTs the OTP setting to the config base plus the otp placeholder; 200 and 204 count as
     * success, and the given object is returned as is.
     */
    @SuppressWarnings("unchecked")
    public OtpConfig enableOtp(OtpConfig otpConfig) throws MSFException {

        logger.info(otpConfig.isOtpEnabled() ? "Enabling OTP support.." + otpConfig : "Disabling OTP support!");

        dao.makeAuditEntry(null, null, otpConfig,
                MsfProps.OPERATIONS.get(HttpMethod.PUT), "PENDING");

        ResponseEntity<Object> response = requestHandler.requestAccentra(
                otpConfig, MsfProps.CONFIG_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(OTP) , HttpMethod.PUT, null);

        String status = null;
        String error = null;
        if (Arrays.asList(HttpStatus.NO_CONTENT, HttpStatus.OK).contains(response.getStatusCode())) {
            status = "COMPLETED";
            logger.info("OTP config request successful..");
        } else {

            status = "ERROR";
            // The body text is used as the message when there is one, else the status reason
            // phrase, so error is set on every failure.
            error = response.getBody() != null ? response.getBody().toString() : response.getStatusCode().getReasonPhrase();

            logger.error("OTP config request failed!");
        }

        // Runs before the throw below, so a failed request is still recorded as ERROR.
        dao.updateAuditEntry(otpConfig, null, error, status);

        if (error != null) {
            throw new MSFException(error, response.getStatusCode());
        }

        return otpConfig;

    }

    /**
     * This overload changes nothing: it reads the current OTP configuration with a GET.
     */
    @SuppressWarnings("unchecked")
    public OtpConfig enableOtp() throws MSFException {

        logger.info("Fetching OTP configuration parameters..");

        // This empty instance is only the audit subject until the fetched body replaces it.
        OtpConfig otpConfig = new OtpConfig();

        dao.makeAuditEntry(null, null, otpConfig,
                MsfProps.OPERATIONS.get(HttpMethod.GET), "PENDING");

        // Keeps CONFIG_BASE_URL up to the first "system" and appends "static/system/" and the
        // SYSTEM site id, so "a/b/system/c" becomes "a/b/static/system/" plus that id. If the base
        // lacks "system", indexOf gives -1 and substring throws.
        ResponseEntity<OtpConfig> response = requestHandler.requestAccentra(null,
                MsfProps.CONFIG_BASE_URL.substring(0, MsfProps.CONFIG_BASE_URL.indexOf("system"))
                        + "static/system/" + MsfProps.SYSTEM_SITE_MAP.get("SYSTEM"),
                HttpMethod.GET, new ParameterizedTypeReference<OtpConfig>() {}, null);

        String status = null;
        String error = null;
        if (Arrays.asList(HttpStatus.NO_CONTENT, HttpStatus.OK).contains(response.getStatusCode())) {

            // On 204 the body is null, so the audit update and the return value both get null.
            otpConfig = response.getBody();

            status = "COMPLETED";
            logger.info("Fetched OTP configuration parameters successfully : " + otpConfig);
        } else {

            status = "ERROR";
            error = response.getBody() != null ? response.getBody().toString()
                    : response.getStatusCode().getReasonPhrase();

            logger.error("OTP configuration parameter request failed!");
        }

        dao.updateAuditEntry(otpConfig, null, error, status);

        if (error != null) {
            throw new MSFException(error, response.getStatusCode());
        }

        return otpConfig;

    }

    /**
     * Same flow as enableOtp(OtpConfig), but the URL placeholder is found by the class's simple
     * name, and 202 also counts as success.
     */
    @SuppressWarnings("unchecked")
    public OtpRevalidationConfig otpRevalidationConfig(OtpRevalidationConfig otpRevalidationConfig) throws MSFException {

        logger.info("Configuring OTP revalidation parameters..");

        dao.makeAuditEntry(null, null, otpRevalidationConfig,
                MsfProps.OPERATIONS.get(HttpMethod.PUT), "PENDING");

        ResponseEntity<Object> response = requestHandler.requestAccentra(
                otpRevalidationConfig, MsfProps.CONFIG_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(otpRevalidationConfig.getClass().getSimpleName()),
                HttpMethod.PUT, null);

        String status = null;
        String error = null;
        if (Arrays.asList(HttpStatus.NO_CONTENT, HttpStatus.OK, HttpStatus.ACCEPTED).contains(response.getStatusCode())) {
            status = "COMPLETED";
            logger.info("OTP revalidation config request successful..");
        } else {

            status = "ERROR";
            error = response.getBody() != null ? response.getBody().toString() : response.getStatusCode().getReasonPhrase();

            logger.error("OTP revalidation config request failed!");
        }

        dao.updateAuditEntry(otpRevalidationConfig, null, error, status);

        if (error != null) {
            throw new MSFException(error, response.getStatusCode());
        }

        return otpRevalidationConfig;

    }

    @SuppressWarnings("unchecked")
    public OtpRevalidationConfig otpRevalidationConfig() throws MSFException {

        logger.info("Configuring OTP revalidation parameters..");

        OtpRevalidationConfig otpRevalidationConfig = new OtpRevalidationConfig();

        dao.makeAuditEntry(null, null, otpRevalidationConfig,
                MsfProps.OPERATIONS.get(HttpMethod.GET), "PENDING");

        // Reads from the same URL that the PUT variant writes to.
        ResponseEntity<OtpRevalidationConfig> response = requestHandler.requestAccentra(
                null, MsfProps.CONFIG_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(otpRevalidationConfig.getClass().getSimpleName()),
                HttpMethod.GET, new ParameterizedTypeReference<OtpRevalidationConfig>() {}, null);

        String status = null;
        String error = null;

        if (Arrays.asList(HttpStatus.NO_CONTENT, HttpStatus.OK).contains(response.getStatusCode())) {

            // A 204 answer leaves the body null, and null is then returned.
            otpRevalidationConfig = response.getBody();

            status = "COMPLETED";
            logger.info("Fetched OTP revalidation configuration parameters successfully : " + otpRevalidationConfig);
        } else {

            status = "ERROR";
            error = response.getBody() != null ? response.getBody().toString()
                    : response.getStatusCode().getReasonPhrase();

            logger.error("OTP revalidation config request failed!");
        }

        dao.updateAuditEntry(otpRevalidationConfig, null, error, status);

        if (error != null) {
            throw new MSFException(error, response.getStatusCode());
        }

        return otpRevalidationConfig;

    }

    public Map<String, Map<String, String>> generateOtp(AccessArea accessArea) throws MSFException {

        logger.info("Generating OTP for door with source id: " + accessArea.getSourceId());

        // One audit entry covers the whole call, and it is updated once for each door processed
        // below.
        dao.makeAuditEntry(null, null, accessArea,
                OTP, "PENDING");

        // Keyed by requested door name; each value holds otpPin and otpsLeft as strings, e.g.
        // {"Front": {"otpPin": "1234", "otpsLeft": "3"}}.
        Map<String, Map<String, String>> otpDoorMap = new HashMap<String, Map<String, String>>();

        ParameterizedTypeReference<AccessArea> responseType = new ParameterizedTypeReference<AccessArea>() {};

        // Replaces the id on the caller's object with the mapped Accentra id, which then builds
        // the access-area URL.
        accessArea.setId(dao.getAccentraIdForBaseObject(accessArea.getSourceId(),
                AccessArea.class.getSimpleName()));

        ResponseEntity<AccessArea> accessAreaResponse = requestHandler.requestAccentra(null,
                MsfProps.CONFIG_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(AccessArea.class.getSimpleName())
                        + accessArea.getId(), HttpMethod.GET, responseType, null);

        // Only 200 goes on; any other status, 204 included, throws with the body text or reason
        // phrase.
        if (HttpStatus.OK.equals(accessAreaResponse.getStatusCode())) {

            AccessArea fetchedAccessArea = accessAreaResponse.getBody();

            if (fetchedAccessArea == null) {
                throw new MSFException("Access Area does not exist in Accentra", HttpStatus.NOT_FOUND);
            }

            // Requested doors are matched to fetched doors by exact, case-sensitive name, and the
            // first unmatched door throws 404. An exception midway returns nothing for doors
            // already handled. With no requested doors, an empty map is returned and the audit
            // entry is not updated here.
            for (Door door : accessArea.getDoors()) {

                Optional<Door> fetchedDoor = fetchedAccessArea.getDoors().stream()
                        .filter(e -> door.getName().equals(e.getName()))
                        .findFirst();

                if (fetchedDoor.isPresent()) {

                    // GET on the admin base with the Accentra door id, e.g. ADMIN_BASE_URL + otp
                    // placeholder + "d42".
                    ResponseEntity<Object> response = requestHandler.requestAccentra(
                            null, MsfProps.ADMIN_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(OTP) + fetchedDoor.get().getId(),
                            HttpMethod.GET, null);

                    String accentraId = null;
                    String status = null;
                    String error = null;

                    if (Arrays.asList(HttpStatus.OK, HttpStatus.CREATED, HttpStatus.ACCEPTED,
                            HttpStatus.NO_CONTENT).contains(response.getStatusCode())) {

                        // The body is already read from JSON into a map; its values are taken as
                        // they are.
                        Map responseBody = (Map) response.getBody();
                        Map<String, String> otpMap = new HashMap<String, String>();
                        // String.valueOf turns a missing key into the text "null", not a null
                        // value.
                        otpMap.put(OTPPIN, String.valueOf(responseBody.get(OTPPIN)));
                        otpMap.put(OTPSLEFT, String.valueOf(responseBody.get(OTPSLEFT)));
                        // A repeated door name in the request overwrites the earlier entry.
                        otpDoorMap.put(door.getName(), otpMap);
                        // correlationId, if present, becomes the audit entry's Accentra id; if
                        // absent it stays null.
                        accentraId = Objects.toString(responseBody.get("correlationId"), null);

                        status = "COMPLETED";
                        logger.info("OTP generated successfully");

                    } else {

                        status = "ERROR";
                        error = response.getBody() != null ? response.getBody().toString() : response.getStatusCode().getReasonPhrase();

                        logger.error("OTP generation failed due to: " + error);
                    }

                    dao.updateAuditEntry(accessArea, accentraId, error, status);

                    if (error != null) {
                        throw new MSFException(error, response.getStatusCode());
                    }

                } else {
                    throw new MSFException("Specified door not present for Access Area in Accentra", HttpStatus.NOT_FOUND);
                }

            }
        } else {
            throw new MSFException(
                    accessAreaResponse.getBody() != null ? accessAreaResponse.getBody().toString() :
                            accessAreaResponse.getStatusCode().getReasonPhrase(), accessAreaResponse.getStatusCode());
        }

        return otpDoorMap;
    }

    /**
     * Returns true or throws, so it never returns false; it writes no audit entry.
     */
    @SuppressWarnings("unchecked")
    public boolean checkConnection() throws MSFException {

        ResponseEntity<OtpRevalidationConfig> response = requestHandler.requestAccentra(
                null, MsfProps.CONFIG_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(OtpRevalidationConfig.class.getSimpleName()),
                HttpMethod.GET, new ParameterizedTypeReference<OtpRevalidationConfig>() {}, null);

        String error = null;

        if (!Arrays.asList(HttpStatus.NO_CONTENT, HttpStatus.OK).contains(response.getStatusCode())) {

            error = response.getBody() != null ? response.getBody().toString()
                    : response.getStatusCode().getReasonPhrase();

            logger.error("Check connection request failed!");
        }

        if (error != null) {
            throw new MSFException(error, response.getStatusCode());
        }

        return true;

    }


}
