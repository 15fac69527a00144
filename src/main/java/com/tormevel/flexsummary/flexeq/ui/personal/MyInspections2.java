/*
 * Shows a list of inspections in the content frame and a filter menu fragment in a sliding panel
 * behind it. The filter type, filter text, filter label, scroll position and item count live in
 * fields. They are saved and restored with the instance state, and passed as arguments to a new
 * list fragment each time the list is rebuilt. The menu fragment reports picks through filterClick
 * and onChildClick, and the list reports back through updateScroll and updateCount; each of these
 * updates the fields and the action-bar title. onResume checks the session, replaces both
 * fragments and reapplies the title. A help overlay may appear 500 ms after creation.
 */
package com.tormevel.flexsummary.flexeq.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.MyInspectionListFragment2;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.MyInspectionSlidingMenu2;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.MenuController;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

/**
 * Activity displays My Inspections.
 */
public class MyInspections2 extends SlidingFragmentActivity implements MyInspectionSlidingMenu2.Callbacks, MyInspectionListFragment2.scrollUpdate, MyInspectionSlidingMenu2.CallbacksClick, MyInspectionListFragment2.updateCount {
	/** The Constant DEBUG. */
	private static final boolean DEBUG = false;
	/**
	 * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
	 */
	Boolean OVER_DEBUG = false;
	
	/**
	 * Set in onCreate from the sliding menu's view. It is later cast to AppCompatActivity to
	 * install the toolbar, so it must resolve to this activity.
	 */
	Context context;
	Dialog dialog;
	/**
	 * Fragment showing the inspection list.
	 */
	private MyInspectionListFragment2 mContent = null;
	/** this menu */
	private Menu mActionBarMenu;
	public static final String ARG_STRING_ITEM_ID = "item_string";

	/** The c state. */
	ConnectionState cState = null;
	
	/** The sess. */
	Session sess = null;
	
	/** The menu added. */
	boolean menuAdded = false;
	
	/** The saved text. */
	String savedText = "";
	/** The last top scroll. */
	int lastTopScroll = 0;
	
	/**
	 * 3 is the default: it is restored on reset and used when the saved state lacks the key. It
	 * reaches the list fragment unchanged as the FILTER__TYPE argument.
	 */
	int FILTER__TYPE = 3;
	/**
	 * A new menu fragment instance is created and swapped into menu_frame on every onResume.
	 */
	Fragment menuFragement = null;
	/**
	 * An empty string is the default restored on reset.
	 */
	String FILTER_TEXT = "";
	
	/**
	 * The last number the list reported through updateCount. It is shown in brackets in every
	 * title variant and survives recreation through the "count" key.
	 */
	int count = 0;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getSlidingMenu().getContext();

		// Loaded here so that the delayed overlay and onCreatePanelMenu, which both read sess,
		// have a value before onResume reloads it.
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		setContentView(R.layout.content_layout_no_nav);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Sets the Toolbar
		((AppCompatActivity) context).setSupportActionBar(toolbar);

		// A layout without menu_frame gets the menu layout as a slidable panel behind the content.
		// A layout that already holds menu_frame gets an empty view behind and sliding switched
		// off.
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			// customize the SlidingMenu
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
		else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}	
		
		// The overlay runs 500 ms after creation. Any exception it throws is printed and swallowed
		// so it cannot end the activity.
		Handler handler = new Handler();
	  handler.postDelayed(new Runnable() {
	      public void run() {
	      	try {
							showActivityOverlay();
						} catch (Exception e) {
							e.printStackTrace();
						}
	      }
	  }, 500);

	  
		// The fallback values match the field initializers; count falls back to its current value,
		// which is 0 on a fresh instance.
		if (savedInstanceState != null) {
			FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE", 3);
			FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
			fDisplay = savedInstanceState.getString("filterDisplay", "");
			lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
			count = savedInstanceState.getInt("count", count);
		}

	}

	
	private void showActivityOverlay() {
		// Both the overlay check and the done handler below use the same screen key, company and
		// session employee id.
		if(Helper_Overlay.showScreen(context, "flexeq.equipment.my_inspections_new", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
			
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
				dialog = null;
			}
			
			// Declared final so that the click listener below can capture this dialog.
			final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_my_inspections);
			
			TextView tv = (TextView) dialog.findViewById(R.id.filtermenu);			
			TextView tv2 = (TextView) dialog.findViewById(R.id.textView2);
			TextView tv3 = (TextView) dialog.findViewById(R.id.textView3);
			
			TextView done = (TextView) dialog.findViewById(R.id.doneButton);
			Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Chantelli_Antiqua.ttf");
			
			ImageView sButton = (ImageView)dialog.findViewById(R.id.start_button);
			sButton.setColorFilter(context.getResources().getColor(R.color.flex_grey), PorterDuff.Mode.MULTIPLY);
			
			tv.setTypeface(font);
			// Builds the message from two string resources joined around the result of
			// util_Customer.replaceVariables for "%PROJECT%".
			tv.setText(getResources().getString(R.string.PX_swipe_to_choose_filter_options) + " " + util_Customer.replaceVariables(context, "%PROJECT%") + ", " + getResources().getString(R.string.PX_inspection_type_and_category));
			tv2.setTypeface(font);
			tv3.setTypeface(font);
			
			done.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(dialog != null) {
						if(!isFinishing() && dialog.isShowing())
							dialog.dismiss();
					}
					
					// After dismissal, a HelpOverlay record with this screen key, company,
					// employee and the current time in milliseconds is passed to
					// Helper_Overlay.Save.
					HelpOverlay screen = new HelpOverlay();
					screen.setScreen("flexeq.equipment.my_inspections_new");
					screen.setCompany(sess.getCompany());
					screen.setEmployeeid(sess.getSession_eid());
					screen.setDate(System.currentTimeMillis());
					Helper_Overlay.Save(context, screen);
				}
			});	
			// Showing is skipped when the activity is finishing, because a dialog cannot be
			// attached to a window that is going away.
			if(!isFinishing() && !dialog.isShowing())
				dialog.show();
		}
	}
	

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Show the content when leaving the activity.
		getSlidingMenu().showContent();

		super.onSaveInstanceState(outState);
		// These keys are the ones read back in onCreate; renaming one on either side loses that
		// value on recreation.
		outState.putInt("FILTER__TYPE", FILTER__TYPE);
		outState.putString("FILTER_TEXT", FILTER_TEXT);
		outState.putString("filterDisplay", fDisplay);
		outState.putInt("LAST_SCROLL", lastTopScroll);
		outState.putInt("count", count);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloaded on every resume so the session check below sees the latest persisted state.
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		try {
			// When startSession returns false, the session is killed and finish() is called. The
			// rest of onResume still runs, because finish() does not return early. Exceptions from
			// the check are only printed.
			if (CheckSession.startSession(sess, context, cState) == false) {
				// The session has expired! Force a new login
				util_Session.killSession(context, LoginActivity.class);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// configure the sliding menu
		SlidingMenu slidingmenu = getSlidingMenu();
		slidingmenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingmenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingmenu.setShadowDrawable(R.drawable.shadow);
		slidingmenu.setBehindScrollScale(0.25f);
		slidingmenu.setFadeDegree(0.25f);
		slidingmenu.showContent();
		menuFragement = new MyInspectionSlidingMenu2();
		try {
			// commit() can throw if the state has already been saved; the exception is printed and
			// the old menu fragment stays.
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is built from the restored fields first. onChildClick then resets lastTopScroll
		// to 0, after the list has already received the restored scroll. With an empty fDisplay
		// the title briefly reads the filtered label with no filter text, until updateCount
		// restores the plain title.
		setMyInspectionsList();
		onChildClick(fDisplay);
	}

	/**
	 * Every call creates a new list fragment, replacing the old one, with the current filter type,
	 * filter text and scroll offset as arguments. Failures are logged under the tag MY_INSP.
	 */
	public void setMyInspectionsList() {
		Bundle args = new Bundle();
		args.putInt("FILTER__TYPE", FILTER__TYPE);
		args.putString("FILTER_TEXT", FILTER_TEXT);
		args.putInt("LAST_SCROLL", lastTopScroll);

		mContent = new MyInspectionListFragment2();
		mContent.setArguments(args);

		try {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		} catch (Exception e) {
			Log.i("MY_INSP", "EXCEPTION" + e.toString());
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreatePanelMenu(int, android.view.Menu)
	 */
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Kept so that onChildClick and the reset handler can later toggle the reset item on this
		// same menu.
		this.mActionBarMenu = menu;
		MenuInflater inflater = getMenuInflater();
		// MenuController picks the menu resource for the M_MEQI configuration and is handed the
		// inflated menu.
		inflater.inflate(MenuController.getMenuId(MenuController.menuConfigurations.M_MEQI), mActionBarMenu);

		MenuController.getMenuSelector().setMenu(mActionBarMenu);
		MenuController.setMenuResetVisible(mActionBarMenu, false);

		// Only DISPLAY_SHOW_CUSTOM is set, so the bar shows just the actionbar_title layout. That
		// layout provides the sel_prev_jobtitle text and the open/close image looked up below.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_title);
		

		// Both lookups use the session employee id. An employee record takes precedence over a
		// subemployee record, and with neither the title is left as it is.
		Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
		SubEmployee_m semp = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());

		// screenLayout is masked to its size bits. The title shrinks to 14 only on smaller screens
		// held in portrait.
		boolean isLargeLayout = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		TextView reportText = (TextView) findViewById(R.id.sel_prev_jobtitle);

		if(emp != null) {
			if (reportText != null) {
				reportText.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
				reportText.setText(getResources().getString(R.string.PX_ASSETLABEL_inspections) + " [ " + count +" ]");
				if ((isLargeLayout) || (isLandscape))
					;
				else {
					reportText.setTextSize(14);
				}
			}
		} else if(semp != null) {
			if (reportText != null) {
				reportText.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
				reportText.setText(getResources().getString(R.string.PX_ASSETLABEL_inspections) + " [ " + count +" ]");
				if ((isLargeLayout) || (isLandscape))
					;
				else {
					reportText.setTextSize(14);
				}
			}
		}
		
		// The listener attaches only if the custom title layout includes the image.
		ImageView menuOpenCloseImage = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
		if (menuOpenCloseImage != null)
			menuOpenCloseImage.setOnClickListener(mActionMenuOnClickListerner);

		MenuItem item = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
		
		// The reset item's icon is the font-based filter glyph drawn in white at size 25.
		AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
		icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		icon.setTextSize(25);
		
		item.setIcon(icon);

		menuAdded = true;
		
		// When savedText is non-empty, the reset item is made visible and the filtered title is
		// reapplied from fDisplay.
		if(!savedText.equalsIgnoreCase("")) {
			MenuController.setMenuResetVisible(mActionBarMenu, true);
			onChildClick(fDisplay);
		}
		
		return super.onCreatePanelMenu(featureId, menu);
	}

	/** The m action menu on click listerner. */
	private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
		/**
		 * opens the sliding menu.
		 *
		 * @param v            the v
		 */
		@Override
		public void onClick(View v) {
			// Opens the menu only when it is closed and sliding is enabled.
			if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled())
				getSlidingMenu().showMenu();
			
			// Without menu_frame in the content layout, a second showMenu is posted 50 ms later on
			// the main thread.
			if (findViewById(R.id.menu_frame) == null) {
				// get a handler that can be used to post to the main thread
				Handler mainHandler = new Handler();	 
			  Runnable myRunnable = new Runnable() {
			    @Override
			    public void run() {
			    	getSlidingMenu().showMenu();
			    } 
			  };	 
			  mainHandler.postDelayed(myRunnable, 50);
			}
		}

	};

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Reset the search filters.
		if (id == R.id.menu_reset_search_filters) {
			// Restores the same defaults as the field initializers, then rebuilds the list with
			// them.
			lastTopScroll = 0;
			FILTER__TYPE = 3;
			FILTER_TEXT = "";
			fDisplay = "";
			setMyInspectionsList();
			MenuController.setMenuResetVisible(mActionBarMenu, false);
			
			Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());
			SubEmployee_m semp = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
			TextView reportText = (TextView) findViewById(R.id.sel_prev_jobtitle);
			// A company id above 0 needs a subemployee record to update the title; otherwise an
			// employee record is needed. The count shown is the old value until the new list
			// reports through updateCount.
			if(sess.getCompany() > 0) {
				if (reportText != null && semp != null) {
					reportText.setText(getResources().getString(R.string.PX_ASSETLABEL_inspections) + " [ " + count +" ]");
				}
			} else {
				if (reportText != null && emp != null) {
					reportText.setText(getResources().getString(R.string.PX_ASSETLABEL_inspections) + " [ " + count +" ]");
				}
			}
			
		} 
		// The reset case also falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	/** The filter display. */
	String fDisplay = "";

	/* (non-Javadoc)
	 * @see com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.MyInspectionSlidingMenu2.Callbacks#onChildClick(java.lang.String)
	 */
	@Override
	public void onChildClick(String filterDisplay) {
		// This runs on every filter pick and every count update from the list while a filter is
		// set, so each such count report also resets lastTopScroll, closes the sliding menu and
		// shows the reset button.
		this.lastTopScroll = 0;
		fDisplay = filterDisplay;

		// For example, filterDisplay "Open" with count 12 gives the filtered label, then " : Open
		// [ 12 ]". Any display over 15 characters gets text size 15, and the size is never set
		// back here.
		String display = this.getResources().getString(R.string.PX_filtered) + " : " + filterDisplay + " [ " + count +" ]";
		
		TextView reportText = (TextView) findViewById(R.id.sel_prev_jobtitle);
		if (reportText != null) {
			reportText.setText(display);
			if (display.length() > 15)
				reportText.setTextSize(15);
			
			// Closing the menu and showing the reset item happen only when the title view exists.
			getSlidingMenu().showContent();
			MenuController.setMenuResetVisible(mActionBarMenu, true);
		}		
	}

	/* (non-Javadoc)
	 * @see com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.MyInspectionListFragment2.scrollUpdate#updateScroll(int)
	 */
	@Override
	public void updateScroll(int topScroll) {
		// Only positive offsets are kept, so a report of 0 or less leaves the last position.
		// Resets elsewhere set it to 0 directly.
		if (topScroll > 0)
			this.lastTopScroll = topScroll;
		return;
	}
	
  @Override
  protected void onDestroy() {
		try {
			// A failure in MenuController.finish is printed so that super.onDestroy still runs.
			MenuController.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
  	super.onDestroy();
  }

	/* (non-Javadoc)
	 * @see com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.MyInspectionSlidingMenu2.CallbacksClick#filterClick(int, java.lang.String)
	 */
	@Override
	public void filterClick(int filterType, String filterText) {
		// Rebuilds the list for the new filter type and text but leaves fDisplay and the title
		// alone; those change through onChildClick.
		FILTER__TYPE = filterType;
		FILTER_TEXT = filterText;
		lastTopScroll = 0;
		setMyInspectionsList();	
		getSlidingMenu().showContent();
	}

	/* (non-Javadoc)
	 * @see com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.MyInspectionListFragment2.updateCount#updateCount(int)
	 */
	@Override
	public void updateCount(int count) {
		// The count is stored first so that the title shows the new number; with no filter the
		// unfiltered title is kept.
		this.count = count;
		TextView reportText = (TextView) findViewById(R.id.sel_prev_jobtitle);
		// An empty fDisplay means no filter label, so the plain "inspections [ count ]" title is
		// shown. Otherwise onChildClick redraws the filtered title with the new count.
		if ("".equals(fDisplay)) {
			if (reportText != null)
				reportText.setText(getResources().getString(R.string.PX_ASSETLABEL_inspections) + " [ " + count +" ]");
		} else
			onChildClick(fDisplay);
	}
	
  @Override
  public AppCompatDelegate getDelegate() {
    // Created lazily on first request and cached. It wraps the default delegate in a
    // ViewPumpAppCompatDelegate with Restring::wrapContext as the context wrapper.
    if (appCompatDelegate == null) {
      appCompatDelegate = new ViewPumpAppCompatDelegate(
        super.getDelegate(),
        this,
        Restring::wrapContext
      );
    }

    return appCompatDelegate;
  }

  /**
   * Stays null until the first getDelegate call.
   */
  private AppCompatDelegate appCompatDelegate = null;
}
