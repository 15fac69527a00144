/*
 * Shows the extra signatures already stored for one audit as a themed list. On creation the
 * fragment reads "aid" and "app" from its arguments, loads the matching signatures through the
 * helper and hands them to ElementSignatureAdapter for the ListView. The header is coloured from
 * the persisted ConnectionState. The host activity must implement updateTitle; onAttach checks
 * this before onCreateView uses it to set the screen title.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class AddSignatureElement extends BaseFragment {
    updateTitle tCallback;
    int aid;
    int app;
    /**
     * Signatures loaded for aid and app; it stays null when aid is negative, and then the list and
     * header theme are skipped.
     */
    ArrayList<UP_AdditionalSignatures> woIAaudit;
    private Activity context;
    ConnectionState cState;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = this.getActivity();
        //get user theme
        cState = util_Persist.retrieveConnectionState(context);

        //get any arguments passed into the class
        Bundle args = getArguments();
        aid = args.getInt("aid", 0);
        app = args.getInt("app", 0);

        // An aid of 0 means no audit, so the fragment returns no view at all.
        if (aid == 0) {
            return null;
        }

        // Only a positive aid loads signatures; a negative aid still inflates the layout but
        // leaves the list empty.
        if (aid > 0) {
            woIAaudit = Helper_AditionalSignatures.getSignatures(context, aid, app);
        }

        View view = inflater.inflate(R.layout.action_add_signature_list, container, false);
        // tCallback is set in onAttach, which runs before onCreateView, so the title can be pushed
        // here.
        tCallback.doTitle(context.getResources().getString(R.string.PX_add_signatures));

        LinearLayout llq = (LinearLayout) view.findViewById(R.id.add_header_list);
        ListView lv = view.findViewById(R.id.listView);

        //check to see if there are any signatures
        if (woIAaudit != null) {
                ElementSignatureAdapter dataAdapter = new ElementSignatureAdapter(context, R.layout.action_item_signature, woIAaudit);
                lv.setAdapter(dataAdapter);

                //apply theme to header
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(12);
                // Color.parseColor throws IllegalArgumentException if the stored colour string
                // cannot be parsed.
                drawable.setColor(Color.parseColor(cState.getColour_light()));
                llq.setBackground(drawable);
                //change font colour
                TextView lh = (TextView) view.findViewById(R.id.header_title);
                lh.setTextColor(Color.parseColor(cState.getColour_dark()));
            view.setEnabled(true);
            }

        return view;
    }
    // Container Activity must implement this interface
    public interface updateTitle {
        // Sets the title shown by the container activity
        public void doTitle(String txt);
    }

    /**
     * Casting here makes a host that lacks updateTitle fail at attach time instead of with a null
     * callback in onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            tCallback = (updateTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
