/*
 * Lists the pending incidents of the employee in the current session. The fragment reads the
 * session and ConnectionState, fetches pending UP_IR_Incident records for the session's employee
 * id, and builds a flat list: one pending header, then one ChildModel per record wrapping a
 * CustomIncident copy of selected fields. That list goes to IncidentListRecycler in a vertical
 * LinearLayoutManager. When there is nothing pending, the inflated view is replaced with an error
 * layout that shows the no-records text and, when the file exists, the logo.
 */
package com.tormevel.flexsummary.flexir.ui.history;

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
import com.tormevel.flexsummary.flexaudit.utils.ChildModel;
import com.tormevel.flexsummary.flexaudit.utils.HeaderModel;
import com.tormevel.flexsummary.flexir.utils.CustomIncident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Incident_History extends BaseFragment {
    private ArrayList<ListItem> listItemArrayList;
    private Activity context;
    ConnectionState cState;
    Session sess;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pending_lists_audit_new, container,false);

        // Screen layout
        context = getActivity();
        // The session supplies the employee id that filters the pending query.
        sess = util_Persist.retrieveSession(context);
        // The adapter takes cState for the header colours, so it is loaded before the adapter is
        // created.
        cState = util_Persist.retrieveConnectionState(context);
        ArrayList<UP_IR_Incident> pending = Helper_UP_IR_Incident.getPending(context, sess.getSession_eid());
        listItemArrayList = new ArrayList<>();
        // The header is added only when at least one record exists, so an empty result leaves the
        // list empty and leads to the error layout.
        if (pending != null && pending.size() > 0) {
            HeaderModel headerModel = new HeaderModel();
            headerModel.setheader(context.getResources().getString(R.string.PX_pending));
            listItemArrayList.add(headerModel);
            for (UP_IR_Incident u : pending) {
                ChildModel childModel = new ChildModel();
                childModel.setChild("child");
                // Only these five fields are copied. Other values the adapter reads for a child,
                // such as the exported flag and the getBy id, are not set here.
                CustomIncident ci = new CustomIncident();
                ci.setProjectid(u.getProjectid());
                ci.setTypeid(u.getTypeid());
                ci.setDatereported(u.getDatereported());
                ci.setCompleteddate(u.getCompleteddate());
                ci.setLocalId(u.getLocalId());
                childModel.setCustomIncident(ci);
                listItemArrayList.add(childModel);
            }
        }
        // The list was just created, so it is never null here. Its size is zero exactly when there
        // were no pending records.
        if ((listItemArrayList != null) && (listItemArrayList.size() > 0)) {

            RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);

            // A RecyclerView lays out nothing until it has a layout manager, so this has to be set
            // for rows to appear.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            IncidentListRecycler incidentAdapter = new IncidentListRecycler(context, listItemArrayList, cState);

            /** Setting the incidentAdapter to RecyclerView*/
            mRecyclerView.setAdapter(incidentAdapter);

        } else {
            // In case, there is no elements can be found
            view = inflater.inflate(R.layout.list_error_background, container, false);
            TextView vErrorTitle = (TextView) view.findViewById(R.id.error_box);
            vErrorTitle.setText(context.getResources().getString(R.string.PX_no_records));
            ImageView imageView = (ImageView) view.findViewById(R.id.home_companylogo);
            if (imageView != null) {
                final String fullPath = util_FileSystem.getPhotoPath(context, 9);
                final File exportPhoto = new File(fullPath, "cslogo.png");
                if (exportPhoto.exists()) {

                    Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", exportPhoto);

                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)

                            )
                            .into(imageView);
                }

            }
        }
        view.setEnabled(true);


        return view;
    }

    /**
     * Common type for list entries. isHeader picks the view type, getName supplies the header
     * text, and getIncident supplies the incident a child row displays.
     */
    public static interface  ListItem {
        boolean isHeader();
        String getName();

        CustomIncident getIncident();

    }




}
