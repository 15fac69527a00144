/*
 * Hosts the inspection sign-off list and offers a toolbar action that opens DoSignInspections for
 * the inspection batch. Each resume checks the session, rebuilds the toolbar layout and replaces
 * the list fragment. After a 500 ms delay it may also show a help overlay, depending on
 * Helper_Overlay. The sign action is shown only while Helper_EQI_Inspection.doExecute returns
 * records. The fragment's doSignature callback invalidates the menu so that this visibility is
 * recomputed.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.signoff.activelists.SignOffInspectionList;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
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

/**
 * Implements SignOffInspectionList.updateSignature so the hosted fragment can trigger a menu
 * rebuild through doSignature.
 */
public class SignoffInspections extends BaseActivity implements SignOffInspectionList.updateSignature{

	private static final boolean DEBUG = false;
    public static final String ARG_STRING_ITEM_ID = "item_string";
	Context context;
	/**
	 * When true, the help overlay is shown whatever Helper_Overlay.showScreen returns.
	 */
	Boolean OVER_DEBUG=false;
	ConnectionState cState = null;
	Session sess = null;
	Dialog dialog;



    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
  
		// setHome replaces this layout in onResume, which follows onCreate.
		setContentView(R.layout.sync_pending);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
        try {
            if (!CheckSession.startSession(sess, context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

		   // Runs on every resume, so the content view, toolbar and list fragment are rebuilt each
		   // time the screen returns to the foreground.
		   setHome();


	}



	public void setHome() {
		
		setContentView(R.layout.action_bar_layout_no_buttom_navigation);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
		setSupportActionBar(toolbar);
		// Writes back the connection state read in onCreate.
		util_Persist.storeConnectionState(context, cState);
		final Boolean showsidemenu = (getResources().getConfiguration().screenLayout &
        		    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        
        try{
	    	FragmentManager fragmentManager = getSupportFragmentManager();
	    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

	    	// replace removes any fragment already in content_frame, so repeated resumes do not
	    	// stack list fragments.
	    	fragmentTransaction.replace(R.id.content_frame, new SignOffInspectionList());
	    	fragmentTransaction.commit();
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    	
	    }
        setTitle(getResources().getString(R.string.PX_inspection_sign_off));


             // The overlay is posted to run 500 ms later, after this method has returned, rather
             // than being shown inline.
             final Handler handler = new Handler();
             handler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     showActivityOverlay();
                 }
             }, 500);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signoff, menu);
        final MenuItem item = menu.findItem(R.id.menu_doSign);
        final AwsomeFontDrawable smsIcon = new AwsomeFontDrawable(this, R.string.fa_signature_solid, true, false);
        smsIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        smsIcon.setTextSize(25);
        item.setTitle(getResources().getString(R.string.PX_sign_selected_inspections));
        item.setIcon(smsIcon);
        // Queried each time the menu is built, including after invalidateOptionsMenu in
        // doSignature.
        ArrayList<UP_EQI_Inspection> inspections =  Helper_EQI_Inspection.doExecute(context, sess);
        // A null or empty result hides the action, so DoSignInspections is opened from here only
        // when at least one inspection is pending.
        if(inspections != null && inspections.size()>0)
        {
            item.setVisible(true);
        }
        else
        {
            item.setVisible(false);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_doSign:
                final Intent serviceDetail = new Intent(getApplicationContext(), DoSignInspections.class);
                Bundle extras = new Bundle();
                // TYPE 1 tells DoSignInspections to load and sign inspections rather than
                // maintenance records.
                extras.putInt("TYPE", 1);
                serviceDetail.putExtras(extras);
                startActivity(serviceDetail);

            break;


            default:
            break;
        }
        // Defer to system to call super class
        return super.onOptionsItemSelected(item);
    }

    private void showActivityOverlay() {
		Boolean show = Helper_Overlay.showScreen(context, "flexeq.equipment.my_inspections_new", sess.getCompany(), sess.getSession_eid());
		if(show || OVER_DEBUG)
		{
			// fire tooltip popup
			if (this.dialog != null)
				if (this.dialog.isShowing()) {
					this.dialog.cancel();
					this.dialog = null;
				}

			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

			dialog.setContentView(R.layout.overlay_my_inspections);

			TextView filtermenu = (TextView) dialog.findViewById(R.id.filtermenu);
			TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
			TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);

			TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

			Typeface externalFont= Typeface.createFromAsset(getAssets(), "fonts/Chantelli_Antiqua.ttf");
			filtermenu.setTypeface(externalFont);
			filtermenu.setText(getResources().getString(R.string.PX_swipe_to_choose_filter_options) + " " +util_Customer.replaceVariables(context, "%PROJECT%") +", " +
					getResources().getString(R.string.PX_inspection_type_and_category));
			textView2.setTypeface(externalFont);
			textView3.setTypeface(externalFont);
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The isFinishing checks keep the dialog from being shown or dismissed while
					// the activity is closing.
					if (dialog != null)
						if (!isFinishing())
							if (dialog.isShowing()) {
								dialog.dismiss();
							}

					// Saves a HelpOverlay keyed by the same screen name, company and employee used
					// in the showScreen query, timestamped with the current time.
					HelpOverlay ho = new HelpOverlay();
					ho.setScreen("flexeq.equipment.my_inspections_new");
					ho.setCompany(sess.getCompany());
					ho.setEmployeeid(sess.getSession_eid());
					ho.setDate(System.currentTimeMillis());
					Helper_Overlay.Save(context, ho);
				}

			});

			if (!isFinishing())
				if (!dialog.isShowing()) {
					dialog.show();
				}
		}
	}

    @Override
    public void doSignature() {
        // Rebuilding the menu reruns onCreateOptionsMenu, which refreshes whether the sign action
        // is visible.
        invalidateOptionsMenu();
    }
}
