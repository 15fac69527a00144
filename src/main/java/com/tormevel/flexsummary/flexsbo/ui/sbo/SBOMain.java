/*
 * Runs one SBO audit, chosen by the "aid" intent extra, as a single screen whose content frame is
 * swapped between fragments: overview, the questions of each included section, corrective actions,
 * comments, attachments, signatures and finish. The slide-out left menu, the title-bar button and
 * the fragments' callbacks all lead into processAction, which stores the chosen step on the audit
 * as its save step so that onResume can reopen the same screen. The static ActiveFragment,
 * together with lastSection, photoTagger and questionid, tracks the current screen and question
 * across menu clicks, media pickers and recreation. Media capture goes out through app_Permissions
 * and returns in onActivityResult. Location comes from LocationManager so that finishing can stamp
 * latitude and longitude on the audit before queueing it for sync.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.AddSignatureElement;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionAdditionalSignature;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_UP_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexsbo.ui.sbo.process.GeneralComment;
import com.tormevel.flexsummary.flexsbo.ui.sbo.process.Overview;
import com.tormevel.flexsummary.flexsbo.ui.sbo.process.SectionFinish;
import com.tormevel.flexsummary.flexsbo.ui.sbo.process.SectionQuestions;
import com.tormevel.flexsummary.flexsbo.ui.sbo.process.SectionSignature;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The implemented callbacks let the hosted fragments set the title bar text, hand back an updated
 * audit, store the signature, request screen changes and ask for camera or gallery input.
 */
public class SBOMain extends BaseActivity implements
		LocationListener,
		SectionFinish.Menuaction,
		SectionFinish.FinishAction,
		SectionFinish.updateTitle,
		SectionQuestions.updateTitle,
		SectionQuestions.updateAction,
		SectionPhotosAll.updateTitle,
		SectionSignature.updateTitle,
		SectionSignature.updateSignature,
		GeneralComment.updateTitle,
		GeneralComment.doUpdateAudit,
		CorrectiveActionFragment.updateTitle,
		AddSignatureElement.updateTitle,
		SectionAdditionalSignature.updateTitle,
		SectionAdditionalSignature.KickBack,
		Overview.doUpdateAudit,
		Overview.updateTitle,
		SectionPhotosAll.processActionGallery,
		app_Permissions.onPermissionAccepted
{

	/**
	 * Holds the application context, which is used for the data helpers, toasts and menu items.
	 */
	Context context;
	private ResideMenu resideMenu;
	ResideMenuItem itemOverview;
	ResideMenuItem itemWo;
	ResideMenuItem itemComment;
	ResideMenuItem itemPicture;
	ResideMenuItem itemSignature;
	ResideMenuItem itemAddSign;
	ResideMenuItem itemFinish;
	TextView tv_title;
	Button title_bar_left_menu;
	/**
	 * Question id remembered when a capture or picker is launched; onResume uses it to reopen that
	 * question's attachments and then resets it to 0.
	 */
	int qidTag;
	/**
	 * Because it is static, the value is shared by every instance in the process and survives
	 * recreation even without the bundle. It holds an action constant, or briefly a section id,
	 * until processAction replaces that with A_QUESTIONS.
	 */
	private static long ActiveFragment = ActionConstants.A_OVERVIEW;
	UP_SBO_Audit aAudit;
	Session sess;
	Boolean OVER_DEBUG = false;
	Dialog dialog;
	/**
	 * Set to true after the first finish attempt that had no location fix, so a later attempt
	 * queues the audit anyway.
	 */
	boolean locSubmitCount = false;
	boolean _NEW = true;
	int questionid = 0;
	/**
	 * True while the attachments screen is opened for one question. It is passed to photo and
	 * video creation so new media are tied to questionid.
	 */
	boolean photoTagger = false;
	/**
	 * True during the second phase of finishing. It changes what the title-bar button does and is
	 * passed to the corrective action and finish fragments.
	 */
	boolean finishWo = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Touches go through the menu so that a swipe can open it, but certain views are first
		// registered as ignored so that drawing or scrolling inside them does not start a swipe.
		try
		{
			// On the signature screen the signature panel is ignored, so a finger drawing a
			// signature does not drag the menu open.
			if  (  (ActiveFragment == ActionConstants.A_SIG) )
			{
				LinearLayout ll = (LinearLayout) findViewById(R.id.signaturePanel);
				if ( resideMenu != null)
				{
					resideMenu.addIgnoredView(ll);
					return resideMenu.dispatchTouchEvent(ev);
				}
			}

			// When a project list is on screen, it is ignored for the same reason before the event
			// is routed through the menu.
			RecyclerView v =(RecyclerView)  findViewById(R.id.projectView);
			if ( resideMenu != null && v != null)
			{

				resideMenu.addIgnoredView(v);
				return resideMenu.dispatchTouchEvent(ev);
			}

			return super.dispatchTouchEvent(ev);
		}
		catch (IllegalArgumentException ie)
		{
			// If the menu rejects the event with IllegalArgumentException, the event is reported
			// as not handled instead of crashing.
			L.i("TAG","dispatch key event exception");
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		sess = util_Persist.retrieveSession(context);

		//Get the audit data
		int aid = getIntent().getExtras().getInt("aid", 0);
		// An id of 0, which is the default when the extra is missing, closes the activity.
		if(aid > 0)
		{
			aAudit = Helper_SBO_Audit.getAudit(context, aid);

			String step22 = aAudit != null ? aAudit.getSaveStep() : null;
			if(step22 != null)
			{
				// A saved step of "-1008" restores the second finish phase, so the completed
				// corrective actions screen reappears.
				if(step22.equalsIgnoreCase("-1008"))
				{
					finishWo = true;
					ActiveFragment = ActionConstants.A_WO_COMPLETED;
				}
			}
		}
		else
		{
			this.finish();
		}
		// Values written by onSaveInstanceState override the defaults and the save step read
		// above.
		if (savedInstanceState != null)
		{
			ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
			photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
			questionid = savedInstanceState.getInt("questionid", questionid);
			photoTagger = savedInstanceState.getBoolean("photoTagger", photoTagger);
			finishWo = savedInstanceState.getBoolean("finishWo", finishWo);
		}

		setContentView(R.layout.main_layout_left);

		//Check that the audit exists if not finish and exit this activity
		if (aAudit == null)
		{
			Toast toast = Toast.makeText(context, getResources().getString(R.string.PX_no_longer_exists), Toast.LENGTH_SHORT);
			toast.show();
			this.finish();
		}

		// Pan mode moves the window so the focused field stays visible above the keyboard instead
		// of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		tv_title = (TextView) findViewById(R.id.title_bar_text);
		// Must come after setContentView, because setUpMenu looks up the title-bar button in the
		// inflated layout.
		setUpMenu();
	}


	private void setUpMenu()
	{
		resideMenu = new ResideMenu(this);

		resideMenu.setUse3D(false);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);

		resideMenu.setScaleValue(0.45f);

		View lmv = resideMenu.getLeftMenuView();
		// The left menu width is 80% of the screen width; for example, 1080 px gives 864 px. The
		// default size is kept when the reported width is not positive.
		int tw = resideMenu.getScreenWidth();
		if(tw > 0)
		{
			int nw = (int) ((double) tw * 0.8);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(nw,ViewGroup.LayoutParams.WRAP_CONTENT);
			lmv.setLayoutParams(params);
		}

		// create menu items;

		itemOverview = new ResideMenuItem(context, R.drawable.icon_home_white,  getResources().getString(R.string.PX_overview));
		resideMenu.addMenuItem(itemOverview, ResideMenu.DIRECTION_LEFT);
		itemOverview.setOnClickListener(onClickMenu);

		if(aAudit != null)
		{
			// One menu item is added per included section whose definition exists; sections with
			// no definition are skipped. Each item is tagged with its UP_SBO_Section so
			// menuClicked can tell which section to open.
			UP_SBO_Section[] es = Helper_UP_SBO_Section.getIncluded(context, aAudit.getLocalId());
			String[] values = Helper_SBO_Answer.getInspectionValidated(context, aAudit.getLocalId());
			for(UP_SBO_Section el : es)
			{
				SBO_Section uf_Module = Helper_SBO_Section.getId(context, el.getSid());
				if(uf_Module == null)
				{
					continue;
				}

				if(values != null)
				{
					// A section listed by getInspectionValidated gets the edit icon, and any other
					// section gets the check icon. When that list is null, every section gets the
					// edit icon.
					if(Arrays.asList(values).contains(""+uf_Module.getSbosectionId()))
					{
						ResideMenuItem itemModules = new ResideMenuItem(context, R.drawable.icon_edit_white, uf_Module.getName());
						resideMenu.addMenuItem(itemModules, ResideMenu.DIRECTION_LEFT);
						itemModules.setTag(el);
						itemModules.setOnClickListener(onClickMenu);
					}
					else
					{
						ResideMenuItem itemModules = new ResideMenuItem(context, R.drawable.icon_check_circle_white, uf_Module.getName());
						resideMenu.addMenuItem(itemModules, ResideMenu.DIRECTION_LEFT);
						itemModules.setTag(el);
						itemModules.setOnClickListener(onClickMenu);
					}
				}
				else
				{
					ResideMenuItem itemModules = new ResideMenuItem(context, R.drawable.icon_edit_white, uf_Module.getName());
					resideMenu.addMenuItem(itemModules, ResideMenu.DIRECTION_LEFT);
					itemModules.setTag(el);
					itemModules.setOnClickListener(onClickMenu);
				}
			}
		}

		itemWo = new ResideMenuItem(context, R.drawable.icon_addticket_white, getResources().getString(R.string.PX_corrective_action));
		resideMenu.addMenuItem(itemWo, ResideMenu.DIRECTION_LEFT);
		itemWo.setOnClickListener(onClickMenu);

		itemComment = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_comments));
		resideMenu.addMenuItem(itemComment, ResideMenu.DIRECTION_LEFT);
		itemComment.setOnClickListener(onClickMenu);

		itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
		resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
		itemPicture.setOnClickListener(onClickMenu);

		// The signature item appears only when the option equals "1", ignoring case. Otherwise
		// itemSignature stays null and no clicked view matches it.
		String Status = Helper_FlexOption.getID(context, "SBO_enableSignature");
		if (Status != null)
		{
			if (Status.equalsIgnoreCase("1"))
			{
				itemSignature  = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
				resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
				itemSignature.setOnClickListener(onClickMenu);
			}
		}



		itemAddSign = new ResideMenuItem(context, R.drawable.icon_add_white, getResources().getString(R.string.PX_add_signatures));
		resideMenu.addMenuItem(itemAddSign, ResideMenu.DIRECTION_LEFT);
		itemAddSign.setOnClickListener(onClickMenu);


		itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
		resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
		itemFinish.setOnClickListener(onClickMenu);


		// Swiping from the right never opens anything; only the left menu is used.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		title_bar_left_menu = (Button) findViewById(R.id.title_bar_left_menu);
		// In the finish phase the left swipe is also disabled. The title-bar button shows the
		// chequered flag only when the completed corrective actions screen is active; otherwise it
		// is hidden.
		if(finishWo == true)
		{
			//Show the finish flag in the title bar
			if(ActiveFragment == ActionConstants.A_WO_COMPLETED)
			{
				if(title_bar_left_menu != null)
				{
					title_bar_left_menu.setVisibility(View.VISIBLE);
					title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
				}
				//Disable swiping the left menu open.
				resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
			}
			else
			{
				if(title_bar_left_menu != null)
				{
					title_bar_left_menu.setVisibility(View.INVISIBLE);
				}
				//Disable swiping the left menu open.
				resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
			}
		}

		title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Outside the finish phase the button opens the menu. Inside it, the button hides
				// itself and moves on to the finish screen.
				if(finishWo == false)
				{
					resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				}
				else
				{
					if(title_bar_left_menu != null)
					{
						title_bar_left_menu.setVisibility(View.INVISIBLE);
					}

					processAction(ActionConstants.A_FINISH);
				}
			}
		});

	}

	//Menu switch
	private View.OnClickListener onClickMenu = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			menuClicked(view);
		}
	};

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener()
	{
		@Override
		public void openMenu()
		{
		}

		@Override
		public void closeMenu()
		{
		}
	};


	int lastSection = 0;
	boolean buildMenu = false;
	boolean lastFragmentSECTIONquestion = false;
	/**
	 * Maps the clicked menu item to an action, refreshes the section icons when needed, closes the
	 * menu, then shows the chosen screen.
	 */
	private void menuClicked(View view)
	{
		if (view == itemWo)
		{
			ActiveFragment = ActionConstants.A_WO;
		}
		else if (view == itemComment)
		{
			ActiveFragment = ActionConstants.A_COMMENT;
		}
		else if (view == itemOverview)
		{
			ActiveFragment = ActionConstants.A_OVERVIEW;
		}
		else if (view == itemPicture)
		{
			ActiveFragment = ActionConstants.A_PICTURE;
		}
		else if (view == itemSignature)
		{
			ActiveFragment = ActionConstants.A_SIG;
		}
		else if (view == itemAddSign)
		{
			ActiveFragment = ActionConstants.A_ADD_SIGNATURES;
		}
		else if (view == itemFinish)
		{
			ActiveFragment = ActionConstants.A_FINISH;
		}
		else
		{
			// Any other item is a section entry, and its tag supplies the section id used as the
			// action.
			UP_SBO_Section aUP_SBO_Section = (UP_SBO_Section) view.getTag();
			if(aUP_SBO_Section != null)
			{
				ActiveFragment = aUP_SBO_Section.getSid();
			}
		}

		// After a section's questions were shown, answers may have changed, so each section item's
		// icon is recomputed from the validation list, matched by the section id.
		if (buildMenu == true)
		{
			if (resideMenu != null)
			{
				String[] values = Helper_SBO_Answer.getInspectionValidated(context, aAudit.getLocalId());
				List<ResideMenuItem> mItems = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT);
				for (ResideMenuItem item : mItems)
				{
					if (item.getTag() != null)
					{
						UP_SBO_Section aUP_SBO_Section = (UP_SBO_Section) item.getTag();
						if(values != null)
						{
							if (Arrays.asList(values).contains("" + aUP_SBO_Section.getSid()))
							{
								item.setIcon(R.drawable.icon_edit_white);
							}
							else
							{
								item.setIcon(R.drawable.icon_check_circle_white);
							}
						}
					}

				}
			}

			// The flag stays set while the user is still on a questions screen, so the next click
			// refreshes the icons again; leaving for another screen refreshes once more and then
			// clears it.
			if (lastFragmentSECTIONquestion == false)
			{
				buildMenu = false;
			}
		}

		resideMenu.closeMenu();

		processAction(ActiveFragment);
	}

	//this is our save state method.  Will pick up the info in onCreate.
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Nothing audit-specific is saved when no audit was loaded. The keys match those read back
		// in onCreate.
		if (aAudit != null)
		{
			savedInstanceState.putInt("aid", aAudit.getLocalId());
			savedInstanceState.putLong("activeFragment", ActiveFragment);
			savedInstanceState.putInt("activeEditPhoto", photoEditQid);
			savedInstanceState.putInt("questionid", questionid);

			savedInstanceState.putBoolean("photoTagger", photoTagger);
			savedInstanceState.putBoolean("finishWo", finishWo);
		}
		super.onSaveInstanceState(savedInstanceState);
	}


	LocationManager service;
	@Override
	public void onResume()
	{
		super.onResume();
		service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// With GPS off the location settings screen opens instead, and no screen is restored until
		// the user returns and onResume runs again.
		if (!enabled)
		{
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}
		else
		{
			String step22 = aAudit.getSaveStep();
			// An audit with no save step starts on the overview.
			if(step22 == null || step22.equalsIgnoreCase(""))
			{
				processAction(ActionConstants.A_OVERVIEW);
			}
			else
			{
				// Returning from a capture for a question reopens that question's attachments;
				// qidTag is cleared so the next resume follows the save step.
				if(qidTag > 0)
				{
					photoTagger(qidTag);
					qidTag = 0;
				}
				else
				{
					// The save step is the number stored by processAction; for example, "12"
					// reopens section 12's questions.
					processAction(Long.parseLong(aAudit.getSaveStep()));
				}
			}
			// When permission is granted, onPermissionAccepted starts location gathering.
			app_Permissions.getGPSPermissions(SBOMain.this,this);
		}
	}

	@Override
	public void updateAudit(UP_SBO_Audit aaudit)
	{
		// Later saves and finishing use this replaced reference.
		this.aAudit = aaudit;
	}   //Sets this audit to the updated one sent from a fragment

	@Override
	public void finishProcess(UP_SBO_Audit _aAudit, boolean finishedp)
	{
		if (finishedp == true)
		{
			// Clears the current screen before the audit is submitted.
			ActiveFragment = 0;
			this.aAudit = _aAudit;
			Boolean lok = true;
			try
			{
				// When there is no fix yet, location is null and the getter throws; the catch
				// below handles the missing location.
				aAudit.setLat(location.getLatitude() + "");
				aAudit.setLon(location.getLongitude() + "");
			}
			catch (Exception e)
			{
				lok = false;
				if (locSubmitCount == false)
				{
					Toast toast = Toast.makeText(context, getResources().getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT);
					toast.show();
					locSubmitCount = true;
					return;
				}
			}

			// Without a location, the first try only shows the toast and returns; a later try
			// queues the audit, and lat and lon keep their previous values.
			if (lok == true || locSubmitCount == true)
			{
				// Persists the audit, then sends Receiver_SyncItem a push action with the sync
				// type for SBO audits, shows the queued toast and closes the activity.
				Helper_SBO_Audit.Update(context, aAudit);
				Intent intent = new Intent(new Intent(this, Receiver_SyncItem.class));
				intent.setAction("com.tormevel.flexmanager.pushItem");
				intent.putExtra("syncTYPE", "cleaningup_sbo_audit");

				this.sendBroadcast(intent);

				Toast toast = Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT);
				toast.show();
				this.finish();
			}
		}
		else
		{
			//Set up page to do the 2nd phase of finish
			finishWo = true;
			// Opens the corrective actions in completed mode, locks the menu and turns the title
			// button into the flag that leads to the finish screen.
			processAction(ActionConstants.A_WO_COMPLETED);
			if(resideMenu != null)
			{
				resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
			}
			if(title_bar_left_menu != null)
			{
				title_bar_left_menu.setVisibility(View.VISIBLE);
				title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
			}

		}
	}

	@Override
	public void doTitle(String title)
	{
		tv_title.setText(title);
	}

	@Override
	public void doSignature(String signature)
	{
		aAudit.setSignature(signature);
	}

	@Override
	public void processActionBack(long fragmentToProcess, int questionid)
	{
		// Reopens a section at a given question without touching the save step or ActiveFragment.
		// A resume therefore returns to whatever step was last stored.
		lastSection = (int) fragmentToProcess;
		Fragment newContent = new SectionQuestions();
		Bundle bundle = new Bundle();
		bundle.putInt("aid", aAudit.getLocalId());
		bundle.putInt("sid", lastSection);
		bundle.putInt("qid", questionid);
		newContent.setArguments(bundle);

		try
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Central screen switch. The step is stored on the audit first so onResume can restore it, and
	 * positive values are section ids while other values are action constants.
	 */
	@Override
	public void processAction(long fragmentToProcess)
	{

		Bundle bundle = new Bundle();
		bundle.putInt("aid", aAudit.getLocalId()); //This is the database localID for the audit
		bundle.putInt("app", 4); //This is the module id
		Fragment newContent = null;
		// For example, section 12 stores the save step "12".
		aAudit.setSaveStep("" + (int) fragmentToProcess);
		ActiveFragment = (int) fragmentToProcess;

		// Any positive value opens that section's questions and records it in lastSection for
		// later returns from media and photo editing.
		if ((int) fragmentToProcess > 0) // will default to section screen
		{
			lastSection = (int) fragmentToProcess;
			ActiveFragment = ActionConstants.A_QUESTIONS;
			newContent = new SectionQuestions();
			bundle.putInt("sid", (int) fragmentToProcess);
			newContent.setArguments(bundle);
			try
			{
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Marks the menu icons for a refresh on the next menu click.
			buildMenu = true;
			lastFragmentSECTIONquestion = true;
		}
		else
		{
			lastFragmentSECTIONquestion = false;
			switch ((int) fragmentToProcess)
			{
				case ActionConstants.A_OVERVIEW: //overview

					newContent = new Overview();
					newContent.setArguments(bundle);
					switchContent(newContent);
					break;
				case ActionConstants.A_SIG: // signature
					newContent = new SectionSignature();
					newContent.setArguments(bundle);
					switchContent(newContent);
					break;
				case ActionConstants.A_ADD_SIGNATURES: // additional signatures
					newContent = new AddSignatureElement();
					newContent.setArguments(bundle);
					switchContent(newContent);
					break;
				case ActionConstants.A_COMMENT:  //Comment
					newContent = new GeneralComment();
					newContent.setArguments(bundle);
					switchContent(newContent);
					break;

				case ActionConstants.A_WO: //WO
					// Opening corrective actions from the menu always leaves the finish phase, so
					// the fragment opens in normal mode.
					finishWo = false;
					newContent = new CorrectiveActionFragment();
					bundle.putBoolean("finishWo",finishWo);
					newContent.setArguments(bundle);
					switchContent(newContent);
					break;
				case ActionConstants.A_WO_COMPLETED: //WO
					newContent = new CorrectiveActionFragment();
					bundle.putBoolean("finishWo",finishWo);
					newContent.setArguments(bundle);
					switchContent(newContent);
					break;
				case ActionConstants.A_PICTURE: //Photos
					newContent = new SectionPhotosAll();
					newContent.setArguments(bundle);
					switchContent(newContent);
					break;
				case ActionConstants.A_FINISH: // finish

					// Entering finish during the finish phase hides the flag button and keeps the
					// menu locked.
					if(finishWo == true)
					{
						if(title_bar_left_menu != null)
						{
							title_bar_left_menu.setVisibility(View.INVISIBLE);
						}

						if(resideMenu != null)
						{
							resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
						}

					}

					newContent = new SectionFinish();
					bundle.putBoolean("finishWo",finishWo);
					newContent.setArguments(bundle);
					switchContent(newContent);
					break;
			}
		}
	}

	public void switchContent(Fragment fragment)
	{
		try
		{
			// If commit throws, the stack trace is printed and the current screen stays as it was.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public void launchVideoCamera(int _qidTag)
	{
		// Only a positive question id is remembered, so a launch with 0 keeps any earlier tag. The
		// audit is saved before leaving for the external activity.
		if (_qidTag > 0)
		{
			this.qidTag = _qidTag;
		}
		Helper_SBO_Audit.Update(context, aAudit);

		app_Permissions.launchVideoCamera(this);
	}

	public void loadImagefromGallery(int _qidTag)
	{
		if (_qidTag > 0)
		{
			this.qidTag = _qidTag;
		}
		Helper_SBO_Audit.Update(context, aAudit);

		app_Permissions.loadImagefromGallery(this);
	}

	public void loadFilefromGallery(int _qidTag)
	{
		if (_qidTag > 0)
		{
			this.qidTag = _qidTag;
		}
		Helper_SBO_Audit.Update(context, aAudit);

		app_Permissions.loadFilefromGallery(this);
	}

	public void addAction(View view)
	{
		// Opens the corrective action editor for a new item linked to this audit under module id
		// 4.
		if (view.getId() == R.id.action_new)
		{
			//NEW WO
			Intent intent = new Intent(context, CorrectiveActionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("mainid", aAudit.getLocalId());
			bundle.putInt("moduleid", 4);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	Boolean availableSpace;
	public void addSignatureAction(View view)
	{
		if (view.getId() == R.id.action_new_signature)
		{
			//Check Size.
			availableSpace = countDataUsage();
			// The additional signature screen opens only while the audit's stored media stay under
			// the limit checked by countDataUsage.
			if(availableSpace == true)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("aid", aAudit.getLocalId()); //This is the database localID for the audit
				bundle.putInt("app", 4); //This is the module id
				Fragment newContent = new SectionAdditionalSignature();
				newContent.setArguments(bundle);
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, newContent).commit();
			}
			else
			{
				Toast toast = Toast.makeText(context, getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// The first press of Back saves the audit and shows the save-and-exit dialog, and the
		// event is consumed. Repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Helper_SBO_Audit.Update(context, aAudit);
			util_Dialog.onKeyDownDialog(this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
			result = false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void finishClick(View view)
	{
		LinearLayout tag1 = (LinearLayout) view.findViewById(R.id.section_wrapper);
		// The wrapper's tag is a step number in the same form processAction takes; for example, a
		// tag of "12" opens section 12.
		long value = Long.parseLong(tag1.getTag().toString());
		processAction(value);
	}

	public void launchCamera(int _qidTag)
	{
		if (_qidTag > 0)
		{
			this.qidTag = _qidTag;
		}
		Helper_SBO_Audit.Update(context, aAudit);
		app_Permissions.launchCamera(this);
	}

	public void tagPhoto(View view)
	{
		// The view's tag holds the question id as text.
		int qid = Integer.parseInt(view.getTag().toString());
		photoTagger(qid);
	}

	public void photoTagger(int qid)
	{
		// Enters tagging mode for the question so that captures made from the attachments screen
		// are linked to it.
		photoTagger = true;
		questionid = qid;

		Bundle bundle = new Bundle();
		bundle.putInt("aid", aAudit.getLocalId()); //This is the database localID for the audit
		bundle.putInt("qid", qid);
		bundle.putInt("app", 4); //This is the module id
		Fragment newContent = null;

		newContent = new SectionPhotosAll();

		newContent.setArguments(bundle);
		try
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void photoTagReturn(View view)
	{
		// Leaves tagging mode and goes back to the answer's section, positioned at its question.
		photoTagger = false;
		questionid = 0;
		UP_SBO_Answer aUP_SBO_Answer = (UP_SBO_Answer) view.getTag();

		Bundle bundle = new Bundle();
		bundle.putInt("aid", aAudit.getLocalId()); //This is the database localID for the audit
		Fragment newContent = null;

		newContent = new SectionQuestions();
		bundle.putInt("sid", aUP_SBO_Answer.getSid());
		bundle.putInt("qid", aUP_SBO_Answer.getQid());

		newContent.setArguments(bundle);
		try
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newContent).commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case util_Constants.FLEX_CAMERA: // camera pictures
			{
				try
				{
					if (resultCode == Activity.RESULT_OK)
					{
						// Each non-null returned path is read from the cache and saved as an image
						// for this audit. A file that cannot be read shows the error toast and the
						// loop continues.
						ArrayList<String> pictures = data.getStringArrayListExtra("pictures");
						for (String filePath : pictures)
						{
							if (filePath == null)
							{
								continue;
							}

							Bitmap bp = util_Photo.readCachedImage(context, filePath);
							if (bp == null)
							{
								Toast.makeText(SBOMain.this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
							}
							else
							{
								util_Photo.createImage(bp, SBOMain.this, 4, aAudit.getLocalId(), photoTagger, questionid, filePath);
							}
						}
					}
					break;
				}
				catch (Exception e)
				{
					Toast.makeText(SBOMain.this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			}
			case util_Constants.FLEX_CAMERA_VIDEO: // videos
			{
				try
				{
					if (resultCode == Activity.RESULT_OK)
					{
						ArrayList<String> videos = data.getStringArrayListExtra("videos");

						for (String aVideo : videos)
						{
							if (aVideo == null)
							{
								continue;
							}

							// Each returned video path is stored the same way, using the same
							// question tagging.
							util_Photo.createVideo(aVideo, SBOMain.this, 4, aAudit.getLocalId(), photoTagger, questionid);
						}
					}
					break;
				}
				catch (Exception e)
				{
					Toast.makeText(SBOMain.this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			}
			case util_Constants.PICK_IMAGE_REQUEST: // gallery
			{
				try
				{
					if (resultCode == Activity.RESULT_OK && null != data)
					{
						util_Photo.pickImageRequest(data, this, 4, aAudit.getLocalId(), photoTagger, questionid);

						// The screen is rebuilt after a 100 ms delay on the main thread, after the
						// picked image has been handed to pickImageRequest.
						final Handler handler = new Handler(Looper.getMainLooper());

						handler.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								// On a questions screen the stored section is reopened; for
								// example, with lastSection 12, processAction(12) runs. Otherwise
								// the current action is shown again.
								processAction(ActiveFragment == ActionConstants.A_QUESTIONS ? lastSection : ActiveFragment);

							}
						}, 100);
					}
				}
				catch (Exception e)
				{
					Toast.makeText(SBOMain.this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}

	}

	public void postEditImage()
	{
		// A positive photoEditQid returns to the last section's questions, and anything else
		// returns to the attachments screen.
		if (photoEditQid > 0)
		{
			processAction(lastSection);
		}
		else
		{
			processAction(ActionConstants.A_PICTURE);
		}
	}

	public void onClick(View v) {
		TextView tv;
		switch (v.getId()) {
			case R.id.backButton:
				postEditImage();
				break;
			case R.id.action_wo_item_delete:
				// The clicked view's tag carries the numeric record id to delete or edit.
				tv = (TextView) v.findViewById(v.getId());
				int id1 = Integer.parseInt(tv.getTag().toString());
				Helper_UP_WO_Order.deleteID(context, id1);
				processAction(ActionConstants.A_WO);
				break;

			case R.id.action_sig_item_delete:
				tv = (TextView) v.findViewById(v.getId());
				int id2 = Integer.parseInt(tv.getTag().toString());
				Helper_AditionalSignatures.deleteID(context, id2);
				processAction(ActionConstants.A_ADD_SIGNATURES);
				break;
			case R.id.action_wo_item_edit:
				tv = (TextView) v.findViewById(v.getId());
				int woId = Integer.parseInt(tv.getTag().toString());

				Intent intent = new Intent(context, CorrectiveActionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("woid", woId);
				bundle.putInt("mainid", aAudit.getLocalId());
				bundle.putInt("moduleid", 4);
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			case R.id.image_edit:
				FrameLayout fl = (FrameLayout) findViewById(R.id.content_frame);
				tv = (TextView) v.findViewById(v.getId());
				String idcsv = (String) tv.getTag();

				// The tag is the photo id and question id joined by an underscore; for example,
				// "15_3" opens the editor for photo 15 and question 3.
				String[] tA = idcsv.split("_");
				Intent intent2 = new Intent(this, EditImageActivity.class);
				intent2.putExtra("app", 4);
				intent2.putExtra("localid", aAudit.getLocalId());
				intent2.putExtra("photoid", Integer.parseInt(tA[0]));

				intent2.putExtra("questionid", Integer.parseInt(tA[1]));

				startActivity(intent2);

				break;
			case R.id.image_open:
				try
				{
					tv = (TextView) v.findViewById(R.id.image_open);
					String filePath = tv.getTag().toString();
					// Only a non-empty file path is handed to the opener; a missing tag ends up in
					// the catch.
					if (filePath != null && filePath.equalsIgnoreCase("") == false)
					{
						app_Permissions.image_open(SBOMain.this, filePath);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Keeps the newest fix for finishProcess.
		this.location = location;
	}

	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean canGetLocation = false;
	Location location = null;

	String product;
	public Location getLocation() {
		try {
			service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			product = Build.PRODUCT;
			// Reads which providers are enabled. The network provider is skipped on devices whose
			// product name is "razor", so there it stays at its previous value.
			isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// getting network status
			if (!product.equalsIgnoreCase("razor"))
			{
				isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}


			if (!isGPSEnabled && !isNetworkEnabled) {
				// no location provider is enabled
			} else {
				this.canGetLocation = true;
				// First get location from Network Provider

				try {
					if (isNetworkEnabled)
					{
						// Updates are requested at most every 5000 ms and after 1 m of movement,
						// delivered to onLocationChanged; the last known network fix is used right
						// away.
						service.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								5000L,
								1.0f,
								this);
						if (service != null)
						{
							location = service
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						}
					}
					if (isGPSEnabled) {
						// GPS is queried only when the network gave no last known fix.
						if (location == null)
						{
							service.requestLocationUpdates(
									LocationManager.GPS_PROVIDER,
									5000L,
									1.0f,
									this);

							if (service != null)
							{
								location = service
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);

							}
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// May return null when no provider is enabled or no fix is known yet.
		return location;
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onProviderDisabled(String s) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause persists the audit and stops location updates; service was obtained in
		// onResume.
		Helper_SBO_Audit.Update(context, aAudit);
		service.removeUpdates(this);
	}

	private void showActivityOverlay()
	{
		// The help overlay appears when the overlay store says this screen is due for the user's
		// company and employee, or when OVER_DEBUG is set.
		if (Helper_Overlay.showScreen(context, "flexsbo.audit_main", sess.getCompany(), sess.getSession_eid()) == true
				|| OVER_DEBUG == true)

		{
			if(dialog != null)
			{
				if(dialog.isShowing())
				{
					// An overlay that is already showing is cancelled, so only one is open at a
					// time.
					dialog.cancel();
					dialog = null;
				}
			}

			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_audit_main_new);

			TextView   tv1        = (TextView) dialog.findViewById(R.id.textView1);
			TextView   tv2        = (TextView) dialog.findViewById(R.id.textView2);
			TextView   tv3        = (TextView) dialog.findViewById(R.id.textView3);
			TextView   tv4        = (TextView) dialog.findViewById(R.id.textView4);
			TextView   tv5        = (TextView) dialog.findViewById(R.id.textView5);
			TextView doneButton   = (TextView) dialog.findViewById(R.id.doneButton);

			Typeface font         = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
			tv1.setTypeface(font);
			tv2.setTypeface(font);
			tv3.setTypeface(font);
			tv4.setTypeface(font);
			tv5.setTypeface(font);


			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null)
					{
						if(!isFinishing())
						{
							if(dialog.isShowing())
							{
								dialog.dismiss();
							}
						}
					}
					// Clicking Done records the screen key, company, employee and current time
					// through Helper_Overlay.
					HelpOverlay aHelpOverlay = new HelpOverlay();
					aHelpOverlay.setScreen("flexsbo.audit_main");
					aHelpOverlay.setCompany(sess.getCompany());
					aHelpOverlay.setEmployeeid(sess.getSession_eid());
					aHelpOverlay.setDate(System.currentTimeMillis());
					Helper_Overlay.Save(context, aHelpOverlay);
				}
			});

			if(!isFinishing())
			{
				if(dialog != null)
				{
					if(!dialog.isShowing())
					{
						dialog.show();
					}
				}
			}



		}
	} //END


	public boolean countDataUsage()
	{
		// Adds up the reported sizes of the audit's photos and additional signatures, divides by
		// 1024, rounds to 2 decimals and allows more media only below 100. For example, 51200
		// gives 50.0 and returns true, while 102400 gives 100.0 and returns false.
		ArrayList<UP_Photo> photos = Helper_Photo.getPhotos(context, aAudit.getLocalId(), true, 4);

		ArrayList<UP_AdditionalSignatures> signatures = Helper_AditionalSignatures.getSignatures(context, aAudit.getLocalId(), 4);

		UP_SBO_Audit tAudit = aAudit;
		double totalSize = 0;

		double sizePhoto = 0;
		double sizeSig = 0;
		if(photos != null && photos.size() > 0)
		{
			for (UP_Photo talAnswerPhoto : photos)
			{
				sizePhoto += talAnswerPhoto.getSize();
			}
		}

		if(signatures != null && signatures.size() > 0)
		{
			for (UP_AdditionalSignatures tA : signatures)
			{
				sizeSig += tA.getSize();
			}
		}


		totalSize += sizePhoto;
		totalSize += sizeSig;



		double shortTotalSize = util_Math.round((totalSize / 1024), 2);
		if(shortTotalSize >= 100)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public void doGallery(int galleryType, int qid)
	{
		// Type 4 launches the camera, 2 the video camera, 3 the image gallery and 1 the file
		// picker; any other value does nothing.
		switch (galleryType)
		{
			case 4:
				launchCamera(qid);
				break;
			case 2:
				launchVideoCamera(qid);
				break;
			case 3:
				loadImagefromGallery(qid);
				break;
			case 1:
				loadFilefromGallery( qid);
				break;
		}
	}

	/**
	 * Restored from saved state and checked by postEditImage to choose where to go after editing a
	 * photo.
	 */
	int photoEditQid = 0;
	@Override
	public void onPermissionAccepted()
	{
		// Location gathering starts only once permission is granted.
		getLocation();
	}


}
