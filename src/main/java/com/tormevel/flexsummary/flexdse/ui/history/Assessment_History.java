/*
 * Builds the history screen for the session's employee as one flat list with sections. Pending
 * upload assessments and scheduled assessments are each fetched by the session's employee id,
 * wrapped in a CustomAudit inside a ChildModel, and placed under a HeaderModel for their group.
 * The list and the saved connection state go to HistoryAdapter, which picks header or child
 * layouts through the ListItem contract. If both groups are empty, an error layout with a
 * no-records message is shown instead. Either way, the company logo is then loaded into whichever
 * layout is in use, if that layout has a logo view.
 */
package com.tormevel.flexsummary.flexdse.ui.history;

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
import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexdse.utils.ChildModel;
import com.tormevel.flexsummary.flexdse.utils.HeaderModel;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEAssessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Assessment_History extends BaseFragment {

    /**
     * Restored connection state, passed to the adapter, which reads its light and dark colour
     * strings.
     */
    ConnectionState cState;
    Session sess;
    private Activity context;
    /**
     * Rebuilt from scratch on every onCreateView, so each recreation of the view re-queries both
     * sources.
     */
    private ArrayList<ListItem> listItemArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        View view = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

        cState = util_Persist.retrieveConnectionState(context);
        ArrayList<UP_DSE_Assessment> up_DSE_AssessmentHistories = Helper__UP_DSE_Assessment.getAllPending(context, sess.getSession_eid());
        ArrayList<DSE_Assessment> DSE_AssessmentHistories = Helper_DSEAssessment.getAllPending(context, sess.getSession_eid());
        listItemArrayList = new ArrayList<>();
        // A header is added only when its group has rows, so an empty group leaves no empty
        // section.
        if (up_DSE_AssessmentHistories != null && up_DSE_AssessmentHistories.size() > 0) {
            HeaderModel headerModel = new HeaderModel();
            headerModel.setheader(context.getString(R.string.PX_pending));
            listItemArrayList.add(headerModel);
            for (UP_DSE_Assessment up_DSE_AssessmentHistory : up_DSE_AssessmentHistories) {
                CustomAudit customAudit = new CustomAudit();
                ChildModel childModel = new ChildModel();
                childModel.setChild("child");
                // The local id becomes the row id; the adapter joins it with __type into the edit
                // and delete tags, so ids from the two groups cannot collide in a tag.
                customAudit.setIaauditId(up_DSE_AssessmentHistory.getLocalId());
                customAudit.setProjectid(up_DSE_AssessmentHistory.getProjectid());
                customAudit.setAuditor(sess.getSession_eid());
                // The employee id is carried in typeid; the adapter uses it for the photo file
                // name and the employee name line.
                customAudit.setTypeid(up_DSE_AssessmentHistory.getEmployeeid());
                customAudit.setStartdate(up_DSE_AssessmentHistory.getStartdate());
                // Kept at 0 even when the upload has a master, so the adapter's masterid <= 0 test
                // always puts pending rows in the deletable branch.
                customAudit.setMasterid(0);
                customAudit.setCompanyid(up_DSE_AssessmentHistory.getCompany());
                // A linked IA_Audit only supplies its number and replaces the start date with its
                // due date; if the lookup returns null, the upload's own start date stays.
                if (up_DSE_AssessmentHistory.getMasterid() > 0) {
                    IA_Audit ia_audit = Helper_IAAudit.getId(context, up_DSE_AssessmentHistory.getMasterid());
                    if (ia_audit != null) {
                        customAudit.setNumber(ia_audit.getNumber());
                        customAudit.setStartdate(ia_audit.getDuedate());
                    }
                }
                // Type 100 marks a pending upload; the adapter shows the delete tag and start date
                // only for non-200 rows with masterid <= 0.
                customAudit.set__type(100);
                childModel.setCustomAudit(customAudit);

                listItemArrayList.add(childModel);
            }
        }
        if (DSE_AssessmentHistories != null && DSE_AssessmentHistories.size() > 0) {
            HeaderModel headerModel = new HeaderModel();
            headerModel.setheader(context.getString(R.string.PX_scheduled));
            listItemArrayList.add(headerModel);
            for (DSE_Assessment DSE_AssessmentHistory : DSE_AssessmentHistories) {
                CustomAudit customAudit = new CustomAudit();
                ChildModel childModel = new ChildModel();
                childModel.setChild("child");
                customAudit.setStarted(DSE_AssessmentHistory.getStarted());
                customAudit.setProjectid(DSE_AssessmentHistory.getProjectid());
                customAudit.setIaauditId(DSE_AssessmentHistory.getDseassessmentId());
                customAudit.setAuditor(sess.getSession_eid());
                customAudit.setTypeid(DSE_AssessmentHistory.getEmployeeid());
                customAudit.setStartdate(DSE_AssessmentHistory.getStartdate());
                customAudit.setDuedate(DSE_AssessmentHistory.getDuedate());
                customAudit.setMasterid(0);
                customAudit.setCompanyid(0);
                // Type 200 marks a scheduled assessment, which always takes the adapter's due-date
                // branch with delete hidden.
                customAudit.set__type(200);
                childModel.setCustomAudit(customAudit);

                listItemArrayList.add(childModel);
            }
        }
        // The list is never null here, so only the size decides between the list layout and the
        // error layout.
        if (listItemArrayList != null && listItemArrayList.size() > 0) {

            RecyclerView recyclerView = view.findViewById(R.id.recycleView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            HistoryAdapter recyclerViewAdapter = new HistoryAdapter(context, listItemArrayList, cState);
            recyclerView.setAdapter(recyclerViewAdapter);
        } else {
            // Replaces the view inflated above; the list layout is discarded and the logo lookup
            // below runs against the error layout.
            view = inflater.inflate(R.layout.list_error_background, container, false);
            TextView error_box = view.findViewById(R.id.error_box);
            error_box.setText(context.getResources().getString(R.string.PX_no_records));
        }

        ImageView home_companylogo = view.findViewById(R.id.home_companylogo);
        // The null check covers a layout that has no logo view.
        if (home_companylogo != null) {
            String fullPath = util_FileSystem.getPhotoPath(context, 9);
            // The logo is read from a fixed file name in the directory returned by util_FileSystem
            // for argument 9.
            File mypath = new File(fullPath, "cslogo.png");
            Uri uri = null;
            if (mypath.exists()) {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mypath);
                // Disk and memory caching are both off, so a logo file replaced under the same
                // name is reloaded instead of shown from cache.
                Glide.with(context).load(uri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(home_companylogo);
            }

        }
        view.setEnabled(true);
        return view;
    }


    /**
     * Row contract shared with HistoryAdapter: isHeader selects the layout, getName gives a
     * header's text and getAudit gives a child row's data.
     */
    public interface ListItem {
        boolean isHeader();

        String getName();

        CustomAudit getAudit();
    }

}
