/*
 * Shows one list row per stored employee-audit answer and writes every edit straight back to the
 * answer store. Each row loads its question definition, chooses an input layout by question type,
 * and keeps the corrective-action work order in step with the answer. The constructor reads the
 * module options once through getOptions, and getView then binds rows and attaches handlers that
 * save through Helper_EPA_Answer.Update or SaveItem. After an answer changes, checkWO creates or
 * deletes the work order, and either setWoCreateView or checkFailed sets the panels from the
 * result. Handlers share the wo, myCalendar, selectedItem and selectedList fields, so each one
 * re-reads what it needs. Callers must call setCallback before a parent question is answered, and
 * must pass an Activity as the context.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.adapter;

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
import android.widget.BaseAdapter;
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
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.RiskSpinner;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAMove;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPA_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPA_PrePopulateObservation;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Move;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_PrePopulateObservation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Date;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The list passed in is kept as _answer without copying, so every handler edits the caller's own
 * answer objects in place. Rows bound later and any other holder of the list both see those edits.
 */
public class EmployeeAuditQuestionRecycler extends BaseAdapter {

    private final int localId;
    /**
     * The observation-library dialog that is currently open, if any. selectObservationFromLibrary
     * cancels an earlier one before building a new one, and sets the field back to null once an
     * item is picked.
     */
    Dialog dialog;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Highest score parsed from a score question's default value while a score row is being bound.
     * The button loop of that same bind reads it; a parse failure leaves the old number here but
     * also turns lazy off, so the stale value is not used.
     */
    int value;
    /**
     * Scratch reference to a work order, reassigned by nearly every handler and helper in this
     * class. Each user fetches the order again with Helper_UP_WO_Order.getAuditQuestion before
     * relying on it, so the value carries no meaning from one call to the next.
     */
    UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
    /**
     * Receives answers to parent questions (parentid 0 with hasChildren 1). It is invoked directly
     * when such an answer changes, so setCallback must have been called by then.
     */
    childClick tCallback;
    /**
     * The caller's answer list, one element per row. The position passed to getView indexes it,
     * and every listener reads it again through _answer.get(position).
     */
    ArrayList<UP_EPA_Answer> _answer;
    boolean _PARENT = false;
    /**
     * Custom-answer id of the single-choice row that was bound or chosen last. One field serves
     * all single-choice rows, and a button is drawn checked when its tag equals this value.
     */
    int selectedItem = 0;
    /**
     * Selection list of the multi-choice row bound most recently. The same list object is also
     * stored in control under that row's key, so a change made through either reference is seen
     * through the other.
     */
    ArrayList<String> selectedList;

    /**
     * Multi-choice selections per row, keyed by the answer's local id written as a string. Each
     * list holds custom-answer ids as strings, and the list is turned into JSON to form the stored
     * answer.
     */
    TreeMap<String, ArrayList<String>> control;
    /**
     * Date input field of each date row, keyed by the answer's local id as a string. The date
     * watcher, click handler and picker reach the field through this map rather than through the
     * holder.
     */
    TreeMap<String, EditText> dateFieldControl;
    /**
     * Question definitions cached by question id as a string and filled the first time a question
     * binds. A lookup that gave null is tried again on the next bind, while an entry that was
     * found is never reloaded for the life of the adapter.
     */
    TreeMap<String, EPA_Question> questionControl;
    /**
     * Position of the row that should receive libraryObservation on its next bind. It is set
     * together with library when an observation is picked from the dialog.
     */
    int positionEdit;
    /**
     * The value "1" turns on the observation-library link under rows whose question has prefilled
     * observations. A missing option becomes "0".
     */
    String optionPrepopulate;

    /**
     * Labels for the good, warning and bad buttons read from the options. A null or empty value
     * leaves the label that comes from the layout.
     */
    String optionPositive;
    String optionMinor;
    String optionNegative;
    /**
     * Module number given by the caller. It picks the option-key prefix, is written into each work
     * order's app field, and takes part in every work-order lookup.
     */
    int activeModule;
    /**
     * Consequence and likelihood levels behind the two risk spinners. They are loaded only when
     * risk rating is enabled and stay null otherwise; every use sits behind that same flag.
     */
    RR_Levels[] rcList;
    RR_Levels[] rlList;
    /**
     * Adapter of the move spinner bound most recently. A new one is created on every bind of a row
     * while moves are enabled.
     */
    MoveSpinner moveAdapter;

    /**
     * All move entries for the module, loaded once in getOptions. When this is null the move panel
     * is shown with no adapter set.
     */
    EPA_Move[] movesList;

    /**
     * True while the score row being bound uses a radio button per score instead of a number
     * field. It is worked out again on every score bind.
     */
    boolean lazy = false;

    /**
     * Set only when the _enableMOV option is "1"; it gates the move panel, the move spinner and
     * the clearing of moves for N/A answers.
     */
    boolean enableMOV = false;

    /**
     * Feature switches held as the strings "1" or "0". getOptions turns each missing option into
     * "0", so the many equalsIgnoreCase calls on them never meet null.
     */
    String optionEnableRR;
    String optionEnableObservation;
    String optionEnableCAP;
    String optionEnableMinor;
    String optionEnableMov;

    /**
     * Supplies the dark and light colours for question header backgrounds and reference text. Both
     * values go to Color.parseColor, which throws on a string it cannot read.
     */
    ConnectionState cState;

    /**
     * Calendar shared by every date row. Each date bind replaces it with a new instance, and the
     * picker and the date watcher read whichever instance the field holds when they run.
     */
    Calendar myCalendar = null;

    /**
     * Category id given to work orders, kept as a string and parsed at each use. A value that is
     * not a number is logged and leaves the order's category as it was.
     */
    String defaultCategory = "";

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            returnDate = util_Date.getDate(myCalendar.getTimeInMillis(), "", false);

        }
    };
    String returnDate = "";

    /**
     * Callback for parent questions. It receives the answer and whether the newly chosen value
     * matches the question's childTrigger; for example it receives true when a bad answer (1) is
     * chosen and childTrigger is 1.
     */
    public interface childClick {
        void handleChildClick(UP_EPA_Answer answer, boolean answernumber);
    }

    /**
     * Must be called before any parent question can be answered in the list.
     */
    public void setCallback(childClick listener) {
        this.tCallback = listener;
    }

    /**
     * Sets up the empty per-row maps, then reads the module options. getOptions must run before
     * the risk check that follows, because it is what turns a missing _enableRR option into "0";
     * the consequence and likelihood lists are only loaded when that flag is "1".
     */
    public EmployeeAuditQuestionRecycler(Context ctx,
                                         ArrayList<UP_EPA_Answer> list,
                                         ConnectionState cState,
                                         int lid, int activeModule) {
        this.context = ctx;
        this.cState = cState;
        _answer = list;
        this.localId = lid;
        this.selectedList = new ArrayList<>();
        this.control = new TreeMap<>();
        this.questionControl = new TreeMap<>();
        this.dateFieldControl = new TreeMap<>();
        this.activeModule = activeModule;
        this.cState = cState;
        getOptions();

        if (this.optionEnableRR.equalsIgnoreCase("1")) {
            this.rcList = Helper_RiskLevels.getList(context, "consequence");
            this.rlList = Helper_RiskLevels.getList(context, "likelihood");
        }
    }

    /**
     * Handshake with the observation dialog. Picking an observation sets library,
     * libraryObservation and positionEdit, and the next bind of that row writes the text into the
     * comment field and clears library; any typed comment edit clears library as well.
     */
    boolean library = false;
    String libraryObservation = "";

    /**
     * Reads the list size live, so rows that are added or removed appear after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return _answer.size();
    }

    @Override
    public Object getItem(int position) {
        return _answer.get(position);
    }

    /**
     * Every row reports id 0, so row ids cannot be used to tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a view handed back for reuse only ever returns to
        // the row that first built it.
        return position;
    }

    /**
     * One view type per answer, and never fewer than one. Paired with getItemViewType returning
     * the position, this keeps views from being recycled between different rows.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    /**
     * Saves one answer with Helper_EPA_Answer.Update on a background thread. It holds the list's
     * own answer object, so edits made before the task runs are included. It is used alongside the
     * direct Update calls in the handlers.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context ctx;
        UP_EPA_Answer item;

        SaveItem(Context ctx, UP_EPA_Answer item) {
            this.ctx = ctx;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper_EPA_Answer.Update(ctx,
                    item
            );
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Reads every module option once, before any row is bound. Each key is the module prefix
     * followed by a fixed suffix, so for a module other than 30 the prefix is empty and a key such
     * as "_enableRR" is read exactly as written.
     */
    private void getOptions() {
        String module = "";
        // option keys of the employee audit module carry the "EPA" prefix
        if (activeModule == 30) {
            module = "EPA";
        }

        // Stays null when the option is missing; every user of defaultCategory checks for null
        // before parsing it.
        this.defaultCategory = Helper_FlexOption.getID(context, module + "_DEFAULT_CATEGORY");
        this.optionPrepopulate = Helper_FlexOption.getID(context, module + "_PRE_POPULATED");


        // A missing option means the feature is off.
        if (optionPrepopulate == null) {
            optionPrepopulate = "0";
        }
        this.optionPositive = Helper_FlexOption.getID(context, module + "_OPTION_GOOD");
        this.optionMinor = Helper_FlexOption.getID(context, module + "_OPTION_WARN");
        this.optionNegative = Helper_FlexOption.getID(context, module + "_OPTION_BAD");

        // Moves are loaded with the same prefix as the option keys.
        movesList = Helper_EPAMove.getAll(context, module);

        this.optionEnableRR = Helper_FlexOption.getID(context, module + "_enableRR");
        if (optionEnableRR == null) {
            optionEnableRR = "0";
        }

        this.optionEnableObservation = Helper_FlexOption.getID(context, module + "_enableObservation");
        if (optionEnableObservation == null) {
            optionEnableObservation = "0";
        }

        this.optionEnableCAP = Helper_FlexOption.getID(context, module + "_enableCAP");
        if (optionEnableCAP == null) {
            optionEnableCAP = "0";
        }

        // The suffix has no leading underscore, so with the EPA prefix the key read is
        // "EPAenableMinor".
        this.optionEnableMinor = Helper_FlexOption.getID(context, module + "enableMinor");
        if (optionEnableMinor == null) {
            optionEnableMinor = "0";
        }

        optionEnableMov = Helper_FlexOption.getID(context, module + "_enableMOV");
        if (optionEnableMov == null) {
            optionEnableMov = "0";
        }

        // Only "1", in any letter case, turns moves on; every other value leaves enableMOV false.
        if (optionEnableMov.equalsIgnoreCase("1")) {
            this.enableMOV = true;
        }
    }

    /**
     * Builds or reuses the row view, then binds the answer at position in this order: header and
     * info text, risk panel, observation and corrective-action panels, N/A state, and finally the
     * input layout for the question type. Every listener closes over position and mHolder and
     * writes into _answer.get(position), so a view must never be reused for another position.
     */
    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent) {

        View v;
        final ViewHolder mHolder;
        // Because each position has its own view type, a non-null convertView is this same row's
        // view from an earlier bind.
        if (convertView == null) {


            mHolder = new ViewHolder();
            // The inflater is kept in a field because the score case inflates its radio buttons
            // with it. That case only runs after this branch has built the row at least once, so
            // the field is set by then.
            inflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_audit_question_item,
                    parent,
                    false);

            mHolder.layoutTraditional = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_traditional);
            mHolder.vAnswer = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control);

            mHolder.layoutText = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_text);
            mHolder.layoutDate = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_date);
            mHolder.layoutMoreLess = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_more);
            mHolder.layoutScore = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_score);
            mHolder.layoutScoreLazy = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_score_lazy);

            mHolder.layoutRange = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_range);
            mHolder.layoutPN = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_pn);
            mHolder.layoutMulti = (LinearLayout)
                    v.findViewById(R.id.layout_answer_control_multi);

            mHolder.vCommentWrapper = (LinearLayout)
                    v.findViewById(R.id.question_comment_wrapper);
            mHolder.vCAWrapper = (LinearLayout)
                    v.findViewById(R.id.question_ca_wrapper);
            mHolder.vRRWrapper = (LinearLayout)
                    v.findViewById(R.id.question_rr_wrapper);

            mHolder.observationLibrary = (TextView)
                    v.findViewById(R.id.question_comment_edit);
            mHolder.vCAIcon = (TextView)
                    v.findViewById(R.id.question_wo_icon);
            mHolder.vCAButton = (LinearLayout)
                    v.findViewById(R.id.question_wo_tag);
            mHolder.vInfoButton = (LinearLayout)
                    v.findViewById(R.id.question_wo_info);

            mHolder.vInfo = (WebView)
                    v.findViewById(R.id.question_information);
            mHolder.vQuestionInfo = (LinearLayout)
                    v.findViewById(R.id.question_info_wrapper);
            // The info panel fills the row's width and takes the height of its content.
            mHolder.vQuestionInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mHolder.vQuestion = (TextView)
                    v.findViewById(R.id.question_question_title);
            mHolder.vReference = (TextView)
                    v.findViewById(R.id.question_header_title);

            mHolder.vReferenceWrapper = (LinearLayout)
                    v.findViewById(R.id.question_header);

            mHolder.vCA = (EditText)
                    v.findViewById(R.id.question_ca);
            // Sentence capitals and autocorrect for the corrective-action text, matching the
            // answer and comment fields.
            mHolder.vCA.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                    InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

            mHolder.vRiskCon = (Spinner)
                    v.findViewById(R.id.spinner_rr_rc);
            mHolder.vRiskLike = (Spinner)
                    v.findViewById(R.id.spinner_rr_rl);
            mHolder.vRiskRating = (TextView)
                    v.findViewById(R.id.question_rr_result);
            mHolder.vNA = (CheckBox)
                    v.findViewById(R.id.question_na);

            mHolder.vPositive = (RadioButton)
                    v.findViewById(R.id.possitive);
            // Option labels replace the layout text only when they are set and not empty.
            if (optionPositive != null && !optionPositive.equalsIgnoreCase("")) {
                mHolder.vPositive.setText(optionPositive);

            }

            mHolder.vMinor = (RadioButton)
                    v.findViewById(R.id.minor);
            // The warning button appears only when the enableMinor option is "1".
            if (optionEnableMinor.equalsIgnoreCase("1")) {
                mHolder.vMinor.setVisibility(View.VISIBLE);

                if (optionMinor != null && !optionMinor.equalsIgnoreCase("")) {
                    mHolder.vMinor.setText(optionMinor);

                    // Labels longer than ten characters are cut on devices that have a telephony
                    // radio and are held in portrait; for example, a 17-character label keeps only
                    // its first ten characters. Tablets without a radio and landscape devices keep
                    // the full label.
                    if (optionMinor.length() > 10) {
                        TelephonyManager teleman = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int orientation = context.getResources().getConfiguration().orientation;
                        // requireNonNull throws when the device offers no telephony service at
                        // all, rather than falling through to a later null error.
                        int phoneType = Objects.requireNonNull(teleman).getPhoneType();

                        if (phoneType != TelephonyManager.PHONE_TYPE_NONE && orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Is a Phone
                            mHolder.vMinor.setText(optionMinor.substring(0, 10));
                        }

                    }
                }
            } else {
                mHolder.vMinor.setVisibility(View.GONE);
            }

            mHolder.vNegative = (RadioButton)
                    v.findViewById(R.id.negative);
            if (optionNegative != null && !optionNegative.equalsIgnoreCase("")) {
                mHolder.vNegative.setText(optionNegative);
            }

            mHolder.editPMN = (SegmentedGroup)
                    v.findViewById(R.id.answer_result_traditional);
            mHolder.editTextView = (EditText)
                    v.findViewById(R.id.answer_result_text);
            mHolder.editTextView.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                    InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            // The free-text answer is a multi-line box five lines tall.
            mHolder.editTextView.setSingleLine(false);
            mHolder.editTextView.setLines(5);

            mHolder.dateFieldControl = (EditText)
                    v.findViewById(R.id.answer_result_date);
            mHolder.scoreEdit = (EditText)
                    v.findViewById(R.id.answer_result_score);
            mHolder.scoreNumber = (TextView)
                    v.findViewById(R.id.default_score);
            mHolder.editCounter2 = (EditText)
                    v.findViewById(R.id.answer_result_more);
            mHolder.score = (TextView)
                    v.findViewById(R.id.default_score_more);
            mHolder.editCounter = (EditText)
                    v.findViewById(R.id.answer_result_range);
            mHolder.rangeless = (TextView)
                    v.findViewById(R.id.default_range_less);
            mHolder.rangemore = (TextView)
                    v.findViewById(R.id.default_range_more);

            mHolder.editTF = (SegmentedGroup)
                    v.findViewById(R.id.answer_result_pn);
            mHolder.buttonTrue = (RadioButton)
                    v.findViewById(R.id.possitive_pn);
            // The two-button group starts with true and false labels; the pass/fail and yes/no
            // cases relabel it when they bind.
            mHolder.buttonTrue.setText(context.getResources().getString(R.string.PX_true));
            mHolder.buttonFalse = (RadioButton)
                    v.findViewById(R.id.negative_pn);
            mHolder.buttonFalse.setText(context.getResources().getString(R.string.PX_false));
            mHolder.editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));

            mHolder.vTagIcon = (LinearLayout)
                    v.findViewById(R.id.question_photo_tag);
            mHolder.vTaggedIcon = (TextView)
                    v.findViewById(R.id.pic_tagged_icon);
            mHolder.vComment = (EditText)
                    v.findViewById(R.id.question_comment);
            mHolder.vComment.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                    InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

            mHolder.vMoveSpinner = (Spinner)
                    v.findViewById(R.id.spinner_move);
            mHolder.vMoveWrapper = (LinearLayout)
                    v.findViewById(R.id.layout_move_control);


            // The holder travels with the view and is read back when the view is reused.
            v.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            v = convertView;
            // The watchers of the row's last bind come off before it is bound again.
            mHolder.vComment.removeTextChangedListener(mHolder.commentWatcher);
            mHolder.vCA.removeTextChangedListener(mHolder.caWatcher);
            mHolder.editTextView.removeTextChangedListener(mHolder.textWatcher);
            mHolder.dateFieldControl.removeTextChangedListener(mHolder.dateWatcher);
            mHolder.scoreEdit.removeTextChangedListener(mHolder.scoreWatcher);
            mHolder.editCounter.removeTextChangedListener(mHolder.rangeWatcher);
            mHolder.editCounter2.removeTextChangedListener(mHolder.moreLessWatcher);
        }
        Helper_EPA_Audit.getAudit(context, _answer.get(position).getAid());

        // The definition is fetched once per question id and cached under the id written as a
        // string.
        if (questionControl.get(_answer.get(position).getQid() + "") == null) {
            questionControl.put(_answer.get(position).getQid() + "",
                    Helper_EPAQuestion.getId(context, _answer.get(position).getQid())
            );
        }

        // A question that is still missing after the lookup shows a toast. The row is then drawn
        // without any type-specific input, since the type switch only runs when a definition
        // exists.
        if (questionControl.get(_answer.get(position).getQid() + "") == null) {
            Toast.makeText(context, context.getResources().getString(R.string.PX_questions_not_set), Toast.LENGTH_SHORT).show();
        }
        if (_answer.get(position) != null) {
            // The question id rides on the photo-tag view as its tag.
            mHolder.vTagIcon.setTag(_answer.get(position).getQid());
        }

        // This only turns the comment panel on; later steps hide or show it again according to the
        // answer and the N/A state.
        if (optionEnableObservation.equalsIgnoreCase("1") &&
                _answer.get(position).get_na() == 0) {
            mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
        }

        // Toggles the corrective-action panel by hand. Hiding it also hides risk rating and sets
        // the comment panel from the observation option; showing it opens CA and comment, and risk
        // rating when enabled.
        mHolder.vCAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHolder.vCAWrapper.getVisibility() == View.VISIBLE) {
                    mHolder.vCAWrapper.setVisibility(View.GONE);
                    if (optionEnableObservation.equalsIgnoreCase("0")) {
                        mHolder.vCommentWrapper.setVisibility(View.GONE);
                    } else {
                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                    }
                    if (mHolder.vRRWrapper.getVisibility() == View.VISIBLE) {

                        mHolder.vRRWrapper.setVisibility(View.GONE);
                    }
                    // The square icon marks the CA panel closed, and the checked square marks it
                    // open; the rest of getView and the helpers keep the same meaning.
                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                } else {
                    // Risk rating opens together with the CA panel only when the RR option is on.
                    if (optionEnableRR.equalsIgnoreCase("1")) {
                        mHolder.vRRWrapper.setVisibility(View.VISIBLE);
                    }

                    mHolder.vCAWrapper.setVisibility(View.VISIBLE);
                    mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                }
            }
        });

        // The risk spinners get new adapters on every bind. The stored rc and rl values are
        // spinner positions, so setSelection restores them directly.
        if (optionEnableRR.equalsIgnoreCase("1")) {
            mHolder.vRRWrapper.setVisibility(View.VISIBLE);

            mHolder.vRiskCon.setTag(position);
            mHolder.vRiskCon.setAdapter(new RiskSpinner(context, R.layout.risk_spinner, rcList));

            mHolder.vRiskLike.setTag(position);
            mHolder.vRiskRating.setTag(position);
            mHolder.vRiskLike.setAdapter(new RiskSpinner(context, R.layout.risk_spinner, rlList));

            // Position 0 is kept when nothing was stored; any value above 0 selects that level.
            if (_answer.get(position).getRc() > 0) {
                mHolder.vRiskCon.setSelection(_answer.get(position).getRc());
            }

            if (_answer.get(position).getRl() > 0) {
                mHolder.vRiskLike.setSelection(_answer.get(position).getRl());
            }

            // A stored rating is looked up as a risk-coding band. The label then shows the band
            // name in the band's colours, and the linked work order's priority is set from the
            // band.
            if (_answer.get(position).getRr() > 0) {
                RR_Coding rc = Helper_RiskCoding.getCoding(context, _answer.get(position).getRr());
                if (rc != null) {
                    if (Integer.parseInt(mHolder.vRiskRating.getTag().toString()) == position) {
                        mHolder.vRiskRating.setText(rc.getName());
                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(12);
                        // Colours are applied only to 7-character strings, the #RRGGBB form that
                        // Color.parseColor reads; an empty string or one of any other length keeps
                        // the current colour.
                        if (!rc.getBackground().equalsIgnoreCase("") && rc.getBackground().length() == 7) {
                            shape.setColor(Color.parseColor(rc.getBackground()));
                            mHolder.vRiskRating.setBackground(shape);
                        }
                        if (!rc.getFont().equalsIgnoreCase("") && rc.getFont().length() == 7) {
                            mHolder.vRiskRating.setTextColor(Color.parseColor(rc.getFont()));
                        }

                        // Keeps the work order's priority in step with the band every time the row
                        // binds.
                        updateWoPriority(position, rc);

                    }
                }

                // Any stored rating also marks the CA icon checked and keeps the risk panel open.
                mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                mHolder.vRRWrapper.setVisibility(View.VISIBLE);

            }

            // The listeners are attached after the saved positions are restored. A Spinner still
            // reports its selection once it is laid out, so these handlers can run during binding
            // as well as on a user's choice, writing the same values back.
            mHolder.vRiskCon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // A rating needs both spinners past position 0, and it is the product of the
                    // two positions. For example, consequence 3 and likelihood 4 give 12, which is
                    // stored as rr, shown at once, and then replaced by the name of the coding
                    // band for 12 when one exists.
                    if (mHolder.vRiskLike.getSelectedItemPosition() > 0) {
                        int rating = mHolder.vRiskCon.getSelectedItemPosition() * mHolder.vRiskLike.getSelectedItemPosition();
                        mHolder.vRiskRating.setText(rating + "");
                        _answer.get(position).setRr(rating);

                        RR_Coding rc = Helper_RiskCoding.getCoding(context, _answer.get(position).getRr());
                        if (rc != null) {
                            mHolder.vRiskRating.setText(rc.getName());
                            updateWoPriority(position, rc);
                            GradientDrawable shape = new GradientDrawable();
                            shape.setCornerRadius(12);
                            if (!rc.getBackground().equalsIgnoreCase("") && rc.getBackground().length() == 7) {
                                shape.setColor(Color.parseColor(rc.getBackground()));
                                mHolder.vRiskRating.setBackground(shape);
                            }
                            if (!rc.getFont().equalsIgnoreCase("") && rc.getFont().length() == 7) {
                                mHolder.vRiskRating.setTextColor(Color.parseColor(rc.getFont()));
                            }
                        }
                    }
                    // The consequence position is stored and saved whether or not a rating could
                    // be formed.
                    _answer.get(position).setRc(pos);
                    Helper_EPA_Answer.Update(context,
                            _answer.get(position)
                    );
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mHolder.vRiskLike.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Same rule as the consequence handler with the roles swapped: a rating forms
                    // only once a consequence is chosen.
                    if (mHolder.vRiskCon.getSelectedItemPosition() > 0) {
                        int rating = mHolder.vRiskCon.getSelectedItemPosition() * mHolder.vRiskLike.getSelectedItemPosition();
                        mHolder.vRiskRating.setText(rating + "");
                        _answer.get(position).setRr(rating);

                        RR_Coding rc = Helper_RiskCoding.getCoding(context, _answer.get(position).getRr());
                        if (rc != null) {
                            mHolder.vRiskRating.setText(rc.getName());

                            updateWoPriority(position, rc);

                            if (!rc.getBackground().equalsIgnoreCase("") && rc.getBackground().length() == 7) {
                                GradientDrawable shape = new GradientDrawable();
                                shape.setCornerRadius(12);

                                shape.setColor(Color.parseColor(rc.getBackground()));
                                mHolder.vRiskRating.setBackground(shape);
                            }
                            if (!rc.getFont().equalsIgnoreCase("") && rc.getFont().length() == 7) {
                                mHolder.vRiskRating.setTextColor(Color.parseColor(rc.getFont()));
                            }
                        }
                    }
                    // The likelihood position is stored and saved even when no rating forms.
                    _answer.get(position).setRl(pos);
                    Helper_EPA_Answer.Update(context,
                            _answer.get(position)
                    );
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // With risk rating off, the panel stays hidden for every row.
            mHolder.vRRWrapper.setVisibility(View.GONE);
        }

        // Screen-size classes of large and above count as tablets; together with the orientation
        // this decides how deeply the info text is wrapped and how many score buttons a row may
        // use.
        Boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        Boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        String text = "";


        // The info text is the question's process text after a leading space. A missing question,
        // or a null or empty process text, leaves it empty.
        if (questionControl.get(_answer.get(position).getQid() + "") != null &&
                questionControl.get(_answer.get(position).getQid() + "").getProcess() != null
                && !questionControl.get(_answer.get(position).getQid() + "").getProcess().equalsIgnoreCase("")) {
            text = " " + questionControl.get(_answer.get(position).getQid() + "").getProcess();
        }

        if (!text.equalsIgnoreCase("")) {

            // The text is wrapped in a 20px div; on tablets in portrait it is wrapped a second
            // time, which nests two divs of the same size.
            text = "<div style=\"font-size:20px;\">" + text + "</div>";
            if (isTablet && !isLandscape) {
                text = "<div style=\"font-size:20px;\">" + text + "</div>";
            }

            Integer.parseInt(text.length() / 15 + "");
        }

        // Loading even an empty string replaces whatever this row's WebView showed on an earlier
        // bind.
        mHolder.vInfo.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");

        if (text != null && !text.equalsIgnoreCase("")) {
            mHolder.vInfoButton.setVisibility(View.VISIBLE);
            mHolder.vInfo.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
        }


        // The info button shows or hides the panel that holds the WebView.
        mHolder.vInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHolder.vQuestionInfo.getVisibility() == View.VISIBLE) {
                    mHolder.vQuestionInfo.setVisibility(View.GONE);
                } else {
                    mHolder.vQuestionInfo.setVisibility(View.VISIBLE);
                }

            }
        });

        // The photo icon turns green when a photo tag already refers to this audit, question and
        // module, and grey otherwise.
        mHolder.vTaggedIcon.setText(R.string.fa_images_solid);
        if (Helper_PhotoTag.questionReferenced(context,
                _answer.get(position).getAid(),
                _answer.get(position).getQid(),
                activeModule
        )) {
            mHolder.vTaggedIcon.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            mHolder.vTaggedIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));
        }

        EPA_Question question = questionControl.get(_answer.get(position).getQid() + "");
        if (question != null &&
                question.getQuestion() != null) {
            mHolder.vQuestion.setText(question.getQuestion());
        }

        // Child questions (parentid above 0) show their reference after an arrow, on the dark
        // colour with light text. Top-level questions use the light background and keep their text
        // colour. A missing question gives an empty reference.
        if (_answer.get(position).getParentid() > 0) {
            mHolder.vReference.setText(" --> " + (question != null ? question.getReference() : ""));

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_dark()));
            mHolder.vReferenceWrapper.setBackground(shape);

            mHolder.vReference.setTextColor(Color.parseColor(cState.getColour_light()));
        } else {
            mHolder.vReference.setText("" + (question != null ? question.getReference() : ""));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            mHolder.vReferenceWrapper.setBackground(shape);

        }

        // The library link appears only when prefilling is on and the question has at least one
        // prefilled observation; otherwise it is hidden.
        if (optionPrepopulate != null && optionPrepopulate.equalsIgnoreCase("1")) {
            ArrayList<EPA_PrePopulateObservation> pObservations = Helper_EPA_PrePopulateObservation.getQuestionObservations(context,
                    _answer.get(position).getQid()
            );
            if (mHolder.observationLibrary != null && pObservations != null && pObservations.size() > 0) {
                mHolder.observationLibrary.setVisibility(View.VISIBLE);
                mHolder.observationLibrary.setTag(position);

                mHolder.observationLibrary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // library is set before the dialog opens and set again when an observation
                        // is picked; the comment watcher clears it on any edit.
                        library = true;
                        selectObservationFromLibrary(
                                _answer.get(
                                        position
                                ),
                                _answer.get(position).getQid(),
                                position);

                    }
                });
            } else if (mHolder.observationLibrary != null) {
                mHolder.observationLibrary.setVisibility(View.GONE);
            }

        } else if (mHolder.observationLibrary != null) {
            mHolder.observationLibrary.setVisibility(View.GONE);
        }

        mHolder.vComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        /*****************
         * View Values
         */
        if (_answer.get(position).getComment() != null &&
                !_answer.get(position).getComment().equalsIgnoreCase("")) {
            // The stored comment is put into the field before the comment watcher is attached, so
            // filling it during binding is not taken as an edit.
            mHolder.vComment.setText(_answer.get(position).getComment());
            mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
        }

        if (_answer.get(position).getCorrectiveaction() != null &&
                !_answer.get(position).getCorrectiveaction().equalsIgnoreCase("")) {
            // A saved corrective action opens the CA panel with the checked icon, whatever the
            // answer is.
            mHolder.vCA.setText(_answer.get(position).getCorrectiveaction());
            mHolder.vCAWrapper.setVisibility(View.VISIBLE);
            mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
        }

        // Each edit stores the comment, renames the row's work order after it when one exists, and
        // queues a save of the answer.
        mHolder.vComment.addTextChangedListener(mHolder.commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed change ends a pending library fill.
                library = false;
                if (mHolder.vComment.getText().toString() != null) {
                    _answer.get(position).setComment(mHolder.vComment.getText().toString());

                    wo = Helper_UP_WO_Order.getAuditQuestion(context,
                            _answer.get(position).getAid(),
                            _answer.get(position).getQid(),
                            activeModule
                    );

                    if (wo != null && mHolder.vComment.getText().toString() != null) {
                        wo.setName(mHolder.vComment.getText().toString());

                        // For traditional questions with risk rating off, the order's priority
                        // follows the answer: bad (1) gives 3, warning (2) gives 2 and good (3)
                        // gives 1. An answer that is not a number stays at 3 and so gives priority
                        // 1, and an empty answer changes nothing. With risk rating on,
                        // updateWoPriority sets the priority instead.
                        if (questionControl.get(_answer.get(position).getQid() + "").getQtype() == 1 &&
                                optionEnableRR.equalsIgnoreCase("0")) {
                            int answerValue = 3;
                            if (_answer.get(position) != null && _answer.get(position).getAnswer() != null &&
                                    !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                                try {
                                    answerValue = Integer.parseInt(_answer.get(position).getAnswer());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                switch (answerValue) {
                                    case 1://bad
                                        wo.setPriority(3);//high
                                        break;
                                    case 2://warning
                                        wo.setPriority(2);
                                        break;
                                    case 3://good
                                        wo.setPriority(1);
                                        break;
                                }
                            }

                        }

                        // The order is written after the rename and any priority change.
                        Helper_UP_WO_Order.Update(context,
                                wo
                        );
                    }
                    SaveItem saveItem = new SaveItem(context, _answer.get(position));
                    saveItem.execute();
                }
            }
        });

        // This runs after the comment watcher is attached so that setText fires it: the picked
        // observation is saved as the comment and copied into the work order's name just like a
        // typed edit. library is then cleared so that later binds keep the text as it stands.
        if (library && positionEdit == position) {
            mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
            mHolder.vComment.setText(libraryObservation);
            library = false;
        }

        // A non-empty corrective action makes sure a work order exists for this answer and fills
        // it from the answer. Clearing the text deletes the order. mandatory is set to 1 or 0 to
        // match, and the answer is saved.
        mHolder.vCA.addTextChangedListener(mHolder.caWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mHolder.vCA.getText().toString() != null) {
                    _answer.get(position).setCorrectiveaction(mHolder.vCA.getText().toString());

                    if (!mHolder.vCA.getText().toString().equalsIgnoreCase("")) {
                        wo = Helper_UP_WO_Order.getAuditQuestion(context,
                                _answer.get(position).getAid(),
                                _answer.get(position).getQid(),
                                activeModule
                        );
                        // A missing order is built here and stored with Save, whose return value
                        // becomes the order's local id; an existing order is changed in place and
                        // written with Update.
                        boolean save = false;

                        if (wo == null) {
                            save = true;
                            wo = new UP_WO_WorkOrder();
                        }

                        wo.setSourceid(_answer.get(position).getAid() + "");
                        wo.setName(_answer.get(position).getComment());
                        wo.setDescription(mHolder.vCA.getText().toString());
                        // A defaultCategory that is not a number is logged and leaves the order's
                        // category as it was.
                        if (defaultCategory != null) {
                            try {
                                wo.setCategory(Integer.parseInt(defaultCategory));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Each edit also resets the status to 1 and the start time to now, even
                        // for an order that already existed.
                        wo.setStatus(1);
                        wo.setStartdate(System.currentTimeMillis());
                        wo.setQuestionid(_answer.get(position).getQid());
                        wo.setApp(activeModule);
                        if (save) {
                            long local_id = Helper_UP_WO_Order.Save(context, wo);

                            wo.setLocalId((int) local_id);
                        } else {
                            Helper_UP_WO_Order.Update(context,
                                    wo
                            );
                        }

                        _answer.get(position).setMandatory(1);
                        Helper_EPA_Answer.Update(context,
                                _answer.get(position)
                        );
                    } else {
                        // Empty text deletes the order only when it has a positive local id.
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);

                        if (wo != null && wo.getLocalId() > 0) {
                            L.i("IA_wo", "Deleting");
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                        _answer.get(position).setMandatory(0);
                        Helper_EPA_Answer.Update(context,
                                _answer.get(position)
                        );

                    }

                    // A queued save in addition to the direct Update calls above; both write the
                    // same answer object.
                    SaveItem saveItem = new SaveItem(context, _answer.get(position));
                    saveItem.execute();

                }
            }
        });

        // The move panel shows for every row while moves are enabled; the N/A handling further
        // down hides it again for N/A answers.
        if (enableMOV) {
            mHolder.vMoveWrapper.setVisibility(View.VISIBLE);
            if (movesList != null) {
                moveAdapter = new MoveSpinner(context, R.layout.risk_spinner, movesList);
                mHolder.vMoveSpinner.setAdapter(moveAdapter);
                // The stored move id is compared with each item of the adapter in turn. The first
                // match is selected, and no match leaves position 0.
                if (_answer.get(position).getMovId() > 0) {
                    for (int spi = 0; spi < moveAdapter.getCount(); spi++) {
                        EPA_Move item = moveAdapter.getItem(spi);
                        if (_answer.get(position).getMovId() == item.getMovId()) {
                            mHolder.vMoveSpinner.setSelection(spi);
                            break;
                        }

                    }
                }

                mHolder.vMoveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // The chosen move's id is stored and a save is queued; a null item changes
                        // nothing.
                        EPA_Move mov = (EPA_Move) parent.getItemAtPosition(pos);

                        if (mov != null) {
                            _answer.get(position).setMovId(mov.getMovId());

                            SaveItem saveItem = new SaveItem(context, _answer.get(position));
                            saveItem.execute();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }

        // Checking N/A clears the comment, corrective action and risk values, deletes the row's
        // work order, sets mandatory 0 and refreshes the list. Unchecking shows the answer area
        // again and rebuilds the work order and panels from the current answer.
        mHolder.vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    _answer.get(position).set_na(1);
                    mHolder.vCommentWrapper.setVisibility(View.GONE);

                    mHolder.vAnswer.setVisibility(View.GONE);
                    mHolder.vCAWrapper.setVisibility(View.GONE);
                    mHolder.vRRWrapper.setVisibility(View.GONE);
                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                    // The answer's comment, corrective action and risk values are reset and saved
                    // before the refresh.
                    _answer.get(position).setComment("");
                    _answer.get(position).setCorrectiveaction("");
                    _answer.get(position).setRc(0);
                    _answer.get(position).setRr(0);
                    _answer.get(position).setRl(0);
                    Helper_EPA_Answer.Update(context,
                            _answer.get(position)
                    );

                    notifyDataSetChanged();
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                    if (wo != null && wo.getLocalId() > 0) {
                        Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                    }
                    _answer.get(position).setMandatory(0);
                    Helper_EPA_Answer.Update(context,
                            _answer.get(position));
                    mHolder.vCAButton.setClickable(false);
                    if (enableMOV) {
                        mHolder.vMoveWrapper.setVisibility(View.GONE);

                        // The move id is cleared only in memory here; it reaches storage with the
                        // next save of this answer.
                        _answer.get(position).setMovId(0);
                    }
                } else {
                    if (enableMOV) {
                        mHolder.vMoveWrapper.setVisibility(View.VISIBLE);
                    }
                    _answer.get(position).set_na(0);
                    Helper_EPA_Answer.Update(context,
                            _answer.get(position)
                    );
                    notifyDataSetChanged();

                    mHolder.vAnswer.setVisibility(View.VISIBLE);
                    mHolder.vCAButton.setClickable(true);

                    // getAnswer() must not be null here. An answer of "1" (bad on the traditional
                    // scale) on a leaf question creates or updates a work order when CAP is on, or
                    // only opens the CA panel when CAP is off; every other answer goes through
                    // checkWO.
                    if (_answer.get(position).getAnswer().equalsIgnoreCase("1")) {
                        if (optionEnableCAP.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                            boolean createWO = false;

                            if (wo == null) {
                                createWO = true;
                                wo = new UP_WO_WorkOrder();
                            }
                            wo.setSourceid(_answer.get(position).getAid() + "");
                            wo.setName(_answer.get(position).getComment());
                            wo.setStatus(1);
                            wo.setStartdate(System.currentTimeMillis());
                            wo.setQuestionid(_answer.get(position).getQid());
                            if (defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            wo.setApp(activeModule);

                            // Only a newly created order marks the answer mandatory; updating an
                            // existing one leaves the flag as it is.
                            if (createWO) {
                                long woID = Helper_UP_WO_Order.Save(context,
                                        wo
                                );

                                wo.setLocalId((int) woID);
                                _answer.get(position).setMandatory(1);
                                Helper_EPA_Answer.Update(context,
                                        _answer.get(position)
                                );
                            } else {
                                Helper_UP_WO_Order.Update(context,
                                        wo
                                );
                            }

                            if (optionEnableRR.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                mHolder.vRRWrapper.setVisibility(View.VISIBLE);
                            } else {
                                mHolder.vRRWrapper.setVisibility(View.GONE);
                            }

                        } else if (_answer.get(position).getHasChildren() == 0) {
                            mHolder.vCAWrapper.setVisibility(View.VISIBLE);
                            mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                            if (optionEnableObservation.equalsIgnoreCase("0")) {
                                mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                            }
                            mHolder.vRRWrapper.setVisibility(View.GONE);
                        }
                    } else {
                        checkWO(_answer.get(position).getQid(), _answer.get(position), position);


                    }
                    Helper_EPA_Answer.Update(context,
                            _answer.get(position)
                    );

                    // checkWO may have created or deleted the order, so it is fetched again. An
                    // order that exists opens the CA panels through setWoCreateView; otherwise
                    // checkFailed decides from the answer alone. For example, a failing answer
                    // with CAP off still opens the CA panel even though no order exists.
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                    if (wo != null) {

                        setWoCreateView(_answer.get(position), mHolder);
                    } else {
                        checkFailed(_answer.get(position).getQid(),
                                _answer.get(position),
                                position,
                                mHolder.vCAWrapper,
                                mHolder.vCAIcon,
                                mHolder.vCommentWrapper,
                                mHolder.vRRWrapper);
                    }

                    if (optionEnableObservation.equalsIgnoreCase("1")) {
                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                    }

                    // A warning answer (2) on a leaf keeps the comment panel open and shows risk
                    // rating only when RR is enabled.
                    if (_answer.get(position).getHasChildren() == 0 &&
                            _answer.get(position).getAnswer().equalsIgnoreCase("2")) {
                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                        if (optionEnableRR.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                            mHolder.vRRWrapper.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.vRRWrapper.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Restores the N/A state while binding. vNA's listener is already attached, so
        // setChecked(true) runs it whenever the box was unchecked, as on the first bind of an N/A
        // row; that clears the comment and risk values and refreshes the list.
        if (_answer.get(position).get_na() == 1) {

            mHolder.vNA.setChecked(true);
            mHolder.vCommentWrapper.setVisibility(View.GONE);
            mHolder.vAnswer.setVisibility(View.GONE);
            mHolder.vCAWrapper.setVisibility(View.GONE);
            mHolder.vRRWrapper.setVisibility(View.GONE);
            if (enableMOV) {
                mHolder.vMoveWrapper.setVisibility(View.GONE);
            }
            mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
            // Any work order left over for an N/A answer is deleted each time the row binds.
            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
            if (wo != null && wo.getLocalId() > 0) {
                Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
            }
            mHolder.vCAButton.setClickable(false);

        } else {
            if (enableMOV) {
                mHolder.vMoveWrapper.setVisibility(View.VISIBLE);
            }
            // setChecked(false) likewise runs the listener when the box was checked before.
            mHolder.vNA.setChecked(false);
            mHolder.vAnswer.setVisibility(View.VISIBLE);
            mHolder.vCAButton.setClickable(true);


            // The answer is saved on every bind of a row that is not N/A.
            Helper_EPA_Answer.Update(context,
                    _answer.get(position)
            );

            if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {

                // A bad traditional answer on a leaf opens the CA panel while binding. Any other
                // non-empty answer is checked again through checkWO, which can create or delete
                // the work order just from drawing the list.
                if (_answer.get(position).getAnswer().equalsIgnoreCase("1")) {
                    if (_answer.get(position).getHasChildren() == 0) {
                        mHolder.vCAWrapper.setVisibility(View.VISIBLE);
                        mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                        if (optionEnableObservation.equalsIgnoreCase("0")) {
                            mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                        }
                        if (optionEnableRR.equalsIgnoreCase("1")) {
                            mHolder.vRRWrapper.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.vRRWrapper.setVisibility(View.GONE);
                        }
                    }


                } else {
                    checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                    if (wo != null) {
                        setWoCreateView(_answer.get(position), mHolder);
                    } else {
                        checkFailed(_answer.get(position).getQid(),
                                _answer.get(position),
                                position,
                                mHolder.vCAWrapper,
                                mHolder.vCAIcon,
                                mHolder.vCommentWrapper,
                                mHolder.vRRWrapper);
                    }
                }

            }


        }

        /******************
         * Load Views
         */
        if (questionControl.get(_answer.get(position).getQid() + "") != null) {

            // Each case shows one input layout, hides the rest, restores the stored answer, and
            // attaches the handler that writes changes back. An unlisted type falls to the
            // free-text default.
            switch (questionControl.get(_answer.get(position).getQid() + "").getQtype()) {
                // traditional question; answers: 1 bad, 2 warning, 3 good
                case 1:

                    mHolder.layoutTraditional.setVisibility(View.VISIBLE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.GONE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    // Good (3) is the fallback when the stored answer is not a number; for
                    // example, "x" shows the good button checked. An empty answer leaves every
                    // button as it was.
                    int data = 3;

                    if (_answer.get(position) != null && _answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                        try {
                            data = Integer.parseInt(_answer.get(position).getAnswer());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        switch (data) {
                            case 1:
                                mHolder.vNegative.setChecked(true);
                                mHolder
                                        .editPMN
                                        .setTintColor
                                                (
                                                        context
                                                                .getResources()
                                                                .getColor
                                                                        (
                                                                                R.color.class_bad
                                                                        )
                                                );

                                // A bad answer that is not N/A opens the CA and comment panels on
                                // leaf questions. When an order exists this also needs CAP to be
                                // on; when no order exists it does not.
                                if (_answer.get(position).get_na() == 0) {
                                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                                    if (wo != null) {
                                        if (optionEnableCAP.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                            mHolder.vCAWrapper.setVisibility(View.VISIBLE);

                                            mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                                            mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                        }

                                        if (optionEnableRR.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                            mHolder.vRRWrapper.setVisibility(View.VISIBLE);
                                        } else {
                                            mHolder.vRRWrapper.setVisibility(View.GONE);
                                        }

                                    } else {
                                        if (_answer.get(position).getHasChildren() == 0) {
                                            mHolder.vCAWrapper.setVisibility(View.VISIBLE);
                                            mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                                            mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                        }

                                        if (_answer.get(position).getHasChildren() == 0 && optionEnableRR.equalsIgnoreCase("1")) {
                                            mHolder.vRRWrapper.setVisibility(View.VISIBLE);
                                        } else {
                                            mHolder.vRRWrapper.setVisibility(View.GONE);
                                        }
                                    }
                                } else {


                                    // N/A hides every panel that depends on the answer.
                                    mHolder.vCAWrapper.setVisibility(View.GONE);
                                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                                    mHolder.vCommentWrapper.setVisibility(View.GONE);
                                    mHolder.vRRWrapper.setVisibility(View.GONE);

                                }

                                break;
                            case 2:

                                mHolder.vMinor.setChecked(true);
                                mHolder
                                        .editPMN
                                        .setTintColor
                                                (
                                                        context
                                                                .getResources()
                                                                .getColor
                                                                        (
                                                                                R.color.class_warn
                                                                        )
                                                );

                                if (_answer.get(position).get_na() == 0) {
                                    // A warning answer keeps the comment panel for leaves, closes
                                    // the CA panel and hides risk rating.
                                    if (_answer.get(position).getHasChildren() == 0) {
                                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                    }

                                    mHolder.vCAWrapper.setVisibility(View.GONE);
                                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                    if (optionEnableRR.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                        mHolder.vRRWrapper.setVisibility(View.GONE);
                                    }
                                } else {


                                    mHolder.vCAWrapper.setVisibility(View.GONE);
                                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                                    mHolder.vCommentWrapper.setVisibility(View.GONE);
                                    if (optionEnableRR.equalsIgnoreCase("1")) {
                                        mHolder.vRRWrapper.setVisibility(View.GONE);
                                    }
                                }

                                break;
                            case 3:

                                mHolder.vPositive.setChecked(true);
                                mHolder
                                        .editPMN
                                        .setTintColor
                                                (
                                                        context
                                                                .getResources()
                                                                .getColor
                                                                        (
                                                                                R.color.class_good
                                                                        )
                                                );

                                if (_answer.get(position).get_na() == 0) {
                                    // A good answer shows the comment panel only when observations
                                    // are enabled, and closes CA and risk.
                                    if (optionEnableObservation.equalsIgnoreCase("1")) {
                                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                    } else {
                                        mHolder.vCommentWrapper.setVisibility(View.GONE);
                                    }

                                    mHolder.vCAWrapper.setVisibility(View.GONE);
                                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                                    if (optionEnableRR.equalsIgnoreCase("1")) {
                                        mHolder.vRRWrapper.setVisibility(View.GONE);
                                    }
                                } else {


                                    mHolder.vCommentWrapper.setVisibility(View.GONE);
                                    mHolder.vCAWrapper.setVisibility(View.GONE);
                                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                                    if (optionEnableRR.equalsIgnoreCase("1")) {
                                        mHolder.vRRWrapper.setVisibility(View.GONE);
                                    }
                                }

                                break;
                        }
                    }
                    // Fetched here, but each branch of the listener below fetches the order again
                    // before using it.
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                    // Handles a new choice in the traditional group: the checked button's id maps
                    // to the stored answer 3 for good, 1 for bad and 2 for warning.
                    mHolder.editPMN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.possitive:

                                    mHolder
                                            .editPMN
                                            .setTintColor
                                                    (
                                                            context
                                                                    .getResources()
                                                                    .getColor
                                                                            (
                                                                                    R.color.class_good
                                                                            )
                                                    );

                                    _answer.get(position).setAnswer
                                            (
                                                    3 + ""
                                            );

                                    Helper_EPA_Answer.Update(context,
                                            _answer.get(position)
                                    );
                                    // A parent question tells the callback whether the new answer
                                    // matches its childTrigger; for a good answer that means
                                    // childTrigger 3.
                                    if (_answer.get(position).getParentid() == 0 && _answer.get(position).getHasChildren() == 1) {

                                        boolean answerBool = false;
                                        switch (_answer.get(position).getChildTrigger()) {

                                            case 3:
                                                answerBool = true;
                                                break;
                                        }
                                        tCallback.handleChildClick(_answer.get(position), answerBool);
                                    }

                                    // A good answer drops the work order and the mandatory flag.
                                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                                    if (wo != null && wo.getLocalId() > 0) {
                                        Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                                    }
                                    _answer.get(position).setMandatory(0);
                                    Helper_EPA_Answer.Update(context,
                                            _answer.get(position)
                                    );

                                    if (optionEnableObservation.equalsIgnoreCase("1")) {
                                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                    } else {
                                        mHolder.vCommentWrapper.setVisibility(View.GONE);
                                    }

                                    mHolder.vCAWrapper.setVisibility(View.GONE);
                                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                                    if (optionEnableCAP.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                        mHolder.vCAWrapper.setVisibility(View.GONE);
                                    }

                                    if (optionEnableRR.equalsIgnoreCase("1")) {
                                        mHolder.vRRWrapper.setVisibility(View.GONE);
                                    }
                                    break;
                                case R.id.negative:

                                    mHolder
                                            .editPMN
                                            .setTintColor
                                                    (
                                                            context
                                                                    .getResources()
                                                                    .getColor
                                                                            (
                                                                                    R.color.class_bad
                                                                            )
                                                    );
                                    _answer.get(position).setAnswer
                                            (
                                                    1 + ""
                                            );

                                    // With observations off, a bad answer on a leaf still opens
                                    // the comment panel so the failure can be described.
                                    if (optionEnableObservation.equalsIgnoreCase("0") && _answer.get(position).getHasChildren() == 0) {
                                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                    }

                                    if (_answer.get(position).getHasChildren() == 0) {

                                        mHolder.vCAWrapper.setVisibility(View.VISIBLE);
                                        mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                                    }


                                    Helper_EPA_Answer.Update(context,
                                            _answer.get(position)
                                    );
                                    // For a bad answer, the callback gets true when childTrigger
                                    // is 1.
                                    if (_answer.get(position).getParentid() == 0 && _answer.get(position).getHasChildren() == 1) {

                                        boolean answerBool = false;
                                        switch (_answer.get(position).getChildTrigger()) {
                                            case 1:
                                                answerBool = true;
                                                break;

                                        }
                                        tCallback.handleChildClick(_answer.get(position), answerBool);
                                    }

                                    //create the CA
                                    if (optionEnableCAP.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {

                                        mHolder.vCAWrapper.setVisibility(View.VISIBLE);
                                        mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                                        boolean createWO = false;

                                        if (wo == null) {
                                            createWO = true;
                                            wo = new UP_WO_WorkOrder();
                                        }

                                        // A bad answer always sets priority 3, whether the order
                                        // is new or already existed.
                                        wo.setPriority(3);
                                        wo.setSourceid(_answer.get(position).getAid() + "");
                                        wo.setName(_answer.get(position).getComment());
                                        wo.setStatus(1);
                                        wo.setStartdate(System.currentTimeMillis());
                                        if (defaultCategory != null) {
                                            try {
                                                wo.setCategory(Integer.parseInt(defaultCategory));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        wo.setQuestionid(_answer.get(position).getQid());
                                        wo.setApp(activeModule);

                                        // Only a newly created order marks the answer mandatory.
                                        if (createWO) {
                                            long woID = Helper_UP_WO_Order.Save(context,
                                                    wo
                                            );

                                            wo.setLocalId((int) woID);
                                            _answer.get(position).setMandatory(1);
                                            Helper_EPA_Answer.Update(context,
                                                    _answer.get(position)
                                            );
                                        } else {
                                            Helper_UP_WO_Order.Update(context,
                                                    wo
                                            );
                                        }

                                    }

                                    // Risk rating opens for a bad answer on a leaf when RR is on,
                                    // and is hidden otherwise.
                                    if (optionEnableRR.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                        mHolder.vRRWrapper.setVisibility(View.VISIBLE);
                                    } else {
                                        mHolder.vRRWrapper.setVisibility(View.GONE);
                                    }

                                    break;

                                case R.id.minor:
                                    // Warning stores 2 and, like a good answer, removes the work
                                    // order and sets mandatory 0.
                                    _answer.get(position).setAnswer
                                            (
                                                    2 + ""
                                            );
                                    mHolder
                                            .editPMN
                                            .setTintColor
                                                    (
                                                            context
                                                                    .getResources()
                                                                    .getColor
                                                                            (
                                                                                    R.color.class_warn
                                                                            )
                                                    );

                                    if (optionEnableObservation.equalsIgnoreCase("0") && _answer.get(position).getHasChildren() == 0) {
                                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                        mHolder.vCAWrapper.setVisibility(View.GONE);
                                        mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                                    }


                                    Helper_EPA_Answer.Update(context,
                                            _answer.get(position)
                                    );

                                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                                    if (wo != null && wo.getLocalId() > 0) {
                                        L.i("IA_wo", "Deleting");
                                        Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                                    }
                                    _answer.get(position).setMandatory(0);
                                    Helper_EPA_Answer.Update(context,
                                            _answer.get(position));

                                    // For a warning answer, the callback gets true when
                                    // childTrigger is 2.
                                    if (_answer.get(position).getParentid() == 0 && _answer.get(position).getHasChildren() == 1) {

                                        boolean answerBool = false;
                                        switch (_answer.get(position).getChildTrigger()) {
                                            case 2:
                                                answerBool = true;
                                                break;

                                        }
                                        tCallback.handleChildClick(_answer.get(position), answerBool);
                                    }
                                    if (optionEnableObservation.equalsIgnoreCase("1")) {
                                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                    }

                                    mHolder.vCAWrapper.setVisibility(View.GONE);
                                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                                    if (optionEnableCAP.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                        mHolder.vCAWrapper.setVisibility(View.GONE);
                                    }
                                    if (optionEnableRR.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                        mHolder.vRRWrapper.setVisibility(View.GONE);
                                    }
                                    break;

                            }
                        }
                    });
                    break;

                // free text
                default:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.VISIBLE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.GONE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);

                    // Text is restored before the watcher is attached, so binding does not save it
                    // again.
                    if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase(""))
                        mHolder.editTextView.setText(_answer.get(position).getAnswer());

                    // Every keystroke stores the full text and saves it at once. An emptied field
                    // is saved as an empty answer, unlike the number fields of the other types.
                    mHolder.editTextView.addTextChangedListener(mHolder.textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            _answer.get(position).setAnswer(mHolder.editTextView.getText().toString());
                            Helper_EPA_Answer.Update(context,
                                    _answer.get(position)
                            );
                        }
                    });

                    // For a view whose id is answer_result, the parent is asked not to take over
                    // the touch until the finger lifts, so the box can scroll inside the list.
                    // Returning false lets the field handle the touch as usual.
                    mHolder.editTextView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (v.getId() == R.id.answer_result) {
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

                // date, answer stored in seconds
                case 3:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.GONE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.VISIBLE);
                    // Replaces the shared calendar. When the stored answer cannot be parsed, the
                    // calendar keeps the current time.
                    this.myCalendar = Calendar.getInstance();

                    // The entry is the holder's own date field, found again through the row view,
                    // and stored under the answer's local id.
                    dateFieldControl.put(_answer.
                                    get(position)
                                    .getLocalId() + "",
                            v.findViewById(R.id.answer_result_date));

                    if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {

                        try {
                            // The answer holds whole seconds; multiplying by 1000L uses long
                            // arithmetic to give milliseconds, so "86400" becomes 86400000.
                            myCalendar.setTimeInMillis(Integer.parseInt(_answer.get(position).getAnswer()) * 1000L);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        L.i("TIME", myCalendar.getTimeInMillis() + "");

                        try {
                            dateFieldControl.get(_answer.get(position).getLocalId() + "")
                                    .setText(util_Date.getDate(Long.valueOf(Integer.parseInt(_answer.get(position).getAnswer()) * 1000L), "", false));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                    // Fires when the picker writes the formatted date. A field that is not blank
                    // stores the shared calendar's time in seconds, so 86400000 ms becomes
                    // "86400", and then, unless the answer is N/A, runs the work-order check and
                    // sets the panels.
                    dateFieldControl
                            .get(_answer.get(position).getLocalId() + "")
                            .addTextChangedListener(mHolder.dateWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if (!dateFieldControl
                                            .get
                                                    (
                                                            _answer.get(position).getLocalId() + ""
                                                    )
                                            .getText()
                                            .toString()
                                            .trim()
                                            .equalsIgnoreCase("")) {
                                        _answer.get(position).setAnswer
                                                (
                                                        myCalendar.getTimeInMillis() / 1000 + ""
                                                );
                                        Helper_EPA_Answer.Update(context,
                                                _answer.get(position)
                                        );

                                        if (_answer.get(position).get_na() == 0) {
                                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                                            if (wo != null) {
                                                setWoCreateView(_answer.get(position), mHolder);
                                            } else {
                                                checkFailed(_answer.get(position).getQid(),
                                                        _answer.get(position),
                                                        position,
                                                        mHolder.vCAWrapper,
                                                        mHolder.vCAIcon,
                                                        mHolder.vCommentWrapper,
                                                        mHolder.vRRWrapper);
                                            }
                                        }
                                    }
                                }
                            });

                    // The picker opens on the shared calendar's day. On confirm the calendar is
                    // updated first and only then the field text, so the watcher that the text
                    // change fires reads the newly chosen day.
                    dateFieldControl.get(_answer.get(position).getLocalId() + "").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            L.i("TIME", myCalendar.getTimeInMillis() + "");
                            new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year,
                                                      int monthOfYear,
                                                      int dayOfMonth) {
                                    myCalendar.set(Calendar.YEAR, year);
                                    myCalendar.set(Calendar.MONTH, monthOfYear);
                                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    dateFieldControl
                                            .get
                                                    (
                                                            _answer
                                                                    .get
                                                                            (
                                                                                    position
                                                                            )
                                                                    .getLocalId() + ""
                                                    )
                                            .setText
                                                    (
                                                            util_Date.getDate
                                                                    (
                                                                            myCalendar.getTimeInMillis(),
                                                                            "",
                                                                            false
                                                                    )
                                                    );
                                }

                            }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                        }
                    });

                    break;

                // score out of the question's default value
                case 4:

                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.GONE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);

                    // The question's default value is the highest score.
                    String scoreMax = questionControl.get(_answer.get(position).getQid() + "").getDefaultValue();

                    // small scores are answered with radio buttons: up to 5 on phones in portrait, up to 10 otherwise
                    if (!isTablet && !isLandscape) {
                        try {
                            // value keeps the parsed maximum for the button loop below; a
                            // non-number keeps the old value but sets lazy to false, so that value
                            // is not used.
                            value = Integer.parseInt(scoreMax);
                            lazy = value <= 5;
                        } catch (NumberFormatException e) {
                            lazy = false;
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            value = Integer.parseInt(scoreMax);
                            lazy = value <= 10;
                        } catch (NumberFormatException e) {
                            lazy = false;
                            e.printStackTrace();
                        }
                    }

                    LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                    if (lazy) {
                        mHolder.layoutScoreLazy.setVisibility(View.VISIBLE);
                        // The group is emptied first, because a reused row still holds the buttons
                        // of its previous bind.
                        RadioGroup group = ((RadioGroup) v.findViewById(R.id.radioGroupScore));
                        group.removeAllViews();


                        // Buttons run from 0 up to the maximum inclusive, so a maximum of 5 gives
                        // six buttons labelled 0 to 5. Each button's id is its score.
                        for (int i = 0; i <= value; i++) {

                            final RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_raw, null);
                            radioButton.setText(i + "");
                            radioButton.setId(i);
                            // The tag joins the answer's local id and the score, for example
                            // "12_3". A button is checked only when both its label and its tag
                            // match the stored answer.
                            radioButton.setTag(_answer.get(position).getLocalId() + "" + "_" + i);


                            if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                                if (_answer.get(position).getAnswer().equalsIgnoreCase(radioButton.getText().toString()) &&
                                        radioButton.getTag().toString().equalsIgnoreCase(_answer.get(position).getLocalId() + "" + "_" + _answer.get(position).getAnswer())) {
                                    radioButton.setChecked(true);
                                    L.i("TAG_BUTTON", "Answer checked button" + radioButton.getText().toString());
                                }


                            }


                            group.addView(radioButton, layoutP);
                            radioButton.setBackgroundColor(Color.WHITE);

                            // The listener is set after the initial check, so restoring a stored
                            // score does not save it again.
                            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        _answer.get(position).setAnswer(radioButton.getText().toString());
                                        L.i("TAG", "Answer" + radioButton.getText().toString());
                                        Helper_EPA_Answer.Update(context,
                                                _answer.get(position)
                                        );

                                    }
                                }
                            });
                        }

                    } else {
                        mHolder.layoutScore.setVisibility(View.VISIBLE);
                        String scoreDefaultTemp = questionControl.get(_answer.get(position).getQid() + "").getDefaultValue();

                        // The maximum is shown after a slash, for example "/20" for a default of
                        // 20.
                        if (scoreDefaultTemp != null && questionControl.get(_answer.get(position).getQid() + "").getQtype() == 4) {
                            mHolder.scoreNumber.setText("/" + scoreDefaultTemp);
                        }

                        if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {

                            mHolder.scoreEdit.setText(_answer.get(position).getAnswer());

                        }

                        // A blank field is not saved, so clearing it keeps the score that was
                        // stored last.
                        mHolder.scoreEdit.addTextChangedListener(mHolder.scoreWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (!mHolder.scoreEdit.getText().toString().trim().equalsIgnoreCase("")) {
                                    _answer.get(position).setAnswer(mHolder.scoreEdit.getText().toString().trim());
                                    Helper_EPA_Answer.Update(context,
                                            _answer.get(position)
                                    );
                                }
                            }
                        });
                    }
                    break;

                // true / false
                case 5:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.VISIBLE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);
                    mHolder.buttonTrue.setText(context.getResources().getString(R.string.PX_true));
                    mHolder.buttonFalse.setText(context.getResources().getString(R.string.PX_false));
                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                    // getAnswer() must not be null here. "F" that is not N/A checks the work order
                    // again during binding; any answer other than "T" or "F" only resets the tint
                    // and leaves the buttons as they were.
                    if (_answer.get(position).getAnswer().equalsIgnoreCase("T")) {
                        mHolder.buttonTrue.setChecked(true);
                        mHolder.buttonFalse.setChecked(false);
                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                    } else if (_answer.get(position).getAnswer().equalsIgnoreCase("F")) {
                        mHolder.buttonTrue.setChecked(false);
                        mHolder.buttonFalse.setChecked(true);
                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                        if (_answer.get(position).get_na() == 0) {
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                            if (wo != null) {
                                setWoCreateView(_answer.get(position), mHolder);
                            } else {
                                checkFailed(_answer.get(position).getQid(),
                                        _answer.get(position),
                                        position,
                                        mHolder.vCAWrapper,
                                        mHolder.vCAIcon,
                                        mHolder.vCommentWrapper,
                                        mHolder.vRRWrapper);
                            }
                        }
                    } else {
                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                    }

                    mHolder.editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            // The checked id maps to "T" or "F"; any other id stores an empty
                            // answer. The work-order check then runs for every change.
                            String pnanswer = "";
                            switch (checkedId) {
                                case R.id.possitive_pn:
                                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_good));

                                    pnanswer = "T";
                                    break;

                                case R.id.negative_pn:
                                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_bad));

                                    pnanswer = "F";
                                    break;
                            }

                            _answer.get(position).setAnswer(pnanswer);
                            Helper_EPA_Answer.Update(context,
                                    _answer.get(position)
                            );
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                            if (wo != null) {
                                setWoCreateView(_answer.get(position), mHolder);
                            } else {
                                checkFailed(_answer.get(position).getQid(),
                                        _answer.get(position),
                                        position,
                                        mHolder.vCAWrapper,
                                        mHolder.vCAIcon,
                                        mHolder.vCommentWrapper,
                                        mHolder.vRRWrapper);
                            }
                        }
                    });

                    break;

                // pass / fail
                case 7:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.VISIBLE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);
                    mHolder.buttonTrue.setText(context.getResources().getString(R.string.PX_pass));
                    mHolder.buttonFalse.setText(context.getResources().getString(R.string.PX_fail));
                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                    // The stored values are "P" for pass and "Fa" for fail.
                    if (_answer.get(position).getAnswer() != null && _answer.get(position).getAnswer().equalsIgnoreCase("P")) {
                        mHolder.buttonTrue.setChecked(true);
                        mHolder.buttonFalse.setChecked(false);
                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                    } else if (_answer.get(position).getAnswer() != null && _answer.get(position).getAnswer().equalsIgnoreCase("Fa")) {
                        mHolder.buttonFalse.setChecked(true);
                        mHolder.buttonTrue.setChecked(false);
                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                        if (_answer.get(position).get_na() == 0) {
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);

                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                            if (wo != null) {
                                setWoCreateView(_answer.get(position), mHolder);
                            } else {
                                checkFailed(_answer.get(position).getQid(),
                                        _answer.get(position),
                                        position,
                                        mHolder.vCAWrapper,
                                        mHolder.vCAIcon,
                                        mHolder.vCommentWrapper,
                                        mHolder.vRRWrapper);
                            }
                        }
                    } else {
                        // Any other answer, including null, clears both buttons.
                        mHolder.buttonTrue.setChecked(false);
                        mHolder.buttonFalse.setChecked(false);

                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                    }

                    mHolder.editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            String pnanswer = "";
                            switch (checkedId) {
                                case R.id.possitive_pn:
                                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_good));

                                    pnanswer = "P";
                                    break;

                                case R.id.negative_pn:
                                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_bad));

                                    pnanswer = "Fa";
                                    break;
                            }

                            _answer.get(position).setAnswer(pnanswer);
                            Helper_EPA_Answer.Update(context,
                                    _answer.get(position)
                            );
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                            if (wo != null) {
                                // Unlike the other two-button types, an existing order here
                                // changes the panels only when CAP is on and the question is a
                                // leaf; otherwise the panels stay as they were.
                                if (optionEnableCAP.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {

                                    mHolder.vCAWrapper.setVisibility(View.VISIBLE);
                                    mHolder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                    if (optionEnableObservation.equalsIgnoreCase("0")) {
                                        mHolder.vCommentWrapper.setVisibility(View.VISIBLE);
                                    }

                                    if (optionEnableRR.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                                        mHolder.vRRWrapper.setVisibility(View.VISIBLE);
                                    } else {
                                        mHolder.vRRWrapper.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                checkFailed(_answer.get(position).getQid(),
                                        _answer.get(position),
                                        position,
                                        mHolder.vCAWrapper,
                                        mHolder.vCAIcon,
                                        mHolder.vCommentWrapper,
                                        mHolder.vRRWrapper);
                            }
                        }
                    });

                    break;

                // yes / no
                case 6:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.VISIBLE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);
                    mHolder.buttonTrue.setText(R.string.PX_yes);
                    mHolder.buttonFalse.setText(R.string.PX_no);
                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                    // getAnswer() must not be null here. The stored values are "Y" and "N", and
                    // "N" that is not N/A checks the work order during binding.
                    if (_answer.get(position).getAnswer().equalsIgnoreCase("Y")) {
                        mHolder.buttonTrue.setChecked(true);
                        mHolder.buttonFalse.setChecked(false);
                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_good));
                    } else if (_answer.get(position).getAnswer().equalsIgnoreCase("N")) {
                        mHolder.buttonTrue.setChecked(false);
                        mHolder.buttonFalse.setChecked(true);
                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_bad));
                        if (_answer.get(position).get_na() == 0) {
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                            if (wo != null) {
                                setWoCreateView(_answer.get(position), mHolder);
                            } else {
                                checkFailed(_answer.get(position).getQid(),
                                        _answer.get(position),
                                        position,
                                        mHolder.vCAWrapper,
                                        mHolder.vCAIcon,
                                        mHolder.vCommentWrapper,
                                        mHolder.vRRWrapper);
                            }
                        }
                    } else {
                        mHolder.editTF.setTintColor(context.getResources().getColor(R.color.md_grey_700));
                    }

                    mHolder.editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            String pnanswer = "";
                            switch (checkedId) {
                                case R.id.possitive_pn:
                                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_good));

                                    pnanswer = "Y";
                                    break;

                                case R.id.negative_pn:
                                    mHolder.editTF.setTintColor(context.getResources().getColor(R.color.class_bad));

                                    pnanswer = "N";
                                    break;
                            }

                            _answer.get(position).setAnswer(pnanswer);
                            Helper_EPA_Answer.Update(context,
                                    _answer.get(position)
                            );
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                            if (wo != null) {
                                setWoCreateView(_answer.get(position), mHolder);
                            } else {
                                checkFailed(_answer.get(position).getQid(),
                                        _answer.get(position),
                                        position,
                                        mHolder.vCAWrapper,
                                        mHolder.vCAIcon,
                                        mHolder.vCommentWrapper,
                                        mHolder.vRRWrapper);
                            }
                        }
                    });

                    break;

                // range, default value "min@@max"
                case 10:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.GONE);
                    mHolder.layoutRange.setVisibility(View.VISIBLE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);

                    String rangeDefaultTemp = questionControl.get(_answer.get(position).getQid() + "").getDefaultValue();
                    // The default holds the bounds joined by "@@", so "10@@20" shows "10 < " and
                    // "> 20". A default without exactly one separator leaves both labels as they
                    // were.
                    String[] ranges = rangeDefaultTemp.split("@@");
                    if (ranges != null && ranges.length == 2) {
                        mHolder.rangeless.setText(ranges[0] + " < ");
                        mHolder.rangemore.setText("> " + ranges[1]);
                    }

                    if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {

                        mHolder.editCounter.setText(_answer.get(position).getAnswer());

                    }
                    // A blank field is not saved. Any other value is stored trimmed and, unless
                    // N/A, checked against the range.
                    mHolder.editCounter.addTextChangedListener(mHolder.rangeWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!mHolder.editCounter.getText().toString().trim().equalsIgnoreCase("")) {
                                _answer.get(position).setAnswer(mHolder.editCounter.getText().toString().trim());
                                Helper_EPA_Answer.Update(context,
                                        _answer.get(position)
                                );

                                if (_answer.get(position).get_na() == 0) {
                                    checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                                    if (wo != null) {
                                        setWoCreateView(_answer.get(position), mHolder);
                                    } else {
                                        checkFailed(_answer.get(position).getQid(),
                                                _answer.get(position),
                                                position,
                                                mHolder.vCAWrapper,
                                                mHolder.vCAIcon,
                                                mHolder.vCommentWrapper,
                                                mHolder.vRRWrapper);
                                    }
                                }
                            }
                        }
                    });

                    break;

                // less than / more than the default value
                case 8:
                case 9:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.GONE);
                    mHolder.layoutPN.setVisibility(View.GONE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.VISIBLE);
                    mHolder.layoutDate.setVisibility(View.GONE);
                    // The bound is shown after its comparison sign: for a default of 5, type 8
                    // shows "<5" and type 9 shows ">5".
                    String scoreDefaultTemp = questionControl.get(_answer.get(position).getQid() + "").getDefaultValue();

                    if (scoreDefaultTemp != null && questionControl.get(_answer.get(position).getQid() + "").getQtype() == 4) {
                        mHolder.score.setText("/" + scoreDefaultTemp);

                    } else if (scoreDefaultTemp != null &&
                            questionControl.get(_answer.get(position).getQid() + "").getQtype() == 8) {
                        mHolder.score.setText("<" + scoreDefaultTemp);
                    } else if (scoreDefaultTemp != null && questionControl.get(_answer.get(position).getQid() + "").getQtype() == 9) {
                        mHolder.score.setText(">" + scoreDefaultTemp);
                    }

                    if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {

                        mHolder.editCounter2.setText(_answer.get(position).getAnswer());

                    }
                    // A blank field is not saved. Any other value is stored trimmed and, unless
                    // N/A, compared with the bound.
                    mHolder.editCounter2.addTextChangedListener(mHolder.moreLessWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!mHolder.editCounter2.getText().toString().trim().equalsIgnoreCase("")) {
                                _answer.get(position).setAnswer(mHolder.editCounter2.getText().toString().trim());
                                Helper_EPA_Answer.Update(context,
                                        _answer.get(position)
                                );
                                if (_answer.get(position).get_na() == 0) {
                                    checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                                    if (wo != null) {
                                        setWoCreateView(_answer.get(position), mHolder);
                                    } else {
                                        checkFailed(_answer.get(position).getQid(),
                                                _answer.get(position),
                                                position,
                                                mHolder.vCAWrapper,
                                                mHolder.vCAIcon,
                                                mHolder.vCommentWrapper,
                                                mHolder.vRRWrapper);
                                    }
                                }
                            }
                        }
                    });

                    break;

                // single choice from custom answers
                case 11:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.VISIBLE);
                    mHolder.layoutPN.setVisibility(View.GONE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);
                    if (_answer.get(position).getAnswer() != null
                            && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                        try {
                            // An answer that is not a number is logged and leaves selectedItem
                            // holding whatever it held before.
                            selectedItem = Integer.parseInt(_answer.get(position).getAnswer());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // The choices come from the custom answers of the question's master question
                    // id.
                    EPA_CustomAnswer[] catQuestions = Helper_EPA_CustomAnswer.getAuditQuestions(context,
                            questionControl.get(_answer.get(position).getQid() + "").getMasterquestionId());
                    // The container is emptied first, because a reused row still holds the choices
                    // of its previous bind.
                    mHolder.layoutMulti.removeAllViews();
                    for (EPA_CustomAnswer item : catQuestions) {
                        LayoutInflater mInflater = (LayoutInflater)
                                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        // Each button sits in its own inflated layout rather than in one
                        // RadioGroup, so checking one does not uncheck the others. The
                        // notifyDataSetChanged in the handler rebuilds the row so that only the
                        // button matching selectedItem stays checked.
                        View vp = mInflater.inflate(R.layout.audit_answer_single, null);

                        RadioButton rdbtn = (RadioButton)
                                vp.findViewById(R.id.radioButton1);

                        rdbtn.setText(item.getName());
                        rdbtn.setTag(item.getCustomanswerId());

                        if (selectedItem == item.getCustomanswerId()) {
                            rdbtn.setChecked(true);
                        }

                        final ViewHolder holdit = mHolder;

                        rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    try {
                                        // The tag holds the custom-answer id, which becomes the
                                        // stored answer and is then checked against the question's
                                        // default value by checkWO.
                                        selectedItem = Integer.parseInt(buttonView.getTag().toString());

                                        _answer.get(position).setAnswer(selectedItem + "");
                                        Helper_EPA_Answer.Update(context,
                                                _answer.get(position)
                                        );

                                        checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
                                        if (wo != null) {
                                            setWoCreateView(_answer.get(position), holdit);
                                        } else {
                                            checkFailed(_answer.get(position).getQid(),
                                                    _answer.get(position),
                                                    position,
                                                    holdit.vCAWrapper,
                                                    holdit.vCAIcon,
                                                    holdit.vCommentWrapper,
                                                    holdit.vRRWrapper);
                                        }
                                        notifyDataSetChanged();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        mHolder.layoutMulti.addView(vp);
                    }

                    break;

                // multiple choice from custom answers, stored as a JSON list of ids
                case 12:
                    mHolder.layoutTraditional.setVisibility(View.GONE);
                    mHolder.layoutText.setVisibility(View.GONE);
                    mHolder.layoutMulti.setVisibility(View.VISIBLE);
                    mHolder.layoutPN.setVisibility(View.GONE);
                    mHolder.layoutRange.setVisibility(View.GONE);
                    mHolder.layoutScoreLazy.setVisibility(View.GONE);
                    mHolder.layoutScore.setVisibility(View.GONE);
                    mHolder.layoutDate.setVisibility(View.GONE);
                    mHolder.layoutMoreLess.setVisibility(View.GONE);

                    // The row's entry is dropped and rebuilt from the stored JSON, so at bind time
                    // the map matches the saved answer.
                    control.remove(_answer.get(position).getLocalId() + "");
                    selectedList = new ArrayList<>();

                    if (_answer.get(position).getAnswer() != null
                            && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                        try {
                            Type type = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            // The answer is a JSON array of id strings, for example one holding
                            // "4" and "7". Malformed JSON is logged and leaves an empty selection.
                            selectedList = new Gson().fromJson(_answer.get(position).getAnswer(), type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    control.put(_answer.get(position).getLocalId() + "", selectedList);
                    EPA_CustomAnswer[] mutliQuestions = Helper_EPA_CustomAnswer.getAuditQuestions(context,
                            questionControl.get(_answer.get(position).getQid() + "").getMasterquestionId());
                    mHolder.layoutMulti.removeAllViews();
                    if (mutliQuestions != null && mutliQuestions.length > 0) {
                        for (EPA_CustomAnswer item : mutliQuestions) {
                            LayoutInflater mInflater = (LayoutInflater)
                                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                            L.i("Mutlt", "Set-up : " + selectedItem);
                            View vp = mInflater.inflate(R.layout.audit_mulit_multi, null);
                            CheckBox chkbox = (CheckBox) vp.findViewById(R.id.multiCheck1);
                            TextView info = (TextView) vp.findViewById(R.id.textView1);

                            info.setText(item.getName());

                            chkbox.setTag(item.getCustomanswerId());

                            // Adds the id when checked, skipping duplicates, removes it when
                            // cleared, and saves the whole list back as JSON.
                            chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    String answerValue = buttonView.getTag().toString();
                                    if (isChecked) {
                                        L.i("MULTI", buttonView.getTag() + " CHECKED");
                                        if (!control.get(_answer.get(position).getLocalId() + "").contains(answerValue))
                                            control.get(_answer.get(position).getLocalId() + "").add(answerValue);
                                    } else {
                                        control.get(_answer.get(position).getLocalId() + "").remove(answerValue);
                                    }
                                    _answer.get(position).setAnswer
                                            (
                                                    new Gson().toJson
                                                            (
                                                                    control.get
                                                                            (
                                                                                    _answer
                                                                                            .get(position)
                                                                                            .getLocalId() + ""
                                                                            )
                                                            )
                                            );

                                    Helper_EPA_Answer.Update(context,
                                            _answer.get(position)
                                    );
                                }
                            });
                            // setChecked runs after the listener is attached, so restoring a
                            // stored id passes through it. The duplicate check leaves the list
                            // unchanged, and the same JSON is saved again.
                            if (selectedList.contains(item.getCustomanswerId() + "")) {
                                chkbox.setChecked(true);
                            }

                            mHolder.layoutMulti.addView(vp);
                        }
                    }

                    break;

            }
        }

        return v;
    }

    /**
     * Sets the priority of the row's work order from a risk band's name: the localized name for
     * low gives 1, medium gives 2, and any other name gives 3. Nothing happens when the row has no
     * order.
     */
    private void updateWoPriority(int position, RR_Coding rc) {
        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.get(position).getAid(), _answer.get(position).getQid(), activeModule);
        if (wo != null) {
            if (rc.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_low))) {
                wo.setPriority(1);
            } else if (rc.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_medium))) {
                wo.setPriority(2);
            } else {
                wo.setPriority(3);
            }
            Helper_UP_WO_Order.Update(context, wo);
        }
    }

    /**
     * Opens the panels for a row whose work order exists. The CA panel and checked icon appear
     * when CAP is on and the question is a leaf, together with the comment panel when observations
     * are off. Risk rating is shown for leaves with RR on and hidden in every other case.
     */
    private void setWoCreateView(UP_EPA_Answer answer, ViewHolder holder) {

        if (optionEnableCAP.equalsIgnoreCase("1") && answer.getHasChildren() == 0) {

            holder.vCAWrapper.setVisibility(View.VISIBLE);
            holder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

            if (optionEnableObservation.equalsIgnoreCase("0")) {
                holder.vCommentWrapper.setVisibility(View.VISIBLE);
            }
        }

        if (optionEnableRR.equalsIgnoreCase("1") && answer.getHasChildren() == 0) {
            holder.vRRWrapper.setVisibility(View.VISIBLE);
        } else {
            holder.vRRWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views and the text watchers of its current bind. getView removes those
     * watchers before binding the row again.
     */
    private static class ViewHolder {
        SegmentedGroup editTF;
        RadioButton buttonTrue;
        RadioButton buttonFalse;
        RadioButton vNegative;
        RadioButton vPositive;
        LinearLayout layoutTraditional;

        LinearLayout vAnswer;
        SegmentedGroup editPMN;


        LinearLayout layoutText;
        EditText editTextView;

        LinearLayout layoutDate;
        EditText dateFieldControl;

        LinearLayout layoutScore;
        EditText scoreEdit;
        TextView scoreNumber;

        LinearLayout layoutMoreLess;
        EditText editCounter2;
        TextView score;

        LinearLayout layoutRange;
        EditText editCounter;
        TextView rangemore;
        TextView rangeless;

        LinearLayout layoutPN;

        LinearLayout vCommentWrapper;
        LinearLayout vCAWrapper;
        LinearLayout vRRWrapper;

        LinearLayout layoutMulti;
        TextView observationLibrary;

        TextView vCAIcon;
        LinearLayout vCAButton;
        LinearLayout vInfoButton;

        TextView vQuestion;
        TextView vReference;
        LinearLayout vReferenceWrapper;


        EditText vCA;
        RadioButton vMinor;

        Spinner vRiskCon;
        Spinner vRiskLike;
        TextView vRiskRating;


        CheckBox vNA;

        LinearLayout layoutScoreLazy;

        WebView vInfo;
        LinearLayout vQuestionInfo;
        LinearLayout vTagIcon;
        LinearLayout vMoveWrapper;
        Spinner vMoveSpinner;
        TextView vTaggedIcon;
        EditText vComment;
        /**
         * Each field holds the watcher attached at the last bind, so that exactly that watcher can
         * be removed next time.
         */
        TextWatcher commentWatcher, caWatcher, textWatcher, dateWatcher, scoreWatcher, rangeWatcher, moreLessWatcher;
    }

    /**
     * Shows a full-screen list of the question's prefilled observations with a filter box. Picking
     * one saves it as the answer's comment and asks the list to rebind, and the library fields
     * carry the text into that row's comment field. The context must be an Activity, since it is
     * cast to one before the dialog is shown.
     */
    private void selectObservationFromLibrary(final UP_EPA_Answer item, final int qid, final int position) {
        // Only one observation dialog is open at a time; an earlier one is cancelled first.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect);
        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
        ArrayList<EPA_PrePopulateObservation> list = Helper_EPA_PrePopulateObservation.getQuestionObservations(context,
                qid);

        final ObservationSpinner adpater = new ObservationSpinner(context,
                R.layout.observation_spinner,
                list
        );
        gridView.setAdapter(adpater);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> gridview, View v, int pos, long id) {
                // The observation id is read from the tag on the item's projectMaster container,
                // and the observation is then loaded again by that id.
                RelativeLayout continer = (RelativeLayout) v.findViewById(R.id.projectMaster);
                int selected_id = Integer.parseInt(continer.getTag().toString());
                EPA_PrePopulateObservation selectedObservation = Helper_EPA_PrePopulateObservation.getID(context, selected_id);
                if (selectedObservation != null) {
                    library = true;
                    libraryObservation = selectedObservation.getName();
                    positionEdit = position;
                    item.setComment(selectedObservation.getName());
                    SaveItem saveItem = new SaveItem(context, item);
                    saveItem.execute();
                    // notifyDataSetChanged makes getView bind this row again, and that bind is
                    // where libraryObservation reaches the comment field and its watcher.
                    notifyDataSetChanged();
                }

                // The dialog closes on any item click, even when the observation could not be
                // loaded.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });

        EditText edittext = (EditText) dialog.findViewById(R.id.filter_text);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty filter leaves the current list in place instead of bringing back the
                // full list.
                if (!s.toString().equalsIgnoreCase("")) {
                    ArrayList<EPA_PrePopulateObservation> list = Helper_EPA_PrePopulateObservation
                            .listAllFiltred(context,
                                    qid,
                                    s.toString()
                            );
                    final ObservationSpinner adpater = new ObservationSpinner(context,
                            R.layout.observation_spinner,
                            list
                    );

                    gridView.setAdapter(adpater);
                }
            }
        });

        // The dialog is not shown while the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    /**
     * Creates, updates or deletes the work order of one answer using the pass rule of the
     * question's type. When a corrective action is written, it only refreshes an existing order
     * from the answer. Otherwise, with CAP on, a failing answer gets a new order if none exists
     * and mandatory 1, while a passing one loses its order and gets mandatory 0. An uncached
     * question, or CAP off with no corrective action, changes nothing.
     */
    public void checkWO(int qid, UP_EPA_Answer item, int position) {
        if (questionControl.get(qid + "") == null) {
            return;
        }

        // This first lookup is by the question's master question id; several of the later lookups
        // use the answer's own question id.
        wo = Helper_UP_WO_Order.getAuditQuestion(context, item.getAid(), questionControl.get(qid + "").getMasterquestionId(), activeModule);
        if (item.getCorrectiveaction() == null || item.getCorrectiveaction().equalsIgnoreCase("")) {
            L.i("WO", "Starting Assessment QID " + questionControl.get(qid + "").getMasterquestionId());
            if (optionEnableCAP.equalsIgnoreCase("0")) {
                L.i("WO", "WO Not Enabled");
                return;
            }
            L.i("WO", "Starting Assessment " + questionControl.get(qid + "").getQtype() + "[" + questionControl.get(qid + "").getMasterquestionId() + "]");
            wo = Helper_UP_WO_Order.getAuditQuestion(context, item.getAid(), questionControl.get(qid + "").getMasterquestionId(), activeModule);


            // An N/A answer loses its order here, yet the type check below still runs.
            if (item.get_na() == 1) {
                if (wo != null) {
                    Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                }
            }

            switch (questionControl.get(qid + "").getQtype()) {
                // date
                case 3:
                    Log.i("WOCHECK ", "Date");

                    Log.i("WOCHECK ", "Date: " + item.getAnswer());

                    // getAnswer() must not be null; an empty date stops the check before anything
                    // is written.
                    if (item.getAnswer().equalsIgnoreCase("")) {
                        return;
                    }

                    boolean save_date = false;
                    Calendar czchecking = Calendar.getInstance();

                    Log.i("WOCHECK ", questionControl.get(qid + "").getDefaultValue());
                    // For "LESS" the answer must fall before today. The limit is today at 00:00
                    // with the current seconds kept, so at 14:30:12 it is 00:00:12. An answer at
                    // or after the limit fails and leads to an order.
                    if (questionControl.get(qid + "").getDefaultValue().equalsIgnoreCase("LESS")) {

                        Log.i("WOCHECK ", "LESS");
                        czchecking.set(Calendar.HOUR_OF_DAY, 00);
                        czchecking.set(Calendar.MINUTE, 00);


                        if (Integer.parseInt(item.getAnswer()) < (czchecking.getTimeInMillis() / 1000)) {
                            save_date = false;
                        } else {
                            save_date = true;
                        }

                    } else if (questionControl.get(qid + "").getDefaultValue().equalsIgnoreCase("MORE")) {
                        // For "MORE" the limit is today at 23:59 with the current seconds kept. An
                        // answer after it passes, and one at or before it fails.
                        czchecking.set(Calendar.HOUR_OF_DAY, 23);
                        czchecking.set(Calendar.MINUTE, 59);
                        Log.i("WOCHECK ", "MORE");
                        if (Integer.parseInt(item.getAnswer()) > (czchecking.getTimeInMillis() / 1000)) {
                            save_date = false;
                        } else {

                            save_date = true;
                        }

                    }

                    Log.i("WOCHECK ", "Date Create" + save_date);


                    wo = Helper_UP_WO_Order.getAuditQuestion(context, item.getAid(), item.getQid(), activeModule);

                    // Only a failure with no existing order writes anything; an existing order is
                    // left as it is.
                    if (save_date) {
                        if (wo == null) {
                            wo = new UP_WO_WorkOrder();

                            // Save first stores the blank order to obtain its local id. The fields
                            // set next are written by the Update call inside the log line.
                            int wo_remote_id = (int) Helper_UP_WO_Order.Save(context,
                                    wo
                            );
                            wo.setLocalId(wo_remote_id);
                            Log.i("WOCHECK", "failed date");
                            wo.setSourceid(item.getAid() + "");
                            wo.setName(item.getComment());

                            wo.setStatus(1);
                            wo.setApp(activeModule);
                            wo.setStartdate(System.currentTimeMillis());
                            if (defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The question id stored on orders created here is the master question
                            // id.
                            wo.setQuestionid(questionControl.get(qid + "").getMasterquestionId());
                            Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context,
                                    wo
                            ));

                            item.setMandatory(1);
                            Helper_EPA_Answer.Update(context,
                                    item
                            );
                        }
                    } else {
                        if (wo != null && wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                        item.setMandatory(0);
                        Helper_EPA_Answer.Update(context,
                                item
                        );
                    }

                    break;

                // true/false, yes/no, pass/fail, single choice: fails when the answer differs from the default value
                case 5:
                case 6:
                case 7:
                case 11:
                    Log.i("WOCHECK ", "TF / YN / PF / Multi Single");

                    Log.i("WOCHECK", "default value" + questionControl.get(qid + "").getDefaultValue() + "==  answer value" + item.getAnswer());
                    // Fails when the answer differs from the question's default value, ignoring
                    // case; for example, default "Y" with answer "N" fails. A matching answer, or
                    // an N/A one, takes the pass branch and loses its order.
                    if (!questionControl.get(qid + "").getDefaultValue().equalsIgnoreCase(item.getAnswer()) && item.get_na() == 0) {
                        Log.i("WO CHECK", "faileddefault value" + questionControl.get(qid + "").getQtype() + "Question type" + questionControl.get(qid + "").getDefaultValue() + "==  answer value" + item.getAnswer());
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, item.getAid(), item.getQid(), activeModule);

                        if (wo == null) {
                            wo = new UP_WO_WorkOrder();

                            int wo_remote_id = (int) Helper_UP_WO_Order.Save(context,
                                    wo
                            );
                            wo.setLocalId(wo_remote_id);
                            wo.setQuestionid(item.getQid());
                            wo.setSourceid(item.getAid() + "");
                            wo.setName(item.getComment());

                            wo.setStatus(1);
                            wo.setApp(activeModule);
                            wo.setStartdate(System.currentTimeMillis());
                            if (defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            wo.setQuestionid(questionControl.get(qid + "").getMasterquestionId());
                            Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context,
                                    wo
                            ));
                            Log.i("WOCHECK", "Create WOdefault valuefor master type " + questionControl.get(qid + "").getQtype() + " " + questionControl.get(qid + "").getDefaultValue() + "==  answer value" + item.getAnswer());
                            item.setMandatory(1);
                            Helper_EPA_Answer.Update(context,
                                    item
                            );
                        }
                    } else {
                        Log.i("WOCHECK", "pass question type " + questionControl.get(qid + "").getQtype());

                        // The pass branch uses the order found by master question id at the start.
                        if (wo != null && wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                        item.setMandatory(0);
                        Helper_EPA_Answer.Update(context,
                                item
                        );
                    }
                    break;

                // less than: fails when the answer is not below the default value
                case 8:

                    Log.i("WOCHECK ", "Less");

                    try {
                        Log.i("WOCHECK", questionControl.get(qid + "").getDefaultValue() + "<= " + item.getAnswer());
                        // Fails when the default is not above the answer: with a default of 5, an
                        // answer of 5 or 6 fails and 4.9 passes. A value that is not a number is
                        // logged and changes nothing.
                        if (Double.parseDouble(questionControl.get(qid + "").getDefaultValue()) <= Double.parseDouble(item.getAnswer())) {
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, item.getAid(), item.getQid(), activeModule);

                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();

                                int wo_remote_id = (int) Helper_UP_WO_Order.Save(context,
                                        wo
                                );
                                wo.setLocalId(wo_remote_id);
                                Log.i("WOCHECK", "failed less");
                                wo.setSourceid(item.getAid() + "");

                                wo.setStatus(1);
                                wo.setApp(activeModule);
                                wo.setStartdate(System.currentTimeMillis());
                                if (defaultCategory != null) {
                                    try {
                                        wo.setCategory(Integer.parseInt(defaultCategory));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                wo.setQuestionid(questionControl.get(qid + "").getMasterquestionId());
                                Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context,
                                        wo
                                ));

                                item.setMandatory(1);
                                Helper_EPA_Answer.Update(context,
                                        item
                                );
                            }

                        } else {
                            Log.i("WOCHECK", "pass less");
                            if (wo != null && wo.getLocalId() > 0) {
                                Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                            }
                            item.setMandatory(0);
                            Helper_EPA_Answer.Update(context,
                                    item
                            );
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    break;

                // more than: fails when the answer is not above the default value
                case 9:

                    try {
                        Log.i("WOCHECK ", "More");
                        Log.i("WOCHECK", questionControl.get(qid + "").getDefaultValue() + ">= " + item.getAnswer());
                        // Fails when the default is not below the answer: with a default of 5, an
                        // answer of 5 or 4 fails and 5.1 passes.
                        if (Double.parseDouble(questionControl.get(qid + "").getDefaultValue()) >= Double.parseDouble(item.getAnswer())) {
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, item.getAid(), item.getQid(), activeModule);
                            Log.i("WOCHECK", "failed more");

                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();

                                int wo_remote_id = (int) Helper_UP_WO_Order.Save(context,
                                        wo
                                );
                                wo.setLocalId(wo_remote_id);

                                wo.setSourceid(item.getAid() + "");

                                wo.setStatus(1);
                                wo.setApp(activeModule);
                                wo.setStartdate(System.currentTimeMillis());
                                if (defaultCategory != null) {
                                    try {
                                        wo.setCategory(Integer.parseInt(defaultCategory));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                wo.setQuestionid(questionControl.get(qid + "").getMasterquestionId());
                                Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context,
                                        wo
                                ));

                                item.setMandatory(1);
                                Helper_EPA_Answer.Update(context,
                                        item
                                );
                            }

                        } else {
                            if (wo != null && wo.getLocalId() > 0) {
                                Log.i("WOCHECK", "pass more");

                                Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                            }
                            item.setMandatory(0);
                            Helper_EPA_Answer.Update(context,
                                    item
                            );
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;

                // range: fails when the answer is outside "min@@max"
                case 10:
                    Log.i("WOCHECK ", "Range");

                    String[] rangeValue = questionControl.get(qid + "").getDefaultValue().split("@@");
                    try {
                        // Passes when the answer lies between the two bounds, both included: with
                        // "10@@20", the answers 10, 15 and 20 pass and 25 fails.
                        if ((Double.parseDouble(rangeValue[0]) <= (Double.parseDouble(item.getAnswer()))) &&
                                (Double.parseDouble(item.getAnswer()) <= Double.parseDouble(rangeValue[1]))
                                ) {
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, item.getAid(), item.getQid(), activeModule);
                            Log.i("WOCHECK", "pass range");
                            if (wo != null && wo.getLocalId() > 0) {
                                Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                            }
                            item.setMandatory(0);
                            Helper_EPA_Answer.Update(context,
                                    item
                            );

                        } else {
                            Log.i("WOCHECK", "failed range");

                            // This branch uses the order found by master question id at the start
                            // to decide whether one already exists.
                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();

                                int wo_remote_id = (int) Helper_UP_WO_Order.Save(context,
                                        wo
                                );
                                wo.setLocalId(wo_remote_id);

                                wo.setSourceid(item.getAid() + "");
                                wo.setName(item.getComment());
                                wo.setStatus(1);
                                wo.setApp(activeModule);
                                wo.setStartdate(System.currentTimeMillis());
                                if (defaultCategory != null) {
                                    try {
                                        wo.setCategory(Integer.parseInt(defaultCategory));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                wo.setQuestionid(questionControl.get(qid + "").getMasterquestionId());
                                Log.i("WO CHECK", "Create WO : " + Helper_UP_WO_Order.Update(context,
                                        wo
                                ));

                                item.setMandatory(1);
                                Helper_EPA_Answer.Update(context,
                                        item
                                );
                            }
                        }

                    } catch (NumberFormatException e) {

                        e.printStackTrace();
                    }

                    break;
            }


        } else {
            // With a corrective action written, an existing order found by master question id is
            // refreshed from the answer; its category is filled from defaultCategory only while it
            // is still 0. No order is created in this branch.
            if (wo != null) {
                wo.setSourceid(item.getAid() + "");
                wo.setName(item.getComment());
                wo.setDescription(item.getCorrectiveaction() + "");
                wo.setStatus(1);
                wo.setStartdate(System.currentTimeMillis());
                if (wo.getCategory() == 0) {
                    if (defaultCategory != null) {
                        try {
                            wo.setCategory(Integer.parseInt(defaultCategory));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                wo.setQuestionid(item.getQid());


                wo.setApp(activeModule);

                Helper_UP_WO_Order.Update(context,
                        wo
                );
            }

        }
    }


    /**
     * Applies the same pass rules as checkWO to choose the panels, without touching any work
     * order. A failing answer opens the CA panel with the checked icon, the comment panel when
     * observations are off, and risk rating for leaves with RR on. A passing one closes the CA
     * panel and leaves the comment panel to the observation option. Callers use it only for this
     * effect on the views.
     */
    public boolean checkFailed(int qid,
                               UP_EPA_Answer item,
                               int position,
                               View vcaWrapper,
                               TextView vcaIcon,
                               View vComment,
                               View vRR) {
        boolean failed = false;
        if (questionControl.get(qid + "") == null) {
            return false;
        }
        switch (questionControl.get(qid + "").getQtype()) {
            case 3:

                Log.i("WOCHECK ", "Date");

                Log.i("WOCHECK ", "Date: " + item.getAnswer());
                try {


                    Calendar czchecking = Calendar.getInstance();

                    Log.i("WOCHECK ", questionControl.get(qid + "").getDefaultValue());
                    // "LESS" fails for an answer at or after today's 00:00 limit. A date that
                    // cannot be parsed, the empty one included, is logged and counts as passing.
                    if (questionControl.get(qid + "").getDefaultValue().equalsIgnoreCase("LESS")) {

                        Log.i("WOCHECK ", "LESS");
                        czchecking.set(Calendar.HOUR_OF_DAY, 00);
                        czchecking.set(Calendar.MINUTE, 00);


                        if (Integer.parseInt(item.getAnswer()) >= (czchecking.getTimeInMillis() / 1000)) {
                            failed = true;
                        }

                    } else if (questionControl.get(qid + "").getDefaultValue().equalsIgnoreCase("MORE")) {
                        czchecking.set(Calendar.HOUR_OF_DAY, 23);
                        czchecking.set(Calendar.MINUTE, 59);
                        Log.i("WOCHECK ", "MORE");
                        // "MORE" fails for an answer at or before today's 23:59 limit.
                        if (Integer.parseInt(item.getAnswer()) <= (czchecking.getTimeInMillis() / 1000)) {
                            failed = true;
                        }

                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 5:
            case 6:
            case 7:
            case 11:

                try {
                    // Catching Exception also covers a null default value, which then counts as
                    // passing.
                    if (!questionControl.get(qid + "").getDefaultValue().equalsIgnoreCase(item.getAnswer()) && item.get_na() == 0) {
                        failed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8:

                Log.i("WOCHECK ", "Less");

                try {
                    Log.i("WOCHECK", questionControl.get(qid + "").getDefaultValue() + "<= " + item.getAnswer());
                    // Fails when the default is not above the answer, the same rule as in checkWO.
                    if (Double.parseDouble(questionControl.get(qid + "").getDefaultValue()) <= Double.parseDouble(item.getAnswer())) {
                        failed = true;
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;

            case 9:

                try {
                    Log.i("WOCHECK ", "More");
                    Log.i("WOCHECK", questionControl.get(qid + "").getDefaultValue() + ">= " + item.getAnswer());
                    // Fails when the default is not below the answer, the same rule as in checkWO.
                    if (Double.parseDouble(questionControl.get(qid + "").getDefaultValue()) >= Double.parseDouble(item.getAnswer())) {
                        failed = true;
                    }


                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 10:
                Log.i("WOCHECK ", "Range");

                String[] rangeValue = questionControl.get(qid + "").getDefaultValue().split("@@");
                try {
                    // Fails when the answer lies outside the inclusive range; a bound or answer
                    // that is not a number counts as passing.
                    if (!((Double.parseDouble(rangeValue[0]) <= (Double.parseDouble(item.getAnswer()))) &&
                            (Double.parseDouble(item.getAnswer()) <= Double.parseDouble(rangeValue[1])))
                            ) {
                        failed = true;

                    }
                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }

                break;
        }
        if (failed) {

            // A failure opens the CA panel and marks its icon checked.
            vcaWrapper.setVisibility(View.VISIBLE);
            vcaIcon.setText(context.getResources().getString(R.string.fa_check_square));

            if (optionEnableObservation.equalsIgnoreCase("0")) {
                vComment.setVisibility(View.VISIBLE);
            }
            if (optionEnableRR.equalsIgnoreCase("1") && _answer.get(position).getHasChildren() == 0) {
                vRR.setVisibility(View.VISIBLE);
            } else {
                vRR.setVisibility(View.GONE);
            }
        } else {
            // A pass closes the CA panel and hides risk rating when RR is on.
            vcaWrapper.setVisibility(View.GONE);
            vcaIcon.setText(context.getResources().getString(R.string.fa_square_solid));
            if (optionEnableObservation.equalsIgnoreCase("1")) {
                vComment.setVisibility(View.VISIBLE);
            } else {
                vComment.setVisibility(View.GONE);
            }
            if (optionEnableRR.equalsIgnoreCase("1")) {
                vRR.setVisibility(View.GONE);
            }
        }

        return false;
    }

}
