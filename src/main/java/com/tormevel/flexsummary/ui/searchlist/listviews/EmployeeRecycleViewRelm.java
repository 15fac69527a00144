/*
 * RecyclerView adapter over a live Realm collection of employee records. Each row shows the name,
 * job title, project site name and company id, a header colour taken from the stored connection
 * state, and a round photo. The photo is read from the photo directory when a file exists, and a
 * blank placeholder is used otherwise. Taps and long presses go to the listeners the owning
 * fragment supplies. getFilter returns a Filter that builds a new Realm query from the text,
 * mirroring the fragment's free-text search and optional project restriction, and swaps the
 * adapter's data for the async result.
 */
package com.tormevel.flexsummary.ui.searchlist.listviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.FlexNFCEmployee;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;

import java.io.File;

class EmployeeRecycleViewRelm extends RealmRecyclerViewAdapter<DATA_EP_employee, EmployeeRecycleViewRelm.ViewHolder> implements Filterable {

    public interface OStartClickListener {
        public void onStartClick(int id);
    }

    public interface OLongStartClickListener {
        public void OLongStartClick(int id, int position);
    }

    private OLongStartClickListener onLongImageClickListener;
    ConnectionState cState;
    private Context context;
    private OStartClickListener onImageClickListener;
    Integer[] projectIds = null;
    boolean projectSpecific = false;

    public EmployeeRecycleViewRelm(Context context, OrderedRealmCollection<DATA_EP_employee> data, OStartClickListener clickListener, OLongStartClickListener longstarclickListener, boolean projectSpecific, Integer[] projects) {
        // Passing true for autoUpdate makes the base adapter listen to its collection and refresh
        // rows on changes, including data set later through updateData.
        super(context, data, true);
        this.onImageClickListener = clickListener;
        this.onLongImageClickListener = longstarclickListener;
        this.context = context;
        this.projectIds = projects;
        this.projectSpecific = projectSpecific;

        // When no connection state is stored, this is null and the header colour is left unchanged
        // at bind time.
        cState = util_Persist.retrieveConnectionState(this.context);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView vName;
        TextView vJobtitle;
        TextView vGroup;
        TextView vproject;
        TextView vprojectTitle;
        ImageView imgView;
        LinearLayout vHeader;
        ConstraintLayout vMaster;
        ImageView title_from_to_dots;
        public DATA_EP_employee data;

        ViewHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.project_listview_element_table_projectname);
            vJobtitle = (TextView) view.findViewById(R.id.employee_jobtitle);
            vproject = (TextView) view.findViewById(R.id.project_category_name);
            vprojectTitle = (TextView) view.findViewById(R.id.project_category);
            vGroup = (TextView) view.findViewById(R.id.project_reference);
            imgView = (ImageView) view.findViewById(R.id.employee_profile);
            vHeader = (LinearLayout) view.findViewById(R.id.header_layout);
            vMaster = (ConstraintLayout) view.findViewById(R.id.projectMaster);
            title_from_to_dots = (ImageView) view.findViewById(R.id.title_from_to_dots);
            // The grey multiply filter is set once per holder, since recycled holders keep it.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));

        }

    }

    @Override
    public EmployeeRecycleViewRelm.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.employee_layout, parent, false);
        return new EmployeeRecycleViewRelm.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EmployeeRecycleViewRelm.ViewHolder holder, final int position) {


        // getData returns the current collection, which filterResults replaces through updateData.
        final DATA_EP_employee employee_m = getData().get(position);
        // Listeners are set again on every bind because holders are recycled; each captures this
        // bind's employee and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            onImageClickListener.onStartClick(employee_m.getEmployeeId());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongImageClickListener.OLongStartClick(employee_m.getEmployeeId(), position);
                return true;
            }
        });

        if(cState !=null) {
            // An active user (value 1) gets the light colour, and any other value gets the faded
            // one. Color.parseColor throws if the stored string is not a valid colour.
            if (employee_m.getUser_active() == 1) {
                holder.vHeader.setBackgroundColor(Color.parseColor(cState.getColour_light()));

            } else {
                holder.vHeader.setBackgroundColor(Color.parseColor(cState.getColour_light_fade()));

            }
        }

        holder.vName.setText(employee_m.getSurname() + " " + employee_m.getFirstname());
        String photoPath_base = util_FileSystem.getPhotoPath(context,2);
        File imageFile = new File(photoPath_base,  employee_m.getEmployeeId() + ".jpg");
        if (imageFile.exists()) {
            // The authority passed to FileProvider must match a provider declared in the app
            // manifest.
            Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imageFile);
            // Disk and memory caching are off, so a photo overwritten under the same name shows up
            // when the row is rebound.
            Glide.with(context).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);


        } else {
            Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);
        }

        // Cleared first, because a recycled holder still shows the previous employee's text when
        // the job title is empty.
        holder.vJobtitle.setText("");

        if(!employee_m.getJobtitle().equalsIgnoreCase("")){
            holder.vJobtitle.setText(employee_m.getJobtitle());
        }

        holder.vproject.setText("");
        // Only ids above 0 are looked up. The site name stays blank when no project is found.
        if(employee_m.getProjectid()>0) {
            Project temp = Helper_Project.getProject(context, employee_m.getProjectid());

            if (temp != null) {
                holder.vproject.setText("" + temp.getSitename());
            }
        }

        holder.vGroup.setText("" + employee_m.getCompanyid());
    }

    private class EmployeeFilter extends Filter {

        private final EmployeeRecycleViewRelm adapter;

        private EmployeeFilter(EmployeeRecycleViewRelm adapter) {
            super();
            this.adapter = adapter;

        }

        /**
         * Returns empty results; the query is built in publishResults instead, which Filter runs
         * on the UI thread. Realm objects are bound to the thread that opened them.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // A null constraint is passed on as null and yields the unfiltered query.
            adapter.filterResults(constraint == null ? null : constraint.toString());
        }
    }

    @Override
    public Filter getFilter() {

        return new EmployeeFilter(this);

    }

    /**
     * Trims and lowercases the text; for example, "  Smi " becomes "smi". Lowercasing does not
     * change the case-insensitive matches. For null or empty text no condition is added, so the
     * query returns every record, whatever its status.
     */
    public void filterResults(String constraint) {


        if (constraint == null) {
            constraint = null;
        } else {
            constraint = constraint.toLowerCase();
            constraint = constraint.trim();
        }

        final RealmQuery<DATA_EP_employee> query = FlexNFCEmployee.realm.where(DATA_EP_employee.class);


        if (constraint != null && !"".equals(constraint)) {

            // The same three-way match as the fragment's free-text case, with the status and
            // project conditions repeated on each side of or().
            if(projectSpecific) {
                query.equalTo("status", 1).contains("surname", constraint, Case.INSENSITIVE)
                        .in("projectid", projectIds).or().equalTo("status", 1).contains("firstname", constraint, Case.INSENSITIVE)
                        .in("projectid", projectIds).or().equalTo("status", 1).contains("companyid", constraint, Case.INSENSITIVE)
                        .in("projectid", projectIds);
            }else{
                query.equalTo("status", 1).contains("surname", constraint, Case.INSENSITIVE).or()
                        .equalTo("status", 1).contains("firstname", constraint, Case.INSENSITIVE).or()
                        .equalTo("status", 1).contains("companyid", constraint, Case.INSENSITIVE);
            }
        }

        // The async result is empty until Realm finishes loading. The auto-update listener then
        // refreshes the rows. No sort is applied here, unlike the fragment's queries.
        updateData(query.findAllAsync());
    }

}
