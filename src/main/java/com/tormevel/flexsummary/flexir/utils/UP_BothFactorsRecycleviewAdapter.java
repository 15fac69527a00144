/*
 * Shows an incident's personal or system factors as a sectioned list of header, factor and footer
 * rows, and writes each edit straight back to storage. Each CustomListItem's own type picks one of
 * three row layouts. Factor rows take their display name, and whether they accept extra text, from
 * setup records; their checkbox and extra field write to both the in-memory item and the upload
 * record found by local id. Footer rows edit the incident's personal- or system-factor comments,
 * save the incident on a background task and pass it to the listener. All rows share one rounded
 * drawable and the colours of the stored connection state.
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
import com.tormevel.flexsummary.flexir.ui.inspection.process.RootCauses2;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupPersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_PersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupPersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_PersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_SystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class UP_BothFactorsRecycleviewAdapter extends RecyclerView.Adapter {

    /**
     * View type codes. getItemViewType maps the item's own type values 1, 2 and 3 onto these, so
     * the two numberings coincide.
     */
    private static final int LAYOUT_HEADER = 1;
    private static final int LAYOUT_CHILD = 2;
    private static final int LAYOUT_FOOTER = 3;
    /**
     * Read once in the constructor, while its colour strings are parsed again on every factor
     * bind.
     */
    ConnectionState cState;
    /**
     * Scratch fields reused by the row listeners to hold the upload record being updated; nothing
     * in them is read between events.
     */
    UP_IR_PersonalFactors pf;
    UP_IR_SystemFactors sf;
    Context context;
    /**
     * One drawable instance serves as the background of every header title, factor name and footer
     * layout.
     */
    GradientDrawable shape;
    UP_IR_Incident aIncident;
    private ArrayList<CustomListItem> listItemArrayList;
    /**
     * Receives the incident after each footer comment save.
     */
    updateIncidentListener aCallback;

    /**
     * Color.parseColor throws IllegalArgumentException if the stored light colour is not a valid
     * colour string, so construction fails on a bad connection state.
     */
    public UP_BothFactorsRecycleviewAdapter(ArrayList<CustomListItem> arrayList, Context c, UP_IR_Incident incident, updateIncidentListener acbk) {
        listItemArrayList = arrayList;
        context = c;
        cState = util_Persist.retrieveConnectionState(context);
        shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        aIncident = incident;
        aCallback = acbk;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method creates views for the RecyclerView by inflating the layout
        // either as an item, header or footer, depending on the viewType parameter.
        switch (viewType) {
            case LAYOUT_HEADER:
                View headerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_section_layout, parent, false);
                return new ViewHolderHeader(headerLayoutView);

            case LAYOUT_CHILD:
                View listLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ir_lists_item, parent, false);
                return new ViewHolderItem(listLayoutView);

            case LAYOUT_FOOTER:
                View footerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_section_layout, parent, false);
                return new ViewHolderFooter(footerLayoutView);
        }
        // An unknown view type yields no holder, so rows can only be created when the list holds
        // types 1 to 3.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // This method determines the layout for the current item,
        // and to which type it belongs.
        switch (listItemArrayList.get(position).getCustomListViewType()) {
            case 1:
                return LAYOUT_HEADER;

            case 2:
                return LAYOUT_CHILD;

            case 3:
                return LAYOUT_FOOTER;
        }
        // An unrecognised item type returns -1, which onCreateViewHolder does not handle.
        return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Turning off recycling keeps each holder tied to the row it was bound for. The listeners
        // below depend on this, because they capture position and read the row index and local id
        // back from the views.
        holder.setIsRecyclable(false);

        CustomListItem currentItem = listItemArrayList.get(position);
        int viewType = getItemViewType(position);

        switch (viewType) {

            case LAYOUT_HEADER:
                ViewHolderHeader vh = (ViewHolderHeader) holder;
                vh.vHeaderTitle.setText(listItemArrayList.get(position).getHeader().getHeaderTitle());
                vh.vHeaderTitle.setBackground(shape);

                vh.vIntro.setText(listItemArrayList.get(position).getHeader().getIntro());

                break;

            case LAYOUT_CHILD:

                //Determine if we are to read the Personal or System Factors
                if (currentItem.getItem() != null) {
                    // Any list type other than PERSONAL_FACTOR is treated as a system factor.
                    if (listItemArrayList.get(position).getItem().getListType() == RootCauses2.PERSONAL_FACTOR) {
                        //PERSONAL FACTORS
                        IR_SetupPersonalFactors i = Helper_IR_SetupPersonalFactors.getID(context, listItemArrayList.get(position).getItem().getId());
                        // If no setup record matches, the name and extra-field visibility keep
                        // what the layout gives, but the checkbox and listeners are still bound
                        // below.
                        if (i != null) {
                            ((ViewHolderItem) holder).vName.setText(i.getName());
                            ((ViewHolderItem) holder).vName.setBackground(shape);
                            ((ViewHolderItem) holder).vName.setTextColor(Color.parseColor(cState.getColour_dark()));


                            // Only setup records with a positive extra option show the free-text
                            // field; the others use GONE, so the field takes no space.
                            if (i.getExtraOption() > 0) {
                                ((ViewHolderItem) holder).vExtra.setVisibility(View.VISIBLE);
                            } else {
                                ((ViewHolderItem) holder).vExtra.setVisibility(View.GONE);
                            }
                        }
                    } else {

                        //SYSTEM FACTORS
                        IR_SetupSystemFactors i = Helper_IR_SetupSystemFactors.getID(context, listItemArrayList.get(position).getItem().getId());
                        if (i != null) {
                            ((ViewHolderItem) holder).vName.setText(i.getName());
                            ((ViewHolderItem) holder).vName.setBackground(shape);
                            ((ViewHolderItem) holder).vName.setTextColor(Color.parseColor(cState.getColour_dark()));

                            if (i.getExtraOption() > 0) {
                                ((ViewHolderItem) holder).vExtra.setVisibility(View.VISIBLE);
                            } else {
                                ((ViewHolderItem) holder).vExtra.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Any positive included value counts as ticked.
                    if (listItemArrayList.get(position).getItem().getIncluded() > 0) {
                        ((ViewHolderItem) holder).vIncluded.setChecked(true);
                    } else {
                        ((ViewHolderItem) holder).vIncluded.setChecked(false);
                    }


                    final ViewHolderItem finalHolder = (ViewHolderItem) holder;
                    // The row index is stored as the EditText's view id so the focus listener can
                    // find the list item. The local id tags on both views pick out the upload
                    // record.
                    finalHolder.vExtra.setId(position);
                    finalHolder.vExtra.setTag(listItemArrayList.get(position).getItem().getLocalId());
                    finalHolder.vIncluded.setTag(listItemArrayList.get(position).getItem().getLocalId());
                    finalHolder.vExtra.setText(listItemArrayList.get(position).getItem().getExtra());

                    // Runs whenever the field loses focus, and leaving it always marks the factor
                    // included, even when the text is empty or unchanged. For example, tapping
                    // into an unticked row's field and out again ticks its checkbox and saves
                    // included=1 with the same text.
                    finalHolder.vExtra.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {

                                int pos = v.getId();
                                EditText Caption = (EditText) v;
                                listItemArrayList.get(pos).getItem().setExtra(Caption.getText().toString());

                                listItemArrayList.get(pos).getItem().setIncluded(1);

                                // The local id from the tag selects the upload record. If getID
                                // finds none, only the in-memory item and the checkbox change.
                                int id = (int) finalHolder.vExtra.getTag();

                                finalHolder.vIncluded.setChecked(true);


                                // The personal/system split is taken from the list item here, not
                                // from the setup record used during binding.
                                if (listItemArrayList.get(pos).getItem().getListType() == RootCauses2.PERSONAL_FACTOR) {
                                    pf = Helper_UP_IR_PersonalFactors.getID(context, id);
                                    if (pf != null) {
                                        pf.setExtra(Caption.getText().toString());
                                        pf.setIncluded(1);

                                        Helper_UP_IR_PersonalFactors.Update(context, pf);
                                    }
                                } else {
                                    sf = Helper_UP_IR_SystemFactors.getID(context, id);
                                    if (sf != null) {
                                        sf.setExtra(Caption.getText().toString());
                                        sf.setIncluded(1);

                                        Helper_UP_IR_SystemFactors.Update(context, sf);
                                    }
                                }
                            }
                        }
                    });

                    // The checkbox has already toggled itself when the click arrives, so isChecked
                    // gives the new state. That state is copied as 1 or 0 to the list item at the
                    // captured position and to the upload record.
                    finalHolder.vIncluded.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            int id = (int) finalHolder.vIncluded.getTag();


                            if (((CheckBox) view).isChecked()) {

                                listItemArrayList.get(position).getItem().setIncluded(1);
                                finalHolder.vIncluded.setChecked(true);

                                if (listItemArrayList.get(position).getItem().getListType() == RootCauses2.PERSONAL_FACTOR) {
                                    pf = Helper_UP_IR_PersonalFactors.getID(context, id);
                                    if (pf != null) {

                                        pf.setIncluded(1);

                                        Helper_UP_IR_PersonalFactors.Update(context, pf);
                                    }
                                } else {
                                    sf = Helper_UP_IR_SystemFactors.getID(context, id);
                                    if (sf != null) {

                                        sf.setIncluded(1);

                                        Helper_UP_IR_SystemFactors.Update(context, sf);
                                    }
                                }
                            } else {
                                listItemArrayList.get(position).getItem().setIncluded(0);
                                finalHolder.vIncluded.setChecked(false);

                                if (listItemArrayList.get(position).getItem().getListType() == RootCauses2.PERSONAL_FACTOR) {
                                    pf = Helper_UP_IR_PersonalFactors.getID(context, id);
                                    if (pf != null) {
                                        pf.setIncluded(0);

                                        Helper_UP_IR_PersonalFactors.Update(context, pf);
                                    }
                                } else {
                                    sf = Helper_UP_IR_SystemFactors.getID(context, id);
                                    if (sf != null) {
                                        sf.setIncluded(0);

                                        Helper_UP_IR_SystemFactors.Update(context, sf);
                                    }
                                }
                            }
                        }
                    });
                }


                break;

            case LAYOUT_FOOTER:
                ViewHolderFooter vhFooter = (ViewHolderFooter) holder;

                // Footer styling puts the shared drawable on the container layout rather than on
                // the text field.
                vhFooter.vCommentsLayout.setBackground(shape);

                // The footer's list type chooses which incident comment field it shows and edits;
                // anything other than PERSONAL_FACTOR means the system-factor comments.
                if (listItemArrayList.get(position).getFooter().getListType() == RootCauses2.PERSONAL_FACTOR) {
                    //This is the personal factors. Therefore the field will be PFCOMMENTS


                    if (aIncident != null) {
                        // A null comment, or a null incident, leaves the field with whatever text
                        // the layout provides.
                        if (aIncident.getPfcomments() != null) {
                            vhFooter.vComments.setText(aIncident.getPfcomments());
                        }
                    }
                } else {

                    if (aIncident != null) {
                        if (aIncident.getSfcomments() != null) {
                            vhFooter.vComments.setText(aIncident.getSfcomments());
                        }
                    }
                }


                vhFooter.vComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            // Text that is empty after trimming skips everything below, so nothing
                            // is saved and the stored comment stays as it was.
                            if (!((ViewHolderFooter) holder).vComments.getText().toString().trim().equalsIgnoreCase("")) {
                                if (listItemArrayList.get(position).getFooter().getListType() == RootCauses2.PERSONAL_FACTOR) {
                                    //This is the personal factors. Therefore the field will be PFCOMMENTS
                                    EditText Caption = (EditText) v;
                                    ((ViewHolderFooter) holder).vComments.setText(Caption.getText().toString().trim());
                                    // The trimmed text goes both back into the field and onto the
                                    // incident, for example "  slip  " becomes "slip" in both
                                    // places.
                                    aIncident.setPfcomments(Caption.getText().toString().trim());

                                } else {
                                    EditText Caption = (EditText) v;
                                    ((ViewHolderFooter) holder).vComments.setText(Caption.getText().toString().trim());
                                    aIncident.setSfcomments(Caption.getText().toString().trim());
                                }

                                // Each save builds a new task, since an AsyncTask can be executed
                                // only once, and the database write runs off the UI thread.
                                SaveItem i = new SaveItem(context, aIncident);
                                i.execute();

                                // The listener is called straight after the task starts, so it may
                                // run before the incident has been written.
                                aCallback.onUpdateIncident(aIncident);
                            }
                        }

                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    /**
     * Views of one factor row, found by id in the inflated item layout.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {

        LinearLayout lMaster;
        TextView vName;
        CheckBox vIncluded; //This is basically the primary field.
        public EditText vExtra;

        public ViewHolderItem(View itemView) {
            super(itemView);

            vName = (TextView) itemView.findViewById(R.id.name);
            vIncluded = (CheckBox) itemView.findViewById(R.id.included);
            vExtra = (EditText) itemView.findViewById(R.id.extra);


            lMaster = (LinearLayout) itemView.findViewById(R.id.LinearLayout1);

        }
    }

    /**
     * Saves one incident in the background. The result is always "SUCCESS", and nothing further is
     * done with it when the task ends.
     */
    public class SaveItem extends AsyncTask<Void, Void, String> {
        UP_IR_Incident item;
        Context context;

        SaveItem(Context inputContext, UP_IR_Incident i) {
            context = inputContext;
            item = i;
        }

        @Override
        public String doInBackground(Void... params) {


            Helper_UP_IR_Incident.Update(context, item);

            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }

    /**
     * Views of a section header row: title, intro text and the title's container.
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

    /**
     * Views of a footer row: the comments field and the layout that carries the shared background.
     */
    public static class ViewHolderFooter extends RecyclerView.ViewHolder {

        public EditText vComments;
        LinearLayout vCommentsLayout;

        public ViewHolderFooter(View itemView) {
            super(itemView);

            vComments = (EditText) itemView.findViewById(R.id.edit_supporting_comments);
            vCommentsLayout = (LinearLayout) itemView.findViewById(R.id.layout_supporting_comments);

        }
    }

    /**
     * Implemented by the host to learn about an incident whose comments were just changed.
     */
    public interface updateIncidentListener {
        public void onUpdateIncident(UP_IR_Incident aIncident);
    }

}
