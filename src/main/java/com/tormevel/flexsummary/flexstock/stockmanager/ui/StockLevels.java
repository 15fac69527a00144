/*
 * Shows one stock item's stock level rows across the projects available in the current session.
 * The rows appear in a ListView backed by a cursor and StockLevelsAdapter, or an error message
 * replaces the list when there are none. The item id comes from the "stockid" argument. The title
 * goes to the host activity through SetTitle, which onAttach binds before onCreateView runs.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockLevels;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexstock.stockmanager.adapter.StockLevelsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

public class StockLevels extends BaseFragment {
    private Activity context;
    SetTitle mCallback;
    Session sess;

    private Stock_Items mStock = null;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Kept in the field, although the query below reads the session again through
        // util_Persist.
        sess = util_Persist.retrieveSession(context);
        Bundle data = this.getArguments();
        int id = data.getInt("stockid",0);
        View lView = null;

        // All view building happens inside this block, so an id of 0, or one that matches no
        // stored item, makes onCreateView return null and the fragment shows no view.
        if (id>0){
            mStock  = Helper_StockItems.getItemDetails(context,id);
            if (mStock == null) return null;


        Cursor mCursor = null;
        try {
            // The session's project ids are turned into strings for the IN list of the where
            // clause.
            int [] session_projectsAvailable = util_Persist.retrieveSession(context).getSession_projectsAvailable();
            String[] _projectsAvailable = null;

            if (session_projectsAvailable!=null){
                if (session_projectsAvailable.length>0){
                    // Projects {4, 9} become {"4", "9"}, and implode joins them as "4, 9".
                    _projectsAvailable = new String[session_projectsAvailable.length];
                    int x=0;
                    for(int projectid:session_projectsAvailable){
                        _projectsAvailable[x++]=projectid+"";
                    }
                }
            }

            // stock levels of this item, restricted to the projects of the session
            String whereClause = "itemid=" + "'" + id + "'" + " AND projectid IN (" + util_String.implode(", ", _projectsAvailable) + ")";
            mCursor = Helper_StockLevels._executeCursor(context, whereClause, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty cursor is handled the same way as a failed query.
        if (mCursor != null && mCursor.getCount() > 0) {
            String[] fromColumns = getFromDetails();
            int[] toViews = getToDetails();
            // The from and to mappings passed to the adapter are both empty arrays, taken from
            // getFromDetails and getToDetails.
            StockLevelsAdapter mAdapter = new StockLevelsAdapter(context,
                    R.layout.list_stock_levels, mCursor,
                    fromColumns, toViews, 0);
            // Inflated with no parent, so the list is not attached to the container here.
            lView = inflater.inflate(R.layout.list_clear, null);
            ListView list_clear = (ListView) lView;

             list_clear.setAdapter(mAdapter);
        } else {
            lView = inflater.inflate(R.layout.list_error, container, false);
            TextView error_message = (TextView) lView.findViewById(R.id.error_box);
            // The message reads as the item name, " - ", and the PX_no_items_in_stock string.
            error_message.setText(mStock.getName() + " - "+getString(R.string.PX_no_items_in_stock));

        }
        // mCallback is not null here, because onAttach throws when the activity does not implement
        // SetTitle.
        mCallback.updateTitle(mStock.getName());
        }
        return lView;
    }
    private String[] getFromDetails() {
        return new String[]{};
    }
    private int[] getToDetails() {
        return new int[]{};
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement StockLevels.SetTitle; otherwise attaching fails
            // with a ClassCastException that names the activity.
            mCallback = (StockLevels.SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    public interface SetTitle {
        public void updateTitle(String title);
    }
}
