/*
 * Shows a list of risk-rating codings as cards and marks the one whose id matches the risk on a
 * JRM_Control. It adds no click handling, so the selection is only displayed. Each bind writes the
 * coding's name, paints the thumbnail with the coding's background colour, then compares the
 * coding id with mControl.getRisk(). A matching row is remembered in row_index and drawn with the
 * persisted connection state's light colour and a visible check mark. Every other row gets a white
 * card and a hidden check.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Control;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.util.List;

public class RiskRatingCompletedRecycleViewAdapter extends RecyclerView.Adapter<RiskRatingCompletedRecycleViewAdapter.ViewHolder> {


    private Context context;
    private List<RR_Coding> rr_codings;
    boolean clicked =false;
    JRM_Control mControl = null;
    /**
     * Position of the highlighted row, where -1 means none yet. It is set during binding and
     * survives later binds, so once a matching row has been bound its position stays recorded.
     */
    int row_index = -1;
    private int  codingid;


    // the constructor of the adapter.
    public RiskRatingCompletedRecycleViewAdapter(Context context, List<RR_Coding> rr_codingList, JRM_Control mC){
        // The list and control are kept by reference. getItemCount and every bind read them
        // directly, so changes made to them elsewhere show at the next bind.
        this.context = context;
        this.rr_codings = rr_codingList;
        this.mControl = mC;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.risk_rating_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        final RR_Coding rr_coding = rr_codings.get(position);

        holder.name.setText(rr_coding.getName());


        // A null or empty background skips colouring, so a reused holder keeps whatever thumbnail
        // background it was last given.
        if(rr_coding.getBackground()!= null && !rr_coding.getBackground().equalsIgnoreCase("")) {

            util_Photo.decodeImage(rr_coding.getBackground());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(20f);
            // Color.parseColor throws IllegalArgumentException for text that is not a colour such
            // as "#RRGGBB". The exception is printed and the thumbnail is left unchanged.
            try {
                drawable.setColor(Color.parseColor(rr_coding.getBackground()));
                holder.thumbnail.setBackground(drawable);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        holder.cardView.setTag(position);



        // Only a positive risk is matched, so a risk of 0 or below selects no row. For example, a
        // risk of 3 highlights the row whose coding id is 3.
        if(mControl.getRisk()>0){
            if(rr_codings.get(position).getRrcodingId() == mControl.getRisk())
                row_index = position;
        }


        if(row_index == position)
        {


            // If no connection state is stored, the card colour is not set, but the check mark
            // below is still shown.
            ConnectionState cState =  util_Persist.retrieveConnectionState(this.context);
            if(cState!=null)
            {
                try{
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                }catch(Exception e){
                    // A light colour that cannot be parsed falls back to a white card.
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);

        }else
        {

            // Unselected rows must be reset here, because holders are reused across positions and
            // may still carry the highlight.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));

            holder.checkBox.setVisibility(View.INVISIBLE);

        }


    }

    @Override
    public int getItemCount() {
        return rr_codings.size();
    }

    /**
     * Holds the four row views found once per inflated layout, so binding does not search the view
     * tree again.
     */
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
