/*
 * Runs one weekly inspection as a single activity that swaps fragments for its screens (overview,
 * questions, corrective actions, comments, attachments, signature and finish) inside
 * R.id.content_frame, chosen from a ResideMenu side menu. processAction maps an ActionConstants ID
 * to a fragment and records it in the static ActiveFragment, which is saved, restored and replayed
 * on every resume. The inspection record loaded in onCreate is shared with the fragments through
 * callback interfaces, is saved on pause and on back, and is closed out in finishProcess, which
 * timestamps it, can attach a GPS fix, and broadcasts it to the sync receiver. Camera, gallery and
 * media results come back through onActivityResult and are stored against the inspection's local
 * id with app value 7.
 */
package com.tormevel.flexsummary.flexsiw.ui.inspection;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexsiw.ui.inspection.process.ActionConstants;
import com.tormevel.flexsummary.flexsiw.ui.inspection.process.GeneralComment;
import com.tormevel.flexsummary.flexsiw.ui.inspection.process.GeneralInformation;
import com.tormevel.flexsummary.flexsiw.ui.inspection.process.InspectionSignature;
import com.tormevel.flexsummary.flexsiw.ui.inspection.process.SectionFinish;
import com.tormevel.flexsummary.flexsiw.ui.inspection.process.SectionQuestions;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Each implemented interface is a callback the hosted fragments use to reach back into this
 * activity, such as setting the title bar, handing over an updated inspection or signature, or
 * asking for a new screen through processAction.
 */
public class InspectionMain extends BaseActivity implements LocationListener, SectionFinish.Menuaction, SectionFinish.FinishAction, SectionFinish.updateTitle, SectionQuestions.updateTitle, SectionQuestions.updateAction, SectionPhotosAll.updateTitle, GeneralComment.updateTitle, GeneralComment.doUpdateAssessment, GeneralInformation.updateTitle, GeneralInformation.doUpdateAssessment, SectionPhotosAll.processActionGallery, CorrectiveActionFragment.updateTitle, InspectionSignature.updateTitle, InspectionSignature.updateSignature, app_Permissions.onPermissionAccepted {

    /**
     * Created once in setUpMenu. dispatchTouchEvent passes every touch through it, so touches
     * arriving before setUpMenu runs are not handled here.
     */
    private ResideMenu resideMenu;

    /**
     * Holds the application context, not the activity. It is used for helpers, toasts and
     * resources, while dialogs and activity launches that need an activity use this or
     * InspectionMain.this.
     */
    Context context;
    /**
     * Static, so the value lives beyond one activity instance in the process. onCreate overwrites
     * it either from saved state or from the trade and subcontractor options, so a new launch does
     * not inherit the previous screen.
     */
    private static long ActiveFragment = ActionConstants.A_OVERVIEW;
    /**
     * Loaded in onCreate from the "iid" extra. processAction, onPause and onKeyDown all read its
     * local id or save it, so most screens depend on it being non-null.
     */
    UP_SI_WeeklyInspection aInspection;

    //updateTitle
    TextView tv_title;
    Button title_bar_left_menu;

    Boolean OVER_DEBUG = false;
    boolean availableSpace;
    boolean _NEW = true;

    //Left Menu
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuClicked(view);
        }
    };

    //Left Menu Open Listener
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };

    //Left Menu Items
    ResideMenuItem itemOverview, itemQuestions, itemWo, itemComment, itemPicture, itemSignature, itemFinish, itemAddSign, itemSnag, itemSuper;
    /**
     * Saved and restored with the instance state under "lastWOID".
     */
    int lastWOID;

    //determine if we just finished a WO
    boolean finishWo = false;
    /**
     * Filled from the "SI_WEEK_includetrade" and "SI_WEEK_includesubs" options; when both read
     * "0", the overview screen is skipped and left out of the menu.
     */
    String includeTrade = "";
    String incSub = "";

    /**
     * Overwritten with the media folder path for each voice file handled in onActivityResult.
     */
    String fullPath;
    int qidTag;

    int lastSection = 0;
    Session sess;

    String product;
    LocationManager service;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    Location location;
    /**
     * Read by finishProcess: when true, close-out goes ahead even after reading the location
     * failed, and the wait toast is suppressed.
     */
    boolean locSubmitCount = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // On the signature screen the signature panel is registered as an ignored view, so
            // drawing strokes are not taken as swipes that open the side menu.
            if (ActiveFragment == ActionConstants.A_SIGNATURE) {
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.signaturePanel);
                if (resideMenu != null) {
                    resideMenu.addIgnoredView(mLinearLayout);
                }
            }

            // All touches go through ResideMenu rather than straight to the activity. An
            // IllegalArgumentException from it is logged and the touch is reported as not handled.
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            L.i("TAG", "dispatch key event exception");
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        //set up inspection
        sess = util_Persist.retrieveSession(context);
        Bundle params = getIntent().getExtras();
        // A missing "iid" extra gives 0, which skips the lookup and leaves aInspection null.
        int iid = params.getInt("iid", 0);

        if (iid > 0) {
            aInspection = Helper_SI_WeeklyInspection.getInspection(context, iid);

            // finish() only marks the activity to close; onCreate still runs to the end and builds
            // the layout and menu.
            if (aInspection == null) {
                Toast.makeText(context, (getResources().getString(R.string.PX_inspection_not_found)), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // A restored instance keeps its screen, its pending photo edit id, its last work order id
        // and its finish-work-order mode. A fresh launch instead picks the first screen from the
        // options.
        if (savedInstanceState != null) {
            ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            lastWOID = savedInstanceState.getInt("lastWOID", 0);
            finishWo = savedInstanceState.getBoolean("finishWo", finishWo);
        } else {
            includeTrade = Helper_FlexOption.getID(context, "SI_WEEK_includetrade");
            incSub = Helper_FlexOption.getID(context, "SI_WEEK_includesubs");
            if (includeTrade != null && incSub != null) {
                // Both options must be present and read "0" (case is ignored) to start on
                // questions; a missing option or any other value starts on the overview.
                if (includeTrade.equalsIgnoreCase("0") && incSub.equalsIgnoreCase("0")) {
                    ActiveFragment = ActionConstants.A_QUESTIONS;
                } else {
                    ActiveFragment = ActionConstants.A_OVERVIEW;
                }
            } else {
                ActiveFragment = ActionConstants.A_OVERVIEW;
            }
        }

        //Main View
        setContentView(R.layout.main_layout_left);
        tv_title = (TextView) findViewById(R.id.title_bar_text);

        //GENERATE MENUS HERE
        setUpMenu();
        //show the help overlay
        Handler handler = new Handler();
        // Shows the help overlay 500 ms after onCreate, which lets the layout and menu finish
        // attaching first.
        handler.postDelayed(new Runnable() {
            public void run() {
                showActivityOverlay();
            }
        }, 500);
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        // The keys below mirror those read back in onCreate's restore branch; "iid" is written
        // only when an inspection is loaded.
        if (aInspection != null) {
            icicle.putInt("iid", aInspection.getLocalId());
        }

        icicle.putLong("activeFragment", ActiveFragment);
        icicle.putInt("activeEditPhoto", photoEditQid);
        icicle.putInt("lastWOID", lastWOID);
        icicle.putBoolean("finishWo", finishWo);
        super.onSaveInstanceState(icicle);
    }

    //Setup the left menu
    private void setUpMenu() {

        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        //valid scale factor is between 0.0f and 1.0f
        resideMenu.setScaleValue(0.45f);

        //Menu Sizes
        View leftMenu = resideMenu.getLeftMenuView();
        // Width example: a 1080 px screen gives a left menu 864 px wide (1080 × 0.80, truncated to
        // int). A width of 0 or less keeps the menu's default layout params.
        int width = resideMenu.getScreenWidth();

        if (width > 0) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (width * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);
            leftMenu.setLayoutParams(params);
        }

        includeTrade = Helper_FlexOption.getID(context, "SI_WEEK_includetrade");
        incSub = Helper_FlexOption.getID(context, "SI_WEEK_includesubs");
        // The overview item is added unless both options exist and both read "0", which matches
        // onCreate's choice of first screen, so the menu never offers a screen the start-up logic
        // skipped.
        if (includeTrade == null || incSub == null || (!includeTrade.equalsIgnoreCase("0") || !incSub.equalsIgnoreCase("0"))) {
            itemOverview = new ResideMenuItem(context, R.drawable.icon_home_white, (getResources().getString(R.string.PX_inspection_overview)));
            resideMenu.addMenuItem(itemOverview, ResideMenu.DIRECTION_LEFT);
            itemOverview.setOnClickListener(onClickMenu);
        }

        itemQuestions = new ResideMenuItem(context, R.drawable.icon_format_list_checkbox_white, (getResources().getString(R.string.PX_questions)));
        resideMenu.addMenuItem(itemQuestions, ResideMenu.DIRECTION_LEFT);
        itemQuestions.setOnClickListener(onClickMenu);

        itemWo = new ResideMenuItem(context, R.drawable.icon_addticket_white, (getResources().getString(R.string.PX_corrective_action)));
        resideMenu.addMenuItem(itemWo, ResideMenu.DIRECTION_LEFT);
        itemWo.setOnClickListener(onClickMenu);

        itemComment = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, (getResources().getString(R.string.PX_comments)));
        resideMenu.addMenuItem(itemComment, ResideMenu.DIRECTION_LEFT);
        itemComment.setOnClickListener(onClickMenu);

        itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, (getResources().getString(R.string.PX_attachments)));
        resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
        itemPicture.setOnClickListener(onClickMenu);

        String includeSig = Helper_FlexOption.getID(context, "SI_WEEK_includeSignature");
        // The signature item exists only when "SI_WEEK_includeSignature" reads "1". Otherwise
        // itemSignature stays null and menuClicked can never match it.
        if (includeSig != null && includeSig.equalsIgnoreCase("1")) {
            itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, (getResources().getString(R.string.PX_signature)));
            resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
            itemSignature.setOnClickListener(onClickMenu);
        }

        //create finish flag tab
        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, (getResources().getString(R.string.PX_finish)));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        // Only the left menu is used; blocking right swipes keeps the right side from opening.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        title_bar_left_menu = (Button) findViewById(R.id.title_bar_left_menu);

        //if we just finished our last wo
        if (finishWo) {
            //switch to the finish button
            if (ActiveFragment == ActionConstants.A_WO_COMPLETED) {
                if (title_bar_left_menu != null) {
                    title_bar_left_menu.setVisibility(View.VISIBLE);
                    title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
                }
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            } else {
                if (title_bar_left_menu != null) {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                }
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            }
        }

        // This is the only tap entry to the menu. In finish-work-order mode the same button hides
        // itself and jumps to the finish screen instead.
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!finishWo) {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                } else {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                    processAction(ActionConstants.A_FINISH);
                }
            }
        });
    }

    //Handle menu action
    private void menuClicked(View view) {
        // Views are matched by identity against the stored menu items. A view that matches none
        // leaves ActiveFragment unchanged, so the current screen is simply rebuilt after the menu
        // closes.
        if (view == itemOverview) {
            ActiveFragment = ActionConstants.A_OVERVIEW;
        } else if (view == itemQuestions) {
            ActiveFragment = ActionConstants.A_QUESTIONS;
        } else if (view == itemWo) {
            ActiveFragment = ActionConstants.A_WO;
        } else if (view == itemComment) {
            ActiveFragment = ActionConstants.A_COMMENT;
        } else if (view == itemPicture) {
            ActiveFragment = ActionConstants.A_PICTURE;
        } else if (view == itemSignature) {
            ActiveFragment = ActionConstants.A_SIGNATURE;
        } else if (view == itemFinish) {
            ActiveFragment = ActionConstants.A_FINISH;
        }
        resideMenu.closeMenu();

        processAction(ActiveFragment);
    }

    @Override
    public void onResume() {
        // processAction(ActiveFragment) runs on every resume, so returning from
        // CorrectiveActionActivity, EditImageActivity or the settings screen rebuilds the current
        // fragment from stored data.
        super.onResume();
        //safety tick
        processAction(ActiveFragment);

        //request location if the option is set
        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        String includeLocation = Helper_FlexOption.getID(context, "SI_WEEK_includeGPS");
        // With GPS requested ("1") and the GPS provider off, the location settings screen is
        // opened. The permission request runs either way, and its accepted callback starts
        // location updates through getLocation.
        if (includeLocation != null && includeLocation.equalsIgnoreCase("1")) {
            if (!gpsEnabled) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

            app_Permissions.getGPSPermissions(InspectionMain.this, InspectionMain.this);
        }
    }

    //****************************************************************************************
    //[BASE PROCESS] << TEMPLATE SWITCH >> << CONTROL THE ORDER OF PROCESS HERE >>
    //****************************************************************************************

    //after a save and continue in section finish
    @Override
    public void finishProcess(UP_SI_WeeklyInspection aInspection, boolean showActivity) {
        // showActivity true means a real close-out; false switches to finish-work-order mode so
        // corrective actions can still be added before finishing.
        if (showActivity) {
            //set the inspection
            this.aInspection = aInspection;

            // Stays true unless reading the fix throws. A null location just skips writing
            // coordinates, and close-out still goes ahead without them.
            Boolean includeLocation = true;
            //if include location is set
            String includeLoc = Helper_FlexOption.getID(context, "SI_WEEK_includeGPS");
            if (includeLoc != null && includeLoc.equalsIgnoreCase("1")) {
                //check if location has resolved correctly!
                try {
                    if (location != null) {
                        // Coordinates are stored as strings built by concatenating the doubles
                        // with "", e.g. 51.5 becomes "51.5".
                        this.aInspection.setLat((location.getLatitude()) + "");
                        this.aInspection.setLon((location.getLongitude()) + "");

                        Helper_SI_WeeklyInspection.Update(context, this.aInspection);
                    }
                } catch (Exception es) {
                    includeLocation = false;

                    if (!locSubmitCount) {
                        Toast.makeText(context, (getResources().getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds)), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            //if location is there roll as normal
            if (includeLocation || locSubmitCount) {
                //set time to close out
                long unixTime = System.currentTimeMillis() / 1000L;

                // Seconds since the epoch: a clock reading of 1,700,000,123,456 ms is stored as
                // 1,700,000,123, since integer division drops the milliseconds.
                this.aInspection.setDateofinspection(unixTime);

                // The record is saved before the broadcast so the sync receiver reads the stamped
                // close-out time.
                Helper_SI_WeeklyInspection.Update(context, this.aInspection);

                //Notify the receiver
                Intent intent = new Intent(new Intent(InspectionMain.this, Receiver_SyncZipItem.class));
                intent.setAction("com.tormevel.flexmanager.pushItem");
                intent.putExtra("syncTYPE", "up_si_weeklyInspection");
                sendBroadcast(intent);

                //tell the user
                Toast.makeText(context, (getResources().getString(R.string.PX_data_queued_to_server)), Toast.LENGTH_SHORT).show();

                //close the main screen
                InspectionMain.this.finish();
            }
        } else {
            // finishWo must be set before processAction so the corrective action fragment receives
            // finishWo true in its arguments.
            finishWo = true;
            //boot to the WO for further actions / observations
            processAction(ActionConstants.A_WO_COMPLETED);

            if (resideMenu != null) {
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            }

            if (title_bar_left_menu != null) {
                title_bar_left_menu.setVisibility(View.VISIBLE);
                title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
            }
        }
    }

    //update the title
    @Override
    public void doTitle(String newTitle) {
        // A trailing space is added to every title.
        tv_title.setText(newTitle + " ");
    }

    //go back to initial question section
    @Override
    public void processActionBack(long fragID, int qid) {

        // The fragment ID is reused here as a section id. For example, fragID 3 with qid 12 opens
        // SectionQuestions with sid 3 and qid 12, and lastSection becomes 3.
        int sid = (int) fragID;
        lastSection = sid;

        Fragment fragment = new SectionQuestions();

        Bundle params = new Bundle();
        params.putInt("iid", aInspection.getLocalId());
        params.putInt("sid", sid);
        params.putInt("qid", qid);
        fragment.setArguments(params);
        switchContent(fragment);
    }

    //process action sequence ----->>>> PUSH ANY NEW EVENT ID'S HERE
    @Override
    public void processAction(long fragId) {

        // ActiveFragment is updated before the switch, even for IDs that no case handles, so such
        // an ID becomes the saved and resumed screen while the content stays unchanged.
        int id = (int) fragId;
        Bundle params = new Bundle();
        // Every screen gets the inspection's local id as "iid". This throws when aInspection is
        // null, for example when no "iid" extra was passed.
        params.putInt("iid", aInspection.getLocalId());

        ActiveFragment = id;
        switch (id) {
            case ActionConstants.A_OVERVIEW:
                Fragment fragment = new GeneralInformation();
                fragment.setArguments(params);
                switchContent(fragment);
                break;
            case ActionConstants.A_QUESTIONS:
                Fragment fragment2 = new SectionQuestions();
                fragment2.setArguments(params);
                switchContent(fragment2);
                break;
            case ActionConstants.A_WO:
                // Opening corrective actions from the menu always clears finish-work-order mode.
                // The shared bundle then carries finishWo false into both commits below, and the
                // second replace is the one left in the frame.
                finishWo = false;
                Fragment frag = new CorrectiveActionFragment();
                // 7 is the app/module value this activity passes everywhere for corrective
                // actions, photos and media.
                params.putInt("app", 7);
                params.putInt("aid", aInspection.getLocalId());
                params.putBoolean("finishWo", finishWo);
                frag.setArguments(params);
                switchContent(frag);
                //falls through to 1008
            case ActionConstants.A_WO_COMPLETED:
                Fragment fragment002 = new CorrectiveActionFragment();
                params.putInt("app", 7);
                params.putInt("aid", aInspection.getLocalId());
                params.putBoolean("finishWo", finishWo);
                fragment002.setArguments(params);
                switchContent(fragment002);
                break;
            case ActionConstants.A_COMMENT:
                Fragment fragment5 = new GeneralComment();
                fragment5.setArguments(params);
                switchContent(fragment5);
                break;
            case ActionConstants.A_PICTURE:
                params.putInt("app", 7);
                params.putInt("aid", aInspection.getLocalId());

                Fragment fragment52 = new SectionPhotosAll();
                fragment52.setArguments(params);
                switchContent(fragment52);
                break;
            case ActionConstants.A_FINISH:
                //determine if its really time to end
                if (finishWo) {
                    if (title_bar_left_menu != null) {
                        title_bar_left_menu.setVisibility(View.INVISIBLE);
                    }

                    if (resideMenu != null) {
                        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
                    }
                }

                Fragment fragment3 = new SectionFinish();
                params.putBoolean("finishWo", finishWo);
                fragment3.setArguments(params);
                switchContent(fragment3);
                break;
            case ActionConstants.A_SIGNATURE:
                Fragment fragment4 = new InspectionSignature();
                fragment4.setArguments(params);
                switchContent(fragment4);
                break;
            default:
                break;
        }
    }

    //switch fragment
    public void switchContent(Fragment fragment) {
        try {
            // Replaces whatever fragment is in the content frame without adding a back-stack
            // entry, so back is never handled by popping fragments. A failing commit, such as one
            // after state is saved, is printed and the previous screen stays.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Add corrective action
    public void addAction(View v) {
        // Fires only for the R.id.action_new view. It launches a new corrective action tied to
        // this inspection through "mainid" and module 7.
        if (v.getId() == R.id.action_new) {
            Intent intent = new Intent(context, CorrectiveActionActivity.class);
            Bundle params = new Bundle();
            params.putInt("mainid", aInspection.getLocalId());
            params.putInt("moduleid", 7);
            intent.putExtras(params);
            startActivity(intent);
        }
    }

    // BACK ROUTING FUNCTION
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; repeats from a held key fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // From the work order edit screen, back returns to the corrective action list without
            // saving or prompting.
            if (ActiveFragment == ActionConstants.A_WO_EDIT) {
                processAction(ActionConstants.A_WO);
            } else {
                //UPDATE
                Helper_SI_WeeklyInspection.Update(context, aInspection);
                util_Dialog.onKeyDownDialog(InspectionMain.this,
                        (getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed)));
            }
            // Not calling super for this press keeps the activity's default back handling from
            // starting, so leaving is left to the dialog.
            return false; // Do nothing!
        }
        return super.onKeyDown(keyCode, event);
    }

    //section finish -- process the action stored in the section tag
    public void finishClick(View v) {
        // The clicked view's section_wrapper child must carry a numeric tag holding an
        // ActionConstants ID. A missing tag throws NullPointerException and a non-numeric one
        // NumberFormatException, and neither is caught here.
        LinearLayout layoutHeader = (LinearLayout) v.findViewById(R.id.section_wrapper);
        Object objectIDTag = layoutHeader.getTag();
        long SID = Long.parseLong(objectIDTag.toString());

        //get the event and click it
        processAction(SID);
    }

    //**********************************************
    //PICTURE CREATION
    //**********************************************
    public void launchCamera(int qid) {
        // The qid argument is not passed to app_Permissions. Its result arrives in
        // onActivityResult under FLEX_CAMERA.
        app_Permissions.launchCamera(this);
    }

    public void launchVideoCamera(int qid) {
        app_Permissions.launchVideoCamera(this);
    }

    public void loadVideofromGallery(int qid) {
        app_Permissions.loadVideofromGallery(this);
    }

    public void loadImagefromGallery(int qid) {
        app_Permissions.loadImagefromGallery(this);
    }

    /**
     * Each branch stores media against aInspection's local id with app 7. Any exception, including
     * a null data intent or a missing list extra, is caught in its own branch and shown as the
     * same save-failed toast.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        switch (request) {
            case util_Constants.FLEX_CAMERA:
                try {
                    if (result == RESULT_OK) {
                        ArrayList<String> pictures = data.getStringArrayListExtra("pictures");
                        // Each picture name is read back from the image cache. Null names and
                        // names whose bitmap can't be read are skipped without an error.
                        for (String FileName : pictures) {
                            if (FileName == null) {
                                continue;
                            }

                            Bitmap bitmapImage = util_Photo.readCachedImage(context, FileName);
                            if (bitmapImage != null) {
                                //Create Picture - Inspection - not main image
                                util_Photo.createImage(bitmapImage, this, 7, aInspection.getLocalId(), false, 0, FileName);
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, (getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again)), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case util_Constants.PICK_IMAGE_REQUEST:
                try {
                    if (result == RESULT_OK && data != null) {
                        //Create picture - inspection - loadfromgallery
                        util_Photo.pickImageRequest(data, this, 7, aInspection.getLocalId(), false, 0);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                processAction(ActiveFragment);
                            }
                        }, 100);

                    }
                } catch (Exception e) {
                    Toast.makeText(this, (getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again)), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case util_Constants.FLEX_CAMERA_VIDEO:
                try {
                    if (result == RESULT_OK) {
                        ArrayList<String> videos = data.getStringArrayListExtra("videos");
                        // Each returned video name is saved through util_Photo.createVideo with
                        // the same app, id and flags as pictures; null names are skipped.
                        for (String FileName : videos) {
                            if (FileName == null) {
                                continue;
                            }
                            util_Photo.createVideo(FileName, this, 7, aInspection.getLocalId(), false, 0);
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, 2000);
                } catch (Exception e) {
                    Toast.makeText(this, (getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again)), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            // Request code 2224 returns a "voices" list. Each entry is saved directly as a
            // UP_Photo record rather than through util_Photo.
            case 2224:

                try {
                    if (result == RESULT_OK) {
                        ArrayList<String> voices = data.getStringArrayListExtra("voices");
                        for (String FileName : voices) {
                            if (FileName == null) {
                                continue;
                            }

                            fullPath = util_FileSystem.getMyVideosPath(context);
                            // Only the bare name is kept: with a folder path "/x/videos/" and
                            // entry "a.3gp", the file is "/x/videos/a.3gp" and the stored filename
                            // is "a.3gp".
                            File file = new File(fullPath + FileName);

                            UP_Photo photo = new UP_Photo();
                            photo.setItemid(aInspection.getLocalId());
                            photo.setFiletype("3gp");
                            // Media type 3 with file type "3gp" marks the record as audio, next to
                            // the image and video records the other branches create.
                            photo.setMediaType(3);
                            photo.setFilename(file.getName());

                            photo.setApp(7);

                            Helper_Photo.Save(this.context, photo);
                        }
                    }
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, 2000);
                } catch (Exception e) {
                    Toast.makeText(this, (getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again)), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    /**
     * Rebuilds the attachments screen; the backButton click in onClick uses it.
     */
    public void postEditImage() {
        processAction(ActionConstants.A_PICTURE);
    }

    /**
     * Each case reads data from the clicked view's own tag: View.findViewById returns the view
     * itself when the id matches, so the casts act on the clicked view.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_wo_item_delete:
                //remove the WO
                int woID = Integer.parseInt(((TextView) view.findViewById(view.getId())).getTag().toString());
                Helper_UP_WO_Order.deleteID(context, woID);
                //reload the screen
                processAction(ActionConstants.A_WO);
                break;
            case R.id.action_wo_item_edit:
                //get the WO id from the tag and open it for editing
                int WOID = Integer.parseInt(((TextView) view.findViewById(view.getId())).getTag().toString());
                Intent intent = new Intent(context, CorrectiveActionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("woid", WOID);
                bundle.putInt("mainid", aInspection.getLocalId());
                bundle.putInt("moduleid", 7);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.backButton:
                postEditImage();
                break;
            case R.id.image_edit:
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
                TextView btnEdit = (TextView) view.findViewById(view.getId());
                String tag = (String) btnEdit.getTag();
                // The tag must look like "<photoid>_..." and only the part before the first
                // underscore is used, so "42_3" opens photo 42. A non-numeric first part throws
                // NumberFormatException.
                String[] items = tag.split("_");

                Intent intent1 = new Intent(this, EditImageActivity.class);
                intent1.putExtra("app", 7);
                intent1.putExtra("photoid", Integer.parseInt(items[0]));
                startActivity(intent1);
                break;
            //open the document viewer
            case R.id.image_open:
                String photoName = ((TextView) view.findViewById(R.id.image_open)).getTag().toString();
                // An empty tag is skipped, so only a named file is passed to the viewer.
                if (photoName != null && !photoName.equalsIgnoreCase("")) {
                    app_Permissions.image_open(this, photoName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saved and restored with the instance state as "activeEditPhoto"; it starts at 0 for a fresh
     * launch.
     */
    int photoEditQid = 0;

    @Override
    protected void onPause() {
        super.onPause();
        //save progress
        Helper_SI_WeeklyInspection.Update(context, aInspection);
        //stop location updates; onResume requests them again
        if (service != null) {
            service.removeUpdates(this);
        }
    }

    private void showActivityOverlay() {
        // The overlay shows when Helper_Overlay reports it is due for this screen key, company and
        // employee, or when OVER_DEBUG is set.
        Boolean showScreen = Helper_Overlay.showScreen(context, "flexdse.wsi_main", sess.getCompany(), sess.getSession_eid());

        if (showScreen || OVER_DEBUG) {
            //help overlay shown as a translucent dialog
            if (dialog != null) {
                // An overlay still on screen from an earlier call is cancelled first, so only one
                // dialog is held in the field.
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }

            dialog = new Dialog(InspectionMain.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_inspection_main);

            RelativeLayout rlMainLayout = (RelativeLayout) dialog.findViewById(R.id.overrayLayout);
            TextView title = (TextView) dialog.findViewById(R.id.textView1);
            TextView done = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            //apply font
            title.setTypeface(type);


            //click interaction
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        // Dismissing is skipped while the activity is finishing; the record below
                        // is saved either way.
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    //store the overlay instance
                    HelpOverlay helpoverlay = new HelpOverlay();
                    helpoverlay.setScreen("flexdse.wsi_main");
                    helpoverlay.setCompany(sess.getCompany());
                    helpoverlay.setEmployeeid(sess.getSession_eid());

                    helpoverlay.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(context, helpoverlay);
                }
            });

            //Show the dialog
            if (!isFinishing()) {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    Dialog dialog;

    @Override
    public void updateAssessment(UP_SI_WeeklyInspection aInspection) {
        // Fragments hand back their edited inspection here. Swapping the reference means the next
        // Update in onPause, onKeyDown or finishProcess saves their changes.
        this.aInspection = aInspection;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the newest fix from either provider; finishProcess reads this field at close-out.
        this.location = location;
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

    /**
     * The network provider is tried first and GPS only when no network fix was found. Each
     * registers this activity for updates at most every 5000 ms and 1 m of movement, and the last
     * known fix is kept if there is one. The returned value may be null.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            product = Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            if (!product.equalsIgnoreCase("razor")) {
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            if (isGPSEnabled || isNetworkEnabled) {
                canGetLocation = true;
                // First get location from Network Provider
                try {

                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);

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
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    @Override
    public void doSignature(String location) {
        // Stores the value in memory only; it reaches the database on the next Update call.
        aInspection.setSignature(location);
    }

    @Override
    public void doGallery(int options, int qid) {
        // Option codes: 1 picks a video from the gallery, 2 records video, 3 picks an image, 4
        // takes a photo. Any other value does nothing.
        switch (options) {
            case 1:
                loadVideofromGallery(qid);
                break;
            case 2:
                launchVideoCamera(qid);
                break;
            case 3:
                loadImagefromGallery(qid);
                break;
            case 4:
                launchCamera(qid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionAccepted() {
        // Location updates start only after permission is granted, so onLocationChanged can keep
        // the fix current for finishProcess.
        getLocation();
    }
}
