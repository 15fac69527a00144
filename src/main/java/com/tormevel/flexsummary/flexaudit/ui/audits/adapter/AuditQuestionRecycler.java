/*
 * Backs a ListView of audit answers. Each UP_IA_Answer in _answer becomes one row, built fresh in
 * getView from the IA_Question cached by question id and from the flags of masterType. Row
 * listeners write each change into the shared answer object and pass it to
 * Helper_IA_Answer.Update, either directly or through the SaveItem background task. For answers
 * that can fail, checkWO creates, updates or deletes the UP_WO_WorkOrder tied to the audit and
 * question, and then checkFailed or setWoCreateView choose which panels show. Parent rows report
 * to the host through childClick, and library observations reach a row through shared fields and
 * notifyDataSetChanged.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.adapter;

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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Rows are rebuilt on each bind, so lasting per-row state lives either in the answer objects or in
 * maps keyed by question id or by answer local id. The fields value, lazy, myCalendar,
 * selectedItem and selectedList hold whatever the row bound last left in them. The field wo holds
 * whatever the last work-order lookup returned.
 */
public class AuditQuestionRecycler extends BaseAdapter {


    private final int localId;
    private LayoutInflater inflater;
    /**
     * Scratch slot for the UP_WO_WorkOrder of the audit and question being handled. The methods
     * that read it first fetch it again with Helper_UP_WO_Order.getAuditQuestion, so a value left
     * by another row or an earlier event is replaced before it is used.
     */
    UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
    boolean _PARENT = false;
    /**
     * Checked option ids of the multi-select row being bound, parsed from that answer's JSON. Each
     * bind of a type 12 row starts it as a new empty list, and it stays empty when the stored
     * answer is blank or does not parse.
     */
    ArrayList<String> selectedList;
    /**
     * Lists of checked option ids for multi-select rows, keyed by the answer's local id as a
     * string. The checkbox listeners add and remove ids in the list stored here, then serialise
     * that list back into the answer as JSON, so the map entry must exist before any checkbox
     * fires.
     */
    TreeMap<String, ArrayList<String>> control;
    /**
     * IA_Question cache keyed by question id as a string. getView fills an entry the first time it
     * sees a question. When Helper_IAQuestion.getId gives null, that null is stored, and the next
     * bind of the row looks the question up again, because the check is on the value and not on
     * the key.
     */
    TreeMap<String, IA_Question> questionControl;
    /**
     * Date EditText of each date-type row, keyed by the answer's local id as a string. The date
     * watcher and the click handler reach the field through this map, and each bind of the row
     * puts the new field in.
     */
    TreeMap<String, EditText> dateFieldControl;
    /**
     * Module number. getOptions uses it to pick the option-key prefix, and it is passed as the app
     * value to every work-order lookup and to the photo-tag check.
     */
    int activeModule;
    /**
     * Level lists for the consequence and likelihood risk spinners. The constructor fills them
     * only when masterType is passed in with getEnableRR() == 1.
     */
    RR_Levels[] rcList;
    RR_Levels[] rlList;
    IA_Types masterType;
    /**
     * Top score of the score-type row bound last, parsed from that question's default value. In
     * the radio layout the buttons run from 0 to this value inclusive.
     */
    int value;
    /**
     * Chooses the layout for the score row being bound: true draws one radio button per score,
     * false shows a free-entry score field. A default value that does not parse sets it to false.
     */
    boolean lazy = false;
    boolean enableMOV = false;
    /**
     * Calendar of the date row bound most recently. getView creates a new one for each date-type
     * row, and the picker dialog and the date text watcher of every date row read and write this
     * single instance.
     */
    Calendar myCalendar = null;
    /**
     * Labels and switches read by getOptions. A null or empty label leaves the layout's own text
     * in place. optionPrepopulate must equal "1", compared without case, for the observation
     * library link to appear.
     */
    String optionPrepopulate, optionPositive, optionMinor, optionNegative, optionNa;
    MoveSpinner moveAdapter;
    /**
     * Host callback for parent answers. It is called without a null check when a parent row's N/A
     * box is toggled or its traditional answer changes, so it must be set through setCallback
     * before the list can take input.
     */
    childClick tCallback;
    /**
     * Option value parsed as an int category for new work orders. If it does not parse, the stack
     * trace is printed and the category is left as it was.
     */
    String defaultCategory = "";
    /**
     * Move choices for the move spinner, fetched with the module prefix. It stays null unless
     * masterType was given with getEnableMOV() == 1.
     */
    IA_Move[]movesList;
    /**
     * When true, rows whose local id is in ids get the edittext_bg background on each control that
     * still lacks a value, such as a blank answer, a blank corrective action or a risk value of 0.
     */
    boolean validate =false;
    /**
     * Answers shown by the list, in row order. The adapter changes these objects in place; it
     * never adds rows to the list or removes them.
     */
    ArrayList<UP_IA_Answer> _answer;
    /**
     * Observation library dialog that is currently open, if any. selectObservationFromLibrary
     * cancels it before building a new one, and a row click cancels it after applying the choice.
     */
    Dialog dialog;
    /**
     * Row position that receives libraryObservation as its comment text on the next bind, while
     * library is true.
     */
    int positionEdit;
    ConnectionState cState;
    /**
     * Set when an observation is chosen in the library dialog. It is cleared once the target row
     * copies the text into its comment field, when any comment is typed, or when the library link
     * is tapped again.
     */
    boolean library =false;
    String libraryObservation ="";
    /**
     * Local ids returned by Helper_IA_Answer.getAnswerValidated for this audit. The list is filled
     * only when validate is true; otherwise it stays empty, so ids.contains is false for every
     * row.
     */
    ArrayList<Integer>ids = new ArrayList<>();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            returnDate = util_Date.getDate(myCalendar.getTimeInMillis(), "", false);
        }
    };
    String returnDate = "";
    private Context context;

    /**
     * The second argument is false when a parent row is set to N/A. Otherwise it is true only when
     * the parent's chosen answer equals its child trigger.
     */
    public interface childClick {
        public void handleChildClick(UP_IA_Answer item, boolean hide);

    }

    public void setCallback(childClick tCallback) {
        this.tCallback = tCallback;
    }

    /**
     * context, masterType and activeModule must be set before getOptions runs, because it reads
     * all three. The risk level lists load only when masterType is already known and has risk
     * enabled. The validated id list is fetched only when validate is true, passing auditId and
     * whether risk is enabled.
     */
    public AuditQuestionRecycler(Context context, ArrayList<UP_IA_Answer> answer, IA_Types masterType, ConnectionState cState, int localId, int activeModule, boolean validate, int auditId) {
        this.context = context;

        this.masterType = masterType;
        this.cState = cState;
        this._answer = answer;
        this.localId = localId;
        this.selectedList = new ArrayList<>();
        this.control = new TreeMap<>();
        this.questionControl = new TreeMap<>();
        this.dateFieldControl = new TreeMap<>();
        this.activeModule =activeModule;
        getOptions();
        this.cState = cState;
        boolean riskEnabled = false;
        // riskEnabled is true only for a non-null masterType with getEnableRR() == 1. It is passed
        // to getAnswerValidated below, so the validated ids reflect whether risk values take part.
        if (this.masterType != null && this.masterType.getEnableRR() == 1) {
            riskEnabled = true;
            this.rcList = Helper_RiskLevels.getList(context, "consequence");
            this.rlList = Helper_RiskLevels.getList(context, "likelihood");
        }
        this.validate = validate;
        if(validate) {
            ids = Helper_IA_Answer.getAnswerValidated(context, auditId,riskEnabled);
        }
    }



    /**
     * Builds option keys from a module prefix: module 2 gives "IA", 19 gives "EA" and 25 gives
     * "QA". For example, module 19 reads "EA_OPTION_GOOD" for the positive label. Any other module
     * leaves the prefix empty and looks up keys such as "_OPTION_GOOD".
     */
    private void getOptions() {

        String key = "";
        switch (activeModule)
        {
            case 2:
                key ="IA";
                break;
            case 19:
                key ="EA";
                break;
            case 25:
                key ="QA";
                break;

        }
        defaultCategory = Helper_FlexOption.getID(context, key + "_DEFAULT_CATEGORY");
        optionPrepopulate = Helper_FlexOption.getID(context, key + "_PRE_POPULATED");
        optionPositive = Helper_FlexOption.getID(context, key + "_OPTION_GOOD");
        optionMinor = Helper_FlexOption.getID(context, key + "_OPTION_WARN");
        optionNegative = Helper_FlexOption.getID(context, key + "_OPTION_BAD");
        optionNa = Helper_FlexOption.getID(context, key + "_OPTION_NA");
        // The move list uses the same prefix and loads only when masterType is known and has
        // getEnableMOV() == 1. Otherwise enableMOV stays false and the move panel is never shown.
        if (masterType != null) {
            if (masterType.getEnableMOV() == 1){
                 enableMOV = true;
                movesList = Helper_IAMove.getAll(context,key);
            }
        }
    }

    @Override
    public int getCount() {
        return _answer.size();
    }

    /**
     * Row views are never recycled, so ListView always passes a null convertView and getView builds
     * a fresh row. The listeners attached in getView capture position and holder, and this keeps
     * them tied to the row they were built for. A single view type is declared, whatever the
     * number of answers.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Paired with getViewTypeCount: every row reports ITEM_VIEW_TYPE_IGNORE, so no row view is kept
     * for reuse.
     */
    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    /**
     * Each row reports id 0, and nothing in this adapter reads item ids.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return _answer.get(i);
    }

    /**
     * Builds one row in a fixed order: holder and labels; lazy loading of masterType and the
     * question; the corrective action and risk panels; question info, header and photo icon;
     * comment and corrective action watchers; the move spinner; the N/A box; then the answer
     * control chosen by question type. Later steps override visibility set by earlier ones, so the
     * N/A block and the type switch decide the final panel state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            // The inflater is kept in a field because the score-button loop further down inflates
            // its radio buttons with it.
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_audit_question_item, parent, false);

            holder.layoutTraditional = (LinearLayout) vi.findViewById(R.id.layout_answer_control_traditional);
            holder.vAnswer = (LinearLayout) vi.findViewById(R.id.layout_answer_control);
            holder.layoutText = (LinearLayout) vi.findViewById(R.id.layout_answer_control_text);

            holder.layoutDate = (LinearLayout) vi.findViewById(R.id.layout_answer_control_date);
            holder.layoutMoreLess = (LinearLayout) vi.findViewById(R.id.layout_answer_control_more);
            holder.layoutScore = (LinearLayout) vi.findViewById(R.id.layout_answer_control_score);
            holder.layoutScoreLazy = (LinearLayout) vi.findViewById(R.id.layout_answer_control_score_lazy);
            holder.layoutRange = (LinearLayout) vi.findViewById(R.id.layout_answer_control_range);
            holder.layoutPN = (LinearLayout) vi.findViewById(R.id.layout_answer_control_pn);
            holder.layoutMulti = (LinearLayout) vi.findViewById(R.id.layout_answer_control_multi);
            holder.vCommentWrapper = (LinearLayout) vi.findViewById(R.id.question_comment_wrapper);
            holder.vCAWrapper = (LinearLayout) vi.findViewById(R.id.question_ca_wrapper);
            holder.vRRWrapper = (LinearLayout) vi.findViewById(R.id.question_rr_wrapper);
            holder.observationLibrary = (TextView) vi.findViewById(R.id.question_comment_edit);

            holder.vCAIcon = (TextView) vi.findViewById(R.id.question_wo_icon);
            holder.vCAButton = (LinearLayout) vi.findViewById(R.id.question_wo_tag);
            holder.vInfoButton = (LinearLayout) vi.findViewById(R.id.question_wo_info);
            holder.vInfo = (WebView) vi.findViewById(R.id.question_information);
            holder.vQuestionInfo = (LinearLayout) vi.findViewById(R.id.question_info_wrapper);
            holder.vQuestionInfo.setLayoutParams((new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
            holder.vQuestion = (TextView) vi.findViewById(R.id.question_question_title);

            holder.vReference = (TextView) vi.findViewById(R.id.question_header_title);
            holder.vReferenceWrapper = (LinearLayout) vi.findViewById(R.id.question_header);

            holder.vCA = (EditText) vi.findViewById(R.id.question_ca);
            holder.vCA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

            holder.vRiskCon = (Spinner) vi.findViewById(R.id.spinner_rr_rc);
            holder.vRiskLike = (Spinner) vi.findViewById(R.id.spinner_rr_rl);
            holder.vRiskRating = (TextView) vi.findViewById(R.id.question_rr_result);

            holder.vNA = (CheckBox) vi.findViewById(R.id.question_na);

            holder.vPositive = (RadioButton) vi.findViewById(R.id.possitive);
            // Each option label replaces the layout text only when the option is non-null and
            // non-empty.
            if (optionPositive != null && !optionPositive.equalsIgnoreCase("")) {
                holder.vPositive.setText(optionPositive);
            }

            holder.vMinor = (RadioButton) vi.findViewById(R.id.minor);
            if (optionMinor != null && !optionMinor.equalsIgnoreCase("")) {
                holder.vMinor.setText(optionMinor);
                // A minor label over 10 characters is cut to its first 10 in portrait on a device
                // whose phone type is not PHONE_TYPE_NONE. For example, "Needs attention" becomes
                // "Needs atte". Orientation value 1 is Configuration.ORIENTATION_PORTRAIT.
                if (optionMinor.length() > 10) {
                    TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                    int orientation = this.context.getResources().getConfiguration().orientation;
                    // Objects.requireNonNull throws a NullPointerException if the device gives no
                    // telephony service. This only happens when the minor label is long.
                    if (Objects.requireNonNull(tm).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && orientation == 1) {
                        holder.vMinor.setText(optionMinor.substring(0, 10));
                    }
                }
            }

            holder.vNegative = (RadioButton) vi.findViewById(R.id.negative);
            if (optionNegative != null && !optionNegative.equalsIgnoreCase("")) {
                holder.vNegative.setText(optionNegative);
            }

            holder.editPMN = (SegmentedGroup) vi.findViewById(R.id.answer_result_traditional);
            holder.editTextView = (EditText) vi.findViewById(R.id.answer_result_text);
            holder.editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            holder.editTextView.setSingleLine(false);
            holder.editTextView.setLines(5);
            holder.dateFieldControl = (EditText) vi.findViewById(R.id.answer_result_date);
            holder.scoreEdit = (EditText) vi.findViewById(R.id.answer_result_score);
            holder.scoreNumber = (TextView) vi.findViewById(R.id.default_score);
            holder.editCounter2 = (EditText) vi.findViewById(R.id.answer_result_more);
            holder.score = (TextView) vi.findViewById(R.id.default_score_more);
            holder.editCounter = (EditText) vi.findViewById(R.id.answer_result_range);
            holder.rangeless = (TextView) vi.findViewById(R.id.default_range_less);
            holder.rangemore = (TextView) vi.findViewById(R.id.default_range_more);
            holder.editTF = (SegmentedGroup) vi.findViewById(R.id.answer_result_pn);
            holder.buttonTrue = (RadioButton) vi.findViewById(R.id.possitive_pn);
            holder.buttonTrue.setText(this.context.getResources().getString(R.string.PX_true));
            holder.buttonFalse = (RadioButton) vi.findViewById(R.id.negative_pn);
            holder.buttonFalse.setText(this.context.getResources().getString(R.string.PX_false));
            holder.editTF.setTintColor(this.context.getResources().getColor(R.color.md_grey_700));

            holder.vTagIcon = (LinearLayout) vi.findViewById(R.id.question_photo_tag);
            holder.vTaggedIcon = (TextView) vi.findViewById(R.id.pic_tagged_icon);

            holder.vComment = (EditText) vi.findViewById(R.id.question_comment);
            holder.vComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            holder.vMoveSpinner = (Spinner) vi.findViewById(R.id.spinner_move);
            holder.vMoveWrapper = (LinearLayout) vi.findViewById(R.id.layout_move_control);
            holder.vNaText = (TextView) vi.findViewById(R.id.text_na);
            if (optionNa != null && !optionNa.equalsIgnoreCase("")) {
                holder.vNaText.setText(optionNa);
            }

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // When the adapter was built without a type, the first row bound loads it from its own
        // audit's type id. Each later row reuses that value, since the field is then non-null.
        if(masterType ==null)
        {
            UP_IA_Audit audit_test = Helper_IA_Audit.getAudit(this.context, _answer.get(position).getAid());
            masterType = Helper_IAType.getId(this.context, audit_test.getTypeid());
        }

        // Looks the question up on a cache miss. A null result is stored as a null value, so the
        // next bind tries again.
        if (this.questionControl.get("" + _answer.get(position).getQid()) == null) {
            this.questionControl.put("" + _answer.get(position).getQid(), Helper_IAQuestion.getId(this.context, _answer.get(position).getQid()));
        }

        // Still null after the lookup: the row shows a short toast but goes on binding without
        // question text.
        if (this.questionControl.get("" + _answer.get(position).getQid()) == null) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.PX_questions_not_set), Toast.LENGTH_SHORT).show();
        }

        //photo upload

            if (_answer.get(position) != null) {
                // The photo-tag button carries the question id in its tag.
                holder.vTagIcon.setTag(_answer.get(position).getQid());
            }

        // With observations enabled, a row that is not N/A opens its comment panel here. Rows
        // without observations keep the layout's visibility until later steps change it.
        if (masterType.getEnableObservation() == 1) {
            if(masterType.getEnableObservation()==1)
            {
                if(_answer.get(position).get_na() ==0) {
                    holder.vCommentWrapper.setVisibility(View.VISIBLE);
                }
            }
        }

        //ca
        holder.vCAButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Toggles the corrective action panel. Closing it also closes the risk panel, and
                // the comment panel then stays open only when observations are enabled. Opening it
                // shows the comment and corrective action panels, and the risk panel when risk is
                // enabled. The icon switches between fa_square_solid and fa_check_square to match.
                if (holder.vCAWrapper.getVisibility() == View.VISIBLE) {
                    holder.vCAWrapper.setVisibility(View.GONE);
                    if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 0) {
                        holder.vCommentWrapper.setVisibility(View.GONE);
                    } else {
                        holder.vCommentWrapper.setVisibility(View.VISIBLE);
                    }

                    if (holder.vRRWrapper.getVisibility() == View.VISIBLE) {
                        holder.vRRWrapper.setVisibility(View.GONE);
                    }

                    holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                } else {
                    if( AuditQuestionRecycler.this.masterType.getEnableRR()==1) {
                        holder.vRRWrapper.setVisibility(View.VISIBLE);
                    }
                    holder.vCAWrapper.setVisibility(View.VISIBLE);
                    holder.vCommentWrapper.setVisibility(View.VISIBLE);
                    holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));

                }
            }
        });

        //risk rating
        if(masterType.getEnableRR()==1)
        {
            // With risk enabled, each row gets new spinner adapters over the shared level lists,
            // and the rating text is tagged with the row position.
            holder.vRRWrapper.setVisibility(View.VISIBLE);


            holder.vRiskCon.setTag(position);
            holder.vRiskCon.setAdapter(new RiskSpinner(this.context, R.layout.risk_spinner, AuditQuestionRecycler.this.rcList));
            holder.vRiskLike.setTag(position);
            holder.vRiskRating.setTag(position);

            holder.vRiskLike.setAdapter(new RiskSpinner(this.context, R.layout.risk_spinner, AuditQuestionRecycler.this.rlList));

            // Stored rc and rl are spinner positions, as the listeners below save them, so they
            // restore the selection directly. A stored 0 leaves the first entry selected.
            if (_answer.get(position).getRc() > 0) {
                holder.vRiskCon.setSelection(_answer.get(position).getRc());
            }
            if (_answer.get(position).getRl() > 0) {
                holder.vRiskLike.setSelection(_answer.get(position).getRl());
            }

            // A stored rating is drawn with its coding's name and colours. The coding's priority
            // is also applied again to any existing work order on each bind.
            if (_answer.get(position).getRr() > 0) {
                RR_Coding coding = Helper_RiskCoding.getCoding(this.context, _answer.get(position).getRr());
                if (coding != null) {
                    if (Integer.parseInt(holder.vRiskRating.getTag().toString()) == position) {
                        holder.vRiskRating.setText(coding.getName());
                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(12);
                        // Colours are applied only for a seven-character value in the "#RRGGBB"
                        // form, for example "#336699", which Color.parseColor accepts. Other
                        // values leave the default look.
                        if (!coding.getBackground().equalsIgnoreCase("") && coding.getBackground().length() == 7) {
                            shape.setColor(Color.parseColor(coding.getBackground()));
                            holder.vRiskRating.setBackground(shape);
                        }
                        if (!coding.getFont().equalsIgnoreCase("") && coding.getFont().length() == 7) {
                            holder.vRiskRating.setTextColor(Color.parseColor(coding.getFont()));
                        }
                        updateWoPriority(position, coding);
                    }
                }

                // A stored rating marks the corrective action icon as ticked and keeps the risk
                // panel open.
                holder.vCAIcon.setText(this.context.getResources().getString(R.string.fa_check_square));
                holder.vRRWrapper.setVisibility(View.VISIBLE);
            }

            holder.vRiskCon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // The rating is the product of the two spinner positions. It is computed only
                    // when the other spinner is past position 0. For example, consequence 3 and
                    // likelihood 4 give 12, which is saved as rr and looked up with
                    // Helper_RiskCoding.getCoding. When a coding exists, its name replaces the
                    // number and its priority goes to the work order.
                    int rrstatus = 0;
                    if (holder.vRiskLike.getSelectedItemPosition() > 0) {
                        rrstatus = holder.vRiskCon.getSelectedItemPosition() * holder.vRiskLike.getSelectedItemPosition();
                        holder.vRiskRating.setText("" + rrstatus);
                        _answer.get(position).setRr(rrstatus);
                        RR_Coding coding = Helper_RiskCoding.getCoding(AuditQuestionRecycler.this.context, _answer.get(position).getRr());
                        if (coding != null) {
                            holder.vRiskRating.setText(coding.getName());

                            updateWoPriority(position, coding);

                            GradientDrawable shape = new GradientDrawable();
                            shape.setCornerRadius(12);

                            if (!coding.getBackground().equalsIgnoreCase("") && coding.getBackground().length() == 7) {
                                shape.setColor(Color.parseColor(coding.getBackground()));
                                holder.vRiskRating.setBackground(shape);
                            }
                            if (!coding.getFont().equalsIgnoreCase("") && coding.getFont().length() == 7) {
                                holder.vRiskRating.setTextColor(Color.parseColor(coding.getFont()));
                            }

                        }
                    }
                    // rc is saved as the chosen position even when no rating could be computed, so
                    // the selection survives the next rebind.
                    _answer.get(position).setRc(i);
                    Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            holder.vRiskLike.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Mirror of the consequence listener: it computes the same product once the
                    // consequence spinner is past position 0, then saves the likelihood position
                    // as rl.
                    int rrstatus = 0;
                    if (holder.vRiskCon.getSelectedItemPosition() > 0) {
                        rrstatus = holder.vRiskCon.getSelectedItemPosition() * holder.vRiskLike.getSelectedItemPosition();
                        holder.vRiskRating.setText("" + rrstatus);
                        _answer.get(position).setRr(rrstatus);
                        RR_Coding coding = Helper_RiskCoding.getCoding(AuditQuestionRecycler.this.context, _answer.get(position).getRr());
                        if (coding != null) {
                            holder.vRiskRating.setText(coding.getName());
                            updateWoPriority(position, coding);
                            if (!coding.getBackground().equalsIgnoreCase("") && coding.getBackground().length() == 7) {
                                GradientDrawable shape = new GradientDrawable();
                                shape.setCornerRadius(12);
                                shape.setColor(Color.parseColor(coding.getBackground()));
                                holder.vRiskRating.setBackground(shape);
                            }

                            if (!coding.getFont().equalsIgnoreCase("") && coding.getFont().length() == 7) {
                                holder.vRiskRating.setTextColor(Color.parseColor(coding.getFont()));
                            }
                        }



                    }
                    _answer.get(position).setRl(i);
                    Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        else {
            // With risk disabled, the risk panel is hidden for every row, whatever its stored risk
            // values.
            holder.vRRWrapper.setVisibility(View.GONE);
        }

        //info

        boolean xlarge = ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        // xlarge is true for large and extra-large screen layouts. isTablet is true in landscape,
        // whatever the screen size. Both are reused by the score question type to decide how many
        // score buttons fit.
        int orientation = this.context.getResources().getConfiguration().orientation;
        Boolean isXlargeScreen = xlarge;
        Boolean isTablet = orientation == Configuration.ORIENTATION_LANDSCAPE;
        String info = "";

        // The info text is the question's process text with a leading space. Questions without
        // process text leave it empty.
        if(this.questionControl.get("" + _answer.get(position).getQid())!=null)
        {
            if(this.questionControl.get("" + _answer.get(position).getQid()).getProcess()!=null)
            {
                if(!this.questionControl.get("" + _answer.get(position).getQid()).getProcess().equalsIgnoreCase(""))
                info = " " +this.questionControl.get("" + _answer.get(position).getQid()).getProcess();
            }
        }
        // Non-empty process text is wrapped in a div with a 20px font before it goes into the
        // WebView.
        if( !info.equalsIgnoreCase(""))
        {
            info = "<div style=\"font-size:20px;\">" +  info + "</div>";
            if (isXlargeScreen && !isTablet) {
                info = "<div style=\"font-size:20px;\">" +  info + "</div>";
            }

            int infoLenght = info.length();
            Integer size = infoLenght / 15;

        }
        holder.vInfo.loadDataWithBaseURL("", info, "text/html", "UTF-8", "");

        // The info button is made visible only when there is text. Otherwise it keeps its layout
        // visibility.
        if(info!=null && !info.equalsIgnoreCase("")) {
            holder.vInfoButton.setVisibility(View.VISIBLE);
            holder.vInfo.loadDataWithBaseURL("", info, "text/html", "UTF-8", "");


        }
        holder.vInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info button toggles the info panel between shown and gone.
                if(holder.vQuestionInfo.getVisibility()==View.VISIBLE)
                {
                    holder.vQuestionInfo.setVisibility(View.GONE);
                }
                else{
                    holder.vQuestionInfo.setVisibility(View.VISIBLE);
                }
            }
        });

        // The photo icon turns green when Helper_PhotoTag reports the question referenced for this
        // audit and module, and grey otherwise.
        holder.vTaggedIcon.setText(R.string.fa_images_solid);

        if(Helper_PhotoTag.questionReferenced(this.context,this._answer.get(position).getAid(),this._answer.get(position).getQid(),this.activeModule)
                )
        {
           holder.vTaggedIcon.setTextColor(this.context.getResources().getColor(R.color.green));
        }
        else {
           holder.vTaggedIcon.setTextColor(this.context.getResources().getColor(R.color.flex_grey));
        }

        IA_Question rowQuestion = this.questionControl.get("" + _answer.get(position).getQid());
        if(this.questionControl!=null && rowQuestion!=null && rowQuestion.getQuestion()!=null) {
            holder.vQuestion.setText(rowQuestion.getQuestion());
        }

        // Child rows, those with a parent id above 0, get a " --> " prefix, the dark colour as
        // background and the light colour as text. Top-level rows get the light background. Both
        // colours come from cState and must be strings Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        if(_answer.get(position).getParentid()>0){
            holder.vReference.setText(" --> "+(rowQuestion != null ? rowQuestion.getReference() : ""));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_dark()));
            holder.vReferenceWrapper.setBackground(shape);
            holder.vReference.setTextColor(Color.parseColor(cState.getColour_light()));

        }
        else {
            holder.vReference.setText("" + (rowQuestion != null ? rowQuestion.getReference() : ""));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            holder.vReferenceWrapper.setBackground(shape);
        }

        // The observation library link shows only when optionPrepopulate is "1" and the question
        // has at least one prepopulated observation. Every other case hides it.
        if (optionPrepopulate != null ) {
            if (optionPrepopulate.equalsIgnoreCase("1")) {

                // Observations are fetched on each bind just to decide whether the link shows; the
                // dialog fetches them again when it opens.
                final ArrayList<IA_PrePopulateObservation> data = Helper_IA_PrePopulateObservation.getQuestionObservations(this.context, _answer.get(position).getQid());
                if (holder.observationLibrary != null && data!=null && data.size()>0) {
                    holder.observationLibrary.setVisibility(View.VISIBLE);
                    holder.observationLibrary.setTag(position);
                    holder.observationLibrary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cleared before the dialog opens; the dialog sets it when an
                            // observation is chosen.
                            library = false;
                            selectObservationFromLibrary(_answer.get(position), _answer.get(position).getQid(), position);
                        }
                    });
                }
                else
                {
                    if(holder.observationLibrary!=null)
                    {
                        holder.observationLibrary.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                if(holder.observationLibrary!=null)
                {
                    holder.observationLibrary.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            if(holder.observationLibrary!=null)
            {
                holder.observationLibrary.setVisibility(View.GONE);
            }
        }

        holder.vComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
            }
        });
        // The stored comment is put into the field before the TextWatcher below is attached, so
        // restoring it does not fire afterTextChanged or save the answer again.
        if (_answer.get(position).getComment() != null) {
            if (!_answer.get(position).getComment().equalsIgnoreCase("")) {
                holder.vComment.setText(_answer.get(position).getComment());
                holder.vCommentWrapper.setVisibility(View.VISIBLE);
            }
        }

        // A stored corrective action is restored before its watcher is attached, for the same
        // reason. It also opens the panel and ticks the icon.
        if(_answer.get(position).getCorrectiveaction()!=null) {
            if(!_answer.get(position).getCorrectiveaction().equalsIgnoreCase("")) {
                holder.vCA.setText(_answer.get(position).getCorrectiveaction());
                holder.vCAWrapper.setVisibility(View.VISIBLE);
                holder.vCAIcon.setText(this.context.getResources().getString(R.string.fa_check_square));
            }

        }


        holder.vComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                library=false;
                if (holder.vComment.getText().toString() != null) {
                    _answer.get(position).setComment(holder.vComment.getText().toString());

                    //the observation text is also the work order name
                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);
                    if (wo!=null && holder.vComment.getText().toString() !=null) {

                        wo.setName(holder.vComment.getText().toString());
                        // For traditional questions with risk disabled, the stored answer code
                        // sets the priority: 3 gives 1, 2 gives 2 and 1 gives 3. An answer that
                        // does not parse keeps score 3 and so gets priority 1. Any other number
                        // leaves the priority unchanged.
                        if(AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getQtype() == 1)
                        {

                           if(masterType.getEnableRR() ==0)
                            {
                                if(_answer.get(position) !=null)
                                {
                                    if(_answer.get(position).getAnswer()!=null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                                        int score =3;
                                        try {
                                            score =Integer.parseInt(_answer.get(position).getAnswer());
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        switch (score)
                                        {
                                            case 3:
                                                wo.setPriority(1);
                                                break;
                                            case 2:
                                                wo.setPriority(2);
                                                break;
                                            case 1:
                                                wo.setPriority(3);
                                                break;
                                        }
                                    }
                                }
                            }

                        }
                        Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);
                        L.i("WO", "local : " + wo.getLocalId());
                    }
                    // Here the answer itself goes to Helper_IA_Answer.Update only through
                    // SaveItem, off the main thread.
                    new SaveItem(AuditQuestionRecycler.this.context, _answer.get(position)).execute();
                }
            }
        });

        // Applies a library choice. The dialog stores the text and the row position, then calls
        // notifyDataSetChanged, and the rebuild of that row arrives here. The watcher above is
        // already attached, so setText fires it: the text is copied into the answer, the work
        // order is renamed and SaveItem is scheduled.
        if(library && positionEdit == position)
        {
            holder.vCommentWrapper.setVisibility(View.VISIBLE);
            holder.vComment.setText(libraryObservation);
            library =false;

        }

        //corrective action
        holder.vCA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A non-empty corrective action creates or updates the work order. Its name is the
                // comment, its description is this text, its status is 1 and its start time is
                // now. The answer is marked mandatory. Clearing the text deletes the work order
                // and clears mandatory.
                if (holder.vCA.getText().toString() != null) {
                    _answer.get(position).setCorrectiveaction(holder.vCA.getText().toString());
                    if (!holder.vCA.getText().toString().equalsIgnoreCase("")) {
                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);
                        boolean newWO = false;

                        if(wo == null)
                        {
                            wo = new UP_WO_WorkOrder();
                            newWO = true;
                        }

                        wo.setSourceid(""+_answer.get(position).getAid());
                        wo.setName(_answer.get(position).getComment());
                        wo.setDescription(holder.vCA.getText().toString());
                        // If the category does not parse, the stack trace is printed and the
                        // category is left unset.
                        if (AuditQuestionRecycler.this.defaultCategory != null) {
                            try {
                                wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        wo.setStatus(1);
                        wo.setStartdate(System.currentTimeMillis());
                        wo.setQuestionid(_answer.get(position).getQid());
                        wo.setApp(AuditQuestionRecycler.this.activeModule);


                        int id =-1;

                        // A new work order takes the id that Save returns as its local id. An
                        // existing one is passed to Update instead.
                        if(newWO) {
                            id = (int) Helper_UP_WO_Order.Save(AuditQuestionRecycler.this.context, wo);
                            wo.setLocalId(id);

                            L.i("WO",""+ id+"id local");
                        }
                        else
                        {
                            Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);
                        }

                        L.i("WO", "local : " + wo.getLocalId());

                        _answer.get(position).setMandatory(1);
                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                    } else {
                        // An empty corrective action deletes the work order only when it has a
                        // local id above 0, then clears the mandatory flag and updates the answer.
                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context,_answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);


                        if(wo!=null)
                        {
                            if (wo.getLocalId() > 0) {
                                L.i("IA_wo", "Deleting");
                                Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());
                            }
                        }

                        _answer.get(position).setMandatory(0);
                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                    }
                    // Both branches also schedule SaveItem, which passes the same answer object to
                    // Helper_IA_Answer.Update on a worker thread.
                    new SaveItem(AuditQuestionRecycler.this.context, _answer.get(position)).execute();
                }
            }
        });


        // The move panel shows only when moves are enabled. The spinner gets its adapter only when
        // the move list loaded.
        if(enableMOV) {
            holder.vMoveWrapper.setVisibility(View.VISIBLE);
            if (movesList != null) {
                this.moveAdapter = new MoveSpinner(this.context, R.layout.risk_spinner, movesList);

                holder.vMoveSpinner.setAdapter(this.moveAdapter);
                // Finds the adapter entry whose movId matches the stored one. A stored 0, or an id
                // missing from the list, leaves the first entry selected.
                if(_answer.get(position).getMovId()>0)
                {
                    for(int i =0;i<this.moveAdapter.getCount();i++ )
                    {
                        if(_answer.get(position).getMovId()==this.moveAdapter.getItem(i).getMovId())
                        {
                            holder.vMoveSpinner.setSelection(i);
                            break;
                        }
                    }

                }

                holder.vMoveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                       // Each selection stores the chosen move's id on the answer and saves it
                       // through SaveItem.
                       IA_Move item = (IA_Move) parent.getItemAtPosition(pos);
                        if(item!=null)
                        {

                            _answer.get(position).setMovId(item.getMovId());

                            new SaveItem(AuditQuestionRecycler.this.context, _answer.get(position)).execute();

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        }


        }


        holder.vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean yes) {

                // Acts only when isPressed is true, so the setChecked calls made while binding,
                // further down and on every rebuild, do not run this code; only a user tap does.
                // Checking the box clears the comment, corrective action and risk values, hides
                // the panels, tells the host to change the children of a parent row, and deletes
                // the work order.
                if (yes && holder.vNA.isPressed()) {

                    _answer.get(position).set_na(1);
                    holder.vCommentWrapper.setVisibility(View.GONE);
                    holder.vAnswer.setVisibility(View.GONE);
                    holder.vCAWrapper.setVisibility(View.GONE);
                    holder.vRRWrapper.setVisibility(View.GONE);
                    holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                    _answer.get(position).setComment("");
                    _answer.get(position).setCorrectiveaction("");
                    _answer.get(position).setRc(0);
                    _answer.get(position).setRr(0);
                    _answer.get(position).setRl(0);

                    if (_answer.get(position).getParentid() == 0 && _answer.get(position).getHasChildren() == 1) {
                        tCallback.handleChildClick(_answer.get(position), false);
                    }
                    Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                    // The rebuild that notifyDataSetChanged triggers draws the row from na = 1,
                    // and the N/A block further down hides its panels again.
                    notifyDataSetChanged();
                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);


                    if (wo != null) {
                        if (wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());
                        }
                    }
                    // Mandatory is cleared after any work order is deleted. The second Update
                    // saves both changes; the move id is then reset in memory only.
                    _answer.get(position).setMandatory(0);
                    Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                    holder.vCAButton.setClickable(false);
                    if(enableMOV)
                    {
                        holder.vMoveWrapper.setVisibility(View.GONE);
                        _answer.get(position).setMovId(0);
                    }

                } else if (holder.vNA.isPressed()) {
                   // Unchecking the box restores the answer area and the corrective action button,
                   // then works out the panels again from the stored answer.
                   if(enableMOV)
                    {
                        holder.vMoveWrapper.setVisibility(View.VISIBLE);
                    }
                        _answer.get(position).set_na(0);
                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                        notifyDataSetChanged();
                        holder.vAnswer.setVisibility(View.VISIBLE);
                        holder.vCAButton.setClickable(true);

                        // A parent row asks the host to show its children when the stored answer
                        // parses to its child trigger, for example trigger 1 and answer "1". A
                        // null or non-numeric answer throws NumberFormatException, which is
                        // caught, and no callback is made.
                        if (_answer.get(position).getParentid() == 0 && _answer.get(position).getHasChildren() == 1) {
                            try {
                                if (_answer.get(position).getChildTrigger() == Integer.parseInt(_answer.get(position).getAnswer())) {
                                    tCallback.handleChildClick(_answer.get(position), true);
                                }

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                        // Answer "1" with corrective actions enabled on a row without children
                        // creates or updates the work order. A new one takes the local id from
                        // Save and marks the answer mandatory, and the risk panel follows the risk
                        // flag.
                        if ("1".equalsIgnoreCase(_answer.get(position).getAnswer())) {
                            if (AuditQuestionRecycler.this.masterType.getEnableCAP() == 1 && _answer.get(position).getHasChildren() == 0) {
                                wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);
                                boolean newWO = false;
                                if(wo == null)
                                {
                                    wo = new UP_WO_WorkOrder();
                                    newWO = true;
                                }

                                wo.setSourceid(""+_answer.get(position).getAid());
                                wo.setName(_answer.get(position).getComment());
                                wo.setStatus(1);
                                wo.setStartdate(System.currentTimeMillis());
                                wo.setQuestionid(_answer.get(position).getQid());
                                if (AuditQuestionRecycler.this.defaultCategory != null) {
                                    try {
                                        wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                wo.setApp(AuditQuestionRecycler.this.activeModule);

                                if(newWO) {

                                    int id = (int) Helper_UP_WO_Order.Save(AuditQuestionRecycler.this.context, wo);
                                    wo.setLocalId(id);

                                    _answer.get(position).setMandatory(1);
                                    Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                                }
                                else
                                {
                                    Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);
                                }
                                if (AuditQuestionRecycler.this.masterType.getEnableRR() == 1 && _answer.get(position).getHasChildren() == 0) {
                                    holder.vRRWrapper.setVisibility(View.VISIBLE);
                                } else {
                                    holder.vRRWrapper.setVisibility(View.GONE);
                                }
                            } else if (_answer.get(position).getHasChildren() == 0) {
                                // Without corrective actions enabled, a row without children still
                                // opens the corrective action panel, ticks the icon and shows the
                                // comment panel when observations are off. The risk panel is
                                // hidden.
                                holder.vCAWrapper.setVisibility(View.VISIBLE);
                                holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));

                                if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 0) {
                                    holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                }

                                holder.vRRWrapper.setVisibility(View.GONE);
                            }
                        } else if (_answer.get(position).getAnswer() != null) {
                            // Any other non-null answer goes through checkWO, which creates,
                            // updates or deletes the work order according to the question type.
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                        }


                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));

                        // Once the answer is updated, the panels follow the work order: if one
                        // exists, setWoCreateView opens them; if not, checkFailed evaluates the
                        // stored answer itself.
                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);


                        if (wo != null) {
                            setWoCreateView(_answer.get(position), holder);
                        } else if (_answer.get(position).getAnswer() != null) {
                            checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                        }

                        if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 1) {
                            holder.vCommentWrapper.setVisibility(View.VISIBLE);
                        }

                        // Answer "2" on a row without children opens the comment panel and, with
                        // risk enabled, the risk panel. That panel is highlighted when a validated
                        // row still has a risk value of 0.
                        if (_answer.get(position).getHasChildren() == 0 && "2".equalsIgnoreCase(_answer.get(position).getAnswer())) {
                            holder.vCommentWrapper.setVisibility(View.VISIBLE);
                            if (AuditQuestionRecycler.this.masterType.getEnableRR() == 1 && _answer.get(position).getHasChildren() == 0) {
                                holder.vRRWrapper.setVisibility(View.VISIBLE);
                                if(validate)
                                {
                                    if(ids !=null)
                                    {
                                        if(_answer.get(position) !=null)
                                        {
                                            if(ids.contains(_answer.get(position).getLocalId()))
                                            {
                                                if(_answer.get(position).getRc()==0 || _answer.get(position).getRl()==0  || _answer.get(position).getRr()==0 )
                                                {
                                                   holder.vRRWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                                }

                                            }
                                        }
                                    }
                                }
                            } else {
                                holder.vRRWrapper.setVisibility(View.GONE);
                            }
                        }
                }
            }

        });

        // Draws an N/A row with its panels hidden. setChecked does not run the N/A listener here,
        // because the box is not pressed. Any work order for the question is deleted each time the
        // row is bound.
        if (_answer.get(position).get_na() == 1) {
            holder.vNA.setChecked(true);
            holder.vCommentWrapper.setVisibility(View.GONE);
            holder.vAnswer.setVisibility(View.GONE);
            holder.vCAWrapper.setVisibility(View.GONE);
            holder.vRRWrapper.setVisibility(View.GONE);
            if(enableMOV)
            {
                holder.vMoveWrapper.setVisibility(View.GONE);
            }
            holder.vCAIcon.setText(this.context.getResources().getString(R.string.fa_square_solid));
            wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

            if(wo!=null) {
                if (wo.getLocalId() > 0) {
                    Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());
                }
            }
            holder.vCAButton.setClickable(false);
        } else {
            if(enableMOV)
            {
                holder.vMoveWrapper.setVisibility(View.VISIBLE);
            }
            holder.vNA.setChecked(false);
            holder.vAnswer.setVisibility(View.VISIBLE);
            holder.vCAButton.setClickable(true);
            // Each bind of a row that is not N/A passes its answer to Helper_IA_Answer.Update,
            // even when nothing changed.
            Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));

            if(_answer.get(position).getAnswer()!=null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                // Answer "1" on a row without children shows the corrective action panel. It shows
                // the comment panel when observations are off and the risk panel when risk is
                // enabled, highlighted for validated rows with a missing risk value.
                if (_answer.get(position).getAnswer().equalsIgnoreCase("1")) {
                    if (_answer.get(position).getHasChildren() == 0) {
                        holder.vCAWrapper.setVisibility(View.VISIBLE);
                        holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));
                        if (masterType.getEnableObservation() == 0) {
                            holder.vCommentWrapper.setVisibility(View.VISIBLE);
                        }
                        if(masterType.getEnableRR()==1)
                        {
                            holder.vRRWrapper.setVisibility(View.VISIBLE);
                            if(validate)
                            {
                                if(ids !=null)
                                {
                                    if(_answer.get(position) !=null)
                                    {
                                        if(ids.contains(_answer.get(position).getLocalId()))
                                        {

                                            if(_answer.get(position).getRc()==0 || _answer.get(position).getRl()==0  || _answer.get(position).getRr()==0 )
                                            {
                                                holder.vRRWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            holder.vRRWrapper.setVisibility(View.GONE);
                        }
                    }
                } else if (rowQuestion != null) {
                    // Other non-empty answers are checked against the question's rule by checkWO.
                    // The panels then follow whether a work order exists afterwards.
                    checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                    if (wo != null) {
                        setWoCreateView(_answer.get(position), holder);
                    } else {
                        checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                    }
                }
            }
        }

        // Picks the answer control by question type. 1 is the three-way segmented answer, 3 a
        // date, 4 a score, and 5, 6 and 7 two-button answers stored as T/F, Y/N and P/Fa. 8 and 9
        // compare one number with a limit, 10 is a range, 11 a single choice and 12 a multiple
        // choice. Any type not listed gets the free-text control.
        if(this.questionControl.get(""+_answer.get(position).getQid())!=null) {
            switch (AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getQtype()) {
                case 1:
                    holder.layoutTraditional.setVisibility(View.VISIBLE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.GONE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);

                        // In validation mode, a validated row with a null or empty answer gets the
                        // edittext_bg background on its answer area. The same check recurs in each
                        // branch below for that branch's layout.
                        if(validate)
                        {
                            if(ids !=null)
                            {
                                if(_answer.get(position) !=null)
                                {
                                    if(ids.contains(_answer.get(position).getLocalId()))
                                    {

                                        if(_answer.get(position).getAnswer() ==null)
                                        {
                                            holder.layoutTraditional.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                        }
                                        else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                        {
                                            holder.layoutTraditional.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                        }
                                    }
                                }
                            }

                    }

                    // Restores the segmented answer from its code: 3 positive, 2 minor, 1
                    // negative. An answer that does not parse stays 3 and shows as positive. Any
                    // other number checks no button.
                    if (_answer.get(position) != null) {
                        if(_answer.get(position).getAnswer() !=null)
                        {
                            if (!_answer.get(position).getAnswer().equalsIgnoreCase("") && _answer.get(position).get_na() != 1) {

                                int ans = 3;
                                try {
                                    ans = Integer.parseInt(_answer.get(position).getAnswer());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                switch (ans) {
                                    case 1:
                                        // Negative: when a work order exists, the panels open
                                        // according to the corrective action and risk flags.
                                        // Without one, a row without children still opens the
                                        // corrective action and comment panels, and the risk panel
                                        // follows the risk flag.
                                        holder.vNegative.setChecked(true);
                                        holder.editPMN.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_bad));
                                        if (_answer.get(position).get_na() == 0) {

                                            wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position).getAid(), AuditQuestionRecycler.this._answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                                            if (wo != null) {
                                                if ( AuditQuestionRecycler.this.masterType.getEnableCAP() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                                    holder.vCAWrapper.setVisibility(View.VISIBLE);
                                                    holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));
                                                    holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                                }

                                                if (AuditQuestionRecycler.this.masterType.getEnableRR() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                                    holder.vRRWrapper.setVisibility(View.VISIBLE);
                                                    if(validate)
                                                    {
                                                        if(ids !=null)
                                                        {
                                                            if(_answer.get(position) !=null)
                                                            {
                                                                if(ids.contains(_answer.get(position).getLocalId()))
                                                                {

                                                                    if(_answer.get(position).getRc()==0 || _answer.get(position).getRl()==0  || _answer.get(position).getRr()==0 )
                                                                    {
                                                                        holder.vRRWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                                                    }

                                                                }
                                                            }
                                                        }

                                                    }

                                                }
                                                else
                                                {
                                                    holder.vRRWrapper.setVisibility(View.GONE);
                                                }
                                            } else {
                                                if (AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                                    holder.vCAWrapper.setVisibility(View.VISIBLE);
                                                    holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));
                                                    holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                                }

                                                if(AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0  && AuditQuestionRecycler.this.masterType.getEnableRR() == 1) {

                                                    holder.vRRWrapper.setVisibility(View.VISIBLE);
                                                    if(validate)
                                                    {
                                                        if(ids !=null)
                                                        {
                                                            if(_answer.get(position) !=null)
                                                            {
                                                                if(ids.contains(_answer.get(position).getLocalId()))
                                                                {

                                                                    if(_answer.get(position).getRc()==0 || _answer.get(position).getRl()==0  || _answer.get(position).getRr()==0 )
                                                                    {
                                                                        holder.vRRWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                                                    }

                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                                else
                                                {
                                                    holder.vRRWrapper.setVisibility(View.GONE);
                                                }


                                            }

                                        } else {
                                            holder.vCommentWrapper.setVisibility(View.GONE);
                                            holder.vCAWrapper.setVisibility(View.GONE);
                                            holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                                            holder.vRRWrapper.setVisibility(View.GONE);
                                        }


                                        break;
                                    // Minor: a row without children shows its comment panel. The
                                    // corrective action panel is closed, and the risk panel is
                                    // hidden when risk is enabled.
                                    case 2:
                                        holder.vMinor.setChecked(true);
                                        holder.editPMN.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_warn));
                                        if (_answer.get(position).get_na() == 0) {
                                            if (AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                                holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                            }
                                            holder.vCAWrapper.setVisibility(View.GONE);
                                            holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                                            if (masterType.getEnableRR() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                                holder.vRRWrapper.setVisibility(View.GONE);
                                            }
                                        } else {
                                            holder.vCommentWrapper.setVisibility(View.GONE);
                                            holder.vCAWrapper.setVisibility(View.GONE);
                                            holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                                            if (masterType.getEnableRR() == 1) {
                                                holder.vRRWrapper.setVisibility(View.GONE);
                                            }

                                        }


                                        break;
                                    // Positive: the comment panel follows the observation flag,
                                    // and the corrective action and risk panels are closed.
                                    case 3:
                                        holder.vPositive.setChecked(true);
                                        holder.editPMN.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_good));
                                        if (_answer.get(position).get_na() == 0) {
                                            if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 1) {
                                                holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                            } else {
                                                holder.vCommentWrapper.setVisibility(View.GONE);
                                            }

                                            holder.vCAWrapper.setVisibility(View.GONE);
                                            holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                                            if (masterType.getEnableRR() == 1) {
                                                holder.vRRWrapper.setVisibility(View.GONE);
                                            }

                                        } else {
                                            holder.vCommentWrapper.setVisibility(View.GONE);
                                            holder.vCAWrapper.setVisibility(View.GONE);
                                            holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                                            if (masterType.getEnableRR() == 1) {
                                                holder.vRRWrapper.setVisibility(View.GONE);
                                            }

                                        }

                                        break;
                                }

                            }

                        }


                    }
                    // Types with getEnableMinor() == 0 hide the minor button, leaving only the
                    // positive and negative choices.
                    if (AuditQuestionRecycler.this.masterType.getEnableMinor() == 0) {
                        holder.vMinor.setVisibility(View.GONE);
                    }

                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position).getAid(), AuditQuestionRecycler.this._answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                    // The listener is attached after the restore above, so the setChecked calls
                    // made there do not run it. N/A rows get no listener at all.
                    if (_answer.get(position).get_na() != 1){
                        holder.editPMN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                                switch (i) {
                                    case R.id.possitive:

                                        holder.editPMN.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_good));
                                        // Positive stores "3" and tells a parent row to show
                                        // children only when its trigger is 3. It deletes any work
                                        // order and clears mandatory, then closes the corrective
                                        // action and risk panels.
                                        AuditQuestionRecycler.this._answer.get(position).setAnswer(String.valueOf(3));
                                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position));

                                        if (AuditQuestionRecycler.this._answer.get(position).getParentid() == 0 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 1) {
                                            boolean test = false;
                                            if (AuditQuestionRecycler.this._answer.get(position).getChildTrigger() == 3) {
                                                test = true;
                                            } else {
                                                test = false;
                                            }

                                            tCallback.handleChildClick(_answer.get(position), test);
                                        }

                                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position).getAid(), AuditQuestionRecycler.this._answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                                        if (wo != null) {
                                            if (wo.getLocalId() > 0) {
                                                Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());
                                            }
                                        }

                                        AuditQuestionRecycler.this._answer.get(position).setMandatory(0);
                                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position));
                                        if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 1) {
                                            holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.vCommentWrapper.setVisibility(View.GONE);
                                        }

                                        holder.vCAWrapper.setVisibility(View.GONE);
                                        holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));

                                        if (AuditQuestionRecycler.this.masterType.getEnableCAP() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                            holder.vCAWrapper.setVisibility(View.GONE);
                                        }
                                        if (AuditQuestionRecycler.this.masterType.getEnableRR() == 1) {
                                            holder.vRRWrapper.setVisibility(View.GONE);
                                        }

                                        break;
                                    case R.id.minor:
                                        // Minor stores "2" and deletes any work order. A parent
                                        // row is told to show children only when its trigger is 2.
                                        // With observations off, a row without children shows its
                                        // comment panel.
                                        AuditQuestionRecycler.this._answer.get(position).setAnswer(String.valueOf(2));

                                        holder.editPMN.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_warn));
                                        if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 0) {
                                            if (AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                                holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                                holder.vCAWrapper.setVisibility(View.GONE);
                                                holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                                            }

                                        }

                                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position));
                                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position).getAid(), AuditQuestionRecycler.this._answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                                        if (wo != null) {
                                            if (wo.getLocalId() > 0) {
                                                L.i("IA_wo", "Deleting");
                                                Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());

                                            }
                                        }

                                        AuditQuestionRecycler.this._answer.get(position).setMandatory(0);
                                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position));
                                        if (AuditQuestionRecycler.this._answer.get(position).getParentid() == 0 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 1) {
                                            boolean test = false;
                                            if (AuditQuestionRecycler.this._answer.get(position).getChildTrigger() == 2) {
                                                test = true;
                                            } else {
                                                test = false;
                                            }

                                            tCallback.handleChildClick(_answer.get(position), test);
                                        }


                                        if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 1) {
                                            holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                        }
                                        holder.vCAWrapper.setVisibility(View.GONE);
                                        holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_square_solid));
                                        if (AuditQuestionRecycler.this.masterType.getEnableCAP() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                            holder.vCAWrapper.setVisibility(View.GONE);
                                        }
                                        if (AuditQuestionRecycler.this.masterType.getEnableRR() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                            holder.vRRWrapper.setVisibility(View.GONE);
                                        }

                                        break;
                                    case R.id.negative:

                                        holder.editPMN.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_bad));
                                        // Negative stores "1" and opens the corrective action
                                        // panel for rows without children. A parent row is told to
                                        // show children only when its trigger is 1.
                                        AuditQuestionRecycler.this._answer.get(position).setAnswer(String.valueOf(1));

                                        if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 0) {
                                            if (AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                                holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                            }

                                        }
                                        if (AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {

                                            holder.vCAWrapper.setVisibility(View.VISIBLE);
                                            holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));
                                        }

                                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position));

                                        if (AuditQuestionRecycler.this._answer.get(position).getParentid() == 0 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 1) {
                                            boolean test = false;
                                            if (AuditQuestionRecycler.this._answer.get(position).getChildTrigger() == 1) {
                                                test = true;
                                            } else {
                                                test = false;
                                            }

                                            tCallback.handleChildClick(_answer.get(position), test);
                                        }

                                        // With corrective actions enabled on a row without
                                        // children, the work order is created or updated with
                                        // priority 3, status 1 and a start time of now. Only a
                                        // newly saved one marks the answer mandatory.
                                        if (AuditQuestionRecycler.this.masterType.getEnableCAP() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                            holder.vCAWrapper.setVisibility(View.VISIBLE);
                                            holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));
                                            wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position).getAid(), AuditQuestionRecycler.this._answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                                            boolean newWO = false;
                                            if(wo == null)
                                            {
                                                wo = new UP_WO_WorkOrder();
                                                newWO = true;
                                            }
                                            wo.setPriority(3);

                                            wo.setSourceid(""+_answer.get(position).getAid());
                                            wo.setName(_answer.get(position).getComment());

                                            wo.setStatus(1);
                                            wo.setStartdate(System.currentTimeMillis());
                                            if (AuditQuestionRecycler.this.defaultCategory != null) {
                                                try {
                                                    wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            wo.setQuestionid(_answer.get(position).getQid());
                                            wo.setApp(AuditQuestionRecycler.this.activeModule);
                                            int id = -1;
                                            if(newWO) {
                                                id = (int) Helper_UP_WO_Order.Save(AuditQuestionRecycler.this.context, wo);
                                                wo.setLocalId(id);
                                                _answer.get(position).setMandatory(1);
                                                Helper_IA_Answer.Update(AuditQuestionRecycler.this.context,_answer.get(position));

                                            }
                                            else
                                            {
                                                Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context,wo);
                                            }
                                        }

                                        // The risk panel opens for rows without children when risk
                                        // is enabled. It is highlighted when a validated row still
                                        // has a 0 consequence, likelihood or rating.
                                        if (AuditQuestionRecycler.this.masterType.getEnableRR() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                            holder.vRRWrapper.setVisibility(View.VISIBLE);
                                            if(validate)
                                            {
                                                if(ids !=null)
                                                {
                                                    if(_answer.get(position) !=null)
                                                    {
                                                        if(ids.contains(_answer.get(position).getLocalId()))
                                                        {

                                                            if(_answer.get(position).getRc()==0 || _answer.get(position).getRl()==0  || _answer.get(position).getRr()==0 )
                                                            {
                                                                holder.vRRWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                                            }

                                                        }
                                                    }
                                                }

                                            }
                                        }
                                        else {
                                            holder.vRRWrapper.setVisibility(View.GONE);
                                        }
                                        break;
                                }

                            }
                        });
                    }

                    break;
                default:

                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.VISIBLE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.GONE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);
                    // The stored text is set before the watcher is attached, so restoring it saves
                    // nothing.
                    if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                        holder.editTextView.setText(_answer.get(position).getAnswer());
                    }

                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutText.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutText.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }

                    holder.editTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Each text change is copied into the answer and passed to
                            // Helper_IA_Answer.Update on the main thread. Clearing the field
                            // stores an empty answer.
                            _answer.get(position).setAnswer(holder.editTextView.getText().toString());
                            Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                        }
                    });


                    holder.editTextView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (v.getId() == R.id.answer_result) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                int action = event.getAction();
                                switch (action & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_UP:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        break;
                                }
                            }
                            return false;
                        }
                    });


                    break;
                case 3:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.GONE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.VISIBLE);

                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutDate.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutDate.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }

                    // A new Calendar for this row replaces the shared one. It starts at the
                    // current time until the stored answer overwrites it.
                    myCalendar = Calendar.getInstance();
                    // The row's date field is registered under the answer's local id, and the
                    // listeners below look it up there.
                    this.dateFieldControl.put("" + _answer.get(position).getLocalId(), ((EditText) vi.findViewById(R.id.answer_result_date)));

                    if (_answer.get(position).getAnswer() != null && !_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                        try {
                            // Date answers are stored as epoch seconds and converted to
                            // milliseconds here, so "1700000000" becomes 1700000000000. A value
                            // that does not parse leaves myCalendar at the current time and the
                            // field blank.
                            myCalendar.setTimeInMillis(Long.parseLong(_answer.get(position).getAnswer()) *1000L);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        L.i("TIME", myCalendar.getTimeInMillis() + "");

                        try {
                            // The stored seconds are shown as a formatted date. This happens
                            // before the watcher below is attached, so it saves nothing.
                            this.dateFieldControl.get("" + _answer.get(position).getLocalId()).setText(util_Date.getDate(Long.parseLong(_answer.get(position).getAnswer())*1000L, "", false));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    this.dateFieldControl.get("" + _answer.get(position).getLocalId()).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            // A blank field is ignored. Otherwise the answer becomes the shared
                            // calendar's time in seconds, with the milliseconds dropped by integer
                            // division: 1650000123456 ms is stored as "1650000123". Rows that are
                            // not N/A then go through checkWO and the panel update.
                            if (AuditQuestionRecycler.this.dateFieldControl.get("" + _answer.get(position).getLocalId()).getText().toString().trim().equalsIgnoreCase("")) {

                            } else {
                                _answer.get(position).setAnswer("" + myCalendar.getTimeInMillis()/1000L);
                                Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));

                                if (_answer.get(position).get_na() == 0) {

                                    checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                                    if (wo != null) {
                                        setWoCreateView(_answer.get(position), holder);
                                    } else {
                                        checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                                    }

                                }
                            }
                        }
                    });

                    this.dateFieldControl.get("" + _answer.get(position).getLocalId()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens on the shared calendar's date. A chosen date sets
                            // only year, month and day, so the time of day already in the calendar
                            // is kept. Writing the formatted date into the field fires the watcher
                            // above, which saves it.
                            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    myCalendar.set(Calendar.YEAR, year);
                                    myCalendar.set(Calendar.MONTH, monthOfYear);
                                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    AuditQuestionRecycler.this.dateFieldControl.get("" + _answer.get(position).getLocalId()).
                                            setText(util_Date.getDate(myCalendar.getTimeInMillis(), "", false));
                                }

                            };

                            L.i("TIME", myCalendar.getTimeInMillis() + "");
                            new DatePickerDialog(AuditQuestionRecycler.this.context, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    });


                    break;
                case 4:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.GONE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);

                     // A default value that does not parse leaves value from the previous score
                     // row and switches lazy off, so the free-entry field is used.
                     String defaultText = AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getDefaultValue();
                    // small screens in portrait show up to 5 radio buttons, others up to 10
                    if (!isXlargeScreen && !isTablet) {
                        try {
                            value = Integer.parseInt(defaultText);
                            if (value <= 5) {
                                lazy = true;
                            } else {
                                lazy = false;
                            }
                        } catch (NumberFormatException e) {
                            lazy = false;
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            value = Integer.parseInt(defaultText);
                            if (value <= 10) {
                                lazy = true;
                            } else {
                                lazy = false;
                            }
                        } catch (NumberFormatException e) {
                            lazy = false;
                            e.printStackTrace();
                        }
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);


                    if (lazy) {

                        holder.layoutScoreLazy.setVisibility(View.VISIBLE);

                        if(validate)
                        {
                            if(ids !=null)
                            {
                                if(_answer.get(position) !=null)
                                {
                                    if(ids.contains(_answer.get(position).getLocalId()))
                                    {

                                        if(_answer.get(position).getAnswer() ==null)
                                        {
                                            holder.layoutScoreLazy.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                        }
                                        else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                        {
                                            holder.layoutScoreLazy.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                        }
                                    }
                                }
                            }

                        }

                        // The score group is emptied and refilled with buttons 0 through value.
                        // For example, value 4 gives five buttons labelled 0 to 4, each with equal
                        // weight across the row.
                        RadioGroup rgs = (RadioGroup) vi.findViewById(R.id.radioGroupScore);
                        rgs.removeAllViews();
                        for (int i = 0; i <= value; i++) {
                            RadioButton radioScore = (RadioButton) inflater.inflate(R.layout.radio_raw, null);
                            radioScore.setText("" + i);
                            radioScore.setId(i);
                            radioScore.setTag(_answer.get(position).getLocalId() + "_" + i);

                            // A button is checked when its label equals the stored answer. This
                            // happens before its listener is attached, so the restore saves
                            // nothing.
                            if (_answer.get(position).getAnswer() != null) {
                                if (!_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                                    if (_answer.get(position).getAnswer().equalsIgnoreCase(radioScore.getText().toString())) {
                                        if (radioScore.getTag().toString().equalsIgnoreCase(_answer.get(position).getLocalId() + "_" + _answer.get(position).getAnswer())) {
                                            radioScore.setChecked(true);
                                            L.i("TAG_BUTTON", "Answer checked button" + radioScore.getText().toString());
                                        }
                                    }
                                }
                            }
                            rgs.addView(radioScore, layoutParams);
                            radioScore.setBackgroundColor(Color.WHITE);

                            radioScore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                    // Only the newly checked button writes its label as the
                                    // answer; the button being unchecked does nothing.
                                    if (isChecked) {
                                        _answer.get(position).setAnswer(radioScore.getText().toString());
                                        L.i("TAG", "Answer" + radioScore.getText().toString());
                                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                                    }
                                }
                            });


                        }

                    } else {
                        holder.layoutScore.setVisibility(View.VISIBLE);
                        if(validate)
                        {
                            if(ids !=null)
                            {
                                if(_answer.get(position) !=null)
                                {
                                    if(ids.contains(_answer.get(position).getLocalId()))
                                    {

                                        if(_answer.get(position).getAnswer() ==null)
                                        {
                                            holder.layoutScore.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                        }
                                        else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                        {
                                            holder.layoutScore.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                        }
                                    }
                                }
                            }

                        }


                        // The score row shows "/" and the question's default as its top score, for
                        // example "/20".
                        String defaultValue = AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getDefaultValue();


                        if (defaultValue != null) {
                            if (AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getQtype() == 4) {
                                holder.scoreNumber.setText("/" + defaultValue);
                            }
                        }

                        if (_answer.get(position).getAnswer() != null) {
                            if (!_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                                holder.scoreEdit.setText(_answer.get(position).getAnswer());
                            }
                        }

                        holder.scoreEdit.addTextChangedListener(new TextWatcher() {


                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            // A blank or all-space entry is ignored, so clearing the field keeps
                            // the last saved score. Other text is trimmed and stored as the
                            // answer.
                            @Override
                            public void afterTextChanged(Editable s) {

                                if (holder.scoreEdit.getText().toString().trim().equalsIgnoreCase("")) {

                                } else {
                                    _answer.get(position).setAnswer(holder.scoreEdit.getText().toString().trim());
                                    Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this._answer.get(position));
                                }
                            }
                        });
                    }
                    break;

                case 5:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.VISIBLE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);

                    holder.buttonTrue.setText(this.context.getResources().getString(R.string.PX_true));
                    holder.buttonFalse.setText(this.context.getResources().getString(R.string.PX_false));
                    holder.editTF.setTintColor(this.context.getResources().getColor(R.color.md_grey_700));


                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutPN.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutPN.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }

                    // T checks the first button and F the second. A stored F on a row that is not
                    // N/A goes straight through checkWO and the panel update while binding. Any
                    // other value leaves both buttons as the layout has them, with grey tint.
                    if ("T".equalsIgnoreCase(_answer.get(position).getAnswer())) {
                        holder.buttonTrue.setChecked(true);
                        holder.buttonFalse.setChecked(false);
                        holder.editTF.setTintColor(this.context.getResources().getColor(R.color.class_good));

                    } else if ("F".equalsIgnoreCase(_answer.get(position).getAnswer())) {
                        holder.buttonTrue.setChecked(false);
                        holder.buttonFalse.setChecked(true);
                        holder.editTF.setTintColor(this.context.getResources().getColor(R.color.class_bad));
                        if (_answer.get(position).get_na() == 0) {
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                            if (wo != null) {
                                setWoCreateView(_answer.get(position), holder);
                            } else {
                                checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper,holder.vRRWrapper);
                            }
                        }
                    } else {
                        holder.editTF.setTintColor(this.context.getResources().getColor(R.color.md_grey_700));
                    }

                    holder.editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {

                            // An unexpected button id stores an empty answer. Each change is then
                            // passed to checkWO and drives the panels from the resulting work
                            // order.
                            String result = "";
                            switch (i) {
                                case R.id.possitive_pn:
                                    holder.editTF.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_good));
                                    result = "T";
                                    break;

                                case R.id.negative_pn:
                                    holder.editTF.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_bad));
                                    result = "F";
                                    break;
                            }
                            _answer.get(position).setAnswer(result);
                            Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                            if (wo != null) {
                                setWoCreateView(_answer.get(position), holder);
                            } else {
                                checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                            }
                        }
                    });

                    break;

                case 6:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.VISIBLE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);
                    // Yes/No reuses the true/false control with different labels and stores Y or
                    // N. It restores and saves exactly as type 5 does.
                    holder.buttonTrue.setText(R.string.PX_yes);
                    holder.buttonFalse.setText(R.string.PX_no);
                    holder.editTF.setTintColor(this.context.getResources().getColor(R.color.md_grey_700));


                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutPN.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutPN.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }
                    if ("Y".equalsIgnoreCase(_answer.get(position).getAnswer())) {
                        holder.buttonTrue.setChecked(true);
                        holder.buttonFalse.setChecked(false);
                        holder.editTF.setTintColor(this.context.getResources().getColor(R.color.class_good));
                    } else if ("N".equalsIgnoreCase(_answer.get(position).getAnswer())) {
                        holder.buttonTrue.setChecked(false);
                        holder.buttonFalse.setChecked(true);
                        holder.editTF.setTintColor(this.context.getResources().getColor(R.color.class_bad));
                        if (_answer.get(position).get_na() == 0) {
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                            if (wo != null) {
                                setWoCreateView(_answer.get(position), holder);
                            } else {
                                checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                            }
                        }
                    } else {
                        holder.editTF.setTintColor(this.context.getResources().getColor(R.color.md_grey_700));
                    }

                    holder.editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {

                            String result = "";
                            switch (i) {
                                case R.id.possitive_pn:
                                    holder.editTF.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_good));
                                    result = "Y";
                                    break;

                                case R.id.negative_pn:
                                    holder.editTF.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_bad));
                                    result = "N";
                                    break;
                            }
                            _answer.get(position).setAnswer(result);
                            Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                            wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                            if (wo != null) {
                                setWoCreateView(_answer.get(position), holder);
                            } else {
                                checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                            }
                        }
                    });

                    break;

                case 7:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.VISIBLE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);
                    // Pass/Fail reuses the same control and stores P or Fa. Any other stored
                    // value, including null, clears both buttons.
                    holder.buttonTrue.setText(R.string.PX_pass);
                    holder.buttonFalse.setText(R.string.PX_fail);



                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutPN.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutPN.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }
                    holder.editTF.setTintColor(this.context.getResources().getColor(R.color.md_grey_700));

                    if (_answer.get(position).getAnswer() != null) {
                        if (_answer.get(position).getAnswer().equalsIgnoreCase("P")) {
                            holder.buttonTrue.setChecked(true);
                            holder.buttonFalse.setChecked(false);
                            holder.editTF.setTintColor(this.context.getResources().getColor(R.color.class_good));
                        } else if (_answer.get(position).getAnswer().equalsIgnoreCase("Fa")) {
                            holder.buttonFalse.setChecked(true);
                            holder.buttonTrue.setChecked(false);
                            holder.editTF.setTintColor(this.context.getResources().getColor(R.color.class_bad));
                            if (_answer.get(position).get_na() == 0) {
                                checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                                if (wo != null) {
                                    setWoCreateView(_answer.get(position), holder);
                                } else {
                                    checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                                }
                            }
                        } else {
                            holder.buttonTrue.setChecked(false);
                            holder.buttonFalse.setChecked(false);
                            holder.editTF.setTintColor(this.context.getResources().getColor(R.color.md_grey_700));
                        }
                    } else {
                        holder.buttonTrue.setChecked(false);
                        holder.buttonFalse.setChecked(false);
                        holder.editTF.setTintColor(this.context.getResources().getColor(R.color.md_grey_700));
                    }


                    holder.editTF.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {

                            String result = "";
                            switch (i) {
                                case R.id.possitive_pn:
                                    holder.editTF.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_good));
                                    result = "P";
                                    break;

                                case R.id.negative_pn:
                                    holder.editTF.setTintColor(AuditQuestionRecycler.this.context.getResources().getColor(R.color.class_bad));
                                    result = "Fa";
                                    break;
                            }
                            _answer.get(position).setAnswer(result);
                            Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                            checkWO(_answer.get(position).getQid(), _answer.get(position), position);

                            wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);
                            // Unlike types 5 and 6, an existing work order here opens the
                            // corrective action and risk panels directly instead of going through
                            // setWoCreateView.
                            if (wo != null) {
                                if (AuditQuestionRecycler.this.masterType.getEnableCAP() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                    holder.vCAWrapper.setVisibility(View.VISIBLE);
                                    holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));
                                    if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 0) {
                                        holder.vCommentWrapper.setVisibility(View.VISIBLE);
                                    }

                                    if (AuditQuestionRecycler.this.masterType.getEnableRR() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                                        holder.vRRWrapper.setVisibility(View.VISIBLE);
                                        if(validate)
                                        {
                                            if(ids !=null)
                                            {
                                                if(_answer.get(position) !=null)
                                                {
                                                    if(ids.contains(_answer.get(position).getLocalId()))
                                                    {

                                                        if(_answer.get(position).getRc()==0 || _answer.get(position).getRl()==0  || _answer.get(position).getRr()==0 )
                                                        {
                                                            holder.vRRWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                                        }

                                                    }
                                                }
                                            }

                                        }
                                    } else {
                                        holder.vRRWrapper.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                            }
                        }
                    });

                    break;


                case 8:
                case 9:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.GONE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.VISIBLE);
                    holder.layoutDate.setVisibility(View.GONE);
                    // Types 8 and 9 share one entry field and differ only in the label and the
                    // comparison checkWO applies.
                    String defaultVal = AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getDefaultValue();


                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutMoreLess.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutMoreLess.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }

                    // The label shows the limit with its comparison, for example type 8 with
                    // default "10" shows "<10" and type 9 shows ">10".
                    String showDefault = "";
                    if (defaultVal != null) {
                        if (AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getQtype() == 4) {
                            showDefault = "/" + defaultVal;
                            holder.score.setText(showDefault);
                        } else if (AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getQtype() == 8) {
                            showDefault = "<" + defaultVal;
                            holder.score.setText(showDefault);
                        } else if (AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getQtype() == 9) {
                            showDefault = ">" + defaultVal;
                            holder.score.setText(showDefault);
                        }
                    }

                    if (_answer.get(position).getAnswer() != null) {
                        if (!_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                            holder.editCounter2.setText(_answer.get(position).getAnswer());
                        }
                    }


                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutMoreLess.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutMoreLess.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }

                    holder.editCounter2.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // A blank entry is ignored. Otherwise the trimmed text becomes the
                            // answer, and rows that are not N/A are checked against the limit by
                            // checkWO.
                            if (holder.editCounter2.getText().toString().trim().equalsIgnoreCase("")) {

                            } else {
                                _answer.get(position).setAnswer(holder.editCounter2.getText().toString().trim());
                                Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));

                                if (_answer.get(position).get_na() == 0) {
                                    checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                                    if (wo != null) {
                                        setWoCreateView(_answer.get(position), holder);
                                    } else {
                                        checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                                    }
                                }
                            }
                        }
                    });


                    break;
                case 10:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.GONE);
                    holder.layoutPN.setVisibility(View.GONE);
                    holder.layoutRange.setVisibility(View.VISIBLE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);

                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutRange.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutRange.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }

                    String rangeTextValue = AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getDefaultValue();


                    // The default holds both bounds joined by "@@". For example, "5@@10" labels
                    // the field "5 < " and "> 10". Labels are set only when the split gives
                    // exactly two parts.
                    String[] answers = rangeTextValue.split("@@");

                    if (answers != null) {
                        if (answers.length == 2) {
                            holder.rangeless.setText(answers[0] + " < ");
                            holder.rangemore.setText("> " + answers[1]);
                        }
                    }
                    if (_answer.get(position).getAnswer() != null) {
                        if (!_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                            holder.editCounter.setText(_answer.get(position).getAnswer());
                        }
                    }


                    holder.editCounter.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            if (holder.editCounter.getText().toString().trim().equalsIgnoreCase("")) {

                            } else {
                                // The trimmed entry becomes the answer, and rows that are not N/A
                                // are checked against the range by checkWO.
                                _answer.get(position).setAnswer(holder.editCounter.getText().toString().trim());
                                Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));

                                if (_answer.get(position).get_na() == 0) {
                                    checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

                                    if (wo != null) {
                                        setWoCreateView(_answer.get(position), holder);
                                    } else {
                                        checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                                    }
                                }
                            }
                        }
                    });

                    break;


                case 11:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.VISIBLE);
                    holder.layoutPN.setVisibility(View.GONE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);

                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutMulti.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutMulti.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }
                    // The stored answer is the chosen option's id. It is parsed into the shared
                    // selectedItem, which keeps its previous value when the answer is blank or
                    // does not parse.
                    if (_answer.get(position).getAnswer() != null) {
                        if (!_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                            try {
                                this.selectedItem = Integer.parseInt(_answer.get(position).getAnswer());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Options are fetched by the question's IaquestionId, and one radio view is
                    // inflated per option into the emptied multi layout.
                    IA_CustomAnswer[] choice = Helper_IA_CustomAnswer.getAuditQuestions(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getIaquestionId());

                    holder.layoutMulti.removeAllViews();
                    for (final IA_CustomAnswer multi_choice1 : choice) {
                        LayoutInflater inflater1 = (LayoutInflater) AuditQuestionRecycler.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater1.inflate(R.layout.audit_answer_single, null);
                        RadioButton multi = (RadioButton) v.findViewById(R.id.radioButton1);
                        multi.setText(multi_choice1.getName());
                        multi.setTag(multi_choice1.getIacustomanswerId());
                        // The option whose id equals selectedItem is checked before its listener
                        // is attached, so the restore saves nothing.
                        if (AuditQuestionRecycler.this.selectedItem == multi_choice1.getIacustomanswerId()) {
                            multi.setChecked(true);
                        }
                        multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {

                                    try {
                                        // Checking an option stores its id, runs checkWO and the
                                        // panel update, then rebuilds the list. The rebuild checks
                                        // only the option matching the new selectedItem.
                                        selectedItem = Integer.parseInt(buttonView.getTag().toString());

                                        _answer.get(position).setAnswer("" + selectedItem);
                                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));

                                        checkWO(_answer.get(position).getQid(), _answer.get(position), position);
                                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);
                                        if (wo != null) {
                                            setWoCreateView(_answer.get(position), holder);
                                        } else {
                                            checkFailed(_answer.get(position).getQid(), _answer.get(position), position, holder.vCAWrapper, holder.vCAIcon, holder.vCommentWrapper, holder.vRRWrapper);
                                        }
                                        notifyDataSetChanged();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });


                        holder.layoutMulti.addView(v);


                    }

                    break;
                case 12:
                    holder.layoutTraditional.setVisibility(View.GONE);
                    holder.layoutText.setVisibility(View.GONE);
                    holder.layoutMulti.setVisibility(View.VISIBLE);
                    holder.layoutPN.setVisibility(View.GONE);
                    holder.layoutRange.setVisibility(View.GONE);
                    holder.layoutScoreLazy.setVisibility(View.GONE);
                    holder.layoutScore.setVisibility(View.GONE);
                    holder.layoutDate.setVisibility(View.GONE);
                    holder.layoutMoreLess.setVisibility(View.GONE);
                        // Each bind starts the row's id list afresh: any old entry is removed and
                        // selectedList becomes a new empty list before the stored JSON is read.
                        control.remove("" + _answer.get(position).getLocalId());
                        selectedList = new ArrayList<String>();

                    if(validate)
                    {
                        if(ids !=null)
                        {
                            if(_answer.get(position) !=null)
                            {
                                if(ids.contains(_answer.get(position).getLocalId()))
                                {

                                    if(_answer.get(position).getAnswer() ==null)
                                    {
                                        holder.layoutMulti.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                    else if(_answer.get(position).getAnswer().equalsIgnoreCase(""))
                                    {
                                        holder.layoutMulti.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                                    }
                                }
                            }
                        }

                    }
                        if (_answer.get(position).getAnswer() != null) {
                            if (!_answer.get(position).getAnswer().equalsIgnoreCase("")) {
                                try {
                                    // The answer holds the checked ids as a JSON string array, for
                                    // example ["3","8"]. Invalid JSON prints its stack trace and
                                    // leaves the list empty.
                                    selectedList = new Gson().fromJson(_answer.get(position).getAnswer(), new TypeToken<ArrayList<String>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                            }
                        }


                        // The parsed list is registered under the answer's local id before the
                        // checkboxes are built, because their listeners edit it through control.
                        control.put("" + _answer.get(position).getLocalId(), selectedList);

                    IA_CustomAnswer[] choice2 = Helper_IA_CustomAnswer.getAuditQuestions(AuditQuestionRecycler.this.context, AuditQuestionRecycler.this.questionControl.get("" + _answer.get(position).getQid()).getIaquestionId());
                    holder.layoutMulti.removeAllViews();
                    if (choice2 != null && choice2.length > 0) {
                        for (final IA_CustomAnswer multi_choice1 : choice2) {
                            LayoutInflater inflater1 = (LayoutInflater) AuditQuestionRecycler.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            L.i("Mutlt", "Set-up : " + selectedItem);
                            View v =inflater1.inflate(R.layout.audit_mulit_multi, null);
                            CheckBox multi = (CheckBox) v.findViewById(R.id.multiCheck1);
                            TextView option = (TextView)v.findViewById(R.id.textView1);
                            option.setText(multi_choice1.getName());

                            multi.setTag(multi_choice1.getIacustomanswerId());
                            multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                    // Each checkbox's tag is its option id, and it is compared as
                                    // a string with the stored ids.
                                    String g = buttonView.getTag().toString();


                                    if (isChecked) {
                                        L.i("MULTI", buttonView.getTag() + " CHECKED");
                                        // Adds the id only if it is not already listed. Restoring
                                        // a checked box at bind time fires this listener, so the
                                        // check keeps the list free of duplicates while the answer
                                        // is rewritten.
                                        if (!control.get("" + _answer.get(position).getLocalId()).contains(g)) {
                                            control.get("" + _answer.get(position).getLocalId()).add(g);
                                        }
                                    } else {
                                        control.get("" + _answer.get(position).getLocalId()).remove(g);
                                    }
                                    // Each change rewrites the whole list as JSON into the answer
                                    // and updates it, so unchecking "8" from ["3","8"] stores
                                    // ["3"].
                                    _answer.get(position).setAnswer(new Gson().toJson(control.get("" + _answer.get(position).getLocalId())));
                                    Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, _answer.get(position));
                                }
                            });
                            // Stored options are checked after the listener is attached, so each
                            // restore goes through the listener and rewrites the same JSON.
                            if(selectedList.contains(""+multi_choice1.getIacustomanswerId())) {
                                multi.setChecked(true);
                            }
                            holder.layoutMulti.addView(v);


                        }
                    }

                    break;
            }
        }
        return vi;

    }

    /**
     * Sets the priority of the work order for the row's audit and question from a risk coding's
     * name: a name matching PX_low, compared without case, gives 1; PX_medium gives 2; any other
     * name gives 3. Nothing happens when no work order exists.
     */
    private void updateWoPriority(int position, RR_Coding coding) {
        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, _answer.get(position).getAid(), _answer.get(position).getQid(), AuditQuestionRecycler.this.activeModule);

        if (wo != null) {
            if(coding.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_low)))
              {
                  wo.setPriority(1);
              }
            else if(coding.getName().equalsIgnoreCase(context.getResources().getString(R.string.PX_medium))){
                wo.setPriority(2);
            }
            else
              {
                  wo.setPriority(3);
              }
                    Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);
        }
    }

    /**
     * Opens the panels for a row that has a work order. The corrective action panel needs
     * corrective actions enabled and no children, and a validated row with a blank action gets the
     * highlight. The risk panel follows the risk flag and the children count, and is hidden
     * otherwise.
     */
    private void setWoCreateView (UP_IA_Answer answer, ViewHolder holder){

        if (masterType.getEnableCAP() == 1 && answer.getHasChildren() == 0) {
            holder.vCAWrapper.setVisibility(View.VISIBLE);
            if(validate)
            {
                if(ids !=null)
                {
                    if(answer !=null)
                    {
                        if(ids.contains(answer.getLocalId()))
                        {

                            if(answer.getCorrectiveaction() ==null)
                            {
                                holder.vCAWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                            }
                            else if(answer.getCorrectiveaction().equalsIgnoreCase(""))
                            {
                                holder.vCAWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                            }
                        }
                    }
                }

            }
            holder.vCAIcon.setText(AuditQuestionRecycler.this.context.getResources().getString(R.string.fa_check_square));
            // With observations off, the comment panel is opened along with the corrective action
            // panel, because it carries the work order's name.
            if (masterType.getEnableObservation() == 0) {
                holder.vCommentWrapper.setVisibility(View.VISIBLE);
            }
        }
        if (masterType.getEnableRR() == 1 && answer.getHasChildren() == 0) {
            holder.vRRWrapper.setVisibility(View.VISIBLE);
            if(validate)
            {
                if(ids !=null)
                {
                    if(answer !=null)
                    {
                        if(ids.contains(answer.getLocalId()))
                        {

                            if(answer.getRc()==0 || answer.getRl()==0 || answer.getRr()==0)
                            {
                                holder.vRRWrapper.setBackground(AuditQuestionRecycler.this.context.getResources().getDrawable(R.drawable.edittext_bg));
                            }

                        }
                    }
                }

            }

        }
        else {
            holder.vRRWrapper.setVisibility(View.GONE);
        }

    }


    /**
     * Option id chosen in the single-choice row bound or tapped last. It is shared by all rows and
     * starts at 0.
     */
    int selectedItem = 0;



    /**
     * Caches the views of one inflated row. Row views are never recycled, so each holder only ever
     * serves a single answer.
     */
    private static class ViewHolder {

        //date
        EditText dateFieldControl;
        //score
        EditText scoreEdit;
        TextView scoreNumber;
        //less / more
        EditText editCounter2;
        TextView score;
        //range
        EditText editCounter;
        TextView rangeless;
        TextView rangemore;
        Spinner vRiskCon;
        Spinner vRiskLike;
        TextView vRiskRating;

        TextView vCAIcon;

        LinearLayout vTagIcon;
        LinearLayout vRRWrapper;

        LinearLayout layoutScore;
        TextView vTaggedIcon;
        TextView vQuestion;
        EditText vCA;
        EditText vComment;
        TextView observationLibrary;


        SegmentedGroup editPMN;
        EditText editTextView;

        SegmentedGroup editTF;
        RadioButton buttonTrue, buttonFalse, vPositive, vMinor, vNegative;
        CheckBox vNA;
        LinearLayout vCommentWrapper, vCAWrapper, vCAButton;

        TextView vNaText;
        LinearLayout layoutScoreLazy;
        LinearLayout layoutTraditional;
        LinearLayout layoutPN;
        LinearLayout layoutMulti;
        LinearLayout layoutRange;
        LinearLayout layoutMoreLess;
        LinearLayout layoutDate;
        LinearLayout layoutText;
        LinearLayout vAnswer;

        LinearLayout vMoveWrapper;
        Spinner vMoveSpinner;


        WebView vInfo;
        LinearLayout vInfoButton;
        LinearLayout vQuestionInfo;
        LinearLayout vReferenceWrapper;
        TextView vReference;

    }

    //database
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_IA_Answer item;

        SaveItem(Context context, UP_IA_Answer q) {
            this.context = context;
            this.item = q;
        }

        /**
         * Runs on an AsyncTask worker thread with the answer object captured at creation. Because
         * that object is the one the list holds, edits made to it before the task runs are written
         * as well.
         */
        @Override
        public String doInBackground(Void... aVoid) {

            Helper_IA_Answer.Update(this.context, this.item);
            return ("SUCCESS");


        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }

    /**
     * Opens a full-screen translucent dialog listing the question's prepopulated observations,
     * with a filter field. Choosing one records the text and row, sets it as the answer's comment,
     * saves it and rebuilds the list so that getView copies it into the row's comment field.
     */
    private void selectObservationFromLibrary(UP_IA_Answer answer, int qid, int position) {
        // A dialog still open is cancelled first, so at most one library dialog is open at a time.
        if (dialog != null && dialog.isShowing()) {

            dialog.cancel();
            dialog = null;
        }

        dialog = new Dialog(AuditQuestionRecycler.this.context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect);
        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);

        final ArrayList<IA_PrePopulateObservation> data = Helper_IA_PrePopulateObservation.getQuestionObservations(this.context, qid);
        gridView.setAdapter(new ObservationSpinner(this.context, R.layout.observation_spinner, data));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position12, long id) {

                RelativeLayout holderListItem = (RelativeLayout) view.findViewById(R.id.projectMaster);
                // Each list item's projectMaster view carries the observation id in its tag. That
                // id is looked up again to get the observation's name.
                int objectId = Integer.parseInt(holderListItem.getTag().toString());
                IA_PrePopulateObservation data3 = Helper_IA_PrePopulateObservation.getID(AuditQuestionRecycler.this.context, objectId);

                // The row-position parameter captured from the caller, not the clicked list index,
                // goes into positionEdit, and getView matches on it.
                if (data3 != null) {
                    library = true;
                    libraryObservation = data3.getName();
                    L.i("IA", "libraryObservation " +libraryObservation);
                    positionEdit = position;

                    answer.setComment(data3.getName());
                    new SaveItem(AuditQuestionRecycler.this.context, answer).execute();
                    notifyDataSetChanged();
                }
                // The dialog closes after any item click, whether or not the observation was
                // found.
                if (dialog != null && dialog.isShowing()) {

                    dialog.cancel();
                    dialog = null;
                }
            }
        });

        EditText et_text_filter = (EditText) dialog.findViewById(R.id.filter_text);
        et_text_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty filter leaves the current list as it is, so clearing the filter keeps
                // the last filtered results. Other text replaces the adapter with the filtered
                // list for this question.
                if (s.toString().equalsIgnoreCase("")) {

                } else {

                    final ArrayList<IA_PrePopulateObservation> data = Helper_IA_PrePopulateObservation.listAllFiltred(AuditQuestionRecycler.this.context, qid, s.toString());
                    gridView.setAdapter(new ObservationSpinner(AuditQuestionRecycler.this.context, R.layout.observation_spinner, data));
                }

            }
        });

        // The context must be an Activity, as it is cast here. The dialog is shown only while that
        // Activity is not finishing.
        if (!((Activity) this.context).isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    /**
     * Keeps the work order in step with the answer. An answer with a corrective action just
     * refreshes its existing work order and returns. Otherwise, with corrective actions enabled,
     * the question's rule by type decides: a failing answer creates a work order if none exists
     * and marks the answer mandatory; a passing one deletes it and clears mandatory. Types without
     * a rule change nothing.
     */
    public void checkWO(int qid, UP_IA_Answer answer, int position) {

        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, answer.getAid(), questionControl.get("" + qid).getIaquestionId(), AuditQuestionRecycler.this.activeModule);
        // A non-empty corrective action wins over the answer's own check. The existing work order
        // gets the current fields, and its category is filled from the default only when it is
        // still 0; the method then returns without evaluating the answer.
        if (answer.getCorrectiveaction() != null) {

            if (!answer.getCorrectiveaction().equalsIgnoreCase("")) {
                if (wo != null) {
                    wo.setSourceid(""+answer.getAid());
                    wo.setName(answer.getComment());
                    wo.setDescription("" + answer.getCorrectiveaction());
                    wo.setStatus(1);
                    wo.setStartdate(System.currentTimeMillis());
                    if(wo.getCategory()==0)
                    {
                        if (AuditQuestionRecycler.this.defaultCategory != null) {
                            try {
                                wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    wo.setQuestionid(answer.getQid());
                    wo.setApp(AuditQuestionRecycler.this.activeModule);

                    Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);
                }
                return;
            }
        }


        L.i("WO", "Starting Assessment QID " + questionControl.get("" + qid).getIaquestionId());

        // Without corrective actions enabled, no work order is created or deleted by the answer
        // check.
        if (masterType.getEnableCAP() == 0) {
            L.i("WO", "WO Not Enabled");
            return;
        }
        L.i("WO", "Starting Assessment " + questionControl.get("" + qid).getQtype() + "[" + questionControl.get("" + qid).getIaquestionId() + "]");

        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, answer.getAid(), questionControl.get("" + qid).getIaquestionId(), AuditQuestionRecycler.this.activeModule);

        // An N/A answer deletes any work order found, then still falls through to the type switch.
        if (answer.get_na() == 1) {
            if (wo != null) {
                Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());
            }
        }

        switch (questionControl.get("" + qid).getQtype()) {

            case 3:
                //date
                Log.i("WOCHECK ","Date");
                Log.i("WOCHECK ","Date: "+answer.getAnswer());
                // Date rule, with the answer in epoch seconds. "LESS" passes only dates before
                // today's 00:00 and fails anything from then on. "MORE" passes only dates after
                // today's 23:59 and fails anything up to then. Any other default never fails.
                if (!answer.getAnswer().equalsIgnoreCase("")) {
                    boolean failedDate = false;

                    Calendar inputTime = Calendar.getInstance();
                    Log.i("WOCHECK ",questionControl.get("" + qid).getDefaultValue());
                    if(questionControl.get("" + qid).getDefaultValue().equalsIgnoreCase("LESS"))
                    {
                        Log.i("WOCHECK ","LESS");
                        // Only hour and minute are reset, so the cut-off keeps the current
                        // seconds. An answer for yesterday passes "LESS", and one for today fails
                        // it.
                        inputTime.set(Calendar.HOUR_OF_DAY, 0);
                        inputTime.set(Calendar.MINUTE, 0);

                        if(Long.parseLong(answer.getAnswer())< (inputTime.getTimeInMillis()/1000L))
                        {
                            failedDate = false;
                        }
                        else
                        {
                            failedDate = true;
                        }

                    }
                    else if(questionControl.get(""+qid).getDefaultValue().equalsIgnoreCase("MORE"))
                    {
                        // For "MORE", the cut-off is today at 23:59, so an answer for tomorrow
                        // passes and one for today fails.
                        inputTime.set(Calendar.HOUR_OF_DAY, 23);
                        inputTime.set(Calendar.MINUTE, 59);
                        Log.i("WOCHECK ","MORE");

                        if(Long.parseLong(answer.getAnswer())> (inputTime.getTimeInMillis()/1000L))
                        {
                            failedDate = false;
                        }
                        else
                        {
                            failedDate = true;
                        }
                    }


                    Log.i("WOCHECK ","Date Create"+failedDate);

                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, answer.getAid(), answer.getQid(), AuditQuestionRecycler.this.activeModule);

                    // A failing date creates a work order only when none exists; an existing one
                    // is left unchanged.
                    if (failedDate) {
                        if (wo == null) {

                            wo = new UP_WO_WorkOrder();
                            // The empty work order is saved first to get a local id. The filled-in
                            // fields are then written with Update.
                            int localID = (int)Helper_UP_WO_Order.Save(AuditQuestionRecycler.this.context, wo);
                            wo.setLocalId(localID);
                            Log.i("WOCHECK","failed date");
                            wo.setSourceid(""+answer.getAid());
                            wo.setName(answer.getComment());
                            wo.setStatus(1);
                            wo.setApp(AuditQuestionRecycler.this.activeModule);
                            wo.setStartdate(System.currentTimeMillis());
                            if (AuditQuestionRecycler.this.defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                             wo.setQuestionid(questionControl.get(""+qid).getIaquestionId());

                            int val = Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);
                            Log.i("WO CHECK", "Create WO : " + val);
                            answer.setMandatory(1);
                            Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);
                        }
                    } else {
                        if (wo != null) {
                            if (wo.getLocalId() > 0) {
                                Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());

                            }
                        }
                        answer.setMandatory(0);
                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);

                    }
                }
                break;
            case 5:
                //TF word
            case 6:
                //Yes No
            case 7:
                //PF word
            case 11:
                //Multi single
                Log.i("WOCHECK ","TF / YN / PF / Multi Single");

                Log.i("WOCHECK","default value"+questionControl.get("" + qid).getDefaultValue() +"==  answer value"+answer.getAnswer() );
                // Fails when the answer differs, ignoring case, from the question's default and
                // the row is not N/A. For example, default "T" with answer "F" fails. For type 11
                // the values compared are option ids.
                if (!questionControl.get("" + qid).getDefaultValue().equalsIgnoreCase(answer.getAnswer()) && answer.get_na() == 0) {
                    Log.i("WO CHECK","faileddefault value"+questionControl.get("" + qid).getQtype() +"Question type"+ questionControl.get("" + qid).getDefaultValue() +"==  answer value"+answer.getAnswer() );
                    wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, answer.getAid(), answer.getQid(), AuditQuestionRecycler.this.activeModule);

                        if (wo == null) {
                            wo = new UP_WO_WorkOrder();
                            int localID = (int)Helper_UP_WO_Order.Save(AuditQuestionRecycler.this.context, wo);
                            wo.setLocalId(localID);
                            wo.setQuestionid(answer.getQid());
                            wo.setSourceid(""+answer.getAid());
                            wo.setName(answer.getComment());

                            wo.setStatus(1);
                            wo.setApp(AuditQuestionRecycler.this.activeModule);
                            wo.setStartdate(System.currentTimeMillis());
                            if (AuditQuestionRecycler.this.defaultCategory != null) {
                                try {
                                    wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            wo.setQuestionid(questionControl.get(""+qid).getIaquestionId());

                            int val = Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);

                            Log.i("WO CHECK", "Create WO : " + val);
                            Log.i("WOCHECK","Create WOdefault valuefor master type "+questionControl.get("" + qid).getQtype()+" "+ questionControl.get("" + qid).getDefaultValue() +"==  answer value"+answer.getAnswer() );
                            answer.setMandatory(1);
                            Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);
                        }
                } else {
                    Log.i("WOCHECK","pass question type "+questionControl.get("" + qid).getQtype());
                    if (wo != null) {
                        if (wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());

                        }
                    }
                    answer.setMandatory(0);
                    Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);
                }
                break;
            case 8:
                //LESS
                try {
                    Log.i("WOCHECK ","Less");
                    Log.i("WOCHECK",questionControl.get("" + qid).getDefaultValue()+"<= "+answer.getAnswer());
                    // Type 8 fails when the answer is at or above the limit. For example, with
                    // default 10, answer 12 fails and 9 passes. Non-numeric text is caught, and
                    // nothing changes.
                    if (Double.parseDouble(questionControl.get("" + qid).getDefaultValue()) <= Double.parseDouble(answer.getAnswer())) {

                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, answer.getAid(), answer.getQid(), AuditQuestionRecycler.this.activeModule);
                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();
                                int localID = (int)Helper_UP_WO_Order.Save(AuditQuestionRecycler.this.context, wo);
                                wo.setLocalId(localID);
                                Log.i("WOCHECK","failed less");
                                wo.setSourceid(""+answer.getAid());
                                wo.setStatus(1);
                                wo.setApp(AuditQuestionRecycler.this.activeModule);
                                wo.setStartdate(System.currentTimeMillis());
                                if (AuditQuestionRecycler.this.defaultCategory != null) {
                                    try {
                                        wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                wo.setQuestionid(questionControl.get(""+qid).getIaquestionId());

                                int val = Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);

                                Log.i("WO CHECK", "Create WO : " + val);
                                answer.setMandatory(1);
                                Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);
                            }
                    } else {
                        Log.i("WOCHECK","pass less");
                        if (wo != null) {
                            if (wo.getLocalId() > 0) {
                                Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());
                            }
                        }
                        answer.setMandatory(0);
                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
            case 9:
                //MORE
                try {
                    Log.i("WOCHECK ","More");
                    Log.i("WOCHECK",questionControl.get("" + qid).getDefaultValue()+">= "+answer.getAnswer());
                    // Type 9 fails when the answer is at or below the limit. For example, with
                    // default 10, answer 8 fails and 11 passes. Non-numeric text is caught, and
                    // nothing changes.
                    if (Double.parseDouble(questionControl.get("" + qid).getDefaultValue()) >= Double.parseDouble(answer.getAnswer())) {

                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, answer.getAid(), answer.getQid(), AuditQuestionRecycler.this.activeModule);
                        Log.i("WOCHECK","failed more");
                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();
                                int localID = (int)Helper_UP_WO_Order.Save(AuditQuestionRecycler.this.context, wo);
                                wo.setLocalId(localID);
                                wo.setSourceid(""+answer.getAid());
                                wo.setStatus(1);
                                wo.setApp(AuditQuestionRecycler.this.activeModule);
                                wo.setStartdate(System.currentTimeMillis());

                                if (AuditQuestionRecycler.this.defaultCategory != null) {
                                    try {
                                        wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                wo.setQuestionid(questionControl.get(""+qid).getIaquestionId());

                                int val = Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);

                                Log.i("WO CHECK", "Create WO : " + val);
                                answer.setMandatory(1);
                                Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);
                            }
                    } else {
                        if (wo != null) {
                            if (wo.getLocalId() > 0) {
                                Log.i("WOCHECK","pass more");
                                Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());
                            }
                        }
                        answer.setMandatory(0);
                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                //RANGE
                Log.i("WOCHECK ","Range");
                // The range default is split on "@@" into lower and upper bounds. Both bounds are
                // inclusive: with "5@@10", answers 5 and 10 pass and 11 fails.
                String[] answerArray = questionControl.get("" + qid).getDefaultValue().split("@@");

                try {
                    if (Double.parseDouble(answerArray[0]) <= Double.parseDouble(answer.getAnswer()) && Double.parseDouble(answer.getAnswer()) <= Double.parseDouble(answerArray[1])) {

                        wo = Helper_UP_WO_Order.getAuditQuestion(AuditQuestionRecycler.this.context, answer.getAid(), answer.getQid(), AuditQuestionRecycler.this.activeModule);
                        Log.i("WOCHECK","pass range");
                        if (wo != null) {
                            if (wo.getLocalId() > 0) {
                                Helper_UP_WO_Order.deleteID(AuditQuestionRecycler.this.context, wo.getLocalId());
                            }
                        }
                        answer.setMandatory(0);
                        Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);

                    } else {

                        Log.i("WOCHECK","failed range");
                            // The failing range branch uses the work order fetched before the
                            // switch and creates one only when none exists.
                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();
                                int localID = (int)Helper_UP_WO_Order.Save(AuditQuestionRecycler.this.context, wo);
                                wo.setLocalId(localID);
                                wo.setSourceid(""+answer.getAid());
                                wo.setName(answer.getComment());
                                wo.setStatus(1);
                                wo.setApp(AuditQuestionRecycler.this.activeModule);
                                wo.setStartdate(System.currentTimeMillis());

                                if (AuditQuestionRecycler.this.defaultCategory != null) {
                                    try {
                                        wo.setCategory(Integer.parseInt(AuditQuestionRecycler.this.defaultCategory));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                wo.setQuestionid(questionControl.get(""+qid).getIaquestionId());

                                int val = Helper_UP_WO_Order.Update(AuditQuestionRecycler.this.context, wo);

                                Log.i("WO CHECK", "Create WO : " + val);
                                answer.setMandatory(1);
                                Helper_IA_Answer.Update(AuditQuestionRecycler.this.context, answer);
                            }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Evaluates the stored answer with the same rules as checkWO and sets the panels to match,
     * without touching work orders. A failing answer opens the corrective action panel, the
     * comment panel when observations are off, and the risk panel for rows without children when
     * risk is enabled. A passing one closes them. Every path returns false, so callers use it only
     * for these view changes.
     */
    public boolean checkFailed(int qid, UP_IA_Answer answer, int position, View vCAWrapper, TextView vCAIcon, View vCommentWrapper, View vRRWrapper) {
        boolean failed = false;

        switch (questionControl.get("" + qid).getQtype()) {

            case 3:
                //date
                Log.i("WOCHECK ","Date");
                Log.i("WOCHECK ","Date: "+answer.getAnswer());
                try {


                    Calendar inputTime = Calendar.getInstance();

                    Log.i("WOCHECK ",questionControl.get("" + qid).getDefaultValue());
                    if (questionControl.get("" + qid).getDefaultValue().equalsIgnoreCase("LESS")) {
                        Log.i("WOCHECK ","LESS");
                        inputTime.set(Calendar.HOUR_OF_DAY, 0);
                        inputTime.set(Calendar.MINUTE, 0);
                        // Same cut-offs as checkWO. Under "LESS", an answer at or after today's
                        // 00:00 fails; under "MORE", one at or before today's 23:59 fails. A
                        // non-numeric answer is caught and counts as passing.
                        if(Long.parseLong(answer.getAnswer())>= (inputTime.getTimeInMillis()/1000L))
                        {
                            failed = true;
                        }
                        else
                        {
                            failed = false;
                        }

                    } else if (questionControl.get("" + qid).getDefaultValue().equalsIgnoreCase("MORE")) {
                        inputTime.set(Calendar.HOUR_OF_DAY, 23);
                        inputTime.set(Calendar.MINUTE, 59);
                        Log.i("WOCHECK ","MORE");

                        if(Long.parseLong(answer.getAnswer())<= (inputTime.getTimeInMillis()/1000L))
                        {
                            failed = true;
                        }
                        else
                        {
                            failed = false;
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 5:
                //TF word
            case 6:
                //Yes No
            case 7:
                //PF word
            case 11:
                //Multi single
                try {
                    // A null default makes equalsIgnoreCase throw. That is caught here, and the
                    // answer counts as passing.
                    if (!questionControl.get("" + qid).getDefaultValue().equalsIgnoreCase(answer.getAnswer()) && answer.get_na() == 0) {
                        failed = true;
                    } else {
                        failed = false;
                    }
                } catch (Exception e) {
                    failed = false;
                    e.printStackTrace();
                }

                break;
            case 8:
                //LESS
                try {
                    Log.i("WOCHECK ","Less");
                    Log.i("WOCHECK",questionControl.get("" + qid).getDefaultValue()+"<= "+answer.getAnswer());
                    // Same limit test as checkWO: the answer fails at or above the default. With
                    // default 10, answer 10 fails.
                    if (Double.parseDouble(questionControl.get("" + qid).getDefaultValue()) <= Double.parseDouble(answer.getAnswer())) {
                        failed = true;
                    } else {
                        failed = false;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                //MORE
                try {

                    Log.i("WOCHECK ","More");
                    Log.i("WOCHECK",questionControl.get("" + qid).getDefaultValue()+">= "+answer.getAnswer());
                    // The answer fails at or below the default. With default 10, answer 10 fails
                    // and 10.5 passes.
                    if (Double.parseDouble(questionControl.get("" + qid).getDefaultValue()) >= Double.parseDouble(answer.getAnswer())) {
                        failed = true;
                    } else {
                        failed = false;
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;

            case 10:
                //RANGE
                Log.i("WOCHECK ","Range");
                String[] answerArray = questionControl.get("" + qid).getDefaultValue().split("@@");

                try {
                    // Fails below the lower bound or above the upper bound. Both bounds are
                    // inclusive, so with "5@@10", answer 4.9 fails and 5 passes.
                    if (Double.parseDouble(answerArray[0]) <= Double.parseDouble(answer.getAnswer())) {

                        if (Double.parseDouble(answer.getAnswer()) <= Double.parseDouble(answerArray[1])) {
                            failed = false;
                        } else {
                            failed = true;
                        }
                    } else {
                        failed = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
        }

        // The risk panel opens only for rows without children, read from the answer at the given
        // position, not from the answer parameter.
        if (failed) {

            vCAWrapper.setVisibility(View.VISIBLE);
            vCAIcon.setText(this.context.getResources().getString(R.string.fa_check_square));
            if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 0) {
                vCommentWrapper.setVisibility(View.VISIBLE);
            }
            if (masterType.getEnableRR() == 1 && AuditQuestionRecycler.this._answer.get(position).getHasChildren() == 0) {
                vRRWrapper.setVisibility(View.VISIBLE);
            }
            else
            {
                vRRWrapper.setVisibility(View.GONE);

            }
        }

        else {
            vCAWrapper.setVisibility(View.GONE);
            vCAIcon.setText(this.context.getResources().getString(R.string.fa_square_solid));
            // A passing answer still shows the comment panel when observations are enabled. The
            // risk panel is hidden only when risk is enabled.
            if (AuditQuestionRecycler.this.masterType.getEnableObservation() == 1) {
                vCommentWrapper.setVisibility(View.VISIBLE);
            } else {
                vCommentWrapper.setVisibility(View.GONE);
            }
            if(masterType.getEnableRR() ==1)
            {
                vRRWrapper.setVisibility(View.GONE);
            }
        }

        return false;
    }
}
