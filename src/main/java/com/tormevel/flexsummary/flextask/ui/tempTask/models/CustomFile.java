/*
 * Plain data holder describing one file entry: ids, an active flag, the file reference and its
 * data, a thumbnail, names, a media type, an exported flag, a download string and a local id. Each
 * field has a matching getter and setter and no other logic. Fields without an initialiser keep
 * Java defaults, so the three unset strings (file, filedata, thumbnail) start null. The filename,
 * orginalfilename and download strings start as empty strings instead.
 */
package com.tormevel.flexsummary.flextask.ui.tempTask.models;

public class CustomFile {

    int woid;
    int lwoid;
    int active;
    String file;
    /**
     * Explicit 0 matches the int default and marks a plain entry until setImage is called.
     */
    int image=0;
    String filedata;
    int referenceID;
    int __type;
    String thumbnail;
    String filename="";
    String orginalfilename="";
    int mediaType;
    /**
     * Starts at 0 and changes only through setExported, whose parameter is capitalised as
     * Exported.
     */
    int exported=0;

    /**
     * Starts empty rather than null, so getDownload returns a non-null string for a freshly built
     * object.
     */
    String download="";

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    /**
     * Declared after its accessors; Java field order does not affect them, and like the other ints
     * it starts at 0.
     */
    int localId;

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }

    public int getLwoid() {
        return lwoid;
    }

    public void setLwoid(int lwoid) {
        this.lwoid = lwoid;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getFiledata() {
        return filedata;
    }

    public void setFiledata(String filedata) {
        this.filedata = filedata;
    }

    public int getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(int referenceID) {
        this.referenceID = referenceID;
    }

    public int get__type() {
        return __type;
    }

    public void set__type(int _type) {
        this.__type = _type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getOrginalfilename() {
        return orginalfilename;
    }

    public void setOrginalfilename(String orginalfilename) {
        this.orginalfilename = orginalfilename;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int Exported) {
        this.exported = Exported;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
