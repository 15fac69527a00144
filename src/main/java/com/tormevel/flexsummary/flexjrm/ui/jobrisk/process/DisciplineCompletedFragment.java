/*
 * Shows a read-only list of discipline records for one job risk item, identified by the "aid"
 * fragment argument. The item itself and the records with source type "JRM" are loaded for that
 * id. The records are bound to a ListView through DisciplineCompletedAdapter. The host activity
 * must implement updateTitle. onAttach casts the host to updateTitle, and onCreateView later uses
 * it to set the screen title.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_Discipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Discipline;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DisciplineCompletedAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class DisciplineCompletedFragment extends BaseFragment {

    ArrayList<Discipline> activeElement;
    JRM_Items proceedure;
    int aid;
    Session session;
    ConnectionState connectionState;
    updateTitle titleCallback;
    DisciplineCompletedAdapter customGridAdapter;
    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        connectionState = util_Persist.retrieveConnectionState(context);
        session = util_Persist.retrieveSession(context);
        // The fragment must be created with an arguments bundle. A missing "aid" key gives 0,
        // which is still passed to both lookups below.
        aid = getArguments().getInt("aid", 0);

        proceedure = Helper_JRM_Items.getId(context, aid);

        View view = inflater.inflate(R.layout.completed_list, container, false);

        activeElement = Helper_Discipline.getAllForSourceType(context, "JRM", aid);

        // titleCallback must already be set by onAttach, which the fragment lifecycle runs before
        // onCreateView.
        titleCallback.doTitle(getString(R.string.PX_observations));

        ListView lv = (ListView) view.findViewById(R.id.listView);

        // With a null result no adapter is set, so the list is shown empty.
        if (activeElement != null) {
            customGridAdapter = new DisciplineCompletedAdapter(context, R.layout.discipline_item_new, activeElement);
            lv.setAdapter(customGridAdapter);
        }

        view.setEnabled(true);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        try {
            // A host that lacks updateTitle fails here at attach time rather than later at the
            // first doTitle call.
            titleCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * The host activity implements this to display the title this screen asks for.
     */
    public interface updateTitle{
        void doTitle(String title);
    }

}
