/*
 * Records a manual check-in or check-out for one employee against a chosen project at a chosen
 * date and time, then queues it for upload. onCreate loads the employee from the intent extras and
 * restores status, project id and timestamp after recreation. It then wires a status spinner, a
 * filterable horizontal project list and date and time pickers, which all write into the shared
 * fields status, projectid, date and cal. onResume sends the user to location settings when GPS is
 * off, or else asks for location permission, whose callback starts location updates that keep the
 * location field current. Submitting runs CheckTask, which packs these fields into an event, saves
 * it and broadcasts a sync request.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public
class ActionEmployeeCheck extends BaseActivity
        implements LocationListener, ProjectRecycleViewAdapter.ProjectsAdapterListener, app_Permissions.onPermissionAccepted  {

    Context mContext;
    /**
     * Chosen check time in milliseconds, where 0 means not set yet; onCreate then fills it from
     * cal. CheckTask divides it by 1000 before storing it on the event.
     */
    long date;
    LocationManager service;
    String product;
    Spinner statusSpinner;
    /**
     * 1 for check-in (spinner position 0) and 2 for check-out; it is written by the spinner
     * listener and by restored state, and CheckTask puts it in the event's JSON extra.
     */
    int status;
    ImageView aButton, timeButton, imageResetFilterProject;
    Button cancel;
    TextView projectNumber;
    /**
     * Calendar that both pickers edit in place: a date pick keeps the hour and minute, and a time
     * pick keeps the day, so the two dialogs combine into the one timestamp copied into date.
     */
    Calendar cal;
    /**
     * Taken once in onCreate from the current time and used only as the time picker's starting
     * values, so the dialog opens at the creation time rather than at the last pick.
     */
    int mHour, mMinute;
    ConnectionState cState;
    Session sess;

    Employee_m aEmployee = null;
    private int day, month, year;
    /**
     * Set in onCreate and written by the picker callbacks; onResume null-checks both before
     * showing the restored date.
     */
    static TextView mDateDisplay, mTimeDisplay;
    boolean isGPSEnabled, isNetworkEnabled, canGetLocation;

    private EditText projectSearch;
    RecyclerView recyclerViewProject;
    private ProjectRecycleViewAdapter projectAdapter;
    /**
     * Id of the selected project, where 0 means none; submit refuses to start CheckTask until it
     * is positive.
     */
    int projectid = 0;

    /**
     * Saves the three user choices so that onCreate can read them back when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("status", status);
        savedInstanceState.putInt("projectid", projectid);
        savedInstanceState.putLong("date", date);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_checkin_out);

        mContext = getApplicationContext();
        sess = util_Persist.retrieveSession(mContext);
        cState = util_Persist.retrieveConnectionState(mContext);

        // The employee is loaded from the int extra "employeeid" only when the saved bundle holds
        // no string under that key; an id of 0 or below loads nothing.
        String employeeid = (savedInstanceState == null ? null : savedInstanceState.getString("employeeid"));
        if (employeeid == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                int employeeId = extras.getInt("employeeid");
                if (employeeId > 0) {
                    aEmployee = Helper_Employee.getEmployee(mContext, employeeId);
                }
            }
        }

        if(savedInstanceState != null) {
            status = savedInstanceState.getInt("status");
            projectid = savedInstanceState.getInt("projectid");
            date = savedInstanceState.getLong("date");
        }

        if (aEmployee == null) {
            finish();
        }

        imageResetFilterProject = (ImageView) findViewById(R.id.imageResetFilterProject);
        projectNumber = (TextView) findViewById(R.id.textNumberProject);
        projectSearch = (EditText) findViewById(R.id.search_project);
        aButton = (ImageView) findViewById(R.id.adjustButton);
        timeButton = (ImageView) findViewById(R.id.adjustTimeButton);
        recyclerViewProject = (RecyclerView) findViewById(R.id.projectView);
        // The hint joins the search label with the project term produced by util_Customer's
        // %PROJECT% substitution.
        projectSearch.setHint(mContext.getString(R.string.PX_search) + " " + util_Customer.replaceVariables(mContext, "%PROJECT%"));
        mDateDisplay = (TextView) findViewById(R.id.duedate);
        mTimeDisplay = (TextView) findViewById(R.id.duetime);

        // cal starts at the current time, and day, month and year seed the date picker's initial
        // selection.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);

        TextView duedateTitle = (TextView) findViewById(R.id.duedateTitle);
        TextView labelStatus = (TextView) findViewById(R.id.ep_status_label);
        TextView timeTitle = (TextView) findViewById(R.id.duetimeTitle);

        // One rounded drawable in the light colour is shared as the background of the three
        // titles, with text in the dark colour; Color.parseColor throws IllegalArgumentException
        // if the session colour string is not a valid colour.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        gd.setColor(Color.parseColor(cState.getColour_light()));
        duedateTitle.setBackground(gd);
        timeTitle.setBackground(gd);
        duedateTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        timeTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        labelStatus.setTextColor(Color.parseColor(cState.getColour_dark()));
        labelStatus.setBackground(gd);
        timeTitle.setBackground(gd);

        statusSpinner();
        // This runs after projectid has been restored above, so the adapter can preselect the
        // saved project and filter the list down to it.
        setRecyclerViewProject();

        imageResetFilterProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(projectAdapter != null)
                    projectAdapter.getFilter().filter("");
                projectSearch.setText("");
            }
        });

        aButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On a pick, the chosen day is written into cal, and date is refreshed from cal,
                // so the hour and minute chosen earlier survive.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ActionEmployeeCheck.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mDateDisplay.setText(util_Date.getDate(cal.getTimeInMillis(), "dd MMM yyyy", false));
                        date = cal.getTimeInMillis();
                    }
                }, year, month, day);
                // The cap is the current time, so later days cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        if (timeButton != null) {
            timeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TimePickerDialog mTimePicker;
                    // The last argument false opens the dialog in 12-hour mode, while the label
                    // still prints 24-hour HH:mm.
                    mTimePicker = new TimePickerDialog(ActionEmployeeCheck.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            cal.set(Calendar.MINUTE, minute);
                            mTimeDisplay.setText(util_Date.getDate(cal.getTimeInMillis(), "HH:mm", false));
                            date = cal.getTimeInMillis();
                        }
                    }, mHour, mMinute, false);
                    mTimePicker.show();
                }
            });
        }

        cancel = (Button) findViewById(R.id.ep_check_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A restored date is pushed into cal so later picks edit that time instead of now;
        // otherwise date starts at now. Because of this, date is never 0 when the submit listener
        // below checks it.
        if (date == 0) date = cal.getTimeInMillis();
        else cal.setTimeInMillis(date);

        Button submit = (Button) findViewById(R.id.ep_check_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: with projectid 0 the toast asks for a project, and nothing is saved.
                if (projectid > 0 && date != 0) {
                    CheckTask projectTask = new CheckTask(getApplicationContext(), projectid, aEmployee);
                    projectTask.execute();
                } else {
                    Toast.makeText(mContext, R.string.PX_select_PROJECTTEXT, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the spinner with the check-in and check-out labels in that order and maps the selected
     * position to status: position 0 gives 1, and any other position gives 2.
     */
    public void statusSpinner() {
        statusSpinner = (Spinner) findViewById(R.id.ep_check_status);
        List<String> statusList = new ArrayList<>();
        statusList.add(mContext.getResources().getString(R.string.PX_check_in));
        statusList.add(mContext.getResources().getString(R.string.PX_check_out));

        ArrayAdapter<String> aAdapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner_item, statusList);
        aAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        statusSpinner.setAdapter(aAdapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    status = 1;
                } else {
                    status = 2;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // If GPS is off, the settings screen opens, and returning from it calls onResume again to
        // re-check. Otherwise the permission request runs, and its onPermissionAccepted callback
        // calls getLocation.
        service = (LocationManager) getSystemService(LOCATION_SERVICE);

        if(!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }else {
            app_Permissions.getGPSPermissions(this, this);
        }

        // Shows the current or restored timestamp as a date and as a time label whenever the
        // activity returns to the foreground.
        if(date != 0) {
            if(mDateDisplay != null)
                mDateDisplay.setText(util_Date.getDate(date, "dd MMM yyyy", false));
        }
        if(date != 0) {
            if(mTimeDisplay != null)
                mTimeDisplay.setText(util_Date.getDate(date, "HH:mm", false));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the updates registered in getLocation while the activity is paused; they are
        // registered again through the permission callback on the next resume.
        if (service != null)
            service.removeUpdates(this);
    }

    Location location;

    /**
     * Tries the network provider first and asks GPS only when the network gave no last known fix.
     * Each provider that is used registers this activity for updates every 5000 ms or 1 m, so
     * onLocationChanged keeps replacing the value later. Any exception is printed, and the current
     * field value is returned, which may be null.
     */
    public Location getLocation() {
        try {
            service = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            product = Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // flag for network status
            if (!product.equalsIgnoreCase("razor")) {
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                // First get location from Network Provider
                try {
                    if (isNetworkEnabled) {
                        service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,5000, 1, this);
                        if (service != null) {
                            location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        if (location == null) {
                            service.requestLocationUpdates(LocationManager.GPS_PROVIDER,5000, 1, this);
                            if (service != null) {
                                location = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        }
                    }
                }catch(SecurityException E) {
                    E.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    @Override
    public void onPermissionAccepted() {
        getLocation();
    }

    @Override
    public void onLocationChanged(Location loc) {
        // The newest fix replaces the field; CheckTask reads it when it builds the event, not when
        // the task is created.
        location = loc;
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onProjectSelected(Project project, boolean isFiltered) {
        // Only the id is kept; the isFiltered flag plays no part here.
        projectid = project.getProjectid();
    }

    /**
     * Loads the session's projects into a horizontal list. When the list is null, the view is
     * hidden and the count shows [ 0 ]. The count shows the full list size, not the filtered size.
     * A preselected project is shown by filtering on its id as text, so projectid 42 filters with
     * "42".
     */
    public void setRecyclerViewProject() {
        List<Project> projectList = Helper_Project.getSessionProjects(mContext);
        if (projectList != null) {
            recyclerViewProject.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManagerInvoices = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewProject.setLayoutManager(layoutManagerInvoices);
            projectAdapter = new ProjectRecycleViewAdapter(mContext, projectList, this, projectid, false);
            recyclerViewProject.setAdapter(projectAdapter);

            if(projectid > 0)
                projectAdapter.getFilter().filter(projectid+"");

            projectNumber.setText("[ " + projectList.size() + " ]");
        } else {
            projectNumber.setText("[ 0 ]");
            recyclerViewProject.setVisibility(View.GONE);
        }
        implementEventsProject();
    }

    private void implementEventsProject() {
        // Filters on every keystroke; the reset button's setText("") also passes through here, so
        // the list filters on "".
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(projectAdapter != null)
                    projectAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs the save off the main thread. status, date and location are read from the activity's
     * fields while the task runs, while the project id and employee are fixed when it is
     * constructed.
     */
    private
    class CheckTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        int projectID;
        Session sess = null;
        Employee_m aEmployee;

        CheckTask(Context context, int projectID, Employee_m aEmployee) {
            mContext = context;
            this.projectID = projectID;
            this.aEmployee = aEmployee;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                sess = util_Persist.retrieveSession(mContext);
                // If the project no longer exists, the localized not-found text becomes the
                // result, and onPostExecute shows it in the error toast.
                if (Helper_Project.getProjectForId(mContext, projectID) != null) {
                    UP_Event check = new UP_Event();
                    check.setSource("TA_manualCheck");
                    check.setSourceid(aEmployee.getEmployeeId());

                    // Builds the extra as JSON such as {"lat":..,"lon":..,"status":2}; lat and lon
                    // are left out when no fix has arrived yet.
                    JSONObject json = new JSONObject();
                    if(location != null) {
                        json.put("lat", location.getLatitude());
                        json.put("lon", location.getLongitude());
                    }
                    json.put("status", status);
                    check.setExtra(json.toString());

                    check.setProjectid(projectID);
                    // Stored in seconds: for example, 90061500 ms becomes 90061.
                    check.setDate(date / 1000);

                    // Without a stored session, the author and company fields stay unset.
                    if (sess != null) {
                        check.setBy(sess.getSession_eid());
                        check.setCompanyid(sess.getCompany());
                    }

                    Helper_Events.Save(mContext, check);

                    // push to server
                    Intent processNewOrderIntent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                    processNewOrderIntent.setAction("com.tormevel.flexmanager.pushItem");
                    processNewOrderIntent.putExtra("syncTYPE", "up_events");
                    sendBroadcast(processNewOrderIntent);

                    return "SUCCESS";
                } else {
                    return mContext.getResources().getString(R.string.PX_PROJECTTEXT_not_found);
                }
            } catch (Exception e) {
                // Any failure returns the exception's message as the result, which the error toast
                // then shows.
                return e.getMessage();
            }
        }

        @Override
        public void onPostExecute(String result){
            if (result != null && result == "SUCCESS") {
                Toast.makeText(mContext, mContext.getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.PX_error) + " " + result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
