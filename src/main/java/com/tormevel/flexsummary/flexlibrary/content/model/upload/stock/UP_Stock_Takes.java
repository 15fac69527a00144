/*
 * Carries one stock take: project and person ids, start and end times, free text comments, a
 * signature string, a submitted flag, and two arrays holding the counted items and the attached
 * photos. The setters store each value exactly as given and do not check anything, so the getters
 * return what was last set. Strings start empty, ints and longs start at 0, and both arrays stay
 * null until they are set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;

public class UP_Stock_Takes extends Model_Base {

    /**
     * The only id of the record is exposed through getStocktakeid and setStocktakeid; there is no
     * getLocalId in this class.
     */
    int localId;
    int projectid;
    int ownerid;
    int responsible;
    long startdate;
    long enddate;
    String comments = "";
    String signature = "";
    int submitted;
    /**
     * Null until setItems is called, so callers must check for null before looping over it. The
     * setter keeps the caller's array itself rather than a copy.
     */
    UP_STK_TakeItem[] items;
    /**
     * Follows the same rule as items: it is null by default and the array passed to setPhotos is
     * stored as given.
     */
    UP_Photo[] photos;

    public UP_STK_TakeItem[] getItems() {
        return items;
    }

    public void setItems(UP_STK_TakeItem[] items) {
        this.items = items;
    }

    public UP_Photo[] getPhotos() {
        return photos;
    }

    public void setPhotos(UP_Photo[] photos) {
        this.photos = photos;
    }

    /**
     * Returns localId, so the stock take id and the local id are one value.
     */
    public int getStocktakeid() {
        return localId;
    }

    public void setStocktakeid(int localId) {
        this.localId = localId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(int ownerid) {
        this.ownerid = ownerid;
    }

    public int getResponsible() {
        return responsible;
    }

    public void setResponsible(int responsible) {
        this.responsible = responsible;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }
}
