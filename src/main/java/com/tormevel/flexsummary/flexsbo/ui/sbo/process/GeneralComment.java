/*
 * Loads the audit named by the "aid" argument, shows its comment in an editable field, and writes
 * every edit back to that audit. Each text change trims the text, stores it on the audit, passes
 * the audit to the host activity through doUpdateAudit, and starts a background SaveItem that
 * persists it. onAttach must run before onCreateView, because it sets both callbacks that
 * onCreateView and the text watcher call. The header colours come from the persisted
 * ConnectionState.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

//This class will be used in SBO, show generalComment and will be able to update it
public class GeneralComment extends BaseFragment {
    /**
     * Set from getActivity() in onCreateView and used as the context for the database helpers and
     * the save task.
     */
    private Activity context;

    /**
     * Stays null when "aid" is missing or not positive; the text watcher then ignores edits.
     */
    UP_SBO_Audit aAudit;

    //var to grab header call back
    updateTitle tCallback;

    /**
     * The host activity implements this; onCreateView calls doTitle once each time the view is
     * built.
     */
    public interface updateTitle{
        public void doTitle(String title);
    }

    /**
     * The host receives the edited audit after every change, so its in-memory copy matches what is
     * being saved.
     */
    public interface doUpdateAudit{
        public void updateAudit(UP_SBO_Audit thisAudit);
    }
    doUpdateAudit aCallback;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        //get Connection State to set style
        final ConnectionState cState = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        // A missing key gives 0, which skips the database lookup below.
        int aid = args.getInt("aid" , 0);
        if(aid > 0){
            aAudit = Helper_SBO_Audit.getAudit(context, aid);
        }
        tCallback.doTitle(getString(R.string.PX_general_comments));

        View v = inflate.inflate(R.layout.audit_comment, container, false);

        final EditText comments = (EditText) v.findViewById(R.id.form_audit_comment);
        //if audit not null then display comment
        if(aAudit != null){
            try {
                // An empty stored comment leaves the field blank; a null comment throws here and
                // is caught, which also leaves it blank.
                if(!aAudit.getComments().equalsIgnoreCase("")){
                    comments.setText(aAudit.getComments());
                }
            }catch (Exception e){

            }
        }

        //once user start typing saving it to local db
        comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a loaded audit, typing changes only the on-screen text.
                if (aAudit == null) {
                    return;
                }
                // Surrounding spaces are dropped, so "  ok " is saved as "ok"; every keystroke
                // leads to its own save.
                String c = comments.getText().toString().trim();
                aAudit.setComments(c);
                aCallback.updateAudit(aAudit);
                // Helper_SBO_Audit.Update runs off the UI thread; the returned task is not used
                // again.
                SaveItem updateItem = (SaveItem) new SaveItem(context, aAudit).execute();
            }
        });

        //let the EditText be editable inside scrollview
        comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() ==R.id.form_audit_comment) {
                    // While a finger is down, the parent (the scroll view) may not intercept, so
                    // the field scrolls its own text; ACTION_UP hands scrolling back.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();

                    // ACTION_MASK removes the pointer-index bits so multi-touch events still match
                    // ACTION_UP.
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText handle the touch as usual for focus and cursor
                // placement.
                return false;
            }
        });

        //set comment header background and text colour from Connection
        LinearLayout comHeader = v.findViewById(R.id.header_comment);

        //set style from saved color
        int radius = 12; //set radius
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        // Color.parseColor expects a string such as "#RRGGBB" and throws IllegalArgumentException
        // on one it cannot parse.
        gd.setColor(Color.parseColor(cState.getColour_light())); // set color
        comHeader.setBackground(gd); //set background

        TextView titleComment = v.findViewById(R.id.header_commentitle);
        titleComment.setTextColor(Color.parseColor(cState.getColour_dark()));

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement both interfaces; otherwise the ClassCastException is thrown
            // again with the activity's name.
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateAudit) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Each task keeps a reference to the same audit object, so it saves whatever values the audit
     * holds when doInBackground runs.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_SBO_Audit item;

        SaveItem(Context context, UP_SBO_Audit item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper_SBO_Audit.Update(context, item);
            // The result is fixed, and onPostExecute only calls the superclass.
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
