/*
 * Holds one document record as fields with getters and setters, extending Model_Base. Values pass
 * straight through the setters with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sds;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SDS_documents extends Model_Base
{
    /**
     * Nine ints in one declaration, all starting at 0. dateadded, expiry and lastupdate are ints,
     * so they are limited to 32-bit values, and a long passed in must be cast, which truncates it.
     */
    int sdsdocumentId, categoryid, revision, stkid, dateadded, expiry, active, equipmentid, lastupdate;
    /**
     * These Strings start as "", so getters return empty strings on a new object instead of null.
     */
    String name = "", description = "", projects = "", filename = "";
    String datafile = "";
    String barcode = "";

    public int getSdsdocumentId()
    {
        return sdsdocumentId;
    }

    public void setSdsdocumentId(int sdsdocumentId)
    {
        this.sdsdocumentId = sdsdocumentId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getCategoryid()
    {
        return categoryid;
    }

    public void setCategoryid(int categoryid)
    {
        this.categoryid = categoryid;
    }

    /**
     * projects is a single String, not a list. This class does no splitting or parsing of it, so
     * any structure inside it is up to the callers.
     */
    public String getProjects()
    {
        return projects;
    }

    public void setProjects(String projects)
    {
        this.projects = projects;
    }

    public int getRevision()
    {
        return revision;
    }

    public void setRevision(int revision)
    {
        this.revision = revision;
    }

    public int getActive()
    {
        return active;
    }

    public void setActive(int active)
    {
        this.active = active;
    }

    public int getStkid()
    {
        return stkid;
    }

    public void setStkid(int stkid)
    {
        this.stkid = stkid;
    }

    public int getDateadded()
    {
        return dateadded;
    }

    public void setDateadded(int dateadded)
    {
        this.dateadded = dateadded;
    }

    public int getExpiry()
    {
        return expiry;
    }

    /**
     * expiry is stored as given; nothing here compares it to dateadded or lastupdate.
     */
    public void setExpiry(int expiry)
    {
        this.expiry = expiry;
    }

    public int getEquipmentid()
    {
        return equipmentid;
    }

    public void setEquipmentid(int equipmentid)
    {
        this.equipmentid = equipmentid;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public String getDatafile()
    {
        return datafile;
    }

    public void setDatafile(String datafile)
    {
        this.datafile = datafile;
    }

    public int getLastupdate()
    {
        return lastupdate;
    }

    public void setLastupdate(int lastupdate)
    {
        this.lastupdate = lastupdate;
    }

    public String getBarcode()
    {
        return barcode;
    }

    /**
     * barcode is a String, so leading zeros and non-digit characters are kept exactly as stored.
     */
    public void setBarcode(String barcode)
    {
        this.barcode = barcode;
    }
}
