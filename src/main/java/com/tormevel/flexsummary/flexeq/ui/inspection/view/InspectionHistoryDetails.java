/*
 * Shows a finished inspection for the line item "liid": its stored answers in a list, its
 * comments, and a PDF button that carries the report URL when the URL is valid. onCreateView reads
 * the connection state and session first, then the answers and the Equipment_Inspections record.
 * It tints the header from the connection state's light and dark colours. onAttach must have cast
 * the host to updateTitle before onCreateView calls it.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_InspectionAnswers;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_InspectionAnswers;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class InspectionHistoryDetails extends BaseFragment {

    // views
    private Activity context;

    // update title
    public interface updateTitle {
        public void doTitle(String text);
    }

    // callbacks
    updateTitle tCallback; // interface
    Dialog dialog;
    // data
    ConnectionState cState;
    Session sess;
    int questionid;
    int liid;
    /**
     * Stays null when no lookup is made and is passed to AnswerAdapter in whatever state it is in.
     */
    Equipment_InspectionAnswers[] answer;
    Boolean OVER_DEBUG = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        Bundle extras = getArguments();
        liid = extras.getInt("liid", 0);
        // A missing or zero id yields no view at all.
        if (liid == 0) {
            return null;
        }

        // A negative id skips the answer lookup, leaving answer null.
        if (liid > 0) {
            answer = Helper_Equipment_InspectionAnswers.getInspectionAnswers(context, liid);


        }

        LayoutInflater minnner = inflater;
        View rootView = minnner.inflate(R.layout.inspection_history_details_list, container, false);

        tCallback.doTitle(context.getResources().getString(R.string.PX_inspection_history_details));

        LinearLayout add_header = (LinearLayout) rootView.findViewById(R.id.add_header_list);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        ImageButton pdf = (ImageButton) rootView.findViewById(R.id.row_equipment_inspection_pdf);
        TextView comments = (TextView) rootView.findViewById(R.id.comments);


        Equipment_Inspections inspect = Helper_Equipment_Inspections.getID(context, liid);
        if (inspect != null) {

            String path = inspect.getPdf();

            // A null path leaves the button visible with no tag.
            if (path == null) {


            } else {
                // An empty or invalid URL hides the button while keeping its layout space. A valid
                // URL is stored as the button's tag, and no click listener is set on it here.
                if (path == "" || URLUtil.isValidUrl(path) == false) {
                    //Not Valid URL

                    pdf.setVisibility(View.INVISIBLE);

                } else {

                    //Valid URL
                    pdf.setTag(path);

                }

            }


            // Null comments leave the layout's default text in place.
            if (inspect.getComments() == null) {


            } else {

                comments.setText(inspect.getComments());

            }
        }


        AnswerAdapter alist = new AnswerAdapter(context, R.layout.inspection_history_details_item, answer);
        listView.setAdapter(alist);

        // The 12 px corner radius is set in pixels, and Color.parseColor throws
        // IllegalArgumentException if the stored colour string cannot be parsed.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        add_header.setBackground(shape);


        TextView addtitle = (TextView) rootView.findViewById(R.id.header_title);
        addtitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        rootView.setEnabled(true);

        return rootView;
    }

    /**
     * Fails with a ClassCastException if the host does not implement updateTitle.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            tCallback = (updateTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }

    }
}
