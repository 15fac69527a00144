/*
 * Activity with no behaviour of its own; only exposes an intent-extra key.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import com.tormevel.flexsummary.utilities.BaseActivity;

public class DeviceListActivity extends BaseActivity {

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

}
