/*
 * Defines one Realm-stored row with an int primary key, a project id, three text fields, a
 * directory number and an active flag. Each accessor reads or writes its own field directly, with
 * no checks.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_PP_docs extends RealmObject  {

    /**
     * Realm keeps values of this key unique, so two rows with the same projdocsId cannot exist as
     * separate records.
     */
    @PrimaryKey
    int projdocsId;            // ID of the file in the project (filesystem)
    int projectid;
    String name;
    String filename;
    String filelink;
    int directory;
    int active;

    public int getProjdocsId() {
        return projdocsId;
    }

    public void setProjdocsId(int projdocsId) {
        this.projdocsId = projdocsId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        this.name = s;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String s) {
        this.filename = s;
    }

    public String getFilelink() {
        return filelink;
    }

    public void setFilelink(String s) {
        this.filelink = s;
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

    /**
     * Realm needs this no-argument constructor. It makes the three strings empty, so their getters
     * return non-null until a setter stores null.
     */
    public DATA_PP_docs () {
        name = "";
        filename = "";
        filelink = "";
        active = 0;
    }

}
