/*
 * Shows the steps of one completed job risk item in a read-only list. The add button is hidden, no
 * drag or swipe is attached, and the title comes from a string resource. The item is loaded by the
 * id in the fragment arguments, and its steps are then loaded by the item's own jrmitemId.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JRM_StepsCompletedListAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Steps;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_steps;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SectionStepsCompleted extends BaseFragment {

    /**
     * Set in onAttach, before onCreateView uses it for the title.
     */
    updateTitle tCallback;

    Context context;
    JRM_StepsCompletedListAdapter adapter;
    RecyclerView userRecyclerView;

    /**
     * Stays null when the argument id is 0 or missing, which leaves the list empty.
     */
    private JRM_Items aAudit;

    public interface updateTitle {
        public void doTitle(String title);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        context = getActivity();

        Bundle b = getArguments();
        // Arguments must be set; an id of 0 or below loads nothing.
        int aid = b.getInt("aid", 0);
        if (aid > 0) {
            aAudit = Helper_JRM_Items.getId(context, aid);
        }

        View rootView = inflater.inflate(R.layout.jrm_steps_layout, container, false);

        userRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_user_list);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        FloatingActionButton fab = (FloatingActionButton)rootView.findViewById(R.id.fab);
        // The shared layout includes an add button; it is hidden here because completed steps are
        // only listed.
        fab.hide();

        adapter = new JRM_StepsCompletedListAdapter();

        userRecyclerView.setAdapter(adapter);

        setAdapter(false);

        tCallback.doTitle(getResources().getString(R.string.PX_steps));

        return rootView;
    }

    /**
     * Loads the steps by the item's jrmitemId rather than by the argument id and passes them to
     * the adapter; nothing happens without an item or when the lookup returns null.
     */
    public void setAdapter(boolean move) {
        if (aAudit == null) {
            return;
        }
        ArrayList<JRM_steps> mResults = Helper_JRM_Steps.getAll(context, aAudit.getJrmitemId());
        if (mResults != null) {
            adapter.setStepsList(mResults, context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // A host that does not implement this fragment's updateTitle fails when the fragment
            // attaches.
            tCallback = (SectionStepsCompleted.updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
