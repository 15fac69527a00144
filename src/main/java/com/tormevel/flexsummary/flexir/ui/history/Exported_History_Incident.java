/*
 * Shows the incident records that have already been exported. It reads the stored session, fetches
 * the exported incidents through Helper_UP_IR_Incident.getExported, and binds them to a ListView
 * through HistoryAdapter, one ir_incident_history row per record. When that fetch returns null or
 * an empty list, it sets the warning of the "IR_Incident" sync record to 0 and saves it. In both
 * cases it then loads the cslogo.png image into the logo view when that file exists.
 */
package com.tormevel.flexsummary.flexir.ui.history;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Exported_History_Incident extends BaseFragment {

    Session sess;

    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Screen layout
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        ArrayList<UP_IR_Incident> incidents = Helper_UP_IR_Incident.getExported(context);
        // Because the parent is null, the root LayoutParams from list_background are not measured
        // against a container.
        View rootView =  inflater.inflate(R.layout.list_background, null);



        // A null result and an empty list take the same branch, so neither one builds an adapter.
        if (incidents != null && incidents.size() > 0) {

        HistoryAdapter listAdapter = new HistoryAdapter(context, R.layout.ir_incident_history,  incidents);
        ListView listView = (ListView) rootView.findViewById(R.id.list_clear);
        listView.setAdapter(listAdapter);
        } else {
            // The sync record is looked up by name. When no record matches, nothing is changed.
            SyncMaster sync = Helper_Sync.getSyncAPIpushByName(context, "IR_Incident");
            if (sync != null) {
                // Setting the warning only changes the object in memory. saveSync writes the
                // changed record back.
                sync.setWarning(0);
                Helper_Sync.saveSync(context, sync);
            }
        }


        util_Persist.retrieveConnectionState(context);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.home_companylogo);
        // Not every layout has this view, so the logo step is skipped when findViewById returns
        // null.
        if (imageView != null) {
            final String fullPath = util_FileSystem.getPhotoPath(context, 9);
            final File exportPhoto = new File(fullPath, "cslogo.png");
            // When the file is missing, the ImageView keeps the image its layout defines.
            if (exportPhoto.exists()) {

                // The authority string has to match a FileProvider declared in the manifest. If it
                // does not, getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", exportPhoto);

                // Disk and memory caching are both turned off, so the file is decoded again each
                // time and a replaced logo with the same name shows up at once.
                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)

                        )
                        .into(imageView);
            }

        }
        rootView.setEnabled(true);


        return rootView;
    }

}
