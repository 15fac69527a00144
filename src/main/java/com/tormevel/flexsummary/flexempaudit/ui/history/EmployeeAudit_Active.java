/*
 * Fragment that lists the signed-in employee's open audits for one module in two groups: local
 * pending audits and scheduled remote audits. Each group starts with a header row and holds
 * ChildModel rows that wrap a CustomAudit; local rows get type 100, remote rows type 200. A row
 * whose local audit has a master id also takes its number and due date from the remote record. The
 * rows go to an AuditListRecycler, and an empty result swaps the view for an error layout showing
 * a company logo when one is stored.
 */
package com.tormevel.flexsummary.flexempaudit.ui.history;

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
import com.tormevel.flexsummary.flexempaudit.ui.audits.adapter.AuditListRecycler;
import com.tormevel.flexsummary.flexempaudit.ui.audits.adapter.ChildModel;
import com.tormevel.flexsummary.flexempaudit.ui.audits.adapter.HeaderModel;
import com.tormevel.flexsummary.flexempaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

//Employee active tab fragment
public class EmployeeAudit_Active extends BaseFragment {

    private Activity context;
    Session sess;
    /**
     * Rows in the mixed list; isHeader separates group headers from audit rows, and getAudit gives
     * the wrapped audit for the latter.
     */
    public interface ListItem {
        boolean isHeader();
        String getName();
        CustomAudit getAudit();
    }
    private ArrayList<ListItem> listItemArrayList;
    ConnectionState cState;
    /**
     * Default module; it is used when the "module" argument is missing and filters both audit
     * queries.
     */
    String module = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View itemView = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

        this.context = getActivity();
        // The session must exist here, because its employee id is read without a check.
        sess = util_Persist.retrieveSession(context);
        this.cState = util_Persist.retrieveConnectionState(context);

        // getArguments() must be non-null, or this line throws before any list is built.
        this.module = getArguments().getString("module", module);

        // Local audits still to be uploaded, filtered by employee, company and module.
        ArrayList<UP_EPA_Audit> list = Helper_EPA_Audit.getAllPending(context, sess.getSession_eid(), sess.getCompany(), module);
        ArrayList<EPA_Audit> pending = Helper_EPAAudit.getAllPending(context, sess.getSession_eid(), module);

        listItemArrayList = new ArrayList<>();

        // The header is added only when there is at least one audit, so a group never appears
        // empty.
        if (list != null && list.size() > 0) {

            HeaderModel header = new HeaderModel();
            header.setheader(context.getString(R.string.PX_pending));
            listItemArrayList.add(header);

            for (UP_EPA_Audit item : list) {
                // This local named context hides the Activity field inside the loop, so the
                // Activity must be reached as this.context, as on the lookup below.
                ChildModel context = new ChildModel();
                context.setChild("child");

                CustomAudit aAudit = new CustomAudit();
                aAudit.setProjectid(item.getProjectid());
                // The local id is stored in the same field that remote rows use for their audit
                // id, with __type telling the two apart.
                aAudit.setIaauditId(item.getLocalId());
                aAudit.setAuditor(sess.getSession_eid());
                aAudit.setOwner(item.getEmployeeid());
                aAudit.setTypeid(item.getTypeid());
                aAudit.setStartdate(item.getStartdate());
                aAudit.setMasterid(item.getMasterid());
                aAudit.setCompanyid(item.getCompany());
                if (item.getMasterid() > 0) {
                    //Remote audit
                    EPA_Audit audit = Helper_EPAAudit.getId(this.context, item.getMasterid());
                    if (audit != null) {
                        aAudit.setNumber(audit.getNumber());
                        // For a linked audit, startdate is replaced by the remote record's due
                        // date, so this row's start date holds the due date.
                        aAudit.setStartdate(audit.getDuedate());
                    }
                }
                aAudit.set__type(100);
                context.setCustomAudit(aAudit);
                listItemArrayList.add(context);
            }
        }

        if (pending != null && pending.size() > 0) {
            HeaderModel pa = new HeaderModel();
            pa.setheader(context.getString(R.string.PX_scheduled));
            listItemArrayList.add(pa);

            for (EPA_Audit item : pending) {

                ChildModel context = new ChildModel();
                context.setChild("child");

                CustomAudit remote = new CustomAudit();

                remote.setStarted(item.getStarted());
                remote.setProjectid(item.getProjectid());
                remote.setIaauditId(item.getAuditId());
                remote.setAuditor(sess.getSession_eid());
                remote.setTypeid(item.getTypeid());
                remote.setStartdate(item.getStartdate());
                remote.setDuedate(item.getDuedate());
                // Remote rows never carry a master id; they are marked by type 200 instead.
                remote.setMasterid(0);
                remote.setOwner(item.getOwner());
                remote.setCompanyid(item.getCompanyid());
                remote.setNumber(item.getNumber());
                remote.set__type(200);
                context.setCustomAudit(remote);

                listItemArrayList.add(context);
            }
        }


        // The list is created above and never null, so this only checks whether either group added
        // rows.
        if (listItemArrayList != null && listItemArrayList.size() > 0) {

            //display records
            RecyclerView recycleView = (RecyclerView) itemView.findViewById(R.id.recycleView);
            recycleView.setLayoutManager(new LinearLayoutManager(context));

            AuditListRecycler customAdapter = new AuditListRecycler(context, listItemArrayList, cState);
            recycleView.setAdapter(customAdapter);
        } else {

            // The inflated list layout is thrown away and replaced by the error layout, which is
            // what gets returned.
            itemView = inflater.inflate(R.layout.list_error_background, container, false);
            TextView error = (TextView) itemView.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));

            ImageView image = (ImageView) itemView.findViewById(R.id.home_companylogo);
            if (image != null) {
                // The logo is loaded only if cslogo.png exists in that folder; otherwise the
                // layout's image stays.
                String newpath = util_FileSystem.getPhotoPath(context, 9);
                File fileCheck = new File(newpath, "cslogo.png");
                if (fileCheck.exists()) {
                    // The authority string must match a FileProvider declared by the app, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(
                            context,
                            "com.tormevel.flexsummary",
                            fileCheck);
                    // Both caches are skipped, so a replaced logo file is shown at once instead of
                    // a cached copy.
                    Glide.with(context).load(uri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(image);

                }
            }
        }

        itemView.setEnabled(true);

        return itemView;
    }


}
