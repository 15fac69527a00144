/*
 * Holds one level row that pairs a text label with an int value, plus a type string, description,
 * id and active value. No method links label to value or filters by type, and each setter stores
 * its argument as given. Strings default to "" and ints to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_Levels extends Model_Base {
    String label = "";
    /**
     * This is the only number stored apart from the id and the active value, and it reads 0 until
     * setValue is called.
     */
    int value;
    int rrlevelsId;
    int active;
    String description = "";
    String type = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getRrlevelsId() {
        return rrlevelsId;
    }

    public void setRrlevelsId(int rrlevelsId) {
        this.rrlevelsId = rrlevelsId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
