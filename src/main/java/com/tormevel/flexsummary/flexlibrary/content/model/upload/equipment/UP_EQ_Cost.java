/*
 * Holds one cost entry tied to equipment, cost and project ids, with a date, a source string, a
 * float cost and an int submitted value. Each field is read and written through a plain getter and
 * setter pair that does no validation or conversion. The class extends Model_Base.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EQ_Cost extends Model_Base {
    int localId;
    int equipmentid;
    int costid;
    /**
     * A primitive long, so a date that was never set reads as 0 rather than null, unlike the boxed
     * Long dates in the transfer classes.
     */
    long date;
    int projectid;
    /**
     * Starts as an empty string, so getSource returns "" until it is set; setSource stores
     * whatever it is given, null included.
     */
    String source = "";
    float cost;
    int submitted;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(int equipmentid) {
        this.equipmentid = equipmentid;
    }

    public int getCostid() {
        return costid;
    }

    public void setCostid(int costid) {
        this.costid = costid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

}
