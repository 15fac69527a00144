/*
 * Shows locally stored job risks that have been exported, in a ListView driven by
 * ActiveHistoryAdapter. Each exported upload record is copied into a CustomJobRisk with __type
 * 100, the session employee as auditor and the end date in milliseconds, which the adapter's
 * exported step formats. A non-empty list shows the pending section with a header coloured from
 * the connection state. An empty list swaps in a background layout and resets the warning on the
 * "JRM_Item" sync record. Either view then gets the company logo when the file exists.
 */
package com.tormevel.flexsummary.flexjrm.ui.history;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.CustomJobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class JobRisk_Exported extends BaseFragment {
    ConnectionState cState;
    private Activity context;
    Session sess;
    /**
     * Filled here and handed to the adapter, which keeps using the same list.
     */
    ArrayList<CustomJobRisk> activeElement;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.pending_lists_audit, container, false);
        context = getActivity();
        sess =  util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        LinearLayout layout_pending = (LinearLayout) myView.findViewById(R.id.layout_pending);
        LinearLayout layout_scheduled = (LinearLayout) myView.findViewById(R.id.layout_scheduled);

        TextView pending = (TextView) myView.findViewById(R.id.pending);

        activeElement = new ArrayList<>();
        // A null result is tolerated and simply leaves activeElement empty.
        ArrayList<UP_JRM_job_risk> completedListUpdate = Helper_UP_JRM_JobRisk.getExportedList(context);
        if( completedListUpdate != null)
            for (UP_JRM_job_risk item :  completedListUpdate   ){

                CustomJobRisk permit = new CustomJobRisk();
                permit.setProjectid(item.getProjectid());
                permit.setIaauditId(item.getLocalId());
                permit.setAuditor(sess.getSession_eid());
                permit.setTypeid(item.getTypeid());
                permit.setStartdate(item.getStartdate());
                // Completion time is scaled from seconds to milliseconds here, because the
                // adapter's exported step passes the end date to util_Date.getDate unscaled.
                permit.setEnddate(item.getCompletedate()*1000L);
                // The adapter hides the edit tag and shows the auditor only when this flag is 1.
                permit.setExported(item.getExported());
                permit.set__type(100);
                activeElement.add(permit);
            }

        if( activeElement != null ){
            // Shows the pending layout, hides the scheduled one, and labels the section "Exported
            // Jobs".
            if (activeElement.size() > 0) {
                layout_pending.setVisibility(View.VISIBLE);
                layout_scheduled.setVisibility(View.GONE);
                pending.setText("Exported Jobs");
                ActiveHistoryAdapter test = new ActiveHistoryAdapter(context, R.layout.list_audit_history, activeElement);
                ListView listView1 = (ListView)myView.findViewById(R.id.list1);
                listView1.setAdapter(test);
                // Header colours come from the connection state's light and dark colour strings,
                // read through Color.parseColor.
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(12);
                gd.setColor(Color.parseColor(cState.getColour_light()));
                TextView pendingLayout = (TextView)myView.findViewById(R.id.pending);
                pendingLayout.setTextColor(Color.parseColor(cState.getColour_dark()));
                pendingLayout.setBackground(gd);
            } else {
                // With no exported items the list layout is replaced, and the "JRM_Item" sync
                // record, when found, gets its warning set to 0 and is saved.
                myView = inflater.inflate(R.layout.list_background, null);
                SyncMaster syncMaster = Helper_Sync.getSyncAPIpushByName(context, "JRM_Item");

                if (syncMaster != null) {
                    syncMaster.setWarning(0);
                    Helper_Sync.saveSync(context, syncMaster);
                }
            }
        }

        util_Persist.retrieveConnectionState(context);
        // Runs for whichever view was kept, so the logo appears on both the list and the empty
        // background when the layout has one.
        ImageView logo = myView.findViewById(R.id.home_companylogo);
        if(logo != null) {
            String path = util_FileSystem.getPhotoPath(context, 9);
            File file = new File(path, "cslogo.png");

            if (file.exists()) {
                Uri fileUri = FileProvider.getUriForFile(
                        context,
                        "com.tormevel.flexsummary",
                        file);
                Glide.with(context).load(fileUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE) // disk caching is now off!
                                .skipMemoryCache(true))
                        .into(logo);
            }
        }
        myView.setEnabled(true);
        return myView;
    }//end onCreateView
}// end class
