/*
 * Lists the session employee's pending SBO audits in a RecyclerView. Each pending UP_SBO_Audit
 * from Helper_SBO_Audit.getAllPending is copied into a CustomAudit and wrapped in a ChildModel.
 * The resulting list goes to SBOListRecycler along with the connection state read from
 * util_Persist. When no rows are built, the returned view is swapped for an error layout that
 * shows a no-records message and the company logo, if its file exists.
 */
package com.tormevel.flexsummary.flexsbo.ui.history;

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
import com.tormevel.flexsummary.flexaudit.ui.history.Audit_Active;
import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexsbo.ui.sbo.adapter.SBOListRecycler;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class SBO_ActiveHistory extends BaseFragment {

    private Activity context;
    /**
     * Holds the rows built in onCreateView. ChildModel is the only kind of item added here.
     */
    private ArrayList<Audit_Active.ListItem> listItemArrayList;

    Session sess;
    ConnectionState cState;

    public SBO_ActiveHistory() {

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot set to false. This view is discarded and replaced when no
        // rows are built.
        View view = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        ArrayList<UP_SBO_Audit> pendingAudits = null;

        // A session must exist, because its employee id selects which pending audits are returned.
        pendingAudits = Helper_SBO_Audit.getAllPending(context, sess.getSession_eid());

        listItemArrayList = new ArrayList<>();


        if (pendingAudits != null && pendingAudits.size() > 0) {

            // Build list items from the pending audits
            for (UP_SBO_Audit lAudit: pendingAudits) {

                ChildModel childModel = new ChildModel();
                childModel.setChild("child");
                CustomAudit customAudit = new CustomAudit();
                customAudit.setProjectid(lAudit.getProjectid());
                customAudit.setIaauditId(lAudit.getLocalId());
                // The auditor is the session employee, not a value read from the pending audit.
                customAudit.setAuditor(sess.getSession_eid());
                customAudit.setTypeid(lAudit.getTypeid());
                customAudit.setStartdate(lAudit.getStartdate());
                customAudit.setCompanyid(lAudit.getCompany());
                // Every item built here gets the same __type of 100, so the list holds a single
                // kind of row.
                customAudit.set__type(100);

                childModel.setCustomAudit(customAudit);

                listItemArrayList.add(childModel);

            }

        }

        // Rows exist exactly when getAllPending returned a non-empty list, because one row is
        // built per audit.
        if (listItemArrayList != null && listItemArrayList.size() > 0) {

            RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The connection state read at the top is handed to the adapter together with the
            // rows.
            SBOListRecycler mAdapter = new SBOListRecycler(context, listItemArrayList, cState);
            mRecyclerView.setAdapter(mAdapter);

        } else {

            // This replaces the view inflated at the top, so the recycler layout is not returned
            // when there are no rows.
            view = inflater.inflate(R.layout.list_error_background, container, false);

            TextView error_box = (TextView) view.findViewById(R.id.error_box);
            error_box.setText(context.getResources().getString(R.string.PX_no_records));

            ImageView imageLogoPic = view.findViewById(R.id.home_companylogo);

            if (imageLogoPic != null) {


                String imagePath = util_FileSystem.getPhotoPath(context, 9);
                File imageFile = new File(imagePath, "cslogo" + ".png");
                // Show the company logo if it exists
                if (imageFile.exists()) {

                    Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imageFile);

                    // Both caches are skipped, so the logo is read from its file on every load.
                    Glide.with(context)
                            .load(imageUri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(imageLogoPic);
                }
            }
        }

        view.setEnabled(true);

        return view;
    }
}
