/*
 * Holds one coding row: a name with background and font strings, an id, an active value, and an
 * int range given by start and end. Getters and setters pass values through unchanged. Strings
 * default to "" and ints to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_Coding extends Model_Base {
    String background = "";
    String name = "";
    String font = "";
    int rrcodingId;
    int active;
    /**
     * start and end are set independently, and nothing here keeps start at or below end. Both read
     * 0 after construction, and a pair such as start 10 with end 5 is stored as given.
     */
    int end;
    int start;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getRrcodingId() {
        return rrcodingId;
    }

    public void setRrcodingId(int rrcodingId) {
        this.rrcodingId = rrcodingId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
