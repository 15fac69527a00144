/*
 * Builds a scrolling list of one audit section's answer rows, placing each parent's child rows
 * directly after it, and scrolls to a requested question. onCreateView reads aid, sid and qid from
 * the arguments, loads the audit and its project, then builds the view through doList. The title
 * and action callbacks are taken from the host activity in onAttach, which has to run before
 * doList because doList calls tCallback. When the adapter reports a child toggle, handleChildClick
 * either saves new child answer rows built from the question table or deletes the existing child
 * answers and their matching work orders. In both cases it then passes sid and the parent's qid
 * back to the activity.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.process;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexsbo.ui.sbo.adapter.QuestionAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionQuestions extends BaseFragment implements QuestionAdapter.childClick {

    /**
     * Set in onAttach from the host activity; doList calls it to show the section name as the
     * title.
     */
    updateTitle tCallback;
    /**
     * Also set in onAttach; handleChildClick reports every add or remove through it.
     */
    updateAction actionCallback;
    private Activity       context;
    /**
     * Read from persisted settings and handed to the adapter unchanged.
     */
    ConnectionState        cState;

    /**
     * aid, sid and qid come from the fragment arguments and are 0 when absent; a qid above 0 asks
     * doList to scroll to that row.
     */
    int aid;
    int sid;
    int qid;
    /**
     * Kept so that doList can inflate views after onCreateView has returned.
     */
    LayoutInflater inflater;
    ViewGroup container;

    /**
     * Stays null when no audit is found for aid.
     */
    Project             project;
    UP_SBO_Audit        aAudit;


    public interface updateTitle {
        void doTitle(String title);
    }

    public interface updateAction {
        void processActionBack(long id, int qid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        this.inflater = inflater;
        this.container = container;
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        Bundle args = getArguments();

        aid = args.getInt("aid", 0);
        sid = args.getInt("sid", 0);
        qid = args.getInt("qid", 0);

        aAudit = Helper_SBO_Audit.getAudit(context, aid);

        if (aAudit != null) project = Helper_Project.getProject(context, aAudit.getProjectid());

        return doList();
    }


    /**
     * Retrieve the section's questions, listing any children
     * directly below their parent, and display them
     *
     */
    public View doList() {
        View row = null;

        // Flat list in display order: every top-level row is followed straight away by its own
        // child rows.
        ArrayList<UP_SBO_Answer> mList = new ArrayList<UP_SBO_Answer>();
        UP_SBO_Answer a[];

        // The last argument 0 fetches the top-level rows; each parent's children are fetched below
        // with the parent's qid in that place.
        a = Helper_SBO_Answer.getPush(context, aid, sid, 0);
        //  Add the top level questions of the section
        for (UP_SBO_Answer data : a) {
            mList.add(data);

            //  If question has children, go get them and add them
            //  directly below the parent
            if (data.getHasChildren() == 1) {
                //  Get any children matched to this parent
                UP_SBO_Answer child[] = Helper_SBO_Answer.getPush(context, aid, sid, data.getQid());
                // Only one level is expanded here: child rows are added as returned, without
                // checking whether they have children of their own.
                if (child != null && child.length > 0){
                    for (UP_SBO_Answer cData : child) {
                        mList.add(cData);
                    }
                }
            }
        }

        SBO_Section section = Helper_SBO_Section.getId(context, sid);
        // The section is looked up by sid, and its name is used both as the title and in the
        // empty-list message.
        tCallback.doTitle(section.getName());

        if (mList.size() > 0) {

            // Initialize Adapter
            QuestionAdapter adapter = new QuestionAdapter(
                    context, R.layout.sbo_questions_default, mList, cState, qid);
            adapter.setCallback(SectionQuestions.this);

            // Inflated without a parent, so it is returned as a standalone view for the fragment.
            ListView lView = (ListView)inflater.inflate(R.layout.list_clear, null);
            // The list takes focus before its rows, which governs how EditText fields inside the
            // rows get focus.
            lView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            lView.setAdapter(adapter);

            // A recycled row view is reused for other data, so any focus it still holds is
            // cleared, and the keyboard is hidden when that view is itself an EditText.
            lView.setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {
                    // Deselect an 'unselected' list items (which had focused descendants)
                    if (view.hasFocus()) {
                        view.clearFocus();
                        if (view instanceof EditText) {
                            InputMethodManager imm = (InputMethodManager) view.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            });

            // The search keeps the last matching index. For example, with qid 12 at index 3, sPos
            // becomes 3 and the list opens at row 3. A match at index 0 makes no call, and the
            // list stays at the top.
            if (qid > 0) {
                int sPos = 0;
                int pos = 0;

                for (UP_SBO_Answer data : mList) {
                    if (data.getQid() == qid) {
                        sPos = pos;
                    }
                    pos++;
                }
                if (sPos > 0) {
                    lView.setSelection(sPos);
                }
            }

            return lView;

        } else {

            // Empty sections get an error layout that names the section.
            row = inflater.inflate(R.layout.list_error, container, false);
            TextView t = (TextView) row.findViewById(R.id.error_box);
            t.setText(getResources().getString(R.string.PX_no_questions_in_section) + " " + section.getName());
            return row;
        }
    }

    /** Create callbacks into assigning activity to set the title and process actions */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Both casts must succeed; if either interface is missing, a ClassCastException is
            // thrown again with the activity's name.
            tCallback = (updateTitle) activity;
            actionCallback = (updateAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Adds or removes the child questions of the clicked question
     * @param ans
     * @param action
     */
    @Override
    public void handleChildClick(UP_SBO_Answer ans, boolean action) {

        // true adds the children of the clicked question; false removes them.
        if (action) {
            // Get children from questions table
            SBO_Question question[] = Helper_SBO_Question.getParent(context, ans.getQid());
            // Children are numbered 0, 1, 2 … in the order the helper returns them.
            int displayOrder = 0;

            for (SBO_Question q : question) {
                UP_SBO_Answer a = new UP_SBO_Answer();
                a.setAid(aid);
                a.setSid(sid);
                a.setQid(q.getSboquestionId());
                a.setDisplayorder(displayOrder);
                a.setParentid(q.getParentid());
                a.setHasChildren(q.getHasChildren());
                a.setChildTrigger(q.getChildTrigger());
                Helper_SBO_Answer.Save(context, a);
                displayOrder++;
            }
        } else {
            //  Get this audit's child answers of this question
            UP_SBO_Answer pans[] = Helper_SBO_Answer.getParent(context, aid, ans.getQid());

            if (pans != null) {

                for (UP_SBO_Answer pAns : pans) {

                    // Each child answer's work order is looked up by aid, the child's qid and the
                    // fixed value 4. It is deleted only when found and its local id is above 0.
                    UP_WO_WorkOrder wo = Helper_UP_WO_Order.getAuditQuestion(
                            context,
                            aid,
                            pAns.getQid(),
                            4
                    );

                    if (wo != null && wo.getLocalId() > 0) {

                        Helper_UP_WO_Order.deleteID(context, (wo.getLocalId()));
                    }
                }

                //  Remove the child answer records
                //
                Helper_SBO_Answer.deleteParent(context, aid, ans.getQid());
            }
        }

        //  Notify the activity of the change
        actionCallback.processActionBack(sid, ans.getQid());
    }
}
