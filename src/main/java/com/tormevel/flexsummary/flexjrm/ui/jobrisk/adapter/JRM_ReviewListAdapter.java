/*
 * Binds review entries to cards showing the reviewer's photo and name, the review's status, its
 * name and its comments. Edit and delete actions appear according to the entry's type and result.
 * Status and actions are worked out again on every bind from the entry's result and type. The edit
 * and delete views only receive tags that identify the entry. A null review list counts as empty.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.CustomReview;
import com.tormevel.flexsummary.flexjrm.utils.JobRiskConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.List;

public class JRM_ReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<CustomReview> reviewList;

    public JRM_ReviewListAdapter(Context context, List<CustomReview> elementList) {
        this.reviewList = elementList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.jrm_review_item_new, viewGroup, false);
            return new ReviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        CustomReview review = reviewList.get(i);
            // The owner photo is read from the directory returned for 2 and named by owner id, the
            // same directory the crew list uses for company employee photos. An owner id of 0 or
            // less is still tried and normally ends at the placeholder.
            String path = util_FileSystem.getPhotoPath(context,2);
            File file = new File(path, review.getOwner() + ".jpg");

            // Both Glide caches are skipped, so a photo replaced under the same id is decoded
            // again on the next bind.
            if (file.exists()) {
                Uri imgUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

                Glide
                        .with(context)
                        .load(imgUri)
                        .apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true)
                        )
                        .into(((ReviewViewHolder) viewHolder).imageOwner);
            } else {
                Glide
                        .with(context)
                        .load(R.drawable.ic_blank_employee)
                        .apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true)
                        ).into(((ReviewViewHolder) viewHolder).imageOwner);
            }
            // Only positive owner ids are looked up, and the name reads first name then surname.
            // With no owner record, the owner text is not set on this bind.
            if (review.getOwner() > 0){
                Employee_m owner = Helper_Employee.getEmployee(context, review.getOwner());
                if (owner != null) {

                    ((ReviewViewHolder) viewHolder).textOwner.setText(owner.getFirstname()+" "+ owner.getSurname());
                }

            }

            // A result of 1 (1001 as saved by the review screen) means approved and 0 (1000) means
            // not approved. Any other value, including -1 used below, shows as pending.
            if (reviewList.get(i).getResult() == 1 || reviewList.get(i).getResult() == JobRiskConstants.JRM_REVIEW_APPROVE){
                ((ReviewViewHolder) viewHolder).textStatus.setText(context.getResources().getString(R.string.PX_approved));
            }else if (reviewList.get(i).getResult() == 0 || reviewList.get(i).getResult() == JobRiskConstants.JRM_REVIEW_REJECT){
                ((ReviewViewHolder) viewHolder).textStatus.setText(context.getString(R.string.PX_not_approved));
            }else{
                ((ReviewViewHolder) viewHolder).textStatus.setText(context.getResources().getString(R.string.PX_pending));
            }
            // A null name leaves the type text as it was. The edit tag joins the local id and type
            // with an underscore, so local id 12 and type 100 give "12_100".
            if (review.getName() != null){
                ((ReviewViewHolder) viewHolder).textType.setText("" + reviewList.get(i).getName());
            }
            ((ReviewViewHolder) viewHolder).textComment.setText(reviewList.get(i).getComments());
            ((ReviewViewHolder) viewHolder).textEdit.setTag(""+reviewList.get(i).getLocalId()+"_"+reviewList.get(i).getType());
            // Type 100 with a pending result of -1 shows a pen icon and delete, and delete is
            // tagged with the local id itself. Type 200 shows a link icon and hides delete.
            // Anything else hides both, so a type 100 review that already has a result can no
            // longer be edited or deleted here.
            if (reviewList.get(i).getType() == 100 && reviewList.get(i).getResult()==-1) {
                ((ReviewViewHolder) viewHolder).textEdit.setText(context.getResources().getString(R.string.fa_pen_solid));
                ((ReviewViewHolder) viewHolder).textEdit.setVisibility(View.VISIBLE);
                ((ReviewViewHolder) viewHolder).textDelete.setVisibility(View.VISIBLE);
                ((ReviewViewHolder) viewHolder).textDelete.setTag(reviewList.get(i).getLocalId());
            }else if (reviewList.get(i).getType() == 200) {
                ((ReviewViewHolder) viewHolder).textEdit.setText(context.getResources().getString(R.string.fa_link_solid));
                ((ReviewViewHolder) viewHolder).textEdit.setVisibility(View.VISIBLE);
                ((ReviewViewHolder) viewHolder).textDelete.setVisibility(View.INVISIBLE);
            }else {
                ((ReviewViewHolder) viewHolder).textEdit.setVisibility(View.INVISIBLE);
                ((ReviewViewHolder) viewHolder).textDelete.setVisibility(View.INVISIBLE);
            }

    }

    @Override
    public int getItemCount() {
        // A null list reports no items instead of throwing.
        if (this.reviewList == null) {
            return 0;
        }
        return this.reviewList.size();
    }

    /**
     * Looks up each card's views once per inflated card.
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder {

        ImageView imageOwner;
        TextView textTitle,textEdit,textDelete,textStatus,textOwner,textType,textComment;

        public ReviewViewHolder(View v) {
            super(v);
            textTitle = v.findViewById(R.id.textView14);
            textEdit = v.findViewById(R.id.review_item_edit);
            textDelete = (TextView) v.findViewById(R.id.review_item_delete);
            textOwner = (TextView) v.findViewById(R.id.textOwner);
            textStatus = (TextView) v.findViewById(R.id.valueStatus);
            textType = (TextView) v.findViewById(R.id.valueType);
            textComment = (TextView) v.findViewById(R.id.valueComments);
            imageOwner = v.findViewById(R.id.imageOwner);

        }
    }

}
