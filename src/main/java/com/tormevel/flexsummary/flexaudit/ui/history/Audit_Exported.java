/*
 * Builds the history screen for the audits of one module that have already been exported.
 * onCreateView reads the module from the fragment arguments and turns each exported upload record
 * into a CustomAudit, taking the number and start date from the linked master audit when one
 * exists. It hands that list to ActiveHistoryAdapter and colours the title from the stored
 * ConnectionState. When there are no exported records it swaps in an empty background layout and
 * clears the warning flag on the module's push sync entry. In both cases it then loads a company
 * logo file into the returned view if the layout has a logo slot and the file exists.
 */
package com.tormevel.flexsummary.flexaudit.ui.history;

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
import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Audit_Exported extends BaseFragment {

    Session sess;
    private Activity context;
    /**
     * Defaults to the empty string, which is kept if the arguments carry no "module" key; the
     * empty value then makes the sync-warning switch below do nothing.
     */
    String module = "";
    ConnectionState cState;
    ArrayList<CustomAudit> activeElement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;  //General layout

        //---------------------------------------------------------------
        // Layout
        //---------------------------------------------------------------
        view = inflater.inflate(R.layout.pending_lists_audit, container, false);
        context = this.getActivity();
        sess = util_Persist.retrieveSession(context);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle; the module code read here drives both the export query and the sync entry chosen
        // later.
        module = this.getArguments().getString("module", module);
        cState = util_Persist.retrieveConnectionState(context);
        Modules lModule = Helper_Modules.getModule(context, module);

        LinearLayout layout_pending = view.findViewById(R.id.layout_pending);
        LinearLayout layout_scheduled = view.findViewById(R.id.layout_scheduled);
        TextView pending = view.findViewById(R.id.pending);

        //---------------------------------------------------------------
        // Set Custom Audit - exported
        //---------------------------------------------------------------
        activeElement = new ArrayList<>();
        // A null result is treated like an empty list: no rows are built and the empty-state
        // branch runs.
        ArrayList<UP_IA_Audit> fieldUpload = Helper_IA_Audit.getExportedList(context, module);
        if ( fieldUpload != null ) {
            for (UP_IA_Audit single : fieldUpload) {
                CustomAudit lCustomAudit = new CustomAudit();
                lCustomAudit.setProjectid(single.getProjectid());
                lCustomAudit.setIaauditId(single.getLocalId());
                // The auditor is the current session user, not a value taken from the upload
                // record.
                lCustomAudit.setAuditor(sess.getSession_eid());
                lCustomAudit.setTypeid(single.getTypeid());
                lCustomAudit.setStartdate(single.getStartdate());
                // The L suffix makes the multiplication run in long arithmetic, so a seconds-sized
                // value such as 1,700,000,000 becomes 1,700,000,000,000 instead of overflowing
                // int.
                lCustomAudit.setEnddate(single.getCompletedate() * 1000L);
                lCustomAudit.setMasterid(single.getMasterid());
                lCustomAudit.setExported(single.getExported());

                // Only records linked to a master audit look it up; if the master is found, its
                // number and due date replace the empty number and the upload's own start date,
                // otherwise the upload values stay.
                if (single.getMasterid() > 0) {
                    IA_Audit lAudit = Helper_IAAudit.getId(context, single.getMasterid());
                    if (lAudit != null) {
                        lCustomAudit.setNumber(lAudit.getNumber());
                        lCustomAudit.setStartdate(lAudit.getDuedate());
                    }
                }
                lCustomAudit.set__type(100);  //Exported
                activeElement.add(lCustomAudit);
            }
        }



        //---------------------------------------------------------------
        // Active list
        //---------------------------------------------------------------
        if (activeElement != null && activeElement.size() > 0 ) {
            layout_pending.setVisibility(View.VISIBLE);
            layout_scheduled.setVisibility(View.GONE);
            if (lModule != null) {
                // String concatenation turns a null display name into the text "null" rather than
                // throwing.
                pending.setText("" + lModule.getDisplayname());
            }
            ActiveHistoryAdapter activeAdapter = new ActiveHistoryAdapter(context, R.layout.list_audit_history, activeElement);

            ListView list1 = (ListView) view.findViewById(R.id.list1);
            list1.setAdapter(activeAdapter);

            //Change Title
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(12);
            // Color.parseColor throws IllegalArgumentException for a missing or malformed colour
            // string, so the stored ConnectionState must hold valid colour values.
            gradientDrawable.setColor(Color.parseColor(cState.getColour_light()));
            pending.setTextColor(Color.parseColor(cState.getColour_dark()));
            pending.setBackground(gradientDrawable);
        }else{
            // The first inflated view is dropped and this one is returned instead; it is inflated
            // with no parent, and the logo lookup below runs against it.
            view = inflater.inflate(R.layout.list_background, null);

            // Clear the PUSH warning
            SyncMaster syncItem = null;
            // Only IA, EA and QA map to a push sync entry; any other module leaves syncItem null
            // and nothing is saved.
            if ( module != null && !module.equalsIgnoreCase("")) {
                switch (module) {
                    case "IA": syncItem = Helper_Sync.getSyncAPIpushByName(context, "up_ia_audit"); break;
                    case "EA": syncItem = Helper_Sync.getSyncAPIpushByName(context, "up_ea_audit"); break;
                    case "QA": syncItem = Helper_Sync.getSyncAPIpushByName(context, "up_qa_audit"); break;
                }
            }
            if ( syncItem != null ) {
                syncItem.setWarning(0);
                Helper_Sync.saveSync(context, syncItem);
            }
        }

        // findViewById returns null when the current layout has no logo view, which is why the
        // lookup is guarded.
        ImageView companyLogo = view.findViewById(R.id.home_companylogo);
        if ( companyLogo != null ) {
            File imgFile = null;
            Uri imageURI = null;
            String path = util_FileSystem.getPhotoPath(context, 9);
            imgFile = new File(path, "cslogo" + ".png");
            if (imgFile.exists()) {
                //---------------------------------------------------------------
                // Glide (FileProvider)
                //---------------------------------------------------------------
                imageURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
                RequestOptions options = new RequestOptions();
                // Both Glide caches are skipped, so a logo file replaced at the same path is read
                // fresh on every load.
                options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                Glide.with(context).load(imageURI).apply(options).into(companyLogo);
            }
        }
        view.setEnabled(true);
        return view;
    }

}
