/*
 * Shows an incident's custom lists as a RecyclerView of section header rows and selectable child
 * rows, and writes each change the user makes back to both the in-memory items and the stored
 * upload records. getItemViewType maps each CustomListItem's type code to a layout,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and attaches
 * listeners. A child row joins two lookups: the setup record, found by the item's id, supplies the
 * label and whether an extra text field is shown, while the upload record, found by the item's
 * local id, receives the included flag and the extra text. Colours come from the persisted
 * connection state, which the constructor reads once.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_custom_lists;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_BothDoubleListRecycleviewAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType; they equal the item type codes 1 and 2, so the
     * mapping there is one to one.
     */
    private static final int LAYOUT_HEADER = 1;
    private static final int LAYOUT_CHILD = 2;

    /**
     * Backing list, indexed by adapter position; the listeners change its items in place, so the
     * caller's list reflects the user's edits.
     */
    private ArrayList<CustomListItem> listItemArrayList;

    Context context;
    UP_IR_Incident aIncident;
    /**
     * Scratch reference that the listeners reuse to hold the upload record being updated; each
     * listener fetches it again, so no state carries over between events.
     */
    UP_IR_custom_lists upCustomList;
    ConnectionState cState;
    /**
     * A single rounded drawable, built in the constructor and set as the background of every
     * header title and item name view.
     */
    GradientDrawable shape;



    /**
     * Holder for a child row: label, included checkbox, optional extra text field and the row's
     * outer layout.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView vName;
        CheckBox vIncluded;
        public EditText vExtra;
        LinearLayout lMaster;


        public ViewHolderItem(View itemView) {
            super(itemView);

            vName = (TextView) itemView.findViewById(R.id.name);
            vIncluded = (CheckBox) itemView.findViewById(R.id.included);
            vExtra = (EditText) itemView.findViewById(R.id.extra);
            lMaster = (LinearLayout) itemView.findViewById(R.id.LinearLayout1);

        }
    }

    /**
     * Holder for a section header row showing a title and an introduction.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView vHeaderTitle;
        TextView vIntro;
        LinearLayout vHeaderLayout;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            vHeaderTitle = (TextView) itemView.findViewById(R.id.text_title);
            vIntro = (TextView) itemView.findViewById(R.id.text_intro);
            vHeaderLayout = (LinearLayout) itemView.findViewById(R.id.layout_title);
        }
    }

    public static class ViewHolderFooter extends RecyclerView.ViewHolder {
        public EditText vComments;
        LinearLayout vCommentsLayout ;

        public ViewHolderFooter(View itemView) {
            super(itemView);

            vComments = (EditText) itemView.findViewById(R.id.edit_supporting_comments);
            vCommentsLayout = (LinearLayout) itemView.findViewById(R.id.layout_supporting_comments);

        }
    }


    public UP_BothDoubleListRecycleviewAdapter(ArrayList<CustomListItem> listItemArrayList, Context context, UP_IR_Incident incident) {
        this.listItemArrayList = listItemArrayList;
        this.context = context;
        // Reads the persisted connection state once; its light colour fills the shared shape, and
        // its dark colour is applied to item names at bind time. Color.parseColor throws
        // IllegalArgumentException if a stored colour string is not in a format it accepts.
        cState = util_Persist.retrieveConnectionState(this.context);
        shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        aIncident = incident;
    }


    /**
     * Inflates header_section_layout for LAYOUT_HEADER and ir_lists_item for LAYOUT_CHILD; any
     * other view type, including the -1 from getItemViewType, yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case LAYOUT_HEADER:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_section_layout, parent, false);
                    return new ViewHolderHeader(headerView);
                case LAYOUT_CHILD:
                    View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ir_lists_item, parent, false);
                    return new ViewHolderItem(listView);

                default:
                    return null;
            }
        }


    /**
     * For example, an item whose type code is 2 gives LAYOUT_CHILD, while codes other than 1 and 2
     * give -1.
     */
    @Override
    public int getItemViewType(int position) {

        switch (listItemArrayList.get(position).getCustomListViewType()){
            case 1 :
                return LAYOUT_HEADER;
            case 2 :
                return LAYOUT_CHILD;
            default:
                return -1 ;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not put it in the pool for
        // reuse at another position while it carries the listeners and id set here.
        holder.setIsRecyclable(false);
        CustomListItem item = listItemArrayList.get(position);

        final int viewType  = getItemViewType(position);

        switch (viewType) {
            case LAYOUT_HEADER:
                ViewHolderHeader  headerHolder = (ViewHolderHeader) holder;
                headerHolder.vHeaderTitle.setText(listItemArrayList.get(position).getHeader().getHeaderTitle());
                headerHolder.vHeaderTitle.setBackground(shape);
                headerHolder.vIntro.setText(listItemArrayList.get(position).getHeader().getIntro());
                break;

            case LAYOUT_CHILD:

                // Child rows with no item get no text, no checkbox state and no listeners.
                if (listItemArrayList.get(position).getItem() != null) {
                    // Looks up the setup record by the item's id. When it is missing, the name and
                    // the extra field's visibility stay as the layout inflated them, but the
                    // checkbox and listeners below are still bound.
                    IR_SetupCustomListsJoined aList = Helper_IR_SetupCustomListJoined.getID(context,listItemArrayList.get(position).getItem().getId() );
                    if (aList != null) {
                        final ViewHolderItem finalHolder = (ViewHolderItem) holder;

                        finalHolder.vName.setText(aList.getName());
                        finalHolder.vName.setBackground(shape);
                        finalHolder.vName.setTextColor(Color.parseColor(cState.getColour_dark()));
                        // An extraOption above zero means this entry accepts extra text, so the
                        // field is shown; otherwise it is removed from the layout.
                        if (aList.getExtraOption() > 0) {
                            finalHolder.vExtra.setVisibility(View.VISIBLE);
                        }else{
                            finalHolder.vExtra.setVisibility(View.GONE);
                        }


                    }

                    if (listItemArrayList.get(position).getItem().getIncluded() > 0 ){
                        ((ViewHolderItem)holder).vIncluded.setChecked(true);
                    }else{
                        ((ViewHolderItem)holder).vIncluded.setChecked(false);
                    }


                    final ViewHolderItem finalHolder = (ViewHolderItem) holder;
                    // Stores the adapter position as the EditText's view id, so the focus listener
                    // can find the item from the view alone; this replaces the layout id on this
                    // instance.
                    finalHolder.vExtra.setId(position);
                    // Both the field and the checkbox carry the item's local id, which the
                    // listeners use to fetch the stored upload record.
                    finalHolder.vExtra.setTag(listItemArrayList.get(position).getItem().getLocalId());
                    finalHolder.vIncluded.setTag(listItemArrayList.get(position).getItem().getLocalId());

                    finalHolder.vExtra.setText(listItemArrayList.get(position).getItem().getExtra());

                    finalHolder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // Acts only when focus leaves the field, so the text is saved when
                            // editing ends rather than on each keystroke.
                            if (!b) {
                                final int position = view.getId();
                                final EditText angle_text = (EditText) view;

                                listItemArrayList.get(position).getItem().setExtra(angle_text.getText().toString());
                                // Entering extra text counts as selecting the entry: the item is
                                // marked included and the checkbox is ticked to match, both in
                                // memory and in storage.
                                listItemArrayList.get(position).getItem().setIncluded(1);

                                final int custom_local_id = (int) finalHolder.vExtra.getTag();
                                finalHolder.vIncluded.setChecked(true);
                                upCustomList = Helper_UP_IR_customlist.getID(context, custom_local_id);
                                // If no upload record has that local id, only the in-memory item
                                // and the checkbox change.
                                if (upCustomList!= null){
                                    upCustomList.setExtra (angle_text.getText().toString());
                                    upCustomList.setIncluded (1);
                                    Helper_UP_IR_customlist.Update(context,upCustomList);
                                }

                            }
                        }
                    });

                    finalHolder.vIncluded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click has already toggled the checkbox, so isChecked gives the
                            // new state; the position used here is the one captured when the row
                            // was bound.
                            int custom_local_id = (int) finalHolder.vIncluded.getTag();
                            // Is the view now checked?
                            CheckBox  aCheckbox = (CheckBox) v;

                            if (aCheckbox.isChecked())  {
                                listItemArrayList.get(position).getItem().setIncluded(1);

                                finalHolder.vIncluded.setChecked(true);
                                upCustomList = Helper_UP_IR_customlist.getID(context, custom_local_id);
                                if (upCustomList!= null){
                                    upCustomList.setIncluded (1);
                                    Helper_UP_IR_customlist.Update(context,upCustomList);
                                }

                            } else {
                                // Unticking clears only the included flag; any extra text stays in
                                // the item and in the stored record.
                                listItemArrayList.get(position).getItem().setIncluded(0);

                                upCustomList = Helper_UP_IR_customlist.getID(context, custom_local_id);
                                if (upCustomList!= null){
                                    upCustomList.setIncluded (0);
                                    Helper_UP_IR_customlist.Update(context,upCustomList);
                                }
                            }
                        }
                    });

                }

                break;

        }

    }

    /**
     * One row per list entry, headers included.
     */
    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }



}
