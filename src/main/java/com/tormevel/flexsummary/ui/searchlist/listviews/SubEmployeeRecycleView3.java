/*
 * A Realm-backed RecyclerView adapter that binds each DATA_SUB_employee to a card showing name,
 * photo, job title, subcontractor name with a status-coloured header, and user group. Taps and
 * long presses are forwarded through two listener interfaces, which the list fragment implements.
 * getFilter hands out a Filter that does no work in the background. On the UI thread it calls
 * filterResults, which builds a new query on FlexNFCSubEmployee3.realm and swaps it in with
 * updateData.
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
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.FlexNFCSubEmployee3;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;

import java.io.File;

/**
 * Gets its rows from an OrderedRealmCollection and implements Filterable so the fragment can
 * re-query it with a text filter.
 */
class SubEmployeeRecycleView3 extends RealmRecyclerViewAdapter<DATA_SUB_employee, SubEmployeeRecycleView3.ViewHolder> implements Filterable{


    Session sess;
    private OStartClickListener onImageClickListener;
    private OLongStartClickListener onLongImageClickListener;
    private Context context;

    public SubEmployeeRecycleView3(Context context, OrderedRealmCollection<DATA_SUB_employee> data, OStartClickListener listener, OLongStartClickListener longClick) {
        // autoUpdate true makes the base adapter listen to the collection and refresh itself when
        // Realm reports changes, including after updateData swaps in a new one.
        super(context, data, true);

        onImageClickListener = listener;
        onLongImageClickListener = longClick;

        this.context = context;

        // Read once here and read again on every filterResults call.
        sess = util_Persist.retrieveSession(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.employee_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getData returns whichever collection is current, which filterResults may have replaced.
        final DATA_SUB_employee employee_m = getData().get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks report the employee id, not the position.
                onImageClickListener.onStartClick(employee_m.getSubemployeeId());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The position is captured at bind time; the fragment uses it to rebind this row
                // once the photo download finishes.
                onLongImageClickListener.OLongStartClick(employee_m.getSubemployeeId(), position);
                return true;
            }
        });

        // Shown as "Surname Firstname".
        holder.vName.setText(employee_m.getSurname() + " " + employee_m.getFirstname());

        // Same photo directory (index 3) that the fragment's long-press download writes into.
        final String pict = util_FileSystem.getPhotoPath(context, 3);

        boolean exists = false;

        File file = new File(pict, (employee_m.getSubemployeeId() + ".jpg"));

        if(file.exists()){
            exists = true;
        }

        if (exists) {

            // The authority must match the FileProvider declared in the manifest. getUriForFile
            // throws IllegalArgumentException for files outside the provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

            // Memory and disk caching are disabled so that a photo replaced under the same file
            // name is decoded again rather than served from cache.
            Glide
                    .with(context)
                    .load(uri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)).into(holder.imgView);
        } else {
            Glide
                    .with(context)
                    .load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)).into(holder.imgView);
        }

        // Holders are recycled, so the job title is cleared and filled only when non-empty.
        holder.vJobtitle.setText("");
        // The caption above vproject is the role label; vproject itself gets the user group name
        // below.
        holder.vprojectTitle.setText(context.getResources().getString(R.string.PX_user_role));

        if(!employee_m.getJobtitle().equalsIgnoreCase("")){
            holder.vJobtitle.setText(employee_m.getJobtitle());
        }

        // Holders are recycled, so the company text and header colour are cleared first.
        holder.vGroup.setText("");
        holder.vHeader.setBackgroundColor(Color.TRANSPARENT);

        // Company name and colour are looked up only for a positive subid; otherwise they stay
        // cleared.
        if (employee_m != null && employee_m.getSubid() > 0) {
            Subcontractor sub = Helper_Subcontractor.getSubcontractor(context, employee_m.getSubid());

            if (sub != null) {
                holder.vGroup.setText(sub.getCompanyname());

                // Status 2 is shown as good, 3 as bad, 4 as approved with exception, and any other
                // value as a warning.
                switch (sub.getStatus()) {
                    case 2:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_good));
                        break;
                    case 3:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_bad));
                        break;
                    case 4:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.subcontractor_approved_with_exception));
                        break;
                    default:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_warn));
                }

            }
        }

        // If no user group is found for the id, the "n/A" string is shown instead.
        Usergroup group = Helper_Usergroups.getEmployeeGroup(context, employee_m.getUsergroup());

        if (group != null) {
            holder.vproject.setText(group.getName() + "");
        } else {
            holder.vproject.setText(context.getResources().getString(R.string.PX_nA));
        }
    }

    /**
     * Implemented by the list fragment; receives the employee id on tap.
     */
    public interface OStartClickListener {
        void onStartClick(int taskId);
    }

    /**
     * Implemented by the list fragment; receives the id and the bound position on long press.
     */
    public interface OLongStartClickListener {
        void OLongStartClick(int taskId, int position);
    }


    /**
     * android.widget.Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread. This filter keeps its Realm query in the UI-thread step, the same thread the
     * fragment used for its queries.
     */
    @Override
    public Filter getFilter() {
        return new SubemployeeFilter(this);
    }

    /**
     * Looks up each card's views once, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public DATA_SUB_employee data;

        TextView vName;

        TextView vJobtitle;
        TextView vproject;
        TextView vprojectTitle;

        TextView vGroup;
        ImageView imgView;
        LinearLayout vHeader;

        ImageView title_from_to_dots;

        ConstraintLayout vMaster;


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

            // Tints the dots icon grey by multiplying its colours.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));

        }
    }

    private class SubemployeeFilter extends Filter {
        private final SubEmployeeRecycleView3 adapter;

        private SubemployeeFilter(SubEmployeeRecycleView3 adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Returns empty results; the actual querying happens in publishResults.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Passes the raw filter text on to the adapter, which builds and runs the query
            // itself.
            adapter.filterResults(charSequence.toString());
        }
    }

    /**
     * The text is lowercased and trimmed, e.g. " Mi " becomes "mi"; matching is case-insensitive
     * anyway.
     */
    public void filterResults(String text) {
        RealmQuery resultsq;
        String s = (text == null) ? null : text.toLowerCase().trim();
        resultsq = FlexNFCSubEmployee3.realm.where(DATA_SUB_employee.class);

        // Active subcontractor ids and the session are reread on each call, so changes since the
        // adapter was built are picked up.
        Integer[] subid = Helper_Subcontractor.getAllActiveSubcontractorsIDS(context);

        sess = util_Persist.retrieveSession(context);

        // An empty filter leaves the query unrestricted
        if (s != null && !"".equals(s)) {
                // Same conditions as the fragment's type-2 query: the session company's active
                // employees whose surname, firstname or companyid contains the text.
                if (sess.getCompany() > 0) {
                    resultsq
                            .equalTo("subid", sess.getCompany())
                            .equalTo("status", 1)
                            .contains("surname", s, Case.INSENSITIVE)
                            .or()
                            .equalTo("subid", sess.getCompany())
                            .equalTo("status", 1)
                            .contains("firstname", s, Case.INSENSITIVE)
                            .or()
                            .equalTo("subid", sess.getCompany())
                            .equalTo("status", 1)
                            .contains("companyid", s, Case.INSENSITIVE);
                } else {

                    // Without a session company, each OR branch also requires a positive subid
                    // among the active subcontractor ids.
                    resultsq
                            .greaterThan("subid", 0)
                            .equalTo("status", 1)
                            .contains("surname", s, Case.INSENSITIVE)
                            .in("subid", subid)
                            .or()
                            .greaterThan("subid", 0)
                            .equalTo("status", 1)
                            .contains("firstname", s, Case.INSENSITIVE)
                            .in("subid", subid)
                            .or()
                            .greaterThan("subid", 0)
                            .equalTo("status", 1)
                            .contains("companyid", s, Case.INSENSITIVE)
                            .in("subid", subid);
                }

        }

        OrderedRealmCollection<DATA_SUB_employee> results;

        // findAllAsync returns at once with results that are not loaded yet and fills them in
        // later. No sort is applied here.
        results = resultsq.findAllAsync();

        // Swaps the adapter's collection. The fragment's own results and its changeListener still
        // refer to the previous collection.
        updateData(results);
    }
}
