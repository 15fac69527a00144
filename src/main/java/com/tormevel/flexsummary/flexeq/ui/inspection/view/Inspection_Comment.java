/*
 * Edits the free-text comment of the upload inspection given by "liid". onCreateView loads that
 * UP_EQI_Inspection and fills the EditText with any existing comment. After each edit, it passes
 * the whole text to the host's updateInspection tagged InspectionConstants.EQI_COMMENTS. While the
 * field is touched, it stops the parent from intercepting touches, and it tints the header from
 * the connection state's colours. onAttach must have cast the host to both callback interfaces
 * first.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.inspection.slidingmenu.InspectionConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Inspection_Comment extends BaseFragment {

    // update title
    public interface EQSetTitle {
        public void updateTitle(String text);
    }

    // update inspection
    public interface EQIUpdate {
        public void updateInspection(int type, String comment);
    }

    // callbacks
    EQSetTitle mCallback; // interface
    EQIUpdate iCallback; // interface
    private Activity context;

    // data
    private EquipmentList mEquipment = null;
    /**
     * Stays null when "liid" is missing or not positive, in which case edits are not reported to
     * the host.
     */
    private UP_EQI_Inspection iInspection = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        Bundle extras = getArguments();

        int eqid = extras.getInt("eqid", 0);
        int liid = extras.getInt("liid", 0);


        if (eqid > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }


        if (liid > 0) {
            iInspection = Helper_EQI_Inspection.getInspection(context, liid);
        }


        View rootView = null;

        LayoutInflater minnner = inflater;
        rootView = minnner.inflate(R.layout.inspection_comment, container, false);

        // set title
        mCallback.updateTitle(context.getResources().getString(R.string.PX_inspection_comments));


        final EditText comments = (EditText) rootView.findViewById(R.id.form_inspection_comment);

        if (iInspection != null) {
            // The exception is swallowed, so a null comment simply leaves the field empty.
            try {
                if (!iInspection.getComments().equalsIgnoreCase("")) {
                    comments.setText(iInspection.getComments());
                }
            } catch (Exception ex) {

            }

        }

        // The watcher is added after the field is filled, so loading an existing comment does not
        // report a change.
        comments.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                if (iInspection != null) {
                    // The full current text is sent after every change, for example once per typed
                    // character.
                    iCallback.updateInspection(InspectionConstants.EQI_COMMENTS, comments.getText().toString());
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Parent interception is disallowed on every event until ACTION_UP releases it. Returning
        // false lets the EditText still handle the event itself.
        comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_inspection_comment) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking strips the pointer-index bits so that multi-touch actions compare
                    // correctly.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        LinearLayout add_header = (LinearLayout) rootView.findViewById(R.id.header_inspection_comment);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        add_header.setBackground(shape);


        TextView addtitle = (TextView) rootView.findViewById(R.id.header_inspection_commentitle);
        addtitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        return rootView;
    }


    /**
     * Each failed cast is rethrown as a ClassCastException naming the callback the host lacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            mCallback = (EQSetTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

        try {

            iCallback = (EQIUpdate) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement updateInspection");
        }

    }

}
