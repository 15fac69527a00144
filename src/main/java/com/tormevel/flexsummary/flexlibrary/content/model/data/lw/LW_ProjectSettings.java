/*
 * Holds one settings row keyed by lwsettingId and linked to a projectid, with plain getters and
 * setters. interval, warning and distance are kept as strings and never parsed here. A caller that
 * needs a number must convert them and handle the "" default, which Integer.parseInt rejects with
 * NumberFormatException.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.lw;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class LW_ProjectSettings extends Model_Base {
    int lwsettingId;
    int projectid;
    String interval = "";
    String warning = "";
    String distance = "";

    public int getLwsettingId() {
        return lwsettingId;
    }

    public void setLwsettingId(int lwsettingId) {
        this.lwsettingId = lwsettingId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
