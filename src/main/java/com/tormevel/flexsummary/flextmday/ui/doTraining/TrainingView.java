/*
 * Runs one training day's attendance session. On first creation it loads the server training day
 * named by the intent, copies that day's active attendees from its JSON attendance field into
 * local attendee records, and finds or creates a local attendance record. Across recreation it
 * keeps both ids, the scroll position and the selection lists. A left slide-out menu and the back
 * key pick a screen code, and processAction turns that code into the fragment in the content
 * frame. NFC cards open an attendee's signature screen, and confirming completion marks both
 * records done, broadcasts a sync request and closes the activity.
 */
package com.tormevel.flexsummary.flextmday.ui.doTraining;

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

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_attendees;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Attendees;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextmday.ui.doTraining.View.ManualAttendance;
import com.tormevel.flexsummary.flextmday.ui.doTraining.View.PresenterSignature;
import com.tormevel.flexsummary.flextmday.ui.doTraining.View.TrainingDaysAttendeeSignature;
import com.tormevel.flexsummary.flextmday.ui.doTraining.View.Training_Attendees;
import com.tormevel.flexsummary.flextmday.utils.TrainingAttendees;
import com.tormevel.flexsummary.flextmday.utils.TrainingConstants;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the callback target for the attendee list, manual attendance, attendee signature and
 * presenter signature fragments through the interfaces it implements, so those fragments report
 * selections, scroll position and actions back here.
 */
public class TrainingView extends BaseActivity implements Training_Attendees.processEmployee, Training_Attendees.scrollUpdate, TrainingDaysAttendeeSignature.updateAction, ManualAttendance.processEmployee, ManualAttendance.processAction, ManualAttendance.updateAttendanceLists, PresenterSignature.updateAction  {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no activity
     * is alive.
     */
    static TrainingView instance;
    Context context;
    Session sess;
    /**
     * Static, so the chosen screen code outlives activity recreation without going through the
     * saved bundle; 0 means none chosen, which onResume replaces with A_ATTENDEES.
     */
    private static long ActiveFragment;
    TextView tv_title;
    private ResideMenu resideMenu;
    private NfcAdapter mAdapter;
    /**
     * localToolbox is the local attendance record being filled in; serverToolbox is the downloaded
     * training day it belongs to.
     */
    UP_TM_attendance localToolbox;
    TM_trainingDays serverToolbox;
    public static Realm mRealm;
    /**
     * Training-day id taken from the "ttxid" extra; it is the cId of every attendee saved here and
     * the dayid of a new local record.
     */
    int WORKING_ID;
    /**
     * Last positive scroll offset reported by the attendee list, handed to every new fragment so
     * the list can reopen at the same place.
     */
    int lastTopScroll = 0;
    ResideMenuItem itemAttendees,itemManual,itemSignature,itemFinish;
    /**
     * Stays -1 until a local attendance record is found or saved.
     */
    int LOCAL_ID = -1;
    boolean localTempCreated = false;
    /**
     * Selection lists replaced by updateAttendanceLists; they are handed to each fragment and kept
     * in the saved state.
     */
    ArrayList<String>empIds = new ArrayList<>();
    ArrayList<String>subempIds = new ArrayList<>();
    ConnectionState cState;

    /**
     * Shared by all four menu items; menuClicked tells them apart by identity.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {

        public void onClick(View v) {
            menuClicked(v);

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
     * Saves everything onCreate needs to rebuild the session without reseeding attendees or
     * creating a second local record.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("toolboxid",WORKING_ID);
        outState.putInt("LOCAL_TTX", LOCAL_ID);
        outState.putBoolean("localTempCreated", localTempCreated);
        outState.putInt("LAST_SCROLL",lastTopScroll);
        outState.putStringArrayList("subempIds", subempIds);
        outState.putStringArrayList("empIds", empIds);
        super.onSaveInstanceState(outState);
    }


    public static TrainingView getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        instance = this;
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        setContentView(R.layout.main_layout_left);
        // Recreated activity: both records are reloaded from storage by their saved ids and the
        // attendee seeding below is skipped.
        if(savedInstanceState != null){
            localTempCreated = savedInstanceState.getBoolean("localTempCreated");
            WORKING_ID = savedInstanceState.getInt("toolboxid");
            LOCAL_ID = savedInstanceState.getInt("LOCAL_TTX");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL",0);
            this.localToolbox = Helper_UP_TM_Attendance.getTrainingStarted(context, LOCAL_ID);
            this.serverToolbox = Helper_TM_trainingDays.getId(context, WORKING_ID);
            empIds = savedInstanceState.getStringArrayList("empIds");
            subempIds = savedInstanceState.getStringArrayList("subempIds");



        } else {
            Bundle extras = getIntent().getExtras();
            // getInt returns 0 when "ttxid" is absent, so the lookups below then search for day 0.
            WORKING_ID = extras.getInt("ttxid");
            if (!localTempCreated) {
                this.serverToolbox = Helper_TM_trainingDays.getId(context, WORKING_ID);
                if (serverToolbox != null) {
                    Gson gson = new Gson();
                    try {
                        // The attendance field is parsed as an array of TrainingAttendees. For
                        // example, with two entries where only the first has active 1, only the
                        // first is considered. It is saved only if no local attendee exists yet
                        // for this day, company and employee, so reopening the same day adds no
                        // duplicates.
                        TrainingAttendees[] ser_att = gson.fromJson(this.serverToolbox.getAttendance(),TrainingAttendees[].class);
                        if(ser_att != null) {
                            if (ser_att.length > 0) {
                                for (TrainingAttendees a : ser_att) {
                                    if(a.getActive() > 0){
                                       if(Helper_UP_TM_attendees.getEmployeeTraining(context,WORKING_ID,a.getCompanyid(),a.getEmployeeid()) == null){
                                           UP_TM_Attendees toAdd = new UP_TM_Attendees();
                                           toAdd.setcId(WORKING_ID);
                                           toAdd.setCompanyid(a.getCompanyid());
                                           toAdd.setEmployeeid(a.getEmployeeid());
                                           Helper_UP_TM_attendees.Save(context,toAdd);
                                       }
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Reuses a local record if one exists; otherwise creates one from the server day's
                // course id and stores the id returned by Save. With no server day, localToolbox
                // stays null and LOCAL_ID stays -1.
                this.localToolbox = Helper_UP_TM_Attendance.getTrainingStarted(context, WORKING_ID);
                if (this.localToolbox == null) {
                    if (serverToolbox != null) {
                        this.localToolbox = new UP_TM_attendance();
                        this.localToolbox.setCourseid(serverToolbox.getCourseid());
                        this.localToolbox.setDayid(WORKING_ID);
                        LOCAL_ID = (int) Helper_UP_TM_Attendance.Save(context, localToolbox);
                    }
                } else {
                    LOCAL_ID = this.localToolbox.getLocalId();
                }
                localTempCreated = true;
            }

        }
        tv_title = (TextView) findViewById(R.id.title_bar_text);
        setUpMenu();
        // The title shows the display name of module "TMC" and is left as laid out when that
        // module is missing.
        Modules m = Helper_Modules.getModule(context, "TMC");
        if (m != null) {
            tv_title.setText("" + m.getDisplayname());
        }


    }

    /**
     * Builds the left menu with four items and sizes it to 80% of the screen width, e.g. 864
     * pixels on a 1080-pixel screen.
     */
    private void setUpMenu() {

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
        View menu = resideMenu.getLeftMenuView();
        int width = resideMenu.getScreenWidth();
        if (width > 0) {
            menu.setLayoutParams(new ViewGroup.LayoutParams((int) ((width * 0.8)), ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        // create menu items;
        itemAttendees = new ResideMenuItem(context, R.drawable.icon_people_white, getString(R.string.PX_attendees));
        resideMenu.addMenuItem(itemAttendees, ResideMenu.DIRECTION_LEFT);
        itemAttendees.setOnClickListener(onClickMenu);
        itemManual = new ResideMenuItem(context, R.drawable.icon_add_white, getString(R.string.PX_manual_attendees));
        resideMenu.addMenuItem(itemManual, ResideMenu.DIRECTION_LEFT);
        itemManual.setOnClickListener(onClickMenu);
        itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getString(R.string.PX_presenter_signature));
        resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
        itemSignature.setOnClickListener(onClickMenu);
        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);
        // Only the left menu exists, so swiping from the right is turned off.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });


    }


    /**
     * The attendees item uses V_ATTENDEES rather than A_ATTENDEES. Both show the same list, but
     * the back key treats them differently: from the menu-chosen list, back redraws the list as
     * A_ATTENDEES instead of leaving.
     */
    private void menuClicked(View v) {
        if (v == itemAttendees) {
            ActiveFragment = TrainingConstants.V_ATTENDEES;
        } else if (v == itemManual) {
            ActiveFragment = TrainingConstants.A_MANUAL_ATTENDEES;
        } else if (v == itemSignature) {
            ActiveFragment = TrainingConstants.A_SIGNATURE_PRESENTER;
        } else if (v == itemFinish) {
            ActiveFragment = TrainingConstants.A_COMPLETE;
        }
        resideMenu.closeMenu();
        processAction(ActiveFragment);

    }


    /**
     * The NFC adapter is registered again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        util_NFC.setNfcAdapter(mAdapter, this);
        if (ActiveFragment == 0) {
            ActiveFragment = TrainingConstants.A_ATTENDEES;
        }


        // While a scanned card is being handled, onNewIntent has set NFCLoad and shown the
        // signature screen. Skipping the redraw here keeps that screen from being replaced by
        // ActiveFragment's screen; doEmployee clears the flag a second later.
        if (!NFCLoad) {
            processAction(ActiveFragment);
        }

    }




    /**
     * Each call builds a fresh argument bundle carrying the current ids, scroll position and
     * selection lists, so every fragment starts from the activity's latest state.
     */
    public void processAction(long action) {
        Bundle bundle = new Bundle();
        bundle.putInt("toolboxid",WORKING_ID);
        bundle.putInt("LOCAL_TTX", LOCAL_ID);
        bundle.putInt("LAST_SCROLL",lastTopScroll);
        bundle.putInt("app", 24);
        bundle.putStringArrayList("empIds",empIds);
        bundle.putStringArrayList("subempIds", subempIds);

        // Stored before switching so onResume and the back key know which screen is showing.
        ActiveFragment = (int)action;
        switch ((int)action) {
            // These three codes all show the attendee list fragment.
            case TrainingConstants.V_ATTENDEES:
            case TrainingConstants.A_ATTENDEES:
            case TrainingConstants.V_SIGNATURE:
                Fragment fragment = new Training_Attendees();
                fragment.setArguments(bundle);
                switchContent(fragment);

                break;
            case TrainingConstants.A_SIGNATURE_PRESENTER:
                fragment = new PresenterSignature();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            case TrainingConstants.A_MANUAL_ATTENDEES:
                fragment = new ManualAttendance();
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;
            // Completion shows a confirmation dialog instead of a fragment; "No" only dismisses
            // it, leaving both records untouched.
            case TrainingConstants.A_COMPLETE:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.PX_confirm_submit));
                dialog.setMessage(getString(R.string.PX_are_you_ready_to_submit_this));
                AwsomeFontDrawable m_fontIcon = new AwsomeFontDrawable(this, R.string.fa_exclamation_circle_solid, true, false);
                m_fontIcon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                m_fontIcon.setTextSize(25);
                dialog.setIcon(m_fontIcon);
                dialog.setPositiveButton(getString(R.string.PX_yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared so the next onResume falls back to A_ATTENDEES.
                        ActiveFragment = 0L ;
                        serverToolbox = Helper_TM_trainingDays.getId(context, WORKING_ID);
                        if(serverToolbox != null){
                            // getDate is compared in seconds against the current time in
                            // milliseconds divided by 1000. A day dated 100 seconds ahead of now
                            // is refused with a toast and nothing is saved.
                            if(serverToolbox.getDate() > System.currentTimeMillis() / 1000L){
                                doFinish = false;
                                Toast.makeText(context,getString(R.string.PX_cannot_send_with_future_date),Toast.LENGTH_SHORT).show();
                            } else {
                                localToolbox = Helper_UP_TM_Attendance.getTraining(context, LOCAL_ID);
                                // Only when option "TMC_presentorManditory" equals "1", in any
                                // case, must the presenter name and signature both be non-empty.
                                // If either is empty, the user is sent to the presenter signature
                                // screen; a missing option or any other value skips the check.
                                String use_signature = Helper_FlexOption.getID(context, "TMC_presentorManditory");
                                if (use_signature != null && use_signature.equalsIgnoreCase("1")) {
                                    if (!localToolbox.getPresenter().equalsIgnoreCase("") && !localToolbox.getSignature().equalsIgnoreCase("")) {
                                        // The local record is marked submitted and saved before
                                        // the server day is closed, and only then is the sync
                                        // broadcast sent.
                                        localToolbox.setSubmitted(1);
                                        Helper_UP_TM_Attendance.Update(context, localToolbox);
                                        serverToolbox.setClosed(1);
                                        Helper_TM_trainingDays.Update(context, serverToolbox);
                                        doFinish();
                                    } else {
                                        Toast.makeText(context,getString(R.string.PX_presenter_name_and_signature_required),Toast.LENGTH_SHORT).show();
                                        processAction(TrainingConstants.A_SIGNATURE_PRESENTER);
                                    }
                                } else {
                                    localToolbox.setSubmitted(1);
                                    Helper_UP_TM_Attendance.Update(context, localToolbox);
                                    serverToolbox.setClosed(1);
                                    Helper_TM_trainingDays.Update(context, serverToolbox);
                                    doFinish();
                                }
                            }
                        }
                    }
                });
                dialog.setNegativeButton(getString(R.string.PX_no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * On every touch, the signature panel, when present, is registered as an ignored view so
     * drawing strokes are not taken as menu swipes. All touches then pass through the menu. An
     * IllegalArgumentException reports the event as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            LinearLayout ll = (LinearLayout) findViewById(R.id.signaturePanel);
            if (resideMenu != null && ll != null) {
                resideMenu.addIgnoredView(ll);
            }
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            L.i("TAG", "dispatch key event exception");
            return false;
        }
    }

    /**
     * Sends an explicit broadcast to Receiver_SyncItem with sync type "TM_attendance" and then
     * closes the activity; the receiver does the upload.
     */
    public void doFinish(){
        Intent intent1 = new Intent(new Intent(TrainingView.this, Receiver_SyncItem.class));
        intent1.setAction("com.tormevel.flexmanager.pushItem");
        intent1.putExtra("syncTYPE","TM_attendance");
        sendBroadcast(intent1);
        finish();
    }

    /**
     * Shows the signature screen for one attendee, identified by its local id, without changing
     * ActiveFragment, so back and onResume still act on the screen chosen before the scan. NFCLoad
     * is cleared after 1000 ms so later resumes redraw normally.
     */
    @Override
    public void doEmployee(UP_TM_Attendees attendees) {
        Bundle bundle = new Bundle();
        bundle.putInt("localID", attendees.getLocalId());
        TrainingDaysAttendeeSignature frag = new TrainingDaysAttendeeSignature();
        frag.setArguments(bundle);
        try {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.content_frame, frag).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // This method will be executed once the timer is over
                NFCLoad = false;
            }
        }, 1000);

    }

    /**
     * Saves a new attendee for this day, stores the local id returned by Save, and opens its
     * signature screen. Own employees are passed with subid 0.
     */
    public void setAttendee(int empId,int subid){
        UP_TM_Attendees attendees = new UP_TM_Attendees();
        attendees.setEmployeeid(empId);
        attendees.setCompanyid(subid);
        attendees.setcId(WORKING_ID);
        attendees.setLocalId((int)Helper_UP_TM_attendees.Save(context, attendees));
        doEmployee(attendees);
    }


    /**
     * A failing commit, such as one made after state is saved, is printed and leaves the current
     * fragment in place.
     */
    public void switchContent(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    boolean NFCLoad = false;
    /**
     * The remove button's tag holds an attendee's local id; a tag that is not a whole number makes
     * parseInt throw. After deleting, the list is redrawn as V_ATTENDEES.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.list_button_remove) {
            TextView remove = (TextView) v.findViewById(R.id.list_button_remove);
            int tag = Integer.parseInt("" + remove.getTag().toString());
            Helper_UP_TM_attendees.deleteID(context, tag);
            processAction(TrainingConstants.V_ATTENDEES);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the auto-repeats of a held key. From any screen other than
        // A_ATTENDEES, the first press returns to the attendee list without reaching the default
        // back handling; on that list, back falls through to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)  && event.getRepeatCount() == 0) {
            if(ActiveFragment != TrainingConstants.A_ATTENDEES){
                processAction(TrainingConstants.A_ATTENDEES);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set to false when submission is refused for a future date.
     */
    boolean doFinish = true;


    /**
     * Handles a scanned card. Only tag text of exactly 34 characters is handled; anything else is
     * ignored without a message. The customer part of the tag must match the connection state's
     * customer id, ignoring case.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NFCLoad = true;
        String THEcard = util_NFC.readTag(context, intent);
        String TYPE = util_NFC.getTypeFromTag(THEcard);
        UP_TM_Attendees attendees;
        if (THEcard.length() == 34) {
            final String customerid = cState.getCustomerid().toUpperCase(Locale.getDefault());
            if (util_NFC.getCustomerFromTag(THEcard).toUpperCase(Locale.getDefault()).equalsIgnoreCase(customerid)) {
                // "03": subcontractor employee card, "01": own employee card
                if (TYPE.equals("03")) {
                    // A sub-employee id that is not stored locally is ignored without a message.
                    SubEmployee_m subEmp = Helper_SubEmployee.getSubemployee(context, util_NFC.getIDFromTag(THEcard));
                    if (subEmp != null) {
                        // An existing attendee for this day, subcontractor and sub-employee opens
                        // its signature screen only if its employee id equals the tag's id; with
                        // no attendee, one is created first.
                        attendees = Helper_UP_TM_attendees.getEmployeeTraining(context, WORKING_ID, subEmp.getSubid(), subEmp.getSubemployeeId());
                        if (attendees != null) {
                            if (attendees.getEmployeeid() == util_NFC.getIDFromTag(THEcard)) {
                                doEmployee(attendees);
                            }
                        } else {
                            setAttendee(subEmp.getSubemployeeId(),subEmp.getSubid());
                        }
                    }

                } else if (TYPE.equals("01")) {
                    int ID = util_NFC.getIDFromTag(THEcard);
                    // Own employees are looked up with company id 0, matching how setAttendee
                    // saves them.
                    attendees = Helper_UP_TM_attendees.getEmployeeTraining(context, WORKING_ID, 0, ID);
                    if (attendees != null) {
                        if (attendees.getEmployeeid() == util_NFC.getIDFromTag(THEcard)) {
                            doEmployee(attendees);
                        }
                    } else {
                        setAttendee(ID,0);
                    }
                } else {
                    // Any other type code is reported as an equipment tag.
                    Toast.makeText(context, getString(R.string.PX_you_scanned_an_equipment_tag), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateScroll(int topScroll) {
        if(topScroll > 0){
            lastTopScroll = topScroll;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        instance = null;
    }

    @Override
    public void updateAttendanceLists(ArrayList<String> empIds, ArrayList<String> subempIds) {
        this.empIds = empIds;
        this.subempIds = subempIds;
    }
}
