/*
 * Shows a comment editor for the work order whose id arrives in the "woid" argument, saving a
 * draft record as the user types and marking that record submitted when Save is tapped. onAttach
 * casts the host activity to SetTitle and ProcessAction, and onCreateView later relies on both.
 * The text watcher and the save listener share one comment record: each re-reads it through
 * Helper_UP_WO_Comment.getUnfinishedL, the watcher writes it with submitted 0, and the save
 * listener writes it with submitted 1. The save listener then hands control to the host with
 * MyTasksConstants.V_COMMENTS.
 */
package com.tormevel.flexsummary.flextask.ui.newTask.Actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Comment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_comment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.newTask.MyTasksConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ActionComment extends BaseFragment {
    View view;
    private Activity context;
    ProcessAction nCallback;
    SetTitle mCallback;
    int woid;
    ConnectionState cState;
    Session sess;
    /**
     * Latest comment record for this work order. Both listeners reassign it from storage before
     * using it, so they never act on a stale in-memory copy.
     */
    UP_WO_comment unfinishedComment;

    public interface SetTitle {
        public void updateTitle(String title);
    }

    public interface EQSetTitle {
        public void updateTitle(String title);
    }

    /**
     * The host receives a view code such as MyTasksConstants.V_COMMENTS and switches to that view
     * after a save.
     */
    public interface ProcessAction {
        public void processAction(long type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Both casts share one try block, so a host missing either interface ends in the
            // rethrown ClassCastException.
            mCallback = (SetTitle) activity;
            nCallback = (ProcessAction) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reset first so that a missing work order id returns null, meaning the fragment shows no
        // layout.
        view = null;
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);


        Bundle args = getArguments();

        // An absent "woid" reads as 0, which is treated as no work order.
        this.woid = args.getInt("woid", 0);

        if (woid == 0) {
            return view;
        }

        // The session supplies the company and employee ids that the text watcher stamps on a
        // newly built draft.
        sess = util_Persist.retrieveSession(context);

        view = inflater.inflate(R.layout.taskhome_add_comment, container, false);

        final TextView saveButton = (TextView) view.findViewById(R.id.saveButton);
        final LinearLayout lT_header = (LinearLayout)  view.findViewById(R.id.title_header);
        final EditText comment = (EditText) view.findViewById(R.id.task_new_comment);

        // This prefill runs before the text watcher is attached further down, so setText here does
        // not write the draft back.
        unfinishedComment = Helper_UP_WO_Comment.getUnfinishedL(context, woid);

        if (unfinishedComment != null && unfinishedComment.getComment() != null && ! unfinishedComment.getComment().equalsIgnoreCase("")) {
            comment.setText(unfinishedComment.getComment());
        }


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed here, so input of only spaces passes the empty check
                // below.
                String c = comment.getText().toString();

                if (!c.equalsIgnoreCase("")) {
                    //save
                    unfinishedComment = Helper_UP_WO_Comment.getUnfinishedL(context, woid);
                    if(unfinishedComment != null) {
                        // The untrimmed text replaces the trimmed text the watcher stored.
                        unfinishedComment.setComment(c);
                        // Submitted 1 marks the comment as final, as opposed to the 0 the watcher
                        // writes while typing.
                        unfinishedComment.setSubmitted(1);
                        Helper_UP_WO_Comment.Update(context, unfinishedComment);
                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the host replaces this view.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        nCallback.processAction(MyTasksConstants.V_COMMENTS);
                    } else {
                        //'You must enter a comment
                        Toast.makeText(context, context.getResources().getString(R.string.PX_you_must_enter_comments), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Parents are blocked from intercepting touches while the finger is down so the field can
        // scroll its own text; the block is lifted on ACTION_UP. Returning false lets the EditText
        // still handle the event.
        comment.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (v.getId() == R.id.task_new_comment) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits so multi-touch events still match
                    // ACTION_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. If no draft exists, a new record is built for this work
                // order with the session's company and employee ids.
                unfinishedComment = Helper_UP_WO_Comment.getUnfinishedL(context, woid);
                if (unfinishedComment == null) {
                    unfinishedComment = new UP_WO_comment();
                    unfinishedComment.setLwoid(woid);
                    unfinishedComment.setCompanyid(sess.getCompany());
                    unfinishedComment.setEmployeeid(sess.getSession_eid());
                    // Seconds since the epoch: 12345 ms becomes 12.
                    unfinishedComment.setDate((System.currentTimeMillis() / 1000L));
                }

                // Blank or whitespace-only edits are not written, so clearing the box leaves the
                // last non-blank text in storage.
                if (! comment.getText().toString().trim().equalsIgnoreCase("")) {
                    unfinishedComment.setSubmitted(0);
                    unfinishedComment.setComment(comment.getText().toString().trim());
                    // The same Update call is used whether the record was just built or read back.
                    Helper_UP_WO_Comment.Update(context, unfinishedComment);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // The title is set every time the view is created.
        mCallback.updateTitle(context.getResources().getString(R.string.PX_comments));
        //update the background of the title
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius( 12 );
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        gd.setColor( Color.parseColor(cState.getColour_light()) );
        lT_header.setBackground(gd);

        return view;
    }
}
