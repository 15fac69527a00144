/*
 * Holds one master training entry made only of int fields, each with a getter/setter pair that
 * copies the value in or out with no validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_MasterTraining extends Model_Base {
    /**
     * All six fields are ints that default to 0, so an instance that was never populated reports 0
     * for its id and for active.
     */
    int trainingId;
    int typeid;
    int moduleid;
    /**
     * controlType accepts any int; no set of allowed values is checked here.
     */
    int controlType;
    int displayorder;
    int active;

    public int getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }
}
