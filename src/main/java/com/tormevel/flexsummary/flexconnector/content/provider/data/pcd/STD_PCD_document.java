/*
 * Realm model for a document record holding name, description, text body, URL, version, renewal
 * value, display position and active flag, keyed by pcdocumentId.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.pcd;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class STD_PCD_document extends RealmObject {

    /**
     * Realm enforces that pcdocumentId is unique across stored documents.
     */
    @PrimaryKey
    int pcdocumentId;

    String name;
    String description;
    int renewal;
    String version;
    String document;
    int active;
    String documentUrl;
    int displayorder;

    /**
     * Realm needs this no-argument constructor; it starts the four text fields as empty strings so
     * new objects return "" rather than null, while version stays null and the int fields start at
     * 0.
     */
    public STD_PCD_document(){
        this.name = "";
        this.description = "";
        this.document = "";
        this.documentUrl = "";
    }

    /**
     * Managed instances read and write through these accessors, not the fields.
     */
    public int getPcdocumentId() { return pcdocumentId; }
    public void setPcdocumentId(int pcdocumentId) { this.pcdocumentId = pcdocumentId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public int getDisplayorder() { return displayorder; }
    public void setDisplayorder(int displayorder) { this.displayorder = displayorder; }

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }

    public int getRenewal() { return renewal; }
    public void setRenewal(int renewal) { this.renewal = renewal; }

    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }

    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }

    public String getDocumentUrl() { return documentUrl; }
    public void setDocumentUrl(String documentUrl) { this.documentUrl = documentUrl; }

}
