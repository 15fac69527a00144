/*
 * A RecyclerView adapter that shows one incident's substandard actions and substandard conditions
 * as a flat list of header, item and footer rows, and writes each edit back to storage as the user
 * makes it. Each row's CustomListViewType picks its layout. Item rows look up their setup record
 * by id to get a name and to decide whether the extra-text box is shown. Checkbox clicks and
 * extra-text focus loss update both the in-memory list item and the stored upload record found by
 * local id. Footer comment edits update the incident, save it on a background task and notify the
 * listener.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.ui.inspection.process.ImmediateOrDirectCauses2;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupStandardActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_SubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_SubstandardCondition;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder receives plain ViewHolders
 * and casts each one according to the view type of its row.
 */
public class UP_BothActionConditionRecycleviewAdapter extends RecyclerView.Adapter
{
    /**
     * The constructor stores the caller's list reference, and the listeners change its items in
     * place through setExtra and setIncluded, so the caller sees those edits in its own list.
     */
    private ArrayList<CustomListItem> listItemArrayList;

    /**
     * These values equal the CustomListViewType codes 1, 2 and 3, so getItemViewType passes known
     * codes through unchanged.
     */
    private static final int LAYOUT_HEADER = 1;
    private static final int LAYOUT_CHILD = 2;
    private static final int LAYOUT_FOOTER = 3;
    Context context;
    ConnectionState cState;
    /**
     * One drawable instance, built once in the constructor, is set as the background of header
     * titles, item names and footer comment layouts.
     */
    GradientDrawable shape;
    /**
     * Scratch fields that each listener overwrites with the record it has just fetched; no value
     * is kept between events.
     */
    UP_IR_SubstandardActions substandardActionRecord;
    UP_IR_SubstandardCondition substandardConditionRecord;
    UP_IR_Incident aIncident;
    /**
     * Called after a footer comment is saved, and receives the same incident object this adapter
     * edited.
     */
    updateIncidentListener aCallback;

    /**
     * Reads the connection state once, so its colours apply to every row. Color.parseColor throws
     * IllegalArgumentException if the light colour string cannot be parsed. The corner radius of
     * 12 is in pixels.
     */
    public UP_BothActionConditionRecycleviewAdapter(ArrayList<CustomListItem> listItemArrayList, Context context, UP_IR_Incident incident, updateIncidentListener callback)
    {
        this.listItemArrayList = listItemArrayList;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
        shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        aIncident = incident;
        aCallback = callback;
    }

    /**
     * Each layout is inflated with attachToRoot false because RecyclerView attaches the row view
     * itself. A view type outside 1–3 falls to the default branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case LAYOUT_HEADER:
                View headerSection = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_section_layout, parent,false);
                return new ViewHolderHeader(headerSection);
            case LAYOUT_CHILD:
                View listChild= LayoutInflater.from(parent.getContext()).inflate(R.layout.ir_lists_item, parent,false);
                return new ViewHolderItem(listChild);
            case LAYOUT_FOOTER:
                View footerSection = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_section_layout, parent,false);
                return new ViewHolderFooter(footerSection);
            default:
                return null;
        }
    }

    /**
     * Any list type code other than 1, 2 or 3 maps to -1, which then matches no layout in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position)
    {
        switch (listItemArrayList.get(position).getCustomListViewType())
        {
            case 1:
                return LAYOUT_HEADER;
            case 2:
                return LAYOUT_CHILD;
            case 3:
                return LAYOUT_FOOTER;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // Marking the holder non-recyclable keeps it out of the shared pool. Because of this, the
        // listeners below, which capture this bind's position and holder, are never carried over
        // to a different row.
        holder.setIsRecyclable(false);
        listItemArrayList.get(position);

        switch (getItemViewType(position))
        {
            case LAYOUT_HEADER:
                ViewHolderHeader headerController = (ViewHolderHeader) holder;
                headerController.vHeaderTitle.setText(listItemArrayList.get(position).getHeader().getHeaderTitle());
                headerController.vHeaderTitle.setBackground(shape);
                headerController.vIntro.setText(listItemArrayList.get(position).getHeader().getIntro());
                break;
            case LAYOUT_CHILD:
            {
                // An item row with no item is left exactly as it was inflated.
                if (listItemArrayList.get(position).getItem() != null)
                {
                    // A list type equal to ACTIONS reads setup actions. Every other value is
                    // treated as a condition.
                    if (listItemArrayList.get(position).getItem().getListType() == ImmediateOrDirectCauses2.ACTIONS)//Substandard Action
                    {
                        //Look up the setup action
                        IR_SetupSubstandardActions tempAction = Helper_IR_SetupStandardActions.getID(context, listItemArrayList.get(position).getItem().getId());
                        // The setup lookup uses the item's id, not its local id. When no setup
                        // record is found, the name stays empty and vExtra keeps its inflated
                        // visibility. Otherwise vExtra is shown only when ExtraOption is positive:
                        // 1 shows it, while 0 uses GONE so the box takes no space.
                        if (tempAction != null)
                        {
                            ViewHolderItem listItemController = (ViewHolderItem) holder;

                            listItemController.vName.setText(tempAction.getName());
                            listItemController.vName.setBackground(shape);
                            listItemController.vName.setTextColor(Color.parseColor(cState.getColour_dark()));
                            //Enable Extra option
                            if (tempAction.getExtraOption() > 0)
                            {
                                listItemController.vExtra.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                listItemController.vExtra.setVisibility(View.GONE);
                            }
                        }
                    }
                    else
                    {
                        //Look up the setup condition
                        IR_SetupSubstandardConditions tempCondition = Helper_IR_SetupSubstandardConditions.getID(context, listItemArrayList.get(position).getItem().getId());
                        // Same handling as for actions, but the setup record is read through the
                        // conditions helper.
                        if (tempCondition != null)
                        {
                            ViewHolderItem listItemController = (ViewHolderItem) holder;

                            listItemController.vName.setText(tempCondition.getName());
                            listItemController.vName.setBackground(shape);
                            listItemController.vName.setTextColor(Color.parseColor(cState.getColour_dark()));
                            //Enable Extra option
                            if (tempCondition.getExtraOption() > 0)
                            {
                                listItemController.vExtra.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                listItemController.vExtra.setVisibility(View.GONE);
                            }
                        }
                    }

                    //Reflect the included state in the checkbox
                    if (listItemArrayList.get(position).getItem().getIncluded() > 0)
                    {
                        ((ViewHolderItem) holder).vIncluded.setChecked(true);
                    }
                    else
                    {
                        ((ViewHolderItem) holder).vIncluded.setChecked(false);
                    }

                    // A final copy of the holder, so the anonymous listeners below can capture it.
                    // Included counts as set for any positive value.
                    final ViewHolderItem finalHolder = (ViewHolderItem) holder;
                    //Save position as the Extra view's id to determine which position is changed
                    finalHolder.vExtra.setId(position);
                    //Here we use the local id to identify which action is being changed
                    finalHolder.vExtra.setTag(listItemArrayList.get(position).getItem().getLocalId());
                    // vExtra's view id was replaced with the adapter position so the focus
                    // listener can read the row back from v.getId(). Both tags carry the item's
                    // local id, which identifies the stored upload record. For example, row 4 with
                    // local id 17 gets id 4 and tag 17.
                    finalHolder.vIncluded.setTag(listItemArrayList.get(position).getItem().getLocalId());

                    // The extra box starts with the text saved in the item, so earlier edits come
                    // back when the list is rebuilt from the same items.
                    finalHolder.vExtra.setText(listItemArrayList.get(position).getItem().getExtra());
                    // Runs only when focus leaves the box. Leaving the box, even with empty text,
                    // stores the text and marks the item as included, then ticks the checkbox to
                    // match.
                    finalHolder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                int aPosition = v.getId();
                                EditText Caption = (EditText) v;
                                listItemArrayList.get(aPosition).getItem().setExtra(Caption.getText().toString());
                                listItemArrayList.get(aPosition).getItem().setIncluded(1);
                                // The tag was set from getLocalId(), so this cast unboxes it back
                                // into the key for the stored record.
                                final int localId = (int) finalHolder.vExtra.getTag();

                                finalHolder.vIncluded.setChecked(true);
                                // The stored record is fetched fresh by local id each time. If no
                                // record exists, only the in-memory item and the checkbox change.
                                if (listItemArrayList.get(aPosition).getItem().getListType() == ImmediateOrDirectCauses2.ACTIONS) {
                                    substandardActionRecord = Helper_UP_IR_SubstandardActions.getID(context, localId);
                                    if (substandardActionRecord != null) {
                                        substandardActionRecord.setExtra(Caption.getText().toString());
                                        substandardActionRecord.setIncluded(1);
                                        Helper_UP_IR_SubstandardActions.Update(context, substandardActionRecord);
                                    }
                                } else {
                                    substandardConditionRecord = Helper_UP_IR_SubstandardConditions.getID(context, localId);
                                    if (substandardConditionRecord != null) {
                                        substandardConditionRecord.setExtra(Caption.getText().toString());
                                        substandardConditionRecord.setIncluded(1);
                                        Helper_UP_IR_SubstandardConditions.Update(context, substandardConditionRecord);
                                    }
                                }
                            }
                        }
                    });

                    // By the time onClick runs the CheckBox has already toggled itself, so
                    // isChecked() gives the new state. That state is copied into the list item at
                    // the captured position and into the stored record.
                    finalHolder.vIncluded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int localId = (int) finalHolder.vIncluded.getTag();
                            CheckBox thisCheckBox = (CheckBox) v;

                            // Checked writes included 1 and unchecked writes 0, using the same
                            // action-or-condition lookup by local id as the focus listener.
                            if (thisCheckBox.isChecked()) {
                                listItemArrayList.get(position).getItem().setIncluded(1);
                                finalHolder.vIncluded.setChecked(true);
                                if (listItemArrayList.get(position).getItem().getListType() == ImmediateOrDirectCauses2.ACTIONS) {
                                    substandardActionRecord = Helper_UP_IR_SubstandardActions.getID(context, localId);
                                    if (substandardActionRecord != null) {
                                        substandardActionRecord.setIncluded(1);
                                        Helper_UP_IR_SubstandardActions.Update(context, substandardActionRecord);
                                    }
                                } else {
                                    substandardConditionRecord = Helper_UP_IR_SubstandardConditions.getID(context, localId);
                                    if (substandardConditionRecord != null) {
                                        substandardConditionRecord.setIncluded(1);
                                        Helper_UP_IR_SubstandardConditions.Update(context, substandardConditionRecord);
                                    }
                                }
                            } else {
                                listItemArrayList.get(position).getItem().setIncluded(0);
                                finalHolder.vIncluded.setChecked(false);
                                if (listItemArrayList.get(position).getItem().getListType() == ImmediateOrDirectCauses2.ACTIONS) {
                                    substandardActionRecord = Helper_UP_IR_SubstandardActions.getID(context, localId);
                                    if (substandardActionRecord != null) {
                                        substandardActionRecord.setIncluded(0);
                                        Helper_UP_IR_SubstandardActions.Update(context, substandardActionRecord);
                                    }
                                } else {
                                    substandardConditionRecord = Helper_UP_IR_SubstandardConditions.getID(context, localId);
                                    if (substandardConditionRecord != null) {
                                        substandardConditionRecord.setIncluded(0);
                                        Helper_UP_IR_SubstandardConditions.Update(context, substandardConditionRecord);
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            }
            case LAYOUT_FOOTER:
            {
                // Footer rows share the same drawable as headers and items for their comment
                // layout background.
                ViewHolderFooter footerController = (ViewHolderFooter) holder;
                footerController.vCommentsLayout.setBackground(shape);
                // The footer's list type chooses the incident field: Sacomments for actions and
                // Sccomments otherwise. A null incident or a null comment leaves the box with its
                // inflated text.
                if (listItemArrayList.get(position).getFooter().getListType() == ImmediateOrDirectCauses2.ACTIONS)
                {
                    if (aIncident != null && aIncident.getSacomments() != null)
                    {
                        footerController.vComments.setText(aIncident.getSacomments());
                    }
                }
                else
                {
                    if (aIncident != null && aIncident.getSccomments() != null)
                    {
                        footerController.vComments.setText(aIncident.getSccomments());
                    }
                }

                // On focus loss, text that is empty after trimming is not saved, so the incident
                // keeps its previous comment and no callback fires.
                footerController.vComments.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if (!hasFocus)
                        {
                            //We are losing focus so save the new comments
                            if (!((ViewHolderFooter) holder).vComments.getText().toString().trim().equalsIgnoreCase(""))
                            {
                                if (listItemArrayList.get(position).getFooter().getListType() == ImmediateOrDirectCauses2.ACTIONS)
                                {
                                    EditText Caption = (EditText) v;
                                    ((ViewHolderFooter) holder).vComments.setText(Caption.getText().toString().trim());
                                    // The trimmed text replaces both the box contents and the
                                    // incident field; for example, "  wet floor " becomes "wet
                                    // floor" in both.
                                    aIncident.setSacomments(Caption.getText().toString().trim());
                                }
                                else
                                {
                                    EditText Caption = (EditText) v;
                                    ((ViewHolderFooter) holder).vComments.setText(Caption.getText().toString().trim());
                                    aIncident.setSccomments(Caption.getText().toString().trim());
                                }

                                // The save runs on an AsyncTask worker thread, while the callback
                                // below fires right away on the main thread without waiting for
                                // the save to finish.
                                SaveItem saveTask = new SaveItem(context, aIncident);
                                saveTask.execute();

                                aCallback.onUpdateIncident(aIncident);
                            }
                        }
                    }
                });
                break;
            }
            default:
                break;
        }

    }

    @Override
    public int getItemCount()
    {
        // The count covers header, item and footer rows together, since all of them sit in one
        // list.
        return listItemArrayList.size();
    }

    /**
     * Holds the views of a header row, found by id once when the holder is created.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder
    {
        TextView vHeaderTitle;
        TextView vIntro;
        LinearLayout vHeaderLayout;

        public ViewHolderHeader(View itemView)
        {
            super(itemView);
            vHeaderTitle =  itemView.findViewById(R.id.text_title);
            vIntro =  itemView.findViewById(R.id.text_intro);
            vHeaderLayout =  itemView.findViewById(R.id.layout_title);
        }
    }

    /**
     * Holds an item row's name label, inclusion checkbox and extra-text box. onBindViewHolder
     * changes vExtra's id and tag on each bind.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder
    {
        TextView vName;
        CheckBox vIncluded;
        public EditText vExtra;
        LinearLayout lMaster;

        public ViewHolderItem(View itemView)
        {
            super(itemView);
            vName =  itemView.findViewById(R.id.name);
            vIncluded = itemView.findViewById(R.id.included);
            vExtra = itemView.findViewById(R.id.extra);
            lMaster = itemView.findViewById(R.id.LinearLayout1);
        }
    }

    /**
     * Holds a footer row's comment box and the layout that receives the shared background.
     */
    public static class ViewHolderFooter extends RecyclerView.ViewHolder
    {
        public EditText vComments;
        LinearLayout vCommentsLayout;

        public ViewHolderFooter(View itemView)
        {
            super(itemView);
            vComments = itemView.findViewById(R.id.edit_supporting_comments);
            vCommentsLayout = itemView.findViewById(R.id.layout_supporting_comments);
        }
    }

    /**
     * A non-static inner task, so it keeps a reference to the adapter. It captures the context and
     * incident when it is built, then writes that incident on a background thread.
     */
    public class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_IR_Incident item;

        SaveItem(Context ctx, UP_IR_Incident anObject)
        {
            context = ctx;
            item = anObject;
        }

        @Override
        public String doInBackground(Void... params)
        {
            // Runs off the main thread. Its result is always "SUCCESS" and is not inspected
            // afterwards.
            Helper_UP_IR_Incident.Update(context, item);

            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result)
        {
            super.onPostExecute(result);
        }

    }

    /**
     * Implemented by the host so it can react once a footer comment has changed the incident.
     */
    public interface updateIncidentListener
    {
        void onUpdateIncident(UP_IR_Incident anIncident);
    }
}
