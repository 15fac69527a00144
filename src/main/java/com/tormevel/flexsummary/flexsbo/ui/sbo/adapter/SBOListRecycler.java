/*
 * Binds a flat list of Audit_Active.ListItem entries to a RecyclerView, where header items become
 * coloured section titles and all other items become audit rows. getItemViewType picks the row
 * kind from isHeader, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it. Audit rows draw on helper lookups for employees, subcontractor employees and projects, on a
 * project photo from a folder resolved once in the constructor, and on colours from the
 * ConnectionState passed in. Each audit row's text, visibility and tags depend on whether the
 * audit has a master id or type 200, whether it has a start date, and whether it is exported.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.adapter;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists audits grouped under section headers.
 */

public class SBOListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Audit_Active.ListItem> listItemArrayList;
    /**
     * Folder holding project photos named by project id plus .jpg; it is resolved once from
     * util_FileSystem.getPhotoPath with argument 4 and used for every bind.
     */
    String fullPath = "";
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; the two values must stay distinct.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    /**
     * Supplies the light and dark colour strings that Color.parseColor reads on each bind;
     * parseColor throws if a string is not a colour it understands.
     */
    ConnectionState cState;

    /**
     * The list is kept by reference, not copied, so changes made to it elsewhere appear only after
     * the adapter is notified of them.
     */
    public SBOListRecycler(Context context, ArrayList<Audit_Active.ListItem> listItemArrayList,ConnectionState cState) {
        //Initializing variables
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        this.fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState =cState;

    }

    /**
     * @return item count
     */
    @Override
    public int getItemCount() {
        // Headers and audit rows live in the same list, so both count towards the total.
        return listItemArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Position indexes listItemArrayList directly, so a header at index 0 followed by two
        // audits gives types 0, 1, 1.
        if (listItemArrayList.get(position).isHeader()) {
            return LAYOUT_HEADER;
        } else {
            return LAYOUT_CHILD;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // Any type other than LAYOUT_HEADER gets the audit-row layout.
        if (viewType == LAYOUT_HEADER) {
            View view = inflater.inflate(R.layout.title_section_layout, parent, false);  //Inflating the layout
            viewHolder = new MyViewHolderHeader(view);  //Creating ViewHolder and passing the object of type view
        } else {
            View view = inflater.inflate(R.layout.list_audit_history_item, parent, false); //Inflating the layout
            viewHolder = new MyViewHolderChild(view);  //Creating ViewHolder and passing the object of type view
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Branches on the holder's own view type, which is the type getItemViewType gave this
        // position when the holder was created.
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader myViewHolderHeader = (MyViewHolderHeader) holder;  //Initializing ViewHolder to a header ViewHolder
            myViewHolderHeader.tvHeader.setText(listItemArrayList.get(position).getName());            //Adding Data

            // A new rounded drawable is built on each bind and filled with the light colour, while
            // the header text takes the dark colour; the corner radius is in pixels.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(12);
            background.setColor(Color.parseColor(cState.getColour_light()));
            myViewHolderHeader.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            myViewHolderHeader.tvHeader.setBackground(background);

        } else {
            MyViewHolderChild myViewHolderChild = (MyViewHolderChild) holder; //Initializing ViewHolder to a child ViewHolder

            // For an audit with project id 7 this checks fullPath/7.jpg.
            File photo = new File(fullPath, listItemArrayList.get(position).getAudit().getProjectid()+".jpg");

            if (photo.exists()) {
                // FileProvider wraps the file with the authority com.tormevel.flexsummary;
                // getUriForFile throws IllegalArgumentException if no provider with that authority
                // covers this folder.
                Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);
                // Disk and memory caching are both turned off, so a photo replaced under the same
                // file name is loaded fresh; the image is cropped to a circle.
                Glide.with(context).load(uri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(myViewHolderChild.tProject);
            } else {
                // With no photo on disk the blank project drawable is loaded the same way, which
                // also replaces any photo left in a recycled holder.
                Glide.with(context).load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(myViewHolderChild.tProject);
            }

            myViewHolderChild.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

            myViewHolderChild.vHeder.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

            //Adding Data
            Employee_m employee_m = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getAudit().getAuditor());

            // vType shows the auditor name only when the auditor is found in the employee table, and is cleared otherwise.
            if (employee_m != null) {


                myViewHolderChild.vType.setText(employee_m.getSurname() + " " + employee_m.getFirstname());

            } else {
                myViewHolderChild.vType.setText("");
            }


            // The project text is cleared first so a recycled row cannot keep the previous audit's
            // site. It is filled only when the project id is positive, the project exists, and
            // both site name and reference are non-null, e.g. site Harbour with reference P12
            // shows as Harbour [P12].
            myViewHolderChild.vProject.setText("");
            if (listItemArrayList.get(position).getAudit().getProjectid() > 0) {
                Project project = Helper_Project.getProject(context, listItemArrayList.get(position).getAudit().getProjectid());

                if (project != null) {
                    if ((project.getSitename() != null) && (project.getProjectReference() != null)) {
                        String siteNameRef = project.getSitename() + " [" + project.getProjectReference() + "]";
                        myViewHolderChild.vProject.setText(siteNameRef);
                    }
                }

            }

            // Audits with a positive master id, or of type 200, get no delete control: the delete
            // tag is hidden, vPending shows the audit number, and the status image takes the
            // bad-status tint.
            if ((listItemArrayList.get(position).getAudit().getMasterid() > 0) || (listItemArrayList.get(position).getAudit().get__type() == 200)) {
                myViewHolderChild.tDelete.setVisibility(View.INVISIBLE);
                myViewHolderChild.vPending.setText(listItemArrayList.get(position).getAudit().getNumber());
                myViewHolderChild.vDateLabel.setText(context.getString(R.string.PX_due_date));

                myViewHolderChild.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_bad), android.graphics.PorterDuff.Mode.MULTIPLY);

                // A master-linked audit shows its start date, while a type 200 audit with no
                // master shows its due date; both values are multiplied by 1000 before
                // util_Date.getDate formats them.
                if (listItemArrayList.get(position).getAudit().getMasterid() > 0) {
                    myViewHolderChild.vDate.setText(util_Date.getDate((listItemArrayList.get(position).getAudit().getStartdate() * 1000), "", true));
                } else {
                    myViewHolderChild.vDate.setText(util_Date.getDate((listItemArrayList.get(position).getAudit().getDuedate() * 1000), "", true));
                }

            } else {
                // Visibility is set again here because a recycled holder may come from a row where
                // the delete tag was hidden.
                myViewHolderChild.tDelete.setVisibility(View.VISIBLE);
                // The delete tag carries the audit id, so a click on it can identify the audit.
                myViewHolderChild.tDelete.setTag(listItemArrayList.get(position).getAudit().getIaauditId());
                myViewHolderChild.vPending.setText(context.getString(R.string.PX_pending));

                // Date label, status colour and date are only filled when the start date is positive, and cleared otherwise.
                if (listItemArrayList.get(position).getAudit().getStartdate() > 0) {
                    myViewHolderChild.vDateLabel.setText(context.getString(R.string.PX_start_date));

                    myViewHolderChild.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), android.graphics.PorterDuff.Mode.MULTIPLY);
                    long startdate = listItemArrayList.get(position).getAudit().getStartdate();
                    myViewHolderChild.vDate.setText(util_Date.getDate(startdate, "", true));
                } else {
                    myViewHolderChild.vDateLabel.setText("");
                    myViewHolderChild.tStatus.clearColorFilter();
                    myViewHolderChild.vDate.setText("");
                }
            }

            // The edit tag always carries the audit id, even when the exported branch below hides
            // it.
            myViewHolderChild.tEdit.setTag(listItemArrayList.get(position).getAudit().getIaauditId());

            // For exported audits this block overrides what the branches above wrote. vPending
            // becomes the auditor's name, looked up among subcontractor employees when the company
            // id is positive and among employees otherwise, and the date becomes the end date. If
            // the lookup returns null, vPending keeps the text set above, either the number or the
            // pending string.
            if (listItemArrayList.get(position).getAudit().getExported() == 1) {
                myViewHolderChild.tEdit.setVisibility(View.GONE); // not allowed to edit anything already uploaded
                String es;
                if (listItemArrayList.get(position).getAudit().getCompanyid() > 0) {
                    SubEmployee_m subEmployee_m = Helper_SubEmployee.getSubemployee(context, listItemArrayList.get(position).getAudit().getAuditor());
                    if (subEmployee_m != null) {
                        es = subEmployee_m.getSurname() + " " + subEmployee_m.getFirstname();
                        myViewHolderChild.vPending.setText(es);
                    }
                } else {
                    Employee_m lm = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getAudit().getAuditor());
                    if (lm != null) {
                        es = lm.getSurname() + " " + lm.getFirstname();
                        myViewHolderChild.vPending.setText(es);
                    }
                }
                myViewHolderChild.vDateLabel.setText(context.getString(R.string.PX_end_date));

                long enddate = listItemArrayList.get(position).getAudit().getEnddate();

                myViewHolderChild.vDate.setText(util_Date.getDate(enddate, "", true));
            } else {
                // Visibility is set in both branches because holders are recycled; a row reused
                // from an exported audit would otherwise keep its edit tag hidden.
                myViewHolderChild.tEdit.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * ViewHolder inner class for the section header
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.sectionView);            //Initiating TextView with the TextView ID
        }
    }

    /**
     * ViewHolder inner class for an audit row
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        TextView vProject;
        LinearLayout vHeder;
        TextView vPending;
        TextView vProjectLabel;
        TextView vType;
        TextView vDate;
        TextView vDateLabel;
        TextView tEdit;
        TextView tDelete;
        ImageView tStatus;
        ImageView tProject;

        /**
         * Looks up each child view once so later binds reuse them. vDate and vDateLabel are the
         * start-date views, whatever date they end up showing, and vType holds the auditor's name.
         */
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
            tDelete = (TextView) itemView.findViewById(R.id.history_delete_tag);

        }
    }

}
