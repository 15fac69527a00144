/*
 * Builds a fragment that lists maintenance upload records that have been submitted and exported,
 * ordered by date ascending, through a MaintenanceAdapter over a database cursor. When nothing
 * matches, it resets the warning on the up_eqm_maintenance sync record instead. The company logo
 * is shown in the header when its file exists.
 */
package com.tormevel.flexsummary.flexeq.ui.personal.exportedList;

import android.app.Activity;
import android.database.Cursor;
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
import com.tormevel.flexsummary.flexeq.ui.personal.activelists.MaintenanceAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class ExportedMaintenanceList extends BaseFragment {

    private Activity context;
    Session sess;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        sess = util_Persist.retrieveSession(context);

        Cursor _cursor = null;

        try {
            // Rows must have a submitted value above 0 and below 10 and an exported value above 0.
            // Any exception from the query is only printed, so the cursor stays null and the empty
            // branch below runs.
            _cursor = Helper_EQM_Maintenance._executeCursor(context, "submitted>'0' AND submitted<'10' AND exported>'0' ", "date ASC ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View v = inflater.inflate(R.layout.list_background, null);

            // With no rows, the list keeps no adapter and the sync record's warning is set to 0
            // and saved. The reset is skipped when no sync record exists under that name.
            if (_cursor != null && _cursor.getCount() > 0) {
                // there are listitems
                MaintenanceAdapter adapter = new MaintenanceAdapter(context, R.layout.list_maintenance_pending, _cursor, new String[]{}, new int[]{}, 0);
                ListView lv1 = v.findViewById(R.id.list_clear);
                lv1.setAdapter(adapter);

            } else {
                SyncMaster sync = Helper_Sync.getSyncAPIpushByName(context,"up_eqm_maintenance");
                if(sync != null) {
                    sync.setWarning(0);
                    Helper_Sync.saveSync(context,sync);
                }
            }

        util_Persist.retrieveConnectionState(context);

        ImageView portrait = v.findViewById(R.id.home_companylogo);

        // Only layouts that contain the logo view show it. The file is loaded with both Glide
        // caches disabled so that a logo replaced on disk is not shown from a stale cached copy.
        if (portrait != null) {
            String fullPath = util_FileSystem.getPhotoPath(context, 9);
            File f1 = new File(fullPath, "cslogo.png");
            Uri photoURI;

            if (f1.exists()) {
                photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f1);
                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(portrait);
            }
        }

        v.setEnabled(true);
        return v;
    }
}
