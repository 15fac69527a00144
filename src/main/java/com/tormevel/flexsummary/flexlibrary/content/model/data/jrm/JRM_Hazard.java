/*
 * Holds one hazard record as int fields plus the text field other, each reached through a
 * getter/setter pair that only stores or returns the value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_Hazard extends Model_Base {
    int jrmhazardId;
    int jrmid;
    int hazardid;
    int active;
    /**
     * other defaults to an empty string, while the int fields default to 0 as Java requires, so an
     * unset id reads as 0.
     */
    String other =  "";
    int rr;

 public int getRr() {
  return rr;
 }

 public void setRr(int rr) {
  this.rr = rr;
 }

 public int getJrmhazardId() {
  return jrmhazardId;
 }

 public void setJrmhazardId(int jrmhazardId) {
  this.jrmhazardId = jrmhazardId;
 }

 public String getOther() {
  return other;
 }

 public void setOther(String other) {
  this.other = other;
 }

 public int getHazardid() {
  return hazardid;
 }

 public void setHazardid(int hazardid) {
  this.hazardid = hazardid;
 }

 public int getJrmid() {
  return jrmid;
 }

 public void setJrmid(int jrmid) {
  this.jrmid = jrmid;
 }

 public int getActive() {
  return active;
 }

 public void setActive(int active) {
  this.active = active;
 }
}
