/*
 * Fragment that lists check-in records whose _id is in the comma-separated "control" argument and
 * whose submitted flag is '0', newest date first, shown through EquipmentListAdapter. The ListView
 * is inflated only when the query returns rows. When control is "BYPASS", or the query fails or
 * finds nothing, onCreateView returns the view field, which is null on first creation.
 */
package com.tormevel.flexsummary.flexeq.ui.in.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.in.adapter.EquipmentListAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckIn;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_ActiveList extends BaseFragment {
    private Activity context;
    private ListView view;
    private String inControl = "";
   EquipmentListAdapter mAdapterDetails;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        Bundle _args = getArguments();
        // The arguments must contain "control", because a null string here makes equalsIgnoreCase
        // throw.
        inControl = _args.getString("control");
        if(inControl.equalsIgnoreCase("BYPASS"))
            return view;

        Cursor cr = null;
        String var;
        // The control string is put into the SQL as is; for example "3,7" gives "_id IN (3,7) AND
        // submitted='0'".
        var = "_id IN (" + inControl +") AND submitted='0'";

        try {
            // Any query error is only logged, and cr stays null, so no list is built.
            cr = Helper_EQ_CheckIn._executeCursor(context, var, "date DESC ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cr !=  null) {
            if (cr.getCount() > 0 ) {
                mAdapterDetails = new EquipmentListAdapter(context, R.layout.equipment_list_item, cr, new String[]{}, new int[]{}, 0);
                // Inflated with no parent, so this ListView becomes the fragment's root view.
                view = (ListView) inflater.inflate(R.layout.list_clear, null);
                view.setAdapter(mAdapterDetails);

            }
        }
        return view;

    }
}
