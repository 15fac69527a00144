/*
 * Describes one sync job as a mutable bean. It holds name and display strings, a helper and
 * apicall string, int direction, reset, active, forceClean and warning values, and Long frequency,
 * lastsync and nextsync. setMaster fills most fields in one call, while syncid, forceClean and
 * warning change only through their own setters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SyncMaster extends Model_Base {

    int syncid;
    /**
     * setMaster copies displayname into searchname, but setDisplayname does not, so after it the
     * two can differ; setSearchname changes searchname alone.
     */
    String name="", displayname="", searchname="", helper = "", apicall = "";
    int direction, reset, active;
    int forceClean=0;
    /**
     * These are Long objects with no initializer, so all three are null until set; a caller that
     * unboxes them before setMaster or their setters run throws NullPointerException.
     */
    Long frequency, lastsync, nextsync;

    int warning;

    public int getForceClean() {
        return forceClean;
    }

    public void setForceClean(int forceClean) {
        this.forceClean = forceClean;
    }

    /**
     * Assigns all ten arguments and also copies displayname into searchname. For example, a
     * displayname of "Orders" leaves both displayname and searchname as "Orders".
     */
    public void setMaster(String name, String displayname, int direction, int reset, String helper, Long frequency, Long lastsync, Long nextsync, int active, String apicall){
        this.name = name;
        this.displayname = displayname;
        searchname = displayname;
        this.direction = direction;
        this.reset = reset;
        this.helper = helper;
        this.frequency = frequency;
        this.lastsync = lastsync;
        this.nextsync = nextsync;
        this.active = active;
        this.apicall = apicall;
    }

    /**
     * Same as the ten-argument form but without apicall, so apicall keeps its current value, which
     * is "" on a fresh object.
     */
    public void setMaster(String name, String displayname, int direction, int reset, String helper, Long frequency, Long lastsync, Long nextsync, int active){
        this.name = name;
        this.displayname = displayname;
        searchname = displayname;
        this.direction = direction;
        this.reset = reset;
        this.helper = helper;
        this.frequency = frequency;
        this.lastsync = lastsync;
        this.nextsync = nextsync;
        this.active = active;
    }

    public String getSearchname() {
        return searchname;
    }

    public void setSearchname(String searchname) {
        this.searchname = searchname;
    }

    public int getSyncid() {
        return syncid;
    }

    public void setSyncid(int syncid) {
        this.syncid = syncid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public String getHelper() {
        return helper;
    }

    public void setHelper(String helper) {
        this.helper = helper;
    }

    public Long getFrequency() {
        return frequency;
    }

    public void setFrequency(Long frequency) {
        this.frequency = frequency;
    }

    public Long getLastsync() {
        return lastsync;
    }

    public void setLastsync(Long lastsync) {
        this.lastsync = lastsync;
    }

    public Long getNextsync() {
        return nextsync;
    }

    public void setNextsync(Long nextsync) {
        this.nextsync = nextsync;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getApicall() {
        return apicall;
    }

    public void setApicall(String apicall) {
        this.apicall = apicall;
    }

    public int getWarning() {
        return warning;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }
}
