/*
 * Supplies the rows of the pending-SBO home-screen widget list. WidgetServicePendingSBO creates
 * one factory per bound intent, and the framework calls onCreate or onDataSetChanged to fill the
 * list before it asks for the count and the rows. initData rebuilds the static list from the
 * pending audits of the employee in the stored session. getViewAt then turns each audit into a row
 * whose click fill-in intent carries the audit's local id back to WidgetProviderPendingSBO.
 */
package com.tormevel.flexsummary.flexsbo.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory {

    Context mContext = null;
    Session sess = null;

    int list = 0;

    /**
     * Static, so every factory instance shares one list: initData in any instance replaces it, and
     * onDestroy clears it for all of them.
     */
    static ArrayList<UP_SBO_Audit> wo;
    UP_SBO_Audit  listItem = new UP_SBO_Audit();

    private int appWidgetId = 0;
    RemoteViews mView;
    ConnectionState cState;
    /**
     * Reads the widget id from the extras, falling back to INVALID_APPWIDGET_ID when absent. If
     * reading fails, it stops the hosting service.
     */
    public WidgetDataProvider(Context context, Intent intent) {

        mContext = context;
        this.cState = util_Persist.retrieveConnectionState(mContext);
        this.sess = util_Persist.retrieveSession(mContext);

        try {

            if (intent.getExtras() != null) {
                appWidgetId = intent.getExtras().getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                L.i("TAG",appWidgetId + "on provider ");
            }

        } catch (Exception e) {

            if (mContext != null) {
                Intent stopIntent = new Intent(mContext, WidgetServicePendingSBO.class);
                mContext.stopService(stopIntent);
                e.printStackTrace();
            }

        }

        L.i("TAG","WidgetDataProvider appWidgetId" + appWidgetId);
    }

    @Override
    public int getCount() {
        // Depends on initData having run first, which onCreate guarantees before the framework
        // asks for the count.
        return wo.size();
    }

    /*
     *Loads the pending audits of the session's employee.
     */
    private void initData() {
        L.i("TAG","init data pending");
        if (mContext != null) {
            // The session is re-read on each reload, so the list follows the current login. With
            // no session, or an employee id of 0 or less, the list stays empty and the widget
            // shows its empty view.
            sess = util_Persist.retrieveSession(mContext);

            wo = new ArrayList<UP_SBO_Audit> ();

            if (sess != null && sess.getSession_eid() > 0)
            { ArrayList<UP_SBO_Audit> woTemp = Helper_SBO_Audit.getAllPending(mContext,sess.getSession_eid());

                if (woTemp != null && woTemp.size() > 0) {
                    for (UP_SBO_Audit filterWO : woTemp) {
                        wo.add(filterWO);
                    }
                }
            }
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if (mContext != null)

        {   mView = new RemoteViews(mContext.getPackageName(),
                R.layout.list_row_sbo_widget);

        listItem = new UP_SBO_Audit();

        // Out-of-range positions return null, since the shared list can shrink between getCount
        // and this call.
        if (position < 0 || position >= getCount())
        {
            return null;
        }

        { listItem = wo.get(position);

            Project proj = Helper_Project.getProject(mContext, listItem.getProjectid());
            if (proj != null && proj.getSitename() != null && proj.getProjectReference() != null )
            {
                // A site "North" with reference "P12" yields "North [P12]". The row is only set
                // when both parts are non-null.
                String text = proj.getSitename() + " ["  + proj.getProjectReference() + "]";
                mView.setTextViewText(R.id.history_project, text);
            }

            if (listItem.getStartdate() > 0) {
                mView.setTextViewText(R.id.history_date,  util_Date.getDate(listItem.getStartdate(),"",false));
            }

            if (listItem.getAuditor() > 0)
            { Employee_m emp = Helper_Employee.getEmployee(mContext, listItem.getAuditor());
                if (emp !=null) {
                    // Surname and first name are joined with no separator.
                    mView.setTextViewText(R.id.history_employee, emp.getSurname() + emp.getFirstname());
                }
            }

            Intent intent = new Intent();
            intent.setAction("com.tormevel.flexsummary.flexsbo.ui.sbo.SBOMain");

            // The id goes as a string under EXTRA_STRING. It is merged into the ACTION_VIEW
            // broadcast template set by the provider, and onReceive parses it back with
            // Integer.parseInt.
            intent.putExtra(WidgetProviderPendingSBO.EXTRA_STRING,"" + listItem.getLocalId());

            L.i("TAG", listItem.getLocalId() + "woid");
            mView.setOnClickFillInIntent(R.id.pending_audit, intent);
        }

        }

        return mView;
    }

    @Override
    public void onCreate() {
        L.i("TAG", "onCreate" );
        this.initData();
    }

    @Override
    public void onDataSetChanged() {
        L.i("TAG", "onDataSetChanged" );
        this.initData();
    }

    @Override
    public void onDestroy() {
        L.i("TAG", "onDestroy" );

        if (wo != null) {
            wo.clear();
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list order is unchanged between
        // reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single list_row_sbo_widget layout.
        return 1;
    }
}
