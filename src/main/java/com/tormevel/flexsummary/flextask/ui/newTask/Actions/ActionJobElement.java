/*
 * Shows a form for adding one named job element, with an optional description, to the work order
 * given by the "woid" argument. Nothing is stored until Save is tapped. The save listener requires
 * a non-empty name, builds a UP_WO_element with status 1, saves it through
 * Helper_UP_WO_Element.Save, hides the keyboard and asks the host to show
 * MyTasksConstants.V_JOBELEMENTS. The host activity must implement both SetTitle and
 * ProcessAction, which onAttach casts before onCreateView uses them.
 */
package com.tormevel.flexsummary.flextask.ui.newTask.Actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Element;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_element;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextask.ui.newTask.MyTasksConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ActionJobElement extends BaseFragment {

    View view;
    private Activity context;
    ProcessAction nCallback;
    SetTitle mCallback;
    int woid;

    public interface SetTitle {
        public void updateTitle(String title);
    }

    public interface EQSetTitle {
        public void updateTitle(String title);
    }

    /**
     * The host receives the long view code to switch to once an element is saved.
     */
    public interface ProcessAction {
        public void processAction(long type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host missing either interface fails here with the rethrown ClassCastException.
            mCallback = (SetTitle) activity;
            nCallback = (ProcessAction) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept null so that an absent work order id returns no layout.
        view = null;
        context = getActivity();
        // Used only to colour the title header at the end of setup.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);


        Bundle args = getArguments();

        // A missing argument yields 0, which stops setup below.
        this.woid = args.getInt("woid", 0);

        if (woid == 0) {
            return view;
        }

        view = inflater.inflate(R.layout.taskhome_add_jobelement, container, false);

        final LinearLayout header = (LinearLayout)  view.findViewById(R.id.title_header);
        final TextView saveButton = (TextView) view.findViewById(R.id.saveButton);
        final EditText name  = (EditText) view.findViewById(R.id.task_element_name);
        final EditText des  = (EditText) view.findViewById(R.id.task_element_description);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is checked, so an empty description is saved as-is. The name is
                // not trimmed, so a name of only spaces is accepted.
                String description = des.getText().toString();
                String nameText = name.getText().toString();

                if (!nameText.equalsIgnoreCase("")) {
                    //save
                    UP_WO_element ue = new UP_WO_element();
                    ue.setLwoid(woid);
                    ue.setName(nameText);
                    ue.setDescription(description);
                    // Every element added here gets status 1.
                    ue.setStatus(1);
                    Helper_UP_WO_Element.Save(context, ue);
                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden before the host replaces this view.
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    nCallback.processAction(MyTasksConstants.V_JOBELEMENTS);
                } else {
                    //a name is required before saving
                    Toast.makeText(context, context.getResources().getString(R.string.PX_name_is_required_before_saving), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // While a finger is down on the name field, parents may not intercept the touch, so the
        // field keeps the gesture; ACTION_UP releases the block. Returning false leaves normal
        // EditText handling intact.
        name.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (v.getId() == R.id.task_element_name) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Same pattern for the description field, keyed on its own view id.
        des.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (v.getId() == R.id.task_element_description) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        mCallback.updateTitle(context.getResources().getString(R.string.PX_job_elements));
        //update the background of the title
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius( 12 );
        // The header colour comes from the stored connection state; parseColor throws if that
        // string is not a valid colour.
        gd.setColor( Color.parseColor(cState.getColour_light()) );
        header.setBackground(gd);
        return view;
    }
}
