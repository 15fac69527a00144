/*
 * Binds a list of employees to cards that show the surname, then the first name, and a round
 * photo, keeps one highlighted row, and filters by text. Rendering reads etListFiltred, which
 * starts as the same list as etList and is swapped by publishResults. While no click has happened,
 * a row whose id equals employeeid is preselected. A click moves the highlight, passes the
 * employee together with the second flag to EmployeesAdapterListener, and rebinds all rows.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmployeeRecycleViewAdapter extends RecyclerView.Adapter<EmployeeRecycleViewAdapter.ViewHolder>
        implements Filterable {

    private Context context;
    private List<Employee_m> etList;
    private List<Employee_m> etListFiltred;
    private EmployeesAdapterListener listener;
    private int employeeid;
    /**
     * Passed back unchanged with every selection; it also enables preselection when employeeid is
     * 0 or less.
     */
    boolean second;
    /**
     * Position in etListFiltred drawn as selected; -1 means none.
     */
    int row_index = -1;
    /**
     * Becomes true on the first click and stays true, which turns off the employeeid preselection.
     */
    boolean clicked = false;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CardView cardView;
        public ImageView thumbnail, checkBox;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.project_name);
            thumbnail = view.findViewById(R.id.project_image);
            checkBox = view.findViewById(R.id.project_check);
            cardView = view.findViewById(R.id.card_view);


        }
    }


    public EmployeeRecycleViewAdapter(Context context, List<Employee_m> etList, EmployeesAdapterListener listener, int employeeid, boolean second) {
        this.context = context;
        this.listener = listener;
        this.etList = etList;
        this.etListFiltred = etList;
        this.employeeid = employeeid;
        this.second = second;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.employe_search, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Employee_m employee = etListFiltred.get(position);

        // Surname comes first: surname A and first name B show as "A B".
        holder.name.setText(employee.getSurname() + " " + employee.getFirstname());


        // Employee photos come from the directory util_FileSystem gives for 2, each named by the
        // employee id plus .jpg.
        String path = util_FileSystem.getPhotoPath(context, 2);
        File image = new File(path.toString(), String.valueOf(employee.getEmployeeId()) + ".jpg");

        if (image.exists()) {

            Uri imageUri = FileProvider.getUriForFile(
                    context,
                    "com.tormevel.flexsummary",
                    image);

            // Caching is off in memory and on disk, so an updated photo under the same file name
            // is not served stale.
            Glide.with(context)
                    .load(imageUri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
                    )
                    .into(holder.thumbnail);

        } else {
            Glide.with(context)
                    .load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
                    )
                    .into(holder.thumbnail);
        }

        holder.name.setTag(employee.getEmployeeId());

        // row click listener
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                // Ignores clicks on a row whose position is no longer valid, such as one being
                // removed; the listener gets the item at the current adapter position, while
                // row_index takes the position from bind time.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onEmployeeSelected(etListFiltred.get(holder.getAdapterPosition()), second);
                row_index = pos;
                clicked = true;
                notifyDataSetChanged();
            }
        });

        // highlight the preselected employee until the user clicks a row
        if (!clicked) {
            // When employeeid is 0 or less, preselection runs only if second is set, and it then
            // highlights a row whose id equals that value.
            if (employeeid > 0 || second) {
                try {
                    if (etListFiltred.get(position).getEmployeeId() == employeeid) {
                        // Set during binding, so the highlight appears once the matching row is
                        // bound; with duplicate ids, the last bound row wins.
                        row_index = position;
                    }

                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }

        if (row_index == position) {
            // Selected rows use the stored light colour for the card only and leave the name
            // colour as it is. An unparsable colour falls back to white, and with no stored state
            // only the check mark changes.
            ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
            if (connectionState != null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(connectionState.getColour_light()));
                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // Recycled holders must be reset to white with the check mark hidden.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return etListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Employee_m> resultList;
                if (charString.isEmpty()) {
                    resultList = etList;
                } else {
                    List<Employee_m> filteredList = new ArrayList<>();
                    for (Employee_m row : etList) {

                        // match on surname, first name or exact employee id
                        if (row.getSurname().toLowerCase().contains(charString.toLowerCase()) || row.getFirstname().toLowerCase().contains(charString.toLowerCase()) || ("" + row.getEmployeeId()).equalsIgnoreCase(charSequence.toString())) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                etListFiltred = (ArrayList<Employee_m>) filterResults.values;
                // The old highlight index refers to the previous list, so it is cleared; with
                // clicked still false, the preselection may set it again on rebind.
                row_index = -1;
                notifyDataSetChanged();
            }
        };
    }


    public interface EmployeesAdapterListener {
        void onEmployeeSelected(Employee_m employee, boolean second);
    }
}
