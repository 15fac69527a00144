/*
 * Holds one file row keyed by woid, with String fields file, filedata, filethumb, filename and
 * download plus int active and image flags, each behind a plain getter and setter over Model_Base.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WOFiles extends Model_Base
{
    int wophotoId;
    int woid;
    int active;
    /**
     * All five String fields start empty, so getters return "" until set; a setter given null
     * stores null.
     */
    String file = "";
    /**
     * image is an int, not a boolean, and is stored without any range check.
     */
    int image;
    String filedata = "";
    String filethumb = "";
    String filename = "";
    String download = "";

    public int getWophotoId() {
        return wophotoId;
    }

    public void setWophotoId(int wophotoId) {
        this.wophotoId = wophotoId;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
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

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    /**
     * The filedata and filethumb accessors come last, after filename and download, not in
     * declaration order.
     */
    public String getFiledata() {
        return filedata;
    }

    public void setFiledata(String filedata) {
        this.filedata = filedata;
    }

    public String getFilethumb() {
        return filethumb;
    }

    public void setFilethumb(String filethumb) {
        this.filethumb = filethumb;
    }
}
