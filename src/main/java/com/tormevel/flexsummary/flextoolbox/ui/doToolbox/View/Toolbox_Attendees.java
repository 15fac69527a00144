/*
 * Lists the attendance records of one toolbox talk and passes a tapped record and the list's
 * scroll position to the host activity. The arguments supply the talk type, the talk id and a
 * saved scroll row. The type picks the column used to build a SQL where clause, and the matching
 * rows come back from Helper_UP_Attendance as a cursor. A non-empty cursor feeds a ListView
 * through a custom adapter; otherwise an error layout with a no-attendees message is returned.
 * onAttach must have cast the activity to both callback interfaces before any click or scroll
 * event arrives.
 */
package com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View;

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
import com.tormevel.flexsummary.flextoolbox.ui.adapter.Toolbox_Attendees_ListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Toolbox_Attendees extends BaseFragment {
    /**
     * Both callbacks are the host activity itself, cast in onAttach.
     */
    processEmployee mCallback;
    scrollUpdate mScroll;

    Toolbox_Attendees_ListAdapter mAdapterDetails;
    private Activity context;
    private View view;

    private int MASTER_TYPE, WORKING_ID;
    /**
     * A tapped attendee is delivered to the host through this interface.
     */
    public interface processEmployee {
        public void doEmployee(UP_Attendance attendee);
    }

    /**
     * The host receives the first visible row through this interface, so it can pass it back as
     * "LAST_SCROLL" later.
     */
    public interface scrollUpdate {
        public void updateScroll(int scrollPosition);
    }

    /**
     * The first visible row to restore; 0 means start at the top.
     */
    int _scroll = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        String where = null;
        Bundle bundle = this.getArguments();
        MASTER_TYPE = bundle.getInt("ttx_type",0);
        WORKING_ID = bundle.getInt("toolboxid",0);
        _scroll = bundle.getInt("LAST_SCROLL",0);
        if (WORKING_ID == 0)
            return view;

        // For talk id 42 and type 200, the clause is "courseid='42' AND eid>'0' AND app='1' ".
        // Type 100 uses lcid instead of courseid. Any other type leaves the clause null.
        switch (MASTER_TYPE) {
            case 100:
                where =
                        "lcid='" + WORKING_ID + "'"
                                + " AND eid>'0'";

                where += " AND app='1' ";

                break;
            case 200:
                where =
                        "courseid='" + WORKING_ID + "'"
                                + " AND eid>'0'";

                where += " AND app='1' ";
                break;
        }

        /*
         * RETRIEVE ATTENDEES
         * - get only attendees for the selected toolbox talk
         * */
        Cursor cursor = null;
        // Any exception is only printed, so the cursor stays null and the error layout is shown.
        try {
            cursor = Helper_UP_Attendance._executeCursor(context, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.getCount() > 0) {
            // The adapter gets empty column and view arrays, so no column-to-view mapping is
            // passed to it.
            String[] from = new String[0];

            int[] to = new int[0];

            mAdapterDetails = new Toolbox_Attendees_ListAdapter(
                    context, R.layout.toolbox_attendee_item, cursor, from, to, 0
            );

            // The root of list_clear is the ListView itself, so the same view is cast to both
            // AdapterView and ListView.
            view = inflater.inflate(R.layout.list_clear, null);
            AdapterView<?> av = (AdapterView<?>) view;

            ListView listView = (ListView) view;
            listView.setAdapter(mAdapterDetails);

            // Attach a click listener to the items in the ListView
            av.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // the row id identifies the clicked attendance record
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id) {
                    // The long row id is narrowed to int for the lookup. A null result sends no
                    // callback.
                    UP_Attendance employee = Helper_UP_Attendance.getID(context, (int) id);
                    if (employee != null) {
                        mCallback.doEmployee(employee);
                    }
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only rows above zero are reported, so scrolling back to the first row does
                    // not send 0 to the host.
                    if (firstVisibleItem>0) {
                        mScroll.updateScroll(firstVisibleItem);
                    }
                }
            });

            // Restores the saved row by selecting it, which scrolls it into view.
            if (_scroll > 0)
                listView.setSelection(_scroll);


        } else {
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView errorBox = (TextView) view.findViewById(R.id.error_box);
            errorBox.setText(getString(R.string.PX_no_attendees_added));
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts must succeed. If the activity lacks either interface, the ClassCastException
        // is rethrown with the activity's name in the message.
        try {
            mCallback = (processEmployee) activity;
            mScroll = (scrollUpdate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement processAction");
        }
    }
}
