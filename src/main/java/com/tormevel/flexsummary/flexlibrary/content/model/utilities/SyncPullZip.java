/*
 * Exposes data both as a public field and through getData, and it stays null until set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * One record of an init package file, read with Jackson: data is the record's own JSON as a string.
 */
public class SyncPullZip extends Model_Base {
    public String data;

    public String getData() {
        return data;
    }
}
