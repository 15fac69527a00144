/*
 * Holds one extra signature for an item: the person, the signature string, a double size and an
 * app value. Unlike the other models here, it does not extend Model_Base.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.generic;

public class UP_AdditionalSignatures {
    int localId;
    int itemid;
    /**
     * Both strings start empty rather than null, so the getters return "" until a setter stores
     * another value, null included.
     */
    String person = "";
    String signature = "";
    double size;
    int app;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }
}
