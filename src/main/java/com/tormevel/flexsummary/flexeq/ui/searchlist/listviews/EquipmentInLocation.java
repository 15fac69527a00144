/*
 * Lists the equipment for the stored session, filtered by text and category, and shows a company
 * logo when a logo file is stored. onCreateView loads the session and the filter arguments, then
 * asks the helper for the matching list. It either binds that list to an EquipmentSpinner adapter
 * with click and scroll listeners, or shows a no-records message. The host activity, captured in
 * onAttach, receives the tapped item's equipment list id and the first visible row while
 * scrolling. A LAST_SCROLL argument restores a scroll position when the view is created.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EquipmentSpinner;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class EquipmentInLocation extends BaseFragment
{


    /**
     * Category filter, passed as text to the helper; it stays empty when the arguments lack it.
     */
    String FILTER_CATEGORY="";
    String FILTER_TEXT="";
    /**
     * First visible row to restore; 0 means stay at the top.
     */
    int _scroll =0;

    clickBack mCallbacks;
    scrollUpdate mScroll;
    EquipmentSpinner mAdapterDetails;
    ListView adapterHolder;
    ArrayList<EquipmentList> getAssetsInLocation = new ArrayList<EquipmentList>();
    View view;
    Session sess;
    private Activity context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();
        // The session is loaded first because the helper receives it along with the two filters.
        sess = util_Persist.retrieveSession(context);

        Bundle args = getArguments();
        // Without arguments, both filters keep their initial values and no scroll is restored.
        if (args!=null)
        {
            FILTER_TEXT = args.getString("FILTER_TEXT", "");
            FILTER_CATEGORY = args.getString("FILTER_CATEGORY", "");
            _scroll = args.getInt("LAST_SCROLL",0);

        }
        getAssetsInLocation = Helper_EquipmentListRealm.getAssetsInLocation(context,sess,FILTER_TEXT,FILTER_CATEGORY);

        // A null list and an empty list both take the no-records branch.
        if (getAssetsInLocation!=null && getAssetsInLocation.size()>0)
        {
            view = inflater.inflate(R.layout.list_background_grey_with_logo, null);
            mAdapterDetails = new EquipmentSpinner(context, getAssetsInLocation);

            adapterHolder = (ListView) view.findViewById(R.id.list_clear);

            adapterHolder.setAdapter(mAdapterDetails);
            adapterHolder.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id)
                {

                    EquipmentList instance = (EquipmentList) parent.getItemAtPosition(position);
                    if (instance!=null)
                    {
                        mCallbacks.onItemClick(instance.getEquipmentlistId());
                    }




                }
            });
            adapterHolder.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // Row 0 is never reported, so scrolling from row 12 back to the top sends 11,
                    // 10 and so on down to 1, and the host keeps 1 as the last position.
                    if (firstVisibleItem>0)
                    {
                        mScroll.updateScroll(firstVisibleItem);
                    }

                }
            });

            // scroll to selected item
            if (_scroll>0)
            {
                adapterHolder.setSelection(_scroll);
            }
        }
        else
        {
            view = inflater.inflate(R.layout.list_error_background, container, false);
            ((TextView) view.findViewById(R.id.error_box)).setText(R.string.PX_no_records);
        }

        // Looked up in whichever layout was inflated; if that layout has no logo view, the result
        // is null and the logo step is skipped.
        ImageView companyLogo = (ImageView) view.findViewById(R.id.home_companylogo);
        if (companyLogo!=null)
        {
            // The logo is read from the app's photo path and shown only if cslogo.png exists
            // there.
            String imagesPath = util_FileSystem.getPhotoPath(context,9);
            File imgFile = new  File(imagesPath, "cslogo.png");
            if(imgFile.exists())
            {
                // The file is exposed through the app's FileProvider authority and loaded by Glide
                // with both disk and memory caching off, so a replaced logo file shows on the next
                // load instead of a cached copy.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.tormevel.flexsummary",
                        imgFile);
                Glide.with(context).load(photoURI).
                        apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(companyLogo);
            }
        }

        return view;

    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must implement clickBack and scrollUpdate, since the list's click and scroll
        // listeners call both.
        mCallbacks = (clickBack)activity;
        mScroll = (scrollUpdate)activity;
        if (!(activity instanceof clickBack)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }


    public interface clickBack
    {
        void onItemClick(int id);
    }

    public interface scrollUpdate
    {
        void updateScroll(int scroll);
    }
}
