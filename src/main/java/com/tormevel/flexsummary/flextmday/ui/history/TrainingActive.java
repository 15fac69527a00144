/*
 * Builds the list of active training days. onCreateView caches the activity, session and
 * connection state, then fetches the active days from Helper_TM_trainingDays. With at least one
 * day it fills a RecyclerView through TrainingListAdapter, which also receives the connection
 * state. With none, the first inflated view is discarded and an error layout with a no-records
 * message and the logo is returned instead, so the logo is only loaded on that path.
 */
package com.tormevel.flexsummary.flextmday.ui.history;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextmday.ui.adapter.TrainingListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class TrainingActive extends BaseFragment {

    private Activity context;
    Session sess;
    /**
     * Read from util_Persist in onCreateView and handed to TrainingListAdapter together with the
     * training days.
     */
    ConnectionState cState;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        View fragmentView = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

        /*
         * All active Training Days
         */
        ArrayList<TM_trainingDays> check_tt = Helper_TM_trainingDays.getAllActive(context);

        //get the connection state
        cState =  util_Persist.retrieveConnectionState(context);

        // Null and empty lists both fall through to the error layout.
        if (check_tt != null && check_tt.size() > 0) {

            // Recyclerview which holds the training days
            RecyclerView recycleView = (RecyclerView) fragmentView.findViewById(R.id.recycleView);
            // A RecyclerView lays out no items without a layout manager, so it is set before the
            // adapter.
            recycleView.setLayoutManager(new LinearLayoutManager(context));
            /*
             * Send training days to Adapter for display in list
             */
            TrainingListAdapter inspectorListAdapter = new TrainingListAdapter(context,check_tt, cState);
            recycleView.setAdapter(inspectorListAdapter);
        } else {
            /*
             * No records, show the error layout
             */
            fragmentView = inflater.inflate(R.layout.list_error_background, container, false);
            // error_box is used without a null check, so list_error_background must contain a
            // TextView with that id.
            TextView error = (TextView)fragmentView.findViewById(R.id.error_box);
            error.setText(getString(R.string.PX_no_records));

            // Logo
            ImageView logo = (ImageView) fragmentView.findViewById(R.id.home_companylogo);
            // Same logo steps as the exported-days list: the image is only loaded when cslogo.png
            // exists in the photo directory, through the FileProvider authority, with Glide caches
            // bypassed so a replaced file shows.
            if (logo != null){
                String imgPhotos = util_FileSystem.getPhotoPath(context, 9);
                File photoFile = new File(imgPhotos, "cslogo.png"); // default logo

                if (photoFile.exists()){
                    Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photoFile);
                    Glide
                            .with(context)
                            .load(photoURI)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                                    skipMemoryCache(true))
                            .into(logo);
                }
            }
        }

        // Applies to whichever view was chosen above, the list layout or the error layout.
        fragmentView.setEnabled(true);

        return fragmentView;
    }
}
