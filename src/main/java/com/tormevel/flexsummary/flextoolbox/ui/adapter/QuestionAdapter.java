/*
 * Shows each upload check record as a row with a checkbox and the name of its matching check, and
 * saves the user's tick as soon as it changes. getView hands off to getCustomView, which inflates
 * a row for the position and looks up the check definition by id through Helper_TTX_Checks. It
 * also attaches a click listener that sets the result to CHECK_POSITIVE or CHECK_NEGATIVE and
 * saves the same UP_TTX_Check object held in the adapter's array. Because the listener changes
 * that shared array element, a later redraw of the row shows the saved result.
 */
package com.tormevel.flexsummary.flextoolbox.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TTX_Checks;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_ToolboxChecks;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Check;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Check;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextoolbox.utils.ToolboxConstants;

public class QuestionAdapter extends ArrayAdapter<UP_TTX_Check> {

    /**
     * Backing array shared with the ArrayAdapter superclass; getCustomView indexes it directly by
     * position, so the position must lie within its bounds.
     */
    UP_TTX_Check[] types;
    Context context;
    boolean _PARENT = false;

    childClick tCallback;


    ConnectionState cState;

    public QuestionAdapter(Context context, int textViewResourceId, UP_TTX_Check[] data, ConnectionState cState) {
        super(context, textViewResourceId, data);

        this.types = data;
        this.context = context;
        this.cState = cState;

    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        UP_TTX_Check type = types[position];
        // Resolves the check definition used only for the title; it may be null, and then the
        // title view keeps whatever text the layout gives it.
        TTX_Check course = Helper_TTX_Checks.getCourse(context, type.getCheckid());

        // inflate the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so no checkbox or
        // title state from a previously shown row carries over into this one.
        View row = inflater.inflate(R.layout.checks_questions, parent, false);

        final CheckBox check = (CheckBox) row.findViewById(R.id.checkBox1);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Is the view now checked?
                CheckBox tC = (CheckBox) view;
                // The CheckBox has already toggled when onClick runs, so isChecked gives the new
                // state; both branches save right away on the UI thread through
                // Helper_UP_ToolboxChecks.Update.
                if (tC.isChecked()) {
                    type.setResult(ToolboxConstants.CHECK_POSITIVE);
                    Helper_UP_ToolboxChecks.Update(context, type);
                } else {
                    type.setResult(ToolboxConstants.CHECK_NEGATIVE);
                    Helper_UP_ToolboxChecks.Update(context, type);
                }
            }
        });
        if (type != null) {
            // Only an exact CHECK_POSITIVE result shows as ticked; any other stored value,
            // including CHECK_NEGATIVE or a result never set, shows as unticked.
            if (type.getResult() == ToolboxConstants.CHECK_POSITIVE) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
        } else {
            check.setChecked(false);
        }

        // set the title
        TextView title = (TextView) row.findViewById(R.id.question_question_title);
        // The title is set only when both the looked-up check and its name are present.
        if (course != null && course.getName() != null) {
            title.setText(course.getName());
        }

        return row;
    }

    // This function is called to show each list item
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public void setCallback(childClick mCallback) {
        this.tCallback = mCallback;
    }

    public interface childClick {
        void handleChildClick(int pp, boolean checked);
    }

    /**
     * Async Task - Takes a single UP object and saves it in the background
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_TTX_Check item;

        SaveItem(Context context, UP_TTX_Check item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... param) {
            // Runs the same Update call as the click listener, but on a background thread, and
            // returns a fixed string that onPostExecute does not use.
            Helper_UP_ToolboxChecks.Update(context, item);

            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
}
