/*
 * Groups a title with a list of UP_IR_incidenttype children, alongside the incident-linking and
 * selection fields of one entry. Every member is a getter or setter that stores or returns its
 * field directly, with no logic tying the fields together.
 */
package com.tormevel.flexsummary.flexir.utils;

import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_incidenttype;

import java.util.ArrayList;

public class IncidentEventParent {
    int localId;
    int incidentid;
    int typeid;
    String extra = "";
    int included;
    private int extraOption;


    /**
     * Plain int, 0 until set; nothing here checks it against the size of the children list.
     */
    int childSelected;

    private String mTitle;
    /**
     * Null until setArrayChildren is called, so getArrayChildren returns null on a fresh instance.
     */
    private ArrayList<UP_IR_incidenttype> mArrayChildren;

    int parent;

    public int getExtraOption() {
        return extraOption;
    }

    public void setExtraOption(int extraOption) {
        this.extraOption = extraOption;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String groupName) {
        this.mTitle = groupName;
    }

    public ArrayList<UP_IR_incidenttype> getArrayChildren() {
        return mArrayChildren;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getArrayChildren.
     */
    public void setArrayChildren(ArrayList<UP_IR_incidenttype> mArrayChildren) {
        this.mArrayChildren = mArrayChildren;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(int incidentid) {
        this.incidentid = incidentid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIncluded() {
        return included;
    }

    public void setIncluded(int included) {
        this.included = included;
    }

    public int getChildSelected() {
        return childSelected;
    }

    public void setChildSelected(int childSelected) {
        this.childSelected = childSelected;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }
}
