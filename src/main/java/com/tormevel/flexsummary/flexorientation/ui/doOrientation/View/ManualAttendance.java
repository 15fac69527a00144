/*
 * Records attendance for one orientation or course. The record is picked by the "toolboxid" and
 * "ttx_type" arguments. The loaded record's type decides which spinner categories appear
 * (employees, companies or both) and whether forms for a new subemployee or a new company can be
 * opened. Picking a company reloads the lower list with that company's subemployees, read through
 * the Realm in OrientationView.mRealm. Each multi-selection is pushed to the host through
 * updateAttendanceLists. Save either writes one new attendance row and hands it to doEmployee, or
 * runs SaveItem in the background for every selected id and then ends with doEmployee or
 * processAction.
 */
package com.tormevel.flexsummary.flexorientation.ui.doOrientation.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.OrientationView;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for all three list adapters. Those callbacks, the spinner handler and the
 * save button share their state through the fields below, so the order of user actions decides
 * which save path runs.
 */
public class ManualAttendance extends BaseFragment
        implements SubEmployeeRecycleViewAdapter2.SubemployeeMultiAdapterListener,
        EmployeeRecycleViewAdapter2.EmployeesMultiAdapterListener,
        CompaniesRecycleViewAdapter.CompaniesAdapterListener {

    /**
     * Set to the host activity in onCreateView and passed to every helper, adapter and toast.
     */
    Context context;
    /**
     * Supplies the dark header text colour and the light rounded header background.
     */
    ConnectionState cState;
    Session sess;
    /**
     * Loaded only when MASTER_TYPE is 200; read by the new-contractor handler when lOrientation is
     * null.
     */
    private Orientations mOrientations = null;
    /**
     * Loaded only when MASTER_TYPE is 100. Its being non-null later decides that companies are
     * looked up by its local id rather than by a course id.
     */
    private UP_TOR_Orientation lOrientation = null;
    /**
     * Type record looked up from the loaded record's typeid; null when the lookup finds nothing.
     */
    Orientations_TOR_Type course;

    /**
     * Offers the categories built from type; position 0 means employees only when type is 1 or 3.
     */
    Spinner mOption;
    LinearLayout sub, emp;

    private View view;
    /**
     * 100 reads the record through Helper_UP_Orientation and passes true to getEmployeeCourse; 200
     * reads it through Helper_Orientations and passes false.
     */
    private int MASTER_TYPE;
    /**
     * Project of the loaded record, used to fetch the companies shown in the company list.
     */
    int _projectid;
    /**
     * Id of the loaded record. It is written as cId on every attendance row this class creates.
     */
    private int WORKING_ID;

    /**
     * When greater than 0, the list being rebuilt is filtered by this id as text. Every company or
     * spinner change shown here resets it to 0.
     */
    int employeeid = 0;
    /**
     * Kept current by the name and surname watchers as trimmed text; both must be non-empty for
     * either new-person save.
     */
    String subemployeeName = "";
    String subemployeeSurname = "";

    /**
     * Company name for a new company, taken from the autocomplete text at save time.
     */
    String companyOther = "";

    /**
     * 0 means no company is chosen. Above 0, the lower list shows this company's subemployees, and
     * the value is required for a new subemployee of an existing company.
     */
    int companyid = 0;
    boolean selectedResponsible = true;
    /**
     * Passed to the company adapter and used as the reverseLayout flag of the company list's
     * layout manager.
     */
    boolean selectedCompany = false;

    /**
     * Id strings of the selected employees and subemployees. They start from the arguments and are
     * replaced whole by the adapter callbacks. The save button reads them in list mode.
     */
    ArrayList<String> empIds = new ArrayList<>();
    ArrayList<String> subempIds = new ArrayList<>();

    TextView addNewSubemployee, addNewContractor;
    LinearLayout subemployeeNew, contractorNew;
    /**
     * 1, 2 or 3 selects the spinner categories and add buttons below; any other value hides the
     * spinner.
     */
    int type = 0;
    /**
     * newSubemployee alone means a new person for the chosen company; with newContractor also set,
     * the person belongs to a typed company name instead.
     */
    boolean newSubemployee = false;
    boolean newContractor = false;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private CompaniesRecycleViewAdapter companyAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    TextView employeeNumber, companyNumber;

    /**
     * Companies of the project last shown in the company list.
     */
    ArrayList<Subcontractor> companies;
    /**
     * Company names offered as suggestions in the new-company field.
     */
    ArrayList<String> companiesNew;
    AutoCompleteTextView companiesOptions;

    private EditText responsibleSearchCompany, responsibleSearchEmployee;
    ImageView imageResetFilterECompany, imageResetFilterEmployee;

    /**
     * With companyid at 0, true shows all employees and false hides the lower list until a company
     * is picked.
     */
    Boolean employee = true;

    /**
     * Switches the lower list to subemployees of the picked company and drops any single-employee
     * filter. While the new-subemployee form is open the list is not rebuilt, because rebuilding
     * makes the employee area visible again over the form.
     */
    @Override
    public void onCompanySelected(Subcontractor item) {
        companyid = item.getSubcontractorId();
        employeeid = 0;
        employee = false;
        selectedCompany = true;
        if (!newSubemployee)
            populateResponsibleEmployeeRecyclerView();
        selectedResponsible = false;
    }

    /**
     * Replaces the employee selection with the adapter's list. It then reports both lists to the
     * host, so the subemployee selection travels along unchanged.
     */
    @Override
    public void onEmployeeMultiSelected(ArrayList<String> item) {
        empIds = item;
        employee = true;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    /**
     * Same as the employee case, but for the subemployee selection.
     */
    @Override
    public void onSubemployeeMultiSelected(ArrayList<String> item) {
        subempIds = item;
        employee = false;
        uCallback.updateAttendanceLists(empIds, subempIds);
    }

    /**
     * Lets the host keep the current selections. SaveItem sends two empty lists once it has saved.
     */
    public interface updateAttendanceLists {
        void updateAttendanceLists(ArrayList<String> empIds, ArrayList<String> subempIds);
    }

    updateAttendanceLists uCallback;

    /**
     * Gives the host a single attendance row that was just created or found.
     */
    public interface processEmployee {
        void doEmployee(UP_Attendance lCur);
    }

    processEmployee mCallback;

    /**
     * Gives the host a code; this class only ever sends 2002.
     */
    public interface processAction {
        void processAction(long eid);
    }

    processAction nCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        Bundle bundle = this.getArguments();
        // The arguments must carry toolboxid, and for a filled form also empIds and subempIds. The
        // save button calls size() on both lists, so a missing list is kept as an empty list.
        MASTER_TYPE = bundle.getInt("ttx_type", 0);
        WORKING_ID = bundle.getInt("toolboxid", 0);
        empIds = bundle.getStringArrayList("empIds");
        subempIds = bundle.getStringArrayList("subempIds");
        if (empIds == null)
            empIds = new ArrayList<>();
        if (subempIds == null)
            subempIds = new ArrayList<>();
        // With no record id, nothing is loaded or wired and the method returns the view field
        // before any inflation.
        if (WORKING_ID == 0)
            return view;

        MASTER_TYPE = bundle.getInt("ttx_type", 0);
        List<String> categories = new ArrayList<>();

        // A MASTER_TYPE other than 100 or 200 loads nothing and leaves type at 0, so the spinner
        // and company area end up hidden below.
        switch (MASTER_TYPE) {
            case 100:
                lOrientation = Helper_UP_Orientation.getOrientation(context, WORKING_ID);
                _projectid = lOrientation.getProjectid();
                course = Helper_OrientationsTOR_type.getType(context, lOrientation.getTypeid());
                // The type record's typeid is preferred; the record's own typeid is used when no
                // type record is found.
                if (course != null)
                    type = course.getTypeid();
                else
                    type = lOrientation.getTypeid();
                break;
            case 200:
                mOrientations = Helper_Orientations.getCourse(context, WORKING_ID);
                _projectid = mOrientations.getProjectid();
                course = Helper_OrientationsTOR_type.getType(context, mOrientations.getTypeid());
                if (course != null)
                    type = course.getTypeid();
                else
                    type = mOrientations.getTypeid();
                break;
        }

        // The header text is tinted with the dark colour from the connection state.
        view = inflater.inflate(R.layout.manual_orientation_atendance, container, false);
        ((TextView) view.findViewById(R.id.header_title)).setTextColor(Color.parseColor(cState.getColour_dark()));

        mOption = (Spinner) view.findViewById(R.id.spinner_option);
        sub = (LinearLayout) view.findViewById(R.id.subcontractor_layout);
        emp = (LinearLayout) view.findViewById(R.id.employee_layout);
        addNewSubemployee = (TextView) view.findViewById(R.id.icon_add_new_subemployee);
        addNewContractor = (TextView) view.findViewById(R.id.icon_add_new_subcontractor);
        responsibleSearchCompany = view.findViewById(R.id.search_company);
        responsibleSearchEmployee = view.findViewById(R.id.search_employee);
        subemployeeNew = (LinearLayout) view.findViewById(R.id.employee_layout_new);
        contractorNew = (LinearLayout) view.findViewById(R.id.subcontractor_layout_new);
        employeeNumber = (TextView) view.findViewById(R.id.textNumber);
        companyNumber = (TextView) view.findViewById(R.id.textNumberCompany);
        imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterECompany = view.findViewById(R.id.imageResetFilterCompany);

        // Clears the filter of whichever adapter is on screen: the subemployee adapter once a
        // company is chosen, the employee adapter otherwise. Clearing the search text afterwards
        // also empties the box.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyid > 0) {
                    if (subemployeeAdapter != null)
                        subemployeeAdapter.getFilter().filter("");
                } else {
                    if (employeeAdapter != null)
                        employeeAdapter.getFilter().filter("");
                }
                responsibleSearchEmployee.setText("");
            }
        });

        // Clears the company filter and then the company search text.
        imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyAdapter != null)
                    companyAdapter.getFilter().filter("");

                responsibleSearchCompany.setText("");
            }
        });

        // Captured by the add-button listeners below, which copy their trimmed text into
        // subemployeeName and subemployeeSurname.
        EditText vName = (EditText) view.findViewById(R.id.subemployee_name);
        EditText vSurname = (EditText) view.findViewById(R.id.subemployee_surname);

        // Type 1 offers employees, type 2 offers companies and a new-subemployee form, and type 3
        // offers both categories plus a new-company form. In type 3 employees sit at index 0,
        // which the spinner handler relies on.
        switch (type) {
            case 1:
                categories.add(getString(R.string.PX_EMPLOYEETITLE));
                break;
            case 2:
                categories.add(getString(R.string.PX_supplier));
                addNewSubemployee.setVisibility(View.VISIBLE);
                // Hides the employee list, shows the new-subemployee form and sets newSubemployee,
                // so the save button takes its first branch. A company must still be picked for
                // that save to pass.
                addNewSubemployee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emp.setVisibility(View.GONE);
                        subemployeeNew.setVisibility(View.VISIBLE);
                        newSubemployee = true;

                        vName.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String mPName = vName.getText().toString().trim();
                                subemployeeName = mPName;
                            }
                        });

                        // While a finger is down, this stops the parent from intercepting touches
                        // so the field itself receives the drag. Control is handed back on
                        // ACTION_UP. Returning false lets the EditText still handle the event.
                        vName.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (v.getId() == R.id.subemployee_name) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    // Masking with ACTION_MASK strips the pointer index bits, so
                                    // ACTION_UP is matched for any pointer.
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }
                                return false;
                            }
                        });

                        // Mirrors the name watcher for the surname field.
                        vSurname.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String mPName = vSurname.getText().toString().trim();
                                subemployeeSurname = mPName;
                            }
                        });

                        vSurname.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (v.getId() == R.id.subemployee_surname) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }
                                return false;
                            }
                        });
                    }
                });
                break;
            case 3:
                categories.add(getString(R.string.PX_EMPLOYEETITLE));
                categories.add(getString(R.string.PX_supplier));
                addNewContractor.setVisibility(View.VISIBLE);
                addNewSubemployee.setVisibility(View.VISIBLE);
                // Same form as in type 2. It stays reachable while the employee category is
                // selected, because the spinner only resets the form flags when position 0 is
                // chosen.
                addNewSubemployee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emp.setVisibility(View.GONE);
                        subemployeeNew.setVisibility(View.VISIBLE);
                        newSubemployee = true;
                        vName.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String mPName = vName.getText().toString().trim();
                                subemployeeName = mPName;
                            }
                        });

                        vName.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (v.getId() == R.id.subemployee_name) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }
                                return false;
                            }
                        });

                        vSurname.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String mPName = vSurname.getText().toString().trim();
                                subemployeeSurname = mPName;
                            }
                        });

                        vSurname.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (v.getId() == R.id.subemployee_surname) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }
                                return false;
                            }
                        });
                    }
                });
                // Sets both flags, so save takes the new-company branch, which needs no companyid.
                // Both lists are hidden and both forms shown.
                addNewContractor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newContractor = true;
                        newSubemployee = true;
                        subemployeeNew.setVisibility(View.VISIBLE);
                        contractorNew.setVisibility(View.VISIBLE);
                        emp.setVisibility(View.GONE);
                        sub.setVisibility(View.GONE);
                        // lOrientation is non-null only for MASTER_TYPE 100. Company names are
                        // then looked up by its local id; otherwise the course id of mOrientations
                        // is used.
                        if (lOrientation != null) {
                            companiesNew = Helper_UP_Attendance.getNewCompanies(context, lOrientation.getLocalId());
                        } else {
                            companiesNew = Helper_UP_Attendance.getNewCompanies(context, mOrientations.getCoursesId());
                        }

                        companiesOptions = view.findViewById(R.id.company_new_existing);
                        // A threshold of 1 offers suggestions from the first typed character. With
                        // no earlier names, the field accepts free text with no suggestions.
                        if (companiesNew != null && companiesNew.size() > 0) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, companiesNew);
                            companiesOptions.setThreshold(1);
                            companiesOptions.setAdapter(adapter);
                        } else {
                            L.i("TOR", "companies null");
                        }

                        vName.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String mPName = vName.getText().toString().trim();
                                subemployeeName = mPName;
                            }
                        });

                        vName.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (v.getId() == R.id.subemployee_name) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }
                                return false;
                            }
                        });

                        vSurname.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String mPName = vSurname.getText().toString().trim();
                                subemployeeSurname = mPName;
                            }
                        });

                        vSurname.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (v.getId() == R.id.subemployee_surname) {
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                }
                                return false;
                            }
                        });
                    }
                });
                break;
        }


        // Without categories the handler below is never installed, so neither list is ever built.
        if (categories.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mOption.setAdapter(dataAdapter);
            mOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
                                           long id) {
                    // For types 1 and 3, position 0 is the employee category; any other position,
                    // and every position of type 2, shows companies. For example, type 3 at
                    // position 1 shows companies, and type 2 at position 0 does too.
                    switch (type) {
                        case 1:
                        case 3:
                            // Choosing employees leaves both new forms and resets company and
                            // employee. The rebuild then lists all employees, because companyid is
                            // 0 and employee is true.
                            if (pos == 0) {
                                sub.setVisibility(View.GONE);
                                emp.setVisibility(View.VISIBLE);
                                employee = true;
                                newSubemployee = false;
                                newContractor = false;
                                if (contractorNew != null) {
                                    contractorNew.setVisibility(View.GONE);
                                }
                                if (subemployeeNew != null) {
                                    subemployeeNew.setVisibility(View.GONE);
                                }
                                companyid = 0;
                                employeeid = 0;
                                populateResponsibleEmployeeRecyclerView();
                            } else {
                                employee = false;
                                companyid = 0;
                                employeeid = 0;
                                sub.setVisibility(View.VISIBLE);
                                populateCompanyResponsibleRecyclerView();
                            }
                            break;
                        default:
                            employee = false;
                            companyid = 0;
                            employeeid = 0;
                            sub.setVisibility(View.VISIBLE);
                            populateCompanyResponsibleRecyclerView();
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            mOption.setVisibility(View.GONE);
            sub.setVisibility(View.GONE);
        }

        // Rounded header background with corner radius 12, filled with the light colour from the
        // connection state.
        LinearLayout mHeader = (LinearLayout) view.findViewById(R.id.add_header_list);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        mHeader.setBackground(shape);

        TextView mSaveAdd = (TextView) view.findViewById(R.id.icon_save);
        // Three save paths, chosen by the form flags: a new person for the chosen company, a new
        // person with a typed company name, or all selected ids.
        mSaveAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs name, surname and a chosen company. The row gets eid 0 and the chosen
                // company id. It is saved at once, the returned local id is copied back, and the
                // row goes to the host. Only MASTER_TYPE 100 or 200 sets cId.
                if (newSubemployee && !newContractor) {
                    if ((subemployeeName.equalsIgnoreCase("")) || (subemployeeSurname.equalsIgnoreCase("")) || (companyid <= 0)) {
                        Toast.makeText(context, getString(R.string.PX_company_first_name_and_surname_are_mandatory), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UP_Attendance lCur = new UP_Attendance();
                    lCur.setEid(0);
                    lCur.setCompany(companyid);
                    lCur.setApp(16);
                    lCur.setFirstname(subemployeeName);
                    lCur.setSurname(subemployeeSurname);
                    switch (MASTER_TYPE) {
                        case 200:
                            lCur.setcId(WORKING_ID);
                            break;
                        case 100:
                            lCur.setcId(WORKING_ID);
                            break;

                    }
                    int lId = (int) Helper_UP_Attendance.Save(context, lCur);
                    lCur.setLocalId(lId);
                    mCallback.doEmployee(lCur);

                } else if (newSubemployee && newContractor) {
                    if ((subemployeeName.equalsIgnoreCase("")) || (subemployeeSurname.equalsIgnoreCase(""))) {
                        Toast.makeText(context, getString(R.string.PX_company_first_name_and_surname_are_mandatory), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UP_Attendance lCur = new UP_Attendance();
                    lCur.setEid(0);
                    lCur.setCompany(88888);
                    lCur.setApp(16);
                    if (companiesOptions != null) {
                        // Keeps the text after the last " -> ". For example, "North -> Acme"
                        // splits into ["North", "Acme"] and gives "Acme". Text without the
                        // separator is kept whole, and empty text gives an empty name.
                        String list[] = companiesOptions.getText().toString().split(" -> ");
                        if (list != null && list.length > 0) {
                            companyOther = list[list.length - 1];
                        } else {
                            companyOther = list[0];
                        }
                    } else {
                        // Without the field, companyOther keeps whatever value it held before.
                        L.i("TOR", "companiesOptions null");
                    }
                    L.i("TOR", "companyOther " + companyOther);
                    lCur.setFirstname(subemployeeName);
                    lCur.setSurname(subemployeeSurname);
                    lCur.setCompanyother(companyOther);
                    switch (MASTER_TYPE) {
                        case 200:
                            lCur.setcId(WORKING_ID);
                            break;
                        case 100:
                            lCur.setcId(WORKING_ID);
                            break;

                    }
                    int lId = (int) Helper_UP_Attendance.Save(context, lCur);
                    lCur.setLocalId(lId);
                    mCallback.doEmployee(lCur);
                } else {
                    // List mode: with both selections empty only a toast is shown; otherwise
                    // SaveItem handles the ids off the main thread.
                    if (empIds.size() == 0 && subempIds.size() == 0) {
                        Toast.makeText(context, getString(R.string.PX_no_EMPLOYEETITLE_selected), Toast.LENGTH_SHORT).show();
                    } else {
                        new SaveItem(context, empIds, subempIds).execute();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Finds or creates the attendance row for this record, company and person, using 16 as the app
     * value both to look up and to create. Employees come in with subId 0; subemployees come with
     * their company id. Returns the row's local id as text, which SaveItem later parses back. It
     * runs on SaveItem's background thread.
     */
    public String setAttendee(int eid, int subId) {
        UP_Attendance lCur = new UP_Attendance();

        switch (MASTER_TYPE) {
            case 200:
                // The boolean passed to getEmployeeCourse is false for 200 and true for 100, as
                // set by MASTER_TYPE.
                lCur = Helper_UP_Attendance.getEmployeeCourse(context, WORKING_ID, subId, eid, false, 16);
                break;
            case 100:
                lCur = Helper_UP_Attendance.getEmployeeCourse(context, WORKING_ID, subId, eid, true, 16);
                break;
        }

        // No existing row: a new one is saved, so calling this twice for the same person makes
        // only one row.
        if (lCur == null) {
            lCur = new UP_Attendance();
            lCur.setEid(eid);
            lCur.setApp(16);
            lCur.setCompany(subId);
            switch (MASTER_TYPE) {
                case 200:
                    lCur.setcId(WORKING_ID);
                    break;
                case 100:
                    lCur.setcId(WORKING_ID);
                    break;

            }
            int lId = (int) Helper_UP_Attendance.Save(context, lCur);
            lCur.setLocalId(lId);

            return "" + lId;
        } else {
            return "" + lCur.getLocalId();
        }
    }

    /**
     * An Activity host must implement all three callback interfaces, or a ClassCastException
     * naming the context is thrown. For a non-Activity context the callbacks stay null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                mCallback = (processEmployee) context;
                nCallback = (processAction) context;

                uCallback = (updateAttendanceLists) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement Procces Employee");
            }
        }
    }

    /**
     * Builds the horizontal lower list. Once a company is chosen it shows that company's
     * subemployees; otherwise, when employee is true, it shows employees queried with company 0.
     * Results are sorted by surname ascending, the adapter receives the current selection ids, and
     * the count is shown as "[ n ]".
     */
    private void populateResponsibleEmployeeRecyclerView() {
        RecyclerView employeeView = (RecyclerView) view.findViewById(R.id.employeeView);
        employeeView.setHasFixedSize(true);
        employeeView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        emp.setVisibility(View.VISIBLE);
        if (companyid > 0) {
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, OrientationView.mRealm, "");
            // Listeners are taken off the previous results before they are replaced, so the old
            // results stop notifying the new adapter.
            if (listSub != null)
                listSub.removeAllChangeListeners();
            listSub = querySub.findAll();
            // sort gives a new results object, so the change listener is attached to the sorted
            // one that backs the adapter.
            listSub = listSub.sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);
            if (listSub != null) {
                employeeView.setVisibility(View.VISIBLE);
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, ManualAttendance.this, employeeid, false, OrientationView.mRealm, companyid, subempIds);
                employeeView.setAdapter(subemployeeAdapter);
                if (employeeid > 0)
                    subemployeeAdapter.getFilter().filter("" + employeeid);

                employeeNumber.setText("[ " + listSub.size() + " ]");
            } else {
                employeeNumber.setText("[ 0 ]");
                employeeView.setVisibility(View.GONE);
            }
        } else if (employee) {
            query = Helper_Employee.getEmployeesSettingRealm(context, 0, OrientationView.mRealm, "");
            if (list != null)
                list.removeAllChangeListeners();
            list = query.findAll();
            list = list.sort("surname", Sort.ASCENDING);
            list.addChangeListener(changeListener);
            if (list != null) {
                employeeView.setVisibility(View.VISIBLE);
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, ManualAttendance.this, 0, false, OrientationView.mRealm, 0, empIds);
                employeeView.setAdapter(employeeAdapter);
                employeeNumber.setText("[ " + list.size() + " ]");
                if (employeeid > 0)
                    employeeAdapter.getFilter().filter("" + employeeid);
            } else {
                employeeNumber.setText("[ 0 ]");
                employeeView.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE hides the list but keeps its space in the layout.
            emp.setVisibility(View.INVISIBLE);
        }

        // On each change, the text is routed to the subemployee or employee adapter according to
        // companyid at the time of typing.
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyid > 0) {
                    if (subemployeeAdapter != null)
                        subemployeeAdapter.getFilter().filter(s.toString());
                } else {
                    if (employeeAdapter != null)
                        employeeAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Employee results that currently back employeeAdapter; clearLists and the next rebuild detach
     * its listener.
     */
    RealmResults<DATA_EP_employee> list;
    /**
     * Turns Realm change sets into RecyclerView notifications for employeeAdapter. A null change
     * set gets a full refresh. Otherwise removals, insertions and changes are reported as ranges
     * in that order.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new
            OrderedRealmCollectionChangeListener() {
                @Override
                public void onChange(Object collection, OrderedCollectionChangeSet changeSet) {
                    if (changeSet == null) {
                        if (employeeAdapter != null)
                            employeeAdapter.notifyDataSetChanged();
                        return;
                    }
                    // For deletions, the adapter has to be notified in reverse order.
                    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                    // Going from the last range first keeps the start index of each earlier range
                    // valid. For example, with ranges at 2 (length 1) and 5 (length 2), 5 and 6
                    // are removed first, so index 2 still points at the same row.
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if (employeeAdapter != null)
                            employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                    }

                    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if (employeeAdapter != null)
                            employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                    }

                    OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if (employeeAdapter != null)
                            employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                    }
                }
            };

    /**
     * Lists the project's companies with an empty search and, when one is chosen, filters to its
     * id. It shows the count and routes search text to the company adapter. It then rebuilds the
     * lower list, so that list always matches the current companyid.
     */
    private void populateCompanyResponsibleRecyclerView() {
        RecyclerView companyView = (RecyclerView) view.findViewById(R.id.companyView);
        companyView.setHasFixedSize(true);
        // The third argument is reverseLayout, set from selectedCompany.
        companyView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, selectedCompany));

        companies = Helper_Subcontractor.getSubcontractorSetting(context, _projectid, "");
        if (companies != null) {
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, ManualAttendance.this, companyid, selectedCompany);
            companyView.setAdapter(companyAdapter);
            if (companyid > 0)
                companyAdapter.getFilter().filter("" + companyid);

            companyNumber.setText("[ " + companies.size() + " ]");
        }

        responsibleSearchCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyAdapter != null)
                    companyAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        populateResponsibleEmployeeRecyclerView();
    }

    /**
     * Saves attendance for the ids it was handed. The field lists can be replaced by later adapter
     * callbacks, but this task keeps the references it received.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        ArrayList<String> employeeIds;
        ArrayList<String> subemployeeIds;

        SaveItem(Context context, ArrayList<String> employeeIds, ArrayList<String> subemployeeIds) {
            this.context = context;
            this.subemployeeIds = subemployeeIds;
            this.employeeIds = employeeIds;
        }

        /**
         * Employees are saved with company 0. Each subemployee id is looked up first for its
         * subemployee id and company, and ids with no match are skipped. Returns the local id of
         * the last row handled, or an empty string when none was handled.
         */
        @Override
        public String doInBackground(Void... params) {
            String value = "";
            if (employeeIds.size() > 0) {
                for (String eid : employeeIds) {
                    value = setAttendee(Integer.parseInt(eid), 0);
                }
            }
            if (subemployeeIds.size() > 0) {
                for (String eid : subemployeeIds) {
                    SubEmployee_m lSub = Helper_SubEmployee.getSubemployee(context, Integer.parseInt(eid));
                    if (lSub != null)
                        value = setAttendee(lSub.getSubemployeeId(), lSub.getSubid());
                }
            }
            return value;
        }

        @Override
        public void onPostExecute(String value) {
            super.onPostExecute(value);
            uCallback.updateAttendanceLists(new ArrayList<>(), new ArrayList<>());
            // When both lists had entries, only processAction(2002) is sent. Otherwise the checks
            // below form one chain, so exactly one callback is made.
            if (subemployeeIds.size() > 0 && employeeIds.size() > 0) {
                nCallback.processAction(2002L);
            } else {

                // An empty value makes parseInt throw; the exception is printed and lCur stays
                // null, which leads to processAction. For a single employee "42" whose row has
                // local id 7, value is "7" and the row is looked up and sent to doEmployee.
                UP_Attendance lCur = null;

                try {
                    lCur = Helper_UP_Attendance.getID(context, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (subemployeeIds.size() == 1 && lCur != null)
                    mCallback.doEmployee(lCur);
                else if (employeeIds.size() == 1 && lCur != null)
                    mCallback.doEmployee(lCur);
                else
                    nCallback.processAction(2002L);
            }
        }
    }

    /**
     * Takes the Realm listeners off the results, so they no longer notify adapters of a destroyed
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Public, so the host can also drop the live result listeners. Only the employee query and
     * adapter are cleared; the subemployee ones are left in place. Exceptions are printed, not
     * rethrown.
     */
    public void clearLists() {
        try {
            if (list != null) {
                list.removeAllChangeListeners();
            }
            if (listSub != null) {
                listSub.removeAllChangeListeners();
            }
            query = null;
            employeeAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries and results kept so that the next rebuild or clearLists can detach the listeners on
     * the results.
     */
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;
    RealmResults<DATA_SUB_employee> listSub;
    /**
     * Same translation as changeListener, aimed at subemployeeAdapter for the chosen company's
     * subemployees.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new
            OrderedRealmCollectionChangeListener() {
                @Override
                public void onChange(Object collection, OrderedCollectionChangeSet changeSet) {
                    if (changeSet == null) {
                        if (subemployeeAdapter != null)
                            subemployeeAdapter.notifyDataSetChanged();
                        return;
                    }
                    // For deletions, the adapter has to be notified in reverse order.
                    OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if (subemployeeAdapter != null)
                            subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                    }

                    // Insertions are reported after all removals, in the ascending order of the
                    // change set.
                    OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if (subemployeeAdapter != null)
                            subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                    }

                    // Changed rows are reported last, with indexes that refer to the updated list.
                    OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if (subemployeeAdapter != null)
                            subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                    }
                }
            };
}
