/*
 * Shows the same risk-rating selection list, driven by a CustomControl, and can run read-only.
 * When completed is false, each card gets a click listener. It sets the chosen coding id on the
 * CustomControl, looks up the stored UP_JRM_master_control by the control's local id and, if one
 * is returned, writes the same riskrate into it and updates it. It then rebinds all rows. When
 * completed is true, no listener is attached and the list only displays the current riskrate.
 * Highlighting follows the control's riskrate and row_index: the matching row uses the connection
 * state's light colour with a visible check, and the rest are white.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.CustomControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_control;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_master_control;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.List;

public class RiskRatingRecycleViewCustomAdapter extends RecyclerView.Adapter<RiskRatingRecycleViewCustomAdapter.ViewHolder> {

    private Context context;
    private List<RR_Coding> rr_codings;
    boolean clicked =false;
    /**
     * Only the four-argument constructor sets this. The three-argument constructor leaves it
     * false, which gives an editable list.
     */
    boolean completed =false;
    CustomControl mControl = null;
    /**
     * Holds the highlighted position, -1 until a click or a riskrate match sets it. It keeps its
     * value between binds.
     */
    int row_index = -1;
    private int  codingid;


    // the constructor of the adapter.
    public RiskRatingRecycleViewCustomAdapter(Context context, List<RR_Coding> rr_codingList, CustomControl control){
        this.context = context;
        this.rr_codings = rr_codingList;
        this.mControl = control;

    }
    /**
     * Pass completed as true to show the saved rating without letting a tap change it.
     */
    public RiskRatingRecycleViewCustomAdapter(Context context, List<RR_Coding> rr_codingList, CustomControl control,boolean completed){
        this.context = context;
        this.rr_codings = rr_codingList;
        this.mControl = control;
        this.completed = completed;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.risk_rating_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        final RR_Coding rr_coding = rr_codings.get(position);

        holder.name.setText(rr_coding.getName());


        // Unlike the other rating lists, this bind only parses the colour string. A null, empty or
        // unparsable background leaves the thumbnail unchanged.
        if(rr_coding.getBackground()!= null && !rr_coding.getBackground().equalsIgnoreCase("")) {

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(20f);
            try {
                drawable.setColor(Color.parseColor(rr_coding.getBackground()));
                holder.thumbnail.setBackground(drawable);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        // The position is kept as the card's tag so the click handler reads the holder's current
        // position, not a stale one.
        holder.cardView.setTag(position);

        // Because completed is fixed for the adapter's lifetime, a read-only list never has a
        // listener on any card, including reused ones.
        if(! completed) {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    final int pos = (int) view.getTag();

                    RR_Coding control = rr_codings.get(pos);

                    // The CustomControl is updated even when no stored record is found, so the
                    // highlight still moves if the save below is skipped.
                    mControl.setRiskrate(control.getRrcodingId());

                   // The stored record is fetched fresh by local id and changed, rather than
                   // saving the CustomControl itself. A null result leaves storage untouched.
                   UP_JRM_master_control jrm = Helper_UP_JRM_control.getID(context,mControl.getLocalId());
                   if(jrm!=null) {
                       jrm.setRiskrate(control.getRrcodingId());
                       Helper_UP_JRM_control.Update(context, jrm);
                   }
                    row_index = pos;

                    clicked = true;

                    // Rebinding every row moves the highlight. The old row fails both the
                    // row_index and riskrate tests and is reset to white.
                    notifyDataSetChanged();
                }
            });
        }


        // A riskrate of 0 or less matches nothing. For example, riskrate 5 makes the row whose
        // coding id is 5 the selected one, including on the first display of a completed list.
        if(mControl.getRiskrate()>0){
            if(rr_codings.get(position).getRrcodingId() == mControl.getRiskrate())
                row_index = position;
        }


        if(row_index == position)
        {


            ConnectionState cState =  util_Persist.retrieveConnectionState(this.context);
            if(cState!=null)
            {
                try{
                    // If getColour_light() is not a parsable colour, the selected card falls back
                    // to white, though it keeps its check mark.
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                }catch(Exception e){
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);

        }else
        {

            // Needed for recycled holders that were previously drawn as selected.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));

            holder.checkBox.setVisibility(View.INVISIBLE);

        }


    }

    @Override
    public int getItemCount() {
        return rr_codings.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView name;
        public ImageView thumbnail, checkBox;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.project_name);
            thumbnail = (ImageView) view.findViewById(R.id.project_image);
            checkBox = (ImageView) view.findViewById(R.id.project_check);
            cardView = (CardView)view.findViewById(R.id.card_view);
        }
    }

}
