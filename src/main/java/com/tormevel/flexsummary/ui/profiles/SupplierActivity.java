/*
 * Shows one subcontractor's profile as a set of swappable screens, picked from a two-sided sliding
 * menu. onCreate checks permissions, loads the subcontractor into a static field and sets the
 * title. setUpMenu adds only the menu items the user's permissions and session company allow.
 * Every item click goes through menuClicked into processAction, which either swaps a fragment into
 * the content frame or starts a separate activity. The static ActiveFragment code is saved across
 * recreation and re-applied in onResume, and the back key returns to the home screen. Field, tap
 * and options-menu handlers turn phone numbers, emails and links into call or intent requests, or
 * trigger a data sync.
 */
package com.tormevel.flexsummary.ui.profiles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.ui.SubcontractorDocumentsActivity;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeObservation;
import com.tormevel.flexsummary.ui.profiles.suppliers.slidingmenu.SubContractorConstants;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.Action_Diary;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.Action_IssueWarning;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubContractor_Employees;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubContractor_FacilityDetailsHistory;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubContractor_Incidents;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubContractor_OrientationHistory;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubContractor_SafetyDetailsHistory;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubContractor_ToolboxTalks;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubContractor_TrainingHistory;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubContractor_Warnings;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SubcontractorObservationHistory;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.Subcontractor_ActiveWorkOrders;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.Subcontractor_ClosedWorkOrders;
import com.tormevel.flexsummary.ui.profiles.suppliers.views.SuppliersHome;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

/**
 * Acts as the host for every profile fragment through their SetTitle callbacks, so each screen can
 * change the shared title bar.
 */
public class SupplierActivity extends BaseActivity implements SuppliersHome.SetTitle, SubContractor_Employees.SetTitle, SubContractor_FacilityDetailsHistory.SetTitle, SubContractor_TrainingHistory.SetTitle, SubContractor_ToolboxTalks.SetTitle, SubContractor_OrientationHistory.SetTitle, SubContractor_Incidents.SetTitle, SubContractor_Warnings.SetTitle, SubContractor_SafetyDetailsHistory.SetTitle, SubcontractorObservationHistory.SetTitle, Subcontractor_ActiveWorkOrders.SetTitle, Subcontractor_ClosedWorkOrders.SetTitle {
	/**
	 * Key used for the subcontractor id in the saved state, the incoming intent extras, each
	 * fragment's arguments and the extras of the launched activities.
	 */
	public static final String ARG_STRING_ITEM_ID = "subcontractorid";
	/**
	 * Static, so it outlives this instance and is shared with any code that calls
	 * getSubcontractor; processAction and onSaveInstanceState read its id without a null check,
	 * relying on onCreate having finished with it set.
	 */
	private static Subcontractor sSubcontractor;
	/**
	 * Static screen code taken from SubContractorConstants; menuClicked, processAction, onResume,
	 * onKeyDown and dispatchTouchEvent all read or write it, and a value of 0 means no screen is
	 * to be re-shown on resume.
	 */
	private static long ActiveFragment;
	
	/**
	 * Returns the subcontractor this profile loaded last, or whatever updateSubcontractor put
	 * there since.
	 */
	public static Subcontractor getSubcontractor() {
		return sSubcontractor;
	}
	
	/**
	 * Replaces the shared subcontractor; the next processAction call passes the new object's id to
	 * the screen it opens.
	 */
	public static void updateSubcontractor(Subcontractor subcontractor) {
		sSubcontractor = subcontractor;
	}
	
	int subcontractorID;
	
	Context context;
	TextView tv_title;
	
	ResideMenuItem itemHome;
	ResideMenuItem itemDocuments;
	ResideMenuItem itemExtraDetail;
	ResideMenuItem itemSafetyDetails;
	ResideMenuItem itemWarnings;
	ResideMenuItem itemIncidents;
	ResideMenuItem itemTraining;
	ResideMenuItem itemToolbox;
	ResideMenuItem itemOrientation;
	ResideMenuItem itemObsHist;
	ResideMenuItem itemEmployees;
	ResideMenuItem itemPoc;
	
	ResideMenuItem itemWoOpen;
	ResideMenuItem itemWoClosed;
	
	ResideMenuItem actionObservation;
	ResideMenuItem actionWarning;
	ResideMenuItem actionDiary;
	
	/**
	 * Only looked up when the session is bound to a company, so that the right-hand actions button
	 * can be hidden.
	 */
	Button menuRightButton;
	
	Session sess;
	
	
	
	/**
	 * Holds the SUBCOMPANYLABEL option value; setUpMenu uses it for supplier when it is non-null
	 * and not blank.
	 */
	String optionCompanyName = "";
	String supplier = "";
	
	/**
	 * Scratch holder for the module display name of the menu item being built; each item copies it
	 * at construction, so reusing it is harmless.
	 */
	String tabName = "";
	
	
	private ResideMenu resideMenu;
	/**
	 * Set to the last fragment passed to switchContent.
	 */
	private Fragment mContent;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_layout);
		
		
		context = getApplicationContext();
		
		// The session is needed both here and in setUpMenu and onCreateOptionsMenu, where
		// getCompany decides which menus and buttons appear.
		sess = util_Persist.retrieveSession(context);
		
		// Stays null on a fresh start; when it remains null, the subcontractor is reloaded from
		// the launching intent below.
		String args = null;
		
		if (savedInstanceState != null) {
			args = savedInstanceState.getString(ARG_STRING_ITEM_ID);
		}
		
		// Level 1 of the SUB permission is needed just to open this profile; without it the
		// activity ends before any view or menu is built.
		if (!util_Permissions.checkP(context, "SUB", 1)) {
			Toast.makeText(context, context.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			
			// Defaults to the home screen, then a restored state below may override it.
			ActiveFragment = SubContractorConstants.T_HOME;
			
			optionCompanyName = Helper_FlexOption.getID(context, "SUBCOMPANYLABEL");
			
			// On recreation the saved id wins; if none was saved, the id from the original intent
			// is used.
			if (savedInstanceState != null) {
				
				
				this.subcontractorID = savedInstanceState.getInt(ARG_STRING_ITEM_ID, -1);
				if (subcontractorID == -1) {
					this.subcontractorID = this.getIntent().getExtras().getInt(ARG_STRING_ITEM_ID, -1);
				}
				
				// Restores the screen the user was on, so onResume can show it again rather than
				// the home screen.
				ActiveFragment = savedInstanceState.getLong("activeView", SubContractorConstants.T_HOME);
				
				
			}
			
			if (args == null) {
				
				int subcontractorID = this.getIntent().getExtras().getInt(ARG_STRING_ITEM_ID, -1);
				// Only a positive id causes a reload; otherwise the static field keeps whatever an
				// earlier load or updateSubcontractor left, and the null check below ends the
				// screen when nothing is held.
				if (subcontractorID > 0) {
					sSubcontractor = Helper_Subcontractor.getSubcontractor(getApplicationContext(), subcontractorID);
				}
				
				
			}
			// Every later step dereferences sSubcontractor, so nothing past this point runs
			// without it.
			if (sSubcontractor == null) {
				Toast.makeText(context, context.getResources().getString(R.string.PX_subcontractor_not_found), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			
			// A session bound to a company (getCompany above 0) may only view the subcontractor
			// whose id equals that company; for example, company 12 opening subcontractor 15 is
			// refused and the activity closes.
			if ((sess.getCompany() > 0)) {
				if (sess.getCompany() != sSubcontractor.getSubcontractorId()) {
					Toast.makeText(context, context.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_view_this), Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				
			}
			
			
			// The title reads as the company name followed by the localized profile word;
			// fragments may later replace it through updateTitle.
			tv_title = ((TextView)findViewById(R.id.title_bar_text));
			tv_title.setText(sSubcontractor.getCompanyname() + " " + context.getResources().getString(R.string.PX_profile));
			
			// Company-bound users get no right-hand action menu button; setUpMenu also disables
			// the right swipe for them.
			if (sess.getCompany() > 0) {
				menuRightButton = ((Button)findViewById(R.id.title_bar_right_menu));
				menuRightButton.setVisibility(View.GONE);
			}
			
			
			
		}
		
		
		// Reached only when every check above passed, since each failure path returns after
		// finish().
		setUpMenu();
	}
	
	/**
	 * Builds both sliding menus: the left one lists profile screens and the right one lists
	 * actions that open other activities. Each item is created only when its permission check
	 * passes, so any item field may remain null, and menuClicked compares views by identity
	 * against these fields.
	 */
	@SuppressWarnings("deprecation")
	private void setUpMenu() {
		resideMenu = new ResideMenu(this);
		
		resideMenu.setUse3D(false);
		resideMenu.setBackground(R.drawable.menu_background);
		
		
		// Attaching wraps this activity's content, which is why dispatchTouchEvent forwards every
		// touch to the menu.
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.45f);
		
		View menuLeft = resideMenu.getLeftMenuView();
		View menuRight = resideMenu.getRightMenuView();
		
		// Left menu becomes 80% of the screen width and the right menu gets a left margin of the
		// remaining 20%; for a 1000 px screen, width is 800.0, menuWidth becomes 200, the right
		// menu is pushed 200 px in and the left menu is 800 px wide.
		int menuWidth = resideMenu.getScreenWidth();
		if (menuWidth > 0) {
			//set menu width to 80% of screen width
			double scale = 0.8;
			double width = (double)menuWidth  * scale;
			
			
			// menuWidth is reused here to hold the leftover width, not the menu's own width.
			menuWidth = (int) ((double)menuWidth - width);
			try {
				FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mLayoutParams.setMargins(menuWidth, 10, 10, 10);
				// Failures in applying these layout params are printed and ignored, leaving the
				// right menu at its default size.
				menuRight.setLayoutParams(mLayoutParams);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			menuLeft.setLayoutParams(new ViewGroup.LayoutParams((int)(width), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		
		// create menu items;
		
		itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getString(R.string.PX_home));
		// Home and the project details item are added for everyone who passed onCreate's checks;
		// the rest depend on permissions.
		resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
		itemHome.setOnClickListener(onClickMenu);
		
		
		// The label is built from the customer's %PROJECT% substitution followed by the localized
		// details word.
		itemExtraDetail = new ResideMenuItem(context, R.drawable.icon_project_white, util_Customer.replaceVariables(context, "%PROJECT%") + " " + getString(R.string.PX_details));
		resideMenu.addMenuItem(itemExtraDetail, ResideMenu.DIRECTION_LEFT);
		itemExtraDetail.setOnClickListener(onClickMenu);
		
		// List screens use SDT levels 1 or 3; one permission covers both safety details and
		// warnings.
		if (util_Permissions.checkP(context, "SDT", 1) || util_Permissions.checkP(context, "SDT", 3)) {
			itemSafetyDetails = new ResideMenuItem(context, R.drawable.icon_security_shield_white, getString(R.string.PX_safety_details));
			resideMenu.addMenuItem(itemSafetyDetails, ResideMenu.DIRECTION_LEFT);
			itemSafetyDetails.setOnClickListener(onClickMenu);
			
			
			itemWarnings = new ResideMenuItem(context, R.drawable.icon_warning_white, getString(R.string.PX_warnings));
			resideMenu.addMenuItem(itemWarnings, ResideMenu.DIRECTION_LEFT);
			itemWarnings.setOnClickListener(onClickMenu);
		}
		
		
		// The label comes from Helper_Modules for module IR, falling back to the localized
		// incidents string.
		if (util_Permissions.checkP(context, "IR", 1) || util_Permissions.checkP(context, "IR", 3)) {
			tabName = Helper_Modules.getModuleName(context, "IR", "", getString(R.string.PX_incidents));
			itemIncidents = new ResideMenuItem(context, R.drawable.icon_clipboard_alert_white, tabName);
			resideMenu.addMenuItem(itemIncidents, ResideMenu.DIRECTION_LEFT);
			itemIncidents.setOnClickListener(onClickMenu);
		}
		
		
		
		
		// With no bound company, the SUB permission alone unlocks training, toolbox and
		// orientation, and observation history is offered; a bound company instead needs the
		// separate TM, TTX and TOR permissions and gets no observation history item.
		if (sess.getCompany() == 0) {
			if (util_Permissions.checkP(context, "SUB", 1) || util_Permissions.checkP(context, "SUB", 3)) {
				
				tabName = Helper_Modules.getModuleName(context, "TM", "", getString(R.string.PX_training));
				itemTraining = new ResideMenuItem(context, R.drawable.icon_book_closed_white, tabName);
				resideMenu.addMenuItem(itemTraining, ResideMenu.DIRECTION_LEFT);
				itemTraining.setOnClickListener(onClickMenu);
				
				
				tabName = Helper_Modules.getModuleName(context, "TTX", "", getString(R.string.PX_toolboxes));
				itemToolbox = new ResideMenuItem(context, R.drawable.icon_toolbox_white, tabName);
				resideMenu.addMenuItem(itemToolbox, ResideMenu.DIRECTION_LEFT);
				itemToolbox.setOnClickListener(onClickMenu);
				
				tabName = Helper_Modules.getModuleName(context, "TOR", "", getString(R.string.PX_orientations));
				itemOrientation = new ResideMenuItem(context, R.drawable.icon_compass_outline_white, tabName);
				resideMenu.addMenuItem(itemOrientation, ResideMenu.DIRECTION_LEFT);
				itemOrientation.setOnClickListener(onClickMenu);
			}
			if (util_Permissions.checkP(context, "HDP", 1) || util_Permissions.checkP(context, "HDP", 3)) {
				tabName = Helper_Modules.getModuleName(context, "HDP", "", getString(R.string.PX_observations));
				itemObsHist = new ResideMenuItem(context, R.drawable.icon_account_edit_white, tabName);
				resideMenu.addMenuItem(itemObsHist, ResideMenu.DIRECTION_LEFT);
				itemObsHist.setOnClickListener(onClickMenu);
			}
		} else {
			// Company-bound sessions: each of these three items has its own permission check.
			if (util_Permissions.checkP(context, "TM", 1) || util_Permissions.checkP(context, "TM", 3)) {
				
				tabName = Helper_Modules.getModuleName(context, "TM", "", getString(R.string.PX_training));
				itemTraining = new ResideMenuItem(context, R.drawable.icon_book_closed_white, tabName);
				resideMenu.addMenuItem(itemTraining, ResideMenu.DIRECTION_LEFT);
				itemTraining.setOnClickListener(onClickMenu);
			}
			
			if (util_Permissions.checkP(context, "TTX", 1) || util_Permissions.checkP(context, "TTX", 3)) {
				tabName = Helper_Modules.getModuleName(context, "TTX", "", getString(R.string.PX_toolboxes));
				
				itemToolbox = new ResideMenuItem(context, R.drawable.icon_toolbox_white, tabName);
				resideMenu.addMenuItem(itemToolbox, ResideMenu.DIRECTION_LEFT);
				itemToolbox.setOnClickListener(onClickMenu);
			}
			
			if (util_Permissions.checkP(context, "TOR", 1) || util_Permissions.checkP(context, "TOR", 3)) {
				tabName = Helper_Modules.getModuleName(context, "TOR", "", getString(R.string.PX_orientations));
				itemOrientation = new ResideMenuItem(context, R.drawable.icon_compass_outline_white, tabName);
				resideMenu.addMenuItem(itemOrientation, ResideMenu.DIRECTION_LEFT);
				itemOrientation.setOnClickListener(onClickMenu);
			}
		}
		
		
		// The SEP permission unlocks two items: the employee list and the point-of-contact list,
		// which processAction shows with the same fragment.
		if (util_Permissions.checkP(context, "SEP", 1) || util_Permissions.checkP(context, "SEP", 3)) {
			
			
			itemEmployees = new ResideMenuItem(context, R.drawable.icon_people3_white, getString(R.string.PX_EMPLOYEETITLEPLURAL));
			resideMenu.addMenuItem(itemEmployees, ResideMenu.DIRECTION_LEFT);
			itemEmployees.setOnClickListener(onClickMenu);
			
			itemPoc = new ResideMenuItem(context, R.drawable.icon_people3_white, getString(R.string.PX_point_of_contact));
			resideMenu.addMenuItem(itemPoc, ResideMenu.DIRECTION_LEFT);
			itemPoc.setOnClickListener(onClickMenu);
		}
		
		// Documents opens a separate activity rather than a fragment, as processAction shows.
		if (util_Permissions.checkP(context, "SDC", 1) || util_Permissions.checkP(context, "SDC", 3)) {
			tabName = Helper_Modules.getModuleName(context, "SDC", "", context.getResources().getString(R.string.PX_documents));
			itemDocuments = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, tabName);
			resideMenu.addMenuItem(itemDocuments, ResideMenu.DIRECTION_LEFT);
			itemDocuments.setOnClickListener(onClickMenu);
		}
		
		// Work-order labels combine the customer's %WOLABEL% substitution with the active or
		// closed word.
		if (util_Permissions.checkP(context, "WO", 1) || util_Permissions.checkP(context, "WO", 3)) {
			itemWoOpen = new ResideMenuItem(context, R.drawable.icon_ticket_open_white, util_Customer.replaceVariables(context, "%WOLABEL%") + " - " + getString(R.string.PX_active));
			resideMenu.addMenuItem(itemWoOpen, ResideMenu.DIRECTION_LEFT);
			itemWoOpen.setOnClickListener(onClickMenu);
			
			itemWoClosed = new ResideMenuItem(context, R.drawable.icon_ticket_closed_white, util_Customer.replaceVariables(context, "%WOLABEL%") + " - " + getString(R.string.PX_closed));
			resideMenu.addMenuItem(itemWoClosed, ResideMenu.DIRECTION_LEFT);
			itemWoClosed.setOnClickListener(onClickMenu);
		}
		
		
		// right side menu
		
		if (optionCompanyName != null && !optionCompanyName.equalsIgnoreCase("")) {
			// supplier falls back to the localized supplier string when the option is empty.
			this.supplier = optionCompanyName;
		} else {
			this.supplier = context.getResources().getString(R.string.PX_supplier);
		}
		
		
		// Right-menu actions use levels 2 or 3, unlike the left-menu list screens, which use 1 or
		// 3.
		if (util_Permissions.checkP(context, "SUB", 2) || util_Permissions.checkP(context, "SUB", 3)) {
			
			actionWarning = new ResideMenuItem(context, R.drawable.icon_warning_white, getString(R.string.PX_warning));
			resideMenu.addMenuItem(actionWarning, ResideMenu.DIRECTION_RIGHT);
			actionWarning.setOnClickListener(onClickMenu);
			actionDiary = new ResideMenuItem(context, R.drawable.icon_openbook_white, getString(R.string.PX_diary));
			resideMenu.addMenuItem(actionDiary, ResideMenu.DIRECTION_RIGHT);
			actionDiary.setOnClickListener(onClickMenu);
		}
		
		
		if (util_Permissions.checkP(context, "HDP", 2) || util_Permissions.checkP(context, "HDP", 3)) {
			actionObservation = new ResideMenuItem(context, R.drawable.icon_account_edit_white, context.getResources().getString(R.string.PX_add_observation));
			resideMenu.addMenuItem(actionObservation, ResideMenu.DIRECTION_RIGHT);
			actionObservation.setOnClickListener(onClickMenu);
		}
		
		
		// Matches the hidden right button in onCreate, so a company-bound user can't reach the
		// action menu by swiping either.
		if ((sess.getCompany() > 0)) {
			resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		}
		
		
		// Title bar buttons open the matching side; the right button is still wired even when it
		// was hidden.
		findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
		findViewById(R.id.title_bar_right_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
				
			}
		});
	}
	
	/**
	 * A single listener serves all menu items; menuClicked tells them apart.
	 */
	private View.OnClickListener onClickMenu = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			menuClicked(view);
		}
	};
	
	/**
	 * Open and close events are received but not acted on.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}
		
		@Override
		public void closeMenu() {
		}
	};
	
	
	
	/**
	 * Maps the clicked item to its screen code by reference equality with the item fields. An
	 * unmatched view leaves ActiveFragment as it was, so the current screen is rebuilt. The menu
	 * is closed before the switch so the new content appears uncovered.
	 */
	private void menuClicked(View view) {
		
		
		// Null item fields never match, because a clicked view is never null.
		if (view == itemHome) {
			ActiveFragment = SubContractorConstants.T_HOME;
		} else if (view == itemExtraDetail) {
			ActiveFragment = SubContractorConstants.T_FACILITY_DETAILS;
		} else if (view == itemDocuments) {
			ActiveFragment = SubContractorConstants.T_DOCUMENTS;
		} else if (view == itemSafetyDetails) {
			ActiveFragment = SubContractorConstants.T_SAFETY_DETAILS;
		} else if (view == itemWarnings) {
			ActiveFragment = SubContractorConstants.T_WARNINGS;
		} else if (view == itemIncidents) {
			ActiveFragment = SubContractorConstants.T_INCIDENTS;
		} else if (view == itemTraining) {
			ActiveFragment = SubContractorConstants.T_TRAININGRECORD;
		} else if (view == itemObsHist) {
			ActiveFragment = SubContractorConstants.T_OBSERVATION_HISTORY;
		} else if (view == itemToolbox) {
			ActiveFragment = SubContractorConstants.T_TOOLBOX_HISTORY;
		} else if (view == itemOrientation) {
			ActiveFragment = SubContractorConstants.T_ORIENTATION_HISTORY;
		} else if (view == itemEmployees) {
			ActiveFragment = SubContractorConstants.T_EMPLOYEES;
		} else if (view == itemPoc) {
			ActiveFragment = SubContractorConstants.T_POC;
		} else if (view == actionObservation) {
			ActiveFragment = SubContractorConstants.A_OBSERVATION;
		} else if (view == actionWarning) {
			ActiveFragment = SubContractorConstants.A_WARNING;
		} else if (view == itemWoOpen) {
			ActiveFragment = SubContractorConstants.T_ACTIVEORDERS;
		} else if (view == itemWoClosed) {
			ActiveFragment = SubContractorConstants.T_CLOSEDORDERS;
		} else if (view == actionDiary) {
			ActiveFragment = SubContractorConstants.A_DIARY;
		}
		
		
		
		// processAction receives the static value just set, so a click on the item already showing
		// still makes a fresh fragment.
		resideMenu.closeMenu();
		processAction(ActiveFragment);
		
	}
	
	/**
	 * Every touch goes through the reside menu so it can detect swipes and taps on its items.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//Pass all touch events to the ResideMenu
		
		if (ActiveFragment == SubContractorConstants.T_HOME) {
			// On the home screen the bottom layout is added to the menu's ignored views on each
			// touch, so swipes over it don't open a menu.
			LinearLayout bottomLinear = (LinearLayout)findViewById(R.id.bottom_layout);
			if (this.resideMenu != null) {
				resideMenu.addIgnoredView(bottomLinear);
			}
		}
		
		return resideMenu.dispatchTouchEvent(ev);
	}
	
	/**
	 * Saves the subcontractor id and the current screen code; onCreate reads both back under the
	 * same keys.
	 */
	@SuppressWarnings("serial")
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_STRING_ITEM_ID, sSubcontractor.getSubcontractorId());
		outState.putLong("activeView", ActiveFragment);
	}
	
	/**
	 * onCreate commits no fragment, so this is what puts the first screen in place, and it
	 * re-shows the current one after each return to this activity. A code of 0, left by the action
	 * cases of processAction, skips the reload so the previous fragment stays. Exceptions thrown
	 * here are swallowed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (ActiveFragment > 0) {
			try {
				processAction(ActiveFragment);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Central dispatcher: builds the arguments bundle with the subcontractor id and either
	 * replaces the content fragment or starts another activity for the given screen code. It
	 * stores the code in ActiveFragment first, and some cases then change it.
	 */
	public void processAction(long activeFrag) {
		
		Bundle data = new Bundle();
		data.putInt(ARG_STRING_ITEM_ID, sSubcontractor.getSubcontractorId());
		
		// The switch needs an int, so the long code is narrowed, and the stored code is the
		// narrowed value.
		int incommingCall = (int) activeFrag;
		
		ActiveFragment = incommingCall;
		
		Fragment frag;
		Intent intent;
		
		switch (incommingCall) {
			
			
			// Action cases reset ActiveFragment to 0 before starting the activity, so onResume
			// won't start it again when the user returns.
			case SubContractorConstants.A_WARNING: //IssueWarning);
				ActiveFragment = 0;
				intent = new Intent(getApplicationContext(), Action_IssueWarning.class);
				intent.putExtra(ARG_STRING_ITEM_ID, sSubcontractor.getSubcontractorId());
				
				
				startActivity(intent);
				
				break;
			case SubContractorConstants.A_DIARY: //Diary);
				ActiveFragment = 0;
				intent = new Intent(getApplicationContext(), Action_Diary.class);
				intent.putExtra(ARG_STRING_ITEM_ID, sSubcontractor.getSubcontractorId());
				startActivity(intent);
				break;
			// The observation screen gets employeeid 0 and the subcontractor id as companyid,
			// rather than the shared data bundle.
			case SubContractorConstants.A_OBSERVATION: //observation);
				ActiveFragment = 0;
				intent = new Intent(getApplicationContext(), ActionEmployeeObservation.class);
				intent.putExtra("employeeid", 0);
				intent.putExtra("companyid", sSubcontractor.getSubcontractorId());
				startActivity(intent);
				break;
			// Fragment cases share one pattern: new fragment, the id bundle as arguments, then
			// switchContent.
			case SubContractorConstants.T_HOME: //Home);
				frag = new SuppliersHome();
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_FACILITY_DETAILS: //Details);
				frag = new SubContractor_FacilityDetailsHistory();
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_SAFETY_DETAILS: //Safety Details);
				frag = new SubContractor_SafetyDetailsHistory();
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_EMPLOYEES: //Employees);
				frag = new SubContractor_Employees();
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_WARNINGS: //Warnings);
				frag = new SubContractor_Warnings();
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_TRAININGRECORD:
				frag = new SubContractor_TrainingHistory();
				frag.setArguments(data);
				switchContent(frag);
				//Training History);
				break;
			case SubContractorConstants.T_INCIDENTS: //Incidents);
				frag = new SubContractor_Incidents();
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_TOOLBOX_HISTORY: //Toolbox Talks);
				frag = new SubContractor_ToolboxTalks();
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_ORIENTATION_HISTORY: //Orientation history);
				frag = new SubContractor_OrientationHistory();
				frag.setArguments(data);
				switchContent(frag);
				break;
			// Point of contact reuses the employee list fragment with the poc flag set to true in
			// its arguments.
			case SubContractorConstants.T_POC: //Points of Contact);
				frag = new SubContractor_Employees();
				data.putBoolean("poc", true);
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_OBSERVATION_HISTORY: //Observation history);
				frag = new SubcontractorObservationHistory();
				frag.setArguments(data);
				switchContent(frag);
				break;
			// Documents opens an activity, and the code is set back to home so onResume shows the
			// home screen on return instead of reopening documents.
			case SubContractorConstants.T_DOCUMENTS: //Manage Documents);
				intent = new Intent(context, SubcontractorDocumentsActivity.class);
				intent.putExtras(data);
				startActivity(intent);
				ActiveFragment = SubContractorConstants.T_HOME;
				break;
			case SubContractorConstants.T_ACTIVEORDERS: //ActiveWO);
				frag = new Subcontractor_ActiveWorkOrders();
				frag.setArguments(data);
				switchContent(frag);
				break;
			case SubContractorConstants.T_CLOSEDORDERS: //WoClosed);
				frag = new Subcontractor_ClosedWorkOrders();
				frag.setArguments(data);
				switchContent(frag);
				break;
			
			// Unknown codes change nothing on screen, but ActiveFragment still keeps the code just
			// stored.
			default:
				break;
		}
		
	}
	
	/**
	 * Replaces whatever is in content_frame, without adding to the back stack; back navigation is
	 * handled by onKeyDown instead.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		
	}
	
	
	/**
	 * Lets the displayed screen replace the title bar text set in onCreate.
	 */
	public void updateTitle(String title) {
		tv_title.setText(title);
	}
	
	/**
	 * The options menu, with back-to-dashboard and update actions, is shown only for company-bound
	 * sessions; returning false otherwise hides it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if (sess != null) {
			if (sess.getCompany() > 0) {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.menu_main_home_update, menu);
				
				
				MenuItem mnu_dashboard = menu.findItem(R.id.mnu_dashboard);
				AwsomeFontDrawable mnu_dashboardFDM = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
				mnu_dashboardFDM.setTextColor(ContextCompat.getColor(this, android.R.color.white));
				mnu_dashboardFDM.setTextSize(25);
				mnu_dashboard.setIcon(mnu_dashboardFDM);
				
				MenuItem action_update = menu.findItem(R.id.action_update);
				AwsomeFontDrawable action_updateFDM = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
				action_updateFDM.setTextColor(ContextCompat.getColor(this, android.R.color.white));
				action_updateFDM.setTextSize(25);
				action_update.setIcon(action_updateFDM);
				
				
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Both handled items fall through to the superclass call at the end.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_update:
				if (NetworkUtil.getConnectivityStatusString(this.context)) {
					// Module names to flag for the next sync run; they are passed as a batch to
					// Helper_Sync.bulkSetNext.
					String[] modules = new String[]{
							"employee", "employeeTAstatus", "disciplinerecord", "incidentsummary", "IR_Types", "departments",
							"employeegroup", "employeeprojecthistory", "employeetypes", "subcontractors",
							"subemployees", "supplier_types", "employeetrainingrecord",
							"supplier_safety", "subprojects", "subemployee_training",
							"supplier_warning", "customer_details", "disciplinecategory",
							"disciplinetype", "workorders", "workordercategory", "toolboxattendance", "orientationattendance",
							"projectlocations", "weeklyinspections", "monthlyinspections",
							
							"up_employeeTransfer", "up_ep_employeetermination", "EmployeeDiscipline", "up_profilePicture",
							"up_sub_diary", "up_sub_warning", "up_ta_checkin", "employeeTAstatus",
							"trainingmodules", "customer_details", "options"
					};
					
					// Five minutes before now: 1000 * 60 * 5 = 300000 ms subtracted from the
					// current time.
					long LastSyncTime = System.currentTimeMillis() - (1000 * 60 * 5);
					
					Helper_Sync.bulkSetNext(this, modules, LastSyncTime, true);
					
					
					// The broadcast to RequestSync with the doSync action asks for the sync to run
					// now; the toast only confirms the request, not its result.
					Intent intent = new Intent(new Intent(this, RequestSync.class));
					intent.setAction("com.tormevel.flexconnect.doSync");
					this.sendBroadcast(intent);
					
					Toast.makeText(context, context.getResources().getString(R.string.PX_update_requested), Toast.LENGTH_SHORT).show();
					
					
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Opens the all-apps home screen and finishes this profile so back doesn't return to
			// it.
			case R.id.mnu_dashboard:
				Intent intentDashboard = new Intent(this, AllAppsHomeActivity.class);
				startActivity(intentDashboard);
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Click handler for views inside the profile fragments, keyed by view id. Phone values get a
	 * leading plus when missing and go through app_Permissions, email values open a mailto
	 * chooser, and the certificate button opens its tagged URL. ActivityNotFoundException is
	 * caught and ignored in the intent cases.
	 */
	public void onClick(View v) {
		
		ImageView imgView = null;
		TextView txtView = null;
		Intent i;
		switch (v.getId()) {
			
			case R.id.profile_telephone:
				
				txtView = (TextView)v.findViewById(R.id.profile_telephone);
				if (txtView == null) return;
				String str = (String) txtView.getText();
				if (str.isEmpty()) return;
				// Adds a leading plus when the first character isn't one; for example "4412345"
				// becomes "+4412345", while "+4412345" is left as is.
				String cpre = String.valueOf(str.charAt(0));
				if (!cpre.equals("+")) {
					str = "+" + str;
				}
				
				app_Permissions.getCallPermissions(this, str);
				break;
			case R.id.profile_telephone_icon:
				
				// The phone icon keeps its number in its tag, not in text, and an empty tag makes
				// no call request.
				imgView = (ImageView)v.findViewById(v.getId());
				if (imgView == null) return;
				String strimg = imgView.getTag().toString();
				if (!strimg.isEmpty()) {
					cpre = String.valueOf(strimg.charAt(0));
					if (!cpre.equals("+")) {
						strimg = "+" + strimg;
					}
					app_Permissions.getCallPermissions(this, strimg);
				}
				break;
			// Same flow as the telephone field: an empty value returns early, otherwise a plus is
			// added if missing.
			case R.id.profile_emergency_contact_number:
				txtView = (TextView)v.findViewById(R.id.profile_emergency_contact_number);
				if (txtView == null) return;
				String str2 = (String) txtView.getText();
				if (str2.isEmpty()) return;
				String cpre2 = String.valueOf(str2.charAt(0));
				if (!cpre2.equals("+")) {
					str2 = "+" + str2;
				}
				
				app_Permissions.getCallPermissions(this, str2);
				
				break;
			// The email icon keeps the address in its tag; the text field case below reads the
			// shown text instead.
			case R.id.profile_email_icon:
				imgView = (ImageView)v.findViewById(v.getId());
				String email = (String)imgView.getTag();
				
				try {
					i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
					startActivity(Intent.createChooser(i, "Send email..."));
					
				} catch (ActivityNotFoundException ex) {
				}
				break;
			case R.id.profile_email:
				txtView = (TextView)v.findViewById(R.id.profile_email);
				String sendTo = (String) txtView.getText();
				
				try {
					i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", sendTo, null));
					
					onPause();
					startActivity(Intent.createChooser(i, "Send email..."));
				} catch (ActivityNotFoundException ex1) {
				}
				
				break;
			
			// The certificate button's tag holds the address that ACTION_VIEW opens.
			case R.id.row_employee_training_certificate:
				ImageButton imgButton = (ImageButton)v.findViewById(R.id.row_employee_training_certificate);
				String tag = (String) imgButton.getTag();
				
				try {
					i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(tag));
					startActivity(i);
				} catch (ActivityNotFoundException ex) {
				}
				break;
		}
	}
	
	/**
	 * On the first back press, any screen but home switches back to home and the event is not
	 * passed to super, so the activity stays open. Only on the home screen does back reach the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (ActiveFragment != SubContractorConstants.T_HOME) {
				processAction(SubContractorConstants.T_HOME);
				return false;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
