/*
 * Holds one Stock_Groups entry: name, stockgroupId, display order, active flag, partno, background
 * and font. All accessors pass values straight through with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Stock_Groups extends Model_Base {
    String name = "";
    /**
     * The group's id, 0 until setStockgroupId runs.
     */
    int stockgroupId;
    int displayorder;
    int active;
    /**
     * partno is a String starting at "" and may hold any text.
     */
    String partno = "";
    /**
     * background and font are raw strings starting at ""; nothing here parses or checks their
     * format.
     */
    String background = "";
    String font = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStockgroupId() {
        return stockgroupId;
    }

    public void setStockgroupId(int stockgroupId) {
        this.stockgroupId = stockgroupId;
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

    public String getPartno() {
        return partno;
    }

    public void setPartno(String partno) {
        this.partno = partno;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
