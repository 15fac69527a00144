/*
 * Fragment that shows and edits the free-text comment of one toolbox record, loaded by id from the
 * fragment arguments. Each edit trims the text, stores it on the record, hands the record to the
 * host activity through doUpdateToolbox, and writes it back in a background SaveItem task. The
 * header is tinted with the light and dark colours of the persisted connection state. onAttach
 * must run before any edit so that aCallback is set.
 */
package com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment {
    private Activity context;
    int    masterType;
    int    localTTXid;
    private int MASTER_TYPE;
    int localid;
    doUpdateToolbox aCallback;

    UP_TTX_Toolbox aToolbox;

    /**
     * The host activity implements this and receives the record again after every change to its
     * comment.
     */
    public interface doUpdateToolbox {
        public void updateTalk(UP_TTX_Toolbox newToolbox);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ConnectionState flexpersist = util_Persist.retrieveConnectionState(context);
        Bundle bundle = this.getArguments();
        // Each key falls back to 0 when it is absent from the arguments.
        masterType = bundle.getInt("ttx_type", 0);
        localid = bundle.getInt("toolboxid", 0);
        localTTXid = bundle.getInt("LOCAL_TTX", 0);
        // Type 100 loads the record by toolboxid and type 200 by LOCAL_TTX. Any other type leaves
        // aToolbox null, so the field starts blank and edits are neither reported nor saved.
        switch (masterType) {
            case 100:
                aToolbox = Helper_UP_Toolbox.getToolbox(context, localid);
                break;
            case 200:
                aToolbox = Helper_UP_Toolbox.getToolbox(context, localTTXid);
                break;
        }

        View view = inflater.inflate(R.layout.toolbox_comment, container, false);

        final EditText comments = (EditText) view.findViewById(R.id.form_comment);
        if (aToolbox != null) {
            try {
                // A null comment throws inside the try and the exception is swallowed, so the
                // field stays blank just as it does for an empty comment.
                if (!(aToolbox.getComments()).equalsIgnoreCase("")) {
                    comments.setText(aToolbox.getComments());
                }
            } catch (Exception e) {
            }
        }


        comments.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This runs after every single change, so each keystroke sets the comment, notifies
            // the host and starts its own save task.
            public void afterTextChanged(Editable s) {
                String strStartTime = comments.getText().toString().trim();
                if (aToolbox != null) {
                    aToolbox.setComments(strStartTime);
                    aCallback.updateTalk(aToolbox);
                    // The task receives the same record object that was just passed to the host.
                    SaveItem saveitem = (SaveItem) new SaveItem(context, aToolbox).execute();
                }
            }
        });

        // Keep the parent from stealing touch events while the comment field is being scrolled
        comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_comment) {
                    // On ACTION_DOWN and ACTION_MOVE the parent is asked not to intercept, so the
                    // field can scroll its own text.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and scrolling.
                return false;
            }
        });

        LinearLayout headerview = (LinearLayout) view.findViewById(R.id.header_comment);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException unless the stored string is a colour it
        // can parse, such as "#RRGGBB".
        shape.setColor(Color.parseColor(flexpersist.getColour_light()));
        headerview.setBackground(shape);

        TextView headertitle = (TextView) view.findViewById(R.id.header_commentitle);
        headertitle.setTextColor(Color.parseColor(flexpersist.getColour_dark()));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the activity does not implement doUpdateToolbox, and the
            // exception is thrown again with a message.
            aCallback = (doUpdateToolbox) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Persists one toolbox record off the main thread. Its "SUCCESS" result is passed to
     * onPostExecute, which only calls super.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_TTX_Toolbox item;

        SaveItem(Context context, UP_TTX_Toolbox item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            // Writes the record, including the new comment, through the toolbox helper.
            Helper_UP_Toolbox.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
        }
    }
}
