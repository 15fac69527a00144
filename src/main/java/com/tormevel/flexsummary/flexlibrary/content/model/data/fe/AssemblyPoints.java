/*
 * Read-only holder of evacpointId and name. There are no setters, so the package-private fields
 * change only through code in this package or through reflection.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.fe;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class AssemblyPoints extends Model_Base {
    int evacpointId;
    /**
     * name starts as an empty string rather than null, so getName() on an unfilled object returns
     * "".
     */
    String name = "";

    public int getEvacpointId() {
        return evacpointId;
    }

    public String getName() {
        return name;
    }
}
