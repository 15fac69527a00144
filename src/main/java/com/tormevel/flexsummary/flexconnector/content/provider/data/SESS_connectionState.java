/*
 * Realm-persisted record of one connection's session settings: customer and project identity,
 * server address, connection code and key, display labels, colours and logo, and device and setup
 * flags. Each field is read and written through a plain getter and setter pair. The no-argument
 * constructor gives every String field a non-null starting value.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SESS_connectionState extends RealmObject {

    /**
     * Realm keys objects by localId, so two stored objects cannot share one; saving with
     * copyToRealmOrUpdate overwrites the existing object with that key. The constructor never sets
     * localId, so it starts at 0.
     */
    @PrimaryKey
    int localId;

    String customerid;
    String customerName;
    int projectid;
    String passcode;
    String baseURL;
    String connectionCode;
    String encryptionKey; //encryption key for the connection
    /**
     * Boxed Boolean, so Realm accepts null here; the constructor starts it at false, but if null
     * is stored, unboxing getSetupComplete() throws NullPointerException.
     */
    Boolean setupComplete;
    String errorMsg;
    String projectText;
    String projectTextMulti;
    String cname;
    String cnameshort;
    String colour_dark;
    String colour_light;
    String colour_light_fade;
    String woLabel;
    Boolean personalDevice;
    String clogo;
    String deviceId;

    int employeeid;
    String initUrl;
    int overlay;

    public int getSYSTEM() {
        return SYSTEM;
    }

    public void setSYSTEM(int SYSTEM) {
        this.SYSTEM = SYSTEM;
    }

    /**
     * SYSTEM is not set in the constructor, so it reads 0 until setSYSTEM is called.
     */
    int SYSTEM;

    public String getCUSTOMER_SU() {
        return CUSTOMER_SU;
    }

    public void setCUSTOMER_SU(String CUSTOMER_SU) {
        this.CUSTOMER_SU = CUSTOMER_SU;
    }

    String CUSTOMER_SU;

    public int getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(int customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * customerCode is an int kept apart from the String customerid, and it starts at 0 because the
     * constructor leaves it untouched.
     */
    int customerCode;

    long updatedate;

    /**
     * Realm needs a public no-argument constructor to build instances itself, so defaults belong
     * here; the ints not assigned (localId, employeeid, overlay, SYSTEM, customerCode) keep Java's
     * 0.
     */
    public SESS_connectionState(){
        this.customerid= "";
        this.customerName= "";
        // projectid starts at -1 rather than 0, so -1 is what callers see before any project is
        // set.
        this.projectid= -1;
        this.passcode= "";
        this.baseURL= "";
        this.connectionCode="";
        this.encryptionKey= "";
        this.setupComplete=false;
        this.errorMsg= "";
        // The two label fields are the only ones with non-empty defaults: the singular and plural
        // words used until setProjectText or setProjectTextMulti replaces them.
        this.projectText= "Project";
        this.projectTextMulti= "Projects";
        this.cname="";
        this.cnameshort= "";
        this.colour_dark="";
        this.colour_light="";
        this.colour_light_fade="";
        this.woLabel= "";
        this.personalDevice=false;
        this.clogo="";
        this.deviceId="";
        this.initUrl="";
        this.CUSTOMER_SU="";
        this.updatedate=0;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getConnectionCode() {
        return connectionCode;
    }

    public void setConnectionCode(String connectionCode) {
        this.connectionCode = connectionCode;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public Boolean getSetupComplete() {
        return setupComplete;
    }

    public void setSetupComplete(Boolean setupComplete) {
        this.setupComplete = setupComplete;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getProjectText() {
        return projectText;
    }

    public void setProjectText(String projectText) {
        this.projectText = projectText;
    }

    public String getProjectTextMulti() {
        return projectTextMulti;
    }

    public void setProjectTextMulti(String projectTextMulti) {
        this.projectTextMulti = projectTextMulti;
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

    public String getColour_dark() {
        return colour_dark;
    }

    public void setColour_dark(String colour_dark) {
        this.colour_dark = colour_dark;
    }

    public String getColour_light() {
        return colour_light;
    }

    public void setColour_light(String colour_light) {
        this.colour_light = colour_light;
    }

    public String getColour_light_fade() {
        return colour_light_fade;
    }

    public void setColour_light_fade(String colour_light_fade) {
        this.colour_light_fade = colour_light_fade;
    }

    public String getWoLabel() {
        return woLabel;
    }

    public void setWoLabel(String woLabel) {
        this.woLabel = woLabel;
    }

    /**
     * Like setupComplete, personalDevice is a boxed Boolean that starts false but can be stored as
     * null.
     */
    public Boolean getPersonalDevice() {
        return personalDevice;
    }

    public void setPersonalDevice(Boolean personalDevice) {
        this.personalDevice = personalDevice;
    }

    public String getClogo() {
        return clogo;
    }

    public void setClogo(String clogo) {
        this.clogo = clogo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
    }

    public int getOverlay() {
        return overlay;
    }

    /**
     * overlay is a plain int taken without any range check.
     */
    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    public long getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(long updatedate) {
        this.updatedate = updatedate;
    }


}
