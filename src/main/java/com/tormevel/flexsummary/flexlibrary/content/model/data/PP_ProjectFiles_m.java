/*
 * Read-only view of one project document row: id, project id, name, file name, link, directory and
 * active flag. There are no setters, so values come only from init or from code in the same
 * package.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_PP_docs;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class PP_ProjectFiles_m extends Model_Base {
    int projdocsId;
    int projectid;
    String name = "";
    String filename = "";
    String filelink = "";
    int directory;
    int active;

    public int getProjdocsId() {
        return projdocsId;
    }

    public int getProjectid() {
        return projectid;
    }

    public String getName() {
        return name;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilelink() {
        return filelink;
    }

    public int getDirectory() {
        return directory;
    }

    public int getActive() {
        return active;
    }

    /**
     * Copies each field from d, replacing the defaults even with null strings; d must not be null.
     */
    public void init(DATA_PP_docs d) {
        projdocsId = d.getProjdocsId();
        projectid = d.getProjectid();
        name = d.getName();
        filename = d.getFilename();
        filelink = d.getFilelink();
        directory = d.getDirectory();
        active = d.getActive();
    }
}
