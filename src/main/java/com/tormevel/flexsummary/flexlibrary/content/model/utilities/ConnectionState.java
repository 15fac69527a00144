/*
 * Holds one set of connection and display settings as a mutable bean. Every field has a plain
 * getter and setter, and init copies nearly the whole set in one step from a SESS_connectionState.
 * Strings start as empty strings, projectid starts at -1 and the two project labels start as
 * "Project" and "Projects", so a fresh object reads as unset rather than null for those fields.
 * Fields have package access, so classes in this package can also read or write them directly
 * without the accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexconnector.content.provider.data.SESS_connectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;

public class ConnectionState extends Model_Base {


    int localId;
    int overlay;
    String customerid= "", customerName= "";
    /**
     * -1 rather than 0 marks that no project has been set yet; init overwrites it with whatever
     * the source returns.
     */
    int projectid= -1;
    String passcode= "", baseURL= "", connectionCode= "", encryptionKey= "";
    /**
     * These are Boolean objects, not primitives, here and in personalDevice below: a setter given
     * null stores it, and a caller that unboxes the getter's result would then throw
     * NullPointerException. Both start as false.
     */
    Boolean setupComplete=false;
    /**
     * The singular and plural labels default to "Project" and "Projects", so text built from them
     * has a value before init runs; every other string on this line defaults to empty.
     */
    String errorMsg = "", projectText = "Project", projectTextMulti= "Projects", cname="", cnameshort="",colour_dark="",colour_light="",colour_light_fade="",woLabel="";
    Boolean personalDevice=false;
    String clogo = "";
    String deviceId = "";
    int employeeid;
    String initUrl="";
    /**
     * There is no initializer, so shifts stays null until setShifts is called; init never assigns
     * it.
     */
    Employee_m.Shift[] shifts;
    int SYSTEM;
    String CUSTOMER_SU= "";
    int customerCode;
    long updatedate=0;
    /**
     * Like shifts, location starts null and changes only through setLocation; init leaves it as it
     * was.
     */
    LocationModel.LocationInfo location;

    public int getOverlay() {
        return overlay;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public Employee_m.Shift[] getShifts() {
        return shifts;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array are visible
     * through getShifts.
     */
    public void setShifts(Employee_m.Shift[] shifts) {
        this.shifts = shifts;
    }

    public String getProjectTextMulti() {
        return projectTextMulti;
    }

    public void setProjectTextMulti(String projectTextMulti) {
        this.projectTextMulti = projectTextMulti;
    }

    public String getClogo() {
        return clogo;
    }

    public void setClogo(String clogo) {
        this.clogo = clogo;
    }

    public String getColour_light_fade() {
        return colour_light_fade;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setColour_light_fade(String colour_light_fade) {
        this.colour_light_fade = colour_light_fade;
    }

    public String getProjectText() {
        return projectText;
    }

    public void setProjectText(String projectText) {
        this.projectText = projectText;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public Boolean getPersonalDevice() {
        return personalDevice;
    }

    public void setPersonalDevice(Boolean personalDevice) {
        this.personalDevice = personalDevice;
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

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public LocationModel.LocationInfo getLocation() {
        return location;
    }

    public void setLocation(LocationModel.LocationInfo location) {
        this.location = location;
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

    public String getWoLabel() {
        return woLabel;
    }

    public void setWoLabel(String woLabel) {
        this.woLabel = woLabel;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public Boolean getSetupComplete() {
        return setupComplete;
    }

    public void setSetupComplete(Boolean setupComplete) {
        this.setupComplete = setupComplete;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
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

    public int getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(int customerCode) {
        this.customerCode = customerCode;
    }

    public long getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(long updatedate) {
        this.updatedate = updatedate;
    }

    /**
     * Copies every field except shifts and location from con, overwriting current values, defaults
     * included. For example, an empty-string default becomes null if con's getter returns null. An
     * object reused for a second init keeps its earlier shifts and location. A null con throws
     * NullPointerException on the first assignment.
     */
    public void init(SESS_connectionState con){
        localId = con.getLocalId();
        customerid= con.getCustomerid();
        customerName= con.getCustomerName();
        projectid= con.getProjectid();
        passcode= con.getPasscode();
        baseURL= con.getBaseURL();
        connectionCode= con.getConnectionCode();
        encryptionKey= con.getEncryptionKey();
        // Assigning straight into the Boolean fields here and at personalDevice keeps any null
        // from con as null rather than falling back to false.
        setupComplete=con.getSetupComplete();
        errorMsg = con.getErrorMsg();
        projectText = con.getProjectText();
        projectTextMulti= con.getProjectTextMulti();
        cname=con.getCname();
        cnameshort=con.getCnameshort();
        colour_dark=con.getColour_dark();
        colour_light=con.getColour_light();
        colour_light_fade=con.getColour_light_fade();
        woLabel=con.getWoLabel();
        personalDevice=con.getPersonalDevice();
        clogo = con.getClogo();
        deviceId = con.getDeviceId();
        employeeid=con.getEmployeeid();
        initUrl=con.getInitUrl();
        overlay = con.getOverlay();
        SYSTEM = con.getSYSTEM();
        CUSTOMER_SU = con.getCUSTOMER_SU();
        customerCode = con.getCustomerCode();
        // updatedate is taken as is, with no comparison against the current value, so an older
        // source still overwrites a newer date.
        updatedate = con.getUpdatedate();
    }
}
