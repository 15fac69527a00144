/*
 * Defines one Realm-stored row with an int primary key, a project id, a parent number, a name, a
 * display order, two text fields named read and write, and an active flag. Each accessor reads or
 * writes its own field directly, with no checks.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_PP_filesystem extends RealmObject {

    /**
     * Realm keeps projfilesId unique across stored rows of this type.
     */
    @PrimaryKey
    int projfilesId;
    int projectid;
    int parent;
    String name;
    int displayorder;
    String read;
    String write;
    int active;

    public int getProjfilesId() {
        return projfilesId;
    }

    public void setProjfilesId(int projfilesId) {
        this.projfilesId = projfilesId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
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

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getWrite() {
        return write;
    }

    public void setWrite(String write) {
        this.write = write;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    /**
     * Realm calls this no-argument constructor. The three strings start empty instead of null,
     * while parent, displayorder and the ids keep Java's default of 0.
     */
    public DATA_PP_filesystem () {
        name = "";
        read = "";
        write = "";
        active = 0;
    }

}
