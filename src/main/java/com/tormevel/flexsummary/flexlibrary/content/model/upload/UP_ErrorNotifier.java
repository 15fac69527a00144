/*
 * Collects one report's values into package-private fields with getter and setter pairs. Nothing
 * is gathered automatically, so the caller must set every value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_ErrorNotifier extends Model_Base {
    /**
     * Every string field starts as "", so its getter returns an empty string rather than null
     * until a setter is given null.
     */
    String androidVersion = "";
    String customerCode = "";
    String packageName = "";
    String phoneModel = "";
    String productName = "";
    /**
     * stacktrace is one String holding whatever text the caller supplies; no truncation or
     * formatting happens here.
     */
    String stacktrace = "";
    /**
     * time is the only long; it reads 0 until setTime runs, so an unset report carries 0 rather
     * than any current time.
     */
    long time;
    String versionName = "";
    /**
     * connectVersion, versionName and activeProject are plain strings with no format check.
     */
    String connectVersion = "";
    String activeProject = "";
    /**
     * localId is an int set only by the caller; nothing here assigns or increments it.
     */
    int localId;
    String loggedinUser = "";

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getConnectVersion() {
        return connectVersion;
    }

    public void setConnectVersion(String connectVersion) {
        this.connectVersion = connectVersion;
    }

    public String getActiveProject() {
        return activeProject;
    }

    public void setActiveProject(String activeProject) {
        this.activeProject = activeProject;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getLoggedinUser() {
        return loggedinUser;
    }

    public void setLoggedinUser(String loggedinUser) {
        this.loggedinUser = loggedinUser;
    }
}
