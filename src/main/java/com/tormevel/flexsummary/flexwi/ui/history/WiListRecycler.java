/*
 * Renders a mixed list of section headers and inspection rows, choosing the layout for each
 * position from isHeader(). Header rows take their background and text colours from the
 * ConnectionState. Child rows show a circular project photo, the inspection type's name and
 * colour, the project site and reference, and then a number, name or pending text, a date and the
 * edit and delete controls, all chosen from the item's CustomAudit fields. Types, projects and
 * people are looked up through helpers on every bind. The list is stored by reference, and its
 * size is the item count.
 */
package com.tormevel.flexsummary.flexwi.ui.history;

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
import com.tormevel.flexsummary.flexaudit.ui.history.Audit_Active;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class WiListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type codes are returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    private LayoutInflater inflater;
    private ArrayList<Audit_Active.ListItem> listItemArrayList;
    private Context context;
    ConnectionState cState;
    /**
     * The project photo folder (photo path 4) is looked up once in the constructor. Each child
     * reads its image from it as <projectid>.jpg.
     */
    String fullPath = "";

    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.sectionView);
        }
    }

    //CHILD
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        /**
         * Some child field names differ from what they display: vProject shows the site and
         * reference, vProjectLabel shows the project label, and vPending shows the pending text,
         * the number or the auditor's name.
         */
        TextView vProject;
        LinearLayout vHeder;
        TextView vPending;
        TextView vType;
        TextView vDate;
        TextView vDateLabel;
        TextView vProjectLabel;
        TextView tEdit;
        ImageView tStatus;
        ImageView tProject;
        TextView tDelete;


        public MyViewHolderChild(View itemView) {
            super(itemView);
            vProject = itemView.findViewById(R.id.history_type_title_name);
            vHeder = itemView.findViewById(R.id.header_layout);
            vPending = itemView.findViewById(R.id.history_number);
            vProjectLabel = itemView.findViewById(R.id.history_project);
            vType= itemView.findViewById(R.id.history_type);
            vDate= itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel= itemView.findViewById(R.id.history_start_date_label);
            tEdit= itemView.findViewById(R.id.history_edit_tag);
            tStatus= itemView.findViewById(R.id.title_from_to_dots);
            tProject= itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete = itemView.findViewById(R.id.history_delete_tag);
        }
    }

    public WiListRecycler(Context context, ArrayList<Audit_Active.ListItem> listItemArrayList, ConnectionState cState) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState = cState;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item that is not a header uses the child layout.
        return listItemArrayList.get(position).isHeader() ?
                LAYOUT_HEADER : LAYOUT_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case LAYOUT_HEADER:
                View view = inflater.inflate(R.layout.title_section_layout, viewGroup, false);
                return new MyViewHolderHeader(view);
            // default handles LAYOUT_CHILD and any other code, so every non-header holder is a
            // MyViewHolderChild.
            default:
                View view2 = inflater.inflate(R.layout.list_audit_history_item, viewGroup, false);
                return new MyViewHolderChild(view2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader myViewHolderHeader = (MyViewHolderHeader) holder;
            myViewHolderHeader.tvHeader.setText(listItemArrayList.get(position).getName());
            // Both connection-state colours are parsed without a catch. An unreadable string
            // throws IllegalArgumentException from onBindViewHolder.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            gd.setColor(Color.parseColor(cState.getColour_light()));
            myViewHolderHeader.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            myViewHolderHeader.tvHeader.setBackground(gd);

        } else {
            MyViewHolderChild myViewHolderChild = (MyViewHolderChild) holder;
            // The file name is the project id plus ".jpg". For example, project 42 reads
            // <fullPath>/42.jpg. When the file is missing, the ic_blank_project drawable is loaded
            // instead.
            File file = new File(fullPath, listItemArrayList.get(position).getAudit().getProjectid() + ".jpg");

            if (file.exists()) {

                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                // Skipping both Glide caches means the photo file is decoded on every bind, so a
                // replaced photo appears the next time its row is bound. circleCrop makes the
                // image round.
                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                        ).into(myViewHolderChild.tProject);

            } else {
                Glide.with(context)
                        .load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                        ).into(myViewHolderChild.tProject);
            }


            // The label, the grey header colour and the empty type text are reset on every bind
            // because holders are reused. Without the reset, a row with an unknown type would keep
            // the last type's name and colour.
            myViewHolderChild.vProjectLabel.setText(util_Customer.replaceVariables(context,"%PROJECT%"));
            myViewHolderChild.vHeder.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_800));
            myViewHolderChild.vType.setText("");
            // A type id with no match keeps the grey header and empty type text set just above.
            WI_Types type = Helper_WIType.getId(context,listItemArrayList.get(position).getAudit().getTypeid());
            if(type != null){
                if(type != null){

                    // The header background is coloured only when the type has a non-empty colour
                    // string that Color.parseColor can read.
                    if(!type.getBackground().equalsIgnoreCase("")) {
                        try {
                            myViewHolderChild.vHeder.setBackgroundColor(Color.parseColor(type.getBackground()));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    myViewHolderChild.vType.setText(type.getName());
                }
            }


                    // The project line needs both site name and reference, formatted as "Site
                    // [REF]". Otherwise it is left empty.
                    myViewHolderChild.vProject.setText("");
                    // A project id of 0 or below skips the lookup, so the cleared text stays.
                    if(listItemArrayList.get(position).getAudit().getProjectid()>0)
                    {
                        Project project = Helper_Project.getProject(context,listItemArrayList.get(position).getAudit().getProjectid());
                        if(project != null) {
                            if(project.getSitename() != null) {
                                if (project.getProjectReference() != null) {
                                    String projectReference = project.getSitename() + " [" + project.getProjectReference() + "]";

                                    myViewHolderChild.vProject.setText(projectReference);

                                }
                            }
                        }
                    }



            // This is the pending branch: the master id is 0 or less and __type is not 200. Every
            // other item takes the else branch, which shows the number with a due-date label.
            if(listItemArrayList.get(position).getAudit().getMasterid() <= 0 && listItemArrayList.get(position).getAudit().get__type() != 200) {

                myViewHolderChild.tDelete.setVisibility(View.VISIBLE);
                // The delete tag is the audit id; for items from Inspection_ActiveHistory that is
                // the upload record's local id.
                myViewHolderChild.tDelete.setTag(listItemArrayList.get(position).getAudit().getIaauditId());
                myViewHolderChild.vPending.setText(context.getString(R.string.PX_pending));

                // A start date of 0 or less leaves the date label, the date text and the status
                // tint as the reused holder last had them.
                if(listItemArrayList.get(position).getAudit().getStartdate() > 0) {
                    myViewHolderChild.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    myViewHolderChild.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getStartdate(), "", true));
                    // MULTIPLY multiplies the dot icon's colours by class_good.
                    myViewHolderChild.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), PorterDuff.Mode.MULTIPLY);
                    myViewHolderChild.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getStartdate(), "", true));
                }


            }else
            {
                // INVISIBLE hides the delete control but keeps its space, so the row layout does
                // not shift between branches.
                myViewHolderChild.tDelete.setVisibility(View.INVISIBLE);
                myViewHolderChild.vPending.setText(listItemArrayList.get(position).getAudit().getNumber());
                myViewHolderChild.vDateLabel.setText(context.getString(R.string.PX_due_date));
                myViewHolderChild.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_bad), PorterDuff.Mode.MULTIPLY);

                // This branch multiplies by 1000L, which the pending branch does not. The L makes
                // the product a long, so an int value of 1700000000 becomes 1700000000000 without
                // int overflow. A positive master id shows the start date under the due-date
                // label; otherwise the due date is shown.
                if(listItemArrayList.get(position).getAudit().getMasterid() > 0) {
                    myViewHolderChild.vDate.setText(util_Date.getDate((listItemArrayList.get(position).getAudit().getStartdate()*1000L), "", true));
                }else {
                    myViewHolderChild.vDate.setText(util_Date.getDate((listItemArrayList.get(position).getAudit().getDuedate()*1000L), "", true));
                }

            }


            // The edit tag is set to the audit id on every bind, whichever branch ran above.
            myViewHolderChild.tEdit.setTag(listItemArrayList.get(position).getAudit().getIaauditId());

            // Only an exported value of 1 enters this branch. It overwrites the middle text and
            // the date chosen above with the auditor's name and the end date.
            if(listItemArrayList.get(position).getAudit().getExported() == 1)
            {


                myViewHolderChild.tEdit.setVisibility(View.GONE);




                // A company id above zero means the auditor id is looked up as a subcontractor
                // employee; otherwise it is looked up as an employee. If the lookup finds no one,
                // the text set earlier in this bind stays. A found person is shown as "Surname
                // Firstname".
                if(listItemArrayList.get(position).getAudit().getCompanyid() > 0) {

                    SubEmployee_m subEmployee_m = Helper_SubEmployee.getSubemployee(context, listItemArrayList.get(position).getAudit().getAuditor());
                    if(subEmployee_m != null) {
                        myViewHolderChild.vPending.setText(subEmployee_m.getSurname() + " " + subEmployee_m.getFirstname());
                    }
                }else{

                    Employee_m employee = Helper_Employee.getEmployee(this.context,listItemArrayList.get(position).getAudit().getAuditor());
                    if(employee != null) {
                        myViewHolderChild.vPending.setText(employee.getSurname() + " " + employee.getFirstname());
                    }
                }

                myViewHolderChild.vDateLabel.setText(context.getString(R.string.PX_end_date));
                // The end date is formatted without the 1000L scaling used in the due-date branch.
                long end = listItemArrayList.get(position).getAudit().getEnddate();

                myViewHolderChild.vDate.setText(util_Date.getDate(end, "", true));


            } else {

                // VISIBLE has to be set again here because a reused holder may have had edit
                // hidden by an exported item.
                myViewHolderChild.tEdit.setVisibility(View.VISIBLE);


            }
        }
    }

    @Override
    public int getItemCount() {
        // Header rows and child rows are both counted, so positions match indices in
        // listItemArrayList.
        return listItemArrayList.size();
    }
}
