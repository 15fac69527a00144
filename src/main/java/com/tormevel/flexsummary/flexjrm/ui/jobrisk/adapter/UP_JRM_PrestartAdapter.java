/*
 * Shows the pre-start questions of a job risk record, one row per stored answer, with three radio
 * choices for yes, no and not applicable. Each row's title comes from the master pre-start table
 * by the record's pre id, and the stored answer preselects a choice. Picking a choice unchecks the
 * other two, sets the answer on the record and saves it on a background task, so each change is
 * stored as soon as it is made.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.ActionConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterPreStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_prestart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterPreStart;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_prestart;

import java.util.ArrayList;

public class UP_JRM_PrestartAdapter extends ArrayAdapter<UP_JRM_prestart> {

    Context context;
    ArrayList<UP_JRM_prestart> types;
    childClick tCallback;

    public UP_JRM_PrestartAdapter(Context context, int resource, ArrayList<UP_JRM_prestart> objects) {
        super(context, resource, objects);
        this.types = objects;
        this.context = context;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so listeners attached for one
     * record are never carried over into another row.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        final UP_JRM_prestart type = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.jrm_prestart_item, parent, false);

        final RadioButton vGood = convertView.findViewById(R.id.question_good);
        final RadioButton vBad = convertView.findViewById(R.id.question_bad);
        final RadioButton vNA = convertView.findViewById(R.id.question_na);

        LinearLayout goodWrapper = convertView.findViewById(R.id.question_good_wrapper);
        LinearLayout radioWrapper = convertView.findViewById(R.id.question_radio_wrapper);
        LinearLayout badWrapper = convertView.findViewById(R.id.question_bad_wrapper);
        LinearLayout naWrapper = convertView.findViewById(R.id.question_na_wrapper);
        TextView title = convertView.findViewById(R.id.question_question_title);

        // The title is set only when the master pre-start and its name both exist; otherwise the
        // layout's own text stays.
        JRM_MasterPreStart preStart = Helper_JRM_MasterPreStart.getId(context, type.getPreid());
        if (preStart != null) {
            if (preStart.getName() != null) {
                title.setText(preStart.getName());
            }

        }


        // Tapping anywhere in a choice's wrapper checks its radio button, which then runs that
        // button's change listener below.
        goodWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vGood.setChecked(true);
            }
        });
        badWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vBad.setChecked(true);
            }
        });
        naWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vNA.setChecked(true);
            }
        });

        // The stored answer is applied before any change listener is attached, so showing a saved
        // answer does not start a save. An answer matching none of the three constants leaves
        // every choice unchecked.
        switch (type.getAnswer()) {
            case ActionConstants.PRE_START_RESULT_NA:
                vNA.setChecked(true);
                break;
            case ActionConstants.PRE_START_RESULT_NO:
                vBad.setChecked(true);
                break;
            case ActionConstants.PRE_START_RESULT_YES:
                vGood.setChecked(true);
                break;
        }

        // The three buttons are kept exclusive here: checking one unchecks the other two, whose
        // listeners then see isChecked false and do nothing.
        vGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vBad.setChecked(false);
                    vNA.setChecked(false);
                    type.setAnswer(ActionConstants.PRE_START_RESULT_YES);
                    // Each change starts its own save task; all tasks hold the same record object,
                    // so each writes whatever answer the record holds when it runs.
                    SaveItem saveItem = new SaveItem(context, type);
                    saveItem.execute();
                }
            }
        });

        vBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vGood.setChecked(false);
                    vNA.setChecked(false);
                    type.setAnswer(ActionConstants.PRE_START_RESULT_NO);
                    SaveItem saveItem = new SaveItem(context, type);
                    saveItem.execute();
                }

            }
        });

        vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vBad.setChecked(false);
                    vGood.setChecked(false);
                    type.setAnswer(ActionConstants.PRE_START_RESULT_NA);
                    SaveItem saveItem = new SaveItem(context, type);
                    saveItem.execute();
                }
            }
        });

        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public interface childClick {
        void handleChildClick(int id, boolean value);
    }

    public void setCallback(childClick tCallback) {
        this.tCallback = tCallback;
    }

    /**
     * Writes one pre-start record through the upload helper on a background thread, keeping the
     * write off the UI thread; the "SUCCESS" result is not acted on.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_JRM_prestart item;

        SaveItem(Context context, UP_JRM_prestart item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper_UP_JRM_prestart.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String message) {
            super.onPostExecute(message);
        }
    }
}
