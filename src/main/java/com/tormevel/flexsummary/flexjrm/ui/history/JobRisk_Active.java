/*
 * Lists job-risk items for the current session employee and company, taken from one of three
 * sources chosen by the "type" argument: local pending uploads, server items completed today, or
 * active server items. Each source item is copied into a CustomJobRisk wrapped in a ChildModel,
 * placed under a HeaderModel titled with the section name, and the flat list goes to a
 * JrmListRecycler. Only the list matching the type is loaded, so the view shows at most one
 * section. When nothing is loaded the view is replaced by a no-records screen showing the stored
 * company logo if present.
 */
package com.tormevel.flexsummary.flexjrm.ui.history;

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
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.ChildModel;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.HeaderModel;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JrmListRecycler;
import com.tormevel.flexsummary.flexjrm.utils.CustomJobRisk;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class JobRisk_Active extends BaseFragment {

    /**
     * Source selector, 0 unless the fragment arguments give "type"; a value matching none of the
     * three constants leaves all lists null and leads to the empty screen.
     */
    int type = 0  ;
    /**
     * The switch fills at most one of these three lists; the others stay null and their sections
     * are skipped.
     */
    ArrayList<UP_JRM_job_risk >  local = null;
    ArrayList<JRM_Items> server= null;
    ArrayList<JRM_Items> serverOther= null;


    private Activity context;

    ConnectionState cState;
    Session sess;

    private ArrayList<ListItem> listItemArrayList;
    /**
     * Common contract for the mixed list: both HeaderModel and ChildModel objects are added to
     * listItemArrayList, so both implement it.
     */
    public interface ListItem{
        boolean isHeader();
        CustomJobRisk getPermit();
        String getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.pending_lists_audit_new, container, false);
        context = getActivity();
        sess =  util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", type);
        }

        // Each case queries with the session employee id and company, so sess must be loaded
        // before this point.
        switch (type){
            case JobRiskConstants.JRM_TYPE_PENDING:
                local = Helper_UP_JRM_JobRisk.getAllPending(context, sess.getSession_eid(), sess.getCompany());
                break;
            case JobRiskConstants.JRM_TYPE_COMPLETED:
                server = Helper_JRM_Items.getAllEmployeeCompletedForToday(context, sess.getSession_eid(), sess.getCompany());
                break;
            case JobRiskConstants.JRM_TYPE_ACTIVE:
                serverOther = Helper_JRM_Items.getAllEmployeeActive(context, sess.getSession_eid(), sess.getCompany());
                break;
        }// end type switch

        listItemArrayList = new ArrayList<>();

        // Pending section: local ids become the item id, the session employee is the auditor, and
        // the create date stands in as the start date.
        if( local != null && local.size() > 0 ){
            HeaderModel header = new HeaderModel();
            header.setheader(getResources().getString(R.string.PX_pending));
            listItemArrayList.add(header);


            for (UP_JRM_job_risk item: local ){
                ChildModel  childModel = new ChildModel();
                childModel.setChild("child");
                CustomJobRisk permit = new CustomJobRisk();
                permit.setProjectid(item.getProjectid());
                permit.setIaauditId(item.getLocalId());
                permit.setAuditor(sess.getSession_eid());
                permit.setTypeid(item.getTypeid());
                permit.setStartdate(item.getCreatedate());
                permit.setCopmany(item.getCompany());
                // 100 marks entries built from local uploads; server-sourced entries below use
                // 200.
                permit.set__type(100);
                childModel.setCustomPermit(permit);
                listItemArrayList.add(childModel);
            }
        }

        // Completed section: server items keep their own owner, start, end and number, and
        // masterid is set explicitly to 0.
        if( server != null && server.size() > 0 ){
            HeaderModel header = new HeaderModel();
            header.setheader(getResources().getString(R.string.PX_completed));
            listItemArrayList.add(header);


            for (JRM_Items item:server ){
                ChildModel  childModel = new ChildModel();
                childModel.setChild("child");
                CustomJobRisk permit = new CustomJobRisk();
                permit.setProjectid(item.getProjectid());
                permit.setIaauditId(item.getJrmitemId());
                permit.setAuditor(item.getOwner());
                permit.setTypeid(item.getTypeid());
                permit.setStartdate(item.getStart());
                permit.setEnddate(item.getEnd());
                permit.setMasterid(0);
                permit.setCopmany(item.getCompanyid());
                permit.setNumber(item.getNumber());
                permit.set__type(200);
                childModel.setCustomPermit(permit);
                listItemArrayList.add(childModel);
            }
        }

        // Active section uses the same mapping as the completed one, only under the Active header.
        if( serverOther != null && serverOther.size() > 0 ){
            HeaderModel header = new HeaderModel();
            header.setheader(getResources().getString(R.string.PX_active));
            listItemArrayList.add(header);


            for (JRM_Items item:serverOther ){
                ChildModel  childModel = new ChildModel();
                childModel.setChild("child");
                CustomJobRisk permit = new CustomJobRisk();
                permit.setProjectid(item.getProjectid());
                permit.setIaauditId(item.getJrmitemId());
                permit.setAuditor(item.getOwner());
                permit.setCopmany(item.getCompanyid());
                permit.setTypeid(item.getTypeid());
                permit.setStartdate(item.getStart());
                permit.setEnddate(item.getEnd());
                permit.setMasterid(0);
                permit.setNumber(item.getNumber());
                permit.set__type(200);
                childModel.setCustomPermit(permit);
                listItemArrayList.add(childModel);
            }
        }

        // A non-empty list gets a vertical LinearLayoutManager and the recycler adapter, which
        // also receives the connection state.
        if (listItemArrayList != null && listItemArrayList.size() >0) {
            RecyclerView recyclerView = (RecyclerView) myView.findViewById(R.id.recycleView);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(llm);
            JrmListRecycler adapter = new JrmListRecycler(context, listItemArrayList, cState);
            recyclerView.setAdapter(adapter);
        } else {
            // With no items the inflated list layout is discarded and an error layout with the
            // no-records message is returned instead.
            myView = inflater.inflate(R.layout.list_error_background, container, false);
            TextView listViewDetails = (TextView)myView.findViewById(R.id.error_box);
            listViewDetails.setText(getResources().getString(R.string.PX_no_records));

            // The logo view may be absent from the layout, hence the null check before loading.
            ImageView logo = myView.findViewById(R.id.home_companylogo);
            if(logo != null) {
                // The logo is read as cslogo.png from the folder util_FileSystem.getPhotoPath
                // returns for 9; a missing file leaves the view unchanged.
                String path = util_FileSystem.getPhotoPath(context, 9);
                File file = new File(path, "cslogo.png");
                if (file.exists()) {

                    // FileProvider.getUriForFile needs this authority to match a provider
                    // configured for the app, and throws IllegalArgumentException otherwise.
                    Uri fileUri = FileProvider.getUriForFile(
                            context,
                            "com.tormevel.flexsummary",file);
                    // Both disk and memory caches are skipped, so the logo is read from the file
                    // on every load.
                    Glide.with(context).load(fileUri)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE) // disk caching is now off!
                                    .skipMemoryCache(true))
                            .into(logo);
                }
            }
        }
        // Returns whichever view was built, list or empty screen.
        myView.setEnabled(true);
        return myView;
    }
}
