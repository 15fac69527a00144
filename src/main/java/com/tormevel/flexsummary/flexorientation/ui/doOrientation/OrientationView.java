/*
 * Runs one orientation session as an activity that swaps fragments into a single content frame,
 * driven by a slide-out side menu, the back key and NFC card scans. In onCreate it loads or builds
 * a local upload copy of the orientation and, for server orientations, seeds local attendance rows
 * from the server attendance list. Every fragment gets the same bundle of ids, scroll position and
 * selected id lists, and those fragments call back into the interface methods implemented here.
 * Scanned cards and manual picks create or update attendance rows and then open the attendee
 * signature screen. Submitting checks the presenter signature and dates, marks the records
 * complete, broadcasts a sync request and closes.
 */
package com.tormevel.flexsummary.flexorientation.ui.doOrientation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.View.AttendeeSignature;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.View.EmployeePMI;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.View.ManualAttendance;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.View.OrientationHome;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.View.Orientation_Attendees;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.View.PresenterSignature;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OrientationView extends BaseActivity implements Orientation_Attendees.processEmployee, Orientation_Attendees.scrollUpdate, AttendeeSignature.updateAction, ManualAttendance.processEmployee, ManualAttendance.processAction, ManualAttendance.updateAttendanceLists, PresenterSignature.updateAction {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null once the activity is
     * destroyed.
     */
    static OrientationView instance;
    /**
     * Opened in onCreate and closed in onDestroy; being static, it is shared with any code that
     * reads it while this activity is alive.
     */
    public static Realm mRealm;
    /**
     * Static identifier of the screen last shown, using the same codes as processAction; it
     * outlives a recreated activity, and 0 means none, which onResume turns into the home screen.
     */
    private static long ActiveFragment;
    /**
     * For type 100 this is the local orientation id; for type 200 it is the server orientation id,
     * and the local copy is tracked in LOCAL_ID.
     */
    int WORKING_ID;
    int MASTER_TYPE;
    TextView tv_title;
    int _projectid;
    Context context;
    Session sess;
    ConnectionState cState;
    boolean scanNFC;
    UP_TOR_Orientation localOrientation;
    Orientations serverOrientation;
    int lastTopScroll = 0;
    /**
     * Employee id lists that updateAttendanceLists replaces; they are passed to every fragment
     * bundle and saved with the instance state.
     */
    ArrayList<String> empIds = new ArrayList<>();
    ArrayList<String> subempIds = new ArrayList<>();
    /**
     * Local id of the hidden local copy made for a type 200 orientation; stays -1 for type 100.
     */
    int LOCAL_ID = -1;
    /**
     * Guards the type 200 setup in onCreate; the restore path reads it back and skips re-seeding
     * attendance.
     */
    boolean localTempCreated = false;
    private ResideMenu resideMenu;
    private NfcAdapter mAdapter;
    ResideMenuItem itemHome;
    ResideMenuItem itemAttendees;
    ResideMenuItem itemManual;
    ResideMenuItem itemSignature;
    ResideMenuItem itemFinish;
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };
    private View.OnClickListener onClickMenu = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            menuClicked(view);
        }
    };
    /**
     * True from an NFC intent until the signature screen has been shown for about a second; while
     * true, onResume does not replace the current fragment.
     */
    boolean NFCLoad = false;
    boolean doFinish = true;
    /**
     * When true, attendance rows created by setAttendee are flagged as NFC scans; opening the
     * attendee list or manual screen clears it.
     */
    boolean nfcAttendees = false;
    private Orientations mOrientation = null;
    private UP_TOR_Orientation lOrientation = null;


    /**
     * Marks the signature panel and both list views as ignored by the side menu, so swipes inside
     * them scroll or draw instead of opening the menu. The views come and go with fragment
     * changes, so they are looked up again on every touch, and those absent from the current
     * fragment are skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            LinearLayout sl = (LinearLayout) findViewById(R.id.signaturePanel);
            if (resideMenu != null && sl != null) {
                resideMenu.addIgnoredView(sl);
            }
            RecyclerView _RV = (RecyclerView) findViewById(R.id.employeeView);


            if (resideMenu != null && _RV != null) {
                resideMenu.addIgnoredView(_RV);
            }

            RecyclerView _RV2 = (RecyclerView) findViewById(R.id.companyView);
            if (resideMenu != null && _RV2 != null) {
                resideMenu.addIgnoredView(_RV2);
            }

            // The menu takes the event and decides whether to pass it on; an
            // IllegalArgumentException thrown while dispatching is logged and the event is
            // reported as unhandled.
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            L.i("TAG", "dispatch key event exception");
            return false;

        }

    }

    /**
     * Uses the same keys that processAction puts into fragment bundles and that onCreate reads
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("ttx_type", this.MASTER_TYPE);
        bundle.putInt("toolboxid", this.WORKING_ID);
        bundle.putInt("LOCAL_TTX", this.LOCAL_ID);
        bundle.putBoolean("localTempCreated", this.localTempCreated);
        bundle.putInt("LAST_SCROLL", this.lastTopScroll);
        bundle.putStringArrayList("subempIds", this.subempIds);
        bundle.putStringArrayList("empIds", this.empIds);
        super.onSaveInstanceState(bundle);
    }

    public static OrientationView getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This Realm is closed again in onDestroy.
        OrientationView.mRealm = Realm.getDefaultInstance();
        instance = this;
        context = this.getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        setContentView(R.layout.main_layout_left);

        // MASTER_TYPE 100: locally stored orientation, 200: orientation from the server
        if (savedInstanceState != null) {
            // Restoring from saved state reloads the records by their stored ids and does not seed
            // attendance again.
            MASTER_TYPE = savedInstanceState.getInt("ttx_type");
            localTempCreated = savedInstanceState.getBoolean("localTempCreated");
            WORKING_ID = savedInstanceState.getInt("toolboxid");
            LOCAL_ID = savedInstanceState.getInt("LOCAL_TTX");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            empIds = savedInstanceState.getStringArrayList("empIds");
            subempIds = savedInstanceState.getStringArrayList("subempIds");
            switch (MASTER_TYPE) {
                case 100:
                    localOrientation = Helper_UP_Orientation.getOrientation(context, WORKING_ID);
                    break;
                case 200:
                    localOrientation = Helper_UP_Orientation.getOrientation(context, LOCAL_ID);
                    serverOrientation = Helper_Orientations.getCourse(context, WORKING_ID);
                    break;
            }
        } else {
            // A fresh start must carry ttx_type; when it is 0, a toast is shown and finish is
            // requested.
            Bundle extras = getIntent().getExtras();
            MASTER_TYPE = extras.getInt("ttx_type", 0);
            if (MASTER_TYPE == 0) {
                Toast.makeText(context, getResources().getString(R.string.PX_record_no_found), Toast.LENGTH_SHORT).show();
                finish();
            }
            switch (MASTER_TYPE)
            {
                case 100:
                    WORKING_ID = extras.getInt("lttxid");
                    localOrientation = Helper_UP_Orientation.getOrientation(context, WORKING_ID);
                    break;
                case 200:
                    WORKING_ID = extras.getInt("ttxid");
                    // Seeds local attendance from the server list, skipping any employee and
                    // company pair that already has a local record with app value 16, so reopening
                    // the same orientation does not add duplicates.
                    if (!localTempCreated) {
                        OrientationAttendance[] att = Helper_OrientationAttendance.getAttendace(context, WORKING_ID);
                        for (OrientationAttendance a : att) {
                            if (Helper_UP_Attendance.getAllCourseAttendance(context, WORKING_ID, a.getEmployeeid(), 16, a.getCompanyid()) == null) {
                                UP_Attendance e = new UP_Attendance();
                                e.setcId(WORKING_ID);
                                e.setCompany(a.getCompanyid());
                                e.setApp(16);
                                e.setEid(a.getEmployeeid());
                                Helper_UP_Attendance.Save(context, e);
                            }
                        }
                        // Reuses an existing local copy linked to this server id, or else builds a
                        // hidden one from the server course with status 3 and keeps the id
                        // returned by Save as LOCAL_ID.
                        localOrientation = Helper_UP_Orientation.getOrientationServer(context, WORKING_ID);
                        if (localOrientation == null) {
                            mOrientation = Helper_Orientations.getCourse(context, WORKING_ID);
                            localOrientation = new UP_TOR_Orientation();
                            localOrientation.setMasterid(WORKING_ID);
                            localOrientation.setPresenter(mOrientation.getProvider());
                            localOrientation.setProjectid(mOrientation.getProjectid());
                            localOrientation.setTypeid(mOrientation.getTypeid());
                            localOrientation.setStatus(3);
                            localOrientation.setDate(mOrientation.getDate());
                            localOrientation.setHidden(1);
                            LOCAL_ID = (int) Helper_UP_Orientation.Save(context, localOrientation);
                        } else {

                            LOCAL_ID = localOrientation.getLocalId();
                        }
                        localTempCreated = true;
                    }
                    break;
                default:
                    break;
            }
        }
        tv_title = (TextView) findViewById(R.id.title_bar_text);
        // The title comes from the module stored under code TOR, and the layout text stays
        // unchanged when no such module exists.
        Modules m = Helper_Modules.getModule(this.context, "TOR");
        if (m != null) {
            tv_title.setText(m.getDisplayname() + "");
        }
        setUpMenu();

    }

    /**
     * Builds the left side menu with five entries, all sharing onClickMenu. The menu panel is
     * sized to 80% of the screen width, so a 1080 pixel screen gives an 864 pixel wide menu.
     * Right-side swiping is disabled, so the menu opens from the left edge or from the title bar
     * button.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(.45f);
        View leftMenuView = resideMenu.getLeftMenuView();
        int screenWidth = resideMenu.getScreenWidth();
        if (screenWidth > 0) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (screenWidth * .8), ViewGroup.LayoutParams.WRAP_CONTENT);
            leftMenuView.setLayoutParams(params);
        }
        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_home));
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        itemHome.setOnClickListener(onClickMenu);
        itemAttendees = new ResideMenuItem(context, R.drawable.icon_people_white, getResources().getString(R.string.PX_attendees));
        resideMenu.addMenuItem(itemAttendees, ResideMenu.DIRECTION_LEFT);
        itemAttendees.setOnClickListener(onClickMenu);

        itemManual = new ResideMenuItem(context, R.drawable.icon_add_white, getResources().getString(R.string.PX_manual_attendees));
        resideMenu.addMenuItem(itemManual, ResideMenu.DIRECTION_LEFT);
        itemManual.setOnClickListener(onClickMenu);

        itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_presenter_signature));
        resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
        itemSignature.setOnClickListener(onClickMenu);

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_submit));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * Maps each menu entry to a screen code and shows that screen after closing the menu; a view
     * matching no entry leaves ActiveFragment as it was, and that screen is shown again.
     */
    private void menuClicked(View v) {
        if (v == itemHome) {
            ActiveFragment = 2001;
        } else if (v == itemAttendees) {
            ActiveFragment = 2002;
        } else if (v == itemManual) {
            ActiveFragment = 2223;
        } else if (v == itemSignature) {
            ActiveFragment = 2006;
        } else if (v == itemFinish) {
            ActiveFragment = 2003;
        }
        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The NFC adapter is set up again on each resume so card scans reach onNewIntent while the
        // activity is in front.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        util_NFC.setNfcAdapter(mAdapter, this);
        if (ActiveFragment == 0) {
            ActiveFragment = 2001;
        }
        // An NFC intent is delivered before the matching resume, and the scan handler may already
        // have opened the signature screen; skipping here keeps it from being replaced.
        if (!NFCLoad) {
            processAction(ActiveFragment);
        }
    }

    /**
     * Shows a screen or runs the submit flow from a numeric code: 2001 home, 2002 attendee list
     * with NFC flagging cleared, 2222 and 2004 attendee list keeping the flag, 2223 manual
     * attendance, 2006 presenter signature, 2003 submit. Each screen receives a fresh bundle of
     * the current ids, scroll position and selected id lists. Unknown codes are stored in
     * ActiveFragment but show nothing.
     */
    @Override
    public void processAction(long identifier) {

        Bundle bundle = new Bundle();
        bundle.putInt("ttx_type", MASTER_TYPE);
        bundle.putInt("toolboxid", WORKING_ID);
        bundle.putInt("LOCAL_TTX", LOCAL_ID);
        bundle.putInt("LAST_SCROLL", lastTopScroll);
        bundle.putStringArrayList("empIds", empIds);
        bundle.putStringArrayList("subempIds", subempIds);

        ActiveFragment = (int) identifier;
        Fragment myFragment;
        switch (((int) identifier)) {
            case 2001:
                /** Orientation Home **/
            {
                myFragment = new OrientationHome();
                myFragment.setArguments(bundle);
                switchContent(myFragment);
            }
            break;
            case 2002: {
                nfcAttendees = false;
                myFragment = new Orientation_Attendees();
                myFragment.setArguments(bundle);
                switchContent(myFragment);
            }
            break;
            case 2222:
            case 2004: {
                myFragment = new Orientation_Attendees();
                myFragment.setArguments(bundle);
                switchContent(myFragment);
            }
            break;
            case 2223: {
                nfcAttendees = false;
                myFragment = new ManualAttendance();
                myFragment.setArguments(bundle);
                switchContent(myFragment);
            }
            break;

            case 2006: {
                myFragment = new PresenterSignature();
                myFragment.setArguments(bundle);
                switchContent(myFragment);
            }
            break;

            /** Submit the orientation **/
            case 2003: {
                // Submit is blocked with a toast only when the option TOR_presentorManditory
                // equals 1, a local copy exists, and its presenter signature is empty; in every
                // other case the confirmation dialog is shown.
                String mandatory = Helper_FlexOption.getID(this.context, "TOR_presentorManditory");
                switch (MASTER_TYPE) {
                    case 100:
                        // Reloads the local copy so a signature saved by the presenter signature
                        // screen is seen by the check below.
                        localOrientation = Helper_UP_Orientation.getOrientation(context, WORKING_ID);
                        break;
                    case 200:
                        localOrientation = Helper_UP_Orientation.getOrientation(context, LOCAL_ID);
                        break;
                }
                if (localOrientation != null && mandatory != null && (mandatory.equalsIgnoreCase("1") && localOrientation.getPresenter_signature().equalsIgnoreCase(""))) {


                    Toast.makeText(context, getResources().getString(R.string.PX_presenter_signature_mandatory), Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                            OrientationView.this);
                    alertDialog2.setTitle(getResources().getString(R.string.PX_confirm_submit));
                    alertDialog2.setMessage(getResources().getString(R.string.PX_are_you_ready_to_submit_this));
                    AwsomeFontDrawable d = new AwsomeFontDrawable(OrientationView.this, R.string.fa_exclamation_circle_solid, true, false);
                    d.setTextColor(ContextCompat.getColor(OrientationView.this, android.R.color.darker_gray));
                    d.setTextSize(25);

                    alertDialog2.setIcon(d);

                    alertDialog2.setPositiveButton(getResources().getString(R.string.PX_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Resetting ActiveFragment makes the next opening of this
                                    // activity start on the home screen.
                                    ActiveFragment = 0;
                                    doFinish = true;



                                    switch (MASTER_TYPE) {

                                        case 100: //Up
                                            localOrientation = Helper_UP_Orientation.getOrientation(context, WORKING_ID);
                                            break;
                                        case 200: //New
                                            localOrientation = Helper_UP_Orientation.getOrientation(context, LOCAL_ID);
                                            break;
                                        default:
                                            break;

                                    }
                                    if (localOrientation != null) {
                                        localOrientation.setCompleted(1);
                                        // Dates are held in seconds while Date.getTime gives
                                        // milliseconds, hence the division by 1000; with a clock
                                        // of 5,000,000 ms the limit is 5,000, so a date of 5,001
                                        // counts as future. The completed flag is stored by Update
                                        // only when the date is not in the future.
                                        if (localOrientation.getDate() > ((new Date()).getTime() / 1000)) {
                                            doFinish = false;
                                            Toast.makeText(context, getResources().getString(R.string.PX_cannot_send_with_future_date), Toast.LENGTH_SHORT).show();
                                        } else {
                                            localOrientation.setCompleted(1);
                                            Helper_UP_Orientation.Update(context, localOrientation);
                                        }
                                    }
                                    // Server orientations also check the server course date, and
                                    // when it passes the course is saved with status 3; a future
                                    // date on either record stops the activity from finishing.
                                    if (MASTER_TYPE == 200) {
                                        Orientations c = Helper_Orientations.getCourse(context, WORKING_ID);
                                        if (c.getDate() > (((new Date()).getTime()) / 1000)) {
                                            doFinish = false;
                                            Toast.makeText(context, getResources().getString(R.string.PX_cannot_send_with_future_date), Toast.LENGTH_SHORT).show();
                                        } else {
                                            c.setStatus(3);
                                            Helper_Orientations.Save(context, c);
                                        }
                                    }
                                    if (doFinish) {
                                        doFinish();
                                    }
                                }
                            });
                    alertDialog2.setNegativeButton(
                            getResources().getString(R.string.PX_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which
                                ) {
                                    dialog.cancel();
                                }
                            });

                    alertDialog2.show();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends an explicit broadcast to Receiver_SyncItem with the push action and sync type
     * up_orientation, then closes the activity; it runs only after a confirmed submit.
     */
    public void doFinish() {
        Intent intent = new Intent (new Intent(OrientationView.this, Receiver_SyncItem.class));
        intent.setAction("com.tormevel.flexmanager.pushItem");
        intent.putExtra("syncTYPE", "up_orientation");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Called after an attendee row exists. When the option TOR_nfcOnly equals 1 and the row was
     * made by an NFC scan, it returns to the attendee list without a signature. Otherwise it opens
     * the attendee signature screen for that row's local id with app value 16. About one second
     * after that, NFCLoad is cleared so later resumes rebuild the screen as usual.
     */
    @Override
    public void doEmployee(UP_Attendance employee) {
        String nfcOnly = Helper_FlexOption.getID(context, "TOR_nfcOnly");
        if (nfcOnly != null && nfcOnly.equalsIgnoreCase("1") && employee.getNfc() == 1) {
            processAction(2002);
        } else {


            Bundle b = new Bundle();
            b.putInt("localID", employee.getLocalId());
            b.putInt("app", 16);
            Fragment newFragment = new AttendeeSignature();
            newFragment.setArguments(b);
            try {
                // This replaces the content frame directly, so ActiveFragment still holds the
                // previous screen code.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, newFragment).commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    NFCLoad = false;
                }
            }, 1000);
        }
    }


    /**
     * Creates and saves a new attendance row for one person, where subid is the company id and 0
     * is used for direct employees. The local id returned by Save is put on the row before it goes
     * to doEmployee, which needs it for the signature screen.
     */
    public void setAttendee(int empid, int subid) {
        UP_Attendance e = new UP_Attendance();
        e.setEid(empid);
        if (nfcAttendees) {
            e.setNfc(1);
        }
        e.setCompany(subid);
        e.setApp(16);
        // Both orientation types link the row by WORKING_ID; any other type leaves the course id
        // unset.
        switch (MASTER_TYPE) {
            case 100:
                e.setcId(WORKING_ID);
                break;
            case 200:
                e.setcId(WORKING_ID);
                break;
            default:
                break;
        }
        long newLocalID = Helper_UP_Attendance.Save(context, e);
        e.setLocalId((int) newLocalID);
        doEmployee(e);
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Replaces whatever is in the content frame; an exception from the transaction is printed and
     * the current screen stays.
     */
    public void switchContent(Fragment myFragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, myFragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Click handler for buttons inside the fragments. The list row views carry the attendance
     * local id in their tag, and looking the clicked view up by its own id gives back that view.
     * Removing a row deletes it by that tag and then rebuilds the attendee list so it disappears.
     */
    public void onClick(View view) {


        String tag;
        switch (view.getId()) {
            case R.id.save_pmi:
                processAction(2002);
                break;

            case R.id.list_pmi:
                TextView tv = (TextView) view.findViewById(view.getId());
                tag = (String) tv.getTag();
                Bundle bundle = new Bundle();
                // The tag must hold a whole number; parseInt throws on anything else.
                bundle.putInt("localID", Integer.parseInt(tag));


                EmployeePMI pmi = new EmployeePMI();
                pmi.setArguments(bundle);
                switchContent(pmi);
                break;

            case R.id.list_button_remove:
                TextView cv = (TextView) view.findViewById(view.getId());
                tag = (String) cv.getTag();
                Helper_UP_Attendance.deleteIDs(context, tag);
                processAction(2002);
                break;
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so holding the key does not repeat it. Off the home
        // screen, back returns to home; on home, it shows the save and exit dialog. Both paths
        // return false and do not pass the key on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if (ActiveFragment != 2001) {
                processAction(2001);
                return false;
            } else {
                util_Dialog.onKeyDownDialog(OrientationView.this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The orientation type is resolved through the TOR type table when an entry exists,
        // otherwise the orientation's own type id is used.
        Orientations_TOR_Type t = Helper_OrientationsTOR_type.getType(context, localOrientation.getTypeid());
        int typeid;
        if (t != null) {
            typeid = t.getTypeid();
        } else {
            typeid = localOrientation.getTypeid();
        }
        // Set before the tag is read so the resume that follows this intent leaves the resulting
        // screen in place.
        this.NFCLoad = true;


        String data = util_NFC.readTag(context, intent);
        String type = util_NFC.getTypeFromTag(data);
        UP_Attendance e = null;

        // Only tag data exactly 34 characters long is handled; any other length is ignored without
        // a message. The customer on the card is compared without regard to case, and a mismatch
        // only shows a toast.
        if (data.length() == 34) {
            String currentCustomer = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String dataCusomter = util_NFC.getCustomerFromTag(data).toUpperCase(Locale.getDefault());
            if (!dataCusomter.equalsIgnoreCase(currentCustomer)) {
                Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
            } else {
                // Card type 03 is accepted for orientation types 2 and 3 and is resolved through
                // the subcontractor employee table by the card id. Card type 01 is accepted for
                // types 1 and 3 and uses the card id directly with company 0. Any other
                // combination shows the wrong card toast.
                if (type.equals("03") && (typeid == 2 || typeid == 3)) {
                    int card_id = util_NFC.getIDFromTag(data);
                    SubEmployee_m sub = Helper_SubEmployee.getSubemployee(context, card_id);
                    if (sub != null) {
                        switch (MASTER_TYPE) {
                            case 100: //Up
                                // Existing attendance is looked up by company and employee with
                                // app value 16, passing true for type 100 and false for type 200.
                                e = Helper_UP_Attendance.getEmployeeCourse(context, WORKING_ID, sub.getSubid(), sub.getSubemployeeId(), true, 16);
                                break;
                            case 200: //New
                                e = Helper_UP_Attendance.getEmployeeCourse(context, WORKING_ID, sub.getSubid(), sub.getSubemployeeId(), false, 16);
                                break;
                            default:
                                break;

                        }

                        // A found row is marked as NFC and updated only when its employee id
                        // equals the card id; otherwise nothing more happens. With no row, a new
                        // flagged row is created through setAttendee.
                        if (e != null) {
                            if (e.getEid() == util_NFC.getIDFromTag(data)) {
                                e.setNfc(1);
                                Helper_UP_Attendance.Update(context, e);
                                doEmployee(e);
                            }
                        } else {
                            nfcAttendees = true;
                            setAttendee(sub.getSubemployeeId(), sub.getSubid());
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_supplier_card_not_for_this_course), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (type.equals("01") && (typeid == 1 || typeid == 3)) {
                        int card_id = util_NFC.getIDFromTag(data);

                        switch (MASTER_TYPE) {
                            case 100: //Up
                                e = Helper_UP_Attendance.getEmployeeCourse(context, WORKING_ID, 0, card_id, true, 16);
                                break;
                            case 200: //New
                                e = Helper_UP_Attendance.getEmployeeCourse(context, WORKING_ID, 0, card_id, false, 16);
                                break;
                            default:
                                break;

                        }

                        // Same handling as the subcontractor branch, with the card id used
                        // directly as the employee id and company 0.
                        if (e != null) {
                            L.i("Tor", e.toString());
                            if (e.getEid() == util_NFC.getIDFromTag(data)) {
                                e.setNfc(1);
                                Helper_UP_Attendance.Update(context, e);
                                doEmployee(e);
                            }
                        } else {
                            nfcAttendees = true;
                            setAttendee(card_id, 0);
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_you_scanned_wrong_card), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Only positive offsets are kept, so a report of 0 leaves the last stored position unchanged
     * for the next bundle.
     */
    @Override
    public void updateScroll(int i) {
        if (i > 0) {
            this.lastTopScroll = i;
        }
    }

    /**
     * Replaces the lists rather than copying them, so the stored lists are the caller's own
     * instances.
     */
    @Override
    public void updateAttendanceLists(ArrayList<String> empIds, ArrayList<String> subempIds) {
        this.empIds = empIds;
        this.subempIds = subempIds;
    }


    /**
     * Closes the shared Realm opened in onCreate unless it is already closed, and clears the
     * static instance so getInstance stops returning a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();

        }
        instance = null;
    }
}
