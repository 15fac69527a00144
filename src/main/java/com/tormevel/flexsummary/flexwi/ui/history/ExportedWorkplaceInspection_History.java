/*
 * Builds the history list of workplace inspections whose submitted and exported values are both
 * above zero, newest start first, and binds the rows through HistoryAdapter. If the query throws
 * or finds no rows, it looks up the "up_wi_inspection" sync record instead, sets its warning to 0
 * and saves it. In both cases the company logo is loaded into the header image when its file
 * exists.
 */
package com.tormevel.flexsummary.flexwi.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class ExportedWorkplaceInspection_History extends BaseFragment {
    private Activity context;
    Session sess;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context is captured first because the query, the sync helpers, FileProvider and
        // Glide all take it.
        this.context = getActivity();
        sess = util_Persist.retrieveSession(this.context);


        Cursor cDelTyp = null;
        try {
            // The where clause compares against the text '0', so a row needs both submitted and
            // exported above zero. Any exception is printed and leaves the cursor null, which
            // sends control to the else branch below.
            cDelTyp = Helper_WI_Inspection._executeCursor(this.context,
                    "submitted>'0' AND exported>'0'",
                    "start DESC ");
        } catch (Exception e) {
            e.printStackTrace();
        }


        View rootView = inflater.inflate(R.layout.list_background, null);
        if (cDelTyp != null && cDelTyp.getCount() > 0)
        {
            // The from and to arrays are empty because HistoryAdapter.bindView fills every view
            // itself. The adapter keeps the cursor and reads it each time a row is bound.
            HistoryAdapter adapter = new HistoryAdapter(this.context,R.layout.list_inspection_history,cDelTyp, new String[]{}, new int[]{}, 0);
            ListView lv = rootView.findViewById(R.id.list_clear);

            lv.setAdapter(adapter);
        }
        else {

            // This branch runs on an empty result or a failed query. The record is changed only
            // when the lookup finds one: warning goes to 0, and then saveSync writes it back.
            SyncMaster syncMaster = Helper_Sync.getSyncAPIpushByName(this.context,"up_wi_inspection");
            if (syncMaster != null) {
                syncMaster.setWarning(0);
                Helper_Sync.saveSync(this.context,syncMaster);
            }
        }

        util_Persist.retrieveConnectionState(this.context);

        ImageView tCS = rootView.findViewById(R.id.home_companylogo);
        if(tCS != null) {
            // The logo is read from photo folder 9 as cslogo.png. If that file is absent, nothing
            // is loaded and the image keeps its layout default.
            String logopath = util_FileSystem.getPhotoPath(this.context, 9);
            String logofilename = "cslogo.png";

            File logofile = new File(logopath, logofilename);
            if (logofile.exists()) {
                // FileProvider.getUriForFile throws IllegalArgumentException when the authority
                // does not match a configured provider path. Glide skips both the memory cache and
                // the disk cache here, so the file is decoded again on every view.
                Uri photoURI = FileProvider.getUriForFile(this.context, "com.tormevel.flexsummary", logofile);
                Glide.with(this.context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(tCS);
            }
        }
        rootView.setEnabled(true);
        return rootView;
    }
}
