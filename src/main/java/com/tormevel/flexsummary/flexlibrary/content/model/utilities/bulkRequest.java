/*
 * Pairs an api string with a Long lastupdate and forms one entry of a Request's requests array.
 * init sets both at once, while lastupdate stays null until init or setLastupdate runs.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class bulkRequest extends Model_Base {
    String api = "";
    Long lastupdate;

    public void init(String api, Long lastupdate){
        this.api = api;
        this.lastupdate = lastupdate;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(Long lastupdate) {
        this.lastupdate = lastupdate;
    }
}
