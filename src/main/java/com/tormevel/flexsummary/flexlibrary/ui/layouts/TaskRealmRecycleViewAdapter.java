/*
 * Binds a list of DATA_WO_workorder records to rows of the list_workorder_item layout in a
 * RecyclerView, and narrows that list on a text query. typeList keeps the full list and
 * typeListFiltred holds the rows on screen. Both start as the same list, and getFilter replaces
 * typeListFiltred when a filter result is published. Each bind and each row tap reads from
 * typeListFiltred. onBindViewHolder fills a row from the record and from lookups through
 * Helper_Project, Helper_WorkorderCategory and MessageRead. A row tap passes the record to the
 * TaskAdapterListener and redraws all rows.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_workorder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flextask.utils.MessageRead;
import com.tormevel.flexsummary.utilities.util_Date;

import java.util.ArrayList;
import java.util.List;

public class TaskRealmRecycleViewAdapter extends RecyclerView.Adapter<TaskRealmRecycleViewAdapter.ViewHolder> implements Filterable {

    private Context context;
    private List<DATA_WO_workorder> typeList;
    /**
     * Rows on screen. getItemCount, onBindViewHolder and the row click all index into this list,
     * so it is replaced only in publishResults, which then calls notifyDataSetChanged.
     */
    private List<DATA_WO_workorder> typeListFiltred;

    private TaskAdapterListener listener;
    /**
     * Position of the last tapped row, or -1 when none. A tap sets it from the view tag, and a
     * non-empty filter query resets it to -1.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean clicked,cliked=false;
    SparseBooleanArray itemStateArray;
    private int typeid;

    /**
     * The given list is stored as both the full list and the shown list, so the adapter shows it
     * unfiltered until a filter runs.
     */
    public TaskRealmRecycleViewAdapter(Context context, List<DATA_WO_workorder> typeList, TaskAdapterListener listener, int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;
        itemStateArray = new SparseBooleanArray();
        this.clicked = this.clicked;
        this.typeid = typeid;
    }

    @Override
    public TaskRealmRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_workorder_item, parent, false);

        return new TaskRealmRecycleViewAdapter.ViewHolder(itemView);
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Override
    public void onBindViewHolder(final TaskRealmRecycleViewAdapter.ViewHolder holder, final int position) {

        // position indexes the filtered list, not the full one.
        DATA_WO_workorder type = typeListFiltred.get(position);

               holder.vName.setText(type.getName());

        // The star shows only when MessageRead.checkWO returns true for this work order id. Both
        // branches set visibility because the holder may be recycled from another row.
        if (MessageRead.checkWO(context, type.getWorkorderId()))
        {
            holder.vNewStar.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.vNewStar.setVisibility(View.GONE);
        }
        // The text is reset to a single space before the lookup. A recycled row then does not keep
        // the previous project when projectid is 0 or the lookup returns null.
        holder.vProject.setText(" ");

        if (type.getProjectid() > 0)
        {
            Project curProj = null;
            curProj = Helper_Project.getProjectForId(context, type.getProjectid());

            if (curProj!=null) {
                // For example, site name "North Yard" with reference "P-17" gives "North Yard
                // [P-17]".
                String projectname = curProj.getSitename() + " [" + curProj.getProjectReference() + "]";

                holder.vProject.setText(projectname);
            }
        }

        // A due date of zero or less counts as none, and the else branch clears the text.
        if (type.getDuedate() > 0) {
            String dateup = util_Date.getDatePHP(type.getDuedate(), "", false);

            holder.vEnd.setText(dateup);
            // The due date is in seconds and is scaled to milliseconds before comparing with the
            // clock, so 1700000000 becomes 1700000000000. A later time shows grey italic. Now or
            // earlier shows bold italic in class_bad.
            if (type.getDuedate() * 1000L > System.currentTimeMillis()) {
                holder.vEnd.setTextColor(Color.GRAY);
                holder.vEnd.setTypeface(null, Typeface.ITALIC);

            } else {
                holder.vEnd.setTypeface(null, Typeface.BOLD_ITALIC);
                holder.vEnd.setTextColor(context.getResources().getColor(R.color.class_bad));
            }
        } else {

            String dateup = "";
            holder.vEnd.setText(dateup);

        }

        holder.vOrderNumber.setText(type.getNumber());

        // The name is set again here, in black, when it is not empty.
        if (!type.getName().equalsIgnoreCase("")) {
            holder.vName.setText(type.getName());
            holder.vName.setTextColor(Color.BLACK);
        }
        else {

            holder.vName.setText("");
        }



        int priorityx = type.getPriority();

        // Priorities 1, 2 and 3 show the first letter of the low, medium and high labels on a
        // green, orange or red circle. Any other value, including 0, gives an empty white circle.
        switch (priorityx) {
            case 1:
                holder.vPriority.setText(firstLetter(context.getResources().getString(R.string.PX_low)));
                holder.vPriority.setBackgroundResource(R.drawable.circle_green);
                break;
            case 2:
                holder.vPriority.setText(firstLetter(context.getResources().getString(R.string.PX_medium)));
                holder.vPriority.setBackgroundResource(R.drawable.circle_orange);
                break;
            case 3:
                holder.vPriority.setText(firstLetter(context.getResources().getString(R.string.PX_high)));
                holder.vPriority.setBackgroundResource(R.drawable.circle_red);
                break;
            default:
                holder.vPriority.setBackgroundResource(R.drawable.circle_white);
                holder.vPriority.setText("");

        }

        // When no category is found, the whole category block vCAT is hidden in the else branch.
        WorkOrderCatgeory wocat = Helper_WorkorderCategory.getCategory(context, type.getCategory());

        if (wocat != null) {

           String categoryWord = "";

            // Abbreviation from the first letters of the category's words
            if (!wocat.getName().equalsIgnoreCase("")) {
                // The name is split on single spaces, and only words longer than one character add
                // their uppercased first letter. "site visit a" gives "SV", and a name made only
                // of one-letter words gives an empty abbreviation.
                for (String s : wocat.getName().split(" ")) {

                    if (s.length() > 1) {
                        categoryWord += s.substring(0, 1).toUpperCase();
                    }
                }
            } else
            { categoryWord = "?";
            }

            holder.vCategory_FULL.setText(wocat.getName());
            holder.vCategory.setText(categoryWord);

            // Colours are applied only when a background is set. Color.parseColor throws
            // IllegalArgumentException on text it cannot parse, and the catch lets the row finish
            // binding with its existing background.
            if (!wocat.getBackground().equalsIgnoreCase("")) {

                try {
                    GradientDrawable shape = new GradientDrawable();
                    // One drawable is shared by the short and the full category views, so both get
                    // the same rounded colour.
                    shape.setCornerRadius(12);
                    shape.setColor(Color.parseColor(wocat.getBackground()));

                    holder.vCategory.setBackground(shape);
                    holder.vCategory_FULL.setBackground(shape);

                } catch (Exception e) {
                    e.printStackTrace();;
                }

                if (!wocat.getFont().equalsIgnoreCase("") && (!wocat.getFont().equalsIgnoreCase(""))) {
                    // The font colour is used only when it is exactly seven characters long, such
                    // as "#1A2B3C". Any other length leaves the text colour as it was.
                    if (wocat.getFont().length() == 7) {


                        try {
                            holder.vCategory.setTextColor(Color.parseColor(wocat.getFont()));
                            holder.vCategory_FULL.setTextColor(Color.parseColor(wocat.getFont()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            holder.vCAT.setVisibility(View.VISIBLE);
            holder.vCAT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    holder.vCategory_FULL.setVisibility(View.VISIBLE);

                    // Show the full category name for one second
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

        // The tag records the position at bind time and feeds row_index on click.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index=(int)v.getTag();
                // The record is chosen by the live adapter position rather than the tag. A tap is
                // ignored while RecyclerView reports NO_POSITION for this holder.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onTaskSelected(typeListFiltred.get(holder.getAdapterPosition()));
                row_index = index;
                clicked=true;

                // A full rebind redraws every row after the selection changes.
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Returns null or empty input unchanged. Otherwise it trims, uppercases and keeps the first
     * character, so " low" becomes "L".
     */
    private String firstLetter(String s)
    {
        if (s!= null) {
            if (s.length() >0){
                s = s.trim().toUpperCase();
                s = s.substring(0,1);
            }
        }

        return s;
    }


    @Override
    public int getItemCount() {
        return typeListFiltred.size();
    }

    public interface TaskAdapterListener {
        void onTaskSelected(DATA_WO_workorder item);

    }

    @Override

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                List<DATA_WO_workorder> result;
                // An empty query yields the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = typeList;
                } else {


                    List<DATA_WO_workorder> filteredList = new ArrayList<>();
                    for (DATA_WO_workorder row : typeList) {
                        // A row matches when its name contains the query, ignoring case, or when
                        // its id as text equals the query. Query "12" matches id 12 and a name
                        // like "Pump 12B", but not id 112.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || (row.getWorkorderId() + "").equalsIgnoreCase(charString)) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, so swapping the shown list here is in step
                // with the notifyDataSetChanged that follows.
                typeListFiltred = (ArrayList<DATA_WO_workorder>) filterResults.values;
                // A non-empty query clears row_index because positions change in the new list.
                // Clearing the query keeps it.
                if (!charSequence.toString().isEmpty()) {
                    row_index = -1;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the row's views once per inflated row so each bind reuses them. An id missing from
     * the layout leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vName, vEnd, vProject, vOrderNumber, vCategory,vCategory_FULL, vPriority;
        ImageView vNewStar;
        LinearLayout vCAT, vView;

        public ViewHolder(View itemView) {
            super(itemView);
            vName = (TextView) itemView.findViewById(R.id.project_name);
            vCategory = (TextView) itemView.findViewById(R.id.row_work_order_category);
            vCategory_FULL = (TextView) itemView.findViewById(R.id.row_work_order_category_full);

            vEnd = (TextView) itemView.findViewById(R.id.row_work_order_duedate);
            vPriority = (TextView) itemView.findViewById(R.id.row_work_order_priority);

            vName = (TextView) itemView.findViewById(R.id.row_work_order_name);

            vProject = (TextView) itemView.findViewById(R.id.row_work_order_project);
            vOrderNumber = (TextView) itemView.findViewById(R.id.row_work_order_number);

            vNewStar = (ImageView) itemView.findViewById(R.id.image_star_new);


            vCAT = (LinearLayout) itemView.findViewById(R.id.layout_category);
            vView = (LinearLayout) itemView.findViewById(R.id.wo_item_wrapper);
        }
    }

}
