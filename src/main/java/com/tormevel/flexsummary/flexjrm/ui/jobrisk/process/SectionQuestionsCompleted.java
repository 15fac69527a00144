/*
 * Shows a read-only list of the answers recorded for one section of a job risk item. onAttach must
 * run first so that the host activity is stored as the title callback. onCreateView then reads the
 * ids from the fragment arguments and hands off to doList. doList loads the answers by item and
 * section id, sets the screen title to the section name, and returns either a recycler list or an
 * error view.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.QuestionAdapterCompleted;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterSections;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class SectionQuestionsCompleted extends BaseFragment {

    private Activity context;
    ViewGroup container;
    LayoutInflater inflater;
    updateTitle tCallback;
    int qid;
    int sid;
    int aid;
    int typeid;

    /**
     * The host activity must implement this. onAttach casts the activity to it, and doList calls
     * doTitle with the section name.
     */
    public interface updateTitle {
        void doTitle(String s);
    }

    JRM_Items aAudit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        context = getActivity();

        Bundle bundle = getArguments();
        // Each missing key defaults to 0, and that 0 is passed unchanged to the helper lookups.
        aid = bundle.getInt("aid", 0);
        sid = bundle.getInt("sid", 0);
        qid = bundle.getInt("qid", 0);
        typeid = bundle.getInt("typeid", 0);
        // The item is looked up here only; doList works from aid and sid directly.
        aAudit = Helper_JRM_Items.getId(context, aid);

        return doList();
    }

    /**
     * Builds a fresh view on every call from the inflater and container saved in onCreateView, so
     * it must not run before onCreateView.
     */
    public View doList() {
        ArrayList<JRM_Answer> list = Helper_JRM_Answer.getAnswers(context, aid, sid);
        JRM_MasterSections section = HelperJRM_MasterSections.getId(context, sid);

        updateTitle tCb = tCallback;
        // The title is set before the list is checked, so it also updates when the section has no
        // answers.
        tCb.doTitle(section.getName());

        // A null or empty answer list falls through to the error layout. One or more answers give
        // the recycler list.
        if (list != null && list.size() > 0) {
            View v = inflater.inflate(R.layout.recycle_view_empty, container, false);

            QuestionAdapterCompleted mAdapter = new QuestionAdapterCompleted(list, context);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycle_list);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            return v;
        } else {
            View v = inflater.inflate(R.layout.list_error, container, false);
            TextView error = (TextView) v.findViewById(R.id.error_box);
            // The message is the localized no-questions string, a space, then the section name.
            error.setText(getString(R.string.PX_no_questions_in_section)+ " " + section.getName());
            return v;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity lacks updateTitle, the cast fails and is rethrown with a message
            // naming the activity.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement updateTitle");
        }
    }
}
