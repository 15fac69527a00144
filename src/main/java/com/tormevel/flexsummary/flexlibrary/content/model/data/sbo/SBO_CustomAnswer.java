/*
 * Holds one SBO_CustomAnswer entry: an answer id, the qid it is stored with, its text, display
 * order and active flag. Getters and setters copy values straight in and out with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sbo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SBO_CustomAnswer extends Model_Base {
    /**
     * qid and sbocustomanswerId are separate ints; this class only stores them and never checks
     * that either refers to an existing record.
     */
    int qid;
    /**
     * The answer text defaults to "" so the getter returns an empty string, not null, until set.
     */
    String name = "";
    int displayorder;
    int active;
    int sbocustomanswerId;

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getSbocustomanswerId() {
        return sbocustomanswerId;
    }

    public void setSbocustomanswerId(int sbocustomanswerId) {
        this.sbocustomanswerId = sbocustomanswerId;
    }
}
