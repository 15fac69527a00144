/*
 * Holds one inspection-type record as a plain mutable bean, with a matching getter and setter for
 * every field and no validation, conversion or cross-field logic. The three String fields start as
 * empty strings and every int starts at 0. An instance that was never populated therefore returns
 * empty text or 0, not null. No method depends on another, so calls can come in any order.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Model for Equipment Master/Inspection Type
 */

public class Equipment_MasterInspections extends Model_Base {
    /**
     * Package-private, like every field here, so other classes in this package can read or write
     * it without going through the accessors.
     */
    int equipmentinspectionsId;
    /**
     * Initialised to an empty string, so getTitle returns non-null until setTitle is passed null;
     * the setter stores whatever it receives.
     */
    String title = "";
    /**
     * Held as an int rather than a boolean, and nothing here restricts it to 0 or 1, so any value
     * passes through unchanged.
     */
    int active;
    String description = "";
    int equipmentcat;
    int notedays;
    int frequency;
    /**
     * Same empty-string default as title and description.
     */
    String declaration = "";
    int wolink;
    int signoff;
    int verifyNFC;
    int enableYesterday;
    int failComment;
    int appSigOverride;
    int includeNA;
    int failowner;
    int woCategory;
    int appdefault;

    /**
     * Each accessor pair copies the value straight in or out, and a later set simply overwrites
     * the earlier value.
     */
    public int getFailowner() {
        return failowner;
    }

    public void setFailowner(int failowner) {
        this.failowner = failowner;
    }

    public int getAppdefault() {
        return appdefault;
    }

    public void setAppdefault(int appdefault) {
        this.appdefault = appdefault;
    }

    public int getEquipmentinspectionsId() {
        return equipmentinspectionsId;
    }

    public void setEquipmentinspectionsId(int equipmentinspectionsId) {
        this.equipmentinspectionsId = equipmentinspectionsId;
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

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public int getWolink() {
        return wolink;
    }

    public void setWolink(int wolink) {
        this.wolink = wolink;
    }

    public int getSignoff() {
        return signoff;
    }

    public void setSignoff(int signoff) {
        this.signoff = signoff;
    }

    public int getVerifyNFC() {
        return verifyNFC;
    }

    public void setVerifyNFC(int verifyNFC) {
        this.verifyNFC = verifyNFC;
    }

    public int getEnableYesterday() {
        return enableYesterday;
    }

    public void setEnableYesterday(int enableYesterday) {
        this.enableYesterday = enableYesterday;
    }

    public int getFailComment() {
        return failComment;
    }

    public void setFailComment(int failComment) {
        this.failComment = failComment;
    }

    public int getAppSigOverride() {
        return appSigOverride;
    }

    public void setAppSigOverride(int appSigOverride) {
        this.appSigOverride = appSigOverride;
    }

    public int getIncludeNA() {
        return includeNA;
    }

    public void setIncludeNA(int includeNA) {
        this.includeNA = includeNA;
    }

    public int getWoCategory() {
        return woCategory;
    }

    public void setWoCategory(int woCategory) {
        this.woCategory = woCategory;
    }
}
