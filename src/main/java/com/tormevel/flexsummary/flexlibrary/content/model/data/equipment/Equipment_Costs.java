/*
 * Holds one equipment cost entry in twelve fields behind getter and setter pairs that neither
 * validate nor compute anything. Text fields start empty and numeric ones at zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_Costs extends Model_Base {
    int equipmentcostId;
    int equipmentid;
    int categoryid;
    int costid;
    /**
     * A long that starts at 0 and is returned exactly as set.
     */
    long date;
    int projectid;
    String source = "";
    /**
     * `id` is separate from `equipmentcostId` and `costid`. The three ints are set independently
     * and are never checked against one another.
     */
    int id;
    /**
     * `unitprice` and `cost` are Strings while `quantity` is an int, and nothing here parses or
     * multiplies them, so `cost` is never derived from the other two. For example, with
     * `unitprice` "2.50" and `quantity` 4, `cost` stays whatever was last set, or empty if never
     * set.
     */
    String unitprice = "";
    int quantity;
    String cost = "";
    int active;

    public int getEquipmentcostId() {
        return equipmentcostId;
    }

    public void setEquipmentcostId(int equipmentcostId) {
        this.equipmentcostId = equipmentcostId;
    }

    public int getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(int equipmentid) {
        this.equipmentid = equipmentid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public int getCostid() {
        return costid;
    }

    public void setCostid(int costid) {
        this.costid = costid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
