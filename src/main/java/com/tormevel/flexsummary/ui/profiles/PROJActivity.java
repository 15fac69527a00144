/*
 * Shows one project's profile as a screen whose body is a swappable fragment, chosen from a
 * permission-filtered slide-out menu. onCreate resolves the project id, checks access, loads the
 * project into the static mProject and builds the menu. A menu click maps the clicked view to a
 * code in the static ActiveFragment, and processAction turns that code into a fragment, another
 * activity, a camera or gallery request, or the location-update dialog. The same code is saved
 * across recreation, replayed by onResume, and read again in onActivityResult to decide whether a
 * returned picture is the logo or the master picture. Picture and location changes are stored
 * locally and then pushed by broadcasting to Receiver_SyncItem, and a sync-completed receiver
 * refreshes the view after a time-and-attendance pull.
 */
package com.tormevel.flexsummary.ui.profiles;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.SyncPullItemsAsyncTask;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.ui.GoogleMapThumbnailAsyncTask;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_InspectionsHistory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_MaintenanceHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.nfc.NFCWriteDialog;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.ProjectDocumentsActivity;
import com.tormevel.flexsummary.ui.profiles.project_summary.slidingmenu.FacilityConstants;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilityAudit;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilityAuditDetails;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilityExtraDetails;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilityQualifications;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilitySummaryHome;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilityUpdateStatus;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.FacilityWorkplaceInspection;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_ActiveWorkOrders;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_ClosedWorkOrders;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_CompleteEquipmentList;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_EIR_IncidentReports;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_Employees;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_EmployeesCurrentOnSite;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_IncidentReports;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_MandatoryTraining;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_MonthlySafetyInspections;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_Sublocations;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_Supervisors;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_Suppliers;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_Users;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.Facility_WeeklySafetyInspections;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.ProjectOrientationRecord;
import com.tormevel.flexsummary.ui.profiles.project_summary.views.ProjectToolboxRecord;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utilities.util_String;
import com.tormevel.flexsummary.utils.ConnectionDetector;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PROJActivity extends BaseActivity implements LocationListener,
		FacilitySummaryHome.SetTitle, Facility_Employees.SetTitle,
		Facility_MandatoryTraining.SetTitle, Facility_Supervisors.SetTitle,
		Facility_Users.SetTitle, FacilityQualifications.SetTitle,
		Facility_MonthlySafetyInspections.SetTitle, Facility_WeeklySafetyInspections.SetTitle,
		Facility_IncidentReports.SetTitle, Facility_ActiveWorkOrders.SetTitle,
		Facility_ClosedWorkOrders.SetTitle, Facility_CompleteEquipmentList.SetTitle,
		Facility_Suppliers.SetTitle, FacilityWorkplaceInspection.SetTitle,
		FacilityAudit.SetTitle, Facility_Sublocations.SetTitle,
		Facility_Sublocations.setParent, Facility_ActiveWorkOrders.scrollUpdate,
		Facility_ClosedWorkOrders.scrollUpdateClosed,
		Facility_CompleteEquipmentList.scrollUpdateEQ,
		FacilityAuditDetails.SetTitle, Facility_EmployeesCurrentOnSite.SetTitle,
		FacilityExtraDetails.SetTitle, Equipment_MaintenanceHistory.EQSetTitle,
		Equipment_InspectionsHistory.EQSetTitle,
		Facility_EIR_IncidentReports.SetTitle,
		ProjectToolboxRecord.SetTitle,
		ProjectOrientationRecord.SetTitle {

	/**
	 * Class simple name, kept as a logging tag.
	 */
	private static final String TAG = PROJActivity.class.getSimpleName();
	/**
	 * Id of the project being shown, read from saved state or intent extras; it stays -1 when
	 * neither holds the "projectid" key.
	 */
	int projectID;
	/**
	 * Application context stored statically in onCreate; helpers, toasts and menu items all use it
	 * rather than the activity.
	 */
	static android.content.Context context;
	TextView tv_title;
	Button menuRightButton;
	/**
	 * Static, so fragments can read the loaded project through getProject() without a reference to
	 * this activity; it outlives the activity instance and is only replaced by onCreate's lookup
	 * or updateProject.
	 */
	private static Project mProject;
	/**
	 * Scroll offsets reported back by the active, closed and equipment lists; they are passed to
	 * every fragment in processAction's bundle and saved in onSaveInstanceState.
	 */
	int lastTopScroll = 0;
	int lastTopScrollClosed = 0;
	int lastTopScrollEQ = 0;
	ImageView iv;
	TextView locationText;
	/**
	 * True when the location dialog opened before any fix was known; the next getLocation call
	 * clears it and rebuilds the dialog once.
	 */
	Boolean pendingMap = false;
	/**
	 * Key used for the project id in the launching intent, in saved state and in every bundle
	 * handed to fragments and ProjectDocumentsActivity.
	 */
	public static final String ARG_STRING_ITEM_ID = "projectid";
	/**
	 * Menu code of the current view, static so it survives recreation; onResume replays it,
	 * dispatchTouchEvent and onKeyDown test it against home, and onActivityResult reads it to
	 * route a returned picture.
	 */
	private static long ActiveFragment = 0;
	/**
	 * Set once the location dialog has asked for a fix; from then on onResume requests location
	 * permissions again and calls getLocation.
	 */
	boolean gpsRequired = false;
	/**
	 * True only between starting a time-and-attendance pull and the next processAction call; while
	 * true the sync receiver switches to the on-site employees view.
	 */
	boolean checkStatus = false;
	/**
	 * Scratch label reused while building menu items; each module item reads it right after it is
	 * set.
	 */
	String tabName = "";

	/**
	 * Null until an onCreate has loaded a project, and it keeps the last loaded project after the
	 * activity is gone.
	 */
	public static Project getProject() {
		return mProject;
	}

	public static void updateProject(Project project) {
		PROJActivity.mProject = project;
	}


	/*
	 * custom code for Dynamic LEFT Menu
	 */
	ConnectionDetector cd;
	/**
	 * Last fragment passed to switchContent, released in onDestroy.
	 */
	private Fragment mContent;
	Session sess;
	ConnectionState cState;
	/**
	 * Latest fix, set by getLocation from a last-known location and by onLocationChanged; the
	 * update button writes it into the project.
	 */
	Location location;
	String latitude, longitude;
	/**
	 * Location map dialog; a new one replaces any showing one, and onPause cancels it.
	 */
	Dialog dialog;
	boolean LocationAvailable;

	private ResideMenu resideMenu;
	ResideMenuItem itemHome;
	ResideMenuItem itemExtraDetail;
	ResideMenuItem itemFacilitySup;
	ResideMenuItem itemFacilityUsers;
	ResideMenuItem itemFacilityEmp;
	ResideMenuItem itemFacilityQualification;
	ResideMenuItem itemDocuments;
	ResideMenuItem itemTa;
	ResideMenuItem itemAudits;
	ResideMenuItem itemEnvAudit;
	ResideMenuItem itemQAudit;
	ResideMenuItem itemToolbox;
	ResideMenuItem itemOrientation;
	ResideMenuItem itemIncident;
	ResideMenuItem enviromentalIncident;
	ResideMenuItem quality_incident;
	ResideMenuItem itemWorkplaceInspection;
	ResideMenuItem itemWoOpen;
	ResideMenuItem itemWoClosed;
	ResideMenuItem itemEqList;
	ResideMenuItem itemEqInspectionHistory;
	ResideMenuItem itemEqMaintenanceHistory;
	ResideMenuItem actionUpdateLocation;

	ResideMenuItem itemSubcontractors;
	ResideMenuItem itemLocation;
	ResideMenuItem actionTakeLogoPicture;
	ResideMenuItem actionTakeMasterPicture;
	ResideMenuItem actionUploadLogoPicture;
	ResideMenuItem actionUploadMasterPicture;

	/**
	 * Request code checked in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_LOCATION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_bar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The static context is set before anything else, because the persistence and permission
		// helpers below all take it.
		context = getApplicationContext();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		// A fresh launch starts on the home view; saved state may override this below.
		ActiveFragment = FacilityConstants.T_HOME;
		/*
		 * populate the fragment with the project details of the selected
		 * project The arguments will be inside the Save Instance State bundle.
		 */
		if (savedInstanceState != null) {

			// Saved state is tried first, with the intent extras as fallback when the saved bundle
			// lacks the id.
			projectID = savedInstanceState.getInt(ARG_STRING_ITEM_ID, -1);
			if (projectID == -1) {
				Bundle bil1 = this.getIntent().getExtras();
				projectID = bil1.getInt(ARG_STRING_ITEM_ID, -1);
			}

			ActiveFragment = FacilityConstants.T_HOME;
			// Restores the view code that was active before recreation, so onResume can rebuild
			// that same view.
			ActiveFragment = savedInstanceState.getLong("activeView", FacilityConstants.T_HOME);
			lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
			lastTopScrollClosed = savedInstanceState.getInt("LAST_SCROLL_CLOSED", 0);
			lastTopScrollEQ = savedInstanceState.getInt("LAST_SCROLL_EQ", 0);
			// Restores the mandatory-training description so a training view reopens on the same
			// course.
			name1 = savedInstanceState.getString("TYPE");
			checkStatus = savedInstanceState.getBoolean("checkStatus",false);
		} else {
			// First launch: the project id comes only from the intent extras.
			Bundle bil = this.getIntent().getExtras();
			projectID = bil.getInt(ARG_STRING_ITEM_ID, -1);
		}
		/**
		 * Check if the user has permission to view the project
		 */
		if (util_Permissions.checkP(context, "PP", 1)) {
			/**
			 * check if the project is in the projects list for the user
			 */

			if (!Helper_Project.hasProjectPermission(context, sess,
					projectID)) {

				// The user passes the general project check but this project is not among theirs,
				// so the screen closes before any project is loaded.
				Toast.makeText(
						context,
						getResources().getString(
								R.string.PX_invalid_permissions_to_view_PROJECTTEXT), Toast.LENGTH_SHORT)
						.show();
				finish();
				return;
			}

			// Only a positive id is looked up; for 0 or -1 no lookup happens and mProject keeps
			// whatever static value it already held.
			if (projectID > 0)
				mProject = Helper_Project.getProjectForId(
						getApplicationContext(), projectID);

			// A failed lookup leaves mProject null; the return stops the menu from being built
			// against a missing project.
			if (mProject == null) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.PX_PROJECTTEXT_not_found), Toast.LENGTH_SHORT)
						.show();
				finish();
				return;
			}

			// Displaying Internet Connection Status with WIFI/3G Enabled or
			// Not
			cd = new ConnectionDetector(context);
			// Title is the cleaned site name followed by the localized profile suffix; fragments
			// later replace it through updateTitle.
			tv_title = (TextView) toolbar.findViewById(R.id.title_bar_text);
			tv_title.setText(util_String.cleanName(mProject.getSitename())
					+ " "
					+ context.getResources().getString(R.string.PX_profile));

			// The right-hand button opens the picture and location menu; for a session with a
			// company above zero it is hidden, and setUpMenu also disables right swipes, so that
			// menu cannot be reached.
			menuRightButton = (Button)toolbar.findViewById(R.id.title_bar_right_menu);

			if (sess.getCompany() > 0){
				menuRightButton.setVisibility(View.GONE);
			}
			//Setting up Side Menu
			setUpMenu();

		} else {
			// Without the project permission at level 1 nothing is built and the activity ends.
			Toast.makeText(
					context,
					getResources()
							.getString(
									R.string.PX_invalid_permissions_to_view_PROJECTTEXT),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

	}

	/**
	 * Builds both menus; an item is created and added only when its permission checks pass, so the
	 * fields of skipped items stay null and can never match a clicked view in menuClicked. Items
	 * appear in the order they are added.
	 */
	private void setUpMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setUse3D(false);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// Shrinks the content to this scale while a menu is open.
		resideMenu.setScaleValue(0.45f);
		View leftMenuScrollView = resideMenu.getLeftMenuView();
		View rightMenuScrollView = resideMenu.getRightMenuView();
		// Menus take 80% of the screen width; for a 1080 px screen menuWidth is 864 and the right
		// menu gets a 216 px left margin, so it fills the right 864 px.
		int srceenWidth = resideMenu.getScreenWidth();
		if (srceenWidth > 0) {
			double menuWidth = srceenWidth * .8;
			int rightMenuMargin = (int) (srceenWidth - menuWidth);
			// A failure setting the right menu's layout is only printed, and the left menu width
			// is still applied.
			try {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(rightMenuMargin, 10, 10, 10);
				rightMenuScrollView.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The cast truncates, so 864.0 becomes 864 px.
			leftMenuScrollView.setLayoutParams(new ViewGroup.LayoutParams((int) menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// create menu items;
		itemHome = new ResideMenuItem(context, R.drawable.icon_home_white,
				getString(R.string.PX_home));
		// Make the home item stay at top first
		resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);

		/*
		 * set a listener for home
		 */
		itemHome.setOnClickListener(onClickMenu);
		// LEFT MENU
		// building Extra Details item
		if (util_Permissions.checkP(context, "PED", 1)
				|| util_Permissions.checkP(context, "PED", 3)) {
			// Extra details appear for PED at level 1 or 3.
			itemExtraDetail = new ResideMenuItem(context,
					R.drawable.icon_chain_white, getString(R.string.PX_extra_details));
			resideMenu
					.addMenuItem(itemExtraDetail, ResideMenu.DIRECTION_LEFT);
			// setting up event listiner
			itemExtraDetail.setOnClickListener(onClickMenu);
		}

		// The documents item opens ProjectDocumentsActivity rather than a fragment.
		if (util_Permissions.checkP(context, "PDC", 1)
				|| util_Permissions.checkP(context, "PDC", 3)) {
			// The item label comes from Helper_Modules.getModuleName for the "PDC" module, with
			// the localized documents string passed as its last argument; the other module items
			// follow the same pattern with their own codes.
			tabName = Helper_Modules.getModuleName(context, "PDC", "", context.getResources().getString(R.string.PX_documents));
			itemDocuments = new ResideMenuItem(context,
					R.drawable.icon_folder_plus_white, tabName);
			resideMenu
					.addMenuItem(itemDocuments, ResideMenu.DIRECTION_LEFT);
			// setting up event listiner
			itemDocuments.setOnClickListener(onClickMenu);
		}

		// The sublocation item is shown for any of five PPS or NFC permission levels, since that
		// view also holds the NFC tag writer.
		if (util_Permissions.checkP(context, "PPS", 1)
				|| util_Permissions.checkP(context, "PPS", 2)
				|| util_Permissions.checkP(context, "PPS", 3)
				|| util_Permissions.checkP(context, "NFC", 2)
				|| util_Permissions.checkP(context, "NFC", 3)) {

			// building location item
			String name = Helper_FlexOption.getID(context, "sublocationlabel");
			// A null option falls back to the localized label; an empty string is used as it is.
			if (name == null)
				name = context.getResources().getString(R.string.PX_sub_location);

			itemLocation = new ResideMenuItem(context,
					R.drawable.icon_sublocation_white,
					name);

			resideMenu.addMenuItem(itemLocation, ResideMenu.DIRECTION_LEFT);
			// setting up event listiner
			itemLocation.setOnClickListener(onClickMenu);
		}

		//logo picture
		if (sess.getCompany() == 0) {
			// The right-menu picture and location actions need a session with company 0 and PP at
			// level 2 or 3.
			if ((util_Permissions.checkP(context, "PP", 3))
			|| util_Permissions.checkP(context, "PP", 2)){

				actionTakeLogoPicture = new ResideMenuItem(context, R.drawable.icon_camera_white, context.getResources().getString(R.string.PX_take_logo_picture));
				resideMenu.addMenuItem(actionTakeLogoPicture,ResideMenu.DIRECTION_RIGHT);
				actionTakeLogoPicture.setOnClickListener(onClickMenu);

				actionUploadLogoPicture = new ResideMenuItem(context, R.drawable.icon_picture_white, context.getResources().getString(R.string.PX_upload_logo_picture));
				resideMenu.addMenuItem(actionUploadLogoPicture,ResideMenu.DIRECTION_RIGHT);
				actionUploadLogoPicture.setOnClickListener(onClickMenu);

				actionTakeMasterPicture = new ResideMenuItem(context, R.drawable.icon_camera_white, context.getResources().getString(R.string.PX_take_master_picture));
				resideMenu.addMenuItem(actionTakeMasterPicture,ResideMenu.DIRECTION_RIGHT);
				actionTakeMasterPicture.setOnClickListener(onClickMenu);

				actionUploadMasterPicture = new ResideMenuItem(context, R.drawable.icon_picture_white, context.getResources().getString(R.string.PX_upload_master_picture));
				resideMenu.addMenuItem(actionUploadMasterPicture,ResideMenu.DIRECTION_RIGHT);
				actionUploadMasterPicture.setOnClickListener(onClickMenu);

				/*
				 * Update location
				 * right side menu
				 */
				actionUpdateLocation = new ResideMenuItem(context,
						R.drawable.icon_location_update_white, context.getResources().getString(R.string.PX_update));
				// Update location opens the map dialog built in processAction's location case.
				resideMenu.addMenuItem(actionUpdateLocation,
						ResideMenu.DIRECTION_RIGHT);

				// setting up event listiner
				actionUpdateLocation.setOnClickListener(onClickMenu);

			}
		}

		/*
		 * Employee Module
		 * For company default only
		 */
		if (sess.getCompany() == 0) {
			// Supervisors, users, employees and qualifications are all controlled by the one EP
			// check.
			if (util_Permissions.checkP(context, "EP", 1)
			|| util_Permissions.checkP(context, "EP", 3)){

				// This local name1 shadows the name1 field used for mandatory training, so
				// assigning it leaves the field unchanged.
				String name1 = Helper_FlexOption.getID(context, "PPSUPERVISORLABEL");
				// A null or blank supervisor label falls back to the localized supervisors string.
				if (name1 != null && !name1.equalsIgnoreCase("")){
					itemFacilitySup = new ResideMenuItem(context,
							R.drawable.icon_superuser_white, name1);

					resideMenu.addMenuItem(itemFacilitySup,
							ResideMenu.DIRECTION_LEFT);
					// setting up event listiner
					itemFacilitySup.setOnClickListener(onClickMenu);
				}else{
					itemFacilitySup = new ResideMenuItem(context,
							R.drawable.icon_superuser_white, context.getResources().getString(R.string.PX_supervisors));

					resideMenu.addMenuItem(itemFacilitySup,
							ResideMenu.DIRECTION_LEFT);
					// setting up event listiner
					itemFacilitySup.setOnClickListener(onClickMenu);
				}

				itemFacilityUsers = new ResideMenuItem(context,
						R.drawable.icon_people3_white, context.getResources().getString(R.string.PX_users));
				resideMenu.addMenuItem(itemFacilityUsers,
						ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemFacilityUsers.setOnClickListener(onClickMenu);

				itemFacilityEmp = new ResideMenuItem(context,
						R.drawable.icon_people_white, context.getResources().getString(R.string.PX_EMPLOYEETITLEPLURAL));
				resideMenu.addMenuItem(itemFacilityEmp,
						ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemFacilityEmp.setOnClickListener(onClickMenu);

				itemFacilityQualification = new ResideMenuItem(context,
						R.drawable.icon_file_chart_white, context.getResources().getString(R.string.PX_qualifications));

				resideMenu.addMenuItem(itemFacilityQualification,
						ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemFacilityQualification.setOnClickListener(onClickMenu);
			}
			// Time and attendance is only offered when a connection exists while the menu is
			// built; the menu is not rebuilt later, so the item stays missing until the activity
			// is created again.
			if (new ConnectionDetector(
					context).isConnectingToInternet()) {
				itemTa = new ResideMenuItem(context,
						R.drawable.icon_employee_ta_white, getString(R.string.PX_time_and_attendance));
				resideMenu.addMenuItem(itemTa, ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemTa.setOnClickListener(onClickMenu);
			}

			// Audits appear for IA at level 1 or 3, or for ISR at level 1.
			if (util_Permissions.checkP(context, "IA", 1)
				|| util_Permissions.checkP(context, "IA", 3)
				|| util_Permissions.checkP(context, "ISR", 1)) {

				tabName = Helper_Modules.getModuleName(context, "IA", "", context.getResources().getString(R.string.PX_audits));
				itemAudits = new ResideMenuItem(context,
						R.drawable.icon_audits_white, tabName);
				resideMenu.addMenuItem(itemAudits, ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemAudits.setOnClickListener(onClickMenu);
			}


			// Environmental and quality audits each get their own item but open the same audit
			// fragment with a different module code.
			if (util_Permissions.checkP(context, "EA", 1)
				|| util_Permissions.checkP(context, "EA", 3)) {
				
				tabName = Helper_Modules.getModuleName(context, "EA", "", context.getResources().getString(R.string.PX_environmental_audits));
				itemEnvAudit = new ResideMenuItem(context,
				R.drawable.icon_inspection_environmental_white,
				tabName);
				resideMenu.addMenuItem(itemEnvAudit, ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemEnvAudit.setOnClickListener(onClickMenu);
			}

			if (util_Permissions.checkP(context, "QA", 1)
					|| util_Permissions.checkP(context, "QA", 3)) {
				
				tabName = Helper_Modules.getModuleName(context, "QA", "", context.getResources().getString(R.string.PX_quality_audits));
				itemQAudit = new ResideMenuItem(context,
						R.drawable.icon_inspection_environmental_white,
						tabName);
				resideMenu.addMenuItem(itemQAudit, ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemQAudit.setOnClickListener(onClickMenu);
			}


			
			// Incident reports use their own fragment; environmental and quality incidents below
			// share another fragment.
			if (util_Permissions.checkP(context, "IR", 1)
				|| util_Permissions.checkP(context, "IR", 3)) {

				tabName = Helper_Modules.getModuleName(context, "IR", "", context.getResources().getString(R.string.PX_incident_reports));
				itemIncident = new ResideMenuItem(context,
						R.drawable.icon_clipboard_alert_white, tabName);
				resideMenu.addMenuItem(itemIncident, ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemIncident.setOnClickListener(onClickMenu);
			}

			if (util_Permissions.checkP(context, "EIR", 1)
				|| util_Permissions.checkP(context, "EIR", 3)) {
				
				
				tabName = Helper_Modules.getModuleName(context, "EIR", "", context.getResources().getString(R.string.PX_environmental_incidents));
				enviromentalIncident = new ResideMenuItem(context,
						R.drawable.icon_clipboard_alert_white, tabName);
				resideMenu.addMenuItem(enviromentalIncident, ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				enviromentalIncident.setOnClickListener(onClickMenu);
			}


				// Quality incidents keep the same EIR-style fragment, told apart only by the "QIR"
				// module code set in processAction.
				if (util_Permissions.checkP(context, "QIR", 1)
						|| util_Permissions.checkP(context, "QIR", 3)) {
					
					tabName = Helper_Modules.getModuleName(context, "QIR", "", context.getResources().getString(R.string.PX_quality_incidents));
					quality_incident = new ResideMenuItem(context,
							R.drawable.icon_clipboard_alert_white, tabName);
					resideMenu.addMenuItem(quality_incident, ResideMenu.DIRECTION_LEFT);
					// setting up event listiner
					quality_incident.setOnClickListener(onClickMenu);
				}


			
			// Workplace inspections appear for WI at level 1 or 3.
			if (util_Permissions.checkP(context, "WI", 1)
				|| util_Permissions.checkP(context, "WI", 3)) {

				tabName = Helper_Modules.getModuleName(context, "WI", "", context.getResources().getString(R.string.PX_workplace_inspections));
				itemWorkplaceInspection = new ResideMenuItem(context,
						R.drawable.icon_inspection_workplace_white, tabName);
				resideMenu.addMenuItem(itemWorkplaceInspection,
						ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemWorkplaceInspection.setOnClickListener(onClickMenu);
			}
		}

		// Open and closed work orders come as a pair under the WO check; each label is the
		// customer's %WOLABEL% replacement plus an active or closed suffix.
		if (util_Permissions.checkP(context, "WO", 1)
			|| util_Permissions.checkP(context, "WO", 3)) {

			itemWoOpen = new ResideMenuItem(context,
					R.drawable.icon_ticket_open_white, util_Customer.replaceVariables(context,"%WOLABEL%")+" - " + context.getResources().getString(R.string.PX_active));
			resideMenu.addMenuItem(itemWoOpen, ResideMenu.DIRECTION_LEFT);
			itemWoOpen.setOnClickListener(onClickMenu);

			itemWoClosed = new ResideMenuItem(context,
					R.drawable.icon_ticket_closed_white, util_Customer.replaceVariables(context,"%WOLABEL%")+" - " + context.getResources().getString(R.string.PX_closed));
			resideMenu.addMenuItem(itemWoClosed, ResideMenu.DIRECTION_LEFT);
			itemWoClosed.setOnClickListener(onClickMenu);
		}

		// Equipment list, inspection history and maintenance history are checked on their own and
		// are not limited to company 0.
		if (util_Permissions.checkP(context, "EQ", 1)
			|| util_Permissions.checkP(context, "EQ", 3)) {
			tabName = Helper_Modules.getModuleName(context, "EQ", "", context.getResources().getString(R.string.PX_ASSETLABEL_list));
			itemEqList = new ResideMenuItem(context,
					R.drawable.icon_cogs_white, tabName);
			resideMenu
					.addMenuItem(itemEqList, ResideMenu.DIRECTION_LEFT);
			itemEqList.setOnClickListener(onClickMenu);
		}


		// Both history items pass the localized history string as an extra argument to
		// getModuleName, unlike the other modules, which pass "".
		if (util_Permissions.checkP(context, "EQI", 1)
				|| util_Permissions.checkP(context, "EQI", 3)) {
			tabName = Helper_Modules.getModuleName(context, "EQI", context.getResources().getString(R.string.PX_history), context.getResources().getString(R.string.PX_inspection_history));
			itemEqInspectionHistory = new ResideMenuItem(context,
					R.drawable.icon_clipboard_check_white, tabName);
			resideMenu.addMenuItem(itemEqInspectionHistory,
					ResideMenu.DIRECTION_LEFT);
			itemEqInspectionHistory.setOnClickListener(onClickMenu);
		}

		if (util_Permissions.checkP(context, "EQM", 1)
				|| util_Permissions.checkP(context, "EQM", 3)) {
			
			tabName = Helper_Modules.getModuleName(context, "EQM", context.getResources().getString(R.string.PX_history), context.getResources().getString(R.string.PX_maintenance_history));
			itemEqMaintenanceHistory = new ResideMenuItem(context,
					R.drawable.icon_oilcan_white, tabName);
			resideMenu.addMenuItem(itemEqMaintenanceHistory,
					ResideMenu.DIRECTION_LEFT);
			itemEqMaintenanceHistory.setOnClickListener(onClickMenu);
		}


		// Suppliers, mandatory training, toolboxes and orientations are only built for sessions
		// with company 0.
		if (sess.getCompany() == 0) {
			if (util_Permissions.checkP(context, "SUB", 1)
				|| util_Permissions.checkP(context, "SUB", 3)) {
				
				// A null or blank SUBCOMPANYLABEL option falls back to the localized supplier
				// string.
				String label = Helper_FlexOption
						.getID(context, "SUBCOMPANYLABEL");
				if (label == null || label.equalsIgnoreCase("")) {
					itemSubcontractors = new ResideMenuItem(context,
							R.drawable.icon_truck_white, getString(R.string.PX_supplier));
				} else {
					itemSubcontractors = new ResideMenuItem(context,
							R.drawable.icon_truck_white, label);
				}

				resideMenu.addMenuItem(itemSubcontractors,
						ResideMenu.DIRECTION_LEFT);
				itemSubcontractors.setOnClickListener(onClickMenu);
			}
			// Adding mandatory training
			if (util_Permissions.checkP(context, "TM", 1)
				|| util_Permissions.checkP(context, "TM", 3)) {

				// One left-menu item is added per training with a non-empty description; these
				// items live in no field, so menuClicked finds them by falling through to its
				// final branch, which reads the ManditoryTraining from the item's tag.
				if(mProject.getProjectid() > 0) {
					ManditoryTraining[] manditoryTraining = Helper_ManditoryTraining.getProjectIDS(context, mProject.getProjectid());
					if (manditoryTraining != null && manditoryTraining.length > 0) {
						for (ManditoryTraining manditoryTraining1 : manditoryTraining) {
							if (!manditoryTraining1.getDescription().equalsIgnoreCase("")) {
								ResideMenuItem itemMandatoryTraining = new ResideMenuItem(context,
										R.drawable.icon_bool_minus_white, manditoryTraining1.getDescription());
								// The tag carries the training record so the click handler can
								// read its description.
								itemMandatoryTraining.setTag(manditoryTraining1);
								resideMenu.addMenuItem(itemMandatoryTraining,
										ResideMenu.DIRECTION_LEFT);
								itemMandatoryTraining.setOnClickListener(onClickMenu);
							}
						}
					}
				}
			}

			/*
			 * Toolbox And OrientionS SET
			 */

			if (util_Permissions.checkP(context, "TTX", 1)
				|| util_Permissions.checkP(context, "TTX", 3)){

				// Toolboxes and orientations each open their own record fragment.
				tabName = Helper_Modules.getModuleName(context, "TTX", "", context.getResources().getString(R.string.PX_toolboxes));
				itemToolbox = new ResideMenuItem(context,
						R.drawable.icon_toolbox_white, tabName);
				resideMenu.addMenuItem(itemToolbox, ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemToolbox.setOnClickListener(onClickMenu);
			}

			
			if (util_Permissions.checkP(context, "TOR", 1)
				|| util_Permissions.checkP(context, "TOR", 3)){

				tabName = Helper_Modules.getModuleName(context, "TOR", "", context.getResources().getString(R.string.PX_orientations));
				itemOrientation = new ResideMenuItem(context,
						R.drawable.icon_compass_outline_white, tabName);
				resideMenu.addMenuItem(itemOrientation, ResideMenu.DIRECTION_LEFT);
				// setting up event listiner
				itemOrientation.setOnClickListener(onClickMenu);
			}
		}


		// Right swipes are blocked for company sessions to match the hidden right button.
		if (sess.getCompany() > 0){
			/*
			* if user belongs to a company, swiping to the right menu is disabled
			* */
			resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		}


		// The left toolbar button opens the left menu.
		findViewById(R.id.title_bar_left_menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
					}
				});
		// The right button opens the right menu; it is hidden for company sessions.
		findViewById(R.id.title_bar_right_menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
					}
				});
	}

	/**
	 * One shared listener for every menu item; the view identity decides the action.
	 */
	private View.OnClickListener onClickMenu = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuClicked(v);

		}
	};
	/**
	 * Description of the chosen mandatory training, sent to the training fragment as "TYPE" and
	 * kept in saved state.
	 */
	String name1 = "";
	/**
	 * Matches the clicked view by reference against each item field and stores the matching code
	 * in ActiveFragment, then closes the menu and opens the view. Any view that matches no field
	 * is treated as a training item.
	 */
	private void menuClicked(View v) {

		if (v == itemHome) {
			ActiveFragment = FacilityConstants.T_HOME;
		} else if (v == itemExtraDetail) {
			ActiveFragment = FacilityConstants.T_EXTRA_DETAILS;
		} else if (v == itemLocation) {
			ActiveFragment = FacilityConstants.T_SUBLOCATION;
		} else if (v == itemDocuments) {
			ActiveFragment = FacilityConstants.T_DOCUMENTS;
		} else if(v == actionUpdateLocation) {
			ActiveFragment = FacilityConstants.T_LOCATION;
		}else if (v == itemFacilitySup) {
			ActiveFragment = FacilityConstants.T_FACILITYSUPERVISORS;
		}else if (v == itemFacilityUsers) {
			ActiveFragment = FacilityConstants.T_FACILITYUSERS;
		} else if (v == itemFacilityEmp) {
			ActiveFragment = FacilityConstants.T_FACILITYEMPLOYEES;
		} else if (v == itemEqInspectionHistory) {
			ActiveFragment = FacilityConstants.T_INSPECTION_HISTORY;
		} else if (v == itemEqMaintenanceHistory) {
			ActiveFragment = FacilityConstants.T_MAINTENANCE_HISTORY;
		} else if (v == itemFacilityQualification) {
			ActiveFragment = FacilityConstants.T_FACILITYQUALIFICATIONS;
		} else if (v == itemTa) {
			ActiveFragment = FacilityConstants.T_UPDATE_DATA;
		} else if (v == itemAudits) {
			ActiveFragment = FacilityConstants.T_AUDITS;
		}else if (v == itemEnvAudit) {
			ActiveFragment = FacilityConstants.T_ENVIRONMENTAL_AUDITS;
		}else if (v == itemQAudit) {
			ActiveFragment = FacilityConstants.T_Q_AUDITS;
		} else if (v == itemIncident) {
			ActiveFragment = FacilityConstants.T_INCIDENTREPORTS;
		} else if (v == enviromentalIncident) {
			ActiveFragment = FacilityConstants.T_EINCIDENTREPORTS;
		} else if (v == quality_incident) {
			ActiveFragment = FacilityConstants.T_QINCIDENTREPORTS;
		} else if (v == itemWorkplaceInspection) {
			ActiveFragment = FacilityConstants.T_WORKPLACEINSPECTIONS;
		} else if (v == itemWoOpen) {
			ActiveFragment = FacilityConstants.T_ACTIVEORDERS;
		} else if (v == itemWoClosed) {
			ActiveFragment = FacilityConstants.T_CLOSEDORDERS;
		} else if (v == itemEqList) {
			ActiveFragment = FacilityConstants.T_COMPLETEEQUIPMENTLIST;
		}else if (v == itemSubcontractors) {
			ActiveFragment = FacilityConstants.T_SUBCONTRACTORS;
		}else if (v == itemSubcontractors) {
			ActiveFragment = FacilityConstants.T_SUBCONTRACTORS;
		}else if(v == actionTakeLogoPicture){
			ActiveFragment = FacilityConstants.T_TAKE_LOGO_PICTURE;
		}else if(v == actionTakeMasterPicture){
			ActiveFragment = FacilityConstants.T_TAKE_MASTER_PICTURE;
		}else if(v == actionUploadLogoPicture){
			ActiveFragment = FacilityConstants.T_UPLOAD_LOGO_PICTURE;
		}else if(v == actionUploadMasterPicture){
			ActiveFragment = FacilityConstants.T_UPLOAD_MASTER_PICTURE;
		}else if(v == itemOrientation){
			ActiveFragment = FacilityConstants.T_ORIENTATION;
		}else if(v == itemToolbox){
			ActiveFragment = FacilityConstants.T_TOOLBOX;
		}
		else {
			// Reached for the per-training items, which have no field; if the tag is null, name1
			// keeps its previous description.
			ActiveFragment = FacilityConstants.T_MANDATORY;
			ManditoryTraining mt = (ManditoryTraining) v.getTag();
			if (mt != null) {
				name1 = mt.getDescription();
			}
		}

		// The menu is closed before the new view is loaded.
		resideMenu.closeMenu();

		// Training needs the description as well as the code, so it uses its own method.
		if (ActiveFragment == FacilityConstants.T_MANDATORY) {
			processActionTraining(ActiveFragment, name1);
		} else {
			processAction(ActiveFragment);
		}


	}

	/**
	 * No work is done when the menu opens or closes.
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
	 * Only on the home view are touches handed to ResideMenu, so swiping opens a menu there and
	 * nowhere else; other views get normal dispatch. The bottom bar is added to the ignored views
	 * on each touch so gestures on it are not taken as menu swipes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ActiveFragment == FacilityConstants.T_HOME) {
			RelativeLayout bottomBar = (RelativeLayout) findViewById(R.id.bottom_layout);
			if (resideMenu != null) {
				resideMenu.addIgnoredView(bottomBar);
			}

			try {
				// An IllegalArgumentException from ResideMenu is logged and the touch is reported
				// as unhandled.
				return resideMenu.dispatchTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				L.i("TAG","dispatch key event exception");
				return false;
			}
		} else {
			return super.dispatchTouchEvent(ev);
		}

	}

	/**
	 * Location manager, fetched in onResume and getLocation; onPause removes this activity's
	 * updates from it.
	 */
	LocationManager service;

	@Override
	public void onResume() {
		super.onResume();
		// Registers the sync receiver on each resume, then rebuilds the current view: training
		// with its saved description, or any other code above zero through processAction. Codes
		// set to 0 by processAction are therefore not replayed; failures while rebuilding are
		// ignored.
		service = (LocationManager) getSystemService(LOCATION_SERVICE);
		IntentFilter mFeedbackSbmit = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
		registerReceiver(syncCompleted, mFeedbackSbmit);
		try {

			if (ActiveFragment == FacilityConstants.T_MANDATORY) {
				L.i("FRAG", ActiveFragment + " onREsume");
				processActionTraining(ActiveFragment, name1);
				L.i("FRAG", ActiveFragment + " onREsume" + name1);
			} else if (ActiveFragment > 0) {
				L.i("FRAG", ActiveFragment + " onREsume");
				processAction(ActiveFragment);
			}
		} catch (Exception ex) {
		}

		// After the location dialog has been used, each resume asks for location permissions
		// again; getLocation runs whatever the answer, and a permanent denial shows the settings
		// prompt.
		if (gpsRequired) {
			Dexter.withActivity(this)
					.withPermissions(
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION).withListener(new MultiplePermissionsListener() {
				@Override
				public void onPermissionsChecked(MultiplePermissionsReport report) {
					getLocation();
					// check for permanent denial of any permission
					if (report.isAnyPermissionPermanentlyDenied()) {
						// show alert dialog navigating to Settings
						showSettingsDialog();
					}
				}

				@Override
				public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
					// Continuing lets the system prompt appear again without a custom rationale.
					token.continuePermissionRequest();
				}
			}).onSameThread().check();

		}
	}
	@Override
	protected void onActivityResult( int requestCode,  int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Camera and gallery results are handled here; other request codes only reach super.
		switch (requestCode) {
			// The camera returns a list of cached image paths under "pictures"; each non-null path
			// is decoded and stored as the logo or the master picture.
			case util_Constants.FLEX_CAMERA: // camera picture
				try{
					if (resultCode == Activity.RESULT_OK ) {
						ArrayList<String> imagePaths = data.getStringArrayListExtra("pictures");
						try {
							for ( String currentPath : imagePaths ) {
								if ( currentPath == null ) continue;
								Bitmap resizedBitmap = null;
								Bitmap currentBitmap = util_Photo.readCachedImage(context, currentPath);
								// ActiveFragment still holds the menu code that launched the
								// camera. 319 means the logo; any other value, normally 0 from 321, is
								// stored as the master picture.
								if(ActiveFragment == FacilityConstants.T_TAKE_LOGO_PICTURE){
									if (currentBitmap != null) {
										resizedBitmap =  util_Photo.imageResize(currentBitmap, 2048);
										// The logo uses the "05" code and the master picture the
										// "15" code, both in the UID and in the queued
										// profile-picture record; the UID also takes the customer
										// id and the project id.
										String UID = util_NFC.generateUID("05", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), mProject.getProjectid());
										// The logo is queued with its encoded image; the push
										// broadcast after the loop sends the queue.
										Helper_ProfilePicture.addElement(getApplicationContext(), "05", UID, util_Photo.encodeImage(resizedBitmap));

										try {
											File externalDirectory = null;
											// A local copy is kept at <photo
											// path>/<projectid>.jpg, with path type 4 for logos
											// and 8 for master pictures; any existing file of that
											// name is deleted first and the new one is written as
											// JPEG at quality 90.
											String path = util_FileSystem.getPhotoPath(context, 4);
											externalDirectory = new File(path);
											if(!externalDirectory.exists()){
												externalDirectory.mkdirs();
											}
											File file = new File(externalDirectory, getProject().getProjectid() + ".jpg");
											if(file.exists()){
												file.delete();
											}
											FileOutputStream out = new FileOutputStream(file);
											resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
											out.flush();
											out.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										// The cached camera file is deleted once the local copy is
										// written, even if the write threw an IOException.
										util_Photo.deleteCachedImage(context, currentPath);
									}
								}else{
									//set master picture
									if (currentBitmap != null) {
										// The master picture is queued with an empty image string,
										// and the unresized bitmap is written locally.
										String UID = util_NFC.generateUID("15", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), mProject.getProjectid());
										Helper_ProfilePicture.addElement(getApplicationContext(), "15", UID, "");
										try {

											File externalDirectory = null;
											String path = util_FileSystem.getPhotoPath(context, 8);
											externalDirectory = new File(path);
											if(!externalDirectory.exists()){
												externalDirectory.mkdirs();
											}
											File file = new File(externalDirectory, getProject().getProjectid() + ".jpg");
											if(file.exists()){
												file.delete();
											}
											FileOutputStream out = new FileOutputStream(file);
											currentBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
											out.flush();
											out.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										util_Photo.deleteCachedImage(context, currentPath);
									}
								}
							}
						}
						catch(Exception ex) { }
					}
					// The push broadcast and the reset to home run for any result code, including
					// a cancelled camera, but are skipped if an exception reaches the outer catch.
					Intent receiver = new Intent(new Intent(context, Receiver_SyncItem.class));
					receiver.setAction("com.tormevel.flexmanager.pushItem");
					receiver.putExtra("syncTYPE", "up_profilePicture");
					sendBroadcast(receiver);
					// onActivityResult runs before onResume, so resetting here makes onResume
					// rebuild the home view instead of relaunching the camera.
					ActiveFragment = FacilityConstants.T_HOME;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A gallery result holds a content or file Uri; the logo or master choice depends on
			// the upload code still held in ActiveFragment, since processAction leaves that code
			// in place for gallery requests.
			case util_Constants.PICK_IMAGE_REQUEST: // gallery picture
				try {
					if (resultCode == Activity.RESULT_OK && data != null) {
						Uri uri = data.getData();
						String doc = uri.getPath();
						Uri myUri = uri;
						String name = getFileName(myUri);
						// Extension from the display name, lower-cased: "site.PNG" gives ".png",
						// and a name with no dot gives "." plus the whole name.
						String exte = "." + name.substring(name.lastIndexOf(".") + 1);
						exte= exte.toLowerCase();
						// A Uri with no path is resolved through the MediaStore DATA column,
						// falling back to the Uri path when the cursor is null or the value is
						// empty.
						if (myUri.getPath() == null) {

							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = getContentResolver().query(uri, proj, null, null,
									null);
							if (cursor == null) {
								doc = uri.getPath();
							} else {
								cursor.moveToFirst();
								int column_index = cursor
										.getColumnIndexOrThrow(proj[0]);
								doc = cursor.getString(column_index);
								cursor.close();
							}
							if (doc == null || doc.isEmpty() || doc.length() == 0) {
								doc = uri.getPath();
							}
						}

						//Setting the Bitmap to ImageView
						Bitmap bitmap = null;
						// Before API 28 the bitmap is read with MediaStore.Images.Media.getBitmap;
						// from API 28 on, ImageDecoder decodes it.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
							bitmap = MediaStore.Images.Media
									.getBitmap(getContentResolver(), uri);
						} else {
							ImageDecoder.Source source = ImageDecoder
									.createSource(getContentResolver(),
											uri);
							bitmap = ImageDecoder.decodeBitmap(source);

						}

						// Only the upload-logo code selects the logo; any other code stores the
						// picture as the master picture.
						if(ActiveFragment == FacilityConstants.T_UPLOAD_LOGO_PICTURE){
							if (bitmap != null) {
								Bitmap resizedBitmap =  util_Photo.imageResize(bitmap, 2048);
								Log.i("PP_UPLOAD","logo picture");
								String UID = util_NFC.generateUID("05", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), mProject.getProjectid());
								Helper_ProfilePicture.addElement(getApplicationContext(), "05", UID, util_Photo.encodeImage(resizedBitmap));

								try {
									File externalDirectory = null;
									String path = util_FileSystem.getPhotoPath(context, 4);
									externalDirectory = new File(path);
									if(!externalDirectory.exists()){
										externalDirectory.mkdirs();
									}
									File file = new File(externalDirectory, getProject().getProjectid() + ".jpg");
									if(file.exists()){
										file.delete();
									}
									FileOutputStream out = new FileOutputStream(file);
									resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
									out.flush();
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}else{
							//set master picture
							Log.i("PP_UPLOAD","master picture");
							// Same master path as the camera branch: a "15" record with an empty
							// image string and the full bitmap written locally.
							String UID = util_NFC.generateUID("15", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(), mProject.getProjectid());
							Helper_ProfilePicture.addElement(getApplicationContext(), "15", UID, "");
							try {

								File externalDirectory = null;
								String path = util_FileSystem.getPhotoPath(context, 8);
								externalDirectory = new File(path);
								if(!externalDirectory.exists()){
									externalDirectory.mkdirs();
								}
								File file = new File(externalDirectory, getProject().getProjectid() + ".jpg");
								if(file.exists()){
									file.delete();
								}
								FileOutputStream out = new FileOutputStream(file);
								bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
								out.flush();
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}


					}

					// As in the camera case, the push broadcast and the reset to home also run
					// when the picker was cancelled.
					Intent receiver = new Intent(new Intent(context, Receiver_SyncItem.class));
					receiver.setAction("com.tormevel.flexmanager.pushItem");
					receiver.putExtra("syncTYPE", "up_profilePicture");
					sendBroadcast(receiver);
					ActiveFragment = FacilityConstants.T_HOME;
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Returns a display name: for a content Uri the DISPLAY_NAME column; otherwise, or when that
	 * yields nothing, the last path segment, so "/storage/pics/photo.jpg" gives "photo.jpg".
	 */
	public String getFileName(Uri uri) {
		String result = null;
		if (uri.getScheme().equals("content")) {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (result == null) {
			result = uri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1) {
				result = result.substring(cut + 1);
			}
		}
		return result;
	}

	/**
	 * Offered whenever a Dexter check reports a permanently denied permission; the positive button
	 * opens this app's system settings page.
	 */
	private void showSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.PX_need_permissions));
		builder.setMessage(context.getResources().getString(R.string.PX_this_app_needs_permission_to_use_this_future_you_can_grant_them_in_app_settings));

		builder.setPositiveButton(context.getResources().getString(R.string.PX_gOTO_settings), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				openSettings();
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();

	}

	/**
	 * Opens the app details page for this package.
	 */
	private void openSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 101);
	}

	/**
	 * Shows the training view for one course: the bundle carries the project id and the
	 * description as "TYPE", and both name1 and ActiveFragment are set so a save or resume reopens
	 * the same course.
	 */
	public void processActionTraining(long state, String name1) {
		// to pass the current user and site id

		Bundle bundle = new Bundle();
		bundle.putInt(ARG_STRING_ITEM_ID, mProject.getProjectid());
		this.name1 = name1;
		bundle.putString("TYPE", name1);

		ActiveFragment = (int) state;
		Fragment content = new Facility_MandatoryTraining();
		content.setArguments(bundle);
		switchContent(content);

	}
	/**
	 * The id saved is mProject's, not the projectID field, so a recreated activity reloads the
	 * project that was actually shown.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Projectid is required on rotation, important
		savedInstanceState.putInt(ARG_STRING_ITEM_ID, mProject.getProjectid());
		savedInstanceState.putLong("activeView", ActiveFragment);
		savedInstanceState.putInt("LAST_SCROLL", lastTopScroll);
		savedInstanceState.putInt("LAST_SCROLL_CLOSED", lastTopScrollClosed);
		savedInstanceState.putInt("LAST_SCROLL_EQ", lastTopScrollEQ);
		savedInstanceState.putString("TYPE", name1);
		savedInstanceState.putBoolean("checkStatus", checkStatus);

	}

	/**
	 * Opens the view for a menu code. Every bundle holds the project id and the three scroll
	 * offsets, and checkStatus is cleared first so only the time-and-attendance case leaves it
	 * set. Cases that set ActiveFragment to 0 will not be replayed by onResume.
	 */
	public void processAction(long state) {

		// to pass the current user and site id

		Bundle bundle = new Bundle();
		bundle.putInt(ARG_STRING_ITEM_ID, mProject.getProjectid());
		bundle.putInt("LAST_SCROLL", lastTopScroll);
		bundle.putInt("LAST_SCROLL_CLOSED", lastTopScrollClosed);
		bundle.putInt("LAST_SCROLL_EQ", lastTopScrollEQ);
		checkStatus = false;
		ActiveFragment = (int) state;

		Fragment content = null;

		switch ((int) ActiveFragment) {
		case FacilityConstants.T_HOME:
			content = new FacilitySummaryHome();
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_WORKPLACEINSPECTIONS:
			content = new FacilityWorkplaceInspection();
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_FACILITYSUPERVISORS:
			content = new Facility_Supervisors();
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_FACILITYUSERS:
			content = new Facility_Users();
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_FACILITYEMPLOYEES:
			// Set to 0 so onResume does not replay the employee view; the fragment is still shown.
			ActiveFragment = 0;
			content = new Facility_Employees();
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_MANDATORY:
			content = new Facility_MandatoryTraining();
			content.setArguments(bundle);
			switchContent(content);

			break;

		case FacilityConstants.T_FACILITYQUALIFICATIONS:
			content = new FacilityQualifications();
			content.setArguments(bundle);
			switchContent(content);

			break;
		// Internal, environmental and quality audits share FacilityAudit, told apart by the
		// "module" entry: "IA", "EA" or "QA".
		case FacilityConstants.T_AUDITS:
			content = new FacilityAudit();
			bundle.putString("module", "IA");
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_ENVIRONMENTAL_AUDITS:
			content = new FacilityAudit();
			bundle.putString("module", "EA");
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_INCIDENTREPORTS:
			content = new Facility_IncidentReports();
			content.setArguments(bundle);
			switchContent(content);

			break;


			// Environmental and quality incidents share one fragment, with "EIR" or "QIR" as the
			// module.
			case FacilityConstants.T_EINCIDENTREPORTS:
				content = new Facility_EIR_IncidentReports();
				bundle.putString("module", "EIR");
				content.setArguments(bundle);
				switchContent(content);

				break;

			case FacilityConstants.T_QINCIDENTREPORTS:
				content = new Facility_EIR_IncidentReports();
				bundle.putString("module", "QIR");
				content.setArguments(bundle);
				switchContent(content);

				break;
		case FacilityConstants.T_ACTIVEORDERS:
			content = new Facility_ActiveWorkOrders();
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_CLOSEDORDERS:
			content = new Facility_ClosedWorkOrders();
			content.setArguments(bundle);
			switchContent(content);

			break;
		case FacilityConstants.T_COMPLETEEQUIPMENTLIST:
			content = new Facility_CompleteEquipmentList();
			content.setArguments(bundle);
			switchContent(content);

			break;
			case FacilityConstants.T_INSPECTION_HISTORY:
				content = new Equipment_InspectionsHistory();
				content.setArguments(bundle);
				switchContent(content);

				break;
			case FacilityConstants.T_MAINTENANCE_HISTORY:
				content = new Equipment_MaintenanceHistory();
				content.setArguments(bundle);
				switchContent(content);

				break;
		case FacilityConstants.T_SUBCONTRACTORS:
			content = new Facility_Suppliers();
			content.setArguments(bundle);
			switchContent(content);
			break;

		case FacilityConstants.T_EXTRA_DETAILS:
			content = new FacilityExtraDetails();
			content.setArguments(bundle);
			switchContent(content);
			break;
		case FacilityConstants.T_Q_AUDITS:
			content = new FacilityAudit();
			bundle.putString("module", "QA");
			content.setArguments(bundle);
			switchContent(content);

			break;

			// Sublocations open at the top level, parent 0; deeper levels come through the
			// setParent callback.
			case FacilityConstants.T_SUBLOCATION:
				setParent(0);
				break;
			// Documents open in their own activity with the same bundle; the code goes back to
			// home so returning shows the home view.
			case FacilityConstants.T_DOCUMENTS:
				Intent Active_documentDetails = new Intent(context,
						ProjectDocumentsActivity.class);
				Active_documentDetails.putExtras(bundle);
				startActivity(Active_documentDetails);
				ActiveFragment = FacilityConstants.T_HOME;
				break;

			// Asks for location permissions; when all are granted it builds a full-screen dialog
			// with a map thumbnail, the last known position, and close and update buttons. A
			// permanent denial shows the settings prompt.
			case FacilityConstants.T_LOCATION:
				Dexter.withActivity(this)
						.withPermissions(
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION).withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						if (report.areAllPermissionsGranted()) {
							// Cleared so a resume, for example after returning from location
							// settings, does not rebuild the dialog by replaying this code.
							ActiveFragment = 0;
							// A showing dialog is cancelled first, because the pendingMap path in
							// getLocation can run this case again while one is open.
							if (dialog != null && dialog.isShowing()) {
								dialog.cancel();
								dialog = null;
							}

							dialog = new Dialog(PROJActivity.this,
									android.R.style.Theme_Translucent_NoTitleBar);
							dialog.setContentView(R.layout.map_update);

							iv = (ImageView) dialog
									.findViewById(R.id.last_location_map);

							TextView close = (TextView) dialog
									.findViewById(R.id.close);
							TextView update = (TextView) dialog
									.findViewById(R.id.update);

							locationText = (TextView) dialog
									.findViewById(R.id.last_location__text);
							// Without a connection the map cannot load, so a notice is shown in
							// the dialog.
							Boolean isInternetPresent = cd
									.isConnectingToInternet();

							TextView internetConnectionError = (TextView) dialog
									.findViewById(R.id.internet_text);

							if (isInternetPresent) {
								internetConnectionError.setVisibility(View.GONE);
							} else {
								internetConnectionError
										.setVisibility(View.VISIBLE);
								internetConnectionError
										.setText(
												context
														.getResources()
														.getString(
																R.string.PX_network_connection_is_nessesary_to_see_map));

							}


							// With GPS off the system location settings open; the dialog is still
							// shown below.
							if (!service
									.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);

							} else {
								// gpsRequired makes later resumes ask for a fix again, so a
								// missing fix can arrive afterwards.
								getLocation();
								gpsRequired = true;
								// With a fix, the text shows latitude, longitude and the fix time;
								// without one, pendingMap makes the next getLocation call rebuild
								// this dialog.
								if (location != null) {
									pendingMap = false;
									L.i("MAP","have location");
									L.i("GPS_EQI","map  "+gpsRequired);
									latitude = Double.toString(location.getLatitude());
									longitude = Double.toString(location
											.getLongitude());
									locationText.setText("Location: latitude "
											+ latitude
											+ ", longitude "
											+ longitude
											+ ", last updated "
											+ util_Date.getDate(location
											.getTime(), "", true));

								} else {
									pendingMap = true;
								}

								// The thumbnail task gets the coordinates as strings built from
								// the latitude and longitude fields.
								new GoogleMapThumbnailAsyncTask(
										PROJActivity.this, iv, "" + latitude, ""
										+ longitude).execute();

								close.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Closing drops any pending rebuild and marks home as the
										// current view without loading the home fragment.
										dialog.dismiss();
										pendingMap = false;
										ActiveFragment = FacilityConstants.T_HOME;
										dialog = null;
									}
								});

								update.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// Needs both a project and a fix: it stores the
										// coordinates on the project, saves it, records an
										// "UpdateProjectLocation" event whose extra is
										// "latitude_longitude" (for example "43.65_-79.38"), then
										// broadcasts a push of up_events.
										if (mProject != null && location != null) {
											mProject.setLat("" + location.getLatitude());
											mProject.setLon(""+location.getLongitude());

											Helper_Project.Update(context,mProject);
											UP_Event upEvent = new UP_Event();
											upEvent.setSource("UpdateProjectLocation");
											upEvent.setSourceid(mProject.getProjectid());
											upEvent.setBy(sess.getSession_eid());
											upEvent.setCompanyid(sess.getCompany());
											upEvent.setExtra(location.getLatitude()+"_"+location.getLongitude());
											Helper_Events.Save(context,upEvent);

											Intent receiver = new Intent(new Intent(context, Receiver_SyncItem.class));
											receiver.setAction("com.tormevel.flexmanager.pushItem");
											receiver.putExtra("syncTYPE", "up_events");
											sendBroadcast(receiver);
										}

										dialog.dismiss();
										pendingMap = false;
										// Either way the dialog closes and the home view is
										// loaded.
										processAction(FacilityConstants.T_HOME);
										dialog = null;
									}
								});
							}

							// The dialog is not shown once the activity is finishing.
							if (!isFinishing()) {
								if (dialog != null && !dialog.isShowing()) {
									dialog.show();
								}
							}

						}

						if (report.isAnyPermissionPermanentlyDenied()) {
							// show alert dialog navigating to Settings
							showSettingsDialog();
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
						token.continuePermissionRequest();
					}
				}).onSameThread().check();

				break;
			// Reached from the sync receiver after a time-and-attendance pull completes.
			case FacilityConstants.T_CURRENT_ON_PROJECT:
				content = new Facility_EmployeesCurrentOnSite();
				content.setArguments(bundle);
				switchContent(content);

				break;

			/*
			* Code to perform action on Project time and attendance icon
			* from left menu
			 */


			case FacilityConstants.T_UPDATE_DATA:
				// Reloads the session and sets its project id to this project before the pull,
				// then starts the employee and supplier status syncs and shows the status
				// fragment. If either sync entry is missing nothing starts, but checkStatus stays
				// true.
				sess = util_Persist.retrieveSession(context);

				checkStatus = true;
				sess.setSession_pid(mProject.getProjectid());
				util_Persist.storeSession(context,sess);
				SyncMaster employeeSyncMaster = Helper_Sync.getSyncName(context,"employeeTAstatus");
				SyncMaster supplierSyncMaster = Helper_Sync.getSyncName(context,"supplierTAstatus");
				ArrayList<SyncMaster> syncList = new ArrayList<>();
				if(employeeSyncMaster != null && supplierSyncMaster != null)
				{
					syncList.add(employeeSyncMaster);
					syncList.add(supplierSyncMaster);
					SyncPullItemsAsyncTask process = (SyncPullItemsAsyncTask) new SyncPullItemsAsyncTask(context, cState,syncList,true).execute();
					ActiveFragment = 0;
					content = new FacilityUpdateStatus();
					content.setArguments(bundle);
					switchContent(content);
				}
				break;

			case FacilityConstants.T_TAKE_LOGO_PICTURE: // take logo picture


				// Cleared so onResume does not ask again or reopen the camera; set back to 319 as
				// the camera starts, for the 1010 result.
				ActiveFragment = 0;
				// Camera and storage write permission are both required before the camera activity
				// starts.
				Dexter.withActivity(this)
						.withPermissions(Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.withListener(new MultiplePermissionsListener() {
							@Override
							public void onPermissionsChecked(MultiplePermissionsReport report) {
								if (report.areAllPermissionsGranted()) {
									Intent mainIntent = new Intent(context,CameraXActivity.class);
									mainIntent.putExtra("max", 1);
									mainIntent.putExtra("PROFILE_PICTURE",true);
									// Set just before launch so onActivityResult sees the logo
									// code.
									ActiveFragment = FacilityConstants.T_TAKE_LOGO_PICTURE;
									startActivityForResult(mainIntent, util_Constants.FLEX_CAMERA);
								}

								if (report.isAnyPermissionPermanentlyDenied()) {
									// show alert dialog navigating to Settings
									showSettingsDialog();
								}
							}

							@Override
							public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
								token.continuePermissionRequest();
							}
						}).onSameThread().check();
				break;
			// ActiveFragment keeps the upload-logo code until the gallery result arrives.
			case FacilityConstants.T_UPLOAD_LOGO_PICTURE: // upload logo picture
				loadImagefromGallery();
				break;
			case FacilityConstants.T_TAKE_MASTER_PICTURE://take master project picture
				// The code stays 0 through the camera, so the returned picture takes the master
				// branch of onActivityResult.
				ActiveFragment = 0;
				Dexter.withActivity(this)
						.withPermissions(Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.withListener(new MultiplePermissionsListener() {
							@Override
							public void onPermissionsChecked(MultiplePermissionsReport report) {
								if (report.areAllPermissionsGranted()) {
									Intent mainIntent = new Intent(context,CameraXActivity.class);
									mainIntent.putExtra("max", 1);
									mainIntent.putExtra("PROFILE_PICTURE",false);
									startActivityForResult(mainIntent, util_Constants.FLEX_CAMERA);
								}

								if (report.isAnyPermissionPermanentlyDenied()) {
									// show alert dialog navigating to Settings
									showSettingsDialog();
								}
							}

							@Override
							public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
								token.continuePermissionRequest();
							}
						}).onSameThread().check();
				break;
			case FacilityConstants.T_UPLOAD_MASTER_PICTURE: // upload master picture
				loadImagefromGallery();
				break;
			case FacilityConstants.T_ORIENTATION: // show orientation list
				content = new ProjectOrientationRecord();
				content.setArguments(bundle);
				switchContent(content);
				break;
			case FacilityConstants.T_TOOLBOX: // show toolbox list
				content = new ProjectToolboxRecord();
				content.setArguments(bundle);
				switchContent(content);
				break;
			default:
				break;
		}
	}

	/**
	 * After storage permission is granted, opens a chooser for openable images; the result comes
	 * back with PICK_IMAGE_REQUEST. A permanent denial shows the settings prompt.
	 */
	public void loadImagefromGallery() {
		Dexter.withActivity(this)
				.withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						if (report.areAllPermissionsGranted()) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							startActivityForResult(Intent.createChooser(intent,getString(R.string.PX_select_file)),util_Constants.PICK_IMAGE_REQUEST);
						}

						if (report.isAnyPermissionPermanentlyDenied()) {
							// show alert dialog navigating to Settings
							showSettingsDialog();
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
						token.continuePermissionRequest();
					}
				}).onSameThread().check();

	}

	/**
	 * Swith the active section
	 * 
	 * @param mContent
	 */
	public void switchContent(Fragment mContent) {
		// Replaces whatever is in content_frame; a failed commit, such as one attempted after the
		// state is saved, is printed and the old fragment stays.
		try {
			this.mContent = mContent;
			try {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, mContent).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback used by the fragments' SetTitle interfaces to set the toolbar title.
	 */
	@Override
	public void updateTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * Handles clicks from views inside the fragments by view id; most cases read a URL, number or
	 * id from the view's tag or text and start a matching activity, ignoring a missing handler.
	 */
	public void onClick(View v) {
		// Launching new Activity on selecting single Profile
		Intent intentLaunch;
		switch (v.getId()) {
		// The icon's tag is opened as a Uri with ACTION_VIEW.
		case R.id.edit_api:
			// GET API FROM EDIT_API FIELD
			ImageView text7 = (ImageView) v.findViewById(R.id.edit_api);
			String api = (String) text7.getTag();
			try {
				intentLaunch = new Intent(android.content.Intent.ACTION_VIEW);
				intentLaunch.setData(Uri.parse(api));
				startActivity(intentLaunch);
			} catch (ActivityNotFoundException e) {
			}
			break;

		// The tag holds the coordinates; with tag "43.1,-79.2" and site "Plant" the Uri is
		// "geo:0,0?q=43.1,-79.2(Plant)".
		case R.id.profile_coordinates_icon:
			ImageView text1 = (ImageView) v
					.findViewById(R.id.profile_coordinates_icon);
			if (text1 == null)
				return;
			String latlng = text1.getTag().toString();
			String geoUri = "geo:0,0?q=" + latlng + "(" + mProject.getSitename() + ")";
			try {
				intentLaunch = new Intent(android.content.Intent.ACTION_VIEW);
				intentLaunch.setData(Uri.parse(geoUri));
				startActivity(intentLaunch);
			} catch (ActivityNotFoundException e) {
			}
			break;
		// The shown text becomes a mailto address and opens through a chooser.
		case R.id.profile_email:
			TextView text3 = (TextView) v.findViewById(R.id.profile_email);
			String email = (String) text3.getText();
			try {
				Intent emailIntent = new Intent(
						Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", email, null));
				startActivity(Intent.createChooser(emailIntent,
						"Send email..."));
			} catch (ActivityNotFoundException e) {
			}
			break;

		// A "+" is added when missing, so "15550100" is dialed as "+15550100"; the call starts
		// only after CALL_PHONE is granted, and a SecurityException is printed.
		case R.id.profile_emergency_contact_number:
			TextView textEmergency = (TextView) v.findViewById(R.id.profile_emergency_contact_number);
			if(textEmergency==null)
				return;
			String tel1=(String)textEmergency.getText();
			final String finalTel1 = tel1.startsWith("+") ? tel1 : "+"+tel1;
			Dexter.withActivity(this)
					.withPermissions(Manifest.permission.CALL_PHONE)
					.withListener(new MultiplePermissionsListener() {
						@Override
						public void onPermissionsChecked(MultiplePermissionsReport report) {
							if (report.areAllPermissionsGranted()) {

								try{
									Intent intent = new Intent(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:" +finalTel1));
									try {
										startActivity(intent);
									} catch (SecurityException e) {
										e.printStackTrace();
									}
								}catch(ActivityNotFoundException e){

								}
							}

							if (report.isAnyPermissionPermanentlyDenied()) {
								// show alert dialog navigating to Settings
								showSettingsDialog();
							}
						}

						@Override
						public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) { token.continuePermissionRequest();}
					}).onSameThread().check();
			break;
		case R.id.profile_telephone_icon:
			// The number comes from the icon's tag; an empty tag makes no call.
			ImageView text4 = (ImageView) v.findViewById(v.getId());
			if(text4==null)
				return;
			final String tel = text4.getTag().toString();
			if(tel.isEmpty())
				break;
			final String finalTel = tel.startsWith("+") ? tel : "+"+tel;
			Dexter.withActivity(this)
					.withPermissions(Manifest.permission.CALL_PHONE)
					.withListener(new MultiplePermissionsListener() {
						@Override
						public void onPermissionsChecked(MultiplePermissionsReport report) {
							if (report.areAllPermissionsGranted()) {

								try{
									Intent intent = new Intent(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:" +finalTel));
									try {
										startActivity(intent);
									} catch (SecurityException e) {
										e.printStackTrace();
									}
								}catch(ActivityNotFoundException e){

								}
							}

							if (report.isAnyPermissionPermanentlyDenied()) {
								// show alert dialog navigating to Settings
								showSettingsDialog();
							}
						}

						@Override
						public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) { token.continuePermissionRequest();}
					}).onSameThread().check();
			break;
		case R.id.profile_web_icon:
			ImageView websiteURL = (ImageView) v.findViewById(R.id.profile_web_icon);
			String url = websiteURL.getTag().toString();

			try {
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					url = "http://" + url;
				intentLaunch = new Intent(android.content.Intent.ACTION_VIEW);
				intentLaunch.setData(Uri.parse(url));
				startActivity(intentLaunch);
			} catch (ActivityNotFoundException e) {
			}
			break;

		// The pdfUrl field keeps its earlier value when the button is not found, and only a
		// non-empty URL is opened.
		case R.id.row_audit_pdf:
			ImageButton pdf = (ImageButton) v
					.findViewById(R.id.row_audit_pdf);
			if (pdf != null)
				pdfUrl = (String) pdf.getTag();
			if (pdfUrl != null && !pdfUrl.equalsIgnoreCase("")) {
				try {
					intentLaunch = new Intent(
							android.content.Intent.ACTION_VIEW);
					intentLaunch.setData(Uri.parse(pdfUrl));
					startActivity(intentLaunch);
				} catch (ActivityNotFoundException e) {
				}
			}

			break;

		// Certificate and monthly report buttons open the URL held in their tag.
		case R.id.row_employee_training_certificate:
			ImageButton text6 = (ImageButton) v.findViewById(R.id.row_employee_training_certificate);
			String certificate = (String) text6.getTag();
			try {
				intentLaunch = new Intent(android.content.Intent.ACTION_VIEW);
				intentLaunch.setData(Uri.parse(certificate));
				startActivity(intentLaunch);
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.row_project_monthly_safety_inspections_fullreport:
			ImageButton detailsPDF = (ImageButton) v.findViewById(R.id.row_project_monthly_safety_inspections_fullreport);
			String reportUrl = (String) detailsPDF.getTag();
			try {
				intentLaunch = new Intent(
						android.content.Intent.ACTION_VIEW);
				intentLaunch.setData(Uri.parse(reportUrl));
				startActivity(intentLaunch);
			} catch (ActivityNotFoundException e) {
			}

			break;


			// Without NFC support only a toast is shown; otherwise the tag holds the location id,
			// and a "07" UID built from the customer id and that location id goes to
			// NFCWriteDialog.
			case R.id.write_location_tag:
				final PackageManager pm = getPackageManager();
				if (!pm
						.hasSystemFeature(PackageManager.FEATURE_NFC)) {
					Toast.makeText(
							context,
							context
									.getResources().getString(R.string.PX_NFC_not_supported),
							Toast.LENGTH_SHORT).show();
				}else{
					ActiveFragment = 0;
					ImageView writeTag = (ImageView)v.findViewById(v.getId());
					int locationID = Integer.valueOf(writeTag.getTag().toString());
					String UID = util_NFC.generateUID("07", util_Persist.retrieveConnectionState(getApplicationContext()).getCustomerid(),locationID);
					L.i("NFC",UID);
					Intent intent = new Intent(this,NFCWriteDialog.class);
					intent.putExtra("tagInfo", UID);
					// NEW_TASK is needed because the dialog is started from the application
					// context, not the activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(intent);
				}
				break;


			}
	}

	/**
	 * Off the home view, the first back press loads the home fragment and returns without passing
	 * the key to super; on the home view, on repeats and for other keys, the default handling
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (ActiveFragment != FacilityConstants.T_HOME) {
				processAction(FacilityConstants.T_HOME);

				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Last PDF URL read from an audit row button.
	 */
	String pdfUrl = "";

	/**
	 * Callback from the sublocation fragment, also called with 0 by processAction; it shows the
	 * sublocations under the given parent.
	 */
	@Override
	public void setParent(int parentid) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_STRING_ITEM_ID, mProject.getProjectid());
		bundle.putInt("parent", parentid);
		Fragment content = new Facility_Sublocations();
		content.setArguments(bundle);
		switchContent(content);

	}

	/**
	 * Only positive offsets are stored, so a later report of 0 keeps the earlier value: 120
	 * followed by 0 leaves 120. The closed and equipment versions below follow the same rule.
	 */
	@Override
	public void updateScroll(int lastTopScroll) {
		if (lastTopScroll > 0)
			this.lastTopScroll = lastTopScroll;

	}

	@Override
	public void updateScrollClosed(int lastTopScrollClosed) {
		if (lastTopScrollClosed > 0)
			this.lastTopScrollClosed = lastTopScrollClosed;

	}

	@Override
	public void updateScrollEQ(int lastTopScrollEQ) {
		if (lastTopScrollEQ > 0)
			this.lastTopScrollEQ = lastTopScrollEQ;

	}

	/*
	 * custom code for update location of Project
	 */
	@Override
	public void onLocationChanged(Location location) {
		this.location = location;

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Stops updates registered by getLocation and cancels the location dialog so it is not left
	 * attached to a paused activity.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		if (service != null) {
			service.removeUpdates(this);
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
	}

	// flag for GPS status
	boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for whether a location can be obtained
	boolean canGetLocation = false;
	String product;
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES =1;

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES =5000;

	/**
	 * Registers this activity for network updates every 5000 ms or 1 m and takes the network's
	 * last known location; GPS is registered and read only when the network gave nothing. It
	 * returns the current location field, which can still be null or older. A pending map is then
	 * rebuilt once.
	 */
	public Location getLocation() {


		try {
			service = (LocationManager) context
					.getSystemService(LOCATION_SERVICE);
			product = android.os.Build.PRODUCT;

				// getting GPS status
		isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// getting network status
		isNetworkEnabled = service
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With both providers off nothing is requested and location keeps its previous value.
		if (!isGPSEnabled && !isNetworkEnabled) {
			// no network provider is enabled
		} else {
			this.canGetLocation = true;
			// First get location from Network Provider
			try {
				if (isNetworkEnabled) {
					service.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

					if (service != null) {
						location = service
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					}
				}

				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled) {

					// GPS is only used when the network step left no fix.
					if (location == null) {
						service.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

						if (service != null) {
							location = service
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		}catch (Exception e){
			e.printStackTrace();
		}
		// pendingMap is cleared before the nested call, so a getLocation inside that rebuild does
		// not trigger another one.
		if (pendingMap) { // pending map is used to refresh the map when the
			// location is avaliable
			pendingMap = false;
			processAction(FacilityConstants.T_LOCATION);

		}
		return location;
	}

	/**
	 * Checks only the coarse permission.
	 */
	public boolean checkLocationPermission(){
		int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The permission pair requested again in onRequestPermissionsResult.
	 */
	String[] PERMISSIONS_LOCATION_REQUIRED = new String[]{
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};


	/**
	 * Listens for the "com.tormevel.flexsummary.SyncCompleted" broadcast registered in onResume.
	 */
	private final SyncCompleted syncCompleted = new SyncCompleted() {
		// Responds only while checkStatus is set, that is after a time-and-attendance pull, by
		// showing the employees currently on site; other sync completions are ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.tormevel.flexsummary.SyncCompleted".equals(intent.getAction())) {

				try {
					if(checkStatus){
						try{processAction(FacilityConstants.T_CURRENT_ON_PROJECT);}catch(Exception ex){ex.printStackTrace();}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * For the location request code, if the first result was granted but coarse location is still
	 * not granted, both location permissions are requested again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_LOCATION: //Asks for permission to send GPS
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
					if (result != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION_REQUIRED, PERMISSION_LOCATION);
					}
				}
				break;
		}
	}

	/**
	 * Unregisters the sync receiver, catching the exception thrown when it is not registered, and
	 * drops the menu and fragment references; the static project and context stay set.
	 */
	@Override
	protected void onDestroy() {
		if (syncCompleted != null) {
			try {
				unregisterReceiver(syncCompleted);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resideMenu = null;
		mContent = null;
		super.onDestroy();
	}
}
