/*
 * Fragment that shows the sync-progress screen for cleaning project data, using the connection
 * setup layout. onCreateView inflates the layout, locks the activity to the sensor variant of its
 * current orientation, shows the first child of the flipper and sets the syncing message. onResume
 * only defers to the superclass.
 */
package com.tormevel.flexsummary.flexcleaning.ui.tasklist;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.utilities.BaseFragment;

// cleaning

public class CleaningProjectUpdateList extends BaseFragment {
    TextView syncText;
    View view;
    private Activity context;
    private Project mProject = null;

    ViewFlipper flipper;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public CleaningProjectUpdateList() {
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.connection_setup, container,
                false);

        context = getActivity();


        // Landscape maps to SENSOR_LANDSCAPE and anything else to SENSOR_PORTRAIT, so the device
        // can turn 180 degrees but cannot switch between portrait and landscape while this screen
        // is shown.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        // Index 0 is the first child declared inside the flipper in the layout.
        flipper.setDisplayedChild(0);
        syncText = (TextView) view.findViewById(R.id.syncingText);


        String syncMessage = context.getResources().getString(R.string.PX_syncing_cleaning_PROJECTTEXT_information);
        // If the layout has no syncingText view, the message is skipped instead of causing a
        // failure.
        if (syncText != null) {
            syncText.setTextSize(16);
            syncText.setText(syncMessage);

        }

        return view;
    }




}
