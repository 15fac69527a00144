/*
 * Holds the description and content of one file as plain fields: type, name, size, data and
 * thumbnail strings, a path, an app value, and both an id and a localId. Every setter stores its
 * argument unchanged and every getter returns the stored value. Nothing here checks one field
 * against another, such as filename against path.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_FilesUpload extends Model_Base {
    /**
     * String fields start as empty strings rather than null, so getters return "" for anything
     * never set; a setter given null replaces that default with null.
     */
    String filetype = "";
    String filename = "";
    /**
     * Kept as a double, which holds every whole number up to 2^53 exactly, so a whole-number size
     * such as 5242880 round-trips without loss.
     */
    double size;
    String data = "";
    int localId;
    String thumbnail = "";
    int app;
    int id;
    String path = "";

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
