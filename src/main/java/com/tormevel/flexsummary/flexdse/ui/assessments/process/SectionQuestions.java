/*
 * Shows the questions of one assessment section as a scrollable list and lets the user switch
 * child questions on and off. doList loads the top-level answers for the section and puts each
 * parent's child answers directly after that parent. It sets the host activity's title to the
 * section name and scrolls to a requested question. When a child toggle fires, handleChildClick
 * either saves one answer per question returned for that parent or deletes the answers under it,
 * and then calls the host back. A help overlay is shown 500 ms after the view is created if
 * Helper_Overlay says it should be.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments.process;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexdse.ui.assessments.adapter.DSEQuestionRecycler;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSESection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionQuestions extends BaseFragment implements DSEQuestionRecycler.childClick {
    /**
     * Assessment, section and question ids read from the fragment arguments; each is 0 when its
     * key is missing.
     */
    int sid;
    int qid;
    int aid;
    /**
     * The current help overlay, kept so a new one can cancel the old one and the Done button can
     * dismiss it.
     */
    Dialog dialog;
    private Activity context;
    /**
     * Both callbacks are assigned from the host activity in onAttach, which runs before
     * onCreateView, so doList can use tCallback.
     */
    updateTitle tCallback;
    updateAction actionCallback;
    ConnectionState cState;
    LayoutInflater inflater;
    ViewGroup container;
    Session sess;


    public interface updateTitle {
        void doTitle(String stitle);
    }

    public interface updateAction {
        /**
         * Called after child answers are saved or deleted, so the host can react; handleChildClick
         * passes sid and the toggled qid.
         */
        void processActionBack(long audit,int qid);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in fields because doList builds its views outside onCreateView and needs the
        // inflater and container there.
        this.inflater = inflater;
        this.container = container;

        context = getActivity();
        // The session supplies company and employee ids for the overlay, and the connection state
        // is handed to the list adapter.
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        // The fragment must be created with an arguments bundle, or b is null and the next line
        // throws.
        Bundle b = getArguments();
        aid = b.getInt("aid", 0);
        sid = b.getInt("sid", 0);
        qid = b.getInt("qid", 0);

        // The Handler posts to the thread that runs onCreateView, so the overlay is built 500 ms
        // after the list view is returned.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Do something after 500ms
                showActivityOverlay();
            }
        }, 500);


        return doList();
    }

    public View doList() {

        ArrayList<UP_DSE_Answer> lTemp = new ArrayList<>();

        // A last argument of 0 is used for top-level rows; the loop passes a parent's qid in the
        // same place to fetch that parent's children.
        UP_DSE_Answer[] aItems = Helper_DSE_Answer.getPush(context, aid, sid, 0);

        // Row counter used only by the scroll search further down.
        int pos = 0;
        for (UP_DSE_Answer a : aItems) {
            lTemp.add(a);

            //IF PARENT AND HAS CHILD - ADD CHILD
            if (a.getHasChildren() == 1) {
                UP_DSE_Answer[] aChildItems = Helper_DSE_Answer.getPush(context, aid, sid, a.getQid());
                for (UP_DSE_Answer b : aChildItems) {
                    lTemp.add(b);
                }
            }
        }

        // The title is set even when the section has no rows, and mSection also supplies the name
        // shown in the error text.
        DSE_Section mSection = Helper_DSESection.getId(context, sid);
        tCallback.doTitle(mSection.getName());

        if (lTemp.size() > 0) {

            DSEQuestionRecycler adapt = new DSEQuestionRecycler(context, lTemp, cState);
            // Registers this fragment so the adapter's child toggles reach handleChildClick.
            adapt.setCallback(this);


            ListView lv = (ListView) inflater.inflate(R.layout.list_clear, null);
            lv.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
            lv.setAdapter(adapt);

            // Finds the last row whose qid matches. For row qids 5, 7, 9 and qid 9, top becomes 2
            // and setSelection(2) runs. A match on row 0 leaves top at 0, so no scroll is needed.
            if (qid > 0) {
                int top = 0;
                for (UP_DSE_Answer a : lTemp) {
                    if (a.getQid() == qid) {
                        top = pos;
                    }
                    pos += 1;
                }
                if (top > 0) {
                    lv.setSelection(top);
                }
            }

            return lv;

        } else {
            // No rows: an error layout naming the section is returned instead of the list.
            View rootView = inflater.inflate(R.layout.list_error,
                    container, false);
            TextView errorText = (TextView) rootView.findViewById(R.id.error_box);

            errorText.setText(getResources().getString(R.string.PX_no_questions_in_section) + " " + mSection.getName());
            return rootView;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement both interfaces; otherwise the cast fails and a
            // ClassCastException with a message is thrown.
            tCallback = (updateTitle) activity;
            actionCallback = (updateAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void handleChildClick(int qid, boolean checked) {
        if (checked) {
            //ADD MISSING ITEMS //
            DSE_Question[] qItems = Helper_DSEQuestion.getParent(context,qid);

            int iDisplayOrder = 0;
            for (DSE_Question q : qItems) {
                UP_DSE_Answer a = new UP_DSE_Answer();
                a.setAid(aid);
                a.setSid(sid);
                a.setQid(q.getDsequestionId());
                a.setDisplayorder(iDisplayOrder);
                a.setParentid(q.getParentid());
                a.setHasChildren(q.getHasChildren());
                a.setChildTrigger(q.getChildTrigger());
                Helper_DSE_Answer.Save(context,a);
                iDisplayOrder+=1;
            }
        } else {
            //REMOVE CHILD ANSWERS //
            Helper_DSE_Answer.deleteParent(context, aid, qid);
        }


        actionCallback.processActionBack(sid,qid);

    }


    //OVERLAYS//
    private void showActivityOverlay() {

        boolean showOverlay = false;

        String sName = "flexdse.dse_main";
        // Helper_Overlay decides from the screen name, company and employee whether the help
        // overlay should appear.
        showOverlay = Helper_Overlay.showScreen(context, sName, sess.getCompany(), sess.getSession_eid());

        if (showOverlay) {

            // Any overlay still showing is cancelled first, so at most one is on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }

            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

            dialog.setContentView(R.layout.overlay_audit_main_new);

            TextView tv1 = (TextView) dialog.findViewById(R.id.textView1);
            TextView tv2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView tv3 = (TextView) dialog.findViewById(R.id.textView3);
            TextView tv4 = (TextView) dialog.findViewById(R.id.textView4);
            TextView tv5 = (TextView) dialog.findViewById(R.id.textView5);

            TextView done = (TextView) dialog.findViewById(R.id.doneButton);

            // The font is loaded from assets each time the overlay is built and applied to all
            // five text views.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            tv1.setTypeface(font);
            tv2.setTypeface(font);
            tv3.setTypeface(font);
            tv4.setTypeface(font);
            tv5.setTypeface(font);

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //    close dialog
                    if (dialog != null && dialog.isShowing() && !context.isFinishing()) {
                        try {
                            dialog.dismiss();
                            dialog = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // A HelpOverlay record with screen, company, employee and the current time is
                    // saved on every Done press, even when the dialog was already gone.
                    HelpOverlay b = new HelpOverlay();
                    b.setScreen(sName);
                    b.setCompany(sess.getCompany());
                    b.setEmployeeid(sess.getSession_eid());
                    b.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, b);

                }
            });

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }


}
