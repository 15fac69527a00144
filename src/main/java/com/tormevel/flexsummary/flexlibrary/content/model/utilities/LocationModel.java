/*
 * LocationInfo is a non-static inner class with no fields, so each instance needs an enclosing
 * LocationModel, as in model.new LocationInfo().
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Holder of the LocationInfo type kept in ConnectionState.location; nothing reads its contents.
 */
public class LocationModel extends Model_Base {
    public class LocationInfo extends Model_Base {
    }
}
