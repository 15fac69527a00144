/*
 * Shows the project list in a plain ListView whose adapter comes from the ProjectCursorManager
 * tied to the host activity. Every row tap is passed, unchanged, to the host through Callbacks.
 * onAttach checks that the host implements Callbacks, so a wrong host fails at attach time rather
 * than on the first tap.
 */
package com.tormevel.flexsummary.ui.searchlist.listviews;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.searchlist.cursormanager.ProjectCursorManager;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * Shows the project list of the ProjectCursorManager adapter, which the activity filters. Row clicks go to the host activity.
 */
public class ProjectSummaryListFragment extends BaseFragment {

    private Callbacks mCallbacks;

    /**
     * Android recreates fragments through the public no-argument constructor, so it must stay.
     */
    public ProjectSummaryListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.list_no_divider, container, false);
        listView.setAdapter(ProjectCursorManager.getProjectSummaryCursorManager(getActivity()).getAdapterDetails());
        // Lets typed characters filter the list through the adapter's filter.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mCallbacks is set in onAttach, which runs before any view exists.
                mCallbacks.onItemClick(parent, view, position, id);
            }
        });
        return listView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    public interface Callbacks {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
