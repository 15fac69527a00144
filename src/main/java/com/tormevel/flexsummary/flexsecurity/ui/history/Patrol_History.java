/*
 * Fragment that lists the signed-in session's pending patrols. It reads the session and connection
 * state from util_Persist and fetches pending patrols for the session's eid. It then shows them
 * through HistoryAdapterPatrol, or swaps in an error layout with a no-records message when there
 * are none. Afterwards it loads a company logo into whichever layout was inflated, if that layout
 * has a logo view and the logo file exists.
 */
package com.tormevel.flexsummary.flexsecurity.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

/**
 * Class to display Patrol History
 */

public class Patrol_History  extends BaseFragment {

    private Activity context;
    Session sess;
    ConnectionState cState;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The session must be stored before this fragment opens, because its eid is read below
        // without a null check.
        sess = util_Persist.retrieveSession(context);

        View view = inflater.inflate(R.layout.pending_lists_audit_new,
                container, false);
        cState = util_Persist.retrieveConnectionState(context);


        // Both a null result and an empty list lead to the error layout below.
        ArrayList<UP_SEC_Patrol> upList = Helper_UP_SEC_Patrol.getAllPending(context, sess.getSession_eid());
        if (upList != null &&  upList.size() > 0) {
            RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
            recycleView.setLayoutManager(new LinearLayoutManager(context));
            recycleView.setAdapter(new HistoryAdapterPatrol(context, upList, cState));
        }
        else
        {
            // The returned view is replaced entirely, so the list layout inflated above is
            // discarded in this case.
            view = inflater.inflate(R.layout.list_error_background,
                    container, false);
            TextView t1 = (TextView) view.findViewById(R.id.error_box);
            t1.setText(context.getResources().getString(R.string.PX_no_records));
        }

        // The logo view may be absent from the inflated layout, hence the null check before
        // loading.
        ImageView companyLogo   = (ImageView) view.findViewById(R.id.home_companylogo);
        if(companyLogo != null) {
            // The logo is read from the folder that getPhotoPath returns for 9, as "cslogo.png";
            // with caching off, a replaced logo file shows on the next load.
            String fullPath = util_FileSystem.getPhotoPath(context, 9);
            File file = new File(fullPath, "cslogo.png");
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                Glide.with(context)
                        .load(uri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)

                                .skipMemoryCache(true)
                        )
                        .into(companyLogo);
            }
        }

        view.setEnabled(true);
        return view;
    }
}
