/*
 * Lists the procedures the current session user has to read, or shows an error view with a
 * no-records message and an optional company logo when there are none. The user's documents are
 * found in one of two ways. For a company session, the path goes from the subcontractor employee
 * to their subcontractor and then to that subcontractor's type. Otherwise it goes through the
 * employee's group memberships plus their primary group and their project. The found documents go
 * to ProceduresRecycleViewAdapter, together with the company and employee ids that the adapter
 * uses to check read status.
 */
package com.tormevel.flexsummary.flexpcd.ui.history;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EP_membergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Document;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_document_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexpcd.ui.adapter.ProceduresRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class ProceduresListFragment extends BaseFragment {
    private Activity context;
    Session sess;

    ProceduresRecycleViewAdapter proceduresAdapter;
    RecyclerView recyclerView;
    ConnectionState cState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout is returned only when documents are found; otherwise the method returns a
        // separately inflated error layout.
        View v = inflater.inflate(R.layout.recycle_view_empty, container, false);
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycle_list);
        ArrayList<PCD_document_m> docs = null;
        // A company id above zero selects the subcontractor lookup; zero or below selects the
        // regular employee lookup.
        if(sess.getCompany() > 0)//company
        {
            SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
            if(emp != null)
            {
                Subcontractor sub = Helper_Subcontractor.getSubcontractor(context, emp.getSubid());
                if(sub != null) {
                    // Documents here depend only on the subcontractor's type; if either lookup
                    // returns null, docs stays null and the error view is shown.
                    docs = Helper_PCD_Document.getAllSubemployeeGroupDocuments(context, sub.getType());
                }
            }
        }
        else
        {
            Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
            // The helper may return null, so the list is created below if needed before the
            // primary group is added.
            ArrayList<Integer> egids = Helper_EP_membergroups.getAllEmployeeGroups(context, sess.getSession_eid());
            if (emp != null) {
                if (emp.getGroupid() > 0) {
                    if (egids == null)
                        egids = new ArrayList<Integer>();
                    // The primary group is appended even if the membership list already contains
                    // it, so it can appear twice in the array.
                    egids.add(emp.getGroupid());
                }

                // With no groups at all, or no employee record, docs stays null and the error view
                // is returned.
                if (egids != null && egids.size() > 0) {
                    docs = Helper_PCD_Document.getAllEmployeeDocuments(context, egids.toArray(new Integer[egids.size()]), emp.getProjectid());
                }
            }
        }

        if (docs != null && docs.size() > 0) {
            // setHasFixedSize is safe here because the list is built once and never changes size
            // afterwards.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            // The session company and employee ids let the adapter look up read status for this
            // particular user.
            proceduresAdapter = new ProceduresRecycleViewAdapter(context, docs, sess.getCompany(), sess.getSession_eid());
            recyclerView.setAdapter(proceduresAdapter);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            // The error layout is inflated with attachToRoot false because it is returned as this
            // fragment's view instead of the list layout.
            View vError = inflater.inflate(R.layout.list_error_background, container, false);
            TextView v1 = (TextView) vError.findViewById(R.id.error_box);
            v1.setText(context.getResources().getString(R.string.PX_no_records));

            ImageView iLogo = (ImageView) vError.findViewById(R.id.home_companylogo);
            // The logo view is optional in the error layout; when it is missing or the logo file
            // does not exist, only the message is shown.
            if(iLogo != null) {
                // 9: company logo folder
                String path = util_FileSystem.getPhotoPath(context, 9);
                File ff = new File(path, "cslogo.png");
                if (ff.exists()) {
                    // FileProvider requires this authority to match a provider declared for the
                    // app; otherwise getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", ff);
                    // Disk and memory caching are both turned off, so a logo file replaced at the
                    // same path is read again rather than served from cache.
                    Glide.with(context)
                            .load(uri)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                            )
                            .into(iLogo);
                }
            }

            return vError;
        }

        return v;
    }
}
