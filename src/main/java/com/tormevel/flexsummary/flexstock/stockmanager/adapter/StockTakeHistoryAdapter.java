/*
 * Shows stock takes in a RecyclerView, one row per entry of the caller's list, all built from one
 * row layout. Binding a row shows the start date, hides the header block, tags the edit and delete
 * views with the stock take id, and shows the site name of the project found for the stock take's
 * project id. The list is held by reference, so later changes to it appear only after the adapter
 * is notified.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_Stock_Takes;
import com.tormevel.flexsummary.utilities.util_Date;

import java.util.ArrayList;

public class StockTakeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<UP_Stock_Takes> listItemArrayList;

    public StockTakeHistoryAdapter(Context context, ArrayList<UP_Stock_Takes> stockTakes) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = stockTakes;
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.list_flra_item, parent, false);
        return new MyViewHolderChild(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        MyViewHolderChild holder = (MyViewHolderChild) genericHolder;
        // The tags carry the stock take id rather than the position, so code reading them gets the
        // record's key even after the list order changes.
        holder.tEdit.setTag(listItemArrayList.get(position).getStocktakeid());
        holder.tDelete.setTag(listItemArrayList.get(position).getStocktakeid());

        // The start date is stored in seconds; multiplying by the long 1000L gives milliseconds in
        // long arithmetic, e.g. 1,700,000,000 becomes 1,700,000,000,000, which would overflow an
        // int.
        holder.vType.setText(util_Date.getDate(listItemArrayList.get(position).getStartdate()
                * 1000L, "", true));
        holder.vHeder.setVisibility(View.GONE);

        Project project = Helper_Project.getProject(context, listItemArrayList.get(position).getProjectid());
        // The site name is set only when the project lookup finds a match; otherwise it is cleared.
        if ( project != null) {
            holder.vPending.setText(project.getSitename());
        } else {
            // Holders are recycled, so without clearing, a row whose project is not found would
            // keep an earlier row's site name.
            holder.vPending.setText("");
        }
    }


    class MyViewHolderChild extends RecyclerView.ViewHolder {
        LinearLayout vHeder;
        TextView vPending, vType;
        TextView tEdit, tDelete;
        ImageView tStatus, tProject, title_from_to_dots;

        public MyViewHolderChild(View v) {
            super(v);
            vHeder = (LinearLayout) v.findViewById(R.id.header_layout);
            vPending = (TextView) v.findViewById(R.id.history_number);
            vType = (TextView) v.findViewById(R.id.history_type);
            tEdit = (TextView) v.findViewById(R.id.history_edit_tag);
            // tStatus and title_from_to_dots both look up R.id.title_from_to_dots, so they refer
            // to the same image view.
            tStatus = (ImageView) v.findViewById(R.id.title_from_to_dots);
            tProject = (ImageView) v.findViewById(R.id.project_listview_element_table_logo);
            tDelete = (TextView) v.findViewById(R.id.history_delete_tag);
            title_from_to_dots = (ImageView) v.findViewById(R.id.title_from_to_dots);

            // Multiplying by gray darkens the dots image once per holder, not on every bind.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }

    }

}
