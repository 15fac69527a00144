/*
 * Binds each answer in a list of assessment answers to a row with good, bad and not-applicable
 * buttons, a comment box and a corrective-action box, and writes every change back through the
 * answer and work-order helpers. getView looks up the question for the answer's qid and sets the
 * row's buttons, colours and visible sections from the stored answer value (3 good, 1 bad, 10
 * N/A). It then attaches listeners that mutate the shared answer list in place. Choosing bad
 * creates or updates a work order for that answer's aid and qid, while good or N/A deletes it.
 * Text edits refresh that work order and save the answer on an AsyncTask, and answers to top-level
 * questions with children are reported through the childClick callback.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class DSEQuestionRecycler extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated. It also
     * keeps the two TextWatchers last attached, because addTextChangedListener stacks listeners
     * and the old ones must be removable on rebind.
     */
    private static class ViewHolder {
        LinearLayout vAnswer;
        LinearLayout vCommentWrapper;
        LinearLayout vCAWrapper;
        LinearLayout vCAButton;
        TextView vCAIcon;
        LinearLayout vInfoButton;
        TextView vInfo;
        TextView vReference;
        TextView vQuestion;
        LinearLayout vReferenceWrapper;
        SegmentedGroup editPNNa;
        LinearLayout vTagIcon;
        TextView vTaggedIcon;
        LinearLayout vQuestionInfo;
        RadioButton vBad;
        RadioButton vGood;
        RadioButton vNA;
        EditText vComment;
        EditText vCA;
        TextWatcher commentWatcher, caWatcher;
    }

    /**
     * Used without a null check whenever a top-level question with children is answered, so
     * setCallback must be called before such a row is clicked.
     */
    childClick tCallback;
    ConnectionState cState;
    /**
     * Held by reference, not copied: listeners change the answer objects in it directly, so the
     * caller's list reflects every edit.
     */
    ArrayList<UP_DSE_Answer> _answer;

    /**
     * Shared by every row and listener; each handler reloads it from
     * Helper_UP_WO_Order.getAuditQuestion before use, so it only holds whichever work order was
     * looked up last.
     */
    UP_WO_WorkOrder workOrder = new UP_WO_WorkOrder();
    boolean _PARENT = false;
    /**
     * Option value read once in the constructor and parsed as an int on each work-order write; a
     * non-numeric value is caught and the category is left as it was.
     */
    String defaultCategory = "";

    @Override
    public int getViewTypeCount() {
        // Because each position is its own view type (see getItemViewType), the count must cover
        // every row. Math.max keeps it at least 1, since a list view rejects an adapter reporting
        // zero view types, as happens with an empty list.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position a distinct type means any recycled view handed back to getView was
        // built for that same position, so leftover state in a row always belongs to the same
        // answer.
        return position;
    }

    //region -------------------------   CONSTRUCTOR   ------------------------------

    public DSEQuestionRecycler(Context context, ArrayList<UP_DSE_Answer> answer, ConnectionState cState) {
        this.context = context;
        this.cState = cState;
        _answer = answer;
        this.cState = cState;
        // Helper_FlexOption.getID looks up the "DSE_DEFAULT_CATEGORY" option; the result may be
        // null, which the work-order code checks before parsing.
        this.defaultCategory = Helper_FlexOption.getID(context,"DSE_DEFAULT_CATEGORY");

    }

    public void setCallback(childClick callback) {
        tCallback = callback;
    }

    @Override
    public int getCount() {
        return _answer.size();
    }

    @Override
    public Object getItem(int i) {
        return _answer.get(i);
    }

    //endregion


    @Override
    public long getItemId(int i) {
        return 0;
    }

    // region -----------------------------   CHILD CALLBACK -----------------------------

    public interface childClick {
        /**
         * Receives the parent question's qid and true when the answer just chosen equals that
         * parent's child trigger value, false for any other answer.
         */
        void handleChildClick(int questionId, boolean answer);
    }

    // endregion


    //region ---------------------  GET VIEW RUN THROUGH ALL ITEM LIST  -----------------------------------
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // declare the viewholder to avoid unnecessary instances.
        final ViewHolder holder;

        // A null view means a new row must be inflated and its holder built; otherwise the holder
        // stored in the view's tag is reused.
        if (view == null) {

            holder = new ViewHolder();

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            view = inflater.inflate(R.layout.assessment_questions_item, parent, false);

            holder.vAnswer              = (LinearLayout)    view.findViewById(R.id.layout_answer_control);
            holder.vCommentWrapper      = (LinearLayout)    view.findViewById(R.id.question_comment_wrapper);
            holder.vCAWrapper           = (LinearLayout)    view.findViewById(R.id.question_ca_wrapper);
            holder.vCAIcon              = (TextView)        view.findViewById(R.id.question_wo_icon);
            holder.vCAButton            = (LinearLayout)    view.findViewById(R.id.question_wo_tag);
            holder.vInfoButton          = (LinearLayout)    view.findViewById(R.id.question_wo_info);
            holder.vInfo                = (TextView)        view.findViewById(R.id.question_information);
            holder.vQuestionInfo        = (LinearLayout)    view.findViewById(R.id.question_info_wrapper);
            // Replaces the info panel's layout params so it spans the full row width and wraps its
            // content height.
            holder.vQuestionInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.vQuestion            = (TextView)        view.findViewById(R.id.question_question_title);
            holder.vReference           = (TextView)        view.findViewById(R.id.question_header_title);
            holder.vReferenceWrapper    = (LinearLayout)    view.findViewById(R.id.question_header);
            holder.vCA                  = (EditText)        view.findViewById(R.id.question_ca);
            holder.vCA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            holder.editPNNa             = (SegmentedGroup)  view.findViewById(R.id.answer_result_traditional);
            // Starts the button group in a neutral grey; the switch below recolours it only for
            // the three known answer values.
            holder.editPNNa.setTintColor(context.getResources().getColor(R.color.md_grey_700));
            holder.vGood                = (RadioButton)     view.findViewById(R.id.question_good);
            holder.vBad                 = (RadioButton)     view.findViewById(R.id.question_bad);
            holder.vNA                  = (RadioButton)     view.findViewById(R.id.question_na);
            holder.vTagIcon             = (LinearLayout)    view.findViewById(R.id.question_photo_tag);
            holder.vTaggedIcon          = (TextView)        view.findViewById(R.id.pic_tagged_icon);
            holder.vComment             = (EditText)        view.findViewById(R.id.question_comment);
            holder.vComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

            // get holder for all views to optimise loading latency
            view.setTag(holder);
        }else {
            // The next line's comment states what happens, and the reason is that setText calls
            // later in this method would otherwise fire the previous bind's watchers, saving the
            // answer and rewriting its work order with no user edit.
            holder = (ViewHolder)view.getTag();
            // The watchers of the row's last bind come off before it is bound again.
            holder.vComment.removeTextChangedListener(holder.commentWatcher);
            holder.vCA.removeTextChangedListener(holder.caWatcher);

        }

        // Looks up the question text, reference and process info for the answer's qid. Without it
        // the row cannot be labelled, so a toast is shown and the view is returned unbound.
        final DSE_Question mQuestion                    =   Helper_DSEQuestion.getId(context,_answer.get(position).getQid());

        if(mQuestion == null){
            Toast.makeText(context,context.getResources().getString(R.string.PX_questions_not_set),Toast.LENGTH_SHORT).show();
            return view;
        }

        if(_answer.get(position) != null){
            holder.vTagIcon.setTag(_answer.get(position).getQid());
        }

        // Restores the stored answer into the buttons and sections. Any value other than 10, 1 or
        // 3, such as an unanswered 0, leaves every button unchecked and the tint grey.
        switch (_answer.get(position).getAnswer()){
            case 10:
                // not applicable
                holder.vNA.setChecked(true);
                holder.editPNNa.setTintColor(context.getResources().getColor(R.color.md_grey_300));
                holder.vCommentWrapper.setVisibility(View.GONE);
                holder.vCAWrapper.setVisibility(View.GONE);
                break;
            case 1:
                // fail/bad
                holder.vBad.setChecked(true);
                holder.editPNNa.setTintColor(context.getResources().getColor(R.color.class_bad));
                holder.vCommentWrapper.setVisibility(View.VISIBLE);
                holder.vCAWrapper.setVisibility(View.VISIBLE);
                holder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                break;
            case 3:
                // pass/good
                holder.vGood.setChecked(true);
                holder.editPNNa.setTintColor(context.getResources().getColor(R.color.class_good));
                holder.vCAWrapper.setVisibility(View.GONE);
                holder.vCommentWrapper.setVisibility(View.GONE);
                holder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                break;
            default:
                break;
        }



        //
        // CHECKBOX LISTENER TO OBTAIN RESULT.
        //


        holder.editPNNa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the bad branch sets this, to choose between saving a new work order and
                // updating an existing one.
                boolean insert = false;
                switch(i){


                    case R.id.question_good :

                        holder.editPNNa.setTintColor(context.getResources().getColor(R.color.class_good));
                        _answer.get(position).setAnswer(3);
                        // The answer is persisted before the callback runs, so whatever
                        // handleChildClick does sees the new value stored.
                        Helper_DSE_Answer.Update(context,_answer.get(position));


                        // Only top-level answers (parentid 0) that have children notify the
                        // callback. For example, with a child trigger of 3, choosing good passes
                        // true, while a trigger of 1 passes false here.
                        if(_answer.get(position).getParentid() == 0 && _answer.get(position).getHasChildren() == 1){
                            // update the other questions to hide here
                            if(_answer.get(position).getChildTrigger() == 3){
                                tCallback.handleChildClick(_answer.get(position).getQid(),true);
                            }else{
                                tCallback.handleChildClick(_answer.get(position).getQid(), false);
                            }
                        }

                        // A pass needs no follow-up, so any work order already raised for this
                        // answer's aid and qid is removed. The local id must be positive to be
                        // deleted.
                        workOrder = Helper_UP_WO_Order.getAuditQuestion(context,_answer.get(position).getAid(),_answer.get(position).getQid(),3);

                        if(workOrder != null && workOrder.getLocalId() > 0 ){
                           Helper_UP_WO_Order.deleteID(context,workOrder.getLocalId());
                        }


                        break;

                    case R.id.question_bad :

                        holder.editPNNa.setTintColor(context.getResources().getColor(R.color.class_bad));
                        _answer.get(position).setAnswer(1);

                        holder.vCommentWrapper.setVisibility(View.VISIBLE);
                        holder.vCAWrapper.setVisibility(View.VISIBLE);

                        // The corrective-action icon switches to the checked square because the
                        // corrective-action section has just been shown.
                        holder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
                        Helper_DSE_Answer.Update(context,_answer.get(position));

                        if(_answer.get(position).getParentid() == 0 && _answer.get(position).getHasChildren() == 1){
                            // update the other questions to hide here
                            if(_answer.get(position).getChildTrigger() == 1){
                                tCallback.handleChildClick(_answer.get(position).getQid(),true);
                            }else{
                                tCallback.handleChildClick(_answer.get(position).getQid(),false);
                            }
                        }

                        //
                        // CREATE OR UPDATE THE WORK ORDER RECORD FOR THE FAILED QUESTION.
                        //

                        workOrder = Helper_UP_WO_Order.getAuditQuestion(context,_answer.get(position).getAid(),_answer.get(position).getQid(),3);

                        // No work order exists yet for this aid and qid, so a fresh one is built
                        // and flagged for insert instead of update.
                        if(workOrder == null){
                            insert              =   true;
                            workOrder           =   new UP_WO_WorkOrder();

                        }

                        workOrder.setSourceid(_answer.get(position).getAid() + "");
                        // The name joins the fail label and the question text with a space, e.g.
                        // the label followed by " " and "Fire exit clear?".
                        workOrder.setName(context.getResources().getString(R.string.PX_assessment_fail)+ " " + mQuestion.getQuestion());
                        workOrder.setStatus(1);
                        workOrder.setStartdate(System.currentTimeMillis());
                        workOrder.setQuestionid(_answer.get(position).getQid());
                        // A null default category skips the parse entirely. A non-numeric string
                        // throws NumberFormatException, which is only printed, so the work order
                        // keeps its previous category or none.
                        if(defaultCategory != null){
                            try{
                                workOrder.setCategory(Integer.parseInt(defaultCategory));
                            }catch (NumberFormatException ne){
                                ne.printStackTrace();
                            }
                        }
                        workOrder.setApp(3);

                        if(insert) {
                            // Save returns the new record's id, cast to int and stored as the
                            // local id so later lookups and deletes can match it.
                            int lid = (int) Helper_UP_WO_Order.Save(context,workOrder);
                            workOrder.setLocalId(lid);
                            workOrder.setApp(3);
                        }else{
                            Helper_UP_WO_Order.Update(context,workOrder);
                        }


                        break;

                    case R.id.question_na:

                        holder.editPNNa.setTintColor(context.getResources().getColor(R.color.md_grey_300));
                        // N/A hides both text sections. The saved comment and corrective action
                        // stay in the answer, but getView will not redisplay them while the answer
                        // is 10.
                        _answer.get(position).setAnswer(10);
                        holder.vCommentWrapper.setVisibility(View.GONE);
                        holder.vCAWrapper.setVisibility(View.GONE);
                        holder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));
                        Helper_DSE_Answer.Update(context,_answer.get(position));


                        // remove any work order for the question when marked N/A

                        workOrder = Helper_UP_WO_Order.getAuditQuestion(context,_answer.get(position).getAid(),_answer.get(position).getQid(),3);

                        // As with good, an existing work order for this question is deleted. Here
                        // this happens before the callback, whereas good and bad notify the
                        // callback first.
                        if(workOrder != null && workOrder.getLocalId() > 0 ){
                            Helper_UP_WO_Order.deleteID(context,workOrder.getLocalId());
                        }

                        if(_answer.get(position).getParentid() == 0 && _answer.get(position).getHasChildren() == 1){
                            // Same rule as the other branches: true only when the parent's child
                            // trigger is 10.
                            if(_answer.get(position).getChildTrigger() == 10){
                                tCallback.handleChildClick(_answer.get(position).getQid(), true);
                            }else{
                                tCallback.handleChildClick(_answer.get(position).getQid(), false);
                            }
                        }
                }

            }
        });


        //
        // WORK ORDER LISTENER HANDLE DISPLAY OF THE COMMENT LAYOUT
        //

        holder.vCAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding only collapses the corrective-action section, leaving the comment
                // visible. Showing reveals both, so the comment is always visible alongside a
                // corrective action.
                if(holder.vCAWrapper.getVisibility() == View.VISIBLE){
                    holder.vCAWrapper.setVisibility(View.GONE);
                    holder.vCAIcon.setText(context.getResources().getString(R.string.fa_square_solid));

                }else{
                    holder.vCAWrapper.setVisibility(View.VISIBLE);
                    holder.vCommentWrapper.setVisibility(View.VISIBLE);
                    holder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));

                }
            }
        });

        //
        // WO MORE INFO CLICK LISTENER TO SHOW THE INFO TEXT.
        //


        if(mQuestion.getProcess() != null && !(mQuestion.getProcess().equalsIgnoreCase(""))){
            // The info button and panel appear only when the question has non-empty process text,
            // and the panel starts expanded.
            holder.vInfoButton.setVisibility(View.VISIBLE);
            holder.vInfo.setText( mQuestion.getProcess() + "");
            holder.vQuestionInfo.setVisibility(View.VISIBLE);
        }else{
            holder.vInfoButton.setVisibility(View.GONE);
            holder.vQuestionInfo.setVisibility(View.GONE);
        }

        holder.vInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the panel between visible and gone on each tap; it does not change the
                // info button's own visibility.
                if(holder.vQuestionInfo.getVisibility() == View.VISIBLE){
                    holder.vQuestionInfo.setVisibility(View.GONE);
                }else{
                    holder.vQuestionInfo.setVisibility(View.VISIBLE);
                }
            }
        });




        //
        // LOGIC TO CHECK THE PHOTO IS SET OR NOT SET??
        //
        holder.vTaggedIcon.setText(R.string.fa_images_solid);

        // The images icon turns green when Helper_PhotoTag reports a photo tagged to this answer's
        // aid and qid, and grey otherwise. It is rechecked on every bind, so a new photo shows up
        // on the next redraw.
        if(Helper_PhotoTag.questionReferenced(context,_answer.get(position).getAid(),_answer.get(position).getQid(),3)){
            holder.vTaggedIcon.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            holder.vTaggedIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));
        }



        //
        // SET TEXT VALUES FROM DATA OBJECT.
        //

        // QUESTION ASSIGNMENT:
        if(mQuestion != null && mQuestion.getQuestion() != null){
             // If the question text is null, the title keeps whatever it showed before.
             holder.vQuestion.setText(mQuestion.getQuestion());
        }

        // REFERENCE AND PARENT REFERENCE:  SET THE REFERENCE TO SHOW THE PARENTAGE


        if(_answer.get(position).getParentid() > 0){
                // Child rows (parentid above 0) get an arrow prefix and swap the palette: dark
                // background with light text. Color.parseColor throws IllegalArgumentException if
                // the connection state's colour string cannot be parsed.
                holder.vReference.setText(" --> " + mQuestion.getReference());
                GradientDrawable catBackground = new GradientDrawable();
                catBackground.setCornerRadius(12);
                catBackground.setColor(Color.parseColor(cState.getColour_dark()));
                holder.vReferenceWrapper.setBackground(catBackground);
                holder.vReference.setTextColor(Color.parseColor(cState.getColour_light()));

        }else{
                // Top-level rows use the light colour as the background with a corner radius of 12
                // pixels; their text colour is left as the layout sets it.
                holder.vReference.setText(mQuestion.getReference() + "");
                GradientDrawable catBackground = new GradientDrawable();
                catBackground.setCornerRadius(12);
                catBackground.setColor(Color.parseColor(cState.getColour_light()));
                holder.vReferenceWrapper.setBackground(catBackground);
        }


        // FOCUS LISTENER (NO ACTION).
        holder.vComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });


        // CHECK TO SEE IF ANSWER HAS BEEN SET.. AND SHOW INFO:

        // SAVED TEXT IS NOT SHOWN WHEN THE ANSWER IS N/A
        if(_answer.get(position).getAnswer() != 10){

            // The comment is written back and its section shown only when non-empty. An empty
            // stored comment leaves the EditText and its visibility as they were.
            if(_answer.get(position).getComment() != null && !(_answer.get(position).getComment().equalsIgnoreCase(""))) {
                String comment = _answer.get(position).getComment();
                holder.vComment.setText(comment);
                holder.vCommentWrapper.setVisibility(View.VISIBLE);
            }


            if(_answer.get(position).getCorrectiveaction() != null && !(_answer.get(position).getCorrectiveaction().equalsIgnoreCase(""))){
                String CA = _answer.get(position).getCorrectiveaction();
                // setText runs only when the text differs, so a field already showing this
                // corrective action keeps its current text and cursor.
                if(!CA.equals(holder.vCA.getText().toString())){
                    holder.vCA.setText(CA);
                }
                holder.vCAWrapper.setVisibility(View.VISIBLE);
                // A stored corrective action forces the section open and the icon checked, even if
                // the answer is good.
                holder.vCAIcon.setText(context.getResources().getString(R.string.fa_check_square));
            }
        }



    //
    // TEXT WATCHER FOR COMMENTS - SAVE ON CHANGE
    //



            holder.vComment.addTextChangedListener(holder.commentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                }

                // Runs after every keystroke. The new comment goes into the answer, and if a work
                // order already exists its description is rebuilt; this watcher never creates one.
                @Override
                public void afterTextChanged(Editable editable) {

                    if(holder.vComment.getText().toString() != null){
                        _answer.get(position).setComment(holder.vComment.getText().toString());

                        // update the description of any existing work order
                        workOrder = Helper_UP_WO_Order.getAuditQuestion(context,_answer.get(position).getAid(),_answer.get(position).getQid(),3);
                        if(workOrder != null && holder.vComment.getText().toString() != null){
                            // Description is the comment, then the corrective action, each
                            // followed by a newline, e.g. "Leak" and "Replace seal" give
                            // "Leak\nReplace seal\n".
                            String text = _answer.get(position).getComment() + "\n" +
                                    _answer.get(position).getCorrectiveaction() + "\n";
                            workOrder.setDescription(text);
                            workOrder.setApp(3);

                            if(defaultCategory != null){
                                try{
                                    workOrder.setCategory(Integer.parseInt(defaultCategory));
                                }catch (NumberFormatException ne){
                                    ne.printStackTrace();
                                }
                            }


                                Helper_UP_WO_Order.Update(context,workOrder);
                        }

                        // The answer is written on a background task, so each keystroke queues its
                        // own save of the same answer object.
                        new SaveItem(context, _answer.get(position)).execute();
                    }



                }
            });




        //TEXTWATCHER TO SAVE VALUE

        holder.vCA.addTextChangedListener(holder.caWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            // Unlike the comment watcher, this one creates the work order when none exists,
            // whatever the current answer, and then rewrites every field from the current answer.
            @Override
            public void afterTextChanged(Editable editable) {

                if(holder.vCA.getText() != null){
                    String recommended = holder.vCA.getText().toString();
                    _answer.get(position).setCorrectiveaction(recommended);

                    boolean insert = false;

                    workOrder = Helper_UP_WO_Order.getAuditQuestion(context,_answer.get(position).getAid(),_answer.get(position).getQid(),3);

                    if(workOrder == null){
                        insert              =   true;
                        workOrder           =   new UP_WO_WorkOrder();

                    }

                    workOrder.setSourceid(_answer.get(position).getAid() + "");
                    workOrder.setName(context.getResources().getString(R.string.PX_assessment_fail)+ " " + mQuestion.getQuestion());
                    // Uses the freshly typed text rather than re-reading the answer, though both
                    // hold the same value after the setter above.
                    workOrder.setDescription(_answer.get(position).getComment() + "\n" + recommended + "\n");

                    if(defaultCategory != null){
                        try{
                            workOrder.setCategory(Integer.parseInt(defaultCategory));
                        }catch (NumberFormatException ne){
                            ne.printStackTrace();
                        }
                    }


                    workOrder.setStatus(1);
                    // The start date is reset to now on every edit, not only when the work order
                    // is first created.
                    workOrder.setStartdate(System.currentTimeMillis());
                    workOrder.setQuestionid(_answer.get(position).getQid());
                    workOrder.setApp(3);



                    if (insert) {
                        int lid = (int) Helper_UP_WO_Order.Save(context,workOrder);
                        workOrder.setLocalId(lid);
                        workOrder.setApp(3);
                    } else {
                        Helper_UP_WO_Order.Update(context,workOrder);
                    }



                    // Persists the answer with the new corrective action off the main thread; the
                    // returned task is not used further.
                    SaveItem item = (SaveItem) new SaveItem(context,_answer.get(position)).execute();
                }

            }
        });

        // Return the completed view to render on screen
        return view;
    }

    //endregion

    //region ---------------------------  ASYNC TASKS  -----------------------
    private class SaveItem extends AsyncTask<Void,Void,String>{
        /**
         * Keeps its own context and answer reference so the save works from the values captured
         * when the task was created.
         */
        Context context;
        UP_DSE_Answer item;

        SaveItem(Context context, UP_DSE_Answer item){
            this.context = context;
            this.item = item;
        }

        /**
         * Runs Helper_DSE_Answer.Update on a background thread, writing the answer's current
         * fields, which may include edits made after the task was queued.
         */
        @Override
        public String doInBackground(Void... voids) {

            Helper_DSE_Answer.Update(context,item);
            // The result string is fixed and onPostExecute does nothing with it beyond the
            // superclass call.
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    //endregion

}
