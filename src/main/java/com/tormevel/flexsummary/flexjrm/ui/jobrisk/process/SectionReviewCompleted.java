/*
 * Builds the reviews screen for one job risk item. It merges reviews still waiting for upload with
 * reviews already synced into one list of CustomReview rows for JRM_ReviewListAdapter. Data flows
 * from the aid argument to a JRM_Items record, then to the two helper lists, then to
 * customReviews. Pending rows come first and synced rows after them. An add button is shown only
 * when isAlowedToAdd grants the session user the current stage, and tapping it runs
 * CreateJrmReview. onAttach must store the title callback before onCreateView calls it.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JRM_ReviewListAdapter;
import com.tormevel.flexsummary.flexjrm.utils.CreateJrmReview;
import com.tormevel.flexsummary.flexjrm.utils.CustomReview;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_review;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SectionReviewCompleted extends BaseFragment {

    Activity context;
    RecyclerView userRecyclerView;
    JRM_ReviewListAdapter adapter;
    updateTitle tCallback;
    /**
     * Stays null when the aid argument is 0 or absent, or when the lookup finds nothing. The
     * review lookups and isAlowedToAdd check for that.
     */
    private JRM_Items jrmItem;

    public interface updateTitle {
        void doTitle(String s);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        Bundle bundle = getArguments();
        int aid = bundle.getInt("aid", 0);

        if (aid > 0) {
            jrmItem = Helper_JRM_Items.getId(context, aid);
        }

        final View v = inflater.inflate(R.layout.jrm_review_layout, container, false);

        // RECYCLEVIEW
        userRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_user_list);
        // set layoutManager
        userRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // With no item both lists are null. customReviews then stays empty and no adapter is set.
        ArrayList<JRM_Review> reviews = jrmItem != null ? Helper_JRM_Review.getAll(context, jrmItem.getJrmitemId()) : null;
        ArrayList<UP_JRM_Review> up_reviews = jrmItem != null ? Helper_UP_JRM_review.getAll(context, jrmItem.getJrmitemId()) : null;

        // FLOATING ACTION
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab);
        AwsomeFontDrawable d = new AwsomeFontDrawable(context, R.string.fa_plus_solid, true, false);
        d.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        d.setTextSize(25f);
        fab.setImageDrawable(d);

        // Visibility is decided once, when the view is created.
        if (isAlowedToAdd()) {
            fab.show();
        } else {
            fab.hide();
        }


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the item and activity to CreateJrmReview and starts it. This listener does
                // not rebuild the list.
                CreateJrmReview sendStageChange = new CreateJrmReview(jrmItem, context);
                sendStageChange.execute();
            }
        });

        ArrayList<CustomReview> customReviews = new ArrayList<>();

        if (up_reviews != null && up_reviews.size() > 0) {
            for (UP_JRM_Review re : up_reviews) {
                CustomReview review = new CustomReview();
                review.setLocalId(re.getLocalId());
                review.setJrmid(re.getJrmid());
                review.setComments(re.getComments());
                review.setReviewtypeid(re.getReviewtypeid());
                review.setOwner(re.getOwner());
                review.setDate((int) re.getDate());
                review.setResult(re.getResult());

                // The display name comes from the master review matching the review type. If none
                // is found, the name is left unset.
                JRM_MasterReview mReview = Helper_JRM_MasterReview.getId(context, re.getReviewtypeid());

                if (mReview != null) {
                    // Concatenating with an empty string turns a null name into the text "null"
                    // rather than a null value.
                    review.setName("" + mReview.getName());
                }

                // pending upload
                review.setType(100);
                customReviews.add(review);
            }
        }

        if (reviews != null && reviews.size() > 0) {
            for (JRM_Review re : reviews) {
                CustomReview review = new CustomReview();
                // Synced rows store jrmreviewId in the localId slot, where pending rows store
                // their own local id.
                review.setLocalId(re.getJrmreviewId());
                review.setJrmid(re.getJrmid());
                review.setComments(re.getComments());
                review.setReviewtypeid(re.getReviewtypeid());
                review.setOwner(re.getOwner());
                review.setDate((int) re.getDate());
                review.setName("" + re.getName());
                review.setResult(re.getResult());
                // synced review
                review.setType(200);

                // Synced reviews with result -1 are built but dropped. Pending uploads are added
                // whatever their result.
                if (re.getResult() != -1) {
                    customReviews.add(review);
                }
            }
        }

        // With no rows, the recycler gets neither an adapter nor a divider, so it renders empty.
        if (customReviews.size() > 0) {
            adapter = new JRM_ReviewListAdapter(context, customReviews);

            // Divider lines in the content divider colour with thickness 3f.
            SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);

            userRecyclerView.addItemDecoration(decoration);
            userRecyclerView.setAdapter(adapter);
        }

        updateTitle tCb = tCallback;
        tCb.doTitle(getResources().getString(R.string.PX_reviews));

        return v;
    }

    /**
     * Returns true only when the item exists, is not complete, is not locked, and has no local
     * review waiting for upload. The master review for the current stage must also grant the
     * session user by its manualAssign mode. Every other path ends in false.
     */
    boolean isAlowedToAdd() {
        Session session = util_Persist.retrieveSession(context);

        if (jrmItem != null) {
            // A non-null result means a review is already pending for this item, which blocks
            // adding another one.
            UP_JRM_Review local = Helper_UP_JRM_review.getLocal(context, jrmItem.getJrmitemId());

            if (jrmItem.getStatus() != ActionConstants.JRM_STATUS_Complete && jrmItem.getLocked() == 0 && local == null) {
                // The item's status value is used as the master review id, selecting the review
                // definition for the current stage.
                JRM_MasterReview mReview = Helper_JRM_MasterReview.getId(context, jrmItem.getStatus());

                if (mReview != null) {
                    int manualAssign = mReview.getManualAssign();

                    // Any manualAssign value other than 0, 1 or 2 matches no case and ends in
                    // false.
                    switch (manualAssign) {
                        case 0://AUTO
                            // Auto mode needs the master review's user group to equal the
                            // session's user group.
                            if (mReview.getUsergroup() == session.getSession_usergroup() && jrmItem.getStatus() != ActionConstants.JRM_STATUS_Complete) {
                                // When getPs is 1, the user's project must also match the item's
                                // project. Company 0 reads the employee table and any other
                                // company reads the subcontractor employee table. For example,
                                // company 0, an employee with projectid 5 and an item with
                                // projectid 5 gives true.
                                if (mReview.getPs() == 1) {
                                    if (session.getCompany() == 0) {
                                        Employee_m emp = Helper_Employee.getEmployee(context, session.getSession_eid());
                                        if (emp != null && emp.getProjectid() == jrmItem.getProjectid()) {
                                            return true;
                                        }
                                    } else {
                                        SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, session.getSession_eid());
                                        if (emp != null && emp.getProjectid() == jrmItem.getProjectid()) {
                                            return true;
                                        }
                                    }
                                } else {
                                    return true;
                                }
                            }
                            break;

                        case 1://ASSIGN PREVIOUS
                            // Takes the review recorded for the current stage. Its owner and
                            // company must both match the session.
                            JRM_Review previous = Helper_JRM_Review.getReviewForStage(context, jrmItem.getJrmitemId(), jrmItem.getStatus());

                            if (previous != null && previous.getOwner() == session.getSession_eid() && session.getCompany() == previous.getCompanyid()) {
                                return true;
                            }
                            break;

                        case 2://ASSIGNED
                            // Grants only the item's own owner within the same company.
                            if (jrmItem.getOwner() == session.getSession_eid() && session.getCompany() == jrmItem.getCompanyid()) {
                                return true;
                            }
                            break;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
