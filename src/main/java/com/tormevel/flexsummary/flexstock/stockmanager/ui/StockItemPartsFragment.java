/*
 * Lists the machines that a stock item's spare part belongs to, one equipment category name per
 * line, for the "Spare Part" tab of the item profile. The item comes from the "stockid" argument.
 * Its machines string is parsed with Gson into ids, and each id is resolved to a name through
 * Helper_EquipmentCategory.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;

public class StockItemPartsFragment extends BaseFragment {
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
        // A missing key reads as 0, which skips the lookup and leaves the list blank.
        int stockitemid=data.getInt("stockid",0);
        if (stockitemid>0)
            mStockItem = Helper_StockItems.getItemDetails(context,stockitemid);

        view= inflater.inflate(R.layout.stock_profile_parts, container, false);

        TextView specific = (TextView) view.findViewById(R.id.text_stock_spare_specifics);
        specific.setTextColor(Color.parseColor(mConnectionState.getColour_dark()));
        TextView stock_item_specifics = (TextView) view.findViewById(R.id.stock_item_machines);
        String _machine = "";
        // Cleared first, so a missing item or an empty machines string shows an empty field
        // instead of the layout's text.
        stock_item_specifics.setText("");
        // Parsing only runs for a loaded item whose machines string is not empty.
        if (mStockItem != null && !mStockItem.getMachines().equalsIgnoreCase("")){

            // machines are stored as a JSON array of equipment category ids
            int[] myIntArray = new Gson().fromJson(mStockItem.getMachines(), int[].class);
            // For "[3,7]", where 3 resolves to a category named Press and 7 to none, the field
            // shows "Press" followed by a newline; ids with no stored category add nothing.
            for(int i : myIntArray){
                EquipmentCategory mGroup = Helper_EquipmentCategory.getGroupForId(context,i);
                if (mGroup!=null){
                    _machine +=mGroup.getName() +"\n";
                }
            }

            stock_item_specifics.setText(_machine);
        }


        return view;
    }
    public interface SetTitle {
        public void updateTitle(String title);
    }
}
