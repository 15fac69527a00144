/*
 * Holds one uploaded photo or file for an item. It keeps string payloads, thumbnail and name
 * fields plus size, app and mediaType numbers, all through plain getters and setters. Two pairs of
 * fields look alike but stay fully separate: filetype and fileType, and data and filedata. Writing
 * one never changes the other, so each must be set on its own.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.generic;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_Photo extends Model_Base {
    int localId;
    int itemid;
    /**
     * Every string field here starts as an empty string, so an unset one reads as "" rather than
     * null.
     */
    String data = "";
    String thumbnail = "";
    /**
     * Read through getFiletype and setFiletype. It is stored apart from fileType.
     */
    String filetype = "";
    /**
     * A double with no unit or range enforced. It defaults to 0.
     */
    double size;
    int app;
    int mediaType;
    String filename = "";
    String originalfilename = "";
    /**
     * Differs from filetype only in letter case. It is read through getFileType and setFileType.
     */
    String fileType = "";
    /**
     * Kept apart from data. setData never touches this field, and setFiledata never touches data.
     */
    String filedata = "";

    public String getFiledata() {
        return filedata;
    }

    public void setFiledata(String filedata) {
        this.filedata = filedata;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getOriginalfilename() {
        return originalfilename;
    }

    public void setOriginalfilename(String originalfilename) {
        this.originalfilename = originalfilename;
    }
}
