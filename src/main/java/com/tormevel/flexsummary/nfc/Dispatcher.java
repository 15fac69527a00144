/*
 * Opens the screen for the record an NFC tag points at when the activity is launched with a tag of
 * this app's MIME type. The tag text is read through util_NFC and split into a type code, a
 * customer id and a numeric record id. The customer id must match the one in the persisted
 * connection state. A matching tag starts the activity for its type with the id as an extra, then
 * finishes this one. A tag for another customer, or a payload of unexpected length, sends the user
 * to the home screen instead.
 */
package com.tormevel.flexsummary.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexstock.stockmanager.ui.StockItem;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.ui.profiles.PROJActivity;
import com.tormevel.flexsummary.ui.profiles.SEPActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Dispatcher extends BaseActivity {

    /**
     * Holds the intent built for the next screen; each branch below reassigns it before starting
     * it.
     */
    public Intent forward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getType() != null) {
            // Intents without a type, or with any other type, reach none of the branches below.
            if (intent.getType().equals("application/vnd.cga.flex_tag")) {
                ConnectionState session_ConnectionState = util_Persist.retrieveConnectionState(getApplicationContext());
                String data = util_NFC.readTag(getApplicationContext(), intent);
                // Only a 34-character payload is decoded; any other length goes straight to the
                // home screen in the else branch.
                if (data.length() == 34) {
                    String _typeid = util_NFC.getTypeFromTag(data);
                    String _customerid = util_NFC.getCustomerFromTag(data);
                    int _actual_id = util_NFC.getIDFromTag(data);
                    // Case-insensitive comparison with the session's customer id; a mismatch shows
                    // a toast and returns to the home screen. The type checks below are separate
                    // ifs, but _typeid holds one value, so at most one of them runs.
                    if (_customerid.equalsIgnoreCase(session_ConnectionState.getCustomerid())) {
                        // employee tag
                        if (_typeid.equalsIgnoreCase("01"))
                        {
                            forward = new Intent(this, EPActivity.class);
                            forward.putExtra("employeeid", _actual_id);
                            startActivity(forward);
                            finish();
                        }
                        // equipment tag
                        if (_typeid.equalsIgnoreCase("02"))
                        {
                            forward = new Intent(this, EQActivity.class);
                            forward.putExtra("eqid", _actual_id);
                            forward.putExtra("NFC", true);
                            // These extra flags mark the launch as coming from a tag; EQActivity
                            // decides what they change.
                            forward.putExtra("PERMISSIONS_BYPASS", true);
                            startActivity(forward);
                            finish();
                        }
                        // project location tag
                        if (_typeid.equalsIgnoreCase("07"))
                        {
                            forward = new Intent(this, PROJActivity.class);
                            // The tag id is a project location id, so it is resolved to its owning
                            // project before the project screen opens; without a matching location
                            // nothing is started.
                            ProjectLocations _pl = Helper_ProjectLocations.getProjectLocationsForId(getApplicationContext(), _actual_id);
                            if (_pl != null)
                            {
                                forward.putExtra("projectid", _pl.getProjectid());
                                startActivity(forward);
                                finish();
                            }
                        }
                        // subemployee tag
                        if (_typeid.equalsIgnoreCase("03"))
                        {
                            forward = new Intent(this, SEPActivity.class);
                            forward.putExtra("subemployeeid", _actual_id);
                            startActivity(forward);
                            finish();
                        }
                        // stock item tag
                        if (_typeid.equalsIgnoreCase("04"))
                        {
                            forward = new Intent(this, StockItem.class);
                            forward.putExtra("stockid", _actual_id);
                            startActivity(forward);
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.PX_wrong_customer_nfc_tag, Toast.LENGTH_SHORT).show();
                        forward = new Intent(this, AllAppsHomeActivity.class);
                        startActivity(forward);
                        finish();
                    }
                } else {
                    forward = new Intent(this, AllAppsHomeActivity.class);
                    startActivity(forward);
                    finish();
                }

            }
        }
    }
}
