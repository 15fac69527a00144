/*
 * Hosts the screens for filling in one stored assessment, loaded by the "aid" intent extra, and
 * swaps fragments into the content frame as the user moves between overview, question sections,
 * corrective actions, comments, attachments, signatures and finish. processAction is the single
 * router: it sends a positive value to a question section and other values to ActionConstants
 * screens, and records the value as the assessment's save step and in the static ActiveFragment,
 * so onResume can route back to that step. The slide-out menu built in setUpMenu and the fragment
 * callbacks both feed processAction. Camera and gallery results come back through onActivityResult
 * and are stored against the assessment, optionally tied to one question. Location fixes fill a
 * field that finishProcess writes into the assessment before it saves the record and broadcasts it
 * for upload; the assessment is also saved on pause and on back.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexdse.ui.assessments.process.ActionConstants;
import com.tormevel.flexsummary.flexdse.ui.assessments.process.GeneralComment;
import com.tormevel.flexsummary.flexdse.ui.assessments.process.GeneralInformation;
import com.tormevel.flexsummary.flexdse.ui.assessments.process.SectionFinish;
import com.tormevel.flexsummary.flexdse.ui.assessments.process.SectionQuestions;
import com.tormevel.flexsummary.flexdse.ui.assessments.process.SectionSignature;
import com.tormevel.flexsummary.flexdse.utils.AssessmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSESection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * Implements the callback interfaces of the fragments it hosts, so those fragments call back here
 * for titles, signatures, assessment updates, navigation and gallery requests; it also receives
 * location fixes and the permission grant itself.
 */
public class AssessmentMain extends BaseActivity implements LocationListener,
        SectionFinish.Menuaction,
        SectionFinish.FinishAction,
        SectionFinish.updateTitle,
        SectionQuestions.updateTitle,
        SectionQuestions.updateAction,
        SectionPhotosAll.updateTitle,
        SectionPhotosAll.processActionGallery,
        SectionSignature.updateTitle,
        SectionSignature.updateSignature,
        GeneralComment.updateTitle, GeneralComment.doUpdateAssessment,
        GeneralInformation.updateTitle, GeneralInformation.doUpdateAssessment, CorrectiveActionFragment.updateTitle, app_Permissions.onPermissionAccepted {
    /**
     * Slide-out menu that receives every touch event through dispatchTouchEvent, so it must exist
     * before the first touch.
     */
    private ResideMenu resideMenu;
    Context context;
    /**
     * The assessment being edited; fragments only get its local id in their arguments, while
     * updateAssessment and finishProcess replace this object.
     */
    UP_DSE_Assessment aAssessment;
    TextView tv_title;
    String title = "";
    /**
     * Only carried through the saved instance state in this class.
     */
    int lastWOID;
    Session sess;

    ResideMenuItem itemOverview;
    ResideMenuItem itemWo;
    ResideMenuItem itemComment;
    ResideMenuItem itemPicture;
    ResideMenuItem itemSignature;
    ResideMenuItem itemSignatureAuditor;
    ResideMenuItem itemSuper;
    ResideMenuItem itemFinish;
    ResideMenuItem itemAddSign;
    /**
     * Current screen: a positive value is a section id taken from a section menu item, anything
     * else is an ActionConstants value. It is static, so every instance of this activity shares
     * it, and onCreate resets it to 0 before reading the extras and saved state.
     */
    private static long ActiveFragment;
    /**
     * Question id remembered when the camera or image gallery is launched for a question; onResume
     * reopens the photo tagger for it and then clears it to 0.
     */
    int qidTag;
    /**
     * Set by the first finish attempt that had no location; the next attempt then saves without
     * coordinates.
     */
    boolean locSubmitCount = false;
    /**
     * While true, new photos from the camera or gallery are created as tagged to questionid;
     * photoTagger sets both values and photoTagReturn clears them.
     */
    boolean photoTagger = false;
    int questionid = 0;
    /**
     * True while the corrective action list is shown as the step before finishing: the left swipe
     * stays off and the title bar button leads to the finish screen instead of opening the menu.
     */
    boolean finishWo = false;
    Button title_bar_left_menu;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // keep the signature pad from opening the side menu while drawing
            if (ActiveFragment == ActionConstants.A_SIG || ActiveFragment == ActionConstants.A_SIG_AUDITOR) {
                LinearLayout signaturePanel = findViewById(R.id.signaturePanel);
                if (resideMenu != null)
                    resideMenu.addIgnoredView(signaturePanel);
            }
            // Every touch goes through the menu, which passes it on to the activity; an
            // IllegalArgumentException from it is swallowed and the event is reported as not
            // handled.
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {

        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        Bundle extras = getIntent().getExtras();
        ActiveFragment = 0L;
        if (extras != null) {
            int aid = extras.getInt("aid", 0);
            // An aid of 0, a missing aid, or a positive aid that matches no stored assessment
            // closes the activity.
            if (aid > 0) {
                aAssessment = Helper__UP_DSE_Assessment.getAssessment(context, aid);
                if (aAssessment != null) {
                    String sstep = aAssessment.getSaveStep();
                    // A save step of "-1008", compared without case, reopens the assessment in
                    // finishWo mode on the A_WO_COMPLETED screen.
                    if (sstep != null && sstep.equalsIgnoreCase("-1008")) {
                        finishWo = true;
                        ActiveFragment = ActionConstants.A_WO_COMPLETED;
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
        // Saved state wins over the values derived from the extras; each key falls back to the
        // current value, e.g. a bundle without "finishWo" keeps what the save step set above.
        if (savedInstanceState != null) {
            ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            lastWOID = savedInstanceState.getInt("lastWOID", 0);
            questionid = savedInstanceState.getInt("questionid", questionid);
            photoTagger = savedInstanceState.getBoolean("photoTagger", photoTagger);
            finishWo = savedInstanceState.getBoolean("finishWo",finishWo);
        }
        // The layout must be in place before setUpMenu, which looks up the title bar button inside
        // it.
        setContentView(R.layout.main_layout_left);
        tv_title = findViewById(R.id.title_bar_text);
        // Relies on aAssessment and finishWo being set above, since the section items and the
        // title button mode depend on them.
        setUpMenu();
        Handler delay = new Handler();
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        // The window pans instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (aAssessment != null) {
            outState.putInt("aid", aAssessment.getLocalId());
        }
        // These keys must match the names read back in onCreate.
        outState.putLong("activeFragment", ActiveFragment);
        outState.putInt("activeEditPhoto", photoEditQid);
        outState.putInt("lastWOID", lastWOID);
        outState.putInt("questionid", questionid);
        outState.putBoolean("photoTagger", photoTagger);
        outState.putBoolean("finishWo",finishWo);
        super.onSaveInstanceState(outState);
    }

    LocationManager service;

    @Override
    public void onResume() {
        super.onResume();
        service = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With the GPS provider off the user is sent to the system location settings and no screen
        // is loaded; the check runs again on the next resume.
        if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            String sstep = null;
            if (aAssessment != null) {
                sstep = aAssessment.getSaveStep();
            }
            // The save step written by processAction picks the screen to show, e.g. a step of "12"
            // reopens the questions of section 12; a null or empty step opens the overview.
            if (sstep != null && !sstep.equalsIgnoreCase("")) {
                // A question id left by launchCamera or loadImagefromGallery takes priority, so
                // the user lands on that question's photos; onActivityResult runs before onResume,
                // so the new photos are already stored by then.
                if (qidTag > 0) {
                    photoTagger(qidTag);
                    qidTag = 0;
                } else
                    processAction(Long.parseLong(sstep));
            } else
                processAction(ActionConstants.A_OVERVIEW);
            // Asked on every resume while GPS is on; onPermissionAccepted then starts location
            // updates through getLocation.
            app_Permissions.getGPSPermissions(AssessmentMain.this,this);
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the latest fix is kept; finishProcess reads it when the assessment is finished.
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

    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
        View x = resideMenu.getLeftMenuView();
        // The left menu is sized to 80% of the screen width, e.g. 1080 px gives 864 px; a width of
        // 0 or less keeps the library's own size.
        int width = resideMenu.getScreenWidth();
        if (width > 0) {
            double widthmenu = width * .80;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) widthmenu, ViewGroup.LayoutParams.WRAP_CONTENT);
            x.setLayoutParams(layoutParams);
        }
        // The module's display name prefixes the overview item; with no module found the title
        // stays empty and the label starts with a space.
        Modules amodule = Helper_Modules.getModule(context, "DSE");
        if (amodule != null)
            title = "" + amodule.getDisplayname();
        itemOverview = new ResideMenuItem(context, R.drawable.icon_home_white, title + " " + getResources().getString(R.string.PX_details));
        resideMenu.addMenuItem(itemOverview, ResideMenu.DIRECTION_LEFT);
        itemOverview.setOnClickListener(onClickMenu);
        if (aAssessment != null) {
            // One item per included section whose definition is found; a section without a
            // definition gets no item.
            UP_DSE_Section[] sections = Helper_DSE_Section.getIncluded(context, aAssessment.getLocalId());
            // Section ids in this validated list get the edit icon and the others the check icon;
            // with a null list every section gets the edit icon.
            String[] processAnswers = Helper_DSE_Answer.getInspectionValidated(context,aAssessment.getLocalId() );
            if (sections != null && sections.length > 0) {
                for (UP_DSE_Section section : sections) {
                    DSE_Section asection = Helper_DSESection.getId(context, section.getSid());
                    if (asection != null) {
                        if (processAnswers != null) {
                            // The id is compared as text, e.g. 7 becomes "7", because the list
                            // holds strings.
                            if (Arrays.asList(processAnswers).contains(""+asection.getDsesectionId())) {
                                ResideMenuItem aitem = new ResideMenuItem(context, R.drawable.icon_edit_white, asection.getName());
                                resideMenu.addMenuItem(aitem, ResideMenu.DIRECTION_LEFT);
                                // The section is kept as the tag; menuClicked treats any tagged
                                // item as a section item and opens its sid.
                                aitem.setTag(section);
                                aitem.setOnClickListener(onClickMenu);
                            }else{
                                ResideMenuItem aitem = new ResideMenuItem(context, R.drawable.icon_check_circle_white, asection.getName());
                                resideMenu.addMenuItem(aitem, ResideMenu.DIRECTION_LEFT);
                                aitem.setTag(section);
                                aitem.setOnClickListener(onClickMenu);
                            }

                        }else{
                            ResideMenuItem aitem = new ResideMenuItem(context, R.drawable.icon_edit_white, asection.getName());
                            resideMenu.addMenuItem(aitem, ResideMenu.DIRECTION_LEFT);
                            aitem.setTag(section);
                            aitem.setOnClickListener(onClickMenu);
                        }
                    }
                }
            }

        }
        // Fixed items follow the section items in this order, each using the shared onClickMenu
        // listener.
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
        itemSignatureAuditor = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_auditor_signature));
        resideMenu.addMenuItem(itemSignatureAuditor, ResideMenu.DIRECTION_LEFT);
        itemSignatureAuditor.setOnClickListener(onClickMenu);
        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);
        // Only the left menu is used, so swiping towards the right menu is turned off.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        title_bar_left_menu = findViewById(R.id.title_bar_left_menu);
        // In finishWo mode the menu cannot be swiped open; the title bar button shows a white
        // chequered flag on the completed screen and is hidden on any other screen.
        if (finishWo) {
            if (ActiveFragment == ActionConstants.A_WO_COMPLETED) {
                if (title_bar_left_menu != null) {
                    title_bar_left_menu.setVisibility(View.VISIBLE);
                    title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));

                }
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            } else {
                if (title_bar_left_menu != null)
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            }
        }
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside finishWo mode the button opens the menu; inside it, the button hides
                // itself and moves on to the finish screen.
                if (!finishWo)
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                else {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                    processAction(ActionConstants.A_FINISH);
                }
            }
        });
    }

    /**
     * One listener shared by every menu item; menuClicked tells the items apart by identity.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            menuClicked(view);
        }

    };

    /**
     * Maps the tapped item to a screen value, refreshes the section icons, closes the menu and
     * routes through processAction.
     */
    private void menuClicked(View view) {
        if (view == itemWo) {
            ActiveFragment = ActionConstants.A_WO;
        } else if (view == itemOverview) {
            ActiveFragment = ActionConstants.A_OVERVIEW;
        } else if (view == itemComment) {
            ActiveFragment = ActionConstants.A_COMMENT;
        } else if (view == itemPicture) {
            ActiveFragment = ActionConstants.A_PICTURE;
        }else if (view == itemSignature) {
            ActiveFragment = ActionConstants.A_SIG;
        } else if (view == itemSignatureAuditor) {
            ActiveFragment = ActionConstants.A_SIG_AUDITOR;
        }else if (view == itemFinish) {
            ActiveFragment = ActionConstants.A_FINISH;
        } else {
            // Section items carry their UP_DSE_Section tag, so the sid becomes a positive
            // ActiveFragment value; an untagged unknown view leaves ActiveFragment unchanged.
            UP_DSE_Section section = (UP_DSE_Section) view.getTag();
            if (section!=null)
                ActiveFragment = section.getSid();
        }
        if (resideMenu != null) {
            if (aAssessment!=null) {
                // Icons are recomputed on each tap because answers may have changed since the menu
                // was built; with a null result they stay as they are.
                String[] processAnswers = Helper_DSE_Answer.getInspectionValidated(context, aAssessment.getLocalId());
                List<ResideMenuItem> list = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT);
                for (ResideMenuItem item : list) {
                    if (item.getTag() != null) {
                        UP_DSE_Section section = ((UP_DSE_Section) item.getTag());
                        if (processAnswers != null) {
                            if (Arrays.asList(processAnswers).contains("" + section.getSid())) {
                                item.setIcon(R.drawable.icon_edit_white);
                            } else
                                item.setIcon(R.drawable.icon_check_circle_white);
                        }
                    }
                }
            }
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
     * Last section whose questions were opened; set by processAction and processActionBack.
     */
    int lastSection = 0;

    /**
     * Fragments push their edited copy here; it is taken only when an assessment is already
     * loaded, so a null field stays null.
     */
    @Override
    public void updateAssessment(UP_DSE_Assessment assessement) {
        if (aAssessment != null) {
            aAssessment = assessement;
        }
    }

    @Override
    public void finishProcess(UP_DSE_Assessment assessement, boolean process) {
        if (process) {
            Boolean complete = true;
            aAssessment = assessement;
            try {
                aAssessment.setLat("" + location.getLatitude());
                aAssessment.setLon("" + location.getLongitude());
            } catch (Exception e) {
                // A null location lands here as an exception. The first failed attempt only shows
                // the wait message and sets locSubmitCount; the next attempt stores and queues the
                // assessment without coordinates.
                complete = false;
                if (locSubmitCount == false) {
                    locSubmitCount = true;
                    Toast.makeText(context, getResources().getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // complete is false only after a failed location read, and the return above means
            // locSubmitCount is then already true, so every call that gets here saves.
            if (complete || locSubmitCount) {
                // Stored in seconds, e.g. 1234567890123 ms becomes 1234567890.
                aAssessment.setDate(System.currentTimeMillis()/1000L);
                // The record is written first, then the sync receiver is told by an explicit
                // intent to push items of type up_dse_assessment.
                Helper__UP_DSE_Assessment.Update(context, aAssessment);
                Intent intent = new Intent(new Intent(AssessmentMain.this, Receiver_SyncZipItem.class));
                intent.setAction("com.tormevel.flexmanager.pushItem");
                intent.putExtra("syncTYPE", "up_dse_assessment");
                sendBroadcast(intent);
                Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // From here the flag button in the title bar leads to processAction(A_FINISH) through
            // the listener set in setUpMenu.
            finishWo = true;
            processAction(ActionConstants.A_WO_COMPLETED);
            if (resideMenu!=null)
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            if (title_bar_left_menu != null) {
                title_bar_left_menu.setVisibility(View.VISIBLE);
                title_bar_left_menu.setBackground(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_flag_checkered), context.getResources().getColor(R.color.white)));

            }
        }
    }

    @Override
    public void doTitle(String title) {
        // The empty string prefix turns a null title into the text "null" rather than failing.
        tv_title.setText("" + title);
    }

    @Override
    public void doSignature(String sig, int type) {
        // The signature goes to the field matching its type and any other type is ignored; only
        // the in-memory object changes until onPause, back or finishProcess saves it.
        switch (type) {
            case AssessmentConstants.EMPLOYEE_SIGNATURE:
                aAssessment.setEmployee_signature(sig);
                break;
            case AssessmentConstants.AUDITOR_SIGNATURE:
                aAssessment.setAuditor_signature(sig);
                break;

        }
    }

    @Override
    public void processActionBack(long sectionid, int qid) {
        lastSection = (int) sectionid;

        Fragment fragment = new SectionQuestions();
        Bundle bundle = new Bundle();
        bundle.putInt("aid", aAssessment.getLocalId());
        bundle.putInt("sid", (int) sectionid);
        bundle.putInt("qid", qid);
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    public void loadImagefromGallery(int qid) {
        // A qid of 0 or less leaves any earlier qidTag in place.
        if (qid > 0) {
            this.qidTag = qid;
        }
        app_Permissions.loadImagefromGallery(AssessmentMain.this);
    }

    @Override
    public void processAction(long param) {
        int sid = (int) param;
        Bundle bundle = new Bundle();
        bundle.putInt("aid", aAssessment.getLocalId());
        bundle.putInt("app", 3);
        // The save step is set only on the in-memory object; onPause, back and finishProcess write
        // it out, and onResume reads it back.
        aAssessment.setSaveStep("" + sid);
        long last = ActiveFragment = sid;
        if (sid > 0) {
            lastSection = sid;
            Fragment fragment = new SectionQuestions();
            bundle.putInt("sid", sid);
            fragment.setArguments(bundle);
            switchContent(fragment);
        } else {
            ActiveFragment = last;
            Fragment fragment;
            switch (sid) {
                case ActionConstants.A_OVERVIEW:
                    fragment = new GeneralInformation();
                    fragment.setArguments(bundle);
                    switchContent(fragment);
                    break;
                case ActionConstants.A_WO_COMPLETED:
                    fragment = new CorrectiveActionFragment();
                    // finishWo is passed as it stands, so the completed screen keeps the mode set
                    // by onCreate or finishProcess.
                    bundle.putBoolean("finishWo", finishWo);
                    fragment.setArguments(bundle);
                    switchContent(fragment);
                    break;
                case ActionConstants.A_COMMENT:
                    fragment = new GeneralComment();
                    fragment.setArguments(bundle);
                    switchContent(fragment);
                    break;
                case ActionConstants.A_WO:
                    // Opening the plain corrective action list clears the finishWo flag, so the
                    // title bar button opens the menu again.
                    finishWo = false;
                    fragment = new CorrectiveActionFragment();
                    bundle.putBoolean("finishWo", finishWo);
                    fragment.setArguments(bundle);
                    switchContent(fragment);
                    break;
                case ActionConstants.A_PICTURE:
                    fragment = new SectionPhotosAll();
                    fragment.setArguments(bundle);
                    switchContent(fragment);
                    break;
                case ActionConstants.A_FINISH:
                    // In finishWo mode the finish screen hides the flag button and keeps the left
                    // swipe off.
                    if (finishWo){
                        if (title_bar_left_menu!=null)
                            title_bar_left_menu.setVisibility(View.INVISIBLE);
                        if (resideMenu!=null)
                            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
                    }
                    fragment = new SectionFinish();
                    bundle.putBoolean("finishWo",finishWo);
                    fragment.setArguments(bundle);
                    switchContent(fragment);
                    break;
                case ActionConstants.A_SIG:
                    // sigType tells SectionSignature which signature it collects; doSignature
                    // later receives the same value back.
                    bundle.putInt("sigType",AssessmentConstants.EMPLOYEE_SIGNATURE);
                    fragment = new SectionSignature();
                    fragment.setArguments(bundle);
                    switchContent(fragment);
                    break;
                case ActionConstants.A_SIG_AUDITOR:
                    bundle.putInt("sigType",AssessmentConstants.AUDITOR_SIGNATURE);
                    fragment = new SectionSignature();
                    fragment.setArguments(bundle);
                    switchContent(fragment);
                    break;
            }
        }
    }

    /**
     * Replaces the fragment in content_frame without a back stack entry, so the back key never
     * pops fragments here; a failure, such as committing after the state was saved, is printed and
     * the old fragment stays.
     */
    public void switchContent(Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the new action button: opens the corrective action editor for this
     * assessment under module id 3.
     */
    public void addAction(View view) {
        switch (view.getId()) {
            case R.id.action_new:
                Intent intent = new Intent(context, CorrectiveActionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mainid", aAssessment.getLocalId());
                bundle.putInt("moduleid",3);//flexdse
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press on the corrective action edit screen returns to the list; on any
        // other screen the assessment is saved and a confirmation dialog is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (ActiveFragment == ActionConstants.A_WO_EDIT) {
                processAction(ActionConstants.A_WO);
            } else {
                Helper__UP_DSE_Assessment.Update(context,aAssessment);
                util_Dialog.onKeyDownDialog(AssessmentMain.this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
            }
            // Returning false without calling super means this press does nothing beyond the
            // above; repeated back events and other keys go to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishClick(View view) {
        LinearLayout aWrapper = view.findViewById(R.id.section_wrapper);
        // The tapped view holds a section_wrapper whose tag is the section id as text, e.g. "12"
        // opens section 12; a non-numeric tag throws NumberFormatException.
        long sid = Long.parseLong(aWrapper.getTag().toString());
        processAction(sid);
    }

    public void launchCamera(int qid) {
        // A positive qid is remembered so onResume returns to the photos of that question after
        // the camera closes.
        if (qid > 0) {
            this.qidTag = qid;
        }
        app_Permissions.launchCamera(AssessmentMain.this);
    }

    /**
     * The qid is not kept, so videos are always stored untagged.
     */
    public void launchVideoCamera(int qid) {
        app_Permissions.launchVideoCamera(AssessmentMain.this);
    }

    public void loadVideofromGallery(int qid) {
        app_Permissions.loadVideofromGallery(AssessmentMain.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case util_Constants.FLEX_CAMERA:
                try {
                    if (resultCode == RESULT_OK) {
                        // Camera results carry a list of cached image paths under "pictures"; each
                        // readable one becomes a photo tagged by the current photoTagger and
                        // questionid, while null paths and unreadable images are skipped.
                        String[] photos = data
                                .getStringArrayListExtra("pictures")
                                .toArray(new String[]{});
                        for (String cachedPath : photos) {
                            Bitmap photo = null;
                            if (cachedPath == null) {
                                continue;
                            }
                            photo = util_Photo.readCachedImage(context, cachedPath);
                            if (photo == null) {
                            } else {
                                util_Photo.createImage(photo, this, 3, aAssessment.getLocalId(), photoTagger, questionid, cachedPath);//dse
                            }

                        }
                    }
                    break;
                } catch (Exception e) {
                    Toast.makeText(
                            AssessmentMain.this,
                            getResources()
                                    .getString(
                                            R.string.PX_something_went_wrong_could_not_save_picture_please_try_again),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    break;
                }

            case util_Constants.PICK_IMAGE_REQUEST:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            // After the picked image is stored, processAction(ActiveFragment)
                            // rebuilds the current screen 100 ms later on the main thread.
                            util_Photo.pickImageRequest(data, this, 3, aAssessment.getLocalId(), photoTagger, questionid);//dse
                            Handler delay = new Handler(Looper.getMainLooper());
                            delay.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    processAction(ActiveFragment);
                                }
                            }, 100);
                        }
                    }
                    break;
                } catch (Exception e) {
                    Toast.makeText(
                            AssessmentMain.this,
                            getResources()
                                    .getString(
                                            R.string.PX_something_went_wrong_could_not_save_picture_please_try_again),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    break;
                }
            case util_Constants.FLEX_CAMERA_VIDEO:
                try {
                    if (resultCode == RESULT_OK) {
                        // Video results carry cached paths under "videos"; each non-null path is
                        // stored as an untagged video.
                        String[] videos = data
                                .getStringArrayListExtra("videos")
                                .toArray(new String[]{});
                        for (String cachedPath : videos) {
                            if (cachedPath == null) {
                                continue;
                            }
                            util_Photo.createVideo(cachedPath, this, 3, aAssessment.getLocalId(), false, 0);//dse

                        }
                    }
                    break;
                } catch (Exception e) {
                    Toast.makeText(
                            AssessmentMain.this,
                            getResources()
                                    .getString(
                                            R.string.PX_something_went_wrong_could_not_save_picture_please_try_again),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    break;
                }
        }
    }

    /**
     * Only saved and restored with the instance state in this class.
     */
    int photoEditQid = 0;

    public void postEditImage() {
        // Returns to the full attachment list, leaving the question filter of the photo tagger
        // screen.
        processAction(ActionConstants.A_PICTURE);
    }

    public void tagPhoto(View view) {
        // The view tag is the question id as text, e.g. "42".
        int qid = Integer.parseInt(view.getTag().toString());
        photoTagger(qid);
    }

    /**
     * Enters tagging mode for one question: the flags, which survive recreation through the saved
     * state, make onActivityResult tie new photos to this question, and the attachment screen
     * opens filtered to it. The save step is not changed.
     */
    public void photoTagger(int qid) {
        photoTagger = true;
        questionid = qid;
        Bundle bundle = new Bundle();
        bundle.putInt("aid", aAssessment.getLocalId());
        bundle.putInt("qid", qid);
        bundle.putInt("app",3);//dse
        Fragment fragment = new SectionPhotosAll();
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * Leaves tagging mode and reopens the questions of the answer's section at its question; the
     * view tag must be a UP_DSE_Answer.
     */
    public void photoTagReturn(View view) {
        photoTagger = false;
        questionid = 0;
        UP_DSE_Answer answer = (UP_DSE_Answer) view.getTag();
        Bundle bundle = new Bundle();
        bundle.putInt("aid", aAssessment.getLocalId());
        Fragment fragment = new SectionQuestions();
        bundle.putInt("sid", answer.getSid());
        bundle.putInt("qid", answer.getQid());
        fragment.setArguments(bundle);
        switchContent(fragment);
    }

    /**
     * Handles clicks wired to this activity from fragment layouts, telling them apart by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_edit:
                FrameLayout rootContainer = (FrameLayout) findViewById(R.id.content_frame);
                TextView aWrapper = (TextView) view.findViewById(view.getId());
                String pTag = (String) aWrapper.getTag();
                // The tag has the form photoId_questionId, e.g. "15_42" gives photo 15 and
                // question 42.
                String[] split = pTag.split("_");
                int pid = Integer.parseInt(split[0]);
                int qid = Integer.parseInt(split[1]);
                Intent i = new Intent(this, EditImageActivity.class);
                i.putExtra("app",3);//dse
                i.putExtra("localid", aAssessment.getLocalId());
                i.putExtra("photoid", pid);
                i.putExtra("questionid", qid);
                startActivity(i);
                break;
            case R.id.image_open:
                String apath = null;
                try {
                    // The tag holds the file path; a missing tag or an empty path leaves the click
                    // without effect.
                    apath = ((TextView) view.findViewById(R.id.image_open)).getTag().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (apath == null || apath.equalsIgnoreCase("")) {
                } else
                    app_Permissions.image_open(AssessmentMain.this, apath);
                break;
            case R.id.backButton:
                postEditImage();
                break;
            case R.id.action_wo_item_delete:
                TextView awo_id = ((TextView) view.findViewById(view.getId()));
                // The tag is the corrective action id; after the delete the list is rebuilt
                // through processAction(A_WO).
                int woID = Integer.parseInt(awo_id.getTag().toString());
                Helper_UP_WO_Order.deleteID(context, woID);
                processAction(ActionConstants.A_WO);
                break;
            case R.id.action_wo_item_edit:
                awo_id = ((TextView) view.findViewById(view.getId()));
                // Opens the editor for an existing corrective action, identified by woid, within
                // this assessment.
                woID = Integer.parseInt(awo_id.getTag().toString());
                Intent intent = new Intent(context, CorrectiveActionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("woid", woID);
                bundle.putInt("mainid", aAssessment.getLocalId());
                bundle.putInt("moduleid",3);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    Location location;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    /**
     * Registers this activity for updates from the enabled providers and returns the last known
     * fix, or null. The network provider is tried first, and GPS is registered only when no fix
     * was obtained so far; both use a 5000 ms minimum interval and a 1 m minimum distance. A
     * SecurityException when permission is missing is printed and leaves location unchanged.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = service
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                // First get location from Network Provider
                try {
                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 5000, 1,
                                this);
                        if (service != null) {
                            location = service
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        if (location == null) {
                            service.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, 5000, 1,
                                    this);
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
    protected void onPause() {
        super.onPause();
        // Saves the in-memory assessment, including its save step, and stops location updates;
        // service was assigned in onResume, which always runs before onPause.
        Helper__UP_DSE_Assessment.Update(context,aAssessment);
        service.removeUpdates(this);
    }

    @Override
    public void doGallery(int requesttype, int qid) {
        // Request type 1 picks a video, 2 records one, 3 picks an image and 4 takes a photo; any
        // other value does nothing.
        switch (requesttype) {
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

        }

    }

    @Override
    public void onPermissionAccepted() {
        // Location updates start only after the GPS permission request made in onResume reports
        // success.
        getLocation();
    }

}
