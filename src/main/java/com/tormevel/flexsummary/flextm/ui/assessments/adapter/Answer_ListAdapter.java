/*
 * Builds one list row per answer record and binds an input control whose listeners write every
 * edit back into that record and persist it through Helper_TM_Answer.Update. getView finds the
 * question from the answer's type value and picks a layout by the question's type. It paints the
 * row with the stored connection-state colours and shows a question photo when a file named after
 * the question id exists. It also wires an N/A checkbox that hides the answer area. Answers are
 * stored as strings: free text, "T"/"F", "Y"/"N", one custom answer id, or a JSON array of ids.
 * The single-choice and multi-choice rows share adapter-level state in selectedItem, selectedList
 * and control.
 */
package com.tormevel.flexsummary.flextm.ui.assessments.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_AppQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Adapter over a fixed array of answer records; values is the same array handed to the superclass,
 * and getView reads rows from it by position.
 */
public class Answer_ListAdapter extends ArrayAdapter<UP_TM_Answer> {

    private final Context context;
    private final UP_TM_Answer[] values;
    TrainingModule masterModule = null;
    /**
     * Custom answer id chosen in a single-choice (type 8) row; one field serves every such row,
     * and a bind sets it from the row's answer only when that answer is non-empty.
     */
    int selectedItem = 0;
    /**
     * List of chosen ids for the type 9 row bound most recently; the same list object is stored in
     * control, so edits made through control show up here as well.
     */
    ArrayList<String> selectedList;
    /**
     * Maps a type 9 answer's local id, as a string, to its list of chosen custom answer ids.
     * Checkbox listeners look their list up here by key rather than capturing selectedList,
     * because selectedList is replaced on each type 9 bind.
     */
    TreeMap<String,ArrayList<String>> control;
    private final int localId;

    public Answer_ListAdapter(Context context, UP_TM_Answer[] values, TrainingModule masterModule, int localId) {
        // The layout given to the superclass is not what rows use; getView inflates its own layout
        // for each question type.
        super(context, R.layout.assessment_answers_text, values);
        this.context = context;
        this.values = values;
        selectedList = new ArrayList<String>();
        control = new TreeMap<>();
        this.masterModule = masterModule;
        this.localId = localId;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        final UP_TM_Answer item = values[position];
        // The question is looked up from the answer's type value. If no question matches, the row
        // view passed in is returned untouched, or an empty view if none was passed in.
        final TM_MasterQuestions question = Helper_TM_AppQuestions.getID(context, item.getType());
        if (question != null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Types 1 to 9 each get a freshly inflated layout and the passed-in row is not reused;
            // for example, type 6 (Number) shares the count layout with types 2, 4 and 5. Any
            // other type leaves rowView as it was passed in.
            switch (question.getType()) {
                case 1:// Text
                    rowView = inflater.inflate(R.layout.assessment_answers_text, parent, false);
                    break;
                case 2:// single
                case 5:// Slider
                case 6:// Number
                case 4:// Document
                    rowView = inflater.inflate(R.layout.assessment_answers_count, parent, false);
                    break;
                case 3:// T False
                case 7:// Y No
                    rowView = inflater.inflate(R.layout.assessment_answers_tn, parent, false);
                    break;
                case 8:// Mulit single
                case 9:// MUlit
                    rowView = inflater.inflate(R.layout.assessment_answers_multi, parent, false);
                    break;
                default:
                    break;
            }
            // Both colours are strings parsed with Color.parseColor, which throws
            // IllegalArgumentException if a stored value is not a valid colour.
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            // colours
            LinearLayout question1Wrapper = (LinearLayout) rowView.findViewById(R.id.title_inspection_questions_wrapper);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            gd.setColor(Color.parseColor(cState.getColour_light()));
            question1Wrapper.setBackground(gd);

            TextView inspection_Title = (TextView) rowView.findViewById(R.id.header_inspection_answertitle);
            inspection_Title.setTextColor(Color.parseColor(cState.getColour_dark()));
            // Titles are numbered from 1, so position 0 shows as "1: " followed by the question
            // text.
            inspection_Title.setText((position + 1) + ": " + question.getQuestion());

            final LinearLayout vAnswer = (LinearLayout) rowView.findViewById(R.id.layout_answer_control);

            final CheckBox box = (CheckBox) rowView.findViewById(R.id.checkBox_NA);

            final ImageView imageQuestion = (ImageView) rowView.findViewById(R.id.question_image);
            LinearLayout imageWrttaper = (LinearLayout) rowView.findViewById(R.id.wrapper_question_image);

            File file;
            // The photo is looked up as <appquestionsId>.jpg inside the folder that getPhotoPath
            // returns.
            String path = util_FileSystem.getPhotoPath(context, 22);
            String questionPart = question.getAppquestionsId() + ".jpg";
            file = new File(path, questionPart);
            if (file.exists()) {
                // FileProvider.getUriForFile needs a provider declared under this authority and
                // throws IllegalArgumentException if the file is outside its configured paths.
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

                // With both the disk and memory caches turned off, each bind reads the file again,
                // so a file replaced under the same name shows its new content.
                Glide.with(context).load(imageUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .centerCrop()
                                .skipMemoryCache(true)
                        ).into(imageQuestion);
                // The wrapper is only ever made visible here; when no photo file exists, its
                // visibility stays as the layout sets it.
                imageWrttaper.setVisibility(LinearLayout.VISIBLE);
            }

            // Status 0 means N/A is ticked and 1 means it is not. INVISIBLE keeps the answer
            // area's space, so the row does not change height. The listener is attached before the
            // restore below, so restoring a stored N/A fires it and writes status 0 again.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setStatus(isChecked ? 0 : 1);
                    Helper_TM_Answer.Update(context, item);
                    if (isChecked) {
                        vAnswer.setVisibility(LinearLayout.INVISIBLE);
                    } else {
                        vAnswer.setVisibility(LinearLayout.VISIBLE);
                    }
                }
            });
            // Only status 0 is restored; any other value leaves the checkbox as the layout set it.
            if (item.getStatus() == 0) {
                vAnswer.setVisibility(LinearLayout.INVISIBLE);
                box.setChecked(true);
            }
            String model = Build.MODEL;
            switch (question.getType()) {
                case 1:// Text
                    final EditText editTextView = (EditText) rowView.findViewById(R.id.answer_result);
                    // Free text gets a five-line, wrapping field with autocorrect.
                    editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                    editTextView.setSingleLine(false);
                    editTextView.setLines(5);
                    // A null or empty answer leaves the field blank. The text is set before the
                    // watcher is added, so restoring it does not trigger a write.
                    if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                        editTextView.setText(item.getAnswer());
                    }
                    editTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every change persists the whole current text, so each keystroke
                            // causes an Update call.
                            item.setAnswer(editTextView.getText().toString());
                            Helper_TM_Answer.Update(context, item);
                        }
                    });
                    // keep the parent from stealing scroll gestures while the multi-line field is touched
                    editTextView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (v.getId() == R.id.answer_result) {
                                // While the finger is down the parent may not take the gesture.
                                // ACTION_UP hands interception back, and returning false lets the
                                // EditText still handle the touch itself.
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
                case 2:// Single
                case 4:// Document
                case 5:// Slider
                case 6:// Number
                    // Single, Document, Slider and Number are all bound the same way, as a text
                    // field.
                    final EditText editCounter = (EditText) rowView.findViewById(R.id.answer_result);
                    ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
                    if (question.getImage() != null) {
                        try {
                            // If decoding the question's image fails, the error is swallowed and
                            // the image view keeps whatever the layout gave it.
                            imageView.setImageBitmap(util_Photo.decodeImage(question.getImage()));
                        } catch (Exception ex) {

                        }
                    }
                    if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                        editCounter.setText(item.getAnswer());
                    }
                    editCounter.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Blank or whitespace-only text is not saved, so clearing the field
                            // leaves the previous stored answer in place. Other text is trimmed
                            // first, so " 42 " is stored as "42".
                            if (!editCounter.getText().toString().trim().equalsIgnoreCase("")) {
                                item.setAnswer(editCounter.getText().toString().trim());
                                Helper_TM_Answer.Update(context, item);
                            }
                        }
                    });
                    break;
                case 3:// t/f
                    final SegmentedGroup editTF = (SegmentedGroup) rowView.findViewById(R.id.answer_result);
                    RadioButton pX = (RadioButton) rowView.findViewById(R.id.possitive);
                    pX.setText(R.string.PX_true);
                    RadioButton nX = (RadioButton) rowView.findViewById(R.id.negative);
                    nX.setText(R.string.PX_false);
                    // Grey is the neutral tint shown until an answer exists. The buttons are
                    // checked before the listener is attached, so a restore causes no write.
                    editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                    if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                        // The match is case-insensitive, and any other non-empty value shows
                        // False; for example "x" checks the negative button and tints it red.
                        if (item.getAnswer().equalsIgnoreCase("T")) {
                            pX.setChecked(true);
                            nX.setChecked(false);
                            editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                        } else {
                            pX.setChecked(false);
                            nX.setChecked(true);
                            editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                        }
                    }
                    editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // If the checked id matches neither button, an empty string is stored
                            // as the answer.
                            String newValue = "";
                            switch (checkedId) {
                                case R.id.possitive:
                                    editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                                    newValue = "T";
                                    break;
                                case R.id.negative:
                                    editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                                    newValue = "F";
                                    break;
                            }
                            item.setAnswer(newValue);
                            Helper_TM_Answer.Update(context, item);
                        }
                    });
                    break;
                case 7:// Y/n
                    final SegmentedGroup editYN = (SegmentedGroup) rowView.findViewById(R.id.answer_result);
                    RadioButton pX1 = (RadioButton) rowView.findViewById(R.id.possitive);
                    pX1.setText(R.string.PX_yes);
                    RadioButton nX1 = (RadioButton) rowView.findViewById(R.id.negative);
                    nX1.setText(R.string.PX_no);
                    // As with True/False, "Y" in any case shows Yes and any other non-empty value
                    // shows No. Here no neutral tint is set first.
                    if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                        if (item.getAnswer().equalsIgnoreCase("Y")) {
                            pX1.setChecked(true);
                            nX1.setChecked(false);
                            editYN.setTintColor(context.getResources().getColor(R.color.class_good));
                        } else {
                            pX1.setChecked(false);
                            nX1.setChecked(true);
                            editYN.setTintColor(context.getResources().getColor(R.color.class_bad));
                        }
                    }
                    editYN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            String newValue = "";
                            switch (checkedId) {
                                case R.id.possitive:
                                    editYN.setTintColor(context.getResources().getColor(R.color.class_good));
                                    newValue = "Y";
                                    break;
                                case R.id.negative:
                                    editYN.setTintColor(context.getResources().getColor(R.color.class_bad));
                                    newValue = "N";
                                    break;
                            }
                            item.setAnswer(newValue);
                            Helper_TM_Answer.Update(context, item);
                        }
                    });
                    break;
                case 8:// Multi singe
                    if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                        // The stored answer must be a numeric custom answer id; a non-numeric
                        // value makes parseInt throw NumberFormatException.
                        selectedItem = Integer.parseInt(item.getAnswer());
                    }
                    TM_CustomAnswer[] answers;
                    answers = Helper_TM_CustomAnswer.getInspectionQuestions(context,question.getAppquestionsId());
                    // Clears whatever the inflated layout placed in the answer area, then adds one
                    // option view for each custom answer of this question.
                    vAnswer.removeAllViews();
                    for (TM_CustomAnswer custom : answers) {
                        final View multi = inflater.inflate(R.layout.assessment_mulit_single, null);
                        RadioButton b1 = (RadioButton) multi.findViewById(R.id.radioButton1);
                        ImageView id_image = multi.findViewById(R.id.question_image);
                        LinearLayout lWrapper = (LinearLayout) multi.findViewById(R.id.wrapper_question_image);
                        b1.setText(custom.getName());
                        // The tag carries the custom answer id, which the listener reads back to
                        // learn which option was picked.
                        b1.setTag(custom.getTmcustomanswerId());
                        if (custom.getImage() != null && !custom.getImage().equalsIgnoreCase("")) {
                            try {
                                id_image.setImageBitmap(util_Photo.decodeImage(custom.getImage()));
                                lWrapper.setVisibility(LinearLayout.VISIBLE);
                            } catch (Exception ex) {

                            }
                        }else {
                            lWrapper.setVisibility(LinearLayout.GONE);
                        }
                        if (selectedItem == custom.getTmcustomanswerId()) {
                            // The stored choice is checked before the listener is attached, so
                            // restoring it causes no write.
                            b1.setChecked(true);
                        }
                        b1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    // Picking the option tagged 17 stores "17" and persists it.
                                    // notifyDataSetChanged then rebinds the list, so this row is
                                    // rebuilt from selectedItem and only the radio tagged 17 comes
                                    // back checked.
                                    selectedItem = Integer.parseInt(buttonView.getTag().toString());
                                    item.setAnswer("" + selectedItem);
                                    Helper_TM_Answer.Update(context, item);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        vAnswer.addView(multi);
                    }
                    break;
                case 9:// Multi
                    control.remove(""+item.getLocalId());// remove old array
                    // An empty answer starts an empty list; otherwise Gson parses the stored JSON,
                    // so ["3","7"] becomes a list of the two strings.
                    selectedList = new ArrayList<>();
                    if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
                        Gson gson = new Gson();
                        selectedList = gson.fromJson(item.getAnswer(),new TypeToken<ArrayList<String>>(){}.getType());
                    }
                    // The same list object goes into control, so the listeners below change it in
                    // place under this answer's key.
                    control.put(""+item.getLocalId(), selectedList);// accociate listn with answer id
                    TM_CustomAnswer[] multiAnswers;
                    multiAnswers = Helper_TM_CustomAnswer.getInspectionQuestions(context,
                            question.getAppquestionsId());
                    vAnswer.removeAllViews();
                    for (TM_CustomAnswer custom : multiAnswers) {
                        // Inflating with a null parent means the root layout parameters of each
                        // option layout are not applied from vAnswer.
                        final View multi = inflater.inflate(R.layout.assessment_mulit_multi, null);
                        CheckBox b1 = (CheckBox) multi.findViewById(R.id.multiCheck1);
                        TextView t1 = (TextView) multi.findViewById(R.id.textView1);
                        ImageView customIMage = (ImageView) multi.findViewById(R.id.answer_image);
                        LinearLayout lWrapper = (LinearLayout) multi.findViewById(R.id.wrapper_answer_image);
                        t1.setText(custom.getName());
                        b1.setTag(custom.getTmcustomanswerId());

                        if (custom.getImage() != null && !custom.getImage().equalsIgnoreCase("")) {
                            try {
                                customIMage.setImageBitmap(util_Photo.decodeImage(custom.getImage()));
                                lWrapper.setVisibility(LinearLayout.VISIBLE);
                            } catch (Exception ex) {

                            }
                        }else {
                            lWrapper.setVisibility(LinearLayout.GONE);
                        }
                        b1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Checking adds the tag's id only if it is missing, and unchecking
                                // removes it; the whole list is then saved as JSON. For example,
                                // checking 3 then 7 stores ["3","7"], and unchecking 3 then stores
                                // ["7"].
                                String multiValue = buttonView.getTag().toString();
                                if (isChecked) {
                                    if(!control.get(""+item.getLocalId()).contains(multiValue)){
                                        control.get(""+item.getLocalId()).add(multiValue);
                                    }
                                }else {
                                    control.get(""+item.getLocalId()).remove(multiValue);
                                }
                                Gson gson = new Gson();
                                String json = gson.toJson(control.get(""+item.getLocalId()));
                                item.setAnswer(json);
                                Helper_TM_Answer.Update(context, item);
                            }
                        });
                        // Restoring runs after the listener is attached, so each restored box
                        // fires it. The contains check stops duplicates, and the answer is written
                        // again with the same ids.
                        if (selectedList.contains(""+custom.getTmcustomanswerId())) {
                            b1.setChecked(true);
                        }
                        vAnswer.addView(multi);
                    }
                    break;
            }
        }
        // When no question matched and no row was passed in, a blank View is returned so the list
        // never receives null.
        if (rowView == null) {
            rowView = new View(context);
        }
        return rowView;
    }
}
