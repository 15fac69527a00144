/*
 * Fragment that lists the pending weekly inspections for the current session's eid. It gets them
 * from Helper_SI_WeeklyInspection.getAllPending and shows them in a RecyclerView through
 * HistoryAdapterWeekly, which receives the stored connection state. When the list is null or
 * empty, the inflated list layout is swapped for an error layout. That layout shows the "no
 * records" text and, if the image file is present, the company logo.
 */
package com.tormevel.flexsummary.flexsiw.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Inspection_History extends BaseFragment {

    private Activity context;
    Session sess;
    ConnectionState cState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        sess = util_Persist.retrieveSession(this.context);

        // This layout is used only when records exist; the empty branch replaces v with another
        // layout.
        View v = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

        // A stored session must exist before this fragment is shown, since its eid is read here
        // without a null check.
        ArrayList<UP_SI_WeeklyInspection> data = Helper_SI_WeeklyInspection.getAllPending(this.context, sess.getSession_eid());
        cState = util_Persist.retrieveConnectionState(this.context);

        if (data != null && data.size() > 0) {
            RecyclerView myListData = (RecyclerView) v.findViewById(R.id.recycleView);
            // A LinearLayoutManager with default settings lays the cards out in a single vertical
            // list.
            myListData.setLayoutManager(new LinearLayoutManager(context));
            HistoryAdapterWeekly adapter1 = new HistoryAdapterWeekly(context, data, cState);
            myListData.setAdapter(adapter1);

        } else {
            // Because attachToRoot is false, discarding the first inflated view leaves container
            // untouched, and this error view is the one returned.
            v = inflater.inflate(R.layout.list_error_background, container, false);
            TextView Categories_Label = (TextView) v.findViewById(R.id.error_box);
            Categories_Label.setText(getResources().getString(R.string.PX_no_records));

            /*********************** Logo ***********************/
            ImageView vCompanyLogo = (ImageView) v.findViewById(R.id.home_companylogo);
            // The logo is only drawn when the layout has the logo view and cslogo.png exists in
            // the photo path. Glide's caches are skipped so a replaced file is reread.
            if (vCompanyLogo != null) {
                String fullPathImage = util_FileSystem.getPhotoPath(context, 9);
                File imageFile = new File(fullPathImage, "cslogo" + ".png");
                if (imageFile.exists()) {
                    Uri photo = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imageFile);
                    Glide.with(context)
                            .load(photo)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(vCompanyLogo);
                }
            }

        }

        // Both branches reach this line, so the list view and the error view are each enabled
        // before being returned.
        v.setEnabled(true);

        return v;

    }
}
