-- Tables of the bridge, created at start-up (spring.datasource.initialize); safe to run again.

CREATE SEQUENCE IF NOT EXISTS trace_id_seq;

CREATE TABLE IF NOT EXISTS trace (
    id BIGINT PRIMARY KEY,
    system_id VARCHAR(255),
    site_id VARCHAR(255),
    source_id VARCHAR(255),
    entity_type VARCHAR(255),
    target_id VARCHAR(255),
    status VARCHAR(20),
    error_msg VARCHAR(255),
    modified_on TIMESTAMP
);

CREATE TABLE IF NOT EXISTS map (
    system_id VARCHAR(255),
    site_id VARCHAR(255),
    source_id VARCHAR(255),
    target_id VARCHAR(255),
    entity_type VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS access_area (
    system_id VARCHAR(255),
    site_id VARCHAR(255),
    source_id VARCHAR(255),
    target_id VARCHAR(255),
    name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS access_group (
    group_id VARCHAR(255),
    door_id VARCHAR(255),
    system_id VARCHAR(255),
    site_id VARCHAR(255)
);

-- CSV staging tables: one row per CSV row, status PENDING until pushed (PROCESSED or ERROR)

CREATE TABLE IF NOT EXISTS access_area_csv (
    accessAreaIdPms VARCHAR(255),
    accessAreaName VARCHAR(255),
    accessAreaDescription VARCHAR(255),
    listOfDoorsDescription TEXT,
    status VARCHAR(20),
    optype VARCHAR(20),
    msfId VARCHAR(255),
    errorMsg TEXT
);

CREATE TABLE IF NOT EXISTS access_group_csv (
    accessGroupIdPms VARCHAR(255),
    accessGroupName VARCHAR(255),
    accessGroupDescription VARCHAR(255),
    listOfDoorIds TEXT,
    status VARCHAR(20),
    optype VARCHAR(20),
    msfId VARCHAR(255),
    errorMsg TEXT
);

CREATE TABLE IF NOT EXISTS schedule_csv (
    scheduleIdPms VARCHAR(255),
    scheduleName VARCHAR(255),
    scheduleDescription VARCHAR(255),
    fromDay VARCHAR(20),
    toDay VARCHAR(20),
    fromTime VARCHAR(20),
    toTime VARCHAR(20),
    status VARCHAR(20),
    optype VARCHAR(20),
    msfId VARCHAR(255),
    errorMsg TEXT
);

CREATE TABLE IF NOT EXISTS area_schedule_map_csv (
    areaScheduleMapIdPms VARCHAR(255),
    accessProfileName VARCHAR(255),
    accessAreaIdPms VARCHAR(255),
    scheduleIdPms VARCHAR(255),
    status VARCHAR(20),
    optype VARCHAR(20),
    msfId VARCHAR(255),
    errorMsg TEXT
);

CREATE TABLE IF NOT EXISTS apartment_csv (
    apartmentIdPms VARCHAR(255),
    apartmentName VARCHAR(255),
    apartmentDescription VARCHAR(255),
    doorDescription VARCHAR(255),
    status VARCHAR(20),
    optype VARCHAR(20),
    msfId VARCHAR(255),
    errorMsg TEXT
);

CREATE TABLE IF NOT EXISTS lease_csv (
    leaseIdPms VARCHAR(255),
    apartmentIdPms VARCHAR(255),
    fromDate VARCHAR(50),
    toDate VARCHAR(50),
    leaseHolderFirstName VARCHAR(255),
    leaseHolderLastName VARCHAR(255),
    areaScheduleMapIdPms VARCHAR(255),
    leaseHolderCardNumber VARCHAR(50),
    status VARCHAR(20),
    optype VARCHAR(20),
    msfId VARCHAR(255),
    errorMsg TEXT
);

CREATE TABLE IF NOT EXISTS resident_csv (
    leaseIdPms VARCHAR(255),
    residentIdPms VARCHAR(255),
    resFirstName VARCHAR(255),
    resLastName VARCHAR(255),
    resPhone VARCHAR(50),
    resEmail VARCHAR(255),
    cardNumber VARCHAR(50),
    status VARCHAR(20),
    optype VARCHAR(20),
    msfId VARCHAR(255),
    errorMsg TEXT
);

CREATE TABLE IF NOT EXISTS visitor_csv (
    visitorIdPms VARCHAR(255),
    firstName VARCHAR(255),
    lastName VARCHAR(255),
    companyName VARCHAR(255),
    phoneNumber VARCHAR(50),
    emailId VARCHAR(255),
    startDate VARCHAR(50),
    endDate VARCHAR(50),
    areaScheduleMapIdPms VARCHAR(255),
    customAccessesList VARCHAR(255),
    cardNumber VARCHAR(50),
    status VARCHAR(20),
    optype VARCHAR(20),
    msfId VARCHAR(255),
    errorMsg TEXT
);

CREATE TABLE IF NOT EXISTS otp_request_csv (
    otpRequestIdPms VARCHAR(255),
    accessAreaIdPms VARCHAR(255),
    status VARCHAR(20),
    msfId TEXT,
    errorMsg TEXT
);
