/*
 * Holds one maintenance-schedule record as a plain mutable bean, with a getter and setter per
 * field and no logic between them. Most of its fields have the same names and defaults as the
 * inspection-type model, and it adds interval, enablePre, inspectionfollowup and a
 * maintenancedocument string. Strings start empty and ints start at 0, and no setter checks or
 * converts its argument.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Model for Equipment Master/Maintenance Schedule
 */

public class Equipment_MasterMaintenance extends Model_Base {
    /**
     * Package-private, so classes in this package can bypass the accessors and set this directly.
     */
    int equipmentmaintenancescheduleId;
    String title = "";
    int active;
    String description = "";
    int equipmentcat;
    int notedays;
    int frequency;
    /**
     * Kept apart from frequency with no rule linking the two; each is stored exactly as set.
     */
    int interval;
    int signoff;
    int verifyNFC;
    /**
     * Starts as an empty string, so the getter returns non-null unless null is explicitly stored.
     */
    String maintenancedocument = "";
    int enablePre;
    int appSigOverride;
    int inspectionfollowup;

    /**
     * Accessor pairs only read or overwrite their field; setting the same value twice has no
     * further effect.
     */
    public int getInspectionfollowup() {
        return inspectionfollowup;
    }

    public void setInspectionfollowup(int inspectionfollowup) {
        this.inspectionfollowup = inspectionfollowup;
    }

    public int getEnablePre() {
        return enablePre;
    }

    public void setEnablePre(int enablePre) {
        this.enablePre = enablePre;
    }

    public int getEquipmentmaintenancescheduleId() {
        return equipmentmaintenancescheduleId;
    }

    public void setEquipmentmaintenancescheduleId(int equipmentmaintenancescheduleId) {
        this.equipmentmaintenancescheduleId = equipmentmaintenancescheduleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEquipmentcat() {
        return equipmentcat;
    }

    public void setEquipmentcat(int equipmentcat) {
        this.equipmentcat = equipmentcat;
    }

    public int getNotedays() {
        return notedays;
    }

    public void setNotedays(int notedays) {
        this.notedays = notedays;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getSignoff() {
        return signoff;
    }

    public void setSignoff(int signoff) {
        this.signoff = signoff;
    }

    public int getAppSigOverride() {
        return appSigOverride;
    }

    public void setAppSigOverride(int appSigOverride) {
        this.appSigOverride = appSigOverride;
    }

    public int getVerifyNFC() {
        return verifyNFC;
    }

    public void setVerifyNFC(int verifyNFC) {
        this.verifyNFC = verifyNFC;
    }

    public String getMaintenancedocument() {
        return maintenancedocument;
    }

    public void setMaintenancedocument(String maintenancedocument) {
        this.maintenancedocument = maintenancedocument;
    }
}
