/*
 * Holds one category link, an id, a title and int fields for an assignment option, a source
 * category and link_category, link_person and link_group values, each with a plain getter and
 * setter over Model_Base.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WorkOrderCategoryLink extends Model_Base
{
    /**
     * categorylinkId and title are public, so they can be read or assigned directly; the setters
     * only assign, so both routes leave the same state.
     */
    public int categorylinkId;
    public String title = "";
    int assignmentoption;
    int source_category;
    int link_category;
    /**
     * link_category, link_person and link_group are independent ints starting at 0; nothing here
     * limits how many of them are set at once.
     */
    int link_person;
    int link_group;
    int active;

    public int getCategorylinkId() {
        return categorylinkId;
    }

    public void setCategorylinkId(int categorylinkId) {
        this.categorylinkId = categorylinkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAssignmentoption() {
        return assignmentoption;
    }

    public void setAssignmentoption(int assignmentoption) {
        this.assignmentoption = assignmentoption;
    }


    public int getSource_category() {
        return source_category;
    }

    public void setSource_category(int source_category) {
        this.source_category = source_category;
    }

    public int getLink_category() {
        return link_category;
    }

    public void setLink_category(int link_category) {
        this.link_category = link_category;
    }

    public int getLink_person() {
        return link_person;
    }

    public void setLink_person(int link_person) {
        this.link_person = link_person;
    }

    public int getLink_group() {
        return link_group;
    }

    public void setLink_group(int link_group) {
        this.link_group = link_group;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
