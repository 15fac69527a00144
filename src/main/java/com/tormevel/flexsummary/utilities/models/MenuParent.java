/*
 * Plain holder for one menu group: a title, an int type that starts at 0, and its children kept
 * either as an ordered string list or as a string-to-string map. The getters hand back the stored
 * collections themselves, so a caller that edits a returned list or map changes this object.
 */
package com.tormevel.flexsummary.utilities.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MenuParent {
    private int type = 0;

    private String mTitle;
    private ArrayList<String> mArrayChildren;
    /**
     * LinkedHashMap keeps entries in the order they were put in, so children come back in
     * insertion order when iterated.
     */
    private LinkedHashMap<String, String> mapArrayChildren;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public ArrayList<String> getArrayChildren() {
        return mArrayChildren;
    }

    public LinkedHashMap<String, String> getMapArrayChildren() {
        return mapArrayChildren;
    }

    public void setArrayChildren(ArrayList<String> mArrayChildren) {
        this.mArrayChildren = mArrayChildren;
    }

    public void setMapArrayChildren(LinkedHashMap<String, String> mapArrayChildren) {
        this.mapArrayChildren = mapArrayChildren;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
