/*
 * Fragment that lists pending check-out entries whose ids arrive in the "control" argument, shown
 * through EquipmentListAdapter. The argument must be present, because it is compared with BYPASS
 * before any other use. When the argument is BYPASS, the query throws, or nothing matches, no list
 * is built. In those cases the view field is returned as it stands, which is null unless an
 * earlier call set it.
 */
package com.tormevel.flexsummary.flexeq.ui.out.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.out.adapter.EquipmentListAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_ActiveListCheckOut extends BaseFragment {

    private Activity context;
    private String inControl = "";
    private ListView view;
    EquipmentListAdapter mAdapterDetails;

    public Equipment_ActiveListCheckOut() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//inflate the layout
        context = getActivity();

        inControl = getArguments().getString("control");


        if (inControl.equalsIgnoreCase("BYPASS")) {
            return view;
        }

        String sortOrder = "date DESC ";

        // The ids go straight into the IN clause. For example, "4,9" gives "_id IN (4,9) AND
        // submitted='0'", sorted by date with the newest first.
        String where = "_id IN (" + inControl + ") AND submitted='0'";

        Cursor cursor = null;
        try {
            cursor = Helper_EQ_CheckOut._executeCursor(context, where, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (cursor != null && cursor.getCount() > 0) {
            mAdapterDetails = new EquipmentListAdapter(context, R.layout.equipment_list_item, cursor, new String[]{}, new int[]{}, 0);

            view = (ListView) inflater.inflate(R.layout.list_clear, null);
            view.setAdapter(mAdapterDetails);
        }


        return view;
    }

    


}
