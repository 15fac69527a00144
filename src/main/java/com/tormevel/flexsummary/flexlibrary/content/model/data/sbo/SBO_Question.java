/*
 * Holds one question record as fields with paired getters and setters, extending Model_Base.
 * Fields such as parentid, hasChildren and childTrigger are plain ints, and nothing here links
 * questions together or checks that they agree.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sbo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SBO_Question extends Model_Base
{
    /**
     * All eight ints share one declaration, so each starts at 0. A 0 read back cannot be told
     * apart from a field that was never set.
     */
    int sboquestionId, sectionid, parentid, hasChildren, childTrigger, qtype, displayorder, active;
    /**
     * These three Strings start as "", so their getters return an empty string on a fresh object.
     */
    String defaultValue = "", reference = "", question = "";
    /**
     * process and special have no initialiser and so start as null, unlike the other Strings.
     * Callers must handle null from getProcess and getSpecial until a value is set.
     */
    String process, special;

    public int getSboquestionId()
    {
        return sboquestionId;
    }

    public void setSboquestionId(int sboquestionId)
    {
        this.sboquestionId = sboquestionId;
    }

    public int getSectionid()
    {
        return sectionid;
    }

    public void setSectionid(int sectionid)
    {
        this.sectionid = sectionid;
    }

    public int getParentid()
    {
        return parentid;
    }

    public void setParentid(int parentid)
    {
        this.parentid = parentid;
    }

    public int getHasChildren()
    {
        return hasChildren;
    }

    public void setHasChildren(int hasChildren)
    {
        this.hasChildren = hasChildren;
    }

    public int getChildTrigger()
    {
        return childTrigger;
    }

    public void setChildTrigger(int childTrigger)
    {
        this.childTrigger = childTrigger;
    }

    public int getQtype()
    {
        return qtype;
    }

    public void setQtype(int qtype)
    {
        this.qtype = qtype;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public String getReference()
    {
        return reference;
    }

    public void setReference(String reference)
    {
        this.reference = reference;
    }

    public String getQuestion()
    {
        return question;
    }

    public void setQuestion(String question)
    {
        this.question = question;
    }

    public String getProcess()
    {
        return process;
    }

    public void setProcess(String process)
    {
        this.process = process;
    }

    public String getSpecial()
    {
        return special;
    }

    public void setSpecial(String special)
    {
        this.special = special;
    }

    /**
     * Stored as given; no code here sorts by it or keeps values unique across questions.
     */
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
}
