/*
 * Binds each stored assessment answer to an inflated question row and writes every user change
 * straight back to local storage. For each row, getCustomView looks up the question definition by
 * the answer's qid. It fills in the header, title, process text, photo-tag state and the saved
 * Good, Bad or NA choice, then attaches listeners. Choosing Bad, or typing a corrective action,
 * creates or updates a work order tied to the answer's aid and qid, while Good or NA deletes it.
 * When a top-level question with children is answered, the registered childClick callback is told
 * whether its children are triggered.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;

import java.util.ArrayList;

public class QuestionAdapter extends ArrayAdapter<UP_DSE_Answer> {
    /**
     * The backing list given to the ArrayAdapter; getCustomView reads answers from it by position
     * and changes those answer objects in place as the user edits.
     */
    ArrayList<UP_DSE_Answer> types;
    Context context;
    /**
     * Shared by every row and every listener: each lookup overwrites it, so after any handler runs
     * it holds the work order fetched last, for whichever question that was. Handlers re-fetch it
     * before use instead of relying on an earlier value.
     */
    UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
    /**
     * Supplies the light and dark colour strings for header backgrounds; they go through
     * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
     */
    ConnectionState cState;
    boolean _PARENT = false;
    /**
     * Must be set before a top-level question with children is answered, because the
     * checked-change listeners call it without a null check and would throw NullPointerException.
     */
    childClick tCallback;

    /**
     * Receives the qid of a top-level question that was just answered, with true only when the
     * chosen answer code equals that answer's child trigger and false otherwise.
     */
    public interface childClick {
        void handleChildClick(int qid, boolean checked);

    }

    /**
     * Keeps its own reference to the same list the superclass holds, so positions handed to
     * getView index both the same way.
     */
    public QuestionAdapter(Context context, int resource, ArrayList<UP_DSE_Answer> types, ConnectionState cState) {
        super(context, resource, types);
        this.types = types;
        this.context = context;
        this.cState = cState;
    }

    /**
     * convertView is not reused: every call inflates a fresh row and attaches fresh listeners, so
     * each bind pays for inflation and several database lookups.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        final UP_DSE_Answer answer = types.get(position);
        final DSE_Question masterQuestion = Helper_DSEQuestion.getId(context, answer.getQid());
        // Without a question definition there is nothing to render, so the user is told via a
        // toast and an empty View takes the row's place.
        if (masterQuestion == null) {
            Toast.makeText(context, context.getResources().getString(R.string.PX_questions_not_set), Toast.LENGTH_SHORT).show();
            return new View(context);
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.assessment_questions, parent, false);

        final LinearLayout questionMasterWrapper = (LinearLayout) row.findViewById(R.id.questionMasterWrapper);
        final LinearLayout vCommentWrapper = (LinearLayout) row.findViewById(R.id.question_comment_wrapper);
        final LinearLayout vCAWrapper = (LinearLayout) row.findViewById(R.id.question_ca_wrapper);
        final TextView vCAIcon = (TextView) row.findViewById(R.id.question_wo_icon);
        // Starts in the collapsed icon state; the Bad case and a saved corrective action later
        // switch it to the checked icon.
        vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

        final TextView picTagIcon = (TextView) row.findViewById(R.id.pic_tagged_icon);

        final LinearLayout photoTagWrapper = (LinearLayout) row.findViewById(R.id.question_photo_tag);
        final LinearLayout vQuestionInfo = (LinearLayout) row.findViewById(R.id.question_info_wrapper);

        photoTagWrapper.setTag(answer.getQid());

        final LinearLayout woTagWrapper  = (LinearLayout) row.findViewById(R.id.question_wo_tag);
        woTagWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the corrective-action panel. Opening it also reveals the comment panel,
                // but closing it leaves the comment panel as it was.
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

        final LinearLayout woInfoWrapper = (LinearLayout) row.findViewById(R.id.question_wo_info);
        final TextView informationText = (TextView) row.findViewById(R.id.question_information);
        // Process text is shown only when it is non-null and non-empty; otherwise the info toggle
        // keeps its layout default visibility.
        if (masterQuestion.getProcess() != null && !masterQuestion.getProcess().equalsIgnoreCase("")) {
            woInfoWrapper.setVisibility(View.VISIBLE);
            informationText.setText(masterQuestion.getProcess());
        }

        woInfoWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vQuestionInfo.getVisibility() == View.VISIBLE) {
                    vQuestionInfo.setVisibility(View.GONE);

                } else {
                    vQuestionInfo.setVisibility(View.VISIBLE);

                }
            }
        });

        // Green when a photo has been tagged to this aid and qid under app code 3, grey otherwise.
        if (Helper_PhotoTag.questionReferenced(context, answer.getAid(), answer.getQid(), 3)) {
            picTagIcon.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            picTagIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));
        }

        TextView questionTitle = (TextView) row.findViewById(R.id.question_question_title);
        if (masterQuestion.getQuestion() != null)
            questionTitle.setText(masterQuestion.getQuestion());

        // Child questions get an arrow prefix and the dark header colour
        TextView headerTitle = (TextView) row.findViewById(R.id.question_header_title);
        LinearLayout headerLayout = (LinearLayout) row.findViewById(R.id.question_header);
        // A positive parentid marks a child question. For example, reference 2.1 is shown as " -->
        // 2.1" with light text on a dark background, while a top-level question shows its plain
        // reference on a light background.
        if (answer.getParentid() > 0) {
            headerTitle.setText(" --> " + masterQuestion.getReference());
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            gd.setColor(Color.parseColor(cState.getColour_dark()));
            headerLayout.setBackground(gd);
            headerTitle.setTextColor(Color.parseColor(cState.getColour_light()));

        } else {
            headerTitle.setText(masterQuestion.getReference() + "");
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            gd.setColor(Color.parseColor(cState.getColour_light()));
            headerLayout.setBackground(gd);
        }

        final RadioButton vGood = (RadioButton) row.findViewById(R.id.question_good);
        final RadioButton vBad = (RadioButton) row.findViewById(R.id.question_bad);
        final RadioButton vNA = (RadioButton) row.findViewById(R.id.question_na);

        LinearLayout goodWrapper = (LinearLayout) row.findViewById(R.id.question_good_wrapper);
        LinearLayout badWrapper = (LinearLayout) row.findViewById(R.id.question_bad_wrapper);
        LinearLayout naWrapper = (LinearLayout) row.findViewById(R.id.question_na_wrapper);
        // Tapping anywhere in a wrapper checks its radio button, which runs the same listener as
        // tapping the button itself.
        goodWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vGood.setChecked(true);
            }
        });
        badWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vBad.setChecked(true);
            }
        });
        naWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vNA.setChecked(true);
            }
        });
        // The stored code is applied before any checked-change listener is attached, so restoring
        // the saved state writes nothing back and creates or deletes no work order. A code other
        // than 3, 10 or 1 leaves all three buttons unchecked.
        switch (answer.getAnswer()) {
            case 3://Good
                vGood.setChecked(true);
                break;
            case 10://NA
                vNA.setChecked(true);
                break;
            case 1://Bad
                vBad.setChecked(true);
                vCommentWrapper.setVisibility(View.VISIBLE);
                vCAWrapper.setVisibility(View.VISIBLE);
                vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                break;
        }


        wo = Helper_UP_WO_Order.getAuditQuestion(context, answer.getAid(), answer.getQid(), 3);

        // Each listener unchecks the other two buttons by hand, keeping at most one selected. The
        // resulting unchecked events reach the other listeners with isChecked false and do
        // nothing.
        vGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vBad.setChecked(false);
                    vNA.setChecked(false);
                    answer.setAnswer(3);
                    // Persisted on the calling thread immediately, unlike text edits, which go
                    // through SaveItem.
                    Helper_DSE_Answer.Update(context, answer);
                    // Only top-level questions with children notify the callback. For example,
                    // with childTrigger 3, choosing Good sends true; with childTrigger 1, choosing
                    // Good sends false.
                    if (answer.getParentid() == 0 && answer.getHasChildren() == 1) {//Parent question selected
                        boolean answer_o = false;
                        if (answer.getChildTrigger() == 3)
                            answer_o = true;
                        tCallback.handleChildClick(answer.getQid(), answer_o);
                    }
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, answer.getAid(), answer.getQid(), 3);
                    // A Good answer needs no work order, so one already saved locally for this
                    // question is removed; a localId of 0 or less is not deleted.
                    if (wo != null) {
                        if (wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }

                }
            }
        });

        vBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vGood.setChecked(false);
                    vNA.setChecked(false);
                    // Code 1 marks Bad, and the comment and corrective-action panels are opened so
                    // the failure can be described.
                    answer.setAnswer(1);
                    vCommentWrapper.setVisibility(View.VISIBLE);
                    vCAWrapper.setVisibility(View.VISIBLE);
                    vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                    Helper_DSE_Answer.Update(context, answer);
                    if (answer.getParentid() == 0 && answer.getHasChildren() == 1) {//Parent question selected
                        boolean answer_o = false;
                        if (answer.getChildTrigger() == 1)
                            answer_o = true;
                        tCallback.handleChildClick(answer.getQid(), answer_o);
                    }
                    // Reuses an existing work order for this aid and qid, so repeated Bad
                    // selections update one record instead of adding another.
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, answer.getAid(), answer.getQid(), 3);
                    Boolean isNew = false;
                    if (wo == null) {
                        wo = new UP_WO_WorkOrder();
                        isNew = true;
                    }

                    wo.setSourceid(answer.getAid() + "");
                    // The name is the localized fail prefix followed by the question text. Status
                    // 1 and the current time in milliseconds are written on every pass, so
                    // choosing Bad again resets the start date.
                    wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + masterQuestion.getQuestion());
                    wo.setStatus(1);
                    wo.setStartdate(System.currentTimeMillis());
                    wo.setQuestionid(answer.getQid());
                    wo.setApp(3);

                    if (isNew) {
                        // Save returns the new row id as a long; it is narrowed to int and stored
                        // so a later Good or NA choice can delete this record by local id.
                        int id = (int) Helper_UP_WO_Order.Save(context, wo);
                        wo.setLocalId(id);
                        wo.setApp(3);
                    } else {
                        Helper_UP_WO_Order.Update(context, wo);
                    }


                }
            }
        });

        vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vBad.setChecked(false);
                    vGood.setChecked(false);
                    answer.setAnswer(10);
                    // NA hides both panels and resets the icon, but the comment and corrective
                    // action already held on the answer stay as they are.
                    vCommentWrapper.setVisibility(View.GONE);
                    vCAWrapper.setVisibility(View.GONE);
                    vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                    Helper_DSE_Answer.Update(context, answer);
                    // Removes any local work order as Good does, and this happens before the child
                    // callback runs.
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, answer.getAid(), answer.getQid(), 3);
                    if (wo != null) {
                        if (wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }
                    if (answer.getParentid() == 0 && answer.getHasChildren() == 1) {//Parent question selected
                        boolean answer_o = false;
                        // Children are triggered only when the parent's child trigger equals 10,
                        // the NA code.
                        if (answer.getChildTrigger() == 10)
                            answer_o = true;
                        tCallback.handleChildClick(answer.getQid(), answer_o);
                    }

                }
            }
        });

        final EditText vComment = (EditText) row.findViewById(R.id.question_comment);
        // Both fields accept single-line text with sentence capitalisation and autocorrect.
        vComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        final EditText vCA = (EditText) row.findViewById(R.id.question_ca);
        vCA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // Saved text is restored before the watchers are attached, so these setText calls trigger
        // no saves. A non-null value also opens its panel, even for a Good or NA answer.
        if (answer.getComment() != null) {
            vComment.setText(answer.getComment());
            vCommentWrapper.setVisibility(View.VISIBLE);
        }
        if (answer.getCorrectiveaction() != null) {
            vCA.setText(answer.getCorrectiveaction());
            vCAWrapper.setVisibility(View.VISIBLE);
            vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
        }
        vComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke: the comment is copied onto the answer, an existing work
                // order's description is rebuilt, and a SaveItem is started to persist the answer.
                if (vComment.getText() != null) {
                    answer.setComment(vComment.getText().toString());
                    // Unlike the corrective-action watcher, this one never creates a work order,
                    // so comment text only reaches a work order that already exists.
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, answer.getAid(), answer.getQid(), 3);
                    if (wo != null && vComment.getText().toString() != null) {
                        // The description joins the comment and the corrective action, each
                        // followed by a newline. For example, "Loose cable" and "Replace clip"
                        // give "Loose cable\nReplace clip\n".
                        wo.setDescription(answer.getComment() + "\n" + answer.getCorrectiveaction() + "\n");
                        wo.setApp(3);
                        Helper_UP_WO_Order.Update(context, wo);
                    }

                     SaveItem itemSave = new SaveItem(context, answer);
                    itemSave.execute();
                }
            }
        });
        vCA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a corrective action creates a work order even when the answer is not Bad,
                // because only the lookup result, not the answer code, chooses between Save and
                // Update.
                if (vCA.getText() != null) {
                    answer.setCorrectiveaction(vCA.getText().toString());
                    wo = Helper_UP_WO_Order.getAuditQuestion(context, answer.getAid(), answer.getQid(), 3);
                    Boolean isNew = false;
                    if (wo == null) {
                        wo = new UP_WO_WorkOrder();
                        isNew = true;
                    }
                    //Save the WO item in WorkOrder table
                    wo.setSourceid(answer.getAid() + "");
                    wo.setDescription(answer.getComment() + "\n" + answer.getCorrectiveaction() + "\n");
                    wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + masterQuestion.getQuestion());
                    wo.setStatus(1);
                    wo.setStartdate(System.currentTimeMillis());
                    wo.setQuestionid(answer.getQid());
                    wo.setApp(3);
                    if (isNew) {
                        int id = (int) Helper_UP_WO_Order.Save(context, wo);
                        wo.setLocalId(id);
                        wo.setApp(3);
                    } else {
                        Helper_UP_WO_Order.Update(context, wo);
                    }


                    // Each edit starts a new task holding the same answer object, so whichever
                    // task runs persists the answer's text as it stands at that moment.
                    SaveItem itemSave = new SaveItem(context, answer);
                    itemSave.execute();
                }
            }
        });


        return row;

    }

    /**
     * Every row is built by getCustomView, bypassing the adapter's default view creation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Persists one answer off the main thread, so the text watchers do not block typing on the
     * database write for the answer itself.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        UP_DSE_Answer item;
        Context context;

        SaveItem(Context c, UP_DSE_Answer item) {
            context = c;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... voids) {

            // Stores the answer's fields as they are when the task runs, not when it was created,
            // because it holds the same object the row keeps editing.
            Helper_DSE_Answer.Update(context, item);

            // The returned string is not used: onPostExecute only calls the superclass.
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Replaces any earlier callback. All rows share it, since every listener reads this single
     * field when it fires.
     */
    public void setCallback(childClick callback) {
        tCallback = callback;
    }
}
