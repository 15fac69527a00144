/*
 * Fills a home-screen widget's list with the user's outstanding inspections, as returned by
 * Helper_Equipment_Inspections.getMyOutstanding. The constructor reads the persisted connection
 * state, session and widget id. onCreate and onDataSetChanged call initData to rebuild
 * inspectionsOutstanding, which getCount and getViewAt read to build one list_row RemoteViews per
 * position. Rows are laid out exactly as in WidgetDataProvider and share its tap action.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

class WidgetDataProviderUnread implements RemoteViewsService.RemoteViewsFactory{

    Context c;
    Context mContext = null;
    Session sess = null;
    Equipment_Inspections listItem;
    ArrayList<Equipment_Inspections> inspectionsOutstanding;

    Equipment_MasterInspections[] equipmentInspectionList;
    int list = 0;
    long due;
    RemoteViews mView;
    /**
     * Stays 0 unless the constructor reads it. Extras without an EXTRA_APPWIDGET_ID key give
     * AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    private int appWidgetId = 0;
    String[] typeFilter = null;
    String dueDate ="";
    ConnectionState cState;



    public WidgetDataProviderUnread(Context context, Intent intent){
        mContext = context;

        cState = util_Persist.retrieveConnectionState(this.mContext);
        sess = util_Persist.retrieveSession(this.mContext);
        try {
            if (intent.getExtras() != null) {
                appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        }catch (Exception e){
            // Any exception while reading the extras, such as from a null intent, stops
            // WidgetServiceUnread, but the object is still returned with appWidgetId left at 0.
            if(mContext!=null){
                Intent  mServiceIntent =  new Intent(mContext, WidgetServiceUnread.class);
                mContext.stopService(mServiceIntent);
            }
            e.printStackTrace();
        }
        L.i("TAG","WidgetDataProvider appWidgetId"+appWidgetId);
    }

    @Override
    public int getCount() {
        // Depends on initData having created the list via onCreate or onDataSetChanged. After
        // onDestroy it returns 0.
        return inspectionsOutstanding.size();
    }

    private void initData(){
        L.i("TAG", "init data inspections unread");
        if(mContext!=null) {
            inspectionsOutstanding = new ArrayList<>();

            // The session is re-read on each refresh to follow sign-in changes.
            sess = util_Persist.retrieveSession(mContext);
            // A missing session, or an employee id of 0 or below, gives an empty list and a blank
            // widget.
            if (sess != null && sess.getSession_eid() > 0) {
                // Unlike WidgetDataProvider, this queries getMyOutstanding rather than
                // getMyInspections; the rest of the pipeline is identical.
                ArrayList<Equipment_Inspections> result = Helper_Equipment_Inspections.getMyOutstanding(mContext, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
                if (result != null && result.size() > 0) {
                    for (Equipment_Inspections laborRealm : result) {
                        laborRealm.equipmentinspectionId = laborRealm.getEquipmentinspectionId();
                        // Copies getter values into the public fields, since getViewAt reads
                        // inspection_number as a field.
                        laborRealm.inspection_number = laborRealm.getInspection_number();
                        laborRealm.duedate = laborRealm.getDuedate();
                        laborRealm.equipmentid = laborRealm.getEquipmentid();
                        inspectionsOutstanding.add(laborRealm);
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
             // A new RemoteViews per row, so nothing carries over from the row built before.
             mView = new RemoteViews(mContext.getPackageName(), R.layout.list_row);


            // Make sure we have data to display.
            if ((position >= 0) &&
                    (position < getCount())) {

                listItem = inspectionsOutstanding.get(position);
                mView.setTextViewText(R.id.heading, listItem.inspection_number);
                // If no equipment matches, the content text keeps the layout's default.
                EquipmentList equip = Helper_EquipmentListRealm.getEquipment(mContext, listItem.getEquipmentid());
                {
                    if (equip != null) {
                        mView.setTextViewText(R.id.content, equip.getName());
                    }
                }
                due = listItem.getDuedate();
                // Cleared for each row, so an inspection without a due date shows empty text
                // rather than a stale date.
                dueDate = "";

                if (due > 0) {
                    dueDate = util_Date.getDatePHP(due, "", false);
                    // The due value is in seconds and is multiplied by 1000 to compare with the
                    // millisecond clock. A due of 5 becomes 5000 ms, earlier than now, so the cell
                    // turns red; a future due is green. A due of 0 or less is not coloured.
                    if ((due * 1000) < System.currentTimeMillis()) {
                        mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#C00000"));
                    } else {
                        mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#008000"));
                    }
                }
                mView.setTextViewText(R.id.priority, dueDate);

                if (listItem.getTypeid() > 0) {
                    Equipment_MasterInspections type = Helper_EquipmentInspections_Master.getID(mContext, listItem.getTypeid());
                    if (type != null) {
                        mView.setTextViewText(R.id.type, type.getTitle());
                        Equipment_MasterFrequency frequency = Helper_EquipmentFrequency.getID(mContext, type.getFrequency());
                        if (frequency != null) {
                            if (frequency.getBackground() != null && !frequency.getBackground().equalsIgnoreCase("")) {
                                // Only seven-character #RRGGBB strings reach Color.parseColor;
                                // others keep the layout's colour.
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
                Intent fillInIntent = new Intent();
                // Uses the same viewInspection action as WidgetDataProvider, so a tap here is
                // handled the same way as one from that widget.
                fillInIntent.setAction("com.tormevel.flexsummary.flexeq.viewInspection");
                // Ids travel as strings, so they must be read back as strings.
                fillInIntent.putExtra("EXTRA_STRING", "" + listItem.getEquipmentinspectionId());
                fillInIntent.putExtra("EXTRA_STRING2", "" + listItem.getEquipmentid());
                mView.setOnClickFillInIntent(R.id.listViewItem, fillInIntent);


            } else {
                // Out-of-range positions return null.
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
        if(inspectionsOutstanding!=null) {
            inspectionsOutstanding.clear();
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null selects the widget host's default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // One view type, since every row inflates list_row.
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The item id is the row position.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
