/*
 * Holds only the first-name, surname and company-id field names used in subcontractor employee
 * lookups.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor;

/**
 * Field names of DATA_SUB_employee for Realm queries (the constants Helper_SubEmployee uses).
 */
public final class DATA_SUB_employeeFields {
    public static final String FIRSTNAME = "firstname";
    public static final String SURNAME = "surname";
    public static final String COMPANYID = "companyid";
}
