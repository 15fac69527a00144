/*
 * Lets the user name and describe a new job element for a work order, saves it, and hands control
 * back to the host activity. The work order id comes from the "woid" argument. When it is 0, no
 * layout is inflated and the fragment shows nothing. The host must implement SetTitle and
 * ProcessAction, which onAttach checks. onCreateView sets the title through SetTitle, and the save
 * click calls processAction(V_JOBELEMENTS) once the element is stored. Touch listeners on both
 * text fields keep the parent from taking over gestures while a finger is on a field.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Actions;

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
import com.tormevel.flexsummary.flextask.ui.viewTask.MyTasksConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ActionJobElement extends BaseFragment{
    /**
     * Host callbacks assigned in onAttach. onCreateView and the save listener call them without a
     * null check, so attachment must happen before the view is built.
     */
    SetTitle 	mCallback;
    ProcessAction nCallback;
    private Activity context;
    View view;
    /**
     * Work order that the new element belongs to. 0 stands for an id that was not supplied.
     */
    int woid;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        view = null;
        this.context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(this.context);
        Bundle bundle = this.getArguments();
        // A missing key yields 0. The fragment must be created with an arguments Bundle, because
        // getArguments() is dereferenced directly.
        woid = bundle.getInt("woid", 0);
        // Returns null here, so the fragment has no UI and none of the listeners below are
        // attached.
        if(woid==0){return view;}
        view = inflater.inflate(R.layout.taskhome_add_jobelement, parent, false);
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.title_header);
        TextView save = (TextView) view.findViewById(R.id.saveButton);
        EditText element_name = (EditText) view.findViewById(R.id.task_element_name);
        EditText element_desc = (EditText) view.findViewById(R.id.task_element_description);

        //set listener for the save button
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vs) {
                String description = element_desc.getText().toString();
                String name = element_name.getText().toString();
                // Only the name is required, and a description left blank is saved as is. A name
                // made only of spaces is not empty and still passes.
                if(!name.equalsIgnoreCase("")) {
                    UP_WO_element wo_element = new UP_WO_element();
                    wo_element.setWoid(woid);
                    wo_element.setName(name);
                    wo_element.setDescription(description);
                    wo_element.setStatus(1);
                    Helper_UP_WO_Element.Save(context, wo_element);
                    // Hides the soft keyboard before the host swaps screens, so it does not stay
                    // open over the next view.
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Navigation is left to the host, which receives the job element list
                    // constant.
                    nCallback.processAction(MyTasksConstants.V_JOBELEMENTS);
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.PX_name_is_required_before_saving), Toast.LENGTH_SHORT).show();
                }
            }
        });

        element_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v.getId() == R.id.task_element_name) {
                    // While a finger is down on the field, the parent may not intercept the
                    // events, so the field can scroll its own text. ACTION_UP gives interception
                    // back. Returning false lets the EditText still handle every event itself.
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

        element_desc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same touch handling as the name field, keyed to the description field's id.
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


            //Step 2: Set Title
            mCallback.updateTitle(this.context.getResources().getString(R.string.PX_job_elements));

            //Step 3: Set Header Colours
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius( 12 );
            // getColour_light() must be a string that Color.parseColor accepts, or this line
            // throws IllegalArgumentException and the view is never returned.
            gd.setColor(Color.parseColor(cState.getColour_light()));
            lay.setBackground(gd);

        return view;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        try {
            // A host that lacks either interface fails here, when the fragment attaches, rather
            // than later on first use.
            mCallback = (SetTitle) activity;
            nCallback = (ProcessAction) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    /**
     * Implemented by the host. It receives a MyTasksConstants value that names the screen to show
     * next.
     */
    public  interface ProcessAction{
        void processAction(long from);
    }

    /**
     * Implemented by the host so the fragment can set the visible screen title.
     */
    public  interface SetTitle{
        void updateTitle(String title);
    }

    public  interface EQSetTitle{
        void updateTitle(String title);
    }
}
