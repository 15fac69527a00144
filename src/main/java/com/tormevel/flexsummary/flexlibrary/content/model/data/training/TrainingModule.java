/*
 * Stores one record as package-private fields with getter and setter pairs, extending Model_Base,
 * and performs no validation or derivation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class TrainingModule extends Model_Base {
    String name = "";
    String description = "";
    int active;
    /**
     * expiry, duration and days are separate ints and none is computed from another, so changing
     * one leaves the others as they were.
     */
    int expiry;
    /**
     * modulelistId is the only id field here and defaults to 0 until setModulelistId runs.
     */
    int modulelistId;
    /**
     * code defaults to "", like name and description.
     */
    String code = "";
    int duration;
    int days;
    /**
     * deliverymethod is a bare int code, and the setter enforces no set of allowed values.
     */
    int deliverymethod;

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

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public int getModulelistId() {
        return modulelistId;
    }

    public void setModulelistId(int modulelistId) {
        this.modulelistId = modulelistId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDeliverymethod() {
        return deliverymethod;
    }

    public void setDeliverymethod(int deliverymethod) {
        this.deliverymethod = deliverymethod;
    }
}
