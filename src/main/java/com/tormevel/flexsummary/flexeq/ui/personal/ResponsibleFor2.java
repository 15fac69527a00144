/*
 * Shows a filterable equipment list (list type 1002) in the content frame, with a filter menu
 * fragment in a sliding panel behind it. Filter choices from the panel, search text and the reset
 * item all end in setEquipmentList, which replaces the list fragment with a new one built from
 * FILTER__TYPE, FILTER_TEXT and lastTopScroll. The list fragment reports back through updateCount
 * and updateScroll, which feed the action bar subtitle and the scroll offset handed to the next
 * rebuild. fDisplay holds the filter label; together with the filter fields and count it is saved
 * in onSaveInstanceState and read back in onCreate. A default Realm instance is opened in onCreate
 * and closed in onDestroy.
 */
package com.tormevel.flexsummary.flexeq.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.EquipmentListFragment;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.PersonalAssetsSlidingMenu2;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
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

import io.realm.Realm;

public class ResponsibleFor2 extends SlidingFragmentActivity implements EquipmentListFragment.Callbacks,  EquipmentListFragment.scrollUpdate, EquipmentListFragment.updateCount, PersonalAssetsSlidingMenu2.Callbacks, PersonalAssetsSlidingMenu2.CallbacksClick {

	public static final String ARG_STRING_ITEM_ID = "item_string";

	/**
	 * Re-read from persisted state on every onResume and passed to the session check there.
	 */
	ConnectionState cState;
	/**
	 * Loaded once in onCreate; its company and employee id key the help overlay record.
	 */
	Session sess;
	/**
	 * The sliding menu's context, which onCreate casts to AppCompatActivity to install the
	 * toolbar.
	 */
	Context context;
	private Menu mActionBarMenu;
	private MenuItem mActionBarSearchMenuItem;
	/**
	 * Static, so it holds the Realm from the most recent onCreate of any instance; onDestroy
	 * closes whatever it holds at that moment.
	 */
	public static Realm realm;
	/**
	 * Attached to the action bar open/close image; each time the custom title view is set again,
	 * the new view must get this listener.
	 */
	private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
				getSlidingMenu().showMenu();
			}
			// When the layout has no menu_frame, onCreate enabled sliding, so showMenu is also
			// posted again 50 ms later.
			if (findViewById(R.id.menu_frame)==null) {
				Handler handler = new Handler();
				final Runnable r = new Runnable() {
					public void run() {
						getSlidingMenu().showMenu();
					}
				};
				handler.postDelayed(r, 50);
			}
		}
	};
	String savedText ="";
	/**
	 * Filter type passed to the list fragment; 2 is the value used for text search and for reset.
	 */
	int FILTER__TYPE = 2;
	String FILTER_TEXT="";
	/**
	 * Scroll offset passed as LAST_SCROLL; every filter change sets it back to 0 so a new result
	 * starts at the top.
	 */
	int lastTopScroll = 0;
	/**
	 * Last item count reported by the list fragment, shown as "[ n ]" in the subtitle.
	 */
	int count = 0;
	EquipmentListFragment mContent = null;
	/**
	 * Holds the current non-empty search text, or null once the field is cleared.
	 */
	private String grid_currentQuery = null;
	private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextChange(String newText) {
			// Clearing the field only restores the plural-label subtitle; FILTER_TEXT and the
			// shown list keep the last typed filter.
			if(TextUtils.isEmpty(newText)) {
				String equipmentlabel = context.getResources().getString(R.string.PX_ASSETLABELPLURAL);
				getSupportActionBar().setSubtitle(equipmentlabel + " [ "+ count + " ]");
				grid_currentQuery = null;
			} else {
				// Every keystroke rebuilds the list, so typing "pum" replaces the list fragment
				// three times with FILTER__TYPE 2.
				grid_currentQuery = newText;
				if(newText!=null) {
					FILTER_TEXT = newText;
					FILTER__TYPE = 2;
					setEquipmentList();
					lastTopScroll = 0;
					fDisplay = newText;
				} else {
					lastTopScroll = 0;
					FILTER__TYPE = 2;
					FILTER_TEXT="";
					setEquipmentList();
					fDisplay = newText;
				}
				MenuController.setMenuResetVisible(mActionBarMenu, true);
			}
			// Returning false leaves the SearchView's default handling in place.
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {

			// The filter was already applied by onQueryTextChange; submit only collapses the
			// search UI and relabels the subtitle.
			SearchView mSearchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
			mActionBarSearchMenuItem.collapseActionView();
			mSearchView.clearFocus();
			// Passing false clears the text without submitting it again, although
			// onQueryTextChange still sees the empty text.
			mSearchView.setQuery("", false);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			// Setting the custom view again inflates a new title view, so the open/close listener
			// must be attached again below.
			getSupportActionBar().setCustomView(R.layout.actionbar_title);

			View custom = findViewById(R.id.actionbar_openclose_menu_image);
			custom.setOnClickListener(mActionMenuOnClickListerner);

			TextView subTitle = null;
			String FText= "";
			FText = getResources().getString(R.string.PX_filtered);
			// For the query "pump" the subtitle reads the PX_filtered string followed by " :
			// pump".
			FText+= " : " + query;
			subTitle = (TextView)findViewById(R.id.sel_prev_jobtitle);
			if(subTitle!=null) {
				subTitle.setText(FText);
			}
			MenuController.setMenuResetVisible(mActionBarMenu, true);
			return false;
		}
	};
	/**
	 * Label of the active filter shown in the subtitle; empty means no filter, which decides the
	 * subtitle format in updateCount.
	 */
	String fDisplay= "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_layout_no_nav);

		context = this.getSlidingMenu().getContext();
		sess = util_Persist.retrieveSession(context);
		realm = Realm.getDefaultInstance();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((AppCompatActivity)context).setSupportActionBar(toolbar);

		// A layout without menu_frame gets the menu_frame layout behind the content with sliding
		// turned on; otherwise an empty view goes behind it and sliding is turned off.
		if(findViewById(R.id.menu_frame) == null){
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(1);
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(2);
		}

		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);

		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
        // Starts with the list in front and the panel closed.
        sm.showContent();

		final Handler handler = new Handler();
		// Delay in MS before showing the help overlay
		final int duration = 500;
		// Posted rather than called so the overlay appears half a second after the screen is
		// built.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showActivityOverlay();
			}
		}, duration);


		// Keys must match those written in onSaveInstanceState; a missing key keeps the field's
		// current value or an empty string.
		if(savedInstanceState!=null)
		{
			FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE", FILTER__TYPE);
			FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");

			fDisplay = savedInstanceState.getString("filterDisplay", "");

			lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
			count = savedInstanceState.getInt("count", count);
		}
	}

	Dialog dialog;
	/**
	 * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
	 */
	Boolean OVER_DEBUG = false;
	/**
	 * Shows the help overlay if Helper_Overlay.showScreen allows it for this screen key, company
	 * and employee, or if OVER_DEBUG is set. The new dialog lives in a local variable that the
	 * done listener closes over; the field checked first is not assigned here.
	 */
	private void showActivityOverlay(){
		boolean b = Helper_Overlay.showScreen(context, "flexeq.equipment.responsible_for", sess.getCompany(), sess.getSession_eid());
		if(b || OVER_DEBUG) {
			if(dialog!=null) {
				if (dialog.isShowing()) {
					dialog.cancel();
					dialog = null;
				}
			}
			Dialog dialog = new Dialog(ResponsibleFor2.this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_responsible_for);

			TextView tv1 = (TextView) dialog.findViewById(R.id.filtermenu);
			TextView tv2 = (TextView) dialog.findViewById(R.id.textView2);
			TextView tv3 = (TextView) dialog.findViewById(R.id.textView3);
			TextView tvDone = (TextView) dialog.findViewById(R.id.doneButton);

			Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/Chantelli_Antiqua.ttf");

			tv1.setTypeface(tf2);
			// Joins the swipe hint, the customer value that replaces "%PROJECT%", a comma and the
			// category-and-status text.
			tv1.setText(getResources().getString(R.string.PX_swipe_to_choose_filter_options)+" "+ util_Customer.replaceVariables(context, "%PROJECT%")+", "+getResources().getString(R.string.PX_category_and_status));

			tv2.setTypeface(tf2);

			tv3.setTypeface(tf2);

			//Configure done button on the overlay
			View.OnClickListener doneListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						if (!isFinishing()) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
					// Saves a record with the same screen key, company and employee that
					// showScreen is asked about, stamped with the current time in milliseconds.
					HelpOverlay o = new HelpOverlay();
					o.setScreen("flexeq.equipment.responsible_for");
					o.setCompany(sess.getCompany());
					o.setEmployeeid(sess.getSession_eid());
					o.setDate(System.currentTimeMillis()); //get current time
					Helper_Overlay.Save(context, o);
				}
			};

			tvDone.setOnClickListener(doneListener);

			// The overlay is shown from a delayed post, so the activity may already be finishing;
			// showing a dialog then can throw.
			if (!isFinishing()) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Closes the panel before state is saved, then stores the filter state read back in
		// onCreate.
		this.getSlidingMenu().showContent();
		super.onSaveInstanceState(outState);
		outState.putInt("FILTER__TYPE", FILTER__TYPE);
		outState.putString("FILTER_TEXT", FILTER_TEXT);

		outState.putString("filterDisplay", fDisplay);

		outState.putInt("LAST_SCROLL", lastTopScroll);
		outState.putInt("count", count);
	}

	@Override
	public void onResume() {
		super.onResume();
		cState = util_Persist.retrieveConnectionState(context);
		try {
			// A failed check sends the user to LoginActivity and finishes; an exception is only
			// printed and the screen keeps going. The rest of onResume runs in both cases.
			if (!CheckSession.startSession(sess, context, cState)) {
				util_Session.killSession(context, LoginActivity.class);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//when coming back from detail page, data may have changed on that page;  update the EquipmentListFragment
		Bundle b1 = new Bundle();
		// Create the new Parent Fragment
		int listType = 1002;
		b1.putInt("type", listType);
		// A new filter panel fragment replaces the old one on every resume, with the same list
		// type as the equipment list.
		Fragment mFragment = new PersonalAssetsSlidingMenu2();
		// Set Arguments
		mFragment.setArguments(b1);
		try {
			FragmentManager fm = getSupportFragmentManager();
			// Replace Menu Frame Fragment
			fm.beginTransaction().replace(R.id.menu_frame, mFragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs before onChildClick, so the rebuilt list gets the saved scroll before onChildClick
		// resets lastTopScroll to 0.
		setEquipmentList();
		onChildClick(fDisplay);
	}

	/**
	 * Each call makes a new EquipmentListFragment and replaces the previous one in content_frame;
	 * commit is asynchronous, and a failure such as committing after state was saved is only
	 * logged.
	 */
	private void setEquipmentList()
	{
		Bundle b = new Bundle();
		b.putInt("FILTER__TYPE", FILTER__TYPE);
		b.putString("FILTER_TEXT", FILTER_TEXT);
		b.putInt("LAST_SCROLL", lastTopScroll);
		int listType = 1002;
		b.putInt("type", listType);
		mContent = new EquipmentListFragment();
		// Set assets List Fragment Arguments
		mContent.setArguments(b);
		try {
			FragmentManager fm = getSupportFragmentManager();
			// Replace Content Frame Fragment
			fm.beginTransaction().replace(R.id.content_frame, mContent).commit();
		} catch (Exception e) {
			Log.i("MY_EQUIPMENT", "EXCEPTION" + e.toString());
		}
	} //setEquipmentList()

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Kept so the search listeners and the reset handling can find menu items and toggle the
		// reset item later.
		mActionBarMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW), mActionBarMenu);
		MenuController.getMenuSelector().setMenu(mActionBarMenu);
		// The reset item stays hidden until a filter or search is applied.
		MenuController.setMenuResetVisible(mActionBarMenu, false);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_title);

		TextView subTitle = (TextView)findViewById(R.id.sel_prev_jobtitle);
		if (subTitle != null) //null has happened here so if we get here we had better not crash
		{
			subTitle.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
			String equipmentlabel = getResources().getString(R.string.PX_ASSETLABEL_responsible_for);

			// For count 12 this reads the responsible-for label followed by " [ 12 ]".
			subTitle.setText(equipmentlabel + " [ " + count + " ]");
		}
		View v = findViewById(R.id.actionbar_openclose_menu_image);
		v.setOnClickListener(mActionMenuOnClickListerner);

		SearchView mSearchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
		mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

		AwsomeFontDrawable myIcon = new AwsomeFontDrawable(this, R.string.fa_search_solid,true, false);
		myIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		myIcon.setTextSize(25);
		mActionBarSearchMenuItem.setIcon(myIcon);

		mSearchView.setOnQueryTextListener(queryListener);

		mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus collapses the search item and clears its text without submitting.
				if (!hasFocus) {
					mActionBarSearchMenuItem.collapseActionView();
					mSearchView.setQuery("", false);
				}
			}
		});


		if (!savedText.equalsIgnoreCase("")) {
			onChildClick(fDisplay);
		} //send menu query to set the filter accordingly

		// Both the search item and the reset item get white icon-font glyphs of size 25 instead of
		// the icons from the menu resource.
		MenuItem mnuReset = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
		AwsomeFontDrawable myIcon2 = new AwsomeFontDrawable(this, R.string.fa_filter_solid,true, false);

		myIcon2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		myIcon2.setTextSize(25);

		mnuReset.setIcon(myIcon2);

		return super.onCreatePanelMenu(featureId, menu);
	} //onCreatePanelMenu

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			case R.id.menu_reset_search_filters:
				// Clears every filter field, rebuilds the unfiltered list, hides the reset item
				// and restores the plain count subtitle.
				lastTopScroll = 0;
				FILTER__TYPE = 2;
				FILTER_TEXT = "";
				fDisplay = "";
				setEquipmentList();
				MenuController.setMenuResetVisible(mActionBarMenu, false);
				TextView subTitle = (TextView)findViewById(R.id.sel_prev_jobtitle);
				if (subTitle != null) //null has happened here so if we get here we had better not crash
				{
					String equipmentlabel = getResources().getString(R.string.PX_ASSETLABEL_responsible_for);
					subTitle.setText(equipmentlabel + " [ " + count + " ]");
				}
				break;

			case R.id.menu_search:
				// Opening search also resets the stored scroll, so the next rebuild starts at the
				// top.
				lastTopScroll = 0;
				mActionBarMenu.findItem(R.id.menu_search).getActionView().setVisibility(View.VISIBLE); //make sure search shows before onPrepare on menu is hit
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The row's id view must carry a String tag of decimal digits; the tag "42" opens
		// EQActivity with eqid 42, and any other text throws NumberFormatException.
		int thisCounter = Integer.valueOf((String) view.findViewById(R.id.equipment_listview_element_table_id_tag).getTag());
		Intent mIntent = new Intent(this, EQActivity.class);
		Bundle b2 = new Bundle();
		b2.putInt("eqid", thisCounter);
		b2.putInt("LIST_TYPE", 1002);
		// Opened from this list, the detail screen is told to skip its permission check.
		b2.putBoolean("PERMISSIONS_BYPASS", true);
		mIntent.putExtras(b2);
		startActivity(mIntent);
	} //onItemClick

	@Override
	public void onChildClick(String filterDisplay) {
		// Only records the label and updates the subtitle; the list itself is rebuilt by
		// filterClick. For label "Active" and count 7 the subtitle is the PX_filtered string, "
		// Active" and " [ 7 ]".
		fDisplay = filterDisplay;
		String textSubtitle = "";
        lastTopScroll = 0;
		textSubtitle = getResources().getString(R.string.PX_filtered) + " " +filterDisplay+" [ "+ count + " ]";
		TextView subTitle = (TextView)findViewById(R.id.sel_prev_jobtitle);
		// Closing the panel and showing the reset item happen only when the title view exists,
		// e.g. not before the menu has been created.
		if(subTitle!=null) {
			subTitle.setText(textSubtitle);
			this.getSlidingMenu().showContent(); // force close the slider so we can see the list
			MenuController.setMenuResetVisible(mActionBarMenu, true);
		}
	} //onChildClick

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup errors are ignored so destruction always completes.
		try {
			MenuController.finish();
			if(realm!=null&&!realm.isClosed()){
				realm.close();
			}
		}catch(Exception e) {}
	} //onDestroy

	@Override
	public void filterClick(int typeFilter, String filterString) {
		// Called when a filter is chosen in the panel; the list is rebuilt from the top, then the
		// panel closes to show it.
		FILTER__TYPE = typeFilter;
		FILTER_TEXT = filterString;
		lastTopScroll = 0;
		setEquipmentList();

		this.getSlidingMenu().showContent(); // force close the slider so we can see the list

	}

	@Override
	public void updateScroll(int top) {
		// Zero or negative offsets are ignored, so a report of 0 keeps the previous value.
		if(top>0)
		{
			lastTopScroll = top;
		}

	}

	@Override
	public void updateCount(int count) {
		this.count = count;
		// The count also feeds the subtitle. With a filter this call resets the stored scroll to 0
		// and closes the slider; with none the unfiltered subtitle is kept.
		TextView subTitle = (TextView)findViewById(R.id.sel_prev_jobtitle);
		if (!TextUtils.isEmpty(fDisplay)) {
			onChildClick(fDisplay); //force a refresh of subTitle
		} else if (subTitle != null) {
			// With no filter and count 5, this shows the responsible-for label followed by " [ 5
			// ]".
			subTitle.setText(getResources().getString(R.string.PX_ASSETLABEL_responsible_for) + " [ " + count + " ]");
		}

	}

	private AppCompatDelegate appCompatDelegate = null;

	@Override
	public AppCompatDelegate getDelegate() {
		// Created once and cached, so every caller gets the same delegate, with contexts wrapped
		// by Restring::wrapContext.
		if(appCompatDelegate == null)
			appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);

		return appCompatDelegate;
	}
}
