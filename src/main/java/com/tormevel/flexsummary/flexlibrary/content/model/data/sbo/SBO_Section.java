/*
 * Carries one section record as fields with getters and setters, extending Model_Base, with no
 * validation or derived values.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sbo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SBO_Section extends Model_Base
{
    /**
     * The five ints default to 0 until set, and their setters accept any int, including negatives.
     */
    int sbosectionId, man, displayorder, active, defaultOn;
    /**
     * name and preaudit start as empty strings, so their getters return null only if a setter was
     * passed null.
     */
    String name = "", preaudit = "";

    public int getSbosectionId()
    {
        return sbosectionId;
    }

    public void setSbosectionId(int sbosectionId)
    {
        this.sbosectionId = sbosectionId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getMan()
    {
        return man;
    }

    public void setMan(int man)
    {
        this.man = man;
    }

    public String getPreaudit()
    {
        return preaudit;
    }

    public void setPreaudit(String preaudit)
    {
        this.preaudit = preaudit;
    }

    public int getDisplayorder()
    {
        return displayorder;
    }

    public void setDisplayorder(int displayorder)
    {
        this.displayorder = displayorder;
    }

    public int getActive()
    {
        return active;
    }

    public void setActive(int active)
    {
        this.active = active;
    }

    /**
     * Stored as an int rather than a boolean, so the setter accepts any value, not just 0 or 1.
     */
    public int getDefaultOn()
    {
        return defaultOn;
    }

    public void setDefaultOn(int defaultOn)
    {
        this.defaultOn = defaultOn;
    }
}
