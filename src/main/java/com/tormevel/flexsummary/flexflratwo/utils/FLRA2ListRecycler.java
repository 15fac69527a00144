/*
 * Shows a flat list of FLRA_2_Active.ListItem values as section-header rows or entry rows,
 * choosing each row's type from the item's isHeader. Header rows take their title from the item
 * and their colours from the ConnectionState given at construction. Entry rows look up the item's
 * UP_FLRA2 record and fill the card from it: project logo file, category, project, employee, date
 * and export state. The adapter keeps the caller's list object itself, so after changing that list
 * the caller must notify the adapter.
 */
package com.tormevel.flexsummary.flexflratwo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexflratwo.ui.history.FLRA_2_Active;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.flra.Helper_FLRA_Category;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.flra.STD_FLRA_category;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter listing FLRA entries grouped under section headers.
 */

public class FLRA2ListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view-type codes returned by getItemViewType. onCreateViewHolder compares
     * viewType with the literal 0, so LAYOUT_HEADER must stay 0.
     */
    private static final int LAYOUT_HEADER=0;
    private static final int LAYOUT_CHILD=1;
    /**
     * Folder searched for project logos named <projectid>.jpg. It is set once in the constructor.
     */
    String  fullPath = "";
    private LayoutInflater inflater;
    private ArrayList<FLRA_2_Active.ListItem> listItemArrayList;
    private Context context;
    ConnectionState cState;

    /**
     * Instantiates a new FLRA2 list recycler.
     *  @param context       the context
     * @param itemArrayList the item array list
     * @param cState        the connection state providing the header colours
     */
    public FLRA2ListRecycler(Context context,ArrayList<FLRA_2_Active.ListItem> itemArrayList, ConnectionState cState) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        listItemArrayList = itemArrayList;
        fullPath = util_FileSystem.getPhotoPath(context, 4);
        // Header binding parses both colour strings from cState with Color.parseColor and no try
        // block. cState must therefore be non-null and hold parseable colours, or binding a header
        // throws.
        this.cState = cState;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Any viewType other than 0 inflates the entry layout.
        if(viewType==0) {
            view = inflater.inflate(R.layout.title_section_layout, parent, false);
            holder = new MyViewHolderHeader(view);}
        else{
            view = inflater.inflate(R.layout.list_audit_history_item, parent, false);
            holder = new MyViewHolderChild(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder.getItemViewType()==LAYOUT_HEADER) {
        MyViewHolderHeader myViewHolder = (MyViewHolderHeader) holder;
        myViewHolder.tvHeader.setText(listItemArrayList.get(position).getName());

        // A new rounded drawable is built on each bind, so header rows never share a background
        // object.
        GradientDrawable top = new GradientDrawable();
        top.setCornerRadius(12f);
        top.setColor(Color.parseColor(cState.getColour_light()));

        myViewHolder.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
        myViewHolder.tvHeader.setBackground(top);
        }else{
            MyViewHolderChild myViewHolder = (MyViewHolderChild) holder;
            // This relies on getItem being non-null for every non-header item. Example: project id
            // 42 looks for 42.jpg in fullPath, and the blank project icon is used when that file
            // is absent.
            File logoFile = new File(fullPath, listItemArrayList.get(position).getItem().getProjectid() + ".jpg");
            if (logoFile.exists()) {
                // The authority string must match a FileProvider the app declares, and the file
                // must lie under that provider's configured paths, or getUriForFile throws.
                Uri logoUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", logoFile);
                // Disk and memory caching are both off, so a logo file replaced under the same
                // name is loaded fresh on every bind.
                Glide.with(context).load(logoUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(myViewHolder.tProject);
            } else {
                Glide.with(context).load(R.drawable.ic_blank_project).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(myViewHolder.tProject);
            }
            myViewHolder.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
            // The header is reset to grey first because a recycled holder keeps the previous row's
            // colour. A valid category background below overrides the grey.
            myViewHolder.vHeder.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_800));
            myViewHolder.vType.setText("");
            // The category is looked up by id on each bind. When none is found, the grey header
            // and the empty type text stay.
            STD_FLRA_category v2CategoryModel=Helper_FLRA_Category.getId(context,listItemArrayList.get(position).getItem().getCategoryid());
            if (v2CategoryModel!=null) {
                    if (v2CategoryModel != null) {
                        // An empty or unreadable background keeps the layout's own colour.
                        if (!v2CategoryModel.getBackground().equalsIgnoreCase("")) {
                            try {
                                myViewHolder.vHeder.setBackgroundColor(Color.parseColor(v2CategoryModel.getBackground()));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        myViewHolder.vType.setText(v2CategoryModel.getName());
                    }
            }
            myViewHolder.vProject.setText("");
            // Only positive project ids are looked up. The text stays empty when the project, its
            // site name or its reference is missing. Example: site "Depot" with reference "R12"
            // shows "Depot [R12]".
            if (listItemArrayList.get(position).getItem().getProjectid() > 0) {
                Project Project = Helper_Project.getProject(context, listItemArrayList.get(position).getItem().getProjectid());
                if (Project != null) {
                    if (Project != null && Project.getSitename() != null && Project.getProjectReference() != null) {
                        String projectRef = Project.getSitename() + " [" + Project.getProjectReference() + "]";
                        myViewHolder.vProject.setText(projectRef);
                    }
                }
            }

                myViewHolder.tDelete.setVisibility(View.VISIBLE);
                // The delete view carries the record's local id as its tag, so a click handler can
                // tell which record the row holds.
                myViewHolder.tDelete.setTag(listItemArrayList.get(position).getItem().getLocalId());


            // getDate is in seconds and 1000L turns it into milliseconds in long arithmetic:
            // 1700000000 becomes 1700000000000. Dates of 0 or less clear the date fields and the
            // status tint.
            if (listItemArrayList.get(position).getItem().getDate() > 0) {
                myViewHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                myViewHolder.vDate.setText(util_Date.getDate((listItemArrayList.get(position).getItem().getDate() * 1000L), "", true));
                myViewHolder.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), PorterDuff.Mode.MULTIPLY);
            } else {
                myViewHolder.vDateLabel.setText("");
                myViewHolder.vDate.setText("");
                myViewHolder.tStatus.clearColorFilter();
            }

            // Cleared first so a recycled row shows nothing when no employee is found. Otherwise
            // it shows the surname, then the first name.
            myViewHolder.vPending.setText("");
            Employee_m employee_m = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getItem().getEmployeeid());

            if (employee_m != null) {
                myViewHolder.vPending.setText(employee_m.getSurname() + " " + employee_m.getFirstname());
            }

            // The edit view carries the same local id as the delete view. An exported value of
            // exactly 1 hides it; any other value shows it.
            myViewHolder.tEdit.setTag(listItemArrayList.get(position).getItem().getLocalId());
            if (listItemArrayList.get(position).getItem().getExported() == 1) {
                myViewHolder.tEdit.setVisibility(View.GONE);
            } else {
                myViewHolder.tEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header rows as well as entry rows.
        return listItemArrayList.size();
    }
    @Override
    public int getItemViewType(int position) {
        if (listItemArrayList.get(position).isHeader())
            return LAYOUT_HEADER;
        else
            return LAYOUT_CHILD;
    }

    /**
     * Holds the single title view of a section-header row.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {

        TextView tvHeader;
        public MyViewHolderHeader(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.sectionView);
        }
    }
    /**
     * Holds the views of an entry row. Several field names differ from their view ids: vPending
     * shows the employee name in history_number, vDate is history_start_date_label_text, and
     * vDateLabel is history_start_date_label.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        ImageView tProject;
        TextView vProject;
        LinearLayout vHeder;
        TextView vPending;
        TextView vProjectLabel;
        TextView vType;
        TextView vDateLabel;
        TextView vDate;
        TextView tEdit;
        ImageView tStatus;
        TextView tDelete;

        public MyViewHolderChild(View itemView) {
            super(itemView);
            vProject = (TextView) itemView.findViewById(R.id.history_type_title_name);
            vHeder = (LinearLayout) itemView.findViewById(R.id.header_layout);
            vPending = (TextView) itemView.findViewById(R.id.history_number);
            vProjectLabel = (TextView) itemView.findViewById(R.id.history_project);
            vType = (TextView) itemView.findViewById(R.id.history_type);
            vDate = (TextView) itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel = (TextView) itemView.findViewById(R.id.history_start_date_label);
            tEdit = (TextView) itemView.findViewById(R.id.history_edit_tag);
            tStatus = (ImageView) itemView.findViewById(R.id.title_from_to_dots);
            tProject = (ImageView) itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete=(TextView) itemView.findViewById(R.id.history_delete_tag);

        }
    }
}
