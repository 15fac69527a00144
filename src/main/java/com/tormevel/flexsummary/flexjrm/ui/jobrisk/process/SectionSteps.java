/*
 * Shows and edits the list of steps for one job risk record, which is loaded by the local id
 * passed in the fragment arguments. onCreateView loads that record and sets the title through the
 * host activity callback. It then wires a list with swipe and drag support and adds a button that
 * saves a new step and reloads the list through setAdapter. Half a second later it may show a help
 * overlay. onAttach must run before onCreateView, because onCreateView calls the title callback
 * that onAttach stores.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskMain;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.UP_StepsListAdapter;
import com.tormevel.flexsummary.flexjrm.utils.SwipeAndDragHelper;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_steps;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_steps;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SectionSteps extends BaseFragment {

    /**
     * Host activity, cast in onAttach; onCreateView calls it, so a host that does not implement
     * updateTitle fails when the fragment attaches.
     */
    updateTitle tCallback;

    Context context;
    UP_StepsListAdapter adapter;
    RecyclerView userRecyclerView;

    /**
     * Job risk record whose steps are shown. It stays null when the argument id is 0 or missing,
     * and then adding and listing steps both do nothing.
     */
    private UP_JRM_job_risk aAudit;
    Session sess = null;
    ConnectionState connectionState;

    /**
     * Help overlay dialog, kept so that a dialog still showing can be cancelled before a new one
     * is built.
     */
    Dialog dialog;

    /**
     * Passed to the adapter on every reload. It starts false, becomes true once a step is added
     * with location details, and then stays true for the life of the fragment.
     */
    boolean specialSteps= false;

    /**
     * Callback the host activity implements so this screen can set its title.
     */
    public interface updateTitle {
        public void doTitle(String title);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        connectionState = util_Persist.retrieveConnectionState(context);

        Bundle b = getArguments();
        // Arguments must be set, since getInt is called on them directly; an id of 0 or below
        // loads no record.
        int aid = b.getInt("aid", 0);
        if (aid > 0) {
            aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
        }

        View rootView = inflater.inflate(R.layout.jrm_steps_layout, container, false);

        userRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_user_list);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new UP_StepsListAdapter();
        LinearLayout introLayout = (LinearLayout) rootView.findViewById(R.id.layout_introduction);
        TextView introText = (TextView) rootView.findViewById(R.id.vtitle);

        // Title and introduction come from the section stored under the name Steps; if that
        // section is not found, the title is not set and the introduction panel is left as the
        // layout defines it.
        JRM_MainSections mainSection = HelperJRM_MainSections.getByName(context, "Steps");
        if (mainSection != null) {
            tCallback.doTitle(mainSection.getName() + "");
            // A null or empty introduction hides the panel; otherwise the text is shown and can
            // scroll inside its view.
            if (mainSection.getIntroduction() != null && !mainSection.getIntroduction().equalsIgnoreCase("")) {
                introLayout.setVisibility(View.VISIBLE);
                introText.setText(mainSection.getIntroduction() + "");
                introText.setMovementMethod(new ScrollingMovementMethod());
            } else {
                introLayout.setVisibility(View.GONE);
            }
        }
            /*
             * Add A NEW ITEM
             **/
        FloatingActionButton fab = (FloatingActionButton)rootView.findViewById(R.id.fab);

        // Plus icon drawn from an icon font glyph, in white at size 25.
        AwsomeFontDrawable aDrawable = new AwsomeFontDrawable(context, R.string.fa_plus_solid, true, false);
        aDrawable.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        aDrawable.setTextSize(25f);

        fab.setImageDrawable(aDrawable);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (aAudit == null) {
                    return;
                }
                // The new step goes at the end: with 3 saved steps the count is 3, so the new step
                // gets display 4.
                int display= Helper_UP_JRM_steps.totalStepsCount(context, aAudit.getLocalId());
                UP_JRM_steps st= new UP_JRM_steps();
                st.setDisplay(display+1);
                st.setJrmid(aAudit.getLocalId());

                Location location;
                // Any failure while reading the current location is treated the same as having no
                // location.
                try {
                    location = JobRiskMain.getCurrentLocation();
                }catch (Exception e){
                    e.printStackTrace();
                    location= null;
                }
                // A step gets location details only when a location is known and the connection's
                // customer id matches this value; every other new step gets an empty string.
                if(location!= null && connectionState.getCustomerid().equalsIgnoreCase("OMCSU")){
                    specialSteps= true;
                    // Details hold Unix seconds, latitude and longitude, joined by commas.
                    long dateToday= System.currentTimeMillis() / 1000;
                    st.setDetails(dateToday+","+location.getLatitude()+","+ location.getLongitude());
                }else {
                    st.setDetails("");
                }

                Helper_UP_JRM_steps.Save(context, st);
                // Reloads with scrolling so the new last item comes into view.
                setAdapter(true);
            }
        });

        // The helper drives drag and swipe through the adapter, and the adapter is also given a
        // reference to the touch helper before both are attached to the list.
        SwipeAndDragHelper swipeAndDragHelper =new SwipeAndDragHelper(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);
        adapter.setTouchHelper(touchHelper);
        userRecyclerView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(userRecyclerView);

        // First load, without scrolling.
        setAdapter(false);

        /*********OVERLAY ********/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread half a second after the view is created, so the overlay
                // appears over the finished screen.
                showActivityOverlay();
            }
        }, 500 );

        return rootView;
    }

    /**
     * Shows the help overlay for this screen if it has not been dismissed yet.
     */
    private void showActivityOverlay(){

        // The overlay is built only when showScreen allows it for this screen key, company and
        // employee.
        if(Helper_Overlay.showScreen(context, "flexjrm.steps", sess.getCompany(), sess.getSession_eid())){

            // A dialog still showing from an earlier call is cancelled first, so two overlays
            // never stack.
            if(dialog!= null){
                if(dialog.isShowing()){
                    dialog.cancel();
                    dialog= null;
                }
            }
            dialog= new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_jrm_steps);

            TextView textSteps= dialog.findViewById(R.id.textSteps);
            TextView doneButton= dialog.findViewById(R.id.doneButton);

            // The typeface is loaded from the app assets each time the overlay is built.
            Typeface typeFace= Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            textSteps.setTypeface(typeFace);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog only while the activity is still alive, then stores a
                    // record of the dismissal with the screen key, company, employee and the time
                    // in milliseconds.
                    if(dialog!= null){
                        if(!((Activity)context).isFinishing()){
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }
                    HelpOverlay help= new HelpOverlay();
                    help.setScreen("flexjrm.steps");
                    help.setCompany(sess.getCompany());
                    help.setEmployeeid(sess.getSession_eid());
                    help.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, help);
                }
            });


            // Showing a dialog is skipped when the activity is finishing.
            if(!((Activity)context).isFinishing()){
                if(dialog!= null){
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Reloads all steps of the loaded record from storage and hands them, with the current
     * specialSteps value, to the adapter; when move is true it then scrolls to the last item.
     * Nothing happens when there is no record or the lookup returns null.
     */
    public void setAdapter(boolean move) {
        if (aAudit == null) {
            return;
        }
        ArrayList<UP_JRM_steps> mResults = Helper_UP_JRM_steps.getAll(context, aAudit.getLocalId());
        if (mResults != null) {
            adapter.setStepsList(mResults, context, specialSteps);
            if(move){
                userRecyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
            }
        }
    }

    /**
     * The host must implement updateTitle; otherwise attaching throws a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            tCallback = (SectionSteps.updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
