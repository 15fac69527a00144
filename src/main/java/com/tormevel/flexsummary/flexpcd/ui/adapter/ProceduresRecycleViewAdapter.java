/*
 * Binds a list of procedure documents to rows that show the name, the version and a coloured
 * status badge. For each row it looks up a read record for that document version, using the
 * company and employee given to the constructor. An unread row gets class_bad. A read row gets
 * class_good, unless the document has a renewal period that has passed since the read date, in
 * which case it gets class_warn. Each row's root layout is tagged with its document id.
 */
package com.tormevel.flexsummary.flexpcd.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_document_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_read_m;

import java.util.List;

public class ProceduresRecycleViewAdapter extends RecyclerView.Adapter<ProceduresRecycleViewAdapter.ViewHolder> {
    /**
     * Seconds in a day (86400), because renewal is counted in days while read dates are compared
     * in seconds.
     */
    long EPOCH_DAY = 24 * 60 * 60;

    int company, employee;
    private Context context;
    private List<PCD_document_m> typeListFiltred;

    public ProceduresRecycleViewAdapter(Context context, List<PCD_document_m> filtred, int company, int employeeid) {
        this.context = context;
        this.typeListFiltred = filtred;
        this.company = company;
        this.employee = employeeid;
    }

    @Override
    public ProceduresRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_procedure_item_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PCD_document_m doc = typeListFiltred.get(position);
        holder.vName.setText(doc.getName());
        holder.vVersion.setText(doc.getVersion() + "");

        GradientDrawable gdView = new GradientDrawable();
        gdView.setCornerRadius(20);


        // The lookup passes the document's version along with the ids, so the read status is
        // checked per version.
        PCD_read_m read = Helper_PCD_read.isRead(context, doc.getPcdocumentId(), company, employee, doc.getVersion());

        if(read != null) {
            Log.i("PCD", "read" + read.toString());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(12);
            if (doc.getRenewal() > 0) {
                // For example, a renewal of 30 days gives 2,592,000 seconds; a read dated at
                // second 1,000,000 turns the badge to class_warn once the current time passes
                // second 3,592,000.
                long renewal = doc.getRenewal() * EPOCH_DAY;
                long now = System.currentTimeMillis() / 1000;
                // read.getDate() is compared against the current epoch time in seconds, so it is
                // treated as seconds too.
                if ((read.getDate() + renewal) < (System.currentTimeMillis() / 1000)) {
                    gdView.setColor(context.getResources().getColor(R.color.class_warn));
                    holder.vStatus.setBackground(gdView);
                } else {
                    gdView.setColor(context.getResources().getColor(R.color.class_good));
                    holder.vStatus.setBackground(gdView);
                }
            } else {
                // A renewal of zero or less means a read never expires, so it stays class_good.
                gdView.setColor(context.getResources().getColor(R.color.class_good));
                holder.vStatus.setBackground(gdView);
            }
        }
        else
        {
            gdView.setColor(context.getResources().getColor(R.color.class_bad));
            holder.vStatus.setBackground(gdView);
        }
        // An Integer tag, so code that reads the tag back from the row can recover the document
        // id.
        holder.vLayout.setTag(Integer.valueOf(doc.getPcdocumentId()));
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list rather than a copy, so the row count follows that
        // list.
        return typeListFiltred.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName, vVersion, vStatus;
        public ConstraintLayout vLayout;

        public ViewHolder(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.textViewName);
            vVersion = (TextView) v.findViewById(R.id.textViewVersionNr);
            vStatus = (TextView) v.findViewById(R.id.textStatus_text);
            vLayout = (ConstraintLayout) v.findViewById(R.id.layout_master);
        }
    }
}
