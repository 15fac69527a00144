/*
 * Sets the host title, reads the locations included in the inspection through
 * Helper_WI_Location.getIncluded, and shows them with SectionValidateAdapter. When there are none
 * it hides the list. The hint is always set to the waiting-for-tag message. No code here refreshes
 * the list, so it reflects what getIncluded returned when the view was built.
 */
package com.tormevel.flexsummary.flexwi.ui.wi.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Location;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Location;
import com.tormevel.flexsummary.flexwi.ui.wi.adapter.SectionValidateAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * First screen of a workplace inspection ("iid"): asks for a location tag to be scanned (the host
 * adds scanned locations) and lists the locations already added; a row opens that location's
 * questions through the host's finishClick.
 */
public class InspectionLocations extends BaseFragment {

    updateTitle tCallback;

    public interface updateTitle {
        void doTitle(String title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity context = getActivity();
        tCallback.doTitle(getString(R.string.inspection_locations_title));
        View view = inflater.inflate(R.layout.inspection_locations, container, false);
        UP_WI_Location[] locations = Helper_WI_Location.getIncluded(context, getArguments().getInt("iid", 0));
        ListView list = view.findViewById(R.id.inspection_locations_list);
        // A null result and an empty array are treated alike: the ListView is taken out of the
        // layout (GONE) rather than left empty.
        if (locations != null && locations.length > 0) {
            list.setAdapter(new SectionValidateAdapter(context, R.layout.audit_unfinished_sections, locations));
        } else {
            list.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.inspection_locations_hint)).setText(R.string.PX_waiting_for_NFC_tag_to_come_in_range);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the title callback is ready there. A host without
        // updateTitle fails this cast.
        tCallback = (updateTitle) activity;
    }
}
