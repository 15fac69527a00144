/*
 * Gathers one work order's scalar details with five child arrays for comments, elements,
 * interested entries, photos and signatures. Every scalar field has a getter and setter that only
 * assign and return, with no checks on ranges, dates or ids. The child arrays have setters only
 * and start null, so no public method shown here reads them back. Child records such as
 * UP_SNG_WO_comment carry their own lwoid and woid, and nothing here copies ids into them when an
 * array is set, so the caller must fill those ids itself.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SNG_WO_WorkOrder extends Model_Base {
    /**
     * category, priority, status, confidential and exported are bare ints with no code tables
     * here, and each reads 0 until set. confidential and exported are not booleans, so any int is
     * kept.
     */
    int category;
    int companyid;
    /**
     * completedate, duedate and startdate are independent longs defaulting to 0. Nothing here
     * checks that a due or complete date comes after the start date.
     */
    long completedate;
    int confidential;
    int creator;
    /**
     * data and filename are plain strings defaulting to empty; nothing here reads or writes a file
     * through them.
     */
    String data = "";
    String description = "";
    long duedate;
    int exported;
    String filename = "";
    int iconId;
    int localId;
    /**
     * locid, mapId and orginalMapId are separate ints. Setting mapId leaves orginalMapId
     * unchanged, so keeping the two in step is up to the caller.
     */
    int locid;
    int mapId;
    /**
     * map_x and map_y are kept as text defaulting to empty, and are never parsed or range-checked
     * here.
     */
    String map_x = "";
    String map_y = "";
    String name = "";
    int orginalMapId;
    int owner;
    int priority;
    int projectid;
    /**
     * sngstageId is a plain int, and no stage list is defined here.
     */
    int sngstageId;
    String source = "";
    /**
     * sourceid is a String, unlike the int ids elsewhere in this class, so it can hold any text.
     */
    String sourceid = "";
    long startdate;
    int status;
    int submitted;
    /**
     * The arrays start null. An order never given comments or photos stays null, not empty, unless
     * a setter passes an array.
     */
    UP_SNG_WO_comment[] comments;
    UP_SNG_WO_element[] elements;
    UP_SNG_WO_cc[] interested;
    UP_SNG_WO_photo[] photos;
    UP_SNG_WO_Signature[] signatures;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public int getConfidential() {
        return confidential;
    }

    public void setConfidential(int confidential) {
        this.confidential = confidential;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDuedate() {
        return duedate;
    }

    public void setDuedate(long duedate) {
        this.duedate = duedate;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getMap_x() {
        return map_x;
    }

    public void setMap_x(String map_x) {
        this.map_x = map_x;
    }

    public String getMap_y() {
        return map_y;
    }

    public void setMap_y(String map_y) {
        this.map_y = map_y;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrginalMapId() {
        return orginalMapId;
    }

    public void setOrginalMapId(int orginalMapId) {
        this.orginalMapId = orginalMapId;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getSngstageId() {
        return sngstageId;
    }

    public void setSngstageId(int sngstageId) {
        this.sngstageId = sngstageId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    /**
     * Each array setter keeps the caller's array itself, so writing into that array afterward
     * changes what this record holds. null is accepted.
     */
    public void setComments(UP_SNG_WO_comment[] comments) {
        this.comments = comments;
    }

    public void setElements(UP_SNG_WO_element[] elements) {
        this.elements = elements;
    }

    public void setInterested(UP_SNG_WO_cc[] interested) {
        this.interested = interested;
    }

    public void setPhotos(UP_SNG_WO_photo[] photos) {
        this.photos = photos;
    }

    public void setSignatures(UP_SNG_WO_Signature[] signatures) {
        this.signatures = signatures;
    }
}
