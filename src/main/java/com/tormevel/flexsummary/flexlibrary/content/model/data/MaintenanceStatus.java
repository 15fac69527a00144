/*
 * Carries five status fields with plain getters and setters over Model_Base; no method validates,
 * converts or derives anything.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class MaintenanceStatus extends Model_Base
{
    int apistatusId;
    String api = "";
    /**
     * Both dates are primitive longs defaulting to 0, so these getters cannot tell an unset date
     * from a stored 0.
     */
    long requestDate;
    long setDate;
    int nextClean;

    public int getApistatusId() {
        return apistatusId;
    }

    public void setApistatusId(int apistatusId) {
        this.apistatusId = apistatusId;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public long getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(long requestDate) {
        this.requestDate = requestDate;
    }

    public long getSetDate() {
        return setDate;
    }

    public void setSetDate(long setDate) {
        this.setDate = setDate;
    }

    public int getNextClean() {
        return nextClean;
    }

    public void setNextClean(int nextClean) {
        this.nextClean = nextClean;
    }
}
