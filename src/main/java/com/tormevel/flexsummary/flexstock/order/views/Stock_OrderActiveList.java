/*
 * Lists unsubmitted stock orders whose _id values are named in the "control" argument, newest date
 * first, using the same StockListAdapter row layout as the assignment list. The argument is
 * spliced into an SQL IN clause, so it must be a comma-separated id list such as "4,7,9". The
 * value "BYPASS", in any letter case, skips the query. On bypass, or when no rows match,
 * onCreateView returns null.
 */
package com.tormevel.flexsummary.flexstock.order.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_Order;
import com.tormevel.flexsummary.flexstock.assignment.adapter.StockListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Stock_OrderActiveList extends BaseFragment {
    StockListAdapter mAdapterDetails;
    private Activity context;

    private String inControl = "";
    private ListView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        inControl = getArguments().getString("control");

        Cursor cursorDetails = null;


        // equalsIgnoreCase needs inControl to be non-null, so the "control" key must be present.
        if (inControl.equalsIgnoreCase("BYPASS")){
            return view;
        }

        // Example: a control value of "4,7" gives _id IN (4,7) AND submitted='0'.
        String selection = "_id IN (" + inControl + ") AND submitted='0'";



        try {
            cursorDetails = Helper_UP_STK_Order._executeCursor(context,selection,  "date DESC ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursorDetails != null){
            if (cursorDetails.getCount() > 0){
                mAdapterDetails = new StockListAdapter(context, R.layout.stock_item_new, cursorDetails, new String[]{}, new int[]{}, 0);
                view = (ListView) inflater.inflate(R.layout.list_clear, null);
                view.setAdapter(mAdapterDetails);
            }
        }

        return view;
    }
}
