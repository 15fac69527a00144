/*
 * Shows a horizontal, searchable list of the work order categories that the session's user group
 * may use. It lets the user replace the category of the work order whose id arrives in the "woid"
 * argument. The adapter reports each tap through onTypeSelected, which stores the id in
 * categoryid. The save button reads that field, writes it to the stored order, records a
 * "WO_ChangeCategory" upload event, broadcasts a push request to the sync receiver and hands
 * control back to the host. The host activity must implement both SetTitle and ProcessAction,
 * because onAttach casts to both and onCreateView and the save handler call them.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Actions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.WoCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.viewTask.MyTasksConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ActionChange extends BaseFragment  implements WoCategoryRecycleViewAdapter.woCategoryAdapterListener {

    /**
     * Set from getActivity in onCreateView; used by every helper call, the resource lookups and
     * the broadcast.
     */
    private Activity context;
    int woid;
    RecyclerView categoryRecycleView ;
    EditText categorySearch ;
    TextView categoryNumber;
    ImageView imageResetFilterCategory;
    /**
     * Category picked in the list. 0 means nothing is chosen yet, and the save button does nothing
     * while it is 0 or below.
     */
    int categoryid = 0;

    //Helpers Category
    WoCategoryRecycleViewAdapter catAdapter;

    /**
     * Loaded in onCreateView, which only builds a view when the lookup returns an order, so the
     * save handler uses it without a null check.
     */
    WorkOrder aWorkOrder = null;

    Session sess;
    public ActionChange() {
        // Required empty public constructor
    }

    //INTERFACE TO SET TITLE ON ACTIVITY
    SetTitle mCallback;
    public interface SetTitle { void updateTitle(String stringValue); }

    public interface EQSetTitle { void updateTitle(String stringValue); }

    //INTERFACE TO MOVE BACK TO ACTIVITY AFTER SAVE
    ProcessAction nCallback;
    public interface ProcessAction { void processAction(long actionID); }


    @Override
    public void onTypeSelected(WorkOrderCatgeory type) {
        // Only records the choice; nothing is written until the save button is pressed.
        categoryid = type.wocategoryId;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        context = getActivity();

        //GET THE CONNECTION STATE FOR THE COLOURS
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        sess = util_Persist.retrieveSession(context);
        // getArguments() must be non-null here. A missing "woid" falls back to 0, and the next
        // line then returns no view at all.
        woid = getArguments().getInt("woid", 0);
        if (woid == 0) return null;

        aWorkOrder = Helper_WorkOrder.getOrder(context,woid);

        if (aWorkOrder == null)  return null;

        View view = inflater.inflate(R.layout.taskhome_change_categoy, container, false);

        categoryRecycleView= view.findViewById(R.id.categoryView);
        categorySearch = view.findViewById(R.id.search_category);
        categoryNumber = view.findViewById(R.id.textNumber);
        imageResetFilterCategory = view.findViewById(R.id.imageResetFilterType);
        imageResetFilterCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // catAdapter stays null when no category list was returned, so the reset button
                // must check it.
                if(catAdapter!=null)
                    catAdapter.getFilter().filter("");
            }
        });



        LinearLayout title_header = view.findViewById(R.id.title_header);
        TextView saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save the selected category on the work order
                if(categoryid>0) {
                    // Example: after tapping category 7, categoryid is 7, the order is updated
                    // with 7, and the event extra below becomes the text "7".
                    aWorkOrder.setCategory(categoryid);
                    Helper_WorkOrder.Update(context,aWorkOrder);

                    //CREATE AN EVENT FOR THE SYSTEM
                    UP_Event anEvent = new UP_Event();
                    anEvent.setSource("WO_ChangeCategory");
                    anEvent.setSourceid(aWorkOrder.getWorkorderId());
                    // Event time in whole seconds, from the millisecond clock divided by 1000.
                    anEvent.setDate(System.currentTimeMillis() / 1000L);
                    anEvent.setBy(sess.getSession_eid());
                    anEvent.setCompanyid(sess.getCompany());
                    anEvent.setExtra("" + aWorkOrder.getCategory());
                    Helper_Events.SaveOnBackgroundThread(context, anEvent);

                    //Ask the sync receiver to push the pending events
                    Intent intent = new Intent(new Intent(context, Receiver_SyncItem.class));
                    // The intent names Receiver_SyncItem by class, so it is delivered to that
                    // receiver. The action and the "syncTYPE" value "up_events" carry the kind of
                    // push requested.
                    intent.setAction("com.tormevel.flexmanager.pushItem");
                    intent.putExtra("syncTYPE", "up_events");
                    context.sendBroadcast(intent);

                    //GO BACK TO PREVIOUS PAGE
                    nCallback.processAction(MyTasksConstants.T_HOME);
                }
            }
        });

        //SET TITLE
        mCallback.updateTitle(context.getResources().getString(R.string.PX_change_category));

        // Create a new shape
        GradientDrawable backColour = new GradientDrawable();
        backColour.setCornerRadius(12);
        // The colour comes from the stored connection state as a colour string. Color.parseColor
        // throws IllegalArgumentException if the string is not a recognised colour.
        backColour.setColor(Color.parseColor(cState.getColour_light()));
        //create another theme
        GradientDrawable inputColour = new GradientDrawable();
        inputColour.setCornerRadius(12);
        inputColour.setColor(Color.parseColor(cState.getColour_light()));

        title_header.setBackground(backColour);
        // Must run after the view fields above are bound, because it uses categoryRecycleView,
        // categoryNumber and categorySearch.
        setRecyclerViewCategory();
        return view;
    }


    /**
     * Fills the category list and counter, then attaches the search listener. It relies on
     * context, sess and the view fields already being set by onCreateView.
     */
    public void setRecyclerViewCategory() {

        categoryRecycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycleView.setLayoutManager(layoutManager);

        // Categories allowed for the session's user group; a null result hides the list instead of
        // building an adapter.
        ArrayList arrCategory = Helper_WorkorderCategory.getAllAllowedCategories(context, sess.getSession_usergroup(), true);

        if (arrCategory != null) {
            // The fragment passes itself as listener, so taps arrive in onTypeSelected, together
            // with the current categoryid.
            catAdapter = new WoCategoryRecycleViewAdapter(context, arrCategory,this, categoryid);
            categoryRecycleView.setAdapter(catAdapter);
            // Filters the list to the already chosen id, passed as its decimal text. This is
            // skipped while categoryid is 0.
            if(categoryid>0) catAdapter.getFilter().filter(""+categoryid);
            // Shows the size of the full list, for example "[ 12 ]" for 12 categories, not the
            // number left after filtering.
            categoryNumber.setText("[ "+arrCategory.size()+" ]");
        }else{
            categoryNumber.setText("[ 0 ]");
            categoryRecycleView.setVisibility(View.GONE);
        }
        // The search listener is attached even when no list was returned; its own null check
        // covers that case.
        implementEventsCategory();
    }


    private void implementEventsCategory() {

        //Search category
        // search a particular term in the list
        categorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // filter your list from your input
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text of the search box as the filter query,
                // not just the typed characters.
                if(catAdapter!=null)
                    catAdapter.getFilter().filter(s.toString());
            }
        });


    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts share one try block. If the host lacks either interface, a new
        // ClassCastException naming the activity is thrown, and the fragment cannot attach.
        try {
            mCallback = (SetTitle) activity;
            nCallback = (ProcessAction) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement SetTitle");
        }
    }
}
