/*
 * Drives a RecyclerView of review entries from a shared list of JrmActiveReviewActivity.ListItem.
 * Each item's getType picks one of four rows: a question row or an overall-review row, each in a
 * local or a server form. Local question rows let the user pick one of three answers and type a
 * comment. Every such change is written into the item's answer object and handed to
 * updateReviewAnswer. The local review row does the same for approve/reject and its comments
 * through updateReview, and also fires OnSelectedReviewClickListener. Server rows are only filled
 * from stored data, and no listeners are attached to them.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.JrmActiveReviewActivity;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReviewQuestion;

import java.util.ArrayList;

public class CustomReviewQuestionAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes equal to the values getType returns for the same row kinds, so
     * getItemViewType maps 0 to 0 and so on through 3 to 3.
     */
    private static final int LAYOUT_OTHER_LOCAL = 0;
    private static final int LAYOUT_QUESTIONS_LOCAL = 1;
    private static final int LAYOUT_QUESTIONS_SERVER = 2;
    private static final int LAYOUT_OTHER_SERVER = 3;
    private LayoutInflater inflater;
    Context context;
    /**
     * The caller's list itself, not a copy. The listeners below look items up in it by the
     * position captured at bind time and change the answer and review objects it holds, so the
     * caller sees those edits.
     */
    ArrayList<JrmActiveReviewActivity.ListItem> listItemArrayList;
    /**
     * Notified after each approve or reject tap in a local review row. It is called without a null
     * check, so the constructor needs a non-null listener whenever such rows exist.
     */
    private OnSelectedReviewClickListener mCalback;
    /**
     * Implemented by the caller to learn that an approve or reject choice has just been stored on
     * an item.
     */
    public interface OnSelectedReviewClickListener{
        public void onReviewSelected();
    }


    public CustomReviewQuestionAdapter(Context context,ArrayList<JrmActiveReviewActivity.ListItem> listItemArrayList, OnSelectedReviewClickListener mCalback) {
        // The inflater is created once from the given context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        this.mCalback = mCalback;
    }



    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Any getType value other than 0 to 3 falls back to the local review layout. For example,
        // a type of 7 is drawn as LAYOUT_OTHER_LOCAL and bound through the getReview branch.
        switch (listItemArrayList.get(position).getType()) {
            case 0:  return LAYOUT_OTHER_LOCAL;
            case 1:  return LAYOUT_QUESTIONS_LOCAL;
            case 2:  return LAYOUT_QUESTIONS_SERVER;
            case 3:  return LAYOUT_OTHER_SERVER;
            default: return LAYOUT_OTHER_LOCAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vhItem;

        // Question rows share jrm_review_item_question and review rows share
        // jrm_review_item_other. Only the holder class differs between the local and server forms,
        // and that class is what onBindViewHolder branches on.
        switch (viewType) {
            case LAYOUT_OTHER_LOCAL:
                View v0 = inflater.inflate(R.layout.jrm_review_item_other, parent, false);
                vhItem = new MyViewHolderHeader(v0);
                break;
            case LAYOUT_QUESTIONS_LOCAL:
                View v1 = inflater.inflate(R.layout.jrm_review_item_question, parent, false);
                vhItem = new MyViewHolderChild(v1);
                break;
            case LAYOUT_QUESTIONS_SERVER:
                View v2 = inflater.inflate(R.layout.jrm_review_item_question, parent, false);
                vhItem = new MyViewHolderChildServer(v2);
                break;
            case LAYOUT_OTHER_SERVER:
                View v3 = inflater.inflate(R.layout.jrm_review_item_other, parent, false);
                vhItem = new MyViewHolderHeaderServer(v3);
                break;
            // Not reached through getItemViewType, which only returns the four codes above.
            default:
                throw new IllegalStateException("Unexpected value: " + viewType);
        }

        return vhItem;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vaultItem, final int position) {
        // Keeps each holder bound to one row. The listeners below capture this position, and text
        // watchers are added but never removed, so a reused holder would write another row's edits
        // into this item.
        vaultItem.setIsRecyclable(false);

        // Local question branch; when the item has no answer object, nothing is bound and no
        // listener is attached.
        if(vaultItem.getItemViewType()==LAYOUT_QUESTIONS_LOCAL){

            final MyViewHolderChild vaultItemHolder = (MyViewHolderChild) vaultItem;
            final JRM_MasterReviewQuestion question ;
            if(listItemArrayList.get(position).getReviewAnswer()!=null){
                // The title comes from the master question looked up by the answer's question id.
                // When none is found or it has no name, the text view keeps whatever the layout
                // gives it.
                question = Helper_JRM_MasterReviewQuestion.getId(context,listItemArrayList.get(position).getReviewAnswer().getQuestionid());
                if(question!=null&&question.getName()!=null){
                    vaultItemHolder.question.setText(question.getName());
                }

                // A tap on a whole wrapper only checks the matching button, so the tap reaches the
                // checked-change listeners set further down.
                vaultItemHolder.vGoodWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vaultItemHolder.vGood.setChecked(true);
                    }
                });

                vaultItemHolder.vBadWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vaultItemHolder.vBad.setChecked(true);
                    }
                });

                vaultItemHolder.vNAWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vaultItemHolder.vNA.setChecked(true);
                    }
                });


                // Restores the saved answer before any checked-change listener exists, so showing
                // a stored answer does not write it back. A value that matches none of the three
                // constants leaves all buttons unchecked.
                switch (listItemArrayList.get(position).getReviewAnswer().getAnswer()){
                    case JobRiskConstants.JRM_REVIEW_ANSWER_NA:
                        vaultItemHolder.vNA.setChecked(true);
                        break;
                    case JobRiskConstants.JRM_REVIEW_ANSWER_FAIL:
                        vaultItemHolder.vBad.setChecked(true);
                        break;
                    case JobRiskConstants.JRM_REVIEW_ANSWER_POSITIVE:
                        vaultItemHolder.vGood.setChecked(true);
                        break;

                }



                // The three buttons are kept exclusive here. Checking one unchecks the other two,
                // whose listeners then receive false and do nothing. The newly chosen answer is
                // then set on the item's answer and passed to updateReviewAnswer.
                vaultItemHolder.vGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b){
                            vaultItemHolder.vBad.setChecked(false);
                            vaultItemHolder.vNA.setChecked(false);
                            listItemArrayList.get(position).getReviewAnswer().setAnswer(JobRiskConstants.JRM_REVIEW_ANSWER_POSITIVE);
                            listItemArrayList.get(position).updateReviewAnswer(listItemArrayList.get(position).getReviewAnswer(),context);

                        }
                    }
                });

                vaultItemHolder.vBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b){
                            vaultItemHolder.vGood.setChecked(false);
                            vaultItemHolder.vNA.setChecked(false);
                            listItemArrayList.get(position).getReviewAnswer().setAnswer(JobRiskConstants.JRM_REVIEW_ANSWER_FAIL);
                            listItemArrayList.get(position).updateReviewAnswer(listItemArrayList.get(position).getReviewAnswer(),context);
                        }
                    }
                });

                vaultItemHolder.vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b){
                            vaultItemHolder.vBad.setChecked(false);
                            vaultItemHolder.vGood.setChecked(false);
                            listItemArrayList.get(position).getReviewAnswer().setAnswer(JobRiskConstants.JRM_REVIEW_ANSWER_NA);
                            listItemArrayList.get(position).updateReviewAnswer(listItemArrayList.get(position).getReviewAnswer(),context);
                        }
                    }
                });

                // A null comment throws inside the try and is ignored, and an empty one is
                // skipped, so in both cases the field stays blank. The text is set before the
                // watcher is added, so restoring it does not save it again.
                try{
                    if(!(listItemArrayList.get(position).getReviewAnswer().getComment().equalsIgnoreCase(""))){
                        vaultItemHolder.reviewComments.setText(listItemArrayList.get(position).getReviewAnswer().getComment());
                    }
                }catch (Exception e){

                }

                // Every edit, keystroke by keystroke, stores the trimmed text as the comment and
                // calls updateReviewAnswer; typing "  ok " saves "ok".
                vaultItemHolder.reviewComments.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String comment = vaultItemHolder.reviewComments.getText().toString().trim();
                        listItemArrayList.get(position).getReviewAnswer().setComment(comment);
                        listItemArrayList.get(position).updateReviewAnswer(listItemArrayList.get(position).getReviewAnswer(),context);

                    }
                });

            }

        }else if(vaultItem.getItemViewType() == LAYOUT_OTHER_LOCAL){
            // Local review branch; a null review leaves the row unbound and without listeners.
            final MyViewHolderHeader vaultItemHolder = (MyViewHolderHeader) vaultItem;

            if(listItemArrayList.get(position).getReview()!=null){

                // A result of 1001 highlights approve and 1000 highlights reject; any other value
                // greys both icons.
                if(listItemArrayList.get(position).getReview().getResult()==JobRiskConstants.JRM_REVIEW_APPROVE){
                    vaultItemHolder.ivApprove.setColorFilter(context.getResources().getColor(R.color.green));
                    vaultItemHolder.ivReject.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                }else if(listItemArrayList.get(position).getReview().getResult()==JobRiskConstants.JRM_REVIEW_REJECT){
                    vaultItemHolder.ivApprove.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                    vaultItemHolder.ivReject.setColorFilter(context.getResources().getColor(R.color.red));
                }else{
                    vaultItemHolder.ivApprove.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                    vaultItemHolder.ivReject.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                }

                // Same guard as for answer comments: a null or empty comment leaves edComments as
                // the layout has it. The text is set before the watcher is attached.
                try{
                    if(!(listItemArrayList.get(position).getReview().getComments().equalsIgnoreCase(""))){
                        vaultItemHolder.edComments.setText(listItemArrayList.get(position).getReview().getComments());
                    }

                }catch (Exception e){

                }
                // Approve and reject each recolor both icons, store the result on the item's
                // review, pass the review to updateReview and then call mCalback, in that order.
                vaultItemHolder.ivApprove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vaultItemHolder.ivApprove.setColorFilter(context.getResources().getColor(R.color.green));
                        vaultItemHolder.ivReject.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                        listItemArrayList.get(position).getReview().setResult(JobRiskConstants.JRM_REVIEW_APPROVE);
                        listItemArrayList.get(position).updateReview(listItemArrayList.get(position).getReview(),context);
                        mCalback.onReviewSelected();
                    }
                });

                vaultItemHolder.ivReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vaultItemHolder.ivApprove.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                        vaultItemHolder.ivReject.setColorFilter(context.getResources().getColor(R.color.red));
                        listItemArrayList.get(position).getReview().setResult(JobRiskConstants.JRM_REVIEW_REJECT);
                        listItemArrayList.get(position).updateReview(listItemArrayList.get(position).getReview(),context);
                        mCalback.onReviewSelected();
                    }
                });

                // Like the question comment watcher, each edit saves the trimmed text through
                // setComments and updateReview.
                vaultItemHolder.edComments.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String comment = vaultItemHolder.edComments.getText().toString().trim();
                        listItemArrayList.get(position).getReview().setComments(comment);
                        listItemArrayList.get(position).updateReview(listItemArrayList.get(position).getReview(),context);
                    }
                });

            }


        }else if(vaultItem.getItemViewType() == LAYOUT_QUESTIONS_SERVER){
            // Server question branch: fills the title, the checked answer and the comment from
            // getReviewAnswerServer. It attaches no listeners or wrapper clicks, so nothing here
            // writes back to the item.
            final JRM_MasterReviewQuestion question ;
            final MyViewHolderChildServer vaultItemHolder = (MyViewHolderChildServer) vaultItem;

            if(listItemArrayList.get(position).getReviewAnswerServer()!=null){
                question = Helper_JRM_MasterReviewQuestion.getId(context,listItemArrayList.get(position).getReviewAnswerServer().getQuestionid());
                if(question!=null&&question.getName()!=null){
                    vaultItemHolder.question.setText(question.getName());
                }

                // Logs the stored server answer under the tag ANSWER on each bind.
                Log.i("ANSWER","Answer"+listItemArrayList.get(position).getReviewAnswerServer().getAnswer());

                // An answer matching none of the three constants leaves every button unchecked.
                switch (listItemArrayList.get(position).getReviewAnswerServer().getAnswer()){
                    case JobRiskConstants.JRM_REVIEW_ANSWER_NA:
                        vaultItemHolder.vNA.setChecked(true);
                        break;
                    case JobRiskConstants.JRM_REVIEW_ANSWER_FAIL:
                        vaultItemHolder.vBad.setChecked(true);
                        break;
                    case JobRiskConstants.JRM_REVIEW_ANSWER_POSITIVE:
                        vaultItemHolder.vGood.setChecked(true);
                        break;

                }

                try{
                    if(!(listItemArrayList.get(position).getReviewAnswerServer().getComment().equalsIgnoreCase(""))){
                        vaultItemHolder.reviewComments.setText(listItemArrayList.get(position).getReviewAnswerServer().getComment());
                    }
                }catch (Exception e){

                }
            }

        }else {
            // Reached for view type 3, the only code getItemViewType returns that the earlier
            // branches don't handle.
            final MyViewHolderHeaderServer vaultItemHolder = (MyViewHolderHeaderServer) vaultItem;
            if(listItemArrayList.get(position).getReviewServer()!=null){

                // Server results are compared with plain 1 and 0 rather than the constants used
                // for local reviews. A result of 1 colors approve green, 0 colors reject red, and
                // any other value, such as 2, greys both icons.
                if(listItemArrayList.get(position).getReviewServer().getResult()==1){
                    vaultItemHolder.ivApprove.setColorFilter(context.getResources().getColor(R.color.green));
                    vaultItemHolder.ivReject.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                }else if(listItemArrayList.get(position).getReviewServer().getResult()==0){
                    vaultItemHolder.ivApprove.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                    vaultItemHolder.ivReject.setColorFilter(context.getResources().getColor(R.color.red));
                }else{
                    vaultItemHolder.ivApprove.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                    vaultItemHolder.ivReject.setColorFilter(context.getResources().getColor(R.color.flex_grey));
                }

                try{
                    if(!(listItemArrayList.get(position).getReviewServer().getComments().equalsIgnoreCase(""))){
                        vaultItemHolder.edComments.setText(listItemArrayList.get(position).getReviewServer().getComments());
                    }

                }catch (Exception e){

                }
            }


        }

    }



    /**
     * Holder for jrm_review_item_other rows bound in the local review branch; both header holders
     * look up the same three views.
     */
    class MyViewHolderHeader extends  RecyclerView.ViewHolder{

        EditText edComments;
        ImageView ivApprove,ivReject;
        public MyViewHolderHeader(@NonNull View itemView) {
            super(itemView);
            edComments = itemView.findViewById(R.id.form_audit_comment);
            ivApprove = itemView.findViewById(R.id.imageApprove);
            ivReject = itemView.findViewById(R.id.imageReject);
        }
    }

    /**
     * Holder for jrm_review_item_question rows in the local branch. It holds the three answer
     * buttons, the wrappers that forward taps to them, the question title and the comment field.
     */
    class MyViewHolderChild extends  RecyclerView.ViewHolder{

        RadioButton vGood,vBad,vNA;
        EditText reviewComments;
        TextView question;
        LinearLayout vGoodWrapper,vBadWrapper,vNAWrapper;
        public MyViewHolderChild(@NonNull View itemView) {
            super(itemView);
            vGood = itemView.findViewById(R.id.question_good);
            vBad = itemView.findViewById(R.id.question_bad);
            vNA = itemView.findViewById(R.id.question_na);
            vGoodWrapper =itemView.findViewById(R.id.question_good_wrapper);
            vBadWrapper =itemView.findViewById(R.id.question_bad_wrapper);
            vNAWrapper =itemView.findViewById(R.id.question_na_wrapper);
            question = itemView.findViewById(R.id.question_question_title);
            reviewComments = itemView.findViewById(R.id.review_comment);

        }
    }

    class MyViewHolderHeaderServer extends  RecyclerView.ViewHolder{

        EditText edComments;
        ImageView ivApprove,ivReject;
        public MyViewHolderHeaderServer(@NonNull View itemView) {
            super(itemView);
            edComments = itemView.findViewById(R.id.form_audit_comment);
            ivApprove = itemView.findViewById(R.id.imageApprove);
            ivReject = itemView.findViewById(R.id.imageReject);
        }
    }
    /**
     * Same views as MyViewHolderChild, used only by the server question branch.
     */
    class MyViewHolderChildServer extends  RecyclerView.ViewHolder{

        RadioButton vGood,vBad,vNA;
        EditText reviewComments;
        TextView question;
        LinearLayout vGoodWrapper,vBadWrapper,vNAWrapper;
        public MyViewHolderChildServer(@NonNull View itemView) {
            super(itemView);
            vGood = itemView.findViewById(R.id.question_good);
            vBad = itemView.findViewById(R.id.question_bad);
            vNA = itemView.findViewById(R.id.question_na);
            vGoodWrapper =itemView.findViewById(R.id.question_good_wrapper);
            vBadWrapper =itemView.findViewById(R.id.question_bad_wrapper);
            vNAWrapper =itemView.findViewById(R.id.question_na_wrapper);
            question = itemView.findViewById(R.id.question_question_title);
            reviewComments = itemView.findViewById(R.id.review_comment);

        }
    }

}
