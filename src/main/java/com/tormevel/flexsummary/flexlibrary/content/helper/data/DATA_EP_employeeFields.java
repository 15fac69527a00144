/*
 * Collects the field-name strings used when querying employee records, so lookups refer to one
 * constant rather than repeating the same literal in several places.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

/**
 * Field names of DATA_EP_employee for Realm queries (the constants Helper_Employee uses).
 */
public final class DATA_EP_employeeFields {
    /**
     * This is the one camel-cased value; the rest are lowercase, some with underscores, and each
     * must match the stored field name exactly.
     */
    public static final String EMPLOYEE_ID = "employeeId";
    public static final String FIRSTNAME = "firstname";
    public static final String SURNAME = "surname";
    public static final String PROFILEPICTURE = "profilepicture";
    public static final String COMPANYID = "companyid";
    public static final String PROJECTID = "projectid";
    public static final String STATUS = "status";
    public static final String SUPERVISOR = "supervisor";
    public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String USERGROUP = "usergroup";
    public static final String USER_ACTIVE = "user_active";
    public static final String TA_STATUS = "ta_status";
}
