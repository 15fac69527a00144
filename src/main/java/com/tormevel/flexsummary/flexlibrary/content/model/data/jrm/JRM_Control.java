/*
 * Holds one control record as mutable fields with getter/setter pairs that only copy values in and
 * out, adding nothing to Model_Base beyond these fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_Control extends Model_Base {
    int controlid;
    /**
     * jrmcontrolId is kept apart from controlid; its accessors, getJrmcontrolid and
     * setJrmcontrolid, sit at the end of the class and differ from the field in capitalization.
     */
    int jrmcontrolId;
    int jrmid;
    int hazardid;
    int masterhazardid;
    int risk;
    int active;
    /**
     * details starts empty, so it reads as "" until set; setDetails does not reject null.
     */
    String details =  "";

 public int getControlid() {
  return controlid;
 }

 public void setControlid(int controlid) {
  this.controlid = controlid;
 }

 public int getJrmid() {
  return jrmid;
 }

 public void setJrmid(int jrmid) {
  this.jrmid = jrmid;
 }

 public int getHazardid() {
  return hazardid;
 }

 public void setHazardid(int hazardid) {
  this.hazardid = hazardid;
 }

 public int getMasterhazardid() {
  return masterhazardid;
 }

 public void setMasterhazardid(int masterhazardid) {
  this.masterhazardid = masterhazardid;
 }

 public int getRisk() {
  return risk;
 }

 public void setRisk(int risk) {
  this.risk = risk;
 }

 public int getActive() {
  return active;
 }

 public void setActive(int active) {
  this.active = active;
 }

 public String getDetails() {
  return details;
 }

 public void setDetails(String details) {
  this.details = details;
 }

 public int getJrmcontrolid() {
  return jrmcontrolId;
 }

 public void setJrmcontrolid(int jrmcontrolId) {
  this.jrmcontrolId = jrmcontrolId;
 }
}
