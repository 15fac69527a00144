/*
 * Shows a finished set of job-risk answers as read-only rows in a RecyclerView. getItemViewType
 * passes each answer's question type through as the view type, onCreateViewHolder inflates the
 * layout and holder for that type, and onBindViewHolder casts the holder back by the same type.
 * For each row it looks up the question text and fills in the answer and comment, then turns off
 * input. Choice rows rebuild their option views on every bind from the options stored for the
 * question id, checking the stored choice. The fields list, selectedItem, selectedList and
 * myCalendar are overwritten on each bind, so they only hold values from the row bound last.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterCA;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterCA;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterQuestions;
import com.tormevel.flexsummary.utilities.util_Date;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

public class QuestionAdapterCompleted  extends RecyclerView.Adapter {
    /**
     * One entry per row, read by position in every adapter method; the constructor keeps the list
     * it was given rather than a copy of it.
     */
    private ArrayList<JRM_Answer> dataSet;
    Context mContext;
    /**
     * Size of the list when the adapter was built; getItemCount reads dataSet.size() instead, so
     * this value does not follow later changes to the list.
     */
    int total_types;
    private String[] mDataset;
    /**
     * Option ids parsed from the JSON answer of the multi-multi row bound last; each bind of such
     * a row replaces it.
     */
    ArrayList<String> selectedList;
    Calendar myCalendar = null;
    /**
     * Options for the choice row bound last; both choice cases overwrite it on every bind.
     */
    ArrayList<JRM_MasterCA> list;
    TreeMap<String,ArrayList<String>> control;

    /**
     * Option id of the single-choice row bound last; 0 stands for no parsed answer.
     */
    int selectedItem = 0;
    /**
     * The context is used for question and option lookups, for colours and for the inflater
     * service, so it must stay valid as long as rows are bound.
     */
    public QuestionAdapterCompleted(ArrayList<JRM_Answer> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        this.total_types = dataSet.size();
        this.selectedList = new ArrayList<>();
        this.control = new TreeMap<>();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case JobRiskConstants.JRM_QUESTION_Text:
                View text = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_answers_text, parent, false);
                return new QuestionAdapterCompleted.TextTypeViewHolder(text);
            case JobRiskConstants.JRM_QUESTION_Date:
                View date = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_answers_date, parent, false);
                return new QuestionAdapterCompleted.DateTypeViewHolder(date);
            case JobRiskConstants.JRM_QUESTION_YN:
                View yn = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_answers_pn, parent, false);
                return new QuestionAdapterCompleted.YNTypeViewHolder(yn);
            case JobRiskConstants.JRM_QUESTION_MultiSingle:
                View mlt = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_answers_multi, parent, false);
                return new QuestionAdapterCompleted.MultiSingleTypeViewHolder(mlt);
            case JobRiskConstants.JRM_QUESTION_MultiMulti:
                View mlt2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_answers_multi, parent, false);
                return new QuestionAdapterCompleted.MultiMultiTypeViewHolder(mlt2);

        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        switch (dataSet.get(position).getQtype()) {
            case JobRiskConstants.JRM_QUESTION_Text:return JobRiskConstants.JRM_QUESTION_Text;
            case JobRiskConstants.JRM_QUESTION_Date:return JobRiskConstants.JRM_QUESTION_Date;
            case JobRiskConstants.JRM_QUESTION_YN:return JobRiskConstants.JRM_QUESTION_YN;
            case JobRiskConstants.JRM_QUESTION_MultiSingle:return JobRiskConstants.JRM_QUESTION_MultiSingle;
            case JobRiskConstants.JRM_QUESTION_MultiMulti:return JobRiskConstants.JRM_QUESTION_MultiMulti;
        }
        return -1;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {

        if(dataSet.get(listPosition) != null) {

            final JRM_MasterQuestions question;
            JRM_Answer entry = dataSet.get(listPosition);
            switch (entry.getQtype()) {
                case JobRiskConstants.JRM_QUESTION_Text:
                    // The lookup is by question id and can return null; in that case the title
                    // keeps the text from the row this holder last showed.
                    question = Helper_JRM_MasterQuestions.getId(this.mContext, entry.getQid());

                    if(question != null) {
                        ((TextTypeViewHolder) holder).txtQuestion.setText(question.getQuestion());
                    }
                    // A null answer clears the field, so a recycled holder never shows text from
                    // an earlier row.
                    if(dataSet.get(listPosition).getAnswer() != null){
                        ((TextTypeViewHolder) holder).answer_result.setText(dataSet.get(listPosition).getAnswer());
                    } else {
                        ((TextTypeViewHolder) holder).answer_result.setText("");
                    }
                    ((TextTypeViewHolder) holder).answer_result.setCursorVisible(false);
                    ((TextTypeViewHolder) holder).answer_result.setLongClickable(false);
                    ((TextTypeViewHolder) holder).answer_result.setClickable(false);

                    ((TextTypeViewHolder) holder).answer_result.setFocusable(false);
                    ((TextTypeViewHolder) holder).answer_result.setSelected(false);

                    ((TextTypeViewHolder) holder).answer_result.setKeyListener(null);
                    // The comment follows the same rule as the answer: null clears it, so recycled
                    // text never shows through.
                    if(dataSet.get(listPosition).getComment() != null){
                        ((TextTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                    } else {
                        ((TextTypeViewHolder) holder).comments.setText("");
                    }
                    ((TextTypeViewHolder) holder).comments.setCursorVisible(false);
                    ((TextTypeViewHolder) holder).comments.setLongClickable(false);
                    ((TextTypeViewHolder) holder).comments.setClickable(false);
                    ((TextTypeViewHolder) holder).comments.setFocusable(false);
                    ((TextTypeViewHolder) holder).comments.setSelected(false);

                    ((TextTypeViewHolder) holder).comments.setKeyListener(null);
                    break;
                case JobRiskConstants.JRM_QUESTION_Date:

                    question = Helper_JRM_MasterQuestions.getId(this.mContext, entry.getQid());
                    if(question != null) {
                        ((DateTypeViewHolder) holder).txtQuestion.setText(question.getQuestion());
                    }
                    // A fresh Calendar is created on each date bind, so nothing from an earlier
                    // row carries over.
                    myCalendar = Calendar.getInstance();
                    // The date answer is stored as epoch seconds in text. Empty text skips both
                    // parsing steps and leaves the field empty.
                    ((DateTypeViewHolder) holder).answer_result.setText("");
                    if(entry.getAnswer() != null && !entry.getAnswer().equalsIgnoreCase("")) {
                        try {
                            // The stored value is in seconds and is scaled to milliseconds in long
                            // arithmetic, so the product cannot overflow int: "1600000000" gives
                            // 1600000000000. Integer.parseInt only accepts values up to
                            // 2147483647, and anything larger or non-numeric throws here.
                            myCalendar.setTimeInMillis((Integer.parseInt(entry.getAnswer())) * 1000L);

                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        // This parses a second time, separately from the Calendar above. A
                        // non-numeric answer logs a trace at each step and leaves the text empty.
                        try {
                            ((DateTypeViewHolder) holder).answer_result
                                .setText(util_Date
                                        .getDate(Long.valueOf(Integer.parseInt(entry.getAnswer()) * 1000L), "", false));
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }

                    }
                    // The comment is set or cleared the same way for date rows, and both fields
                    // are then locked like the text row.
                    if(dataSet.get(listPosition).getComment() != null){
                        ((DateTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                    } else {
                        ((DateTypeViewHolder) holder).comments.setText("");
                    }

                    ((DateTypeViewHolder) holder).answer_result.setCursorVisible(false);
                    ((DateTypeViewHolder) holder).answer_result.setLongClickable(false);
                    ((DateTypeViewHolder) holder).answer_result.setClickable(false);

                    ((DateTypeViewHolder) holder).answer_result.setFocusable(false);
                    ((DateTypeViewHolder) holder).answer_result.setSelected(false);

                    ((DateTypeViewHolder) holder).answer_result.setKeyListener(null);
                    ((DateTypeViewHolder) holder).comments.setCursorVisible(false);
                    ((DateTypeViewHolder) holder).comments.setLongClickable(false);
                    ((DateTypeViewHolder) holder).comments.setClickable(false);

                    ((DateTypeViewHolder) holder).comments.setFocusable(false);
                    ((DateTypeViewHolder) holder).comments.setSelected(false);

                    ((DateTypeViewHolder) holder).comments.setKeyListener(null);
                    break;
                case JobRiskConstants.JRM_QUESTION_YN:
                    // The labels, the grey tint and the disabled clicks are set on every bind
                    // before the answer is read, so a recycled holder starts neutral.
                    question = Helper_JRM_MasterQuestions.getId(this.mContext, entry.getQid());
                    ((YNTypeViewHolder) holder).buttonYes.setText(R.string.PX_yes);
                    ((YNTypeViewHolder) holder).buttonNo.setText(R.string.PX_no);

                    ((YNTypeViewHolder) holder).editYN.setTintColor(this.mContext.getResources().getColor(R.color.md_grey_700));
                    ((YNTypeViewHolder) holder).editYN.setClickable(false);
                    ((YNTypeViewHolder) holder).buttonYes.setClickable(false);
                    ((YNTypeViewHolder) holder).buttonNo.setClickable(false);

                    // A null question leaves the title from the holder's previous row.
                    if(question != null) {
                        ((YNTypeViewHolder) holder).txtQuestion.setText(question.getQuestion());
                    }
                    ((YNTypeViewHolder) holder).buttonNa.setChecked(false);
                    ((YNTypeViewHolder) holder).buttonYes.setChecked(false);
                    ((YNTypeViewHolder) holder).buttonNo.setChecked(false);
                    // All three buttons were unchecked just above, so a null answer, or a number
                    // outside 0 to 2, shows nothing selected with the grey tint.
                    if(entry.getAnswer() != null) {
                        try {
                            // The mapping is 0 to N/A with grey, 1 to No with class_bad and 2 to
                            // Yes with class_good. For example "1" checks buttonNo, clears the
                            // other two and tints the group class_bad. Non-numeric text only logs
                            // a stack trace.
                            switch (Integer.parseInt(entry.getAnswer())) {
                                case 0:
                                    ((YNTypeViewHolder) holder).buttonNa.setChecked(true);
                                    ((YNTypeViewHolder) holder).buttonYes.setChecked(false);
                                    ((YNTypeViewHolder) holder).buttonNo.setChecked(false);
                                    ((YNTypeViewHolder) holder).editYN.setTintColor(this.mContext.getResources().getColor(R.color.md_grey_700));
                                    break;
                                case 1:
                                    ((YNTypeViewHolder) holder).buttonNo.setChecked(true);
                                    ((YNTypeViewHolder) holder).buttonYes.setChecked(false);
                                    ((YNTypeViewHolder) holder).buttonNa.setChecked(false);
                                    ((YNTypeViewHolder) holder).editYN.setTintColor(this.mContext.getResources().getColor(R.color.class_bad));
                                    break;
                                case 2:
                                    ((YNTypeViewHolder) holder).buttonYes.setChecked(true);
                                    ((YNTypeViewHolder) holder).buttonNo.setChecked(false);
                                    ((YNTypeViewHolder) holder).buttonNa.setChecked(false);
                                    ((YNTypeViewHolder) holder).editYN.setTintColor(this.mContext.getResources().getColor(R.color.class_good));
                                    break;
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The hint is cleared as well, so an empty comment shows nothing at all in the
                    // locked field.
                    if(dataSet.get(listPosition).getComment() != null){
                        ((YNTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                    } else {
                        ((YNTypeViewHolder) holder).comments.setText("");
                    }
                    ((YNTypeViewHolder) holder).comments.setHint("");
                    ((YNTypeViewHolder) holder).comments.setCursorVisible(false);
                    ((YNTypeViewHolder) holder).comments.setLongClickable(false);
                    ((YNTypeViewHolder) holder).comments.setClickable(false);
                    ((YNTypeViewHolder) holder).comments.setFocusable(false);
                    ((YNTypeViewHolder) holder).comments.setSelected(false);

                    ((YNTypeViewHolder) holder).comments.setKeyListener(null);
                    break;

                case JobRiskConstants.JRM_QUESTION_MultiSingle:
                    question = Helper_JRM_MasterQuestions.getId(this.mContext, entry.getQid());
                    if(question != null) {
                        ((MultiSingleTypeViewHolder) holder).txtQuestion.setText(question.getQuestion());
                    }
                    // Reset before parsing so that a row with an empty or unparsable answer does
                    // not pick up the previous row's choice.
                    selectedItem = 0;
                    if(entry.getAnswer() != null && !entry.getAnswer().equalsIgnoreCase("")) {
                        try {
                            selectedItem =Integer.parseInt(entry.getAnswer());
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The options are fetched again on every bind. The old option views are
                    // removed first, so rebinding does not add a second set.
                    list = HelperJRM_MasterCA.getAll(this.mContext, entry.getQid());
                    ((MultiSingleTypeViewHolder)holder).layoutAnswer.removeAllViews();
                    for(JRM_MasterCA compare : list) {
                        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Each option gets its own inflated row, built with no parent and then
                        // added to layoutAnswer, so the number of rows equals the number of
                        // options.
                        final View layout = inflater.inflate(R.layout.jrm_answer_single, null);

                        RadioButton radioButton = layout.findViewById(R.id.radioButton1);

                        TextView label = layout.findViewById(R.id.textView1);
                        label.setText(compare.getName());
                        // The tag holds the option id that the stored answer is compared with
                        // below.
                        radioButton.setTag(compare.getJrmcustomanswerId());
                        // With clicks off, the radio button only shows the stored choice and
                        // cannot be changed.
                        radioButton.setClickable(false);


                        // The option is checked only when its id equals selectedItem. If the
                        // answer is empty or unparsable, selectedItem stays 0.
                        if (selectedItem == compare.getJrmcustomanswerId())
                            radioButton.setChecked(true);

                        ((MultiSingleTypeViewHolder)holder).layoutAnswer.addView(layout);
                    }
                    // The comment is set or cleared and then locked the same way as in the other
                    // cases.
                    if(dataSet.get(listPosition).getComment() != null){
                        ((MultiSingleTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                    } else {
                        ((MultiSingleTypeViewHolder) holder).comments.setText("");
                    }
                    ((MultiSingleTypeViewHolder) holder).comments.setCursorVisible(false);
                    ((MultiSingleTypeViewHolder) holder).comments.setLongClickable(false);
                    ((MultiSingleTypeViewHolder) holder).comments.setClickable(false);
                    ((MultiSingleTypeViewHolder) holder).comments.setFocusable(false);
                    ((MultiSingleTypeViewHolder) holder).comments.setSelected(false);

                    ((MultiSingleTypeViewHolder) holder).comments.setKeyListener(null);
                    break;
                case JobRiskConstants.JRM_QUESTION_MultiMulti:
                    question = Helper_JRM_MasterQuestions.getId(this.mContext, entry.getQid());
                    if(question != null) {
                        ((MultiMultiTypeViewHolder) holder).txtQuestion.setText(question.getQuestion());
                    }

                    // Starts empty on each bind, so a row with no answer checks no boxes.
                    selectedList = new ArrayList<>();
                    if(entry.getAnswer() != null && !entry.getAnswer().equalsIgnoreCase("")) {
                        Gson gson = new Gson();
                        // The answer is a JSON array of strings, for example ["3","7"], which Gson
                        // reads into an ArrayList<String>.
                        selectedList = gson.fromJson(entry.getAnswer(), new TypeToken<ArrayList<String>>(){}.getType());
                    }
                    list = HelperJRM_MasterCA.getAll(this.mContext, entry.getQid());
                    ((MultiMultiTypeViewHolder)holder).layoutAnswer.removeAllViews();
                    // A null or empty option list leaves the answer area empty, because the old
                    // views were removed just above.
                    if(list != null && list.size() > 0) {
                        for(JRM_MasterCA compare : list) {
                            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View layout = inflater.inflate(R.layout.jrm_answer_multi, null);

                            CheckBox checkBox = layout.findViewById(R.id.multiCheck1);
                            TextView label = layout.findViewById(R.id.textView1);
                            label.setText(compare.getName());
                            checkBox.setTag(compare.getJrmcustomanswerId());
                            checkBox.setClickable(false);


                            // The option id is turned into a string before the lookup, so id 7
                            // becomes "7" and matches the parsed entry "7". An id written as "07"
                            // in the JSON would not match.
                            if(selectedList.contains(compare.getJrmcustomanswerId() + ""))
                                checkBox.setChecked(true);

                            ((MultiMultiTypeViewHolder)holder).layoutAnswer.addView(layout);
                        }
                    }
                    // The comment is set or cleared and then locked, as for single choice.
                    if(dataSet.get(listPosition).getComment() != null){
                        ((MultiMultiTypeViewHolder) holder).comments.setText(dataSet.get(listPosition).getComment());
                    } else {
                        ((MultiMultiTypeViewHolder) holder).comments.setText("");
                    }

                    ((MultiMultiTypeViewHolder) holder).comments.setCursorVisible(false);
                    ((MultiMultiTypeViewHolder) holder).comments.setLongClickable(false);
                    ((MultiMultiTypeViewHolder) holder).comments.setClickable(false);
                    ((MultiMultiTypeViewHolder) holder).comments.setFocusable(false);
                    ((MultiMultiTypeViewHolder) holder).comments.setSelected(false);

                    ((MultiMultiTypeViewHolder) holder).comments.setKeyListener(null);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list at the time of the call, including null entries, which bind nothing.
        return dataSet.size();
    }

    /**
     * Looks up the title, answer and comment views once per holder, so binds do not repeat
     * findViewById.
     */
    public static class TextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion; EditText answer_result; EditText comments;
        public TextTypeViewHolder(View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.answer_result = itemView.findViewById(R.id.answer_result);
            this.comments = itemView.findViewById(R.id.answer_comment);
        }
    }
    /**
     * The date layout uses the same view ids as the text layout.
     */
    public static class DateTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion; EditText answer_result; EditText comments;
        public DateTypeViewHolder(View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.answer_result = itemView.findViewById(R.id.answer_result);
            this.comments = itemView.findViewById(R.id.answer_comment);
        }
    }
    /**
     * editYN is the segmented group around the three radio buttons; binding tints it to match the
     * checked one.
     */
    public static class YNTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion; SegmentedGroup editYN; RadioButton buttonYes; RadioButton buttonNo; RadioButton buttonNa; EditText comments;
        public YNTypeViewHolder(View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.editYN = itemView.findViewById(R.id.answer_result);
            this.buttonYes = itemView.findViewById(R.id.possitive);
            this.buttonNo = itemView.findViewById(R.id.negative);
            this.buttonNa = itemView.findViewById(R.id.na);
            this.comments = itemView.findViewById(R.id.answer_comment);

        }
    }

    /**
     * layoutAnswer is the container that each bind empties and refills with option rows.
     */
    public static class MultiSingleTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion; LinearLayout layoutAnswer;EditText comments;
        public MultiSingleTypeViewHolder(View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.layoutAnswer = itemView.findViewById(R.id.layout_answer_control);
            comments = itemView.findViewById(R.id.answer_comment);
        }
    }
    /**
     * Same structure as the single-choice holder, but binding fills it with check boxes instead of
     * radio buttons.
     */
    public static class MultiMultiTypeViewHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion; LinearLayout layoutAnswer; EditText comments;
        public MultiMultiTypeViewHolder(View itemView) {
            super(itemView);
            this.txtQuestion = itemView.findViewById(R.id.question_question_title);
            this.layoutAnswer = itemView.findViewById(R.id.layout_answer_control);
            comments = itemView.findViewById(R.id.answer_comment);
        }
    }
}
