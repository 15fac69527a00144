/*
 * Holds the details of one person, as text fields and a few ints, with one getter and one setter
 * per field and no other logic. Every setter stores its argument unchanged and checks nothing, so
 * null, blank or out-of-range values reach whatever later reads the record. The fields are
 * package-private, so classes in this package can also read or write them without the accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_IR_external_m extends Model_Base {
    /**
     * Text fields start as empty strings, so getters on a record whose setters were never called
     * return non-null values. Calling a setter with null replaces that default with null.
     */
    String address1 = "";
    String address2 = "";
    String address3 = "";
    /**
     * country and state are plain ints with no code table here. Each reads 0 until set, and any
     * int is accepted.
     */
    int country;
    /**
     * dob is free text; nothing here parses it or checks its format.
     */
    String dob = "";
    String email = "";
    String experience = "";
    String firstname = "";
    String occupation = "";
    String postcode = "";
    int state;
    String subcontractor = "";
    String subtel = "";
    String surname = "";
    String telephone = "";
    /**
     * incidentid and localId are separate ints that are set independently. Nothing here derives
     * one from the other or keeps them in step, and both read 0 until set.
     */
    int incidentid;
    int localId;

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

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSubcontractor() {
        return subcontractor;
    }

    public void setSubcontractor(String subcontractor) {
        this.subcontractor = subcontractor;
    }

    public String getSubtel() {
        return subtel;
    }

    public void setSubtel(String subtel) {
        this.subtel = subtel;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(int incidentid) {
        this.incidentid = incidentid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
