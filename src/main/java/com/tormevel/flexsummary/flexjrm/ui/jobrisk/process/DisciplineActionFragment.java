/*
 * Reads aid and app from the fragment arguments, loads the matching discipline entries through
 * Helper_EmployeeDiscipline and lists them with DisciplineAdapter. The host activity, which must
 * implement updateTitle, receives the screen title. The optional introduction text comes from the
 * main section named Discipline, and the header colours come from the stored connection state.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DisciplineAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Fragment that shows the employee disciplines in a DisciplineAdapter list.
 */
public class DisciplineActionFragment extends BaseFragment {
    ArrayList<UP_HDP_EmployeeDiscipline> activeElement;
    DisciplineAdapter customGridAdapter;
    private Activity context;
    updateTitle tCallback;
    ConnectionState cState;
    Session sess;
    int aid;
    int app;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Bundle bundle = this.getArguments();
        aid = bundle.getInt("aid", 0);
        app = bundle.getInt("app",0);
        // With no aid argument, or aid 0, no view is created and null is returned.
        if (aid == 0)
            return null;

        View rootView = inflater.inflate(R.layout.discipline_action_list, container, false);
        // The false flag and app are passed straight to the helper; a null result leaves the list
        // with no adapter.
        activeElement = Helper_EmployeeDiscipline.getDisciplines(context, aid, false, app);

        // A default title is sent first and replaced by the section name when a Discipline section
        // exists.
        tCallback.doTitle(getString(R.string.PX_add_observation));
        LinearLayout linit = (LinearLayout) rootView.findViewById(R.id.layout_introduction);
        TextView vinit = (TextView) rootView.findViewById(R.id.vtitle);
        JRM_MainSections jrmHelp = HelperJRM_MainSections.getByName(context,"Discipline");
        if (jrmHelp != null) {
            tCallback.doTitle(""+jrmHelp.getName());
            // The introduction box shows only for non-empty text, which scrolls inside its
            // TextView; if the section is missing, the box keeps the visibility set in the layout.
            if (jrmHelp.getIntroduction() != null && !jrmHelp.getIntroduction().equalsIgnoreCase("")) {
                linit.setVisibility(View.VISIBLE);
                vinit.setText("" + jrmHelp.getIntroduction());
                vinit.setMovementMethod(new ScrollingMovementMethod());
            } else
                linit.setVisibility(View.GONE);
        }
        LinearLayout uHeader = (LinearLayout) rootView.findViewById(R.id.add_header_list);
        ListView lView = (ListView) rootView.findViewById((R.id.listView));
        if (activeElement != null) {
            customGridAdapter = new DisciplineAdapter(context, R.layout.discipline_item_new, activeElement);
            lView.setAdapter(customGridAdapter);
        }
        // The header gets a 12-pixel corner radius and the light connection colour, and its title
        // the dark colour; both colour strings must be ones Color.parseColor accepts, or it
        // throws.
        GradientDrawable headerDrawable = new GradientDrawable();
        headerDrawable.setCornerRadius(12);
        headerDrawable.setColor(Color.parseColor(cState.getColour_light()));
        uHeader.setBackground(headerDrawable);
        TextView vTitle = (TextView) rootView.findViewById(R.id.header_title);
        vTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        rootView.setEnabled(true);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // tCallback is used in onCreateView, so attaching to a host that does not implement
            // updateTitle fails here with a ClassCastException.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }

    }

    /**
     * Lets this fragment pass a title string to its host activity.
     */
    public interface updateTitle {
        public void doTitle(String title);
    }
}
