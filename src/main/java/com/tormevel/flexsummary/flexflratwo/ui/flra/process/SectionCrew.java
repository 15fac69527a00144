/*
 * Lists the crew attendance records of the audit whose local id arrives in the "aid" argument, and
 * lets the user open a signature screen to add one. Taps on a record and the list's first visible
 * position are reported to the host activity. A "LAST_SCROLL" argument restores that position when
 * the fragment is created again.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexflratwo.ui.flra.adapter.UP_Crew_ListAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SectionCrew extends BaseFragment {


    private UP_FLRA2 aAudit;

    UP_Crew_ListAdapter mAdapterDetails;
    updateTitle tCallback;
    processEmployee mCallback;
    scrollUpdate mScroll;

    private String inControl = "";
    private Activity context;
    private View view;
    /**
     * Position to restore, read from "LAST_SCROLL"; 0 means the list stays at the top.
     */
    int _scroll = 0;
    public interface updateTitle {
        void doTitle(String title);
    }
    public interface processEmployee {
        void doEmployee(UP_Attendance signature);
    }
    public interface scrollUpdate {
        void updateScroll(int pos);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        Bundle arguments = getArguments();
        int _key = arguments.getInt("aid", 0);
        if (_key > 0) {
            aAudit = Helper_UP_FLRA_2.getAudit(context,_key);
        }
        _scroll = arguments.getInt("LAST_SCROLL", 0);
        // Without an audit the method returns the view field, which is still null unless this
        // instance inflated a layout earlier, so no layout is shown.
        if (aAudit == null) {
            return view;
        }
        tCallback.doTitle(getResources().getString(R.string.PX_crew));

        // Attendance is fetched for the audit's local id before inflating; the list is only wired
        // when the result is non-null and non-empty.
        ArrayList<UP_Attendance> nfcList = Helper_UP_Attendance.getLocalAttendece(context, aAudit.getLocalId(), 20);
        view = inflater.inflate(R.layout.flra_crew_list, container, false);
        final FloatingActionButton nfcButton  = (FloatingActionButton) view.findViewById(R.id.fab);
        nfcButton .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens FLRACrewSignatureActivity for this audit with "nfcAttendees" set to false.
                Intent intent = new Intent(context, FLRACrewSignatureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("nfcAttendees", false);
                bundle.putInt("aid", aAudit.getLocalId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        if (nfcList != null) {
            if (nfcList.size() > 0) {
                mAdapterDetails = new UP_Crew_ListAdapter(context, R.layout.jrm_crew_item, nfcList);
                final ListView crewListView = (ListView) view.findViewById(R.id.listview);
                crewListView.setAdapter(mAdapterDetails);
                crewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked attendance record is passed to the activity through
                        // processEmployee.
                        UP_Attendance nfc = (UP_Attendance) crewListView.getItemAtPosition(position);
                        if (nfc != null) {
                            mCallback.doEmployee(nfc);
                        }
                    }
                });
                crewListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        int firstPosition = firstVisibleItem;
                        // Only positions above 0 are reported, so position 0 never reaches the
                        // activity.
                        if(firstPosition > 0) {
                            mScroll.updateScroll(firstPosition);
                        }
                    }
                });
                // setSelection jumps to the saved row; a saved 5, for example, puts the sixth
                // record at the top.
                if (_scroll > 0) {
                    crewListView.setSelection(_scroll);
                }
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement updateTitle, processEmployee and scrollUpdate, or
            // attaching fails with a ClassCastException.
            tCallback = (updateTitle) activity;
            mCallback = (processEmployee) activity;
            mScroll = (scrollUpdate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement processAction");
        }
    }
}
