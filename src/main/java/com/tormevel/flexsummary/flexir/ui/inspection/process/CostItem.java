/*
 * Form for adding one cost to an incident: the user picks an active cost type from a spinner and
 * types a value, and Save stores a new UP_IR_cost carrying the type code from the "type" argument.
 * The incident is loaded from the "iid" argument, and the spinner's selection listener keeps
 * costID in step with the chosen type. After a save, the host activity is told through
 * ProcessAction which section to open next, using the id of the section named "IRCosts". onAttach
 * must run before onCreateView, because both host callbacks are taken from the activity there.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.CostAdapter2;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_CostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CostItem extends BaseFragment {
    ConnectionState cState;
    private Activity context;
    /**
     * A fresh object is built and saved on each Save click.
     */
    UP_IR_cost cost;
    /**
     * Type code copied into every saved cost. It comes from the "type" argument and is 0 if that
     * argument is absent.
     */
    int type;
    /**
     * Id of the cost type selected in the spinner. It stays 0 when there are no active cost types,
     * because then no listener is attached.
     */
    int costID;
    Spinner spinner_cost;
    /**
     * Holds the last parsed value. Because it is a field, a failed parse leaves the previous
     * successful value (or 0) in place for the next save.
     */
    float costt =0;
    ArrayList<IR_CostTypes> costtList=null;
    UP_IR_Incident aIncident;
    Session sess;
    updateTitle tCallback;
    public interface updateTitle {
        public void doTitle(String title);
    }
    ProcessAction nCallback;
    /**
     * Host callback that receives the id of the section to move to after a cost is saved.
     */
    public interface ProcessAction {

        void processAction( long id);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context =  getActivity();
        cState=util_Persist.retrieveConnectionState(context);

        int iid = 0;

        Bundle b = getArguments();
        iid = b.getInt("iid",0);

        type = b.getInt("type",0);
        // aIncident stays null unless a positive incident id is passed.
        if(iid > 0) {

            aIncident = Helper_UP_IR_Incident.getIncident(context, iid);
        }


        tCallback.doTitle(getString(R.string.PX_add_cost));



        View view = inflater.inflate(R.layout.ir_cost_info, container, false);


        // Only active cost types are offered. With none, the spinner gets no adapter and no
        // selection listener.
        costtList  = Helper_IR_CostType.listAllActive(context);
        spinner_cost=(Spinner)view. findViewById(R.id.spinner_cost);
        if(costtList!=null && costtList.size() > 0 ) {
            CostAdapter2 cBinderAdapter = new CostAdapter2(context, R.layout.ir_cost_item, costtList);
            spinner_cost.setAdapter(cBinderAdapter);
            spinner_cost.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                    // A Spinner reports its initial selection at position 0 once laid out, so
                    // costID normally holds the first type's id even if the user never opens the
                    // spinner.
                    public void onItemSelected(AdapterView<?> parentView, View view, int i, long id) {
                        IR_CostTypes cost = (IR_CostTypes) spinner_cost.getItemAtPosition(i);
                        costID = cost.getReportcostsId();

                    }

                    public void onNothingSelected(AdapterView<?> parentView) {


                    }
                });
        }

        LinearLayout mHeaderLinearActual = view.findViewById(R.id.cost_header_list);
        TextView title_cost= view.findViewById(R.id.title_cost);
        final EditText eValue= view.findViewById(R.id.edit_cost);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12 );
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        mHeaderLinearActual.setBackground(drawable);
        title_cost.setTextColor(Color.parseColor(cState.getColour_dark()));

        // Keep the parent from stealing scroll gestures while the cost field is touched
        eValue.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_cost) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits so the action compares correctly
                    // on multi-touch events. On ACTION_UP the parent is allowed to intercept
                    // touches again.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so focus,
                // typing and cursor placement still work.
                return false;
            }
        });

        eValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String number = eValue.getText().toString().trim();
                if (number.equalsIgnoreCase("")) {

                } else {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        TextView mSave =view.findViewById(R.id.action_save_cost);

        mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String number =eValue.getText().toString();
                // Empty input shows a toast and saves nothing, so only non-empty text reaches
                // parsing.
                if(number != null && !number.equalsIgnoreCase("") ){
                    // For example, "12.50" gives 12.5. Text that parseFloat rejects only prints a
                    // stack trace, and the save still goes ahead with the current costt.
                    try{ costt =Float.parseFloat(number);


                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                    cost = new UP_IR_cost();

                    cost.setType(type);
                    cost.setIncidentid(aIncident.getLocalId());
                    cost.setValue(costt);
                    cost.setCostid(costID);
                    Helper_UP_IR_cost.Save(context,cost);


                    // The next section is looked up by the name "IRCosts". When it is missing, the
                    // fixed id 25 is passed instead.
                    IR_Section s = Helper_IR_Section.getName(context, "IRCosts");
                    if(s != null) {
                        nCallback.processAction(s.getIncidentsectionId());
                    }
                    else {
                        nCallback.processAction(25);
                    }
                }else{
                    Toast.makeText(context,

                            context.getResources().getString(R.string.PX_enter_cost),

                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        try {
            tCallback = (updateTitle) activity;
            // Both casts must succeed. A host that is missing either interface fails here with a
            // ClassCastException.
            nCallback = (ProcessAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


}
