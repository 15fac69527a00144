/*
 * Supplies the rows of a home-screen widget list that shows the outstanding maintenance records of
 * the user in the persisted session. The widget host calls onCreate first, and calls
 * onDataSetChanged on each refresh; both rebuild myMaintenance through initData, and getCount and
 * getViewAt then read that list. Each row shows the operation number, the equipment name, a
 * due-date badge coloured red once the due time has passed and green otherwise, and a type label
 * coloured from its frequency record. Each row also gets a fill-in intent carrying the record id
 * and the equipment id.
 */
package com.tormevel.flexsummary.flexeq.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

class WidgetDataProviderUnreadMaintenance implements RemoteViewsService.RemoteViewsFactory {

    Context mContext = null;
    Session sess = null;
    Equipment_Maintenance listItem;
    ArrayList<Equipment_Maintenance> maintenance;
    ConnectionState cState;
    int list=0;
    RemoteViews mView;
    private int appWidgetId = 0;
    String[] typeFilter=null;

    ArrayList<Equipment_Maintenance> myMaintenance;
    Equipment_MasterMaintenance[] equipmenMaintenanceList;

    long due;
    String dueDate = "";

    public WidgetDataProviderUnreadMaintenance(Context mContext, Intent intent) {
        this.mContext = mContext;
        cState = util_Persist.retrieveConnectionState(mContext);
        sess = util_Persist.retrieveSession(mContext);

        try {
            if (intent.getExtras() != null) {
                // When the extra is absent, appWidgetId becomes INVALID_APPWIDGET_ID. When the
                // intent has no extras at all, it keeps its initial 0.
                appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        } catch (Exception e){
            // If reading the extras fails, the backing WidgetServiceUnreadMaintenance is stopped.
            // The factory is still returned with appWidgetId left at 0.
            if (mContext != null) {
                Context context = mContext;
                Intent serviceWidget = new Intent(context, WidgetServiceUnreadMaintenance.class);
                mContext.stopService(serviceWidget);
            }
            e.printStackTrace();
        }
        L.i("TAG", "WidgetDataProvider appWidgetId" + appWidgetId);
    }


    @Override
    public int getCount() {
        return myMaintenance.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which hasStableIds declares stable.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row inflates the same list_row layout, so there is one view type.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void initData(){
        L.i("TAG","init data unread Maintenance ");
        if (mContext != null) {
            // A fresh list is built on every call, so a refresh replaces the rows rather than
            // appending to them. Without a valid session the list stays empty and getCount returns
            // 0.
            myMaintenance = new ArrayList<Equipment_Maintenance>();
            sess = util_Persist.retrieveSession(mContext);
            if(sess!=null&&sess.getSession_eid()>0) {
                maintenance = Helper_Equipment_Maintenance.getMyOutstanding(mContext, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
                if(maintenance != null && maintenance.size() > 0) {
                    for(Equipment_Maintenance maint : maintenance) {
                        // The getter values are copied into the public fields because getViewAt
                        // reads operation_number directly from the field.
                        maint.equipmentmaintenancerecordId=maint.getEquipmentmaintenancerecordId();
                        maint.operation_number = maint.getOperation_number();//get operation number
                        maint.startdate = maint.getStartdate(); //get maintenance due date.
                        maint.equipmentid = maint.getEquipmentid(); //get equipment id

                        myMaintenance.add(maint);
                    }
                }
            }else{
                L.i("TAG","sess null");
            }
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if (mContext != null) {
            mView = new RemoteViews(mContext.getPackageName(), R.layout.list_row);
            // Positions outside the list yield null instead of a row.
            if (position < 0 || position >= getCount()) return null;

            listItem = myMaintenance.get(position);

            mView.setTextViewText(R.id.heading, listItem.operation_number);

            EquipmentList eql= Helper_EquipmentListRealm.getEquipment(mContext,listItem.getEquipmentid());
            if(eql!=null){
                // If the equipment is not found locally, the content text keeps whatever the
                // layout holds.
                mView.setTextViewText(R.id.content, eql.getName());
            }
            due = listItem.getStartdate();
            dueDate = "";

            if (due > 0) {
                dueDate = util_Date.getDatePHP(due, "", false);

                // The due value is in seconds, so it is scaled to milliseconds before comparing it
                // with the clock. For example, due = 1000 becomes 1,000,000 ms, which is already
                // past, so the badge is red.
                if(due*1000 < System.currentTimeMillis()){
                    mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#C00000"));
                }else{
                    mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#008000"));
                }
            }
            // When due is 0 or negative, the badge text is empty and its background colour is left
            // unchanged.
            mView.setTextViewText(R.id.priority, dueDate);
            if (listItem.getTypeid()>0) {
                Equipment_MasterMaintenance m= Helper_EquipmentMaintenance_Master.getID(mContext,listItem.getTypeid());
                if(m!=null){
                    mView.setTextViewText(R.id.type,m.getTitle());
                    Equipment_MasterFrequency f=Helper_EquipmentFrequency.getID(mContext,m.getFrequency());
                    if(f!=null){
                        // Only 7-character values such as "#RRGGBB" are passed to
                        // Color.parseColor. Other lengths leave that colour unchanged.
                        if(f.getBackground()!=null&&!f.getBackground().equalsIgnoreCase("") && f.getBackground().length()==7){
                            mView.setInt(R.id.type, "setBackgroundColor", Color.parseColor(f.getBackground()));
                        } if(f.getFontcolor()!=null&&!f.getFontcolor().equalsIgnoreCase("") && f.getFontcolor().length()==7){
                            mView.setInt(R.id.type, "setTextColor",Color.parseColor(f.getFontcolor()));
                        }
                    }

                }
            }

            // The host merges this fill-in intent into the pending-intent template set on the
            // collection. Both ids travel as strings.
            Intent fillInIntent = new Intent();
            fillInIntent.setAction("com.tormevel.flexsummary.flexeq.viewMaintenance");
            fillInIntent.putExtra("EXTRA_STRING", "" + listItem.getEquipmentmaintenancerecordId());
            fillInIntent.putExtra("EXTRA_STRING2", "" + listItem.getEquipmentid());
            mView.setOnClickFillInIntent(R.id.listViewItem, fillInIntent);
        }
        // If mContext is null, whatever mView held from the previous call is returned.
        return mView;
    }

    @Override
    public void onCreate() {
        L.i("TAG","onCreate");
        initData();
    }

    @Override
    public void onDataSetChanged() {
        L.i("TAG","onDataSetChanged");
        initData();
    }

    @Override
    public void onDestroy() {
        L.i("TAG","onDestroy");
        // This releases the rows; getCount would then report 0 until initData runs again.
        if(myMaintenance != null) {
            myMaintenance.clear();
        }
    }

}
