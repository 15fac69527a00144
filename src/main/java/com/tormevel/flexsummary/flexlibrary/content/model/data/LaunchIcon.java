/*
 * Holds one launch icon's values as plain fields on top of Model_Base, with a getter and setter
 * for each; nothing here computes or checks values, so whatever a caller sets comes back
 * unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class LaunchIcon extends Model_Base
{
    int launchIconId;
    /**
     * The three String fields start as empty strings, so their getters return "" rather than null
     * until a setter stores something else, null included.
     */
    String name = "";
    int iconPosition;
    String code= "";
    int permission;
    String icon= "";
    int company;
    /**
     * Set to 0 explicitly; the other int fields get 0 from Java defaults, so every int here starts
     * at the same value.
     */
    int hideIcon = 0;

    public int getLaunchIconId() {
        return launchIconId;
    }

    public void setLaunchIconId(int launchIconId) {
        this.launchIconId = launchIconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public void setIconPosition(int iconPosition) {
        this.iconPosition = iconPosition;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }


    public int getHideIcon() {
        return hideIcon;
    }

    public void setHideIcon(int hideIcon) {
        this.hideIcon = hideIcon;
    }
}
