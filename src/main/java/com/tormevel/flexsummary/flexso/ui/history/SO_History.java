/*
 * Lists the logged-in employee's pending SO records, or shows an empty-state screen when there are
 * none. It reads the stored session and connection state and asks Helper_SO_record for the records
 * pending for the session's employee id. A non-empty list is handed to HistoryAdapter inside a
 * vertical RecyclerView. Otherwise a separate error layout is inflated with a "no records" message
 * and, where the layout has a slot for it, the company logo from the photo folder.
 */
package com.tormevel.flexsummary.flexso.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class SO_History extends BaseFragment{
    private Activity context;

    Session sess;
    ConnectionState cState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context =getActivity();

        // A session must already be stored, since its employee id is read below to select whose
        // pending records are shown.
        sess = util_Persist.retrieveSession(context);
        View  rootView      = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

        ArrayList<UP_SO_record> pendingList = Helper_SO_record.getAllPending(context,sess.getSession_eid());
        cState = util_Persist.retrieveConnectionState(context);

        // A null result and an empty list both lead to the empty state.
        if (pendingList != null && pendingList.size()>0) {

            RecyclerView recyclerAtPeople = rootView.findViewById(R.id.recycleView);
            recyclerAtPeople.setLayoutManager(new LinearLayoutManager(context));
            HistoryAdapter atAdapter = new HistoryAdapter(context, pendingList,cState);
            recyclerAtPeople.setAdapter(atAdapter);
        }else{

            // The empty state replaces the list layout completely, so the view returned then holds
            // no RecyclerView.
            rootView = inflater.inflate(R.layout.list_error_background, container, false);

            TextView vMessage  = rootView.findViewById(R.id.error_box);
            Helper_Employee.getEmployee(context,sess.getSession_eid());

            vMessage.setText(getString(R.string.PX_no_records));

            ImageView companyLogo = rootView.findViewById(R.id.home_companylogo);
            // Only a layout that contains home_companylogo gets a logo, and nothing is loaded when
            // cslogo.png is absent.
            if(companyLogo!=null) {
                String fullPath = util_FileSystem.getPhotoPath(context, 9);
                File file = new File(fullPath, "cslogo.png");
                if (file.exists()) {

                    Uri filePath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                    // Caches are skipped so that a replaced logo file is read each time the screen
                    // is built.
                    Glide.with(context).load(filePath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(companyLogo);
                }
            }
        }

        rootView.setEnabled(true);
        //Return the newly created view
        return rootView;
    }
}
