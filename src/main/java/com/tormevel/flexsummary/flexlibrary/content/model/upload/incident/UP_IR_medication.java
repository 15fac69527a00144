/*
 * Carries one medication entry as five text fields and two int ids, each reached through a getter
 * and setter that do no conversion or validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_IR_medication extends Model_Base {
    /**
     * localId and incidentid both read 0 until set, and setting one never changes the other.
     */
    int localId;
    /**
     * dose, form, frequency, medication and route start as empty strings and stay free text.
     * Nothing here parses a number out of dose or checks route against a list.
     */
    String dose = "";
    String form = "";
    String frequency = "";
    String medication = "";
    String route = "";
    int incidentid;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(int incidentid) {
        this.incidentid = incidentid;
    }
}
