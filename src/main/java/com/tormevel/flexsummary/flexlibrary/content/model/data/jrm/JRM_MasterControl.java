/*
 * Holds one master control entry as int fields and a name string, reached only through
 * getter/setter pairs that store or return values unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_MasterControl extends Model_Base {
    int mastercontrolId;
    int typeid;
    int hazardid;
    /**
     * name defaults to an empty string, and displayorder and active default to 0 until set;
     * nothing in this class sorts or filters by them.
     */
    String name = "";
    int displayorder;
    int active;

    public int getMastercontrolId() {
        return mastercontrolId;
    }

    public void setMastercontrolId(int mastercontrolId) {
        this.mastercontrolId = mastercontrolId;
    }

 public int getTypeid() {
  return typeid;
 }

 public void setTypeid(int typeid) {
  this.typeid = typeid;
 }

 public int getHazardid() {
  return hazardid;
 }

 public void setHazardid(int hazardid) {
  this.hazardid = hazardid;
 }

 public String getName() {
  return name;
 }

 public void setName(String name) {
  this.name = name;
 }

 public int getDisplayorder() {
  return displayorder;
 }

 public void setDisplayorder(int displayorder) {
  this.displayorder = displayorder;
 }

 public int getActive() {
  return active;
 }

 public void setActive(int active) {
  this.active = active;
 }
}
