/*
 * Holds one custom answer tied to a qid, with its own id, name, active value and display order.
 * The accessors are plain stores and reads. The name starts as "", so unlike EPA_CustomAnswer,
 * getName returns "" on a fresh instance.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.audits;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class IA_CustomAnswer extends Model_Base {
    int iacustomanswerId;
    String name = "";
    int active;
    int displayorder;
    /**
     * Stored as given, and nothing here checks it against any other record.
     */
    int qid;

    public int getIacustomanswerId() {
        return iacustomanswerId;
    }

    public void setIacustomanswerId(int iacustomanswerId) {
        this.iacustomanswerId = iacustomanswerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
