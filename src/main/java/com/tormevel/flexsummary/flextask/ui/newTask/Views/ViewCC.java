/*
 * Lists the interested parties stored for the work order given by the "woid" argument. The work
 * order is loaded only to read its status; a status of 1 makes the action_new_cc header visible.
 * Each stored UP_WO_cc is copied into a CustomCC carrying its company, employee id and local id as
 * reference, and the list goes to a CCAdapter. The host must implement SetTitle, which onAttach
 * casts before onCreateView sets the title.
 */
package com.tormevel.flexsummary.flextask.ui.newTask.Views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_CC;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.CCAdapter;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomCC;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ViewCC extends BaseFragment {
    SetTitle mCallback;
    private Activity context;
    UP_WO_WorkOrder mWorkOrder;
    ConnectionState cState;
    Session sess;
    ArrayList<CustomCC> activeElement;
    /**
     * Stays 0 when the work order cannot be loaded, which keeps the action_new_cc header hidden.
     */
    int wStatus = 0;

    public interface SetTitle {
        public void updateTitle(String title);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (SetTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);


        Bundle args = getArguments();

        // An absent argument gives 0, and the fragment then returns no layout.
        int woid = args.getInt("woid", 0);

        if (woid == 0) {
            return null;
        }

        mWorkOrder = Helper_UP_WO_Order.getID(context, woid);

        if (mWorkOrder != null) {
            wStatus = mWorkOrder.getStatus();
        }


        sess = util_Persist.retrieveSession(context);

        View view = inflater.inflate(R.layout.taskhome_cc_wrapper, container, false);


        mCallback.updateTitle(context.getResources().getString(R.string.PX_interested_parties));

        //load the interested parties
        activeElement = new ArrayList<>();

        // A null result means no parties, and the list view shows an empty adapter.
        UP_WO_cc[] cSource = Helper_UP_WO_CC.getLWO(context, woid);
        if (cSource != null) {
            for (UP_WO_cc u: cSource) {
                CustomCC ucc = new CustomCC();
                ucc.setCompany(u.getCompany());
                ucc.setEmployeeid(u.getEmployeeid());
                // The CC record's local id becomes the reference id, and every entry gets the same
                // __type value, 100.
                ucc.setReferenceID(u.getLocalId());
                ucc.set__type(100);
                activeElement.add(ucc);
            }
        }


        // The action_new_cc header is shown only when the work order status is exactly 1.
        if (wStatus == 1) {
            TextView header = (TextView) view.findViewById(R.id.action_new_cc);
            header.setVisibility(View.VISIBLE);
        }

        //show the interested parties in the list
        ListView listView = (ListView) view.findViewById(R.id.elementlistView);
        // The adapter holds activeElement directly, rebuilt from storage on each view creation.
        CCAdapter adapter = new CCAdapter(context, R.layout.taskhome_view_cc, activeElement);
        listView.setAdapter(adapter);

        final LinearLayout lT_header = (LinearLayout)  view.findViewById(R.id.title_header);
        //update the background of the title
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius( 12 );
        // parseColor throws if the stored light colour is not a valid colour string.
        gd.setColor( Color.parseColor(cState.getColour_light()) );
        lT_header.setBackground(gd);


        view.setEnabled(true);
        return view;
    }
}
