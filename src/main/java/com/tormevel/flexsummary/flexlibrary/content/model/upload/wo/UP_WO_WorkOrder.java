/*
 * Holds one work order as plain mutable fields with getters and setters, and has no other logic.
 * Besides scalar header data, it nests five arrays (photos, comments, elements, interested and
 * signatures) whose types come from the same package. UP_WI_Inspection keeps these objects in its
 * fallowupaction array. Several fields are declared between the accessors rather than at the top,
 * so the full field set is spread through the class.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_WO_WorkOrder extends Model_Base {
	int localId = 0;
	int projectid = 0;
	int locid = 0;
	int category = 0;
	String source = "";
	String sourceid = "";
	String name = "";
	String description = "";
	long startdate = 0;
	/**
	 * duedate has no initializer, so, like iconId and mapId, it takes Java's default of 0 rather
	 * than an explicit value.
	 */
	long duedate;
	int creator = 0;
	int companyid = 0;
	int owner = 0;
	int priority = 0;
	int status = 0;
	/**
	 * The five array fields start null, and their setters store them by reference, so callers own
	 * the arrays and must check for null before reading them.
	 */
	UP_WO_photo[] photos;
	UP_WO_comment[] comments;
	UP_WO_element[] elements;
	long completedate = 0;
	UP_WO_cc[] interested;
	UP_WO_Signature[] signatures;
	int confidential = 0;
	int iconId;
	/**
	 * map_x and map_y start empty, as do the create and close coordinate strings below, and
	 * nothing in this class parses or validates any of them.
	 */
	String map_x = "";
	String map_y = "";
	String data = "";
	String filename = " ";
	/**
	 * subsourceid and exported are plain int fields that start at 0; exported has the same name
	 * and default as the field on UP_WI_Inspection and UP_WO_photo.
	 */
	int subsourceid = 0;
	int exported = 0;
	String create_lat = "";
	String create_lon = "";
	String close_lat = "";
	String close_lon = "";
	/**
	 * Besides startdate, duedate and completedate, lastSync is the only long in this class; it
	 * starts at 0.
	 */
	long lastSync = 0;
	int wolink = 0;

	public long getLastSync() {
		return lastSync;
	}

	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * getMapId and setMapId read and write mapId, which is declared just below them instead of
	 * with the other fields.
	 */
	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	int mapId;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getLocid() {
		return locid;
	}

	public void setLocid(int locid) {
		this.locid = locid;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getStartdate() {
		return startdate;
	}

	public void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public long getDuedate() {
		return duedate;
	}

	public void setDuedate(long duedate) {
		this.duedate = duedate;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public UP_WO_photo[] getPhotos() {
		return photos;
	}

	public void setPhotos(UP_WO_photo[] photos) {
		this.photos = photos;
	}

	public UP_WO_comment[] getComments() {
		return comments;
	}

	public void setComments(UP_WO_comment[] comments) {
		this.comments = comments;
	}

	public UP_WO_element[] getElements() {
		return elements;
	}

	public void setElements(UP_WO_element[] elements) {
		this.elements = elements;
	}

	public long getCompletedate() {
		return completedate;
	}

	public void setCompletedate(long completedate) {
		this.completedate = completedate;
	}

	public UP_WO_cc[] getInterested() {
		return interested;
	}

	public void setInterested(UP_WO_cc[] interested) {
		this.interested = interested;
	}

	public int getSubmitted() {
		return submitted;
	}

	public void setSubmitted(int submitted) {
		this.submitted = submitted;
	}

	/**
	 * submitted is declared after its accessors; it starts at 0, like the field of the same name
	 * on UP_WI_Inspection.
	 */
	int submitted = 0;

	public UP_WO_Signature[] getSignatures() {
		return signatures;
	}

	public void setSignatures(UP_WO_Signature[] signatures) {
		this.signatures = signatures;
	}

	public int getConfidential() {
		return confidential;
	}

	public void setConfidential(int confidential) {
		this.confidential = confidential;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * questionid, app and iid are each declared just above their own accessors, and all three
	 * start at 0.
	 */
	int questionid = 0;

	public int getQuestionid() {
		return questionid;
	}

	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}

	int app = 0;

	public int getApp() {
		return app;
	}

	public void setApp(int app) {
		this.app = app;
	}

	/**
	 * iid has the same name as the field on UP_WI_Answer and UP_WI_Location, but nothing in this
	 * class links the objects together.
	 */
	int iid = 0;

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public int getSubsourceid() {
		return subsourceid;
	}

	public void setSubsourceid(int subsourceid) {
		this.subsourceid = subsourceid;
	}

	public int getExported() {
		return exported;
	}

	public void setExported(int exported) {
		this.exported = exported;
	}

	public String getCreate_lat() {
		return create_lat;
	}

	public void setCreate_lat(String create_lat) {
		this.create_lat = create_lat;
	}

	public String getCreate_lon() {
		return create_lon;
	}

	public void setCreate_lon(String create_lon) {
		this.create_lon = create_lon;
	}

	public String getClose_lat() {
		return close_lat;
	}

	public void setClose_lat(String close_lat) {
		this.close_lat = close_lat;
	}

	public String getClose_lon() {
		return close_lon;
	}

	public void setClose_lon(String close_lon) {
		this.close_lon = close_lon;
	}

	/**
	 * UP_WO_status also has a wolink field, with the same int type and the same default of 0.
	 */
	public int getWolink() {
		return wolink;
	}

	public void setWolink(int wolink) {
		this.wolink = wolink;
	}
}
