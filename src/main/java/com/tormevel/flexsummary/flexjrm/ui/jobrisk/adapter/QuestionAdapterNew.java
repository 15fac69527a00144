/*
 * Shows a list of job-risk answer records in a RecyclerView, picks one of five row layouts from
 * each record's type id, and writes every edit straight back into the record and through
 * Helper_UP_JRM_Answer.Update. Control runs from getItemViewType, which returns the record's type
 * id or -1, to onCreateViewHolder, which inflates the matching layout and holder, to
 * onBindViewHolder, which loads the question text by question id, restores the stored answer and
 * comment, and attaches the listeners that save changes. Answers are kept as strings: free text,
 * seconds since the epoch for dates, "0", "1" or "2" for the three-way buttons, one custom answer
 * id for single choice, and a JSON array of id strings for multiple choice. The fields
 * selectedItem, list and control are shared by all rows and are overwritten while rows bind.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterCA;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterCA;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Answer;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Date;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

/**
 * Binds UP_JRM_Answer records to question rows, using the record's type id as the view type so
 * each row gets the holder its bind code casts to.
 */
public class QuestionAdapterNew  extends RecyclerView.Adapter {
    /**
     * Holds the list passed to the constructor itself, not a copy, so setAnswer and setComment
     * calls in the listeners change the caller's records.
     */
    private ArrayList<UP_JRM_Answer> dataSet;
    Context mContext;
    /**
     * Set once to the list size at construction and not updated afterwards; getItemCount reads
     * dataSet.size() directly.
     */
    int total_types;
    ArrayList<String> selectedList;
    /**
     * Custom answer id of the checked single-choice option; it is set from a row's stored answer
     * during bind and from the radio listener, then compared with each option id to decide which
     * radio button is checked.
     */
    int selectedItem = 0;
    /**
     * Maps a multiple-choice record's local id, as a string, to the list of checked custom answer
     * id strings; checkbox listeners look the list up at click time, so they change the list
     * stored for their own record.
     */
    TreeMap<String,  ArrayList<String>> control;
    private String[] mDataset;
    /**
     * Custom answers most recently loaded for a choice question; it is reloaded on each choice-row
     * bind and iterated right away.
     */
    ArrayList<JRM_MasterCA> list;
    /**
     * Holder for multiple-choice rows: the question title, a container that gets one checkbox row
     * per custom answer at bind time, and a comment box.
     */
    public static class MultiMultiTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion;
        LinearLayout layoutAnswer;
        EditText comments;

        public MultiMultiTypeViewHolder(View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.layoutAnswer = itemView.findViewById(R.id.layout_answer_control);
            this.comments = itemView.findViewById(R.id.answer_comment);
        }
    }

    /**
     * Holder for single-choice rows; same views as the multiple-choice holder, but radio rows are
     * added to the container.
     */
    public static class MultiSingleTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion;
        LinearLayout layoutAnswer;
        EditText comments;

        public MultiSingleTypeViewHolder(View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.layoutAnswer = itemView.findViewById(R.id.layout_answer_control);
            this.comments = itemView.findViewById(R.id.answer_comment);
        }
    }
    /**
     * Holder for three-way rows; editYN is the segmented radio group whose checked-change listener
     * saves the answer, and the three buttons are checked directly when a stored answer is
     * restored.
     */
    public static class YNTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtQuestion;
        SegmentedGroup editYN;
        RadioButton buttonYes,buttonNo,buttonNa;
        EditText comments;

        public YNTypeViewHolder( View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.editYN = itemView.findViewById(R.id.answer_result);
            this.buttonYes = itemView.findViewById(R.id.possitive);
            this.buttonNo = itemView.findViewById(R.id.negative);
            this.buttonNa= itemView.findViewById(R.id.na);
            this.comments = itemView.findViewById(R.id.answer_comment);
        }
    }

    /**
     * Holder for date rows; answer_result shows the formatted date and opens a date picker on
     * click.
     */
    public static class DateTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtQuestion;
        EditText answer_result;
        EditText comments;

        public DateTypeViewHolder( View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.answer_result =  itemView.findViewById(R.id.answer_result);
            this.comments = itemView.findViewById(R.id.answer_comment);
        }
    }



    /**
     * Holder for free-text rows, with an answer field and a comment field.
     */
    public static class TextTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtQuestion;
        EditText answer_result;
        EditText comments;

        public TextTypeViewHolder( View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.answer_result =  itemView.findViewById(R.id.answer_result);
            this.comments = itemView.findViewById(R.id.answer_comment);
        }
    }

    /**
     * Expects a non-null list because its size is read here; the context is kept for database
     * helpers, resources, inflation and the date dialog.
     */
    public QuestionAdapterNew(ArrayList<UP_JRM_Answer> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        total_types = dataSet.size();
        selectedList = new ArrayList<String>();
        // Starts empty; entries are added only as multiple-choice rows bind.
        control=new TreeMap<String,ArrayList<String>>();
    }
    /**
     * Builds the holder for a view type; the cases must stay in step with the ids that
     * getItemViewType returns and with the casts in onBindViewHolder.
     */
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case JobRiskConstants.JRM_QUESTION_Text:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.jrm_answers_text, parent, false);
                return new TextTypeViewHolder(view);
            case JobRiskConstants.JRM_QUESTION_Date:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.jrm_answers_date, parent, false);
                return new DateTypeViewHolder(view);

            case JobRiskConstants.JRM_QUESTION_YN:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.jrm_answers_pn, parent, false);
                return new YNTypeViewHolder(view);

            case JobRiskConstants.JRM_QUESTION_MultiSingle:
                // Single and multiple choice share one layout; they differ only in holder class
                // and in the bind code that fills layoutAnswer.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.jrm_answers_multi, parent, false);
                return new MultiSingleTypeViewHolder(view);

            case JobRiskConstants.JRM_QUESTION_MultiMulti:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.jrm_answers_multi, parent, false);
                return new MultiMultiTypeViewHolder(view);


        }
        // Reached for any view type without a case, including the -1 that getItemViewType returns
        // for an unknown type id.
        return null;
    }
    // Types: 1 text, 2 date, 3 yes/no, 4 single choice, 5 multiple choice
    @Override
    public int getItemViewType(int position) {
        // Each known type id is returned unchanged; a record whose type id is JRM_QUESTION_Date
        // yields that same value, and onCreateViewHolder switches on it.
        switch (dataSet.get(position).getTypeid()) {
            case JobRiskConstants.JRM_QUESTION_Text:
                return dataSet.get(position).getTypeid();
            case JobRiskConstants.JRM_QUESTION_Date:
                return dataSet.get(position).getTypeid();
            case JobRiskConstants.JRM_QUESTION_YN:
                return dataSet.get(position).getTypeid();
            case JobRiskConstants.JRM_QUESTION_MultiSingle:
                return dataSet.get(position).getTypeid();
            case JobRiskConstants.JRM_QUESTION_MultiMulti:
                return dataSet.get(position).getTypeid();
            // Type ids outside the five constants map to -1.
            default:
                return -1;
        }
    }

        /**
         * Restores one record into its holder and wires listeners that save every later change at
         * once, so no separate save step exists.
         */
        @Override
    public void onBindViewHolder(final  RecyclerView.ViewHolder holder, final int listPosition) {
        // Each bind adds fresh TextWatchers and listeners without removing earlier ones, so the
        // holder is kept out of RecyclerView's reuse pool and its views never carry listeners from
        // another position.
        holder.setIsRecyclable(false);
            // A null record binds nothing and leaves the inflated layout as it is.
            final UP_JRM_Answer object = dataSet.get(listPosition);
            if (object != null) {

                // Switches on the record's type id rather than the view type, and each case casts
                // the holder to the class onCreateViewHolder built for that same id.
                switch (object.getTypeid()) {
                    case JobRiskConstants.JRM_QUESTION_Text:

                        // Looks up the question text by question id; if none is found the title
                        // keeps its layout text.
                        JRM_MasterQuestions q_data = Helper_JRM_MasterQuestions.getId(mContext,object.getQid());
                        if(q_data!=null){
                            ((TextTypeViewHolder) holder).txtQuestion.setText(q_data.getQuestion());
                        }
                        // Only a non-empty answer is shown; it is set before the watcher below is
                        // attached, so restoring it does not trigger a save.
                        if (dataSet.get(listPosition).getAnswer() != null&&!dataSet.get(listPosition).getAnswer().equalsIgnoreCase("")) {
                            ((TextTypeViewHolder) holder).answer_result.setText(dataSet.get(listPosition).getAnswer());
                        }
                        ((TextTypeViewHolder) holder).answer_result.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {


                                // Every text change copies the field's full text into the record
                                // and persists the whole record.
                                dataSet.get(listPosition).setAnswer(((TextTypeViewHolder) holder).answer_result.getText().toString());
                                Helper_UP_JRM_Answer.Update(mContext, dataSet.get(listPosition));

                            }

                        });
                        ((TextTypeViewHolder) holder).answer_result.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                // Keep the list from taking the touch while the field is in use
                                if (v.getId() ==  R.id.answer_result) {
                                    // While a finger is on the field, the parent list is told not
                                    // to intercept, so drags scroll the field's text instead of
                                    // the list.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    // Masking removes the pointer index bits so the action
                                    // compares correctly with ACTION_UP.
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }

                                // Returning false leaves the touch to the EditText itself, so
                                // focus and cursor placement still work.
                                return false;
                            }
                        });

                        // The comment is restored before its watcher is attached, for the same
                        // reason as the answer above.
                        if (dataSet.get(listPosition).getComment() != null&&!dataSet.get(listPosition).getComment().equalsIgnoreCase("")) {
                            ((TextTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                        }
                        ((TextTypeViewHolder) holder).comments.setTag(object.getLocalId());
                        ((TextTypeViewHolder) holder).comments.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Saves the whole comment text on each change, in the same way as
                                // the answer watcher.
                                dataSet.get(listPosition).setComment(((TextTypeViewHolder) holder).comments.getText().toString());
                                Helper_UP_JRM_Answer.Update(mContext, dataSet.get(listPosition));
                            }

                        });
                        ((TextTypeViewHolder) holder).comments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                // Same touch handling as the answer field, so the comment box can
                                // scroll inside the list.
                                if (v.getId() ==  R.id.answer_comment) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }

                                return false;
                            }
                        });
                        break;
                    case JobRiskConstants.JRM_QUESTION_Date:
                        // Date rows start from a calendar set to now, created once per bind and
                        // shared by the watcher, click listener and picker callback below.
                        JRM_MasterQuestions q_data2 = Helper_JRM_MasterQuestions.getId(mContext,object.getQid());
                        if(q_data2!=null){
                            ((DateTypeViewHolder) holder).txtQuestion.setText(q_data2.getQuestion());
                        }

                        // Each bind of a date row starts its own calendar at now before the
                        // stored answer is applied.
                        final Calendar rowCalendar = Calendar.getInstance();

                        // A stored answer holds seconds since the epoch as text; "86400" becomes
                        // 86,400,000 ms.
                        if (object.getAnswer() != null&&!object.getAnswer().equalsIgnoreCase("")) {
                            try {
                                // Integer.parseInt accepts only int-range values; anything else
                                // throws, and the catch leaves the calendar at now.
                                rowCalendar.setTimeInMillis(Integer.parseInt(object.getAnswer())*1000L);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // Parses the same text again to fill the field; when parsing fails the
                            // field text is left unset.
                            try {
                                ((DateTypeViewHolder) holder).answer_result.setText(util_Date.getDate(Long.valueOf(Integer.parseInt(object.getAnswer())*1000L),"",false));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        ((DateTypeViewHolder) holder).answer_result.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                // Blank text is ignored; otherwise the saved value comes from the
                                // calendar, not the shown text, so the text only signals that a
                                // date was chosen.
                                if (!((DateTypeViewHolder) holder).answer_result.getText().toString().trim().equalsIgnoreCase("")) {
                                    // Integer division drops milliseconds: 86,400,123 ms is saved
                                    // as "86400".
                                    object.setAnswer("" + (rowCalendar.getTimeInMillis() / 1000L));
                                    Helper_UP_JRM_Answer.Update(mContext, object);
                                }
                            }

                        });

                        ((DateTypeViewHolder) holder).answer_result.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picked date replaces year, month and day on the row's
                                // calendar, while the time of day stays from now or from the
                                // stored answer; setting the text then fires the watcher, which
                                // saves.
                                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // DatePicker months start at zero, which matches
                                        // Calendar.MONTH, so the month needs no shift.
                                        rowCalendar.set(Calendar.YEAR, year);
                                        rowCalendar.set(Calendar.MONTH, monthOfYear);
                                        rowCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                        ((DateTypeViewHolder) holder).answer_result.setText(util_Date.getDate(Long.valueOf(rowCalendar.getTimeInMillis()),"",false));

                                    }

                                };

                                // The dialog opens at the calendar's current date, so it shows the
                                // stored or last picked date.
                                new DatePickerDialog(mContext, date, rowCalendar
                                        .get(Calendar.YEAR), rowCalendar.get(Calendar.MONTH),
                                        rowCalendar.get(Calendar.DAY_OF_MONTH)).show();
                            }
                        });

                        // Comment handling matches the text rows: restore before attaching the
                        // watcher, save the full text on every change.
                        if (dataSet.get(listPosition).getComment() != null&&!dataSet.get(listPosition).getComment().equalsIgnoreCase("")) {
                            ((DateTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                        }
                        ((DateTypeViewHolder) holder).comments.setTag(object.getLocalId());
                        ((DateTypeViewHolder) holder).comments.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                dataSet.get(listPosition).setComment(((DateTypeViewHolder) holder).comments.getText().toString());
                                Helper_UP_JRM_Answer.Update(mContext, dataSet.get(listPosition));
                            }

                        });
                        ((DateTypeViewHolder) holder).comments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (v.getId() ==  R.id.answer_comment) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }

                                return false;
                            }
                        });
                        break;

                    case JobRiskConstants.JRM_QUESTION_YN:
                        // The button labels and the grey tint are set first, so a row with no
                        // stored answer shows the neutral state.
                        JRM_MasterQuestions q_data4 = Helper_JRM_MasterQuestions.getId(mContext,object.getQid());
                        ((YNTypeViewHolder) holder).buttonYes.setText(R.string.PX_yes);
                        ((YNTypeViewHolder) holder).buttonNo.setText(R.string.PX_no);
                        ((YNTypeViewHolder) holder).editYN.setTintColor( mContext.getResources().getColor(R.color.md_grey_700));
                        if(q_data4!=null){
                            ((YNTypeViewHolder) holder).txtQuestion.setText(q_data4.getQuestion());
                        }
                        // Buttons are checked here before the group's listener is attached below,
                        // so restoring a stored answer does not save it again.
                        if (object.getAnswer() != null&&!object.getAnswer().equalsIgnoreCase("")) {

                            try {
                                // Stored codes map 0 to N/A with grey, 1 to the negative button
                                // with the bad colour, and 2 to the positive button with the good
                                // colour; any other number matches no case and changes nothing.
                                switch (Integer.parseInt(object.getAnswer())){
                                    case 0:
                                        ((YNTypeViewHolder) holder).buttonNa.setChecked(true);
                                        ((YNTypeViewHolder) holder).buttonYes.setChecked(false);
                                        ((YNTypeViewHolder) holder).buttonNo.setChecked(false);
                                        ((YNTypeViewHolder) holder).editYN.setTintColor( mContext.getResources().getColor(R.color.md_grey_700));
                                        break;
                                    case 1:

                                        ((YNTypeViewHolder) holder).buttonNo.setChecked(true);
                                        ((YNTypeViewHolder) holder).buttonYes.setChecked(false);
                                        ((YNTypeViewHolder) holder).buttonNa.setChecked(false);
                                        ((YNTypeViewHolder) holder).editYN.setTintColor( mContext.getResources().getColor(R.color.class_bad));
                                        break;
                                    case 2:
                                        ((YNTypeViewHolder) holder).buttonYes.setChecked(true);
                                        ((YNTypeViewHolder) holder).buttonNo.setChecked(false);
                                        ((YNTypeViewHolder) holder).buttonNa.setChecked(false);
                                        ((YNTypeViewHolder) holder).editYN.setTintColor( mContext.getResources().getColor(R.color.class_good));
                                        break;

                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            }
                        ((YNTypeViewHolder) holder).editYN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup arg0, int id) {
                                // An id matching none of the three buttons, such as the -1
                                // reported when the group is cleared, is saved as "-1".
                                int item_id =-1;
                                switch (id) {
                                    case R.id.na:
                                       item_id=0;
                                        ((YNTypeViewHolder) holder).editYN.setTintColor( mContext.getResources().getColor(R.color.md_grey_700));
                                        break;
                                    case R.id.negative:
                                        item_id=1;
                                        ((YNTypeViewHolder) holder).editYN.setTintColor( mContext.getResources().getColor(R.color.class_bad));
                                        break;
                                    case R.id.possitive:
                                        item_id=2;
                                        ((YNTypeViewHolder) holder).editYN.setTintColor( mContext.getResources().getColor(R.color.class_good));
                                        break;

                                }
                                // Stores the code as text, for example "2" for the positive
                                // button, and saves the record right away.
                                object.setAnswer(""+item_id);
                                Helper_UP_JRM_Answer.Update(mContext, object);
                            }
                        });
                        if (dataSet.get(listPosition).getComment() != null&&!dataSet.get(listPosition).getComment().equalsIgnoreCase("")) {
                            ((YNTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                        }
                        ((YNTypeViewHolder) holder).comments.setTag(object.getLocalId());
                        ((YNTypeViewHolder) holder).comments.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                dataSet.get(listPosition).setComment(((YNTypeViewHolder) holder).comments.getText().toString());
                                Helper_UP_JRM_Answer.Update(mContext, dataSet.get(listPosition));
                            }

                        });

                        ((YNTypeViewHolder) holder).comments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (v.getId() ==  R.id.answer_comment) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }

                                return false;
                            }
                        });

                        break;

                    case JobRiskConstants.JRM_QUESTION_MultiSingle:
                        JRM_MasterQuestions q_data5 = Helper_JRM_MasterQuestions.getId(mContext,object.getQid());
                        if(q_data5!=null){
                            ((MultiSingleTypeViewHolder) holder).txtQuestion.setText(q_data5.getQuestion());
                        }

                        // The stored answer is one custom answer id; a value that does not parse
                        // leaves selectedItem as it was.
                        if (object.getAnswer() != null&&!object.getAnswer().equalsIgnoreCase("")) {
                            try {
                                selectedItem = Integer.parseInt(object.getAnswer());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Loads the custom answers for this question, and the container is emptied
                        // first so a rebind does not add the options twice.
                        list=HelperJRM_MasterCA.getAll(mContext,object.getQid());
                        ((MultiSingleTypeViewHolder) holder).layoutAnswer.removeAllViews();
                        // One radio row is inflated per option; each sits in its own inflated
                        // view, not in a shared RadioGroup, so checking one does not uncheck the
                        // others by itself.
                        for (final JRM_MasterCA question: list ) {
                            LayoutInflater vi =
                                    (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View viewc = vi.inflate(R.layout.jrm_answer_single, null);
                            RadioButton single_text =  viewc.findViewById(R.id.radioButton1);
                            TextView txtMultiA = viewc.findViewById(R.id.textView1);
                            txtMultiA.setText(question.getName());
                            single_text.setTag(question.getJrmcustomanswerId());
                            // The match is checked before the listener is attached, so restoring
                            // does not save.
                            if (selectedItem==question.getJrmcustomanswerId()) {
                                single_text.setChecked(true);
                            }
                            single_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Only a new check is acted on; the tag set above holds the
                                    // option id, which is turned back into an int and saved as
                                    // text.
                                    if (isChecked) {
                                        try {
                                            selectedItem=Integer.parseInt(buttonView.getTag().toString());
                                            object.setAnswer(""+selectedItem);
                                            Helper_UP_JRM_Answer.Update(mContext, object);
                                            // Rebinds every row, so this row's radio buttons are
                                            // redrawn against the new selectedItem; with options 4
                                            // and 7 and answer "4", tapping 7 saves "7" and the
                                            // rebind leaves only 7 checked.
                                            notifyDataSetChanged();
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            ((MultiSingleTypeViewHolder) holder).layoutAnswer.addView(viewc);

                        }

                        if (dataSet.get(listPosition).getComment() != null&&!dataSet.get(listPosition).getComment().equalsIgnoreCase("")) {
                            ((MultiSingleTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                        }
                        ((MultiSingleTypeViewHolder) holder).comments.setTag(object.getLocalId());
                        ((MultiSingleTypeViewHolder) holder).comments.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                dataSet.get(listPosition).setComment(((MultiSingleTypeViewHolder) holder).comments.getText().toString());
                                Helper_UP_JRM_Answer.Update(mContext, dataSet.get(listPosition));
                            }

                        });

                        ((MultiSingleTypeViewHolder) holder).comments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (v.getId() ==  R.id.answer_comment) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }

                                return false;
                            }
                        });

                        break;

                    case JobRiskConstants.JRM_QUESTION_MultiMulti:

                        JRM_MasterQuestions q_data6 = Helper_JRM_MasterQuestions.getId(mContext,object.getQid());
                        if(q_data6!=null){
                            ((MultiMultiTypeViewHolder) holder).txtQuestion.setText(q_data6.getQuestion());
                        }
                        // The entry for this record is replaced on each bind, so it always starts
                        // from the stored answer.
                        control.remove(""+object.getLocalId());
                        // A fresh list stops this row from reusing the list left behind by the
                        // previous multiple-choice bind.
                        selectedList = new ArrayList<>();
                        if (object.getAnswer() != null&&!object.getAnswer().equalsIgnoreCase("")) {
                            // Gson reads the stored JSON array of id strings, for example
                            // ["4","7"], into a new list.
                            selectedList=new Gson().fromJson(object.getAnswer(),
                                    new TypeToken<ArrayList<String>>(){}.getType());
                        }
                        // The same list object is stored in control and held in selectedList, so
                        // checkbox changes and the restore check below see one list.
                        control.put(""+object.getLocalId(),selectedList);
                        L.i("Multi","set-up ["+object.getLocalId()+"]:"+control.get(""+object.getLocalId()).size());
                        list=HelperJRM_MasterCA.getAll(mContext,object.getQid());
                        ((MultiMultiTypeViewHolder) holder).layoutAnswer.removeAllViews();
                        // A null or empty option list leaves the container empty and shows no
                        // checkboxes.
                        if (list!=null&&list.size()>0) {
                            for (final JRM_MasterCA question: list ) {
                                LayoutInflater vi =
                                        (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                final View viewc = vi.inflate(R.layout.jrm_answer_multi, null);
                                CheckBox multi_text =  viewc.findViewById(R.id.multiCheck1);
                                TextView txtMultiA = viewc.findViewById(R.id.textView1);
                                txtMultiA.setText(question.getName());
                                multi_text.setTag(question.getJrmcustomanswerId());
                                // The listener is attached before the restore at the end of the
                                // loop, so restoring a checked box runs it; the contains check
                                // keeps the id from being added twice, and the same JSON is saved
                                // again.
                                multi_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // The tag holds the option id as an int; toString turns 7
                                        // into "7", the same form the stored JSON uses.
                                        String selected=buttonView.getTag().toString();
                                        if(isChecked){
                                            // A re-check of an id already in the list leaves it
                                            // unchanged, so the list never holds duplicates.
                                            if(!control.get(""+object.getLocalId()).contains(selected) ){
                                                control.get(""+object.getLocalId()).add(selected);
                                            }
                                        }else{
                                            // Removes the first equal string; if the id is absent
                                            // the list does not change.
                                            control.get(""+object.getLocalId()).remove(selected);
                                        }
                                        L.i("Multi","["+object.getLocalId()+"]"+new Gson().toJson(control.get(""+object.getLocalId())));
                                        // Serialises the whole current list in click order;
                                        // checking 4 and then 7 stores ["4","7"], and unchecking 4
                                        // stores ["7"].
                                        object.setAnswer(new Gson().toJson(control.get(""+object.getLocalId())));
                                        Helper_UP_JRM_Answer.Update(mContext, object);


                                    }
                                });
                                // Compares against the string form of the id because the stored
                                // list holds strings.
                                if (selectedList.contains(""+question.getJrmcustomanswerId()) ) {
                                    multi_text.setChecked(true);
                                }

                                ((MultiMultiTypeViewHolder) holder).layoutAnswer.addView(viewc);

                            }
                        }
                        // Comment handling matches the other rows: restore before attaching the
                        // watcher, save the full text on every change.
                        if (dataSet.get(listPosition).getComment() != null&&!dataSet.get(listPosition).getComment().equalsIgnoreCase("")) {
                             ((MultiMultiTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                        }
                        ((MultiMultiTypeViewHolder) holder).comments.setTag(object.getLocalId());
                        ((MultiMultiTypeViewHolder) holder).comments.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                dataSet.get(listPosition).setComment(((MultiMultiTypeViewHolder) holder).comments.getText().toString());
                                Helper_UP_JRM_Answer.Update(mContext, dataSet.get(listPosition));
                            }

                        });
                        ((MultiMultiTypeViewHolder) holder).comments.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (v.getId() ==  R.id.answer_comment) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }

                                return false;
                            }
                        });

                        break;
                }
            }




    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so items added to the shared list show up after a notify call.
        return dataSet.size();
    }
}
