/*
 * Shows one flat RecyclerView list that mixes hazard header rows with control child rows, built
 * from SectionCustomHazards.ListItem entries that say which kind they are. A header row with a
 * master hazard id shows that hazard's name, an image from the device photo folder and an
 * inclusion checkbox. A header row without one shows an editable text field for a manual hazard.
 * Child rows show a control with an editable measure and labels looked up in the master control
 * and hazard tables. Text edits are written straight to the upload records on every change.
 * Checkbox, add and delete actions are passed to the two listeners as an action string with the
 * row's local id and position, and the adapter only changes row visibility for them.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionCustomHazards;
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
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

/**
 * Header and child rows share one adapter, so both holder types are handled as plain
 * RecyclerView.ViewHolder and cast back in onBindViewHolder according to getItemViewType.
 */
public class JRMcombinedListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private LayoutInflater inflater;
    /**
     * Receives hazard inclusion actions: "create" and "delete" from the checkbox and
     * "deleteManual" from a manual hazard's delete button.
     */
    private OnSelectedHazardClickListener onOpenClickListener;
    /**
     * Receives add and control actions: "new", "newManual" and "delete". The control "delete" goes
     * here, not to the hazard listener, even though that listener also receives a "delete".
     */
    private OnNewManualClickListener onNewManualdClickListener;

    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    /**
     * This is the caller's own list object, not a copy, so changeList and the text watchers change
     * the caller's items too.
     */
    private ArrayList<SectionCustomHazards.ListItem> listItemArrayList;
    ConnectionState cState;
    /**
     * Folder that master hazard images are read from, one file per hazard named by its master id
     * with a ".jpg" suffix.
     */
    String fullPathHazard = "";
    /**
     * Chooses where the risk rating strip appears: on hazard headers when true, on each control
     * row when false, never on both.
     */
    boolean globalRR;

    public JRMcombinedListRecycler(Context context, ArrayList<SectionCustomHazards.ListItem> listItemArrayList, ConnectionState cState, OnSelectedHazardClickListener onOpenClickListener
        ,OnNewManualClickListener onNewManualdClickListener, boolean globalRR) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.listItemArrayList = listItemArrayList;
        this.cState = cState;
        this.onOpenClickListener = onOpenClickListener;
        this.onNewManualdClickListener = onNewManualdClickListener;
        // The folder is resolved once here, not on each bind, and reused for every header row.
        fullPathHazard = util_FileSystem.getPhotoPath(context, 24);
        this.globalRR = globalRR;

    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isHeader alone picks the layout, so an item's header flag must match whichever of
        // getHazard or getControl it fills in, since binding reads only that one.
        if (listItemArrayList.get(position).isHeader()) {
            return LAYOUT_HEADER;
        } else {
            return LAYOUT_CHILD;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Header rows use the hazard layout, which holds both the master and the manual hazard
        // sections. Every other view type uses the control layout.
        if (viewType == LAYOUT_HEADER) {
            view = inflater.inflate(R.layout.jrm_hazards_item_new_rr, parent, false);
            viewHolder = new MyViewHolderHeader(view);
        } else {
            view = inflater.inflate(R.layout.jrm_control_item, parent, false);
            viewHolder = new MyViewHolderChild(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i("onBindViewHolder ", "onBindViewHolder");
        // Keeps holders out of the recycled pool, so a holder is not handed to another position
        // together with the text watchers and tags this method attaches to it.
        holder.setIsRecyclable(false);
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader vaultItemHolder = (MyViewHolderHeader) holder;
            // A hazardid above zero marks a master hazard row. Zero or less marks a manual hazard
            // row, which shows the free text section instead.
            if (listItemArrayList.get(position).getHazard().getHazardid() > 0){
                vaultItemHolder.hazardLayout.setVisibility(View.VISIBLE);
                vaultItemHolder.newHazardLayout.setVisibility(View.GONE);
                JRM_MasterHazard masterHazard = Helper_JRM_MasterHazard.getId(context, listItemArrayList.get(position).getHazard().getHazardid());
                // If no master hazard exists for the id, the name and image keep whatever the
                // inflated layout holds.
                if (masterHazard != null){
                    vaultItemHolder.hazardName.setText(masterHazard.getName());
                    try {
                        vaultItemHolder.hazardImage.setVisibility(View.VISIBLE);
                        // For example, master hazard id 12 reads "12.jpg" from fullPathHazard. A
                        // missing file hides the image, while a file that fails to decode leaves
                        // the image view visible with no bitmap set.
                        File mypath = new File(fullPathHazard, masterHazard.getMasterhazardId()+".jpg");
                        if (mypath.exists()){
                            Bitmap myBitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
                            try {
                                if (myBitmap != null)
                                    vaultItemHolder.hazardImage.setImageBitmap(myBitmap);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            vaultItemHolder.hazardImage.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Any selected value above zero counts as included: the checkbox is ticked, the
                // add button is shown and, with globalRR, the hazard's rating strip is filled.
                if (listItemArrayList.get(position).getHazard().getSelected() > 0){
                    vaultItemHolder.vIncluded.setChecked(true);
                    vaultItemHolder.imageAddHazard.setVisibility(View.VISIBLE);
                    if (globalRR){
                        vaultItemHolder.recyclerViewRR.setVisibility(View.VISIBLE);
                        // When the coding list is null, the strip is still made visible but gets
                        // no adapter, so it stays empty.
                        ArrayList<RR_Coding> mList = Helper_RiskCoding.getAll(context);
                        if(mList != null){
                            RiskRatingRecycleViewCustomHazardRiskAdapter adapter = new RiskRatingRecycleViewCustomHazardRiskAdapter(context, mList, listItemArrayList.get(position).getHazard());
                            vaultItemHolder.recyclerViewRR.setAdapter(adapter);
                        }
                    }else {
                        vaultItemHolder.recyclerViewRR.setVisibility(View.GONE);;
                    }
                } else {
                    vaultItemHolder.recyclerViewRR.setVisibility(View.GONE);
                    vaultItemHolder.vIncluded.setChecked(false);
                    vaultItemHolder.imageAddHazard.setVisibility(View.INVISIBLE);
                }
                // The local id rides on the views as a tag. The listeners cast it back with (int),
                // which only works while getLocalId supplies an int that boxes to Integer.
                vaultItemHolder.vIncluded.setTag(listItemArrayList.get(position).getHazard().getLocalId());
                vaultItemHolder.imageAddHazard.setTag(listItemArrayList.get(position).getHazard().getLocalId());
                // A click has already toggled the box, so isChecked gives the new state. The
                // adapter does not change the item's selected value itself; it reports "create" or
                // "delete" and expects the listener to update the data.
                vaultItemHolder.vIncluded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int localId = (int) vaultItemHolder.vIncluded.getTag();
                        CheckBox checkBox = (CheckBox) view;
                        if(checkBox.isChecked()){
                            // The listener is called before the add button and rating strip are
                            // shown, so the hazard it creates exists by the time the strip's
                            // adapter is built from the item.
                            onOpenClickListener.onSelectedClick("create", localId, position);
                            vaultItemHolder.imageAddHazard.setVisibility(View.VISIBLE);
                            if (globalRR){
                                vaultItemHolder.recyclerViewRR.setVisibility(View.VISIBLE);
                                ArrayList<RR_Coding> mList = Helper_RiskCoding.getAll(context);
                                if(mList != null){
                                    RiskRatingRecycleViewCustomHazardRiskAdapter adapter = new RiskRatingRecycleViewCustomHazardRiskAdapter(context, mList, listItemArrayList.get(position).getHazard());
                                    vaultItemHolder.recyclerViewRR.setAdapter(adapter);
                                }
                            }
                        }else {
                            vaultItemHolder.recyclerViewRR.setVisibility(View.GONE);
                            onOpenClickListener.onSelectedClick("delete", localId, position);
                            vaultItemHolder.imageAddHazard.setVisibility(View.INVISIBLE);
                        }
                    }
                });


                vaultItemHolder.vIncluded.setTag(listItemArrayList.get(position).getHazard().getLocalId());
                // Asks the listener to add a new control under this hazard, passing the hazard's
                // local id.
                vaultItemHolder.imageAddHazard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int localId = (int) vaultItemHolder.imageAddHazard.getTag();
                        onNewManualdClickListener.onNewManualdClickListener("new", localId, position);
                    }
                });
            }else {
                vaultItemHolder.hazardLayout.setVisibility(View.GONE);
                vaultItemHolder.newHazardLayout.setVisibility(View.VISIBLE);
                // Manual hazards use their own strip, recyclerViewRRnew, because the master
                // section holding recyclerViewRR is hidden in this branch.
                if (globalRR){
                    vaultItemHolder.recyclerViewRRnew.setVisibility(View.VISIBLE);
                    ArrayList<RR_Coding> mList = Helper_RiskCoding.getAll(context);
                    if(mList != null){
                        RiskRatingRecycleViewCustomHazardRiskAdapter adapter = new RiskRatingRecycleViewCustomHazardRiskAdapter(context, mList, listItemArrayList.get(position).getHazard());
                        vaultItemHolder.recyclerViewRRnew.setAdapter(adapter);
                    }
                }else {
                    vaultItemHolder.recyclerViewRRnew.setVisibility(View.GONE);;
                }
                // The stored text is filled in before the watcher is added further down, so
                // pre-filling the field does not write the record back to storage during binding.
                if (listItemArrayList.get(position).getHazard().getOther() != null){
                    vaultItemHolder.editHazard.setText(listItemArrayList.get(position).getHazard().getOther());
                }
                vaultItemHolder.imageAddHazardManual.setTag(listItemArrayList.get(position).getHazard().getLocalId());
                vaultItemHolder.imageAddHazardManual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int localId = (int) vaultItemHolder.imageAddHazardManual.getTag();
                        onNewManualdClickListener.onNewManualdClickListener("newManual", localId, position);
                    }
                });

                vaultItemHolder.editHazard.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Runs on every character. If no upload hazard exists for the local id,
                        // the typed text is neither kept on the list item nor saved. Otherwise
                        // both are updated, so a later bind shows the same text.
                        UP_JRM_hazard up_jrm_hazard = Helper_UP_JRM_hazard.getID(context, listItemArrayList.get(position).getHazard().getLocalId());
                        if (up_jrm_hazard != null){
                            listItemArrayList.get(position).getHazard().setOther(charSequence.toString());
                            up_jrm_hazard.setOther(charSequence.toString());
                            Helper_UP_JRM_hazard.Update(context, up_jrm_hazard);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                vaultItemHolder.deleteHazard.setTag(listItemArrayList.get(position).getHazard().getLocalId());
                vaultItemHolder.deleteHazard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Focus is taken off the text field before the row is reported for
                        // removal, and the listener then handles the "deleteManual" action.
                        vaultItemHolder.editHazard.clearFocus();
                        int localId = (int) vaultItemHolder.deleteHazard.getTag();
                        onOpenClickListener.onSelectedClick("deleteManual", localId, position);
                    }
                });
            }

        } else {
            MyViewHolderChild vaultItemHolder = (MyViewHolderChild) holder;
            // Control rows show their own rating strip only when ratings are not kept per hazard.
            // With globalRR the strip is hidden and no coding lookup is done.
            if (!globalRR){
                ArrayList<RR_Coding> mList = Helper_RiskCoding.getAll(context);
                if(mList != null){
                    RiskRatingRecycleViewCustomAdapter adapter = new RiskRatingRecycleViewCustomAdapter(context, mList, listItemArrayList.get(position).getControl());
                    vaultItemHolder.recyclerView.setAdapter(adapter);
                }
            }else {
                vaultItemHolder.recyclerView.setVisibility(View.GONE);
            }

            // The measure is turned into a string by concatenation and placed before the watcher
            // is attached, for the same reason as the manual hazard text.
            if (listItemArrayList.get(position).getControl().getMeasure() != null){
                String id = ""+listItemArrayList.get(position).getControl().getMeasure();
                vaultItemHolder.answer.setText(id);
            }
            vaultItemHolder.answer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Same per-keystroke save as the manual hazard field: the list item and the
                    // upload control record both change only when the record is found by its local
                    // id.
                    UP_JRM_master_control up_jrm_master_control = Helper_UP_JRM_control.getID(context, listItemArrayList.get(position).getControl().getLocalId());
                    if (up_jrm_master_control != null){
                        listItemArrayList.get(position).getControl().setMeasure(charSequence.toString());
                        up_jrm_master_control.setMeasure(charSequence.toString());
                        Helper_UP_JRM_control.Update(context, up_jrm_master_control);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            JRM_MasterControl masterControl = Helper_JRM_MaterControl.getId(context, listItemArrayList.get(position).getControl().getMastercontrolId());
            if (masterControl != null) {
                    vaultItemHolder.controlName.setText(context.getResources().getString(R.string.PX_control) + " : " + masterControl.getName());
            } else {
                // An edited value of 1 with no master control marks a manual control. Hiding the
                // hazard label here lasts only if the hazard lookup below also finds nothing,
                // because its other branches make the label visible again.
                if(listItemArrayList.get(position).getControl().getEdited() == 1) {
                    vaultItemHolder.controlName.setText(context.getResources().getString(R.string.PX_manual_control));
                    vaultItemHolder.hazardName.setVisibility(View.GONE);
                } else {
                    vaultItemHolder.controlName.setText(context.getResources().getString(R.string.PX_control) + " : ");
                }
            }
            // The hazard label is resolved in order. First the master hazard by hazardid, then the
            // master hazard of the control's local hazard (whose local id is its own row id, not a
            // master id), then the manual hazard's typed text. If none is found, the label is hidden.
            JRM_MasterHazard masterHazardById = Helper_JRM_MasterHazard.getId(context, listItemArrayList.get(position).getControl().getHazardid());
            if (masterHazardById != null){
                vaultItemHolder.hazardName.setVisibility(View.VISIBLE);
                vaultItemHolder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + masterHazardById.getName());
            } else {
                // The local hazard id is an upload row id, so the upload hazard is fetched first
                // and its own hazardid is then used to look up the master name.
                UP_JRM_hazard up_jrm_hazard = Helper_UP_JRM_hazard.getID(context, listItemArrayList.get(position).getControl().getLocalHazardid());
                JRM_MasterHazard localHazard = up_jrm_hazard == null ? null : Helper_JRM_MasterHazard.getId(context, up_jrm_hazard.getHazardid());
                if (localHazard != null){
                    vaultItemHolder.hazardName.setVisibility(View.VISIBLE);
                    vaultItemHolder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + localHazard.getName());
                } else {
                    // An upload hazard with no master match is a manual hazard, so its typed
                    // "other" text is shown as the label.
                    if (up_jrm_hazard != null){
                        vaultItemHolder.hazardName.setVisibility(View.VISIBLE);
                        vaultItemHolder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + up_jrm_hazard.getOther());
                    } else {
                        vaultItemHolder.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : ");
                        vaultItemHolder.hazardName.setVisibility(View.GONE);
                    }
                }

            }
            // The control's local id is stored for the delete handler below. That handler also
            // calls notifyDataSetChanged so every row rebinds once the listener has removed the
            // control.
            vaultItemHolder.imageDelete.setTag(listItemArrayList.get(position).getControl().getLocalId());
            vaultItemHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vaultItemHolder.answer.clearFocus();
                    int localId = (int) vaultItemHolder.imageDelete.getTag();
                    onNewManualdClickListener.onNewManualdClickListener("delete", localId, position);
                    notifyDataSetChanged();
                }
            });
            // Controls that come from the master table, meaning a mastercontrolId above zero,
            // cannot be deleted here. INVISIBLE is used instead of GONE so the button still keeps
            // its space in the row.
            if (listItemArrayList.get(position).getControl().getMastercontrolId() > 0){
                vaultItemHolder.imageDelete.setVisibility(View.INVISIBLE);
            } else {
                vaultItemHolder.imageDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the stored list and refills it in place, so the adapter and the caller keep sharing
     * one object. The argument must be a different list, because passing the stored list itself
     * would leave it empty after clear.
     */
    public void changeList(ArrayList<SectionCustomHazards.ListItem> itemArrayList){
        listItemArrayList.clear();
        listItemArrayList.addAll(itemArrayList);
        notifyDataSetChanged();
    }

    /**
     * The id passed is always the hazard row's local id, and the position is the adapter position
     * captured when the row was bound.
     */
    public interface OnSelectedHazardClickListener {
        void onSelectedClick(String action, int id, int position);
    }
    /**
     * For "new" and "newManual" the id is the hazard's local id. For "delete" it is the control's
     * local id.
     */
    public interface OnNewManualClickListener {
        void onNewManualdClickListener(String action, int id, int position);
    }

    /**
     * Holds the views of both header sections. onBindViewHolder shows one section and hides the
     * other based on the hazard id.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        CheckBox vIncluded;
        ImageView hazardImage;
        ImageView imageAddHazard;
        ImageView imageAddHazardManual;
        ImageView deleteHazard;
        TextView hazardName;
        ConstraintLayout hazardLayout;
        ConstraintLayout newHazardLayout;
        EditText editHazard;
        CardView cardView;
        RecyclerView recyclerViewRR;
        RecyclerView recyclerViewRRnew;
        public MyViewHolderHeader(@NonNull View itemView) {
            super(itemView);
            vIncluded = itemView.findViewById(R.id.checkboxIncluded);

            hazardImage = itemView.findViewById(R.id.imageHazard);
            hazardLayout = itemView.findViewById(R.id.layout_hazard);
            newHazardLayout = itemView.findViewById(R.id.layout_new_hazard);
            editHazard  = itemView.findViewById(R.id.edit_hazard);
            hazardName = itemView.findViewById(R.id.nameHazard);
            deleteHazard  = itemView.findViewById(R.id.imageDelete);
            imageAddHazard  = itemView.findViewById(R.id.add_new_hazard);
            imageAddHazardManual  = itemView.findViewById(R.id.add_new_hazard_manual);
            cardView  = itemView.findViewById(R.id.card_view);

            recyclerViewRR = itemView.findViewById(R.id.hazard_rr_recyclerView);
            // Both rating strips get their horizontal layout managers once, here. Binding only
            // swaps their adapters.
            recyclerViewRR.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

            recyclerViewRRnew = itemView.findViewById(R.id.hazard_new_rr_recyclerView);
            recyclerViewRRnew.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));



        }
    }

    /**
     * Holds the control row's views. The measure field is found by the same edit_hazard id as the
     * header's text field, but inside the control layout.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        TextView hazardName;
        TextView controlName;
        TextView answer;
        TextView imageDelete;
        RecyclerView recyclerView;
        public MyViewHolderChild(@NonNull View itemView) {
            super(itemView);
            hazardName = itemView.findViewById(R.id.hazard_name);
            controlName = itemView.findViewById(R.id.control_name);
            answer = itemView.findViewById(R.id.edit_hazard);
            imageDelete = itemView.findViewById(R.id.imageDelete);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            // The per-control rating strip scrolls horizontally. Its adapter is attached in
            // onBindViewHolder only when globalRR is false.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
    }
}
