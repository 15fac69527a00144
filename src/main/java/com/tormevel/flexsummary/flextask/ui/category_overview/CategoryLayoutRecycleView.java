/*
 * Binds one row per work-order category. The constructor receives the category list, the session
 * and a click listener. Each bind asks Helper_WorkOrder.categoryOverview for the category's three
 * counters, writes them and their total into the row, and colours the row from the category's own
 * colour strings. A tap on a row passes the category id to the listener supplied by the owner,
 * which in CategoryOverview is the fragment itself. The list is held by reference, so the caller
 * and this adapter see the same items.
 */
package com.tormevel.flexsummary.flextask.ui.category_overview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/*
 CategoryLayoutRecycleView EXTENDS RECYCLER used by CategoryOverview.
 */
public class CategoryLayoutRecycleView extends RecyclerView.Adapter<CategoryLayoutRecycleView.ViewHolder> {
    Session sess;
    ArrayList<WorkOrderCatgeory> list;
    Context mContext;
    private OnViewClickListener onImageClickListener;
    int row_index = -1;

    ConnectionState cState;

    /**
     * Scratch values for the row being bound. Every onBindViewHolder overwrites them, so between
     * binds they only describe the last row bound.
     */
    int items, due, overdue, dueNow;

    public CategoryLayoutRecycleView(Context context, ArrayList<WorkOrderCatgeory> Data, Session s, OnViewClickListener onImageClickListener) {
        this.list = Data;
        this.sess = s;
        this.mContext = context;
        cState = util_Persist.retrieveConnectionState(mContext);
        Drawable ic_vpn = mContext.getResources().getDrawable(R.drawable.icon_connection_large);
        if (ic_vpn != null) {
            try {
                ic_vpn.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.flex_grey), PorterDuff.Mode.MULTIPLY));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        this.onImageClickListener = onImageClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while
        // passing the parent still applies the layout params from the XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_overview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final WorkOrderCatgeory listItem = list.get(position);

        // The returned array is read by position: index 0 is due, 1 is due now and 2 is overdue.
        // Example: {3, 1, 2} shows 3, 1 and 2 in the three counters and a total of 6 in
        // categoryText.
        int[] stats = Helper_WorkOrder.categoryOverview(mContext, sess, listItem.getWocategoryId());

        due = stats[0];
        dueNow = stats[1];
        overdue = stats[2];
        items = due + dueNow + overdue;

        holder.categoryTitle.setText(listItem.name);
        // Concatenating with an empty string turns the int into text, because passing an int to
        // setText would be taken as a string resource id.
        holder.categoryText.setText("" + items);

        holder.dueText.setText("" + due);
        holder.overdueText.setText("" + overdue);
        holder.nowText.setText("" + dueNow);

        holder.dueImage.setBackgroundColor(mContext.getResources().getColor(R.color.class_good));
        holder.nowImage.setBackgroundColor(mContext.getResources().getColor(R.color.class_warn));
        holder.overdueImage.setBackgroundColor(mContext.getResources().getColor(R.color.class_bad));

        // Rows are recycled, so the header first gets a fresh copy of the layout's original
        // background. Without this, a colour set for an earlier category would stay on a row whose
        // category has none.
        holder.vlayout.setBackground(holder.vlayoutDefault != null
                ? holder.vlayoutDefault.newDrawable(mContext.getResources()) : null);
        // Only 7-character values such as #RRGGBB are tried. An empty or other-length value keeps
        // the default, and a value Color.parseColor rejects is logged and also keeps it.
        if (!listItem.getBackground().equalsIgnoreCase("") && listItem.getBackground().length() == 7) {
            try {
                holder.vlayout.setBackgroundColor(Color.parseColor(listItem.getBackground()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text colour is reset for the same recycling reason, and the font string then
        // overrides it under the same 7-character rule.
        holder.categoryText.setTextColor(mContext.getResources().getColor(R.color.mainTextColor));
        if (!listItem.getFont().equalsIgnoreCase("") && (listItem.getFont().length() == 7)) {
            try {
                holder.categoryText.setTextColor(Color.parseColor(listItem.getFont()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listener captures this row's item, so a tap reports the category id of the data
        // currently bound even after the holder is reused.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onViewClick(listItem.getWocategoryId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /*
    View Holder for CategoryLayoutRecycleView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText, categoryTitle, dueText, overdueText, nowText;
        TextView dueImage, nowImage, overdueImage;
        LinearLayout vlayout;
        ConstraintLayout vlayoutItem;
        /**
         * Constant state of the header background as inflated, kept so each bind can create a new
         * drawable from it. It is null when the layout gives the header no background, and then
         * binding clears the background.
         */
        Drawable.ConstantState vlayoutDefault;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.orders_number);
            categoryTitle = itemView.findViewById(R.id.project_listview_element_table_projectname);
            vlayout = itemView.findViewById(R.id.header_layout);
            Drawable bg = vlayout.getBackground();
            vlayoutDefault = bg != null ? bg.getConstantState() : null;
            vlayoutItem = itemView.findViewById(R.id.projectMaster);
            dueText = itemView.findViewById(R.id.dueNumber);
            nowText = itemView.findViewById(R.id.nowNumber);
            overdueText = itemView.findViewById(R.id.overdueNumber);
            dueImage = itemView.findViewById(R.id.dueImage);
            nowImage = itemView.findViewById(R.id.nowImage);
            overdueImage = itemView.findViewById(R.id.overdueImage);
        }
    }

    /**
     * Implemented by the owner to receive the id of the tapped category.
     */
    public interface OnViewClickListener {
        void onViewClick(int id);
    }
}
