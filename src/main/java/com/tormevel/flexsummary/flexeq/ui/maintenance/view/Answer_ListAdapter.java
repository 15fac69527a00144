/*
 * Builds each row of a list of maintenance actions, choosing a layout and an answer control from
 * the type of the linked maintenance question. Every user change is written straight back to the
 * action item and passed to Helper_EQM_Action.Update. getView looks up the question and inflates a
 * text, count, control-test, spinner or segmented layout, then fills it from the stored answer.
 * After that it wires the status radio buttons and the comment box, which it reads from whichever
 * layout was inflated. When no maintenance question is found, the row falls back to a free-text
 * layout labelled from an inspection question or the manual text. Rows with a positive server id
 * and server status 2 are greyed and locked.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Action;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Action;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts an array of UP_EQM_Action items. Row listeners change the array's elements in place, so
 * the array held here reflects each answer, status and comment edit as it is made.
 */
public class Answer_ListAdapter extends ArrayAdapter<UP_EQM_Action> {
    private final Context context;
    /**
     * Same array that is given to the superclass; getView indexes it directly by position.
     */
    private final UP_EQM_Action[] values;
    /**
     * Reloaded from util_Persist on every getView call and read by the good button listener only
     * when it is clicked. A click therefore uses the session from the most recent row build, not
     * the one current when its own row was built.
     */
    Session sess = null;
    /**
     * Recomputed on every getView from the EQM_replaceToggles flex option. When true, question
     * types 3, 8 and 9 use a spinner instead of a two-button segmented group.
     */
    boolean replaceToggles;
    /**
     * Registers maintenance_operations_text as the base layout with the superclass. getView
     * inflates its own layouts and does not call super.getView.
     */
    public Answer_ListAdapter(Context context, UP_EQM_Action[] values) {
        super(context, R.layout.maintenance_operations_text,values);
        this.context = context;
        this.values = values;

    }

    /**
     * Each call re-reads connection state, session and the flex option and attaches fresh
     * listeners, each of which closes over this position's item, so later edits always update that
     * item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Supplies the light and dark colour strings for the header of every row; both go through
        // Color.parseColor, which throws on a string it cannot parse.
        ConnectionState conStat  = util_Persist.retrieveConnectionState(this.context);
        sess =util_Persist.retrieveSession(this.context);


        UP_EQM_Action item = values[position];
        // Looked up by the action's type value. A null result sends the row down the free-text
        // fallback branch near the end of the method.
        Equipment_MasterMaintenance_Questions mainQ = Helper_EquipmentMaintenance_Questions.getID(this.context,item.getType());

        // Only the string "1", in any letter case, turns toggle replacement on; a null option or
        // any other value keeps the segmented groups.
        String ans = Helper_FlexOption.getID(this.context,"EQM_replaceToggles");

        replaceToggles = ans != null && ans.equalsIgnoreCase("1");
        View rowView = null;
        LinearLayout answerLayout = null;
        LinearLayout statusWrapper = null;
        LinearLayout commentWrapper = null;
        LinearLayout goodWrapper;
        LinearLayout badWrapper;
        LinearLayout naWrapper;

        final RadioButton goodButton;
        final RadioButton badButton ;
        final RadioButton naButton ;


        // Layout by question type: 1 is text, 2, 5, 6 and 7 are count, 4 is control test, and 3, 8
        // and 9 are toggles. Without replacement those three share maintenance_operations_tn,
        // because the segmented buttons are relabelled per type further down.
        if(mainQ!=null){
            switch (mainQ.getType()){
                case 1:
                    rowView = inflater.inflate(R.layout.maintenance_operations_text, parent, false);
                    break;
                case 2:
                case 5:
                case 6:
                case 7:
                    rowView = inflater.inflate(R.layout.maintenance_operations_count, parent, false);
                    break;
                case 3:
                    if (replaceToggles) {
                        rowView = inflater.inflate(R.layout.maintenance_operations_tf_toggle_off, parent, false);
                    }
                    else {
                        rowView = inflater.inflate(R.layout.maintenance_operations_tn, parent, false);
                    }
                    break;
                case 4:
                    rowView = inflater.inflate(R.layout.maintenance_operations_controltest, parent, false);
                    break;
                case 8:
                    if (replaceToggles) {
                        rowView = inflater.inflate(R.layout.maintenance_operations_yn_toggle_off, parent, false);
                    }
                    else {
                        rowView = inflater.inflate(R.layout.maintenance_operations_tn, parent, false);
                    }
                    break;
                case 9:
                    if (replaceToggles) {
                        rowView = inflater.inflate(R.layout.maintenance_operations_pf_toggle_off, parent, false);
                    }
                    else {
                        rowView = inflater.inflate(R.layout.maintenance_operations_tn, parent, false);
                    }
                    break;
                default:
                    // Types outside 1 to 9 reuse convertView when given, otherwise the text layout,
                    // and the rest of the method reads its child views.
                    rowView = convertView != null ? convertView : inflater.inflate(R.layout.maintenance_operations_text, parent, false);
                    break;
            }

            // The header gets a rounded rectangle filled with the connection state's light colour,
            // with its text in the dark colour.
            final GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(conStat.getColour_light()));
            final TextView header =  rowView.findViewById(R.id.header_inspection_answertitle);
            header.setBackground( shape );
            header.setTextColor(Color.parseColor(conStat.getColour_dark()));

            // The same ids are read from whichever layout was inflated. The status buttons, their
            // wrappers and the comment wrapper found here are used by the shared code after the
            // if/else.
            final TextView answerTextView = rowView.findViewById(R.id.view_inspection_text);
            final TextView answerDescriptionView =  rowView.findViewById(R.id.view_inspection_description);
            final LinearLayout answerControl =  rowView.findViewById(R.id.layout_answer_control);
             answerLayout = answerControl;
             commentWrapper = rowView.findViewById(R.id.comment_wrapper);
            statusWrapper =  rowView.findViewById(R.id.status_wrapper);
             // goodButton, badButton and naButton are blank finals assigned exactly once in each
             // branch, so the status listeners below can capture them.
             goodButton =  rowView.findViewById(R.id.question_good);
             badButton =  rowView.findViewById(R.id.question_bad);
             naButton =  rowView.findViewById(R.id.question_na);
            goodWrapper =    rowView.findViewById(R.id.question_good_wrapper);
            badWrapper =    rowView.findViewById(R.id.question_bad_wrapper);
            naWrapper =    rowView.findViewById(R.id.question_na_wrapper);

            // Cleared first so that only a default value set by the type switch below fills the
            // description.
            answerDescriptionView.setText("");

            final LinearLayout vQuestionInfo = rowView.findViewById(R.id.question_info_wrapper);
            LinearLayout questionWoInfo = rowView.findViewById(R.id.question_wo_info);

            final WebView information = rowView.findViewById(R.id.question_information);


            // Screen size class large or above; together with portrait orientation this doubles
            // the font-size wrapper around the description.
            Boolean mIsLargeLayout =
                    (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                            Configuration.SCREENLAYOUT_SIZE_LARGE;
            Boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;



            String s = "";

            // A non-null, non-empty description is prefixed with a space and wrapped in a 20px
            // div. On a large screen in portrait it is wrapped a second time, so the outer div
            // holds the inner one.
            if(mainQ.getDescription()!=null && !mainQ.getDescription().equalsIgnoreCase(""))  s = " "+mainQ.getDescription();

            if(!s.equalsIgnoreCase("")){
                s = "<div style=\"font-size:20px;\">" +s+"</div>";
               if( mIsLargeLayout && !isLandscape )s = "<div style=\"font-size:20px;\">" +s+"</div>";
               String l = ""+(s.length()/15);
                int height = Integer.parseInt(l);
            }


            // Sized to full width and content height, then loaded with s even when s is empty, so
            // a row with no description shows an empty page.
            information.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            information.loadDataWithBaseURL("", s, "text/html", "UTF-8", "");

            // Only a non-empty description makes the question_wo_info trigger visible, and the
            // page is loaded again here.
            if(s!=null && !s.equalsIgnoreCase("")) {
                questionWoInfo.setVisibility(View.VISIBLE);
                information.loadDataWithBaseURL("", s, "text/html", "UTF-8", "");
            }

            // Each tap flips question_info_wrapper between VISIBLE and GONE; any other state, such
            // as INVISIBLE, becomes VISIBLE.
            questionWoInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(vQuestionInfo.getVisibility()==View.VISIBLE){
                        vQuestionInfo.setVisibility(View.GONE);
                    }else{
                        vQuestionInfo.setVisibility(View.VISIBLE);
                    }
                }
            });


            final ActionBar.LayoutParams vertical = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            final ActionBar.LayoutParams horizontal = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            // The manual text is shown when the action has a question id above 0 and non-empty
            // manual text. Otherwise the maintenance question's action text is used.
            if(item.getQuestionid()>0 && !item.getManual().equalsIgnoreCase(""))answerTextView.setText(item.getManual());
            else answerTextView.setText(mainQ.getAction());






            // Binds the answer control, which every layout exposes under answer_result. Its class
            // differs per layout (EditText, Spinner or SegmentedGroup), so each case must match
            // the layout picked in the first switch.
            switch (mainQ.getType()){
                case 1:
                    // Free text: multi-line with sentence capitalisation and auto-correct, five
                    // lines tall.
                    final EditText editTextView =  rowView.findViewById(R.id.answer_result);

                    editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                    editTextView.setSingleLine(false);
                    editTextView.setLines(5);

                    // Only a non-null, non-empty stored answer is put into the field; otherwise
                    // the field keeps its layout content.
                    if(item.getAnswer()!=null && !item.getAnswer().equalsIgnoreCase("")) editTextView.setText(item.getAnswer());

                    // Attached after the stored answer is set, so filling the field here does not
                    // write back to storage.
                    editTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // count is the number of characters just inserted. Deletions have
                            // count 0 and leave the answer control background unchanged, so only
                            // typing switches it to rounded_edittext7.
                            if(count > 0){
                                if(answerControl!=null)answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every change, deletions included, stores the whole field text and
                            // calls Helper_EQM_Action.Update, so the answer is saved per keystroke
                            // rather than when the field loses focus.
                            item.setAnswer(editTextView.getText().toString());
                            Helper_EQM_Action.Update(context, item);
                        }
                    });
                    // answers confirmed by the server are read-only
                    if(item.getServerid()>0 && item.getServerStatus()==2){
                        editTextView.setBackgroundColor(Color.parseColor("#DCDCDC"));
                        editTextView.setEnabled(false);
                        // The disabled text is drawn white over the grey fill.
                        editTextView.setTextColor(Color.WHITE);
                    }
                    // For free-text questions a non-empty default is shown unchanged as the
                    // description line.
                    if(!mainQ.getDefaultVal().equalsIgnoreCase("")){
                        answerDescriptionView.setText(mainQ.getDefaultVal());
                    }
                    break;

                case 2:
                case 5:
                case 6:
                case 7:
                    // Types 2, 5, 6 and 7 share the count layout and one watcher; they differ only
                    // in the label built from the default value.
                    final EditText c = (EditText)rowView.findViewById(R.id.answer_result);
                    if(item.getAnswer()!=null && !item.getAnswer().equalsIgnoreCase("")) c.setText(item.getAnswer());
                    c.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if(count > 0){
                                if(answerControl!=null)answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            item.setAnswer(c.getText().toString());
                            Helper_EQM_Action.Update(context, item);
                        }
                    });

                    if(item.getServerid()>0 && item.getServerStatus()==2){
                        c.setBackgroundColor(Color.parseColor("#DCDCDC"));
                        c.setEnabled(false);
                        c.setTextColor(Color.WHITE);
                    }

                    // The label is a localised prefix plus the default. For example, type 5 with
                    // default 10 shows the PX_less_than text followed by " 10".
                    if(!mainQ.getDefaultVal().equalsIgnoreCase("")) {
                        switch (mainQ.getType()){
                            case 2:
                                //Count
                                answerDescriptionView.setText(context.getString(R.string.PX_count)+ " "+mainQ.getDefaultVal());
                            break;
                            case 5:
                                //Less than
                                answerDescriptionView.setText(context.getString(R.string.PX_less_than)+ " "+mainQ.getDefaultVal());
                                break;
                            case 6:
                                //More than
                                answerDescriptionView.setText(context.getString(R.string.PX_more_than)+ " "+mainQ.getDefaultVal());
                                break;
                            case 7:
                                //Range
                                String[] range = mainQ.getDefaultVal().split("@@");

                                if(range.length>1)answerDescriptionView.setText(context.getString(R.string.PX_range)+
                                        " "+range[0]+" <> "+range[1]);
                                else if(range.length==1)answerDescriptionView.setText(context.getString(R.string.PX_range)+" "+range[0] );
                                else answerDescriptionView.setVisibility(View.GONE);

                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case 3:
                    if (replaceToggles) {
                        // Spinner variant: index 0 is a blank entry meaning unanswered, index 1 is
                        // true and index 2 is false.
                        final Spinner sp1 = rowView.findViewById(R.id.answer_result);

                        List<String> list = new ArrayList<String>();
                        list.add("");
                        list.add(context.getResources().getString(R.string.PX_true));
                        list.add(context.getResources().getString(R.string.PX_false));

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        sp1.setAdapter(dataAdapter);

                        // A stored "T", in any case, selects true. Any other non-empty answer
                        // selects false, and a null or empty answer leaves index 0.
                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                            if (item.getAnswer().equalsIgnoreCase("T")) sp1.setSelection(1);
                            else sp1.setSelection(2);
                        }

                        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Maps the chosen index back to "T", "F" or "" and saves. Every
                                // selection, the blank one included, also sets the
                                // rounded_edittext7 background.
                                switch (i) {
                                    case 1:
                                        item.setAnswer("T");
                                        Helper_EQM_Action.Update(context, item);
                                        break;
                                    case 2:
                                        item.setAnswer("F");
                                        Helper_EQM_Action.Update(context, item);
                                        break;
                                    case 0:
                                        item.setAnswer("");
                                        Helper_EQM_Action.Update(context, item);
                                        break;

                                }
                                if (answerControl != null)
                                    answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        // Only clicks are blocked here; the spinner is not disabled.
                        if (item.getServerid() > 0 && item.getServerStatus() == 2) {
                            sp1.setBackgroundColor(Color.parseColor("#DCDCDC"));
                            sp1.setClickable(false);
                        }
                    }
                    else {

                        // Segmented variant: the possitive and negative buttons of the shared
                        // layout are relabelled true and false for this type.
                        final SegmentedGroup editTF = rowView.findViewById(R.id.answer_result);
                        final RadioButton b = (RadioButton) rowView.findViewById(R.id.possitive);
                        b.setText(R.string.PX_true);
                        final RadioButton b2 = (RadioButton) rowView.findViewById(R.id.negative);
                        b2.setText(R.string.PX_false);

                        // The group starts grey, then takes the good or bad colour to match a
                        // stored answer. As with the spinner, any non-empty answer other than "T"
                        // counts as false.
                        editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                            if (item.getAnswer().equalsIgnoreCase("T")) {
                                b.setChecked(true);
                                b2.setChecked(false);
                                editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                            } else {
                                b.setChecked(false);
                                b2.setChecked(true);
                                editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                            }
                        }

                        // Attached after the stored button is checked, so restoring does not
                        // trigger a save. A checked id that is neither button stores an empty
                        // answer and keeps the current tint.
                        editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                String act = "";
                                switch (checkedId) {
                                    case R.id.possitive:
                                        editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                                        act = "T";
                                        break;
                                    case R.id.negative:
                                        editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                                        act = "F";
                                        break;
                                    default:
                                        act = "";
                                        //not answered
                                        break;
                                }

                                item.setAnswer(act);
                                Helper_EQM_Action.Update(context, item);
                                if (answerControl != null)
                                    answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                            }
                        });
                        // The segmented group and its buttons are locked with setClickable(false)
                        // and a grey background.
                        if (item.getServerid() > 0 && item.getServerStatus() == 2) {
                            editTF.setBackgroundColor(Color.parseColor("#DCDCDC"));
                            editTF.setClickable(false);
                            b.setClickable(false);
                            b2.setClickable(false);
                        }
                    }

                    break;

                case 4:
                    // Control test: the same five-line text entry as type 1, but its watcher only
                    // saves and never changes the answer control background.
                    final EditText test = (EditText)rowView.findViewById(R.id.answer_result);
                    test.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                    test.setSingleLine(false);
                    test.setLines(5);

                    if(item.getAnswer()!=null && !item.getAnswer().equalsIgnoreCase("")) test.setText(item.getAnswer());

                    test.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            item.setAnswer(test.getText().toString());
                            Helper_EQM_Action.Update(context, item);

                        }
                    });
                    // Locked by disabling only; unlike the other text answers, the text colour is
                    // left as it is.
                    if(item.getServerid()>0 && item.getServerStatus()==2){
                        test.setBackgroundColor(Color.parseColor("#DCDCDC"));

                        test.setEnabled(false);
                    }


                    if(!mainQ.getDefaultVal().equalsIgnoreCase(""))answerDescriptionView.setText(mainQ.getDefaultVal());
                    break;
                case 8:
                    // Yes/no spinner with the same index scheme as type 3, storing "Y" and "N".
                    if (replaceToggles) {
                        final Spinner sp1 = rowView.findViewById(R.id.answer_result);

                        List<String> list = new ArrayList<String>();
                        list.add("");
                        list.add(context.getResources().getString(R.string.PX_yes));
                        list.add(context.getResources().getString(R.string.PX_no));

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        sp1.setAdapter(dataAdapter);

                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                            if (item.getAnswer().equalsIgnoreCase("Y")) sp1.setSelection(1);
                            else sp1.setSelection(2);
                        }

                        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                switch (i) {
                                    case 1:
                                        item.setAnswer("Y");
                                        Helper_EQM_Action.Update(context, item);
                                        break;
                                    case 2:
                                        item.setAnswer("N");
                                        Helper_EQM_Action.Update(context, item);
                                        break;
                                    case 0:
                                        item.setAnswer("");
                                        Helper_EQM_Action.Update(context, item);
                                        break;

                                }
                                if (answerControl != null)
                                    answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        if (item.getServerid() > 0 && item.getServerStatus() == 2) {
                            sp1.setBackgroundColor(Color.parseColor("#DCDCDC"));
                            sp1.setClickable(false);
                        }
                    }
                    else {
                        // Segmented yes/no. Unlike types 3 and 9, no grey tint is set first, so an
                        // unanswered row keeps the group's existing tint.
                        final SegmentedGroup editYN = rowView.findViewById(R.id.answer_result);
                        final RadioButton b = (RadioButton) rowView.findViewById(R.id.possitive);
                        b.setText(R.string.PX_yes);
                        final RadioButton b2 = (RadioButton) rowView.findViewById(R.id.negative);
                        b2.setText(R.string.PX_no);
                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                            if (item.getAnswer().equalsIgnoreCase("Y")) {
                                b.setChecked(true);
                                b2.setChecked(false);
                                editYN.setTintColor(context.getResources().getColor(R.color.class_good));
                            } else {
                                b.setChecked(false);
                                b2.setChecked(true);
                                editYN.setTintColor(context.getResources().getColor(R.color.class_bad));
                            }
                        }

                        editYN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                String act = "";
                                switch (checkedId) {
                                    case R.id.possitive:
                                        editYN.setTintColor(context.getResources().getColor(R.color.class_good));
                                        act = "Y";
                                        break;
                                    case R.id.negative:
                                        editYN.setTintColor(context.getResources().getColor(R.color.class_bad));
                                        act = "N";
                                        break;
                                    default:
                                        act = "";
                                        //not answered
                                        break;
                                }

                                item.setAnswer(act);
                                Helper_EQM_Action.Update(context, item);
                                if (answerControl != null)
                                    answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                            }
                        });
                        if (item.getServerid() > 0 && item.getServerStatus() == 2) {
                            editYN.setBackgroundColor(Color.parseColor("#DCDCDC"));
                            editYN.setClickable(false);
                            b.setClickable(false);
                            b2.setClickable(false);
                        }
                    }
                    break;

                case 9:
                    // Pass/fail spinner storing "P" for pass and "Fa" for fail. A stored answer
                    // other than "P" selects fail.
                    if (replaceToggles) {
                        final Spinner sp1 = rowView.findViewById(R.id.answer_result);

                        List<String> list = new ArrayList<String>();
                        list.add("");
                        list.add(context.getResources().getString(R.string.PX_pass));
                        list.add(context.getResources().getString(R.string.PX_fail));

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        sp1.setAdapter(dataAdapter);

                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                            if (item.getAnswer().equalsIgnoreCase("P")) sp1.setSelection(1);
                            else sp1.setSelection(2);
                        }

                        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                switch (i) {
                                    case 1:
                                        item.setAnswer("P");
                                        Helper_EQM_Action.Update(context, item);
                                        break;
                                    case 2:
                                        item.setAnswer("Fa");
                                        Helper_EQM_Action.Update(context, item);
                                        break;
                                    case 0:
                                        item.setAnswer("");
                                        Helper_EQM_Action.Update(context, item);
                                        break;

                                }
                                if (answerControl != null)
                                    answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        if (item.getServerid() > 0 && item.getServerStatus() == 2) {
                            sp1.setBackgroundColor(Color.parseColor("#DCDCDC"));
                            sp1.setClickable(false);
                        }
                    } else {
                        // Segmented pass/fail; the negative button stores the two-letter code
                        // "Fa", the same code the spinner variant uses.
                        final SegmentedGroup editPF = (SegmentedGroup) rowView.findViewById(R.id.answer_result);
                        final RadioButton b = (RadioButton) rowView.findViewById(R.id.possitive);
                        b.setText(R.string.PX_pass);
                        final RadioButton b2 = (RadioButton) rowView.findViewById(R.id.negative);
                        b2.setText(R.string.PX_fail);
                        editPF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                        if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                            if (item.getAnswer().equalsIgnoreCase("P")) {
                                b.setChecked(true);
                                b2.setChecked(false);
                                editPF.setTintColor(context.getResources().getColor(R.color.class_good));
                            } else {
                                b2.setChecked(true);
                                b.setChecked(false);
                                editPF.setTintColor(context.getResources().getColor(R.color.class_bad));
                            }
                        }

                        editPF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                String act = "";
                                switch (checkedId) {
                                    case R.id.possitive:
                                        editPF.setTintColor(context.getResources().getColor(R.color.class_good));
                                        act = "P";
                                        break;
                                    case R.id.negative:
                                        editPF.setTintColor(context.getResources().getColor(R.color.class_bad));
                                        act = "Fa";
                                        break;
                                    default:
                                        act = "";
                                        //not answered
                                        break;
                                }

                                item.setAnswer(act);
                                Helper_EQM_Action.Update(context, item);
                                if (answerControl != null)
                                    answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                            }
                        });


                        if (item.getServerid() > 0 && item.getServerStatus() == 2) {
                            editPF.setBackgroundColor(Color.parseColor("#DCDCDC"));
                            editPF.setClickable(false);
                            b.setClickable(false);
                            b2.setClickable(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }else {

            // Fallback when no maintenance question is found. It always uses the text layout, with
            // the same header styling and child lookups as the main branch, so the shared code
            // below finds the same ids.
            rowView = inflater.inflate(R.layout.maintenance_operations_text, parent, false);

            final GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(conStat.getColour_light()));
            final TextView header =  rowView.findViewById(R.id.header_inspection_answertitle);
            header.setBackground( shape );
            header.setTextColor(Color.parseColor(conStat.getColour_dark()));

            final TextView answerTextView = rowView.findViewById(R.id.view_inspection_text);
            final TextView answerDescriptionView =  rowView.findViewById(R.id.view_inspection_description);
            final LinearLayout answerControl =  rowView.findViewById(R.id.layout_answer_control);
            answerLayout = answerControl;
            commentWrapper = rowView.findViewById(R.id.comment_wrapper);
            statusWrapper =  rowView.findViewById(R.id.status_wrapper);
            goodButton =  rowView.findViewById(R.id.question_good);
            badButton =  rowView.findViewById(R.id.question_bad);
            naButton =  rowView.findViewById(R.id.question_na);
            goodWrapper =    rowView.findViewById(R.id.question_good_wrapper);
            badWrapper =    rowView.findViewById(R.id.question_bad_wrapper);
            naWrapper =    rowView.findViewById(R.id.question_na_wrapper);

            answerDescriptionView.setText("");

            // With a positive question id, the label comes from the inspection question; otherwise
            // the manual text is shown.
            if(item.getQuestionid()>0){
                //get inspection questiondata
                Equipment_MasterInspection_Questions iq = Helper_EquipmentInspectionQuestions.getID(this.context,item.getQuestionid());
                String answerText;

                if(iq!=null){
                    answerText ="";

                    // The question text is followed by the expected answer in brackets. Inspection
                    // type numbers differ from the maintenance ones: 4 is less than, 5 more than,
                    // 6 range, 7 yes/no and 10 pass/fail.
                    answerText+=iq.getQuestion();

                    try {
                        switch (iq.getType()) {
                            case 2:
                                answerText+=" [ " + context.getResources().getString(R.string.PX_count) + " " + iq.getDefaultAnswer() + "]";
                                break;

                            case 3:
                                // Only the exact code "T" (and "Y" or "P" for the later types)
                                // picks the positive label. Any other default, null included,
                                // gives the negative one.
                                answerText+=" [" + ("T".equals(iq.getDefaultAnswer()) ? context.getResources().getString(R.string.PX_true) : context.getResources().getString(R.string.PX_false))+"]";
                                break;

                            case 4:
                                answerText+=" [ " + context.getResources().getString(R.string.PX_less_than) + " " + iq.getDefaultAnswer() + "]";
                                break;

                            case 5:
                                answerText+=" [ " + context.getResources().getString(R.string.PX_more_than) + " " + iq.getDefaultAnswer() + "]";

                                break;

                            case 6:
                                // A range default "10@@20" adds " [10 < x < 20]". A default
                                // without "@@" has no second part, so the index throws, and the
                                // catch leaves the text built so far, the question alone.
                                String[] range = iq.getDefaultAnswer().split("@@");
                                answerText+=" [" + range[0] + " < x < " + range[1]+"]";
                                break;

                            case 7:
                                answerText+=" [" + ("Y".equals(iq.getDefaultAnswer()) ? context.getResources().getString(R.string.PX_yes) : context.getResources().getString(R.string.PX_no))+"]";
                                break;
                            case 10:
                                answerText+=   " [" + ("P".equals(iq.getDefaultAnswer()) ? context.getResources().getString(R.string.PX_pass) : context.getResources().getString(R.string.PX_fail))+"]" ;
                                break;
                            default:

                            break;

                        }


                    } catch (Exception e) {

                    } //end try catch

                }else {
                    // When no inspection question is found, the label is empty.
                    answerText = "";
                }

                answerTextView.setText(answerText );
            } else answerTextView.setText(item.getManual());

            // The same five-line entry, insert highlight, per-change save and lock as type 1,
            // bound to the fallback layout.
            EditText editTextManual  =  rowView.findViewById(R.id.answer_result);
            editTextManual.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            editTextManual.setSingleLine(false);
            editTextManual.setLines(5);

            if(item.getAnswer()!=null && !item.getAnswer().equalsIgnoreCase("")) editTextManual.setText(item.getAnswer());

            editTextManual.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(count > 0){
                        if(answerControl!=null)answerControl.setBackgroundResource(R.drawable.rounded_edittext7);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.setAnswer(editTextManual.getText().toString());
                    Helper_EQM_Action.Update(context, item);
                }
            });
            if(item.getServerid()>0 && item.getServerStatus()==2){
                editTextManual.setBackgroundColor(Color.parseColor("#DCDCDC"));
                editTextManual.setEnabled(false);
                editTextManual.setTextColor(Color.WHITE);
            }




        }





        // Comment controls read from the inflated row; commentWrapper was set in whichever branch
        // ran above.
        LinearLayout vCommentIcon = rowView.findViewById(R.id.comment_icon);

        TextView vComment = rowView.findViewById(R.id.comment_wo_icon);



        // Copied to a final local because commentWrapper is reassigned from null and so cannot be
        // captured by the listener.
        final LinearLayout vCommentWrapper = commentWrapper;
        vCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing only hides the box and greys the label. Opening marks the item as having
                // a comment and saves it; nothing in this adapter sets the flag back to 0.
                if(vCommentWrapper.getVisibility()==View.VISIBLE){
                    vCommentWrapper.setVisibility(View.GONE);
                    vComment.setTextColor(context.getResources().getColor(R.color.flex_grey));
                }
                else{
                    vComment.setTextColor(context.getResources().getColor(R.color.green));
                    vCommentWrapper.setVisibility(View.VISIBLE);
                    item.setHasComment(1);
                    Helper_EQM_Action.Update(context, item);
                }
            }
        });


        // Restores the saved status before the radio listeners are attached, so these setChecked
        // calls do not save or stamp a new date. Status 2 is good, 1 bad and 0 not applicable; any
        // other value leaves all three unchecked.
        switch (item.getStatus()) {
            case 2:
                goodButton.setChecked(true);
                // When status is good, the answer is empty or null and the item has no server id,
                // the answer area gets edittext_bg instead of its normal background.
                if((item.getAnswer()==null || item.getAnswer().equalsIgnoreCase("")) && item.getServerid()==0){
                    if(answerLayout!=null)answerLayout.setBackgroundResource(R.drawable.edittext_bg);
                }
                break;
            case 1:
                badButton.setChecked(true);
                break;
            case 0:
                naButton.setChecked(true);
                break;
        }

        // Tapping anywhere on a wrapper checks its radio button, which then runs that button's
        // change listener.
        final  RadioButton vGood = goodButton;
        goodWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vGood.setChecked(true);
            }
        });

        final  RadioButton vBad = badButton;
        badWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vBad.setChecked(true);
            }
        });


        final  RadioButton vNA = naButton;
        naWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vNA.setChecked(true);
            }
        });


        // answerLayout is reassigned, so this final copy lets the good listener reach the answer
        // area.
        final LinearLayout vAnswer = answerLayout;

        // Checking one status button unchecks the other two. Their listeners receive false and do
        // nothing, so each choice saves the item once.
        goodButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    vBad.setChecked(false);
                    vNA.setChecked(false);
                    item.setStatus(2);
                    // Only the good status records operator and company, read from the sess field
                    // at click time.
                    item.setOperator(sess.getSession_eid());
                    item.setCompanyid(sess.getCompany());
                    // The date is stored in whole seconds, with integer division dropping the
                    // remainder: 12345678 ms becomes 12345.
                    item.setDate(System.currentTimeMillis() / 1000);
                    Helper_EQM_Action.Update(context, item);
                    // Same rule as the initial restore: an empty answer on an item with server id
                    // 0 switches the answer area to edittext_bg.
                    if((item.getAnswer()==null || item.getAnswer().equalsIgnoreCase("")) && item.getServerid()==0){
                        if(vAnswer!=null)vAnswer.setBackgroundResource(R.drawable.edittext_bg);
                    }

                }




            }
        });

        badButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    vGood.setChecked(false);
                    vNA.setChecked(false);
                    item.setStatus(1);
                    item.setDate(System.currentTimeMillis() / 1000);
                    Helper_EQM_Action.Update(context, item);

                }
            }
        });

        naButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    vBad.setChecked(false);
                    vGood.setChecked(false);
                    item.setStatus(0);
                    item.setDate(System.currentTimeMillis() / 1000);
                    Helper_EQM_Action.Update(context, item);


                }
            }
        });


        // status confirmed by the server is read-only
        if (item.getServerid()>0 && item.getServerStatus()==2) {
            // Removes the wrapper listeners and makes the buttons unclickable, so neither path can
            // change the saved status.
            statusWrapper.setBackgroundColor(Color.parseColor("#DCDCDC"));
            goodWrapper.setOnClickListener(null);
            badWrapper.setOnClickListener(null);
            naWrapper.setOnClickListener(null);
            goodButton.setClickable(false);
            badButton.setClickable(false);
            naButton.setClickable(false);
        }


        // Comment box: a five-line text entry whose visibility and label colour follow the stored
        // comment.
        final EditText atComment = (EditText) rowView.findViewById(R.id.comments);
        atComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        atComment.setSingleLine(false);
        atComment.setLines(5);


        // A non-empty stored comment opens the box and colours the label green. Otherwise the
        // label is grey and the box keeps its layout visibility unless hasComment is 1.
        if (item.getComment() != null && !item.getComment().equalsIgnoreCase("")) {
            atComment.setText(item.getComment());
            commentWrapper.setVisibility(View.VISIBLE);
            vComment.setTextColor(context.getResources().getColor(R.color.green));
        }
        else{
            vComment.setTextColor(context.getResources().getColor(R.color.flex_grey));
        }


        // A hasComment of 1 keeps the box open even when the comment text is empty, so a box the
        // user opened stays open on the next build.
        if(item.getHasComment()==1)commentWrapper.setVisibility(View.VISIBLE);

        // Attached after the stored text is set, so restoring it does not save. Each change then
        // stores the full comment and passes the item to Helper_EQM_Action.Update.
        atComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setComment(atComment.getText().toString());
                Helper_EQM_Action.Update(context, item);
            }
        });

        // Locked like the answer fields: grey background, disabled and white text.
        if (item.getServerid() > 0 && item.getServerStatus() == 2) {
            atComment.setBackgroundColor(Color.parseColor("#DCDCDC"));
            atComment.setEnabled(false);
            atComment.setTextColor(Color.WHITE);
        }


        // Every path through both branches assigns rowView, so the returned row is never null.
        return rowView;
    }
}
