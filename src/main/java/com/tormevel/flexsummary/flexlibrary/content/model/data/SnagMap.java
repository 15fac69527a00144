/*
 * Holds one point on a map: the wosnagId, woid and mapid values, x and y coordinates, a lastupdate
 * value, and the projectReference and filename strings. The accessors store and return values
 * unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SnagMap extends Model_Base {
    int wosnagId;
    int woid;
    int mapid;
    /**
     * x and y are plain ints with no range check against any map width or height, so negative or
     * oversized values are stored as given.
     */
    int x;
    int y;
    /**
     * An int here, unlike the long date fields of WOComment and WorkItem, so it cannot hold a
     * value that needs more than 32 bits.
     */
    int lastupdate;
    String projectReference = "";
    String filename = "";

    public int getWosnagId() {
        return wosnagId;
    }

    public void setWosnagId(int wosnagId) {
        this.wosnagId = wosnagId;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(int lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getProjectReference() {
        return projectReference;
    }

    public void setProjectReference(String projectReference) {
        this.projectReference = projectReference;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
