/*
 * Runs a fire evacuation roll call on the device: a warden picks a project, starts or joins the
 * evacuation, picks an assembly zone, then checks people off the lists of employees and
 * subcontractor staff still to be accounted for, by tapping a name or scanning an NFC card. Each
 * check-out is saved locally through Helper_UP_CheckOutPeople and pushed with the next sync, which
 * checkFireEvacuation posts through util_Network. The response replaces the ID arrays, removes
 * queued check-outs the server reports as processed, and stores any person records the device
 * lacked. SetPeopleAsync turns the ID arrays into the two lists on a worker thread and, while the
 * evacuation is active and schedule is true, queues the next sync 15 seconds later, a polling loop
 * that ends when the server reports the evacuation inactive and the summary is shown. Finishing,
 * through the menu or the back-key confirmation, sets finish, which turns later syncs into
 * ClosePoint requests and blocks further check-outs.
 */
package com.tormevel.flexsummary.flexfe.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexfe.ui.listadapter.AssemblyPointsAdapter;
import com.tormevel.flexsummary.flexfe.ui.listadapter.EvacEmployeeAdapter;
import com.tormevel.flexsummary.flexfe.ui.listadapter.EvacSubEmployeeAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.fe.Helper_UP_CheckOutPeople;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.fe.AssemblyPoints;
import com.tormevel.flexsummary.flexlibrary.content.model.data.fe.FireEvacuation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.fe.CheckOutPeople;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadProcessDialog;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectArrayAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.receiver.NetworkChangeReceiver;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements DataInterface through setValue, which places a phone call, and
 * util_Dialog.onDialogSelected, which receives the answer to the exit confirmation raised by the
 * back key.
 */
public class FireEvacuationHomeActivity extends BaseActivity implements DataInterface, util_Dialog.onDialogSelected {
    Context mContext;
    ConnectionState cState;
    /**
     * Selected project; 0 means none yet, which makes onCreate show the project picker and makes
     * onDialogSelected skip its final sync.
     */
    int projectid;
    /**
     * Evacuation ID, first taken from the launching URI and then overwritten by every sync
     * response.
     */
    int evacid;
    /**
     * ID of the zone the warden picked, read from the tapped row's tag and sent with each CheckOut
     * or ClosePoint request.
     */
    int assemblyPoint;
    /**
     * Copy of the server's ACTIVE flag from the last response; it chooses between the roll-call
     * and summary layouts and keeps the polling loop going.
     */
    boolean evacuationActive;
    EvacEmployeeAdapter mAdapterDetailsEmployees;
    EvacSubEmployeeAdapter mAdapterDetailsExternals;

    /**
     * Summary counts copied from the server's EVAC block once the evacuation is inactive; the in_
     * totals form the denominator and the out_ totals the numerator of the completion percentage.
     */
    int in_emp;
    int in_sub;
    int in_vis;

    int out_emp;
    int out_sub;
    int out_vis;

    /**
     * owner is an employee ID looked up locally to name the person in the report; exceptions is
     * shown only when above zero.
     */
    int owner;
    int exceptions;

    /**
     * Progress dialog shown while SetPeopleAsync builds the lists; a new one is created on each
     * run and onDialogSelected also dismisses it.
     */
    private DownloadProcessDialog mProgressDialog;

    /**
     * Each dialog reference is set to null after dismissal so its show method can rebuild it;
     * onStop dismisses the first three.
     */
    Dialog dialogProject;
    Dialog dialogEvac;
    Dialog dialogAssamblyPoints;
    Dialog dialogNetworkLost;

    LinearLayout employeeTitleLayout;
    LinearLayout subemployeeTitleLayout;
    /**
     * ID strings from the last sync response; SetPeopleAsync parses each with Integer.parseInt, so
     * every entry has to be a decimal integer.
     */
    String employees[];
    String externals[];
    TextView employeeTitle;
    TextView subemployeeTitle;
    ListView employeeListView;
    ListView subemployeeListView;
    /**
     * Zones from the last response, offered by selectAssemblyPoint after a StartEvac sync.
     */
    AssemblyPoints assemblyPoints[];
    LinearLayout layoutEvacuation;
    LinearLayout layoutSummary;
    LinearLayout layoutWaiting;
    ProgressBar progressBarSubject;
    TextView txtProgress;
    TextView startTime;
    TextView endtime;
    TextView peopleCheckedIn;
    TextView supervisor;
    TextView waitingText;

    /**
     * IDs from the response with no local record; they are sent in the next CheckOut or ClosePoint
     * request so the server can return their data.
     */
    ArrayList<Integer> unknownTAemployees = new ArrayList<Integer>();
    /**
     * Lists backing the two adapters; null until the first sync, emptied at each sync start and
     * swapped for the freshly built lists in onPostExecute. deletePersonFromList removes
     * checked-out people from them in place.
     */
    ArrayList<Employee_m> currentTAemployees = null;

    ArrayList<Integer> unknownTAexternals = new ArrayList<Integer>();
    ArrayList<SubEmployee_m> currentTAexternals = null;
    final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Set by changeWifiReceiver, which is registered only from onResume, so during onCreate this
     * still holds its initial false.
     */
    boolean networkdroped = false;

    /**
     * Read by SetPeopleAsync.onPostExecute: while true, an active evacuation queues the next sync.
     * In the code shown, only onDialogSelected sets it false, just before the activity finishes,
     * and a restored bundle without the key gives false.
     */
    boolean schedule = true;

    /**
     * Evacuation start and end in seconds; displayReport multiplies by 1000 before formatting, and
     * a value of 0 leaves the label untouched.
     */
    long start = 0;
    long end = 0;

    String notes = "";

    /**
     * Set once the warden finishes: syncs then send ClosePoint instead of CheckOut, NFC scans are
     * refused, the finish menu item is hidden and rebuilt lists are disabled.
     */
    boolean finish = false;
    private NfcAdapter mAdapter;

    Session sess;
    AlertDialog alertDialog2;

    /**
     * Tracks connectivity changes: on loss it raises the non-cancelable network dialog, on
     * reconnect it cancels that dialog. It starts no sync itself; the polling loop keeps its own
     * schedule.
     */
    private final NetworkChangeReceiver changeWifiReceiver =
            new NetworkChangeReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (CONNECTIVITY_CHANGE_ACTION.equals(action)) {
                        if (isConnected(context)) {
                            networkdroped = false;
                            if (dialogNetworkLost != null && dialogNetworkLost.isShowing()) {
                                try {
                                    dialogNetworkLost.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            networkdroped = true;
                            try {
                                networkConnectionLost();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
    /**
     * Each flag is false while its dialog is open and true otherwise; both are saved in the bundle
     * so onCreate can reopen whichever dialog was up when the activity was destroyed.
     */
    boolean isDialogProjectCancelled = true;
    boolean isDialogStartCancelled = true;
    boolean nfcAttendees = false;
    /**
     * Current value of the summary progress animation; startProgressAnimation counts up from it
     * and nothing here resets it between calls.
     */
    private int pStatus = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the animation thread update views on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context serves the database helpers and toasts; dialogs are built with
        // the activity itself, since a dialog needs an activity window.
        mContext = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(mContext);

        sess = util_Persist.retrieveSession(mContext);

        try {
            // Turns off automatic sync for all accounts on the device; a SecurityException or any
            // other failure is logged and ignored.
            ContentResolver.setMasterSyncAutomatically(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.evacuation_present_lists);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(mContext.getResources().getColor(R.color.action_bar_text_color));
        setSupportActionBar(toolbar);
        // The title comes from the locally stored module with key EVA; with no such module the
        // default title stays.
        Modules module = Helper_Modules.getModule(mContext, "EVA");
        if (module != null) setTitle(module.getDisplayname() + "");

        // A launching URI can carry the project in query parameter p and the evacuation in e; with
        // both present and numeric, the start dialog opens directly instead of the project picker.
        Uri data = getIntent().getData();

        if (data != null && !data.equals("")) {

            String ProjectID = data.getQueryParameter("p");

            // Parsed on its own first so a URI with p but no e still preselects the project; a
            // missing or non-numeric value throws NumberFormatException, which is logged, and
            // projectid stays 0.
            try {
                projectid = Integer.parseInt(ProjectID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String EvacID = data.getQueryParameter("e");

            if (ProjectID != null && EvacID != null && !ProjectID.equalsIgnoreCase("") && !EvacID.equalsIgnoreCase("")) {

                try {
                    projectid = Integer.parseInt(ProjectID);
                    evacid = Integer.parseInt(EvacID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        employeeListView = (ListView) findViewById(R.id.list_a);
        subemployeeListView = (ListView) findViewById(R.id.list_b);

        // A tap opens the reason dialog for the employee with company 0; a null row passes
        // employee ID 0.
        employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Employee_m e = (Employee_m) parent.getItemAtPosition(position);
                int employeeid = 0;
                if (e != null) employeeid = e.getEmployeeId();
                setAttendee(employeeid, 0, false);
            }
        });

        // Subcontractor rows pass their own company ID, and a positive one routes
        // deletePersonFromList to the external list.
        subemployeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                SubEmployee_m e = (SubEmployee_m) parent.getItemAtPosition(position);
                int employeeid = 0;
                int subid = 0;
                if (e != null) {
                    employeeid = e.getSubemployeeId();
                    subid = e.getSubid();
                }
                setAttendee(employeeid, subid, false);
            }
        });

        employeeTitleLayout = (LinearLayout) findViewById(R.id.layout_a_title);
        layoutEvacuation = (LinearLayout) findViewById(R.id.layout_evacuation);
        layoutSummary = (LinearLayout) findViewById(R.id.layout_summary_all);
        layoutWaiting = (LinearLayout) findViewById(R.id.layout_waiting);
        progressBarSubject = (ProgressBar) findViewById(R.id.progressBar);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        supervisor = (TextView) findViewById(R.id.text_owner);
        waitingText = (TextView) findViewById(R.id.text_waiting);
        startTime = (TextView) findViewById(R.id.textStarted);
        endtime = (TextView) findViewById(R.id.textEnded);
        peopleCheckedIn = (TextView) findViewById(R.id.text_people_checkedin);

        employeeTitle = (TextView) findViewById(R.id.title_a);
        subemployeeTitleLayout = (LinearLayout) findViewById(R.id.layout_titl_b);
        subemployeeTitle = (TextView) findViewById(R.id.title_b);

        // One drawable serves as the background of both title bars, so any change to it shows on
        // both.
        GradientDrawable employeeTitleLayoutdrawable = new GradientDrawable();
        employeeTitleLayoutdrawable.setCornerRadius(12);
        employeeTitleLayoutdrawable.setColor(Color.parseColor(cState.getColour_light()));

        employeeTitleLayout.setBackground(employeeTitleLayoutdrawable);
        subemployeeTitleLayout.setBackground(employeeTitleLayoutdrawable);

        employeeTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        employeeTitle.setText(getResources().getString(R.string.PX_EMPLOYEETITLE));

        subemployeeTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        subemployeeTitle.setText(getResources().getString(R.string.PX_subemployee));

        // Both title bars stay hidden until SetPeopleAsync fills a list.
        employeeTitleLayout.setVisibility(View.GONE);
        subemployeeTitleLayout.setVisibility(View.GONE);

        if (savedInstanceState != null) {

            // Restored values fall back to those parsed from the URI above, and assemblyPoint
            // falls back to evacid.
            projectid = savedInstanceState.getInt("projectid", projectid);
            evacid = savedInstanceState.getInt("evacid", evacid);
            assemblyPoint = savedInstanceState.getInt("assemblyPoint", evacid);

            schedule = savedInstanceState.getBoolean("schedule", false);

            finish = savedInstanceState.getBoolean("finish", false);

            isDialogProjectCancelled = savedInstanceState.getBoolean("isDialogProjectCancelled", true);
            isDialogStartCancelled = savedInstanceState.getBoolean("isDialogStartCancelled", true);

            // Reopening a dialog sets its flag false again, so the flags keep matching what is on
            // screen.
            if (!isDialogProjectCancelled) {
                selectProject();
            }
            if (!isDialogStartCancelled) {
                if (projectid > 0 && evacid > 0) {
                    startEvacuation();
                }
            }

            // With no dialog pending and a project chosen, polling resumes with a CheckOut sync.
            // Every other case, including a restored project ID of 0 with no dialog open, shows
            // the network-lost dialog.
            if (isDialogProjectCancelled && isDialogStartCancelled && !networkdroped && projectid > 0) {
                try {
                    scheduleSyn(false, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    networkConnectionLost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // First launch: a URI with both IDs goes straight to the start dialog, otherwise the
            // project picker opens.
            if (!networkdroped) {

                if (projectid > 0 && evacid > 0) {

                    startEvacuation();
                } else {
                    selectProject();
                }
            } else {
                try {
                    networkConnectionLost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Replaces any showing network-lost dialog with a fresh non-cancelable one; in the code shown
     * only changeWifiReceiver removes it, once connectivity returns.
     */
    public void networkConnectionLost() {
        if (dialogNetworkLost != null && dialogNetworkLost.isShowing()) {
            dialogNetworkLost.cancel();
            dialogNetworkLost = null;
        }

        dialogNetworkLost = new Dialog(FireEvacuationHomeActivity.this);
        dialogNetworkLost.setContentView(R.layout.network_lost);
        dialogNetworkLost.setTitle(getResources().getString(R.string.PX_no_network_connection));
        dialogNetworkLost.setCancelable(false);
        // The isFinishing check avoids showing a window for an activity that is closing, which can
        // throw a BadTokenException.
        if (!isFinishing() && !dialogNetworkLost.isShowing()) {

            dialogNetworkLost.show();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putInt("projectid", projectid);
        savedInstanceState.putInt("evacid", evacid);
        savedInstanceState.putInt("assemblyPoint", assemblyPoint);

        savedInstanceState.putBoolean("schedule", schedule);

        savedInstanceState.putBoolean("finish", finish);

        // Only the flags are saved, not dialog contents; onCreate rebuilds each dialog from
        // scratch.
        savedInstanceState.putBoolean("isDialogProjectCancelled", isDialogProjectCancelled);
        savedInstanceState.putBoolean("isDialogStartCancelled", isDialogStartCancelled);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Reads the active network through ConnectivityManager; no active network counts as
     * disconnected.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is fetched on every resume and handed to util_NFC with this activity;
        // getDefaultAdapter returns null on devices without NFC. Scanned cards are handled in
        // onNewIntent.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        util_NFC.setNfcAdapter(mAdapter, this);
        IntentFilter intentFilter = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
        // Registered on every resume. It is unregistered in onPause.
        registerReceiver(changeWifiReceiver, intentFilter);
    }

    /**
     * Runs one sync round trip and updates the screen from the response. With schedule true it
     * sends StartEvac for the project; otherwise it sends CheckOut, or ClosePoint when close is
     * true, with the zone, the IDs lacking local records and the queued check-outs. A null
     * response leaves everything as it was, apart from the two emptied lists. scheduleSyn calls it
     * on the main looper.
     */
    public void checkFireEvacuation(int projectid, boolean schedule, boolean close) throws Exception {
        // Both lists are recreated on every sync. SetPeopleAsync builds its own lists and
        // replaces these once the build has finished.
        currentTAemployees = new ArrayList<Employee_m>();
        currentTAexternals = new ArrayList<SubEmployee_m>();

        SyncPull evacChecked = new SyncPull();
        FireEvacuation fireE = null;

        SyncPull.Request request = evacChecked.new Request();

        if (schedule == false) {

            if (close == false)
                request.setAction("CheckOut");
            else
                request.setAction("ClosePoint");
            request.setSess_employeeid(sess.getSession_eid());
            request.setPointid(assemblyPoint);
            request.setEvacid(evacid);
            request.setProjectid(projectid);

            // The unknown-ID lists are the ones filled by the last SetPeopleAsync run; the server
            // answers them in getMissingEmployee and getMissingExternal.
            request.setMissingEmployee(unknownTAemployees.toArray(new Integer[unknownTAemployees.size()]));
            request.setMissingExternal(unknownTAexternals.toArray(new Integer[unknownTAexternals.size()]));

            // Queued check-outs go out with every CheckOut or ClosePoint request until the server
            // lists their IDs in processedList.
            request.setItems(Helper_UP_CheckOutPeople.getPush(mContext));

            String data = new Gson().toJson(request);
            fireE = util_Network.postSyncEvac(cState, data, request.getQueueid());
        } else {
            // StartEvac sends only the warden and the project, because no zone has been chosen
            // yet.
            request.setAction("StartEvac");
            request.setSess_employeeid(sess.getSession_eid());
            request.setProjectid(projectid);
            String data = new Gson().toJson(request);
            fireE = util_Network.postSyncEvac(cState, data, request.getQueueid());
        }

        if (fireE != null) {

            // The response overwrites the ID arrays, the zones and evacid every round, so the
            // lists always follow the server's latest view.
            assemblyPoints = fireE.getAssemblyPoints();
            employees = fireE.getEmployees();
            evacid = fireE.getEvaid();
            externals = fireE.getExternals();
            processedList = fireE.getProcessedList();
            evacuationActive = fireE.isACTIVE();

            // Deleting the processed IDs stops the same check-outs from being pushed again in the
            // next request.
            if (processedList != null && processedList.length > 0) {
                Helper_UP_CheckOutPeople.deleteIDS(mContext, processedList);
            }

            // Each missing person arrives as a JSON string and is stored locally, so the next
            // SetPeopleAsync run finds them instead of listing them as unknown again.
            ArrayList<Employee_m> emps = new ArrayList<Employee_m>();
            if (fireE.getMissingEmployee() != null && fireE.getMissingEmployee().length > 0) {
                for (FireEvacuation.Files emp : fireE.getMissingEmployee()) {
                    Employee_m employee = new Gson().fromJson(emp.getData(), Employee_m.class);
                    emps.add(employee);
                }
                if (emps.size() > 0)
                    Helper_Employee.insertEmployeeList(mContext, emps.toArray(new Employee_m[emps.size()]));
            }
            ArrayList<SubEmployee_m> subemps = new ArrayList<SubEmployee_m>();
            if (fireE.getMissingExternal() != null && fireE.getMissingExternal().length > 0) {
                for (FireEvacuation.Files subemp : fireE.getMissingExternal()) {
                    SubEmployee_m subemployee = new Gson().fromJson(subemp.getData(), SubEmployee_m.class);
                    subemps.add(subemployee);
                }
                if (subemps.size() > 0)
                    Helper_SubEmployee.insertSubemployeeList(mContext, subemps.toArray(new SubEmployee_m[subemps.size()]));
            }

            // Active and not closing shows the lists; active and closing shows the lists under a
            // waiting banner; inactive shows the summary.
            if (evacuationActive) {
                if (close == false) {
                    layoutEvacuation.setVisibility(View.VISIBLE);
                    layoutSummary.setVisibility(View.GONE);
                    layoutWaiting.setVisibility(View.GONE);
                    // A StartEvac response leads to the zone picker, whose selection calls
                    // setPeople; a CheckOut response rebuilds the lists directly.
                    if (schedule == false) {
                        setPeople();
                        Log.i("EVAC", "set setPeople");
                    } else {
                        selectAssemblyPoint(assemblyPoints);
                        Log.i("EVAC", "set assembly");
                    }
                } else {
                    layoutEvacuation.setVisibility(View.VISIBLE);
                    layoutSummary.setVisibility(View.GONE);
                    layoutWaiting.setVisibility(View.VISIBLE);
                    waitingText.setText(getResources().getString(R.string.PX_waiting_for_other_wardens_to_close_zones));
                    // setPeople still runs while closing, and its onPostExecute keeps polling
                    // while schedule is true, so the waiting banner stays until a response reports
                    // the evacuation inactive.
                    setPeople();
                }
            } else {
                layoutEvacuation.setVisibility(View.GONE);
                layoutSummary.setVisibility(View.VISIBLE);
                layoutWaiting.setVisibility(View.GONE);
                if (fireE != null && fireE.getEVAC() != null) {

                    FireEvacuation.EVAC evac = fireE.getEVAC();
                    if (evac != null) {
                        end = evac.getEnd();
                        start = evac.getStart();

                        in_emp = evac.getIn_emp();
                        in_sub = evac.getIn_sub();
                        in_vis = evac.getIn_vis();

                        out_emp = evac.getOut_emp();
                        out_sub = evac.getOut_sub();
                        out_vis = evac.getOut_vis();

                        notes = evac.getNotes();
                        owner = evac.getOwner();

                        exceptions = evac.getExceptions();

                    }
                }


                // in is a float, so the division keeps its fraction: 45 out of 60 gives 0.75 * 100
                // = 75. With nobody in or nobody out the percentage stays 0.
                float in = in_emp + in_sub + in_vis;
                int out = out_emp + out_sub + out_vis;

                int percent = 0;

                if (in > 0 && out > 0)
                    percent = Math.round(out / in * 100);

                Employee_m e = Helper_Employee.getEmployee(mContext, owner);

                if (e != null)
                    supervisor.setText(getResources().getString(R.string.PX_evacuation_completed_report) + " \n" + e.getFirstname() + " " + e.getSurname());
                else
                    supervisor.setText(getResources().getString(R.string.PX_evacuation_completed_report));

                final Animation animSlideIn = AnimationUtils.loadAnimation(this, R.anim.right_swipe);
                supervisor.startAnimation(animSlideIn);

                // Only an exact 100 turns the ring green: a ratio of 0.996 rounds to 100 and
                // counts, 0.994 rounds to 99 and does not.
                if (percent == 100) {
                    progressBarSubject.setProgressDrawable(getResources().getDrawable(R.drawable.circular_green));

                } else {
                    progressBarSubject.setProgressDrawable(getResources().getDrawable(R.drawable.circular_red));
                }

                // The count-up runs on a worker thread while the report text is posted one second
                // later on the main thread.
                startProgressAnimation(percent);

                final int percentFinal = percent;
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                displayReport(percentFinal);
                            }
                        }, 1000);

                    }
                });

            }
        }
    }

    /**
     * Starts a SetPeopleAsync run; each call builds both lists afresh and replaces the progress
     * dialog reference.
     */
    public void setPeople() {
        SetPeopleAsync async = (SetPeopleAsync) new SetPeopleAsync(mContext, cState).execute();
    }

    /**
     * Turns the ID arrays into person records off the main thread. It reads employees and
     * externals from the activity, fills the two built lists and the two unknown-ID lists, and in
     * onPostExecute hands the built lists to new adapters; it also queues the next sync, which
     * makes it part of the polling loop.
     */
    private class SetPeopleAsync extends AsyncTask<Void, Void, String> {
        Context context;

        ConnectionState cState;

        ArrayList<Employee_m> builtEmployees;
        ArrayList<SubEmployee_m> builtExternals;

        SetPeopleAsync(Context context, ConnectionState cState) {
            this.context = context;
            this.cState = cState;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new DownloadProcessDialog(FireEvacuationHomeActivity.this, getResources().getString(R.string.PX_creating_list));
            mProgressDialog.setCancelable(false);
            if (mProgressDialog != null && !isFinishing() && !mProgressDialog.isShowing()) {

                mProgressDialog.show();
            }
        }

        public String doInBackground(final Void... args) {
            // Fresh lists on each run, so IDs stored locally since the last run drop out of the
            // unknown lists.
            unknownTAemployees = new ArrayList<Integer>();
            unknownTAexternals = new ArrayList<Integer>();
            builtEmployees = new ArrayList<Employee_m>();
            builtExternals = new ArrayList<SubEmployee_m>();

            if (employees != null) {
                // Above 100 IDs the helpers resolve the whole array at once; at 100 or fewer each
                // ID is looked up one by one. With 150 IDs the bulk branch runs, with 100 the loop
                // does.
                if (employees.length > 0 && employees.length > 100) {
                    builtEmployees = Helper_Employee.listEvac(context, employees);
                    unknownTAemployees = Helper_Employee.getUnknownIDS(context, employees);

                } else if (employees != null && employees.length > 0) {
                    for (String e : employees) {
                        // Integer.parseInt throws on a non-numeric entry, and nothing in
                        // doInBackground catches it.
                        Employee_m ee = Helper_Employee.getEmployee(mContext, Integer.parseInt(e));
                        if (ee != null) {
                            builtEmployees.add(ee);
                        } else {
                            unknownTAemployees.add(Integer.parseInt(e));
                        }
                    }
                }
            }

            if (externals != null) {
                if (externals.length > 0 && externals.length > 100) {
                    builtExternals = Helper_SubEmployee.listEvac(context, externals);
                    unknownTAexternals = Helper_SubEmployee.getUnknownIDS(context, externals);
                } else {

                    // An empty externals array runs this loop zero times, giving an empty list.
                    for (String se : externals) {
                        SubEmployee_m see = Helper_SubEmployee.getSubemployee(mContext, Integer.parseInt(se));
                        if (see != null) {
                            builtExternals.add(see);
                        } else {
                            unknownTAexternals.add(Integer.parseInt(se));
                        }
                    }
                }
            }

            return "SUCCESS";
        }

        /**
         * Runs on the main thread; after the swap below, deletePersonFromList edits the same list
         * objects the new adapters were given.
         */
        public void onPostExecute(String result) {

            if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                try {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (result != null && result == "SUCCESS") {
                currentTAemployees = builtEmployees;
                currentTAexternals = builtExternals;
                if (currentTAemployees != null) {

                    employeeTitleLayout.setVisibility(View.VISIBLE);
                    // The title shows the count, so 12 people gives the title followed by [ 12 ].
                    employeeTitle.setText(getResources().getString(R.string.PX_EMPLOYEETITLE) + " [ " + currentTAemployees.size() + " ]");
                    mAdapterDetailsEmployees = new EvacEmployeeAdapter(context,
                            R.layout.person_item, currentTAemployees, FireEvacuationHomeActivity.this);
                    employeeListView.setAdapter(mAdapterDetailsEmployees);

                    // Once finished, rows stay visible but taps are blocked.
                    if (finish == true) {
                        employeeListView.setEnabled(false);
                        employeeListView.setClickable(false);
                    }

                }

                if (currentTAexternals != null) {
                    subemployeeTitleLayout.setVisibility(View.VISIBLE);
                    subemployeeTitle.setText(getResources().getString(R.string.PX_subemployee) + " [ " + currentTAexternals.size() + " ]");

                    mAdapterDetailsExternals = new EvacSubEmployeeAdapter(context,
                            R.layout.person_item, currentTAexternals, FireEvacuationHomeActivity.this);
                    subemployeeListView.setAdapter(mAdapterDetailsExternals);

                    if (finish == true) {
                        subemployeeListView.setEnabled(false);
                        subemployeeListView.setClickable(false);
                    }
                }

                // This reads the activity's schedule field, not a sync argument: while it is true
                // and the evacuation is active, each completed build queues a CheckOut or
                // ClosePoint sync 15000 ms later.
                if (evacuationActive && schedule == true) {
                    scheduleSyn(false, 15000);
                }

            } else
                Toast.makeText(context, getResources().getString(R.string.PX_error) + " " + result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts one checkFireEvacuation call after delay milliseconds on the calling thread's looper;
     * a delay of 0 still defers it until the current message has finished. The close flag is read
     * from finish when the call runs, and the schedule argument only picks StartEvac or CheckOut
     * without touching the schedule field.
     */
    public void scheduleSyn(boolean schedule, long delay) {
        final boolean sche = schedule;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    checkFireEvacuation(projectid, sche, finish);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, delay);

    }

    /**
     * IDs of queued check-outs that the server confirmed in the last response.
     */
    String processedList[];

    /**
     * Handles NFC card scans delivered to this activity. Only readings exactly 34 hex characters
     * long are processed, and only when the customer read from the card matches the stored
     * customer ID; type 03 is handled as a subcontractor card, 01 as an employee card, and any
     * other type is ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (finish == true) {
            Toast.makeText(mContext, getResources().getString(R.string.PX_you_have_finished_evacuation_it_is_not_possible_to_check_out_evacuee_at_this_point), Toast.LENGTH_SHORT).show();
            return;
        } else {

            String hex = util_NFC.readTag(mContext, intent);
            String type = util_NFC.getTypeFromTag(hex);

            if (hex.length() == 34) {
                String currentCustomerID = cState.getCustomerid().toUpperCase(Locale.getDefault());
                String readCustomerID = util_NFC.getCustomerFromTag(hex).toUpperCase(Locale.getDefault());

                if (!readCustomerID.equalsIgnoreCase(currentCustomerID)) {
                    Toast.makeText(mContext, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (type.equals("03")) {
                    //Sub Employee
                    int subiduuid = util_NFC.getIDFromTag(hex);
                    SubEmployee_m se = Helper_SubEmployee.getSubemployee(mContext, subiduuid);
                    if (se != null) {

                        // An existing queued check-out for this company and person marks a repeat
                        // scan, answered with a toast instead of a second record.
                        CheckOutPeople c = Helper_UP_CheckOutPeople.getEmployeeCheckout(mContext, se.getSubid(), se.getSubemployeeId());

                        if (c != null) {
                            if (c.getEmployeeid() == util_NFC.getIDFromTag(hex)) {
                                Toast.makeText(mContext, getResources().getString(R.string.PX_already_checked), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            nfcAttendees = true;
                            setAttendee(se.getSubemployeeId(), se.getSubid(), true);
                        }

                    } else {
                        nfcAttendees = true;
                        // The sub-employee is not known locally, so the scan is queued with
                        // company -1. deletePersonFromList searches neither list for a negative
                        // company, so no entry is removed.
                        setAttendee(subiduuid, -1, true);
                    }
                }

                if (type.equals("01")) {
                    //Employee
                    int employeeuuid = util_NFC.getIDFromTag(hex);
                    // Employees are matched in the queue with company 0, the same value
                    // setAttendee stores for them.
                    CheckOutPeople c = Helper_UP_CheckOutPeople.getEmployeeCheckout(mContext, 0, employeeuuid);

                    if (c != null) {
                        if (c.getEmployeeid() == util_NFC.getIDFromTag(hex)) {
                            Toast.makeText(mContext, getResources().getString(R.string.PX_already_checked), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        nfcAttendees = true;
                        setAttendee(employeeuuid, 0, true);
                    }
                }
            }
        }

    }

    /**
     * Queues one check-out and removes the person from the on-screen list. NFC scans save at once
     * with type 1 and no notes; taps first ask for a reason and save with type 2 only when OK is
     * pressed, so Cancel leaves nothing queued. The local ID returned by Save is written back to
     * the record.
     */
    public void setAttendee(int employeeid, int companyid, boolean nfcScan) {
        final int fcompanyid = companyid;
        final int femployeeid = employeeid;
        final CheckOutPeople rec = new CheckOutPeople();

        rec.setEmployeeid(employeeid);
        rec.setCompanyid(companyid);
        if (!nfcScan) {
            final Dialog reasonDialog = new Dialog(FireEvacuationHomeActivity.this, R.style.Theme_CustomDialogSync);
            reasonDialog.setContentView(R.layout.eva_reason_box);
            reasonDialog.setTitle(getResources().getString(R.string.PX_reason));
            final Button okayButton = (Button) reasonDialog.findViewById(R.id.checkout_button);
            final Button cancel = (Button) reasonDialog.findViewById(R.id.cancel);
            final EditText searchEditText = (EditText) reasonDialog.findViewById(R.id.reasonEdit);

            reasonDialog.show();

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reasonDialog != null && reasonDialog.isShowing() && !isFinishing()) {
                        try {
                            reasonDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String notes = searchEditText.getText().toString();
                    // toString of an Editable does not return null, so any text, an empty reason
                    // included, is accepted.
                    if (notes != null) {

                        rec.setNotes(notes);
                        rec.setType(2);
                        // Save returns a long row ID, narrowed to int for the record.
                        int localID = (int) Helper_UP_CheckOutPeople.Save(mContext, rec);
                        rec.setLocalId(localID);
                        // The list is updated before the dialog closes, so the change is already
                        // visible when it disappears.
                        deletePersonFromList(fcompanyid, femployeeid);

                        if (reasonDialog != null && reasonDialog.isShowing() && !isFinishing()) {
                            try {
                                reasonDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });


        } else {
            rec.setType(1);
            int localID = (int) Helper_UP_CheckOutPeople.Save(mContext, rec);
            rec.setLocalId(localID);
            deletePersonFromList(fcompanyid, femployeeid);
        }
    }

    /**
     * A positive companyid searches the sub-employee list, 0 the employee list, and a negative
     * companyid neither. Every
     * entry with a matching ID is removed. If the person has no local record, the list is left
     * unchanged.
     */
    public void deletePersonFromList(int companyid, int employeeid) {
        // The person is first looked up locally and list entries are compared with that record's
        // ID. currentTAexternals or currentTAemployees must be non-null here, which holds once a
        // sync has run.
        if (companyid > 0) {
            SubEmployee_m se = Helper_SubEmployee.getSubemployee(mContext, employeeid);
            if (se != null) {
                Iterator<SubEmployee_m> i = currentTAexternals.iterator();

                while (i.hasNext()) {
                    SubEmployee_m e = i.next();
                    if (e.getSubemployeeId() == se.getSubemployeeId()) {
                        i.remove();
                    }
                }

                subemployeeTitleLayout.setVisibility(View.VISIBLE);
                // The title switches to the plural string with the remaining count, so 5 left
                // gives [5 ].
                subemployeeTitle.setText(getResources().getString(R.string.PX_subemployees) + " [" + currentTAexternals.size() + " ]");
                subemployeeListView.invalidate();
                if (mAdapterDetailsExternals != null)
                    mAdapterDetailsExternals.notifyDataSetChanged();
            }
        } else if (companyid == 0) {
            Employee_m e = Helper_Employee.getEmployee(mContext, employeeid);
            if (e != null) {
                Iterator<Employee_m> i = currentTAemployees.iterator();
                while (i.hasNext()) {
                    Employee_m ee = i.next();
                    if (ee.getEmployeeId() == e.getEmployeeId()) {
                        i.remove();
                    }
                }
                employeeTitleLayout.setVisibility(View.VISIBLE);
                employeeTitle.setText(getResources().getString(R.string.PX_EMPLOYEETITLEPLURAL) + " [" + currentTAemployees.size() + " ]");
                employeeListView.invalidate();
                if (mAdapterDetailsEmployees != null)
                    mAdapterDetailsEmployees.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows a full-screen picker of the projects in the session and queues a StartEvac sync for
     * the tapped one. Back asks whether to leave the evacuation. The filter box replaces the
     * adapter for each non-empty text with matches; clearing it or typing text with no match keeps
     * the last list shown.
     */
    private void selectProject() {
        isDialogProjectCancelled = false;
        if (dialogProject != null && !isFinishing() && dialogProject.isShowing()) {
            try {
                dialogProject.dismiss();
                dialogProject = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dialogProject = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialogProject.setContentView(R.layout.v2spinnerselect);
        dialogProject.setCancelable(false);
        dialogProject.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    util_Dialog.onKeyDownDialog(FireEvacuationHomeActivity.this, getResources().getString(R.string.PX_pressing_back_will_exit_this_evacuation_proceed), FireEvacuationHomeActivity.this);
                    return true;
                }
                return false;
            }
        });

        final ListView gridView = (ListView) dialogProject
                .findViewById(R.id.listView);
        ProjectArrayAdapter customProject = new ProjectArrayAdapter(
                mContext,
                Helper_Project.getIDS(mContext,
                        sess.getSession_projectsAvailable()));
        gridView.setAdapter(customProject);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                isDialogProjectCancelled = true;

                ConstraintLayout header = (ConstraintLayout) view
                        .findViewById(R.id.projectMaster);

                // Each row's header tag holds the project ID as text; it becomes projectid before
                // the sync is queued.
                int tagposition = Integer.parseInt(header.getTag().toString());

                projectid = tagposition;

                if (dialogProject != null && dialogProject != null
                        && dialogProject.isShowing() && !isFinishing()) {
                    // The sync is posted, so it runs after this click and the dismissal below have
                    // finished.
                    scheduleSyn(true, 0);
                    try {
                        dialogProject.dismiss();
                        dialogProject = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });

        final EditText filterText = (EditText) dialogProject.findViewById(R.id.filter_text);
        filterText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        filterText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Reloads the session if it is missing before filtering.
                if (sess == null)
                    sess = util_Persist.retrieveSession(mContext);
                if (!s.toString().equalsIgnoreCase("")) {
                    Project[] projects = Helper_Project.getIDS_filtred(mContext, sess.getSession_projectsAvailable(), s.toString());
                    if (projects != null && projects.length > 0) {
                        ProjectArrayAdapter customProject = new ProjectArrayAdapter(
                                mContext,
                                projects);
                        gridView.setAdapter(customProject);
                    }
                }
            }
        });

        if (!isFinishing() && dialogProject != null && !dialogProject.isShowing()) {
            dialogProject.show();
        }


    }

    /**
     * Closes the three selection dialogs when the activity leaves the screen; their flags are left
     * as they are, so a recreation reopens the same dialog from onCreate.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (dialogProject != null && dialogProject.isShowing()) {
            try {
                dialogProject.dismiss();
                dialogProject = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (dialogAssamblyPoints != null && dialogAssamblyPoints.isShowing()) {
            try {
                dialogAssamblyPoints.dismiss();
                dialogAssamblyPoints = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (dialogEvac != null && dialogEvac.isShowing()) {
            try {
                dialogEvac.dismiss();
                dialogEvac = null;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Shows the zone list from the last StartEvac response; the tapped row's tag becomes
     * assemblyPoint and triggers setPeople. With a null or empty array the evacuation is ended at
     * once through onDialogSelected, which also closes the activity, and a toast explains why.
     */
    private void selectAssemblyPoint(AssemblyPoints[] assemblyPoints) {

        Log.i("EVAC", "set assembly 1");
        // Fixes the requested orientation to the current one, so a rotation does not recreate the
        // activity while the zone list is shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!isFinishing()) {
            if (dialogAssamblyPoints != null && dialogAssamblyPoints.isShowing()) {
                try {
                    dialogAssamblyPoints.dismiss();
                    dialogAssamblyPoints = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        dialogAssamblyPoints = new Dialog(this, R.style.AppMaterialTheme);
        dialogAssamblyPoints.setContentView(R.layout.assembly_list);
        dialogAssamblyPoints.setTitle(R.string.PX_choose_your_evacuation_zone);
        dialogAssamblyPoints.setCancelable(false);
        dialogAssamblyPoints.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    util_Dialog.onKeyDownDialog(FireEvacuationHomeActivity.this, getResources().getString(R.string.PX_pressing_back_will_exit_this_evacuation_proceed), FireEvacuationHomeActivity.this);
                    return true;
                }
                return false;
            }
        });
        final ListView pointListView = (ListView) dialogAssamblyPoints
                .findViewById(R.id.listView);
        final AssemblyPointsAdapter custom = new AssemblyPointsAdapter(this, R.layout.assembly_point, assemblyPoints);
        pointListView.setAdapter(custom);
        pointListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                LinearLayout layout = (LinearLayout) view
                        .findViewById(R.id.projectMaster);
                int tagposition = Integer.parseInt(layout.getTag().toString());

                assemblyPoint = tagposition;

                if (dialogAssamblyPoints != null && dialogAssamblyPoints.isShowing() && !isFinishing()) {
                    try {
                        dialogAssamblyPoints.dismiss();
                        dialogAssamblyPoints = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // setPeople runs only while this dialog was still showing, so a tap arriving
                    // after dismissal does nothing.
                    setPeople();
                }
            }
        });
        if (!isFinishing() && !dialogAssamblyPoints.isShowing()) {
            dialogAssamblyPoints.show();
            Log.i("EVAC", "set assembly 2");
        }

        if (assemblyPoints == null || assemblyPoints.length == 0) {
            onDialogSelected(util_Dialog.APP_BUTTON_POSITIVE);
            Toast.makeText(mContext, getResources().getString(R.string.PX_assembly_points_not_set_please_create_assembly_points_and_return_to_app), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The finish item is hidden once finish is true; onOptionsItemSelected calls
     * invalidateOptionsMenu so this runs again after finishing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_evac, menu);

        MenuItem mi;

        AwsomeFontDrawable font = null;
        mi = menu.findItem(R.id.menu_finish_evac);
        font = new AwsomeFontDrawable(this, R.string.fa_flag_checkered_solid, true, false);
        // The icon is a font glyph drawn white at text size 25.
        float textSize = 25;
        font.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        font.setTextSize(textSize);

        mi.setIcon(font);

        if (finish)
            mi.setVisible(false);
        else
            mi.setVisible(true);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing sets finish and syncs at once, so the next request is ClosePoint; the activity
        // stays open to show the waiting banner or the summary.
        if (item.getItemId() == R.id.menu_finish_evac) {
            finish = true;
            try {
                invalidateOptionsMenu();
                scheduleSyn(false, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the full-screen start dialog with a bouncing start button. A press queues a StartEvac
     * sync when a project is known, or falls back to the project picker, and then closes the
     * dialog.
     */
    private void startEvacuation() {
        isDialogStartCancelled = false;
        if (!isFinishing()) {
            if (dialogEvac != null && dialogEvac.isShowing()) {
                try {
                    dialogEvac.dismiss();
                    dialogEvac = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        dialogEvac = new Dialog(this, android.R.style.Theme_DeviceDefault);
        dialogEvac.setContentView(R.layout.start_evacuation);
        dialogEvac.setTitle(R.string.PX_start_evacuation);
        dialogEvac.setCancelable(false);
        Button startbutton = (Button) dialogEvac.findViewById(R.id.button_start);

        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        startbutton.startAnimation(myAnim);
        startbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The isShowing check ignores presses that arrive after the dialog has started to
                // close.
                if (dialogEvac.isShowing()) {
                    isDialogStartCancelled = true;
                    try {
                        if (projectid > 0) {
                            try {
                                scheduleSyn(true, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            selectProject();
                        }
                        if (dialogEvac != null && dialogEvac.isShowing() && !isFinishing()) {
                            try {
                                dialogEvac.dismiss();
                                dialogEvac = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        if (!isFinishing() && !dialogEvac.isShowing())
            dialogEvac.show();
    }

    /**
     * The first back press asks for confirmation through util_Dialog instead of leaving, and the
     * answer arrives in onDialogSelected; repeat events from a held key fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            util_Dialog.onKeyDownDialog(this, getResources().getString(R.string.PX_pressing_back_will_exit_this_evacuation_proceed), this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Start lengthy operation in a background thread
    private void startProgressAnimation(int percentFinal) {
        // Counts pStatus up to percentFinal one step per 100 ms, posting each value to the ring
        // and the label; reaching 75 from zero takes about 7.6 seconds. The loop includes
        // percentFinal itself, leaving pStatus one above it afterwards.
        final int percentFinall = percentFinal;
        new Thread(new Runnable() {
            public void run() {
                while (pStatus <= percentFinall) {
                    // Update the progress bar and display the
                    //current value in the text view
                    handler.post(new Runnable() {
                        public void run() {
                            progressBarSubject.setProgress(pStatus);
                            txtProgress.setText(pStatus + "%");
                        }
                    });
                    try {
                        // Sleep for 100 milliseconds.
                        //Just to display the progress slowly
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pStatus++;

                }
            }
        }).start();

    }

    /**
     * Fills the summary labels after the one-second delay. Times are stored in seconds and
     * converted to milliseconds for util_Date, so 90 becomes 90000. Each group shows checked-out
     * over total, for example employees 45/60; the exceptions line is added only when exceptions
     * is above zero. Visitor counts enter the percentage but are not listed.
     */
    public void displayReport(int percent) {

        final Animation animSlideIn = AnimationUtils.loadAnimation(this, R.anim.right_swipe);
        supervisor = (TextView) findViewById(R.id.text_owner);

        if (start > 0) {
            startTime.setText(getResources().getString(R.string.PX_start_time) + " " + util_Date.getDate(Long.valueOf(start * 1000), "", true));
        }
        if (end > 0) {
            endtime.setText(getResources().getString(R.string.PX_end_time) + " " + util_Date.getDate(Long.valueOf(end * 1000), "", true));
        }

        if (exceptions > 0) {
            peopleCheckedIn.setText(getResources().getString(R.string.PX_EMPLOYEETITLEPLURAL) + "  " + out_emp + "/" + in_emp + "  " + getResources().getString(R.string.PX_externals) + " " + out_sub + "/" + in_sub + "\n " + getResources().getString(R.string.PX_exceptions_accounted_for) + " " + exceptions);
        } else {
            peopleCheckedIn.setText(getResources().getString(R.string.PX_EMPLOYEETITLEPLURAL) + " " + out_emp + "/" + in_emp + "  " + getResources().getString(R.string.PX_externals) + " " + out_sub + "/" + in_sub);
        }

        peopleCheckedIn.startAnimation(animSlideIn);

    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume, so each registration is paired with one
        // unregistration.
        unregisterReceiver(changeWifiReceiver);
        super.onPause();

    }

    /**
     * Places a phone call to value, adding a leading + when it is missing, so 441234 becomes
     * +441234. value must be non-empty, since charAt(0) throws on an empty string. A missing
     * CALL_PHONE permission surfaces as a SecurityException and is logged; with no app to handle
     * the call, the ActivityNotFoundException reaches the outer catch and is ignored.
     */
    @Override
    public void setValue(String value) {
        String sfirstPosition = String.valueOf(value.charAt(0));
        if (!sfirstPosition.equals("+")) {
            value = "+" + value;
        }
        Intent callIntent;

        try {
            callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + value));
            try {
                startActivity(callIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        } catch (ActivityNotFoundException activityException) {
        }
    }

    /**
     * Receives the exit confirmation. A positive answer clears schedule to stop polling, sets
     * finish so the last posted sync is a ClosePoint, dismisses open dialogs and ends the activity
     * with Activity.finish, which is separate from the finish field. The sync is posted, so it
     * runs after this method returns.
     */
    @Override
    public void onDialogSelected(int buttonPressed) {
        if (buttonPressed == util_Dialog.APP_BUTTON_POSITIVE) {
            schedule = false;
            finish = true;
            if (projectid > 0)
                scheduleSyn(false, 0);

            if (dialogAssamblyPoints != null && !isFinishing() && dialogAssamblyPoints.isShowing()) {
                dialogAssamblyPoints.dismiss();
            }

            if (mProgressDialog != null && !isFinishing() && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (dialogProject != null && !isFinishing() && dialogProject.isShowing()) {
                dialogProject.dismiss();
            }
            this.finish();
        }

    }


}
