/*
 * Builds the pending stock-take list for the session's eid. onCreateView queries the pending takes
 * and, when any exist, binds them to a RecyclerView through StockTakeHistoryAdapter. Otherwise it
 * inflates an empty-state layout with a no-records message and, if a saved logo file exists, loads
 * it into the logo view. The activity creates a new instance on every refresh, so each display
 * runs the query again.
 */
package com.tormevel.flexsummary.flexstock.ui.take;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexstock.stockmanager.adapter.StockTakeHistoryAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment listing the pending Stock Takes, or an empty-state view
 * with the company logo when there are none.
 */
public class StockTakeHistoryFragment extends BaseFragment {
    /* Declare our own context to use and for attaching*/
    private Activity context;


    /**
     * Read in onCreateView; its eid selects which pending takes are listed.
     */
    Session sess;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context= getActivity();
        sess=util_Persist.retrieveSession(context);
        View view = inflater.inflate(R.layout.pending_lists_audit_new, container, false);
        // Both a null result and an empty list fall through to the empty-state layout.
        ArrayList<UP_Stock_Takes> lists = Helper_UP_Stock_Takes.getAllPending(context,sess.getSession_eid());
        if (lists != null && lists.size() > 0) {
            RecyclerView listsRecycler = (RecyclerView) view.findViewById(R.id.recycleView);

            listsRecycler.setLayoutManager(new LinearLayoutManager(context));
            listsRecycler.setAdapter(new StockTakeHistoryAdapter(context, lists));
        } else{
            // Replaces the inflated list view, so the recycler layout is dropped and the
            // empty-state layout is returned instead.
            view= inflater.inflate(R.layout.list_error_background, container,false);
            TextView outText=(TextView)view.findViewById(R.id.error_box);
            outText.setText(getString(R.string.PX_no_records));
            ImageView logoImageView = (ImageView) view.findViewById(R.id.home_companylogo);
            /*
             *
             *
             * Update Company logo
             *
             *
             * */
            if (logoImageView!=null){
                //Check if we have a company logo in the app's photo directory...
                String fileLocation = util_FileSystem.getPhotoPath(context, 9);
                // The logo is loaded only if this file exists; otherwise the image view keeps
                // whatever the layout sets.
                File mainDir = new File(fileLocation, "cslogo.png");
                if (mainDir.exists()) {
                    /*
                     *
                     * Set photo straight from file provided by file provider.
                     * This gives access to file and not disturb strict mode...
                     *
                     * */

                    Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mainDir);
                    // Memory and disk caching are turned off so that a logo file replaced at the
                    // same path is shown fresh instead of a cached copy.
                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                            )
                            .into(logoImageView);
                }
            }
        }


        // Applies to whichever view is returned, the list or the empty state.
        view.setEnabled((true));
        return view;
    }


}
