/*
 * Holds one subcontractor safety-detail entry as a mutable bean that extends Model_Base, with
 * plain getters and setters and no validation or derived values. Text fields start as empty
 * strings, so a new instance returns "" rather than null from their getters. Numeric fields start
 * at zero. A setter can still store null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SubSafetyDetails extends Model_Base
{
    /**
     * These fields are package-private, so classes in this package can read or write them directly
     * without going through the setters.
     */
    int subdetailsId;
    int subid;
    String  value="";
    int processedby;
    /**
     * A primitive long, so it reads 0 until it is set, and no unit is imposed here.
     */
    long processedDate;
    String defaultAnswer = "";
    int type;
    String title = "";
    int active;
    /**
     * Exposed as getStatus and setStatus; the leading underscore appears only on the field.
     */
    String _status = "";
    int displayorder;

    public int getSubdetailsId() {
        return subdetailsId;
    }

    public void setSubdetailsId(int subdetailsId) {
        this.subdetailsId = subdetailsId;
    }

    public int getSubid() {
        return subid;
    }

    public void setSubid(int subid) {
        this.subid = subid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getProcessedby() {
        return processedby;
    }

    public void setProcessedby(int processedby) {
        this.processedby = processedby;
    }

    public long getProcessedDate() {
        return processedDate;
    }

    public void setProcessedDate(long processedDate) {
        this.processedDate = processedDate;
    }

    public String getDefaultAnswer() {
        return defaultAnswer;
    }

    public void setDefaultAnswer(String defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getStatus() {
        return _status;
    }

    public void setStatus(String _status) {
        this._status = _status;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getDisplayorder()
    {
        return displayorder;
    }
}
