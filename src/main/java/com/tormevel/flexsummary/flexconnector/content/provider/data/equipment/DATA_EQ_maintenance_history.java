/*
 * Holds one maintenance history record as a Realm object keyed by equipmentmaintenancerecordId,
 * with matching getters and setters and no other behavior. The constructor sets the five String
 * fields to empty strings, so a fresh object reads "" for them. Every numeric field, including the
 * three long fields, starts at zero.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_EQ_maintenance_history extends RealmObject {

    /**
     * Realm enforces this as the record's unique key; it stays 0 if never set, so each stored
     * record needs a distinct value assigned through the setter.
     */
    @PrimaryKey
    int equipmentmaintenancerecordId;
    /**
     * The int id fields hold plain numbers rather than Realm object links, so any related object
     * has to be found by querying on the value.
     */
    int equipmentid;
    int maintenanceid;
    String operation_number;

    int inspectionid;
    /**
     * startdate, enddate and read are primitive long, so unlike the Long dates on DATA_EQ_list
     * they cannot be null, and an unset value reads as 0.
     */
    long startdate;
    long enddate;
    int typeid;
    int companyid;
    int operator;
    String external;
    int projectid;
    String details;
    int complete;
    String pdf;
    int status;
    long read;
    String odo;



    /**
     * Realm builds instances through this public no-argument constructor; only the String fields
     * are set here, since Java already zeroes the numeric ones.
     */
    public DATA_EQ_maintenance_history(){
        operation_number = "";
        external = "";
        details = "";
        pdf = "";
        odo = "";

    }

    public int getEquipmentmaintenancerecordId() { return equipmentmaintenancerecordId; }

    public void setEquipmentmaintenancerecordId(int equipmentmaintenancerecordId) { this.equipmentmaintenancerecordId = equipmentmaintenancerecordId;  }

    public int getEquipmentid() { return equipmentid; }

    public void setEquipmentid(int equipmentid) {        this.equipmentid = equipmentid;    }

    public int getMaintenanceid() {        return maintenanceid;    }

    public void setMaintenanceid(int maintenanceid) {        this.maintenanceid = maintenanceid;    }

    public String getOperation_number() {        return operation_number;    }

    public void setOperation_number(String operation_number) {        this.operation_number = operation_number;    }

    public int getInspectionid() {        return inspectionid;    }

    public void setInspectionid(int inspectionid) {        this.inspectionid = inspectionid;    }

    public long getStartdate() {        return startdate;    }

    public void setStartdate(long startdate) {        this.startdate = startdate;    }

    public long getEnddate() {        return enddate;    }

    public void setEnddate(long enddate) {        this.enddate = enddate;    }

    public int getTypeid() {        return typeid;    }

    public void setTypeid(int typeid) {        this.typeid = typeid;    }

    public int getCompanyid() {        return companyid;    }

    public void setCompanyid(int companyid) {        this.companyid = companyid;    }

    public int getOperator() {        return operator;    }

    public void setOperator(int operator) {        this.operator = operator;    }

    public String getExternal() {        return external;    }

    public void setExternal(String external) {        this.external = external;    }

    public int getProjectid() {        return projectid;    }

    public void setProjectid(int projectid) {        this.projectid = projectid;    }

    public String getDetails() {        return details;    }

    public void setDetails(String details) {        this.details = details;    }

    public int getComplete() {        return complete;    }

    public void setComplete(int complete) {        this.complete = complete;    }


    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRead() {
        return read;
    }

    public void setRead(long read) {
        this.read = read;
    }

    public String getOdo() {
        return odo;
    }

    public void setOdo(String odo) {
        this.odo = odo;
    }
}
