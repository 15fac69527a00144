/*
 * Holds one master review entry as a name string and int fields, each exposed through a
 * getter/setter pair that stores or returns it with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_MasterReview extends Model_Base {
    int jrmcustomreviewId;
    int typeid;
    /**
     * name defaults to an empty string rather than null.
     */
    String name = "";
    /**
     * manualAssign, usergroup and active are plain ints; any value is accepted, and this class
     * attaches no meaning to them.
     */
    int manualAssign;
    int usergroup;
    int displayorder;
    int ps;
    int active;

    public int getJrmcustomreviewId() {
        return jrmcustomreviewId;
    }

    public void setJrmcustomreviewId(int jrmcustomreviewId) {
        this.jrmcustomreviewId = jrmcustomreviewId;
    }


    public String getName() {
        return name;
    }

 public void setName(String name) {
  this.name = name;
 }

 public int getTypeid() {
  return typeid;
 }

 public void setTypeid(int typeid) {
  this.typeid = typeid;
 }

 public int getManualAssign() {
  return manualAssign;
 }

 public void setManualAssign(int manualAssign) {
  this.manualAssign = manualAssign;
 }

 public int getUsergroup() {
  return usergroup;
 }

 public void setUsergroup(int usergroup) {
  this.usergroup = usergroup;
 }

 public int getDisplayorder() {
  return displayorder;
 }

 public void setDisplayorder(int displayorder) {
  this.displayorder = displayorder;
 }

 public int getPs() {
  return ps;
 }

 public void setPs(int ps) {
  this.ps = ps;
 }

 public int getActive() {
  return active;
 }

 public void setActive(int active) {
  this.active = active;
 }
}
