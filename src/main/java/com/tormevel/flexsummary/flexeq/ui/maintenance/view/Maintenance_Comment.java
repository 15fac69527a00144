/*
 * Shows and edits the free-text comment of one equipment maintenance record. onCreateView loads
 * the record named by the lmid argument and fills the text box with its existing comment. It then
 * reports each later edit to the host activity through EQMUpdate under the EQM_COMMENTS column,
 * and the host does the writing. The header is tinted with the light and dark colours from the
 * persisted connection state. The host must implement both EQSetTitle and EQMUpdate, and onAttach
 * checks this before the view is created.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.maintenance.slidingmenu.MaintenanceConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Maintenance_Comment extends BaseFragment {
    EQSetTitle mCallback;
    private Activity context;
    private EquipmentList mEquipment = null;
    /**
     * Null when lmid is missing or not positive, and the text box then starts empty.
     */
    private UP_EQM_Maintenance iMaintenance = null;
    EQMUpdate iCallback;

    public interface EQSetTitle {
        public void updateTitle(String title);
    }

    public interface EQMUpdate {
        public void updateMaintenance(int column, String value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        Bundle bundle = this.getArguments();
        // Ids default to 0 when absent, and only positive ids are looked up.
        int eq = bundle.getInt("eqid", 0);
        if (eq > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eq);
        }
        int id = bundle.getInt("lmid", 0);
        if (id > 0) {
            iMaintenance = Helper_EQM_Maintenance.getMaintenance(context, id);
        }
        View view = inflater.inflate(R.layout.maintenance_comment, container, false);
        mCallback.updateTitle(context.getResources().getString(R.string.PX_maintenance_comments));

        final EditText comments = (EditText) view.findViewById(R.id.form_maintenance_comment);
        // Load up an existing comment
        if (iMaintenance != null) {
            // A null comment makes getComments().equalsIgnoreCase throw. The empty catch then
            // leaves the box empty, the same result as an empty string.
            try {
                if (!iMaintenance.getComments().equalsIgnoreCase("")) {
                    comments.setText(iMaintenance.getComments());
                }
            } catch (Exception ex) {
            }
        }

        // Detect when a comment changes
        comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // EQM_COMMENTS is passed as the column. The listener is attached after setText
                // above, so loading an existing comment does not report a change.
                iCallback.updateMaintenance(MaintenanceConstants.EQM_COMMENTS, comments.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        LinearLayout headerBackground = (LinearLayout) view.findViewById(R.id.header_inspection_comment);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12f);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and that
        // would stop the view from being built.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        headerBackground.setBackground(shape);
        TextView headerTitle = (TextView) view.findViewById(R.id.header_inspection_commentitle);
        headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Each interface is checked in its own try, so the message shows which one the host
            // lacks.
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            iCallback = (EQMUpdate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement updateInspection");
        }
    }
}
