/*
 * Shows the details text of a list of job-risk steps as read-only cards tinted with the stored
 * connection colour. setStepsList supplies both the data and the Context, and it must run before
 * the RecyclerView creates any holder, because each UserViewHolder reads the stored connection
 * state through that Context while it is being built. Every row uses the same layout and view
 * type.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_steps;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.List;

public class JRM_StepsCompletedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setStepsList is called; getItemCount treats that as an empty list.
     */
    private List<JRM_steps> stepsList;
    Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_steps_item_completed, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // getItemViewType always returns USER_TYPE, so this branch runs for every row and the cast
        // is always valid.
        if (getItemViewType(position) == USER_TYPE) {
            final UserViewHolder team = (UserViewHolder) holder;
            team.step.setText(stepsList.get(position).getDetails());

        }
    }


    @Override
    public int getItemCount() {
        return stepsList == null ? 0 : stepsList.size();

    }


    /**
     * Inner, not static, because it needs the adapter's context field to look up the card colour.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        TextView step, deleteView;
        CardView cardView;
        ImageView moveView;

        public UserViewHolder(View view) {
            super(view);

            step = view.findViewById(R.id.textview_name);
            cardView = view.findViewById(R.id.card_view);
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            // Color.parseColor throws IllegalArgumentException if the stored light colour is not a
            // parseable colour string.
            cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
            deleteView = view.findViewById(R.id.imageview_delete);
            moveView = view.findViewById(R.id.imageview_move);
            // The delete and move controls in the shared layout stay hidden because this list is
            // read-only.
            deleteView.setVisibility(View.GONE);
            moveView.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemViewType(int position) {
        return USER_TYPE;
    }

    private static final int USER_TYPE = 1;

    /**
     * Stores the Context used by holders created after this call, then redraws every row.
     */
    public void setStepsList(List<JRM_steps> stepsList, Context context) {
        this.stepsList = stepsList;
        this.context = context;
        notifyDataSetChanged();
    }





}
