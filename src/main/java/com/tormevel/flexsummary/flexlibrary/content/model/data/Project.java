/*
 * Plain data holder for one project record. It holds the id, site name and reference, category id,
 * three address lines, postcode, region name and id, country, logo, contact fields, notes,
 * coordinates, active flag and base URL. Every string starts as "" and every int at 0, so a new
 * Project reads as empty rather than null. Each field has a getter and setter except baseurl,
 * which can only be set here.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Project extends Model_Base {
    int projectid;
    String sitename = "";
    String projectReference = "";
    /**
     * Only the numeric category id is held; no category object is kept or looked up.
     */
    int categoryid;
    String address1 = "";
    String address2 = "";
    String address3 = "";
    String postcode = "";
    String region = "";
    /**
     * region and regionid are set separately, and nothing here keeps the name and the id in
     * agreement.
     */
    int regionid;
    /**
     * country has only a string form, while region also has an int id.
     */
    String country = "";
    String logo = "";
    String phone = "";
    String notes = "";
    String website = "";
    String fax = "";
    /**
     * lat and lon are strings, so they must be parsed before any numeric use; nothing here
     * validates them.
     */
    String lat = "";
    String lon = "";
    /**
     * Stored as any int, with no check on the value.
     */
    int active;
    String baseurl = "";

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getProjectReference() {
        return projectReference;
    }

    public void setProjectReference(String projectReference) {
        this.projectReference = projectReference;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getRegionid() {
        return regionid;
    }

    public void setRegionid(int regionid) {
        this.regionid = regionid;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    /**
     * baseurl can be set but has no getter in this class, so only code in this package can read
     * it, through the field.
     */
    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }
}
