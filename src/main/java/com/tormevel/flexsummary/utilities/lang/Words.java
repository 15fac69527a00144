/*
 * Model whose only own state is a public list of Lang entries, returned by getLang as the same
 * list reference.
 */
package com.tormevel.flexsummary.utilities.lang;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

import java.util.List;

public class Words extends Model_Base {
    public List<Lang> lang;

    public List<Lang> getLang() {
        return lang;
    }
}
