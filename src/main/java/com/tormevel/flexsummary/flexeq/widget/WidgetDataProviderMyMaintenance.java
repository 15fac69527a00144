/*
 * Fills a home-screen widget's list with the signed-in user's maintenance records. The constructor
 * reads the persisted connection state, session and widget id. onCreate and onDataSetChanged both
 * call initData, which rebuilds myMaintenance from Helper_Equipment_Maintenance.getMyMaintenance.
 * getCount and getViewAt then turn each entry into a list_row RemoteViews. The start date plays
 * the role of a due date, and the row's colour shows whether it has passed.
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

class WidgetDataProviderMyMaintenance implements RemoteViewsService.RemoteViewsFactory{

    Context c;
    Context mContext = null;
    Session sess = null;
    Equipment_Maintenance listItem;
    ArrayList<Equipment_Maintenance> maintenance;
    ArrayList<Equipment_Maintenance> myMaintenance;

    Equipment_MasterMaintenance[] equipmenMaintenanceList;
    int list = 0;
    long due;
    RemoteViews mView;
    /**
     * Stays 0 unless the constructor reads it. When the intent has extras but no
     * EXTRA_APPWIDGET_ID key, it becomes AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    private int appWidgetId = 0;
    String[] typeFilter = null;
    String dueDate ="";
    ConnectionState cState;



    public WidgetDataProviderMyMaintenance(Context context, Intent intent){
        mContext = context;

        cState = util_Persist.retrieveConnectionState(this.mContext);
        sess = util_Persist.retrieveSession(this.mContext);
        try {
            if (intent.getExtras() != null) {
                appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        }catch (Exception e){
            // Any exception while reading the extras, such as from a null intent, stops
            // WidgetServiceMyMaintenance. The object is still built, with appWidgetId left at 0.
            if(mContext!=null){
                Intent  mServiceIntent =  new Intent(mContext, WidgetServiceMyMaintenance.class);
                mContext.stopService(mServiceIntent);
            }
            e.printStackTrace();
        }
        L.i("TAG","WidgetDataProvider appWidgetId"+appWidgetId);
    }

    @Override
    public int getCount() {
        // Counts the list built by initData, so onCreate or onDataSetChanged must run first. After
        // onDestroy the cleared list gives 0.
        return myMaintenance.size();
    }

    private void initData(){
        L.i("TAG", "init data MyMaintenance ");
        if(mContext!=null) {
            myMaintenance = new ArrayList<>();

            // The session is read again on each refresh, so a change since construction is picked
            // up.
            sess = util_Persist.retrieveSession(mContext);
            // A missing session, or an employee id of 0 or below, leaves myMaintenance empty and
            // the widget blank.
            if (sess != null && sess.getSession_eid() > 0) {
                // The raw query result stays in the maintenance field, while only myMaintenance
                // feeds the rows.
                maintenance = Helper_Equipment_Maintenance.getMyMaintenance(mContext, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
                if (maintenance != null && maintenance.size() > 0) {
                    for (Equipment_Maintenance laborRealm : maintenance) {
                        // Copies each getter's value into its public field, because getViewAt
                        // reads operation_number directly as a field.
                        laborRealm.equipmentmaintenancerecordId = laborRealm.getEquipmentmaintenancerecordId();
                        laborRealm.operation_number = laborRealm.getOperation_number();
                        laborRealm.startdate = laborRealm.getStartdate();
                        laborRealm.equipmentid = laborRealm.getEquipmentid();
                        myMaintenance.add(laborRealm);
                        L.i("TAG_M", laborRealm.toString());
                    }
                }
            } else {
                L.i("TAG", "sess null");
            }
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {

        if(mContext !=null) {
             // A fresh RemoteViews for every row keeps colours and texts from leaking between
             // rows.
             mView = new RemoteViews(mContext.getPackageName(), R.layout.list_row);
            // Make sure we have data to display.
            if ((position >= 0) &&
                    (position < getCount())) {

                listItem = myMaintenance.get(position);
                mView.setTextViewText(R.id.heading, listItem.operation_number);
                // With no matching equipment, the content text keeps the layout's default.
                EquipmentList equip = Helper_EquipmentListRealm.getEquipment(mContext, listItem.getEquipmentid());
                {
                    if (equip != null) {
                        mView.setTextViewText(R.id.content, equip.getName());
                    }
                }
                // The start date is used as the due value for the priority cell.
                due = listItem.getStartdate();
                // Reset for each row, so a record without a start date shows empty text rather
                // than the previous row's date.
                dueDate = "";

                if (due > 0) {
                    dueDate = util_Date.getDatePHP(due, "", false);
                    // Dates are in seconds and are multiplied by 1000 to compare with the
                    // millisecond clock. A start of 5 becomes 5000 ms, which is in the past, so
                    // the cell is red; a future start is green. A start of 0 or less leaves the
                    // colour untouched.
                    if ((due * 1000) < System.currentTimeMillis()) {
                        mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#C00000"));
                    } else {
                        mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#008000"));
                    }
                }
                mView.setTextViewText(R.id.priority, dueDate);

                if (listItem.getTypeid() > 0) {
                    Equipment_MasterMaintenance type = Helper_EquipmentMaintenance_Master.getID(mContext, listItem.getTypeid());
                    if (type != null) {
                        mView.setTextViewText(R.id.type, type.getTitle());
                        Equipment_MasterFrequency frequency = Helper_EquipmentFrequency.getID(mContext, type.getFrequency());
                        if (frequency != null) {
                            if (frequency.getBackground() != null && !frequency.getBackground().equalsIgnoreCase("")) {
                                // Only #RRGGBB-length strings of seven characters go to
                                // Color.parseColor; any other length keeps the layout's colour.
                                if (frequency.getBackground().length() == 7) {
                                    mView.setInt(R.id.type, "setBackgroundColor", Color.parseColor(frequency.getBackground()));
                                }
                            }
                            if (frequency.getFontcolor() != null && !frequency.getFontcolor().equalsIgnoreCase("")) {
                                if (frequency.getFontcolor().length() == 7) {
                                    mView.setInt(R.id.type, "setTextColor", Color.parseColor(frequency.getFontcolor()));
                                }
                            }
                        }
                    }
                }
                // Merged into the list's PendingIntent template when tapped, carrying this
                // record's ids under the viewMaintenance action.
                Intent fillInIntent = new Intent();
                fillInIntent.setAction("com.tormevel.flexsummary.flexeq.viewMaintenance");
                // Ids are sent as strings, so the receiver must read them as strings.
                fillInIntent.putExtra("EXTRA_STRING", "" + listItem.getEquipmentmaintenancerecordId());
                fillInIntent.putExtra("EXTRA_STRING2", "" + listItem.getEquipmentid());
                mView.setOnClickFillInIntent(R.id.listViewItem, fillInIntent);


            } else {
                // Positions outside the list produce no view.
                return null;
            }


        }
        return(mView);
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
        if(myMaintenance!=null) {
            myMaintenance.clear();
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // All rows share the list_row layout.
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the row position.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
