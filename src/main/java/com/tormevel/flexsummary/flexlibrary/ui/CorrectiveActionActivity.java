/*
 * Lets the user create or edit a corrective-action work order tied to a record from another
 * module, identified by the moduleid, mainid and optional woid extras. onCreate gathers the
 * starting values into plain fields: saved state first, otherwise the existing work order,
 * otherwise module defaults plus the parent record's project. onResume then binds those fields
 * into the name, description, sub-location, company, employee, category, type and priority
 * widgets. The selection listeners and text watchers write back into the same fields, so saveWo
 * reads fields rather than views when it validates, saves a new UP_WO_WorkOrder or updates the
 * loaded one, and finishes. Employee lists are live Realm results on a static Realm opened in
 * onCreate; their change listeners are removed and the Realm closed in onDestroy.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.WoCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.PrioritySpinner;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomDisplay;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.irozon.library.HideKey;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity that also acts as the callback target for the company, employee, subcontractor-employee
 * and category adapters, so their selections land directly in the fields below.
 */
public class CorrectiveActionActivity extends BaseActivity
		implements SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener, EmployeeRecycleViewAdapter2.EmployeesAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener, WoCategoryRecycleViewAdapter.woCategoryAdapterListener {

	/**
	 * Owner of the work order, 0 when nobody is chosen; when companyid is above 0 it holds a
	 * subcontractor employee id, otherwise a project employee id.
	 */
	int employeeid = 0;
	int projectid = 0;
	String taskName = "";
	String taskDescription ="";
	/**
	 * Key of the chosen project location as parsed from the location map, 0 when none is chosen.
	 */
	int sublocation= 0;
	int categoryid = 0;
	/**
	 * Uses the ids built in setPriority: 1 low, 2 medium, 3 high; 0 matches no spinner entry.
	 */
	int priority = 0;
	/**
	 * setTaskStatus writes 2 when the complete box is checked and 1 when unchecked; it is
	 * otherwise copied from the loaded work order.
	 */
	int status = 0;
	/**
	 * Loaded in onCreate only when there is no saved state; it is not saved in the bundle, so
	 * saveWo reloads it from woid before deciding between save and update.
	 */
	UP_WO_WorkOrder wo = null;
	int woid =0;

	/**
	 * Id of the parent record in module moduleid; it selects the project in setProjectid and is
	 * stored as the work order's source id.
	 */
	int mainid = 0;
	int moduleid = 0;

	/**
	 * 0 stands for the own-company entry that populateCompanyResponsibleRecyclerView puts first in
	 * the list.
	 */
	int companyid = 0;

	/**
	 * Either 1001 (first type entry) or 1002 (second), as mapped in setCorrectiveTypeSpinner; 0
	 * until chosen or loaded.
	 */
	int caType = 0;
	/**
	 * Starts true so the company layout also shows the employee list on first display;
	 * onCompanySelected sets it false, and employee selection sets it true again.
	 */
	boolean selectedResponsible =true;
	boolean selectedCompany =false;

	Dialog dialog;
	private ProjectLocationSpinnerMap locationMapAdapter;
	Spinner mPriority;
	CheckBox assignToCheckBox,  taskComplete;
	EditText mJobName;
	EditText mTaskDescription;
	ImageView imageResetFilterEmployee, imageResetFilterECompany, imageResetFilterCategory;
	Spinner locationSpinner;
	EditText locationSearch;
	LinearLayout companyLayout, employeeLayout, taskStatusLayout,taskSublocationLayout, taskAssignToLayout;
	TextView title, employeeNumber, failedQuestionTitle ,categoryNumber, companyNumber;
	Spinner correctiveTypeSpinner;
	TextView title_assign_to;

	/**
	 * Location key to display name map for projectid, rebuilt by setSublocation and again each
	 * time selectLocation opens.
	 */
	LinkedHashMap<String, String> projectsLocation;

	TextView  saveItem;
	Session sess;

	private EmployeeRecycleViewAdapter2 employeeAdapter;
	private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;

	private CompaniesRecycleViewAdapter companyAdapter;
	RecyclerView categoryRecycleView;
	WoCategoryRecycleViewAdapter catAdapter;
	private EditText searchCategory;

	private EditText responsibleSearchCompany;
	private EditText responsibleSearchEmployee;


	RealmQuery<DATA_EP_employee> query;
	RealmQuery<DATA_SUB_employee> querySub;
	RealmResults<DATA_EP_employee> list;
	RealmResults<DATA_SUB_employee> listSub;
	/**
	 * Static and shared; opened in onCreate and closed in onDestroy, and the employee RealmResults
	 * and adapters read from it, so they are usable only while it is open.
	 */
	public static Realm mRealm;

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	static CorrectiveActionActivity instance;
	ArrayList<Subcontractor> companies;


	/**
	 * Returns the live activity, or null before onCreate or after onDestroy.
	 */
	public static CorrectiveActionActivity getInstance()
	{
		return instance;
	}


	/**
	 * Saves every editable field but not the wo object; after recreation only woid survives, which
	 * is enough because saveWo reloads the work order from it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putInt("employeeid", employeeid);
		outState.putInt("projectid", projectid);
		outState.putString("taskName", taskName);
		outState.putString("taskDescription", taskDescription);
		outState.putInt("sublocation", sublocation);
		outState.putInt("categoryid", categoryid);
		outState.putInt("priority", priority);
		outState.putInt("woid", woid);
		outState.putInt("mainid", mainid);
		outState.putInt("moduleid", moduleid);
		outState.putInt("status", status);
		outState.putInt("companyid", companyid);
		outState.putInt("caType", caType);
		outState.putBoolean("selectedResponsible", selectedResponsible);
		outState.putBoolean("selectedCompany", selectedCompany);

		super.onSaveInstanceState(outState);
	}

	ConnectionState cState;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRealm = Realm.getDefaultInstance();
		instance = this;
		context = getApplicationContext();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		setContentView(R.layout.followup_action);


		//Grab intents if exist
		Bundle extras = getIntent().getExtras();
		HideKey.initialize(this);

		// Extras give the parent record and, for an edit, the work order id; they are read before
		// the saved state so restored values take precedence.
		if (extras != null) {
			woid = extras.getInt("woid", 0);
			mainid = extras.getInt("mainid", 0);
			moduleid = extras.getInt("moduleid", 0);

			caType = extras.getInt("caType", 0);

		}

		// A restored bundle replaces both the extras and all defaults, so no work order or option
		// lookup runs on this path.
		if (savedInstanceState != null) {

			employeeid = savedInstanceState.getInt("employeeid", employeeid);
			projectid = savedInstanceState.getInt("projectid", projectid);
			taskName = savedInstanceState.getString("taskName", taskName);
			taskDescription = savedInstanceState.getString("taskDescription", taskDescription);
			sublocation = savedInstanceState.getInt("sublocation", sublocation);
			categoryid = savedInstanceState.getInt("categoryid", categoryid);
			priority = savedInstanceState.getInt("priority", priority);
			woid = savedInstanceState.getInt("woid", woid);
			mainid = savedInstanceState.getInt("mainid", mainid);
			moduleid = savedInstanceState.getInt("moduleid", moduleid);
			status = savedInstanceState.getInt("status", status);
			companyid = savedInstanceState.getInt("companyid", companyid);
			caType = savedInstanceState.getInt("caType", caType);
			selectedResponsible = savedInstanceState.getBoolean("selectedResponsible", selectedResponsible);
			selectedCompany = savedInstanceState.getBoolean("selectedCompany", selectedCompany);

		}
		else {


			// A positive woid means editing: the form starts from the stored work order, with the
			// corrective type taken from its subsource id.
			if (woid > 0) {
				wo = Helper_UP_WO_Order.getID(context, woid);
				if (wo != null) {
					employeeid = wo.getOwner();
					projectid = wo.getProjectid();
					sublocation = wo.getLocid();
					taskName = wo.getName();
					categoryid = wo.getCategory();
					priority = wo.getPriority();
					taskDescription = wo.getDescription();
					status = wo.getStatus();
					companyid = wo.getCompanyid();
					caType = wo.getSubsourceid();

				}

			}
			else {

				//Put default category
				if (moduleid == 2) {
					// The option value is parsed as the category id, e.g. "42" gives categoryid
					// 42; a missing or non-numeric value leaves categoryid at 0.
					String catID = Helper_FlexOption.getID(context, "IA_DEFAULT_CATEGORY");
					if (catID != null) {
						try {
							categoryid = Integer.parseInt(catID);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				if (moduleid == 18) {
					String catID = Helper_FlexOption.getID(context, "JRM_wocat");
					if (catID != null) {
						try {
							categoryid = Integer.parseInt(catID);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

				}
				if (moduleid == 4) {
					String catID = Helper_FlexOption.getID(context, "SBO_CATEGORY");
					if (catID != null) {
						try {
							categoryid = Integer.parseInt(catID);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				if (moduleid == 19) {
					String catID = Helper_FlexOption.getID(context, "EA_DEFAULT_CATEGORY");
					if (catID != null) {
						try {
							categoryid = Integer.parseInt(catID);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				if (moduleid == 25) {
					String catID = Helper_FlexOption.getID(context, "QA_DEFAULT_CATEGORY");
					if (catID != null) {
						try {
							categoryid = Integer.parseInt(catID);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				if (moduleid == 3) {
					String catID = Helper_FlexOption.getID(context, "DSE_DEFAULT_CATEGORY");
					if (catID != null) {
						try {
							categoryid = Integer.parseInt(catID);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				if (moduleid == 11) {
					String catID = Helper_FlexOption.getID(context, "EQI_defaultWOCategory");
					if (catID != null) {
						try {
							categoryid = Integer.parseInt(catID);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// The inspection master's fail owner and category override the defaults
					UP_EQI_Inspection insp = Helper_EQI_Inspection.getInspection(context, mainid);
					if (insp != null) {

						Equipment_MasterInspections ms = Helper_EquipmentInspections_Master.getID(context, insp.getMid());
						if (ms != null) {
							employeeid = ms.getFailowner();
							categoryid = ms.getWoCategory();
						}
					}
				}

				// Only this fresh, new-work-order path always derives the project from the parent
				// record here.
				setProjectid();
			}

		}

		// The restored and edit paths skip the call above, so for these modules a still-zero
		// project is derived from the parent record now.
		if (moduleid == 2 && projectid == 0) {
			setProjectid();
		}
		if (moduleid == 19 && projectid == 0) {
			setProjectid();
		}
		if (moduleid == 25 && projectid == 0) {
			setProjectid();
		}
		if ((moduleid == 4 || moduleid == 5
				|| moduleid == 7) && projectid == 0) {
			setProjectid();
		}
		if ((moduleid == 6 || moduleid == 26
				|| moduleid == 27) && projectid == 0) {
			setProjectid();
		}

		// wo is non-null only when an existing work order was loaded on first creation; after
		// recreation the new-action title is shown even while editing.
		if (wo != null) {
			setTitle(context.getResources().getString(R.string.PX_corrective_action));
		}
		else
			setTitle(context.getResources().getString(R.string.PX_new_corrective_action));

		// Rounded title background; the colour comes from the connection state as a string that
		// Color.parseColor must accept.
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(12); //round edge
		gd.setColor(Color.parseColor(cState.getColour_light()));

		title = (TextView) findViewById(R.id.title_corrective);
		title.setText(context.getResources().getString(R.string.PX_edit_action));
		title.setTextColor(Color.parseColor(cState.getColour_dark()));
		title.setBackground(gd);

		mPriority = (Spinner) findViewById(R.id.spinner_priority);

		companyLayout = (LinearLayout) findViewById(R.id.layout_company);
		employeeLayout= (LinearLayout) findViewById(R.id.layout_employee);

		responsibleSearchCompany = (EditText) findViewById(R.id.search_company);
		responsibleSearchEmployee = (EditText) findViewById(R.id.search_employee);

		taskComplete = (CheckBox) findViewById(R.id.title_complete_to_checkbox);

		taskStatusLayout = (LinearLayout) findViewById(R.id.task_status_layout);
		taskSublocationLayout =  (LinearLayout) findViewById(R.id.sublocation_layout);
		taskAssignToLayout =  (LinearLayout) findViewById(R.id.assign_to_layout);

		assignToCheckBox = (CheckBox) findViewById(R.id.title_assign_to_checkbox);
		// Hidden by default; onResume shows it only for module 11.
		assignToCheckBox.setVisibility(View.GONE);
		mJobName = (EditText) findViewById(R.id.text_jobname);
		title_assign_to = (TextView) findViewById(R.id.title_assign_to);

		mTaskDescription = (EditText) findViewById(R.id.task_description);

		locationSpinner = (Spinner) findViewById(R.id.spinner_location);

		locationSearch = (EditText) findViewById(R.id.search_location);


		employeeNumber= (TextView) findViewById(R.id.textNumber);

		failedQuestionTitle =  findViewById(R.id.question_failed);
		// Shown below only for an existing work order in modules 2, 19 or 25 whose question id
		// resolves to a question text.
		failedQuestionTitle.setVisibility(View.GONE);

		if (moduleid == 2 || moduleid == 19
				|| moduleid == 25) {
			// New work orders are saved with question id -1, so this label appears only for work
			// orders whose question id was set to a positive value elsewhere.
			if (wo != null && wo.getQuestionid()> 0) {

				IA_Question qns = Helper_IAQuestion.getId(context, wo.getQuestionid());
				if (qns != null && qns.getQuestion() != null) {
					failedQuestionTitle.setVisibility(View.VISIBLE);
					failedQuestionTitle.setText(context.getResources().getString(R.string.PX_assessment_fail) + " " + qns.getQuestion());
				}

			}

		}

		categoryNumber =  (TextView) findViewById(R.id.textNumberType);
		companyNumber =  (TextView) findViewById(R.id.textNumberCompany);

		imageResetFilterEmployee = (ImageView) findViewById(R.id.imageResetFilterEmployee);
		imageResetFilterECompany = (ImageView) findViewById(R.id.imageResetFilterCompany);
		imageResetFilterCategory = (ImageView) findViewById(R.id.imageResetFilterType);

		// The sublocation label option overrides the built-in label in the search hint.
		String sublocationLabel = Helper_FlexOption.getID(context, "sublocationlabel");
		if (sublocationLabel == null) {
			sublocationLabel = context.getString(R.string.PX_sub_location);
		}

		if (sublocationLabel != null) {
			locationSearch.setHint(context.getString(R.string.PX_search) + " " + sublocationLabel);
		}
		

		// Picks the same adapter the search watcher uses: subcontractor employees when companyid
		// is above 0, project employees otherwise.
		imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				if (companyid > 0) {
					if (subemployeeAdapter != null)
						subemployeeAdapter.getFilter().filter("");
				}
				else {
					if (employeeAdapter != null)
						employeeAdapter.getFilter().filter("");
				}
				responsibleSearchEmployee.setText("");


			}
		});

		imageResetFilterECompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (companyAdapter != null)
					companyAdapter.getFilter().filter("");

				responsibleSearchCompany.setText("");
			}
		});
		imageResetFilterCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (catAdapter != null)
					catAdapter.getFilter().filter("");

				searchCategory.setText("");

			}
		});

		// Touching the search field opens the location dialog instead of placing a cursor, because
		// the shared listener consumes the touch.
		locationSearch.setOnTouchListener(locationspinnerOnTouch);

		correctiveTypeSpinner = (Spinner) findViewById(R.id.spinner_type_ca);

		saveItem = (TextView) findViewById(R.id.saveButton);



	}

	/**
	 * Sets projectid from the parent record mainid in the module given by moduleid; when no branch
	 * matches or the record is missing, projectid keeps its current value.
	 */
	public void setProjectid() {
		if (moduleid == 4) {
			UP_SBO_Audit audit = Helper_SBO_Audit.getAudit(context, mainid);
			if (audit != null)
				projectid = audit.getProjectid();
		}
		if (moduleid == 5) {
			UP_SEC_Patrol patrol = Helper_UP_SEC_Patrol.getPatrol(context, mainid);
			if (patrol != null)
				projectid = patrol.getProjectid();
		}

		if (moduleid == 7) {
			UP_SI_WeeklyInspection inspection = Helper_SI_WeeklyInspection.getInspection(context, mainid);
			if (inspection != null)
				projectid = inspection.getProjectid();
		}
		if (moduleid == 6) {
			UP_IR_Incident incident = Helper_UP_IR_Incident.getIncident(context, mainid);
			if (incident != null)
				projectid = incident.getProjectid();
		}
		if (moduleid == 27 || moduleid == 26) {
			UP_EIR_Incident incident = Helper_UP_EIR_Incident.getIncident(context, mainid);
			if (incident != null)
				projectid = incident.getProjectid();
		}
		// DSE assessments take the project of the assessed employee
		if (moduleid == 3) {
			UP_DSE_Assessment assessment = Helper__UP_DSE_Assessment.getAssessment(context, mainid);
			if (assessment != null) {
				Employee_m emp = Helper_Employee.getEmployee(context, assessment.getEmployeeid());
				if (emp != null) {
					projectid = emp.getProjectid();
				}
			}
		}
		// Modules 2 and 19 both read the project from the audit table.
		if (moduleid == 2 || moduleid == 19) {
			UP_IA_Audit audit = Helper_IA_Audit.getAudit(context, mainid);
			if (audit != null) {
				projectid = audit.getProjectid();
			}
		}
	}

	/**
	 * Runs after onCreate and on every return to the foreground, rebinding all widgets from the
	 * fields so a restored or edited state is shown again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setTaskName();
		setTaskDescription();
		if (moduleid == 2 ||
				moduleid == 19) {

			taskSublocationLayout.setVisibility(View.VISIBLE);
			setSublocation();
		}
		else
			taskSublocationLayout.setVisibility(View.GONE);


		// The status row is always hidden here, so status changes only through the loaded work
		// order or setTaskStatus.
		taskStatusLayout.setVisibility(View.GONE);

		// Modules 7 and 6 choose a company first, and the employee list then follows the chosen
		// company.
		if (moduleid == 7 ||
				moduleid == 6) {

			companyLayout.setVisibility(View.VISIBLE);

			populateCompanyResponsibleRecyclerView();
		}
		else {
			companyLayout.setVisibility(View.GONE);
			// Module 9 hides assignment entirely, leaving employeeid as loaded or 0.
			if (moduleid == 9) {
				taskAssignToLayout.setVisibility(View.GONE);
			} else if (moduleid == 11) {
				taskAssignToLayout.setVisibility(View.VISIBLE);
				title_assign_to.setVisibility(View.GONE);
				assignToCheckBox.setVisibility(View.VISIBLE);
				setAssignToCheckbox();

			} else {
				taskAssignToLayout.setVisibility(View.VISIBLE);
				title_assign_to.setVisibility(View.VISIBLE);
				populateResponsibleEmployeeRecyclerView();
			}
		}


		// Only module 6 shows the corrective type spinner; other modules keep caType as loaded or
		// 0.
		if (moduleid == 6) {
			correctiveTypeSpinner.setVisibility(View.VISIBLE);
			setCorrectiveTypeSpinner();
		}


		// Looked up here rather than in onCreate, so setRecyclerViewCategory must run after these
		// two assignments.
		categoryRecycleView = (RecyclerView) findViewById(R.id.categoryView);
		searchCategory = (EditText) findViewById(R.id.search_category);
		setRecyclerViewCategory();


		setPriority();

		saveItem.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				saveWo();

			}
		});




	}

	/**
	 * Fills the horizontal category list with categories allowed for the session's user group; the
	 * adapter receives categoryid so it can mark the current choice, and taps come back through
	 * onTypeSelected.
	 */
	public void setRecyclerViewCategory() {
		categoryRecycleView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);		
		categoryRecycleView.setLayoutManager(linearLayoutManager);
		ArrayList<WorkOrderCatgeory> categories = Helper_WorkorderCategory.getAllAllowedCategories(context, sess.getSession_usergroup(), true);
		// With no categories the list is hidden and the count reads "[ 0 ]", leaving categoryid
		// unchanged.
		if (categories != null) {
			catAdapter = new WoCategoryRecycleViewAdapter(context, categories, this, categoryid);
			categoryRecycleView.setAdapter(catAdapter);
			categoryNumber.setText("[ " +  categories.size() + " ]");
		}
		else {
			categoryRecycleView.setVisibility(View.GONE);
			categoryNumber.setText("[ 0 ]");
		}

		implementEventsCategory();
	}

	private void implementEventsCategory() {



		// Each keystroke filters the category adapter by the typed text; the reset icon clears
		// both.
		searchCategory.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When user changed the Text
				if (catAdapter != null)
					catAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	/**
	 * Builds the two-entry type spinner and keeps caType in step with it.
	 */
	private void setCorrectiveTypeSpinner() {

		ArrayList<String> incidentType = new ArrayList<String>();
		incidentType.add(getString(R.string.PX_analysis_of_incident));
		incidentType.add(getString(R.string.PX_areas_for_corrective_actions));

		ArrayAdapter<String> adapterIncidentType = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, incidentType) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				// Forces black text on each entry view.
				textView.setTextColor(Color.BLACK); // text color

				return view;

			}
		};
		correctiveTypeSpinner.setAdapter(adapterIncidentType);

		// Maps the stored type onto a position: 1001 selects position 0 and any other positive
		// value, e.g. 1002, selects position 1; 0 leaves the spinner's default position.
		if (caType > 0) {
			if (caType == 1001)
				correctiveTypeSpinner.setSelection(0);
			else
				correctiveTypeSpinner.setSelection(1);
		}

		correctiveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {

				// Position 0 gives 1001 and position 1 gives 1002, the values saveWo stores as the
				// subsource id.
				if (position == 0) {
					caType = 1001;
				} else
					caType = 1002;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}


	/**
	 * Module 11 only: the checkbox both shows the employee list and controls whether an owner is
	 * kept.
	 */
	public void setAssignToCheckbox() {
		assignToCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CheckBox tAssignTo = (CheckBox) v;
				if (tAssignTo.isChecked()) {
					assignToCheckBox.setChecked(true);
					employeeLayout.setVisibility(View.VISIBLE);
					populateResponsibleEmployeeRecyclerView();
				}
				else {
					assignToCheckBox.setChecked(false);
					employeeLayout.setVisibility(View.GONE);
					// Unchecking clears the owner, so the work order is saved unassigned.
					employeeid = 0;
				}
			}
		});

		// Initial state follows employeeid, e.g. a fail owner set in onCreate starts the box
		// checked with the list open.
		if (employeeid > 0) {
			assignToCheckBox.setChecked(true);
			employeeLayout.setVisibility(View.VISIBLE);
			populateResponsibleEmployeeRecyclerView();

		}
		else {
			assignToCheckBox.setChecked(false);
			employeeLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * Ties the complete checkbox to status: checked writes 2, unchecked writes 1, and the box
	 * starts checked only when status is 2.
	 */
	public void setTaskStatus() {
		taskComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CheckBox tStatus = (CheckBox) v;
				if (tStatus.isChecked()) {
					taskComplete.setChecked(true);
					status = 2;
				}
				else {
					taskComplete.setChecked(false);
					status = 1;
				}

			}
		});

		if (status == 2) {
			taskComplete.setChecked(true);

		}
		else  {
			taskComplete.setChecked(false);
		}

	}
	/**
	 * Prefills the name field and keeps taskName updated after every edit, since saveWo validates
	 * and saves taskName rather than the field.
	 */
	public void setTaskName() {

		if (taskName !=null && !taskName.equalsIgnoreCase("")) {
			mJobName.setText(taskName);
		}

		mJobName.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing restores the normal background, undoing the error background saveWo sets
				// when the name is empty.
				if (count > 0) {
					mJobName.setBackgroundResource(R.drawable.rounded_edittext);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				taskName = mJobName.getText().toString();
			}
		});

		mJobName.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Prevent parent views from handling touches until the touch is released
				if (v.getId() == R.id.text_jobname) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				// Returning false lets the field still handle the touch itself, e.g. scrolling its
				// own text.
				return false;
			}
		});

	}
	/**
	 * Same pattern as setTaskName for the description, which saveWo requires only for module 4.
	 */
	public void setTaskDescription() {

		if (taskDescription !=null && !taskDescription.equalsIgnoreCase("")) {
			mTaskDescription.setText(taskDescription);
		}
		mTaskDescription.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count > 0) {
					mTaskDescription.setBackgroundResource(R.drawable.rounded_edittext);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				taskDescription = mTaskDescription.getText().toString();
			}
		});

		mTaskDescription.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Prevent parent views from handling touches until the touch is released
				if (v.getId() == R.id.task_description) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});

	}
	/**
	 * Builds the fixed Low, Medium and High entries with ids 1, 2 and 3 and keeps priority equal
	 * to the selected entry's id.
	 */
	private void setPriority() {


		ArrayList<CustomDisplay> data = new ArrayList<CustomDisplay>();
		CustomDisplay low = new CustomDisplay();
		low.setId(1);
		low.setName(context.getResources().getString(R.string.PX_low));		
		data.add(low);


		CustomDisplay medium = new CustomDisplay();
		medium.setId(2);
		medium.setName(context.getResources().getString(R.string.PX_medium));
		data.add(medium);


		CustomDisplay high = new CustomDisplay();
		high.setId(3);
		high.setName(context.getResources().getString(R.string.PX_high));
		data.add(high);


		PrioritySpinner sPriority = new PrioritySpinner(context, R.layout.spinner_name, data);

		mPriority.setAdapter(sPriority); //set the adapter

		// Selects the entry whose id equals priority, e.g. priority 3 selects position 2; with
		// priority 0 nothing matches and no selection is set here.
		for (int i = 0; i < mPriority.getCount(); i++) {
			CustomDisplay display = (CustomDisplay) mPriority.getItemAtPosition(i);
			if (display.getId() ==priority) {
				mPriority.setSelection(i);
				break;
			}

		}


		mPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,	int pos, long arg3) {
				CustomDisplay display = (CustomDisplay) mPriority.getItemAtPosition(pos);
				priority = display.getId();


			}			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});



	}
	/**
	 * Fills the sub-location spinner for projectid and selects the stored location; the spinner
	 * only displays the choice, which is made in selectLocation.
	 */
	public void setSublocation() {

		projectsLocation = Helper_ProjectLocations.createLocation(context, projectid);

		locationSpinner.setOnTouchListener(locationspinnerOnTouch);
		// The shared touch listener consumes every touch, so the spinner's own dropdown is
		// replaced by the dialog from selectLocation.
		locationSpinner.setClickable(false);

		if (projectsLocation != null) {
			locationSpinner.setVisibility(View.VISIBLE);

			locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);

			locationSpinner.setAdapter(locationMapAdapter);

		}
		// Only a positive stored location is looked up; 0 leaves the spinner at its default entry.
		if (sublocation > 0) {
			updateSpinnerLocation(sublocation);
		}
	}

	/**
	 * Scans the spinner entries for a key equal to locationID, e.g. keys "12" and "15" with
	 * locationID 15 select position 1; with no match nothing changes.
	 */
	private void updateSpinnerLocation(int locationID) {

		for(int i = 0; i< locationSpinner.getCount(); i++) {

			Map.Entry<String,String> spinnerselectedObject = (Map.Entry<String,String>) locationSpinner.getItemAtPosition(i);
			if (spinnerselectedObject != null) {

				try {
					int code= Integer.parseInt(spinnerselectedObject.getKey());
					if (code == locationID) {
						locationSpinner.setSelection(i);
						sublocation = code;
						break;
					}
				} catch (NumberFormatException e) {
					// An entry whose key is not numeric is skipped and the scan continues.
					e.printStackTrace();
				}
			}


		}

	}

	/**
	 * Consumes the touch by returning true and opens the location dialog for each touch event
	 * delivered, not only on release.
	 */
	private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			selectLocation();
			return true;
		}
	};


	private void selectLocation( ) {

		// Any dialog still showing is cancelled first, so repeated touch events leave only the
		// newest dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);


		dialog.setContentView(R.layout.v2spinnerselect_white);
		// Rebuilt from projectid on each opening so the list matches the current project.
		projectsLocation = Helper_ProjectLocations.createLocation(context, projectid);

		ListView listView = (ListView) dialog.findViewById(R.id.listView);

		if (projectsLocation != null) {
			locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);
			listView.setAdapter(locationMapAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {

					RelativeLayout projectMaster = (RelativeLayout) view.findViewById(R.id.projectMaster);
					// The row's tag holds the location id as text; it is parsed and then used to
					// select the matching spinner entry.
					int spinnerselectedObject = Integer.parseInt(projectMaster.getTag().toString());
					sublocation = spinnerselectedObject;
					updateSpinnerLocation(spinnerselectedObject);

					if (dialog != null) {
						if (!isFinishing() && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				}
			});		

			listView.setLongClickable(true); 
			// Long press shows the full path of the location
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				// Long press replaces the row text with the parent path followed by the location's
				// name and consumes the press, so no selection happens.
				public boolean onItemLongClick(AdapterView<?> arg0,	View view, int pos, long id) {	

					RelativeLayout projectMaster = (RelativeLayout) view.findViewById(R.id.projectMaster);
					int spinnerselectedObject = Integer.parseInt(projectMaster.getTag().toString());
					ProjectLocations projectLocation = Helper_ProjectLocations.getProjectLocationsForId(context, spinnerselectedObject);							

					String path = "";
					if (projectLocation != null && projectLocation.getParent() > 0)
						path = Helper_ProjectLocations.createPath(context, projectLocation.getParent());


					// Top-level locations (parent 0) and empty paths leave the row text unchanged.
					if (path != null && !path.equalsIgnoreCase("")) {							
						TextView pName =  (TextView) view.findViewById(R.id.spinner_name);
						pName.setText((path + projectLocation.getName()));
					} 

					return true;
				}
			});

			//Search
			final EditText filterText = (EditText) dialog.findViewById(R.id.filter_text);
			filterText.setOnKeyListener(new View.OnKeyListener() {				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});

			// Each change, including clearing to empty text, passes the text to the adapter's
			// search.
			filterText.addTextChangedListener(new TextWatcher(){			
				public void afterTextChanged(Editable s) {

					if (s.toString().equalsIgnoreCase("")) {
						if (locationMapAdapter != null)
							locationMapAdapter.search(s.toString());
					}
					else {

						if (locationMapAdapter != null)
							locationMapAdapter.search(s.toString());	

					}

				}
				public void  beforeTextChanged(CharSequence s, int start, int count, int after){

				}
				public void onTextChanged(CharSequence s, int start, int before, int count){

				}
			});	
		}



		// Shows the dialog only while the activity is not finishing.
		if (!isFinishing() && dialog != null && !dialog.isShowing()) {
			dialog.show();
		}



	}
	/**
	 * Validates the form, then creates or updates the work order and finishes; a failed check
	 * shows a toast and keeps the activity open.
	 */
	public void saveWo() {

		// An empty name highlights the field and stops the save.
		if (taskName.equalsIgnoreCase("")) {
			if (mJobName != null) {
				mJobName.setBackgroundResource(R.drawable.edittext_bg);
				String msg = context.getResources().getString(R.string.PX_input_required);
				Toast sToast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
				sToast.show();
				return;
			}		
		}
		// Module 4 also requires a description.
		if (moduleid == 4) {
			if (taskDescription.equalsIgnoreCase("")) {
				if (mTaskDescription != null) {
					mTaskDescription.setBackgroundResource(R.drawable.edittext_bg);
					String msg = context.getResources().getString(R.string.PX_input_required);
					Toast sToast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
					sToast.show();
					return;
				}		
			}
		}


		// Reload so an existing work order is updated rather than duplicated
		wo = Helper_UP_WO_Order.getID(context,woid );


		boolean requiredResponsible = true;

		// Reads the option that sets requiredResponsible; only the value "0" makes it false.
		String disableResponsible = Helper_FlexOption.getID(context, "WO_disableResponsiblePerson");
		if (disableResponsible != null && disableResponsible.equalsIgnoreCase("0")) {
			requiredResponsible = false;
		}

		// Saving is refused only when all three hold: moduleid is 2 or 19, the option value is
		// "0", and employeeid is 0; any other combination proceeds.
		if (!((moduleid == 2 || moduleid == 19) && (!requiredResponsible) & employeeid == 0)) {
		

				if (wo == null) {
					wo = new UP_WO_WorkOrder();
					wo.setName(taskName);
					wo.setProjectid(projectid);
					// Stored as text, e.g. mainid 57 gives "57".
					wo.setSourceid("" + mainid);

					wo.setDescription(taskDescription);
					wo.setSubmitted(1);
					wo.setPriority(priority);
					wo.setCategory(categoryid);
					wo.setOwner(employeeid);
					wo.setApp(moduleid);
					wo.setLocid(sublocation);
					wo.setStatus(status);
					// -1 marks a work order not tied to a question, so the failed-question label
					// never shows for it.
					wo.setQuestionid(-1);

					// Module 11 links the work order to the inspection id and records the session
					// employee as creator.
					if (moduleid == 11) {
						wo.setIid(mainid);
						if (sess != null)
							wo.setCreator(sess.getSession_eid());
					}

					wo.setSubsourceid(caType); //1001 or 1002

					// Modules 26 and 27 always store subsource 1002 whatever caType holds.
					if (moduleid == 26 || moduleid == 27)
						wo.setSubsourceid(1002);

					wo.setSubmitted(1);
					wo.setCompanyid(companyid);
					// The start date is set only on creation, so updates keep the original date.
					wo.setStartdate(System.currentTimeMillis());
					Helper_UP_WO_Order.Save(context, wo);
					finish();


				} else { //update instead


					// Update rewrites the editable fields but keeps the existing start date and
					// question id.
					wo.setName(taskName);

					if (moduleid == 11) {
						wo.setIid(mainid);
						if (sess != null)
							wo.setCreator(sess.getSession_eid());
					}

					wo.setProjectid(projectid);
					wo.setDescription(taskDescription);
					wo.setSubmitted(1);
					wo.setPriority(priority);
					wo.setStatus(status);
					wo.setCategory(categoryid);
					wo.setOwner(employeeid);
					wo.setSubsourceid(caType); //1001 or 1002

					if (moduleid == 26 || moduleid == 27)
						wo.setSubsourceid(1002);

					wo.setApp(moduleid);
					wo.setCompanyid(companyid);
					wo.setLocid(sublocation);
					wo.setSubmitted(1);
					Helper_UP_WO_Order.Update(context, wo);
					finish();
				}
		}
		else {
			// Shown only when the responsible-person condition above blocks the save.
			Toast.makeText(context, getResources().getString(R.string.PX_please_select_person_assigned_to), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A first back press opens a save-or-discard dialog; held key repeats and other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)  && (event.getRepeatCount() == 0)) {

			AlertDialog ad = new AlertDialog.Builder(this).create();  
			ad.setTitle(context.getResources().getString(R.string.PX_back_button));
			ad.setMessage(context.getResources().getString(R.string.PX_you_have_unsaved_changes_on_this)+ " " + util_Customer.replaceVariables(context, " %WOLABEL%"));  
			ad.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.PX_save_and_exit), new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					// saveWo closes the activity once it has saved. If a check fails, the toast
					// shows and the activity stays open with the user's input.
					saveWo();
				}  
			});

			// Discard closes without saving anything from the form.
			ad.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.PX_discard), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});


			AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid, true, false);
			icon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
			icon.setTextSize(25);
			ad.setIcon(icon);

			ad.show();

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the companies for projectid with the own company first, selects companyid, and then
	 * loads the matching employee list.
	 */
	private void populateCompanyResponsibleRecyclerView() {
		RecyclerView companyView = (RecyclerView) findViewById(R.id.companyView);
		companyView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);		
		companyView.setLayoutManager(linearLayoutManager);

		// The helper may return null, handled below by a list holding only the own company.
		companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid, "");

		// The own company is always offered first, with id 0
		Subcontractor ownCompany = new Subcontractor();
		ownCompany.setSubcontractorId(0);
		ownCompany.setActive(1);
		ownCompany.setCompanyname(cState.getCname());
		if (companies != null) {

			selectedCompany = true;

			// Index 0 is the own company with id 0, so choosing it sets companyid 0 and the
			// employee list falls back to project employees.
			companies.add(0, ownCompany);
			companyAdapter =
					new CompaniesRecycleViewAdapter(context, companies, this, companyid, selectedCompany);
			companyView.setAdapter(companyAdapter);

			if (companyid > 0) {
				// Filtering by the id as text, e.g. "12", narrows the list to the stored company.
				companyAdapter.getFilter().filter("" + companyid);
			}
			companyNumber.setText("[ " +  companies.size() + " ]");
		}
		else {
			companies = new ArrayList<Subcontractor>();
			companies.add(0, ownCompany);
			selectedCompany = true;
			companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, selectedCompany);
			companyView.setAdapter(companyAdapter);
			companyNumber.setText("[ " +  companies.size() + " ]");

			if (companyid > 0) {
				companyAdapter.getFilter().filter("" + companyid);
			}
		}

		responsibleSearchCompany.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When user changed the Text
				if (companyAdapter != null) {
					companyAdapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		// The employee list opens when the responsible flag is still set or an owner is already
		// stored.
		if (selectedResponsible || employeeid > 0) {
			populateResponsibleEmployeeRecyclerView();
		}

	}
	/**
	 * Shows subcontractor employees of companyid when it is above 0, otherwise project employees
	 * of projectid, both sorted by surname, with the stored owner preselected.
	 */
	private void populateResponsibleEmployeeRecyclerView() {

		employeeLayout.setVisibility(View.VISIBLE);

		RecyclerView employeeView = (RecyclerView) findViewById(R.id.employeeView);
		employeeView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);		
		employeeView.setLayoutManager(linearLayoutManager);		

		if (companyid > 0)  { //a subemployee is selected
			// Builds the query on the shared static Realm, so the results stay live and feed
			// changeListenerSub until onDestroy.
			querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, mRealm, "");

			listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
			//change listener assigned here
			listSub.addChangeListener(changeListenerSub);
			if (listSub != null) {
				employeeView.setVisibility(View.VISIBLE);
				employeeNumber.setText("[ " +  listSub.size() + " ]");

				subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, employeeid, false, mRealm, companyid);
				employeeView.setAdapter(subemployeeAdapter);
				if (employeeid > 0) {
					// Filtering by the id as text narrows the list to the stored owner.
					subemployeeAdapter.getFilter().filter("" + employeeid);
				}
			}
			else {
				employeeNumber.setText("[ 0 ]");
				employeeView.setVisibility(View.GONE);
			}


		}
		else {
			// Project employees come from the same shared Realm and stay live through
			// changeListener.
			query = Helper_Employee.getEmployeesSettingRealm(context, projectid, mRealm, "");

			list = query.findAll().sort("surname", Sort.ASCENDING);
			//change listener assigned here
			list.addChangeListener(changeListener);

			if (list != null) {
				employeeView.setVisibility(View.VISIBLE);
				employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid, false, mRealm, projectid);
				employeeView.setAdapter(employeeAdapter);

				employeeNumber.setText("[ " +  list.size() + " ]");

				if (employeeid > 0) {
					employeeAdapter.getFilter().filter("" + employeeid);
				}
			}
			else {
				employeeNumber.setText("[ 0 ]");
				employeeView.setVisibility(View.GONE);
			}
		}

		// The list is chosen on each keystroke from companyid, so typing always filters whichever
		// list is currently shown.
		responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When user changed the Text
				if (companyid > 0) {
					if (subemployeeAdapter != null)
						subemployeeAdapter.getFilter().filter(s.toString());
				}
				else {
					if (employeeAdapter != null)
						employeeAdapter.getFilter().filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	/**
	 * Switching company clears the owner because employee ids belong to either the project list or
	 * the company list, then rebuilds the employee list for the new company.
	 */
	@Override
	public void onCompanySelected(Subcontractor company) {

		companyid = company.getSubcontractorId();
		employeeid = 0;
		selectedCompany = true;
		populateResponsibleEmployeeRecyclerView();

		selectedResponsible = false;


	}
	/**
	 * Records the project employee as owner; the boolean argument is not used.
	 */
	@Override
	public void onEmployeeSelected(DATA_EP_employee employee, boolean type) {
		employeeid = employee.getEmployeeId();
		selectedResponsible = true;

	}
	@Override
	public void onSubemployeeSelected(DATA_SUB_employee subemployee) {
		employeeid = subemployee.getSubemployeeId();
		selectedResponsible = true;
	}

	/**
	 * Turns Realm change sets on the project employee results into adapter notifications so the
	 * list stays in step with the database.
	 */
	private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
		@Override
		public void onChange(RealmResults<DATA_EP_employee> collection, OrderedCollectionChangeSet changeSet) {

			// `null`  means the async query returns the first time.

			if (changeSet == null) {
				if (employeeAdapter != null)
					employeeAdapter.notifyDataSetChanged();
				return;
			}
			// For deletions, the adapter has to be notified in reverse order.
			OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
			// Going from the last range backwards keeps earlier indexes valid, e.g. with ranges
			// starting at 2 and 7, removing at 7 first leaves position 2 unchanged.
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
				if (employeeAdapter != null) {
					employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
				}
			}
		}
	};

	/**
	 * Same notification logic as changeListener, for the subcontractor employee results.
	 */
	private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
		@Override
		public void onChange(RealmResults<DATA_SUB_employee> collection, OrderedCollectionChangeSet changeSet) {

			// `null`  means the async query returns the first time.

			if (changeSet == null) {
				if (subemployeeAdapter != null)
					subemployeeAdapter.notifyDataSetChanged();
				return;
			}
			// For deletions, the adapter has to be notified in reverse order.
			OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
			for (int i = deletions.length - 1; i >= 0; i--) {
				OrderedCollectionChangeSet.Range range = deletions[i];
				if (subemployeeAdapter != null) {
					subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
				}
			}

			OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
			for (OrderedCollectionChangeSet.Range range : insertions) {
				if (subemployeeAdapter != null)
					subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
			}

			OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
			for (OrderedCollectionChangeSet.Range range : modifications) {
				if (subemployeeAdapter != null) {
					subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
				}
			}
		}
	};
	/**
	 * Records the tapped category; it is written to the work order only when saveWo runs.
	 */
	@Override
	public void onTypeSelected(WorkOrderCatgeory _selectedType) {

		categoryid =  _selectedType.getWocategoryId();


	}

	/**
	 * Detaches list listeners before closing the shared Realm, so no listener fires on a closed
	 * Realm, then clears the static instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		clearLists();

		if (CorrectiveActionActivity.mRealm != null && !CorrectiveActionActivity.mRealm.isClosed()) {
			CorrectiveActionActivity.mRealm.close();
		}

		instance = null;
	}

	/**
	 * Removes all change listeners from both result lists; any failure is logged and does not stop
	 * onDestroy.
	 */
	public void clearLists() {

		try {

			if (list != null)
				list.removeAllChangeListeners();

			if (listSub != null)
				listSub.removeAllChangeListeners();

			query = null;
			employeeAdapter = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
