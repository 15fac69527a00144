/*
 * Describes the two payloads of a device registration exchange as plain get/set holders: Request
 * carries the serial, passcode, reset flag, version, memory and locale values sent out, and
 * Response carries the connection, key, branding texts and colours, URLs and result code that come
 * back. Both are inner (non-static) classes, so an instance needs an enclosing RegisterDevice, as
 * in new RegisterDevice().new Request(). Fields are package-private with no checks in any setter,
 * so whatever value is set is read back unchanged.
 */
package com.tormevel.flexsummary.flexconnector.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

import java.util.Locale;

public class RegisterDevice extends Model_Base {
    public RegisterDevice() {
        super();
    }

    /**
     * Fields left unset keep Java defaults (null strings, 0 ints); only apiversion (3), background
     * (1), language and country start with other values.
     */
    public class Request extends Model_Base {
        String action;

        String serial;
        String passcode;
        /**
         * Plain int with no range check; it stays 0 unless setDevice_reset is called.
         */
        int device_reset;
        /**
         * Distinct from apiversion below because field names are case-sensitive: this one starts
         * at 0, that one at 3, and each has its own getter and setter, so setting one leaves the
         * other as it was.
         */
        int apiVersion;
        int ram;
        int apiversion = 3;
        String language = "";
        String country = "";
        int background = 1;

        /**
         * Fills language and country from the JVM default locale at construction; for a default
         * such as en_US this yields "en" and "US", and a locale with no country yields an empty
         * country string.
         */
        public Request() {
            setLanguage(Locale.getDefault().getLanguage());
            setCountry(Locale.getDefault().getCountry());
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getPasscode() {
            return passcode;
        }

        public void setPasscode(String passcode) {
            this.passcode = passcode;
        }

        public int getDevice_reset() {
            return device_reset;
        }

        public void setDevice_reset(int device_reset) {
            this.device_reset = device_reset;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getApiVersion() {
            return apiVersion;
        }

        public void setApiVersion(int apiVersion) {
            this.apiVersion = apiVersion;
        }

        public int getRam() {
            return ram;
        }


        public void setRam(int ram) {
            this.ram = ram;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public int getApiversion() {
            return apiversion;
        }

        public void setApiversion(int apiversion) {
            this.apiversion = apiversion;


        }

        public int getBackground() {
            return background;
        }

        public void setBackground(int background) {
            this.background = background;
        }
    }

    /**
     * Every string here is null until set except CUSTOMER_SU, pascode and backgroundUrl, which
     * start as empty strings; result, controlDate and SYSTEM start at 0.
     */
    public class Response extends Model_Base {

        String connection;
        String key;
        String projecttext;
        String projecttext_mutli;
        String cname;
        String cnameshort;
        String colour1;
        String colour3;
        String wolabel;
        String message;

        int controlDate;
        String initUrl;

        String baseURL;
        int SYSTEM;
        String CUSTOMER_SU = "";

        String clogo;
        String colour_mid;
        int result;
        /**
         * Spelled pascode here and passcode in Request; the accessors follow each spelling, so the
         * two are separate properties.
         */
        String pascode = "";
        String backgroundUrl = "";

        public String getProjecttext_mutli() {
            return projecttext_mutli;
        }

        public void setProjecttext_mutli(String projecttext_mutli) {
            this.projecttext_mutli = projecttext_mutli;
        }

        public String getClogo() {
            return clogo;
        }

        public void setClogo(String clogo) {
            this.clogo = clogo;
        }

        public String getColour_mid() {
            return colour_mid;
        }


        public void setColour_mid(String colour_mid) {
            this.colour_mid = colour_mid;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getConnection() {
            return connection;
        }

        /**
         * The parameter is named url but is stored in the connection field and read back by
         * getConnection.
         */
        public void setConnection(String url) {
            this.connection = url;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getProjecttext() {
            return projecttext;
        }

        public void setProjecttext(String projecttext) {
            this.projecttext = projecttext;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getCnameshort() {
            return cnameshort;
        }

        public void setCnameshort(String cnameshort) {
            this.cnameshort = cnameshort;
        }

        public String getColour1() {
            return colour1;
        }

        public void setColour1(String colour1) {
            this.colour1 = colour1;
        }

        public String getColour3() {
            return colour3;
        }

        public void setColour3(String colour3) {
            this.colour3 = colour3;
        }

        public String getWolabel() {
            return wolabel;
        }

        public void setWolabel(String wolabel) {
            this.wolabel = wolabel;
        }

        public int getControlDate() {
            return controlDate;
        }

        public void setControlDate(int controlDate) {
            this.controlDate = controlDate;
        }

        public String getInitUrl() {
            return initUrl;
        }

        public void setInitUrl(String initUrl) {
            this.initUrl = initUrl;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getSYSTEM() {
            return SYSTEM;
        }

        public void setSYSTEM(int SYSTEM) {
            this.SYSTEM = SYSTEM;
        }

        public String getCUSTOMER_SU() {
            return CUSTOMER_SU;
        }

        public void setCUSTOMER_SU(String CUSTOMER_SU) {
            this.CUSTOMER_SU = CUSTOMER_SU;
        }

        public String getBaseURL() {
            return baseURL;
        }

        public void setBaseURL(String baseURL) {
            this.baseURL = baseURL;
        }

        public String getPascode() {
            return pascode;
        }

        public void setPascode(String pascode) {
            this.pascode = pascode;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }
    }
}
