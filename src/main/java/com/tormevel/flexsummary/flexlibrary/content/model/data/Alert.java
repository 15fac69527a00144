/*
 * Plain data holder for one alert record: id, title, description, expiry, category name,
 * background, active flag, image, a single project id and a projects string, all with getters and
 * setters. Strings start as "" and numbers at 0, so a new Alert has an expiry of 0 until one is
 * set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Alert extends Model_Base {
    int safetyalertsId;
    String title = "";
    String description = "";
    /**
     * The expiry is held as given; this class fixes no unit and does no conversion.
     */
    long expiry;
    String catname = "";
    String background = "";
    int active;
    String image = "";
    /**
     * projectid and projects are set independently, and nothing here keeps the single id and the
     * string consistent.
     */
    int projectid;
    String projects = "";

    public int getSafetyalertsId() {
        return safetyalertsId;
    }

    public void setSafetyalertsId(int safetyalertsId) {
        this.safetyalertsId = safetyalertsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getProjects() {
        return projects;
    }

    public void setProjects(String projects) {
        this.projects = projects;
    }
}
