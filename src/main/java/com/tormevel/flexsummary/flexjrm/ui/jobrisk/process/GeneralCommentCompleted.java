/*
 * Shows the general comment of a completed job risk item as read-only text, themed with the
 * colours of the stored connection state. The item is looked up by the "aid" fragment argument.
 * The host activity must implement updateTitle, which onAttach checks before onCreateView sets the
 * title from resources.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralCommentCompleted extends BaseFragment {
    /**
     * Null when aid is not positive or no item matches, in which case the comment text stays as
     * the layout defines it.
     */
    private JRM_Items audit;
    private Activity context;
    updateTitle titleCallback;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        // Defaults to 0 when the key is absent, which skips the lookup below.
        int aid = getArguments().getInt("aid", 0);

        if(aid > 0) {
            audit = Helper_JRM_Items.getId(context, aid);
        }

        titleCallback.doTitle(getActivity().getResources().getString(R.string.PX_general_comments));

        View v = inflator.inflate(R.layout.audit_comment_completed, container, false);

        TextView comments = (TextView) v.findViewById(R.id.form_audit_comment);

        if (audit != null) {
            // A null comment makes equalsIgnoreCase throw, and the empty catch leaves the text
            // unset instead of failing the view.
            try {
                if (!audit.getComments().equalsIgnoreCase("")) {
                    comments.setText(audit.getComments());
                }
            } catch (Exception e) {
            }
        }

        LinearLayout rlGeneralH = (LinearLayout) v.findViewById(R.id.header_comment);
        // The header gets a rounded background with a radius of 12 pixels, filled with the light
        // colour, while its title text uses the dark colour.
        GradientDrawable gDH = new GradientDrawable();
        gDH.setCornerRadius(12);
        gDH.setColor(Color.parseColor(connectionState.getColour_light()));
        rlGeneralH.setBackground(gDH);

        TextView commentsTitle = (TextView) v.findViewById(R.id.header_commentitle);
        commentsTitle.setTextColor(Color.parseColor(connectionState.getColour_dark()));

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        try {
            // Throws at attach time if the host lacks updateTitle, because onCreateView calls it
            // without a null check.
            titleCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface updateTitle{
        void doTitle(String title);
    }
}
