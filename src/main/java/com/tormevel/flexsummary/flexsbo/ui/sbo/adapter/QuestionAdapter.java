/*
 * Renders each SBO answer in the list as an editable question row and writes every change back to
 * storage through Helper_SBO_Answer, either directly or through the SaveItem background task.
 * getCustomView looks up the answer's SBO_Question in the questionControl cache and uses its qtype
 * to pick the row layout and the answer controls. It then binds the comment, corrective action,
 * risk spinners and N/A box that all rows share. Depending on failing answers and
 * corrective-action text, listeners create, update or delete a work order keyed by the answer's
 * audit id, question id and 4, always through the single shared wo field. Top-level answers that
 * have children report their new answer to the childClick callback, which must be registered with
 * setCallback before any such row is answered.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

/**
 * Adapter over UP_SBO_Answer rows; the same list is handed to ArrayAdapter, and getCustomView
 * reads the row's answer from it by position, so edits made in a row change the objects in the
 * caller's list.
 */
public class QuestionAdapter extends ArrayAdapter<UP_SBO_Answer> {
    Context context;
    /**
     * Backing answer list; each row's listeners keep a reference to their own element and mutate
     * it in place.
     */
    ArrayList<UP_SBO_Answer> types;
    /**
     * Reloaded from the SBO_DEFAULT_CATEGORY option on every bind and parsed to an int when a work
     * order is built; a non-numeric value is skipped after printing the stack trace, leaving the
     * work order's category as it was.
     */
    String defaultCategory = "";
    Dialog dialog;
    private final int localId;

    /**
     * Consequence and likelihood levels, loaded once in the constructor; every row's two spinners
     * are backed by these shared arrays, and the product of their selected positions is the risk
     * rating.
     */
    RR_Levels[] rcList, rlList;

    /**
     * Starts as a blank work order but is overwritten by lookups that can return null, so every
     * use below reloads it first and checks for null before touching it.
     */
    UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
    boolean _PARENT = false;

    int selectedItem = 0;
    ConnectionState cState;

    //Collections inside
    ArrayList<String> selectedList;
    /**
     * Maps an answer's local id (as a string) to the custom answer ids checked for a multi-select
     * question; a row's entry is rebuilt from the stored JSON each time the row is bound.
     */
    TreeMap<String, ArrayList<String>> control;
    /**
     * Cache of questions by qid string, filled lazily in getCustomView; a failed lookup stores
     * null, and because the check uses get, that qid is queried again on the next bind.
     */
    TreeMap<String, SBO_Question> questionControl;
    TreeMap<String, EditText> dateFieldControl;
    boolean lazy = false;
    LayoutInflater inflater;
    int value;
    /**
     * Stays null until assigned; onDateSet calls set on it directly, so a Calendar must be
     * assigned before the date listener can run.
     */
    Calendar myCalendar = null;

    /**
     * The superclass always gets the traditional questions layout, and layoutResourceId is not
     * read, because getCustomView inflates a layout per question type.
     */
    public QuestionAdapter(Context context, int layoutResourceId, ArrayList<UP_SBO_Answer> objects, ConnectionState cState, int id) {
        super(context, R.layout.audit_questions_traditional_new, objects);

        this.types = objects;
        this.context = context;
        this.cState = cState;
        this.types = types;
        localId = id;

        selectedList = new ArrayList<String>();
        control = new TreeMap<String, ArrayList<String>>();
        questionControl = new TreeMap<String, SBO_Question>();
        dateFieldControl = new TreeMap<String, EditText>();

        // Loading the risk levels here means the storage lookup happens once per adapter rather
        // than once per row bind.
        rcList = Helper_RiskLevels.getList(context, "consequence");
        rlList = Helper_RiskLevels.getList(context, "likelihood");

    }// end array adapter

    /**
     * Callback for parent rows: receives the answer just changed and whether that answer matches
     * its child trigger under the rule used by the control that changed it.
     */
    public interface childClick {
        public void handleChildClick(UP_SBO_Answer answer, boolean triggered);
    }

    /**
     * Builds a fresh row for the answer at position on each call. It caches the question, inflates
     * a layout by qtype and binds the header, info panel, comment, corrective action, risk
     * spinners and N/A box. Last it binds the type-specific answer controls. Stored values are
     * restored before their listeners are attached wherever possible, so redrawing a row does not
     * re-save it.
     */
    @SuppressWarnings("unchecked")
    public View getCustomView(final int position, View convertView,
                              ViewGroup parent) {

        final UP_SBO_Answer _answer = types.get(position);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Read on every bind, so a changed option applies to the next work order built from any
        // row.
        defaultCategory = Helper_FlexOption.getID(context, "SBO_DEFAULT_CATEGORY");

        // Only a null cache entry is refreshed, so each question is read from storage once and
        // then served from questionControl.
        if (questionControl.get("" + _answer.getQid()) == null) {
            questionControl.put(_answer.getQid() + "", Helper_SBO_Question.getId(context, _answer.getQid()));
        }

        //do a check here to ensure that questions exist for this sbo type
        if (questionControl.get("" + _answer.getQid()) == null) {
            // When no question exists for this qid the user is told, and a blank View is returned
            // so the list still gets a row.
            Toast.makeText(context, context.getResources().getString(R.string.PX_questions_not_set), Toast.LENGTH_SHORT).show();
            return new View(context);
        }

        // rowView starts as the recycled view and is replaced by a newly inflated layout only for
        // qtype 1, 12, 20 or 21; any other qtype keeps convertView as it is.
        View rowView = convertView;
        if (questionControl.get("" + _answer.getQid()) != null) {
            int qtype = questionControl.get("" + _answer.getQid()).getQtype();

            // qtype 1 is the numeric count row, 12 the multi-select row, and 20 and 21 both use
            // the good/bad row. Each layout must contain every view id looked up below, because
            // only commentEdit is null-checked.
            if (qtype == 1) {
                rowView = inflater.inflate(R.layout.sbo_questions_default,
                        parent, false);
            } else if (qtype == 12) {
                rowView = inflater.inflate(R.layout.sbo_question_multi_single,
                        parent, false);
            } else if (qtype == 20 || qtype == 21) {
                rowView = inflater.inflate(R.layout.sbo_questions_new, parent, false);
            }
        }

        final LinearLayout vCommentWrapper = (LinearLayout) rowView.findViewById(R.id.question_comment_wrapper);
        TextView commentEdit = (TextView) rowView.findViewById(R.id.question_comment_edit);

        final LinearLayout vCAWrapper = (LinearLayout) rowView.findViewById(R.id.question_ca_wrapper);
        final LinearLayout rrWrapper = (LinearLayout) rowView.findViewById(R.id.question_rr_wrapper);

        final TextView vCAIcon = (TextView) rowView.findViewById(R.id.question_wo_icon);
        // The corrective-action icon starts as an empty square and is switched to a checked square
        // wherever the corrective-action panel is opened.
        vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
        final TextView picTaggedIcon = (TextView) rowView.findViewById(R.id.pic_tagged_icon);

        LinearLayout photoTagLayout = (LinearLayout) rowView.findViewById(R.id.question_photo_tag);
        if (commentEdit != null) {
            commentEdit.setVisibility(View.GONE);
        }

        final LinearLayout answerControl = (LinearLayout) rowView.findViewById(R.id.layout_answer_control);

        //save the qid for picture tagging reference.
        if (_answer != null) {
            // The qid tag lets photo tagging know which question this row's photo area belongs to.
            photoTagLayout.setTag(_answer.getQid());
        }

        LinearLayout vAddtoFleet = (LinearLayout) rowView.findViewById(R.id.question_wo_tag);
        // Toggles the corrective-action panel. Opening it also reveals the comment panel, but
        // closing it leaves the comment panel as it was.
        vAddtoFleet.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (vCAWrapper.getVisibility() == View.VISIBLE) {
                    vCAWrapper.setVisibility(View.GONE);
                    vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                } else {
                    vCAWrapper.setVisibility(View.VISIBLE);
                    vCommentWrapper.setVisibility(View.VISIBLE);
                    vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                }
            }
        });
        //check screen size and orientation for the info layout.
        Boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        Boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        String info = "";
        // The process text becomes the info content, prefixed with a space; a null or empty
        // process leaves info empty, and the info toggle then stays as the layout defines it.
        if (questionControl.get("" + _answer.getQid()) != null && questionControl.get("" + _answer.getQid()).getProcess() != null && !questionControl.get("" + _answer.getQid()).getProcess().equalsIgnoreCase("")) {
            info = " " + questionControl.get("" + _answer.getQid()).getProcess();
        }

        if (!info.equalsIgnoreCase("")) {
            // The text is wrapped in a 20px div, and on large portrait screens wrapped a second
            // time, giving nested divs.
            info = "<div style=\"font-size:20px;\">" + info + "</div>";
            if (isLargeScreen && !isLandscape) {
                info = "<div style=\"font-size:20px;\">" + info + "</div>";
            }

            Integer charactersOnScreen = (info.length() / 15);
        }

        LinearLayout woInfoLayout = (LinearLayout) rowView.findViewById(R.id.question_wo_info);
        WebView infoView = (WebView) rowView.findViewById(R.id.question_information);
        final LinearLayout vQuestionInfo = (LinearLayout) rowView.findViewById(R.id.question_info_wrapper);
        vQuestionInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The web view is loaded even with empty content, while the info toggle is only made
        // visible when there is process text.
        infoView.loadDataWithBaseURL("", info, "text/html", "UTF-8", "");
        if (info != null && !info.equalsIgnoreCase("")) {
            woInfoLayout.setVisibility(View.VISIBLE);
            infoView.loadDataWithBaseURL("", info, "text/html", "UTF-8", "");
        }

        // Tapping the info toggle shows or hides the question info wrapper.
        woInfoLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (vQuestionInfo.getVisibility() == View.VISIBLE) {
                    vQuestionInfo.setVisibility(View.GONE);
                } else {
                    vQuestionInfo.setVisibility(View.VISIBLE);
                }
            }
        });

        // The tag icon turns green when a photo already references this audit and question with
        // the same 4 used for work orders, and grey otherwise.
        if (Helper_PhotoTag.questionReferenced(context, _answer.getAid(), _answer.getQid(), 4)) {
            picTaggedIcon.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            picTaggedIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));
        }

        TextView questionTitle = (TextView) rowView.findViewById(R.id.question_question_title);
        // Only the lookup's question text is null-checked here; the cached question itself was
        // confirmed non-null above.
        if (questionControl != null && questionControl.get("" + _answer.getQid()).getQuestion() != null) {
            questionTitle.setText(questionControl.get("" + _answer.getQid()).getQuestion());
        }

        TextView headerTitle = (TextView) rowView.findViewById(R.id.question_header_title);
        LinearLayout headerLayout = (LinearLayout) rowView.findViewById(R.id.question_header);


        // Child rows (parentid above 0) get a " --> " prefix, the dark colour as background and
        // light text; top-level rows get the light colour as background. Color.parseColor throws
        // IllegalArgumentException if a cState colour string cannot be parsed.
        if (_answer.getParentid() > 0) {
            headerTitle.setText(" --> " + questionControl.get("" + _answer.getQid()).getReference());
            GradientDrawable draw = new GradientDrawable();
            draw.setCornerRadius(12);
            draw.setColor(Color.parseColor(cState.getColour_dark()));
            headerLayout.setBackground(draw);
            headerTitle.setTextColor(Color.parseColor(cState.getColour_light()));
        } else {
            headerTitle.setText(questionControl.get("" + _answer.getQid()).getReference() + "");
            GradientDrawable draw = new GradientDrawable();
            draw.setCornerRadius(12);
            draw.setColor(Color.parseColor(cState.getColour_light()));
            headerLayout.setBackground(draw);
        }

        /**
         * Get Comment and CA
         */
        final EditText vComment = (EditText) rowView.findViewById(R.id.question_comment);
        // Both text fields use sentence capitalisation and autocorrect for free-text entry.
        vComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        final EditText vCA = (EditText) rowView.findViewById(R.id.question_ca);
        vCA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        final Spinner vRiskCon = (Spinner) rowView.findViewById(R.id.spinner_rr_rc);
        final Spinner vRiskLike = (Spinner) rowView.findViewById(R.id.spinner_rr_rl);
        final TextView vRiskRating = (TextView) rowView.findViewById(R.id.question_rr_result);
        // Each bind makes new spinner adapters, but they all read the shared rcList and rlList
        // arrays.
        vRiskCon.setAdapter(new RiskSpinner(context, R.layout.risk_spinner, rcList));
        vRiskLike.setAdapter(new RiskSpinner(context, R.layout.risk_spinner, rlList));


        vComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // A stored comment is restored before the watcher below is attached, so this setText does
        // not save anything, and the comment panel is opened.
        if (_answer.getComment() != null && !_answer.getComment().equalsIgnoreCase("")) {
            vComment.setText(_answer.getComment());
            vCommentWrapper.setVisibility(View.VISIBLE);
        }
        // A stored corrective action opens its panel and checks the icon, again before its watcher
        // is attached.
        if (_answer.getCorrectiveaction() != null && !_answer.getCorrectiveaction().equalsIgnoreCase("")) {
            vCA.setText(_answer.getCorrectiveaction());
            vCAWrapper.setVisibility(View.VISIBLE);
            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
        }


        // Every change to the comment copies the text into the answer and saves it. If a work
        // order already exists, its description is refreshed as well; a comment alone never
        // creates a work order.
        vComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Any comment edit clears the library pre-fill flag, so a pending pre-fill is
                // dropped once the user types.
                library = false;
                //following code saves text back to corresponding field so it is available when the user returns

                if (vComment.getText().toString() != null) {
                    // The field text is stored as typed, including an empty string when the
                    // comment is cleared.
                    _answer.setComment(vComment.getText().toString());

                    // wo is one field shared by every row and listener in this adapter, so it is
                    // reloaded from storage for this answer's audit and question on every edit.
                    //check to see if this answer has a pre-existing WO
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

                    if (wo != null && vComment.getText().toString() != null) {
                        // Description format here is comment, newline, corrective action, newline;
                        // for example "Leak" and "Fix" give "Leak\nFix\n".
                        wo.setDescription( _answer.getComment()+"\n"+_answer.getCorrectiveaction()+"\n");
                        Helper_UP_WO_Order.Update(context,wo);
                    }
                    // Each keystroke starts its own SaveItem task holding this same answer object.
                    SaveItem saveItem = new SaveItem(context, _answer);
                    saveItem.execute();
                }
            }
        });

        // Pre-fills the comment for the row at positionEdit with libraryObservation and opens both
        // panels. The comment watcher is already attached, so this setText itself saves the answer
        // and refreshes any existing work order.
        if (library && positionEdit == position) {
            vCommentWrapper.setVisibility(View.VISIBLE);
            vCAWrapper.setVisibility(View.VISIBLE);
            vComment.setText(libraryObservation);
            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
            library = false;
        }

        // Every change to the corrective action saves the answer. Non-empty text creates or
        // updates this question's work order, and empty text deletes an existing one.
        vCA.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                //following code saves text back to corresponding field so it is available when the user returns

                if (vCA.getText().toString() != null) {
                    _answer.setCorrectiveaction(vCA.getText().toString());

                    if (!vCA.getText().toString().equalsIgnoreCase("")) {
                        boolean newAction = false;
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);
                        // No stored work order for this audit and question means a new one is
                        // built and later saved instead of updated.
                        if (wo == null) {
                            wo = new UP_WO_WorkOrder();
                            newAction = true;
                        }
                        wo.setSourceid(_answer.getAid() + "");
                        // The work order name is the failure string followed by the question text.
                        wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + " " + questionControl.get("" + _answer.getQid()).getQuestion());

                        if (defaultCategory != null) {
                            try {
                                int dCategory = Integer.parseInt(defaultCategory);
                                wo.setCategory(dCategory);
                            }
                            catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Description format here differs from the comment watcher: "Leak" and
                        // "Fix" give "Leak\n Fix \n".
                        wo.setDescription(_answer.getComment()+"\n "+vCA.getText().toString() + " \n");
                        // New or reused, the work order gets status 1, the current time as start
                        // date, this question id and app 4 each time the text changes.
                        wo.setStatus(1);
                        wo.setStartdate(System.currentTimeMillis());
                        wo.setQuestionid(_answer.getQid());
                        wo.setApp(4);
                        if (newAction == true) {
                            // Save's result is cast to int and kept as the local id.
                            int returnid = (int)Helper_UP_WO_Order.Save(context, wo);
                            wo.setLocalId(returnid);
                        } else {

                            Helper_UP_WO_Order.Update(context,wo);
                        }
                    } else {
                        // Update to remove it in case it is added
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

                        if (wo != null && wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }
                    // The answer is saved whether the work order was written or removed.
                    SaveItem saveItem = new SaveItem(context, _answer);
                    saveItem.execute();
                }


            }
        });


        // Only positions above 0 are restored; position 0 is also treated as unchosen by the
        // listeners below, which compute no rating while either spinner is at 0.
        if (_answer.getRc() > 0) {
            vRiskCon.setSelection(_answer.getRc());
        }
        if (_answer.getRl() > 0) {
            vRiskLike.setSelection(_answer.getRl());
        }
        // A stored rating is shown by its coding name. Colours are applied only when the stored
        // string is non-empty and 7 characters long, the #RRGGBB form Color.parseColor accepts.
        if (_answer.getRr() > 0) {
            RR_Coding rr = Helper_RiskCoding.getCoding(context, _answer.getRr());

            if (rr != null) {
                vRiskRating.setText(rr.getName());
                GradientDrawable draw = new GradientDrawable();
                draw.setCornerRadius(12);

                if (!rr.getBackground().equalsIgnoreCase("") && rr.getBackground().length() == 7) {
                    draw.setColor(Color.parseColor((rr.getBackground())));
                    vRiskRating.setBackground(draw);
                }
                if (!rr.getFont().equalsIgnoreCase("") && rr.getFont().length() == 7) {
                    vRiskRating.setTextColor(Color.parseColor(rr.getFont()));
                }
            }
            // The risk panel is shown only when a rating above 0 is stored.
            rrWrapper.setVisibility(View.VISIBLE);
        }

        // On a consequence change the rating is recomputed only when a likelihood is also chosen,
        // and the consequence position is saved either way.
        vRiskCon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                if (vRiskLike.getSelectedItemPosition() > 0) {
                    // Rating is the product of the two positions: consequence 3 and likelihood 4
                    // give 12. The number is shown first and replaced by the coding name when a
                    // coding with id 12 exists.
                    int rrResult = (vRiskCon.getSelectedItemPosition() * vRiskLike.getSelectedItemPosition());
                    vRiskRating.setText(rrResult + "");
                    _answer.setRr(rrResult);

                    RR_Coding rr = Helper_RiskCoding.getCoding(context, _answer.getRr());

                    if (rr != null) {
                        vRiskRating.setText(rr.getName());
                        GradientDrawable draw = new GradientDrawable();
                        draw.setCornerRadius(12);

                        if (!rr.getBackground().equalsIgnoreCase("") && rr.getBackground().length() == 7) {
                            draw.setColor(Color.parseColor((rr.getBackground())));
                            vRiskRating.setBackground(draw);
                        }
                        if (!rr.getFont().equalsIgnoreCase("") && rr.getFont().length() == 7) {
                            vRiskRating.setTextColor(Color.parseColor(rr.getFont()));
                        }
                    }
                }

                // The position is stored even when no rating was computed, in which case the
                // answer keeps its previous rating.
                _answer.setRc(position);
                SaveItem saveItem = new SaveItem(context, _answer);
                saveItem.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        vRiskLike.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // Mirror of the consequence listener: recomputes only when a consequence is
                // chosen, then stores the likelihood position.
                if (vRiskCon.getSelectedItemPosition() > 0) {
                    int rrResult = (vRiskCon.getSelectedItemPosition() * vRiskLike.getSelectedItemPosition());
                    vRiskRating.setText(rrResult + "");

                    _answer.setRr(rrResult);

                    RR_Coding rr = Helper_RiskCoding.getCoding(context, _answer.getRr());
                    if (rr != null) {
                        // As in the consequence listener, the coding name replaces the raw
                        // product, but here the background drawable is built only when a valid
                        // colour exists.
                        vRiskRating.setText(rr.getName());


                        if (!rr.getBackground().equalsIgnoreCase("") && rr.getBackground().length() == 7) {
                            GradientDrawable draw = new GradientDrawable();
                            draw.setCornerRadius(12);
                            draw.setColor(Color.parseColor((rr.getBackground())));
                            vRiskRating.setBackground(draw);
                        }
                        if (!rr.getFont().equalsIgnoreCase("") && rr.getFont().length() == 7) {
                            vRiskRating.setTextColor(Color.parseColor(rr.getFont()));
                        }
                    }

                }
                _answer.setRl(position);
                SaveItem saveItem = new SaveItem(context, _answer);
                saveItem.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final CheckBox vNA = (CheckBox) rowView.findViewById(R.id.question_na);

        final LinearLayout vAnswer = answerControl;

        final LinearLayout vRRWrapper = rrWrapper;


        // Checking N/A marks the answer 1, hides the answer, corrective-action and risk panels,
        // greys the icon, saves at once and deletes any work order. Unchecking marks it 0 and
        // shows only the answer panel again.
        vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    _answer.set_na(1);
                    vAnswer.setVisibility(View.GONE);
                    vCAWrapper.setVisibility(View.GONE);
                    vRRWrapper.setVisibility(View.GONE);
                    vCAIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));
                    Helper_SBO_Answer.Update(context, _answer);

                    //remove work order associated
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

                    if (wo != null && wo.getLocalId() > 0) {
                        Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                    }
                } else {
                    _answer.set_na(0);
                    Helper_SBO_Answer.Update(context, _answer);
                    vAnswer.setVisibility(View.VISIBLE);
                }
            }
        });

        // Restoring N/A after its listener is attached runs that listener, so binding an N/A row
        // also re-saves it and deletes any work order again.
        if (_answer.get_na() == 1) {
            vNA.setChecked(true);
        }

        // qtype 1: a good radio button plus a numeric count of bad observations. An answer of -3
        // means good, and a positive number is the count.
        if (questionControl.get("" + _answer.getQid()).getQtype() == 1) {

            final RadioButton vGoodDEF = (RadioButton) rowView.findViewById(R.id.question_good);
            final EditText vBadDEF = (EditText) rowView.findViewById(R.id.question_bad);
            final LinearLayout goodWrapper = (LinearLayout) rowView.findViewById(R.id.question_good_wrapper);
            final LinearLayout badWrapper = (LinearLayout) rowView.findViewById(R.id.question_bad_wrapper);


            // A positive stored count is shown in the count field and unchecks N/A, overriding an
            // N/A restored above. A non-numeric answer is only logged.
            if (_answer != null && _answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")) {
                try {
                    int num = Integer.parseInt(_answer.getAnswer());
                    if (num > 0) {
                        vBadDEF.setText(num + "");
                        vNA.setChecked(false);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }


            // Count entry: the number is checked against the audit's number before saving. A valid
            // count saves the answer, may notify the callback, unchecks good and N/A, opens both
            // panels and, when the answer has no children, creates or updates the work order.
            vBadDEF.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(final Editable s) {

                    String temp = vBadDEF.getText().toString().trim();
                    // An empty field returns at once without changing the answer, so clearing the
                    // field keeps the last saved count; this also makes the setText("") in the
                    // good listener harmless.
                    if (temp.equalsIgnoreCase(""))
                        return;
                    try {
                        int num2 = Integer.parseInt(temp);

                        UP_SBO_Audit audit = Helper_SBO_Audit.getAudit(context, _answer.getAid());
                        if (audit != null) {
                            int number = audit.getNumber();
                            // With an audit number of 5, typing 7 only shows the warning and keeps
                            // the previous answer, while typing 3 stores "3".
                            if (num2 > number) {
                                //create warning

                                Toast.makeText(context, context.getResources().getString(R.string.PX_cannot_be_bigger_than_number_of_EMPLOYEETITLEPLURAL), Toast.LENGTH_SHORT).show();
                            } else {
                                _answer.setAnswer(num2 + "");
                                Helper_SBO_Answer.Update(context, _answer);

                                if (_answer.getParentid() == 0 && _answer.getHasChildren() == 1) {
                                    boolean trigger = false;

                                    // Trigger is false when childTrigger is -10 or -3 or at least
                                    // the count, and true otherwise: with childTrigger 2, a count
                                    // of 3 triggers but a count of 2 does not.
                                    if (_answer == null || _answer.getChildTrigger() == -10 || _answer.getChildTrigger() == -3 || _answer.getChildTrigger() >= num2) {
                                        trigger = false;
                                    } else {
                                        trigger = true;
                                    }
                                    // tCallback is called without a null check, so setCallback
                                    // must have run before a parent row is answered.
                                    tCallback.handleChildClick(_answer, trigger);

                                }

                                // Unchecking good does nothing in its listener, which acts only on
                                // a check, while unchecking a checked N/A runs that listener's
                                // else branch and saves na 0.
                                vGoodDEF.setChecked(false);
                                vNA.setChecked(false);
                                Helper_SBO_Answer.Update(context, _answer);
                                vCommentWrapper.setVisibility(View.VISIBLE);
                                vCAWrapper.setVisibility(View.VISIBLE);
                                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                                // Only answers without children get a work order from a count. No
                                // description is set here, so an existing description is kept and
                                // a new work order has none.
                                if (_answer.getHasChildren() == 0) {
                                    boolean newAction = false;
                                    wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);
                                    if (wo == null) {
                                        wo = new UP_WO_WorkOrder();
                                        newAction = true;
                                    }
                                    wo.setSourceid(_answer.getAid() + "");
                                    wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + " " + questionControl.get("" + _answer.getQid()).getQuestion());
                                    wo.setStatus(1);
                                    wo.setStartdate(System.currentTimeMillis());
                                    wo.setQuestionid(_answer.getQid());

                                    if (defaultCategory != null) {
                                        try {
                                            int category = Integer.parseInt(defaultCategory);
                                            wo.setCategory(category);
                                        }
                                        catch (NumberFormatException ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    wo.setApp(4);

                                    if (newAction == true) {
                                        int id = (int)Helper_UP_WO_Order.Save(context, wo);
                                        wo.setLocalId(id);
                                    }
                                    else {
                                        Helper_UP_WO_Order.Update(context, wo);
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            });
            // Tapping anywhere in the good wrapper checks the radio button.
            goodWrapper.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    vGoodDEF.setChecked(true);
                }
            });

            // A stored -3 checks good before the good listener is attached, so the restore does
            // not save anything.
            if (_answer != null && _answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")) {
                int num = Integer.parseInt(_answer.getAnswer());
                if (num == -3) {
                    vGoodDEF.setChecked(true);
                }


            }

            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

            // Marking good clears the count, unchecks N/A and stores -3. For a parent it triggers
            // children only when childTrigger is -3, and it deletes any work order.
            vGoodDEF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if (isChecked) {
                        vBadDEF.setText("");
                        vNA.setChecked(false);

                        _answer.setAnswer(-3 + "");
                        Helper_SBO_Answer.Update(context, _answer);
                        if (_answer.getParentid() == 0 && _answer.getHasChildren() == 1) {
                            boolean trigger = false;

                            if (_answer == null || _answer.getChildTrigger() == -3) {
                                trigger = true;
                            } else {
                                trigger = false;
                            }
                            tCallback.handleChildClick(_answer, trigger);
                        }
                        //remove WO if present
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

                        if (wo != null && wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }

                }
            });

        }
        // qtype 20: good and bad radio buttons store -3 and -1. The bad answer also builds a work
        // order whose description uses the comment and the corrective-action text.
        if (questionControl.get("" + _answer.getQid()).getQtype() == 20) {


            final RadioButton vGood = (RadioButton) rowView.findViewById(R.id.question_good);
            final RadioButton vBad = (RadioButton) rowView.findViewById(R.id.question_bad);
            final LinearLayout goodWrapper = (LinearLayout) rowView.findViewById(R.id.question_good_wrapper);
            final LinearLayout badWrapper = (LinearLayout) rowView.findViewById(R.id.question_bad_wrapper);

            goodWrapper.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    vGood.setChecked(true);
                }
            });

            // Only -3 and -1 are restored; any other number leaves both buttons unchecked. This
            // happens before the listeners are attached, so nothing is saved.
            if (_answer != null && _answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")) {
                int num = Integer.parseInt(_answer.getAnswer());


                switch (num) {
                    case -3:
                        vGood.setChecked(true);
                        break;
                    case -1:
                        //Fail
                        vBad.setChecked(true);
                        break;
                }


            }

            if (_answer.getParentid() == 0 && _answer.getHasChildren() == 1) {
            }

            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

            // Good unchecks bad, whose listener acts only on a check, and N/A, then stores -3. For
            // a parent it triggers children only when childTrigger is -3, and it removes any work
            // order.
            vGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if (isChecked) {
                        vBad.setChecked(false);
                        vNA.setChecked(false);


                        _answer.setAnswer(-3 + "");
                        Helper_SBO_Answer.Update(context, _answer);
                        if (_answer.getParentid() == 0 && _answer.getHasChildren() == 1) {
                            boolean trigger = false;

                            if (_answer == null || _answer.getChildTrigger() == -3) {
                                trigger = true;
                            } else {
                                trigger = false;
                            }
                            tCallback.handleChildClick(_answer, trigger);
                        }
                        //remove WO if present
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

                        if (wo != null && wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }

                }
            });

            // Tapping anywhere in the bad wrapper checks the bad radio button.
            badWrapper.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    vBad.setChecked(true);
                }
            });

            // Bad stores -1 and triggers children only when childTrigger is -1. It opens the
            // comment and corrective-action panels and, for answers without children, creates or
            // updates the work order.
            vBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if (isChecked) {
                        vGood.setChecked(false);
                        vNA.setChecked(false);
                        _answer.setAnswer(-1 + "");
                        Helper_SBO_Answer.Update(context, _answer);
                        if (_answer.getParentid() == 0 && _answer.getHasChildren() == 1) {
                            boolean trigger = false;

                            if (_answer == null || _answer.getChildTrigger() == -1) {
                                trigger = true;
                            } else {
                                trigger = false;
                            }
                            tCallback.handleChildClick(_answer, trigger);
                        }

                        vCommentWrapper.setVisibility(View.VISIBLE);
                        vCAWrapper.setVisibility(View.VISIBLE);
                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                        if (_answer.getHasChildren() == 0) {
                            boolean newAction = false;
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);
                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();
                                newAction = true;
                            }
                            wo.setSourceid(_answer.getAid() + "");

                            if (defaultCategory != null) {
                                try {
                                    int category = Integer.parseInt(defaultCategory);
                                    wo.setCategory(category);
                                }
                                catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            wo.setApp(4);

                            wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + " " + questionControl.get("" + _answer.getQid()).getQuestion());
                            // Description here is comment, newline, then the current
                            // corrective-action text with no trailing newline.
                            wo.setDescription(_answer.getComment() + "\n" +vCA.getText().toString());
                            wo.setStatus(1);
                            wo.setStartdate(System.currentTimeMillis());
                            wo.setQuestionid(_answer.getQid());

                            if (newAction == true) {
                                int id = (int)Helper_UP_WO_Order.Save(context, wo);
                                wo.setLocalId(id);
                            } else {

                                Helper_UP_WO_Order.Update(context, wo);
                            }

                        }

                    }

                }
            });


        }

        // qtype 21 behaves like qtype 20, except that the bad answer's work order gets no
        // description, so an existing description is kept.
        if (questionControl.get("" + _answer.getQid()).getQtype() == 21) {

            final RadioButton vGoodNOEVAL = (RadioButton) rowView.findViewById(R.id.question_good);
            final RadioButton vBadNOEVAL = (RadioButton) rowView.findViewById(R.id.question_bad);
            final LinearLayout goodWrapper = (LinearLayout) rowView.findViewById(R.id.question_good_wrapper);
            final LinearLayout badWrapper = (LinearLayout) rowView.findViewById(R.id.question_bad_wrapper);

            goodWrapper.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    vGoodNOEVAL.setChecked(true);
                }
            });

            if (_answer != null && _answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")) {
                int num = Integer.parseInt(_answer.getAnswer());
                switch (num) {
                    case -3:
                        vGoodNOEVAL.setChecked(true);
                        break;
                    case -1:
                        //Fail
                        vBadNOEVAL.setChecked(true);
                        break;
                }


            }

            if (_answer.getParentid() == 0 && _answer.getHasChildren() == 1) {
            }

            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

            vGoodNOEVAL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if (isChecked) {
                        // Unchecking bad has no effect in its own listener, which handles only the
                        // checked state.
                        vBadNOEVAL.setChecked(false);
                        vNA.setChecked(false);

                        _answer.setAnswer(-3 + "");
                        Helper_SBO_Answer.Update(context, _answer);
                        if (_answer.getParentid() == 0 && _answer.getHasChildren() == 1) {
                            boolean trigger = false;

                            if (_answer == null || _answer.getChildTrigger() == -3) {
                                trigger = true;
                            } else {
                                trigger = false;
                            }
                            tCallback.handleChildClick(_answer, trigger);
                        }
                        //remove WO if present
                        wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);

                        if (wo != null && wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }

                }
            });

            badWrapper.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    vBadNOEVAL.setChecked(true);
                }
            });

            vBadNOEVAL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    if (isChecked) {
                        vGoodNOEVAL.setChecked(false);
                        vNA.setChecked(false);
                        // Same -1 code and child trigger rule as qtype 20.
                        _answer.setAnswer(-1 + "");
                        Helper_SBO_Answer.Update(context, _answer);
                        if (_answer.getParentid() == 0 && _answer.getHasChildren() == 1) {
                            boolean trigger = false;

                            if (_answer == null || _answer.getChildTrigger() == -1) {
                                trigger = true;
                            } else {
                                trigger = false;
                            }
                            tCallback.handleChildClick(_answer, trigger);
                        }

                        vCommentWrapper.setVisibility(View.VISIBLE);
                        vCAWrapper.setVisibility(View.VISIBLE);
                        vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                        // Only answers without children get a work order, named after the question
                        // with status 1 and the current time as start date.
                        if (_answer.getHasChildren() == 0) {
                            boolean newAction = false;
                            wo = Helper_UP_WO_Order.getAuditQuestion(context, _answer.getAid(), _answer.getQid(), 4);
                            if (wo == null) {
                                wo = new UP_WO_WorkOrder();
                                newAction = true;
                            }
                            wo.setSourceid(_answer.getAid() + "");

                            if (defaultCategory != null) {
                                try {
                                    int category = Integer.parseInt(defaultCategory);
                                    wo.setCategory(category);
                                }
                                catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            wo.setApp(4);

                            wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + " " + questionControl.get("" + _answer.getQid()).getQuestion());
                            wo.setStatus(1);
                            wo.setStartdate(System.currentTimeMillis());
                            wo.setQuestionid(_answer.getQid());

                            if (newAction == true) {
                                int id = (int)Helper_UP_WO_Order.Save(context, wo);
                                wo.setLocalId(id);
                            } else {
                                Helper_UP_WO_Order.Update(context, wo);
                            }
                        }

                    }

                }
            });


        }


        // qtype 12: the stored answer is a JSON array of checked custom answer ids. Checking and
        // unchecking boxes edits this answer's list in control and writes the list back as JSON.
        if (questionControl.get("" + _answer.getQid()) != null && questionControl.get("" + _answer.getQid()).getQtype() == 12) {

            // The answer's list in control is replaced by the one parsed now, so checkbox
            // listeners from earlier binds of this answer now edit the new list.
            control.remove("" + _answer.getLocalId());
            selectedList = new ArrayList<String>();
            if (_answer.getAnswer() != null && !_answer.getAnswer().equalsIgnoreCase("")) {
                // For example the stored answer ["4","7"] becomes a list holding "4" and "7"; an
                // empty or null answer gives an empty list.
                selectedList = (ArrayList<String>) (new Gson()).fromJson(_answer.getAnswer(), new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            control.put(_answer.getLocalId() + "", selectedList);

            // The custom answers come from the question's sboquestionId, and the answer layout is
            // emptied so it holds only one checkbox per custom answer.
            SBO_CustomAnswer[] customAnswers = Helper_SBO_CustomAnswer.getAuditQuestions(context, questionControl.get("" + _answer.getQid()).getSboquestionId());
            answerControl.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (customAnswers != null && customAnswers.length > 0) {
                for (SBO_CustomAnswer custom : customAnswers) {
                    View v = inflater.inflate(R.layout.audit_mulit_multi, null);

                    final CheckBox c = (CheckBox) v.findViewById(R.id.multiCheck1);
                    TextView tx = (TextView) v.findViewById(R.id.textView1);
                    tx.setText(custom.getName());

                    // The tag is the custom answer id; the listener uses its toString, so id 7 is
                    // stored as "7", matching the strings in the JSON.
                    c.setTag(custom.getSbocustomanswerId());

                    c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            String value = buttonView.getTag().toString();
                            if (isChecked) {
                                //Add item to list if it does not already exist.
                                if (!control.get(_answer.getLocalId() + "").contains(value)) {
                                    control.get(_answer.getLocalId() + "").add(value);
                                }
                            } else {
                                control.get(_answer.getLocalId() + "").remove(value);
                            }

                            // Checking 4 and then 7 stores ["4","7"]; unchecking 4 then stores
                            // ["7"].
                            String json = new Gson().toJson(control.get(_answer.getLocalId() + ""));
                            _answer.setAnswer(json);
                            Helper_SBO_Answer.Update(context, _answer);
                        }
                    });
                    // Checking here runs the listener just attached, which finds the id already
                    // present and re-saves the same JSON.
                    if (selectedList.contains(custom.getSbocustomanswerId() + "")) {
                        c.setChecked(true);
                    }


                    answerControl.addView(v);
                }
            }
        }

        return rowView;
    }

    /**
     * Every row goes through getCustomView, which always inflates a new layout for the known
     * question types.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    /**
     * Writes one answer off the UI thread. It holds a reference to the row's answer object, not a
     * copy, so it saves whatever values that object has when doInBackground runs.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_SBO_Answer item;

        SaveItem(Context context, UP_SBO_Answer item) {
            this.context = context;
            this.item = item;
        }


        @Override
        public String doInBackground(Void... voids) {
            Helper_SBO_Answer.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Registers the receiver for parent-row answer changes; the listeners call tCallback directly,
     * so this must be set before such changes happen.
     */
    public void setCallback(childClick cb) {
        tCallback = cb;
    }

    /**
     * Row position that receives the library pre-fill; it is only read here, against each bound
     * position while library is true.
     */
    int positionEdit;

    // Callbacks when events are done.
    childClick tCallback;

    /**
     * Pre-fill flag, cleared once the pre-fill is applied and by any edit to a comment;
     * libraryObservation is the text put into the comment.
     */
    boolean library = false;
    String libraryObservation = "";


    /**
     * Copies the picked date into myCalendar (month zero-based, as DatePicker passes it) and
     * stores the date formatted by util_Date.getDate in returnDate.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            returnDate = util_Date.getDate(myCalendar.getTimeInMillis(), "", false);
        }
    };

    /**
     * Last date formatted by the date listener; empty until a date is set.
     */
    String returnDate = "";
}
