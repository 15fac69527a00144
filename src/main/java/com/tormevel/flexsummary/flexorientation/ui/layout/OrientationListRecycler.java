/*
 * Feeds a RecyclerView with a flat list that mixes section headers and orientation entries,
 * choosing one of two layouts per position from each item's header flag. Headers get a rounded
 * background and text tinted with the light and dark colour strings from the supplied connection
 * state. Entries show a circular project photo loaded from the photo directory, the orientation
 * type, the project name and reference over a category-coloured header, and the presenter. They
 * also show a dated status whose label, tint and delete control depend on whether the record type
 * is 200. Delete and edit controls carry a "<type>_<referenceID>" tag naming the record.
 */
package com.tormevel.flexsummary.flexorientation.ui.layout;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexorientation.ui.history.OrientationActive;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;

import java.io.File;
import java.util.ArrayList;

public class OrientationListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked when holders are created and bound:
     * 0 for headers, 1 for entries.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    ConnectionState cState;
    /**
     * Photo directory resolved once in the constructor through getPhotoPath with argument 4; each
     * entry looks for its photo there.
     */
    String fullPath = "";
    /**
     * Set once from the permission check; when true, type-200 entries also show their delete
     * control.
     */
    boolean deleteOption = false;

    private LayoutInflater inflater;
    /**
     * Held by reference, so the adapter reads the caller's list as it stands whenever it binds a
     * position.
     */
    private ArrayList<OrientationActive.ListItem> listItemArrayList;
    private Context context;

    public OrientationListRecycler(Context ctx, ArrayList<OrientationActive.ListItem> listItemArrayList, ConnectionState cState){
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.listItemArrayList = listItemArrayList;
        fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState = cState;

        if(util_Permissions.checkP(ctx, "TOR", 3))
        {
            deleteOption = true;
        }
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A header at position 0 returns 0, and the entries under it return 1, which picks the
        // layout in onCreateViewHolder.
        return listItemArrayList.get(position).isHeader() ? LAYOUT_HEADER : LAYOUT_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == LAYOUT_HEADER){
            View view = inflater.inflate(R.layout.title_section_layout, parent, false);
            holder = new MyViewHolderHeader(view);
        }
        else{
            View view = inflater.inflate(R.layout.list_audit_history_item, parent, false);
            holder = new MyViewHolderChild(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Relies on the view type fixed when the holder was created, so each cast below matches
        // the holder class built for that type.
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader holder1 = (MyViewHolderHeader) holder;
            holder1.tvHeader.setText(listItemArrayList.get(position).getName());

            // Background
            GradientDrawable shape =  new GradientDrawable();
            shape.setCornerRadius( 12 );
            // Color.parseColor throws IllegalArgumentException unless the stored string is a form
            // it accepts, such as "#RRGGBB".
            shape.setColor(Color.parseColor(cState.getColour_light()));
            holder1.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            holder1.tvHeader.setBackground(shape);
        }else {
            MyViewHolderChild holder1 = (MyViewHolderChild) holder;

            // The file name is the project id, e.g. project 17 maps to 17.jpg under fullPath; an
            // id of 0 still produces "0.jpg", which usually won't exist and so falls through to
            // the placeholder.
            File photoFile = new File(fullPath, listItemArrayList.get(position).getOrientation().getProjectid() + ".jpg");

            if (photoFile.exists()) {
                // FileProvider gives a content URI for the file under this authority, which has to
                // match a provider declared in the manifest or the call throws.
                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photoFile);

                // Disk and memory caches are both bypassed, so each bind reads the file again and
                // a photo replaced on disk shows on the next bind.
                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(holder1.tProject);
            } else {
                // Use the placeholder
                Glide.with(context)
                        .load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(holder1.tProject);
            }

            holder1.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

            // Ids 1 to 3 map to fixed strings, higher ids go through the type helper, and a
            // missing type blanks the text.
            if(listItemArrayList.get(position).getOrientation().getTypeid() > 0)
            {
                switch(listItemArrayList.get(position).getOrientation().getTypeid())
                {
                    case 1:
                        holder1.vType.setText(context.getResources().getString(R.string.PX_eMP));
                        break;
                    case 2:
                        holder1.vType.setText(context.getResources().getString(R.string.PX_sUB));
                        break;
                    case 3:
                        holder1.vType.setText(context.getResources().getString(R.string.PX_vIS));
                        break;
                    default:
                        // Look up the type
                        Orientations_TOR_Type s = Helper_OrientationsTOR_type.getType(context, listItemArrayList.get(position).getOrientation().getTypeid());
                        if(s != null)
                        {
                            holder1.vType.setText(s.getName());
                        }else
                        {
                            holder1.vType.setText("");
                        }
                        break;
                }
            }

            // The name and header colour are reset before the lookups because holders are
            // recycled; without this, a row whose project lookup fails would keep the values of
            // the row bound before it.
            holder1.vProject.setText("");
            holder1.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
            if(listItemArrayList.get(position).getOrientation().getProjectid() > 0)
            {
                Project iProject = Helper_Project.getProject(context, listItemArrayList.get(position).getOrientation().getProjectid());
                if(iProject != null)
                {
                    // The name and reference show only when both are non-null, e.g. site North
                    // with reference 17 gives "North [17]"; otherwise the blank from the reset
                    // stays.
                    if((iProject.getSitename() != null) && (iProject.getProjectReference() != null))
                    {
                        String project = iProject.getSitename() + " [" + iProject.getProjectReference() + "]";
                        holder1.vProject.setText(project);
                    }

                    // The category is fetched whether or not the name was shown; a null category
                    // leaves the dark grey set by the reset.
                    ProjectCategory iCategory = Helper_ProjectCategory.getCategory(context, iProject.getCategoryid());

                    if(iCategory != null)
                    {
                        // A null or empty category background falls back to dark grey. Any other value
                        // must be a colour string Color.parseColor accepts.
                        if((iCategory.getBackground() != null) && (!iCategory.getBackground().equalsIgnoreCase("")))
                        {
                            holder1.vHeder.setBackgroundColor(Color.parseColor(iCategory.getBackground()));
                        }else
                        {
                            holder1.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
                        }
                    }
                }
            }
            // Reset for the same recycling reason; the presenter then appears as surname, a space
            // and first name, and an id of zero or below leaves it blank.
            holder1.vPending.setText("");
            if(listItemArrayList.get(position).getOrientation().getPresenter() > 0)
            {
                Employee_m person = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getOrientation().getPresenter());
                if(person != null)
                    holder1.vPending.setText(person.getSurname() + " " + person.getFirstname());
            }

            // Dates
            if(listItemArrayList.get(position).getOrientation().get__type() == 200)
            {
                // Type 200 entries start with delete hidden and are labelled as a due date with
                // the class_bad tint; only users who passed the permission check get the control
                // back.
                holder1.tDelete.setVisibility(View.INVISIBLE);

                holder1.vDateLabel.setText(context.getString(R.string.PX_due_date));
                holder1.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_bad), PorterDuff.Mode.MULTIPLY);
                holder1.vDate.setText(util_Date.getDatePHP(listItemArrayList.get(position).getOrientation().getDate(),"", true));

                if(deleteOption)
                {
                    holder1.tDelete.setVisibility(View.VISIBLE);
                    holder1.tDelete.setTag(listItemArrayList.get(position).getOrientation().get__type() + "_" + listItemArrayList.get(position).getOrientation().getReferenceID());
                }

            }else
            {
                // Every other type shows delete to all users, tagged the same way as edit.
                holder1.tDelete.setVisibility(View.VISIBLE);
                holder1.tDelete.setTag(listItemArrayList.get(position).getOrientation().get__type() + "_" + listItemArrayList.get(position).getOrientation().getReferenceID());

                // A date of zero or below leaves the label, the tint and the date text as the
                // layout or an earlier binding of this holder left them.
                if(listItemArrayList.get(position).getOrientation().getDate() > 0)
                {
                    holder1.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    holder1.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), PorterDuff.Mode.MULTIPLY);
                    holder1.vDate.setText(util_Date.getDatePHP(listItemArrayList.get(position).getOrientation().getDate(),"", true));
                }
            }

            // Edit
            holder1.tEdit.setTag(listItemArrayList.get(position).getOrientation().get__type() + "_" + listItemArrayList.get(position).getOrientation().getReferenceID());
        }
    }

    /**
     * Holds the header's single TextView, found once when the holder is created so binding avoids
     * repeated lookups.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.sectionView);
        }
    }

    /**
     * Caches the entry layout's views once per holder. Several fields show something other than
     * their names suggest: vProject holds history_type_title_name and shows the project,
     * vProjectLabel holds history_project and shows the label, and vPending shows the presenter.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        ImageView tProject;
        TextView tDelete;
        TextView vProjectLabel;
        TextView vProject;
        ImageView tStatus;
        LinearLayout vHeder;

        TextView vPending;
        TextView vType;

        TextView vDateLabel;
        TextView vDate;
        TextView tEdit;


        public MyViewHolderChild(View itemView) {
            super(itemView);
            vProject = itemView.findViewById(R.id.history_type_title_name);
            vHeder = itemView.findViewById(R.id.header_layout);
            vPending = itemView.findViewById(R.id.history_number);

            vProjectLabel = itemView.findViewById(R.id.history_project);
            vType = itemView.findViewById(R.id.history_type);

            // The date text comes from history_start_date_label_text and its label from
            // history_start_date_label; onBindViewHolder sets both together.
            vDate = itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel = itemView.findViewById(R.id.history_start_date_label);

            tEdit = itemView.findViewById(R.id.history_edit_tag);
            tStatus = itemView.findViewById(R.id.title_from_to_dots);

            tProject = itemView.findViewById(R.id.project_listview_element_table_logo);

            tDelete = itemView.findViewById(R.id.history_delete_tag);
        }
    }
}
