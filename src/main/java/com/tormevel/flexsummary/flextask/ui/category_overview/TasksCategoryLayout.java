/*
 * Binds one row per work order. Each bind looks up the order's project and category through the
 * data helpers, stars orders that MessageRead reports as new, and fills in the due date, number,
 * name, a one-letter priority badge and a category abbreviation. Because holders are recycled,
 * several views are reset on each bind before being filled. A tap on the row passes the work-order
 * id to the listener from CategoryTasks, and a tap on the category area briefly reveals the full
 * category name.
 */
package com.tormevel.flexsummary.flextask.ui.category_overview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextask.utils.MessageRead;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/*
TasksCategoryLayout EXTENDS RECYCLER used by CategoryTasks
 */
public class TasksCategoryLayout extends RecyclerView.Adapter<TasksCategoryLayout.ViewHolder> {
    Context context;
    private OnViewClickListener onImageClickListener;

    ArrayList<WorkOrder> list;
    int layout;
    ConnectionState cState;

    public TasksCategoryLayout(Context context, ArrayList<WorkOrder> Data, OnViewClickListener onImageClickListener) {
        this.list = Data;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
        this.onImageClickListener = onImageClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_workorder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TasksCategoryLayout.ViewHolder holder, int position) {
        WorkOrder item = list.get(position);

        // The listener captures this row's item, so a tap reports the id of the order currently
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onViewClick(item.getWorkorderId());
            }
        });

        // Check is new.
        Boolean isNew = MessageRead.checkWO(context, item.getWorkorderId());
        holder.vView.setTag(item.getWorkorderId() + "");

        GradientDrawable gd_default = new GradientDrawable();
        gd_default.setCornerRadius(12);
        gd_default.setColor(Color.parseColor(cState.getColour_light()));

        // Both branches set the visibility, so a recycled row never keeps the star of an earlier
        // order.
        if (isNew) {
            holder.vNewStar.setVisibility(View.VISIBLE);
        } else {
            holder.vNewStar.setVisibility(View.GONE);
        }

        // Reset first, so that a row whose order has no project, or whose project is not found,
        // does not keep the previous row's text.
        holder.vProject.setText(" ");
        if (item.getProjectid() > 0) {
            Project project = Helper_Project.getProjectForId(context, item.getProjectid());
            if (project != null) {
                // Example: a site named Depot with reference P-7 shows "Depot [P-7]".
                String projectName = project.getSitename() + " [" + project.getProjectReference() + "]";
                if (projectName != null) {
                    holder.vProject.setText(projectName);
                }
            }
        }

        // A due date of 0 or less means there is none, and the text is cleared.
        if (item.getDuedate() > 0) {
            holder.vEnd.setText(util_Date.getDatePHP(item.getDuedate(), "", false));
            // The due date is scaled by 1000 before it is compared with currentTimeMillis, so it
            // is held in seconds. A date still ahead shows in grey italic, and one at or before
            // now shows in bold italic in the bad-state colour.
            if ((item.getDuedate() * 1000) > System.currentTimeMillis()) {
                holder.vEnd.setTextColor(Color.GRAY);
                holder.vEnd.setTypeface(null, Typeface.ITALIC);
            } else {
                holder.vEnd.setTypeface(null, Typeface.BOLD_ITALIC);
                holder.vEnd.setTextColor(context.getResources().getColor(R.color.class_bad));
            }
        } else {
            holder.vEnd.setText("");
        }

        holder.vOrderNumber.setText(item.getNumber());

        // Black is only set for a non-empty name. An empty name just clears the text.
        if (!item.getName().equalsIgnoreCase("")) {
            holder.vName.setText(item.getName());
            holder.vName.setTextColor(Color.BLACK);
        } else {
            holder.vName.setText("");
        }

        String pri = "";
        String priFULL = "";
        // Priorities 1, 2 and 3 map to the low, medium and high strings and to green, orange and
        // red circles. The badge shows only the first letter of the localized word, and any other
        // value clears the text.
        switch (item.getPriority()) {
            case 1:
                priFULL = context.getResources().getString(R.string.PX_low);
                pri = priFULL;
                // The trim check keeps substring away from an empty or blank string, and in that
                // case the full string is shown.
                if (pri.trim().length() > 0) pri = priFULL.substring(0, 1);
                holder.vPriority.setText(pri);
                holder.vPriority.setBackgroundResource(R.drawable.circle_green);
                break;
            case 2:
                priFULL = context.getResources().getString(R.string.PX_medium);
                pri = priFULL;
                if (pri.trim().length() > 0) pri = priFULL.substring(0, 1);
                    holder.vPriority.setText(pri);
                holder.vPriority.setBackgroundResource(R.drawable.circle_orange);
                break;
            case 3:
                priFULL = context.getResources().getString(R.string.PX_high);
                pri = priFULL;
                if (pri.trim().length() > 0) pri = priFULL.substring(0, 1);
                holder.vPriority.setText(pri);
                holder.vPriority.setBackgroundResource(R.drawable.circle_red);
                break;
            default:
                holder.vPriority.setText("");
                break;
        }

        // When the category is not found, the whole category area is hidden.
        WorkOrderCatgeory wCAT = Helper_WorkorderCategory.getCategory(context, item.getCategory());
        if (wCAT != null) {
            String cat = "";
            if (!wCAT.getName().equalsIgnoreCase("")) {
                // Initials come only from words longer than one character. Example: "Site safety
                // checks" gives "SSC" and "A big job" gives "BJ". A name made only of one-letter
                // words gives an empty abbreviation, while an empty name gives "?".
                String[] words = wCAT.getName().split(" ");
                for (String word : words) {
                    if (word.length() > 1) {
                        cat += word.substring(0, 1).toUpperCase();
                    }
                }
            } else {
                cat = "?";
            }

            holder.vCategory_FULL.setText(wCAT.getName());
            holder.vCategory.setText(cat);
            // With an empty background string, both views keep whatever background and text colour
            // they already had. The font colour is applied only inside this branch and only for a
            // 7-character value.
            if (!wCAT.getBackground().equalsIgnoreCase("")) {
                try {
                    // One drawable is shared by both views, so both show the same shape with
                    // 12-pixel corners in the category colour. A colour that parseColor rejects is
                    // logged, and no background is set.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(12);
                    gd.setColor(Color.parseColor(wCAT.getBackground()));
                    holder.vCategory.setBackground(gd);
                    holder.vCategory_FULL.setBackground(gd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!wCAT.getFont().equalsIgnoreCase("") && !wCAT.getFont().equalsIgnoreCase("") && (wCAT.getFont().length() == 7)) {
                    try {
                        holder.vCategory.setTextColor(Color.parseColor(wCAT.getFont()));
                        holder.vCategory_FULL.setTextColor(Color.parseColor(wCAT.getFont()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            holder.vCAT.setVisibility(View.VISIBLE);
            holder.vCAT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the full name and hides it again after 1000 ms. The Handler is created
                    // on the click's thread, so the hide also runs there, and each repeated tap
                    // schedules its own hide.
                    holder.vCategory_FULL.setVisibility(View.VISIBLE);
                    //...Some delay...
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            holder.vCategory_FULL.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
        } else {
            holder.vCAT.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /*
    View Holder for TasksCategoryLayout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * vCategory holds the initials, and vCategory_FULL holds the full name shown when vCAT is
         * tapped.
         */
        TextView vCategory, vCategory_FULL, vEnd, vPriority, vName, vProject, vOrderNumber;
        LinearLayout vCAT, vView;
        ImageView vNewStar;

        public ViewHolder(View view) {
            super(view);
            vCategory = view.findViewById(R.id.row_work_order_category);
            vCategory_FULL = view.findViewById(R.id.row_work_order_category_full);
            vEnd = view.findViewById(R.id.row_work_order_duedate);
            vPriority = view.findViewById(R.id.row_work_order_priority);
            vName = view.findViewById(R.id.row_work_order_name);
            vProject = view.findViewById(R.id.row_work_order_project);
            vOrderNumber = view.findViewById(R.id.row_work_order_number);
            vNewStar = view.findViewById(R.id.image_star_new);
            vCAT = view.findViewById(R.id.layout_category);
            vView = view.findViewById(R.id.wo_item_wrapper);
        }
    }

    /*
    Controls Fragment (TasksCategoryLayout passes target workId to CategoryTasks).
     */
    public interface OnViewClickListener {
        /**
         * Receives the id of the tapped work order.
         */
        void onViewClick(int id);
    }
}
