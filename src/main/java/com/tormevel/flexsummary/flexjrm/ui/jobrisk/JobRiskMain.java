/*
 * Drives the editing of one stored job-risk record, loaded in onCreate from the "aid" intent extra
 * and shared with every screen through the aAudit field. setUpMenu builds a side menu from the
 * record's included main sections; each menu item carries an action code that processAction maps
 * to a fragment shown in content_frame. The current action is written to the record's save step,
 * so onResume reopens the last screen. Location fixes feed the finish checks and a one-time
 * weather lookup. NFC tag scans add crew attendance. Camera and gallery results are stored against
 * the record.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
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

import com.android.volley.Response;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.ActionConstants;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.CrewSignature;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.CrewSignatureActivity;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.DisciplineActionFragment;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.GeneralComment;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.GeneralOverview;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionControl;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionCrew;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionCustomHazards;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionFinish;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionPPE;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionPreStart;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionQuestions;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionSignature;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionSteps;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Weather;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_MainSection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_MainSection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.ui.profiles.employee.views.ActionEmployeeObservation;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Acts as the callback target for its fragments, which report titles, record updates, scroll
 * position, signatures, crew selections and finish requests back here. The activity keeps the
 * single in-memory record and persists it through Helper_UP_JRM_JobRisk.Update.
 */
public class JobRiskMain extends BaseActivity implements LocationListener, SectionFinish.Menuaction, SectionFinish.FinishAction, SectionFinish.updateTitle, GeneralComment.doUpdateAudit,
        GeneralComment.updateTitle, SectionSignature.updateTitle, SectionSignature.updateSignature, CrewSignature.updateAction, SectionCrew.processEmployee, SectionCrew.scrollUpdate, SectionCustomHazards.updateTitle,
        GeneralOverview.doUpdateAudit, GeneralOverview.updateTitle, SectionControl.updateTitle, SectionPreStart.updateTitle, SectionSteps.updateTitle,SectionCrew.updateTitle, SectionPhotosAll.processActionGallery,
        SectionPhotosAll.updateTitle, SectionQuestions.updateTitle, SectionPPE.updateTitle, app_Permissions.onPermissionAccepted, CorrectiveActionFragment.updateTitle, DisciplineActionFragment.updateTitle {
    /**
     * Action code of the screen now shown: a positive value is a question section id, and other
     * values are ActionConstants codes or -1013 for the corrective-action screen opened by the
     * finish flow. Being static, it keeps its value across activity instances and is also restored
     * from saved state.
     */
    private static long                           ActiveFragment;
    /**
     * Set to the newest instance in onCreate, so getInstanceJrm returns the most recently created
     * activity, not necessarily a live one.
     */
    static JobRiskMain                instanceJrm;
    Context                                       context;
    Session											 sess;
    ConnectionState								cState;
    private ResideMenu                            resideMenu;
    TextView tv_title;
    int lastTopScroll = 0;
    Button											newHazardButton;
    /**
     * Set after the first finish attempt that could not read a location, so a second attempt saves
     * without coordinates instead of being blocked again.
     */
    boolean locSubmitCount = false;
    boolean _NEW = true;
    /**
     * True once finishProcess is called with save false; while it is set, the left title button
     * turns into a shortcut back to the Finish screen and left swipes no longer open the menu.
     */
    boolean finishWo = false;
    /**
     * One-shot request passed to the hazard screen so it opens in create mode; processAction
     * clears it right after handing it over.
     */
    boolean createNewHazard = false;
    int questionid = 0;
    /**
     * Most recent fix from getLocation or onLocationChanged, shared statically so
     * getCurrentLocation can serve it without an instance.
     */
    static Location location;
    /**
     * Parsed from the record type's permit string; stays 0 when the type is missing or the string
     * is not a number.
     */
    int permit=0;
    /**
     * Guards the weather callback so that only one weather value is stored, even when several
     * requests are outstanding.
     */
    boolean weatherSet = false;
    /**
     * Set in onResume when the JRM_includeGPS option is "1"; it makes GPS a condition for showing
     * content and for finishing with coordinates.
     */
    boolean gpsRequired = false;
    String fullPath = "";
    String product;
    LocationManager service;
    /**
     * Set whenever a question section is shown, so that the next menu click refreshes the
     * validation icons of the section items first.
     */
    boolean buildMenu = false;
    boolean lastFragmentSECTIONquestion = false;
    
    UP_JRM_job_risk 							aAudit;
    Button                                         title_bar_left_menu;

    public static JobRiskMain getInstanceJrm(){
    	return instanceJrm;
    }
    
    /**
     * Every touch is routed through the side menu. The signature panel, when present, is
     * registered as an ignored view so drawing on it does not swipe the menu open. An
     * IllegalArgumentException from the menu is logged and the touch is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try{
        	LinearLayout pad = (LinearLayout) findViewById(R.id.signaturePanel);
        	if (pad != null) resideMenu.addIgnoredView(pad);
        		return resideMenu.dispatchTouchEvent(ev);
        }catch (IllegalArgumentException e) {
        	L.i("TAG","dispatch key event exception");
        	return false;
        }
    }
    ///////////////////////////////////////////////////////
    //LIFECYCLE OF THE APP
    ///////////////////////////////////////////////////////  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		sess = util_Persist.retrieveSession(context);
		cState = util_Persist.retrieveConnectionState(context);
		instanceJrm = this;
		// The extras bundle is read directly, so the activity expects to be started with extras
		// that carry "aid".
		int in_aid  = this.getIntent().getExtras().getInt("aid",0);
		

		// A missing or zero aid closes the activity; otherwise the record and its type are loaded.
		if(in_aid>0) {
			aAudit = Helper_UP_JRM_JobRisk.getAudit(context, in_aid);
			if(aAudit!=null) {
				JRM_MasterType type =Helper_JRM_MasterType.getId(context, aAudit.getTypeid());
				if(type!=null) {
					try {
						// A non-numeric permit value is only printed, leaving permit at its
						// previous value.
						permit = Integer.parseInt(type.getPermit());
					}catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
				}
			}
		} else this.finish();
		
		// Restores the same keys that onSaveInstanceState writes; the current field values serve
		// as defaults when a key is absent.
		if(savedInstanceState!=null){
			ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
			photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
			questionid = savedInstanceState.getInt("questionid", questionid);
			permit = savedInstanceState.getInt("permit", permit);
			lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
			finishWo = savedInstanceState.getBoolean("finishWo", finishWo);
			createNewHazard = savedInstanceState.getBoolean("createNewHazard", createNewHazard);
			weatherSet = savedInstanceState.getBoolean("weatherSet", weatherSet);
		}

		setContentView(R.layout.main_layout_left);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		tv_title = (TextView)findViewById(R.id.title_bar_text);
		newHazardButton = (Button)findViewById(R.id.title_bar_add);
		newHazardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createNewHazard();
			}
		});
		// Must run after the record and the restored finishWo and ActiveFragment are in place,
		// because the menu and the title button depend on all three.
		setUpMenu();
	}

	/**
	 * Raises the one-shot flag and then opens the hazard screen, which reads the flag from its
	 * arguments.
	 */
	private void createNewHazard(){
		createNewHazard = true;
		processAction(ActionConstants.A_HAZARD);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
			// State is written only when a record is loaded; "aid" is saved as well, next to the
			// screen and scroll values.
			if(aAudit!=null) {		
			savedInstanceState.putInt("aid", aAudit.getLocalId());
			savedInstanceState.putLong("activeFragment", ActiveFragment);
			savedInstanceState.putInt("activeEditPhoto", photoEditQid);
			savedInstanceState.putInt("questionid", questionid);
			savedInstanceState.putInt("permit", permit);
			savedInstanceState.putInt("LAST_SCROLL", lastTopScroll);
			savedInstanceState.putBoolean("finishWo", finishWo);
			savedInstanceState.putBoolean("createNewHazard", createNewHazard);
			savedInstanceState.putBoolean("weatherSet", weatherSet);
			
		}
		super.onSaveInstanceState(savedInstanceState);
	}
    /**
     * Builds the left ResideMenu, with one item per included main section in the order that the
     * helper returns them. It then appends the fixed attachment, signature and finish items and
     * configures the title button for the finish mode.
     */
    private void setUpMenu() {

    	resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
	  	View m = resideMenu.getLeftMenuView();
	  	int width = resideMenu.getScreenWidth();
	  	
	  	// The menu panel takes 80% of the screen width; for example, a width of 1080 gives 864
	  	// pixels. A zero width keeps the default layout.
	  	if(width>0){
	  	double d = (double) width * 0.8;
	  	m.setLayoutParams(new ViewGroup.LayoutParams((int)d, ViewGroup.LayoutParams.WRAP_CONTENT));
	  	}
        
        if(aAudit!=null){
        	
        	UP_JRM_MainSection[] aSections = Helper_UP_JRM_MainSection.getIncluded(context, aAudit.getLocalId());

        	if(aSections!=null && aSections.length>0){
        		
        		for(UP_JRM_MainSection aSection:aSections){
        			JRM_MainSections jSections = HelperJRM_MainSections.getId(context, aSection.getSid());
        				if(jSections!=null){
        				// Dispatches on the section's unique key; a key that matches no case adds
        				// no menu item.
        				switch (jSections.getUnique()) {

							// Expands into one item per included question section, tagged with
							// that section's sid. Positive tags are routed by processAction to
							// SectionQuestions.
							case "ValidationSections":

								UP_JRM_Section[] up_jrm_section = Helper_UP_JRM_Section.getIncluded(context, aAudit.getLocalId());
								String[] inspection_validated = Helper_UP_JRM_Answer.getInspectionValidated(context, aAudit.getLocalId());

								if (up_jrm_section != null && up_jrm_section.length > 0) {
									for (UP_JRM_Section um : up_jrm_section) {
										JRM_MasterSections sections = HelperJRM_MasterSections.getId(context, um.getSid());
										if (sections != null) {

											if(inspection_validated!=null){
												// A section whose id appears in the validated list
												// gets the edit icon, and the others get the check
												// icon; when the list is null, every section gets
												// the edit icon.
												if(Arrays.asList(inspection_validated).contains(""+sections.getJrmsectionId()))
													createMenuItem(R.drawable.icon_edit_white,sections.getName(),um.getSid());
												else
													createMenuItem(R.drawable.icon_check_circle_white,sections.getName(),um.getSid());

											}else{
												createMenuItem(R.drawable.icon_edit_white,sections.getName(),um.getSid());
											}
										}

									}
								}

								break;
							case "AdditionalControls":
								createMenuItem(R.drawable.icon_hand_white,jSections.getName(),ActionConstants.A_CONTROL);
								break;
							case "Details":
								createMenuItem(R.drawable.icon_home_white,jSections.getName(),ActionConstants.A_GENERAL);
								break;
							case "Steps":
								createMenuItem(R.drawable.icon_footprints_white,jSections.getName(),ActionConstants.A_TASK_STEPS);
								break;
							case "Crew":
								createMenuItem(R.drawable.icon_people_white,jSections.getName(),ActionConstants.A_CREW);
								break;
							case "PPE":
								createMenuItem(R.drawable.icon_hardhat,jSections.getName(),ActionConstants.A_PPE);
								break;
							case  "PreStartChecklist":
								// The pre-start checklist item is added only when the JRM_preStart
								// option equals "1", ignoring case.
								String enabled = Helper_FlexOption.getID(context, "JRM_preStart");
								if (enabled !=null && enabled.equalsIgnoreCase("1"))
									createMenuItem(R.drawable.icon_format_list_checkbox_white,jSections.getName(),ActionConstants.A_PRE_START);
								break;
							case "ConsistentHazards":
								createMenuItem(R.drawable.icon_alert_outline_white,jSections.getName(),ActionConstants.A_HAZARD);
								break;
							case "Discipline":
								// The discipline item requires HDP permission level 2 or 3.
								if (util_Permissions.checkP(context, "HDP", 2) || util_Permissions.checkP(context, "HDP", 3)) {
									createMenuItem(R.drawable.icon_account_edit_white, jSections.getName(), ActionConstants.A_DISCIPLINE);
								}
								break;
							case "Comments":
								createMenuItem(R.drawable.icon_comment_text_multiple_outline_white,jSections.getName(),ActionConstants.A_COMMENTS);
								break;
							case "WorkOrders":
								createMenuItem(R.drawable.icon_addticket_white,jSections.getName(),ActionConstants.A_WO);
								break;
						}
        			}
        		}
        	}        	
        }
        // These three items follow the section items whatever sections are included.
        createMenuItem(R.drawable.icon_folder_plus_white,getString(R.string.PX_attachments),ActionConstants.A_PICTURE);
        createMenuItem(R.drawable.icon_squiggle_white,getString(R.string.PX_signature),ActionConstants.A_SIG);
        createMenuItem(R.drawable.icon_flag_chequered_white,getString(R.string.PX_finish),ActionConstants.A_FINISH);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        title_bar_left_menu = (Button)findViewById(R.id.title_bar_left_menu);
        // After a rotation in finish mode, the title button shows the flag icon only while the
        // corrective-action screen (-1013) is active, and is hidden otherwise; left swipes are
        // disabled in both cases.
        if(finishWo){
        	if(ActiveFragment==-1013){
        		if(title_bar_left_menu!=null){
        			title_bar_left_menu.setVisibility(View.VISIBLE);
        			title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
        		}
        		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);	
        	}
        	else {
        		if(title_bar_left_menu!=null){
        			title_bar_left_menu.setVisibility(View.INVISIBLE);
        		}
        		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        	}
        }
        // In normal mode the button opens the menu; in finish mode it hides itself and goes back
        // to the Finish screen.
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!finishWo)
                	resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                else{
                	title_bar_left_menu.setVisibility(View.INVISIBLE);
                	processAction(ActionConstants.A_FINISH);
                }
            }
        });
    }

    /**
     * The tag stores the action code that menuClicked later parses. The first item created while
     * the record has no save step becomes that step and is persisted, so a new record opens on the
     * first menu entry. For example, if "Details" is the first included section, the step becomes
     * A_GENERAL.
     */
    public void createMenuItem(int resource, String title, long tag){
    	ResideMenuItem item = new ResideMenuItem(context, resource, title);
        resideMenu.addMenuItem(item,  ResideMenu.DIRECTION_LEFT);
        item.setTag(tag);
        item.setOnClickListener(onClickMenu);
        if(aAudit!=null && aAudit.getSaveStep()==null){
        	aAudit.setSaveStep(tag+"");
    			Helper_UP_JRM_JobRisk.Update(context, aAudit);
        }
    }
    
    
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	menuClicked(view);
        }
    };
    
  /**
   * Parses the clicked item's tag as the action code, optionally refreshes the section icons,
   * closes the menu and then shows the selected screen.
   */
  private void menuClicked(View view){
	  
	  	ActiveFragment = Long.parseLong(view.getTag().toString());
	    	 // After a question section has been shown, the validation state may have changed, so
	    	 // the icons of the section items (positive tags) are recomputed before the switch.
	    	 if(buildMenu){
		 	    	if(resideMenu != null)	{
	
		 	    	String[] inspection_validated = Helper_UP_JRM_Answer.getInspectionValidated(context, aAudit.getLocalId());
		 	    	for(ResideMenuItem um: resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT)){
		 	    		if(um.getTag()!=null){
		 	    			long lval = Long.parseLong(um.getTag().toString());
		 	    			if(lval>0){
		 	    			UP_JRM_Section section = Helper_UP_JRM_Section.getSectionForJRM(context, aAudit.getLocalId(), (int) lval);
		 	    			if(section!=null && inspection_validated!=null){
		 	    				// A section marked not applicable (na == 1) shows the check icon
		 	    				// whatever its validation state.
		 	    				if(section.getNa()==1){//for na
		 	    					um.setIcon(R.drawable.icon_check_circle_white);
		 	    				}else if(Arrays.asList(inspection_validated).contains(""+section.getSid())){
		 	    					um.setIcon(R.drawable.icon_edit_white);
		 	    				}else{
		 	    					um.setIcon(R.drawable.icon_check_circle_white);
		 	    				}
		 	    			
		 	    			}
		 	    			}
		 	    		}
		 	    	}
		 	    	}
		 	    	
		 	    	if(!lastFragmentSECTIONquestion){
		 	    		buildMenu = false;
		 	    	}
	    	 }
    	   			
	    	// The menu is closed before the fragment transaction starts.
	    	resideMenu.closeMenu();

        	processAction(ActiveFragment);
  }
    
    /**
     * Menu open and close events need no handling here.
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
     * Last saved step, as the decimal text of an action code, read back in onResume.
     */
    String step="";
    int lastSection = 0;
    /**
     * Set through saved state; a positive value makes postEditImage return to the last question
     * section instead of the attachments screen.
     */
    int photoEditQid = 0;
    /**
     * Runs on every return to the activity. When GPS is required but the GPS provider is off, only
     * the location settings screen is opened and no content is shown; coming back from settings
     * runs this method again. Otherwise it enables NFC dispatch, reopens the saved step and asks
     * for GPS permission when required.
     */
    @Override
    public void onResume() {
    	super.onResume();

			service = (LocationManager)  getSystemService(LOCATION_SERVICE);

			boolean gps_enabled = false;

			gps_enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			String includeGPS = Helper_FlexOption.getID(context, "JRM_includeGPS");
			if(includeGPS!=null && includeGPS.equalsIgnoreCase("1"))
				gpsRequired = true;


			if (!gps_enabled && gpsRequired) {
				//turn gps on
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}else {
				mAdapter = NfcAdapter.getDefaultAdapter(this);
				util_NFC.setNfcAdapter(mAdapter, this);

			if(aAudit!=null){
				if(aAudit.getSaveStep()!=null){
					step = aAudit.getSaveStep();
				}
			}

			// An empty step opens the overview; otherwise the step text is parsed back to a code.
			// For example, "12" opens question section 12 and a negative code opens the matching
			// fixed screen.
			if(step.equalsIgnoreCase("")){
				processAction(ActionConstants.A_GENERAL);
			}
			else{
				long lstep = Long.parseLong(step);
				processAction(lstep);
			}

			   // Granting the permission leads to onPermissionAccepted, which starts the location
			   // requests.
			   if(gpsRequired)
				   app_Permissions.getGPSPermissions(this,this);

			}

    }
	/**
	 * Provider states captured by getLocation at its last run.
	 */
	boolean isGPSEnabled = false;
	
	boolean isNetworkEnabled = false;
	
	boolean canGetLocation = false;
	/**
	 * Fragments hand their edited copy of the record back here, so the activity's field stays the
	 * one that is saved.
	 */
	@Override
	public void updateAudit(UP_JRM_job_risk audit) {
		aAudit = audit;
	}
	
	/**
	 * With save true, the record is checked for coordinates, persisted, queued for sync and the
	 * activity closes. With save false, the corrective-action screen opens in finish mode, and the
	 * title button becomes a flag that leads back to Finish.
	 */
	@Override
	public void finishProcess(UP_JRM_job_risk audit, boolean save) {
		if(save){
		Boolean pass = true;
		aAudit = audit;
		// A null location makes the coordinate reads throw, and the catch treats this as a missing
		// fix.
		if(gpsRequired){
			try{
				aAudit.setLat(location.getLatitude()+"");
				aAudit.setLon(location.getLongitude()+"");
			}catch (Exception e) {
				pass = false;
				if(!locSubmitCount)
				Toast.makeText(context, context.getResources().getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
			}
		}
		// Blocks only the first attempt without a fix. For example, tap 1 with no fix shows the
		// toast, sets locSubmitCount and returns; tap 2 finds the flag already set and saves
		// without lat and lon.
		if(!pass && !locSubmitCount){
			locSubmitCount = true;
			return;
		}
		
		Helper_UP_JRM_JobRisk.Update(context, aAudit);
		// The record is persisted before the broadcast, so the receiver handling "JRM_Item" sync
		// finds the final data.
		Intent intent = new Intent(new Intent(JobRiskMain.this, Receiver_SyncZipItem.class));
		intent.setAction("com.tormevel.flexmanager.pushItem");
        intent.putExtra("syncTYPE", "JRM_Item");
		sendBroadcast(intent);
		Toast.makeText(context, context.getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
		finish();
		}
		else{
			// finishWo is set before processAction so that the -1013 case passes finishWo=true to
			// the corrective-action fragment.
			finishWo = true;
			processAction(-1013);	
		if(resideMenu!=null)
        		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
			if(title_bar_left_menu!=null){
        			title_bar_left_menu.setVisibility(View.VISIBLE);
        			title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
        		}
		}
	}
	
		/**
		 * Prefixes the title with the JRMITEMLABEL option when it exists. For example, a label
		 * "JRA" and a title "Crew" give "JRA Crew".
		 */
		@Override
		public void doTitle(String title) {
			String label = Helper_FlexOption.getID(context, "JRMITEMLABEL");
			if(label!=null)
				tv_title.setText(label + " "+ title);
			else
				tv_title.setText(title);
		}

		@Override
		public void doSignature(String signature) {

			// Changes only the in-memory record; the signature is saved by the next Update call,
			// for example in onPause or on finish.
			aAudit.setSignature(signature);
		}

    /**
     * Opens a new corrective action tied to this record, but only when the clicked view is
     * action_new.
     */
    public void addAction(View v) {
        
		if (v.getId() == R.id.action_new) {
			Intent newaction = new Intent(context,CorrectiveActionActivity.class);
			Bundle bun = new Bundle();
			bun.putInt("mainid",aAudit.getLocalId());
			bun.putInt("moduleid",18);
			newaction.putExtras(bun);
			startActivity(newaction);
		}
    }

	/**
	 * Opens a new employee discipline entry tied to this record, but only when the clicked view is
	 * action_new_discipline.
	 */
	public void addActionDiscipline(View v) {

		if (v.getId() == R.id.action_new_discipline) {
			Intent newaction = new Intent(context, ActionEmployeeObservation.class);
			Bundle bun = new Bundle();
			bun.putInt("mainid",aAudit.getLocalId());
			bun.putInt("moduleid",18);
			newaction.putExtras(bun);
			startActivity(newaction);
		}
	}
		/**
		 * Central router: each call records the action as the record's save step and as
		 * ActiveFragment, hides the add-hazard button and replaces the content with a new
		 * fragment. The record id, last scroll position and app value travel in the arguments. An
		 * action code that matches no case changes the step but shows no new screen.
		 */
		@Override
	public void processAction(long selection) {
		int action = (int)selection;
		Bundle b = new Bundle();
		b.putInt("aid", aAudit.getLocalId());
		b.putInt("LAST_SCROLL", lastTopScroll);
		b.putInt("app", 18);
		aAudit.setSaveStep(action+"");
		
		ActiveFragment = action;
		newHazardButton.setVisibility(View.GONE);
		// Positive codes are question section ids; the id is passed as "sid" and kept in
		// lastSection for postEditImage.
		if(action>0){
					lastSection = action;
					Fragment fragment = new SectionQuestions();
					b.putInt("sid", action);
					fragment.setArguments(b);
					switchContent(fragment);
					buildMenu = true;
					lastFragmentSECTIONquestion = true;
		}
		else{
			switch (action){
			case ActionConstants.A_GENERAL:
				Fragment fragment = new GeneralOverview();
				fragment.setArguments(b);
				switchContent(fragment);
				
				break;
			case ActionConstants.A_TASK_STEPS:
				fragment = new SectionSteps();
				fragment.setArguments(b);
				switchContent(fragment);
				break;
			case ActionConstants.A_PRE_START:
				fragment = new SectionPreStart();
				fragment.setArguments(b);
				switchContent(fragment);
				break;
			case ActionConstants.A_COMMENTS:
				fragment = new GeneralComment();
				fragment.setArguments(b);
				switchContent(fragment);
				break;
			case ActionConstants.A_CREW:
				fragment = new SectionCrew();
				fragment.setArguments(b);
				switchContent(fragment);
				break;
			case ActionConstants.A_PPE:
				fragment = new SectionPPE();
				fragment.setArguments(b);
				switchContent(fragment);
				break;
				
			case ActionConstants.A_PICTURE:
				fragment = new SectionPhotosAll();
				fragment.setArguments(b);
				switchContent(fragment);
				break;
			case ActionConstants.A_SIG:
				 fragment = new SectionSignature();
				 fragment.setArguments(b);
				 switchContent(fragment);
				break;
			// In finish mode the Finish screen hides the flag button again and keeps left swipes
			// disabled.
			case ActionConstants.A_FINISH:
				if(finishWo){
					if(title_bar_left_menu!=null)
				 		 title_bar_left_menu.setVisibility(View.INVISIBLE);
					if(resideMenu!=null)
						 resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
				 }
				fragment = new SectionFinish();
				b.putBoolean("finishWo", finishWo);
				fragment.setArguments(b);
				switchContent(fragment);
				break;
			case ActionConstants.A_CONTROL:
				fragment = new SectionControl();
				fragment.setArguments(b);
				switchContent(fragment);				
				break;
			// Opening work orders from the menu leaves finish mode, so the fragment receives
			// finishWo=false.
			case ActionConstants.A_WO:
				finishWo = false;	
				fragment = new CorrectiveActionFragment();
				b.putBoolean("finishWo", finishWo);
				fragment.setArguments(b);
				switchContent(fragment);
				break;
			// Reached from finishProcess or restored state; it keeps finishWo as it is, so the
			// fragment knows it was opened from the finish flow.
			case -1013:
				fragment = new CorrectiveActionFragment();
				b.putBoolean("finishWo", finishWo);
				fragment.setArguments(b);
				switchContent(fragment);
				break;

				case ActionConstants.A_DISCIPLINE:

					fragment = new DisciplineActionFragment();
					fragment.setArguments(b);
					switchContent(fragment);
					break;
			// The add-hazard button is visible only on this screen, because every call of
			// processAction hides it first.
			case ActionConstants.A_HAZARD:
				newHazardButton.setVisibility(View.VISIBLE);
				fragment = new SectionCustomHazards();
				b.putBoolean("createNewHazard", createNewHazard);
				fragment.setArguments(b);
				switchContent(fragment);
				createNewHazard = false;
				break;

			}
		}
	}
		
		/**
		 * Zero or negative values are ignored, so a fragment reporting no scroll does not erase
		 * the last stored position.
		 */
		@Override
		public void updateScroll(int last_scroll) {
			if(last_scroll>0)
				lastTopScroll = last_scroll;
		}

	/**
	 * Replaces whatever fragment is in content_frame. Failures, such as a commit after the state
	 * was saved, are only printed, and the previous screen stays.
	 */
	public void switchContent(Fragment fragment) {
	        try{
	        	getSupportFragmentManager()
	                .beginTransaction()
	                .replace(R.id.content_frame, fragment)
	                .commit();
	        }catch (Exception e) {e.printStackTrace();}
	    }
	    
		
		/**
		 * Maps the resource type to a picker: 1 file, 2 video camera, 3 image gallery, 4 photo
		 * camera; other values do nothing.
		 */
		@Override
		public void doGallery(int resource_type, int sid) {
		
			switch(resource_type){
			case 1:
				loadFilefromGallery(sid);
				break;
				case 2:
					launchVideoCamera(sid);
					break;
			case 3:
				loadImagefromGallery(sid);
				break;
			case 4:
				launchCamera(sid);
				break;
				
			}
		}
		public void launchVideoCamera(int qid){
			app_Permissions.launchVideoCamera(this);
		}
		public void loadImagefromGallery(int qid) {
			app_Permissions.loadImagefromGallery(this);

		}	
		public void loadFilefromGallery(int qid) {
			app_Permissions.loadFilefromGallery(this);
		}
		
		/**
		 * The first back press saves the record and shows the save-and-exit dialog instead of
		 * passing the key to super; repeated key events from a held key fall through to super.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {	

				Helper_UP_JRM_JobRisk.Update(context, aAudit);	
				util_Dialog.onKeyDownDialog(this, context.getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
				return false;
			}
			return super.onKeyDown(keyCode, event);
		} 
		
		/**
		 * The section wrapper's tag holds the action code to open, parsed as a long.
		 */
		public void finishClick(View v) {
			LinearLayout selection = (LinearLayout)v.findViewById(R.id.section_wrapper);
			
			processAction(Long.parseLong(selection.getTag().toString()));
		}
	public void launchCamera(int qid){
		app_Permissions.launchCamera(this);
	}
    
    /**
     * Stores media returned by the pickers and the camera against this record; failures show a
     * toast and leave the current screen as it is.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case util_Constants.PICK_IMAGE_REQUEST:
			try{
				if(resultCode==Activity.RESULT_OK){
		            
		         if(data!=null){
		        	 
		        	 // After storing the picked image, the current screen is rebuilt on the main
		        	 // looper 100 ms later so it lists the new attachment.
		        	 util_Photo.pickImageRequest(data, this, 18, aAudit.getLocalId(), false, 0);
							 final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
								@Override
								public void run() {
								processAction(ActiveFragment);
							}
						}, 100);
		         }
		        }
			}catch (Exception e) {
				Toast.makeText(context,context.getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case util_Constants.FLEX_CAMERA:
			
			try{
				if(resultCode==Activity.RESULT_OK){
	        	  // The camera returns cached file paths under "pictures"; a path that cannot be
	        	  // read as a bitmap shows a toast, and the remaining paths are still processed.
	        	  ArrayList<String> all_paths = data.getStringArrayListExtra("pictures");
	        	  for (String path: all_paths) {
	        		  	if(path!=null){
	        		  		Bitmap bitmap = util_Photo.readCachedImage(context, path);
							if(bitmap!=null){
								util_Photo.createImage(bitmap, this, 18, aAudit.getLocalId(), false, 0, path);
							}else
								Toast.makeText(context,context.getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();

	        		  		}
	            	}       
				}
	        }catch (Exception e) {Toast.makeText(context,context.getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show(); e.printStackTrace();}
			break;
		case util_Constants.FLEX_CAMERA_VIDEO:
			if (resultCode == RESULT_OK) {
				try{
					// Video paths arrive under "videos"; null entries are skipped.
					ArrayList<String> videoList = data.getStringArrayListExtra("videos");
					for (String path: videoList) {
	        		  	if(path!=null){
	        		  		util_Photo.createVideo(path,  this, 18, aAudit.getLocalId(),false,0);
	        		  	}
	        	  }
				}catch (Exception e) {Toast.makeText(context,context.getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show(); e.printStackTrace();}
			}
		}
		
		
		
	}
    
    ///////////////////////////////////////////////////////
    //IMAGE EDITOR FUNCTIONS
    ///////////////////////////////////////////////////////    
    public void postEditImage(){
    	// Returns from the image editor to the question section when a question photo was edited,
    	// otherwise to the attachments screen.
    	if(photoEditQid>0)
    		processAction(lastSection);
    	else
    		processAction(ActionConstants.A_PICTURE);
    }
    
	/**
	 * Shared click handler for list rows; each row view carries its record id as tag text, which
	 * is parsed as an int.
	 */
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.action_wo_item_edit:
				TextView woid = (TextView) (v.findViewById(v.getId()));
				int idwo = Integer.parseInt(woid.getTag().toString());
				Intent woi = new Intent(context,CorrectiveActionActivity.class);
				Bundle buni = new Bundle();
				buni.putInt("woid", idwo);
				buni.putInt("mainid",aAudit.getLocalId());
				buni.putInt("moduleid",18);
				woi.putExtras(buni);
				startActivity(woi);
				break;

			case R.id.action_wo_item_delete:
				TextView woid_del = (TextView) (v.findViewById(v.getId()));
				int idwodel = Integer.parseInt(woid_del.getTag().toString());
				Helper_UP_WO_Order.deleteID(context,idwodel);
				// The list is rebuilt by reopening the work-order screen after the delete.
				processAction(ActionConstants.A_WO);
				break;


			case R.id.action_discipline_item_edit:
				TextView id = (TextView) (v.findViewById(v.getId()));
				int ids = Integer.parseInt(id.getTag().toString());
				Intent i = new Intent(context,ActionEmployeeObservation.class);
				Bundle b = new Bundle();
				b.putInt("disciplineid", ids);
				b.putInt("mainid",aAudit.getLocalId());
				b.putInt("moduleid",18);
				i.putExtras(b);
				startActivity(i);
				break;

			case R.id.action_discipline_item_delete:
				TextView id_del = (TextView) (v.findViewById(v.getId()));
				int idd = Integer.parseInt(id_del.getTag().toString());
				Helper_EmployeeDiscipline.deleteID(context,idd);
				// Reopens the discipline screen so the removed entry disappears.
				processAction(ActionConstants.A_DISCIPLINE);
				break;

			case R.id.image_open:
				try{
					TextView tvPath = (TextView) (v.findViewById(R.id.image_open));
					String filePath = tvPath.getTag().toString();
					if(filePath!=null && !filePath.equalsIgnoreCase(""))
						app_Permissions.image_open(this,filePath);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case R.id.image_edit:

				
				FrameLayout frameView = (FrameLayout)findViewById(R.id.content_frame);
				
				TextView tv = (TextView) (v.findViewById(v.getId()));
				String photoTag = (String)tv.getTag();
				// The photo tag starts with the photo id before the first underscore; for example,
				// "57_3" opens photo 57 in the editor.
				String[] splitId = photoTag.split("_");
				
			    Intent intent = new Intent(this, EditImageActivity.class);
			    intent.putExtra("app", 18);
		        intent.putExtra("photoid",Integer.parseInt(splitId[0]));
		        startActivity(intent);
		        
		        break;
		        
			case R.id.backButton:
				this.postEditImage();
				break;


		}
		
	}


	public void setWeather(){
		// Weather is fetched only when the option is "1", a location is known, and the audit has
		// no weather yet. It is stored when the response arrives. weatherSet allows one store per
		// activity instance. The overview is redrawn when visible so it shows the value.
		if(location!=null){
			String includeWeather = Helper_FlexOption.getID(context, "JRM_includeWeather");
			if(includeWeather!=null && includeWeather.equalsIgnoreCase("1")){
				if(aAudit.getWeather()==null  || aAudit.getWeather().equalsIgnoreCase("")){
					// The request is asynchronous, and each location change can start another one
					// before the first reply arrives. The weatherSet check in the callback keeps
					// later replies from overwriting the stored value.
					Helper_Weather.getWeather(context, location.getLatitude(), location.getLongitude(), new Response.Listener<String>() {
						@Override
						public void onResponse(String weather) {
							if(weather!=null && !weather.equalsIgnoreCase("") && !weatherSet){
								aAudit.setWeather(weather);
								Helper_UP_JRM_JobRisk.Update(context, aAudit);
								weatherSet =true;
								if(ActiveFragment==ActionConstants.A_GENERAL)
									processAction(ActionConstants.A_GENERAL);
							}
						}
					});
				}
			}
		}
	}


	 /**
	  * Returns the shared last fix, or null when no fix has arrived yet.
	  */
	 public static Location getCurrentLocation(){
		 if(location!=null) {
			 return location;
		 }
		 return null;
	}

	/**
	 * Registers this activity for updates every 5000 ms or 1 m of movement: the network provider
	 * first, then GPS only when the network gave no last known fix. The last known fix is stored
	 * right away and the weather lookup is tried. A missing location permission is caught and
	 * printed, and the method returns whatever fix is already stored.
	 */
	public Location getLocation() {
		try {
			service = (LocationManager) context.getSystemService(LOCATION_SERVICE);
			product = android.os.Build.PRODUCT;

			isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off, no updates are requested and the stored fix is returned
			// unchanged.
			if (!isGPSEnabled && !isNetworkEnabled) {
				// no provider is enabled
			} else {
				this.canGetLocation = true;
				// First get location from Network Provider
				try {
					if (isNetworkEnabled) {
						service.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								5000,
								1, this);
						if (service != null) {
							location = service
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
					}
					// if GPS Enabled get lat/long using GPS Services
					if (isGPSEnabled) {
						if (location == null) {
							service.requestLocationUpdates(
									LocationManager.GPS_PROVIDER,
									5000,
									1, this);
							if (service != null) {
								location = service
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							}
						}
					}
					setWeather();
				} catch (SecurityException ex) {
					ex.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return location;
	}

   /**
    * Saves the record whenever the activity leaves the foreground and stops location updates; they
    * restart only through the permission path in onResume.
    */
   @Override
    protected void onPause() {
		super.onPause();

		// save any data
		Helper_UP_JRM_JobRisk.Update(context, aAudit);
		// service is assigned in onResume, which always runs before onPause.
		service.removeUpdates(this);
    }

	/**
	 * Stores the new fix in the shared field, where finishProcess reads it, and retries the
	 * weather lookup now that a location exists.
	 */
	@Override
	public void onLocationChanged(Location location) {
        	JobRiskMain.location = location;
			setWeather();

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	private NfcAdapter mAdapter;
    boolean NFCLoad = false;
  
    /**
     * Handles an NFC tag delivered to the running activity and adds the scanned employee to the
     * crew after checks on customer, company and training.
     */
    @Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	
			NFCLoad = true;
			String tagData = util_NFC.readTag(context, intent);
			String type = util_NFC.getTypeFromTag(tagData);
			// Only tag data exactly 34 characters long is processed; other lengths are ignored
			// without a message.
			if(tagData.length()==34){

				String customerId = cState.getCustomerid().toUpperCase(Locale.getDefault());
				String tagCustId = util_NFC.getCustomerFromTag(tagData).toUpperCase(Locale.getDefault());

				// The tag's customer must match the logged-in customer, ignoring case, or a
				// wrong-card toast is shown.
				if(tagCustId.equalsIgnoreCase(customerId)){
					// The "03" branch looks up the tag id as a sub employee, and that employee's
					// company must equal the record's company.
					if(type.equals("03")){
						//CREW
						SubEmployee_m em = Helper_SubEmployee.getSubemployee(context, util_NFC.getIDFromTag(tagData));
						if(em!=null){
							if(aAudit.getCompany()==em.getSubid()){
								// An existing attendance for this employee reopens the signature
								// screen instead of creating a duplicate.
								UP_Attendance attend = Helper_UP_Attendance.getEmployeeCourseToolbox(context, aAudit.getLocalId(), em.getSubid(), em.getSubemployeeId(), true, 18);
								if(attend!=null){
								if(attend.getEid()==util_NFC.getIDFromTag(tagData)){
									doEmployee(attend);
								}
								}else{
									// With no attendance yet, the employee is added only when the
									// training check for this record type passes; otherwise a
									// centred toast explains the refusal.
									if(Helper_JRM_MasterTraining.hasTrainingRequirements(context, aAudit.getTypeid(), em.getSubid(), em.getSubemployeeId() )){
									nfcAttendees = true;
									setAttendee(em.getSubemployeeId(),em.getSubid());
									}else{
										Toast toast = Toast.makeText(context,getString(R.string.PX_cannot_be_added_as_a_crew_member_as_he_she_does_not_have_valid_requirements),Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER,0,0);
										toast.show();
									}
								}
							}else{
								Toast.makeText(context, getString(R.string.PX_EMPLOYEETITLE_not_belong_to_the_same_company_as_auditor), Toast.LENGTH_SHORT).show();
							}
						}
					}
					else if(type.equals("01")){
						//CREW
						int eid = util_NFC.getIDFromTag(tagData);
						if(aAudit.getCompany()==0){
						UP_Attendance attend = Helper_UP_Attendance.getEmployeeCourseToolbox(context, aAudit.getLocalId(), 0, eid, true, 18);
							if(attend!=null){
							if(attend.getEid()==util_NFC.getIDFromTag(tagData)){
								doEmployee(attend);
							}
							}else{
								if(Helper_JRM_MasterTraining.hasTrainingRequirements(context, aAudit.getTypeid(), 0, eid )){
								nfcAttendees = true;
								setAttendee(eid,0);
								}else{
									Toast toast = Toast.makeText(context,getString(R.string.PX_cannot_be_added_as_a_crew_member_as_he_she_does_not_have_valid_requirements),Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER,0,0);
									toast.show();
								}
							}
						}else{
							Toast.makeText(context, getString(R.string.PX_EMPLOYEETITLE_not_belong_to_the_same_company_as_auditor), Toast.LENGTH_SHORT).show();
						}
				}else{
					Toast.makeText(context, getString(R.string.PX_not_anEMPLOYEETITLE_tag), Toast.LENGTH_SHORT).show();
				}
			} else{
					Toast.makeText(context, getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
				}
			}
		
	}
	/**
	 * Creates and saves an attendance row for this record, flagged as NFC when nfcAttendees is
	 * set, then stores the returned local id and opens the signature screen for it.
	 */
	public void setAttendee(int eid, int subid){
	
		UP_Attendance attend = new UP_Attendance();
		attend.setEid(eid);
		attend.setApp(18);
		if(nfcAttendees)
			attend.setNfc(1);
		attend.setCompany(subid);
		attend.setLcId(aAudit.getLocalId());
	    int cid = (int) Helper_UP_Attendance.Save(context, attend);
	    attend.setLocalId(cid);
	    doEmployee(attend);
	}
	
	boolean nfcAttendees = false;
		/**
		 * Opens the crew signature screen for the attendance row; it is also the callback used by
		 * the crew screen. NFCLoad is cleared one second later on the thread that created the
		 * handler.
		 */
		@Override
		public void doEmployee(UP_Attendance attend) {
		Intent i = new Intent(context,CrewSignatureActivity.class);
        Bundle b = new Bundle();

        b.putInt("localID", attend.getLocalId());
        b.putBoolean("nfcAttendees", nfcAttendees);
        b.putInt("aid", aAudit.getLocalId());
        i.putExtras(b);
        startActivity(i);
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NFCLoad = false;
			}
		}, 1000);
		}

	/**
	 * Starts location requests once the permission request started from onResume is granted, and
	 * keeps the returned fix.
	 */
	@Override
	public void onPermissionAccepted() {
		location = getLocation();
	}
}
