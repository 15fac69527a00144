/*
 * Supplies the rows of the pending-audits widget list: one row per pending audit of the employee
 * in the persisted session, showing the project's site name and reference, the start date and a
 * coloured audit-type label. The widget host calls onCreate and onDataSetChanged, and both rebuild
 * the static pendingAudits list through initData from Helper_IA_Audit.getAllPending; getCount and
 * getViewAt then read that list by position. Each row carries a fill-in intent holding the audit's
 * local id, which is merged into the click template the provider sets on the list, so a tap
 * reaches the provider's ACTION_VIEW branch.
 */
package com.tormevel.flexsummary.flexaudit.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * RemoteViewsFactory object that provides view and values for row item
 */
class WidgetDataProvider implements  RemoteViewsService.RemoteViewsFactory{

    Context mContext=null;
    Session sess = null;
    int list = 0;
    RemoteViews mView;
    /**
     * Static, so one list is shared by every instance of this factory in the process; initData
     * replaces it and onDestroy empties it.
     */
    static ArrayList<UP_IA_Audit> pendingAudits;
    UP_IA_Audit listItem = new UP_IA_Audit();
    private int appWidgetId=0;
    ConnectionState cState;
    public WidgetDataProvider(Context context, Intent intent) {

        mContext=context;
        cState = util_Persist.retrieveConnectionState(mContext);
        sess = util_Persist.retrieveSession(mContext);
        // The id falls back to INVALID_APPWIDGET_ID when the extra is absent, and stays 0 when the
        // intent has no extras at all.
        try {
            if (intent.getExtras() != null) {
                appWidgetId =
                        intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                L.i("TAG", appWidgetId + "on provider ");
            }
        } catch (Exception e) {
            // If reading the extras throws, the collection service is stopped, but construction
            // still completes and the factory keeps its context.
            if (mContext!= null) {
                Intent stopintent = new Intent(mContext, WidgetServicePendingAudits.class);
                mContext.stopService(stopintent);
                e.printStackTrace();
            }
        }
        L.i("TAG", "WidgetDataProvider appWidgetId"+appWidgetId);
    }

    @Override
    public void onCreate() {
        L.i("TAG", "onCreate");
        initData();
    }

    @Override
    public void onDataSetChanged() {

        L.i("TAG", "onDataSetChanged");
        initData();
    }

    @Override
    public void onDestroy() {
        L.i("TAG", "onDestroy");
        // The list stays null until initData has built it, which it skips when no context was
        // given.
        if (pendingAudits!= null) {
            pendingAudits.clear();
        }
    }

    @Override
    public int getCount() {
        // The host asks for exactly this many positions, and getViewAt checks its bounds against
        // the same size.
        return pendingAudits.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        if ( mContext!= null) {

            // A fresh RemoteViews is built for each row, so a row whose project, date or type is
            // missing shows the layout defaults rather than values from the row built before it.
            mView = new RemoteViews(mContext.getPackageName(), R.layout.list_row_audit);

            listItem = new UP_IA_Audit();
            // Out-of-range positions return null, for example when the list shrank between the
            // host's getCount and getViewAt calls.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            listItem = pendingAudits.get(position);

            // The project line is set only when both the site name and the reference are present;
            // site "North" with reference "A1" gives "North [A1]".
            Project p = Helper_Project.getProject(mContext, listItem.getProjectid());
            if (p!= null && p.getSitename() != null
                    && p.getProjectReference() != null) {

                String projectinfo = p.getSitename() + " [" + p.getProjectReference() + "]";
                mView.setTextViewText(R.id.history_project, projectinfo);
            }

            if (listItem.getStartdate() > 0) {
                mView.setTextViewText(R.id.history_date, util_Date.getDate(listItem.getStartdate(), "", false));
            }

            // A type id of 0 or less skips the lookup, leaving the type label's text and colours
            // as the layout defines them.
            if (listItem.getTypeid() > 0) {

                IA_Types ty = Helper_IAType.getId(mContext, listItem.getTypeid());
                if (ty != null) {

                    mView.setTextViewText(R.id.history_type, ty.getName());
                    // Only seven-character strings such as "#1A2B3C", the #RRGGBB form
                    // Color.parseColor accepts, are applied; a nine-character "#AARRGGBB" value is
                    // skipped.
                    if (ty.getBackground() != null && !ty.getBackground().equalsIgnoreCase("") && ty.getBackground().length() == 7) {

                        mView.setInt(R.id.history_type, "setBackgroundColor", Color.parseColor(ty.getBackground()));
                    }
                    if (ty.getFont() != null && !ty.getFont().equalsIgnoreCase("") && ty.getFont().length() == 7) {

                        mView.setInt(R.id.history_type, "setTextColor", Color.parseColor(ty.getFont()));
                    }
                }
            }

            // row click opens the audit through the provider's template intent
            Intent fillInIntent = new Intent();
            // The action and extra key must match what the provider's onReceive checks; local id
            // 42 travels as the string "42" and is parsed back to an int there.
            fillInIntent.setAction(WidgetProviderPendingAudits.ACTION_VIEW);
            String woloc = String.valueOf(listItem.getLocalId());
            fillInIntent.putExtra(WidgetProviderPendingAudits.EXTRA_STRING, woloc + "");
            L.i("TAG", listItem.getLocalId() + "woid");
            // This fill-in is merged with the template that onUpdate sets on widgetCollectionList;
            // the row's pending_audit view is the tap target.
            mView.setOnClickFillInIntent(R.id.pending_audit, fillInIntent);
        }
        // The result is null only when no context was available.
        if (mView!=null){
        return mView;  }
        return null;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, and hasStableIds reports them as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /*
    load all pending audits of the session employee
     */
    private void initData() {
        // The session is re-read on every call, so a logout or a change of employee shows on the
        // next refresh; the list is replaced before the employee check, so with no session or an
        // employee id of 0 the widget shows no rows.
        L.i("TAG", "init data pending");
        if (mContext!=null) {
            sess = util_Persist.retrieveSession(mContext);
            pendingAudits = new ArrayList<>();
            if (sess != null && sess.getSession_eid() > 0) {
                ArrayList<UP_IA_Audit> pending = Helper_IA_Audit.getAllPending(mContext,
                        sess.getSession_eid(), sess.getCompany(), "IA");
                if (pending != null && pending.size() > 0) {
                    // Elements go into the newly created list, so the static field never holds the
                    // list object the helper returned.
                    for (UP_IA_Audit a : pending) {
                        pendingAudits.add(a);
                    }
                }
            }
        }
    }
}
