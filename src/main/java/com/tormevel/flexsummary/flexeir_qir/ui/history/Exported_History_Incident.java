/*
 * Fragment that lists incident records already exported, shown in a ListView through
 * EHistoryAdapter with the incident history row layout. When there are none, the warning on the
 * push-sync record named "IR_Incident" is set back to 0 and saved. In either case the stored logo
 * is loaded into the layout's logo view, if the layout has one and the file exists.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.history;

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

    private Activity context;
    Session sess;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        ArrayList<UP_IR_Incident> exported = Helper_UP_IR_Incident.getExported(context);

        // Inflated with no parent, so the root's layout attributes are not resolved against any
        // container.
        View rootView = inflater.inflate(R.layout.list_background, null);
        if (exported != null && exported.size() > 0) {

            EHistoryAdapter adapter = new EHistoryAdapter(context, R.layout.ir_incident_history, exported);

            final ListView lv = rootView
                    .findViewById(R.id.list_clear);
            lv.setAdapter(adapter);

        } else {

            // Nothing exported: clear the warning on the incident push sync
            SyncMaster sv = Helper_Sync.getSyncAPIpushByName(context, "IR_Incident");
            // If no sync record has that name, nothing happens; otherwise the reset warning takes
            // effect only once saveSync stores it.
            if(sv != null ){
                sv.setWarning(0);
                Helper_Sync.saveSync(context, sv);
            }
        }

        util_Persist.retrieveConnectionState(context);

        ImageView imageLogo = rootView.findViewById(R.id.home_companylogo);
        if (imageLogo != null) {

            String fullPath = util_FileSystem.getPhotoPath(context, 9);

            File imgFile = new  File(fullPath, "cslogo.png");
            if(imgFile.exists()){

                // Same logo lookup as the pending list: cslogo.png in the folder from getPhotoPath
                // with 9, loaded uncached so a replaced file shows on the next visit.
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);

                Glide.with(context)
                        .load(imageUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(imageLogo);
            }
        }

        rootView.setEnabled(true);
        return rootView;
    }

}
