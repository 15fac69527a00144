/*
 * Lets the user edit the general comment of one audit and saves it as they type. The audit is
 * loaded from the "aid" argument, and its existing text is placed in the field. Each change after
 * that is written to the audit object and passed to the host activity through doUpdateAudit. It is
 * then stored by a background SaveItem task. The host must implement both updateTitle and
 * doUpdateAudit, which onAttach checks.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment {
    updateTitle tCallback;
    doUpdateAudit aCallback;
    private Activity context;
    /**
     * Stays null when aid is not positive; the text watcher then ignores every edit.
     */
    UP_IA_Audit aAudit;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = this.getActivity();
        //get user theme
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        //get any arguments passed into the class
        Bundle args = getArguments();
        int aid = args.getInt("aid", 0);

        if (aid > 0) {
            aAudit = Helper_IA_Audit.getAudit(context, aid);
        }

        //comments
        tCallback.doTitle(context.getResources().getString(R.string.PX_general_comments));
        View view = inflater.inflate(R.layout.audit_comment, container, false);
        final EditText comments = (EditText) view.findViewById(R.id.form_audit_comment);

        // check to see if any comments
        if (aAudit != null) {
            // A null comment makes equalsIgnoreCase throw, which is caught here, so the field is
            // just left empty.
            try {
                if (!aAudit.getComments().equalsIgnoreCase("")) {
                    // The text is set before the watcher is added, so loading the stored comment
                    // does not start a save.
                    comments.setText(aAudit.getComments());
                }
            } catch (Exception ex) {

            }
        }

        //save the comment whenever the text changes
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are trimmed before the text is stored.
                String content = comments.getText().toString().trim();
                if (aAudit == null) {
                    return;
                }
                // Every change updates the shared object, tells the host, and starts its own
                // background save, so fast typing starts many saves.
                aAudit.setComments(content);
                //update add
                aCallback.updateAudit(aAudit);
                //save to database
                new SaveItem(context, aAudit).execute();
            }
        };

        //text field events
        comments.addTextChangedListener(textWatcher);

        // Returning false lets the EditText still handle the touch itself.
        comments.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // keep the parent from intercepting touches while the comment field is used
                if (v.getId() == R.id.form_audit_comment) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer index bits, so an up event releases the parent's
                    // interception again.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        //apply theme to header
        LinearLayout lh = (LinearLayout) view.findViewById(R.id.header_comment);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        lh.setBackground(drawable);
        //change font colour
        TextView lht = (TextView) view.findViewById(R.id.header_commentitle);
        lht.setTextColor(Color.parseColor(cState.getColour_dark()));
        return view;
    }

    /**
     * Runs the database update off the UI thread; the returned string is not used by
     * onPostExecute.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_IA_Audit item;

        SaveItem(Context context, UP_IA_Audit item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... voids) {
            //save to database
            Helper_IA_Audit.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    // Container Activity must implement this interface
    public interface updateTitle {
        // Sets the title shown by the container activity
        public void doTitle(String txt);
    }

    /**
     * The host receives the changed audit before the background save finishes.
     */
    public interface doUpdateAudit {
        // Passes the changed audit back to the container activity
        public void updateAudit(UP_IA_Audit uia);
    }

    /**
     * Both casts run at attach, so a host missing either interface fails here rather than later in
     * onCreateView or the watcher.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateAudit) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
