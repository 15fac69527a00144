/*
 * Shows a syncing status screen for a project. It locks the activity's requested orientation to
 * whichever orientation is current, still following the sensor within it. It loads the project
 * named by the "projectid" argument, then shows the first child of a ViewFlipper with a syncing
 * message.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class FacilityUpdateStatus extends BaseFragment {

    private Activity context;
    private Project mProject = null;
    View view;

    TextView syncText;
    ViewFlipper flipper;



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle savedInstanceState) {
        View v = inf.inflate(R.layout.connection_setup, vg, false);


        context = getActivity();


        // Uses the SENSOR_ variants so the device can still flip 180 degrees within the current
        // orientation but cannot rotate to the other one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            //Portrait
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        Bundle extras = getArguments();
        int pid = extras.getInt("projectid", 0);

        // Ids of 0 or below, including a missing argument, leave mProject null.
        if (pid > 0) {
            mProject = Helper_Project.getProject(context, pid);
        }


        flipper = (ViewFlipper) v.findViewById(R.id.flipper);
        // Starts on the flipper's first child, the syncing view in this layout.
        flipper.setDisplayedChild(0);

        syncText = (TextView) v.findViewById(R.id.syncingText);
        String eTitle = context.getResources().getString(R.string.PX_syncing_EMPLOYEETITLEPLURAL_status_information);

        // The text view is optional in the layout; when present its size is set to 16 sp and it
        // shows the syncing message.
        if (syncText != null) {
            syncText.setTextSize((float) 16);
            syncText.setText(eTitle);
        }


        return v;

    }


}
