/*
 * Lists the controls of a job risk record in a RecyclerView, each with a free-text measure, an
 * optional risk-rating strip and the names of its control and hazard. Typing in the measure box
 * and tapping delete act on the stored upload control, found by the row's local id, and mirror the
 * change in the in-memory list. The field control is shared state: binding sets it to the row
 * being bound and the listeners overwrite it with the stored record they load, so it holds
 * whichever record was touched last.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MaterControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_control;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterControl;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_master_control;

import java.util.ArrayList;

public class UP_JRM_ControlAdapter extends RecyclerView.Adapter<UP_JRM_ControlAdapter.ViewHolder> {

    ArrayList<UP_JRM_master_control> controlList;
    Context context;
    UP_JRM_master_control control;
    /**
     * True when the JRM_GlobalRisk option is on, which hides the per-control risk-rating strip.
     */
    boolean globalRR = false;
    int row_index = -1;

    public UP_JRM_ControlAdapter(Context context, ArrayList<UP_JRM_master_control> controlList) {
        this.controlList = controlList;
        this.context = context;

        // Only an option value of "1", compared ignoring case, turns global risk on; a missing
        // option (null) or any other value leaves it off.
        String opt = Helper_FlexOption.getID(context, "JRM_GlobalRisk");
        if (opt != null) {
            if (opt.equalsIgnoreCase("1")) {
                globalRR = true;
            }
        }
    }


    @Override
    public UP_JRM_ControlAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_control_item, parent, false);
        return new UP_JRM_ControlAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final UP_JRM_ControlAdapter.ViewHolder holder, int position) {

        // Sets the shared control field to this row's record; the rating adapter below is built
        // from it.
        control = controlList.get(position);

        // Without global risk each bind builds a fresh rating adapter over all risk codings and
        // this control; if the coding list is null the strip keeps the adapter it already had.
        if (!globalRR) {
            ArrayList<RR_Coding> list = Helper_RiskCoding.getAll(context);
            if (list != null) {
                RiskRatingRecycleViewAdapter adapter = new RiskRatingRecycleViewAdapter(context, list, control);
                holder.recyclerView.setAdapter(adapter);
            }
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }

        // A null measure leaves the text box as it was rather than clearing it.
        if (control.getMeasure() != null) {
            holder.answer.setText(control.getMeasure() + "");
        }

        // Control label: the master control's name when the id resolves, the manual-control label
        // when the record is marked edited (1), otherwise the prefix with nothing after it.
        JRM_MasterControl masterControl = Helper_JRM_MaterControl.getId(context, control.getMastercontrolId());
        if (masterControl != null) {
            holder.controlName.setText(context.getResources().getString(R.string.PX_control) + " : " + masterControl.getName());
        } else if (control.getEdited() == 1) {
            holder.controlName.setText(context.getResources().getString(R.string.PX_manual_control));
            // Hiding the hazard line here is not final: the hazard lookup below makes it visible
            // again if any hazard source resolves.
            holder.hazardName.setVisibility(View.GONE);
        } else {
            holder.controlName.setText(context.getResources().getString(R.string.PX_control) + " : ");
        }

        // Hazard name is tried in order: master hazard by hazard id, then master hazard by local
        // hazard id, then a user-created upload hazard by local hazard id, whose text comes from
        // getOther. Only when all three fail is the line hidden.
        JRM_MasterHazard hazard = Helper_JRM_MasterHazard.getId(context, control.getHazardid());
        if (hazard != null) {
            holder.hazardName.setVisibility(View.VISIBLE);
            holder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + hazard.getName());

        } else { // the hazard was pulled from the local master table
            JRM_MasterHazard lhazard = Helper_JRM_MasterHazard.getId(context, control.getLocalHazardid());
            if (lhazard != null) {
                holder.hazardName.setVisibility(View.VISIBLE);
                holder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + lhazard.getName());
            } else { // the hazard was made by end user
                UP_JRM_hazard uhazard = Helper_UP_JRM_hazard.getID(context, control.getLocalHazardid());
                if (uhazard != null) {
                    holder.hazardName.setVisibility(View.VISIBLE);
                    holder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + uhazard.getOther());
                } else {
                    holder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : ");
                    holder.hazardName.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return controlList.size();
    }


    /**
     * Non-static so its listeners can reach the adapter's context, list and shared control field.
     * Listeners are attached once per holder and find their row through getAdapterPosition when
     * they fire, so they follow the holder when it is rebound to another position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView hazardName;
        TextView controlName;
        TextView imageDelete;
        EditText answer;
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);

            hazardName = itemView.findViewById(R.id.hazard_name);
            controlName = itemView.findViewById(R.id.control_name);
            answer = itemView.findViewById(R.id.edit_hazard);
            imageDelete = itemView.findViewById(R.id.imageDelete);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            // The rating strip inside each control row scrolls horizontally.
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManagaer);

            answer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke reloads the stored control by the row's local id, then writes
                    // the new text to both the list item and the stored record; if no stored
                    // record exists, neither is changed.
                    control = Helper_UP_JRM_control.getID(context, controlList.get(getAdapterPosition()).getLocalId());
                    if (control != null) {
                        controlList.get(getAdapterPosition()).setMeasure(s.toString());
                        control.setMeasure(s.toString());
                        Helper_UP_JRM_control.Update(context, control);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete runs only if the stored control still exists: it removes the stored
                    // record first, then the list item, then redraws the whole list.
                    control = Helper_UP_JRM_control.getID(context, controlList.get(getAdapterPosition()).getLocalId());
                    if (control != null) {
                        Helper_UP_JRM_control.deleteID(context, control.getLocalId());
                        controlList.remove(controlList.get(getAdapterPosition()));
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
