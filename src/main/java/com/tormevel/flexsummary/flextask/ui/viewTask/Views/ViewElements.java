/*
 * Builds a list screen for one work order that merges pending upload elements and stored work
 * items into one list shown by an ElementAdapter. onAttach must run first, because it stores the
 * host activity as the SetTitle callback that onCreateView calls without a null check.
 * onCreateView reads "woid" and "wostatus" from the fragment arguments and loads the order,
 * session and connection state through the persistence helpers. It tags each merged entry with 100
 * or 200 by where it came from. It then decides whether the add-element action shows, from the
 * order status, a permission or owner check and the order's source.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOsource;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Element;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOsource_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_element;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.ElementAdapter;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomElement;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ViewElements extends BaseFragment {
    /**
     * Set from the host activity in onAttach; onCreateView uses it directly to set the title.
     */
    SetTitle mCallback;
    WorkOrder mWorkOrder;
    Session sess;
    private Activity context;
    ConnectionState cState;

    ArrayList<CustomElement> activeElement;

    public interface SetTitle {
        public void updateTitle(String title);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        context = (this.getActivity());
        cState = util_Persist.retrieveConnectionState(context);

        Bundle data = getArguments();
        // A missing "woid" defaults to 0, and onCreateView then returns null so no view is shown;
        // getArguments() is dereferenced directly, so arguments must have been set.
        int woid = data.getInt("woid", 0);
        int wostatus = data.getInt("wostatus", 0);

        if (woid == 0) {
            return null;
        }

        mWorkOrder = Helper_WorkOrder.getOrder(context, woid);

        sess = util_Persist.retrieveSession(context);

        View rootView = inflater.inflate(R.layout.taskhome_element_wrapper, container, false);

        mCallback.updateTitle(context.getResources().getString(R.string.PX_WOITEMLABEL_actions));
        // Pending upload elements are added before stored work items, so the list shows them
        // first.
        activeElement = new ArrayList<CustomElement>();

        //wo elements
        UP_WO_element[] customWOElement = Helper_UP_WO_Element.getWO(context, woid);
        //WorkItems
        WorkItem[] workItems = Helper_WOItem.getWO(context, woid);

        if (customWOElement != null) {
            for (UP_WO_element up_wo_element : customWOElement) {
                CustomElement customElement = new CustomElement();
                customElement.setCompletedate(up_wo_element.getCompletedate());
                customElement.setDescription(up_wo_element.getDescription());
                customElement.setName(up_wo_element.getName());
                customElement.setStatus(up_wo_element.getStatus());
                customElement.setWoid(up_wo_element.getWoid());
                customElement.setReferenceID(up_wo_element.getLocalId());
                // Type 100 marks an entry from the upload element table, referenced by its local
                // id; work items below use 200 and their work item id.
                customElement.set__type(100);
                activeElement.add(customElement);
            }
        }

        if (workItems != null) {
            for (WorkItem workItem : workItems) {
                CustomElement customElement = new CustomElement();
                customElement.setCompletedate(workItem.getCompletedate());
                customElement.setDescription(workItem.getDescription());
                customElement.setName(workItem.getName());
                customElement.setSource(workItem.getSource());
                customElement.setSourceid(workItem.getSourceid());
                customElement.setStatus(workItem.getStatus());
                customElement.setWoid(workItem.getOrderid());
                customElement.setReferenceID(workItem.getWorkitemId());
                customElement.set__type(200);
                activeElement.add(customElement);
            }
        }

        // The add action is only touched when wostatus is 1 and either checkP("WO", 2) passes or
        // the session user owns the order; otherwise the layout's own visibility stays.
        if (wostatus == 1) {
            if (util_Permissions.checkP(context, "WO", 2) || mWorkOrder.getOwner() == sess.getSession_eid()) {
                final TextView doneAction = (TextView) rootView.findViewById(R.id.action_new_element);

                WOsource_m source_m = Helper_WOsource.getSource(context, mWorkOrder.getSource());
                // Visible only when the order's source record exists and its element_add flag
                // equals 1; a missing source hides it.
                if (source_m != null) {
                    if (source_m.getElement_add() == 1) {
                        doneAction.setVisibility(View.VISIBLE);
                    } else {
                        doneAction.setVisibility(View.GONE);
                    }
                } else {
                    doneAction.setVisibility(View.GONE);
                }

            }
        }


        ListView submissionList = (ListView) rootView.findViewById(R.id.elementlistView);
        ElementAdapter adp = new ElementAdapter(context, R.layout.taskhome_view_jobelements_new, activeElement, sess);
        submissionList.setAdapter(adp);


        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.title_header);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // The header gets a rounded background tinted with the stored light colour;
        // Color.parseColor throws if that string is not a valid colour.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        header.setBackground(shape);

        rootView.setEnabled(true);
        return rootView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement SetTitle fails here with a message naming
            // the interface.
            mCallback = (SetTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

}
