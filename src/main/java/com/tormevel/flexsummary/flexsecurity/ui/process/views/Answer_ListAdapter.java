/*
 * Array adapter that builds one editable row per stored answer. For each answer it looks up the
 * question, picks a layout by question type and styles the header with theme colours from the
 * stored connection state. It titles the header with the checkpoint's name and shows the question
 * text with a hint taken from the question's default answer. Each editor writes straight back into
 * the UP_SEC_Answer object and saves it with Helper_UP_SEC_Answer.Update on every change, so no
 * separate save step exists. A fresh view is inflated on every call, and the recycled view is only
 * used for unknown types.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CQuestion;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * ListAdapter
 */
public class Answer_ListAdapter extends ArrayAdapter<UP_SEC_Answer> {
    private final Context context;
    /**
     * The same array handed to ArrayAdapter, so positions index both the adapter and this field.
     */
    private final UP_SEC_Answer[] values;
    /**
     * Local id of the upload checkpoint, used only to build the header title.
     */
    private final int cid;
    private final int pid;

    public Answer_ListAdapter(Context context, UP_SEC_Answer[] values, int pid, int cid) {
        super(context, R.layout.checkpoint_questions__text, values);
        this.context = context;
        this.values = values;
        this.cid = cid;
        this.pid = pid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read again for every row; its light and dark colour strings go through Color.parseColor,
        // which throws IllegalArgumentException if either is not a recognised colour format.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        // 1. Create inflate
        View rowView= null;
        // Final so the change listeners below can capture it and write answers into this exact
        // object.
        final UP_SEC_Answer item = values[position];
        final SEC_CQuestion dQ = Helper_SEC_Questions.getID(context,item.getQid());
        if(dQ != null) {

            // Question types: 1 text, 2 counter, 3 true/false, 4 less than, 5 more than, 6 range, 7 yes/no
            switch(dQ.getType()) {
                // Counter, less-than, more-than and range questions share one numeric layout;
                // true/false and yes/no share one two-button layout and differ only in labels and
                // stored letters.
                case 1:
                    rowView = inflater.inflate(R.layout.checkpoint_questions__text, parent, false);
                    break;
                case 4:
                case 2:
                case 6:
                case 5:
                    rowView = inflater.inflate(R.layout.checkpoint_questions_count, parent, false);
                    break;
                case 3:
                    rowView = inflater.inflate(R.layout.checkpoint_questions_tn, parent, false);
                    break;
                case 7:
                    rowView = inflater.inflate(R.layout.checkpoint_questions_tn, parent, false);
                    break;
                default:
                    // An unknown type falls back to the recycled view exactly as given.
                    rowView = convertView;
                    break;
            }



            // 2. Get viewportion views

                GradientDrawable shape = new GradientDrawable();
                // The header gets a rounded background in the theme's light colour, with its text
                // in the theme's dark colour.
                shape.setCornerRadius(12);
                shape.setColor(Color.parseColor(cState.getColour_light()));
                TextView header = (TextView) rowView.findViewById(R.id.header_inspection_answertitle);
                header.setBackground(shape);
                header.setTextColor(Color.parseColor(cState.getColour_dark()));

                // The header title is set only when both the upload checkpoint and its definition
                // are found; for example a checkpoint named "Gate" shows "Gate " followed by the
                // assessment string.
                UP_SEC_Checkpoint upC = Helper_UP_SEC_Checkpoint.getID(context, cid);
                if (upC != null)
                {
                    SEC_CCheckpoint aC = Helper_SEC_Checkpoint.getID(context, upC.getCpid());
                    if (aC != null)
                    {
                        header.setText(aC.getName() + " " + context.getString(R.string.PX_assessment));
                    }
                }

                // 2. Change value view
                TextView tv = (TextView) rowView.findViewById(R.id.view_inspection_text);
                TextView td = (TextView) rowView.findViewById(R.id.view_inspection_description);
                LinearLayout control = (LinearLayout) rowView.findViewById(R.id.layout_answer_control);
                // The description is cleared first, so a hint appears only when the question has a
                // non-empty default answer.
                td.setText("");
                tv.setText(dQ.getQuestion());
                String [] opts ;
                switch(dQ.getType()){

                    case 1:

                        // The id answer_result is an EditText in the text and count layouts and a
                        // SegmentedGroup in the two-button layout, so the cast depends on the
                        // case.
                        final EditText editTextView = (EditText) rowView.findViewById(R.id.answer_result);
                        editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                        editTextView.setSingleLine(false);
                        editTextView.setLines(5);
                        // The saved answer is restored before the watcher is attached, so
                        // restoring it does not trigger an Update.
                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase(""))
                        {
                            editTextView.setText(item.getAnswer());

                        }
                        editTextView.addTextChangedListener(new android.text.TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {
                                // afterTextChanged fires on each edit, so every keystroke updates
                                // the item and writes it to storage.
                                item.setAnswer(editTextView.getText().toString());
                                Helper_UP_SEC_Answer.Update(context, item);
                            }
                        });
                        // For text questions the default answer is shown unchanged as the
                        // description.
                        if(!dQ.getDefaultAnswer().equalsIgnoreCase(""))
                        {
                            td.setText(dQ.getDefaultAnswer());
                        }
                        break;
                    case 2:
                    case 4:
                    case 6:
                    case 5:
                        // These types do not set an input type here, so they keep whatever the
                        // count layout defines.
                        final EditText editCounter = (EditText) rowView.findViewById(R.id.answer_result);

                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase(""))
                        {
                            editCounter.setText(item.getAnswer());
                        }
                        editCounter.addTextChangedListener(new android.text.TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {
                                item.setAnswer(editCounter.getText().toString());
                                Helper_UP_SEC_Answer.Update(context, item);
                            }
                        });
                        if(!dQ.getDefaultAnswer().equalsIgnoreCase(""))
                        {
                            // The hint is prefixed with a label per type; for example type 4 with
                            // default "30" shows the less-than string, a space and "30".
                            switch (dQ.getType())
                            {
                                case 2:
                                    td.setText(context.getString(R.string.PX_count) + " " + dQ.getDefaultAnswer());
                                    break;
                                case 4:
                                    td.setText(context.getString(R.string.PX_less_than) + " " + dQ.getDefaultAnswer());
                                    break;
                                case 5:
                                    td.setText(context.getString(R.string.PX_more_than) + " " +dQ.getDefaultAnswer());
                                    break;
                                case 6:
                                    // For example "10@@20" splits into "10" and "20" and shows the
                                    // range label and "10 <> 20". A value without the separator
                                    // stays a single element and is shown whole, and so is "5@@",
                                    // because split drops trailing empty strings.
                                    opts = dQ.getDefaultAnswer().split("@@");
                                    if (opts.length > 1)
                                    {
                                        td.setText(context.getString(R.string.PX_range) + " " + opts[0] + " <> " + opts[1] );
                                    }
                                    else
                                    {

                                        td.setText(context.getString(R.string.PX_range) +"  " + dQ.getDefaultAnswer());
                                    }

                            }
                        }
                        break;
                    case 3:
                        final SegmentedGroup editTF = (SegmentedGroup) rowView.findViewById(R.id.answer_result);
                        RadioButton p = (RadioButton) rowView.findViewById(R.id.possitive);
                        p.setText(R.string.PX_true);
                        RadioButton n = (RadioButton) rowView.findViewById(R.id.negative);
                        n.setText(R.string.PX_false);
                        // Neutral grey tint while unanswered; a restored or newly chosen answer
                        // replaces it with the good or bad colour.
                        editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase(""))
                        {
                            // Only "T", in any case, counts as true; any other non-empty stored
                            // value shows as false.
                            if(item.getAnswer().equalsIgnoreCase("T")) {

                                p.setChecked(true);
                                n.setChecked(false);
                                editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                            }
                            else
                            {
                                p.setChecked(false);
                                n.setChecked(true);
                                editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                            }
                        }
                        // The listener is attached after the restored state is set, so that setup
                        // does not save anything.
                        editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                String answer;
                                if (checkedId == R.id.negative) {
                                    editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                                    answer = "F";
                                } else if (checkedId == R.id.possitive) {
                                    editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                                    answer = "T";
                                } else {
                                    // An id other than the two buttons, such as -1 when the check
                                    // is cleared, stores an empty answer.
                                    answer = "";
                                }
                                // The chosen letter is stored as "T" or "F" and saved at once.
                                item.setAnswer(answer);
                                Helper_UP_SEC_Answer.Update(context, item);
                            }
                        });
                        break;
                    case 7:
                        final SegmentedGroup editYN = (SegmentedGroup) rowView.findViewById(R.id.answer_result);
                        RadioButton yes = (RadioButton) rowView.findViewById(R.id.possitive);
                        yes.setText(R.string.PX_yes);
                        RadioButton no = (RadioButton) rowView.findViewById(R.id.negative);
                        no.setText(R.string.PX_no);

                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase(""))
                        {
                            // Only "Y", in any case, counts as yes; any other non-empty stored
                            // value shows as no.
                            if(item.getAnswer().equalsIgnoreCase("Y")) {
                                yes.setChecked(true);
                                no.setChecked(false);
                                editYN.setTintColor(context.getResources().getColor(R.color.class_good));
                            }
                            else
                            {
                               yes.setChecked( false);
                               no.setChecked(true);
                                editYN.setTintColor(context.getResources().getColor(R.color.class_bad));
                            }
                        }
                        editYN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                String answer;
                                if (checkedId == R.id.negative) {
                                    editYN.setTintColor(context.getResources().getColor(R.color.class_bad));
                                    answer = "N";
                                } else if (checkedId == R.id.possitive) {
                                    editYN.setTintColor(context.getResources().getColor(R.color.class_good));
                                    answer = "Y";
                                } else {
                                    answer = "";
                                }
                                // The chosen letter is stored as "Y" or "N" and saved at once.
                                item.setAnswer(answer);
                                Helper_UP_SEC_Answer.Update(context, item);
                            }
                        });
                        break;
                }
            }
            else
            {
                // When the question is not found, the row gets the text layout with a styled
                // header but no question text.
                rowView= inflater.inflate(R.layout.checkpoint_questions__text, parent, false);
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(12);
                shape.setColor(Color.parseColor(cState.getColour_light()));
                TextView header = (TextView) rowView.findViewById(R.id.header_inspection_answertitle);
                header.setBackground(shape);
                header.setTextColor(Color.parseColor(cState.getColour_dark()));

                TextView tv = (TextView) rowView.findViewById(R.id.view_inspection_text);
                TextView td = (TextView) rowView.findViewById(R.id.view_inspection_description);
                LinearLayout control = (LinearLayout) rowView.findViewById(R.id.layout_answer_control);
                td.setText("");
                // The item is saved as it stands, with no change made to it first.
                Helper_UP_SEC_Answer.Update(context, item);
            }
        return rowView;

    }
}
