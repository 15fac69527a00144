/*
 * Holds one SDS_DocumentsSaved entry pairing saveddocumentId with doclibdocumentId, a file name
 * and a version number, all exposed through unchecked getters and setters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sds;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SDS_DocumentsSaved extends Model_Base {
    int saveddocumentId;
    int doclibdocumentId;
    /**
     * Starts as "" and is stored as given text; nothing here checks that it names an existing
     * file.
     */
    String filename = "";
    /**
     * Version is a plain int that reads 0 until set, and setVersion accepts any int, negatives
     * included.
     */
    int version;

    public int getSaveddocumentId() {
        return saveddocumentId;
    }

    public void setSaveddocumentId(int saveddocumentId) {
        this.saveddocumentId = saveddocumentId;
    }

    public int getDoclibdocumentId() {
        return doclibdocumentId;
    }

    public void setDoclibdocumentId(int doclibdocumentId) {
        this.doclibdocumentId = doclibdocumentId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
