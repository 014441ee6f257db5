/*
 * Loads msf-bridge.properties from the classpath once, in a static initializer, and exposes the
 * values as static constants, lookup maps and nested constant classes for the bridge's services.
 * The initializer also decrypts the configured password and creates the Vivaldi input, processed
 * and output directories. The base URLs depend on the system and site, so they stay null until
 * setSystemProps fills them along with the access token and SYSTEM_SITE_MAP. getLocationHeaders
 * builds a Location header from the current servlet request.
 */
package com.garleno.shared.msf.msfbridge.util;

import com.garleno.shared.msf.msfbridge.auth.util.AesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

public class MsfProps {

    private MsfProps() {}

    private static final Logger LOGGER = Logger.getLogger(MsfProps.class);

    /**
     * These final fields are assigned in the static block; the catch there rethrows, so each one
     * is definitely assigned on the normal path.
     */
    public static final String AUTH_STEP_CONTENT_TYPE;
    public static String USERNAME;
    public static String PASSWORD_DECRYPTED;
    public static String ACCESS_TOKEN;

    public static final String AUTHENTICATION_URL;
    public static final String ACCESS_POLICY_TYPE_AREA;
    public static final String ACCESS_POLICY_TYPE_GROUP;

    public static final String ACCESS_GROUP_SUFFIX;
    public static final String ACCESS_RIGHTS;
    public static final String APP_HOST;

    /**
     * These stay null until setSystemProps runs; each call replaces them for all callers.
     */
    public static String ADMIN_BASE_URL;
    public static String CONFIG_BASE_URL;
    public static String REPORTING_BASE_URL;

    private static final String ADMIN_BASE_URL_PREFIX;
    private static final String CONFIG_BASE_URL_PREFIX;
    private static final String REPORTING_BASE_URL_PREFIX;

    public static final int MAX_GROUPS_PER_DOOR;
    public static final String PROPERTIES_FILE = "msf-bridge.properties";
    public static final String ACCEPT_HEADER_API_VERSION = "application/vnd.assaabloy.vivaldi.generic-0.5+json";
    public static final String uniqueKey = "1234567891234567";

    // VIVALDI FILE NAMES
    public static class VIVALDI_FILENAMES {
        private VIVALDI_FILENAMES() {
        }

        static {
            // The paths are set in the static block of MsfProps, which a read of them alone does
            // not run; reading a field of MsfProps does.
            URL_PLACEHOLDER_MAP.size();
        }

        /**
         * Set only from the properties in MsfProps' static block; the three public paths are built
         * from it.
         */
        private static String BASE_PATH;
        public static String INPUT_PATH;
        public static String PROCESSED_PATH;
        public static String OUTPUT_PATH;

        public static final String ACCESS_AREA = "Access_Area_Info.csv";
        public static final String SCHEDULE = "Schedule_Info.csv";
        public static final String LEASE_RESIDENT_UNIT = "LeaseResidentUnit_Info.csv";
        public static final String AREA_SCHEDULE_MAP = "Area_To_Schedule_Mapping.csv";
        public static final String VISITOR = "Visitor_info.csv";
        public static final String ACCESS_GROUP = "Access_Group_Info.csv";
        public static final String OTP_REQUEST = "Otp_Request_Info.csv";
    }

    /**
     * These maps are declared above the static block so they already exist when it fills them;
     * static initializers run in text order, so if these declarations were moved below the block
     * the maps would still be null there.
     */
    public static final Map<String, String> URL_PLACEHOLDER_MAP = new HashMap<>();

    public static final Map<String, String> TABLE_MAP = new HashMap<>();

    public static final Map<HttpMethod, String> OPERATIONS = new HashMap<>();

    /**
     * Holds the SYSTEM and SITE IDs from the last setSystemProps call.
     */
    public static final Map<String, String> SYSTEM_SITE_MAP = new HashMap<>();

    // STATUS CONSTANTS
    public static class STATUS {
        private STATUS() {
        }

        public static final String COMPLETED = "COMPLETED";
        public static final String ERROR = "ERROR";
        public static final String PENDING = "PENDING";
    }

    // HEADER CONSTANTS
    public static class HEADER_CONSTANTS {
        private HEADER_CONSTANTS() {
        }

        public static final String AUTHORIZATION = "authorization";
        public static final String CONTENT_TYPE = "Content-Type";
        public static final String IF_MATCH = "if-Match";
        public static final String BEARER = "bearer ";
    }

    /*
     * Initializing MSF properties
     */
    static {
        Properties props = new Properties();
        try {
            // The file is read from the classpath root, and the stream is closed before any value
            // is parsed.
            try (InputStream in = MsfProps.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE)) {
                props.load(in);
            }

            // A missing or non-numeric value throws NumberFormatException, which the IOException
            // catch does not handle, so class initialization fails.
            MAX_GROUPS_PER_DOOR = Integer.parseInt(props.getProperty("max.groups.per.door"));
            APP_HOST = props.getProperty("app.host");
            AUTH_STEP_CONTENT_TYPE = props.getProperty("app.auth.step.content.type");
            USERNAME = props.getProperty("app.auth.username");
            // The password is decoded as soon as the class loads; a value that does not split into
            // three parts gives a null password.
            PASSWORD_DECRYPTED = decodeAndDecrypt(props.getProperty("app.auth.password.encrypted"));
            AUTHENTICATION_URL = props.getProperty("app.auth.url");

            ACCESS_POLICY_TYPE_AREA = "AREA";
            ACCESS_POLICY_TYPE_GROUP = "GROUP";

            ACCESS_GROUP_SUFFIX = "-DSRGroup";
            ACCESS_RIGHTS = "accessRights";

            // Keys are entity names; the "accessRights" key is the same string as ACCESS_RIGHTS.
            URL_PLACEHOLDER_MAP.put("AccessArea", props.getProperty("app.access.area.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("Schedule", props.getProperty("app.schedule.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("AccessProfile", props.getProperty("app.access.profile.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("Visitor", props.getProperty("app.visitor.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("Credential-Hand-Out", props.getProperty("app.credential.hand.out.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("Credential-Hand-In", props.getProperty("app.credential.hand.in.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("accessRights", props.getProperty("app.access.right.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("Resident", props.getProperty("app.resident.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("Lease", props.getProperty("app.lease.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("otp", props.getProperty("app.otp.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("AccessGroup", props.getProperty("app.access.group.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("revoke", props.getProperty("app.revoke.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("credentials-to-blocklist", props.getProperty("app.credentials.to.blocklist.job.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("blocklist-job", props.getProperty("app.blocklist.job.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("OtpRevalidationConfig", props.getProperty("app.otp.revalidation.url.placeholder"));
            URL_PLACEHOLDER_MAP.put("Apartment", props.getProperty("app.apartment.url.placeholder"));

            TABLE_MAP.put("AccessArea", "access_area");
            TABLE_MAP.put("Schedule", "schedule");
            TABLE_MAP.put("AccessProfile", "access_profile");
            TABLE_MAP.put("Visitor", "visitor");
            TABLE_MAP.put("Credential", "credential");
            TABLE_MAP.put("AccessGroup", "access_group");
            TABLE_MAP.put("Resident", "resident");
            TABLE_MAP.put("Lease", "lease");
            TABLE_MAP.put("Apartment", "apartment");
            TABLE_MAP.put("BlocklistPayload", "task");
            TABLE_MAP.put("OtpConfig", "task");
            TABLE_MAP.put("OtpRevalidationConfig", "task");

            OPERATIONS.put(HttpMethod.POST, "CREATE");
            OPERATIONS.put(HttpMethod.PUT, "MODIFY");
            OPERATIONS.put(HttpMethod.DELETE, "DELETE");
            OPERATIONS.put(HttpMethod.GET, "READ");

            // Each path is the base path plus a fixed subfolder, e.g. base /data gives
            // /data/input/, /data/processed/ and /data/output/.
            VIVALDI_FILENAMES.BASE_PATH = props.getProperty("app.vivaldi.files.basepath");
            VIVALDI_FILENAMES.INPUT_PATH = VIVALDI_FILENAMES.BASE_PATH + "/input/";
            VIVALDI_FILENAMES.PROCESSED_PATH = VIVALDI_FILENAMES.BASE_PATH + "/processed/";
            VIVALDI_FILENAMES.OUTPUT_PATH = VIVALDI_FILENAMES.BASE_PATH + "/output/";
            for (String path : new String[] { VIVALDI_FILENAMES.INPUT_PATH, VIVALDI_FILENAMES.PROCESSED_PATH,
                    VIVALDI_FILENAMES.OUTPUT_PATH }) {
                // mkdirs also creates missing parent directories; it returns false when the
                // directory already exists, and that result is ignored, so startup goes on when
                // the folders are present.
                new File(path).mkdirs();
            }

            // Only the prefixes are known here; setSystemProps appends the system and site IDs.
            ADMIN_BASE_URL_PREFIX = props.getProperty("app.admin.base.url");
            CONFIG_BASE_URL_PREFIX = props.getProperty("app.config.base.url");
            REPORTING_BASE_URL_PREFIX = props.getProperty("app.reporting.base.url");

        } catch (IOException e) {
            LOGGER.error("Could not initialize properties: " + e.getMessage());
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError, and
            // later uses of the class fail with NoClassDefFoundError.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Base64-decodes the token, splits the text on "::" and calls AesUtil.decrypt only when there
     * are exactly three parts, passing part 1, part 0, uniqueKey and part 2 in that order; any
     * other part count returns null.
     */
    public static String decodeAndDecrypt(String token) {
        byte[] decodedBytes = Base64.getDecoder().decode(token);
        // String.split drops trailing empty parts, so "x::y::" yields two parts and a null result,
        // while "x::y::z" yields three.
        String[] decodedPasswordArr = new String(decodedBytes).split("::");
        String decryptedPassword = null;
        if (decodedPasswordArr.length == 3) {
            decryptedPassword = AesUtil.decrypt(decodedPasswordArr[1], decodedPasswordArr[0], uniqueKey, decodedPasswordArr[2]);
        }
        return decryptedPassword;
    }

    /**
     * Updates shared static state used by every later request: the SYSTEM and SITE map entries,
     * the access token and the three base URLs.
     */
    public static void setSystemProps(String systemId, String siteId, String accessToken) {
        SYSTEM_SITE_MAP.put("SYSTEM", systemId);
        SYSTEM_SITE_MAP.put("SITE", siteId);
        ACCESS_TOKEN = accessToken;
        // With prefix P, system s1 and site 7 this gives Ps1/site/7/; the config URL follows the
        // same pattern.
        ADMIN_BASE_URL= ADMIN_BASE_URL_PREFIX+systemId+"/site/"+siteId+"/";
        CONFIG_BASE_URL = CONFIG_BASE_URL_PREFIX+systemId+"/site/"+siteId+"/";
        // The reporting URL carries only the system ID, e.g. Ps1.
        REPORTING_BASE_URL = REPORTING_BASE_URL_PREFIX+systemId;
    }

    /**
     * Must run inside a servlet request, since fromCurrentRequest reads that request from the
     * current thread and throws IllegalStateException when there is none.
     */
    public static HttpHeaders getLocationHeaders(String id) {
        HttpHeaders headers = new HttpHeaders();
        // A request URI ending in /visitors with id 42 gives a Location ending in /visitors/42.
        headers.add("Location", ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString() + "/" + id);
        return headers;
    }

}
