/*
 * Lets the user pick a new category for one equipment item from a horizontal, searchable list,
 * then record that change. The adapter reports each pick through onTypeSelected into categoryID,
 * which the save button later reads; the search field and the reset icon both drive the adapter's
 * filter. On save the change is queued as an upload event and written to the local equipment
 * record, the host activity gets the updated record, a sync broadcast is sent and the host is
 * asked to show the home view. onAttach must have stored both host callbacks before onCreateView
 * runs.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EqCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * The adapter calls back into this fragment through eqCategoryAdapterListener whenever a category
 * is tapped.
 */
public class ActionChangeCategory extends BaseFragment implements EqCategoryRecycleViewAdapter.eqCategoryAdapterListener {

    private Activity context;
    View view = null;

    ConnectionState cState;
    ProcessAction nCallback;
    SetTitle mCallback;
    /**
     * Comes from the "eqid" argument; 0 means no equipment, and onCreateView then returns no view.
     */
    int eqid;
    EquipmentList e;
    Session sess;
    /**
     * 0 means nothing picked yet, so save does nothing; fields keep their values across repeated
     * onCreateView calls on the same instance, so an earlier pick is handed to the adapter again.
     */
    int categoryID;

    TextView textNumberType;
    ImageView imageResetType;
    private EditText categorySearch;
    EqCategoryRecycleViewAdapter adapter;
    RecyclerView recyclerViewCategories;

    @Override
    public void onTypeSelected(EquipmentCategory type) {
        // Only the last pick is kept; it overwrites any earlier one.
        categoryID = type.getEquipmentcategoryId();
    }

    /**
     * Host activity navigates to the view whose id is passed; here it is always
     * EquipmentConstants.T_HOME.
     */
    public interface ProcessAction {
        public void processAction(long category);
    }
    public interface SetTitle {
        public void updateTitle(String category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        // getInt returns 0 when the key is absent, which takes the early return below.
        eqid = getArguments().getInt("eqid");
        e = Helper_EquipmentListRealm.getEquipment(context, eqid);
        if(eqid == 0) {
            return view;
        }

        sess = util_Persist.retrieveSession(context);

        view = inflater.inflate(R.layout.category_change_equipment_new, container, false);

        Button saveButton = (Button) view.findViewById(R.id.saveButton);

        categorySearch = (EditText) view.findViewById(R.id.search_category);
        recyclerViewCategories = (RecyclerView) view.findViewById(R.id.categoryView);
        imageResetType = (ImageView) view.findViewById(R.id.imageResetFilterType);
        textNumberType = (TextView) view.findViewById(R.id.textNumber);

        imageResetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter != null) {
                    adapter.getFilter().filter("");
                }
                categorySearch.setText("");
            }
        });

        // Must run after the views are found, since it uses the list, the counter text and the
        // search field.
        setRecyclerViewCategory();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No category picked yet: no event, no record change, no navigation.
                if (categoryID == 0) {
                    return;
                }

                // The event carries the equipment id as its source id and the chosen category id
                // as text in extra. For example, categoryID 12 gives extra "12".
                final UP_Event mItem = new UP_Event();
                mItem.setSourceid(eqid);
                mItem.setExtra(categoryID +"");
                mItem.setSource("EQ_ChangeCategory");
                // Without a session the event is saved with no author or company set.
                if (sess != null) {
                    mItem.setBy(sess.getSession_eid());
                    mItem.setCompanyid(sess.getCompany());
                }
                Helper_Events.Save(context, mItem);

                // Reads the record again so the change is applied to what is stored now, not to
                // the copy read when the view was built.
                e = Helper_EquipmentListRealm.getEquipment(context, eqid);

                if(e != null){
                    e.setCategory(categoryID);
                }

                Helper_EquipmentListRealm.Update(context, e);
                ((ActionDecommission.updateParentEquipment) getActivity()).updateEquipment(e);

                // An explicit intent to Receiver_SyncItem; syncTYPE "up_events" names the queue
                // holding the event saved above.
                Intent startMyIntent = new Intent(new Intent(context, Receiver_SyncItem.class));
                startMyIntent.setAction("com.tormevel.flexmanager.pushItem");
                startMyIntent.putExtra("syncTYPE", "up_events");
                getActivity().sendBroadcast(startMyIntent);

                // Closes the keyboard that the search field may have opened, before leaving this
                // view.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                nCallback.processAction(EquipmentConstants.T_HOME);

            }
        });

        // The title is set each time the view is built.
        mCallback.updateTitle(context.getResources().getString(R.string.PX_change_category));

        return view;

    }

    /**
     * Loads the allowed categories into the list and shows their count, e.g. 7 categories give "[
     * 7 ]". A null result hides the list and shows "[ 0 ] ". An empty but non-null list stays
     * visible with "[ 0 ]".
     */
    public void setRecyclerViewCategory(){

        ArrayList<EquipmentCategory> suggestedCategories = Helper_EquipmentCategory.getAllowedCategories(context);
        recyclerViewCategories.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCategories.setLayoutManager(layoutManager);
        if(suggestedCategories != null){
            recyclerViewCategories.setVisibility(View.VISIBLE);
            adapter = new EqCategoryRecycleViewAdapter(context, suggestedCategories, this, categoryID);
            recyclerViewCategories.setAdapter(adapter);
            textNumberType.setText("[ " + suggestedCategories.size() + " ]");
            // Passes the earlier pick as text to the adapter's filter, e.g. 12 gives "12"; with no
            // earlier pick the full list shows.
            if(categoryID > 0) {
                adapter.getFilter().filter(categoryID + "");
            }
        }else{
            textNumberType.setText("[ 0 ] ");
            recyclerViewCategories.setVisibility(View.GONE);
        }
        // Each call adds one more text watcher to the search field.
        implementEventsCategory();
    }

    private void implementEventsCategory(){

        categorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter stays null when no categories were loaded, so typing then has no effect.
                if(adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (SetTitle) activity;
            // A host missing either interface fails here, so both callbacks are set before
            // onCreateView uses them.
            nCallback = (ProcessAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }



}
