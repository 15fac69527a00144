/*
 * Drives one security patrol on screen: it loads the stored patrol named by the "pid" extra, then
 * swaps fragments inside content_frame for checkpoint lists, checkpoint questions, corrective
 * actions, comments, attachments, signature and the finish step. Every screen change goes through
 * processAction, which also writes the chosen action into the patrol's save step so that onResume
 * can reopen the same screen. NFC tag intents feed processCheckpoint, which stamps the matching
 * checkpoint with the time and the last location the location listener received. The patrol object
 * is shared with the fragments through callbacks and is written to storage on pause, on back,
 * before photo launches and on finish, where it is also marked submitted and queued for sync.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrol;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexsecurity.ui.process.views.ActionConstants;
import com.tormevel.flexsummary.flexsecurity.ui.process.views.CheckPoints;
import com.tormevel.flexsummary.flexsecurity.ui.process.views.CheckpointQuestions;
import com.tormevel.flexsummary.flexsecurity.ui.process.views.GeneralComment;
import com.tormevel.flexsummary.flexsecurity.ui.process.views.SectionFinish;
import com.tormevel.flexsummary.flexsecurity.ui.process.views.SectionSignature;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;

/**
 * Hosts every patrol fragment and implements their callback interfaces, so each fragment reports
 * titles, signatures, patrol updates, gallery requests and navigation back to this activity.
 */
public class Patrol_Wrapper extends BaseActivity implements LocationListener, SectionFinish.Menuaction, SectionFinish.FinishAction, SectionFinish.updateTitle, CheckPoints.updateTitle, CheckPoints.updateAction, SectionPhotosAll.updateTitle, SectionPhotosAll.processActionGallery, CorrectiveActionFragment.updateTitle, SectionSignature.updateTitle, CheckPoints.Menuaction, SectionSignature.updateSignature, GeneralComment.updateTitle, GeneralComment.doUpdateAudit, CheckpointQuestions.updateTitle, CheckPoints.FinishAction, app_Permissions.onPermissionAccepted {

    /**
     * Application context, set in onCreate and used for every helper and storage call, so lookups
     * do not hold the activity itself.
     */
    Context context;

    Session sess;
    /**
     * Connection state restored from storage; its customer id is compared against the customer
     * encoded on each scanned NFC tag.
     */
    ConnectionState cState;

    /**
     * Working copy of the patrol; fragments can replace it through updateAudit, and each
     * Helper_UP_SEC_Patrol.Update call writes this copy back to storage.
     */
    UP_SEC_Patrol aPatrol;
    /**
     * Patrol type looked up from the patrol's type id; it supplies the title text and the "typeid"
     * value passed to fragments, and it stays null when the patrol is missing.
     */
    SEC_CPatrol masterType;

    Dialog dialog;
    TextView tv_title;

    Boolean availableSpace;
    String product;

    int qidTag;
    Boolean OVER_DEBUG = false;

    Location location;
    LocationManager service;

    /**
     * Saved and restored with the instance state under the key "activeAssessment".
     */
    int lastCheckpoint = 0;
    /**
     * True while the checkpoint questions fragment is open; onResume then leaves the current
     * fragment alone instead of replaying the saved step.
     */
    Boolean CheckpointAssessmentActive = false;

    /**
     * When true the activity is in corrective-action-completed mode: the left menu cannot be
     * swiped open and the title bar button goes straight to the finish screen.
     */
    boolean finishWo = false;

    private ResideMenu resideMenu;
    ResideMenuItem itemWo;
    ResideMenuItem itemSecSchedule;
    ResideMenuItem itemSecComplete;
    ResideMenuItem itemComment;
    ResideMenuItem itemPicture;
    ResideMenuItem itemSignature;
    ResideMenuItem itemFinish;
    Button title_bar_left_menu;

    /**
     * Shared by all seven menu items; menuClicked tells them apart by comparing object identity.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuClicked(v);
        }
    };


    private NfcAdapter mAdapter;



    @Override
    public void onSaveInstanceState(Bundle b) {
        // save currently selected layout so it's available in onCreate on rotation
        b.putLong("lastSection", lastSection);
        // Stores lastCheckpoint under the key "activeAssessment", which onCreate reads back into
        // the same field.
        b.putInt("activeAssessment", lastCheckpoint);
        b.putBoolean("CheckpointAssessmentActive", CheckpointAssessmentActive);
        b.putBoolean("finishWo", finishWo);
        super.onSaveInstanceState(b);
    }


    /**
     * Last action chosen from the menu or set from the saved step; the delayed refresh after a
     * gallery pick replays this value.
     */
    long ActiveFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        // Restores the navigation flags after a configuration change before the patrol is loaded.
        if (savedInstanceState != null) {
            CheckpointAssessmentActive = savedInstanceState.getBoolean("CheckpointAssessmentActive", false);
            lastSection = savedInstanceState.getInt("lastSection", 0);
            lastCheckpoint = savedInstanceState.getInt("activeAssessment", 0);
            finishWo = savedInstanceState.getBoolean("finishWo", finishWo);
        }


        Bundle bundle = this.getIntent().getExtras();
        // A pid of zero or less, including a missing extra, ends the activity in the else branch
        // without showing any layout.
        int pid = bundle.getInt("pid", 0);
        if (pid > 0) {
            aPatrol = Helper_UP_SEC_Patrol.getPatrol(context, pid);
            String sStep = aPatrol.getSaveStep();
            // A saved step equal to "-1008" reopens the activity in completed-corrective-action
            // mode; this has to be set before setUpMenu, which reads finishWo and ActiveFragment
            // to configure the title button.
            if (sStep != null && sStep.equalsIgnoreCase("-1008")) {
                finishWo = true;
                ActiveFragment = ActionConstants.SEC_WO_COMPLETED;
            }

            setContentView(R.layout.main_layout_left);


            tv_title = (TextView) findViewById(R.id.title_bar_text);

            setUpMenu();

            if (aPatrol != null) {
                masterType = Helper_SEC_Patrol.getID(context, aPatrol.getTypeid());
            }
            // The title is left as the layout's default when the patrol type cannot be found.
            if (masterType != null) {

                tv_title.setText("" + masterType.getName());
            }

            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


            final Handler handler = new Handler();
            // The help overlay is posted half a second later so the dialog is created after the
            // activity window has been set up.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showActivityOverlay();

                }
            }, 500);



        } else {
            finish();
        }
    }

    /**
     * Builds the slide-in left menu with seven items that all route through menuClicked, then sets
     * the title bar button so it either opens the menu or, in finishWo mode, jumps to the finish
     * screen.
     */
    private void setUpMenu() {

        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        //valid scale factor is between 0.0f and 1.0f. leftMenu'll be scaled by this factor.
        resideMenu.setScaleValue(0.45f);

        View resideView = resideMenu.getLeftMenuView();
        int width = resideMenu.getScreenWidth();

        // Sizes the left menu to 80 percent of the screen width, for example 1080 pixels wide
        // gives a menu of 864 pixels; a zero width leaves the library's default layout.
        if (width > 0) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                    ((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

            resideView.setLayoutParams(params);

        }

        itemSecSchedule = new ResideMenuItem(context, R.drawable.icon_calendar_white, getResources().getString(R.string.PX_checkpoint_schedule));
        resideMenu.addMenuItem(itemSecSchedule, ResideMenu.DIRECTION_LEFT);
        itemSecSchedule.setOnClickListener(onClickMenu);

        itemSecComplete = new ResideMenuItem(context, R.drawable.icon_calendar_check_white, getResources().getString(R.string.PX_checks_completed));
        resideMenu.addMenuItem(itemSecComplete, ResideMenu.DIRECTION_LEFT);
        itemSecComplete.setOnClickListener(onClickMenu);

        itemWo = new ResideMenuItem(context, R.drawable.icon_addticket_white, getResources().getString(R.string.PX_corrective_action));
        resideMenu.addMenuItem(itemWo, ResideMenu.DIRECTION_LEFT);
        itemWo.setOnClickListener(onClickMenu);

        itemComment = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_comments));
        resideMenu.addMenuItem(itemComment, ResideMenu.DIRECTION_LEFT);
        itemComment.setOnClickListener(onClickMenu);


        itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
        itemPicture.setOnClickListener(onClickMenu);


        itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
        resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
        itemSignature.setOnClickListener(onClickMenu);


        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        // Right-side swipes are always disabled; the left side is disabled as well only in
        // finishWo mode below.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        title_bar_left_menu = (Button) findViewById(R.id.title_bar_left_menu);
        // In finishWo mode the button is shown with a white checkered flag only when the completed
        // corrective-action screen is active; otherwise it is hidden. In both cases the left swipe
        // is disabled, so the menu cannot be reached.
        if (finishWo) {
            if (ActiveFragment == ActionConstants.SEC_WO_COMPLETED) {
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
        // This line dereferences title_bar_left_menu without the null checks used above, so the
        // layout must contain that button.
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Outside finishWo mode the button opens the menu; inside it the button hides
                // itself and moves on to the finish screen.
                if (!finishWo) {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);

                } else {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                    processAction(ActionConstants.SEC_FINISH);
                }
            }
        });


    }


    /**
     * Maps the tapped menu item to its action constant, closes the menu and shows that screen; a
     * view that matches no item replays the previous ActiveFragment.
     */
    private void menuClicked(View v) {
        if (v == itemSecSchedule) {
            ActiveFragment = ActionConstants.SEC_SCHEDULE;
        } else if (v == itemSecComplete) {
            ActiveFragment = ActionConstants.SEC_COMPLETE;
        } else if (v == itemWo) {
            ActiveFragment = ActionConstants.SEC_WO;
        } else if (v == itemComment) {
            ActiveFragment = ActionConstants.SEC_COMMENT;
        } else if (v == itemPicture) {
            ActiveFragment = ActionConstants.SEC_PICTURE;
        } else if (v == itemSignature) {
            ActiveFragment = ActionConstants.SEC_SIG;
        } else if (v == itemFinish) {
            ActiveFragment = ActionConstants.SEC_FINISH;
        }
        resideMenu.closeMenu();

        processAction(ActiveFragment);

    }


    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };


    /**
     * Every resume re-checks the GPS provider; if it is off, the location settings screen is
     * opened and no fragment, NFC or permission setup happens until a later resume finds GPS
     * enabled.
     */
    @Override
    public void onResume() {
        super.onResume();

        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        } else {

            util_NFC.setNfcAdapter(mAdapter, this);

            // Replays the stored save step so the user returns to the last screen, for example a
            // save step of "12" reopens section 12 through processAction's default branch; an
            // empty or null step starts at the checkpoint schedule.
            if (!CheckpointAssessmentActive) {
                String sStep = aPatrol.getSaveStep();
                if (sStep != null && !sStep.equalsIgnoreCase("")) {
                    processAction(Long.parseLong(aPatrol.getSaveStep()));
                } else {
                    processAction(ActionConstants.SEC_SCHEDULE);
                }
            }

            // The permission callback onPermissionAccepted starts location updates, so the
            // location used for checkpoints is only filled after permission is granted.
            app_Permissions.getGPSPermissions(this, this);


        }


    }


    /**
     * Handles NFC tag intents delivered to this running activity; only tag strings of exactly 34
     * characters are processed, and anything else is ignored without a message.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        //2. virkelig tag
        String read_tag = util_NFC.readTag(context, intent);
        if (read_tag.length() == 34) {
            String customer = util_NFC.getCustomerFromTag(read_tag);
            // A tag issued for another customer is rejected with a toast before its type is read.
            if (!customer.equalsIgnoreCase(cState.getCustomerid())) {
                Toast.makeText(Patrol_Wrapper.this, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
                return;
            } else {
                String type = util_NFC.getTypeFromTag(read_tag);

                // Only tags whose type code is "06" are treated as checkpoint tags; their numeric
                // id goes to processCheckpoint.
                if (type.equalsIgnoreCase("06")) {
                    int id = util_NFC.getIDFromTag(read_tag);
                    processCheckpoint(id);
                } else {
                    Toast.makeText(Patrol_Wrapper.this, getResources().getString(R.string.PX_not_an_checkpoint_tag), Toast.LENGTH_SHORT).show();
                }

            }
        }

    }


    /**
     * Looks up the next checkpoint of this patrol matching the scanned id, records the scan time
     * and any known latitude and longitude, saves it, and opens the question screen when that
     * checkpoint has checks to answer.
     */
    public void processCheckpoint(int read_tag) {

        //verifyPatrol
        UP_SEC_Checkpoint aCp = Helper_UP_SEC_Checkpoint.getNextCheckpoint(context, aPatrol.getLocalId(), read_tag);
        if (aCp != null) {


            aCp.setTime(System.currentTimeMillis());
            // Coordinates come from the last onLocationChanged or getLocation result; if none has
            // arrived yet, the checkpoint is saved with the time only.
            if (location != null) {
                aCp.setLat("" + location.getLatitude());
                aCp.setLon("" + location.getLongitude());
            }

            Helper_UP_SEC_Checkpoint.Update(context, aCp);


            if (Helper_UP_SEC_Answer.hasChecks(context, aPatrol.getLocalId(), aCp.getLocalId())) {
                Bundle bundle = new Bundle();
                bundle.putInt("pid", aPatrol.getLocalId());
                bundle.putInt("cid", aCp.getLocalId());


                Fragment newFragment = new CheckpointQuestions();
                newFragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.content_frame, newFragment).commit();

                // Setting this flag stops onResume from replacing the question screen with the
                // saved step until addAction clears it.
                CheckpointAssessmentActive = true;
            }

        } else {

            // While questions are open, scanning a tag that matches no checkpoint is ignored
            // silently instead of showing the not-in-patrol toast.
            if (!CheckpointAssessmentActive) {
                Toast.makeText(Patrol_Wrapper.this, getResources().getString(R.string.PX_checkpoint_not_included_in_patrol), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void updateAudit(UP_SEC_Patrol audit) {
        aPatrol = audit;
    }

    /**
     * With finish true the patrol is closed: marked submitted, stamped with an end time, saved and
     * announced to the sync receiver, and then the activity ends. With false it switches to
     * finishWo mode and shows the completed corrective actions with the flag button as the only
     * way forward.
     */
    @Override
    public void finishProcess(boolean finish) {
        // finish process
        if (finish){
            // hasGPS is fixed to true, so the submit branch always runs when finish is true.
            boolean hasGPS = true;

                if (hasGPS) {
                    aPatrol.setSubmitted(1);
                    aPatrol.setEnd(System.currentTimeMillis());
                    Helper_UP_SEC_Patrol.Update(context, aPatrol);

                    // The broadcast targets Receiver_SyncItem explicitly and tells it through the
                    // "syncTYPE" extra which kind of record to push.
                    Intent pushIntent = new Intent(new Intent(this, Receiver_SyncItem.class));
                    pushIntent.setAction("com.tormevel.flexmanager.pushItem");
                    pushIntent.putExtra("syncTYPE", "up_sec_patrol");
                    sendBroadcast(pushIntent);

                    Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                    finish();
                }
        }else {

            finishWo = true;
            processAction(ActionConstants.SEC_WO_COMPLETED);

            if (resideMenu != null) {
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            }
            if (title_bar_left_menu != null) {
                title_bar_left_menu.setVisibility(View.VISIBLE);
                title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));
            }
        }
    }


    /**
     * Called by fragments to show their own title, prefixed with the localized "processing" text.
     */
    @Override
    public void doTitle(String updateTitle) {
        tv_title.setText(getResources().getString(R.string.PX_processing) + " " + updateTitle);
    }

    /**
     * Only the in-memory patrol is changed here; the signature reaches storage on the next
     * Helper_UP_SEC_Patrol.Update, for example in onPause or on back.
     */
    @Override
    public void doSignature(String img) {
        aPatrol.setSignature(img);
    }

    /**
     * Opens the checkpoint list for a section with a question id, so a fragment can step back to a
     * given question; unlike processAction, it passes the project id of the patrol type as
     * "typeid" and does not change the save step.
     */
    @Override
    public void processActionBack(long process, int qid) {
        int actionProcess = (int) process;
        lastSection = actionProcess;
        Fragment newFragment = new CheckPoints();

        Bundle bundle = new Bundle();
        bundle.putInt("pid", aPatrol.getLocalId());
        bundle.putInt("sid", actionProcess);
        bundle.putInt("qid", qid);
        bundle.putInt("typeid", masterType.getProjectid());
        newFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, newFragment).commit();

    }


    /**
     * Central navigation: builds the arguments shared by every screen, records the action as the
     * patrol's save step for onResume, and swaps in the matching fragment. Needs aPatrol and
     * masterType to be non-null.
     */
    @Override
    public void processAction(long process) {
        int actionProcess = (int) process;
        Bundle bundle = new Bundle();
        bundle.putInt("pid", aPatrol.getLocalId());
        bundle.putInt("app", 5);
        bundle.putInt("typeid", masterType.getCppatrolId());
        // The save step is stored as a decimal string, so onResume can parse it back with
        // Long.parseLong.
        aPatrol.setSaveStep("" + actionProcess);

        switch (actionProcess) {
            case ActionConstants.SEC_SCHEDULE:
                //main_sections
                Fragment newFragment = new CheckPoints();
                newFragment.setArguments(bundle);
                // The "status" value is what separates the scheduled list (1) from the completed
                // list (0); both cases use the same CheckPoints fragment.
                bundle.putInt("status", 1);
                switchContent(newFragment);
                break;
            case ActionConstants.SEC_COMPLETE:
                //main_sections
                newFragment = new CheckPoints();
                newFragment.setArguments(bundle);
                bundle.putInt("status", 0);
                switchContent(newFragment);
                break;
            // Zero shows nothing and leaves the current fragment in place.
            case 0:
                break;
            default:
                // Any other positive value is treated as a section id and shown as that section's
                // checkpoint list; negative values are matched against the remaining action
                // constants below, and an unmatched negative value shows nothing.
                if (actionProcess > 0) {
                    lastSection = actionProcess;

                    newFragment = new CheckPoints();
                    bundle.putInt("sid", actionProcess);
                    newFragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, newFragment).commit();
                } else {
                    switch (actionProcess) {


                        case ActionConstants.SEC_WO:
                            // Opening the corrective-action list from the menu leaves finishWo
                            // mode, so the fragment receives false.
                            finishWo = false;
                            newFragment = new CorrectiveActionFragment();
                            bundle.putInt("aid", aPatrol.getLocalId());
                            bundle.putBoolean("finishWo", finishWo);
                            newFragment.setArguments(bundle);
                            switchContent(newFragment);
                            break;
                        case ActionConstants.SEC_COMMENT:
                            newFragment = new GeneralComment();
                            newFragment.setArguments(bundle);
                            switchContent(newFragment);
                            break;
                        case ActionConstants.SEC_PICTURE:
                            //SectionPhotosAll
                            bundle.putInt("aid", aPatrol.getLocalId());
                            bundle.putInt("app", 5);
                            newFragment = new SectionPhotosAll();
                            newFragment.setArguments(bundle);
                            switchContent(newFragment);
                            break;
                        case ActionConstants.SEC_SIG:
                            newFragment = new SectionSignature();
                            newFragment.setArguments(bundle);
                            switchContent(newFragment);
                            break;
                        // Same fragment as SEC_WO, but the current finishWo flag is passed on
                        // unchanged.
                        case ActionConstants.SEC_WO_COMPLETED:
                            newFragment = new CorrectiveActionFragment();
                            bundle.putInt("aid", aPatrol.getLocalId());
                            bundle.putBoolean("finishWo", finishWo);
                            newFragment.setArguments(bundle);
                            switchContent(newFragment);
                            break;
                        case ActionConstants.SEC_FINISH:

                            // In finishWo mode the flag button and left swipe are shut off before
                            // the finish screen appears, so the finish screen is the only
                            // remaining screen.
                            if (finishWo) {
                                if (title_bar_left_menu != null) {
                                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                                }
                                if (resideMenu != null) {
                                    resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
                                }
                            }
                            newFragment = new SectionFinish();
                            bundle.putBoolean("finishWo", finishWo);
                            newFragment.setArguments(bundle);
                            switchContent(newFragment);
                            break;

                    }
                }

                break;
        }
    }


    /**
     * Replaces the content frame with the given fragment; exceptions from the commit, for example
     * a commit after the state has been saved, are printed and the current fragment stays.
     */
    public void switchContent(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment).commit();
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of back saves the patrol and shows the save-and-exit dialog; super is
        // not called for that press, while repeated presses and other keys follow the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Helper_UP_SEC_Patrol.Update(context, aPatrol);
            util_Dialog.onKeyDownDialog(this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Section rows carry their action value as a numeric tag on the section_wrapper layout; a
     * non-numeric tag would throw NumberFormatException here.
     */
    public void finishClick(View v) {
        LinearLayout section = v.findViewById(R.id.section_wrapper);
        long action = Long.parseLong(section.getTag().toString());
        processAction(action);
    }


    /**
     * Handles buttons inside the fragments that are wired to this method by name: a new corrective
     * action for this patrol, or ending the checkpoint question screen.
     */
    public void addAction(View v) {

        switch (v.getId()) {
            case R.id.action_new:

                Intent intent_new_wrapper = new Intent(context, CorrectiveActionActivity.class);

                Bundle bir = new Bundle();
                bir.putInt("mainid", aPatrol.getLocalId());
                bir.putInt("moduleid", 5);
                intent_new_wrapper.putExtras(bir);
                startActivity(intent_new_wrapper);
                break;

            // Hides the keyboard and clears the assessment flag so onResume and later tag scans
            // behave as normal again, then returns to the schedule.
            case R.id.action_assessment_finsihed:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                CheckpointAssessmentActive = false;
                processAction(ActionConstants.SEC_SCHEDULE);
                break;
        }
    }

    public void launchCamera(int photo) {
        // Saves the patrol before handing control to the camera, because another activity takes
        // over the screen.
        Helper_UP_SEC_Patrol.Update(context, aPatrol);
        app_Permissions.launchCamera(this);
    }

    public void loadImagefromGallery(int photo) {
        Helper_UP_SEC_Patrol.Update(context, aPatrol);
        app_Permissions.loadImagefromGallery(this);

    }


    /**
     * Adds up the size of every local photo stored for this patrol under module 5, divides the
     * total by 1024 and rounds it to two decimals, and returns false once the result reaches 100.
     * For example, sizes totalling 102400 give 100.0, so operation is refused; no photos give 0
     * and true.
     */
    public boolean countDataUsage() {
        double imageSize = 0;
        boolean canOperate = true;
        // get local images
        ArrayList<UP_Photo> images = Helper_Photo.getPhotos(context, aPatrol.getLocalId(), true, 5);
        if (images != null && images.size() > 0) {
            for (UP_Photo photo : images) {
                double photoSize = photo.getSize();

                imageSize = imageSize + photoSize;
            }
        }
        imageSize = imageSize + 0;
        imageSize = imageSize + 0;

        // convert to megabyte
        imageSize = imageSize / 1024;
        imageSize = util_Math.round(imageSize, 2);

        if (imageSize >= 100) {
            // return true to limit
            canOperate = false;
        }
        return canOperate;
    }


    int lastSection = 0;


    /**
     * Handles results from the camera and the gallery. Camera results save each cached picture as
     * a patrol photo; gallery results are saved and the current screen is redrawn shortly
     * afterwards.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == util_Constants.FLEX_CAMERA) {
            try {
                // When an Image is picked
                if (resultCode == RESULT_OK) {

                    // Each entry in the "pictures" list is a cached image uri; a missing list or
                    // data throws, which is caught by one of the two catch blocks below.
                    ArrayList<String> files = data.getStringArrayListExtra("pictures");
                    try {
                        for (String uri : files) {
                            if (uri == null) {
                                continue;
                            }

                            Bitmap bitMap = util_Photo.readCachedImage(context, uri);

                            if (bitMap != null) {
                                // Saves the decoded bitmap under module 5 for this patrol; a
                                // picture that cannot be read shows its own toast while the others
                                // are still processed.
                                util_Photo.createImage(bitMap, Patrol_Wrapper.this, 5, aPatrol.getLocalId(), false, 0, uri);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();

                            }

                        }

                    } catch (Exception e) {
                    }


                }
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else if (requestCode == util_Constants.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && null != data) {
            try {
                util_Photo.pickImageRequest(data, Patrol_Wrapper.this, 5, aPatrol.getLocalId(), false, 0);
                // The refresh waits 100 ms on the main looper and replays ActiveFragment, so the
                // screen that asked for the picture is rebuilt after the import.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processAction(ActiveFragment);
                    }
                }, 100);

            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Action type 1 opens the gallery and 2 the camera; any other value does nothing.
     */
    @Override
    public void doGallery(int actionType, int photo) {
        switch (actionType) {
            case 1:
                loadImagefromGallery(photo);
                break;
            case 2:
                launchCamera(photo);
                break;
        }
    }


    int photoEditQid = 0;
    String fullPath = "";

    public void postEditImage() {
        processAction(ActionConstants.SEC_PICTURE);
    }

    /**
     * Click handler for views inside the fragments. Each case reads the id it needs from the
     * clicked view's tag, since findViewById on the view with its own id returns that view.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.action_wo_item_edit:
                TextView tv11 = ((TextView) v.findViewById(v.getId()));
                int wid11 = Integer.parseInt(tv11.getTag().toString());
                Intent intent_new_wrapper = new Intent(context, CorrectiveActionActivity.class);


                Bundle bir = new Bundle();
                bir.putInt("woid", wid11);
                bir.putInt("mainid", aPatrol.getLocalId());
                bir.putInt("moduleid", 5);
                intent_new_wrapper.putExtras(bir);
                startActivity(intent_new_wrapper);

                break;
            // Deletes the corrective action whose id is in the tag, then rebuilds the
            // corrective-action list so the deleted item disappears.
            case R.id.action_wo_item_delete:
                TextView tv12 = ((TextView) v.findViewById(v.getId()));
                int wid12 = Integer.parseInt(tv12.getTag().toString());

                Helper_UP_WO_Order.deleteID(context, wid12);
                processAction(ActionConstants.SEC_WO);
                break;


            case R.id.image_edit:
                FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);

                TextView tv = ((TextView) v.findViewById(v.getId()));
                String tag = (String) tv.getTag();
                // The tag holds ids joined by underscores and only the first part is used as the
                // photo id, for example "42_3" opens photo 42.
                String[] tagIds = tag.split("_");


                Intent intent = new Intent(Patrol_Wrapper.this, EditImageActivity.class);

                intent.putExtra("photoid", Integer.parseInt(tagIds[0]));
                startActivity(intent);
                break;


            // Returning from the image editor shows the attachments screen again.
            case R.id.backButton:


                postEditImage();

                break;
        }

    }

    /**
     * Keeps the newest fix so the next checkpoint scan can record it.
     */
    @Override
    public void onLocationChanged(Location location) {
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



    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    /**
     * Starts location updates through this activity as listener and returns the best location
     * known at once, or null when neither provider is enabled or no last fix exists.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            product = Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            if (!product.equalsIgnoreCase("razor")) {
                // Devices whose product name is "razor" skip the network provider, so
                // isNetworkEnabled stays false and only GPS is used there.
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            }
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;

                try {
                    // First get location from Network Provider
                    if (isNetworkEnabled) {

                        // Updates are requested every 5000 ms or after 1 meter of movement, and
                        // the last known network fix is used right away when there is one.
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
                        // GPS is only asked when the network provider gave no location, so a
                        // network fix takes priority.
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
     * Stops location updates so the listener does not outlive the visible activity, and saves the
     * patrol; service is set in onResume, which always runs before this.
     */
    @Override
    protected void onPause() {
        super.onPause();

        service.removeUpdates(this);
        Helper_UP_SEC_Patrol.Update(context, aPatrol);


    }


    /**
     * Shows the help overlay for this screen when Helper_Overlay reports it should be shown for
     * this company and employee, or always when OVER_DEBUG is set.
     */
    private void showActivityOverlay() {
        String screen = "flexsecurity.patrol_main";
        int customer = sess.getCompany();
        int empid = sess.getSession_eid();
        Boolean showScreen = Helper_Overlay.showScreen(context, screen, customer, empid);



        if (showScreen || OVER_DEBUG) {



            // Any overlay dialog still open is cancelled first so only one is ever shown.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);


            dialog.setContentView(R.layout.overlay_patrol_wrapper);

            TextView headLine = (TextView) dialog.findViewById(R.id.textView1);
            TextView techLine = (TextView) dialog.findViewById(R.id.textView2);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            headLine.setTypeface(myFont);
            techLine.setTypeface(myFont);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is only dismissed while the activity is not finishing; the seen
                    // record is saved in any case.
                    if (dialog != null && !Patrol_Wrapper.this.isFinishing()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // remember that this overlay has been seen
                    HelpOverlay hOverlay = new HelpOverlay();
                    hOverlay.setScreen("flexsecurity.patrol_main");
                    hOverlay.setCompany(sess.getCompany());
                    hOverlay.setEmployeeid(sess.getSession_eid());
                    hOverlay.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(context, hOverlay);

                }
            });


            // Showing a dialog on a finishing activity is skipped, as the delayed post can fire
            // after finish().
            if (!this.isFinishing()) {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Called once the location permission is granted, which starts the location updates the
     * checkpoint scans depend on.
     */
    @Override
    public void onPermissionAccepted() {
        getLocation();
    }
}
