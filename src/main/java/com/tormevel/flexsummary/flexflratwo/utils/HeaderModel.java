/*
 * Section-header row for the FLRA_2_Active list. It carries only a title set through setheader,
 * getItem returns null and isHeader always returns true, so adapters must not read its item.
 */
package com.tormevel.flexsummary.flexflratwo.utils;

import com.tormevel.flexsummary.flexflratwo.ui.history.FLRA_2_Active;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;

public class HeaderModel implements FLRA_2_Active.ListItem {
    String header;

    public void setheader(String header) {
        this.header = header;
    }

    @Override
    public String getName() {
        return header;
    }

    @Override
    public UP_FLRA2 getItem() {
        return null;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
