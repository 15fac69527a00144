/*
 * Lists exported FLRA2 records in a ListView, one row per record, built by ActiveHistoryAdapter
 * with the list_audit_history layout. When there are none, a fresh list_background view is used
 * instead and the warning on the FLRAV2 sync entry is reset to 0 and saved. In both cases the
 * company logo is then loaded into the view when it has a logo slot and the logo file exists.
 */
package com.tormevel.flexsummary.flexflratwo.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class FLRA_2_Exported extends BaseFragment {
    private Activity context;
    Session sess;
    ConnectionState cState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_background, container, false);
        this.context = getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        // The list is not filtered by the session here; Helper_UP_FLRA_2 decides which records are
        // returned.
        ArrayList<UP_FLRA2> flraV2s = Helper_UP_FLRA_2.getExportedList(context);
        if (flraV2s != null && flraV2s.size() > 0) {
            // We have data so make the ui changes
            ListView lv = (ListView) view.findViewById(R.id.list_clear);
            ActiveHistoryAdapter adapter = new ActiveHistoryAdapter(context, R.layout.list_audit_history, flraV2s);
            lv.setAdapter(adapter);
        } else {
            // A new copy of the same layout is inflated without a parent, so its ListView gets no
            // adapter.
            view = inflater.inflate(R.layout.list_background, null);
            // With nothing exported, the FLRAV2 sync entry's warning is cleared and saved; if no
            // such entry exists, nothing is changed.
            SyncMaster Td = Helper_Sync.getSyncAPIpushByName(context,"FLRAV2");
            if(Td!=null){
                Td.setWarning(0);
                Helper_Sync.saveSync(context,Td);
            }
        }
        // Runs for both branches, on whichever view was inflated last.
        ImageView companyLogo = (ImageView) view.findViewById(R.id.home_companylogo);
        if (companyLogo != null) {
            String photofilePath = util_FileSystem.getPhotoPath(context, 9);
            File imgFile = new File(photofilePath, "cslogo.png");
            if (imgFile.exists()) {
                // The content Uri comes from FileProvider under the app's authority, and Glide
                // skips both caches so each load reads the file's current contents.
                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(companyLogo);
            }
        }
        view.setEnabled(true);
        return view;
    }
}
