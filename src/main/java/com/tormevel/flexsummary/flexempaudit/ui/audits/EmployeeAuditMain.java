/*
 * Runs one employee audit session on screen: it loads the saved audit named by the "aid" intent
 * extra and swaps one fragment at a time into content_frame. processAction picks the fragment,
 * either a section's questions for a positive id or a fixed screen for an ActionConstants value,
 * and writes that id into the audit's save step so onResume can reopen the same screen. The
 * fragments call back through the listener interfaces below to change the title, hand back the
 * edited audit, attach media or finish. The static ActiveFragment and the media fields qidTag,
 * photoTagger and questionid carry state across other activities and restarts. The call order is:
 * onCreate loads the audit and builds the side menu, onResume picks the screen and asks for GPS
 * permission, onPermissionAccepted starts location updates, and onPause saves the audit and stops
 * those updates.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits;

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
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.AddSignatureElement;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexempaudit.ui.audits.process.ActionConstants;
import com.tormevel.flexsummary.flexempaudit.ui.audits.process.GeneralComment;
import com.tormevel.flexsummary.flexempaudit.ui.audits.process.SectionAdditionalSignature;
import com.tormevel.flexsummary.flexempaudit.ui.audits.process.SectionFinish;
import com.tormevel.flexsummary.flexempaudit.ui.audits.process.SectionQuestions;
import com.tormevel.flexsummary.flexempaudit.ui.audits.process.SectionSignature;
import com.tormevel.flexsummary.flexempaudit.ui.audits.process.SectionSupervisor;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the single host for every audit fragment: each callback interface it implements lets a
 * fragment reach the shared audit, the title bar or the screen router without holding its own
 * reference to them.
 */
public class EmployeeAuditMain extends BaseActivity implements LocationListener,

		SectionFinish.Menuaction, SectionFinish.FinishAction,
		SectionFinish.updateTitle, SectionQuestions.updateTitle,
		SectionQuestions.updateAction, SectionSignature.updateTitle,
		SectionSignature.updateSignature, GeneralComment.updateTitle,
		GeneralComment.doUpdateAudit, SectionPhotosAll.updateTitle,
		CorrectiveActionFragment.updateTitle, AddSignatureElement.updateTitle,
		SectionAdditionalSignature.updateTitle,
		SectionAdditionalSignature.KickBack,
		SectionSupervisor.doUpdateAudit, SectionSupervisor.updateTitle,
		SectionPhotosAll.processActionGallery,

		app_Permissions.onPermissionAccepted {

    /**
     * Holds the id of the screen now shown, either a section id or an ActionConstants value. It is
     * static, so it outlives one instance and is also written to the saved state bundle.
     * dispatchTouchEvent reads it, and the gallery return path reopens it.
     */
    private static long ActiveFragment;
    /**
     * Set in onCreate and cleared in onDestroy. getInstance returns it, so callers get null when
     * no instance is alive.
     */
    static  EmployeeAuditMain instance;
    /**
     * Entry : to switch between overlay options
     ***/
    Boolean OVER_DEBUG = false;

    /**
     * Working copy of the audit. Fragments replace it through updateAudit. It is written to
     * storage on back press, on pause, before the camera or gallery opens, and on submit.
     */
    UP_EPA_Audit aAudit;
    TextView tv_title;
    /**
     * Records that one submit was already refused for lack of a location fix, so that the next
     * submit goes through without coordinates.
     */
    boolean locSubmitCount = false;
    boolean _NEW = true;
    Context context;
    /**
     * True while the attachments screen is open for one question. It is passed to util_Photo so
     * that new media is tied to questionid.
     */
    boolean photoTagger = false;
    /**
     * Replaced in onCreate by Helper_EPA_Audit.getActiveModule. The GPS option lookup and the sync
     * type extra are only applied when it equals 30.
     */
    int activeModule = 30;

    String sectionTitle = "";
    /**
     * The question the photo tagger is working on. It is 0 when no question is targeted, and it is
     * saved across restarts.
     */
    int questionid = 0;
    String module = "";

    private ResideMenu resideMenu;
    ResideMenuItem itemComment;
    ResideMenuItem itemWo;
    ResideMenuItem itemPicture;
    ResideMenuItem itemSignature;
    ResideMenuItem itemFinish;
    ResideMenuItem itemSuper;
    ResideMenuItem itemAddSign;

    Button title_bar_left_menu;
    /**
     * Finish mode. It is set by the non-submit finishProcess path or by a save step of "-1008".
     * While set, the title button leads to A_FINISH instead of opening the side menu, and the left
     * swipe is disabled.
     */
    boolean finishWo = false;
    String fullPath = "";

    /**
     * buildMenu is set when a section screen is shown; while it is set, menuClicked refreshes the
     * section icons. lastFragmentSECTIONquestion records whether the last routed screen was a
     * section, and it decides when buildMenu is cleared.
     */
    boolean buildMenu = false;
    boolean lastFragmentSECTIONquestion = false;

    /**
     * optionGPS is read from the "EPA_includeGPS" option. gpsRequired is derived from it in
     * onResume and decides whether a submit must carry coordinates.
     */
    String optionGPS = "";
    boolean gpsRequired;
    /**
     * The last positive section id that was shown. postEditImage and processActionBack use it to
     * return to the question list.
     */
    int lastSection = 0;
    Fragment newContent = null;

    /**
     * Restored from the saved state. When it is above 0, postEditImage goes back to lastSection;
     * otherwise it goes to the attachments screen.
     */
    int photoEditQid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens the default Realm into the static realmAudit, which is closed in onDestroy.
        realmAudit = Realm.getDefaultInstance();
        instance = this;
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        Bundle extras = getIntent().getExtras();
        // A missing or 0 "aid" extra gives 0, and the activity then finishes instead of loading an
        // audit.
        int action = extras.getInt("aid", 0);
        if (action > 0) {
            aAudit = Helper_EPA_Audit.getAudit(context, action);
        } else {
            finish();
        }
        // Each restored value falls back to its current field value. For ActiveFragment that is
        // the static value left by an earlier instance.
        if (savedInstanceState != null) {
            ActiveFragment = savedInstanceState.getLong("activeFragment",
                    ActiveFragment);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            questionid = savedInstanceState.getInt("questionid", questionid);
            photoTagger = savedInstanceState.getBoolean("photoTagger",
                    photoTagger);
            finishWo = savedInstanceState.getBoolean("finishWo", finishWo);

        }
        // The layout must be set before findViewById and setUpMenu look up title_bar_text and
        // title_bar_left_menu.
        setContentView(R.layout.main_layout_left);

        if (aAudit != null) {
            activeModule = Helper_EPA_Audit.getActiveModule(aAudit);

            // A save step equal to "-1008" puts the audit straight into finish mode and selects
            // A_WO_COMPLETED, so that setUpMenu shows the checkered-flag title button.
            String nextSection = aAudit.getSaveStep();
            if ((nextSection != null) && (nextSection
                    .equalsIgnoreCase("-1008"))) {
                finishWo = true;
                ActiveFragment = ActionConstants.A_WO_COMPLETED;
            }
        } else {
            Toast.makeText(context, getResources()
                    .getString(R.string.PX_no_longer_exists),
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        // Shows the help overlay 500 ms after creation. Any exception it throws is printed, and
        // the activity carries on.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    showActivityOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        // SOFT_INPUT_ADJUST_PAN makes the window pan to keep the focused field visible when the
        // keyboard opens, instead of resizing the layout.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        tv_title = (TextView) findViewById(R.id.title_bar_text);

        // setUpMenu runs last because it reads aAudit, finishWo and ActiveFragment, which are all
        // settled above.
        setUpMenu();

    }

    @Override
    public void onSaveInstanceState(Bundle Bundle) {
        // The keys written here match the ones onCreate reads back from savedInstanceState.
        // Nothing is saved when no audit was loaded.
        if (aAudit != null) {
            Bundle.putInt("aid", aAudit.getLocalId());
            Bundle.putLong("activeFragment", ActiveFragment);
            Bundle.putInt("activeEditPhoto", photoEditQid);
            Bundle.putInt("questionid", questionid);
            Bundle.putBoolean("photoTagger", photoTagger);
            Bundle.putBoolean("finishWo", finishWo);
        }
        // always call super LAST in onSaveInstanceState() methods.
        super.onSaveInstanceState(Bundle);
    }

    @Override
    public void onResume() {

        super.onResume();
        // service is fetched on every resume, so onPause can always call removeUpdates on it.
        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // check if enabled and if not send user to the GPS settings

        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getGpsOption must run before gpsRequired is worked out, because it fills optionGPS.
        getGpsOption();

        // Only the exact value "0", in any case, turns GPS off. For example "0" gives false, while
        // "1", null, or the initial "" when the option was never loaded all give true.
        gpsRequired = (((optionGPS == null) || (!optionGPS.equalsIgnoreCase("0"))) ? true
                : false);

        // When GPS is required but its provider is off, the user is sent to the location settings
        // and no screen is routed. Coming back resumes the activity again, and the check runs once
        // more.
        if ((!enabled) && (gpsRequired)) {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {

            // An empty save step means a new audit, so the first included section opens. Otherwise
            // a pending qidTag left by a camera or gallery launch reopens the photo tagger for
            // that question and is then cleared. Failing both, the saved step is reopened.
            String nextSection = aAudit.getSaveStep();
            if ((nextSection == null) || (nextSection.equalsIgnoreCase(""))) {

                UP_EPA_Section firstSection = Helper_EPA_Section
                        .getIncluded_First(context, aAudit.getLocalId());
                if (firstSection != null) {
                    processAction(firstSection.getSid());
                } else {
                    Toast.makeText(context, getResources()
                                    .getString(R.string.PX_no_section),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                if (qidTag > 0) {
                    photoTagger(qidTag);
                    qidTag = 0;
                } else {

                    // The save step is always written by processAction as a decimal number, which
                    // is why it can be parsed back to a long here.
                    processAction(Long.parseLong(aAudit.getSaveStep()));

                }
            }
            // When the permission is granted, onPermissionAccepted calls getLocation to start the
            // updates.
            if (gpsRequired) {
                app_Permissions.getGPSPermissions(EmployeeAuditMain.this,
                        EmployeeAuditMain.this);
            }
        }
    }

    /**
     * Only loads the option when activeModule is 30. For any other module, optionGPS keeps its
     * previous value.
     */
    public void getGpsOption() {

        if (activeModule == 30) {
            optionGPS = Helper_FlexOption.getID(context,
                    "EPA_includeGPS");
        }
    }




    /**
     * Fragments push their edited copy of the audit here, so that later saves and submit use it.
     */
    @Override
    public void updateAudit(UP_EPA_Audit audit) {
        aAudit = audit;

    }

    /**
     * With submit true, the audit is saved, queued for upload and the activity closes, subject to
     * the location check. With submit false, the audit enters finish mode and shows the corrective
     * action screen.
     */
    @Override
    public void finishProcess(UP_EPA_Audit aAudit, boolean submit) {

        if (submit) {
            Boolean doSubmit = true;
            this.aAudit = aAudit;
            if (gpsRequired) {
                try {
                    // location stays null until a fix arrives. The resulting exception marks the
                    // submit as not ready instead of crashing.
                    this.aAudit.setLat("" + location.getLatitude());
                    this.aAudit.setLon("" + location.getLongitude());
                } catch (Exception e) {
                    doSubmit = false;
                    if (!locSubmitCount) {
                        Toast.makeText(context,
                                getResources()
                                        .getString(
                                                R.string.PX_still_acquiring_location_information_please_wait_30_seconds),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }

            // Trace without a fix: on the first tap doSubmit is false and locSubmitCount is false,
            // so the flag is set and nothing is sent. On the second tap the toast is skipped and
            // the else branch submits without lat and lon. When a fix exists or GPS is not
            // required, the first tap submits.
            if (!doSubmit && !locSubmitCount) {
                locSubmitCount = true;
            } else {
                // Saves before broadcasting, so that the sync receiver finds the final data. The
                // "syncTYPE" extra is only added for module 30.
                Helper_EPA_Audit.Update(context, this.aAudit);
                Intent pushDocument = new Intent(new Intent(this,
                        Receiver_SyncZipItem.class));
                pushDocument.setAction("com.tormevel.flexmanager.pushZipItem");


                if (activeModule == 30) {
                    pushDocument.putExtra("syncTYPE", "up_epa_audit");
                }
                sendBroadcast(pushDocument);
                Toast.makeText(context, getResources()
                                .getString(R.string.PX_data_queued_to_server),
                        Toast.LENGTH_SHORT).show();

                finish();
            }

        } else {
            // Routes to A_WO_COMPLETED with finishWo already true, so the corrective action
            // fragment gets the flag. The title button then becomes the checkered flag, which the
            // listener in setUpMenu sends to A_FINISH.
            finishWo = true;
            processAction(ActionConstants.A_WO_COMPLETED);

            if (resideMenu != null) {
                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            }

            if (title_bar_left_menu != null) {
                title_bar_left_menu.setVisibility(View.VISIBLE);
                title_bar_left_menu
                        .setBackground(Drawable_Util.setTint(
                                context.getResources().getDrawable(
                                        R.drawable.fa_flag_checkered),
                                context.getResources()
                                        .getColor(R.color.white)));

            }

        }
    }

    /**
     * Ignored while no audit is loaded. Otherwise the title bar is updated and the text is kept in
     * sectionTitle.
     */
    @Override
    public void doTitle(String sectionTitle) {
        if (aAudit != null) {
            tv_title.setText(sectionTitle);
            this.sectionTitle = sectionTitle;
        }

    }

    /**
     * Only changes the audit in memory. It reaches storage at the next Helper_EPA_Audit.Update
     * call.
     */
    @Override
    public void doSignature(String signature) {
        aAudit.setSignature(signature);

    }

    /**
     * Reopens a section's question list at the given question. Unlike processAction, it leaves
     * ActiveFragment and the save step unchanged.
     */
    @Override
    public void processActionBack(long sectionD, int questionid) {

        lastSection = (int) sectionD;

        Fragment fragment = new SectionQuestions();
        Bundle arguments = new Bundle();
        arguments.putInt("aid", aAudit.getLocalId());
        arguments.putInt("sid", (int) sectionD);
        arguments.putInt("qid", questionid);
        fragment.setArguments(arguments);

        switchContent(fragment);

    }

    /**
     * Switch out main display content
     **/
    @Override
    public void processAction(long sectionD) {

        // The long is narrowed to int, so section ids are expected to fit in an int.
        int section = (int) sectionD;
        Bundle arguments = new Bundle();

        arguments.putInt("aid", aAudit.getLocalId());
        arguments.putInt("app", activeModule);
        ActiveFragment = section;

        // address tracking in audit
        aAudit.setSaveStep(section + "");
        if (section > 0) {
            lastSection = section;
            // Shows a section's questions and turns on the menu icon refresh that menuClicked
            // performs.
            Fragment fragment = new SectionQuestions();

            arguments.putInt("sid", section);
            fragment.setArguments(arguments);

            switchContent(fragment);
            buildMenu = true;
            lastFragmentSECTIONquestion = true;
        } else {
            lastFragmentSECTIONquestion = false;

            ActiveFragment = section;

            switch (section) {

                case ActionConstants.A_ADD_SIGNATURES: {
                    Fragment fragment = new AddSignatureElement();
                    fragment.setArguments(arguments);
                    switchContent(fragment);
                    break;
                }
                // Passes the current finishWo, so in finish mode the corrective action screen gets
                // true.
                case ActionConstants.A_WO_COMPLETED: {
                    Fragment fragment = new CorrectiveActionFragment();
                    arguments.putBoolean("finishWo", finishWo);
                    fragment.setArguments(arguments);
                    switchContent(fragment);
                    break;
                }
                case ActionConstants.A_SUPERVISOR: {
                    Fragment fragment = new SectionSupervisor();
                    fragment.setArguments(arguments);
                    switchContent(fragment);
                    break;
                }
                case ActionConstants.A_SIG: {
                    Fragment fragment = new SectionSignature();
                    fragment.setArguments(arguments);
                    switchContent(fragment);
                    break;
                }
                // In finish mode the title button is hidden and the left swipe is disabled, so the
                // side menu cannot be reached from the finish screen.
                case ActionConstants.A_FINISH: {
                    if (finishWo) {
                        if (title_bar_left_menu != null) {
                            title_bar_left_menu.setVisibility(View.INVISIBLE);
                        }
                        if (resideMenu != null) {
                            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
                        }
                    }

                    Fragment fragment = new SectionFinish();
                    arguments.putBoolean("finishWo", finishWo);
                    fragment.setArguments(arguments);
                    switchContent(fragment);

                    break;
                }
                case ActionConstants.A_PICTURE: {
                    Fragment fragment = new SectionPhotosAll();
                    fragment.setArguments(arguments);
                    switchContent(fragment);

                    break;
                }
                case ActionConstants.A_COMMENT: {
                    Fragment fragment = new GeneralComment();
                    fragment.setArguments(arguments);
                    switchContent(fragment);

                    break;
                }
                // Plain corrective action access always leaves finish mode first, so the fragment
                // gets finishWo false.
                case ActionConstants.A_WO: {
                    finishWo = false;
                    Fragment fragment = new CorrectiveActionFragment();
                    arguments.putBoolean("finishWo", finishWo);
                    fragment.setArguments(arguments);
                    switchContent(fragment);
                    break;
                }

            }

        }

    }

    /**
     * Replaces whatever is in content_frame and commits. An exception from the commit, such as the
     * IllegalStateException thrown after the state has been saved, is printed and the screen stays
     * as it was.
     */
    public void switchContent(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The question waiting for new media. It is only overwritten by positive ids, so a call with 0
     * keeps an earlier value. onResume consumes it and resets it to 0.
     */
    int qidTag;

    public void launchVideoCamera(int questionid) {
        if (questionid > 0) {
            qidTag = questionid;
        }

        app_Permissions.launchVideoCamera(EmployeeAuditMain.this);

    }

    /**
     * The audit is saved before another activity takes the foreground, in case this one is
     * destroyed while it is away.
     */
    public void loadImagefromGallery(int questionid) {
        if (questionid > 0) {
            qidTag = questionid;
        }

        Helper_EPA_Audit.Update(context, aAudit);

        app_Permissions.loadImagefromGallery(EmployeeAuditMain.this);

    }

    public void loadFilefromGallery(int questionid) {
        if (questionid > 0) {
            qidTag = questionid;
        }

        app_Permissions.loadFilefromGallery(EmployeeAuditMain.this);

    }

    // Add actions

    public void addAction(View v) {

        switch (v.getId()) {
            case R.id.action_new:
                Intent intent = new Intent(context,
                        CorrectiveActionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mainid", aAudit.getLocalId());
                bundle.putInt("moduleid", activeModule);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }

    /**
     * Opens the additional signature form only when util_Photo reports that media space is left
     * for this audit; otherwise it shows the capacity toast.
     */
    public void addSignatureAction(View v) {

        switch (v.getId()) {
            case R.id.action_new_signature:
                if (util_Photo.isSpaceAvailable(EmployeeAuditMain.this,
                        activeModule, aAudit.getLocalId())) {
                    Bundle arguments = new Bundle();
                    arguments.putInt("aid", aAudit.getLocalId());
                    arguments.putInt("app", activeModule);
                    Fragment fragment = new SectionAdditionalSignature();
                    fragment.setArguments(arguments);
                    switchContent(fragment);
                } else {
                    Toast.makeText(
                            context,
                            getResources()
                                    .getString(
                                            R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload),
                            Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press saves the audit and shows the confirmation dialog. Returning false
        // leaves the key unconsumed. Repeated key events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Helper_EPA_Audit.Update(context, aAudit);

            util_Dialog
                    .onKeyDownDialog(
                            EmployeeAuditMain.this,
                            getResources()
                                    .getString(
                                            R.string.PX_pressing_back_will_save_and_exit_this_processed));

            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The section_wrapper child's tag holds the target id as text, either a section id or an
     * ActionConstants value, and it is routed like any other screen.
     */
    public void finishClick(View v) {
        LinearLayout tempButton = (LinearLayout) v
                .findViewById(R.id.section_wrapper);
        processAction(Long.valueOf(tempButton.getTag().toString()));
    }

    public void launchCamera(int questionid) {
        if (questionid > 0) {
            qidTag = questionid;
        }

        Helper_EPA_Audit.Update(context, aAudit);

        app_Permissions.launchCamera(EmployeeAuditMain.this);

    }

    /**
     * The view's tag holds the question id as text.
     */
    public void tagPhoto(View v) {
        photoTagger(Integer.parseInt(v.getTag().toString()));
    }

    /**
     * Opens the attachments screen for one question and marks tagging mode. New captures are then
     * linked to that question until photoTagReturn clears it.
     */
    public void photoTagger(int questionid) {
        photoTagger = true;
        this.questionid = questionid;

        Bundle arguments = new Bundle();
        arguments.putInt("aid", aAudit.getLocalId());
        arguments.putInt("qid", questionid);
        arguments.putInt("app", activeModule);
        Fragment fragment = new SectionPhotosAll();
        fragment.setArguments(arguments);
        switchContent(fragment);

    }

    /**
     * The tag must be an UP_EPA_Answer. Its section and question ids reopen the question list at
     * that answer, after tagging mode is switched off.
     */
    public void photoTagReturn(View v) {

        photoTagger = false;
        questionid = 0;

        UP_EPA_Answer answer = (UP_EPA_Answer) v.getTag();

        Bundle arguments = new Bundle();
        arguments.putInt("aid", aAudit.getLocalId());
        Fragment fragment = new SectionQuestions();
        arguments.putInt("sid", answer.getSid());
        arguments.putInt("qid", answer.getQid());
        arguments.putInt("typeid", aAudit.getTypeid());
        fragment.setArguments(arguments);
        switchContent(fragment);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Handles the three media request codes. Results for any other code are ignored.
        switch (requestCode) {

            // pictures returned by the camera
            case util_Constants.FLEX_CAMERA: {
                try {


                    if (resultCode == Activity.RESULT_OK) {


                        // Each returned cached path is read back as a bitmap and stored with the
                        // current tagging state. Any exception, including a missing extra, shows
                        // the failure toast.
                        ArrayList<String> returnedPictures = data.getStringArrayListExtra("pictures");
                        for (final String photo_location : returnedPictures) {
                            if (photo_location != null) {

                                Bitmap bmp = util_Photo.readCachedImage(context, photo_location);

                                if (bmp != null) {
                                    util_Photo.createImage(bmp, EmployeeAuditMain.this, activeModule, aAudit.getLocalId(), photoTagger, questionid, photo_location);
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                break;
            }
            // image picked from the gallery
            case util_Constants.PICK_IMAGE_REQUEST: {
                try {

                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // After storing the picked image, the current screen is rebuilt 100 ms
                        // later on the main thread so that it shows the new attachment.
                        util_Photo.pickImageRequest(data, EmployeeAuditMain.this, activeModule, aAudit.getLocalId(), photoTagger, questionid);

                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        processAction(ActiveFragment);
                                    }
                                },

                                100);

                    }

                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                break;
            }

            // recorded videos
            case util_Constants.FLEX_CAMERA_VIDEO: {

                try {


                    if (resultCode == Activity.RESULT_OK) {

                        // Each returned video path is stored with the same tagging state as the
                        // pictures. Null entries are skipped.
                        ArrayList<String> returnedVideos = data.getStringArrayListExtra("videos");


                        for (String video_location : returnedVideos) {

                            if (video_location != null) {
                                util_Photo.createVideo(video_location, EmployeeAuditMain.this, activeModule, aAudit.getLocalId(), photoTagger, questionid);
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                break;
            }

            default:
                break;

        }
    }

    /**
     * Returns from image editing. When photoEditQid is above 0 it goes back to the last section;
     * otherwise it goes to the attachments screen.
     */
    public void postEditImage() {

        if (photoEditQid > 0) {
            processAction(lastSection);

        } else {
            processAction(ActionConstants.A_PICTURE);
        }
    }

    /**
     * Shared click handler for list rows. Most rows keep their record id as text in the tag of the
     * clicked view.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.action_wo_item_edit:
                // v.findViewById(v.getId()) returns v itself, because a view matches its own id.
                int tag =

                        Integer.parseInt(((TextView) v.findViewById(v.getId()))
                                .getTag().toString());

                Intent intent = new Intent(context,
                        CorrectiveActionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("woid", tag);
                bundle.putInt("mainid", aAudit.getLocalId());
                bundle.putInt("moduleid", activeModule);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.action_sig_item_delete:

                int tagSIGN = Integer.parseInt(((TextView) v
                        .findViewById(v.getId())).getTag().toString());

                // After the deletion the signature list is routed again, so that it no longer
                // shows the removed row.
                Helper_AditionalSignatures.deleteID(context, tagSIGN);

                processAction(ActionConstants.A_ADD_SIGNATURES);

                break;
            case R.id.action_wo_item_delete:

                int tagWo = Integer
                        .parseInt(((TextView) v.findViewById(v.getId()))
                                .getTag().toString());

                // After the deletion the corrective action list is routed again, which also resets
                // finishWo to false.
                Helper_UP_WO_Order.deleteID(context, tagWo);


                processAction(ActionConstants.A_WO);

                break;

            case R.id.backButton:
                postEditImage();
                break;

            case R.id.image_open:
                try {

                    String saveFile = ((TextView) v.findViewById(
                            R.id.image_open)).getTag().toString();
                    // Opens the file only when the tag gives a non-empty path. Any exception is
                    // printed.
                    if ((saveFile != null) && (!saveFile.equalsIgnoreCase(""))) {
                        app_Permissions.image_open(EmployeeAuditMain.this, saveFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_edit:
                FrameLayout fl =  findViewById(R.id.content_frame);

                String conBits = (String) ((TextView) v.findViewById(v.getId()))
                        .getTag();

                // The tag has the form photoid_questionid. For example "12_5" sends photoid 12 and
                // questionid 5 to the editor.
                String[] conList = conBits.split("_");

                Intent intentEdit = new Intent(this,EditImageActivity.class);

                intentEdit.putExtra("app",activeModule);
                intentEdit.putExtra("localid",aAudit.getLocalId());
                intentEdit.putExtra("photoid",Integer.parseInt(conList[0]));
                intentEdit.putExtra("questionid",Integer.parseInt(conList[1]));

                startActivity(intentEdit);

                break;

            default:
                break;

        }

    }

    // Gps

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

    // ---------------------------------------------------------------------

    Location location;
    String product;

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 5 * 1;

    LocationManager service;

    /**
     * Registers this activity for location updates and seeds location from a last known fix. The
     * network provider is tried first; GPS is only asked when the network gave no fix. The current
     * location field is returned, which may be null.
     */
    public Location getLocation() {
        try {


            service = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            product = Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            if (!product.equalsIgnoreCase("razor")) {
                isNetworkEnabled = service
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            }

            // With neither provider enabled nothing is registered, and the current location field
            // is returned unchanged.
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
                        // GPS is only used when the network step left location null. For example,
                        // if the network had a last known fix, GPS updates are never requested.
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

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared static Realm and drops the static instance, so getInstance returns
        // null after destruction.
        if ((realmAudit != null) && (!realmAudit.isClosed())) {
            realmAudit.close();
        }
        instance = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {

            // While a signature panel is on screen, it is added to ResideMenu's ignored views so
            // that drawing strokes are not taken as menu swipes. All touches are then routed
            // through the menu.
            LinearLayout tempButton = (LinearLayout) findViewById(R.id.signaturePanel);

            if ((resideMenu != null) && (tempButton != null)) {
                resideMenu.addIgnoredView(tempButton);

                return resideMenu.dispatchTouchEvent(ev);

            } else {

                // On the supervisor screen the employee list is ignored in the same way, so that
                // scrolling it does not drag the menu.
                if (ActiveFragment == ActionConstants.A_SUPERVISOR) {
                    RecyclerView employeeView = (RecyclerView) findViewById(R.id.employeeView);

                    if ((resideMenu != null) && (employeeView != null)) {
                        resideMenu.addIgnoredView(employeeView);
                    }

                    return resideMenu.dispatchTouchEvent(ev);
                } else {

                    return super.dispatchTouchEvent(ev);
                }
            }

        } catch (IllegalArgumentException e) {
            L.i("TAG", "dispatch key event exception");

            // Returns false, so a touch that raises IllegalArgumentException is not reported as
            // handled.
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the audit on each pause and stops location updates until the permission callback
        // registers them again.
        Helper_EPA_Audit.Update(context, aAudit);

        service.removeUpdates(EmployeeAuditMain.this);

    }

    public static Realm realmAudit;
    /**
     * One listener serves every menu item. menuClicked tells the items apart by reference or by
     * tag.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            menuClicked(view);
        }
    };

    /**
     * Builds the left side menu with one item per included section, followed by the fixed screens.
     * It then sets the title bar button to open the menu, or, in finish mode, to go to the finish
     * screen.
     */
    private void setUpMenu() {

        this.resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);

        // Scale factor ResideMenu applies to the activity content while the menu is open.
        resideMenu.setScaleValue(0.45f);

        // Left menu takes 80% of the screen width.
        View menuView = resideMenu.getLeftMenuView();
        int width = resideMenu.getScreenWidth();

        if (width > 0) {
            // For example, a 1080-pixel screen gives a menu view 864 pixels wide. The layout is
            // left alone when the width is 0.
            double percentWidth = (width * 0.8);

            ViewGroup.LayoutParams layout_description = new ViewGroup.LayoutParams(
                    (int) percentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuView.setLayoutParams(layout_description);
        }

        // create menu items;
        if (aAudit != null) {
            // A section gets the edit icon when its master section id is in the list from
            // getInspectionValidated, or when that list is null. Otherwise it gets the check
            // circle icon. Each item's tag keeps its UP_EPA_Section so that menuClicked can route
            // by sid.
            UP_EPA_Section[] sections = Helper_EPA_Section.getIncluded(context,
                    aAudit.getLocalId());

            String[] freeAnswers = Helper_EPA_Answer
                    .getInspectionValidated(context, aAudit.getLocalId());

            if ((sections != null) && (sections.length > 0)) {
                for (UP_EPA_Section aRecord : sections) {
                    EPA_Section mainSection = Helper_EPASection
                            .getId(context, aRecord.getSid());
                    if (mainSection != null) {
                        if (freeAnswers != null) {
                            if (Arrays.asList(freeAnswers)
                                    .contains(mainSection.getMastersectionId() + "")) {

                                ResideMenuItem tempButton = new ResideMenuItem(
                                        context, R.drawable.icon_edit_white,
                                        mainSection.getName());
                                // Every item goes on the left side, the same side menuClicked reads
                                // back with getMenuItems(ResideMenu.DIRECTION_LEFT).
                                resideMenu.addMenuItem(tempButton, ResideMenu.DIRECTION_LEFT);
                                tempButton.setTag(aRecord);
                                tempButton.setOnClickListener(onClickMenu);
                            } else {
                                ResideMenuItem tempButton = new ResideMenuItem(
                                        context,
                                        R.drawable.icon_check_circle_white,
                                        mainSection.getName());

                                resideMenu.addMenuItem(tempButton, ResideMenu.DIRECTION_LEFT);
                                tempButton.setTag(aRecord);
                                tempButton.setOnClickListener(onClickMenu);
                            }
                        } else {
                            ResideMenuItem tempButton = new ResideMenuItem(
                                    context, R.drawable.icon_edit_white,
                                    mainSection.getName());

                            resideMenu.addMenuItem(tempButton, ResideMenu.DIRECTION_LEFT);
                            tempButton.setTag(aRecord);
                            tempButton.setOnClickListener(onClickMenu);
                        }

                    }
                }
            }
        }

        // The fixed items are added after all section items, in the order they appear in the menu.
        itemWo = new ResideMenuItem(context, R.drawable.icon_addticket_white,
                getResources().getString(R.string.PX_corrective_action));
        resideMenu.addMenuItem(itemWo, ResideMenu.DIRECTION_LEFT);
        itemWo.setOnClickListener(onClickMenu);

        itemComment = new ResideMenuItem(context,
                R.drawable.icon_comment_text_multiple_outline_white,
                getResources().getString(R.string.PX_comments));
        resideMenu.addMenuItem(itemComment, ResideMenu.DIRECTION_LEFT);
        itemComment.setOnClickListener(onClickMenu);

        itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white,
                getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
        itemPicture.setOnClickListener(onClickMenu);

        itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white,
                getResources().getString(R.string.PX_signature));
        resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
        itemSignature.setOnClickListener(onClickMenu);

        itemAddSign = new ResideMenuItem(context, R.drawable.icon_add_white,
                getResources().getString(R.string.PX_add_signatures));
        resideMenu.addMenuItem(itemAddSign, ResideMenu.DIRECTION_LEFT);
        itemAddSign.setOnClickListener(onClickMenu);

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white,
                getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        // Only the left menu is used, so swiping from the right is turned off.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        title_bar_left_menu = (Button) this.findViewById(R.id.title_bar_left_menu);

        // In finish mode the left swipe is always disabled. The title button shows the checkered
        // flag only when the corrective action completed screen is active; otherwise it is hidden.
        if (finishWo) {
            if (ActiveFragment == ActionConstants.A_WO_COMPLETED) {
                if (title_bar_left_menu != null) {
                    title_bar_left_menu.setVisibility(View.VISIBLE);
                    title_bar_left_menu.setBackground(Drawable_Util.setTint(
                            context
                                    .getResources()
                                    .getDrawable(R.drawable.fa_flag_checkered),
                            context.getResources().getColor(R.color.white)));
                }

                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            } else {
                if (title_bar_left_menu != null) {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                }

                resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
            }
        }

        // Outside finish mode the button opens the left menu. In finish mode it hides itself and
        // routes to A_FINISH.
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


    /**
     * Empty callbacks: opening and closing the menu triggers nothing here.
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
     * Maps the tapped item to a screen id. A fixed item sets its constant. A section item sets the
     * sid of its tagged section, and a null tag keeps the previous ActiveFragment. Icons are then
     * refreshed if needed, the menu closes and processAction routes to the chosen screen.
     */
    private void menuClicked(View view) {
        if (view == itemWo) {
            ActiveFragment = ActionConstants.A_WO;
        } else if (view == itemComment) {
            ActiveFragment = ActionConstants.A_COMMENT;
        } else if (view == itemPicture) {
            ActiveFragment = ActionConstants.A_PICTURE;
        } else if (view == itemSignature) {
            ActiveFragment = ActionConstants.A_SIG;
        } else if (view == itemSuper) {
            ActiveFragment = ActionConstants.A_SUPERVISOR;
        } else if (view == itemAddSign) {
            ActiveFragment = ActionConstants.A_ADD_SIGNATURES;
        } else if (view == itemFinish) {
            ActiveFragment = ActionConstants.A_FINISH;
        } else {
            UP_EPA_Section aSection = (UP_EPA_Section) view.getTag();

            if (aSection != null) {
                ActiveFragment = aSection.getSid();
            }

        }

        if (buildMenu) {

            if (resideMenu != null) {

                String[] freeAnswers = Helper_EPA_Answer
                        .getInspectionValidated(context, aAudit.getLocalId());

                List<ResideMenuItem> menuList = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT);

                for (ResideMenuItem menuItem : menuList) {

                    // Only section items carry a tag, so the fixed items keep their icons. Here a
                    // section is matched by sid against the validated list, and the icons are left
                    // as they are when the list is null.
                    if (menuItem.getTag() != null) {
                        UP_EPA_Section aSection = (UP_EPA_Section) menuItem
                                .getTag();

                        if (freeAnswers != null) {
                            if (Arrays.asList(freeAnswers)
                                    .contains(aSection.getSid() + "")) {
                                menuItem.setIcon(R.drawable.icon_edit_white);
                            } else {
                                menuItem.setIcon(R.drawable.icon_check_circle_white);
                            }
                        }
                    }

                }
            }

            // While sections keep being shown, the refresh stays on. After a non-section screen,
            // one more refresh runs and then it is turned off until a section is shown again.
            if (!lastFragmentSECTIONquestion) {
                buildMenu = false;
            }
        }
        resideMenu.closeMenu();

        processAction(ActiveFragment);
    }

    public static EmployeeAuditMain getInstance() {
        return instance;
    }

    /************************************* Overlays ****************************************/

    Dialog dialog;
    Session sess;

    /**
     * Shows the help overlay for "flexaudit.audit_main" when Helper_Overlay.showScreen allows it
     * for this company and employee, or when OVER_DEBUG is set. Tapping done dismisses it and
     * saves a HelpOverlay record of that screen, company, employee and the current time.
     */
    private void showActivityOverlay() {


        if (Helper_Overlay.showScreen(context, "flexaudit.audit_main",
                sess.getCompany(), sess.getSession_eid())
                || OVER_DEBUG) {

            // A dialog still showing is cancelled first, so two overlays never stack.
            if ((dialog != null) && (dialog.isShowing())) {
                dialog.cancel();
                dialog = null;
            }

            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_main_new);

            TextView title = (TextView) dialog.findViewById(R.id.textView1);
            TextView dummy1 = (TextView) dialog.findViewById(R.id.textView2);
            TextView dummy2 = (TextView) dialog.findViewById(R.id.textView3);
            TextView dummy3 = (TextView) dialog.findViewById(R.id.textView4);
            TextView dummy4 = (TextView) dialog.findViewById(R.id.textView5);
            TextView button = (TextView) dialog.findViewById(R.id.doneButton);

            String mRegular = "fonts/Chantelli_Antiqua.ttf";

            // The asset font is loaded once and applied to the title and the four text views.
            Typeface mFontRegular = Typeface.createFromAsset(context.getAssets(),
                    mRegular);

            title.setTypeface(mFontRegular);
            dummy1.setTypeface(mFontRegular);
            dummy2.setTypeface(mFontRegular);
            dummy3.setTypeface(mFontRegular);
            dummy4.setTypeface(mFontRegular);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (dialog != null
                            && !isFinishing()) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen("flexaudit.audit_main");
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(context, overlay);

                }
            });


            // The dialog is not shown once the activity is finishing, since the window it needs
            // may be gone.
            if (!isFinishing()) {
                if ((dialog != null)) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void doGallery(int optionNumber, int qid) {
        // Option 1 picks a file, 2 records video, 3 picks a gallery image and 4 takes a photo. Any
        // other number does nothing. Each one stores qid as the pending question when it is
        // positive.
        switch (optionNumber) {
            case (1):
                loadFilefromGallery(qid);
                break;
            case (2):
                launchVideoCamera(qid);
                break;
            case (3):
                loadImagefromGallery(qid);
                break;
            case (4):
                launchCamera(qid);
                break;
            default:
                break;

        }
    }

    @Override
    public void onPermissionAccepted() {
        // Starts location updates once the GPS permission requested in onResume has been granted.
        getLocation();
    }
}
