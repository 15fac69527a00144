/*
 * Binds a mixed list of section headers and toolbox records to a RecyclerView, choosing one of two
 * row layouts for each item from its isHeader flag. Header rows get rounded backgrounds coloured
 * from the ConnectionState. Record rows load a project photo from disk and look up project,
 * category and presenter names through helper calls on every bind. Each record row tags its edit
 * and delete views with a "type_referenceID" string, so the code handling those clicks can tell
 * which record was hit. A permission check made once in the constructor decides whether rows of
 * type 200 may show a delete control.
 */
package com.tormevel.flexsummary.flextoolbox.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextoolbox.ui.history.ToolboxActive;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;

import java.io.File;
import java.util.ArrayList;

public class ToolboxListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * View type codes returned by getItemViewType and tested in both onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    private Context context;
    private ArrayList<ToolboxActive.ListItem> listItemArrayList;
    /**
     * Directory searched for project photos named <projectid>.jpg, resolved once in the
     * constructor.
     */
    String fullPath = "";
    /**
     * Set only when the constructor's permission check passes. It affects only type-200 rows,
     * which otherwise hide the delete control.
     */
    boolean deleteOption = false;
    ConnectionState cState;
    public ToolboxListRecycler(Context context , ArrayList<ToolboxActive.ListItem> listItemArrayList, ConnectionState cState) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is stored by reference, so later changes to it appear only after the
        // adapter is notified.
        this.listItemArrayList = listItemArrayList;
        this.fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState = cState;
        // Checked once per adapter, so a permission change takes effect only when a new adapter is
        // built.
        if(util_Permissions.checkP(context, "TTX", 3)){
            deleteOption = true;
        }
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // The header flag alone picks the layout: an item whose isHeader() is true gets
        // LAYOUT_HEADER (0) and a header holder.
        return  listItemArrayList.get(position).isHeader() ? LAYOUT_HEADER : LAYOUT_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == LAYOUT_HEADER) {
            final View myView = inflater.inflate(R.layout.title_section_layout, parent, false);
            holder = new MyViewHolderHeader(myView);
        } else {
            final View myView = inflater.inflate(R.layout.list_audit_history_item, parent, false);
            holder = new MyViewHolderChild(myView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type rather than reading the item again, so the cast below
        // always matches the layout inflated in onCreateViewHolder.
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader myViewHolder = (MyViewHolderHeader) holder;
            myViewHolder.tvHeader.setText(listItemArrayList.get(position).getName());
            // A new rounded drawable is built on each bind. Color.parseColor throws
            // IllegalArgumentException if either ConnectionState colour string cannot be parsed as
            // a colour.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12);
            drawable.setColor(Color.parseColor(cState.getColour_light()));
            myViewHolder.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            myViewHolder.tvHeader.setBackground(drawable);

        } else {
            MyViewHolderChild myViewHolder = (MyViewHolderChild) holder;


            // Photos are looked up by project id: id 42 reads fullPath/42.jpg.
            File f = new File(this.fullPath, listItemArrayList.get(position).getToolbox().getProjectid() + ".jpg");
            if(f.exists()){
                Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);
                // Disk and memory caching are both off, so a photo rewritten under the same file
                // name is read fresh on each bind instead of being shown from cache.
                Glide.with(context)
                        .load(uri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                        )
                        .into(myViewHolder.tProject);
            }else{
                // Loading the placeholder through Glide, rather than setting it directly, also
                // replaces any photo request still pending from the row this holder showed before.
                Glide.with(context)
                        .load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                        )
                        .into(myViewHolder.tProject);
            }

            myViewHolder.vProjectLabel.setText(util_Customer.replaceVariables(context,"%PROJECT%"));
            myViewHolder.vType.setText(listItemArrayList.get(position).getToolbox().getTopic() );
            // Cleared first because holders are reused. Without this, a row with no project, or
            // whose project lacks a site name or reference, would keep the previous row's text.
            myViewHolder.vProject.setText("");
            if(listItemArrayList.get(position).getToolbox().getProjectid() > 0) {
                Project project = Helper_Project.getProject(context, listItemArrayList.get(position).getToolbox().getProjectid());
                if (project != null) {
                    if (project.getSitename() != null && project.getProjectReference() != null) {
                        // A site name "North Yard" with reference "NY-12" gives "North Yard
                        // [NY-12]".
                        String projectName = project.getSitename() + " [" + project.getProjectReference() +"]";
                        myViewHolder.vProject.setText(projectName);
                    }
                    ProjectCategory category = Helper_ProjectCategory.getCategory(context,project.getCategoryid());
                    if(category != null) {
                        // A null or empty category background falls back to dark grey. Any other value
                        // must be parseable by Color.parseColor.
                        if(category.getBackground() == null || category.getBackground().equalsIgnoreCase("")){
                            myViewHolder.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
                            }else{
                            myViewHolder.vHeder.setBackgroundColor(Color.parseColor(category.getBackground()));
                        }
                    }
                }
            }
            // Presenter text is resolved in rising priority: subcontractor employee, then
            // employee, then the free-text other presenter, with each later match overwriting the
            // earlier one. A row with both a presenter id and a presenter_other of "Guest" shows
            // "Guest".
            myViewHolder.vPending.setText("");
            if(listItemArrayList.get(position).getToolbox().getPresenter_sub() > 0){
                SubEmployee_m subEmployee_m = Helper_SubEmployee.getSubemployee(context, listItemArrayList.get(position).getToolbox().getPresenter_sub());
                if(subEmployee_m != null) {
                    myViewHolder.vPending.setText(subEmployee_m.getSurname() + " " + subEmployee_m.getFirstname() );
                }
            }
            if(listItemArrayList.get(position).getToolbox().getPresenter() > 0){
                Employee_m employee_m = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getToolbox().getPresenter());
                if(employee_m != null) {
                    myViewHolder.vPending.setText(employee_m.getSurname() + " " + employee_m.getFirstname() );
                }
            }
            if(!listItemArrayList.get(position).getToolbox().getPresenter_other().equalsIgnoreCase("")){
                myViewHolder.vPending.setText(listItemArrayList.get(position).getToolbox().getPresenter_other());
            }

            // Type-200 rows show a due date with a red status tint and keep delete hidden unless
            // deleteOption is set. Every other type always shows delete, plus a green start date
            // when a date exists.
            if(listItemArrayList.get(position).getToolbox().get__type() == 200){
                myViewHolder.tDelete.setVisibility(View.INVISIBLE);
                myViewHolder.vDateLabel.setText(context.getString(R.string.PX_due_date));
                myViewHolder.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_bad), android.graphics.PorterDuff.Mode.MULTIPLY);
                myViewHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getToolbox().getDate(), "", true
                ));

                if(deleteOption){
                    myViewHolder.tDelete.setVisibility(View.VISIBLE);
                    // The tag format is type_referenceID: type 200 with reference 57 gives
                    // "200_57".
                    myViewHolder.tDelete.setTag (listItemArrayList.get(position).getToolbox().get__type() + "_" +
                            listItemArrayList.get(position).getToolbox().getReferenceID()
                    );
                }
            }else{
                myViewHolder.tDelete.setVisibility(View.VISIBLE);
                myViewHolder.tDelete.setTag (listItemArrayList.get(position).getToolbox().get__type() + "_" +
                        listItemArrayList.get(position).getToolbox().getReferenceID()
                );

                // A date of zero or less counts as unset. The label and date are blanked and the
                // tint is cleared, so a reused holder loses the previous row's colour.
                if(listItemArrayList.get(position).getToolbox().getDate()>0) {
                    myViewHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    myViewHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getToolbox().getDate(), "", true));

                    myViewHolder.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), android.graphics.PorterDuff.Mode.MULTIPLY);
                    myViewHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getToolbox().getDate(), "", true));
                } else {
                    myViewHolder.vDateLabel.setText("");
                    myViewHolder.vDate.setText("");
                    myViewHolder.tStatus.clearColorFilter();
                }
            }

            // The edit tag is set on every row, even when the check below hides the edit control.
            myViewHolder.tEdit.setTag (listItemArrayList.get(position).getToolbox().get__type() + "_" + listItemArrayList.get(position).getToolbox().getReferenceID());

            // Checked last, so for exported rows it replaces the label chosen above with the
            // end-date label while still showing the same getDate() value. Exported rows also hide
            // the edit control.
            if(listItemArrayList.get(position).getToolbox().getExported() == 1){
                myViewHolder.tEdit.setVisibility(View.GONE);
                myViewHolder.vDateLabel.setText(context.getString(R.string.PX_end_date));
                long v = listItemArrayList.get(position).getToolbox().getDate();
                myViewHolder.vDate.setText(util_Date.getDate(v,"", true));
            }else{
                myViewHolder.tEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for header rows, which carry only the section title view.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;
        public MyViewHolderHeader(View view) {
            super(view);
            tvHeader = (TextView) view.findViewById(R.id.sectionView);
        }
    }

    /**
     * Looks up the child row's views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        TextView vProject;
        /**
         * Coloured from the project's category; it is set only when a project and its category are
         * found.
         */
        LinearLayout vHeder;
        TextView vPending;
        TextView vProjectLabel;
        TextView vType;
        TextView vDate;
        TextView vDateLabel;
        TextView tEdit;
        ImageView tStatus;
        ImageView tProject;
        TextView tDelete;
        public MyViewHolderChild(View view) {

            super(view);
            vProject = view.findViewById(R.id.history_type_title_name);
            vHeder = (LinearLayout) view.findViewById(R.id.header_layout);
            vPending = view.findViewById(R.id.history_number);
            vProjectLabel = view.findViewById(R.id.history_project);
            vType = view.findViewById(R.id.history_type);
            vDate = view.findViewById(R.id.history_start_date_label_text);
            vDateLabel = view.findViewById(R.id.history_start_date_label );
            tEdit = view.findViewById(R.id.history_edit_tag);
            tStatus = view.findViewById(R.id.title_from_to_dots);
            tProject = (ImageView) view.findViewById(R.id.project_listview_element_table_logo);
            tDelete = view.findViewById(R.id.history_delete_tag);
        }
    }


}
