/*
 * Hosts the incident-report editing screen. It loads one stored incident by the "iid" intent extra
 * and builds a left slide-out menu from that incident's included sections, followed by fixed
 * attachments, corrective-action and finish entries. Choosing an entry swaps a matching fragment
 * into the content frame. Section ids below 1000 are translated through setSection, which maps
 * each section's unique name to an ActionConstants screen; other ids are used as screen codes
 * directly. The current screen is kept in the static ActiveFragment, saved with the instance state
 * and reopened in onResume, while the fragments call back through the implemented interfaces to
 * set the title, replace the held incident or employee lists, and request other screens. Camera,
 * gallery and video results return through onActivityResult and are stored as media tied to the
 * incident's local id and app code.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.incident;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.ActionConstants;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.AreasForCorrectiveAction;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.ConfirmationChecks;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.Cost;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.CostItem;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.CustomDoubleList2;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.CustomSingleList;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.EIncidentDetails;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.EquipmentOrPropertyDemage;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.IncidentDescription;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.PPE;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.RiskMatrix;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.SectionFinish;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.SubClasifications;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.Witness;
import com.tormevel.flexsummary.flexeir_qir.ui.inspection.process.WitnessItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_witness;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * The single doTitle, processAction, updateIncident and updateAttendanceLists methods serve every
 * implemented interface that declares them, so the fragments reach this activity only through
 * their own interface types.
 */
public class EIncidentMain extends BaseActivity
		implements IncidentDescription.updateTitle, IncidentDescription.doUpdateIncident, Witness.updateTitle,
		WitnessItem.updateTitle, WitnessItem.processAction, WitnessItem.updateAttendanceLists,
		EquipmentOrPropertyDemage.doUpdateIncident, EquipmentOrPropertyDemage.updateTitle, PPE.updateTitle,
		ConfirmationChecks.updateTitle, RiskMatrix.updateTitle, RiskMatrix.doUpdateIncident,
		AreasForCorrectiveAction.updateTitle, AreasForCorrectiveAction.doUpdateIncident,
		CorrectiveActionFragment.updateTitle, SectionPhotosAll.processActionGallery, SectionPhotosAll.updateTitle,
		CustomSingleList.updateTitle, CustomDoubleList2.updateTitle, Cost.updateTitle, CostItem.updateTitle,
		CostItem.ProcessAction, SubClasifications.updateTitle, EIncidentDetails.doUpdateIncident,
		EIncidentDetails.updateTitle, SectionFinish.updateTitle, SectionFinish.ProcessAction {

	/**
	 * Static, so the current screen survives activity re-creation even without a saved bundle, and
	 * it is shared by every instance. onResume looks up a value below 1000 again by name and
	 * replays any other value through processAction. 1000 is the start value before any screen is
	 * chosen.
	 */
	private static long ActiveFragment = 1000;
	TextView tv_title;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null once the activity is
	 * gone.
	 */
	static EIncidentMain instance;
	Session sess;
	UP_EIR_Incident aIncident;
	Context context;
	/**
	 * Opened in onCreate and closed in onDestroy. Because it is static, a newer instance's
	 * onCreate replaces the reference held here.
	 */
	public static Realm mRealm;
	Boolean availableSpace;
	int lastWOID;
	/**
	 * Full unique name of a custom single or double list section. It is empty for every other
	 * section, because setSection clears it on each call.
	 */
	String listType = "";
	/**
	 * Employee ids passed back by WitnessItem through updateAttendanceLists. They are forwarded in
	 * every fragment bundle built by processAction and kept across re-creation.
	 */
	ArrayList<String> empIds = new ArrayList<>();
	ArrayList<String> subempIds = new ArrayList<>();
	LocationManager service;
	private View.OnClickListener onClickMenu = new View.OnClickListener() {

		public void onClick(View v) {
			menuClicked(v);
		}
	};
	private ResideMenu resideMenu;
	ResideMenuItem itemFinish;
	ResideMenuItem itemWo;
	ResideMenuItem itemPicture;
	int lastSection = 0;

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {

		public void openMenu() {

		}

		public void closeMenu() {

		}
	};

	int photoEditQid = 0;
	int medid;
	String sectionName = "";
	/**
	 * section caches the last screen code that setSection resolved and is returned again when a
	 * lookup fails. app is 26 for incidents whose module is EIR and 27 otherwise.
	 */
	int section = 0, app = 0;

	public static EIncidentMain getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		mRealm = Realm.getDefaultInstance();
		instance = this;
		sess = util_Persist.retrieveSession(context);
		// An incident id of 0 or less, including a missing extra, closes the activity with a
		// not-found toast before any layout is set.
		int iid = getIntent().getExtras().getInt("iid", 0);

		if (iid > 0) {
			aIncident = Helper_UP_EIR_Incident.getIncident(context, iid);
			if (aIncident.getModule().equalsIgnoreCase("EIR"))
				app = 26;
			else
				app = 27;
		} else {
			Toast.makeText(context, getResources().getString(R.string.PX_item_not_found), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// After re-creation the saved screen and list state win; only a fresh start picks the
		// incident's first section.
		if (savedInstanceState != null) {
			ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
			photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
			lastWOID = savedInstanceState.getInt("lastWOID", 0);
			medid = savedInstanceState.getInt("medid", 0);
			listType = savedInstanceState.getString("listType", listType);
			sectionName = savedInstanceState.getString("sectionName", sectionName);
			empIds = savedInstanceState.getStringArrayList("empIds");
			subempIds = savedInstanceState.getStringArrayList("subempIds");
		} else {
			// getAll decides the starting section, while the menu uses getIncluded. setSection
			// here also fills sectionName and listType, which onResume needs to reopen the screen.
			UP_EIR_Section[] list = Helper_UP_EIR_Section.getAll(context, aIncident.getLocalId());

			if (list != null && list.length > 0) {
				UP_EIR_Section sec = list[0];
				if (sec != null)
					ActiveFragment = setSection(sec.getSid());

			} else {
				// no sections: open the attachments screen
				ActiveFragment = ActionConstants.A_PICTURE;
			}
		}
		// The layout and menu are built after the screen is chosen; the fragment itself is first
		// shown from onResume.
		setContentView(R.layout.main_layout_left);
		tv_title = (TextView) findViewById(R.id.title_bar_text);
		setUpMenu();
	}

	@SuppressWarnings("deprecation")
	private void setUpMenu() {

		resideMenu = new ResideMenu(this);
		resideMenu.setUse3D(false);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(.45f);// scale bar

		View v = resideMenu.getLeftMenuView();
		int width = resideMenu.getScreenWidth();
		// The left menu is 80 percent of the screen width, for example 1080 px becomes 864 px, and
		// its height wraps its items.
		if (width > 0)
			v.setLayoutParams(new ViewGroup.LayoutParams((int) (width * .80), ViewGroup.LayoutParams.WRAP_CONTENT));

		if (aIncident != null) {
			// One menu entry per included section, in the order returned. Each entry keeps its
			// UP_EIR_Section as the tag so menuClicked can read its sid. Sections without an
			// EIR_Section definition get no entry.
			UP_EIR_Section[] list = Helper_UP_EIR_Section.getIncluded(context, aIncident.getLocalId());
			if (list != null && list.length > 0) {
				for (UP_EIR_Section ut : list) {
					EIR_Section newItem = Helper_EIR_Section.getId(context, ut.getSid());
					if (newItem != null) {
						ResideMenuItem item = new ResideMenuItem(context, R.drawable.icon_edit_white, newItem.getName());
						resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
						item.setTag(ut);
						item.setOnClickListener(onClickMenu);
					}

				}
			}
		}
		// The three fixed entries always follow the section entries, and menuClicked recognizes
		// them by identity rather than by tag.
		itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white,
				getResources().getString(R.string.PX_attachments));
		resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
		itemPicture.setOnClickListener(onClickMenu);

		itemWo = new ResideMenuItem(context, R.drawable.icon_addticket_white,
				getResources().getString(R.string.PX_corrective_action));
		resideMenu.addMenuItem(itemWo, ResideMenu.DIRECTION_LEFT);
		itemWo.setOnClickListener(onClickMenu);

		itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white,
				getResources().getString(R.string.PX_finish));
		resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
		itemFinish.setOnClickListener(onClickMenu);

		// Only a left menu is added, so right swipes are turned off.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

		findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				resideMenu.openMenu(0);
			}
		});
	}

	private void menuClicked(View v) {
		// Fixed entries map to their screen constants. Any other view is a section entry whose tag
		// supplies the sid. A missing tag leaves sid at 0, which processAction passes on to
		// setSection.
		int sid = 0;
		if (v == itemWo)
			sid = ActionConstants.A_WO;
		else if (v == itemPicture)
			sid = ActionConstants.A_PICTURE;
		else if (v == itemFinish)
			sid = ActionConstants.A_FINISH;
		else {
			UP_EIR_Section es = (UP_EIR_Section) v.getTag();
			if (es != null)
				sid = es.getSid();
		}
		// The menu closes before the new fragment is committed.
		resideMenu.closeMenu();
		processAction(sid);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (mRealm != null)
			if (!mRealm.isClosed())
				mRealm.close();
		instance = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On the risk matrix screen, the matrix layout is excluded from the menu's swipe handling
		// so drags reach the matrix. On every other screen, the company, employee and supervisor
		// lists are excluded instead so they can scroll. The views are looked up and registered on
		// each touch event, because the shown fragment's views change as screens switch.
		if (ActiveFragment == ActionConstants.A_RISK_MATRIX) {
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.layout_matrix);
			if (resideMenu != null && ll != null)
				resideMenu.addIgnoredView(ll);
			// An IllegalArgumentException from the menu's dispatch is logged, and the event is
			// reported as unhandled.
			try {
				return resideMenu.dispatchTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				L.i("TAG", "dispatch key event exception");
				return false;
			}
		} else {
			RecyclerView rvCompany = (RecyclerView) this.findViewById(R.id.companyView);
			RecyclerView rvEmp = (RecyclerView) this.findViewById(R.id.employeeView);
			RecyclerView rvSuppervisor = (RecyclerView) this.findViewById(R.id.supervisorView);
			if (resideMenu != null && rvEmp != null)
				resideMenu.addIgnoredView(rvEmp);
			if (resideMenu != null && rvCompany != null)
				resideMenu.addIgnoredView(rvCompany);
			if (resideMenu != null && rvSuppervisor != null)
				resideMenu.addIgnoredView(rvSuppervisor);

			try {
				return resideMenu.dispatchTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				L.i("TAG", "dispatch key event exception");
				return false;
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle saveInstance) {
		// iid is saved here, but onCreate reads the id only from the intent extras.
		if (aIncident != null)
			saveInstance.putInt("iid", aIncident.getLocalId());
		saveInstance.putLong("activeFragment", ActiveFragment);
		saveInstance.putInt("activeEditPhoto", photoEditQid);
		saveInstance.putInt("lastWOID", lastWOID);
		saveInstance.putInt("medid", medid);
		saveInstance.putString("listType", listType);
		saveInstance.putString("sectionName", sectionName);
		saveInstance.putStringArrayList("subempIds", subempIds);
		saveInstance.putStringArrayList("empIds", empIds);
		super.onSaveInstanceState(saveInstance);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// A value under 1000 is resolved again by name through getSectionID. listType is
			// preferred because setSection collapses custom list names to CustomSingle or
			// CustomDouble, whereas listType keeps the full unique name. For example, a section
			// named CustomSingleA leaves sectionName as CustomSingle but listType as
			// CustomSingleA. Every resume rebuilds the current fragment, including a return from
			// the camera or a corrective-action activity.
			if (ActiveFragment < 1000)
				processAction(getSectionID(listType.isEmpty() ? sectionName : listType));
			else
				processAction(ActiveFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processAction(long action) {
		// sid keeps the incoming id while id is translated, so fragments receive the raw section
		// id under section_name.
		int id = (int) action, sid = id;
		Fragment newContent = null;
		// Every screen gets the incident local id, the app code and both employee id lists.
		Bundle b = new Bundle();
		b.putInt("iid", aIncident.getLocalId());
		b.putInt("app", app);
		b.putStringArrayList("empIds", empIds);
		b.putStringArrayList("subempIds", subempIds);
		// Ids under 1000 are section ids. setSection turns one into its screen code and, as a side
		// effect, resets listType and sectionName.
		if (id < 1000)
			id = setSection(id);

		b.putInt("section_name", sid);

		// This is recorded before the switch, so an id with no matching case still becomes the
		// current screen even though the content frame is left unchanged.
		ActiveFragment = (long) id;

		switch (id) {
		case ActionConstants.A_WO:
			newContent = new CorrectiveActionFragment();
			// The corrective action and attachment screens also take the incident id as aid.
			b.putInt("aid", aIncident.getLocalId());
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_PICTURE:
			newContent = new SectionPhotosAll();
			b.putInt("aid", aIncident.getLocalId());
			b.putInt("app", app);
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_FINISH:
			newContent = new SectionFinish();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_INCIDENT_DETAILS:
			newContent = new EIncidentDetails();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_WITTNESS:
			newContent = new Witness();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_WITTNESS_ITEM:
			newContent = new WitnessItem();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_IR_COST:
			newContent = new Cost();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_INCIDENT_DESCRIPTION:
			newContent = new IncidentDescription();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_EQUIPMENT_OR_PROPERTY_DAMAGE:
			newContent = new EquipmentOrPropertyDemage();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_CONFIRMATION_CHECKS:
			newContent = new ConfirmationChecks();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_RISK_MATRIX:
			newContent = new RiskMatrix();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_PPE:
			newContent = new PPE();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_AREAS_FOR_CORRECTIVE_ACTION:
			newContent = new AreasForCorrectiveAction();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_CUSTOM_SINGLE:
			newContent = new CustomSingleList();
			// Custom list screens read which list to show from type, which the setSection call
			// above has just set.
			b.putString("type", listType);
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_CUSTOM_DOUBLE:
			newContent = new CustomDoubleList2();
			b.putString("type", listType);
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		case ActionConstants.A_SUBCLASIFFICATION:
			newContent = new SubClasifications();
			newContent.setArguments(b);
			switchContent(newContent);
			break;
		}

	}

	/**
	 * Starts the corrective action editor for a new item, linked to this incident by mainid and
	 * moduleid; other views are ignored.
	 */
	public void addAction(View v) {
		int id = v.getId();
		Intent i;
		Bundle b;
		switch (id) {
		case R.id.action_new:
			i = new Intent(context, CorrectiveActionActivity.class);
			b = new Bundle();
			b.putInt("mainid", aIncident.getLocalId());
			b.putInt("moduleid", app);
			i.putExtras(b);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press event, with repeat count 0, is handled. Inside a
		// corrective-action edit it returns to the corrective-action list; anywhere else the
		// incident is written back and a confirmation dialog is shown. false is returned in both
		// cases, so the key never reaches super and the activity does not close here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// on back
																					// pressed
			if (ActiveFragment == ActionConstants.A_WO_EDIT)
				processAction(ActionConstants.A_WO);
			else {
				Helper_UP_EIR_Incident.Update(context, aIncident);
				util_Dialog.onKeyDownDialog(this,
						getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	public void finishClick(View view) {
		// The clicked view's section_wrapper tag must hold a number, which is replayed as a screen
		// or section id; Long.parseLong throws on any other text.
		LinearLayout messageBox = (LinearLayout) view.findViewById(R.id.section_wrapper);
		long tag = Long.parseLong(messageBox.getTag().toString());
		processAction(tag);
	}

	// image section
	public void launchCamera(int id) {
		// The incident is written before the camera opens, so the edits made so far are stored
		// while the camera app is in front.
		Helper_UP_EIR_Incident.Update(context, aIncident);
		app_Permissions.launchCamera(this);
	}

	// video section
	public void launchVideoCamera(int id) {
		app_Permissions.launchVideoCamera(this);
	}

	public void loadVideofromGallery(int id) {
		app_Permissions.loadVideofromGallery(this);
	}

	public void loadImagefromGallery(int id) {
		app_Permissions.loadImagefromGallery(this);
	}

	public void switchContent(Fragment f) {
		try {
			// replace drops the current fragment. commit throws IllegalStateException once the
			// activity state has been saved; that and other errors are printed and the current
			// screen stays.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Each cached picture path in the camera result is read and stored as an image of this
		// incident under the app code. Null paths and unreadable images are skipped. An exception
		// abandons the remaining paths and shows a toast.
		case util_Constants.FLEX_CAMERA:
			try {
				if (resultCode == RESULT_OK) {
					ArrayList<String> bpath = data.getStringArrayListExtra("pictures");
					for (String uri : bpath) {
						if (uri == null)
							continue;
						Bitmap bm = util_Photo.readCachedImage(context, uri);
						if (bm != null)
							util_Photo.createImage(bm, this, app, aIncident.getLocalId(), false, 0, uri);
					}
				}
			} catch (Exception ex) {
				Toast.makeText(this, "" + getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG)
						.show();
				ex.printStackTrace();
			}
			break;

		// After the picked image is stored, the current screen is rebuilt 100 ms later on the main
		// looper so the new attachment appears.
		case util_Constants.PICK_IMAGE_REQUEST:
			try {
				if (resultCode == RESULT_OK && data != null) {
					util_Photo.pickImageRequest(data, this, app, aIncident.getLocalId(), false, 0);
					Handler mainHandler = new Handler(this.getMainLooper());

					Runnable myRunnable = new Runnable() {
						@Override
						public void run() {
							processAction(ActiveFragment);
						}
					};
					mainHandler.postDelayed(myRunnable, 100);

				}
			} catch (Exception ex) {
				Toast.makeText(this, "" + getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG)
						.show();
				ex.printStackTrace();
			}
			break;
		// Each recorded video path is stored for this incident, skipping null entries, with the
		// same toast on failure as for pictures.
		case util_Constants.FLEX_CAMERA_VIDEO:
			try {
				if (resultCode == RESULT_OK) {
					ArrayList<String> paths = data.getStringArrayListExtra("videos");
					for (String path : paths) {
						if (path == null)
							continue;
						util_Photo.createVideo(path, this, app, aIncident.getLocalId(), false, 0);
					}
				}
			} catch (Exception ex) {
				Toast.makeText(this, "" + getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG)
						.show();
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns to the attachments screen, both after editing an image and from the editor's back
	 * button.
	 */
	public void postEditImage() {
		processAction(ActionConstants.A_PICTURE);
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {

		// The tag holds a file path. An empty tag, or one that cannot be read, opens nothing.
		case R.id.image_open:
			String custFilePath = null;
			try {
				TextView row = (TextView) v.findViewById(R.id.image_open);
				custFilePath = row.getTag().toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (custFilePath != null && !custFilePath.equalsIgnoreCase(""))
				app_Permissions.image_open(this, custFilePath);
			break;
		// edit image
		case R.id.image_edit:
			FrameLayout fl = (FrameLayout) findViewById(R.id.content_frame);
			TextView rowSelected = (TextView) v.findViewById(v.getId());
			// The tag has the form id_rest, and only the part before the first underscore is
			// parsed as the photo id; for example, 42_7 gives 42.
			String data = (String) rowSelected.getTag();
			String[] vals = data.split("_");
			Intent i = new Intent(this, EditImageActivity.class);
			i.putExtra("app", app);
			i.putExtra("photoid", Integer.parseInt(vals[0]));
			startActivity(i);
			break;
		// Witness Action Items
		case R.id.action_edit_witness:
			// The witness editor opens directly with the witness id, but without the employee id
			// lists that processAction adds.
			TextView RowSelected = (TextView) v.findViewById(v.getId());
			int tag = Integer.parseInt(RowSelected.getTag().toString());
			Bundle action = new Bundle();
			action.putInt("iid", aIncident.getLocalId());
			action.putInt("witnessid", tag);
			Fragment proc = new WitnessItem();
			proc.setArguments(action);
			switchContent(proc);
			break;
		case R.id.action_delete_witness:
			RowSelected = (TextView) v.findViewById(v.getId());
			// After deleting, the Witness section is looked up by name and reopened so the list
			// reflects the removal.
			int tagW = Integer.parseInt(RowSelected.getTag().toString());
			Helper_UP_EIR_witness.deleteID(context, tagW);
			processAction(getSectionID("Witness"));
			break;
		case R.id.action_wo_item_edit:
			RowSelected = (TextView) v.findViewById(v.getId());
			// Opens the corrective action editor on an existing item, whose id comes from the row
			// tag.
			int woId = Integer.parseInt(RowSelected.getTag().toString());
			Intent iwo = new Intent(context, CorrectiveActionActivity.class);
			Bundle bwo = new Bundle();
			bwo.putInt("woid", woId);
			bwo.putInt("mainid", aIncident.getLocalId());
			bwo.putInt("moduleid", app);
			iwo.putExtras(bwo);
			startActivity(iwo);
			break;
		case R.id.action_wo_item_delete:
			RowSelected = (TextView) v.findViewById(v.getId());
			// Deletes the corrective action item named by the tag, then rebuilds the
			// corrective-action list.
			int did = Integer.parseInt(RowSelected.getTag().toString());
			Helper_UP_WO_Order.deleteID(context, did);
			processAction(ActionConstants.A_WO);
			break;

		case R.id.action_delete_cost:
			RowSelected = (TextView) v.findViewById(v.getId());
			// Deletes the cost named by the tag, then reopens the IRCosts section by name.
			int costTag = Integer.parseInt(RowSelected.getTag().toString());
			Helper_UP_EIR_cost.deleteID(context, costTag);
			processAction(getSectionID("IRCosts"));
			break;

		case R.id.backButton:
			postEditImage();
			break;
		default:
			break;
		}
	}

	public void addWitnessAction(View v) {
		int id = v.getId();
		Bundle b = new Bundle();
		switch (id) {
		// A new witness gets the same employee lists as processAction but no witnessid; type
		// receives the incident local id.
		case R.id.action_new_witness:
			Fragment content = null;
			b.putInt("iid", aIncident.getLocalId());
			b.putInt("type", aIncident.getLocalId());
			b.putStringArrayList("empIds", empIds);
			b.putStringArrayList("subempIds", subempIds);
			content = new WitnessItem();
			content.setArguments(b);
			switchContent(content);
			break;
		}
	}

	/**
	 * Opens the cost editor for a new actual cost with type 10; addPotentialCost does the same
	 * with type 20.
	 */
	public void addActualCost(View v) {
		Bundle b = new Bundle();
		if (v.getId() == R.id.action_new_actual_cost) {
			b.putInt("iid", aIncident.getLocalId());
			b.putInt("type", 10);
			Fragment proc = new CostItem();
			proc.setArguments(b);
			switchContent(proc);
		}

	}

	public void addPotentialCost(View v) {
		Bundle b = new Bundle();
		if (v.getId() == R.id.action_new_potential_cost) {
			b.putInt("iid", aIncident.getLocalId());
			b.putInt("type", 20);
			Fragment proc = new CostItem();
			proc.setArguments(b);
			switchContent(proc);
		}
	}

	@Override
	public void doTitle(String title) {
		// Every fragment's title callback ends here and sets the shared title bar text.
		tv_title.setText(title);
	}

	@Override
	public void updateIncident(UP_EIR_Incident i) {
		this.aIncident = i;
	}

	/**
	 * Looks up the section definition by id and maps its unique name to a screen code, storing it
	 * in section. Names starting with CustomSingle or CustomDouble collapse to one screen each,
	 * with the full name kept in listType. When no definition is found, or the name has no
	 * assignment (such as SupportingDocuments), the previous section value is returned unchanged,
	 * which is 0 on the first call.
	 */
	public int setSection(int type) {
		EIR_Section section;
		// Cleared first, so only a custom list section leaves listType non-empty.
		listType = "";
		section = Helper_EIR_Section.getId(context, type);
		if (section != null) {
			sectionName = section.getUnique();

			// define sub custom tables
			if (sectionName.startsWith("CustomSingle"))
				sectionName = "CustomSingle";
			if (sectionName.startsWith("CustomDouble"))
				sectionName = "CustomDouble";

			switch (sectionName) {

			case "IncidentDetails":
				this.section = ActionConstants.A_INCIDENT_DETAILS;
				break;

			case "ConfirmationChecks":
				this.section = ActionConstants.A_CONFIRMATION_CHECKS;
				break;
			case "PersonalInformation":
				this.section = ActionConstants.A_PERSONALINFORMATION;
				break;
			case "NatureOfInjury":
				this.section = ActionConstants.A_NATURE_OF_INJURY;
				break;
			case "BodyPart":
				this.section = ActionConstants.A_BODY_PART;
				break;
			case "TypeOfIncidentOrEvent":
				this.section = ActionConstants.A_TYPE_OF_INCIDENT_OR_EVENT;
				break;
			case "IncidentDescription":
				this.section = ActionConstants.A_INCIDENT_DESCRIPTION;
				break;
			case "MedicalTreatment":
				this.section = ActionConstants.A_MEDICAL_TREATMENT;
				break;

			case "EquipmentOrPropertyDamage":
				this.section = ActionConstants.A_EQUIPMENT_OR_PROPERTY_DAMAGE;
				break;

			case "ImmediateorDirectCauses":
				this.section = ActionConstants.A_IMMEDIATEORDIRECT_CAUSES;
				break;
			case "BasicorRootCauses":
				this.section = ActionConstants.A_BASIC_ROOT_CAUSES;
				break;
			case "AnalysisOfIncident":
				this.section = ActionConstants.A_ANALYSIS_OF_INCIDENT;
				break;
			case "AreasForCorrectiveAction":
				this.section = ActionConstants.A_AREAS_FOR_CORRECTIVE_ACTION;
				break;

			case "EnvironmentalType":
				this.section = ActionConstants.A_ENVIROMENTAL_TYPE;
				break;

			case "RoadLayout":
				this.section = ActionConstants.A_ROAD_LAYOUT;
				break;

			case "VehicleImpact":
				this.section = ActionConstants.A_VEHICLE_IMPACT;
				break;
			case "PPE":
				this.section = ActionConstants.A_PPE;
				break;
			case "RiskMatrix":
				this.section = ActionConstants.A_RISK_MATRIX;
				break;
			case "Witness":
				this.section = ActionConstants.A_WITTNESS;
				break;
			case "ExtraDetails":
				this.section = ActionConstants.A_EXTRA_DETAILS;
				break;
			case "SubClassification":
				this.section = ActionConstants.A_SUBCLASIFFICATION;
				break;
			case "IRCosts":
				this.section = ActionConstants.A_IR_COST;
				break;
			// Custom Single
			case "CustomSingle":
				this.section = ActionConstants.A_CUSTOM_SINGLE;
				// section here is the local EIR_Section rather than the field, so listType gets
				// the uncollapsed unique name.
				listType = section.getUnique();
				break;
			case "CustomDouble":
				this.section = ActionConstants.A_CUSTOM_DOUBLE;
				listType = section.getUnique();
				break;
			case "MedicationForm":
				this.section = ActionConstants.A_MEDICATION;
				break;

			case "AdditionalActionsToPreventRecurrence":
				break;
			case "SupportingDocuments":
				break;

			case "NCCMERP":
				break;

			case "MultiRisk":
				break;

			case "RequiredDocuments":
				break;

			default:

				break;
			}
		}

		return this.section;
	}

	/**
	 * Resolves a section name within the incident's module to its id, or 0 when none matches.
	 * Callers feed the result to processAction, where 0 goes through setSection.
	 */
	public int getSectionID(String sname) {
		EIR_Section section = Helper_EIR_Section.getName(context, sname, aIncident.getModule());

		if (section != null)
			return section.getIncidentsectionId();
		else
			return 0;
	}

	/**
	 * Sums the size of every photo of this incident for the app code, divides by 1024 and rounds
	 * to two places; a total of 100 or more means no capacity is left. For example, sizes 51200
	 * and 51200 give 102400 / 1024 = 100.0, so false is returned, while no photos gives 0 and
	 * true.
	 */
	public boolean countDataUsage() {
		boolean enoughCapacity = true;
		double currentSize = 0;
		double totalSize = 0;
		ArrayList<UP_Photo> images = Helper_Photo.getPhotos(context, aIncident.getLocalId(), true, app);
		if (images != null && images.size() > 0) {
			for (UP_Photo p : images) {

				totalSize = totalSize + p.getSize();
			}
		}

		totalSize = totalSize / 1024;
		// round
		currentSize = util_Math.round((totalSize), 2);
		if (currentSize >= 100.0)
			enoughCapacity = false;

		return enoughCapacity;
	}

	@Override
	public void doGallery(int galleryId, int i) {
		// Gallery codes: 1 picks a video, 2 records one, 3 picks an image and 4 takes pictures;
		// other codes do nothing.
		switch (galleryId) {
		case 1:
			loadVideofromGallery(i);
			break;
		case 2:
			launchVideoCamera(i);
			break;
		case 3:
			loadImagefromGallery(i);
			break;
		case 4:
			launchCamera(i);
			break;
		}
	}

	@Override
	public void updateAttendanceLists(ArrayList<String> e1, ArrayList<String> e2) {
		empIds = e1;
		subempIds = e2;
	}
}
