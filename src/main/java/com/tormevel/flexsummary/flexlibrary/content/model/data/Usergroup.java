/*
 * Represents one user group, an int id, a name and a long run of int fields, each with a plain
 * getter and setter over Model_Base, and no method reads one field to set another, so every value
 * is independent and callers must set each one they need.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Usergroup extends Model_Base
{
    int usergroupsId;
    /**
     * name starts empty, so getName returns null only if null was passed to setName.
     */
    String name = "";
    int selectprojects;
    int userprojectid;
    int eqall;
    int type;
    int displayorder;
    int active;
    int wo;
    /**
     * From here down the ints are explicitly set to 0, which matches the Java default the fields
     * above already get, so a new group starts with every int at 0.
     */
    int ia = 0;
    int wocreate = 0;
    int rr = 0;
    int ea = 0;
    int qa = 0;
    int ir = 0;
    int eir = 0;
    int qir = 0;
    int subtype = 0;

    /**
     * Every field declared above has a getter and setter in this class, but not in declaration
     * order, so search the whole class when adding or renaming a field.
     */
    public int getEir() {
        return eir;
    }

    public void setEir(int eir) {
        this.eir = eir;
    }

    public int getQir() {
        return qir;
    }

    public void setQir(int qir) {
        this.qir = qir;
    }

    public int getWocreate() {
        return wocreate;
    }

    public void setWocreate(int wocreate) {
        this.wocreate = wocreate;
    }
    public int getRr() {
        return rr;
    }

    public void setRr(int rr) {
        this.rr = rr;
    }
    public int getIa() {
        return ia;
    }

    public void setIa(int ia) {
        this.ia = ia;
    }

    public int getUsergroupsId() {
        return usergroupsId;
    }

    public void setUsergroupsId(int usergroupsId) {
        this.usergroupsId = usergroupsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelectprojects() {
        return selectprojects;
    }

    public void setSelectprojects(int selectprojects) {
        this.selectprojects = selectprojects;
    }

    public int getUserprojectid() {
        return userprojectid;
    }

    public void setUserprojectid(int userprojectid) {
        this.userprojectid = userprojectid;
    }

    public int getEqall() {
        return eqall;
    }

    public void setEqall(int eqall) {
        this.eqall = eqall;
    }


    /**
     * type and subtype are separate ints set independently; nothing here keeps them consistent
     * with each other.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getWo() {
        return wo;
    }

    public void setWo(int wo) {
        this.wo = wo;
    }

    public int getEa() {
        return ea;
    }

    public void setEa(int ea) {
        this.ea = ea;
    }

    public int getIr() {
        return ir;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }

    public int getQa() {
        return qa;
    }

    public void setQa(int qa) {
        this.qa = qa;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }
}
