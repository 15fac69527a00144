/*
 * Holds one filesystem entry as a Realm-persisted object keyed by subfilesId, with the subid it
 * belongs to, a parent number, a name, a display order and an active flag, each exposed through a
 * getter and setter.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_SUB_filesystem extends RealmObject {

    @PrimaryKey
    int subfilesId;
    int subid;
    int parent;
    String name;
    int displayorder;
    int active;

    /**
     * Realm needs this no-argument constructor; name starts as "" so it is never null on a new
     * object, while parent, displayorder and active start at 0.
     */
    public DATA_SUB_filesystem(){

        name = "";
        active = 0;
    }

    public int getSubfilesId() {
        return subfilesId;
    }

    public void setSubfilesId(int pid) {
        this.subfilesId = pid;
    }

    public int getSubid() {
        return subid;
    }

    public void setSubid(int bid) {
        this.subid = bid;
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

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
