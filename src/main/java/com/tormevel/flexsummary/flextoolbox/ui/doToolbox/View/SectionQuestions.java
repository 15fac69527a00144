/*
 * Lists the check questions of a toolbox talk with QuestionAdapter, or shows a "no questions"
 * message when there are none. The "ttx_type" argument picks the source: type 100 reads local
 * pushes and type 200 reads server pushes, both keyed by "toolboxid". The hosting activity must
 * implement updateAction.
 */
package com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_ToolboxChecks;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Check;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextoolbox.ui.adapter.QuestionAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionQuestions extends BaseFragment {

    ConnectionState cState;
    Session sess;
    private Activity context;
    UP_TTX_Check[] checks;
    ViewGroup container;
    LayoutInflater inflater;
    updateAction actionCallback;

    int MASTER_TYPE;
    int iid;
    int WORKING_ID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view,
                             Bundle b) {

        // The inflater and container are kept in fields because doList uses them, so doList only
        // works after onCreateView has run.
        this.inflater = inflater;
        container = view;
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        iid = args.getInt("iid", 0);
        MASTER_TYPE = args.getInt("ttx_type", 0);
        WORKING_ID = args.getInt("toolboxid", 0);


        return doList();
    }


    public View doList() {

        // Precondition: ttx_type must be 100 or 200. Any other type leaves checks unset, and the
        // length test below needs an array.
        switch (MASTER_TYPE) {

            case 100:
                checks = Helper_UP_ToolboxChecks.getLocalPush(context, WORKING_ID);
                break;
            case 200:
                checks = Helper_UP_ToolboxChecks.getServerPush(context, WORKING_ID);
                break;

        }


        // A zero-length result shows the error layout instead of an empty list.
        if (checks.length > 0) {


            QuestionAdapter adapter = new QuestionAdapter(context, R.layout.checks_questions, checks, cState);

            // Inflated with no parent because the ListView itself becomes the fragment's root
            // view.
            ListView listView = (ListView) inflater.inflate(R.layout.list_clear, null);

            listView.setAdapter(adapter);

            return listView;

        } else {
            View myTabRatingLayout = inflater.inflate(R.layout.list_error, container, false);
            TextView error = myTabRatingLayout.findViewById(R.id.error_box);
            error.setText(getString(R.string.PX_no_questions));
            return myTabRatingLayout;
        }
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host activity that does not implement updateAction makes attaching fail with a
        // ClassCastException.
        try {
            actionCallback = (updateAction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");

        }
    }


    public interface updateAction {
        void processAction(long id);

    }




}
