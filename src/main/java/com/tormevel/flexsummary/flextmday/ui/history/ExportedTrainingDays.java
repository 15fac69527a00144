/*
 * Builds the screen that lists exported training attendance records. onCreateView first caches the
 * host activity and session, then asks Helper_UP_TM_Attendance for exported records and hands them
 * to TrainingExportedListAdapter. When there are none, it clears the warning on the
 * "TM_attendance" sync record and saves it. It then loads cslogo.png from the photo directory into
 * the logo view with Glide, through a FileProvider URI, and returns the inflated view.
 */
package com.tormevel.flexsummary.flextmday.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flextmday.ui.adapter.TrainingExportedListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class ExportedTrainingDays extends BaseFragment {

    /**
     * Set from getActivity() at the top of onCreateView and passed to every helper call after it,
     * so it is null before the view is first created.
     */
    private Activity context;
    Session sess;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        View fragmentView = inflater.inflate(R.layout.list_background, container, false);

        /*
         *  All Exported Training Days Summary
         */
        UP_TM_attendance[] all = Helper_UP_TM_Attendance.getTrainingExported(context);


        ListView lv_clear = (ListView) fragmentView.findViewById(R.id.list_clear);

        // A null result and an empty array are handled alike: the ListView gets no adapter and the
        // sync warning is reset instead.
        if (all != null && all.length > 0){
            lv_clear.setAdapter(new TrainingExportedListAdapter(context,
                    R.layout.list_training_days_history, all));

        }else{
            // nothing exported, clear the sync warning
            SyncMaster sm = Helper_Sync.getSyncAPIpushByName(context,"TM_attendance");
            // When no sync record is stored under that name, nothing is changed or saved.
            if (sm != null){
                sm.setWarning(0);
                Helper_Sync.saveSync(context,sm);
            }
        }


        util_Persist.retrieveConnectionState(context);


        /** ***************************************************************************************** */
        // Logo
        /** ***************************************************************************************** */
        ImageView logo = (ImageView) fragmentView.findViewById(R.id.home_companylogo);
        // findViewById returns null if list_background has no view with this id, and then the
        // whole logo step is skipped.
        if (logo != null){
            String imgPhotos = util_FileSystem.getPhotoPath(context, 9);
            File photoFile = new File(imgPhotos, "cslogo.png"); // default logo

            // Glide is only started when the file exists; otherwise the ImageView is left as
            // inflated.
            if (photoFile.exists()){
                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photoFile);
                // Disk and memory caching are turned off, so a logo file replaced at the same path
                // is read again rather than served from cache.
                Glide
                        .with(context)
                        .load(photoURI)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                                skipMemoryCache(true))
                        .into(logo);
            }
        }
        /** ***************************************************************************************** */
        // /.Logo
        /** ***************************************************************************************** */

        fragmentView.setEnabled(true);

        return fragmentView;
    }
}
