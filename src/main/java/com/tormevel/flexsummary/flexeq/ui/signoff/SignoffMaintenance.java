/*
 * Hosts the maintenance sign-off screen. Each resume checks the persisted session, then rebuilds a
 * toolbar layout and swaps a SignOffMaintenanceList fragment into the content frame. Half a second
 * later it may show a help overlay dialog. Session and connection state are read once in onCreate
 * and shared by the title, the menu and the overlay. The toolbar's sign action is shown only while
 * Helper_EQM_Maintenance reports maintenance records, and the doSignature callback rebuilds the
 * menu so that visibility is recomputed; choosing the action opens DoSignInspections.
 */
package com.tormevel.flexsummary.flexeq.ui.signoff;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.signoff.activelists.SignOffMaintenanceList;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;

import java.util.ArrayList;

public class SignoffMaintenance extends BaseActivity implements SignOffMaintenanceList.updateSignature {

    private static final boolean DEBUG = false;
    /**
     * The arguments interface.
     */
    public static final String ARG_STRING_ITEM_ID = "item_string";
    private Fragment mContent = null;
    /* ########################  Local declarations */
    ConnectionState cState = null;
    /**
     * Loaded only in onCreate from persisted storage, so the menu, title and overlay all use this
     * one instance until the activity is recreated.
     */
    Session sess = null;
    /**
     * Application context, used for lookups and persistence; the overlay dialog uses the activity
     * itself instead.
     */
    Context context;
    /**
     * Holds the overlay currently shown, so a later resume can cancel it before building a new
     * one.
     */
    Dialog dialog;
    /**
     * Forces the help overlay to show regardless of its saved state.
     */
    Boolean OVER_DEBUG = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // The sync_pending layout fills the window only until onResume calls setHome, which
        // replaces the whole content view.
        setContentView(R.layout.sync_pending);


    }

    /**
     * Start of resume after login or a return to the app
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // A valid session falls through with nothing to do. An invalid one is passed to
            // util_Session.killSession with LoginActivity as the target, and the activity
            // finishes. Exceptions from the check are only printed.
            if (CheckSession.startSession(sess, context, cState)) {

            } else {

                util_Session.killSession(context, LoginActivity.class);
                finish();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the session check on every resume, so the layout and fragment are rebuilt
        // each time the activity returns to the foreground.
        setHome();
    }

    public void setHome() {
        setContentView(R.layout.action_bar_layout_no_buttom_navigation);
        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));

// Sets the Toolbar to act as the ActionBar for this Activity window.
// Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);


        util_Persist.storeConnectionState(context, cState);
        // determine screen size
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Configuration size values 3 and 4 are large and xlarge, so only those screens count as
        // tablets.
        Boolean tablet = (screenSize >= 3);

        try {
            // replace discards whatever fragment the frame held, so each resume shows a newly
            // created list; a failed commit is only printed.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SignOffMaintenanceList()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }


        View vheader = new View(this);

        Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
        if (emp != null && emp.getFirstname() != null && emp.getSurname() != null) {


            setTitle(getResources().getString(R.string.PX_maintenance_sign_off) + " - " + emp.getFirstname() + " " + emp.getSurname());
        }
        setTitle(getResources().getString(R.string.PX_maintenance_sign_off));

        // The Handler is created on the main thread in onResume, so showActivityOverlay runs on
        // the UI thread 500 ms after setHome returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_signoff, menu);
        MenuItem mDo = menu.findItem(R.id.menu_doSign);

        // Builds the action icon from the fa_signature_solid font glyph, in white at size 25.
        AwsomeFontDrawable drawFilter = new AwsomeFontDrawable(SignoffMaintenance.this, R.string.fa_signature_solid, true, false);
        drawFilter.setTextColor(ContextCompat.getColor(SignoffMaintenance.this, android.R.color.white));
        drawFilter.setTextSize(25f);
        mDo.setTitle(getResources().getString(R.string.PX_sign_selected_maintenance));
        mDo.setIcon(drawFilter);
        // A null or empty list from doExecute hides the sign action, and one or more records shows
        // it. This query runs again each time the menu is created or invalidated.
        ArrayList<UP_EQM_Maintenance> count = Helper_EQM_Maintenance.doExecute(context, sess);
        if (count != null && count.size() > 0) {
            mDo.setVisible(true);
        } else {
            mDo.setVisible(false);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_doSign:
                Intent goSignOff = new Intent(getApplicationContext(), DoSignInspections.class);
                Bundle signBundle = new Bundle();

                // DoSignInspections reads TYPE from the extras; this screen always sends 2.
                signBundle.putInt("TYPE", 2);
                goSignOff.putExtras(signBundle);

                startActivity(goSignOff);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showActivityOverlay() {
        // Shows the overlay when Helper_Overlay reports the screen key due for this company and
        // employee, or always when OVER_DEBUG is true. The key must match the one saved in the
        // done handler below.
        if (Helper_Overlay.showScreen(context, "flexeq.equipment.my_inspections_new", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {

            // Cancels an overlay left from an earlier resume so that two never stack.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }

            // Built on the activity rather than the application context, because a dialog needs an
            // activity window.
            dialog = new Dialog(SignoffMaintenance.this, android.R.style.Theme_Translucent_NoTitleBar);

            dialog.setContentView(R.layout.overlay_my_inspections);
            final TextView heading = (TextView) dialog.findViewById(R.id.filtermenu);
            final TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
            final TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);
            final TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface fp = Typeface.createFromAsset(getAssets(), "fonts/Chantelli_Antiqua.ttf");
            heading.setTypeface(fp);
            // The heading joins the swipe hint, a line break, the customer's %PROJECT% replacement
            // and the inspection type and category text.
            heading.setText(context.getResources().getString(R.string.PX_swipe_to_choose_filter_options) + " \n" + util_Customer.replaceVariables(context, "%PROJECT%") + ", " + context.getResources().getString(R.string.PX_inspection_type_and_category));
            textView2.setTypeface(fp);
            textView3.setTypeface(fp);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard stops a dismiss on an already closed dialog or on an activity that
                    // is finishing.
                    if (dialog != null && !isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Saves a HelpOverlay record through Helper_Overlay with the same screen key,
                    // the company, the employee and the current time in milliseconds.
                    HelpOverlay ho = new HelpOverlay();
                    ho.setScreen("flexeq.equipment.my_inspections_new");
                    ho.setCompany(sess.getCompany());
                    ho.setEmployeeid(sess.getSession_eid());
                    ho.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(context, ho);
                }
            });
            // Skips showing while the activity is finishing, for example after an invalid session
            // finished it in onResume.
            if (!isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    @Override
    public void doSignature() {
        // Invalidating makes the framework call onCreateOptionsMenu again, which re-queries the
        // maintenance list and updates the sign action's visibility.
        invalidateOptionsMenu();
    }
}
