/*
 * Lists the attendance rows for one course and reports user actions to the host activity.
 * onCreateView reads the course id, type and last scroll position from the arguments, then queries
 * Helper_UP_Attendance. It binds the resulting cursor to a ListView through
 * Orientation_Attendees_ListAdapter, or shows an error layout when nothing comes back. Taps and
 * scroll position go to the activity through two callback interfaces. onAttach casts the activity
 * to both interfaces, and because it runs before onCreateView, the listeners always have their
 * targets.
 */
package com.tormevel.flexsummary.flexorientation.ui.doOrientation.View;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Orientation_Attendees extends BaseFragment {
    private Activity context;
    private View v;


    /**
     * Set in onAttach; receives the attendance record for a tapped row.
     */
    processEmployee mCallback;
    public interface processEmployee {
        void doEmployee(UP_Attendance id);
    }


    /**
     * Set in onAttach; receives the first visible row position, which the host can pass back as
     * "LAST_SCROLL" to restore the list.
     */
    scrollUpdate mScroll;
    public interface scrollUpdate {
        void updateScroll(int id);
    }


    private int WORKING_ID;
    private int MASTER_TYPE;

    private String inControl = "";

    int _scroll=0;

    Orientation_Attendees_ListAdapter mAdapterDetails;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();


        Bundle bundle = getArguments();
        MASTER_TYPE = bundle.getInt("ttx_type", 0);
        WORKING_ID = bundle.getInt("toolboxid", 0);
        _scroll = bundle.getInt("LAST_SCROLL", 0);
        // With no course id, no query is made and the current v is returned as is.
        if (WORKING_ID==0){return v;}
        String queryString = null;
        switch (MASTER_TYPE) {
            case 100:
            case 200:
                // Both record types share one filter on the quoted course id; e.g. id 42 gives
                // "courseid='42' AND app='16' ".
                queryString = "courseid='" + WORKING_ID + "' AND app='16' ";
                break;

        }
        Cursor _cursor = null;
        try {
            // A failing query is only printed; the cursor stays null and the error layout is
            // shown.
            _cursor = Helper_UP_Attendance._executeCursor(context, queryString, null);
        } catch (Exception ec) {
            ec.printStackTrace();
        }

        // An empty result also falls through to the error layout.
        if (_cursor != null && _cursor.getCount() > 0) {


                // The from/to arrays are empty, so the base adapter maps no columns itself; the
                // row is filled entirely by the adapter's bindView.
                mAdapterDetails = new Orientation_Attendees_ListAdapter(context, R.layout.toolbox_attendee_item, _cursor, new String[]{}, new int[]{}, 0);

                // Inflated without a parent because the root of list_clear is cast straight to a
                // ListView.
                v = inflater.inflate(R.layout.list_clear, null);
                ((ListView) v).setAdapter(mAdapterDetails);

                ((ListView) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View view, int i, long id) {

                        // The long id is the row's "_id" column, which CursorAdapter requires,
                        // narrowed to int for the lookup.
                        UP_Attendance idPassed = Helper_UP_Attendance.getID(context, (int) id);
                        mCallback.doEmployee(idPassed);


                    }
                });


                ((ListView) v).setOnScrollListener(new AbsListView.OnScrollListener() {


                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        // Only positions past the first row are reported to the host.
                        if (firstVisibleItem > 0) {
                            mScroll.updateScroll(firstVisibleItem);
                        }


                    }
                });


                // Applied after the adapter is set, so the saved position exists to jump to.
                if (_scroll > 0) {
                    ((ListView) v).setSelection(_scroll);
                }

        } else {
                // Shown when the query failed or returned no rows.
                v = inflater.inflate(R.layout.list_error, container, false);
                TextView tv = v.findViewById(R.id.error_box);
                tv.setText(getString(R.string.PX_no_attendees_added));

        }
        return v;

    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed; if either fails, a new ClassCastException naming the
            // activity is thrown.
            mCallback = (processEmployee) activity;
            mScroll = (scrollUpdate) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement processAction");
        }
    }



}
