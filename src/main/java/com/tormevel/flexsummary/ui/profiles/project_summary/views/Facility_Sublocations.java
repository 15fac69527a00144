/*
 * Each build first sets the title, then reads the locations below the current parent with
 * getProjectTree. It shows either a no-records view or the list with ProjectLocationAdapter. A tap
 * runs getProjectTree again for the tapped location and moves down a level only when that returns
 * children, so taps on leaf locations do nothing here. The host must implement both SetTitle and
 * setParent, which onAttach casts.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * Lists the sublocations of the project ("projectid") under the "parent" location (0 = top
 * level). Tapping a location that has sublocations of its own asks the host to open that level
 * through setParent. The row's tag icon is handled by the host's onClick.
 */
public class Facility_Sublocations extends BaseFragment {

    SetTitle mCallback;
    setParent pCallback;

    public interface SetTitle {
        void updateTitle(String title);
    }

    public interface setParent {
        void setParent(int parentid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity context = getActivity();
        // Final so the click listener can read it. A missing argument reads as 0.
        final int projectid = getArguments().getInt("projectid", 0);
        int parent = getArguments().getInt("parent", 0);
        // Title order: the "sublocationlabel" option, or the PX_sub_location string when the
        // option is null. Below the top level (parent > 0) both give way to the path built by
        // createPath.
        String title = Helper_FlexOption.getID(context, "sublocationlabel");
        if (title == null) title = context.getResources().getString(R.string.PX_sub_location);
        if (parent > 0) title = Helper_ProjectLocations.createPath(context, parent);
        ProjectLocations[] locations = Helper_ProjectLocations.getProjectTree(context, projectid, parent);
        if (locations == null || locations.length == 0) {
            View view = inflater.inflate(R.layout.list_error, container, false);
            ((TextView) view.findViewById(R.id.error_box)).setText(context.getResources().getString(R.string.PX_no_records));
            // The empty case sets the title without a count.
            mCallback.updateTitle(title);
            return view;
        }
        // Example: the title "Rooms" with 4 locations becomes "Rooms [ 4 ]".
        mCallback.updateTitle(title + " [ " + locations.length + " ]");
        View view = inflater.inflate(R.layout.list_folding, container, false);
        ListView list = view.findViewById(R.id.listview);
        list.setAdapter(new ProjectLocationAdapter(context, R.layout.facility_sublocations_item, locations));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                int locationid = ((ProjectLocations) a.getItemAtPosition(i)).getProjectlocationsId();
                // Looks one level down within the same projectid. A null or empty array leaves the
                // current view as it is.
                ProjectLocations[] children = Helper_ProjectLocations.getProjectTree(context, projectid, locationid);
                if (children != null && children.length > 0) pCallback.setParent(locationid);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (SetTitle) activity;
        pCallback = (setParent) activity;
    }
}
