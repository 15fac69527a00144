/*
 * Holds one Subcontractor record: type, id, company name, three address lines, postcode, region,
 * country, logo, phone, fax, email, web address, status, active flag, comments, baseurl and code.
 * Every accessor is a direct read or write of its field, so no format check or normalisation
 * happens on any contact or address value. All strings start at "", so getters never return null
 * unless null was explicitly set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Subcontractor extends Model_Base {
    /**
     * type is an unconstrained int; no allowed values are defined here, and it reads 0 until set.
     */
    int type;
    int subcontractorId;
    /**
     * Starts as "" and is stored exactly as given, with no trimming or length limit.
     */
    String companyname = "";
    /**
     * The three address lines are independent strings; nothing joins, orders or requires them, so
     * an address may fill any subset.
     */
    String address1 = "";
    String address2 = "";
    String address3 = "";
    /**
     * postcode, region and country are free text; no format or code list is checked.
     */
    String postcode = "";
    String region = "";
    String country = "";
    /**
     * logo is stored as an uninterpreted string; this class never loads or checks what it refers
     * to.
     */
    String logo = "";
    /**
     * phone, fax, email and web are plain strings with no format check, so invalid or empty values
     * are stored as given.
     */
    String phone = "";
    String fax = "";
    String email = "";
    String web = "";
    /**
     * status and active are separate ints; setting one never changes the other, so callers must
     * keep them consistent.
     */
    int status;
    int active;
    String comments = "";
    /**
     * baseurl is kept as raw text; it is never parsed or checked as a URL here.
     */
    String baseurl = "";
    /**
     * code is a free-form string starting at "", with no uniqueness check in this class.
     */
    String code = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubcontractorId() {
        return subcontractorId;
    }

    public void setSubcontractorId(int subcontractorId) {
        this.subcontractorId = subcontractorId;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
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

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        // Stores the string unchanged, including null, which would then be returned by getBaseurl.
        this.baseurl = baseurl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
