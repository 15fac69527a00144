/*
 * Shows a job's steps as editable cards in a RecyclerView and writes every change straight to the
 * stored step records through Helper_UP_JRM_steps. setStepsList supplies the list, the context and
 * the read-only mode, and setTouchHelper must be called before a move handle is long-pressed.
 * Drags come back through onViewMoved, which reorders the shared list and renumbers each stored
 * step's display order. Typing and delete taps inside a row look the step up by its local id, then
 * update or remove both the in-memory entry and the stored record.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.SectionHeaderViewHolder;
import com.tormevel.flexsummary.flexjrm.utils.SwipeAndDragHelper;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_steps;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_steps;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.List;

/**
 * Implements the drag contract so SwipeAndDragHelper can report finished moves and swipes back to
 * this adapter.
 */
public class UP_StepsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    private static final int USER_TYPE = 1;
    private static final int HEADER_TYPE = 2;
    private ItemTouchHelper touchHelper;
    UP_JRM_steps currentStep;
    Context context;
    /**
     * Read-only mode: when true, rows created afterwards disable their text box and get no text
     * watcher.
     */
    boolean specialSteps = false;

    private List<UP_JRM_steps> stepsList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than HEADER_TYPE gets a step row; since getItemViewType returns
        // USER_TYPE for every position, only step rows are built.
        if (viewType != HEADER_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_steps_item, parent, false);
            viewHolder = new UserViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jrm_steps_item_header, parent, false);
            viewHolder = new SectionHeaderViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == USER_TYPE) {
            final UP_StepsListAdapter.UserViewHolder userViewHolder = (UP_StepsListAdapter.UserViewHolder) holder;
            userViewHolder.stepName.setText(stepsList.get(position).getDetails());
            // The step's local id is kept as the text box's tag.
            userViewHolder.stepName.setTag(stepsList.get(position).getLocalId());

            // Long-pressing the move handle starts a drag on this row; touchHelper must already be
            // set, and the drop is reported through onViewMoved.
            userViewHolder.moveView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    touchHelper.startDrag(holder);
                    return false;
                }
            });
        } else {  //header view holder
            SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // Until setStepsList is first called there is no list, so the view shows no rows.
        if (stepsList == null)
            return 0;
        else
            return stepsList.size();
    }

    public void setStepsList(List<UP_JRM_steps> stepsList, Context c, boolean special) {
        // The caller's list object is kept, not copied, so the edits, moves and deletes below
        // change that same list.
        this.stepsList = stepsList;
        this.context = c;
        this.specialSteps = special;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
      return USER_TYPE;
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // Moves the step in the list, then rewrites every stored step's display value to its new
        // index. Example: moving from 0 to 2 in [A, B, C] gives [B, C, A], so B gets 0, C gets 1
        // and A gets 2.
        UP_JRM_steps movedStep = stepsList.get(oldPosition);
        UP_JRM_steps stepCopy = new UP_JRM_steps(movedStep);

        stepsList.remove(oldPosition);
        stepsList.add(newPosition, stepCopy);

        notifyItemMoved(oldPosition, newPosition);
        for (int i = 0; i < stepsList.size(); i++) {
            // Steps with no stored record are skipped and keep their old display value.
            UP_JRM_steps foundHazard = Helper_UP_JRM_steps.getID(context, stepsList.get(i).getLocalId());
            if (foundHazard != null) {
                foundHazard.setDisplay(i);
                Helper_UP_JRM_steps.Update(context, foundHazard);
            }
        }
    }

    @Override
    public void onViewSwiped(int position) {

    }
    /**
     * Must be called before any move handle is long-pressed, because the listener set in
     * onBindViewHolder calls startDrag on it.
     */
    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        EditText stepName;
        TextView deleteView;
        ImageView moveView;
        CardView cardView;

        public UserViewHolder(View v) {
            super(v);

            stepName = (EditText) v.findViewById(R.id.textview_name);
            cardView = (CardView) v.findViewById(R.id.card_view);
            // The connection state is read through context when the row is built, so setStepsList
            // must have set context before the first row exists; the card takes the light colour.
            ConnectionState cState  = util_Persist.retrieveConnectionState(context);
            cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
            deleteView = (TextView) v.findViewById(R.id.imageview_delete);
            moveView = (ImageView) v.findViewById(R.id.imageview_move);

            // specialSteps is read once here, so a row keeps the mode that held when it was
            // created.
            if (!specialSteps) {
                stepName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence newText, int i, int i1, int i2) {
                        // On each text change the row's stored step is fetched by local id at its
                        // current adapter position; only when it exists are the list entry and the
                        // stored record both given the new text and saved.
                        currentStep = Helper_UP_JRM_steps.getID(context, stepsList.get(getAdapterPosition()).getLocalId());
                        if (currentStep != null) {
                            stepsList.get(getAdapterPosition()).setDetails(newText.toString());
                            currentStep.setDetails(newText.toString());
                            Helper_UP_JRM_steps.Update(context, currentStep);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else
                stepName.setEnabled(false);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting removes the stored record first, then the list entry, and redraws
                    // the whole list; if the step has no stored record, the tap does nothing.
                    currentStep = Helper_UP_JRM_steps.getID(context, stepsList.get(getAdapterPosition()).getLocalId());
                    if (currentStep != null) {
                        Helper_UP_JRM_steps.deleteID(context, currentStep.getLocalId());
                        stepsList.remove(stepsList.get(getAdapterPosition()));
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
