/*
 * Holds one project location entry as plain mutable fields, each with a getter and setter. Nothing
 * is validated or derived: every setter stores its argument as given and every getter returns the
 * last stored value. The fields are package-private, so code in this package can also read and
 * write them without going through the accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectLocations extends Model_Base {
    /**
     * Starts as the empty string, so getName returns "" rather than null on a new instance, unless
     * setName is later passed null.
     */
    String name = "";
    int projectlocationsId;
    int projectid;
    /**
     * Defaults to 0 like the other int fields, and nothing here checks it against any other
     * entry's projectlocationsId.
     */
    int parent;
    int category;
    int displayorder;
    int active;
    /**
     * Unlike the int ids above, tagid is kept as a String and starts as "".
     */
    String tagid = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProjectlocationsId() {
        return projectlocationsId;
    }

    public void setProjectlocationsId(int projectlocationsId) {
        this.projectlocationsId = projectlocationsId;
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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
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

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }
}
