/*
 * Edits the topic and comments text of the audit whose local id arrives in the "aid" argument.
 * onCreateView loads the audit, fills both fields from it and attaches a watcher to each. On every
 * text change the watcher trims the field, stores it on the shared audit object, passes that
 * object to the host activity and starts a SaveItem task that persists it in the background. Touch
 * listeners let the multi-line fields scroll inside the outer ScrollView.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Timer;
import java.util.TimerTask;

public class GeneralOverview extends BaseFragment {


    /**
     * Shared by both text watchers and every SaveItem; it stays null when "aid" is missing or no
     * record is found, and the watchers then do nothing.
     */
    UP_FLRA2 aAudit;

    updateTitle tCallback;
    /**
     * Cast from the host activity in onAttach; it receives the audit after each edit.
     */
    doUpdateAudit aCallback;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private Activity context;
    public interface updateTitle {
        void doTitle(String title);
    }
    public interface doUpdateAudit {
        void updateAudit(UP_FLRA2 audit);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        util_Persist.retrieveConnectionState(context);
        Bundle arguments = getArguments();
        int _key = arguments.getInt("aid", 0);
        if (_key > 0) {
            aAudit = Helper_UP_FLRA_2.getAudit(context,_key);
        }
        tCallback.doTitle(context.getResources().getString(R.string.PX_overview));
        View view = inflater.inflate(R.layout.flra_general_overview, container, false);
        final ScrollView scroll_view = (ScrollView) view.findViewById( R.id.scroll_view);
        final EditText title = (EditText) view.findViewById(R.id.form_title);
        if (aAudit != null) {
            try {
                // Only a non-null, non-empty topic is copied into the field, so an empty topic
                // leaves the layout's own content.
                if(aAudit.getTopic() != null) {
                    if (!aAudit.getTopic().equalsIgnoreCase("")) {
                        title.setText(aAudit.getTopic());
                    }
                }
            } catch (Exception e) {}
        }
        try {
            Handler handler = new Handler();
            // The scroll is posted to run later on the main thread instead of now, because before
            // layout title.getTop() is still 0.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scroll_view.scrollTo(0, title.getTop());//get the top coordinate of the focused item and then set the ScrollView object's scroll coordinate accordingly
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
        // This fires after every change, including each keystroke, so one save task starts per
        // edit. The text set above is applied before this watcher is attached, so loading the
        // audit triggers no save.
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String theValue = title.getText().toString().trim();
                if (aAudit == null) {
                    return;
                }
                aAudit.setTopic(theValue);
                aCallback.updateAudit(aAudit);
                SaveItem task = (SaveItem) new SaveItem(context , aAudit).execute();
            }
        });
        title.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.form_title) {
                    // While a finger is down on the field, the parent is asked not to take the
                    // gesture so the field can scroll its own text. ACTION_UP hands scrolling
                    // back, and returning false lets the EditText still handle the event.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        final EditText comments = (EditText) view.findViewById(R.id.form_comment);
        if (aAudit != null) {
            try {
                // A null comment throws inside the try and is ignored, leaving the field blank.
                if (!aAudit.getComments().equalsIgnoreCase("")) {
                    comments.setText(aAudit.getComments());
                }
            } catch (Exception e) {}
        }
        comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String theValue = comments.getText().toString().trim();
                if (aAudit == null) {
                    return;
                }
                aAudit.setComments(theValue);
                aCallback.updateAudit(aAudit);
                // Same save path as the topic: update the shared audit, notify the activity,
                // persist in the background.
                SaveItem task = (SaveItem) new SaveItem(context , aAudit).execute();
            }
        });
        comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.form_comment) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (updateTitle) activity;
            // The host activity must implement updateTitle and doUpdateAudit, or attaching fails
            // with a ClassCastException.
            aCallback = (doUpdateAudit) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
    /**
     * Writes the audit through Helper_UP_FLRA_2.Update off the main thread. It holds the same
     * audit object the watchers change, so edits made before it runs are written too, and it
     * returns "SUCCESS" whatever the update does.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_FLRA2 item;
        SaveItem(Context _context , UP_FLRA2 _item) {
            this.context = _context;
            this.item = _item;

        }
        @Override
        public String doInBackground(Void... params) {
            String status = "SUCCESS";
            Helper_UP_FLRA_2.Update(context, item);
            return status;
        }
        @Override
        public void onPostExecute(String status) {
            super.onPostExecute(status);

        }
    }
}
