/*
 * Lists a subcontractor's active warnings, newest first, from a database cursor and reports their
 * count in the host's title. onCreateView loads the subcontractor from the "subcontractorid"
 * argument, builds a where clause from its id and runs it through Helper_SubWarning. A null or
 * empty cursor, including one left null by a failed query, shows the no-records layout. onAttach
 * checks that the host implements SetTitle.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubWarning;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SubContractorWarningsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class SubContractor_Warnings extends BaseFragment {
    private Activity context;

    private Subcontractor mSubcontractor = null;

    SetTitle mCallback;	//   Callback used to report the title to the host activity

    public interface SetTitle {
        public void updateTitle(String Title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Bundle args = getArguments();
        int bundleSubId = args.getInt("subcontractorid", 0);
        if(bundleSubId > 0){
            mSubcontractor = Helper_Subcontractor.getSubcontractor(context,bundleSubId);
        }
        // Builds the filter subid='<id>' AND active='1', with the id concatenated into the string.
        // With no subcontractor, no query is run at all.
        String query_str = mSubcontractor == null ? null : "subid='"+mSubcontractor.getSubcontractorId()+"' AND active='1'";
        Cursor cursor=null;
        try {
            if (query_str != null) {
                // Rows are requested in "date DESC" order, so the newest warning comes first.
                // Exceptions here are printed and leave cursor null.
                cursor = Helper_SubWarning._executeCursor(context,query_str, "date DESC");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SubContractorWarningsAdapter mAdapterDetails;
        View v=null;
        if (cursor != null && cursor.getCount() > 0) {
            // The adapter is given empty from and to arrays and flags 0.
            mAdapterDetails = new SubContractorWarningsAdapter(context, R.layout.list_subcontractor_warnings_history, cursor, getFromDetails(), getToDetails(), 0);
            v = inflater.inflate(R.layout.list, null);
            //  Report back our total...
            mCallback.updateTitle(context.getResources().getString(R.string.PX_warnings)+" [ "+cursor.getCount()+" ]");
            ((ListView) v).setAdapter(mAdapterDetails);

            ((AdapterView<?>) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {

                }
            });
        }
        else{
            // The error layout replaces the list when there is nothing to show.
            v = inflater.inflate(R.layout.list_error, container, false);
            TextView txt = (TextView) v.findViewById(R.id.error_box);
            txt.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_warnings));
        }

        return v;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //   This makes sure that the container activity has implemented the callback interface.
        try {
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    /**
     * Supplies no column names, which pairs with the empty view id array from getToDetails, so
     * both have the same length.
     */
    private String[] getFromDetails() {
        return new String[] {};
    }
    private int[] getToDetails() {
        return new int[] {};
    }
}
