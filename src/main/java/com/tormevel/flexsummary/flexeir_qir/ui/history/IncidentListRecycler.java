/*
 * RecyclerView adapter for a flat list that mixes section headers and incident rows.
 * getItemViewType maps each entry's isHeader to one of two layouts, onCreateViewHolder inflates
 * that layout into the matching holder, and onBindViewHolder fills it. Headers take their colours
 * from the connection state's light and dark colour strings. Incident rows show the project photo
 * or a placeholder, the type name and colour, and the project name with its reference. They also
 * show either the reported date or, for exported records, the completer and completion date.
 * Holders are reused across positions, so every child field is set or reset on each bind.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class IncidentListRecycler extends RecyclerView. Adapter<RecyclerView.ViewHolder>{
    private LayoutInflater inflater;
    /**
     * Shared with the fragment that built it; positions index straight into it, and this adapter
     * neither copies nor changes it.
     */
    private ArrayList<EIncident_History.ListItem> listItemArrayList;
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD= 1;
    private Context context;
    ConnectionState cState;
    /**
     * Folder of project photos, resolved once from getPhotoPath with 4.
     */
    String fullPath = "";

    public IncidentListRecycler(Context context, ArrayList<EIncident_History.ListItem> array_list,ConnectionState cS)
    {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.listItemArrayList = array_list;
        this.fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState = cS;
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (listItemArrayList.get(position).isHeader())
            return LAYOUT_HEADER;
        else
            return LAYOUT_CHILD;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // viewType is the value getItemViewType returned, and onBindViewHolder reads the same type
        // back from the holder, so its casts always match the holder created here.
        if (viewType == LAYOUT_HEADER) {
            View view = inflater.inflate(R.layout.title_section_layout, parent,false);
            viewHolder = new MyViewHolderHeader(view);
        } else {
            View view=inflater.inflate(R.layout.list_audit_history_item,parent,false);
            viewHolder=new MyViewHolderChild(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == LAYOUT_HEADER) {

            MyViewHolderHeader viewHolderHeader=(MyViewHolderHeader)holder;
            viewHolderHeader.tvHeader.setText(listItemArrayList.get(position).getName());

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            // parseColor needs strings such as #RRGGBB; the light colour fills the rounded badge
            // and the dark one colours its text.
            shape.setColor(Color.parseColor(cState.getColour_light()));

            viewHolderHeader.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            viewHolderHeader.tvHeader.setBackground(shape);

        }else
        {
            final MyViewHolderChild viewHolderChild=(MyViewHolderChild)holder;

            // Photos are named by project id, so project 42 looks for 42.jpg; without that file
            // the blank-project drawable is used. Both are circle-cropped and uncached, so a
            // replaced photo shows on the next bind.
            File imgFile = new  File(fullPath, listItemArrayList.get(position).getIncident().getProjectid() + ".jpg");
            if(imgFile.exists()){
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
                Glide.with(context)
                        .load(imageUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(viewHolderChild.tProject);

            }else{
                Glide.with(context)
                        .load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(viewHolderChild.tProject);

            }


            // The label comes from replacing the %PROJECT% placeholder, so util_Customer decides
            // its wording rather than a string resource.
            viewHolderChild.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

            // The strip colour and type text are reset before the lookup. A reused holder then
            // keeps nothing from an earlier row when the type id has no match or the colour is
            // empty.
            viewHolderChild.vHeder.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_800));
            viewHolderChild.vType.setText("");
            int typevalue = listItemArrayList.get(position).getIncident().getTypeid();
            EIR_Types type = Helper_EIR_Types.getId(context,typevalue);
            if(type != null){

                if(type != null){

                    if (!type.getColour().equalsIgnoreCase("")) {

                        viewHolderChild.vHeder.setBackgroundColor(android.graphics.Color.parseColor(type.getColour()));

                    }
                    viewHolderChild.vType.setText(type.getReportname());
                }
            }
            // Filled only when the project has both a site name and a reference, giving text such
            // as "North Yard [P-102]"; otherwise it stays blank.
            viewHolderChild.vProject.setText("");
            if(listItemArrayList.get(position).getIncident().getProjectid() > 0){
                Project project = Helper_Project.getProject(context,
                        listItemArrayList.get(position).getIncident().getProjectid());
                if(project != null){
                    if (project.getSitename() != null && project.getProjectReference() != null) {

                        String fin = project.getSitename() + " [" + project.getProjectReference() + "]";

                        viewHolderChild.vProject.setText(fin);
                    }
                }
            }

            viewHolderChild.tDelete.setVisibility(View.VISIBLE);
            // The delete and edit icons carry the incident's local id as their tag, so a tap
            // handler can identify the record.
            viewHolderChild.tDelete.setTag(listItemArrayList.get(position).getIncident().getLocalId());

            // Pending is the default text; only exported records overwrite it below.
            viewHolderChild.vPending.setText(context.getString(R.string.PX_pending));
            if(listItemArrayList.get(position).getIncident().getDatereported() > 0){
                viewHolderChild.vDateLabel.setText(context.getString(R.string.PX_start_date));
                // Multiplying by 1000L keeps the product in long range: 1700000000 becomes
                // 1700000000000, which an int could not hold.
                long di = listItemArrayList.get(position).getIncident().getDatereported() * 1000L;
                String dt = util_Date.getDate(di,"", true);
                viewHolderChild.vDate.setText(dt);

                // A reported date tints the status dots with class_good. The other branch clears
                // the tint so a reused holder does not keep it.
                viewHolderChild.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good),
                        PorterDuff.Mode.MULTIPLY);
            }else{
                viewHolderChild.vDateLabel.setText("");
                viewHolderChild.vDate.setText("");
                viewHolderChild.tStatus.clearColorFilter();
            }


            viewHolderChild.tEdit.setTag(listItemArrayList.get(position).getIncident().getLocalId());
            // An exported record (flag 1) hides the edit icon. It replaces the pending text with
            // the completer's name, surname first, and shows the end-date label with the
            // completion date, passed unscaled to getDatePHP.
            if(listItemArrayList.get(position).getIncident().getExported() == 1){


                viewHolderChild.tEdit.setVisibility(View.GONE);

                Employee_m em = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getIncident().getBy());
                if(em != null){
                    viewHolderChild.vPending.setText(em.getSurname() + " " + em.getFirstname());
                }
                viewHolderChild.vDateLabel.setText(context.getString(R.string.PX_end_date));
                long di = listItemArrayList.get(position).getIncident().getCompleteddate();
                String dt = util_Date.getDatePHP(di,"", true);
                viewHolderChild.vDate.setText(dt);

            }else{
                // Shown again here because a reused holder may have had it hidden by an exported
                // row.
                viewHolderChild.tEdit.setVisibility(View.VISIBLE);

            }

        }
    }

    class MyViewHolderHeader extends RecyclerView. ViewHolder{
        TextView tvHeader;

        public MyViewHolderHeader(View view) {
            super(view);

            tvHeader=(TextView)view.findViewById(R.id.sectionView);
        }

    }
    /**
     * Field names don't follow the view ids. vProject is history_type_title_name and shows the
     * project name, vProjectLabel is history_project and shows the label, and vHeder is the
     * coloured header strip.
     */
    class MyViewHolderChild extends RecyclerView. ViewHolder{
        TextView vPending,vProjectLabel, vDateLabel, vType, vDate, vProject,tEdit, tDelete;
        ImageView tStatus ,tProject;
        LinearLayout vHeder;

        public MyViewHolderChild(View view) {
            super(view);

            vProject = (TextView) view.findViewById(R.id.history_type_title_name);
            vHeder = (LinearLayout) view.findViewById(R.id.header_layout);
            vPending = (TextView) view.findViewById(R.id.history_number);
            vProjectLabel = (TextView) view.findViewById(R.id.history_project);
            vType = (TextView) view.findViewById(R.id.history_type);
            vDate = (TextView) view.findViewById(R.id.history_start_date_label_text);
            vDateLabel = (TextView) view.findViewById(R.id.history_start_date_label);

            tEdit = view.findViewById(R.id.history_edit_tag);
            tStatus = view.findViewById(R.id.title_from_to_dots);
            tProject = view.findViewById(R.id.project_listview_element_table_logo);
            tDelete = view.findViewById(R.id.history_delete_tag);



        }

    }
}
