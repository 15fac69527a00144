/*
 * Fragment that lists the pending incident reports of the signed-in employee for one module.
 * onCreateView reads the session and connection state and loads the pending records for the
 * session's employee id and the module named in the arguments. It turns them into a flat list of
 * one header followed by one child item per record. A non-empty list is shown through
 * IncidentListRecycler. Otherwise the view is swapped for an empty-state layout that shows a
 * no-records message and the stored logo, if that file exists.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.history;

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
import com.tormevel.flexsummary.flexeir_qir.utils.ChildModel;
import com.tormevel.flexsummary.flexeir_qir.utils.CustomIncident;
import com.tormevel.flexsummary.flexeir_qir.utils.HeaderModel;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class EIncident_History extends BaseFragment {

    /**
     * Flat mix of header and child items; IncidentListRecycler picks a row layout for each entry
     * from isHeader.
     */
    private ArrayList<EIncident_History.ListItem> listItemArrayList;
    private Activity context;
    Session sess;
    ConnectionState cState;
    String module = "";

    /**
     * Lets HeaderModel and ChildModel share one list: the recycler reads headers through getName
     * and children through getIncident.
     */
    public interface ListItem {

        boolean isHeader();
        CustomIncident getIncident();
        String getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

        context = getActivity();

        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        Bundle bun = getArguments();
        // getArguments is dereferenced, so the fragment must be created with an arguments bundle;
        // if the "module" key is missing, the empty default is kept.
        module = bun.getString("module", module);

        ArrayList<UP_EIR_Incident> pendings = Helper_UP_EIR_Incident.getPending(context,sess.getSession_eid(),module);

        listItemArrayList = new ArrayList<>();

        // The header is added only when at least one pending record exists, so an empty result
        // leaves the list empty and falls through to the empty-state layout.
        if (pendings != null && pendings.size() > 0) {

            HeaderModel headerModel3 = new HeaderModel();
            headerModel3.setheader(context.getResources().getString(R.string.PX_pending));
            listItemArrayList.add(headerModel3);

            for (UP_EIR_Incident ui : pendings) {

                ChildModel childModel1 = new ChildModel();
                childModel1.setChild("child");
                // Only the project id, local id, both dates and the type id are copied into the
                // row model; the exported flag and the completer are not set here.
                CustomIncident incident = new CustomIncident();
                incident.setProjectid(ui.getProjectid());
                incident.setLocalId(ui.getLocalId());
                incident.setCompleteddate(ui.getCompleteddate());
                incident.setDatereported(ui.getDatereported());
                incident.setTypeid(ui.getTypeid());
                childModel1.setCustomIncident(incident);
                listItemArrayList.add(childModel1);
            }
        }

        if (listItemArrayList != null && listItemArrayList.size() > 0) {

            RecyclerView lv=(RecyclerView)rootView.findViewById(R.id.recycleView);
            lv.setLayoutManager(new LinearLayoutManager(context));
            IncidentListRecycler adapter=new IncidentListRecycler(context, listItemArrayList,cState);
            lv.setAdapter(adapter);

        } else {

            // The list layout inflated above is replaced, so the view returned is the empty-state
            // one.
            rootView = inflater.inflate(R.layout.list_error_background, container, false);

            TextView error = rootView.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));

            ImageView imageLogo = rootView.findViewById(R.id.home_companylogo);
            if (imageLogo != null) {

                String fullPath = util_FileSystem.getPhotoPath(context, 9);

                File imgFile = new  File(fullPath, "cslogo.png");
                if(imgFile.exists()){
                    // The authority must match a FileProvider whose configured paths include this
                    // file; otherwise getUriForFile throws.
                    Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);

                    // Disk and memory caching are both off, so the logo is read from the file each
                    // time and a replaced file with the same name shows at once.
                    Glide.with(context)
                            .load(imageUri)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(imageLogo);
                }
            }
        }

        rootView.setEnabled(true);
        return rootView;
    }

}
