/*
 * Shows the signed-in employee's pending workplace inspections in a RecyclerView, under one
 * "pending" header row. Each pending upload record from Helper_WI_Inspection is copied into a
 * CustomAudit and wrapped in a ChildModel, the item type the audit history list uses. The items
 * and the connection state are then handed to WiListRecycler. When nothing is pending, the
 * fragment returns an error layout instead, with a no-records message and, if its file exists, the
 * company logo.
 */
package com.tormevel.flexsummary.flexwi.ui.history;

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
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.ChildModel;
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.HeaderModel;
import com.tormevel.flexsummary.flexaudit.ui.history.Audit_Active;
import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Inspection_ActiveHistory extends BaseFragment
{
    Session sess;
    ConnectionState cState;

    private ArrayList<Audit_Active.ListItem> listItemArrayList;
    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pending_lists_audit_new, container, false);
        this.context = getActivity();
        // sess must not be null: its employee id filters the pending records, and it also becomes
        // the auditor on every item.
        sess = util_Persist.retrieveSession(this.context);
        // cState is passed to WiListRecycler, which reads its light and dark colours to style
        // header rows.
        cState = util_Persist.retrieveConnectionState(this.context);

        ArrayList<UP_WI_Inspection> up_WI_InspectionsArrayList = Helper_WI_Inspection.getAllPending(this.context, sess.getSession_eid());

        listItemArrayList = new ArrayList<>();

        // The header is added only when at least one pending record exists. An empty or null
        // result therefore leaves the item list empty, and the error layout is used.
        if (up_WI_InspectionsArrayList != null && up_WI_InspectionsArrayList.size() > 0) {

            HeaderModel header = new HeaderModel();
            header.setheader(context.getResources().getString(R.string.PX_pending));
            listItemArrayList.add(header);

            for (UP_WI_Inspection list : up_WI_InspectionsArrayList) {
                ChildModel model = new ChildModel();
                model.setChild("child");
                CustomAudit audit = new CustomAudit();
                audit.setProjectid(list.getProjectid());
                // The record's local id goes into the audit id field. WiListRecycler puts that
                // value on the row's edit and delete tags.
                audit.setIaauditId(list.getLocalId());
                // The auditor is the session employee, not a value from the record. In the
                // adapter's exported branch it is looked up as an employee or as a subcontractor
                // employee.
                audit.setAuditor(sess.getSession_eid());
                audit.setTypeid(list.getTypeid());
                audit.setStartdate(list.getStartdate());
                // The company value decides, in the adapter's exported branch, whether the auditor
                // is looked up as a subcontractor employee (company above zero) or as an employee.
                audit.setCompanyid(list.getCompany());
                // __type is set to 100, not 200. WiListRecycler shows the pending layout only for
                // items that are not type 200 and whose master id is 0 or less, so for these items
                // the master id decides.
                audit.set__type(100);
                model.setCustomAudit(audit);

                listItemArrayList.add(model);

            }

        }
        // Two pending records, for example, give three items: the header followed by two children.
        if (listItemArrayList != null && listItemArrayList.size() > 0) {

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            WiListRecycler adapter = new WiListRecycler(context, listItemArrayList, cState);
            recyclerView.setAdapter(adapter);
        } else {
            // This replaces rootView with a different layout, so the RecyclerView inflated at the
            // top is dropped and only the error view is returned.
            rootView = inflater.inflate(R.layout.list_error_background, container, false);
            TextView tText = rootView.findViewById(R.id.error_box);
            tText.setText(getString(R.string.PX_no_records));

            ImageView tCS = rootView.findViewById(R.id.home_companylogo);
            if (tCS != null) {
                // The logo comes from photo folder 9 as cslogo.png, loaded through FileProvider
                // with both Glide caches skipped, the same way as in the exported history view.
                String logopath = util_FileSystem.getPhotoPath(context, 9);
                String logofilename = "cslogo.png";

                File logofile = new File(logopath, logofilename);
                if (logofile.exists()) {
                    Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", logofile);
                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(tCS);
                }
            }
        }

        rootView.setEnabled(true);
        return rootView;
    }
}
