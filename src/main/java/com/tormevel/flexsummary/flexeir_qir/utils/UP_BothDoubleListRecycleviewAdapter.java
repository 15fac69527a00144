/*
 * Shows a RecyclerView list that mixes header rows and checkbox rows, with each row's kind taken
 * from its CustomListItem view type. Header rows show their header's title and intro. Checkbox
 * rows take their name, and whether an extra text field shows, from a setup record looked up by
 * the item's id. Ticking the box or leaving the extra field updates the in-memory item at that
 * position and then the stored upload record found by the item's local id. The extra field keeps
 * the position as its view id and both views keep the local id as a tag, so the listeners can find
 * their row.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_custom_lists;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_BothDoubleListRecycleviewAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType; they equal the values CustomListItem reports, 1
     * for a header and 2 for a checkbox row.
     */
    private static final int LAYOUT_HEADER = 1;
    private static final int LAYOUT_CHILD = 2;


    Context context;
    /**
     * Holds the stored record last fetched by either listener; each focus loss or click overwrites
     * it and reads it only within that same callback.
     */
    UP_EIR_custom_lists pf;
    ConnectionState cState;
    /**
     * One drawable instance set as the background of every header title and item name, so all rows
     * share the same fill and corner radius.
     */
    GradientDrawable shape;
    UP_EIR_Incident aIncident;

    /**
     * Rows in display order; adapter positions index straight into this list, and the listeners
     * write back into its items.
     */
    private ArrayList<CustomListItem> listItemArrayList;

    public UP_BothDoubleListRecycleviewAdapter(ArrayList<CustomListItem> list, Context ctx, UP_EIR_Incident afm) {

        listItemArrayList = list;
        context = ctx;
        // The connection state is read once here, so colours are fixed for the life of this
        // adapter.
        cState = util_Persist.retrieveConnectionState(context);
        shape = new GradientDrawable();
        // The radius is 12 pixels, and Color.parseColor throws if the stored light colour is not a
        // valid colour string.
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        aIncident = afm;

    }


    public static class ViewHolderHeader extends RecyclerView.ViewHolder {

        TextView vHeaderTitle, vIntro;
        LinearLayout vHeaderLayout;
        public ViewHolderHeader(View v) {
            super(v);
            vHeaderTitle = (TextView) v.findViewById(R.id.text_title);
            vIntro = (TextView) v.findViewById(R.id.text_intro);
            vHeaderLayout = (LinearLayout) v.findViewById(R.id.layout_title);
        }
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {

        TextView vName;
        public EditText vExtra;
        CheckBox vIncluded;
        LinearLayout lMaster;
        public ViewHolderItem(View v) {
            super(v);
            vName =  v.findViewById(R.id.name);
            vIncluded = v.findViewById(R.id.included);
            vExtra =  v.findViewById(R.id.extra);
            lMaster = v.findViewById(R.id.LinearLayout1);

        }
    }

    public static class ViewHolderFooter extends RecyclerView.ViewHolder {

        public EditText vComments;
        LinearLayout vCommentsLayout;
        public ViewHolderFooter(View v) {
            super(v);
            vComments =  v.findViewById(R.id.edit_supporting_comments);
            vCommentsLayout = v.findViewById(R.id.layout_supporting_comments);

        }
    }

    /**
     * Inflates the header layout for type 1 and the list-item layout for type 2, and returns null
     * for any other type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = null;
        switch (viewType) {
            case LAYOUT_HEADER:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_section_layout, viewGroup, false);
                return new UP_BothDoubleListRecycleviewAdapter.ViewHolderHeader(v);
            case LAYOUT_CHILD:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ir_lists_item, viewGroup, false);
                return new UP_BothDoubleListRecycleviewAdapter.ViewHolderItem(v);
        }
        return null;
    }


    /**
     * Maps the item's own view type onto the layout codes, giving -1 for anything other than 1 or
     * 2, which onBindViewHolder then matches to no case and leaves unbound.
     */
    @Override
    public int getItemViewType(int position) {
        switch (listItemArrayList.get(position).getCustomListViewType()) {
            case 1:
                return LAYOUT_HEADER;
            case 2:
                return LAYOUT_CHILD;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // With recycling turned off, each holder stays tied to one position, which the listeners
        // below depend on because they capture position and read the view id and tags set during
        // this bind.
        viewHolder.setIsRecyclable(false);
        CustomListItem object = listItemArrayList.get(position);
        switch (getItemViewType(position)) {
            case LAYOUT_HEADER:

                ((ViewHolderHeader) viewHolder).vHeaderTitle.setText(listItemArrayList.get(position).getHeader().getHeaderTitle());
                ((ViewHolderHeader) viewHolder).vHeaderTitle.setBackground(shape);
                ((ViewHolderHeader) viewHolder).vIntro.setText(listItemArrayList.get(position).getHeader().getIntro());
                break;
            case LAYOUT_CHILD:
                // A checkbox row with no item keeps its inflated layout, with no text, check state
                // or listeners.
                if(listItemArrayList.get(position).getItem() != null){
                    EIR_SetupCustomListsJoined ds = Helper_EIR_SetupCustomListJoined.getID(context, listItemArrayList.get(position).getItem().getId());
                    // If no setup record matches the id, the name and extra field keep their
                    // layout defaults, but the check state and listeners are still set below.
                    if(ds != null){
                        ((ViewHolderItem) viewHolder).vName.setText(ds.getName());
                        ((ViewHolderItem) viewHolder).vName.setBackground(shape);
                        ((ViewHolderItem) viewHolder).vName.setTextColor(Color.parseColor(cState.getColour_dark()));
                        // For example, an extra option of 1 shows the text field, while 0 hides it
                        // with GONE so it takes no space.
                        if(ds.getExtraOption() > 0){
                            ((ViewHolderItem) viewHolder).vExtra.setVisibility(View.VISIBLE);
                        }else{
                            ((ViewHolderItem) viewHolder).vExtra.setVisibility(View.GONE);
                        }
                    }

                    if(listItemArrayList.get(position).getItem().getIncluded() > 0){
                        ((ViewHolderItem) viewHolder).vIncluded.setChecked(true);
                    }else{
                        ((ViewHolderItem) viewHolder).vIncluded.setChecked(false);
                    }

                    final ViewHolderItem finalHolder = (ViewHolderItem) viewHolder;

                    // The position goes in the view id because the focus listener receives only
                    // the view and needs the position to find the list item; the local id goes in
                    // both tags for the stored-record lookup.
                    finalHolder.vExtra.setId(position);
                    finalHolder.vExtra.setTag(listItemArrayList.get(position).getItem().getLocalId());
                    finalHolder.vIncluded.setTag(listItemArrayList.get(position).getItem().getLocalId());

                    finalHolder.vExtra.setText(listItemArrayList.get(position).getItem().getExtra());
                    ((ViewHolderItem) viewHolder).vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Work is done only when focus leaves the field, so nothing is written
                            // while the user types.
                            if (!hasFocus) {
                                final int position = v.getId();
                                EditText Caption = (EditText) v;
                                // Leaving the field marks the row included whatever its text, even
                                // empty: typing late in row 4 and tapping elsewhere sets item 4's
                                // extra to late, sets its included flag to 1 and ticks the box.
                                listItemArrayList.get(position).getItem().setExtra(Caption.getText().toString());
                                listItemArrayList.get(position).getItem().setIncluded(1);

                                // The tag set during binding is unboxed back to the int local id
                                // that the upload helper uses.
                                int aLocalID = (int)finalHolder.vExtra.getTag();
                                finalHolder.vIncluded.setChecked(true);
                                pf = Helper_UP_EIR_customlist.getID(context, aLocalID);
                                // When no stored record has this local id, only the in-memory item
                                // changes.
                                if(pf != null){
                                    pf.setExtra(Caption.getText().toString());
                                    pf.setIncluded(1);
                                    Helper_UP_EIR_customlist.Update(context,pf);
                                }

                            }
                        }
                    });

                    ((ViewHolderItem) viewHolder).vIncluded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int aLocalID = (int)finalHolder.vIncluded.getTag();
                            CheckBox cb = (CheckBox) v;

                            // By the time onClick runs the click has already toggled the box, so
                            // this branch records the user's new choice, writing 1 or 0 to both
                            // the list item and the stored record.
                            if(cb.isChecked()){
                                listItemArrayList.get(position).getItem().setIncluded(1);
                                finalHolder.vIncluded.setChecked(true);

                                pf = Helper_UP_EIR_customlist.getID(context, aLocalID);
                                if(pf != null){
                                    pf.setIncluded(1);
                                    Helper_UP_EIR_customlist.Update(context,pf);
                                }

                            }else{
                                listItemArrayList.get(position).getItem().setIncluded(0);

                                pf = Helper_UP_EIR_customlist.getID(context, aLocalID);
                                if(pf != null){
                                    pf.setIncluded(0);
                                    Helper_UP_EIR_customlist.Update(context,pf);
                                }

                            }

                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

}
