/*
 * Plain mutable record of traffic counters for one entry keyed by controlId: an app string, a date
 * and five long counters. Send and receive have separate fields, and each also has a WIFI
 * counterpart. Each setter just overwrites its field; nothing here adds counters together.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DataControl extends Model_Base {

    int controlId;
    String app= "";
    /**
     * The counters are long and start at 0, so values beyond the int range still fit.
     */
    long date=0, send = 0, recived = 0, sendWIFI = 0, recivedWIFI = 0;


    public int getControlId() {
        return controlId;
    }

    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSend() {
        return send;
    }

    public void setSend(long send) {
        this.send = send;
    }

    public long getRecived() {
        return recived;
    }

    public void setRecived(long recived) {
        this.recived = recived;
    }

    public long getSendWIFI() {
        return sendWIFI;
    }

    public void setSendWIFI(long sendWIFI) {
        this.sendWIFI = sendWIFI;
    }

    public long getRecivedWIFI() {
        return recivedWIFI;
    }

    public void setRecivedWIFI(long recivedWIFI) {
        this.recivedWIFI = recivedWIFI;
    }
}
