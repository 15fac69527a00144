/*
 * Fragment that lists the inventory items of one transaction, oldest date first, through
 * EquipmentInventoryListAdapter. The transaction id comes from the "TRANSID" argument. The
 * ListView is built only when the query returns rows; if the query fails or finds none,
 * onCreateView returns the view field, which is null on first creation.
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
import com.tormevel.flexsummary.flexeq.ui.in.adapter.EquipmentInventoryListAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQ_InventoryItem;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_InventoryList extends BaseFragment {
    private Activity context;
    private ListView view;
    private String inControl = "";
    int transid;
    EquipmentInventoryListAdapter mAdapterDetails;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        Bundle _args = getArguments();
        inControl = _args.getString("control");
        // Bundle.getInt gives 0 when "TRANSID" is missing, and the query below then looks for
        // transaction 0.
        transid = _args.getInt("TRANSID");

        // The id is quoted as text in the filter; for example transid 12 gives "trancationId ='12'
        // ".
        String var = "trancationId ='" + transid + "' ";
        Cursor cr = null;
        try {
            // Query errors are only logged and leave cr null, so no list is shown.
            cr = Helper_UP_EQ_InventoryItem._executeCursor(context, var, "date ASC");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cr != null) {
            if (cr.getCount() > 0) {
                mAdapterDetails = new EquipmentInventoryListAdapter(context, R.layout.equipment_inventory_list_item, cr, new String[]{}, new int[]{}, 0);
                // Inflated with no parent and returned as the fragment's root view.
                view = (ListView) inflater.inflate(R.layout.list_clear, null);

                view.setAdapter(mAdapterDetails);
            }
        }
        return view;

    }

}
