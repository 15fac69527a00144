/*
 * Shows employee records from a live Realm result as selectable cards, in one of two modes picked
 * by the constructor. Single mode reports each tap through EmployeesAdapterListener and highlights
 * one row, tracked in row_index. Multi mode toggles employee ids in a shared string list and
 * reports that list through EmployeesMultiAdapterListener. Both kinds of highlight are reapplied
 * on every bind because holders are recycled. Searching goes through getFilter: the Filter does no
 * work itself and hands the text to filter(), which builds a new Realm query and swaps it in with
 * updateData.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

public class EmployeeRecycleViewAdapter2 extends RealmRecyclerViewAdapter<DATA_EP_employee, EmployeeRecycleViewAdapter2.ViewHolder> implements Filterable {
    private Context context;
    private EmployeesAdapterListener listener;
    private EmployeesMultiAdapterListener listenerMulti;
    /**
     * Employee id to preselect. filter() overwrites it whenever the search text is an integer, so
     * typing an id also moves the preselection.
     */
    private int employeeid;
    /**
     * Passed back unchanged to onEmployeeSelected. When true, it also enables the preselection
     * check in bind even if employeeid is not positive.
     */
    boolean second;
    /**
     * Selected ids as decimal strings. The list is held by reference, so toggles in the click
     * handler change the caller's list as well.
     */
    ArrayList<String> ids;
    /**
     * Position highlighted in single mode; -1 means none.
     */
    int row_index=-1;
    Realm realm;
    /**
     * Scope passed to Helper_Employee when building the list query. filter() hides it behind a
     * local of the same name.
     */
    int pid;
    boolean multiEmployee=false;
    /**
     * Becomes true on the first single-mode tap and never resets. From then on, bind stops
     * deriving row_index from employeeid.
     */
    boolean clicked=false;
    ConnectionState cState;

    /**
     * Single-selection constructor. listenerMulti stays null and multiEmployee false, so taps go
     * to onEmployeeSelected.
     */
    public EmployeeRecycleViewAdapter2(Context context, RealmResults<DATA_EP_employee> projectList, EmployeesAdapterListener listener, int employeeid, boolean second, Realm realm, int pid) {
        // The true argument turns on auto-update, so inserts, deletions and changes in the Realm
        // results refresh the list without explicit notify calls.
        super(context, projectList, true);
        this.context = context;
        this.listener = listener;
        this.employeeid = employeeid;
        this.second = second;
        this.realm = realm;
        this.pid=pid;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Multi-selection constructor. listener stays null, so every tap toggles membership in ids
     * instead.
     */
    public EmployeeRecycleViewAdapter2(Context context, RealmResults<DATA_EP_employee> projectList, EmployeesMultiAdapterListener listener, int employeeid, boolean second, Realm realm, int pid, ArrayList<String> ids) {
        super(context, projectList, true);
        this.context = context;
        this.listenerMulti = listener;
        this.employeeid = employeeid;
        this.second = second;
        this.realm = realm;
        this.pid=pid;
        this.multiEmployee=true;
        this.ids = ids;
        cState = util_Persist.retrieveConnectionState(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.employe_search, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getData() is the current Realm result, which filter() replaces through updateData.
        DATA_EP_employee project = getData().get(position);
        holder.name.setText(project.getSurname()+" "+project.getFirstname());
        // Load the stored employee photo, or a placeholder when none exists
        String localFolder = util_FileSystem.getPhotoPath(context, 2);
        // Photos are looked up by employee id; for example, id 42 maps to 42.jpg in the folder
        // getPhotoPath returns.
        File imgFile = new  File(localFolder, project.getEmployeeId() + ".jpg");
        if (imgFile.exists()) {
            // The file is handed to Glide as a FileProvider content URI under this authority
            // rather than as a raw path.
            Uri uriOfImages = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
            // Both Glide caches are skipped, so a photo file replaced under the same name shows on
            // the next bind instead of a cached copy.
            Glide.with(context).load(uriOfImages).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
        } else {
            Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
        }

        // A card whose id is in ids gets the light theme colour and a visible check. Other cards
        // are reset to white, since the holder may be recycled from a selected row.
        if(multiEmployee&&ids!=null&&ids.size()>0){
            if(util_String.in_array(ids,""+getData().get(position).getEmployeeId())){
                if(cState!=null){
                    try {
                        holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                        holder.checkBox.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        e.printStackTrace();
                    }
                }else{
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
        holder.name.setTag(project.getEmployeeId());
        // Each bind overwrites the tag with the current position; the click handler reads the
        // holder's layout position, which follows rows shifted by auto-updates without a rebind.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = holder.getLayoutPosition();
                if(multiEmployee){
                    // Ids are compared as strings; for example, employee 7 is kept in ids as "7".
                    if(util_String.in_array(ids,""+getData().get(tag).getEmployeeId())){
                        // remove(Object) drops the matching string, and the same list object is
                        // then passed to the listener.
                        ids.remove(""+getData().get(tag).getEmployeeId());
                        listenerMulti.onEmployeeMultiSelected(ids);
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        holder.checkBox.setVisibility(View.INVISIBLE);
                    }else{
                        ids.add(""+getData().get(tag).getEmployeeId());
                        listenerMulti.onEmployeeMultiSelected(ids);
                        try {
                            // A null cState throws here as well and lands in the catch. The card
                            // then falls back to white while still showing the check.
                            holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                        } catch (Exception e) {
                            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                            e.printStackTrace();
                        }
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Only the tapped row becomes row_index. notifyDataSetChanged rebinds every
                    // visible row, so the previous highlight is cleared.
                    listener.onEmployeeSelected(getData().get(tag), second);
                    row_index = tag;
                    clicked=true;
                    notifyDataSetChanged();
                }
            }
        });

        if(multiEmployee){
            if(ids!=null&&ids.size()>0){
                if(util_String.in_array(ids,""+getData().get(position).getEmployeeId())){
                    if(cState!=null){
                        try {
                            holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                            holder.checkBox.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                            e.printStackTrace();
                        }
                    }else{
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        holder.checkBox.setVisibility(View.INVISIBLE);
                    }
                }else{
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
            }
        }else {
            // Until the first tap, the row whose id equals employeeid is highlighted. For example,
            // employeeid 15 highlights whichever position currently holds employee 15, and that
            // position moves when the results change.
            if(!clicked){
                if(employeeid>0||second){
                    if(getData().get(position).getEmployeeId()==employeeid){
                        row_index=position;
                    }
                }
            }
            // The highlight uses the dark theme colour with light text. An unparsable colour falls
            // back to a black card with white text.
            if(row_index==position){
                if(cState!=null){
                    try {
                        holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_dark()));
                        holder.name.setTextColor(Color.parseColor(cState.getColour_light()));
                    } catch (Exception e) {
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#000000"));
                        holder.name.setTextColor(Color.parseColor("#ffffff"));
                        e.printStackTrace();
                    }
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            }else {
                // Reset explicitly because recycled holders keep the previous row's colours.
                holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.name.setTextColor(Color.parseColor("#000000"));
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new EmployeeFilter(this);
    }

    /**
     * Called from EmployeeFilter.publishResults, which Android runs on the UI thread rather than
     * on the filter's worker thread.
     */
    public void filter(String queryText) {
        // Lower-casing and trimming mean "  Smith " is searched as "smith".
        queryText = queryText == null ? null : queryText.toLowerCase().trim();
        Integer pid= -1;
        // For example, "42" sets both pid and employeeid to 42. "99999999999" passes isInteger but
        // overflows parseInt, so pid stays -1 and the digits are searched as text.
        if(isInteger(queryText, 10)){
            try {
                pid = Integer.parseInt(queryText);
                this.employeeid=pid;
            } catch(NumberFormatException ignored) {
            }
        }
        // Without an open Realm nothing is queried and the current data stays, although employeeid
        // has already been updated by this point.
        if (realm == null || realm.isClosed()) {
            return;
        }
        // An empty search uses the helper's query built with an empty search string for this.pid.
        RealmQuery<DATA_EP_employee> query = Helper_Employee.getEmployeesSettingRealm(context, this.pid, realm, "");
        if (queryText != null && !"".equals(queryText)) {
            // Only a positive number queries by id. "-3" passes isInteger but still leads to a
            // text search through the helper.
            if (pid > 0) {
                // Queries the whole employee table directly by employeeId, without going through
                // the helper or this.pid.
                query = realm.where(DATA_EP_employee.class).equalTo("employeeId", pid);
            } else {
                query = Helper_Employee.getEmployeesSettingRealm(context, this.pid, realm, queryText);
            }
        }
        // findAllAsync returns at once and loads in the background. The auto-updating adapter
        // redraws when the results arrive, sorted by surname ascending.
        final RealmResults<DATA_EP_employee> employee = query.findAllAsync().sort("surname", Sort.ASCENDING);
        updateData(employee);
    }

    private class EmployeeFilter extends Filter {
        private final EmployeeRecycleViewAdapter2 adapter;

        private EmployeeFilter(EmployeeRecycleViewAdapter2 adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Returns empty results so that all the work happens in publishResults, where filter()
            // queries Realm on the UI thread.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clearing row_index drops the highlight. If no tap has happened yet, bind re-picks
            // the row matching employeeid in the new results.
            row_index=-1;
            adapter.filter(charSequence.toString());
        }
    }

    /**
     * Caches the card's views so bind does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail;
        public ImageView checkBox;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.project_name);
            thumbnail = (ImageView) view.findViewById(R.id.project_image);
            checkBox = (ImageView) view.findViewById(R.id.project_check);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /**
     * Accepts an optional leading minus followed by at least one digit valid in radix. For
     * example, "-12" is true; "-", "" and "+5" are false; "1a" is false in radix 10 but true in
     * radix 16. Length is not checked, so values beyond the int range pass.
     */
    public static boolean isInteger(String s, int radix) {
        if(s.isEmpty()) return false;
        for(int i = 0; i < s.length(); i++) {
            if(i == 0 && s.charAt(i) == '-') {
                if(s.length() == 1) return false;
                else continue;
            }
            if(Character.digit(s.charAt(i),radix) < 0) return false;
        }
        return true;
    }

    /**
     * Receives the tapped record and the adapter's second flag.
     */
    public interface EmployeesAdapterListener {
        void onEmployeeSelected(DATA_EP_employee project, boolean second);
    }

    /**
     * Receives the whole, already updated ids list after each toggle.
     */
    public interface EmployeesMultiAdapterListener {
        void onEmployeeMultiSelected(ArrayList<String> ids);
    }
}
