/*
 * Holds one document record as a Realm-persisted object keyed by pisubfileId, with the subid it
 * belongs to, a display name, file name, file link, a directory number and an active flag, each
 * read and written through a plain getter and setter.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_SUB_docs extends RealmObject {

    /**
     * Realm treats this as the unique key for the type; subid below has no such constraint.
     */
    @PrimaryKey
    int pisubfileId;
    int subid;
    String name;
    String filename;
    String filelink;
    int directory;
    int active;

    /**
     * Realm needs a public no-argument constructor; the three strings start as "" so getters
     * return non-null text until a setter stores null, and the int fields start at 0.
     */
    public DATA_SUB_docs(){
        name = "";
        filename = "";
        filelink = "";
        active = 0;
    }

    public int getPisubfileId() {
        return pisubfileId;
    }

    public void setPisubfileId(int id) {
        this.pisubfileId = id;
    }

    public int getSubid() {
        return subid;
    }

    public void setSubid(int pid) {
        this.subid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilelink() {
        return filelink;
    }

    public void setFilelink(String filelink) {
        this.filelink = filelink;
    }

    public int getDirectory() {
        return directory;
    }

    public void setDirectory(int directory) {
        this.directory = directory;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
