/*
 * Runs the training-assessment workflow for one stored assessment record, which is loaded by the
 * "aid" id from the launching intent. A left slide-out menu picks a section, and processAction
 * builds that section's fragment with the record's id and swaps it into the content frame.
 * ActiveFragment remembers the current section across rotation and resume. Fragments call back
 * through the implemented interfaces to set the title, replace the shared record or store a
 * signature. On finish the record is stamped with the current location and time, saved, and a
 * broadcast asks the sync receiver to push it; the record is also saved on back press and on
 * pause.
 */
package com.tormevel.flexsummary.flextm.ui.assessments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flextm.ui.assessments.process.Assessment;
import com.tormevel.flexsummary.flextm.ui.assessments.process.GeneralComment;
import com.tormevel.flexsummary.flextm.ui.assessments.process.SectionFinish;
import com.tormevel.flexsummary.flextm.ui.assessments.process.SectionSignature;
import com.tormevel.flexsummary.flextm.utils.ActionConstants;
import com.tormevel.flexsummary.flextm.utils.TrainingConstants;
import com.tormevel.flexsummary.ui.profiles.employee.views.EmployeeHome;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

public class TrainingMain extends BaseActivity implements LocationListener, SectionFinish.Menuaction, SectionFinish.FinishAction,SectionFinish.updateTitle, EmployeeHome.SetTitle, Assessment.updateTitle, Assessment.doUpdateTraining, EmployeeHome.localMenuControl,SectionSignature.updateTitle,SectionSignature.updateSignature,GeneralComment.updateTitle,GeneralComment.doUpdateTraining, app_Permissions.onPermissionAccepted {

    TextView tv_title;

    /**
     * Assessment record shared with every section fragment. It is replaced wholesale by
     * updateTraining and finishProcess, and stays null when the intent carries no positive "aid".
     */
    UP_TM_Assessment aTraining;

    // 2001 = employee home, 1001 = assessment, 1002 = comment,
    // 1003 = employee signature, 1004 = auditor signature, 1005 = finish
    long ActiveFragment = 2001L;

    /**
     * When true, showActivityOverlay shows the help overlay even if Helper_Overlay says it was
     * already seen.
     */
    Boolean OVER_DEBUG = false;

    private ResideMenu resideMenu;
    LocationManager service;
    String product;
    /**
     * Latest location fix, set by getLocation or onLocationChanged. It stays null until one
     * arrives, and finishProcess relies on that null to detect a missing fix.
     */
    Location location;
    /**
     * Set once the "still acquiring location" warning has been shown. After that, the next finish
     * attempt submits even without a fix.
     */
    boolean locSubmitCount = false;
    ResideMenuItem itemFinish;
    ResideMenuItem itemHome;
    ResideMenuItem itemSignatureEmployee;
    ResideMenuItem itemSignatureAuditor;
    ResideMenuItem itemComment;
    ResideMenuItem itemAssessment;
    boolean _NEW = true;

    /**
     * Provider flags filled in by getLocation; isNetworkEnabled stays false on devices whose
     * product name is "razor".
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    Context context;

    Dialog dialog;
    Session sess;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ActiveFragment == ActionConstants.A_SIG) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.signaturePanel);
                if (resideMenu != null) {
                    resideMenu.addIgnoredView(layout);
                }
            }
            if (ActiveFragment == 2001L) {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.bottom_layout);
                if (resideMenu != null) {
                    resideMenu.addIgnoredView(layout);
                }
            }
            return resideMenu.dispatchTouchEvent(ev);
        }catch (IllegalArgumentException e){
            L.i("TAG","dispatch key event exception");
            return false;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);

        // An id of 0 or a missing "aid" means there is no record to work on. finish() only
        // schedules the close, so the rest of onCreate still runs with aTraining null.
        int assessmentID = getIntent().getExtras().getInt("aid", 0);
        if(assessmentID > 0){
            aTraining = Helper_TM_Assessment.getTraining(context, assessmentID);
        }
        else{
            finish();
        }

        // Restores the section that was open before recreation and defaults to employee home
        // (2001).
        if(savedInstanceState != null){
            ActiveFragment = savedInstanceState.getLong("activeFragment", 2001L);
        }

        setContentView(R.layout.main_layout_left);

        tv_title = (TextView) findViewById(R.id.title_bar_text);

        // Must follow setContentView, because setUpMenu looks up the title bar's menu button.
        setUpMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Saves the current section only when a record exists; onCreate reads "activeFragment"
        // back.
        if(aTraining != null){
            savedState.putInt("aid", aTraining.getLocalId());
            savedState.putLong("activeFragment", ActiveFragment);
        }
        super.onSaveInstanceState(savedState);
    }

    /**
     * Builds the left menu with 3D effect and 0.55 content scaling, sized to 80% of the screen
     * width (1080 px gives 864 px). Right swipes are disabled so only the left menu can open. Each
     * item shares onClickMenu, which tells items apart by identity.
     */
    private void setUpMenu(){
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(true);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.55f);
        View lmenu = resideMenu.getLeftMenuView();

        int width = resideMenu.getScreenWidth();
        if(width > 0) {
            lmenu.setLayoutParams(new ViewGroup.LayoutParams((int)(width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_EMPLOYEETITLE_details));
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        itemHome.setOnClickListener(onClickMenu);

        itemAssessment = new ResideMenuItem(context, R.drawable.icon_format_list_checkbox_white, getResources().getString(R.string.PX_assessment));
        resideMenu.addMenuItem(itemAssessment, ResideMenu.DIRECTION_LEFT);
        itemAssessment.setOnClickListener(onClickMenu);

        itemComment = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_comments));
        resideMenu.addMenuItem(itemComment, ResideMenu.DIRECTION_LEFT);
        itemComment.setOnClickListener(onClickMenu);

        // When the "TAA_employeeSig" option equals "0", showEmpSig becomes true and the employee
        // signature item is not added. itemSignatureEmployee then stays null, so no clicked view
        // can match it in menuClicked.
        String sigTAAEmp = Helper_FlexOption.getID(context, "TAA_employeeSig");
        Boolean showEmpSig = false;
        if(sigTAAEmp != null && sigTAAEmp.equalsIgnoreCase("0")){
            showEmpSig = true;
        }

        if(!showEmpSig) {
            itemSignatureEmployee = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_EMPLOYEETITLE_signature));
            resideMenu.addMenuItem(itemSignatureEmployee, ResideMenu.DIRECTION_LEFT);
            itemSignatureEmployee.setOnClickListener(onClickMenu);
        }

        itemSignatureAuditor = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_auditor_signature));
        resideMenu.addMenuItem(itemSignatureAuditor, ResideMenu.DIRECTION_LEFT);
        itemSignatureAuditor.setOnClickListener(onClickMenu);

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * Maps the clicked menu item to its section number and then loads it. A view that matches no
     * item leaves ActiveFragment unchanged, which reloads the current section.
     */
    private void menuClicked(View view) {
        if (view == itemHome){
            ActiveFragment = 2001L;
        }
        else if (view == itemAssessment){
            ActiveFragment= ActionConstants.A_ASSESSMENT;
        }
        else if (view == itemComment){
            ActiveFragment = ActionConstants.A_COMMENT;
        }
        else if (view == itemSignatureEmployee){
            ActiveFragment = ActionConstants.A_SIG;
        }
        else if (view == itemSignatureAuditor){
            ActiveFragment = ActionConstants.A_SIG_AUDITOR;
        }
        else if (view == itemFinish){
            ActiveFragment = ActionConstants.A_FINISH;
        }
        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    private View.OnClickListener onClickMenu= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuClicked(view);
        }
    };

    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        service = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        // With GPS off, only the settings screen is opened and no section is loaded. Returning
        // from settings triggers onResume again, which repeats the check.
        if(!service.isProviderEnabled (LocationManager.GPS_PROVIDER))
        {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {

            processAction(ActiveFragment);

            // Acceptance of the permission request calls onPermissionAccepted, which starts
            // location updates through getLocation.
            app_Permissions.getGPSPermissions(this, this);
        }

    }

    /**
     * Lets fragments hand back an edited record so later saves and submits use it.
     */
    public void updateTraining(UP_TM_Assessment aTraining){
        this.aTraining = aTraining;
    }

    /**
     * Submits the record when a location fix exists. Without one, location.getLatitude() throws
     * and the catch decides instead: the first attempt shows a wait message and returns, and the
     * next attempt submits without latitude and longitude.
     */
    public void finishProcess(UP_TM_Assessment aTraining){
        Boolean submitReady = true;
        this.aTraining = aTraining;
        try{
            this.aTraining.setLat("" + location.getLatitude());
            this.aTraining.setLon("" + location.getLongitude());
        } catch(Exception e){
            submitReady = locSubmitCount;
            if(!locSubmitCount) {
                Toast.makeText(context, (getResources()).getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
                locSubmitCount = true;
            }
        }


        if(submitReady) {
            // Date is stored in whole seconds since the epoch, for example 1700000000123 ms
            // becomes 1700000000.
            this.aTraining.setDate(System.currentTimeMillis() / 1000);

            // The record is saved before the broadcast, so the sync receiver finds the finished
            // version in storage.
            Helper_TM_Assessment.Update(context, this.aTraining);
            Intent deleteIntent = new Intent(new Intent(this, Receiver_SyncItem.class));
            // The receiver uses this action and the "syncTYPE" extra to pick which upload queue to
            // push.
            deleteIntent.setAction("com.tormevel.flexmanager.pushItem");
            deleteIntent.putExtra("syncTYPE", "up_tm_assessment");
            sendBroadcast(deleteIntent);

            Toast.makeText(context, (getResources()).getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void doTitle(String title){
        // Appends a trailing space to every title shown.
        tv_title.setText(title + " ");
    }

    /**
     * Stores the drawn signature in the assessor or employee field according to signatureType. Any
     * other type value is ignored, as is any call while no record is loaded.
     */
    public void doSignature(String signature, int signatureType){
        switch(signatureType){
            case TrainingConstants.AUDITOR_SIGNATURE:
                if(aTraining != null){
                    aTraining.setAssessor_signature(signature);
                }
                break;
            case TrainingConstants.EMPLOYEE_SIGNATURE:
                if(aTraining != null) {
                    aTraining.setEmployee_signature(signature);
                }
                break;
        }
    }

    /**
     * Central section switch used by the menu, onResume and finishClick. Every fragment gets the
     * record's "aid"; employee home also gets the employee id, and the two signature sections
     * share one fragment class told apart by "sigType".
     */
    public void processAction(long action){
        int targetFragment = (int)action;
        Fragment frag;
        Bundle args = new Bundle();
        if(aTraining != null) {
            args.putInt("aid", aTraining.getLocalId());
        }

        // Stored before the switch, so even an action with no matching case becomes the remembered
        // section while the screen stays as it was.
        ActiveFragment = targetFragment;

        switch(targetFragment){
            case 2001:
                // Reads the employee id from the loaded record, so this case needs aTraining set.
                args.putInt("employeeid", aTraining.getEid());
                frag = new EmployeeHome();
                frag.setArguments(args);
                switchContent(frag);
                break;
            case ActionConstants.A_ASSESSMENT:
                frag = new Assessment();
                frag.setArguments(args);
                switchContent(frag);

                break;
            case ActionConstants.A_COMMENT:
                frag = new GeneralComment();
                frag.setArguments(args);
                switchContent(frag);
                break;
            case ActionConstants.A_SIG:
                args.putInt("sigType", TrainingConstants.EMPLOYEE_SIGNATURE);
                frag = new SectionSignature();
                frag.setArguments(args);
                switchContent(frag);
                break;
            case ActionConstants.A_SIG_AUDITOR:
                args.putInt("sigType", TrainingConstants.AUDITOR_SIGNATURE);
                frag = new SectionSignature();
                frag.setArguments(args);
                switchContent(frag);
                break;
            case ActionConstants.A_FINISH:
                frag = new SectionFinish();
                frag.setArguments(args);
                switchContent(frag);
                break;
        }
    }

    /**
     * Replaces whatever is in content_frame. Failures such as committing after the state has been
     * saved are printed, and the previous section stays on screen.
     */
    public void switchContent(Fragment fragment) {
        try {
            FragmentManager frag = getSupportFragmentManager();
            frag.beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press counts, not auto-repeats. It saves the record and shows a
        // confirm dialog, and skipping super.onKeyDown keeps the default back handling from
        // closing the activity here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount()==0)) {
            Helper_TM_Assessment.Update(context, aTraining);
            util_Dialog.onKeyDownDialog(this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onPause()
    {
        super.onPause();
        // Saves progress whenever the screen leaves the foreground. It also stops location
        // updates, using the LocationManager obtained in onResume or getLocation.
        Helper_TM_Assessment.Update(context, aTraining);
        service.removeUpdates(this);
    }


    /**
     * Section rows carry their target section number as the tag of section_wrapper; a tag of
     * "2001" opens employee home. A non-numeric tag makes Long.valueOf throw
     * NumberFormatException.
     */
    public void finishClick(View v){
        LinearLayout sectionwrapper = (LinearLayout)v.findViewById(R.id.section_wrapper);
        long targetFragment = Long.valueOf(sectionwrapper.getTag().toString());
        processAction(targetFragment);
    }

    public void onClick(View v) {
        v.getId();
    }

    public void onLocationChanged(Location location)
    {
        // Keeps the newest fix so finishProcess can stamp it on the record.
        this.location = location;
    }

    public void onProviderDisabled(String provider)
    {

    }
    public void onProviderEnabled(String provider)
    {

    }
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    /**
     * Starts location updates (every 5000 ms or 1 m) and seeds location from the last known fix.
     * The network provider is tried first, and GPS is registered only if the network gave no last
     * known fix. A SecurityException from missing permission is printed. The returned value may
     * still be null.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            product = Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Devices reporting product "razor" skip the network provider entirely.
            if (!product.equalsIgnoreCase("razor")) {
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                try {

                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);
                        if (service != null) {
                            location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    if (isGPSEnabled) {
                        if (location == null) {
                            service.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    5000,
                                    1, this);
                            if (service != null) {
                                location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        }
                    }

                }catch (SecurityException e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Shows the help overlay for screen key "flexdse.dse_main" when Helper_Overlay reports it is
     * due for this company and employee. Any overlay already showing is cancelled first.
     */
    private void showActivityOverlay(){

        if(Helper_Overlay.showScreen(context, "flexdse.dse_main", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
            if (dialog != null && dialog.isShowing()){
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(TrainingMain.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_main_new);

            TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
            TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);
            TextView textView4 = (TextView) dialog.findViewById(R.id.textView4);
            TextView textView5 = (TextView) dialog.findViewById(R.id.textView5);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            textView1.setTypeface(myCustomFont);
            textView2.setTypeface(myCustomFont);
            textView3.setTypeface(myCustomFont);
            textView4.setTypeface(myCustomFont);
            textView5.setTypeface(myCustomFont);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing records a HelpOverlay entry for this screen, company and
                    // employee, dated in milliseconds (unlike the seconds used for the assessment
                    // date). Helper_Overlay can then use it to decide later whether to show the
                    // overlay again.
                    dialog.dismiss();

                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen("flexdse.dse_main");
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate((System.currentTimeMillis()));

                    Helper_Overlay.Save(context, overlay);
                }
            });

            // Skips showing when the activity is finishing, since a dialog window cannot attach to
            // a closing activity.
            if(!this.isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

    }

    /**
     * Shared title callback for the section fragments; it delegates to doTitle.
     */
    public void updateTitle(String title){
        doTitle(title);
    }

    /**
     * Menu visibility requests from employee home are accepted and ignored.
     */
    public void menuControl(Boolean showMenu){

    }

    /**
     * Starts location tracking only after permission is confirmed, so the update requests in
     * getLocation are allowed.
     */
    public void onPermissionAccepted() {
        getLocation();
    }
}
