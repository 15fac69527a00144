/*
 * Lets the user pick a project, an optional sublocation and an incident type, then creates a local
 * incident record with its sections and opens EIncidentMain for it. onCreate restores the chosen
 * ids and module from saved state or takes the module from the launching intent, and onResume
 * rebuilds the whole layout and its adapters. Picking a project reloads the location spinner, and
 * locations are chosen through a dialog list. Picking a type saves the incident row and starts the
 * CreateIncidentDetails task, which saves one section row per type section and then opens the next
 * screen or deletes the incident. projectid, typeid, locationID and module are fields shared by
 * all of these steps and survive recreation through onSaveInstanceState.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.incident;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives selection callbacks from both horizontal lists: projects via onProjectSelected and
 * incident types via onTypeSelected.
 */
public class EIncidentStart  extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener,
		TypeRecycleViewAdapter.TypeAdapterListener{
	/**
	 * Keys are parsed as integer location ids in updateSpinnerLocation, so entries whose key is
	 * not numeric cannot be selected by id.
	 */
	LinkedHashMap<String, String> locations;

	private EditText  projectSearch, locationSearch,typeSearch;
	private ProjectRecycleViewAdapter projectAdapter;
	private TypeRecycleViewAdapter typeAdapter;

	Spinner locationSpinner;

	Session sess;
	Context context;
	ConnectionState cState;
	Dialog dialog;
	/**
	 * Zero means nothing chosen yet; selectLocation refuses to open while projectid is 0, and
	 * onTypeSelected only creates an incident when projectid is above 0.
	 */
	int projectid = 0,typeid =0;
	LinearLayout locationLayout, typeLayout;
	ImageView imageResetType;
	TextView textNumberType;
	RecyclerView recyclerViewType,recyclerViewProject;
	// choose project
	LinearLayoutManager linearLayoutManagerProject,linearLayoutManagerType;
	ImageView imageResetProject;
	TextView textNumberProject;
	/**
	 * Compared against "EIR" to choose which group flag applies, passed to the active-type lookup,
	 * and stored on the new incident.
	 */
	String module ="";
	/**
	 * Master type ids allowed by the user's group permission, parsed from a JSON string array;
	 * while null every active type is shown.
	 */
	String[] _FILTER=null;

	/**
	 * Gates location spinner setup both in onResume and inside setLocationSpinner.
	 */
	boolean setLocation =true;
	/**
	 * Zero means no sublocation; it is written into the incident's locid and cleared when a
	 * different project is picked.
	 */
	int  locationID = 0;
	private ProjectLocationSpinnerMap locationMapAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The application context serves helpers and toasts, while dialogs are built with the
		// activity itself because they need a window.
		context = getApplicationContext();
		sess = util_Persist.retrieveSession(context);
		cState = util_Persist.retrieveConnectionState(context);

		if (savedInstanceState != null)
		{
			// Each getInt falls back to the field's current value, so a missing key leaves the
			// default 0.
			projectid = savedInstanceState.getInt("projectid", projectid);
			typeid = savedInstanceState.getInt("typeid", typeid);

			locationID = savedInstanceState.getInt("locationID", locationID);
			module = savedInstanceState.getString("module");
		} else
		{
			Intent in = getIntent();
			module = in.getStringExtra("module");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle b)
	{
		super.onSaveInstanceState(b);
		// These keys must match the ones read back in onCreate, or a restored screen loses its
		// selection.
		b.putInt("projectid",projectid);
		b.putInt("typeid",typeid);

		b.putInt("locationID",locationID);
		b.putString("module",module);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The layout is inflated again on every resume, so initViews and the adapter setup must
		// run after it; views and listeners from the previous pass are discarded.
		setContentView(R.layout.audit_start_layout);

		initViews();
		setRecyclerViewProject();
		if (setLocation)
			setLocationSpinner();

		setRecyclerViewType();

	}


	/**
	 * Hides the soft keyboard when a touch ends outside the EditText that had focus before the
	 * event was dispatched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText)
		{
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the raw screen position into the view's parent coordinates: with the view
			// at screen x 50, left 20 and a touch at raw x 200, x is 200 + 20 - 50 = 170, then
			// compared with left and right.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			// Action 1 is ACTION_UP, so the keyboard is hidden only when the finger lifts, not on
			// every move.
			if (ev.getAction() == 1 && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
			{

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}
	public void initViews()
	{
		typeSearch = (EditText) findViewById(R.id.search_type);
		locationSearch = (EditText) findViewById(R.id.search_location);
		projectSearch = (EditText) findViewById(R.id.search_project);

		recyclerViewProject = (RecyclerView) findViewById(R.id.projectView);
		recyclerViewType = (RecyclerView) findViewById(R.id.typeView);

		recyclerViewProject.setHasFixedSize(true);
		linearLayoutManagerProject = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
		recyclerViewProject.setLayoutManager(linearLayoutManagerProject);

		// The project label comes from the customer text replacement of %PROJECT%, so the hint
		// follows the customer's naming.
		projectSearch.setHint(getResources().getString(R.string.PX_search) + " " +  util_Customer.replaceVariables(context,"%PROJECT%"));

		// The location search field never takes typed input here; touching it opens the selection
		// dialog instead.
		locationSearch.setOnTouchListener(locationspinnerOnTouch);

		locationLayout = (LinearLayout) findViewById(R.id.layout_location);
		typeLayout = (LinearLayout) findViewById(R.id.type_search_layout);

		locationSpinner = (Spinner) findViewById(R.id.spinner_location);
		imageResetProject = (ImageView) findViewById(R.id.imageResetFilterProject);
		imageResetType = (ImageView) findViewById(R.id.imageResetFilterType);

		textNumberType = (TextView) findViewById(R.id.textNumberType);
		textNumberProject = (TextView) findViewById(R.id.textNumber);

		imageResetProject.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (projectAdapter != null)
					projectAdapter.getFilter().filter("");
				projectSearch.setText("");
			}
		});
		imageResetType.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (typeAdapter != null)
					typeAdapter.getFilter().filter("");
				typeSearch.setText("");
			}
		});

		locationLayout.setVisibility(View.VISIBLE);
		// The type area stays hidden until setRecyclerViewType shows it after the type list is
		// built.
		typeLayout.setVisibility(View.INVISIBLE);

		// A customer option overrides the sublocation label; the string resource is only the
		// fallback.
		String sublabel = Helper_FlexOption.getID(context, "sublocationlabel");
		if (sublabel == null)
			sublabel = getResources().getString(R.string.PX_sub_location);

		if (sublabel != null)
		{
			locationSearch.setHint(getResources().getString(R.string.PX_search) + "  " + sublabel);
		}
	}
	/**
	 * Builds the project list from the session's projects and passes the current projectid so the
	 * adapter can mark the chosen one.
	 */
	public void setRecyclerViewProject()
	{
		final List<Project> allProjects = Helper_Project.getSessionProjects(context);
		if (allProjects != null)
		{
			recyclerViewProject.setVisibility(View.VISIBLE);
			projectAdapter = new ProjectRecycleViewAdapter(context, allProjects, EIncidentStart.this, projectid,false);
			recyclerViewProject.setAdapter(projectAdapter);
			textNumberProject.setText("[ " + allProjects.size() + " ]");


			if (projectid > 0)
			{

				// A restored selection is shown by filtering on the id as text, e.g. projectid 42
				// filters with "42".
				projectAdapter.getFilter().filter("" + projectid);
			}

		} else
		{

			textNumberProject.setText("[ 0 ] ");
			recyclerViewProject.setVisibility(View.GONE);
		}
		// A new watcher is added on each call, which matches the fresh EditText created by every
		// onResume.
		implementEventsProject();
	}
	private void implementEventsProject()
	{
		projectSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (projectAdapter != null)
					projectAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}
	/**
	 * Builds the incident type list, narrowed to the master type ids that the user's group
	 * permission allows for the current module.
	 */
	public void setRecyclerViewType()
	{

		typeLayout.setVisibility(View.VISIBLE);
		recyclerViewType.setHasFixedSize(true);
		linearLayoutManagerType = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerViewType.setLayoutManager(linearLayoutManagerType);
		final List<EIR_Types> allTypes = Helper_EIR_Types.getAllActive(context, module);

		// When the group is not found, no permission filter is loaded and every active type is
		// shown.
		Usergroup group = Helper_Usergroups.getEmployeeGroup(context, sess.getSession_usergroup());
		if (group != null)
		{		if (module != null && module.equalsIgnoreCase("EIR"))
		{
			// For the EIR module the group's eir flag decides whether a permission filter is read;
			// any other module, including null, uses the qir flag.
			if (group.getEir() == 1)
			{
				Permissions permissions = Helper_Permissions.getPermissionForGroup(context, group.getUsergroupsId(), module);
				if (permissions != null)
				{

					Gson gson = new Gson();

					// The permission's extra text must be a JSON array of strings, e.g. ["3","7"],
					// which keeps only types whose master type id is 3 or 7.
					_FILTER = gson.fromJson(permissions.getExtra(), String[].class);

				}
			}

		}
		else
		{
			if (group.getQir() == 1)
			{
				Permissions permissions = Helper_Permissions.getPermissionForGroup(context, group.getUsergroupsId(), module);
				if (permissions != null)
				{

					Gson gson = new Gson();

					_FILTER = gson.fromJson(permissions.getExtra(), String[].class);

				}
			}
		}

		}


		// Without a filter the displayed list is the same list object returned by the helper.
		List<EIR_Types> onesToDisplay = allTypes;
		if (_FILTER != null)
		{
		    onesToDisplay = new ArrayList<EIR_Types>();
			for (EIR_Types type : allTypes)
			{
				// Ids are compared as text, so a type with master type id 7 matches the entry "7".
				if (util_String.in_array(_FILTER, type.getMastertypeId() + ""))
					onesToDisplay.add(type);
			}

		}


		if (onesToDisplay != null)
		{
			recyclerViewType.setVisibility(View.VISIBLE);
			typeAdapter = new TypeRecycleViewAdapter(context, onesToDisplay, EIncidentStart.this, typeid);
			recyclerViewType.setAdapter(typeAdapter);
			textNumberType.setText("[ " + onesToDisplay.size() + " ]");


			// As with projects, a restored type id is reapplied as a text filter so only that type
			// is shown.
			if (typeid > 0)
			{

				typeAdapter.getFilter().filter("" + typeid);
			}

		} else
		{

			recyclerViewType.setVisibility(View.GONE);
			textNumberType.setText("[ 0 ] ");
		}
		implementEventsType();
	}
	private void implementEventsType()
	{

		typeSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (typeAdapter != null)
					typeAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	/**
	 * Consumes every touch event on the spinner or search field and opens the location dialog;
	 * each call cancels any dialog already showing before building a new one.
	 */
	private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			selectLocation();

			return true;
		}
	};
	/**
	 * Set to true by the background task once the sections for a type have been saved.
	 */
	Boolean setUp = false;

	/**
	 * Loads the chosen project's locations into the spinner; the spinner is made non-clickable so
	 * touches go to the dialog rather than the normal dropdown.
	 */
	public void setLocationSpinner()
	{
		locations = Helper_ProjectLocations.createLocation(context, projectid);
		if ((locations != null) && (locations.size() > 0))
		{
			if (setLocation)
			{
				locationSpinner.setVisibility(View.VISIBLE);
				locationSpinner.setAdapter(new ProjectLocationSpinnerMap(locations));
				locationSpinner.setOnTouchListener(locationspinnerOnTouch);
				locationSpinner.setClickable(false);




				//setup adapter
				if (locations != null)
				{
					locationSpinner.setVisibility(View.VISIBLE);
					locationMapAdapter = new ProjectLocationSpinnerMap(locations);
					locationSpinner.setAdapter(locationMapAdapter);
				}

				// Reselects a restored or previously picked location once the adapter holds the
				// new entries.
				if (locationID > 0)
				{

					updateSpinnerLocation(locationID);
				}

			}
		}
	}
	/**
	 * Scans the spinner entries in order and selects the first whose numeric key equals the id;
	 * e.g. keys "5" and "9" with id 9 select position 1.
	 */
	private void updateSpinnerLocation(int newLocationID)
	{


		for (int i = 0; i < locationSpinner.getCount(); i++)
		{

			Map.Entry<String, String> entry = (Map.Entry<String, String>) locationSpinner.getItemAtPosition(i);


			if (entry != null)
			{
				try
				{
					int key = Integer.parseInt(entry.getKey());


					if (key == newLocationID)
					{

						locationSpinner.setSelection(i);

						locationID = key;
						break;
					}

				}

				catch (NumberFormatException e)
				{

					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Opens a full-screen list of the chosen project's locations; a tap selects one and a long
	 * press shows its full parent path in that row.
	 */
	private void selectLocation()
	{
		if (projectid == 0)
		{
			Toast.makeText(context, "Please select Project first ", Toast.LENGTH_SHORT).show();
		} else
		{
			if (dialog != null && dialog.isShowing())
			{

				dialog.cancel();
				dialog = null;

			}
			dialog = new Dialog(EIncidentStart.this,android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.v2spinnerselect_white);
			// Locations are reloaded here so the list reflects the current projectid, not the one
			// used when the spinner was built.
			locations = Helper_ProjectLocations.createLocation(context, projectid);

			ListView modeList = (ListView) dialog.findViewById(R.id.listView);

			if (locations != null)
			{
				locationMapAdapter = new ProjectLocationSpinnerMap(locations);
				modeList.setAdapter(locationMapAdapter);

				modeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						// The location id is read from the tag on the row's projectMaster view,
						// not from the list position.
						int id = Integer.parseInt(((RelativeLayout) arg1.findViewById(R.id.projectMaster)).getTag().toString());

						locationID =id;
						updateSpinnerLocation(id);
						try
						{
							if (dialog != null && !isFinishing())
							{
								dialog.dismiss();
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				modeList.setLongClickable(true);
				modeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						String parentPath = "";
						int id = Integer.parseInt(((RelativeLayout) arg1.findViewById(R.id.projectMaster)).getTag().toString());


						ProjectLocations location = Helper_ProjectLocations.getProjectLocationsForId(context,id);

						if (location != null && location.getParent() > 0)
						{
							// The parent path is only looked up when the location has a parent id
							// above 0; top-level locations keep their plain name.
							parentPath =  Helper_ProjectLocations.createPath(context,location.getParent());
						}
						if (parentPath != null && !parentPath.equalsIgnoreCase(""))
						{
							TextView barcodeText = (TextView) arg1.findViewById(R.id.spinner_name);
							barcodeText.setText(parentPath + location.getName());
						}
						return true;
					}
				});
				EditText filterText = (EditText) dialog.findViewById(R.id.filter_text);
				filterText.setOnKeyListener(new View.OnKeyListener(){
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						return false;
					}
				});
				filterText.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
					}

					@Override
					public void afterTextChanged(Editable s)
					{
						// Both branches forward the text to the adapter's search, so clearing the
						// field searches with an empty string.
						if (s.toString().equalsIgnoreCase(""))
						{
							if (locationMapAdapter != null)
								locationMapAdapter.search(s.toString());

						}
						else
						{
							if (locationMapAdapter != null)
								locationMapAdapter.search(s.toString());
						}

					}
				});
			}







			// Showing a dialog on an activity that is finishing would attach it to a closing
			// window, so it is skipped then.
			if (!isFinishing())
			{
				if ((dialog != null) && (!dialog.isShowing()))
					dialog.show();
			}
		}

	}
	/**
	 * Records the chosen type and, when a project is set, saves a new incident and starts the
	 * background creation of its sections.
	 */
	@Override
	public void onTypeSelected(EIR_Types type)
	{


		typeid = type.getMastertypeId();
		// Locks the screen to its current orientation so a rotation does not recreate the activity
		// while the creation task is running.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else
		{

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		if (projectid > 0)
		{


			UP_EIR_Incident t = new UP_EIR_Incident();

			// Stored as whole seconds: 12,345,678 ms becomes 12,345.
			t.setDatereported((int) (System.currentTimeMillis() / 1000));
			t.setOwner(sess.getSession_eid());
			t.setModule(module);
			t.setCompany(0);
			t.setProjectid(projectid);
			t.setLocid(locationID);
			t.setTypeid(typeid);
			// The helper returns the new row id as a long; it is narrowed to int and handed to the
			// task that links sections to it.
			int incidentId = (int) Helper_UP_EIR_Incident.Save(context,t);

			new CreateIncidentDetails(incidentId).execute();


		}



	}

	/**
	 * A different project clears locationID because locations belong to a project; picking the
	 * same project again keeps it.
	 */
	@Override
	public void onProjectSelected(Project project, boolean flag)
	{
		if (project.getProjectid() != projectid)
			locationID = 0;
		projectid = project.getProjectid();
		setLocationSpinner();
	}

	/**
	 * onPreExecute shows a non-cancellable progress dialog, doInBackground saves the section rows,
	 * and onPostExecute opens EIncidentMain or reports that the type has no sections.
	 */
	private class CreateIncidentDetails extends AsyncTask<String, String, String> {
		int incidentid;
		/**
		 * This progress dialog belongs to the task and hides the activity's location dialog field
		 * of the same name.
		 */
		private ProgressDialog dialog;

		CreateIncidentDetails(int igid) {

			incidentid = igid;
		}

		protected void onPreExecute() {

			if (!isFinishing()) {
				if ((dialog != null) && (dialog.isShowing())) {
					dialog.cancel();
					dialog = null;
				}
			}
			dialog = new ProgressDialog(EIncidentStart.this);
			dialog.setMessage(context.getResources().getString(R.string.PX_creating_new_please_wait));
			dialog.setProgressDrawable(getResources().getDrawable(R.drawable.loading0001));
			dialog.setCancelable(false);

			if (!isFinishing()) {
				if ((dialog != null) && (!dialog.isShowing())) {
					dialog.show();
				}
			}

			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			// typeid is read from the activity field when the task runs, so it is the type picked
			// in onTypeSelected.
			String[] sectionids = Helper_EIR_TypeSections.getSectionIDSForType(context, typeid);
			if (sectionids != null && sectionids.length > 0) {
				EIR_Section[] sections = Helper_EIR_Section.getSections(context, sectionids);
				for (EIR_Section section : sections) {

					// medication forms are only created on system 10
					if (section.getUnique().equalsIgnoreCase("MedicationForm") && cState.getSYSTEM() == 10) {
						UP_EIR_Section incidentSection = new UP_EIR_Section();
						incidentSection.setIncidentid(incidentid);
						incidentSection.setSid(section.getIncidentsectionId());
						incidentSection.setDisplayorder(section.getDisplayorder());
						incidentSection.setIncluded(1);
						Helper_UP_EIR_Section.Save(context, incidentSection);

					} else if (section.getUnique().equalsIgnoreCase("MedicationForm") && cState.getSYSTEM() != 10) {
						Log.i("SECTION", "not  util_Constants._HOS");
					} else {

						UP_EIR_Section incidentSection = new UP_EIR_Section();
						incidentSection.setIncidentid(incidentid);
						incidentSection.setSid(section.getIncidentsectionId());
						incidentSection.setDisplayorder(section.getDisplayorder());
						// Every saved section starts included, with its display order copied from
						// the section definition.
						incidentSection.setIncluded(1);
						Helper_UP_EIR_Section.Save(context, incidentSection);

					}
				}
				setUp = true;
			} else {
				// A type with no sections would leave an empty incident, so its local data is
				// deleted before reporting failure.
				Helper_UP_EIR_Incident.deleteLocalData(context, incidentid);
				return "FAIL";
			}
			return "SUCCESS";
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && !isFinishing()) {
				if (dialog.isShowing()) {
					try {
						dialog.cancel();
						dialog = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (result.equalsIgnoreCase("SUCCESS")) {

				// The new incident id travels under "iid", and finish removes this screen so going
				// back does not return to the picker.
				Intent intended = new Intent(context, EIncidentMain.class);
				Bundle bb = new Bundle();
				bb.putInt("iid", incidentid);
				intended.putExtras(bb);
				startActivity(intended);
				finish();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.PX_no_section), Toast.LENGTH_SHORT).show();
			}

		}
	}


	}
