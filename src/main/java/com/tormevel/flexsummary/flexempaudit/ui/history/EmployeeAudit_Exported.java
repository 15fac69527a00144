/*
 * Builds the screen that lists one module's exported audits. onCreateView reads the session, the
 * connection state and the "module" argument, then loads the exported upload records and turns
 * each one into a CustomAudit row. A row whose masterid is positive also takes its number and due
 * date from the master audit. If any rows result, the pending layout shows them through an
 * EmployeeActiveHistoryAdapter under the module's display name, with header colours taken from the
 * connection state. If none result, the view is swapped for a background layout and the module's
 * push sync warning is cleared. In both cases a stored logo image is loaded when the file exists.
 */
package com.tormevel.flexsummary.flexempaudit.ui.history;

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
import com.tormevel.flexsummary.flexempaudit.utils.AuditConstants;
import com.tormevel.flexsummary.flexempaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class EmployeeAudit_Exported extends BaseFragment {
    ArrayList<CustomAudit> activeElement;
    private Activity context;
    Session sess;
    ConnectionState cState;
    String module = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pending_lists_audit, container, false);
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        // getArguments() returns null when the fragment was created without arguments, so callers
        // must always supply a Bundle; a missing "module" key keeps the default "".
        module = getArguments().getString("module", module);
        cState = util_Persist.retrieveConnectionState(context);
        Modules m = Helper_Modules.getModule(context, module);

        LinearLayout layout_pending = (LinearLayout) view.findViewById(R.id.layout_pending);
        LinearLayout layout_scheduled = (LinearLayout) view.findViewById(R.id.layout_scheduled);

        TextView head1_TW = (TextView) view.findViewById(R.id.pending);
        activeElement = new ArrayList<>();
        CustomAudit a;
        ArrayList<UP_EPA_Audit> exported_audits = Helper_EPA_Audit.getExportedList(context, module);
        if ((exported_audits != null)) {
            for (UP_EPA_Audit ia : exported_audits) {
                a = new CustomAudit();
                a.setProjectid(ia.getProjectid());
                a.setIaauditId(ia.getLocalId());
                // The auditor is the logged-in employee from the session, not a value read from
                // the stored record.
                a.setAuditor(sess.getSession_eid());
                a.setTypeid(ia.getTypeid());
                a.setStartdate(ia.getStartdate());
                // The stored value is multiplied by 1000 using long arithmetic, so 1,700,000,000
                // becomes 1,700,000,000,000 instead of overflowing an int.
                a.setEnddate(ia.getCompletedate() * 1000L);
                a.setMasterid(ia.getMasterid());
                a.setExported(ia.getExported());
                // The master lookup is skipped when masterid is 0 or negative. When it succeeds,
                // it overwrites the start date set above with the master's due date.
                if (ia.getMasterid() > 0) {
                    EPA_Audit xAudit = Helper_EPAAudit.getId(context, ia.getMasterid());
                    if (xAudit != null) {
                        a.setNumber(xAudit.getNumber());
                        a.setStartdate(xAudit.getDuedate());
                    }
                }
                // Every exported row gets the same type tag, which the adapter can read through
                // get__type.
                a.set__type(AuditConstants.A_MAXIMUM_DATA);
                activeElement.add(a);
            }
        }
        // activeElement is always created above, so in practice only the size decides which layout
        // is used.
        if ((activeElement != null) && (activeElement.size() > 0)) {
            layout_pending.setVisibility(View.VISIBLE);
            layout_scheduled.setVisibility(View.GONE);

            if (m != null) {
                head1_TW.setText("" + m.getDisplayname());
            }
            EmployeeActiveHistoryAdapter adapter = new EmployeeActiveHistoryAdapter(context, R.layout.list_audit_history, activeElement);
            ListView listView = view.findViewById(R.id.list1);
            listView.setAdapter(adapter);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12);
            drawable.setColor(Color.parseColor(cState.getColour_light()));
            // This finds the same R.id.pending view as head1_TW, so the colours style the heading
            // that holds the module name.
            TextView pendingText = (TextView) view.findViewById(R.id.pending);
            pendingText.setTextColor(Color.parseColor(cState.getColour_dark()));
            pendingText.setBackground(drawable);
        } else {
            SyncMaster sync = null;
            // The fragment now returns this freshly inflated view, so the pending and scheduled
            // layouts above are discarded.
            view = inflater.inflate(R.layout.list_background, null);
            if (module != null && !module.equalsIgnoreCase("")) {
                // Only "EPA" maps to a push sync entry; any other module leaves sync null, so
                // nothing is saved.
                switch (module) {
                    case "EPA":
                        sync = Helper_Sync.getSyncAPIpushByName(context, "up_epa_audit");
                        break;
                }
            }
            if (sync != null) {
                // With no exported audits left, the push entry's warning is reset to 0 and
                // persisted.
                sync.setWarning(0);
                Helper_Sync.saveSync(context, sync);
            }
        }
        // The lookup runs on whichever view is current, so the logo may be missing in one layout;
        // hence the null check.
        ImageView img = (ImageView) view.findViewById(R.id.home_companylogo);
        if(img != null) {
            String pathimage = util_FileSystem.getPhotoPath(context, 9);
            File file = new File(pathimage, "cslogo.png");
            if (file.exists()) {
                // The authority string must match a FileProvider declared in the manifest,
                // otherwise getUriForFile throws IllegalArgumentException.
                Uri filepath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                // Disk and memory caching are turned off so that a replaced cslogo.png is read
                // again instead of an old cached image being shown.
                Glide.with(context)
                        .load(filepath)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(img);
            }
        }
        view.setEnabled(true);
        return view;
    }

}
