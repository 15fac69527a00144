/*
 * Shows one review of a job risk item as a list: a locally stored upload review when the "source"
 * extra is 100, otherwise a server review. findViews builds one row per answer followed by a
 * single summary row, and hands them to CustomReviewQuestionAdapter with this activity as its
 * listener. When the adapter reports a selection, onReviewSelected requires comments on a rejected
 * local review, then opens a signature dialog if that review is still unsigned. Saving the drawn
 * signature stores it encoded on the local review, marks the review submitted, locks its parent
 * item, saves both and broadcasts a sync request before closing. Signature's onTouchEnabled
 * callback enables the save button once drawing begins.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.CustomReviewQuestionAdapter;
import com.tormevel.flexsummary.flexjrm.utils.CustomReviewModel;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_review;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.util.ArrayList;

public class JrmActiveReviewActivity extends BaseActivity implements Signature.onTouchEnabled,
CustomReviewQuestionAdapter.OnSelectedReviewClickListener {

    /**
     * Application context, used for lookups, resources, toasts and the signature view; the dialog
     * itself is built on the activity.
     */
    Context context;

    ConnectionState cState;
    private Bitmap mBitmap;
    View mView;
    LinearLayout mClear, mGetSign,mContent2;
    Dialog dialog;
    Signature mSignature;
    ImageView iSign;

    /**
     * Row type codes stored on each CustomReviewModel, separating local and server answer rows
     * from local and server summary rows.
     */
    private static final int LAYOUT_OTHER_LOCAL = 0;
    private static final int LAYOUT_QUESTIONS_LOCAL = 1;
    private static final int LAYOUT_QUESTIONS_SERVER = 2;
    private static final int LAYOUT_OTHER_SERVER = 3;
    private ArrayList<ListItem> listItemArrayList;

    UP_JRM_Review localReview=null;
    JRM_Review serverReview=null;
    /**
     * Overwritten in onCreate; a missing "source" extra reads as 0, which loads a server review,
     * not a local one.
     */
    int source = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrm_review_activity);

        context = getApplicationContext();

        cState = util_Persist.retrieveConnectionState(context);

        Bundle bundle = getIntent().getExtras();
        int aid = bundle.getInt("aid", 0);
        source = bundle.getInt("source",0);
        // Exactly one of localReview and serverReview is looked up; the other stays null for the
        // life of the activity.
        if (source == 100)
            localReview = Helper_UP_JRM_review.getID(context, aid);
        else
            serverReview = Helper_JRM_Review.getId(context, aid);

        findViews();
    }

    /**
     * Builds rows in a fixed order, answers first and the summary row last, and sets the title
     * from the master review name when it exists.
     */
    private void findViews() {
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_text);
        this.listItemArrayList = new ArrayList<>();
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewMain);
        if (localReview != null) {
            JRM_MasterReview masterReview = Helper_JRM_MasterReview.getId(context, localReview.getReviewtypeid());
            if (masterReview!=null)
                tvTitle.setText(""+masterReview.getName());
            // Local answers are matched by item id, local review id and review type together.
            ArrayList<UP_JRM_ReviewAnswer> tempList = Helper_UP_JRM_ReviewAnswer.getAnswers(context, localReview.getJrmid(), localReview.getLocalId(), localReview.getReviewtypeid());
            if (tempList != null) {
                for (UP_JRM_ReviewAnswer answer : tempList) {
                    CustomReviewModel customReviewModel = new CustomReviewModel();
                    customReviewModel.setReviewAnswer(answer);
                    customReviewModel.setType(LAYOUT_QUESTIONS_LOCAL);
                    listItemArrayList.add(customReviewModel);
                }
            }
            CustomReviewModel customReviewModel = new CustomReviewModel();
            customReviewModel.setReview(localReview);
            customReviewModel.setType(LAYOUT_OTHER_LOCAL);
            listItemArrayList.add(customReviewModel);
        }

        if (serverReview != null) {
            JRM_MasterReview masterReview = Helper_JRM_MasterReview.getId(context, serverReview.getReviewtypeid());
            if (masterReview!=null)
                tvTitle.setText(""+masterReview.getName());
            // Server answers are matched by the server review id alone.
            ArrayList<JRM_ReviewAnswer> tempList = Helper_JRM_ReviewAnswer.getAnswers(context, serverReview.getJrmreviewId());
            if (tempList != null) {
                for (JRM_ReviewAnswer answer : tempList) {
                    CustomReviewModel customReviewModel = new CustomReviewModel();
                    customReviewModel.setReviewAnswerServer(answer);
                    customReviewModel.setType(LAYOUT_QUESTIONS_SERVER);
                    listItemArrayList.add(customReviewModel);
                }
            }
            CustomReviewModel customReviewModel = new CustomReviewModel();
            customReviewModel.setServerReview(serverReview);
            customReviewModel.setType(LAYOUT_OTHER_SERVER);
            listItemArrayList.add(customReviewModel);
        }

        // A found review always adds its summary row, so the list is empty, and no adapter is set,
        // only when neither review was found.
        if (listItemArrayList != null && listItemArrayList.size() > 0) {
            CustomReviewQuestionAdapter mAdapter = new CustomReviewQuestionAdapter(context, listItemArrayList, this);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.addItemDecoration(new SeparatorDecoration(context,context.getResources().getColor(R.color.contentDividerLine),3));
            mRecyclerView.setAdapter(mAdapter);
        }

        // Back closes the screen without saving anything.
        Button button_back = findViewById(R.id.title_bar_left_menu);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showSignatureDialog() {

        // Any dialog still open is cancelled first, so only one signature dialog exists at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(JrmActiveReviewActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.standard_signature);
        TableLayout tLayout = (TableLayout) dialog.findViewById(R.id.sign_off_by_layout);
        // The sign-off-by table and between-lines sections are hidden, leaving the drawing panel
        // and its buttons.
        tLayout.setVisibility(View.GONE);
        LinearLayout betweenLayout = (LinearLayout) dialog.findViewById(R.id.sign_between_lines);
        betweenLayout.setVisibility(View.GONE);
        LinearLayout declarationLayout = (LinearLayout) dialog.findViewById(R.id.declaration_panel);
        mContent2 = (LinearLayout) dialog.findViewById(R.id.signaturePanel);
        // Passing this activity as listener lets Signature call onTouchEnabled when the user
        // starts drawing.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through java code
        mContent2.addView(mSignature);

        mClear = (LinearLayout) dialog.findViewById(R.id.clear);
        mGetSign = (LinearLayout) dialog.findViewById(R.id.getsign);
        iSign = (ImageView) dialog.findViewById(R.id.getsign_image);
        // Save starts disabled and grey; onTouchEnabled turns it green and enables it, and Clear
        // returns it to this state.
        mGetSign.setEnabled(false);

        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }
        // Clearing wipes the drawing and disables save again, so an empty pad cannot be saved.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mView is the signature panel, assigned before the dialog is shown, so it is set
                // by the time save can be clicked.
                mView.setDrawingCacheEnabled(true);
                // A null bitmap leaves the dialog open and changes nothing.
                mBitmap = mSignature.save(mView);
                if (mBitmap != null) {
                    String encoded = util_Photo.encodeImage(mBitmap, true);
                    // Signature, submitted flag, item lock and sync happen only for a local
                    // review; for a server review the dialog just closes and the activity
                    // finishes.
                    if (localReview !=null) {
                        localReview.setSignature(encoded);
                        localReview.setSubmitted(1);
                        // The parent item is updated before the review itself is saved.
                        JRM_Items item = Helper_JRM_Items.getId(context, localReview.getJrmid());
                        if (item != null) {
                            item.setLocked(1);
                            Helper_JRM_Items.Update(context,item);
                        }
                        Helper_UP_JRM_review.Update(context, localReview);
                        // Explicit broadcast to Receiver_SyncItem asking it to push "JRM_review"
                        // data after the review is saved.
                        Intent syncIntent = new Intent(new Intent(context,Receiver_SyncItem.class));
                        syncIntent.setAction("com.tormevel.flexmanager.pushItem");
                        syncIntent.putExtra("syncTYPE","JRM_review");
                        sendBroadcast(syncIntent);
                    }


                    // The dialog is dismissed only while the activity is not finishing, then the
                    // activity closes.
                    if ((dialog != null) && !isFinishing()) {
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                    finish();
                }
            }
        });

        mView = mContent2;
        // show is called only if the new dialog is not already showing.
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    public void onTouchEnabled() {
        if (iSign != null) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
            mGetSign.setEnabled(true);
        }
    }

    /**
     * Row contract used by the adapter; getType returns one of the four row codes, and the getters
     * return the local or server review or answer held by the row.
     */
    public interface ListItem {
        int getType();

        public UP_JRM_Review getReview();

        public JRM_Review getReviewServer();

        public UP_JRM_ReviewAnswer getReviewAnswer();

        public JRM_ReviewAnswer getReviewAnswerServer();

        public void updateReview(UP_JRM_Review check,Context aContext);
        public void updateReviewAnswer(UP_JRM_ReviewAnswer check,Context aContext);

    }

    @Override
    public void onReviewSelected() {
        if (localReview != null) {
            if (localReview.getResult() == JobRiskConstants.JRM_REVIEW_REJECT) {
                if (localReview.getComments() == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.PX_general_comments_required), Toast.LENGTH_SHORT).show();
                    return;
                } else if (localReview.getComments().equalsIgnoreCase("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.PX_general_comments_required), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // An empty signature string marks a local review not yet signed.
            if (localReview.getSignature().equalsIgnoreCase(""))
                showSignatureDialog();
            else
                finish();
        } else
            finish();

    }
}
