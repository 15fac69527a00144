/*
 * Builds a screen that creates or resumes one award record for an employee and saves every edit to
 * local storage as it happens. onCreateView loads the employee named by the "employeeid" argument.
 * It then either reloads the record found for that employee with the value 1 or saves a fresh one
 * through newAward. Next it binds two spinners, a reason box and a horizontal project list to that
 * record. Each listener writes its change into the static activeItem and calls
 * Helper_EmployeeDiscipline.Update. Submit flags the record and broadcasts a push request, close
 * deletes it, and both then ask the host to go home; onAttach must have supplied both callbacks by
 * then.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncZipItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_AWS_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_AWS_Level;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.data.AWS_Category;
import com.tormevel.flexsummary.flexlibrary.content.model.data.AWS_Level;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.AwardCategoryAdapter;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.LevelAdapter;
import com.tormevel.flexsummary.ui.profiles.employee.slidingmenu.EmployeeConstants;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ClickableViewAccessibility")
public class EmployeeAward extends BaseFragment  implements ProjectRecycleViewAdapter.ProjectsAdapterListener {

	Session sess;
	private Employee_m mEmployee = null;
	private Activity mContext;
	SetTitle mCallback;
	ArrayList<AWS_Category> awardCategory;
	ArrayList<AWS_Level> awardLevel;
	Dialog dialog;
	Spinner typeOptions,categoryOptions;
	EditText editTextReason;
	ImageView imageResetFilterProject;
	RecyclerView recyclerViewProject;
	TextView projectNumber;
	private EditText projectSearch;
	private ProjectRecycleViewAdapter projectAdapter;

	String reason = "";
	/**
	 * Selections cached outside the record; 0 means nothing chosen, which the submit check
	 * rejects.
	 */
	int projectid=0,awardCategoryId;
	int awardLevelID;
	/**
	 * The record being edited; being static, it is shared by every instance of this fragment and
	 * outlives any one of them.
	 */
	static UP_HDP_EmployeeDiscipline activeItem;
	/**
	 * Stays true unless an existing record is found, and then decides whether newAward runs.
	 */
	boolean __CREATENEW=true;

	/**
	 * Consumes every touch by returning true, so the spinner's own dropdown never opens and the
	 * searchable dialog from selectType appears instead.
	 */
	private View.OnTouchListener spinnerOnTouchType = (new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			selectType();
			return true;
		}
	});
	private View.OnTouchListener spinnerOnTouch = (new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			selectAwardCategory();
			return true;
		}
	});

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.employee_award, null);
		mContext = getActivity();
		sess = util_Persist.retrieveSession(mContext);
		int employeeid = this.getArguments().getInt("employeeid", 0);
		if (employeeid > 0) {
			mEmployee = Helper_Employee.getEmployee(mContext, employeeid);
		}
		
		// With no positive id or no matching employee, the bare layout is returned with no record,
		// listeners or data bound.
		if (mEmployee==null){
			return view;
		}

		activeItem = Helper_EmployeeDiscipline.getEmployeeDiscipline(mContext,mEmployee.getEmployeeId(), 1);
		// Resuming: the stored ids and text seed the fields so the spinners and project list can
		// preselect them below.
		if (activeItem!=null){
			__CREATENEW  = false;
			projectid = activeItem.getProjectid();
			awardCategoryId = activeItem.getCategoryid();
			awardLevelID = activeItem.getTypeid();
			reason = activeItem.getDetails();
			
		}
		if (__CREATENEW){
			// Saves a new record at once so that every later Update call and the close button have
			// a local id to work with.
			newAward();
		}
		
		
		Modules module = Helper_Modules.getModule(mContext, "AWS");
		if (module!=null){
			// mCallback comes from onAttach; the title only changes when an "AWS" module row
			// exists.
			mCallback.updateTitle(module.getDisplayname());
		}
				
		typeOptions = (Spinner) view.findViewById(R.id.ep_discipline_type);
		categoryOptions = (Spinner) view.findViewById(R.id.ep_discipline_category);
		
		editTextReason = (EditText) view.findViewById(R.id.ep_discipline_reason);
		// The saved text is set before the watcher is attached, so loading it does not write the
		// record back.
		editTextReason.setText(reason);
		editTextReason.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		    @Override
		    public void afterTextChanged(Editable editable) {
		    	// Runs on every edit and stores the trimmed text, so a reason of only spaces is
		    	// kept as "" and later fails the submit check.
		    	reason = editTextReason.getText().toString().trim();
		    	if (activeItem!=null){
		    		activeItem.setDetails(reason);
		    		Helper_EmployeeDiscipline.Update(mContext, activeItem);
		    	}
		    }
		});
		
		imageResetFilterProject = (ImageView)view.findViewById(R.id.imageResetFilterProject);
		recyclerViewProject = (RecyclerView)view.findViewById(R.id.projectView);
		projectNumber = (TextView)view.findViewById(R.id.textNumberProject);
		projectSearch = (EditText)view.findViewById(R.id.search_project);
		
		awardCategory = Helper_AWS_Category.getAllActive(mContext);
		categoryOptions.setAdapter(new AwardCategoryAdapter(mContext, R.layout.tm_module_spinner, awardCategory));
		categoryOptions.setOnTouchListener(spinnerOnTouch);
		// Together with the consuming touch listener, this stops the spinner from opening its own
		// list.
		categoryOptions.setClickable(false);
		// Preselects the stored category by id; if no item matches, such as id 0 for a new record,
		// the current selection is left unchanged.
		updateCategorySpinner(awardCategoryId);
		categoryOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
				@SuppressWarnings("UnnecessaryLocalVariable") AWS_Category item = (AWS_Category)categoryOptions.getItemAtPosition(position);
				awardCategoryId = item.getAwscategoryId();
				if (activeItem!=null){
					activeItem.setCategoryid(awardCategoryId);
					Helper_EmployeeDiscipline.Update(mContext, activeItem);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {/*Unused*/}
		});
		
		awardLevel = Helper_AWS_Level.getActive(mContext);
		typeOptions.setAdapter(new LevelAdapter(mContext, R.layout.tm_module_spinner, awardLevel));
		typeOptions.setOnTouchListener(spinnerOnTouchType);
		typeOptions.setClickable(false);
		updateSpinnerType(awardLevelID);
		typeOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
				@SuppressWarnings("UnnecessaryLocalVariable") AWS_Level item = (AWS_Level)typeOptions.getItemAtPosition(position);
				// Unlike the category listener, the cached level id only changes when a record
				// exists.
				if (item!=null && activeItem!=null){
					awardLevelID = item.getAwslevelId();
					activeItem.setTypeid(item.getAwslevelId());
					Helper_EmployeeDiscipline.Update(mContext, activeItem);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {/*Unused*/}
		});
		
		// Must run after the record is loaded, because the adapter and the initial filter use
		// projectid.
		setRecyclerViewProject();
		imageResetFilterProject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (projectAdapter!=null){
					// Clearing the filter restores the full list; clearing the search text then
					// also fires its watcher with an empty string.
					projectAdapter.getFilter().filter("");
				}
				projectSearch.setText("");
			}
		});
		
		
		Button closeItem = (Button) view.findViewById(R.id.ep_transfer_close);
		closeItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Discards the draft by deleting its local row before returning home.
				Helper_EmployeeDiscipline.deleteID(mContext, activeItem.getLocalId());
				nCallback.processAction(EmployeeConstants.T_HOME);
			}
		});
		
		Button submit = (Button) view.findViewById(R.id.ep_transfer_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Submitting needs a positive level, category and project id and a non-empty
				// reason; for example, with project 0 the toast is shown and nothing is saved.
				if (activeItem!=null && activeItem.getTypeid()>0 && activeItem.getCategoryid()>0 && activeItem.getProjectid()>0 && activeItem.getDetails()!=null && !activeItem.getDetails().isEmpty()){
					activeItem.setSubmitted(1);
					// The submitted flag is saved before the broadcast, so the stored row already
					// carries it when the push request goes out.
					Helper_EmployeeDiscipline.Update(mContext, activeItem);
					
					// An explicit broadcast to Receiver_SyncZipItem, tagged with the
					// "EmployeeDiscipline" sync type.
					Intent intent = new Intent(new Intent(mContext,Receiver_SyncZipItem.class));
					intent.setAction("com.tormevel.flexmanager.pushItem");
					intent.putExtra("syncTYPE", "EmployeeDiscipline");
					mContext.sendBroadcast(intent);
						
					
					nCallback.processAction(EmployeeConstants.T_HOME);
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.PX_fill_in_the_above_details_first), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		
		return view;
	}
	
	
	
	/**
	 * Because onTouch fires for each motion event of a gesture, any earlier dialog is cancelled
	 * first so only one picker stays open.
	 */
	private void selectType() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			dialog = null;
		}

		// A translucent, title-less dialog holds the level list and a filter box.
		dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.v2spinnerselect_white);
		final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
		gridView.setAdapter(new LevelAdapter(mContext, R.layout.tm_module_spinner,awardLevel));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
				RelativeLayout layoutMaster = (RelativeLayout) convertView.findViewById(R.id.projectMaster);
				// The level id is read from the tag on the row's projectMaster layout; a tag that
				// is not an integer throws NumberFormatException.
				int tag = Integer.parseInt(layoutMaster.getTag().toString());
				// A non-positive id or a missing record leaves the record untouched, but the
				// spinner is still synced and the dialog closed.
				if (tag > 0 && activeItem!=null) {
					awardLevelID=tag;
					activeItem.setTypeid(tag);
					Helper_EmployeeDiscipline.Update(mContext, activeItem);
				}
				updateSpinnerType(tag);
				dialog.dismiss();
			}
		});

		EditText _filter = (EditText) dialog.findViewById(R.id.filter_text);
		_filter.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets every key reach the EditText normally.
				return false;
			}
		});
		_filter.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// An empty filter restores the cached active levels; any other text rebuilds the
				// list from Helper_AWS_Level.filterAll.
				if (s.toString().equalsIgnoreCase("")) {
					gridView.setAdapter(new LevelAdapter(mContext, R.layout.tm_module_spinner,awardLevel));
				} else {
					ArrayList<AWS_Level> result = Helper_AWS_Level.filterAll(mContext, s.toString());
					gridView.setAdapter(new LevelAdapter(mContext,R.layout.tm_module_spinner, result));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
		});
		// The dialog is only shown while the host activity is not finishing, since showing a
		// window on a closing activity can fail.
		if (!mContext.isFinishing()) {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		}
	}
	/**
	 * Linear search by level id, where the first match wins; for example, with ids 3, 5 and 8 and
	 * tag 5, position 1 is selected. With no match, the selection stays as it was.
	 */
	private void updateSpinnerType(int tag) {
		for (int i = 0; i < typeOptions.getCount(); i++) {
			AWS_Level value = (AWS_Level) typeOptions.getItemAtPosition(i);
			if (value.getAwslevelId() == tag) {
				typeOptions.setSelection(i);
				break;
			}
		}
	}
	/**
	 * Same search as updateSpinnerType, but matching category ids.
	 */
	private void updateCategorySpinner(int tag) {
		for (int i = 0; i < categoryOptions.getCount(); i++) {
			AWS_Category value = (AWS_Category) categoryOptions.getItemAtPosition(i);
			if (value.getAwscategoryId() == tag) {
				categoryOptions.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Mirrors selectType for categories and reuses the same dialog field, so opening one picker
	 * closes the other.
	 */
	private void selectAwardCategory() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			dialog = null;
		}

		dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.v2spinnerselect_white);
		final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
		gridView.setAdapter(new AwardCategoryAdapter(mContext, R.layout.tm_module_spinner,awardCategory));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
				RelativeLayout layoutMaster = (RelativeLayout) convertView.findViewById(R.id.projectMaster);

				int tag = Integer.parseInt(layoutMaster.getTag().toString());
				if (tag > 0 && activeItem!=null) {
					awardCategoryId=tag;
					activeItem.setCategoryid(tag);
					Helper_EmployeeDiscipline.Update(mContext, activeItem);
				}
				updateCategorySpinner(tag);
				dialog.dismiss();
			}
		});

		EditText _filter = (EditText) dialog.findViewById(R.id.filter_text);
		_filter.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		_filter.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (s.toString().equalsIgnoreCase("")) {
					gridView.setAdapter(new AwardCategoryAdapter(mContext, R.layout.tm_module_spinner,awardCategory));
				} else {
					ArrayList<AWS_Category> result = Helper_AWS_Category.filterAll(mContext, s.toString());
					gridView.setAdapter(new AwardCategoryAdapter(mContext,R.layout.tm_module_spinner, result));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
		});
		if (!mContext.isFinishing()) {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		}
	}

	
	/**
	 * Called back by ProjectRecycleViewAdapter when a project is tapped; the choice is cached and,
	 * if a record exists, saved right away.
	 */
	public void onProjectSelected(Project project, boolean justsearch) {
		projectid = project.getProjectid();
		if (activeItem!=null){
			activeItem.setProjectid(projectid);
			Helper_EmployeeDiscipline.Update(mContext, activeItem);
		}
	}
	public void setRecyclerViewProject() {

		// A null list hides the view and shows "[ 0 ]"; an empty but non-null list stays visible
		// with the same count.
		List<Project> projectList = Helper_Project.getSessionProjects(mContext);
		if (projectList != null) {
			recyclerViewProject.setVisibility(View.VISIBLE);
			LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
			recyclerViewProject.setLayoutManager(horizontalLayoutManagaer);
			projectAdapter = new ProjectRecycleViewAdapter(mContext, projectList, this,projectid,false);
			recyclerViewProject.setAdapter(projectAdapter);

			if (projectid > 0) {
				// Filters by the saved id as text, so projectid 42 filters with "42"; the count
				// shown below is still the full list size.
				projectAdapter.getFilter().filter("" + projectid);
			}
			projectNumber.setText("[ " + projectList.size() + " ]");
		} else {
			projectNumber.setText("[ 0 ]");
			recyclerViewProject.setVisibility(View.GONE);
		}
		implementEventsProject();
	}
	private void implementEventsProject() {
		// Refilters the project list on each change to the search text.
		projectSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (projectAdapter!=null){
					projectAdapter.getFilter().filter(s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	

	
	
	/**
	 * Requires mEmployee and sess to be set. It stamps the record with the current time in
	 * seconds, the employee, the session user id and apitype 1, saves it, and keeps the returned
	 * row id cast to int as the local id.
	 */
	public void newAward() {
		activeItem = new UP_HDP_EmployeeDiscipline();
		activeItem.setDate(System.currentTimeMillis() / 1000L);
		activeItem.setEmployeeid(mEmployee.getEmployeeId());
		activeItem.setBy(sess.getSession_eid());
		activeItem.setApitype(1);
		long recordID = Helper_EmployeeDiscipline.Save(mContext, activeItem);
		activeItem.setLocalId((int)recordID);
	}

	/**
	 * Set in onAttach; it tells the host which screen to show next, here EmployeeConstants.T_HOME.
	 */
	processAction nCallback;
	public interface processAction {
		void processAction(long action);
	}
	public interface SetTitle {
		void updateTitle(String newTitle);
	}
	/**
	 * The host activity must implement both processAction and SetTitle; if it lacks either, the
	 * cast fails and a ClassCastException is thrown while the fragment attaches.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			nCallback = (processAction) activity;
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}
}
