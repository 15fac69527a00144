/*
 * Holds one file record as int fields and three strings (filedata, filename, fileurl), each
 * exposed through a plain getter/setter pair that copies the value with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_Files extends Model_Base {
    int jrmfileId ;
    int jrmid ;
    int active ;
    /**
     * filedata, filename and fileurl default to empty strings, so an instance built without
     * calling the setters returns "" from each getter rather than null.
     */
    String filedata = "";
    int image;
    String filename =  "";
    String fileurl = "";

    public int getJrmfileId() {
        return jrmfileId;
    }

 public void setJrmfileId(int jrmfileId) {
  this.jrmfileId = jrmfileId;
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

 public String getFiledata() {
  return filedata;
 }

 public void setFiledata(String filedata) {
  this.filedata = filedata;
 }

 public int getImage() {
  return image;
 }

 public void setImage(int image) {
  this.image = image;
 }

 public String getFilename() {
  return filename;
 }

 public void setFilename(String filename) {
  this.filename = filename;
 }

 public String getFileurl() {
  return fileurl;
 }

 public void setFileurl(String fileurl) {
  this.fileurl = fileurl;
 }
}
