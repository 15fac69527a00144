/*
 * Shows the pending workplace-inspection answers for one inspection and one location as a
 * scrolling question list, or an error panel when there are none. onCreateView reads the ids from
 * the fragment arguments, loads the inspection and its project, and hands off to doList. doList
 * gets the answers from Helper_WI_Answer.getPush, loads the inspection type for the adapter, and
 * scrolls to a requested question. The host activity must implement both callback interfaces,
 * because onAttach casts it to each before the view is built.
 */
package com.tormevel.flexsummary.flexwi.ui.wi.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexwi.ui.wi.adapter.QuestionAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Registers itself with the question adapter as its child-click callback, but the handler near the
 * end ignores every click.
 */
public class SectionQuestions extends BaseFragment implements QuestionAdapter.childClick {

    updateTitle tCallback;
    updateAction actionCallback;

    UP_WI_Inspection aInspection;
    Project project;

    /**
     * Each of these ids comes from the fragment arguments and is 0 when its key is absent.
     */
    int iid;
    int qid;
    int locid;
    int typeid;

    /**
     * Loaded only when the list has answers, so it stays null when the error panel is shown.
     */
    WI_Types masterType = null;

    ConnectionState cState;

    /**
     * Kept so that doList can inflate views after onCreateView has returned; the container is used
     * only for the error layout.
     */
    LayoutInflater inflater;
    ViewGroup container;

    private Activity context;

    public interface updateTitle {
        public void doTitle(String title);
    }

    public interface updateAction {
        public void processActionBack(long id, int item);
    }

    public SectionQuestions() {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        this.container = container;

        context = getActivity();

        cState = util_Persist.retrieveConnectionState(context);

        // get Arguments
        Bundle b = getArguments();
        iid = b.getInt("iid", 0);
        locid = b.getInt("locid", 0);
        qid = b.getInt("qid", 0);
        typeid = b.getInt("typeid", 0);

        // get Inspection
        aInspection = Helper_WI_Inspection.getInspection(context, iid);
        // The project is looked up only when the inspection exists, otherwise it stays null.
        if (aInspection!=null)
            project = Helper_Project.getProject(context, aInspection.getProjectid());

        return doList();
    }

    public View doList() {

        ArrayList<UP_WI_Answer> aList = new ArrayList<UP_WI_Answer>();

        View retval;
        int sel = 0;

        // Copied into an ArrayList because the adapter takes a list rather than an array.
        UP_WI_Answer[] items = Helper_WI_Answer.getPush(context, iid, locid);
        for (UP_WI_Answer ia : items) {
            aList.add(ia);
        }

        // Fetched before the branch, but only the error message reads it.
        ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, locid);
        // Now Check if list has items to process.
        if (aList.size()>0) {

            masterType = Helper_WIType.getId(context, typeid);
            QuestionAdapter aAdapter = new QuestionAdapter(context, R.layout.workplace_inspection_questions, aList, masterType, cState);
            aAdapter.setCallback(this);

            // Inflated with no parent because the list is returned directly as the fragment's root
            // view.
            ListView aListView = (ListView) inflater.inflate(R.layout.list_clear, null);
            // Makes the list itself take focus before the input widgets in its rows.
            aListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            aListView.setAdapter(aAdapter);

            // With qid 42 matching the third answer, pos reaches 2, sel becomes 2 and the list
            // scrolls to row 2; when ids repeat, the last match wins, and a match on row 0 or no
            // match leaves the list at the top.
            if (qid>0) {
                int pos = 0;
                for (UP_WI_Answer ia : aList) {
                    if (ia.getLocalId()==qid) {
                        sel = pos;
                    }
                    pos++;
                }
                if (sel > 0)
                    aListView.setSelection(sel);
            }

            retval = aListView;

        } else {

            // Inflated against the container without attaching, as the framework adds the returned
            // view itself.
            retval = inflater.inflate(R.layout.list_error, container, false);

            TextView tv = (TextView) retval.findViewById(R.id.error_box);
            if (loc!=null)
                tv.setText(getString(R.string.PX_no_questions_in) + " " + loc.getName());
            else
                tv.setText(getString(R.string.PX_no_questions_in_location));
        }

        return retval;
    }

    public void handleChildClick(UP_IA_Answer iAnswer, boolean isClick) {}

    /**
     * Both casts must succeed, so the host activity needs to implement updateTitle and
     * updateAction, or attaching fails with a ClassCastException.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            tCallback = (updateTitle) activity;
            actionCallback = (updateAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
