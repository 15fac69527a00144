/*
 * Holds free-text environmental details for an incidentid: chemical, description, area and
 * quantity, all strings that start empty, behind plain getters and setters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_EnvironmentalDetails extends Model_Base {
    int localId;
    int incidentid;
    String chemical = "";
    /**
     * Exposed as getDescription and setDescription, so accessor-based code sees description, not
     * envdesc.
     */
    String envdesc = "";
    String area = "";
    /**
     * Quantity is a string, not a number, so any text is kept as given and no parsing or range
     * check happens here.
     */
    String quantity = "";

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

    public String getChemical() {
        return chemical;
    }

    public void setChemical(String chemical) {
        this.chemical = chemical;
    }

    public String getDescription() {
        return envdesc;
    }

    public void setDescription(String envdesc) {
        this.envdesc = envdesc;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
