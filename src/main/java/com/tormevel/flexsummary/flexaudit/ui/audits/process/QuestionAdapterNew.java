package com.tormevel.flexsummary.flexaudit.ui.audits.process;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.MoveSpinner;
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.RiskSpinner;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.view.ObservationSpinner;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAMove;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IA_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IA_PrePopulateObservation;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Move;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_PrePopulateObservation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Date;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Array adapter over the answers of one audit. types.get returns the list's own element, so each
 * setter call a listener makes on an answer changes the object held in this list as well as the
 * stored copy.
 */
public class QuestionAdapterNew extends ArrayAdapter<UP_IA_Answer> {

    /**
     * Used for helper calls, resources, inflation and dialogs. selectObservationFromLibrary casts
     * it to Activity, so an adapter whose rows offer the observation library must be built with an
     * Activity context.
     */
    Context context;
    /**
     * Reassigned on every bind; the lazy score branch also uses it later in the same call to
     * inflate one radio button per score step.
     */
    LayoutInflater inflater;
    private final int localId;
    /**
     * The same list handed to the superclass, so adapter positions index straight into it.
     */
    ArrayList<UP_IA_Answer> types;
    /**
     * Rebuilt on each bind of a row when moves are enabled, so it holds the adapter of the row
     * bound last.
     */
    MoveSpinner moveAdapter;

    /**
     * Audit type whose getEnable... flags act as 1/0 switches for observations, risk rating,
     * corrective actions, the minor option and moves. If null at construction it is loaded from
     * the first bound answer's audit and kept for every later row.
     */
    IA_Types masterType;

    /**
     * The observation library dialog; selectObservationFromLibrary cancels an open one before
     * building the next, so at most one is showing.
     */
    Dialog dialog;

    /**
     * Custom answer id used by single-choice (type 11) rows: parsed from the stored answer on bind
     * and replaced when a choice is made.
     */
    int selectedItem = 0;
    /**
     * Refreshed from the IA_DEFAULT_CATEGORY option on each bind and parsed to an int for new work
     * orders; a non-numeric value only prints a stack trace and leaves the category as it was.
     */
    String defaultCategory = "";

    /**
     * Set by the layout switch for score questions and read by the binding switch later in the
     * same call, so both switches must see the same question.
     */
    boolean lazy = false;
    boolean enableMOV = false;

    /**
     * Selected custom answer ids of the multi-choice row bound last; each bind replaces it before
     * filling control.
     */
    ArrayList<String> selectedList;
    /**
     * One list of selected ids per multi-choice row, keyed by the answer's localId as a string, so
     * a row's checkbox listeners keep editing their own list after other rows have been bound.
     */
    TreeMap<String, ArrayList<String>> control;
    /**
     * Question cache keyed by the question id as a string, filled on first bind of each question.
     */
    TreeMap<String, IA_Question> questionControl;
    /**
     * Date input fields keyed by the answer's localId; the date listeners look the field up by key
     * each time they run.
     */
    TreeMap<String, EditText> dateFieldControl;

    /**
     * Supplies the dark and light header colours passed to Color.parseColor, so both must be
     * strings that method accepts.
     */
    ConnectionState cState;
    /**
     * Consequence and likelihood levels, loaded once here; the spinner position chosen from each
     * list is what gets stored as rc and rl.
     */
    RR_Levels[] rcList;
    RR_Levels[] rlList;
    /**
     * Loaded only when moves are enabled; stays null otherwise.
     */
    IA_Move[] movesList;

    /**
     * Shared scratch work order. Most listeners reload it through
     * Helper_UP_WO_Order.getAuditQuestion before use, so between calls it just holds whatever was
     * fetched last.
     */
    UP_WO_WorkOrder wo = new UP_WO_WorkOrder();

    /**
     * The resource argument is not used; the superclass always gets
     * audit_questions_traditional_new.
     */
    public QuestionAdapterNew(Context context, int resource, ArrayList<UP_IA_Answer> types, IA_Types masterType, ConnectionState cState, int localId) {

        super(context, R.layout.audit_questions_traditional_new, types);
        this.types = types;
        this.context = context;

        this.masterType = masterType;
        this.cState = cState;

        // Same assignment as above; the field holds the caller's list either way.
        this.types = types;

        this.localId = localId;

        this.selectedList = new ArrayList<>();
        this.control = new TreeMap<String, ArrayList<String>>();
        this.questionControl = new TreeMap<String, IA_Question>();
        this.dateFieldControl = new TreeMap<String, EditText>();

        // Risk level lists are read once per adapter, so later changes to the stored levels are
        // not seen by rows built from this adapter.
        this.rcList = Helper_RiskLevels.getList(context, "consequence");
        this.rlList = Helper_RiskLevels.getList(context, "likelihood");

        // Move support is decided only here: when masterType is null at construction, enableMOV
        // stays false and movesList stays null even after masterType is loaded during binding.
        if(masterType != null){
            if(masterType.getEnableMOV() == 1){
                enableMOV = true;
                movesList = Helper_IAMove.getAll(context, "IA");
            }
        }
    }

    /**
     * Builds a new row view on every call rather than reusing convertView, so listeners from an
     * earlier bind never stay attached. If the question cannot be found, an empty text row is
     * returned.
     */
    public View getCustomView(final int pos, View convertView, ViewGroup parent) {

        // No range check; pos comes from the list view and must be within types.
        UP_IA_Answer answer = types.get(pos);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = convertView;
        // Read on every bind so work orders created from this row use the current option value.
        defaultCategory = Helper_FlexOption.getID(context, "IA_DEFAULT_CATEGORY");

        // Loads the audit type from the answer's audit the first time; because the field is then
        // non-null, later rows reuse this type without checking their own audit.
        if(masterType == null){
            UP_IA_Audit audit = Helper_IA_Audit.getAudit(context, answer.getAid());
            masterType = Helper_IAType.getId(context, audit.getTypeid());
        }

        // Caches the question under its id. A lookup that returns null stores null, so the next
        // bind of that row queries again.
        if(questionControl.get("" + answer.getQid()) == null){
            questionControl.put("" + answer.getQid(), Helper_IAQuestion.getId(context, answer.getQid()));
        }

        // Without a question the row cannot be typed, so a toast is shown and a plain text row is
        // returned with no values bound and no listeners.
        if(questionControl.get("" + answer.getQid()) == null){
            Toast.makeText(context, context.getResources().getString(R.string.PX_questions_not_set), Toast.LENGTH_SHORT).show();
            return inflater.inflate(R.layout.audit_answers_text_new, parent, false);
        }

        if(questionControl.get("" + answer.getQid()) != null) {

            // Picks the row layout from the question type: 5, 6 and 7 share the two-button layout,
            // 8 and 9 the threshold layout, 11 and 12 the custom answer container, and any unknown
            // code falls back to the text layout.
            switch (questionControl.get("" + answer.getQid()).getQtype()) {
                case 1:
                    v = inflater.inflate(R.layout.audit_questions_traditional_new, parent, false);
                    break;
                case 2:
                    v = inflater.inflate(R.layout.audit_answers_text_new, parent, false);
                    break;
                case 3:
                    v = inflater.inflate(R.layout.audit_answers_date_new, parent, false);
                    break;
                case 4:
                    // True for both large and extra-large screens, because the size bits are
                    // compared with at least LARGE.
                    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
                    boolean landscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

                    String defaultValue = questionControl.get("" + answer.getQid()).getDefaultValue();

                    // On small or normal screens in portrait the button layout is used for
                    // maximums up to 5; elsewhere the limit is 10. A default of "8" gives a text
                    // field on a phone in portrait and nine buttons, 0 to 8, on a tablet.
                    if ((!xlarge) && !landscape) {

                        try {
                            // Stored in the field value, which the score binding later reads as
                            // the highest button number.
                            value = Integer.parseInt(defaultValue);
                            if (value <= 5) {
                                lazy = true;
                                v = inflater.inflate(R.layout.audit_answer_score_lazy_new, parent, false);
                            } else {
                                lazy = false;
                                v = inflater.inflate(R.layout.audit_answer_score_new, parent, false);
                            }
                        } catch (NumberFormatException e) {
                            lazy = false;
                            v = inflater.inflate(R.layout.audit_answer_score_new, parent, false);
                            e.printStackTrace();
                        }

                    } else {

                        try {
                            value = Integer.parseInt(defaultValue);
                            if (value <= 10) {
                                lazy = true;
                                v = inflater.inflate(R.layout.audit_answer_score_lazy_new, parent, false);
                            } else {
                                lazy = false;
                                v = inflater.inflate(R.layout.audit_answer_score_new, parent, false);
                            }
                        } catch (NumberFormatException e) {
                            lazy = false;
                            v = inflater.inflate(R.layout.audit_answer_score_new, parent, false);
                            e.printStackTrace();
                        }

                    }

                    break;
                case 5:
                    v = inflater.inflate(R.layout.audit_answers_pn_new, parent, false);
                    break;
                case 6:
                    v = inflater.inflate(R.layout.audit_answers_pn_new, parent, false);
                    break;
                case 7:
                    v = inflater.inflate(R.layout.audit_answers_pn_new, parent, false);
                    break;
                case 8:
                    v = inflater.inflate(R.layout.audit_answer_more_new, parent, false);
                    break;
                case 9:
                    v = inflater.inflate(R.layout.audit_answer_more_new, parent, false);
                    break;
                case 10:
                    v = inflater.inflate(R.layout.audit_answers_count_new, parent, false);
                    break;
                case 11:
                    v = inflater.inflate(R.layout.audit_question_multi_single_new, parent, false);
                    break;
                case 12:
                    v = inflater.inflate(R.layout.audit_question_multi_single_new, parent, false);
                    break;
                default:
                    v = inflater.inflate(R.layout.audit_answers_text_new, parent, false);
                    break;
            }

        }

        // These views are used below without null checks, except the library button, so every row
        // layout chosen above must define these ids.
        final LinearLayout vCommentWrapper = (LinearLayout)v.findViewById(R.id.question_comment_wrapper);
        final TextView vGotoLibrary = (TextView)v.findViewById(R.id.question_comment_edit);
        final LinearLayout vCAWrapper = (LinearLayout)v.findViewById(R.id.question_ca_wrapper);
        final LinearLayout vRRWrapper = (LinearLayout)v.findViewById(R.id.question_rr_wrapper);
        final TextView vCAIcon = (TextView)v.findViewById(R.id.question_wo_icon);

        // The icon starts as the empty square and is switched to the check square whenever the
        // corrective-action section is shown.
        vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

        TextView vPhotoTagIcon = (TextView)v.findViewById(R.id.pic_tagged_icon);

        final LinearLayout vPhotoTag = (LinearLayout)v.findViewById(R.id.question_photo_tag);
        LinearLayout vAnswer = (LinearLayout)v.findViewById(R.id.layout_answer_control);

        if(answer != null){
            vPhotoTag.setTag(answer.getQid());
        }

        // Observation comments are shown up front only for answers not marked N/A; otherwise the
        // wrapper keeps its layout visibility until later steps change it.
        if(masterType.getEnableObservation() == 1){
            if(answer.get_na() == 0){
                vCommentWrapper.setVisibility(View.VISIBLE);
            }
        }

        // Risk section follows the audit type flag on first pass; later steps may hide it again
        // depending on the answer.
        if(masterType.getEnableRR() == 1){
            vRRWrapper.setVisibility(View.VISIBLE);
        }else{
            vRRWrapper.setVisibility(View.GONE);
        }

        LinearLayout vCATag = (LinearLayout)v.findViewById(R.id.question_wo_tag);
        // Kept as a final alias so the N/A listener can make the corrective-action toggle
        // clickable or not.
        final LinearLayout vCAButton = vCATag;
        vCATag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the corrective-action section. Closing it also hides the risk section
                // and sets the comment section by the observation flag; opening it shows the
                // comment, and the risk section when the audit type enables it.
                if(vCAWrapper.getVisibility() == View.VISIBLE){
                    vCAWrapper.setVisibility(View.GONE);

                    if(masterType.getEnableObservation() == 0){
                        vCommentWrapper.setVisibility(View.GONE);
                    }else{
                        vCommentWrapper.setVisibility(View.VISIBLE);
                    }

                    if(vRRWrapper.getVisibility() == View.VISIBLE) {
                        vRRWrapper.setVisibility(View.GONE);
                    }

                    vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                }else{
                    if(masterType.getEnableRR() == 1) {
                        vRRWrapper.setVisibility(View.VISIBLE);
                    }

                    vCAWrapper.setVisibility(View.VISIBLE);
                    vCommentWrapper.setVisibility(View.VISIBLE);
                    vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                }

            }
        });

        // Recomputed here for the help text font size; the values match the ones used in the
        // layout switch.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean landscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        final LinearLayout vQuestionInfo = (LinearLayout)v.findViewById(R.id.question_info_wrapper);
        LinearLayout vQuestionInfoTag = (LinearLayout)v.findViewById(R.id.question_wo_info);
        final WebView vQuestionInfoMessage = (WebView)v.findViewById(R.id.question_information);

        String message;

        // Only a non-empty process text from the question becomes help text; a leading space is
        // added before wrapping.
        if(questionControl.get("" + answer.getQid()) != null &&
                questionControl.get("" + answer.getQid()).getProcess() != null &&
                !questionControl.get("" + answer.getQid()).getProcess().equalsIgnoreCase("")) {
            message = " " + questionControl.get("" + answer.getQid()).getProcess();
        }else{
            message = "";
        }

        if(!message.equalsIgnoreCase("")){

            // Wraps the text in a 20px div, and on large screens in portrait wraps that again in a
            // second div of the same size.
            String temp = "<div style=\"font-size:20px;\">" + message + "</div>";
            if(xlarge && !landscape){
                temp = "<div style=\"font-size:20px;\">" + temp + "</div>";
            }

            Integer iWidth = temp.length() / 15;

            message = temp;
        }

        // Resets the help section to full width and content height before its content is loaded.
        vQuestionInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Loads the message even when empty, so the web view always has content from this row.
        vQuestionInfoMessage.loadDataWithBaseURL("", message, "text/html", "UTF-8", "");

        // The help button becomes visible only when there is help text; otherwise it keeps its
        // layout visibility.
        if(message != null && !message.equalsIgnoreCase("")){
            vQuestionInfoTag.setVisibility(View.VISIBLE);
            vQuestionInfoMessage.loadDataWithBaseURL("", message, "text/html", "UTF-8", "");
        }

        // The help button just toggles the help section between shown and gone.
        vQuestionInfoTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(vQuestionInfo.getVisibility() == View.VISIBLE){
                    vQuestionInfo.setVisibility(View.GONE);
                }else{
                    vQuestionInfo.setVisibility(View.VISIBLE);
                }
            }
        });

        vPhotoTagIcon.setText(R.string.fa_images_solid);

        // Green when Helper_PhotoTag reports a photo referencing this answer's question, grey
        // otherwise.
        if(Helper_PhotoTag.questionReferenced(context, answer.getAid(), answer.getQid(), 2)){
            vPhotoTagIcon.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            vPhotoTagIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));
        }

        TextView vQuestion = (TextView) v.findViewById(R.id.question_question_title);
        // Sets the title only when the question text is non-null, leaving the layout's text in
        // place otherwise.
        if(questionControl != null){
            if(questionControl.get("" + answer.getQid()).getQuestion() != null){
                vQuestion.setText(questionControl.get("" + answer.getQid()).getQuestion());
            }
        }

        TextView vQuestionHeaderTitle = (TextView)v.findViewById(R.id.question_header_title);
        LinearLayout vQuestionHeader = (LinearLayout)v.findViewById(R.id.question_header);

        // Child questions (parentid above 0) get an arrow prefix, the dark background and light
        // text; top-level questions get the light background and default text colour. Both paths
        // need valid colour strings from cState.
        if(answer.getParentid() > 0){
            vQuestionHeaderTitle.setText(" --> " + questionControl.get("" + answer.getQid()).getReference());
            // A new rounded drawable per row, so colour changes never affect another row's header.
            GradientDrawable shape =  new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_dark()));

            vQuestionHeader.setBackground(shape);
            vQuestionHeaderTitle.setTextColor(Color.parseColor(cState.getColour_light()));
        }else{
            vQuestionHeaderTitle.setText("" + questionControl.get("" + answer.getQid()).getReference());
            GradientDrawable shape =  new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            vQuestionHeader.setBackground(shape);
        }

        final EditText vComment = (EditText)v.findViewById(R.id.question_comment);
        // Sentence capitals and auto-correct for free-text comments.
        vComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

        // The library button appears only when the IA_PRE_POPULATED option is exactly "1"
        // (case-insensitive) and the question has at least one stored observation.
        String prePopulate = Helper_FlexOption.getID(context, "IA_PRE_POPULATED");
        ArrayList<IA_PrePopulateObservation> obs;

        if(prePopulate != null && prePopulate.equalsIgnoreCase("1")){
            obs =  Helper_IA_PrePopulateObservation.getQuestionObservations(context, answer.getQid());
            if(vGotoLibrary != null && obs != null && obs.size()>0) {
                vGotoLibrary.setVisibility(View.VISIBLE);
                // The row position is kept on the button and passed to the dialog so the chosen
                // observation lands back on this row.
                vGotoLibrary.setTag(pos);

                final UP_IA_Answer _answer = answer;

                vGotoLibrary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cleared before the dialog opens. The dialog sets it when an
                        // observation is chosen.
                        library = false;
                        selectObservationFromLibrary(_answer.getAid(), _answer.getQid(), pos);
                    }

                });

            }else if(vGotoLibrary != null){
                vGotoLibrary.setVisibility(View.GONE);
            }

        }else{
            if(vGotoLibrary != null){
                vGotoLibrary.setVisibility(View.GONE);
            }
        }

        final EditText vCA = (EditText)v.findViewById(R.id.question_ca);
        vCA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

        vComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {


            }
        });

        // A stored comment is restored and its section shown, even when the audit type has
        // observations turned off.
        if(answer.getComment() != null && !answer.getComment().equalsIgnoreCase("")){
            vComment.setText(answer.getComment());
            vCommentWrapper.setVisibility(View.VISIBLE);
        }

        // A stored corrective action opens its section with the check icon, matching what the
        // toggle would show.
        if(answer.getCorrectiveaction() != null && !answer.getCorrectiveaction().equalsIgnoreCase("")){
            vCA.setText(answer.getCorrectiveaction());
            vCAWrapper.setVisibility(View.VISIBLE);
            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
        }

        // Final alias for the listeners below; it refers to the same list element as answer.
        final UP_IA_Answer _answer = answer;
        vComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing clears the library flag, so a later rebind does not overwrite the typed
                // text with the library observation.
                library = false;

                if(vComment.getText().toString() != null){

                    // The comment is held on the answer and written by SaveItem off the UI thread.
                    _answer.setComment(vComment.getText().toString());

                    // An existing work order for this question takes the comment as its name and
                    // the answer's corrective action as its description; no work order is created
                    // from a comment alone.
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);

                    if( wo != null && vComment.getText().toString() != null){
                        wo.setName(vComment.getText().toString());
                        wo.setDescription(_answer.getCorrectiveaction());
                        Helper_UP_WO_Order.Update(context, wo);
                    }

                    SaveItem mTask = new SaveItem(context, _answer);
                    mTask.execute();

                }

            }
        });

        // Runs after the comment watcher is attached, so setting the library text fires the
        // watcher, which saves the comment and copies it to the work order name. Only the row
        // whose position matches positionEdit takes the text.
        if(library && positionEdit == pos){
            vCommentWrapper.setVisibility(View.VISIBLE);
            vComment.setText(libraryObservation);
            library = false;
        }

        // Corrective action text drives the work order: any non-empty text creates or updates one
        // and marks the answer mandatory, and emptying the field deletes it and clears the flag.
        vCA.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                if(vCA.getText().toString() != null){

                    _answer.setCorrectiveaction(vCA.getText().toString());

                    if(!vCA.getText().toString().equalsIgnoreCase("")){

                        boolean nWO = false;

                        // Reuses the work order already stored for this answer and question; only
                        // when none exists is a new one built and saved.
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        if(wo == null){
                            wo = new UP_WO_WorkOrder();
                            nWO = true;
                        }

                        // Name comes from the answer's comment and description from the typed
                        // text, so the work order reflects both fields at the moment of typing.
                        wo.setSourceid("" + _answer.getAid());
                        wo.setName(_answer.getComment());
                        wo.setDescription(vCA.getText().toString());
                        // A non-numeric default category only prints a stack trace; the work order
                        // is still saved without it.
                        if(defaultCategory != null) {
                            try {
                                wo.setCategory(Integer.parseInt(defaultCategory));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        wo.setStatus(1);
                        // The start time is reset to now on every keystroke, for new and existing
                        // work orders alike.
                        wo.setStartdate(System.currentTimeMillis());
                        wo.setQuestionid(_answer.getQid());
                        wo.setApp(2);

                        // A new work order is saved to get its local id, which is stored back on
                        // the object so later deletes can find it.
                        if (nWO) {
                            int id = (int) Helper_UP_WO_Order.Save(context, wo);
                            wo.setLocalId(id);
                        } else {
                            Helper_UP_WO_Order.Update(context, wo);
                        }

                        // Mandatory 1 goes with having a work order, 0 with not having one, across
                        // this adapter.
                        _answer.setMandatory(1);
                        Helper_IA_Answer.Update(context, _answer);
                    }else{
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        // Deletes only when a stored work order with a positive local id exists.
                        if (wo != null && wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }

                        _answer.setMandatory(0);
                        Helper_IA_Answer.Update(context, _answer);
                    }

                    // Saved twice: once synchronously by the update just above, and again by this
                    // background task after the answer's fields are set.
                    SaveItem mTask = new SaveItem(context, _answer);
                    mTask.execute();

                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        final Spinner vRiskCon = (Spinner)v.findViewById(R.id.spinner_rr_rc);
        final Spinner vRiskLike = (Spinner)v.findViewById(R.id.spinner_rr_rl);
        final TextView vRiskRating = (TextView)v.findViewById(R.id.question_rr_result);

        // Both spinners use risk_spinner rows over the lists read in the constructor.
        RiskSpinner rcAdapter = new RiskSpinner(context, R.layout.risk_spinner, rcList);
        RiskSpinner rlAdapter = new RiskSpinner(context, R.layout.risk_spinner, rlList);

        vRiskCon.setAdapter(rcAdapter);
        vRiskLike.setAdapter(rlAdapter);

        // Position 0 counts as no choice: a stored value is restored only when above 0, and a
        // rating is computed only when both spinners are above 0.
        if(answer.getRc() > 0){
            vRiskCon.setSelection(answer.getRc());
        }

        if(answer.getRl() > 0){
            vRiskLike.setSelection(answer.getRl());
        }

        // A stored rating above 0 is turned back into its coding: its name and colours are shown,
        // the linked work order's priority is refreshed, and the risk section is opened.
        if(answer.getRr() > 0){
            RR_Coding rCoding = Helper_RiskCoding.getCoding(context, answer.getRr());

            if(rCoding != null){

                vRiskRating.setText(rCoding.getName());

                GradientDrawable shape =  new GradientDrawable();
                shape.setCornerRadius(12);

                // Colours are applied only for 7-character strings, the "#RRGGBB" form
                // Color.parseColor accepts; any other value leaves the default look.
                if(!rCoding.getBackground().equalsIgnoreCase("") && rCoding.getBackground().length() == 7){
                    shape.setColor(Color.parseColor(rCoding.getBackground()));
                    vRiskRating.setBackground(shape);
                }

                if(!rCoding.getFont().equalsIgnoreCase("") && rCoding.getFont().length() == 7){
                    vRiskRating.setTextColor(Color.parseColor(rCoding.getFont()));
                }

                wo = Helper_UP_WO_Order.getAuditQuestion(context, answer.getAid(), answer.getQid(), 2);

                if(wo != null){

                    // Priority comes from the coding name: the PX_low text gives 1, the PX_medium
                    // text gives 2, and any other name gives 3.
                    if(rCoding.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_low))){
                        wo.setPriority(1);
                    }else if(rCoding.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_medium))){
                        wo.setPriority(2);
                    }else{
                        wo.setPriority(3);
                    }

                    Helper_UP_WO_Order.Update(context, wo);
                }

            }

            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
            vRRWrapper.setVisibility(View.VISIBLE);
        }

        // Android spinners report their selection once laid out, so this listener also runs for
        // the restored position and saves the answer again.
        vRiskCon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {

                if(vRiskLike.getSelectedItemPosition() > 0){
                    // Rating is the product of the two spinner positions: consequence 3 and
                    // likelihood 4 give 12, which is stored as rr and used to look up the coding.
                    // If no coding matches, the raw number stays as the label.
                    int value = vRiskCon.getSelectedItemPosition() * vRiskLike.getSelectedItemPosition();

                    vRiskRating.setText("" + value);
                    _answer.setRr(value);

                    RR_Coding rCoding = Helper_RiskCoding.getCoding(context, _answer.getRr());
                    if(rCoding != null){

                        vRiskRating.setText(rCoding.getName());
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);

                        if(wo != null){

                            if(rCoding.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_low))){
                                wo.setPriority(1);
                            }else if(rCoding.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_medium))){
                                wo.setPriority(2);
                            }else{
                                wo.setPriority(3);
                            }
                            Helper_UP_WO_Order.Update(context, wo);
                        }

                        GradientDrawable shape =  new GradientDrawable();
                        shape.setCornerRadius(12);

                        if(!rCoding.getBackground().equalsIgnoreCase("") && rCoding.getBackground().length() == 7){
                            shape.setColor(Color.parseColor(rCoding.getBackground()));
                            vRiskRating.setBackground(shape);
                        }

                        if(!rCoding.getFont().equalsIgnoreCase("") && rCoding.getFont().length() == 7){
                            vRiskRating.setTextColor(Color.parseColor(rCoding.getFont()));
                        }
                    }
                }

                // The consequence position is saved whether or not a rating was computed; if
                // likelihood is still 0, rr keeps its previous value.
                _answer.setRc(pos);
                SaveItem mTask = new SaveItem(context, _answer);
                mTask.execute();

            }


            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Mirror of the consequence listener: the same product, coding lookup, work order priority
        // and colouring, but it saves the likelihood position.
        vRiskLike.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {

                // Needs a consequence above 0 before computing a rating.
                if(vRiskCon.getSelectedItemPosition() > 0){
                    int value = vRiskCon.getSelectedItemPosition() * vRiskLike.getSelectedItemPosition();

                    vRiskRating.setText("" + value);
                    _answer.setRr(value);

                    RR_Coding rCoding = Helper_RiskCoding.getCoding(context, _answer.getRr());
                    if(rCoding != null){
                        vRiskRating.setText(rCoding.getName());

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);

                        if(wo != null){

                            if(rCoding.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_low))){
                                wo.setPriority(1);
                            }else if(rCoding.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_medium))){
                                wo.setPriority(2);
                            }else{
                                wo.setPriority(3);
                            }

                            Helper_UP_WO_Order.Update(context, wo);
                        }

                        if(!rCoding.getBackground().equalsIgnoreCase("") && rCoding.getBackground().length() == 7){
                            GradientDrawable shape =  new GradientDrawable();
                            shape.setCornerRadius(12);
                            shape.setColor(Color.parseColor(rCoding.getBackground()));
                            vRiskRating.setBackground(shape);
                        }

                        if(!rCoding.getFont().equalsIgnoreCase("") && rCoding.getFont().length() == 7){
                            vRiskRating.setTextColor(Color.parseColor(rCoding.getFont()));
                        }
                    }
                }

                // Stored as the spinner position, which is what the bind step passes back to
                // setSelection.
                _answer.setRl(pos);
                SaveItem mTask = new SaveItem(context, _answer);
                mTask.execute();

            }


            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        Spinner vMoveSpinner = (Spinner)v.findViewById(R.id.spinner_move);
        LinearLayout vMoveWrapper = (LinearLayout)v.findViewById(R.id.layout_move_control);

        // The move section appears only when the audit type enabled moves at construction and the
        // move list loaded.
        if(enableMOV){
            vMoveWrapper.setVisibility(View.VISIBLE);

            if(movesList != null){
                moveAdapter = new MoveSpinner(context, R.layout.risk_spinner, movesList);

                vMoveSpinner.setAdapter(moveAdapter);

                // Restores by move id, not position: the first adapter item with the stored movId
                // is selected.
                if(answer.getMovId() > 0){

                    for (int i = 0; i < moveAdapter.getCount(); i++) {
                        if(answer.getMovId() == moveAdapter.getItem(i).getMovId()){
                            vMoveSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                // Saves the chosen move's id through the background task; a null item leaves the
                // stored id unchanged.
                vMoveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {

                        IA_Move move = (IA_Move) parent.getItemAtPosition(pos);

                        if(move != null){
                            _answer.setMovId(move.getMovId());
                            SaveItem mTask = new SaveItem(context, _answer);
                            mTask.execute();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }
        }

        CheckBox naCheck = (CheckBox)v.findViewById(R.id.question_na);
        // The box is checked before its listener is attached, so restoring the state does not run
        // the N/A branch.
        naCheck.setChecked(answer.get_na() == 1);
        naCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {

                // Marking N/A wipes the answer's comment, corrective action and risk values,
                // saves, and removes the linked work order, so an N/A answer never keeps a work
                // order.
                if (isChecked) {
                    _answer.set_na(1);

                    vCommentWrapper.setVisibility(View.GONE);
                    vAnswer.setVisibility(View.GONE);
                    vCAWrapper.setVisibility(View.GONE);
                    vRRWrapper.setVisibility(View.GONE);

                    vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                    _answer.setComment("");
                    _answer.setCorrectiveaction("");

                    _answer.setRc(0);
                    _answer.setRr(0);
                    _answer.setRl(0);

                    Helper_IA_Answer.Update(context, _answer);

                    // Makes the list rebind this row from the updated answer; the remaining steps
                    // here still act on the views captured by this listener.
                    notifyDataSetChanged();

                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                    if (wo != null) {
                        if((wo.getLocalId() > 0)){
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }

                    _answer.setMandatory(0);
                    Helper_IA_Answer.Update(context, _answer);

                    // While N/A the corrective-action toggle cannot be opened.
                    vCAButton.setClickable(false);

                    // Clears the stored move too, but only when moves are enabled; the move id is
                    // saved by the update that follows.
                    if(enableMOV){
                        vMoveWrapper.setVisibility(View.GONE);
                        _answer.setMovId(0);
                    }

                }else {

                    // Unchecking restores the answer area and then works out again whether the
                    // current answer needs a work order.
                    if(enableMOV){
                        vMoveWrapper.setVisibility(View.VISIBLE);
                    }

                    _answer.set_na(0);
                    Helper_IA_Answer.Update(context, _answer);

                    notifyDataSetChanged();
                    vAnswer.setVisibility(View.VISIBLE);

                    vCAButton.setClickable(true);

                    // For type 1 questions the stored answer "1" is the negative choice, so it
                    // takes the negative path directly instead of going through checkWO.
                    if (questionControl.get("" + _answer.getQid()).getQtype() == 1 && "1".equalsIgnoreCase(_answer.getAnswer())) {
                        // A work order is made only when the audit type enables them and the
                        // answer has no child questions; otherwise the corrective-action section
                        // is opened without one.
                        if (masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0) {
                            boolean nWO = false;

                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();
                                nWO = true;
                            }

                            wo.setSourceid("" + _answer.getAid());
                            wo.setName(_answer.getComment());
                            wo.setDescription(vCA.getText().toString());
                            wo.setStatus(1);
                            wo.setStartdate(System.currentTimeMillis());
                            wo.setQuestionid(_answer.getQid());
                            if(defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            wo.setApp(2);

                            // The mandatory flag is set only when the work order is new here; an
                            // existing one is updated and the flag is left as it was.
                            if (nWO) {
                                int id = (int) Helper_UP_WO_Order.Save(context, wo);
                                wo.setLocalId(id);
                                _answer.setMandatory(1);
                                Helper_IA_Answer.Update(context, _answer);
                            } else {
                                Helper_UP_WO_Order.Update(context, wo);
                            }

                            if (masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0) {
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        } else {

                            // Without corrective-action support, a negative answer with no
                            // children still opens the section by hand, shows the comment if
                            // observations are off, and hides the risk section.
                            if (_answer.getHasChildren() == 0) {
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                                if (masterType.getEnableObservation() == 0) {
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }
                                vRRWrapper.setVisibility(View.GONE);
                            }
                        }
                    } else if (_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")) {

                        // Any other non-empty answer is evaluated by the question's rule in
                        // checkWO.
                        checkWO(_answer.getQid(), _answer, pos);

                    }

                    // Saves whatever the branches above changed before the work order is read
                    // back.
                    Helper_IA_Answer.Update(context, _answer);

                    // The final visibility follows the stored work order first, then checkFailed,
                    // so the row matches the data after the branches above ran.
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                    if (wo != null) {
                        if (masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0) {
                            vCAWrapper.setVisibility(View.VISIBLE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                            if (masterType.getEnableObservation() == 0) {
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }
                        }

                        if (masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0) {
                            vRRWrapper.setVisibility(View.VISIBLE);
                        }else{
                            vRRWrapper.setVisibility(View.GONE);
                        }

                    } else if (_answer.getAnswer() != null && checkFailed(_answer.getQid(), _answer, pos)) {
                        vCAWrapper.setVisibility(View.VISIBLE);
                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                        if (masterType.getEnableObservation() == 0) {
                            vCommentWrapper.setVisibility(View.VISIBLE);
                        }

                        if (masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0) {
                            vRRWrapper.setVisibility(View.VISIBLE);
                        }else{
                            vRRWrapper.setVisibility(View.GONE);
                        }

                    } else {
                        vCAWrapper.setVisibility(View.GONE);
                        vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                        if (masterType.getEnableObservation() == 1) {
                            vCommentWrapper.setVisibility(View.VISIBLE);
                        }else{
                            vCommentWrapper.setVisibility(View.GONE);
                        }

                        vRRWrapper.setVisibility(View.GONE);
                    }

                    // Observation comments stay visible whenever the audit type enables them,
                    // whatever the branches above decided.
                    if (masterType.getEnableObservation() == 1) {
                        vCommentWrapper.setVisibility(View.VISIBLE);
                    }

                    // For childless answers, the answer "2" (the minor choice for type 1) shows
                    // the comment and the risk section when enabled.
                    if (_answer.getHasChildren() == 0) {
                        if ("2".equalsIgnoreCase(_answer.getAnswer())) {
                            vCommentWrapper.setVisibility(View.VISIBLE);

                            if (masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0) {
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }
                    }

                }

            }
        });

        if(_answer.get_na()==1){
            // Restores the N/A state on bind. The box was checked before the listener above was
            // attached, so checking it again here does not run its N/A branch.
            naCheck.setChecked(true);
            vCommentWrapper.setVisibility(View.GONE);
            vAnswer.setVisibility(View.GONE);
            vCAWrapper.setVisibility(View.GONE);

            if(enableMOV){
                vMoveWrapper.setVisibility(View.GONE);
            }

            vRRWrapper.setVisibility(View.GONE);
            vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
            // Saves the answer on each bind, and the lines after it delete any work order still
            // linked to an N/A answer.
            Helper_IA_Answer.Update(context, _answer);
            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
            if(wo != null){
                if((wo.getLocalId() > 0)){
                    Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                }
            }

            vCAButton.setClickable(false);

        }else{

            if(enableMOV){
                vMoveWrapper.setVisibility(View.VISIBLE);
            }

            naCheck.setChecked(false);
            vAnswer.setVisibility(View.VISIBLE);
            vCAButton.setClickable(true);
            Helper_IA_Answer.Update(context, _answer);

            // Binding an answered, non-N/A row re-applies the work order rules, so bringing a row
            // into view can create or delete its work order.
            if(_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")){
                // The negative type 1 answer opens the corrective-action section for childless
                // answers without calling checkWO.
                if(_answer.getAnswer().equalsIgnoreCase("1")){
                    if(_answer.getHasChildren() == 0){
                        vCAWrapper.setVisibility(View.VISIBLE);
                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                        if(masterType.getEnableObservation() == 0){
                            vCommentWrapper.setVisibility(View.VISIBLE);
                        }

                        if(masterType.getEnableRR() == 1) {
                            vRRWrapper.setVisibility(View.VISIBLE);
                        }else{
                            vRRWrapper.setVisibility(View.GONE);
                        }

                    }
                }else{

                    // Any other non-empty answer goes through checkWO, then the row follows the
                    // same work order, failed or passed order of checks as the N/A listener.
                    checkWO(_answer.getQid(), _answer, pos);

                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                    if(wo !=null){
                        if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                            vCAWrapper.setVisibility(View.VISIBLE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                            if(masterType.getEnableObservation() == 0){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }
                        }

                        if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                            vRRWrapper.setVisibility(View.VISIBLE);
                        }else{
                            vRRWrapper.setVisibility(View.GONE);
                        }

                    }else if(checkFailed(_answer.getQid(), _answer, pos)){
                        vCAWrapper.setVisibility(View.VISIBLE);
                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                        if(masterType.getEnableObservation() == 0){
                            vCommentWrapper.setVisibility(View.VISIBLE);
                        }

                    }else{
                        vCAWrapper.setVisibility(View.GONE);
                        vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                        if(masterType.getEnableObservation() == 1){
                            vCommentWrapper.setVisibility(View.VISIBLE);
                        }else{
                            vCommentWrapper.setVisibility(View.GONE);
                        }

                        vRRWrapper.setVisibility(View.GONE);
                    }

                }
            }
        }

        // Binds the answer control for the question type. It runs after the N/A and stored-answer
        // block, so for type 1 rows the visibility set here is what the row ends up showing.
        switch(questionControl.get("" + answer.getQid()).getQtype()){
            case 1: // Positive / Minor / Negative

                RadioButton radioP1 = (RadioButton)v.findViewById(R.id.possitive);
                // The three type 1 labels come from the IA_OPTION_GOOD, IA_OPTION_WARN and
                // IA_OPTION_BAD options; an empty or missing option keeps the layout text.
                String temp = Helper_FlexOption.getID(context, "IA_OPTION_GOOD");
                if(temp != null && !temp.equalsIgnoreCase("")){
                    radioP1.setText(temp);
                }
                RadioButton radioM = (RadioButton)v.findViewById(R.id.minor);
                temp = Helper_FlexOption.getID(context, "IA_OPTION_WARN");
                if(temp != null && !temp.equalsIgnoreCase("")){
                    radioM.setText(temp);

                    // A minor label longer than 10 characters is cut to its first 10 on a device
                    // with a phone radio in portrait: "Needs attention" becomes "Needs atte".
                    // requireNonNull throws if the device returns no telephony service.
                    if(temp.length() > 10){
                        TelephonyManager t = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int o = context.getResources().getConfiguration().orientation;
                        if (Objects.requireNonNull(t).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && o == Configuration.ORIENTATION_PORTRAIT) {
                            radioM.setText(temp.substring(0, 10));
                        }
                    }
                }
                RadioButton radioN = (RadioButton)v.findViewById(R.id.negative);
                temp = Helper_FlexOption.getID(context, "IA_OPTION_BAD");
                if(temp != null && !temp.equalsIgnoreCase("")){
                    radioN.setText(temp);
                }

                final SegmentedGroup results = (SegmentedGroup)v.findViewById(R.id.answer_result);
                // Neutral grey tint until a stored answer picks a result colour.
                results.setTintColor(context.getResources().getColor(R.color.md_grey_700));

                if(_answer != null && _answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")){

                    int value;
                    try {
                        value = Integer.parseInt(_answer.getAnswer());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // An answer that is not a number is treated as 3, the positive choice.
                        value = 3;
                    }

                    // Answer codes for type 1: 1 is negative, 2 minor and 3 positive. Any other
                    // number checks nothing and keeps the grey tint.
                    switch(value){
                        case 1:
                            radioN.setChecked(true);
                            results.setTintColor(context.getResources().getColor(R.color.class_bad));
                            // A negative, non-N/A answer opens the corrective-action and comment
                            // sections for childless answers. With a work order, the
                            // corrective-action audit flag must also be 1; without one, the
                            // section opens anyway.
                            if(_answer.get_na() == 0){

                                wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                                if(wo != null){

                                    if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                        vCAWrapper.setVisibility(View.VISIBLE);
                                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                                        vCommentWrapper.setVisibility(View.VISIBLE);
                                    }

                                    if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                        vRRWrapper.setVisibility(View.VISIBLE);
                                    }else{
                                        vRRWrapper.setVisibility(View.GONE);
                                    }

                                }else{

                                    if(_answer.getHasChildren() == 0){
                                        vCAWrapper.setVisibility(View.VISIBLE);
                                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                                        vCommentWrapper.setVisibility(View.VISIBLE);
                                    }

                                    if(_answer.getHasChildren() == 0 && masterType.getEnableRR() == 1){
                                        vRRWrapper.setVisibility(View.VISIBLE);
                                    }else{
                                        vRRWrapper.setVisibility(View.GONE);
                                    }

                                }

                            }else{
                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                                vCommentWrapper.setVisibility(View.GONE);
                                vRRWrapper.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            radioM.setChecked(true);
                            results.setTintColor(context.getResources().getColor(R.color.class_warn));
                            if(_answer.get_na() == 0){

                                // Minor answers show a comment for childless questions but never
                                // the corrective-action section.
                                if(_answer.getHasChildren() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }else{
                                vCommentWrapper.setVisibility(View.GONE);
                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                if(masterType.getEnableRR() == 1){
                                    vRRWrapper.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case 3:
                            radioP1.setChecked(true);
                            results.setTintColor(context.getResources().getColor(R.color.class_good));
                            if(_answer.get_na() == 0){

                                // Positive answers show the comment only when observations are on
                                // and always close the corrective-action section.
                                if(masterType.getEnableObservation() == 1){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vCommentWrapper.setVisibility(View.GONE);
                                }

                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                if(masterType.getEnableRR() == 1 ){
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }else{
                                vCommentWrapper.setVisibility(View.GONE);
                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                if(masterType.getEnableRR() == 1 ){
                                    vRRWrapper.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }

                }

                // The minor choice is hidden when the audit type disables it; a stored minor
                // answer is still checked on the hidden button.
                if(masterType.getEnableMinor() == 0){
                    radioM.setVisibility(View.GONE);
                }

                if(_answer.getParentid()== 0){
                    int cState = _answer.getHasChildren();
                }

                wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);

                // Each choice stores its code, saves, and for a top-level parent tells tCallback
                // whether that code matches the answer's child trigger. setCallback must have been
                // called first, as tCallback is used without a null check.
                results.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int i) {

                        switch (i) {
                            case R.id.possitive:
                                results.setTintColor(context.getResources().getColor(R.color.class_good));
                                // Positive stores "3"; for example a parent with child trigger 3
                                // calls handleChildClick with true here and false when negative or
                                // minor is picked.
                                _answer.setAnswer(String.valueOf(3));
                                Helper_IA_Answer.Update(context, _answer);

                                if(_answer.getParentid()== 0){

                                    boolean trigger = false;

                                    if(_answer.getChildTrigger() == 3){
                                        trigger = true;
                                    }

                                    if(_answer.getHasChildren() == 1){
                                        tCallback.handleChildClick(_answer, trigger);
                                    }

                                }

                                // A positive answer removes any work order and clears the
                                // mandatory flag.
                                wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                                if (wo != null) {
                                    if ((wo.getLocalId() > 0)) {
                                        Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                                    }
                                }

                                _answer.setMandatory(0);
                                Helper_IA_Answer.Update(context, _answer);

                                if (masterType.getEnableObservation() == 1) {
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vCommentWrapper.setVisibility(View.GONE);
                                }

                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                    vCAWrapper.setVisibility(View.GONE);
                                }

                                if (masterType.getEnableRR() == 1) {
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                                break;
                            case R.id.negative:
                                results.setTintColor(context.getResources().getColor(R.color.class_bad));
                                // Negative stores "1"; its child trigger match is 1.
                                _answer.setAnswer(String.valueOf(1));

                                // Opens the comment when observations are off and the
                                // corrective-action section for childless answers before saving.
                                if(masterType.getEnableObservation() == 0 && _answer.getHasChildren() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                if(_answer.getHasChildren() == 0){
                                    vCAWrapper.setVisibility(View.VISIBLE);
                                    vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                                }

                                Helper_IA_Answer.Update(context, _answer);

                                if(_answer.getParentid()==0){

                                    boolean trigger = false;

                                    if(_answer.getChildTrigger() == 1){
                                        trigger = true;
                                    }

                                    if (_answer.getHasChildren() == 1) {
                                        tCallback.handleChildClick(_answer, trigger);
                                    }

                                }

                                // With corrective actions enabled and no children, a work order is
                                // created, or the existing one updated, from the answer's comment.
                                // No description is set here, so an existing one keeps its
                                // description.
                                if ((masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0)) {
                                    vCAWrapper.setVisibility(View.VISIBLE);
                                    vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                    boolean nWO = false;

                                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                                    if (wo == null) {
                                        wo = new UP_WO_WorkOrder();
                                        nWO = true;
                                    }

                                    wo.setSourceid("" + _answer.getAid());
                                    wo.setName(_answer.getComment());
                                    wo.setStatus(1);
                                    wo.setStartdate(System.currentTimeMillis());
                                    if(defaultCategory != null) {
                                        try {
                                            wo.setCategory(Integer.parseInt(defaultCategory));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    wo.setQuestionid(_answer.getQid());
                                    wo.setApp(2);

                                    // Only a new work order sets the mandatory flag; an updated
                                    // one leaves it as it was.
                                    if (nWO) {
                                        int id = (int) Helper_UP_WO_Order.Save(context, wo);
                                        wo.setLocalId(id);
                                        _answer.setMandatory(1);
                                        Helper_IA_Answer.Update(context, _answer);
                                    } else {
                                        Helper_UP_WO_Order.Update(context, wo);
                                    }

                                }

                                // The risk section opens for childless negative answers when the
                                // audit type enables it.
                                if (masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0) {
                                    vRRWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                                break;
                            case R.id.minor:
                                // Minor stores "2"; its child trigger match is 2.
                                _answer.setAnswer(String.valueOf(2));
                                results.setTintColor(context.getResources().getColor(R.color.class_warn));

                                if(masterType.getEnableObservation() == 0 && _answer.getHasChildren()== 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                    vCAWrapper.setVisibility(View.GONE);
                                    vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                                }

                                Helper_IA_Answer.Update(context, _answer);

                                // Like positive, minor removes any work order and clears the
                                // mandatory flag.
                                wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                                if (wo != null) {
                                    if ((wo.getLocalId() > 0)) {
                                        Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                                    }
                                }

                                _answer.setMandatory(0);
                                Helper_IA_Answer.Update(context, _answer);

                                if(_answer.getParentid()==0){

                                    boolean trigger = false;

                                    if(_answer.getChildTrigger() == 2){
                                        trigger = true;
                                    }

                                    if (_answer.getHasChildren() == 1) {
                                        tCallback.handleChildClick(_answer, trigger);
                                    }

                                }

                                // Comment stays visible when observations are on; the
                                // corrective-action section is closed either way.
                                if (masterType.getEnableObservation() == 1) {
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                    vCAWrapper.setVisibility(View.GONE);
                                }

                                if (masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0) {
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                                break;
                        }

                    }
                });

                break;
            case 2: // Text
                final EditText editTextView = (EditText)v.findViewById(R.id.answer_result);
                // Multi-line free text with sentence capitals and auto-correct, shown five lines
                // tall.
                editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                editTextView.setSingleLine(false);
                editTextView.setLines(5);

                // Restores the stored text before the watcher is attached, so restoring does not
                // save again.
                if(_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")){
                    editTextView.setText(_answer.getAnswer());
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

                        // Every change, including clearing the field, is written straight to the
                        // answer; text answers never touch work orders here.
                        _answer.setAnswer(String.valueOf(editTextView.getText()));
                        Helper_IA_Answer.Update(context, _answer);

                    }
                });

                // Let the multi-line field scroll inside the list until the finger is lifted
                editTextView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getId() == R.id.answer_result) {
                            // Stops the list from taking the touch while the finger is down;
                            // lifting releases it, and returning false lets the field still handle
                            // the touch itself.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction() & MotionEvent.ACTION_MASK){
                                case MotionEvent.ACTION_UP:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                        }
                        return false;
                    }
                });

                break;
            case 3: // Date
                // A new calendar per date row, held in the shared field myCalendar that the
                // watcher and picker below read.
                myCalendar = Calendar.getInstance();

                // Registers this row's date field under the answer's localId for the listeners
                // below.
                dateFieldControl.put("" + _answer.getLocalId(), (EditText) v.findViewById(R.id.answer_result));

                if (_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")) {
                    try {
                        // The answer is epoch seconds, so it is multiplied by 1000L. For example,
                        // "1700000000" becomes 1700000000000 ms. A value that fails to parse
                        // leaves the calendar at the current time.
                        myCalendar.setTimeInMillis((Long.parseLong(_answer.getAnswer()) * 1000L));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Fills the field before its watcher is attached, so restoring the date does
                    // not save or run checkWO.
                    try {
                        dateFieldControl.get("" + _answer.getLocalId()).setText(util_Date.getDate(
                                (Long.parseLong(_answer.getAnswer()) * 1000L), "",
                                false));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                }

                // The watcher stores myCalendar, not the field text, so the stored value is
                // whatever the calendar held when the text was set.
                dateFieldControl.get("" + _answer.getLocalId()).addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Blank text is ignored, so the stored date is never cleared from here.
                        if (!dateFieldControl.get("" + _answer.getLocalId()).getText().toString().trim().equalsIgnoreCase("")) {

                            // Stored in seconds
                            _answer.setAnswer("" + myCalendar.getTimeInMillis() / 1000);
                            Helper_IA_Answer.Update(context, _answer);

                            // Every new date runs the date rule in checkWO, then the row follows
                            // the work order, failed or passed checks.
                            checkWO(_answer.getQid(), _answer, pos);

                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);

                            if(wo != null){
                                if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                    vCAWrapper.setVisibility(View.VISIBLE);
                                    vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                    if(masterType.getEnableObservation() == 0){
                                        vCommentWrapper.setVisibility(View.VISIBLE);
                                    }
                                }

                                if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                    vRRWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }else if(checkFailed(_answer.getQid(), _answer, pos)){
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                if(masterType.getEnableObservation() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                    vRRWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }else{

                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                if(masterType.getEnableObservation() == 1){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vCommentWrapper.setVisibility(View.GONE);
                                }

                                if(masterType.getEnableRR() == 1){
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }
                        }

                    }
                });

                dateFieldControl.get("" + _answer.getLocalId()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The picker opens on the date in myCalendar, which is the stored date or
                        // the current date.
                        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // Only year, month and day change; the time of day already in
                                // myCalendar is kept. Calendar.MONTH and the picker's monthOfYear
                                // are both zero-based, so the value passes straight through.
                                // Setting the text then fires the watcher, which saves.
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                dateFieldControl.get("" + _answer.getLocalId()).setText(util_Date.getDate(myCalendar.getTimeInMillis(), "",
                                        false));

                            }

                        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar
                                .get(Calendar.DAY_OF_MONTH));
                        dpd.show();

                    }
                });

                break;
            case 4: // Score

                // lazy was decided by the layout switch in this same call, so the text branch only
                // runs with the text score layout.
                if (!lazy) {

                    final EditText scoreEdit = (EditText)v.findViewById(R.id.answer_result);
                    TextView range = (TextView)v.findViewById(R.id.default_score);

                    String defaultValue = questionControl.get("" + _answer.getQid()).getDefaultValue();

                    if(defaultValue != null && questionControl.get("" + _answer.getQid()).getQtype() == 4){
                        // Shows the maximum as "/10" for a default of "10".
                        range.setText("/" + defaultValue);
                    }

                    if(_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")){
                        scoreEdit.setText(_answer.getAnswer());
                    }

                    scoreEdit.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Only non-blank text is saved, trimmed, so clearing the field leaves
                            // the previous score stored. No work order check runs for scores.
                            if(!scoreEdit.getText().toString().trim().equalsIgnoreCase("")){
                                _answer.setAnswer(String.valueOf(scoreEdit.getText()).trim());
                                Helper_IA_Answer.Update(context, _answer);
                            }
                        }
                    });

                } else {

                    final RadioGroup gp = (RadioGroup)v.findViewById(R.id.radioGroupScore);
                    ActionBar.LayoutParams rprms =
                            new ActionBar.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                    // One button per score from 0 to value inclusive: a maximum of 5 makes six
                    // buttons, 0 to 5.
                    for (int counter = 0; counter <= value; counter++) {

                        RadioButton radioButton = (RadioButton) inflater.inflate(
                                R.layout.radio_raw, null);
                        radioButton.setText((CharSequence) ("" + counter));
                        // Buttons are added straight to the RadioGroup with ids equal to their
                        // score, so the group keeps one checked at a time.
                        radioButton.setId(counter);

                        gp.addView(radioButton, rprms);

                        // A stored "4" checks the button labelled "4". The check is set before the
                        // listener is attached, so restoring does not save.
                        if (_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase(""))  {
                            if (_answer.getAnswer().equalsIgnoreCase(radioButton.getText().toString())) {
                                radioButton.setChecked(true);
                            } else {
                                radioButton.setChecked(false);
                            }
                        } else {
                            radioButton.setChecked(false);
                        }

                        radioButton.setBackgroundColor(Color.WHITE);

                        final RadioButton chosenRadioButton = radioButton;
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton cb, boolean checked) {
                                // Only the newly checked button saves; the one losing its check
                                // fires with false and is ignored.
                                if (checked) {
                                    _answer.setAnswer(chosenRadioButton.getText().toString());
                                    Helper_IA_Answer.Update(context, _answer);
                                }
                            }

                        });

                    }

                }
                break;
            case 5:
                // True/false questions store "T" or "F".
                final SegmentedGroup resultTF = (SegmentedGroup)v.findViewById(R.id.answer_result);

                final RadioButton radioTP = (RadioButton)v.findViewById(R.id.possitive);
                radioTP.setText(R.string.PX_true);
                final RadioButton radioTN = (RadioButton)v.findViewById(R.id.negative);
                radioTN.setText(R.string.PX_false);

                resultTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));

                // Stored "F" on a non-N/A answer re-runs the work order rule on bind; "T" only
                // checks the button.
                if(_answer.getAnswer().equalsIgnoreCase("T")){
                    radioTP.setChecked(true);
                    radioTN.setChecked(false);
                    resultTF.setTintColor(context.getResources().getColor(R.color.class_good));
                }else if(_answer.getAnswer().equalsIgnoreCase("F")){
                    radioTP.setChecked(false);
                    radioTN.setChecked(true);
                    resultTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                    if(_answer.get_na() == 0){
                        checkWO(_answer.getQid(), _answer, pos);

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        if(wo !=null){
                            if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                if(masterType.getEnableObservation() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }
                            }

                            if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else if(checkFailed(_answer.getQid(), _answer, pos)){
                            vCAWrapper.setVisibility(View.VISIBLE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                            if(masterType.getEnableObservation() == 0){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }

                            if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else{

                            vCAWrapper.setVisibility(View.GONE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                            if(masterType.getEnableObservation() == 1){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vCommentWrapper.setVisibility(View.GONE);
                            }

                            if(masterType.getEnableRR() == 1){
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }
                    }
                }else{
                    resultTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                }

                resultTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int i) {

                        // Empty if the group reports an id other than the two buttons, in which
                        // case an empty answer is stored and checked.
                        String val = "";

                        switch(i){
                            case R.id.negative:
                                resultTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                                val = "F";
                                break;
                            case R.id.possitive:
                                resultTF.setTintColor(context.getResources().getColor(R.color.class_good));
                                val = "T";
                                break;
                        }

                        _answer.setAnswer(val);
                        Helper_IA_Answer.Update(context, _answer);

                        // checkWO runs after the save so the rule sees the new answer; the row
                        // then follows the work order, failed or passed checks.
                        checkWO(_answer.getQid(), _answer, pos);

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        if(wo !=null){
                            if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                if(masterType.getEnableObservation() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }
                            }

                            if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else if(checkFailed(_answer.getQid(), _answer, pos)){
                            vCAWrapper.setVisibility(View.VISIBLE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                            if(masterType.getEnableObservation() == 0){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }

                            if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else{

                            vCAWrapper.setVisibility(View.GONE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                            if(masterType.getEnableObservation() == 1){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vCommentWrapper.setVisibility(View.GONE);
                            }

                            if(masterType.getEnableRR() == 1){
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }
                    }
                });

                break;
            case 6:
                // Yes/no questions store "Y" or "N", with the same bind and change steps as
                // true/false.
                final SegmentedGroup resultYN = (SegmentedGroup)v.findViewById(R.id.answer_result);

                final RadioButton radioYP = (RadioButton)v.findViewById(R.id.possitive);
                radioYP.setText(R.string.PX_yes);
                final RadioButton radioYN = (RadioButton)v.findViewById(R.id.negative);
                radioYN.setText(R.string.PX_no);

                if(_answer.getAnswer() != null && _answer.getAnswer().equalsIgnoreCase("Y")){
                    radioYP.setChecked(true);
                    radioYN.setChecked(false);
                    resultYN.setTintColor(context.getResources().getColor(R.color.class_good));
                }else if(_answer.getAnswer() != null && _answer.getAnswer().equalsIgnoreCase("N")){
                    radioYN.setChecked(true);
                    radioYP.setChecked(false);
                    resultYN.setTintColor(context.getResources().getColor(R.color.class_bad));
                    // Only a stored "N" on a non-N/A answer runs checkWO on bind.
                    if(_answer.get_na() == 0){
                        checkWO(_answer.getQid(), _answer, pos);

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        if(wo !=null){
                            if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                if(masterType.getEnableObservation() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                // Here the risk section is set only inside the corrective-action
                                // condition, so with corrective actions off an existing work order
                                // leaves it as it was.
                                if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                    vRRWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vRRWrapper.setVisibility(View.GONE);
                                }
                            }

                        }else if(checkFailed(_answer.getQid(), _answer, pos)){
                            vCAWrapper.setVisibility(View.VISIBLE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                            if(masterType.getEnableObservation() == 0){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }

                            if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else{

                            vCAWrapper.setVisibility(View.GONE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                            if(masterType.getEnableObservation() == 1){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vCommentWrapper.setVisibility(View.GONE);
                            }

                            if(masterType.getEnableRR() == 1){
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }
                    }
                }else{
                    // No stored answer clears both buttons and keeps the grey tint.
                    radioYN.setChecked(false);
                    radioYP.setChecked(false);
                    resultYN.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                }

                // Stores "N" or "Y", then checkWO and the same three-way visibility as the other
                // two-choice types.
                resultYN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int i) {

                        String val = "";

                        switch(i){
                            case R.id.negative:
                                resultYN.setTintColor(context.getResources().getColor(R.color.class_bad));
                                val = "N";
                                break;
                            case R.id.possitive:
                                resultYN.setTintColor(context.getResources().getColor(R.color.class_good));
                                val = "Y";
                                break;
                        }

                        _answer.setAnswer(val);
                        Helper_IA_Answer.Update(context, _answer);

                        checkWO(_answer.getQid(), _answer, pos);

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        if(wo !=null){
                            if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                if(masterType.getEnableObservation() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                    vRRWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }
                        }else if(checkFailed(_answer.getQid(), _answer, pos)){
                            vCAWrapper.setVisibility(View.VISIBLE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                            if(masterType.getEnableObservation() == 0){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }

                            if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else{

                            vCAWrapper.setVisibility(View.GONE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                            if(masterType.getEnableObservation() == 1){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vCommentWrapper.setVisibility(View.GONE);
                            }

                            if(masterType.getEnableRR() == 1){
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }
                    }
                });

                break;
            case 7:
                // Pass/fail questions store "P" or "Fa"; "Fa" keeps them apart from the "F" of
                // true/false.
                final SegmentedGroup resultPF = (SegmentedGroup)v.findViewById(R.id.answer_result);

                final RadioButton radioPP = (RadioButton)v.findViewById(R.id.possitive);
                radioPP.setText(R.string.PX_pass);
                final RadioButton radioPN = (RadioButton)v.findViewById(R.id.negative);
                radioPN.setText(R.string.PX_fail);

                resultPF.setTintColor(context.getResources().getColor(R.color.md_grey_700));

                // Uses answer rather than _answer; both refer to the same list element.
                if(answer.getAnswer() != null && answer.getAnswer().equalsIgnoreCase("P")){
                    radioPP.setChecked(true);
                    radioPN.setChecked(false);
                    resultPF.setTintColor(context.getResources().getColor(R.color.class_good));
                }else if(answer.getAnswer() != null && answer.getAnswer().equalsIgnoreCase("Fa")){
                    radioPN.setChecked(true);
                    radioPP.setChecked(false);
                    resultPF.setTintColor(context.getResources().getColor(R.color.class_bad));
                    if(answer.get_na() == 0){
                        checkWO(answer.getQid(), answer, pos);

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, answer.getAid(), answer.getQid(), 2);
                        if(wo !=null){
                            if(masterType.getEnableCAP() == 1 && answer.getHasChildren() == 0){
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                if(masterType.getEnableObservation() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }
                            }

                            if(masterType.getEnableRR() == 1 && answer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else if(checkFailed(answer.getQid(), answer, pos)){
                            vCAWrapper.setVisibility(View.VISIBLE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                            if(masterType.getEnableObservation() == 0){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }

                            if(masterType.getEnableRR() == 1 && answer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else{

                            vCAWrapper.setVisibility(View.GONE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                            if(masterType.getEnableObservation() == 1){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vCommentWrapper.setVisibility(View.GONE);
                            }

                            if(masterType.getEnableRR() == 1){
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }
                    }
                }else{
                    radioPP.setChecked(false);
                    radioPN.setChecked(false);
                    resultPF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                }

                // Final alias of the same answer for the listener below.
                final UP_IA_Answer _finalAnswer = answer;
                resultPF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int i) {

                        String val = "";

                        switch(i){
                            case R.id.negative:
                                resultPF.setTintColor(context.getResources().getColor(R.color.class_bad));
                                val = "Fa";
                                break;
                            case R.id.possitive:
                                resultPF.setTintColor(context.getResources().getColor(R.color.class_good));
                                val = "P";
                                break;
                        }

                        _finalAnswer.setAnswer(val);
                        Helper_IA_Answer.Update(context, _finalAnswer);

                        checkWO(_finalAnswer.getQid(), _finalAnswer, pos);

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _finalAnswer.getAid(), _finalAnswer.getQid(), 2);
                        if(wo !=null){
                            if(masterType.getEnableCAP() == 1 && _finalAnswer.getHasChildren() == 0){
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                if(masterType.getEnableObservation() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                if(masterType.getEnableRR() == 1 && _finalAnswer.getHasChildren() == 0){
                                    vRRWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }
                        }else if(checkFailed(_finalAnswer.getQid(), _finalAnswer, pos)){
                            vCAWrapper.setVisibility(View.VISIBLE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                            if(masterType.getEnableObservation() == 0){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }

                            if(masterType.getEnableRR() == 1 && _finalAnswer.getHasChildren() == 0){
                                vRRWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }else{

                            vCAWrapper.setVisibility(View.GONE);
                            vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                            if(masterType.getEnableObservation() == 1){
                                vCommentWrapper.setVisibility(View.VISIBLE);
                            }else{
                                vCommentWrapper.setVisibility(View.GONE);
                            }

                            if(masterType.getEnableRR() == 1){
                                vRRWrapper.setVisibility(View.GONE);
                            }

                        }
                    }
                });

                break;
            case 8 :
            case 9 :

                final EditText editCounter2 = (EditText)v.findViewById(R.id.answer_result);

                TextView range2 = (TextView)v.findViewById(R.id.default_score);
                // Threshold labels: type 8 shows "<" and type 9 ">" before the default, so a type
                // 8 default of "50" reads "<50".
                String dv = questionControl.get("" + _answer.getQid()).getDefaultValue();
                if(dv != null && questionControl.get("" + _answer.getQid()).getQtype() == 4){
                    range2.setText("/" + dv);
                }else{
                    if(dv != null && questionControl.get("" + _answer.getQid()).getQtype() == 8){
                        range2.setText("<" + dv);
                    }else{
                        if(dv != null && questionControl.get("" + _answer.getQid()).getQtype() == 9){
                            range2.setText(">" + dv);
                        }
                    }
                }



                // Restores the stored value before the watcher is attached, so restoring does not
                // run checkWO.
                if(_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")){
                    editCounter2.setText(_answer.getAnswer());
                }

                editCounter2.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Only non-blank input is saved, trimmed, and only then is the threshold
                        // rule run, so clearing the field keeps the last value.
                        if(!editCounter2.getText().toString().trim().equalsIgnoreCase("") ){

                            _answer.setAnswer(editCounter2.getText().toString().trim());
                            Helper_IA_Answer.Update(context, _answer);

                            // checkWO parses both the default and the answer as doubles; text that
                            // is not a number leaves the work order as it was.
                            checkWO(_answer.getQid(), _answer, pos);

                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);

                            if(wo != null){
                                if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                    vCAWrapper.setVisibility(View.VISIBLE);
                                    vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                    if(masterType.getEnableObservation() == 0){
                                        vCommentWrapper.setVisibility(View.VISIBLE);
                                    }
                                }

                                if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                    vRRWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }else if(checkFailed(_answer.getQid(), _answer, pos)){
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                if(masterType.getEnableObservation() == 0){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                    vRRWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }else{

                                vCAWrapper.setVisibility(View.GONE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                if(masterType.getEnableObservation() == 1){
                                    vCommentWrapper.setVisibility(View.VISIBLE);
                                }else{
                                    vCommentWrapper.setVisibility(View.GONE);
                                }

                                if(masterType.getEnableRR() == 1){
                                    vRRWrapper.setVisibility(View.GONE);
                                }

                            }
                        }

                    }

                });
                break;
            case 10 :

                final EditText editCounter = (EditText)v.findViewById(R.id.answer_result);

                TextView range1 = (TextView)v.findViewById(R.id.default_range_less);
                TextView range3 = (TextView)v.findViewById(R.id.default_range_more);

                // The default holds the range as "low@@high"; "5@@10" gives the labels "5 < " and
                // "> 10". Any other number of parts leaves the labels as in the layout.
                String[] values = questionControl.get("" + _answer.getQid()).getDefaultValue().split("@@");

                if(values != null && values.length == 2){
                    range1.setText(values[0] + " < ");
                    range3.setText("> " + values[1]);
                }

                if(_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")){
                    editCounter.setText(_answer.getAnswer());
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

                        // Blank input is not saved; non-blank input is saved trimmed before the
                        // range rule runs.
                        if(!editCounter.getText().toString().trim().equalsIgnoreCase("") ){

                            _answer.setAnswer(editCounter.getText().toString().trim());
                            Helper_IA_Answer.Update(context, _answer);

                            // N/A answers are saved but skip the rule and the visibility update.
                            if(_answer.get_na() == 0){
                                checkWO(_answer.getQid(), _answer, pos);

                                wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);

                                if(wo != null){
                                    if(masterType.getEnableCAP() == 1 && _answer.getHasChildren() == 0){
                                        vCAWrapper.setVisibility(View.VISIBLE);
                                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                        if(masterType.getEnableObservation() == 0){
                                            vCommentWrapper.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                        vRRWrapper.setVisibility(View.VISIBLE);
                                    }else{
                                        vRRWrapper.setVisibility(View.GONE);
                                    }

                                }else if(checkFailed(_answer.getQid(), _answer, pos)){
                                    vCAWrapper.setVisibility(View.VISIBLE);
                                    vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                    if(masterType.getEnableObservation() == 0){
                                        vCommentWrapper.setVisibility(View.VISIBLE);
                                    }

                                    if(masterType.getEnableRR() == 1 && _answer.getHasChildren() == 0){
                                        vRRWrapper.setVisibility(View.VISIBLE);
                                    }else{
                                        vRRWrapper.setVisibility(View.GONE);
                                    }

                                }else{

                                    vCAWrapper.setVisibility(View.GONE);
                                    vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                    if(masterType.getEnableObservation() == 1){
                                        vCommentWrapper.setVisibility(View.VISIBLE);
                                    }else{
                                        vCommentWrapper.setVisibility(View.GONE);
                                    }

                                    if(masterType.getEnableRR() == 1){
                                        vRRWrapper.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                    }
                });

                break;
            case 11 :

                // Stored single-choice answers are custom answer ids as text; an id that is not a
                // number only prints a stack trace and leaves selectedItem unchanged.
                if(answer.getAnswer() != null && !answer.getAnswer().equalsIgnoreCase("")){
                    try {
                        selectedItem = Integer.parseInt(answer.getAnswer());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Choices come from the custom answers linked to the question's iaquestionId.
                IA_CustomAnswer[] ansList =  Helper_IA_CustomAnswer.getAuditQuestions(context, questionControl.get("" + answer.getQid()).getIaquestionId());
                // Clears the answer area before adding one child view per choice.
                vAnswer.removeAllViews();

                for (IA_CustomAnswer ca : ansList) {
                    LayoutInflater lInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View child = lInflator.inflate(R.layout.audit_answer_single, null);
                    RadioButton editText = (RadioButton) child.findViewById(R.id.radioButton1);
                    editText.setText(ca.getName());
                    // The tag holds the custom answer id the listener reads back when this choice
                    // is picked.
                    editText.setTag(ca.getIacustomanswerId());
                    // Checked before the listener is attached, so restoring does not save.
                    if(selectedItem == ca.getIacustomanswerId()){
                        editText.setChecked(true);
                    }

                    final UP_IA_Answer _answerCA = answer;
                    editText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each button comes from its own inflated child, not one shared
                            // RadioGroup, so nothing unchecks the others here; the
                            // notifyDataSetChanged below rebuilds the row with only the chosen id
                            // checked.
                            if(isChecked){

                                try {
                                    selectedItem = Integer.parseInt(buttonView.getTag().toString());

                                    _answerCA.setAnswer("" + selectedItem);
                                    Helper_IA_Answer.Update(context, _answerCA);

                                    // Stores the id as text, then checkWO compares it with the
                                    // question's default value, so the default must hold the id of
                                    // the passing choice.
                                    checkWO(_answerCA.getQid(), _answerCA, pos);

                                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answerCA.getAid(), _answerCA.getQid(), 2);

                                    if(wo != null){
                                        if(masterType.getEnableCAP() == 1 && _answerCA.getHasChildren() == 0){
                                            vCAWrapper.setVisibility(View.VISIBLE);
                                            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                            if(masterType.getEnableObservation() == 0){
                                                vCommentWrapper.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        if(masterType.getEnableRR() == 1 && _answerCA.getHasChildren() == 0){
                                            vRRWrapper.setVisibility(View.VISIBLE);
                                        }else{
                                            vRRWrapper.setVisibility(View.GONE);
                                        }

                                    }else if(checkFailed(_answerCA.getQid(), _answerCA, pos)){
                                        vCAWrapper.setVisibility(View.VISIBLE);
                                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                        if(masterType.getEnableObservation() == 0){
                                            vCommentWrapper.setVisibility(View.VISIBLE);
                                        }

                                        if(masterType.getEnableRR() == 1 && _answerCA.getHasChildren() == 0){
                                            vRRWrapper.setVisibility(View.VISIBLE);
                                        }else{
                                            vRRWrapper.setVisibility(View.GONE);
                                        }

                                    }else{

                                        vCAWrapper.setVisibility(View.GONE);
                                        vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                        if(masterType.getEnableObservation() == 1){
                                            vCommentWrapper.setVisibility(View.VISIBLE);
                                        }else{
                                            vCommentWrapper.setVisibility(View.GONE);
                                        }

                                        if(masterType.getEnableRR() == 1){
                                            vRRWrapper.setVisibility(View.GONE);
                                        }

                                    }

                                    notifyDataSetChanged();

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });


                    vAnswer.addView(child);

                }

                break;
            case 12 :

                // Drops the previous list for this answer so the new one is built only from the
                // stored answer.
                control.remove("" + answer.getLocalId());
                selectedList = new ArrayList<String>();

                if(answer.getAnswer() != null && !answer.getAnswer().equalsIgnoreCase("")){
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<String>>(){}.getType();
                    // Stored multi-choice answers are a JSON array of id strings, such as
                    // ["4","7"], parsed with Gson.
                    selectedList = gson.fromJson(answer.getAnswer(), type);
                }

                // Registers the list for this answer's listeners, which add and remove ids in it.
                control.put("" + answer.getLocalId(), selectedList);

                IA_CustomAnswer[] ansList2 =  Helper_IA_CustomAnswer.getAuditQuestions(context, questionControl.get("" + answer.getQid()).getIaquestionId());
                vAnswer.removeAllViews();

                if(ansList2 != null && ansList2.length>0){
                    for (IA_CustomAnswer ca : ansList2) {
                        LayoutInflater lInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View child = lInflator.inflate(R.layout.audit_mulit_multi, null);
                        CheckBox editText = (CheckBox) child.findViewById(R.id.multiCheck1);
                        TextView labelText = (TextView) child.findViewById(R.id.textView1);
                        labelText.setText(ca.getName());
                        // Tagged with the custom answer id; the listener turns it into the string
                        // compared with the stored list.
                        editText.setTag(ca.getIacustomanswerId());
                        final UP_IA_Answer _answerCA = answer;
                        editText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                String idx = buttonView.getTag().toString();
                                if (isChecked){
                                    // The contains check keeps ids unique, which matters because
                                    // the restore below fires this listener for each stored id.
                                    if (!control.get("" + _answerCA.getLocalId()).contains(idx)){
                                        control.get("" + _answerCA.getLocalId()).add(idx);
                                    }
                                } else {
                                    // Unchecking removes that id; an id not in the list leaves it
                                    // unchanged.
                                    control.get("" + _answerCA.getLocalId()).remove(idx);
                                }

                                L.i("Multi", "[" + _answerCA.getLocalId() + "]" + new Gson().toJson(control.get(""+ _answerCA.getLocalId())));

                                // Each change writes the whole list back as JSON, so two checked
                                // ids 4 and 7 store ["4","7"]. No work order check runs for this
                                // type.
                                _answerCA.setAnswer(new Gson().toJson(control.get("" + _answerCA.getLocalId())));
                                Helper_IA_Answer.Update(context, _answerCA);

                            }


                        });

                        // Runs after the listener is attached, so each restored check calls it and
                        // saves the same list again.
                        if (selectedList.contains("" + ca.getIacustomanswerId())){
                            editText.setChecked(true);
                        }
                        vAnswer.addView(child);

                    }
                }


                break;
        }

        // The inflated view is returned on every path; convertView is never reused.
        return v;
    }

    /**
     * Creates, updates or removes the work order linked to an answer, depending on whether the
     * answer fails the question's rule.
     */
    public void checkWO(int pos, UP_IA_Answer _answer, int _position){

        // The first argument is the question id used as the questionControl key; the question must
        // already be cached by the bind step.
        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), questionControl.get("" + pos).getIaquestionId(), 2);

        // A non-empty corrective action ends the check early: an existing work order is refreshed
        // from the answer and the pass rule is not applied. With no work order, nothing is
        // created.
        if(_answer.getCorrectiveaction() != null && !_answer.getCorrectiveaction().equalsIgnoreCase("")){
            if(wo != null){
                wo.setSourceid("" + _answer.getAid());
                wo.setName(_answer.getComment());
                wo.setDescription(_answer.getCorrectiveaction());
                wo.setStatus(1);
                wo.setStartdate(System.currentTimeMillis());
                if(defaultCategory != null) {
                    try {
                        wo.setCategory(Integer.parseInt(defaultCategory));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                wo.setQuestionid(_answer.getQid());
                wo.setApp(2);

                Helper_UP_WO_Order.Update(context, wo);

            }
            return;
        }

        // With corrective actions disabled no work order is created or deleted by the rules below.
        if(masterType.getEnableCAP() == 0){
            L.i("WO", "WO Not Enabled");
            return;
        }

        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), questionControl.get("" + pos).getIaquestionId(), 2);

        // An N/A answer loses its work order before the type rules run.
        if(_answer.get_na() == 1){
            if(wo != null){
                Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
            }
        }

        // Only types 3 and 5 to 11 have rules; other types leave the work order and mandatory flag
        // alone.
        switch(questionControl.get("" + pos).getQtype()){
            case 3 :

                Log.i("WOCHECK ", "Date");
                Log.i("WOCHECK ", "Date: " + _answer.getAnswer());

                // An empty date has nothing to compare, so the check ends.
                if(_answer.getAnswer().equalsIgnoreCase("")){
                    return;
                }

                // Starts from the current time; only hour and minute are changed below, so seconds
                // and milliseconds stay as they are now.
                Calendar cal = Calendar.getInstance();

                boolean fail = false;
                Log.i("WOCHECK ", questionControl.get("" + pos).getDefaultValue());

                // "LESS" passes only dates earlier than 00:00 today; a date anywhere in today
                // fails. A default other than LESS or MORE leaves fail false, which removes any
                // work order.
                if(questionControl.get("" + pos).getDefaultValue().equalsIgnoreCase("LESS")){
                    Log.i("WOCHECK ", "LESS");

                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);

                    // Both sides are epoch seconds: the stored answer, and the calendar's
                    // milliseconds divided by 1000.
                    if (Long.parseLong(_answer.getAnswer()) < cal.getTimeInMillis() / 1000) {
                        fail = false;
                    } else {
                        fail = true;
                    }

                }else if(questionControl.get("" + pos).getDefaultValue().equalsIgnoreCase("MORE")){
                    // "MORE" passes only dates later than 23:59 today, so today itself fails.
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    Log.i("WOCHECK ", "MORE");
                    if (Long.parseLong(_answer.getAnswer()) > cal.getTimeInMillis() / 1000) {
                        fail = false;
                    } else {
                        fail = true;
                    }
                }

                Log.i("WOCHECK ", "Date Create" + fail);

                wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                if(fail){
                    // A failing date creates a work order only if none exists; an existing one is
                    // not updated.
                    if(wo == null) {

                        wo = new UP_WO_WorkOrder();
                        // Saved empty first to get a local id, then filled and updated below.
                        int id = (int) Helper_UP_WO_Order.Save(context, wo);
                        wo.setLocalId(id);

                        wo.setSourceid("" + _answer.getAid());
                        wo.setName(_answer.getComment());
                        wo.setDescription(_answer.getCorrectiveaction());
                        wo.setStatus(1);
                        wo.setApp(2);
                        wo.setStartdate(System.currentTimeMillis());
                        if(defaultCategory != null) {
                            try {
                                wo.setCategory(Integer.parseInt(defaultCategory));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // The question id stored on the work order is the question's iaquestionId.
                        wo.setQuestionid(questionControl.get("" + pos).getIaquestionId());

                        Helper_UP_WO_Order.Update(context, wo);

                        // A new work order marks the answer mandatory and saves it.
                        _answer.setMandatory(1);
                        Helper_IA_Answer.Update(context, _answer);

                    }
                }else{
                    if(wo != null) {
                        if((wo.getLocalId() > 0)){
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }

                    _answer.setMandatory(0);
                    Helper_IA_Answer.Update(context, _answer);

                }
                break;
            case 5 :
            case 6 :
            case 7 :
            case 11 :

                Log.i("WOCHECK ", "TF / YN / PF / Multi Single");
                Log.i("WOCHECK", "default value" + questionControl.get("" + pos).getDefaultValue() + "==  answer value" + _answer.getAnswer());

                // Types 5, 6, 7 and 11 fail when the answer differs from the question's default,
                // compared without case, and the answer is not N/A. A yes/no question with default
                // "Y" fails on "N".
                if(!questionControl.get("" + pos).getDefaultValue().equalsIgnoreCase(_answer.getAnswer()) && _answer.get_na() == 0){
                    Log.i("WO CHECK", "faileddefault value" + questionControl.get("" + pos).getQtype() + "Question type" + questionControl.get("" + pos).getDefaultValue() + "==  answer value" + _answer.getAnswer());

                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);

                    if(wo == null){

                        wo = new UP_WO_WorkOrder();

                        // Saved empty first to get a local id, then filled and updated.
                        int id = (int) Helper_UP_WO_Order.Save(context, wo);
                        wo.setLocalId(id);

                        wo.setQuestionid(_answer.getQid());
                        wo.setSourceid("" + _answer.getAid());
                        wo.setName(_answer.getComment());
                        wo.setDescription(_answer.getCorrectiveaction());
                        wo.setStatus(1);
                        wo.setApp(2);
                        wo.setStartdate(System.currentTimeMillis());
                        if(defaultCategory != null) {
                            try {
                                wo.setCategory(Integer.parseInt(defaultCategory));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // This replaces the answer's qid set a few steps earlier, so the work
                        // order ends up with the question's iaquestionId.
                        wo.setQuestionid(questionControl.get("" + pos).getIaquestionId());

                        Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context, wo));

                        Log.i("WOCHECK", "Create WO" + "default valuefor master type " + questionControl.get("" + pos).getQtype() + " " + questionControl.get("" + pos).getDefaultValue() + "==  answer value" + _answer.getAnswer());

                        // Only a new work order sets the mandatory flag.
                        _answer.setMandatory(1);
                        Helper_IA_Answer.Update(context, _answer);

                    }
                }else{
                    Log.i("WOCHECK", "pass question type " + questionControl.get("" + pos).getQtype());

                    // A match, or an N/A answer, removes the work order found at the start of this
                    // method and clears the mandatory flag.
                    if(wo != null) {
                        if((wo.getLocalId() > 0)){
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }

                    _answer.setMandatory(0);
                    Helper_IA_Answer.Update(context, _answer);

                }

                break;
            case 8 :

                try{

                    Log.i("WOCHECK ", "Less");
                    Log.i("WOCHECK", questionControl.get("" + pos).getDefaultValue() + "<= " + _answer.getAnswer());

                    // Type 8 passes only answers below the default: with "50", "49.5" passes and
                    // "50" fails.
                    if(Double.parseDouble(questionControl.get("" + pos).getDefaultValue()) <= Double.parseDouble(_answer.getAnswer())){

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        // A failing value creates a work order only when none exists yet.
                        if(wo == null) {

                            wo = new UP_WO_WorkOrder();

                            int id = (int) Helper_UP_WO_Order.Save(context, wo);
                            wo.setLocalId(id);

                            Log.i("WOCHECK", "failed less");

                            wo.setSourceid("" + _answer.getAid());
                            wo.setName(_answer.getComment());
                            wo.setDescription(_answer.getCorrectiveaction());
                            wo.setStatus(1);
                            wo.setApp(2);
                            wo.setStartdate(System.currentTimeMillis());
                            if(defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            wo.setQuestionid(questionControl.get("" + pos).getIaquestionId());

                            Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context, wo));

                            _answer.setMandatory(1);
                            Helper_IA_Answer.Update(context, _answer);

                        }

                    }else{
                        // A passing value deletes the work order found at the start of this
                        // method, if any, and clears the mandatory flag.
                        Log.i("WOCHECK", "pass less");
                        if(wo != null) {
                            if((wo.getLocalId() > 0)){
                                Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                            }
                        }

                        _answer.setMandatory(0);
                        Helper_IA_Answer.Update(context, _answer);

                    }

                }catch(NumberFormatException e){
                    e.printStackTrace();
                }

                break;
            case 9 :

                try{
                    Log.i("WOCHECK ", "More");
                    Log.i("WOCHECK", questionControl.get("" + pos).getDefaultValue() + ">= " + _answer.getAnswer());
                    // Type 9 passes only answers above the default: with "10", "11" passes and
                    // "10" fails.
                    if(Double.parseDouble(questionControl.get("" + pos).getDefaultValue()) >= Double.parseDouble(_answer.getAnswer())){

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        Log.i("WOCHECK", "failed more");
                        if(wo == null) {

                            wo = new UP_WO_WorkOrder();
                            int id = (int) Helper_UP_WO_Order.Save(context, wo);
                            wo.setLocalId(id);

                            wo.setSourceid("" + _answer.getAid());
                            wo.setName(_answer.getComment());
                            wo.setDescription(_answer.getCorrectiveaction());
                            wo.setStatus(1);
                            wo.setApp(2);
                            wo.setStartdate(System.currentTimeMillis());
                            if(defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            wo.setQuestionid(questionControl.get("" + pos).getIaquestionId());

                            Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context, wo));

                            _answer.setMandatory(1);
                            Helper_IA_Answer.Update(context, _answer);

                        }

                    }else{

                        // A passing value deletes the work order found at the start of this
                        // method, if any.
                        if(wo != null) {
                            if((wo.getLocalId() > 0)){
                                Log.i("WOCHECK", "pass more");
                                Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                            }
                        }

                        _answer.setMandatory(0);
                        Helper_IA_Answer.Update(context, _answer);

                    }

                }catch(NumberFormatException e){
                    e.printStackTrace();
                }

                break;
            case 10 :

                Log.i("WOCHECK ", "Range");

                // The default holds "low@@high"; both ends are inclusive, so "5@@10" passes 5, 7
                // and 10 and fails 11.
                String[] ranges = questionControl.get("" + pos).getDefaultValue().split("@@");

                try{

                    if(Double.parseDouble(ranges[0]) <= Double.parseDouble(_answer.getAnswer()) && Double.parseDouble(_answer.getAnswer()) <= Double.parseDouble(ranges[1])){

                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 2);
                        Log.i("WOCHECK", "pass range");

                        if(wo != null) {
                            if((wo.getLocalId() > 0)){
                                Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                            }
                        }

                        _answer.setMandatory(0);
                        Helper_IA_Answer.Update(context, _answer);

                    }else{

                        Log.i("WOCHECK", "failed range");
                        // Uses the work order found at the start of this method; a new one is
                        // created only when that lookup found none.
                        if(wo == null) {

                            wo = new UP_WO_WorkOrder();
                            int id = (int) Helper_UP_WO_Order.Save(context, wo);
                            wo.setLocalId(id);

                            wo.setSourceid("" + _answer.getAid());
                            wo.setName(_answer.getComment());
                            wo.setDescription(_answer.getCorrectiveaction());
                            wo.setStatus(1);
                            wo.setApp(2);
                            wo.setStartdate(System.currentTimeMillis());
                            if(defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            wo.setQuestionid(questionControl.get("" + pos).getIaquestionId());
                            Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context, wo));

                            _answer.setMandatory(1);
                            Helper_IA_Answer.Update(context, _answer);

                        }

                    }

                }catch(NumberFormatException e){
                    e.printStackTrace();
                }

                break;

        }
    }

    /**
     * Tells whether the answer fails the question's rule, without touching any work order.
     */
    public boolean checkFailed(int pos, UP_IA_Answer _answer, int _position){

        // Stays false for types without a rule and whenever parsing fails, so unreadable input
        // counts as passing.
        boolean fail = false;
        switch(questionControl.get("" + pos).getQtype()){
            case 3 :

                Log.i("WOCHECK ", "Date");
                Log.i("WOCHECK ", "Date: " + _answer.getAnswer());

                // An empty or non-numeric date answer throws NumberFormatException, which is
                // caught, so it counts as passing.
                try{

                    Calendar cal = Calendar.getInstance();

                    fail = false;
                    Log.i("WOCHECK ", questionControl.get("" + pos).getDefaultValue());
                    // Same LESS and MORE boundaries as checkWO: 00:00 today for LESS and 23:59
                    // today for MORE.
                    if(questionControl.get("" + pos).getDefaultValue().equalsIgnoreCase("LESS")){
                        Log.i("WOCHECK ", "LESS");

                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);

                        if (Long.parseLong(_answer.getAnswer()) < cal.getTimeInMillis() / 1000) {
                            fail = false;
                        } else {
                            fail = true;
                        }
                    }else if(questionControl.get("" + pos).getDefaultValue().equalsIgnoreCase("MORE")){

                        cal.set(Calendar.HOUR_OF_DAY, 23);
                        cal.set(Calendar.MINUTE, 59);

                        Log.i("WOCHECK ", "MORE");
                        if (Long.parseLong(_answer.getAnswer()) > cal.getTimeInMillis() / 1000) {
                            fail = false;
                        } else {
                            fail = true;
                        }

                    }

                }catch(NumberFormatException e){
                    e.printStackTrace();
                }

                break;
            case 5 :
            case 6 :
            case 7 :
            case 11 :

                try{
                    // Fails on a mismatch with the default only when not N/A; the broad catch also
                    // covers a missing default.
                    if(!questionControl.get("" + pos).getDefaultValue().equalsIgnoreCase(_answer.getAnswer())){
                        if(_answer.get_na() == 0){
                            fail = true;
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }


                break;
            case 8 :

                try{

                    Log.i("WOCHECK ", "Less");
                    Log.i("WOCHECK", questionControl.get("" + pos).getDefaultValue() + "<= " + _answer.getAnswer());

                    // Mirrors checkWO for type 8: the answer must be below the default to pass.
                    if(Double.parseDouble(questionControl.get("" + pos).getDefaultValue()) <= Double.parseDouble(_answer.getAnswer())){
                        fail = true;
                    }else{
                        fail = false;
                    }

                }catch(NumberFormatException e){
                    e.printStackTrace();
                }

                break;
            case 9 :

                try{
                    Log.i("WOCHECK ", "More");
                    Log.i("WOCHECK", questionControl.get("" + pos).getDefaultValue() + ">= " + _answer.getAnswer());

                    // Mirrors checkWO for type 9: the answer must be above the default to pass.
                    if(Double.parseDouble(questionControl.get("" + pos).getDefaultValue()) >= Double.parseDouble(_answer.getAnswer())){
                        fail = true;
                    }else{
                        fail = false;
                    }

                }catch(NumberFormatException e){
                    e.printStackTrace();
                }

                break;
            case 10 :

                Log.i("WOCHECK ", "Range");

                String[] ranges = questionControl.get("" + pos).getDefaultValue().split("@@");

                try{

                    // Inclusive range as in checkWO: "5@@10" fails 4 and passes 5.
                    if(Double.parseDouble(ranges[0]) <= Double.parseDouble(_answer.getAnswer()) && Double.parseDouble(_answer.getAnswer()) <= Double.parseDouble(ranges[1])){
                        fail = false;
                    }else{
                        fail = true;
                    }

                }catch(NumberFormatException e){
                    e.printStackTrace();
                }

                break;

        }

        // Nothing here touches the work order or the answer, so callers use it only to choose
        // visibility.
        return fail;
    }

    /**
     * Delegates every position to getCustomView, which builds a new view each time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Implemented by the screen that shows child questions; triggered is true when the chosen type
     * 1 code equals the answer's child trigger.
     */
    public interface childClick{
        public void handleChildClick(UP_IA_Answer question, boolean triggered);

    }

    /**
     * Must be called before any parent row with children is answered.
     */
    public void setCallback(childClick cb){
        this.tCallback = cb;
    }
    childClick tCallback;

    /**
     * Highest score for the lazy score layout, parsed from the question default during the layout
     * step and read by the binding step of the same call.
     */
    int value;

    /**
     * Shared by every date row; each bind of a date row replaces it, and the date listeners read
     * the current field.
     */
    Calendar myCalendar = null;

    /**
     * Writes the picked date into myCalendar and formats it into returnDate.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Uses the same util_Date.getDate form as the date fields in getCustomView.
            returnDate = util_Date.getDate(myCalendar.getTimeInMillis(), "", false);

        }

    };

    String returnDate = "";

    /**
     * Row position the library dialog targets; together with library it tells the rebind which row
     * takes libraryObservation.
     */
    int positionEdit;

    boolean _PARENT = false;

    // Persists an answer off the UI thread.
    private class SaveItem extends AsyncTask<Void, Void, String> {

        /**
         * The answer to write; the task keeps its own reference to it.
         */
        UP_IA_Answer item;
        Context context;

        SaveItem(Context context, UP_IA_Answer item){
            this.context = context;
            this.item = item;

        }

        @Override
        protected String doInBackground(Void... voids) {

            // Runs the same Helper_IA_Answer.Update the listeners call directly, but off the UI
            // thread.
            Helper_IA_Answer.Update(context, item);

            return "SUCCESS";
        }

        /**
         * The result is not used; the task only needs to finish the write.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

        }

    }

    /**
     * Opens the observation library for one question. aid and qid pick the stored answer to
     * change, and positionOnListView is the row that shows the chosen text after the rebind.
     */
    private void selectObservationFromLibrary(final int aid, final int qid, final int positionOnListView){

        // Closes a dialog still open from an earlier tap before building a new one.
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
            dialog = null;
        }

        // Translucent, untitled dialog over the list.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect);

        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
        // Lists every stored observation for the question at first; typing narrows the list.
        ArrayList<IA_PrePopulateObservation> swo = Helper_IA_PrePopulateObservation.getQuestionObservations(context, qid);

        gridView.setAdapter(new ObservationSpinner(context, R.layout.observation_spinner, swo));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, final int pos,
                                    long arg3) {

                // Each observation row carries its id as the tag of its projectMaster view; the id
                // is parsed from that tag and the observation reloaded.
                int id = Integer.parseInt(((RelativeLayout) v.findViewById(R.id.projectMaster)).getTag().toString());
                IA_PrePopulateObservation wt = Helper_IA_PrePopulateObservation.getID(context, id);

                // Loads a separate copy of the answer from storage, so the comment is saved
                // through that copy and the row picks it up on rebind.
                UP_IA_Answer answerItem = Helper_IA_Answer.getAuditQuestion(context, aid, qid);

                // Nothing changes unless the observation was found; the dialog still closes.
                if(wt != null){
                    // Raised before the rebind so the bind of positionEdit can copy
                    // libraryObservation into the comment field; the comment watcher and that bind
                    // clear it again.
                    library = true;
                    libraryObservation = wt.getName();

                    positionEdit = positionOnListView;

                    answerItem.setComment(wt.getName());

                    SaveItem mTask = new SaveItem(context, answerItem);
                    mTask.execute();

                    // Triggers the rebind that fills the comment field of the targeted row.
                    notifyDataSetChanged();
                }

                // The dialog closes after any tap on a row.
                if(dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }

            }

        });

        EditText filterText = (EditText) dialog.findViewById(R.id.filter_text);
        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence constraint, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence constraint, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable constraint) {

                // An empty filter returns before querying, leaving the current list in place.
                if (constraint.toString().equalsIgnoreCase("")) {
                    return;
                }

                // Replaces the adapter with observations for this question matching the typed
                // text.
                ArrayList<IA_PrePopulateObservation> swo = Helper_IA_PrePopulateObservation.listAllFiltred(context, qid, constraint.toString());
                gridView.setAdapter(new ObservationSpinner(context, R.layout.observation_spinner, swo));
            }

        });

        // The dialog is shown only while the activity is not finishing; the cast means the context
        // must be an Activity.
        if (!((Activity) context).isFinishing()) {
            if(dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }

    }

    /**
     * Set when an observation is picked in the library and cleared by typing in the comment, by
     * opening the library and by the rebind that uses it.
     */
    boolean library = false;
    /**
     * Name of the last observation picked from the library, applied to the row at positionEdit on
     * its next bind.
     */
    String libraryObservation = "";

}
