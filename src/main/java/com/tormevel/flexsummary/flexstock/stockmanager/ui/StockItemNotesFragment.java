/*
 * Shows the notes of one stock item as a tab of the item profile. It loads the item from the
 * "stockid" argument and colours the section heading with the connection's dark colour.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class StockItemNotesFragment extends BaseFragment {
    private Activity context;
    View view;
    Session sess;
    private Stock_Items mStockItem = null;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ConnectionState mConnectionState = util_Persist.retrieveConnectionState(context);

        Bundle data = this.getArguments();
        // A missing key reads as 0, and zero or negative ids skip the lookup, so the notes field
        // keeps its layout text.
        int stockitemid=data.getInt("stockid",0);
        if (stockitemid>0)
            mStockItem = Helper_StockItems.getItemDetails(context,stockitemid);

        view= inflater.inflate(R.layout.stock_profile_notes, container, false);

        TextView specific = (TextView) view.findViewById(R.id.text_stock_notes);
        // parseColor throws IllegalArgumentException if the stored dark colour is not a valid
        // colour string.
        specific.setTextColor(Color.parseColor(mConnectionState.getColour_dark()));
        TextView stock_item_notes = (TextView) view.findViewById(R.id.stock_item_notes);
        // Notes are only set for an item that was found; a null item leaves the field as inflated.
        if (mStockItem!=null){
            stock_item_notes.setText(mStockItem.getNotes());
        }

        return view;
    }
    public interface SetTitle {
        public void updateTitle(String title);
    }
}
