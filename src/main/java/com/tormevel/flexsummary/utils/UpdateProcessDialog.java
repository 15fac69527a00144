/*
 * Shows sync progress in a themed dialog: the constructor binds a SyncItemsAdapter over the
 * SyncMaster list, and updateAdapter later hands it a new string array and scrolls the list to the
 * given row.
 */
package com.tormevel.flexsummary.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.SyncItemsAdapter;

import java.util.ArrayList;

public class UpdateProcessDialog extends Dialog {

    Context mContext;
    ListView mListView;
    SyncItemsAdapter adapter;
    ArrayList<SyncMaster> mApi;

    String[] apiList = null;

    public UpdateProcessDialog(Context context, ArrayList<SyncMaster> api) {
        super(context, R.style.Theme_CustomDialogSync);
        mContext = context;
        setContentView(R.layout.history_items_layout);
        mListView = (ListView) findViewById(R.id.listView);
        mApi = api;
        // The starting array has one null slot per SyncMaster item, so its length matches mApi.
        apiList = new String[mApi.size()];
        setAdapter(apiList, false);

    }

    public void setAdapter(String[] apiList, boolean isApk) {
        adapter = new SyncItemsAdapter(mContext, R.layout.sync_item_history, mApi, apiList,isApk);
        mListView.setAdapter(adapter);
    }

    /**
     * The list update happens before the scroll, so a scroll failure, which is caught and printed,
     * does not undo it.
     */
    public void updateAdapter(String[] apiList,int index){
        if(adapter!=null){
            adapter.updateList(apiList);
            if(mListView!=null){
                try{
                    mListView.smoothScrollToPosition(index);
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }


}
