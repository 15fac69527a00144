/*
 * Shows all stock items in a horizontal, filterable list so the user can pick items for one
 * transaction or drop them from it. The transaction id and a numeric source code come from the
 * fragment arguments. The source code chooses which upload helper supplies the ids already chosen,
 * and which one removes an item. Typing in the search box filters the adapter, and the reset icon
 * clears both the filter and the text. Selections come back through onStockSelected and go to the
 * host activity, which must implement both callback interfaces declared here.
 */
package com.tormevel.flexsummary.flexstock.stocktake.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKTransferItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AddItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AsignItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_TakeItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.StockRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Stock_Search extends BaseFragment implements StockRecycleViewAdapter.StockAdapterListener {
    /**
     * Set in onCreateView and used by the helper calls in onStockSelected, so selections rely on
     * the view having been created.
     */
    private Activity context;
    /**
     * Both callbacks are assigned in onAttach, which runs before onCreateView.
     */
    doStockUpdate sCallback;
    doUpdateStockTake aCallback;

    int id;
    /**
     * Codes 1, 2 and 3 select the TakeItem, AddItem and STKTransferItem helpers, and 4 to 6 select
     * AsignItem; any other value selects none.
     */
    int source;
    ArrayList<String> stockids;
    StockRecycleViewAdapter stockAdapter;
    ImageView imageResetStock;
    TextView textNumberStock;

    public Stock_Search() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        Bundle savedargs = getArguments();
        // getArguments must be non-null; a missing "source" key reads as 0, which falls to the
        // default case.
        id = savedargs.getInt("ID");
        source = savedargs.getInt("source");
        View view = inflater.inflate(R.layout.search_stock, container, false);
        final LinearLayout searchLayout = (LinearLayout) view.findViewById(R.id.stock_search_layout);

        RecyclerView stockView = (RecyclerView) view.findViewById(R.id.stockView);
        final EditText searchStock = (EditText) view.findViewById(R.id.search_stock);

        imageResetStock = (ImageView) view.findViewById(R.id.imageResetFilterStock);
        textNumberStock = (TextView) view.findViewById(R.id.textNumberStock);

        stockView.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        stockView.setLayoutManager(layoutManager);
        List<Stock_Items> data = Helper_StockItems.getAll(context);



        imageResetStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockAdapter != null) {
                    stockAdapter.getFilter().filter("");
                }
                // Clearing the text also fires onTextChanged, which filters with "" once more.
                searchStock.setText("");
            }
        });


        // Ids already selected for the transaction, by source screen
        switch (source) {
            case 1:
            {
                stockids = Helper_UP_STK_TakeItem.getIdsList(context, id);
                break;
            }
            case 2:
            {
                stockids = Helper_UP_STK_AddItem.getIdsList(context, id);
                break;
            }
            case 3:
            {
                stockids = Helper_UP_STKTransferItem.getIdsList(context, id);
                break;
            }
            case 4:
            case 5:
            case 6:


            {
                stockids = Helper_UP_STK_AsignItem.getIdsList(context, id);

                break;
            }
            // For any other source stockids stays null and is passed to the adapter as is.
            default:

        }


        if (data != null) {
            searchLayout.setVisibility(View.VISIBLE);
            stockView.setVisibility(View.VISIBLE);
            stockAdapter = new StockRecycleViewAdapter(context,data, this, stockids);
            stockView.setAdapter(stockAdapter);

            // The count is set once from the full list, e.g. "[ 12 ]" for twelve items; filtering
            // does not change it here.
            textNumberStock.setText("[ " + data.size() + " ]");
        } else {
            // With no item list the search box and list are hidden and no adapter is made, so both
            // filter listeners do nothing.
            searchLayout.setVisibility(View.GONE);
            stockView.setVisibility(View.GONE);
        }


        searchStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (stockAdapter != null) {
                    // Filters on every keystroke with the whole current text.
                    stockAdapter.getFilter().filter(cs.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        return view;
    }


    @Override
    public void onStockSelected(Stock_Items item, String source) {
        // Any value other than "add", compared without case, removes the item from the
        // transaction; "add" hands the item to the activity instead.
        if(!source.equalsIgnoreCase("add")) {
            switch (this.source) {
                case 1:
                {
                    // Items are removed by stock category id, not by list row id.
                    Helper_UP_STK_TakeItem.deleteItemID(context, id, item.getStockcategoryId());
                    // The activity is asked to refresh after each removal.
                    sCallback.updateStock(true);
                    break;
                }
                case 2:
                {
                    Helper_UP_STK_AddItem.deleteItemID(context, id, item.getStockcategoryId());
                    sCallback.updateStock(true);
                    break;
                }
                case 3:
                {
                    Helper_UP_STKTransferItem.deleteItemID(context, id, item.getStockcategoryId());
                    sCallback.updateStock(true);
                    break;
                }
                case 4:
                case 5:
                case 6:

                {
                    Helper_UP_STK_AsignItem.deleteItemID(context, id, item.getStockcategoryId());
                    sCallback.updateStock(true);
                    break;
                }
                default:

            }
        }
        else
        {
            // The id is sent as a string, e.g. "17", with true as the flag.
            aCallback.setStock("" + item.getStockcategoryId(),true);
        }

    }

    // Container Activity must implement this interface
    public interface doStockUpdate {
        public void updateStock(boolean value);
    }

    public interface doUpdateStockTake {
        public void setStock(String stockid, boolean value);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that implements neither interface, or only one, fails here with a
        // ClassCastException whose message starts with the activity's toString().
        try {
            sCallback = (doStockUpdate) activity;
            aCallback = (doUpdateStockTake) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
