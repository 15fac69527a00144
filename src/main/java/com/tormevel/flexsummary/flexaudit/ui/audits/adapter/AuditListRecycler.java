/*
 * Shows a sectioned list of audits in a RecyclerView, where each entry of one flat list is either
 * a section header or an audit row. getItemViewType reads isHeader() to pick the view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it from
 * the item at the same position. Header rows take their text and background colours from the
 * ConnectionState passed in. Audit rows are rebuilt on every bind from helper lookups of the
 * audit's type, project and auditor. Each row also loads a project photo from a directory that the
 * constructor resolves once.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class AuditListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder compare
     * against them to choose the header or audit-row path.
     */
    private final static int LAYOUT_HEADER = 0;
    private final static int LAYOUT_CHILD = 1;
    private ArrayList<Audit_Active.ListItem> listItemArrayList;
    /**
     * Directory of project photos, resolved once in the constructor; a row's image is looked up
     * here as "<projectid>.jpg".
     */
    String fullPath = "";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Source of the header colour strings, which are passed to Color.parseColor on each header
     * bind.
     */
    ConnectionState cState;

    /**
     * The list reference is stored as given, not copied, so items the caller adds or removes
     * appear once the caller notifies the adapter.
     */
    public AuditListRecycler(Context context, ArrayList<Audit_Active.ListItem> listItemArrayList, ConnectionState cState) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        fullPath= util_FileSystem.getPhotoPath(this.context,4);
        this.cState=cState;
    }


    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and audit rows share one index space, so this position is the same one
        // onBindViewHolder reads.
        if (listItemArrayList.get(position).isHeader()) {
            return LAYOUT_HEADER;
        } else {
            return LAYOUT_CHILD;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        if (viewType == LAYOUT_HEADER) {
            view = inflater.inflate(R.layout.title_section_layout, parent, false);
            holder = new MyViewHolderHeader(view);
        } else {
            view = inflater.inflate(R.layout.list_audit_history_item, parent, false);
            holder = new MyViewHolderChild(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read back from the holder, which was created for this position's view type,
        // so the cast below matches the holder class.
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader Headerholder = (MyViewHolderHeader) holder;
            Headerholder.tvHeader.setText(listItemArrayList.get(position).getName());
            // A fresh rounded drawable is built per bind. The colours are parsed here without a
            // catch, so an unparseable colour string throws IllegalArgumentException out of
            // onBindViewHolder.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            gd.setColor(Color.parseColor(cState.getColour_light()));
            Headerholder.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            Headerholder.tvHeader.setBackground(gd);
        } else {
            MyViewHolderChild Childholder = (MyViewHolderChild) holder;
            // For example, an audit whose project id is 57 looks for "57.jpg" in fullPath; when no
            // such file exists the blank placeholder is loaded instead.
            File imgFile = new File(fullPath, listItemArrayList.get(position).getAudit().getProjectid() + ".jpg");
            if (imgFile.exists()) {
                // The file is served through a FileProvider content Uri; getUriForFile throws
                // IllegalArgumentException if the file lies outside the paths that provider is
                // configured to share.
                Uri fileUri = FileProvider.getUriForFile(
                        context,
                        "com.tormevel.flexsummary",
                        imgFile);

                // Disk and memory caches are both skipped, so each bind decodes the file again and
                // a photo replaced under the same name shows without a stale cached copy.
                Glide.with(context)
                        .load(fileUri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(Childholder.tProject);
            } else {
                // The placeholder uses the same options, so it is cropped to the same circle as a
                // real photo.
                Glide.with(context)
                        .load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(Childholder.tProject);
            }

            Childholder.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));


            // Colour and type text are reset before the lookup because holders are recycled. This
            // grey and the empty text are what remain when the type lookup returns null or its
            // background is empty or unparseable.
            Childholder.vHeder.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_800));
            Childholder.vType.setText("");
            // The type is fetched through Helper_IAType on every bind, using the audit's type id.
            IA_Types type = Helper_IAType.getId(context, listItemArrayList.get(position).getAudit().getTypeid());
            if (type != null && type != null) {
                // An empty or unreadable background leaves the header colour from the layout.
                if (!type.getBackground().equalsIgnoreCase(""))
                    try {
                        Childholder.vHeder.setBackgroundColor(Color.parseColor(type.getBackground()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                Childholder.vType.setText(type.getName());
            }
            // A project is looked up only for positive ids. The label reads "Site [Ref]", e.g.
            // site "Depot" with reference "P12" shows "Depot [P12]". It is set only when the
            // project, site name and reference are all non-null, and left empty otherwise.
            Childholder.vProject.setText("");
            if (listItemArrayList.get(position).getAudit().getProjectid() > 0) {
                Project project = Helper_Project.getProject(context, listItemArrayList.get(position).getAudit().getProjectid());
                if (project != null && project.getSitename() != null && project.getProjectReference() != null) {
                    String projName = project.getSitename() + " [" + project.getProjectReference() + "]";
                    Childholder.vProject.setText(projName);
                }
            }

            // Audits with a master id of 0 or less and a __type other than 200 are shown as
            // pending, with a delete action and a start date. All others show their number, a due
            // date and the class_bad status colour.
            if(listItemArrayList.get(position).getAudit().getMasterid()<=0 && listItemArrayList.get(position).getAudit().get__type()!=200) {
                Childholder.tDelete.setVisibility(View.VISIBLE);
                // The tag has the form "<__type>_<iaauditId>", e.g. type 3 and audit id 42 give
                // "3_42"; the edit tag set below uses the same form.
                Childholder.tDelete.setTag(listItemArrayList.get(position).getAudit().get__type() + "_" + listItemArrayList.get(position).getAudit().getIaauditId());
                Childholder.vPending.setText(context.getString(R.string.PX_pending));
                // A positive start date gives a class_good status tint with the formatted date;
                // otherwise the date is blanked and the tint is grey.
                if (listItemArrayList.get(position).getAudit().getStartdate() > 0) {
                    Childholder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    Childholder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getStartdate(), "", true));
                    Childholder.tStatus.setColorFilter(ContextCompat.getColor(context,  R.color.class_good), PorterDuff.Mode.MULTIPLY);
                } else {
                    Childholder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    Childholder.vDate.setText("");
                    Childholder.tStatus.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
                }
            }else{
                // INVISIBLE keeps the delete tag's space in the layout, so the row keeps the same
                // alignment as pending rows.
                Childholder.tDelete.setVisibility(View.INVISIBLE);
                Childholder.vPending.setText(listItemArrayList.get(position).getAudit().getNumber());
                Childholder.vDateLabel.setText(context.getString(R.string.PX_due_date));
                Childholder.tStatus.setColorFilter(ContextCompat.getColor(context,  R.color.class_bad), PorterDuff.Mode.MULTIPLY);
                // The due date is scaled by 1000 in long arithmetic, e.g. 1700000000 * 1000L =
                // 1700000000000, a value that would overflow an int.
                if (listItemArrayList.get(position).getAudit().getDuedate() > 0) {
                    Childholder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getDuedate() * 1000L, "", true));
                }else{
                    // With no due date the label falls back to start date, which is formatted with
                    // the same scaling when it is positive.
                    Childholder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    if (listItemArrayList.get(position).getAudit().getStartdate() > 0)
                        Childholder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getStartdate() * 1000L, "", true));
                }
            }


            Childholder.tEdit.setTag(listItemArrayList.get(position).getAudit().get__type() + "_" + listItemArrayList.get(position).getAudit().getIaauditId());
            // Exported audits lose the edit action, since GONE also removes its space. The pending
            // text is overwritten by the auditor's name as "Surname Firstname", and the end date
            // is shown.
            if (listItemArrayList.get(position).getAudit().getExported() == 1) {
                Childholder.tEdit.setVisibility(View.GONE);
                 // A positive company id means the auditor id is looked up as a subcontractor
                 // employee; otherwise it is looked up among employees. If the lookup returns
                 // null, the number or pending text set above stays.
                 if(listItemArrayList.get(position).getAudit().getCompanyid()>0){
                    SubEmployee_m sub = Helper_SubEmployee.getSubemployee(context,listItemArrayList.get(position).getAudit().getAuditor());
                   if(sub!=null)
                       Childholder.vPending.setText(sub.getSurname() +" "+sub.getFirstname());
                 }else{
                     Employee_m e = Helper_Employee.getEmployee(context,listItemArrayList.get(position).getAudit().getAuditor());
                     if(e!=null)
                         Childholder.vPending.setText(e.getSurname() +" "+e.getFirstname());

                 }
                Childholder.vDateLabel.setText(context.getString(R.string.PX_end_date));
                long completed = listItemArrayList.get(position).getAudit().getEnddate();
                Childholder.vDate.setText(util_Date.getDate(completed, "", true));

            } else
                Childholder.tEdit.setVisibility(View.VISIBLE);





        }
    }


    /**
     * Holder for audit rows; every view is found once here so that onBindViewHolder only sets
     * values.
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
        ImageView title_from_to_dots;

        public MyViewHolderChild(View view) {
            super(view);
            vProject = view.findViewById(R.id.history_type_title_name);
            vHeder = view.findViewById(R.id.header_layout);
            vPending = view.findViewById(R.id.history_number);
            vProjectLabel = view.findViewById(R.id.history_project);
            vType = view.findViewById(R.id.history_type);
            vDate = view.findViewById(R.id.history_start_date_label_text);
            vDateLabel = view.findViewById(R.id.history_start_date_label);
            tEdit = view.findViewById(R.id.history_edit_tag);
            // tStatus and title_from_to_dots are found by the same id, so they refer to one
            // ImageView.
            tStatus = view.findViewById(R.id.title_from_to_dots);
            tProject = view.findViewById(R.id.project_listview_element_table_logo);
            tDelete = view.findViewById(R.id.history_delete_tag);
            title_from_to_dots = view.findViewById(R.id.title_from_to_dots);
            // This grey tint is only a starting state; onBindViewHolder replaces it through
            // tStatus on every audit-row bind.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));


        }
    }



    /**
     * Holder for section titles; only the one TextView is bound.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;
        public MyViewHolderHeader(View view) {
            super(view);
            tvHeader  =view.findViewById(R.id.sectionView);
        }
    }


}
