/*
 * Holds one folder entry: its doclibcategoryId, name and description, a parent id, read and write
 * strings, an icon, an active value, and dir and sort strings. The accessors only store and
 * return, so no hierarchy is built or checked from parent here.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.docs;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DOCFolders extends Model_Base {
    int doclibcategoryId;
    String name = "";
    String description = "";
    /**
     * An int that defaults to 0; any value is accepted, including the folder's own
     * doclibcategoryId.
     */
    int parent;
    /**
     * read and write are kept as strings that this class never parses, so their format depends
     * entirely on whatever fills them.
     */
    String read = "";
    String write = "";
    String icon = "";
    int active;
    /**
     * dir and sort start as "", so an unset folder returns empty strings rather than null.
     */
    String dir = "";
    String sort = "";

    public int getDoclibcategoryId() {
        return doclibcategoryId;
    }

    public void setDoclibcategoryId(int doclibcategoryId) {
        this.doclibcategoryId = doclibcategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
