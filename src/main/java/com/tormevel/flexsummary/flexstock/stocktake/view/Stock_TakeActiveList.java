/*
 * Lists the entries of one stock-take transaction, newest first by _id, in a ListView backed by
 * StockTakeListAdapter. The transaction id comes from the "TRANSID" argument and is written into
 * the where clause for the query.
 */
package com.tormevel.flexsummary.flexstock.stocktake.view;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_TakeItem;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Stock_TakeActiveList extends BaseFragment {
    private Activity context;
    private ListView view;
    StockTakeListAdapter mAdapterDetails;
    int transid;

    public  Stock_TakeActiveList()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        Bundle savedargs = getArguments();
        transid = savedargs.getInt("TRANSID");


        // For transid 12 the clause reads trancationId ='12' .
        String whereClause =  "trancationId ='" + transid + "' ";
        Cursor cursor;

        try
        {
            cursor = Helper_UP_STK_TakeItem._executeCursor(context, whereClause, "_id DESC ");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            cursor = null;
        }

        // The ListView is inflated and given an adapter only when there is at least one row;
        // otherwise the view field is returned as it is.
        if(cursor != null && cursor.getCount() > 0) {

            // The mappings are empty because StockTakeListAdapter.bindView fills every row view
            // itself.
            String[] from = {};
            int[] to = {};


            mAdapterDetails = new StockTakeListAdapter(context, R.layout.stock_item_new, cursor, from, to, 0);
            view = (ListView) inflater.inflate(R.layout.list_clear , null);
            view.setAdapter(mAdapterDetails);
        }


        return view;
    }

}
