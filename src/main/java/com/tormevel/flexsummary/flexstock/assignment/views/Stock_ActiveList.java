/*
 * Lists the stock assignment rows whose transaction id equals the "TRANSID" argument, newest first
 * by _id, in a plain ListView backed by StockListAdapter. The list view is created only when the
 * query returns at least one row; otherwise onCreateView returns null and the fragment has no
 * view.
 */
package com.tormevel.flexsummary.flexstock.assignment.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AsignItem;
import com.tormevel.flexsummary.flexstock.assignment.adapter.StockListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Stock_ActiveList extends BaseFragment {
    StockListAdapter mAdapterDetails;
    private Activity context;
    int transid;

    private ListView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        // getArguments() must be non-null here, and a missing "TRANSID" key reads as 0.
        transid = getArguments().getInt("TRANSID");
        Cursor cursorDetails = null;


        String selection = "trancationId ='" + transid + "' ";



        try {
            // A query failure is printed and swallowed, which leaves cursorDetails null so the
            // no-view path below is taken.
            cursorDetails = Helper_UP_STK_AsignItem._executeCursor(context,selection,  "_id DESC ");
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
