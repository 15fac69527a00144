/*
 * Shows a read-only summary of hazards and their controls from one flat list, where each ListItem
 * is either a hazard header or a control child. getItemViewType chooses the layout from isHeader,
 * and onBindViewHolder fills each row by looking up names in the master hazard and control tables,
 * the uploaded manual hazards and the hazard photos on disk. The globalRR flag decides where risk
 * ratings appear. When it is true, a rating strip is shown under each selected hazard header. When
 * it is false, a strip is shown under each control instead. Both holders disable editing and hide
 * the add and delete icons in their constructors.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionCustomHazards;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MaterControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterControl;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class JRMcombinedCompletedListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // LayoutInflater for creating views by layout reference

    private LayoutInflater inflater;

    // constants to identify header and child layouts
    private ArrayList<SectionCustomHazards.ListItem> listItemArrayList;
    /**
     * These values are returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    // pass context to constructor
    private Context context;
    ConnectionState cState;
    String fullPath = "", fullPathHazard = "";
    boolean globalRR;


    /**
     * The list is used as passed and never null-checked, so a null list makes getItemCount throw.
     * The photo folders are resolved once here rather than on every bind.
     */
    public JRMcombinedCompletedListRecycler(Context context, ArrayList<SectionCustomHazards.ListItem> listItemArrayList, boolean globalRR) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        fullPath = util_FileSystem.getPhotoPath(context, 14);
        fullPathHazard = util_FileSystem.getPhotoPath(context, 24);
        this.globalRR = globalRR;
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (listItemArrayList.get(position).isHeader())
            return LAYOUT_HEADER;
        else
            return LAYOUT_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == LAYOUT_HEADER) {
            View headerLayout = inflater.inflate(R.layout.jrm_hazards_item_new_rr, parent, false);
            holder = new MyViewHolderHeader(headerLayout);
        } else {
            View childLayout = inflater.inflate(R.layout.jrm_control_item, parent, false);
            holder = new MyViewHolderChild(childLayout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Several branches below change a view's visibility without resetting it in the other
        // branches. Turning off recycling means every holder starts from the defaults set in its
        // constructor and is never reused for another row.
        holder.setIsRecyclable(false);
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            final MyViewHolderHeader VHhazard = (MyViewHolderHeader) holder;

            // A positive hazard id means the hazard comes from the master list. An id of zero or
            // less means the hazard was entered by hand and only its free text is shown.
            if (listItemArrayList.get(position).getHazard().getHazardid() > 0) {
                VHhazard.hazardLayout.setVisibility(View.VISIBLE);
                VHhazard.newHazardLayout.setVisibility(View.GONE);
                //present hazard of master list so look up name, picture and RR
                JRM_MasterHazard jrmHazard = Helper_JRM_MasterHazard.getId(context, listItemArrayList.get(position).getHazard().getHazardid());
                if (jrmHazard != null) {
                    VHhazard.hazardName.setText(jrmHazard.getName());

                    try {
                        VHhazard.hazardImage.setVisibility(View.VISIBLE);
                        //check if file exists
                        File image = new File(fullPathHazard, jrmHazard.getMasterhazardId() + ".jpg");
                        if (image.exists()) {
                            Uri uriFile = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", image);
                            // Both disk and memory caching are off, so the file is read again on
                            // every bind and a photo replaced on disk shows its new version.
                            Glide.with(context)
                                    .load(uriFile)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().skipMemoryCache(true))
                                    .into(VHhazard.hazardImage);
                        } else {
                            VHhazard.hazardImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // INVISIBLE rather than GONE hides these views but keeps their space in the
                // layout.
                VHhazard.vIncluded.setVisibility(View.INVISIBLE);
                VHhazard.imageAddHazard.setVisibility(View.INVISIBLE);
                // The rating strip appears only for a selected hazard and only when ratings are
                // global. Otherwise it stays GONE.
                if (listItemArrayList.get(position).getHazard().getSelected() > 0) {
                    if(globalRR) {
                        VHhazard.recyclerViewRR.setVisibility(View.VISIBLE);

                        //set up rr

                        ArrayList<RR_Coding> risks = Helper_RiskCoding.getAll(context);
                        if (risks != null) {
                            // The hazard itself is passed to the nested adapter, so the strip
                            // shows this hazard's rating using every risk code returned by
                            // Helper_RiskCoding.
                            RiskRatingRecycleViewCustomHazardRiskAdapter riskRatingRecycleViewCustomAdapter = new RiskRatingRecycleViewCustomHazardRiskAdapter(context, risks, listItemArrayList.get(position).getHazard(), true);
                            VHhazard.recyclerViewRR.setAdapter(riskRatingRecycleViewCustomAdapter);
                        }
                    }
                    else {
                        VHhazard.recyclerViewRR.setVisibility(View.GONE);
                    }
                } else {
                    VHhazard.recyclerViewRR.setVisibility(View.GONE);
                    VHhazard.imageAddHazard.setVisibility(View.INVISIBLE);
                }
            } else {
                //no local hazard id - manual added
                VHhazard.hazardLayout.setVisibility(View.GONE);
                VHhazard.newHazardLayout.setVisibility(View.VISIBLE);

                // If a manual hazard has no text, the edit box and its rating strip keep their
                // constructor defaults.
                if (listItemArrayList.get(position).getHazard().getOther() != null) {
                    VHhazard.editHazard.setText(listItemArrayList.get(position).getHazard().getOther());
                    if (listItemArrayList.get(position).getHazard().getSelected() > 0) {
                        if(globalRR) {
                            VHhazard.recyclerViewRRnew.setVisibility(View.VISIBLE);
                            //set up rr

                            ArrayList<RR_Coding> risks = Helper_RiskCoding.getAll(context);
                            if (risks != null) {
                                RiskRatingRecycleViewCustomHazardRiskAdapter riskRatingRecycleViewCustomAdapter = new RiskRatingRecycleViewCustomHazardRiskAdapter(context, risks, listItemArrayList.get(position).getHazard(), true);
                                VHhazard.recyclerViewRRnew.setAdapter(riskRatingRecycleViewCustomAdapter);

                            }

                        }
                        else {
                            VHhazard.recyclerViewRRnew.setVisibility(View.GONE);
                        }
                    }

                }
            }
        } else {
            final MyViewHolderChild VHcontrol = (MyViewHolderChild) holder;
            //only show control rr if global is off
            if(!globalRR) {
                ArrayList<RR_Coding> risks = Helper_RiskCoding.getAll(context);
                if (risks != null) {
                    VHcontrol.recyclerView.setVisibility(View.VISIBLE);
                    RiskRatingRecycleViewCustomAdapter riskRatingRecycleViewCustomAdapter = new RiskRatingRecycleViewCustomAdapter(context, risks, listItemArrayList.get(position).getControl(), true);
                    VHcontrol.recyclerView.setAdapter(riskRatingRecycleViewCustomAdapter);

                } else {
                    VHcontrol.recyclerView.setVisibility(View.GONE);
                }
            } else {
                VHcontrol.recyclerView.setVisibility(View.GONE);
            }


            // Appending an empty string turns the measure into text, whatever its type.
            if (listItemArrayList.get(position).getControl().getMeasure() != null) {
                VHcontrol.answer.setText(listItemArrayList.get(position).getControl().getMeasure() + "");
            }
            // When no master control matches, edited == 1 marks a hand-entered control. Any other
            // value shows the control label with nothing after it.
            JRM_MasterControl jrmMasterControl = Helper_JRM_MaterControl.getId(context, listItemArrayList.get(position).getControl().getMastercontrolId());
            if (jrmMasterControl != null) {
                VHcontrol.controlName.setText(context.getResources().getString(R.string.PX_control) + " : " + jrmMasterControl.getName());
            } else {
                //manual control so remove text box
                if (listItemArrayList.get(position).getControl().getEdited() == 1) {
                    VHcontrol.controlName.setText(context.getResources().getString(R.string.PX_manual_control));
                    // The hazard lookup below can make this row's hazard name visible again.
                    VHcontrol.hazardName.setVisibility(View.GONE);
                } else {
                    VHcontrol.controlName.setText(context.getResources().getString(R.string.PX_control) + " : ");
                }
            }
            // The hazard name is looked up in three places in order. First the master table by
            // hazard id, then the master table by local hazard id, and then the uploaded manual
            // hazards by local hazard id, where the free text is shown. If none of these match,
            // the hazard line is hidden.
            JRM_MasterHazard jrmHazard = Helper_JRM_MasterHazard.getId(context, listItemArrayList.get(position).getControl().getHazardid());
            if (jrmHazard != null) {
                VHcontrol.hazardName.setVisibility(View.VISIBLE);
                VHcontrol.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + jrmHazard.getName());
            } else {
                JRM_MasterHazard jrmHazardLocal = Helper_JRM_MasterHazard.getId(context, listItemArrayList.get(position).getControl().getLocalHazardid());
                if (jrmHazardLocal != null) {
                    VHcontrol.hazardName.setVisibility(View.VISIBLE);
                    VHcontrol.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + jrmHazardLocal.getName());
                } else {
                    UP_JRM_hazard jrmHazardManual = Helper_UP_JRM_hazard.getID(context, listItemArrayList.get(position).getControl().getLocalHazardid());
                    if (jrmHazardManual != null) {
                        VHcontrol.hazardName.setVisibility(View.VISIBLE);
                        VHcontrol.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : " + jrmHazardManual.getOther());
                    } else {
                        VHcontrol.hazardName.setText(context.getResources().getString(R.string.PX_hazard) + " : ");
                        VHcontrol.hazardName.setVisibility(View.GONE);
                    }
                }
            }
        }
    }



    /**
     * Inner, not static, because the constructor builds the horizontal layout managers from the
     * adapter's context.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        TextView hazardName;
        ImageView hazardImage, deleteHazard, imageAddHazard, imageAddHazardManual;
        CheckBox vIncluded;
        RecyclerView recyclerViewRR, recyclerViewRRnew;
        ConstraintLayout hazardLayout, newHazardLayout;
        EditText editHazard;

        public MyViewHolderHeader(View headerView) {
            super(headerView);
            // initiate views
            vIncluded = headerView.findViewById(R.id.checkboxIncluded);
            hazardImage = headerView.findViewById(R.id.imageHazard);
            hazardLayout = headerView.findViewById(R.id.layout_hazard);
            newHazardLayout = headerView.findViewById(R.id.layout_new_hazard);
            editHazard = headerView.findViewById(R.id.edit_hazard);
            hazardName = headerView.findViewById(R.id.nameHazard);
            deleteHazard = headerView.findViewById(R.id.imageDelete);
            imageAddHazard = headerView.findViewById(R.id.add_new_hazard);
            imageAddHazardManual = headerView.findViewById(R.id.add_new_hazard_manual);
            recyclerViewRR = headerView.findViewById(R.id.hazard_rr_recyclerView);
            recyclerViewRR.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerViewRRnew = headerView.findViewById(R.id.hazard_new_rr_recyclerView);
            recyclerViewRRnew.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The checkbox is always checked and never changed by onBindViewHolder. Likewise the
            // add, delete and manual-add icons stay hidden and the manual hazard text cannot be
            // edited, which keeps the summary read-only.
            vIncluded.setChecked(true);
            newHazardLayout.setVisibility(View.GONE);
            imageAddHazardManual.setVisibility(View.GONE);
            imageAddHazard.setVisibility(View.GONE);
            deleteHazard.setVisibility(View.GONE);
            editHazard.setEnabled(false);


        }


    }


    /**
     * Inner for the same reason as the header holder: its rating list needs the adapter's context
     * for its layout manager.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {

        TextView controlName,imageDelete;
        TextView answer;
        TextView hazardName;
        RecyclerView recyclerView;


        public MyViewHolderChild(View childView) {
            super(childView);
            // initiate views
            hazardName = childView.findViewById(R.id.hazard_name);
            controlName = childView.findViewById(R.id.control_name);
            // The measure is shown in a view with the id edit_hazard in the control layout and is
            // disabled so it only displays text.
            answer = childView.findViewById(R.id.edit_hazard);
            imageDelete = childView.findViewById( R.id.imageDelete);

            recyclerView = childView.findViewById(R.id.recyclerView);
            // The control's rating strip scrolls horizontally. The parent list's clicks are
            // removed, so tapping the strip does nothing.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setClickable(false);
            recyclerView.setOnClickListener(null);
            imageDelete.setVisibility(View.GONE);
            answer.setEnabled(false);
        }

    }

}
