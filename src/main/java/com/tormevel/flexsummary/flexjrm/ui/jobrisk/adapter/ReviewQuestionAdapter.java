/*
 * Lists review answers, each as a row with three radio buttons for good, bad and N/A and the
 * question's name looked up by question id. getView hands each call to getCustomView, which
 * inflates a new row, checks the button that matches the stored answer and then attaches
 * listeners. Checking a button clears the other two, writes the new answer into the list item and
 * saves it with Helper_UP_JRM_ReviewAnswer.Update. Tapping a button's wrapper layout checks that
 * button, which runs the same listener.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;

import java.util.ArrayList;

public class ReviewQuestionAdapter extends ArrayAdapter<UP_JRM_ReviewAnswer> {
    ArrayList<UP_JRM_ReviewAnswer> types; Context context;  boolean _PARENT = false; ConnectionState cState;

    public ReviewQuestionAdapter(Context context, int resourceId, ArrayList<UP_JRM_ReviewAnswer> types, ConnectionState cState) {
        super(context, resourceId, types);
        this.types = types;
        this.context = context;
        this.cState = cState;
    }

    /**
     * mySpnView is ignored, so a new row is inflated on every call and holds no state from earlier
     * rows.
     */
    public View getCustomView(final int position, View mySpnView, ViewGroup parent) {
        final UP_JRM_ReviewAnswer type = this.types.get(position);
        JRM_MasterReviewQuestion question = Helper_JRM_MasterReviewQuestion.getId(this.context, type.getQuestionid());
        // Inflating the question layout
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.weekly_inspection_questions, parent, false);

        // Locating child of layout
         RadioButton vGood = layout.findViewById(R.id.question_good);
         RadioButton vBad = layout.findViewById(R.id.question_bad);
         RadioButton vNA = layout.findViewById(R.id.question_na);
         LinearLayout layoutGood = layout.findViewById(R.id.question_good_wrapper);
         LinearLayout layoutBad = layout.findViewById(R.id.question_bad_wrapper);
         LinearLayout layoutNA = layout.findViewById(R.id.question_na_wrapper);
         TextView qname = layout.findViewById(R.id.question_question_title);

        // The title is left as the layout default when the question or its name is null.
        if(question != null && question.getName() != null)
            qname.setText(question.getName());
        // Checking a button that is already checked does not fire its change listener, so repeated
        // taps on a wrapper do not save again.
        layoutGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vGood.setChecked(true);
            }
        });
        layoutBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vBad.setChecked(true);
            }
        });
        layoutNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vNA.setChecked(true);
            }
        });
        // The stored answer is applied before the listeners are attached, so drawing the row never
        // triggers a save. An answer that matches none of the three constants leaves all three
        // unchecked.
        switch (type.getAnswer()) {
            case JobRiskConstants.JRM_REVIEW_ANSWER_NA : vNA.setChecked(true); break;
            case JobRiskConstants.JRM_REVIEW_ANSWER_FAIL : vBad.setChecked(true); break;
            case JobRiskConstants.JRM_REVIEW_ANSWER_POSITIVE : vGood.setChecked(true); break;
        }
        // Clearing the other two buttons fires their listeners with isChecked false, and those do
        // nothing, so each change saves exactly once.
        vGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    vBad.setChecked(false);
                    vNA.setChecked(false);
                    type.setAnswer(JobRiskConstants.JRM_REVIEW_ANSWER_POSITIVE);
                    Helper_UP_JRM_ReviewAnswer.Update(context, type);
                }
            }
        });
        // Same steps as the good button: clear the others, then store FAIL in the item and save
        // it.
        vBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    vGood.setChecked(false);
                    vNA.setChecked(false);
                    type.setAnswer(JobRiskConstants.JRM_REVIEW_ANSWER_FAIL);
                    Helper_UP_JRM_ReviewAnswer.Update(context, type);
                }
            }
        });
        // Same steps again, storing the N/A answer.
        vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    vBad.setChecked(false);
                    vGood.setChecked(false);
                    type.setAnswer(JobRiskConstants.JRM_REVIEW_ANSWER_NA);
                    Helper_UP_JRM_ReviewAnswer.Update(context, type);
                }
            }
        });

        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is built by getCustomView, so its behaviour covers all rows this adapter
        // shows.
        return getCustomView(position, convertView, parent);
    }

}
