/*
 * Plain name/value pair with a numeric option id, each read and written through getters and
 * setters; the name and value start as empty strings.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class FlexOption extends Model_Base {
    String name = "";
    int optionId;
    String value = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
