/*
 * Edits one UP_FLRA2 record, loaded from the "aid" extra, by swapping section fragments into the
 * content frame from a left slide-out ResideMenu. Each section has a negative code (-1001
 * overview, -1002 risk, -1004 crew, -1006 attachments, -1007 signature, -1008 finish).
 * processAction stores that code on the record as its save step, so onResume reopens the last
 * section shown. Fragments call back through the implemented interfaces to replace the shared
 * aAudit, set the title, store the signature, report scroll position or open a crew member. The
 * record is saved on pause and on back, and finishProcess adds the location, saves and broadcasts
 * a sync request before closing. NFC employee tags scanned while the activity is in front open or
 * create crew attendance entries.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexflratwo.ui.flra.process.CrewSignature;
import com.tormevel.flexsummary.flexflratwo.ui.flra.process.FLRACrewSignatureActivity;
import com.tormevel.flexsummary.flexflratwo.ui.flra.process.FLRA_RiskMatrix;
import com.tormevel.flexsummary.flexflratwo.ui.flra.process.GeneralOverview;
import com.tormevel.flexsummary.flexflratwo.ui.flra.process.SectionCrew;
import com.tormevel.flexsummary.flexflratwo.ui.flra.process.SectionFinish;
import com.tormevel.flexsummary.flexflratwo.ui.flra.process.SectionSignature;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.Locale;

public class FLRA_2_Main extends BaseActivity implements LocationListener, SectionFinish.Menuaction,
        SectionFinish.FinishAction, SectionFinish.updateTitle, SectionPhotosAll.updateTitle, SectionPhotosAll.processActionGallery,
        SectionSignature.updateTitle, SectionSignature.updateSignature, CrewSignature.updateAction, SectionCrew.processEmployee,
        SectionCrew.scrollUpdate, GeneralOverview.doUpdateAudit, GeneralOverview.updateTitle, SectionCrew.updateTitle,
        FLRA_RiskMatrix.updateTitle, FLRA_RiskMatrix.doUpdateFLRA, app_Permissions.onPermissionAccepted {

    Boolean OVER_DEBUG = false;
    /**
     * Code of the section on screen. It is static, so every instance in the process shares it, and
     * it is the fallback when the saved bundle has no "activeFragment".
     */
    private static long ActiveFragment;
    Context context;
    Session sess;
    ConnectionState cState;
    /**
     * Record being edited. updateAudit, updateFLRA and finishProcess replace this reference, and
     * every Helper_UP_FLRA_2.Update call writes whatever it points to at that moment.
     */
    UP_FLRA2 aAudit;
    /**
     * Last positive scroll offset reported by the crew section. Each new fragment receives it as
     * LAST_SCROLL, and it is kept across re-creation.
     */
    int lastTopScroll = 0;
    /**
     * Set by the first finishProcess call that finds no location. The next call then submits even
     * without coordinates.
     */
    boolean locSubmitCount = false;
    boolean _NEW = true;
    String sectionTitle = "";
    TextView tv_title;
    int questionid = 0;
    String fullPath = "";
    boolean buildMenu = false;
    private ResideMenu resideMenu;
    ResideMenuItem itemGeneral, itemRisk, itemCrew, itemPicture, itemSignature, itemFinish;
    String product;
    /**
     * Shared by every menu item; menuClicked tells the items apart by view identity.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuClicked(v);
        }
    };
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        public void openMenu() {

        }

        public void closeMenu() {
        }
    };
    /**
     * Section code that postEditImage reopens when photoEditQid is positive.
     */
    int lastSection = 0;
    Boolean availableSpace;
    /**
     * Restored from the saved state; postEditImage uses it to pick which section to reopen.
     */
    int photoEditQid = 0;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * Latest fix, written by onLocationChanged or by the last-known lookup in getLocation.
     * finishProcess reads its coordinates and stays on the screen while it is null.
     */
    Location location;
    /**
     * Obtained in onResume before any section loads, so onPause can always remove this listener
     * from it.
     */
    LocationManager service;
    /**
     * Set true on each scanned tag and cleared one second after doEmployee opens the signature
     * screen.
     */
    boolean NFCLoad = false;

    /**
     * Set when a scanned tag creates a new attendee. setAttendee then marks the attendance as
     * NFC-sourced, and doEmployee passes the flag to the signature activity.
     */
    boolean nfcAttendees = false;
    private NfcAdapter mAdapter;
    /**
     * Recomputed on each resume: true unless the option FLRAV2_includeGPS is "0" (ignoring case).
     * A missing option leaves it true.
     */
    boolean gpsRequired;

    /**
     * Every touch passes through the menu so it can react to swipes. The signature panel, when
     * present, is registered as ignored so signature strokes are not taken as menu gestures.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            LinearLayout pnl_sig = (LinearLayout) findViewById(R.id.signaturePanel);
            if (pnl_sig != null) {
                resideMenu.addIgnoredView(pnl_sig);// the menu ignores touches on the signature panel
            }
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            L.i("TAG", "dispatch key event exception");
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
        cState = util_Persist.retrieveConnectionState(context);
        // Expects an "aid" extra. A value of 0 or less only requests finish(), which does not stop
        // the rest of onCreate from running.
        int auditid = getIntent().getExtras().getInt("aid", 0);
        if (auditid > 0) {
            aAudit = Helper_UP_FLRA_2.getAudit(context, auditid);
        } else {
            finish();
        }

        // Only navigation and scroll state come from the bundle. The record itself is always
        // reloaded from the launching intent's extra.
        if (savedInstanceState != null) {
            ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            questionid = savedInstanceState.getInt("questionid", questionid);
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
        }

        setContentView(R.layout.main_layout_left);
        // The window pans instead of resizing when the soft keyboard opens, so the layout
        // underneath is not squeezed.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        tv_title = (TextView) findViewById(R.id.title_bar_text);
        // Must run after setContentView, because it attaches the title bar's menu button found in
        // this layout.
        setUpMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved when no record was loaded.
        if (aAudit != null) {
            outState.putInt("aid", aAudit.getLocalId());
            outState.putLong("activeFragment", ActiveFragment);
            outState.putInt("activeEditPhoto", photoEditQid);
            outState.putInt("questionid", questionid);
            outState.putInt("LAST_SCROLL", lastTopScroll);

        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Items are added in display order: overview, crew, optional risk, attachments, signature,
     * finish. Each item gets the shared click listener.
     */
    private void setUpMenu() {

        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
        View left_menu_view = resideMenu.getLeftMenuView();
        int menuWidth = resideMenu.getScreenWidth();
        // The menu width is 80% of the reported screen width, for example 1080 px gives 864 px.
        // The default width is kept when the reported width is 0 or less.
        if (menuWidth > 0) {
            left_menu_view.setLayoutParams(new ViewGroup.LayoutParams((int) (menuWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        itemGeneral = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_overview));
        resideMenu.addMenuItem(itemGeneral, ResideMenu.DIRECTION_LEFT);
        itemGeneral.setOnClickListener(onClickMenu);

        itemCrew = new ResideMenuItem(context, R.drawable.icon_people_white, getResources().getString(R.string.PX_crew));
        resideMenu.addMenuItem(itemCrew, ResideMenu.DIRECTION_LEFT);
        itemCrew.setOnClickListener(onClickMenu);
        String inclRisk = Helper_FlexOption.getID(context, "FLRAV2_includeRisk");
        // The risk item exists only when FLRAV2_includeRisk equals "1". Otherwise itemRisk stays
        // null, and menuClicked never matches it.
        if (inclRisk != null) {
            if (inclRisk.equalsIgnoreCase("1")) {
                itemRisk = new ResideMenuItem(context, R.drawable.icon_risk_white, getResources().getString(R.string.PX_risk_ratings));
                resideMenu.addMenuItem(itemRisk, ResideMenu.DIRECTION_LEFT);
                itemRisk.setOnClickListener(onClickMenu);
            }
        }
        itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
        itemPicture.setOnClickListener(onClickMenu);

        itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
        resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
        itemSignature.setOnClickListener(onClickMenu);

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        // Only the left menu is used, so swiping toward the right-hand menu is switched off.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * Maps the clicked item to its section code. A view that matches none leaves ActiveFragment as
     * it was, so the current section is rebuilt.
     */
    private void menuClicked(View v) {
        if (v == itemGeneral) {
            ActiveFragment = -1001;
        } else if (v == itemRisk) {
            ActiveFragment = -1002;
        } else if (v == itemCrew) {
            ActiveFragment = -1004;
        } else if (v == itemPicture) {
            ActiveFragment = -1006;
        } else if (v == itemSignature) {
            ActiveFragment = -1007;
        } else if (v == itemFinish) {
            ActiveFragment = -1008;
        }

        // Closes the menu first, then loads the chosen section.
        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    @Override
    public void onResume() {
        super.onResume();

        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        String inclGPS = Helper_FlexOption.getID(context, "FLRAV2_includeGPS");
        gpsRequired = true;
        if (inclGPS != null) {
            if (inclGPS.equalsIgnoreCase("0")) {
                gpsRequired = false;
            }
        }

        // When GPS is required but the provider is off, this opens the system location settings
        // and loads no section. Returning from settings resumes the activity again, so the check
        // repeats until GPS is on.
        if (!gpsProviderEnabled && gpsRequired) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            // NFC setup
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            util_NFC.setNfcAdapter(mAdapter, this);
            // An empty save step opens the overview. Otherwise the stored code reopens that
            // section, for example "-1004" reopens crew. A save step that is not a number makes
            // parseLong throw.
            if (aAudit.getSaveStep().equalsIgnoreCase("")) {
                processAction(-1001);
            } else {
                processAction(Long.parseLong(aAudit.getSaveStep()));
            }
            // Once permission is granted, onPermissionAccepted calls getLocation, which starts the
            // location updates finishProcess depends on.
            if (gpsRequired) {
                app_Permissions.getGPSPermissions(this, this);
            }

        }
    }

    @Override
    public void updateAudit(UP_FLRA2 item) {
        aAudit = item;
    }

    @Override
    public void finishProcess(UP_FLRA2 item) {
        aAudit = item;
        boolean submit = true;
        if (gpsRequired) {
            try {
                // A null location makes this line throw, which lands in the catch and blocks the
                // submit.
                aAudit.setLat("" + location.getLatitude());
                aAudit.setLon("" + location.getLongitude());
            } catch (Exception e) {
                submit = false;
                if (locSubmitCount == false) {
                    Toast.makeText(context, getResources().getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), Toast.LENGTH_SHORT).show();

                }
            }
        }
        // Example: first call with no fix gives submit=false and locSubmitCount=false, so the flag
        // is set. Second call still fails but locSubmitCount is true, so the record is saved and
        // queued.
        if (submit || locSubmitCount) {
            Helper_UP_FLRA_2.Update(context, aAudit);
            // The intent names Receiver_SyncZipItem as its target, and syncTYPE "FLRAV2" tells it
            // which kind of item to push. The record is written before the broadcast goes out.
            Intent serviceIntent = new Intent(new Intent(this, Receiver_SyncZipItem.class));
            serviceIntent.setAction("com.tormevel.flexmanager.pushItem");
            serviceIntent.putExtra("syncTYPE", "FLRAV2");
            sendBroadcast(serviceIntent);
            Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            locSubmitCount = true;
        }
    }

    @Override
    public void doTitle(String title) {
        String itemLabel = Helper_FlexOption.getID(context, "FLRAV2ITEMLABEL");
        if (itemLabel != null) {
            tv_title.setText(itemLabel + " " + title);
        } else {
            tv_title.setText(title);
        }
    }

    @Override
    public void doSignature(String sig64) {
        aAudit.setOwner_signature(sig64);
    }

    @Override
    public void processAction(long value) {

        // Section codes are small negatives, so narrowing to int keeps them unchanged. A code with
        // no case still becomes the save step and ActiveFragment, but leaves the current fragment
        // in place.
        int menuSelect = (int) value;
        Fragment iFrag = null;
        Bundle bundle = new Bundle();
        bundle.putInt("aid", aAudit.getLocalId());
        bundle.putInt("LAST_SCROLL", lastTopScroll);

        aAudit.setSaveStep("" + menuSelect);
        ActiveFragment = menuSelect;
        switch (menuSelect) {
            case -1001:
                iFrag = new GeneralOverview();
                iFrag.setArguments(bundle);
                switchContent(iFrag);
                break;
            case -1002:
                iFrag = new FLRA_RiskMatrix();
                iFrag.setArguments(bundle);
                switchContent(iFrag);
                break;
            case -1004:
                iFrag = new SectionCrew();
                iFrag.setArguments(bundle);
                switchContent(iFrag);
                break;
            case -1006:
                // 20 is the same application code this activity passes when saving photos, videos
                // and attendance.
                bundle.putInt("app", 20);
                iFrag = new SectionPhotosAll();
                iFrag.setArguments(bundle);
                switchContent(iFrag);
                break;
            case -1007:
                iFrag = new SectionSignature();
                iFrag.setArguments(bundle);
                switchContent(iFrag);
                break;
            case -1008:
                iFrag = new SectionFinish();
                iFrag.setArguments(bundle);
                switchContent(iFrag);
                break;
        }
    }

    /**
     * Replaces the fragment without adding it to the back stack, so back never steps between
     * sections. A commit after the state has been saved throws IllegalStateException, which is
     * printed here instead of crashing.
     */
    public void switchContent(Fragment fragment)
    // Function that loads a Fragment in the mainview of the activity
    {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchVideoCamera(View v) {
        app_Permissions.launchVideoCamera(this);
    }

    public void loadImagefromGallery(int qid) {
        app_Permissions.loadImagefromGallery(this);
    }

    public void loadFilefromGallery(View v) {
        app_Permissions.loadFilefromGallery(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Helper_UP_FLRA_2.Update(context, aAudit);
            String message = getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed);
            util_Dialog.onKeyDownDialog(this, message);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void finishClick(View view) {
        // The section_wrapper under the clicked view must carry a numeric tag, such as "-1007",
        // naming the section to open. A missing tag or non-numeric text throws here.
        LinearLayout llc = (LinearLayout) view.findViewById(R.id.section_wrapper);
        String stq = llc.getTag().toString();
        processAction(Long.valueOf(stq));
    }

    public void launchCamera(int qid) {
        app_Permissions.launchCamera(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case util_Constants.FLEX_CAMERA: // camera pictures
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // Each returned cached path is decoded. Null paths are skipped, and a path
                        // that fails to decode shows a message without stopping the loop.
                        ArrayList<String> photoPaths = data.getStringArrayListExtra("pictures");
                        for (String photoP : photoPaths) {
                            if (photoP == null) {
                                continue;
                            }
                            Bitmap b = util_Photo.readCachedImage(context, photoP);
                            if (b != null) {
                                util_Photo.createImage(b, this, 20, aAudit.getLocalId(), false, 0, photoP);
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
            case util_Constants.PICK_IMAGE_REQUEST: { // gallery
                try {
                    if (requestCode == util_Constants.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && null != data) {
                        util_Photo.pickImageRequest(data, this, 20, aAudit.getLocalId(), false, 0);
                        // Rebuilds the current section after 100 ms on the main thread so it
                        // reloads with the picked image.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                processAction(ActiveFragment);
                            }
                        }, 100);
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
                break;
            }
            case util_Constants.FLEX_CAMERA_VIDEO: // videos
                try {
                    // A cancelled capture leaves the switch through this break before the extras
                    // are read.
                    if (resultCode != Activity.RESULT_OK) {
                        break;
                    }
                    ArrayList<String> videoPaths = data.getStringArrayListExtra("videos");
                    for (String videoP : videoPaths) {
                        if (videoP == null) {
                            continue;
                        }
                        util_Photo.createVideo(videoP, this, 20, aAudit.getLocalId(), false, 0);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
        }
    }

    public void postEditImage() {
        // After editing an image, a positive photoEditQid reopens lastSection; otherwise the
        // attachments section opens.
        if (photoEditQid > 0) {
            processAction(lastSection);
        } else {
            processAction(-1006);
        }
    }

    public void onClick(View v) {

        String stq = "";
        int viewId = v.getId();

        if (viewId == R.id.backButton) {
            postEditImage();
        } else if (viewId == R.id.image_edit) {
            FrameLayout mf = (FrameLayout) findViewById(R.id.content_frame);
            TextView et = (TextView) v.findViewById(v.getId());
            // The tag holds underscore-separated parts, and the first must be the numeric photo
            // id. For example, "42_3" opens the editor for photo 42.
            stq = (String) et.getTag();
            String[] parts = stq.split("_");
            Intent p = new Intent(this, EditImageActivity.class);
            p.putExtra("photoid", Integer.parseInt(parts[0]));
            startActivity(p);
        } else if (viewId == R.id.image_open) {
            try {
                TextView tv = (TextView) v.findViewById(R.id.image_open);
                // The tag holds a file path. An empty path is ignored, and any failure while
                // opening is printed.
                String pPath = tv.getTag().toString();
                if (pPath != null) {
                    if (!pPath.equalsIgnoreCase("")) {
                        app_Permissions.image_open(this, pPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    /**
     * Enables location tracking and returns the best immediate fix, which may be null. The network
     * provider is tried first. GPS is asked only when the network gave no last-known location.
     */
    public Location getLocation() {

        try
        {
            service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            product = Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;

                try
                {
                    if (isNetworkEnabled) {
                        // Updates arrive every 5000 ms or after 1 m of movement, each one going to
                        // onLocationChanged.
                        service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);

                        if (service != null) {
                            location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }

                    if (isGPSEnabled && location == null) {
                        service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this);
                        if (service != null) {
                            location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                }
                catch (SecurityException e)
                {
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
        Helper_UP_FLRA_2.Update(context, aAudit);
        service.removeUpdates(FLRA_2_Main.this);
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

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NFCLoad = true;
        String payload = util_NFC.readTag(context, intent);
        String nfcTYPE = util_NFC.getTypeFromTag(payload);
        if (payload.length() == 34) {
            String currCustomer = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String nfcCustomer = util_NFC.getCustomerFromTag(payload).toUpperCase(Locale.getDefault());
            if (!nfcCustomer.equalsIgnoreCase(currCustomer)) {
                Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
                return;
            }
            if (nfcTYPE.equals("03")) //subcontractor employee tag
            {
                SubEmployee_m subs = Helper_SubEmployee.getSubemployee(context, util_NFC.getIDFromTag(payload));
                if (subs != null) {
                    // A subcontractor card is accepted only when its subcontractor id equals the
                    // record's company id.
                    if (aAudit.getCompanyid() == subs.getSubid()) {
                        // An existing attendance for this record and employee opens its signature
                        // screen only when its employee id matches the tag. With no attendance, a
                        // new attendee is created first.
                        UP_Attendance att = Helper_UP_Attendance.getEmployeeCourseToolbox(context, aAudit.getLocalId(), subs.getSubid(), subs.getSubemployeeId(), true, 20);
                        if (att != null) {
                            if (att.getEid() == util_NFC.getIDFromTag(payload)) {
                                doEmployee(att);
                            }
                        } else {
                            nfcAttendees = true;
                            //Need to add this employee as an attendee
                            setAttendee(subs.getSubemployeeId(), subs.getSubid());
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_EMPLOYEETITLE_not_belong_to_the_same_company_as_auditor), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (nfcTYPE.equals("01")) //employee tag
            {
                int eid = util_NFC.getIDFromTag(payload);
                // Own-employee cards are accepted only when the record's company id is 0, meaning
                // the record is not for a subcontractor.
                if (aAudit.getCompanyid() == 0) {
                    UP_Attendance att = Helper_UP_Attendance.getEmployeeCourseToolbox(context, aAudit.getLocalId(), 0, eid, true, 20);

                    if (att != null) {
                        if (att.getEid() == util_NFC.getIDFromTag(payload)) {
                            doEmployee(att);
                        }
                    } else {
                        nfcAttendees = true;
                        //Need to add this employee as an attendee
                        setAttendee(eid, 0);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_EMPLOYEETITLE_not_belong_to_the_same_company_as_auditor), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.PX_not_anEMPLOYEETITLE_tag), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves a new attendance linked to this record under application code 20, stores the returned
     * row id on it, and opens its signature screen.
     */
    public void setAttendee(int eid, int compid) {
        UP_Attendance att = new UP_Attendance();
        att.setEid(eid);
        att.setApp(20);
        if (nfcAttendees) {
            att.setNfc(1);
        }
        att.setCompany(compid);
        att.setLcId(aAudit.getLocalId());
        long id = Helper_UP_Attendance.Save(context, att);
        // Saved row ids are narrowed to int to fit the attendance's local id.
        att.setLocalId((int) id);
        doEmployee(att);
    }

    @Override
    public void doEmployee(UP_Attendance att) {
        Intent intent = new Intent(context, FLRACrewSignatureActivity.class);
        Bundle b = new Bundle();
        b.putInt("localID", att.getLocalId());
        b.putBoolean("nfcAttendees", nfcAttendees);
        b.putInt("aid", aAudit.getLocalId());
        intent.putExtras(b);
        startActivity(intent);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NFCLoad = false;
            }
        }, 1000);
    }

    @Override
    public void updateScroll(int scrollItem) {
        if (scrollItem > 0) {
            lastTopScroll = scrollItem;
        }
    }

    @Override
    public void updateFLRA(UP_FLRA2 flra) {
        aAudit = flra;
    }

    @Override
    public void doGallery(int photoType, int currentItem) {
        switch (photoType) {
            case 1:
                loadImagefromGallery(currentItem);
                break;
            case 2:
                launchCamera(currentItem);
                break;
        }
    }

    @Override
    public void onPermissionAccepted() {
        getLocation();
    }
}
