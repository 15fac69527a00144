/*
 * Keeps one upload's content and metadata in package-private fields with getter and setter pairs;
 * no setter checks or transforms what it receives.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class PictureUpload extends Model_Base {
    /**
     * filedata is held as a single String, so the whole payload stays in memory in this object; it
     * starts as "".
     */
    String filedata = "";
    String filetype = "";
    int localId;
    String uid = "";

    public String getFiledata() {
        return filedata;
    }

    public void setFiledata(String filedata) {
        this.filedata = filedata;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
