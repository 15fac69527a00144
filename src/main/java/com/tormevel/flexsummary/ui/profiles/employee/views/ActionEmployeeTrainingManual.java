/*
 * Edits one employee's manual training record. When the view is built it loads the record, or
 * creates one dated now and saves it. The user picks a course from a filterable dialog laid over
 * the spinner and sets the completion date with a date picker. Save marks the record submitted and
 * broadcasts a push-sync request. The record, activity, calendar and date label are static, so the
 * nested DatePickerFragment writes into whichever record the latest onCreateView loaded. The host
 * activity must implement all three callback interfaces, which onAttach checks before onCreateView
 * uses them.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Manual;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_manual;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.TM_CourseAdapter;
import com.tormevel.flexsummary.ui.profiles.employee.slidingmenu.EmployeeConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.Calendar;

public class ActionEmployeeTrainingManual extends BaseFragment {

    /**
     * Static so the static DatePickerFragment can read and update it; it holds the record most
     * recently loaded or created in onCreateView.
     */
    static UP_TM_manual aTraining;

    SetTitle mCallback;
    processAction nCallback;
    setActiveTR trCallback;
    Employee_m aEmployee = null;

    private static Activity context;

    /**
     * Replaced each time the date dialog is created, then adjusted by populateSetDate before its
     * time is stored.
     */
    public static Calendar calendar;

    static TextView mDateDisplay;

    ArrayList<TrainingModule> training;
    Spinner courseOptions;
    Dialog dialog;

    ConnectionState cState;
    Session sess;

    /**
     * Opens the custom course dialog in place of the spinner's own dropdown; returning true
     * consumes the touch so the native popup does not open.
     */
    private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectTraining();
            return true;
        }
    };

    int ppid = 0;
    int ccid = 0;
    /**
     * Gates the selection listener below; it is true only when the record had no course when the
     * view was built.
     */
    boolean coursePicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate( R.layout.action_add_training, container, false);
        context = getActivity();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        Bundle bundle = this.getArguments();

        // Missing keys read as 0; an employee id of 0 returns the bare layout with no listeners,
        // title update or record.
        int employeeId = bundle.getInt("employeeid", 0);
        int trId = bundle.getInt("trid", 0);

        if (employeeId == 0) {
            return root;
        }else {
            if (employeeId > 0){
                aEmployee = Helper_Employee.getEmployee(context,employeeId);
            }

            // Both branches leave aTraining set; a new record is saved first so its returned row
            // id can become the local id and be reported to the host as the active record.
            if (trId > 0){
                //get employee training
                aTraining = Helper_UP_TM_Manual.getID(context,trId);
            }else {
                //create employee training
                aTraining = new UP_TM_manual();
                aTraining.setEmployeeid(aEmployee.getEmployeeId());
                aTraining.setDate(System.currentTimeMillis());

                long save = Helper_UP_TM_Manual.Save(context,aTraining);
                // The long returned by Save is narrowed to int for the local id and the
                // active-record callback.
                aTraining.setLocalId((int) save);

                trCallback.setActiveTR((int) save);
            }

            // Active modules feed both the spinner and the dialog list whenever the dialog filter
            // is empty.
            training = Helper_TrainingModules.getAllActive(context);

            mCallback.updateTitle(context.getResources().getString(R.string.PX_EMPLOYEETITLE_qualifications));

            // Header titles
            courseOptions = (Spinner) root.findViewById(R.id.ep_tm_course);
            LinearLayout addHeader = (LinearLayout) root.findViewById(R.id.add_header_list);
            LinearLayout calHeader = (LinearLayout) root.findViewById(R.id.cal_header_list);
            LinearLayout certHeader = (LinearLayout) root.findViewById(R.id.cert_header_list);

            courseOptions.setAdapter(new TM_CourseAdapter(context,R.layout.tm_module_spinner,training));
            courseOptions.setOnTouchListener(spinnerOnTouch);
            // With clicks off and the touch listener consuming events, course changes come only
            // through selectTraining and updateSpinner.
            courseOptions.setClickable(false);

            // This listener is registered before the stored course is restored below. A record
            // without a course takes the selection shown, which writes the course id and updates
            // the record; a stored course is replaced only by a pick in the course dialog.
            coursePicked = aTraining.getCourseid() <= 0;
            courseOptions.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    if (!coursePicked) {
                        return;
                    }
                    TrainingModule mmd = (TrainingModule) courseOptions.getItemAtPosition(position);
                    aTraining.setCourseid(mmd.getModulelistId());
                    Helper_UP_TM_Manual.Update(context,aTraining);
                }
                public void onNothingSelected(android.widget.AdapterView<?> parent){
                }
            });
            // Restores a stored course by module id; for example stored course 7 with modules [3,
            // 7] selects position 1, and because coursePicked is false the listener returns early
            // and writes nothing. If no module matches, the spinner keeps its default position.
            if(aTraining.getCourseid() > 0){
                for (int i = 0; i < courseOptions.getCount(); i++){
                    TrainingModule mmd = (TrainingModule) courseOptions.getItemAtPosition(i);
                    if(mmd.getModulelistId() == aTraining.getCourseid()) {
                        courseOptions.setSelection(i);
                        break;
                    }
                }
            }

            TextView save = (TextView) root.findViewById(R.id.action_save);
            TextView name = (TextView) root.findViewById(R.id.ep_name);
            TextView certControl = (TextView) root.findViewById(R.id.certControl);

            // The name is shown as "Surname, Firstname" only when both parts are present;
            // otherwise the layout's text stays.
            if(aEmployee.getSurname() != null && aEmployee.getFirstname() != null){
                name.setText(aEmployee.getSurname()+", "+aEmployee.getFirstname());
            }

            mDateDisplay = (TextView) root.findViewById(R.id.complete);
            TextView adjustDate = (TextView) root.findViewById(R.id.adjustButton);
            adjustDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.app.FragmentManager fm = context.getFragmentManager();
                    DatePickerFragment d = new DatePickerFragment();
                    d.show(context.getFragmentManager(), "DatePicker");
                }
            });

            // Shows the record's stored date; a new record shows today because it was created with
            // the current time.
            mDateDisplay.setText(util_Date.getDate(aTraining.getDate(),"dd MMM yyyy",false));

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submitting sets the flag to 1 and persists before the sync broadcast, so the
                    // pushed record already carries it.
                    aTraining.setSubmitted(1);
                    Helper_UP_TM_Manual.Update(context,aTraining);


                    Intent sync = new Intent(new Intent(context, Receiver_SyncItem.class));
                    sync.setAction("com.tormevel.flexmanager.pushItem");
                    sync.putExtra("syncTYPE","manual_training");
                    getActivity().sendBroadcast(sync);

                    // Clearing the active id with 0 tells the host no record is being edited any
                    // more, then navigation returns to the employee home.
                    trCallback.setActiveTR(0);
                    nCallback.processAction(EmployeeConstants.T_HOME);
                }
            });

            // Certificate shows yes only for a non-null, non-empty cert string; otherwise no.
            certControl.setText(context.getString(R.string.PX_no));
            if(aTraining.getCert() != null && !aTraining.getCert().equalsIgnoreCase("")){
                certControl.setText(context.getString(R.string.PX_yes));
            }

            // One rounded drawable is shared by the three headers; the colour strings come from
            // the stored ConnectionState, and Color.parseColor throws IllegalArgumentException on
            // a string it cannot parse.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            gd.setColor(Color.parseColor(cState.getColour_light()));

            addHeader.setBackground(gd);
            calHeader.setBackground(gd);
            certHeader.setBackground(gd);

            TextView title = (TextView) root.findViewById(R.id.header_title);
            TextView duetitle = (TextView) root.findViewById(R.id.duedateTitle);
            TextView certTitle = (TextView) root.findViewById(R.id.certTitle);

            //Header Title and Sub Title Colors
            title.setTextColor(Color.parseColor(cState.getColour_dark()));
            duetitle.setTextColor(Color.parseColor(cState.getColour_dark()));
            certTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        }

        root.setEnabled(true);
        return root;
    }

    /**
     * Date dialog for the shared record; it opens at today's date, not at the date already stored
     * on the record.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            calendar = Calendar.getInstance();

            int cYear = calendar.get(Calendar.YEAR);
            int cMonth = calendar.get(Calendar.MONTH);
            int cDay = calendar.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, cYear, cMonth, cDay);
        }

        public void onDateSet(DatePicker view, int cYear, int cMonth, int cDay) {
            populateSetDate(cYear, cMonth, cDay);
        }

        /**
         * Only year, month and day are replaced, so the time of day stays what it was when the
         * dialog was created; a dialog opened at 14:30 stores the chosen day at 14:30.
         */
        public void populateSetDate(int cYear, int cMonth, int cDay) {
            calendar.set(Calendar.YEAR, cYear);
            calendar.set(Calendar.MONTH, cMonth);
            calendar.set(Calendar.DAY_OF_MONTH, cDay);

            mDateDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(),"dd MMM yyyy",false));

            aTraining.setDate(calendar.getTimeInMillis());
            Helper_UP_TM_Manual.Update(context,aTraining);
        }
    }

    /**
     * All three interfaces are required; any failed cast is rethrown as a ClassCastException
     * naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            mCallback = (SetTitle) activity;
            nCallback = (ActionEmployeeTrainingManual.processAction) activity;
            trCallback = (ActionEmployeeTrainingManual.setActiveTR) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Procces Employee");
        }
    }

    /*
     * Listener
     */
    public interface SetTitle {
        void updateTitle(String title);
    }

    public interface processAction {
        void processAction(long action);
    }

    public interface setActiveTR {
        void setActiveTR(int id);
    }

    /**
     * Selects the spinner entry whose module id matches and saves the course, also when that entry
     * is already the one shown.
     */
    private void updateSpinner(int id){
        for (int i = 0; i < courseOptions.getCount(); i++){
            TrainingModule mmd = (TrainingModule) courseOptions.getItemAtPosition(i);
            if(mmd.getModulelistId() == id) {
                courseOptions.setSelection(i);
                // Saved here directly because the listener ignores changes when the record started
                // with a course, and selecting the position already shown raises no new selection
                // event.
                aTraining.setCourseid(id);
                Helper_UP_TM_Manual.Update(context,aTraining);
                break;
            }
        }
    }

    /**
     * Builds a fresh translucent course dialog each time, cancelling any one still open so only
     * one is shown; a tapped row sets the course through updateSpinner and closes the dialog.
     */
    private void selectTraining(){

        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.v2spinnerselect_white);

        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
        gridView.setAdapter(new TM_CourseAdapter(context, R.layout.tm_module_spinner, training));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout historyItem = (RelativeLayout) view.findViewById(R.id.projectMaster);
                // Each row's projectMaster view carries its module id as its tag; parseInt throws
                // NumberFormatException if the tag is not an integer string.
                int moduleid = Integer.parseInt(historyItem.getTag().toString());
                updateSpinner(moduleid);
                dialog.dismiss();
            }
        });

        final EditText v = (EditText) dialog.findViewById(R.id.filter_text);

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Returning false leaves every key to normal EditText handling.
                return false;
            }
        });

        v.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (sess == null) {
                    sess = util_Persist.retrieveSession(context);
                }

                // An empty filter restores the active list; any other text replaces the list with
                // filterAllTrainingModules results for that text.
                if (editable.toString().equalsIgnoreCase("")) {
                    gridView.setAdapter(new TM_CourseAdapter(context, R.layout.tm_module_spinner, training));
                } else {
                    ArrayList<TrainingModule> update = Helper_TrainingModules.filterAllTrainingModules(context,editable.toString());
                    gridView.setAdapter(new TM_CourseAdapter(context, R.layout.tm_module_spinner, update));
                }
            }
        });

        // The dialog is shown only while the activity is not finishing.
        if (!context.isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
