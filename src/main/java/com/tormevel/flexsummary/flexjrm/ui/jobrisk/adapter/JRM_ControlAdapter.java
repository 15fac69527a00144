/*
 * Binds each saved job-risk control to a read-only card with its control name, the hazard it
 * addresses and its details text. When the control carries a risk value, the card also shows a
 * nested horizontal list of risk ratings. Names are looked up from master records through the
 * helper classes on every bind. When no master record is found, the card falls back to manual
 * entries or fixed labels.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Hazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MaterControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Control;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterControl;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;

import java.util.ArrayList;

public class JRM_ControlAdapter extends RecyclerView.Adapter<JRM_ControlAdapter.ViewHolder> {

    ArrayList<JRM_Control> controlList;
    Context context;
    /**
     * Overwritten on every bind and handed to the nested rating adapter, so it only stands for the
     * current row while onBindViewHolder runs.
     */
    JRM_Control control;
    int row_index = -1;

    public JRM_ControlAdapter(Context context, ArrayList<JRM_Control> controlList) {
        this.controlList = controlList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.jrm_control_item_completed, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        control = controlList.get(i);

        // A risk of exactly 0 removes the nested list from layout; any other value, positive or
        // negative, shows it.
        if (control.getRisk() ==0){
            viewHolder.recyclerView.setVisibility(View.GONE);

        }else{
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            // All risk codings are reloaded on each bind and passed with this control to a fresh
            // nested adapter; when the helper returns null, no adapter is set.
            ArrayList<RR_Coding> riskcoding = Helper_RiskCoding.getAll(context);
            if (riskcoding != null) {
                RiskRatingCompletedRecycleViewAdapter adapter = new RiskRatingCompletedRecycleViewAdapter(context, riskcoding, control);
                viewHolder.recyclerView.setAdapter(adapter);
            }
        }

        // Null details are written as an empty string rather than skipped, so a recycled holder
        // does not keep the previous row's text.
        if (control.getDetails()!= null){
            viewHolder.answer.setText( "" + control.getDetails());
        }else{
            viewHolder.answer.setText("");
        }
        // A control with no master record is treated as manually entered and gets the fixed
        // manual-control label with no name appended.
        JRM_MasterControl jrm_control = Helper_JRM_MaterControl.getId(context,control.getJrmcontrolid());
        if (jrm_control != null){
            viewHolder.controlName.setText(context.getResources().getString(R.string.PX_control)+" : "+jrm_control.getName());
        }else {viewHolder.controlName.setText(context.getString(R.string.PX_manual_control));}

        // The hazard is resolved in three steps and the first match wins. First a master hazard is
        // looked up by hazard id, then a master hazard by master hazard id, then a manual hazard
        // by hazard id, whose text comes from getOther.
        JRM_MasterHazard jrm_hazard = Helper_JRM_MasterHazard.getId(context,control.getHazardid());
        if (jrm_hazard != null){
            viewHolder.hazardName.setVisibility(View.VISIBLE);
            viewHolder.hazardName.setText(context.getResources().getString(R.string.PX_hazard)+" : "+jrm_hazard.getName());

        }else{
            jrm_hazard = Helper_JRM_MasterHazard.getId(context,control.getMasterhazardid());
            if (jrm_hazard != null){
                viewHolder.hazardName.setVisibility(View.VISIBLE);
                viewHolder.hazardName.setText(context.getResources().getString(R.string.PX_hazard)+" : "+jrm_hazard.getName());
            }else {
                JRM_Hazard manual_hazard = Helper_JRM_Hazard.getId(context, control.getHazardid());
                if (manual_hazard != null){
                    viewHolder.hazardName.setVisibility(View.VISIBLE);
                    viewHolder.hazardName.setText(context.getResources().getString(R.string.PX_hazard)+" : "+manual_hazard.getOther());
                }else{
                    // With no match at all, the label keeps only its prefix and is removed from
                    // layout, so the card shrinks instead of showing an empty hazard line.
                    viewHolder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : ");
                    viewHolder.hazardName.setVisibility(View.GONE);
                }

            }
        }

    }

    @Override
    public int getItemCount() {
        return controlList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView controlName, answer, hazardName;
        RecyclerView recyclerView;
        public ViewHolder(View itemView) {
            super(itemView);

            hazardName = itemView.findViewById(R.id.hazard_name);
            controlName = itemView.findViewById(R.id.control_name);
            answer = itemView.findViewById(R.id.edit_hazard);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.recyclerView);
            // Ratings are laid out horizontally in one row. The manager is attached once per
            // holder, so later binds only swap the adapter.
            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(verticalLayoutManager); //setting layout manager type
        }
    }
}
