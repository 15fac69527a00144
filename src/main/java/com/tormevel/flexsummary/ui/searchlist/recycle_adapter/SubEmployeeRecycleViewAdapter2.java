/*
 * Displays sub-employee records from a live Realm result set as cards showing the name and a
 * circular photo. It works in one of two selection modes, chosen by the constructor. In
 * single-select mode a highlighted row index is seeded from employeeid until the first tap, and
 * each tap reports the record to the listener. In multi-select mode each tap adds or removes the
 * record's id string in a shared list and passes that list to the multi listener. Filtering goes
 * through getFilter: its publishResults calls filter(String), which builds a new Realm query on
 * the adapter's Realm instance and swaps the data in with updateData.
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
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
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

public class SubEmployeeRecycleViewAdapter2 extends RealmRecyclerViewAdapter<DATA_SUB_employee,
        SubEmployeeRecycleViewAdapter2.ViewHolder> implements Filterable {

    private SubemployeeAdapterListener listener;
    private SubemployeeMultiAdapterListener listenerMulti;
    private Context context;
    /**
     * clicked becomes true on the first single-select tap; from then on only row_index decides the
     * highlight, and employeeid no longer seeds it. Only the multi-select constructor sets
     * multiEmployee to true.
     */
    boolean clicked = false, multiEmployee = false;
    /**
     * row_index is the highlighted position in single-select mode, or -1 for none. cid is passed
     * to Helper_SubEmployee for every query that is not an id lookup.
     */
    int row_index = -1, cid;
    private int employeeid;
    /**
     * When second is true, the initial employeeid match runs even if employeeid is zero or
     * negative.
     */
    boolean second;
    Realm realm;
    ConnectionState cState;
    /**
     * Selected subemployee ids, stored as decimal strings. This is the list object passed to the
     * constructor; it is changed in place and handed back to the multi listener on every toggle.
     */
    ArrayList<String> ids;
    /**
     * Single-select constructor. The true passed to super turns on Realm auto-update, so the list
     * redraws when the results change. cState is read once here, but only the multi-select
     * colouring uses it.
     */
    public SubEmployeeRecycleViewAdapter2(Context contexts, RealmResults<DATA_SUB_employee> employeeResults,
                                          SubemployeeAdapterListener listener, int employeeid, boolean second, Realm realm, int cid) {
        super(contexts, employeeResults, true);
        this.context = contexts;
        this.listener = listener;
        this.employeeid = employeeid;
        this.second = second;
        this.realm = realm;
        this.cid = cid;
        cState = util_Persist.retrieveConnectionState(contexts);
    }

    /**
     * Multi-select constructor. It leaves listener null, so only the multiEmployee branches can
     * run safely with it.
     */
    public SubEmployeeRecycleViewAdapter2(Context contexts, RealmResults<DATA_SUB_employee> employeeResults,
                                          SubemployeeMultiAdapterListener origin, int employeeid, boolean second, Realm realm,
                                          int cid, ArrayList<String> ids) {
        super(contexts, employeeResults, true);
        this.context = contexts;
        this.listenerMulti = origin;
        this.employeeid = employeeid;
        this.second = second;
        this.realm = realm;
        this.cid = cid;
        this.multiEmployee = true;
        this.ids = ids;
        cState = util_Persist.retrieveConnectionState(contexts);
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter bound to this adapter; the real query work happens in
        // filter(String).
        return new EmployeeFilter(this);
    }

    @Override
    public SubEmployeeRecycleViewAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.employe_search, parent, false);

        return new SubEmployeeRecycleViewAdapter2.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SubEmployeeRecycleViewAdapter2.ViewHolder holder, int position) {
        // getData() returns the current Realm results, which updateData replaces after each
        // filter.
        DATA_SUB_employee subemployee = getData().get(position);
        holder.name.setText(subemployee.getSurname() + " " + subemployee.getFirstname());
        // loading Subemployee cover using Glide library
        File ppDir = new File(util_FileSystem.getPhotoPath(context, 3));
        File mPhotoFile = new File(ppDir, subemployee.getSubemployeeId() + ".jpg");
        if (mPhotoFile.exists()){
            // FileProvider turns the file into a content URI. The authority string must match the
            // app's declared provider, or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mPhotoFile);
            Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop()
                    .skipMemoryCache(true)).into(holder.thumbnail);
        }else{
            Glide.with(context).load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop()
                    .skipMemoryCache(true)).into(holder.thumbnail);

        }
        holder.name.setTag(subemployee.getSubemployeeId());
        // The click handler reads the holder's layout position, which follows auto-updates.
        holder.cardView.setTag(position);

        // A new listener is attached on every bind, replacing the one left from the holder's
        // previous row.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (multiEmployee){
                    // Toggles the id. If it is already in ids, it is removed and the card reset to
                    // white; otherwise it is added and tinted. For example, with ids ["12"], a tap
                    // on id 12 leaves [] and the listener receives the empty list.
                    if (util_String.in_array(ids, "" + getData().get(position).getSubemployeeId())){
                        ids.remove("" + getData().get(position).getSubemployeeId());
                        listenerMulti.onSubemployeeMultiSelected(ids);
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        holder.checkBox.setVisibility(View.INVISIBLE);
                    } else {
                        ids.add("" + getData().get(position).getSubemployeeId());
                        listenerMulti.onSubemployeeMultiSelected(ids);
                        try {
                            // If cState is null or its light colour is not a valid colour string,
                            // the call throws and the card goes white. The check mark is still
                            // shown.
                            holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                        } catch (Exception e){
                            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                            e.printStackTrace();
                        }
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    //Select one employee
                    listener.onSubemployeeSelected(getData().get(position));
                    // Storing the position and redrawing every row lets the previously highlighted
                    // row lose its tint.
                    row_index=position;
                    clicked = true;
                    notifyDataSetChanged();
                }
            }
        });

        if (multiEmployee){
            //set Item Color based on IF Multi is ON
            if (ids != null && ids.size() > 0){
                if (util_String.in_array(ids, "" + getData().get(position).getSubemployeeId())){
                    //if this data is in the array colour this item
                    if (cState != null){
                        try {
                            holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                            holder.checkBox.setVisibility(View.VISIBLE);
                        } catch (Exception e){
                            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                            e.printStackTrace();
                        }
                    } else {
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        holder.checkBox.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //Not Selected
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            //Set Item Colour Based on single select
            if (!clicked && (employeeid > 0 || second)){
                if (getData().get(position).getSubemployeeId() == employeeid){
                    row_index = position;
                }
            }
            if(row_index ==position){
                // The connection state is read fresh on each highlighted bind. If it is null, the
                // card keeps its current colour but the check mark still shows.
                ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
                if (connectionState != null){
                    try {
                        holder.cardView.setCardBackgroundColor(Color.parseColor(connectionState.getColour_light()));
                    } catch (Exception e){
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        e.printStackTrace();
                    }
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * filter the recycle view with subempoyee list based on the query
     * @param query search text or subemployee id
     */
    public void filter(String query) {
        // The query is lower-cased and trimmed, so "  42 " becomes "42".
        query = query == null ? null : query.toLowerCase().trim();

        Integer id = -1;
        // A digit-only query, optionally with a leading minus, is treated as an id. It is also
        // stored in employeeid so the matching row is highlighted when bound, as long as no click
        // has happened.
        if (isInteger(query,10)){
            try {
                // Digit strings too large for an int fail here and leave id at -1, so they are
                // searched as text.
                id = Integer.parseInt(query);
                employeeid = id;
            } catch (NumberFormatException e){
                //Do nothing
            }
        }

        RealmQuery<DATA_SUB_employee> filterSubEmployees = Helper_SubEmployee.getSubEmployeesSettingRealm(context, cid, realm, "");
        // An empty query lists every employee for cid. A positive id selects records with that
        // subemployeeId across the whole Realm, with no cid condition. Any other query, including
        // 0 or a negative number, goes to the helper as search text.
        if (query == null || "".equalsIgnoreCase(query)) {
            filterSubEmployees = Helper_SubEmployee.getSubEmployeesSettingRealm(context, cid, realm, "");
        } else {
            if (id > 0){
                filterSubEmployees = realm.where(DATA_SUB_employee.class).equalTo("subemployeeId", id);
            } else {
                filterSubEmployees = Helper_SubEmployee.getSubEmployeesSettingRealm(context, cid, realm, query);
            }
        }

        filterSubEmployees.findAll();
        // findAllAsync returns results that start empty and fill in later. Because auto-update is
        // on, the adapter redraws when they load, sorted by surname ascending.
        RealmResults<DATA_SUB_employee> empRe = filterSubEmployees.findAllAsync().sort("surname", Sort.ASCENDING);
        updateData(empRe);
    }

    /**
     * performFiltering does no background work. publishResults runs on the UI thread, so all Realm
     * access stays on the thread where the adapter's Realm instance is used.
     */
    private class EmployeeFilter extends Filter {
        private final SubEmployeeRecycleViewAdapter2 adapter;

        private EmployeeFilter (SubEmployeeRecycleViewAdapter2 adapter){
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // This clears the highlight for the new result set. Before any click, employeeid seeds
            // it again; after a click, no row is highlighted until the next tap.
            row_index = -1;
            adapter.filter(charSequence.toString());
        }
    }





    /**
     * Receives the tapped record in single-select mode.
     */
    public interface SubemployeeAdapterListener {
        void onSubemployeeSelected(DATA_SUB_employee subemployee);
    }

    /**
     * Receives the whole updated id list after each multi-select toggle.
     */
    public interface SubemployeeMultiAdapterListener {
        void onSubemployeeMultiSelected(ArrayList<String> ids);
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail, checkBox;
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
     * Accepts an optional leading minus followed only by digits valid in the radix. For example,
     * "-12" is true, while "-", "" and "1a" (radix 10) are false. Length is not checked, so a true
     * result does not guarantee that Integer.parseInt succeeds.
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
}
