/*
 * Supplies the rows of a home-screen collection widget that lists work orders. The list field
 * picks the query: 1 loads interested-in tasks, 2 loads created-by-me tasks, and any other value,
 * including the default 0, loads the user's own tasks. onCreate and onDataSetChanged both call
 * initData, which rebuilds wo from the stored session. getViewAt then reads wo by position and
 * fills one row layout with the number, name, category colours and a priority badge. Each row also
 * gets a fill-in intent that carries the work order id as a string.
 */
package com.tormevel.flexsummary.flextask.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * This class supplies the rows of the "My Tasks" widget list, and of the "Interested in" and
 * "Created by me" lists when list is set.
 * It builds a list row view for each task and sets the fill-in intent used when a row is clicked.
 */


class WidgetDataProviderMyTasks implements RemoteViewsService.RemoteViewsFactory {

    Context mContext = null;
    RemoteViews mView;
    /**
     * Each factory keeps its own list, which each initData call replaces.
     */
    ArrayList<WorkOrder> wo;
    /**
     * Static, so it is shared by every instance of this factory class.
     */
    static ArrayList<Equipment_Inspections> inspectionsOutstanding;
    Session sess = null;
    /** The tasks listed: 0 my tasks, 1 interested in, 2 created by me. */
    int list = 0;
    /**
     * Stays 0 unless the intent has extras, in which case it becomes the extra or
     * INVALID_APPWIDGET_ID; here it is only logged.
     */
    private int appWidgetId = 0;
    /**
     * Holds the row last chosen by getViewAt; the category and priority steps read it after the
     * bounds check.
     */
    WorkOrder listItem = new WorkOrder();
    ConnectionState cState;


    /**
     * Constructor
     *
     * @param context Context.
     * @param intent  Intent.
     */
    public WidgetDataProviderMyTasks(Context context, Intent intent) {
        mContext = context;
        cState = util_Persist.retrieveConnectionState(mContext);

        sess = util_Persist.retrieveSession(mContext);
        // If reading the extras throws, WidgetServiceMyTasks is stopped and the trace is printed,
        // but construction still completes.
        try {
            if (intent.getExtras() != null) {
                appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        } catch (Exception e) {
            if (mContext != null) {
                Intent stopIntent = new Intent(mContext, WidgetServiceMyTasks.class);
                mContext.stopService(stopIntent);
            }

            e.printStackTrace();
        }
        L.i("TAG", "WidgetDataProviderMy tasks appWidgetId" + appWidgetId);
    }

    @Override
    public int getCount() {
        // Depends on initData having set wo; the host calls onCreate, which runs initData, before
        // it asks for rows.
        return wo.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * This method initialized the data used by the widget.
     * It reads the stored session and loads the current user's tasks of the chosen list.
     */
    private void initData() {

        L.i("TAG", "init data my task");

        if (mContext != null) {
            // A new list is made on each call, so a refresh drops the earlier rows; with no
            // session the list stays empty.
            wo = new ArrayList<WorkOrder>();


            sess = util_Persist.retrieveSession(mContext);

            // An employee id of zero or less is treated as no signed-in user, so no tasks are
            // loaded.
            if (sess != null && sess.getSession_eid() > 0) {

                ArrayList<WorkOrder> w = list == 1 ? Helper_WorkOrder.getInterestedIn(mContext)
                        : list == 2 ? Helper_WorkOrder.getCreatedByMy(mContext) : Helper_WorkOrder.getMyTask(mContext);

                if (w != null) {
                    if (w.size() > 0) {
                        for (WorkOrder wp : w) {
                            // Copies the getter values into the public fields that getViewAt
                            // reads; wo holds the same objects the helper returned.
                            wp.workorderId = wp.getWorkorderId();
                            wp.number = wp.getNumber();
                            wp.name = wp.getName();
                            wp.priority = wp.getPriority();

                            wo.add(wp);
                        }
                    }
                }
            }
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {

        if (mContext != null) {


            // Each call builds a new row view from the task row layout.
            mView = new RemoteViews(mContext.getPackageName(), R.layout.list_row_task_widget);

            // Positions outside the list give null; for example, with 5 tasks, position 5 is
            // rejected.
            if ((position < 0 || position >= getCount())) {
                return null;
            } else {
                listItem = wo.get(position);

                mView.setTextViewText(R.id.heading, listItem.number);
                mView.setTextViewText(R.id.content, listItem.name);
                mView.setTextViewText(R.id.txvWidgetTitle, list == 1 ? "INTERESTED IN" : list == 2 ? "CREATED BY ME" : "MY TASKS");
            }

            // The category is looked up by the task's category value; if the lookup gives null,
            // the label keeps the layout's defaults.
            WorkOrderCatgeory category = Helper_WorkorderCategory.getCategory(mContext, listItem.getCategory());

            if (category != null) {
                mView.setTextViewText(R.id.category, category.getName());

                // Only seven-character strings reach Color.parseColor, which takes the #RRGGBB
                // form; empty, null or other lengths leave the default background.
                if (category.getBackground() != null
                        && !category.getBackground().equalsIgnoreCase("")
                        && category.getBackground().length() == 7) {
                    mView.setInt(R.id.category, "setBackgroundColor", Color.parseColor(category.getBackground()));

                }
                if (category.getFont() != null
                        && !category.getFont().equalsIgnoreCase("")
                        && category.getFont().length() == 7) {
                    mView.setInt(R.id.category, "setTextColor", Color.parseColor(category.getFont()));

                }
            }


            // Priority 1 shows LOW and 2 shows MEDIUM, each with its own colour; any other value,
            // such as 0 or 3, shows HIGH.
            if (listItem.priority == 1) {
                mView.setTextViewText(R.id.priority, "LOW");
                mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#008000"));
            } else if (listItem.priority == 2) {
                mView.setTextViewText(R.id.priority, "MEDIUM");
                mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#EC9D14"));
            } else {
                /*priority is by default High priority*/
                mView.setTextViewText(R.id.priority, "HIGH");
                mView.setInt(R.id.priority, "setBackgroundColor", Color.parseColor("#C00000"));

            }

            // The host merges this intent into the list's pending intent template;
            // WidgetProviderCreatedByMe's onReceive parses the EXTRA_STRING value back to an int.
            Intent i = new Intent();
            i.setAction(" com.tormevel.flexsummary.flextask.viewTask");
            i.putExtra("EXTRA_STRING", listItem.getWorkorderId() + "");
            mView.setOnClickFillInIntent(R.id.listViewItem, i);
        }
        return(mView);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host use its default loading view.
        return(null);
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the same layout, so there is one view type.
        return(1);
    }

    @Override
    public void onCreate() {
        L.i("TAG", "onCreate");
        initData();
    }

    @Override
    public void onDataSetChanged() {
        L.i("TAG", "onDataSetChanged");
        // A refresh requested by the host reloads the tasks from storage through the same path as
        // creation.
        initData();
    }

    @Override
    public void onDestroy() {
        L.i("TAG", "onDestroy");
        // Empties the rows when the host tears the factory down.
        if (wo != null) {
            wo.clear();
        }
    }
}
