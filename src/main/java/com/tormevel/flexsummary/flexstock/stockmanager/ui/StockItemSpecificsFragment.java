/*
 * Fills the "Specifics" tab of a stock item profile with location, part number, restock level,
 * unit price, lead time and the names of its active suppliers. The item is loaded from the
 * "stockid" argument. Suppliers are fetched by the item's stock category id, and each supplier's
 * subcontractor id is resolved to a company name.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_stocksupplier;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_stocksupplier;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class StockItemSpecificsFragment extends BaseFragment {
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
        // A missing key reads as 0; only a positive id triggers the item lookup.
        int stockitemid=data.getInt("stockid",0);


        if (stockitemid>0){
            mStockItem = Helper_StockItems.getItemDetails(context,stockitemid);
         }

        view= inflater.inflate(R.layout.stock_item_specifics, container, false);


        TextView specific = (TextView) view.findViewById(R.id.text_stock_item_specifics);
        // parseColor throws IllegalArgumentException if the stored dark colour is not a valid
        // colour string.
        specific.setTextColor(Color.parseColor(mConnectionState.getColour_dark()));

        TextView stock_item_restock = (TextView) view.findViewById(R.id.stock_item_restock);
        TextView stock_item_unitprice = (TextView) view.findViewById(R.id.stock_item_unitprice);
        TextView stock_item_leadtime = (TextView) view.findViewById(R.id.stock_item_leadtime);
        TextView stock_item_supplier = (TextView) view.findViewById(R.id.stock_item_supplier);
        TextView stock_item_partno = (TextView) view.findViewById(R.id.stock_item_partno);
        TextView stock_item_location = (TextView) view.findViewById(R.id.stock_item_location);
        // With no item, the heading is still coloured but every detail field keeps its layout
        // text.
        if (mStockItem == null) {
            return view;
        }
        stock_item_location.setText(mStockItem.getLocation());
        stock_item_partno.setText(mStockItem.getPartno());
        // Concatenating onto "" shows the number as text; an int passed straight to setText would
        // be read as a string resource id.
        stock_item_restock.setText(""+mStockItem.getRestock());
        stock_item_unitprice.setText(mStockItem.getUnitprice());
        // A lead time of 14 shows as 14, a space, and the PX_days string.
        stock_item_leadtime.setText(mStockItem.getLeadtime()+" "+getString(R.string.PX_days));
        stock_item_supplier.setText("");
        String suppliers = "";
        // Suppliers are looked up by the item's stock category id, not by the id from the
        // arguments.
        STK_stocksupplier[] mSuppliers = Helper_STK_stocksupplier.getAllActiveSuppliers(context,mStockItem.getStockcategoryId());
        if (mSuppliers!=null){
            for(STK_stocksupplier stockSupplier:mSuppliers){
                Subcontractor mSubcontractor = Helper_Subcontractor.getSubcontractor(context,stockSupplier.getSubid());
                    // Suppliers whose subcontractor is missing or has an empty company name are
                    // skipped.
                    if (mSubcontractor!=null && !mSubcontractor.getCompanyname().equalsIgnoreCase("")){
                        // Each name is put in front with a trailing separator, so suppliers A then
                        // B produce "B , A , ", which is the reverse of the array order.
                        suppliers = mSubcontractor.getCompanyname()  +" , "+suppliers;
                    }
            }
        }
        stock_item_supplier.setText(suppliers);


        return view;
    }

    public interface SetTitle {
        public void updateTitle(String title);
    }
}
