/*
 * Shows a subcontractor's observation records in a list and reports their count in the host's
 * title. onCreateView loads the subcontractor from the "subcontractorid" argument, fetches its
 * records through Helper_Discipline and shows them with the employee discipline adapter. With no
 * subcontractor or no records, it shows the no-records layout. onAttach requires the host to
 * implement SetTitle before the view is created.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_Discipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Discipline;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeDisciplineAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class SubcontractorObservationHistory extends BaseFragment {
    private Activity context;
    private Subcontractor mSubcontractor = null;
    /**
     * Stays null when no subcontractor is found, which sends onCreateView to the no-records
     * branch.
     */
    ArrayList<Discipline> dis = null;

    SetTitle mCallback;    //   Callback used to report the title to the host activity

    public interface SetTitle {
        public void updateTitle(String Title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        Bundle args = getArguments();
        int bundleSubId = args.getInt("subcontractorid", 0);
        if (bundleSubId > 0) {
            mSubcontractor = Helper_Subcontractor.getSubcontractor(context, bundleSubId);
        }
        if(mSubcontractor != null){
            // Reuses the employee discipline lookup, passing 0 as the second argument and the
            // subcontractor id as the third.
            dis = Helper_Discipline.getEmployeeDisciplineRecords(context, 0, mSubcontractor.getSubcontractorId());
        }

        View view = null;
        // The title carries the count only when records exist; otherwise it is the bare label.
        if (dis != null && dis.size() > 0) {
            //  Report back our total...
            mCallback.updateTitle(context.getResources().getString(R.string.PX_observations) + " [ " + dis.size() + " ]");
            EmployeeDisciplineAdapter employeeAdapter = new EmployeeDisciplineAdapter(context, R.layout.list_employee_discipline, dis);
            // The inflated list_clear layout is cast straight to ListView, so its root view must
            // be a ListView.
            view = inflater.inflate(R.layout.list_clear, null);
            ((ListView) view).setAdapter(employeeAdapter);
        } else {
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView txt = (TextView) view.findViewById(R.id.error_box);
            txt.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_observations));
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //   This makes sure that the container activity has implemented the callback interface.
        try {
            // Fails at attach time, naming the host, if the host does not implement this
            // fragment's SetTitle.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
}
