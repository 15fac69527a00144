/*
 * Holds one row identified by `eqicustomanswerId` and tied to `qid`, with a name, a display order,
 * an active flag and image text. Each has a getter and setter that only read or assign.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_MasterInspection_Custom extends Model_Base {
    int eqicustomanswerId;
    /**
     * A bare int that reads 0 until set, with no check that it matches any other record.
     */
    int qid;
    String name = "";
    int displayorder;
    int active;
    /**
     * Plain text starting empty; nothing here loads or decodes it.
     */
    String image = "";

    public int getEqicustomanswerId() {
        return eqicustomanswerId;
    }

    public void setEqicustomanswerId(int eqicustomanswerId) {
        this.eqicustomanswerId = eqicustomanswerId;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
