/*
 * Models one incident type group: a title with a list of UP_IR_incidenttype children, plus
 * per-incident selection data such as the included value, the selected child, a parent value,
 * extra text and an extra option. Every field is set through a plain setter with no checks. The
 * children list is stored and returned as the same reference, so a change a caller makes through
 * getArrayChildren shows in this object.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_incidenttype;

import java.util.ArrayList;

public class IncidentEventParent {
    private String mTitle;

    /**
     * Null until setArrayChildren is called, so callers reading it must handle null.
     */
    private ArrayList<UP_IR_incidenttype> mArrayChildren;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public ArrayList<UP_IR_incidenttype> getArrayChildren() {
        return mArrayChildren;
    }

    public void setArrayChildren(ArrayList<UP_IR_incidenttype> mArrayChildren) {
        this.mArrayChildren = mArrayChildren;
    }

    int localId;
    int incidentid; //Incident id
    int typeid; //Incident type id
    /**
     * Starts as an empty string, so getExtra returns no null until a setter passes one.
     */
    String extra = "";
    int included;

    int childSelected;
    /**
     * Set to 0 explicitly; childSelected and included get the same 0 by default.
     */
    int parent = 0;

    public int getExtraOption() {
        return extraOption;
    }

    public void setExtraOption(int extraOption) {
        this.extraOption = extraOption;
    }

    /**
     * Declared after its accessors but starts at 0 like the other ints.
     */
    private int extraOption;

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
