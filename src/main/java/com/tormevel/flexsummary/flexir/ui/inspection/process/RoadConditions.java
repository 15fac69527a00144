/*
 * Shows and edits the road condition record of one incident: a free-text description plus a grid
 * of road setup entries. onCreateView loads the incident from the "iid" argument, then finds or
 * creates its road record. It also sets the host title from the section, fills the description
 * field and installs the listeners. Each change to the description is trimmed, written into the
 * shared road object and saved by a background SaveItem task. The same road object is handed to
 * RoadAdapter, so the grid and the text field refer to one record.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupRoads;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_road;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupRoads;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_road;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.RoadAdapter;

import java.util.ArrayList;

/**
 * The host activity must implement updateTitle; onAttach checks this before onCreateView calls
 * tCallback.
 */
public class RoadConditions extends BaseFragment {
    UP_IR_road road;
    RoadAdapter mAdapterDetails;
    ArrayList<IR_SetupRoads> roadsSetup;
    int sectionName;
    Session sess;
    UP_IR_Incident aIncident;
    ConnectionState cState;
    private Activity context;
    updateTitle tCallback;
    GridView roadsTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Bundle bundle = this.getArguments();
        int myInt = bundle.getInt("iid", 0);
        sectionName = bundle.getInt("section_name", 0);
        // With no positive "iid", aIncident and road stay null. The text watcher then saves
        // nothing.
        if (myInt > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, myInt);
        }
        if (aIncident != null) {
            // The record is looked up by the incident's local id. When none exists, a blank one is
            // inserted first so its database id is known, then it is linked to the incident and
            // saved again.
            road = Helper_UP_IR_road.getCondition(context, aIncident.getLocalId());
            if (road == null) {
                road = new UP_IR_road();
                long inserted = Helper_UP_IR_road.Save(context, road);
                road.setLocalId((int) inserted);
                road.setIncidentid(aIncident.getLocalId());
                Helper_UP_IR_road.Update(context, road);
            }
        }
        tCallback.doTitle("");
        IR_Section ss = Helper_IR_Section.getId(context, this.sectionName);
        if (ss != null)
            tCallback.doTitle(ss.getName());
        View rootView = inflater.inflate(R.layout.ir_road_layout, container, false);
        final EditText roadCondition = (EditText) rootView.findViewById(R.id.form_condition);
        try {
            // A stored empty description leaves the field blank; any exception here, such as from
            // a null description, is ignored and the field stays empty.
            if (road != null)
                if (!road.getDescription().equalsIgnoreCase(""))
                    roadCondition.setText(road.getDescription());
        } catch (Exception e) {

        }

        roadCondition.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, one per keystroke, starts its own save task, and each task writes
                // the whole road object as it is when that task runs.
                final String word = roadCondition.getText().toString().trim();
                if (road == null)
                    return;
                road.setDescription(word);
                RoadConditions.SaveItem saveItem = new RoadConditions.SaveItem(context, road);
                saveItem.execute();
            }
        });

        roadCondition.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the parent from intercepting while the field is touched; release it on ACTION_UP.
                if (v.getId() == R.id.form_condition) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText, so cursor placement and its
                // own scrolling still work.
                return false;
            }
        });


        LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.title_header);
        // The header gets rounded corners of radius 12 in the light theme colour and a title in
        // the dark colour; both colour strings must be valid for Color.parseColor, or it throws.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(12);
        gradientDrawable.setColor(Color.parseColor(cState.getColour_light()));
        titleLayout.setBackground(gradientDrawable);
        TextView header_title = (TextView) rootView.findViewById(R.id.header_action_road_condition);
        header_title.setTextColor(Color.parseColor(cState.getColour_dark()));
        roadsTypes = (GridView) rootView.findViewById(R.id.listRoads);
        setRoadAdapter();
        return rootView;
    }


    /**
     * The grid is hidden when no road setup entries or no road record exist. road is handed to the
     * adapter together with the entries.
     */
    public void setRoadAdapter() {
        // The setup list is reloaded on each call, so a second call reflects the entries stored at
        // that time.
        roadsSetup = Helper_IR_SetupRoads.getAll(context);
        if ((road != null) && (roadsSetup != null) && (roadsSetup.size() > 0)) {
            roadsTypes.setVisibility(View.VISIBLE);
            mAdapterDetails = new RoadAdapter(context, R.layout.ir_road_item, roadsSetup, road);
            roadsTypes.setAdapter(mAdapterDetails);

        } else {
            roadsTypes.setVisibility(View.GONE);

        }
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement updateTitle, a ClassCastException is rethrown
            // with the activity's name in the message.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface updateTitle {
        void doTitle(String title);
    }

    /**
     * Holds a reference to the road object, not a copy, so edits made before doInBackground runs
     * are included in that save. The result is always "SUCCESS", and onPostExecute does nothing
     * further.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        UP_IR_road item;
        Context context;

        SaveItem(Context cont, UP_IR_road j) {
            context = cont;
            item = j;
        }

        public String doInBackground(Void... unused) {
            Helper_UP_IR_road.Update(context, item);
            return ("SUCCESS");
        }

        public void onPostExecute(String x) {
            super.onPostExecute(x);
        }
    }


}
