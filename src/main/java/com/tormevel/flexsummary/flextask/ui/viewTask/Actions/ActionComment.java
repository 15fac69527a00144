/*
 * Lets the user write a comment for the work order whose id arrives in the "woid" argument,
 * keeping it as an unsubmitted draft while typing. A text watcher saves each non-blank edit into
 * the draft returned by Helper_UP_WO_Comment.getUnfinished. When no draft exists, it creates one
 * holding the order, company, employee and time. The save button marks that draft submitted (1)
 * and hands control back to the host activity, which must implement SetTitle and ProcessAction.
 * Opening the screen again loads the stored draft text back into the input.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Actions;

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
import com.tormevel.flexsummary.flextask.ui.viewTask.MyTasksConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ActionComment extends BaseFragment {


    View view;
    private Activity context;
    int woid;
    /**
     * Current draft. Each handler fetches it again from storage instead of relying on a value from
     * an earlier call.
     */
    UP_WO_comment com_2;

    Session sess;
    ConnectionState cState;

    public ActionComment() {
        // Required empty public constructor
    }

    //INTERFACE TO SET TITLE ON ACTIVITY
    SetTitle mCallback;
    public interface SetTitle { void updateTitle(String stringValue); }

    public interface EQSetTitle { void updateTitle(String stringValue); }

    //INTERFACE TO MOVE BACK TO ACTIVITY AFTER SAVE
    ProcessAction nCallback;
    public interface ProcessAction { void processAction(long actionID); }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // INITIALIZE FRAGMENT OBJECTS

        view = null;
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        woid = getArguments().getInt("woid", 0);
        // A missing or zero "woid" returns a null view before the session is read.
        if (woid == 0) return view;

        sess = util_Persist.retrieveSession(context);

        view = inflater.inflate(R.layout.taskhome_add_comment, container, false);
        TextView saveButton = view.findViewById(R.id.saveButton);
        LinearLayout title_header = view.findViewById(R.id.title_header);
        final EditText input = view.findViewById(R.id.task_new_comment);

        com_2 = Helper_UP_WO_Comment.getUnfinished(context, woid);
        // Prefills only when the draft has non-empty text. This runs before the watcher is added
        // below, so setting the text here does not save the draft again.
        if(com_2!=null && com_2.getComment()!=null && !com_2.getComment().equalsIgnoreCase("")){
          input.setText(com_2.getComment());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                String comment = input.getText().toString();
                // The check uses the untrimmed text, so whitespace-only input passes it. The
                // watcher never stores blank text, though, so on a fresh screen getUnfinished
                // finds no draft and the toast is shown. Example: typing three spaces and pressing
                // save shows the toast.
                if(!comment.equalsIgnoreCase("")){
                    com_2 = Helper_UP_WO_Comment.getUnfinished(context,woid);
                    if (com_2 != null) {
                        com_2.setComment(comment);
                        com_2.setSubmitted(1);
                        Helper_UP_WO_Comment.Update(context,com_2);

                        InputMethodManager inputManager = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getSystemService may return null, so the keyboard is hidden only when a
                        // manager is available, using the root view's window token.
                        if (inputManager != null)
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        nCallback.processAction(MyTasksConstants.V_COMMENTS);
                    }else
                        Toast.makeText(context, context.getResources().getString(R.string.PX_you_must_enter_comments),Toast.LENGTH_SHORT).show();
                }
            }
        });
        input.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.task_new_comment) {
                    // While a finger is on the input, the parent is told not to intercept touches,
                    // so the input's own scrolling keeps the gesture. ACTION_MASK drops the
                    // pointer-index bits, and ACTION_UP hands interception back. Returning false
                    // lets the input still handle the event normally.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs after every edit. It looks up the draft again, so the first non-blank edit
                // creates the draft and later edits update that same record.
                com_2 = Helper_UP_WO_Comment.getUnfinished(context,woid);
                if(com_2 == null){
                    com_2 = new UP_WO_comment();
                    com_2.setWoid(woid);
                    com_2.setCompanyid(sess.getCompany());
                    com_2.setEmployeeid(sess.getSession_eid());
                    // Draft time in whole seconds, from the millisecond clock divided by 1000.
                    com_2.setDate(System.currentTimeMillis()/1000L);
                }
                // Blank or whitespace-only edits leave the stored draft unchanged, so clearing the
                // box does not erase saved text. Non-blank text is stored trimmed, with submitted
                // reset to 0.
                if(!input.getText().toString().trim().equalsIgnoreCase("")) {
                    com_2.setSubmitted(0);
                    com_2.setComment(input.getText().toString().trim());
                    Helper_UP_WO_Comment.Update(context,com_2);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        //SET TITLE
        mCallback.updateTitle(context.getResources().getString(R.string.PX_comments));

        //SET UP INTHE RELEVANT COLOURS
        // Create a new shape
        GradientDrawable backColour = new GradientDrawable();
        backColour.setCornerRadius(12);
        backColour.setColor(Color.parseColor(cState.getColour_light()));
        title_header.setBackground(backColour);
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (SetTitle) activity;
            nCallback = (ProcessAction) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement SetTitle");
        }
    }
}
