/*
 * Builds the equipment detail view. It reads an equipment id from the fragment arguments under
 * "eqid", loads that record, and fills the name, description, status and category widgets of the
 * equipment_specific layout. Colours come from three places: the stored connection state for the
 * scroll background and one text view, EquipmentStatus for the status badge, and the equipment's
 * category record for the category label. When no id above zero is given or no record is found,
 * the layout is returned with none of its widgets filled.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentSpecifics extends BaseFragment {

    private Activity context;
    /**
     * Stays null unless onCreateView finds a record for the id passed in; every step after the
     * early return relies on it being set.
     */
    private EquipmentList aEquipment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Define what activity we are
        context = getActivity();

        // Supplies the fade and dark colour strings used for the scroll background and the
        // specifics text below.
        ConnectionState conn = util_Persist.retrieveConnectionState(context);

        // Load the equipment if a valid id was passed in; otherwise aEquipment stays null
        int intEquipment = getArguments().getInt("eqid", 0);
        if (intEquipment > 0) {
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, intEquipment);
        }

        // inflate and return the layout
        View v = inflater.inflate(R.layout.equipment_specific, container, false);
        if (aEquipment == null)
            return v;


        ScrollView scroll = (ScrollView) v.findViewById(R.id.scrollView2);
        scroll.setBackgroundColor(Color.parseColor(conn.getColour_light_fade()));

        TextView profileName = (TextView) v.findViewById(R.id.profile_name2);
        TextView profileDescription = (TextView) v.findViewById(R.id.text_equipment_specifics);
        profileDescription.setTextColor(Color.parseColor(conn.getColour_dark()));


        profileName.setText(aEquipment.getName());
        // Reuses the variable for the description view, so the dark text colour set above stays on
        // text_equipment_specifics only.
        profileDescription = (TextView) v.findViewById(R.id.profile_description);
        profileDescription.setText(aEquipment.getDescription());

        TextView profileStatus;
        TextView profileCategory;

        profileStatus = (TextView) v.findViewById(R.id.profile_status);
        profileCategory = (TextView) v.findViewById(R.id.profile_category);

        // All three status calls take the same getActive value, so the label, text colour and
        // badge drawable describe one state.
        profileStatus.setText(EquipmentStatus.getStatus(context, aEquipment.getActive()));
        profileStatus.setTextColor(EquipmentStatus.getStatusTextColor(context, aEquipment.getActive()));
        profileStatus.setBackground(EquipmentStatus.getStatusShapeColor(context, aEquipment.getActive()));

        // Looks up the category by the equipment's category id; when none comes back the category
        // view keeps what the layout defines.
        EquipmentCategory aEquipmentCategory = Helper_EquipmentCategory.getGroupForId(context, aEquipment.getCategory());
        if (aEquipmentCategory != null) {
            profileCategory.setText(aEquipmentCategory.getName());
            // Any exception in this block, such as parseColor rejecting a seven-character string
            // that is not a colour, is swallowed, leaving whatever styling was applied before it.
            try {
                // Create a new shape
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(20);     // Define the corner radius param
                // Only apply colours given as "#RRGGBB"
                if (aEquipmentCategory.getBackground() != null &&
                        !aEquipmentCategory.getBackground().equalsIgnoreCase("")
                        && aEquipmentCategory.getBackground().length() == 7) {
                    // A value such as "#1A2B3C" passes the length check; a short form like "#FFF"
                    // is skipped and the view keeps its layout background.
                    shape.setColor(Color.parseColor(aEquipmentCategory.getBackground()));
                    profileCategory.setBackground(shape);
                }

                // Without a usable font colour the label falls back to black text on white;
                // setBackgroundColor replaces the rounded shape set just above, so the badge
                // outline is not shown in that case.
                if (aEquipmentCategory.getFont() != null &&
                        !aEquipmentCategory.getFont().equalsIgnoreCase("") &&
                        aEquipmentCategory.getFont().length() == 7) {
                    profileCategory.setTextColor(Color.parseColor(aEquipmentCategory.getFont()));
                } else {
                    profileCategory.setBackgroundColor(context.getResources().getColor(R.color.white));
                    profileCategory.setTextColor(context.getResources().getColor(R.color.black));
                }
            } catch (Exception e) {
                // nothing will happen if this fails
            }
        }

        return v;

    } //End View
}
