/*
 * Runs one audit on screen: it loads the audit named by the launching intent and shows its
 * included question sections and fixed steps (corrective actions, comments, attachments,
 * signature, supervisor, added signatures, finish) as fragments in one content frame, reached
 * through a left slide menu. Most navigation ends in processAction, which also stores the current
 * step on the audit so that onResume can reopen it. Media capture leaves through app_Permissions
 * and returns in onActivityResult, where qidTag, questionid and photoTagger decide what the file
 * is attached to. Finishing copies the last location onto the audit, saves it and broadcasts a
 * sync request named after the module.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits;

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
import com.tormevel.flexsummary.flexaudit.ui.audits.process.ActionConstants;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.AddSignatureElement;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.GeneralComment;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionAdditionalSignature;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionFinish;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionQuestions;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionSignature;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionSupervisor;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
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

public class AuditMain extends BaseActivity implements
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
        SectionSupervisor.doUpdateAudit,
        SectionSupervisor.updateTitle,
        SectionPhotosAll.processActionGallery,
        app_Permissions.onPermissionAccepted {
    /**
     * Menu button in the title bar. It opens the slide menu normally, and in finishing mode it
     * becomes a flag button that jumps to the finish step.
     */
    Button title_bar_left_menu;
    private ResideMenu resideMenu;
    TextView tv_title;
    ResideMenuItem itemWo;
    ResideMenuItem itemComment;
    ResideMenuItem itemPicture;
    ResideMenuItem itemSignature;
    ResideMenuItem itemSuper;
    ResideMenuItem itemAddSign;
    ResideMenuItem itemFinish;
    /**
     * Key of the step on screen: a positive section id or one of the ActionConstants handled in
     * processAction. It is static, so it survives a recreation of the activity within the same
     * process, and it is also saved in the instance state.
     */
    private static long ActiveFragment;
    IA_Types masterType;
    Session sess;
    LocationManager service;
    boolean gpsRequired;
    Location location;
    UP_IA_Audit aAudit;
    Context context;
    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen says it is not
     * needed.
     */
    Boolean OVER_DEBUG = false;
    Dialog dialog;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no audit screen
     * exists.
     */
    static AuditMain instance;
    /**
     * Set after the first finish attempt that had no location fix, so the second attempt saves the
     * audit without coordinates.
     */
    boolean locSubmitCount = false;
    boolean _NEW = true;
    /**
     * True while the attachments fragment is open for tagging photos to the question in
     * questionid. Captured media is then linked to that question.
     */
    boolean photoTagger = false;
    public static Realm realmAudit;
    /**
     * Module number of the audit. Only 2, 19 and 25 pick a GPS option and a sync type. The default
     * 2 is replaced in onCreate from the loaded audit.
     */
    int activeModule = 2;
    /**
     * Becomes true after finishClick and is passed to every later fragment through processAction,
     * so sections can show validation.
     */
    boolean validate = false;
    String sectionTitle = "";
    int questionid = 0;
    String module = "";
    String fullPath = "";
    /**
     * Set once a question section has been shown. menuClicked then refreshes the section icons
     * from the validated list.
     */
    boolean buildMenu = false;
    boolean lastFragmentSECTIONquestion = false;
    String optionGPS = "";
    /**
     * Last positive section id shown. postEditImage returns to it after an image edit tied to a
     * question.
     */
    int lastSection = 0;
    Fragment newContent = null;
    /**
     * Finishing mode: the audit was not ready on finish and the user is on the completed
     * corrective actions view. In this mode the left swipe is disabled and the menu button leads
     * to the finish step.
     */
    boolean finishWo = false;
    int photoEditQid = 0;
    String product;
    /**
     * Question id remembered across a camera or gallery launch. onResume reopens photo tagging for
     * it and then resets it to 0.
     */
    int qidTag;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    /**
     * Gives touches to the slide menu so it can track swipes. A panel registered as ignored does
     * not open the menu when swiped on. The signature panel is checked first, on any step. The
     * employee list is checked only on the supervisor step.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            LinearLayout footer = (LinearLayout) findViewById(R.id.signaturePanel);
            if (resideMenu != null && footer != null) {
                resideMenu.addIgnoredView(footer);
                return resideMenu.dispatchTouchEvent(ev);
            } else if (ActiveFragment == ActionConstants.A_SUPERVISOR) {
                RecyclerView footer2 = (RecyclerView) findViewById(R.id.employeeView);
                if (resideMenu != null && footer2 != null) {
                    resideMenu.addIgnoredView(footer2);
                }
                return resideMenu.dispatchTouchEvent(ev);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            L.i("TAG", "dispatch key event exception");
            return false;
        }
    }

    public static AuditMain getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm instance shared through the static field. It is opened here and closed in
        // onDestroy.
        realmAudit = Realm.getDefaultInstance();
        instance = AuditMain.this;
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        // The audit id always comes from the launching intent. Any id of 0 or less ends the
        // activity.
        int extraAid = getIntent().getExtras().getInt("aid", 0);
        if (extraAid > 0) {
            aAudit = Helper_IA_Audit.getAudit(context, extraAid);
        } else {
            finish();
        }
        // Restores the flow flags that onSaveInstanceState wrote. Each default is the current
        // value, so a missing key changes nothing.
        if (savedInstanceState != null) {
            ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            questionid = savedInstanceState.getInt("questionid", questionid);
            photoTagger = savedInstanceState.getBoolean("photoTagger", photoTagger);
            finishWo = savedInstanceState.getBoolean("finishWo", finishWo);
            validate = savedInstanceState.getBoolean("validate", validate);
        }
        setContentView(R.layout.main_layout_left);
        if (aAudit != null) {
            masterType = Helper_IAType.getId(context, aAudit.getTypeid());
            activeModule = Helper_IA_Audit.getActiveModule(aAudit);
            String initialModule = aAudit.getSaveStep();
            // A saved step of "-1008" reopens the audit in finishing mode on the completed
            // corrective actions view.
            if (initialModule != null && initialModule.equalsIgnoreCase("-1008")) {
                finishWo = true;
                ActiveFragment = ActionConstants.A_WO_COMPLETED;
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_no_longer_exists), Toast.LENGTH_SHORT).show();
            finish();
        }
        // The help overlay is shown 500 ms after creation, and any exception it throws is only
        // printed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    showActivityOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, 500);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        tv_title = ((TextView) findViewById(R.id.title_bar_text));
        setUpMenu();
    }

    /**
     * Writes the step key, the photo edit and tagging state and the finish and validate flags
     * under the names that onCreate reads back. Nothing is written when no audit was loaded.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (aAudit != null) {
            outState.putInt("aid", aAudit.getLocalId());
            outState.putLong("activeFragment", ActiveFragment);
            outState.putInt("activeEditPhoto", photoEditQid);
            outState.putInt("questionid", questionid);
            outState.putBoolean("photoTagger", photoTagger);
            outState.putBoolean("finishWo", finishWo);
            outState.putBoolean("validate", validate);
            if (masterType != null) {
                outState.putInt("includeSignature", masterType.getEnableSignature());
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Decides whether GPS is needed, then reopens the saved step. If GPS is needed but switched
     * off, it only opens the system location settings, and returning from there runs onResume
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = (service).isProviderEnabled(LocationManager.GPS_PROVIDER);
        getGpsOption();

        // Only the option value "0" turns GPS off. A null or empty option, or a module with no
        // option, counts as required.
        if (optionGPS == null || !optionGPS.equalsIgnoreCase("0")) {
            gpsRequired = true;
        } else {
            gpsRequired = false;
        }
        if (!enabled && gpsRequired) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            // Returning from a camera or gallery with a tagged question reopens tagging for that
            // question. Otherwise the stored step text is parsed back into a key, for example "57"
            // reopens section 57.
            String prevStep = aAudit.getSaveStep();
            if (prevStep != null && !prevStep.equalsIgnoreCase("")) {
                if (qidTag > 0) {
                    photoTagger(qidTag);
                    qidTag = 0;
                } else {
                    processAction(Long.parseLong(aAudit.getSaveStep()));
                }
            } else {
                // With no saved step, the audit starts at its first included section. An audit
                // with no included sections shows a message and closes.
                UP_IA_Section firstSection = Helper_IA_Section.getIncluded_First(context, aAudit.getLocalId());
                if (firstSection != null) {
                    processAction(firstSection.getSid());
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_no_section), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            // The permission request calls onPermissionAccepted once granted, and that starts
            // location updates through getLocation.
            if (gpsRequired) {
                app_Permissions.getGPSPermissions(this, this);
            }
        }
    }

    /**
     * Reads the GPS option named for the module: IA for 2, EA for 19, QA for 25. Any other module
     * leaves optionGPS unchanged.
     */
    public void getGpsOption() {
        switch (activeModule) {
            case 2:
                optionGPS = Helper_FlexOption.getID(context, "IA_includeGPS");
                break;
            case 19:
                optionGPS = Helper_FlexOption.getID(context, "EA_includeGPS");
                break;
            case 25:
                optionGPS = Helper_FlexOption.getID(context, "QA_includeGPS");
                break;
        }
    }

    @Override
    public void updateAudit(UP_IA_Audit ar_Audit) {
        aAudit = ar_Audit;
    }

    /**
     * Called by the finish fragment. When ready is false, the audit is not complete, so the screen
     * switches to the completed corrective actions in finishing mode. The flag button then returns
     * the user to the finish step.
     */
    @Override
    public void finishProcess(UP_IA_Audit new_aAudit, boolean ready) {
        if (ready) {
            aAudit = new_aAudit;
            boolean locReady = true;
            if (gpsRequired) {
                // A null location throws here and is treated as no fix yet.
                try {
                    aAudit.setLat(location.getLatitude() + "");
                    aAudit.setLon(location.getLongitude() + "");
                } catch (Exception ex) {
                    locReady = false;
                    if (!locSubmitCount) {
                        Toast.makeText(context, getResources().getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // First attempt without a fix: only the flag is set and nothing is saved. Any later
            // attempt saves, even with no coordinates.
            if (!locReady && !locSubmitCount) {
                locSubmitCount = true;
            } else {
                Helper_IA_Audit.Update(context, aAudit);
                // The sync receiver is told which upload table to push through syncTYPE, chosen by
                // module.
                Intent syncIntent = new Intent(new Intent(AuditMain.this, Receiver_SyncZipItem.class));
                syncIntent.setAction("com.tormevel.flexmanager.pushZipItem");
                switch (activeModule) {
                    case 2:
                        syncIntent.putExtra("syncTYPE", "up_ia_audit");
                        break;
                    case 19:
                        syncIntent.putExtra("syncTYPE", "up_ea_audit");
                        break;
                    case 25:
                        syncIntent.putExtra("syncTYPE", "up_qa_audit");
                        break;
                }

                sendBroadcast(syncIntent);
                Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            finishWo = true;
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

    /**
     * Sets the title only when the audit's type can still be loaded. sectionTitle keeps the same
     * text.
     */
    @Override
    public void doTitle(String text) {
        if (aAudit != null) {
            IA_Types thisType = Helper_IAType.getId(context, aAudit.getTypeid());
            if (thisType != null) {
                tv_title.setText(text);
                sectionTitle = text;
            }
        }

    }

    @Override
    public void doSignature(String sig) {
        aAudit.setSignature(sig);

    }

    /**
     * Opens a question section scrolled to a given question. Unlike processAction, it does not
     * pass the module or validate flag, and it does not change ActiveFragment or the saved step.
     */
    @Override
    public void processActionBack(long backKey, int newQid) {
        int newFragment = (int) backKey;
        lastSection = newFragment;
        Fragment newContent = new SectionQuestions();
        Bundle args = new Bundle();
        args.putInt("aid", aAudit.getLocalId());
        args.putInt("sid", newFragment);
        args.putInt("qid", newQid);
        if (masterType != null) {
            args.putInt("typeid", masterType.getIatypeId());
        }
        newContent.setArguments(args);
        switchContent(newContent);
    }

    /**
     * Central dispatcher for steps. A positive key is a section id and opens its questions. Other
     * keys are compared against the ActionConstants cases, so those constants are reached only
     * when they are zero or negative. A key that matches no case records the step but shows
     * nothing new.
     */
    @Override
    public void processAction(long key) {
        int newFragment = (int) key;
        Fragment newContent;
        Bundle args = new Bundle();
        args.putInt("aid", aAudit.getLocalId());
        args.putInt("app", activeModule);
        args.putBoolean("validate", validate);
        if (masterType != null) {
            args.putInt("typeid", masterType.getIatypeId());
        }

        ActiveFragment = newFragment;
        // The step is stored as text on the audit, and onResume later parses it back with
        // Long.parseLong.
        aAudit.setSaveStep(newFragment + "");
        if (newFragment > 0) {
            lastSection = newFragment;
            newContent = new SectionQuestions();
            args.putInt("sid", newFragment);
            newContent.setArguments(args);
            switchContent(newContent);
            buildMenu = true;
            lastFragmentSECTIONquestion = true;
        } else {
            lastFragmentSECTIONquestion = false;
            ActiveFragment = newFragment;
            switch (newFragment) {
                case ActionConstants.A_ADD_SIGNATURES: {
                    newContent = new AddSignatureElement();
                    newContent.setArguments(args);
                    switchContent(newContent);
                    break;
                }
                case ActionConstants.A_COMMENT: {
                    newContent = new GeneralComment();
                    newContent.setArguments(args);
                    switchContent(newContent);
                    break;
                }
                case ActionConstants.A_PICTURE: {
                    newContent = new SectionPhotosAll();
                    newContent.setArguments(args);
                    switchContent(newContent);
                    break;
                }
                case ActionConstants.A_SIG: {
                    newContent = new SectionSignature();
                    newContent.setArguments(args);
                    switchContent(newContent);
                    break;
                }
                case ActionConstants.A_SUPERVISOR: {
                    newContent = new SectionSupervisor();
                    newContent.setArguments(args);
                    switchContent(newContent);
                    break;
                }
                case ActionConstants.A_FINISH: {
                    // In finishing mode the finish step hides the menu button and blocks the left
                    // swipe, so the user cannot go back into sections.
                    if (finishWo) {
                        if (title_bar_left_menu != null) {
                            title_bar_left_menu.setVisibility(View.INVISIBLE);
                        }
                        if (resideMenu != null) {
                            resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
                        }
                    }
                    newContent = new SectionFinish();
                    args.putBoolean("finishWo", finishWo);
                    newContent.setArguments(args);
                    switchContent(newContent);
                    break;
                }
                case ActionConstants.A_WO: {
                    // Opening corrective actions from the menu leaves finishing mode. The
                    // completed view below keeps the current mode.
                    finishWo = false;
                    newContent = new CorrectiveActionFragment();
                    args.putBoolean("finishWo", finishWo);
                    newContent.setArguments(args);
                    switchContent(newContent);
                    break;
                }
                case ActionConstants.A_WO_COMPLETED: {
                    newContent = new CorrectiveActionFragment();
                    args.putBoolean("finishWo", finishWo);
                    newContent.setArguments(args);
                    switchContent(newContent);
                    break;
                }

            }
        }
    }

    /**
     * Replaces whatever fragment fills the content frame. If commit throws, for example when state
     * has already been saved, the exception is printed and the old fragment stays.
     */
    public void switchContent(Fragment changeTo) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, changeTo).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A qid of 0 or less keeps any earlier qidTag, so media is still tied to the last tagged
     * question.
     */
    public void launchVideoCamera(int qid) {
        if (qid > 0) {
            qidTag = qid;
        }
        app_Permissions.launchVideoCamera(this);
    }

    public void loadImagefromGallery(int qid) {
        if (qid > 0) {
            qidTag = qid;
        }
        // The audit is saved before leaving for the gallery, so its saved step survives if the
        // activity is destroyed meanwhile.
        Helper_IA_Audit.Update(context, aAudit);
        app_Permissions.loadImagefromGallery(this);
    }

    public void loadFilefromGallery(int qid) {
        if (qid > 0) {
            qidTag = qid;
        }
        app_Permissions.loadFilefromGallery(this);
    }

    /**
     * Starts a new corrective action for this audit. Only clicks from the action_new view do
     * anything.
     */
    public void addAction(View view) {
        if (view.getId() == R.id.action_new) {
            Intent start = new Intent(context, CorrectiveActionActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("mainid", aAudit.getLocalId());
            extras.putInt("moduleid", activeModule);
            start.putExtras(extras);
            startActivity(start);
        }
    }

    public void addSignatureAction(View view) {
        if (view.getId() == R.id.action_new_signature) {
            Bundle args = new Bundle();
            int localid = aAudit.getLocalId();
            // A new additional signature is allowed only while util_Photo reports media space left
            // for this audit. Otherwise a message explains the limit.
            if (util_Photo.isSpaceAvailable(this, activeModule, localid)) {
                args.putInt("aid", localid);
                args.putInt("app", activeModule);
                Fragment newContent = new SectionAdditionalSignature();
                newContent.setArguments(args);
                switchContent(newContent);
            } else {
                Toast.makeText(context, getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The first back press saves the audit and shows a confirmation dialog instead of closing.
     * super.onKeyDown is not called for it, so the default back handling is skipped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Helper_IA_Audit.Update(context, aAudit);
            util_Dialog.onKeyDownDialog(this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The section wrapper inside the clicked row carries the target step key as text in its tag.
     * Going there also turns on validation for all later steps.
     */
    public void finishClick(View view) {
        LinearLayout finishedView = (LinearLayout) view.findViewById(R.id.section_wrapper);
        long goto_section = Long.valueOf(finishedView.getTag().toString()).longValue();
        validate = true;
        processAction(goto_section);
    }

    public void launchCamera(int qid) {
        if (qid > 0) {
            qidTag = qid;
        }
        Helper_IA_Audit.Update(context, aAudit);
        app_Permissions.launchCamera(this);
    }

    /**
     * The clicked view's tag holds the question id as text, for example "34" opens tagging for
     * question 34.
     */
    public void tagPhoto(View view) {
        String modQid = view.getTag().toString();
        int qid = Integer.parseInt(modQid);
        photoTagger(qid);
    }

    /**
     * Opens the attachments fragment for one question and marks tagging mode, so captured media
     * goes to that question.
     */
    public void photoTagger(int qid) {
        photoTagger = true;
        questionid = qid;
        Fragment newContent = new SectionPhotosAll();
        Bundle args = new Bundle();
        args.putInt("aid", aAudit.getLocalId());
        args.putInt("qid", qid);
        args.putInt("app", activeModule);
        newContent.setArguments(args);
        switchContent(newContent);
    }

    /**
     * Leaves tagging mode and returns to the question section. The clicked view's tag must be the
     * UP_IA_Answer whose section and question are reopened.
     */
    public void photoTagReturn(View view) {
        photoTagger = false;
        questionid = 0;
        UP_IA_Answer ans = (UP_IA_Answer) view.getTag();
        Fragment newContent = new SectionQuestions();
        Bundle args = new Bundle();
        args.putInt("aid", aAudit.getLocalId());
        args.putInt("sid", ans.getSid());
        args.putInt("qid", ans.getQid());
        args.putInt("typeid", aAudit.getTypeid());
        newContent.setArguments(args);
        switchContent(newContent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // The picked image is stored, then the current step is redrawn 100 ms later on the
            // main thread so it shows the new attachment.
            case util_Constants.PICK_IMAGE_REQUEST:
                try {
                    if (resultCode == RESULT_OK && intent != null) {
                        util_Photo.pickImageRequest(intent, this, activeModule, aAudit.getLocalId(), photoTagger, questionid);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                processAction(ActiveFragment);
                            }
                        }, 100);

                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;

            case util_Constants.FLEX_CAMERA:
                try {
                    // The camera returns a list of cached picture names. Each one is read back as
                    // a bitmap and stored, null names are skipped, and a failed read shows an
                    // error but does not stop the loop.
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> imageFile = intent.getStringArrayListExtra("pictures");
                        for (String rawName : imageFile) {
                            if (rawName == null)
                                continue;
                            Bitmap source = util_Photo.readCachedImage(context, rawName);
                            if (source != null) {
                                util_Photo.createImage(source, this, activeModule, aAudit.getLocalId(), photoTagger, questionid, rawName);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;

            case util_Constants.FLEX_CAMERA_VIDEO:
                try {
                    // Each returned video path is stored with the same module, audit and tagging
                    // values as pictures.
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> videoFile = intent.getStringArrayListExtra("videos");
                        for (String iPath : videoFile) {
                            if (iPath == null)
                                continue;
                            util_Photo.createVideo(iPath, this, activeModule, aAudit.getLocalId(), photoTagger, questionid);
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Returns after image editing: to the last question section when the edit was tied to a
     * question, otherwise to the attachments step.
     */
    public void postEditImage() {
        if (photoEditQid > 0) {
            processAction(lastSection);
        } else {
            processAction(ActionConstants.A_PICTURE);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_open:
                try {
                    // The image path is the tag of the clicked text view. A path that is empty
                    // after toString opens nothing.
                    TextView imageid = (TextView) view.findViewById(R.id.image_open);
                    String imagepath = imageid.getTag().toString();
                    if (imagepath != null && !imagepath.equalsIgnoreCase("")) {
                        app_Permissions.image_open(this, imagepath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.image_edit:
                FrameLayout frame = findViewById(R.id.content_frame);
                TextView txt = (TextView) view.findViewById(view.getId());
                // The tag has the form photoId_questionId, for example "12_34" edits photo 12 of
                // question 34. Anything else throws when parsed.
                String tag = (String) txt.getTag();
                String[] photoTags = tag.split("_");
                Intent drawingIntent = new Intent(AuditMain.this, EditImageActivity.class);
                drawingIntent.putExtra("app", activeModule);
                drawingIntent.putExtra("localid", aAudit.getLocalId());
                drawingIntent.putExtra("photoid", Integer.parseInt(photoTags[0]));
                drawingIntent.putExtra("questionid", Integer.parseInt(photoTags[1]));
                startActivity(drawingIntent);
                break;

            case R.id.action_sig_item_delete:
                // Deletes the signature whose id is in the tag, then rebuilds the signature list
                // by reopening the step.
                TextView delWoSig = (TextView) view.findViewById(view.getId());
                String rid_signature = delWoSig.getTag().toString();
                int sigId = Integer.parseInt(rid_signature);
                Helper_AditionalSignatures.deleteID(context, sigId);
                processAction(ActionConstants.A_ADD_SIGNATURES);
                break;
            case R.id.action_wo_item_delete:
                // Deletes the corrective action whose id is in the tag, then reopens the
                // corrective action list.
                TextView delWo = (TextView) view.findViewById(view.getId());
                String rid_wo = delWo.getTag().toString();
                int woID = Integer.parseInt(rid_wo);
                Helper_UP_WO_Order.deleteID(context, woID);
                processAction(ActionConstants.A_WO);
                break;
            case R.id.action_wo_item_edit:
                TextView editWo = (TextView) view.findViewById(view.getId());
                String rid = editWo.getTag().toString();
                int woIDedit = Integer.parseInt(rid);
                Intent start = new Intent(context, CorrectiveActionActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("woid", woIDedit);
                extras.putInt("mainid", aAudit.getLocalId());
                extras.putInt("moduleid", activeModule);
                start.putExtras(extras);
                startActivity(start);
                break;
            case R.id.backButton:
                postEditImage();
                break;
        }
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
     * Keeps the newest fix, which finishProcess copies onto the audit.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    /**
     * Starts updates every 5 s or 1 m from the network provider, then from GPS only if no last
     * known fix was found. It returns the last known fix, which may be null. Providers that are
     * off, or a missing permission, leave location as it was.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            // On a build whose product name is razor, the network provider is not checked, so
            // isNetworkEnabled keeps its earlier value, false at first.
            product = android.os.Build.PRODUCT;
            (isGPSEnabled) = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!product.equalsIgnoreCase("razor")) {
                (isNetworkEnabled) = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            if (!isGPSEnabled && !isNetworkEnabled) {
            } else {
                this.canGetLocation = true;
                try {
                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                5000L,
                                1.0f, this);
                        if (service != null) {
                            location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    if (isGPSEnabled) {
                        if (location == null) {
                            service.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    5000L,
                                    1.0f, this);
                            if (service != null) {
                                location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        }
                    }
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Saves the audit each time the screen leaves the foreground and stops location updates.
     * service is set in onResume, which always runs before this.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Helper_IA_Audit.Update(context, aAudit);
        service.removeUpdates(AuditMain.this);
    }

    /**
     * Builds the left menu: one item per included section, then the fixed steps, with signature
     * and supervisor only when the audit type enables them. The menu is sized to 80% of the
     * screen, for example 864 px on a 1080 px screen.
     */
    private void setUpMenu() {

        resideMenu = new ResideMenu(this);

        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);

        View leftMenu = resideMenu.getLeftMenuView();
        int width = resideMenu.getScreenWidth();
        if (width > 0) {
            double f1 = width * .8;
            leftMenu.setLayoutParams(new ViewGroup.LayoutParams((int) f1, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (aAudit != null) {
            UP_IA_Section[] aSec = Helper_IA_Section.getIncluded(context, aAudit.getLocalId());
            String[] SecV = Helper_IA_Answer.getInspectionValidated(context, aAudit.getLocalId());
            if (aSec != null && aSec.length > 0) {
                // Sections whose id appears in the validated list get the edit icon, and the rest
                // get the check icon. With no validated list, every section gets the edit icon.
                // The section record in the tag is what menuClicked uses to tell section items
                // from fixed items.
                for (UP_IA_Section aRecord : aSec) {
                    IA_Section useSec = Helper_IASection.getId(context, aRecord.getSid());
                    if (useSec != null) {
                        if (SecV != null) {
                            List<String> list = Arrays.asList(SecV);
                            if (list.contains("" + useSec.getIasectionId())) {
                                ResideMenuItem item = new ResideMenuItem(context, R.drawable.icon_edit_white, useSec.getName());
                                resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
                                item.setTag(aRecord);
                                item.setOnClickListener(onClickMenu);
                            } else {
                                ResideMenuItem item = new ResideMenuItem(context, R.drawable.icon_check_circle_white, useSec.getName());
                                resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
                                item.setTag(aRecord);
                                item.setOnClickListener(onClickMenu);
                            }
                        } else {
                            ResideMenuItem item = new ResideMenuItem(context, R.drawable.icon_edit_white, useSec.getName());
                            resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
                            item.setTag(aRecord);
                            item.setOnClickListener(onClickMenu);
                        }
                    }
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

        if (masterType != null && masterType.getEnableSignature() == 1) {
            itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
            resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
            itemSignature.setOnClickListener(onClickMenu);
        }
        if (aAudit != null) {
            IA_Types getType = Helper_IAType.getId(context, aAudit.getTypeid());
            if (getType != null && getType.getEnableSupervisor() == 1) {
                itemSuper = new ResideMenuItem(context, R.drawable.icon_people3_white, getResources().getString(R.string.PX_supervisor));
                resideMenu.addMenuItem(itemSuper, ResideMenu.DIRECTION_LEFT);
                itemSuper.setOnClickListener(onClickMenu);
            }
        }
        itemAddSign = new ResideMenuItem(context, R.drawable.icon_add_white, getResources().getString(R.string.PX_add_signatures));
        resideMenu.addMenuItem(itemAddSign, ResideMenu.DIRECTION_LEFT);
        itemAddSign.setOnClickListener(onClickMenu);

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        // Right-side swipes are disabled; disabling the left side as well (finishing mode) leaves no
        // swipe to open the menu.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        title_bar_left_menu = (Button) findViewById(R.id.title_bar_left_menu);
        // When the activity opens in finishing mode, the left swipe is blocked. On the completed
        // corrective actions view the flag button is shown, and on other steps the button is
        // hidden.
        if (finishWo) {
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
        // In finishing mode the button no longer opens the menu. It hides itself and goes to the
        // finish step.
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finishWo) {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                } else {
                    title_bar_left_menu.setVisibility(View.INVISIBLE);
                    processAction(ActionConstants.A_FINISH);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realmAudit != null && !realmAudit.isClosed()) {
            realmAudit.close();
        }
        instance = null;
    }

    /**
     * Maps the clicked menu item to a step key by identity, so the fixed items must be the same
     * objects that setUpMenu created. Any other item must carry its UP_IA_Section in the tag. An
     * item with no tag keeps the previous step.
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
            UP_IA_Section thisSection = (UP_IA_Section) view.getTag();
            if (thisSection != null) {
                ActiveFragment = thisSection.getSid();
            }

        }
        // Refreshes the section icons from the validated list, as in setUpMenu. The refresh stays
        // on only while the last step shown was a question section.
        if (buildMenu) {
            if (this.resideMenu != null) {
                String[] SecV = Helper_IA_Answer.getInspectionValidated(context, aAudit.getLocalId());
                List<ResideMenuItem> ls = resideMenu.getMenuItems(ResideMenu.DIRECTION_LEFT);
                for (ResideMenuItem menuItem : ls) {
                    if (menuItem.getTag() != null) {
                        UP_IA_Section aSection = (UP_IA_Section) menuItem.getTag();
                        if (SecV != null) {
                            List<String> list = Arrays.asList(SecV);
                            if (list.contains("" + aSection.getSid())) {
                                menuItem.setIcon(R.drawable.icon_edit_white);
                            } else {
                                menuItem.setIcon(R.drawable.icon_check_circle_white);
                            }
                        }
                    }
                }
            }
            if (!lastFragmentSECTIONquestion) {
                buildMenu = false;
            }
        }
        // The menu is closed before the step changes, so the new fragment appears with the menu
        // shut.
        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    /**
     * Shows the help overlay for this screen when Helper_Overlay.showScreen says so, or when
     * OVER_DEBUG is set. Any overlay already showing is cancelled first, so only one dialog
     * exists.
     */
    private void showActivityOverlay() {
        if (Helper_Overlay.showScreen(context, "flexaudit.audit_main", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
            dialog = new Dialog(AuditMain.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_main_new);
            TextView textViewOverlay = (TextView) dialog.findViewById(R.id.textView1);
            TextView textViewOverlay2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView textViewOverlay3 = (TextView) dialog.findViewById(R.id.textView3);
            TextView textViewOverlay4 = (TextView) dialog.findViewById(R.id.textView4);
            TextView textViewOverlay5 = (TextView) dialog.findViewById(R.id.textView5);
            TextView overlayButton = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            textViewOverlay.setTypeface(font);
            textViewOverlay2.setTypeface(font);
            textViewOverlay3.setTypeface(font);
            textViewOverlay4.setTypeface(font);
            textViewOverlay5.setTypeface(font);

            // Done closes the overlay and saves a record of this screen, company, employee and the
            // current time.
            overlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (dialog != null && !AuditMain.this.isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    HelpOverlay overlayToSave = new HelpOverlay();
                    overlayToSave.setScreen("flexaudit.audit_main");
                    overlayToSave.setCompany(sess.getCompany());
                    overlayToSave.setEmployeeid(sess.getSession_eid());
                    long now = System.currentTimeMillis();
                    overlayToSave.setDate(now);
                    Helper_Overlay.Save(context, overlayToSave);
                }
            });
            // The dialog is shown only while the activity is not finishing.
            if (!AuditMain.this.isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }


    private View.OnClickListener onClickMenu = new View.OnClickListener() {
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

    /**
     * Chooses a media source for a question: 1 file, 2 video camera, 3 image gallery, 4 camera.
     * Any other value does nothing.
     */
    @Override
    public void doGallery(int whatGallery, int qid) {
        switch (whatGallery) {
            case 1:
                loadFilefromGallery(qid);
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
        getLocation();
    }
}
