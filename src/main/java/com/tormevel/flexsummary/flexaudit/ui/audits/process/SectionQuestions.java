/*
 * Builds the question list for one section of an audit and adds or removes stored child answers
 * when a question's trigger is toggled. onCreateView reads aid, sid, qid, typeid and validate and
 * loads the audit for its project and active module. doList then merges top-level answers and
 * their children into one list, which an AuditQuestionRecycler shows in a ListView. The adapter
 * calls handleChildClick, which either saves answer rows for the child questions or deletes child
 * answers and their work orders. It then passes the section and question ids to the host through
 * processActionBack. The host activity must implement updateTitle and updateAction.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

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
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.AuditQuestionRecycler;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IARegion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionQuestions extends BaseFragment implements AuditQuestionRecycler.childClick {

    LayoutInflater inflater;
    ViewGroup container;
    /**
     * activeModule keeps the default 2 when no audit is found for aid.
     */
    int aid, sid, qid, typeid, activeModule = 2;
    Project project;
    ConnectionState cState;
    UP_IA_Audit aAudit;
    /**
     * Set by doList only when the section has answers; handleChildClick reads it, so a click needs
     * a non-empty list built first.
     */
    IA_Types masterType = null;
    // Container Activity must implement this interface


    public interface updateTitle {
        public void doTitle(String title);
    }

    public interface updateAction {
        public void processActionBack(long actionid, int qid);
    }

    updateTitle tCallback;
    updateAction actionCallback;



    private Activity context;
    boolean validate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        this.container = container;



        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        //RETRIEVE BUNDLE PARAMS
        Bundle bundle = getArguments();
        aid = bundle.getInt("aid", 0);
        sid = bundle.getInt("sid", 0);
        qid = bundle.getInt("qid", 0);
        typeid = bundle.getInt("typeid", 0);
        validate = bundle.getBoolean("validate", validate);


        // If the audit is missing, project stays null and activeModule keeps its default.
        aAudit = Helper_IA_Audit.getAudit(context, aid);

        if (aAudit != null) {

            project =  Helper_Project.getProject(context, aAudit.getProjectid());
            activeModule = Helper_IA_Audit.getActiveModule(aAudit);
        }


        return doList();


    }


    /**
     * Each top-level answer (parent id 0) is followed directly by its children, fetched only when
     * getHasChildren() is 1. Only one level is expanded, so the children's own children are not
     * fetched.
     */
    public View doList() {
        ArrayList<UP_IA_Answer> cuAnswers = new ArrayList<>();
        // GET THE TOP LEVEL ANSWERS


        UP_IA_Answer[] parentQuests = Helper_IA_Answer.getPush(context, aid, sid, 0);

        //GET ALL THE CHILD RECORDS
        if (parentQuests != null && parentQuests.length > 0) {

            for (UP_IA_Answer answerAss : parentQuests) {

                //ADD TO THE MASTER LIST
                cuAnswers.add(answerAss);

                // CHECK IF THERE ARE RELATED CHILDREN
                if (answerAss.getHasChildren() == 1) {

                    UP_IA_Answer[] childQuest = Helper_IA_Answer.getPush(context, aid, sid, answerAss.getQid());
                    if (childQuest != null) {
                        for (UP_IA_Answer questAnswer : childQuest) {

                            cuAnswers.add(questAnswer);
                        }
                    }

                }

            }

        }

        //UPDATE THE TITLE BAR
        IA_Section section = Helper_IASection.getId(context, sid);

        if (section != null) {

            tCallback.doTitle(section.getName());
        }


        if (cuAnswers.size() > 0) {

            masterType = Helper_IAType.getId(context, typeid);
            AuditQuestionRecycler questionRecycler = new AuditQuestionRecycler(context, cuAnswers, masterType, cState, qid, activeModule, validate, aid);
            questionRecycler.setCallback(this);

            // Inflated with no parent, so the root's layout params from the XML are not applied.
            ListView questList = (ListView) inflater.inflate(R.layout.list_clear, null);

            questList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            questList.setAdapter(questionRecycler);
            // When a focused row, such as an EditText, is recycled for another question, its focus
            // is cleared and the keyboard is hidden, so neither stays on the reused view.
            questList.setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {
                    if (view.hasFocus()) {
                        view.clearFocus();
                        // also hide the keyboard
                        if (view instanceof EditText) {
                            InputMethodManager imm = (InputMethodManager)
                                    view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            });


            // Finds the position of the last answer whose qid matches; e.g. a match at index 3
            // calls setSelection(3). Index 0, or no match, leaves the list at the top.
            if (qid > 0) {
                int scrollID = 0, count = 0;

                for (UP_IA_Answer ans : cuAnswers) {

                    if (ans.getQid() == qid) {
                        scrollID = count;
                    }
                    count++;

                }

                if (scrollID > 0) {

                    questList.setSelection(scrollID);

                }

            }
            return questList;
        } else {


            // Empty section: the error layout is shown, with the section name added only when the
            // section record exists.
            View v = inflater.inflate(R.layout.list_error, container, false);
            TextView EmptyText = (TextView) v.findViewById(R.id.error_box);

            if (section != null) {

                EmptyText.setText(getResources().getString(R.string.PX_no_questions_in_section) + " " + section.getName());


            }

            return v;
        }



    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            tCallback = (updateTitle) activity;
            actionCallback = (updateAction) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }




    @Override
    public void handleChildClick(UP_IA_Answer uAnswer, boolean ischecked) {


        if (ischecked) {


            IA_Question[] iaQuests = Helper_IAQuestion.getParent(context, uAnswer.getQid());

            int order = 0;

            for (IA_Question ques : iaQuests) {

                //CHECK REGIONAL QUESTS
                if (masterType.getEnableLocation() == 0) {
                    UP_IA_Answer quest = new UP_IA_Answer();
                    quest.setAid(aid);
                    quest.setSid(sid);
                    quest.setQid(ques.getIaquestionId());
                    quest.setDisplayorder(order);
                    quest.setParentid(ques.getParentid());
                    quest.setHasChildren(ques.getHasChildren());
                    quest.setChildTrigger(ques.getChildTrigger());
                    Helper_IA_Answer.Save(context, quest);
                    order++;

                }

                // ANSWERS REQUIRED ARE ONLY THOSE WHERE THE LOCATION MATCHES THE USERS REGION
                if (masterType.getEnableLocation() == 1) {


                    Boolean checkRegion = Helper_IARegion.checkRegionQuestoin(context, ques.getIaquestionId(), project.getRegionid());

                    if (checkRegion) {
                        UP_IA_Answer quest = new UP_IA_Answer();
                        quest.setAid(aid);
                        quest.setSid(sid);
                        quest.setQid(ques.getIaquestionId());
                        quest.setDisplayorder(order);
                        quest.setParentid(ques.getParentid());
                        quest.setHasChildren(ques.getHasChildren());
                        quest.setChildTrigger(ques.getChildTrigger());
                        Helper_IA_Answer.Save(context, quest);
                        order++;
                    }

                }


            }


        } else {
            // The child answers are read before deleteParent removes them, since their qids are
            // needed to find related work orders for the active module.
            UP_IA_Answer[] chidAnswers = Helper_IA_Answer.getParent(context, aid, uAnswer.getQid());

            if (chidAnswers != null) {

                for (UP_IA_Answer iAnswer : chidAnswers) {


                    //CHECK IF THE EXTRA DATA HAS BEEN RELATED TO THIS ANSWER
                    UP_WO_WorkOrder wOrder = Helper_UP_WO_Order.getAuditQuestion(context, aid, iAnswer.getQid(), activeModule);

                    if (wOrder != null) {

                        //DELETE RELATED WORK ORDER
                        if (wOrder.getLocalId() > 0) {

                            Helper_UP_WO_Order.deleteID(context, wOrder.getLocalId());
                        }
                    }

                }


                //RUN AUDIT QUESTIO RUN TO DELETE RELATED TO THE TOP QUESTION AND CHILDREN

                Helper_IA_Answer.deleteParent(context, aid, uAnswer.getQid());


            }


        }


        // Runs after both branches, passing sid as the action id widened to long together with the
        // toggled question's id.
        actionCallback.processActionBack(sid, uAnswer.getQid());

    }
}
