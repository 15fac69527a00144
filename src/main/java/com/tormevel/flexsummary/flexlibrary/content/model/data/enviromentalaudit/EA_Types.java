/*
 * Holds one audit type's configuration: an id, name and projectid, a group of enable ints,
 * background and font text, and displayorder, active, enabled and allowUnfinished. Every accessor
 * only stores or returns its own field. The switches are therefore independent: setting one
 * changes no other, and nothing here combines them into a derived setting.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EA_Types extends Model_Base {

    int iatypeId; // PK
    String name = "";
    /**
     * Projectid defaults to 0 like the other ints that have no initializer, and nothing here
     * checks it.
     */
    int projectid;
    /**
     * Each enable field is an int rather than a boolean. It defaults to 0, and its setter stores
     * any value given, so nothing here limits it to 0 or 1.
     */
    int enablePre;
    int enablePost;
    int enableReview;
    int enableSpecial;
    int enableLocation;
    int enableMOV;
    int enableRR;
    int enableCAP;
    int enableMinor;
    int enableObservation;
    int enableSignature;
    int enableSupervisor;

    /**
     * Background and font start as empty strings, not null.
     */
    String background = "";
    String font = "";

    /**
     * Displayorder, active and enabled default to 0. Active and enabled are separate fields with
     * their own setters, so changing one leaves the other as it was.
     */
    int displayorder;
    int active;
    int enabled;
    /**
     * The only int given an explicit initializer. Its value, 0, is the same one Java assigns by
     * default.
     */
    int allowUnfinished = 0;

    public int getEnablePre() {
        return enablePre;
    }

    public void setEnablePre(int enablePre) {
        this.enablePre = enablePre;
    }

    public int getEnablePost() {
        return enablePost;
    }

    public void setEnablePost(int enablePost) {
        this.enablePost = enablePost;
    }

    public int getEnableReview() {
        return enableReview;
    }

    public void setEnableReview(int enableReview) {
        this.enableReview = enableReview;
    }

    public int getEnableSpecial() {
        return enableSpecial;
    }

    public void setEnableSpecial(int enableSpecial) {
        this.enableSpecial = enableSpecial;
    }

    public int getEnableLocation() {
        return enableLocation;
    }

    public void setEnableLocation(int enableLocation) {
        this.enableLocation = enableLocation;
    }

    public int getEnableMOV() {
        return enableMOV;
    }

    public void setEnableMOV(int enableMOV) {
        this.enableMOV = enableMOV;
    }

    public int getEnableRR() {
        return enableRR;
    }

    public void setEnableRR(int enableRR) {
        this.enableRR = enableRR;
    }

    public int getEnableCAP() {
        return enableCAP;
    }

    public void setEnableCAP(int enableCAP) {
        this.enableCAP = enableCAP;
    }

    public int getEnableMinor() {
        return enableMinor;
    }

    public void setEnableMinor(int enableMinor) {
        this.enableMinor = enableMinor;
    }

    public int getEnableObservation() {
        return enableObservation;
    }

    public void setEnableObservation(int enableObservation) {
        this.enableObservation = enableObservation;
    }

    public int getEnableSignature() {
        return enableSignature;
    }

    public void setEnableSignature(int enableSignature) {
        this.enableSignature = enableSignature;
    }


    public int getIatypeId() {
        return iatypeId;
    }

    public void setIatypeId(int iatypeId) {
        this.iatypeId = iatypeId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    /**
     * Returns enabled alone, without looking at active or any enable field.
     */
    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getAllowUnfinished() {
        return allowUnfinished;
    }

    public void setAllowUnfinished(int allowUnfinished) {
        this.allowUnfinished = allowUnfinished;
    }

    /**
     * EnableSupervisor is declared with the other enable fields, but its accessors come last. Like
     * the others, it stores and returns the int unchanged.
     */
    public int getEnableSupervisor() {
        return enableSupervisor;
    }

    public void setEnableSupervisor(int enableSupervisor) {
        this.enableSupervisor = enableSupervisor;
    }
}
