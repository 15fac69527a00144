/*
 * Binds a flat list of Incident_History.ListItem entries to a RecyclerView with two view types,
 * chosen by isHeader. A header row shows the item's name on a rounded background in the
 * ConnectionState light colour, with the text in the dark colour. A child row shows an incident
 * card: a project photo named after the project id (or a blank placeholder), the type name and
 * colour, the project name with its reference, the reported date and a status tint. The edit and
 * delete controls are tagged with the incident's local id. Exported incidents hide edit and show
 * the employee and the completion date instead.
 */
package com.tormevel.flexsummary.flexir.ui.history;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class IncidentListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Incident_History.ListItem> listItemArrayList;
    /**
     * These constants are the values returned by getItemViewType and checked in onCreateViewHolder
     * and onBindViewHolder. All three methods have to agree on them.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    String fullPath = "";
    ConnectionState cState;
    public IncidentListRecycler(Context context, ArrayList<Incident_History.ListItem> itemArrayList, ConnectionState cState){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = itemArrayList;
        // The photo directory is resolved once, in the constructor, and is reused for every child
        // bind.
        fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState = cState;
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the count reflects changes made to it later. The
        // adapter still has to be notified of those changes.
        return listItemArrayList.size();
    }
    @Override
    public int getItemViewType(int position){

        // Each position is classified from its own item, so headers and children can be mixed in
        // any order.
        if (listItemArrayList.get(position).isHeader()){
            return LAYOUT_HEADER;
        }else {
            return LAYOUT_CHILD;
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is always assigned by one of the two branches before it is returned.
        RecyclerView.ViewHolder holder = null;

        if (viewType == LAYOUT_HEADER) {
            View view = inflater.inflate(R.layout.title_section_layout, parent, false);
             holder = new MyViewHolderHeader(view);
        } else {
            View viewChild = inflater.inflate(R.layout.list_audit_history_item, parent, false);
            holder = new MyViewHolderChild(viewChild);
        }
            return holder;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should update the contents of the ViewHolder.itemView to reflect the item at the given position.
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // holder.getItemViewType returns the type the holder was created with, which makes the
        // cast below match.
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader myHolderHeader = (MyViewHolderHeader) holder;
            myHolderHeader.tvHeader.setText(listItemArrayList.get(position).getName());

            GradientDrawable cd = new GradientDrawable();
            // The radius is in pixels, the same as the type badge in HistoryAdapter.
            cd.setCornerRadius(12);
            // These parses are not inside a try block, so the light and dark colour strings in
            // ConnectionState have to be valid colour strings such as "#RRGGBB".
            int lighttColour = Color.parseColor(cState.getColour_light());
            cd.setColor(lighttColour);

            int darkColour = Color.parseColor(cState.getColour_dark());
            myHolderHeader.tvHeader.setTextColor(darkColour);
            myHolderHeader.tvHeader.setBackground(cd);
        }else {
            MyViewHolderChild myViewHolderChild = (MyViewHolderChild) holder;


            // The photo file is named after the project id. For example, project 42 reads "42.jpg"
            // from the directory resolved in the constructor.
            final File exportPhoto = new File(fullPath, listItemArrayList.get(position).getIncident().getProjectid() + ".jpg");
            if (exportPhoto.exists()) {

                // The authority has to match the FileProvider declared in the manifest, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", exportPhoto);

                // The image is cropped to a circle, and caching is off so a replaced photo file
                // shows on the next bind.
                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true)
                        )

                        .into(myViewHolderChild.tProject);
            } else {
                // The placeholder also goes through Glide, so any earlier load still pending into
                // this recycled ImageView is replaced rather than finishing later.
                Glide.with(context)
                        .load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true)
                        )

                        .into(myViewHolderChild.tProject);

            }
            // The label text comes from replaceVariables applied to the "%PROJECT%" placeholder.
            myViewHolderChild.vProjectLabel
                    .setText(util_Customer.replaceVariables(context, "%PROJECT%"));

            // Holders are recycled, so the grey header and the empty type text are set again
            // before each bind. Without this, a row with no type would keep the previous row's
            // colour and name.
            myViewHolderChild.vHeder.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_800));
            myViewHolderChild.vType.setText("");
            IR_Types type = Helper_IR_Types.getId(context, listItemArrayList.get(position).getIncident().getTypeid());
            // A null type leaves the grey header and the empty type text that were just set.
            if (type != null) {
                if (type != null) {
                    // An empty colour keeps the layout's grey header. A non-empty value must
                    // parse, or parseColor throws.
                    if (!type.getColour().equalsIgnoreCase("")) {
                        int typeColor = Color.parseColor(type.getColour());
                        myViewHolderChild.vHeder.setBackgroundColor(typeColor);
                    }
                    myViewHolderChild.vType.setText(type.getReportname());

                }
            }

            // The project text is cleared first for the same recycling reason. It is filled only
            // when the id is positive, the project exists, and both its site name and reference
            // are non-null, for example "Main Site [P-104]".
            myViewHolderChild.vProject.setText("");
            if (listItemArrayList.get(position).getIncident().getProjectid() > 0) {
                Project project = Helper_Project.getProject(context, listItemArrayList.get(position).getIncident().getProjectid());
                if (project != null) {
                    if (project.getSitename() != null && project.getProjectReference() != null) {

                        String combinedName = project.getSitename() + " [" + project.getProjectReference() + "]";
                        myViewHolderChild.vProject.setText(combinedName);
                    }
                }
            }

            // Every child row shows the delete control. Its tag holds the local id for the click
            // handler.
            myViewHolderChild.tDelete.setVisibility(View.VISIBLE);
            myViewHolderChild.tDelete.setTag(listItemArrayList.get(position).getIncident().getLocalId());

            // The pending string is the default status text. Exported incidents overwrite it below
            // with the employee's name.
            myViewHolderChild.vPending.setText(context.getString(R.string.PX_pending));


            // The reported date is stored in seconds and scaled by 1000 before formatting. When it
            // is 0 or less, the date views and the status tint are not set in this bind.
            if (listItemArrayList.get(position).getIncident().getDatereported() > 0) {
                String dateName = context.getString(R.string.PX_start_date);
                myViewHolderChild.vDateLabel.setText(dateName);
                long dateFrom = listItemArrayList.get(position).getIncident().getDatereported();
                String startDate = util_Date.getDate(dateFrom * 1000L, "", true);


                myViewHolderChild.vDate.setText(startDate);

                // MULTIPLY combines the class_good colour with the dots' own pixels instead of
                // replacing them.
                myViewHolderChild.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), android.graphics.PorterDuff.Mode.MULTIPLY);

            }
            myViewHolderChild.tEdit.setTag(listItemArrayList.get(position).getIncident().getLocalId());
            // Only the value 1 counts as exported. The employee, the end-date label and the
            // completion date then replace the pending text and the start date set above.
            if (listItemArrayList.get(position).getIncident().getExported() == 1) {
                myViewHolderChild.tEdit.setVisibility(View.GONE);
                // The employee is found from the incident's getBy value and shown as surname then
                // first name. When no employee is found, the pending text stays.
                Employee_m emp = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getIncident().getBy());
                if (emp != null) {
                    myViewHolderChild.vPending.setText(emp.getSurname() + " " + emp.getFirstname());
                }
                String dateName = context.getString(R.string.PX_end_date);
                myViewHolderChild.vDateLabel.setText(dateName);
                long dateFrom = listItemArrayList.get(position).getIncident().getCompleteddate();
                // The completion date is passed to getDatePHP as stored, without the ×1000 scaling
                // used for the reported date.
                String startDate = util_Date.getDatePHP(dateFrom, "", true);
                myViewHolderChild.vDate.setText(startDate);
            } else {
                // Edit is made visible again explicitly because a recycled holder may come from an
                // exported row where it was hidden.
                myViewHolderChild.tEdit.setVisibility(View.VISIBLE);

            }

        }

    }
    /**
     * Holds the single section-title TextView of a header row so that binding needs no lookup.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder{
        TextView tvHeader;
        public MyViewHolderHeader(@NonNull View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.sectionView);
        }
    }
    /**
     * Caches the child card's views once per holder. onBindViewHolder then only sets values on
     * them.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder{
        TextView  vProjectLabel;
        LinearLayout vHeder;
        TextView vPending;
        TextView vDateLabel;
        TextView vProject;
        ImageView tProject;
        TextView vType;
        TextView vDate;
        TextView tEdit;
        TextView tDelete;
        ImageView tStatus;
        public MyViewHolderChild(@NonNull View itemView) {
            super(itemView);
            vProject = itemView.findViewById(R.id.history_type_title_name);
            vHeder = itemView.findViewById(R.id.header_layout);
            vPending = itemView.findViewById(R.id.history_number);
            vProjectLabel = itemView.findViewById(R.id.history_project);
            vType = itemView.findViewById(R.id.history_type);
            vDate = itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel  = itemView.findViewById(R.id.history_start_date_label);
            tEdit = itemView.findViewById(R.id.history_edit_tag);
            tStatus = itemView.findViewById(R.id.title_from_to_dots);
            tProject = itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete =  itemView.findViewById(R.id.history_delete_tag);
        }
    }
}
