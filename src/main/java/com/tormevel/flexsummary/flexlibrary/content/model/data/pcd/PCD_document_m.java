/*
 * Copies a STD_PCD_document into plain fields through init and exposes them through getters only.
 * After init the copy stays the same unless init runs again or code in this package writes a field
 * directly. Unlike the synced records, the String fields have no default and stay null until init
 * runs.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.pcd;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.STD_PCD_document;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Plain copy of a STD_PCD_document record, filled by init or from the server JSON.
 */
public class PCD_document_m extends Model_Base {
    int pcdocumentId;
    String document;
    int renewal;
    String version;
    String description;
    String documentUrl;
    String name;
    int active;
    int displayorder;

    /**
     * Reads every getter of r once, so later changes to r are not seen here. A null r throws
     * NullPointerException at the first getter, before any field is set.
     */
    public void init(STD_PCD_document r) {
        pcdocumentId = r.getPcdocumentId();
        document = r.getDocument();
        renewal = r.getRenewal();
        version = r.getVersion();
        description = r.getDescription();
        documentUrl = r.getDocumentUrl();
        name = r.getName();
        active = r.getActive();
        displayorder = r.getDisplayorder();
    }

    public int getPcdocumentId() {
        return pcdocumentId;
    }

    public String getDocument() {
        return document;
    }

    public int getRenewal() {
        return renewal;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getName() {
        return name;
    }

    public int getActive() {
        return active;
    }

    public int getDisplayorder() {
        return displayorder;
    }
}
