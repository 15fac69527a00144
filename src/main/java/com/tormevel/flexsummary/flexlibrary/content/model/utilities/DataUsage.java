/*
 * Mutable record of usage for one day, keyed by usageId. It holds a long date alongside separate
 * int day, month and year fields, plus long send, receive, total and WIFI counters. Each setter
 * only assigns its own field.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DataUsage extends Model_Base  {

    int usageId;
    long date=0;
    /**
     * day, month and year are stored apart from date and are never derived from it; keeping the
     * two in step is up to the caller.
     */
    int day = 0, month=0, year=0;
    /**
     * total is a field of its own: setSend and setRecived never update it.
     */
    long send = 0, recived = 0, total=0, sendWIFI = 0, recivedWIFI = 0;

    public int getUsageId() {
        return usageId;
    }

    public void setUsageId(int usageId) {
        this.usageId = usageId;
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

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
