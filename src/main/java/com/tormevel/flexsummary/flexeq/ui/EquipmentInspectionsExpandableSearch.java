/*
 * Lists equipment inspections and narrows them by project, location, category, responsible company
 * or employee, inspection type and free text. The chosen filters live in int id fields and boolean
 * flags on the activity. setEquipmentInspectionsList passes them to
 * Helper_Equipment_Inspections.getAllFiltred and shows the rows in a folding-cell list with a
 * count. Switches in an expandable panel reveal horizontal pickers, and the picker callbacks write
 * the ids; the search button then applies them. Typing or dictating a search clears every other
 * filter and refreshes the rows. Starting an inspection checks permission, question presence and
 * NFC verification before another activity is launched.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListInspectionArrayAdapter;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQnewActionsActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectLocationSpinnerMap;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EqCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.InspectionTypeRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.LocationRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.ramotion.foldingcell.FoldingCell;
import com.rm.rmswitch.RMSwitch;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is the listener for every picker adapter and for the three folding-cell actions, so
 * all selections arrive as callbacks below and write into the filter fields.
 */
public class EquipmentInspectionsExpandableSearch  extends BaseActivity implements
		FoldingCellListInspectionArrayAdapter.OnHistoryClickListener,FoldingCellListInspectionArrayAdapter.OStartClickListener,FoldingCellListInspectionArrayAdapter.OnOpenClickListener,
		ProjectRecycleViewAdapter.ProjectsAdapterListener,
		LocationRecycleViewAdapter.LocationAdapterListener,
		EqCategoryRecycleViewAdapter.EqCategoryAdapterListener,
		CompaniesRecycleViewAdapter.CompaniesAdapterListener,
		EmployeeRecycleViewAdapter2.EmployeesAdapterListener,
		SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener,
		InspectionTypeRecycleViewAdapter.TypeAdapterListener {

	public static final String ARG_STRING_ITEM_ID="item_string";

	private  ListView theListView;
	/**
	 * Holds the rows from the latest filtered query; each refresh replaces it, and it is null when
	 * the helper returns no list.
	 */
	ArrayList<Equipment_Inspections> equipmentInspectionsLists = null;
	/**
	 * Stays null until the first setEquipmentInspectionsList; the search watcher and the speech
	 * result test it to choose between an in-place refresh and a full rebuild.
	 */
	FoldingCellListInspectionArrayAdapter adapter;

	ConnectionState cState;
	Session sess = null;
	public LinearLayout expandableLayout;
	Context context;
	/**
	 * Number of rows shown in textNumberEquipment; for example 12 rows show "[ 12 ]", and a null
	 * query result shows "[ 0 ]".
	 */
	int count=0;
	/**
	 * Request code sent with the speech recognizer intent and matched again in onActivityResult.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;

	TextView projectTitle,locationTitle;
	private EditText txtSpeechInput,projectSearch,categorySearch, statusSearch, responsibleSearchEmployee,responsibleSearchCompany;
	private ProjectRecycleViewAdapter projectAdapter;
	private ProjectLocationSpinnerMap locationMapAdapter;
	private EqCategoryRecycleViewAdapter categoryAdapter;
	private CompaniesRecycleViewAdapter companyAdapter;
	private EmployeeRecycleViewAdapter2 employeeAdapter;
	private InspectionTypeRecycleViewAdapter inspectionTypeAdapter;
	private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
	List<Subcontractor> companies;

	LinearLayout projectSearchLayout,locationSearchLayout,categorySearchLayout,responsibleSearchLayout,statusSearchLayout;
	private RMSwitch switchProject,switchLocation, switchCategory, switchResponsible, switchType;
	private ImageView btnSpeak,allSearch,imageResetFilterEquipment;
	Spinner locationSpinner;

	LinkedHashMap<String, String> locations;

	Dialog dialog;

	TextView textNumberEquipment;

	LinkedHashMap<String, String> projectsLocation;

	LinearLayoutManager linearLayoutManagerProject;
	RecyclerView recyclerViewProject;

	private ConstraintLayout equipment_main_layout;

	View viewToggle;

	/**
	 * Filter ids sent to getAllFiltred; 0 is the value every reset and switched-off filter writes
	 * back. For companyid, 0 is also the id of the own-company entry added to the company picker.
	 */
	int projectid = 0;
	int locationid = 0;
	int categoryid=0;
	int responsibleid=0;
	int inspectionType=0;
	int companyid=0;

	/**
	 * Free search text; it is saved with the instance state and sent with every query.
	 */
	String filterText="";
	/**
	 * Sent to the query together with responsibleid; it becomes true once an employee is picked,
	 * or when the responsible switch is turned on.
	 */
	boolean selectedResponsible=false;

	/**
	 * Each flag mirrors whether a filter switch is on, and the matching implementEvents method
	 * reads it to decide the starting switch state.
	 */
	boolean selectedCompany=false;
	boolean selectedProject=false;
	boolean selectedCategory=false;
	boolean selectedType=false;
	boolean selectedLocation=false;

	boolean clickedProject=false;

	int togglePosition=0;
	boolean scrolling=false;
	ArrayList<Equipment_Inspections> inspections=null;
	private String filterString="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up its views, and cState must be loaded
		// before initViews, because the switch colours come from it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folding_activity_main_constrain_list);

		context=getApplicationContext();
		cState= util_Persist.retrieveConnectionState(context);
		sess= util_Persist.retrieveSession(context);

		// One Realm instance for the activity; the employee pickers query through it, and
		// onDestroy closes it.
		mRealm= Realm.getDefaultInstance();

		// Of the restored values, only filterText and selectedResponsible outlast initViews,
		// because each implementEvents method sets its id back to 0 while its selected flag is
		// false, and those flags are not restored.
		if(savedInstanceState!=null){
			projectid=savedInstanceState.getInt("projectid",projectid);
			locationid=savedInstanceState.getInt("locationid",locationid);
			categoryid=savedInstanceState.getInt("categoryid",categoryid);
			responsibleid=savedInstanceState.getInt("responsibleid",responsibleid);
			inspectionType=savedInstanceState.getInt("statusid",inspectionType);
			companyid=savedInstanceState.getInt("companyid",companyid);

			selectedResponsible=savedInstanceState.getBoolean("selectedResponsible",selectedResponsible);
			filterText=savedInstanceState.getString("filterText",filterText);
		}

		initViews ();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys must match the ones read in onCreate; the inspection type is stored under
		// "statusid".
		outState.putInt("projectid",projectid);
		outState.putInt("locationid",locationid);
		outState.putInt("categoryid",categoryid);
		outState.putInt("responsibleid",responsibleid);
		outState.putInt("statusid",inspectionType);
		outState.putInt("companyid",companyid);

		outState.putBoolean("selectedResponsible",selectedResponsible);
		outState.putString("filterText",filterText);

	}

	/**
	 * method to expand the view given.
	 * Calls when user want to expand the layout
	 *
	 * @param v the v
	 */
	public static void expand(final View v) {
		// Measures with the parent's exact width and an unspecified height, so the measured height
		// is the full content height even while the view is GONE; the parent must already have a
		// width, or the height is measured for zero width.
		v.measure(View.MeasureSpec.makeMeasureSpec(((View)v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();
		// Starts at 1 pixel before turning visible, so the view grows from almost nothing instead
		// of showing at full height for one frame.
		v.getLayoutParams().height = 1;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame the height becomes WRAP_CONTENT rather than the measured
				// pixels, so the panel can still resize if its content changes later.
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		// Lasts one millisecond per dp of height; for example, a 600 px panel at density 2.0 is
		// 300 dp and animates for 300 ms.
		a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(a);
	}

	/**
	 * method to collapse the view given.
	 * call when user wants to collapse the layout
	 *
	 * @param v
	 *            the v
	 */
	public static void collapse(final View v) {
		// Starts from the last measured height; each frame subtracts the elapsed share, so a 400
		// px view at interpolated time 0.25 is set to 300 px.
		final int initialHeight = v.getMeasuredHeight();
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame hides the view instead of setting its height to 0; expand later
				// measures it again and resets the height, so the leftover height is never shown.
				if (interpolatedTime == 1f) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(a);
	}



	@Override
	public void onResume() {
		super.onResume();


		try {
			// When the session check fails, the session is ended and the activity finishes, but
			// the list below is still rebuilt in this call; any exception from the check is only
			// printed.
			if(!CheckSession.startSession(sess, context, cState)){
				util_Session.killSession(context, LoginActivity.class);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Rebuilds the list on every resume, so it reflects data that changed while the activity
		// was in the background.
		setEquipmentInspectionsList();
	}

	public void initViews (){

		// Views are looked up first because the implementEvents calls at the end of this method
		// use the switches, layouts and search fields.
		theListView = findViewById(R.id.mainListView);
		expandableLayout= findViewById(R.id.expandableLayout);
		equipment_main_layout= findViewById(R.id.equipment_main_layout);

		ImageView imageExpand= findViewById(R.id.imageExpand);
		ImageView search_eq= findViewById(R.id.search_eq);
		search_eq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to another search screen finishes this one, so the search screens
				// replace each other instead of stacking.
				Intent intent = new Intent(context, EquipmentExpandableSearch.class);
				startActivity(intent);
				finish();

			}
		});
		// The button shows only when util_Permissions.checkP passes for "EQ"; the same pattern
		// follows for "EQM".
		if(util_Permissions.checkP(context,"EQ",1)){
			search_eq.setVisibility(View.VISIBLE);
		} else {
			search_eq.setVisibility(View.GONE);
		}

		ImageView search_eqm= findViewById(R.id.search_eqm);
		search_eqm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EquipmentMaintenanceExpandableSearch.class);
				startActivity(intent);
				finish();

			}
		});
		if(util_Permissions.checkP(context,"EQM",1)){
			search_eqm.setVisibility(View.VISIBLE);
		} else {
			search_eqm.setVisibility(View.GONE);
		}
		ImageView image_eqi= findViewById(R.id.search_eqi);
		// Greys the icon of the current screen among the three search screens.
		image_eqi.setColorFilter(ContextCompat.getColor(context, R.color.flex_grey));

		imageResetFilterEquipment= findViewById(R.id.imageResetFilterEquipment);
		imageResetFilterEquipment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reset zeroes every id and clears the text; it does not change the switches or
				// their selected flags, so open picker panels stay open.
				projectid = 0;
				locationid = 0;
				categoryid=0;
				responsibleid=0;
				inspectionType=0;
				companyid=0;

				selectedResponsible=false;
				filterText="";
				// Setting the text also runs the search field's watcher, which refreshes the rows
				// in place once an adapter exists; the call below then rebuilds the list with a
				// new adapter.
				txtSpeechInput.setText(filterText);
				setEquipmentInspectionsList();

			}
		});

		imageExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// isShown is true only while the panel and all of its ancestors are visible, so a
				// collapsed (GONE) panel expands.
				if(expandableLayout.isShown()){
					collapse(expandableLayout);
				}else{
					expand(expandableLayout);
				}

			}
		});


		txtSpeechInput = findViewById(R.id.search_equipment);

		txtSpeechInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke stores the text; only once the list has an adapter does it also
				// clear every other filter and query again, so the text searches the whole set of
				// inspections.
				if(s!=null){
					filterText=s.toString();
					if(adapter!=null){
						projectid = 0;
						locationid = 0;
						categoryid=0;
						responsibleid=0;
						inspectionType=0;
						companyid=0;

						selectedResponsible=false;

						// Passes the just-zeroed ids, so only filterText narrows this query.
						equipmentInspectionsLists = Helper_Equipment_Inspections.getAllFiltred(context , projectid, locationid, categoryid,
								selectedResponsible, companyid, responsibleid,inspectionType,filterText);

						EquipmentInspectionsExpandableSearch.this.count=equipmentInspectionsLists != null ? equipmentInspectionsLists.size() : 0;

						// Refills the existing adapter instead of creating a new one, unlike
						// setEquipmentInspectionsList.
						adapter.clear();
						if(equipmentInspectionsLists != null)adapter.addAll(equipmentInspectionsLists);
						adapter.notifyDataSetChanged();
						textNumberEquipment.setText("[ " +EquipmentInspectionsExpandableSearch.this.count+ " ]");
					}

				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnSpeak = findViewById(R.id.imageVoiceFilterEquipment);

		btnSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});

		projectTitle= findViewById(R.id.profile_title_project);
		textNumberEquipment= findViewById(R.id.textNumberEquipment);

		locationTitle= findViewById(R.id.profile_title_location);

		projectTitle.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

		// Uses the "sublocationlabel" option as the location heading, or "Sublocation" when the
		// option returns null.
		String buildingLabel =Helper_FlexOption.getID(context,"sublocationlabel");
		if(buildingLabel==null){
			buildingLabel="Sublocation";
		}
		if(buildingLabel!=null){
			locationTitle.setText( buildingLabel );
		}

		// Each filter switch starts unchecked with the same thumb drawables and takes its checked
		// colours from the connection state's light and dark colour strings; Color.parseColor
		// throws IllegalArgumentException on a string it cannot parse.
		switchProject =  findViewById(R.id.switch_project);
		switchProject.setChecked(false);
		switchProject.setEnabled(true);
		switchProject.setForceAspectRatio(false);
		switchProject.setSwitchDesign(0);

		switchProject.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
		switchProject.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));

		projectSearch = findViewById(R.id.search_project);
		projectSearch.setHint("Search " +util_Customer.replaceVariables(context, "%PROJECT%"));

		projectSearchLayout =  findViewById(R.id.project_search_layout);

		recyclerViewProject= findViewById(R.id.projectView);
		switchProject.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
		switchProject.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));


		switchLocation =  findViewById(R.id.switch_location);
		switchLocation.setChecked(false);
		switchLocation.setEnabled(true);
		switchLocation.setForceAspectRatio(false);
		switchLocation.setSwitchDesign(0);
		switchLocation.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
		switchLocation.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));

		locationSearchLayout =  findViewById(R.id.location_search_layout);
		switchLocation.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
		switchLocation.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

		switchCategory =  findViewById(R.id.switch_category);
		switchCategory.setChecked(false);
		switchCategory.setEnabled(true);
		switchCategory.setForceAspectRatio(false);
		switchCategory.setSwitchDesign(0);

		switchCategory.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
		switchCategory.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));

		categorySearch =  findViewById(R.id.search_category);
		categorySearchLayout =  findViewById(R.id.category_search_layout);
		switchCategory.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
		switchCategory.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

		switchResponsible =  findViewById(R.id.switch_responsible);
		switchResponsible.setChecked(false);
		switchResponsible.setEnabled(true);
		switchResponsible.setForceAspectRatio(false);
		switchResponsible.setSwitchDesign(0);

		switchResponsible.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
		switchResponsible.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));

		// The responsible section has two search fields: this one filters companies and
		// responsibleSearchEmployee filters employees.
		responsibleSearchCompany =  findViewById(R.id.search_responsible);
		responsibleSearchLayout =  findViewById(R.id.responsible_search_layout);
		switchResponsible.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
		switchResponsible.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));
		responsibleSearchEmployee =  findViewById(R.id.search_responsible_employee);

		switchType =  findViewById(R.id.switch_status);
		switchType.setChecked(false);
		switchType.setEnabled(true);
		switchType.setForceAspectRatio(false);
		switchType.setSwitchDesign(0);
		switchType.setSwitchToggleCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image));
		switchType.setSwitchToggleNotCheckedDrawable(ContextCompat.getDrawable(this, R.drawable.switch_thumb_with_image_off));

		statusSearch =  findViewById(R.id.search_status);
		statusSearchLayout =  findViewById(R.id.status_search_layout);
		switchType.setSwitchBkgCheckedColor(Color.parseColor(cState.getColour_light()));
		switchType.setSwitchToggleCheckedColor(Color.parseColor(cState.getColour_dark()));

		allSearch =  findViewById(R.id.search_all);
		// The search button uses the dark colour for its icon and the light colour for its
		// background, reversing the switches' scheme.
		allSearch.setColorFilter(Color.parseColor(cState.getColour_dark()));
		allSearch.setBackgroundColor(Color.parseColor(cState.getColour_light()));
		allSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Applies the filters chosen in the panel: the panel collapses and the list is
				// rebuilt from the current ids.
				collapse(expandableLayout);

				setEquipmentInspectionsList();

			}
		});
		// Each call syncs a switch with its selected flag, then attaches the switch observer and
		// the picker's search watcher.
		implementEventsProject();
		implementEventsLocation();
		implementEventsCategory();
		implementEventsCompany();
		implementEventsInspectionType();

	}

	private void implementEventsProject(){
		// While selectedProject is false the project filter starts off and projectid is set to 0.
		if(selectedProject){
			switchProject.setChecked(true);
			projectSearchLayout.setVisibility(View.VISIBLE);
			populateProjectRecyclerView();
		}else{
			switchProject.setChecked(false);
			projectSearchLayout.setVisibility(View.GONE);
			projectid = 0;
		}

		switchProject.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
			@Override
			public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
				if (isChecked) {
					Log.i("IS_CHECKED","is "+isChecked);
					equipment_main_layout.invalidate();
					projectSearchLayout.setVisibility(View.VISIBLE);

					// Turning the switch on only shows the picker; projectid changes when a
					// project is tapped, through onProjectSelected.
					populateProjectRecyclerView();

				} else {

					// Turning projects off also clears the location, because locations are listed
					// per project; with selectedLocation false, implementEventsLocation unchecks
					// its switch and zeroes locationid.
					projectSearchLayout.setVisibility(View.GONE);
					projectid = 0;
					selectedProject=false;

					selectedLocation=false;
					implementEventsLocation();
				}
			}
		});


		projectSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (projectAdapter != null){
					// Filters the project chips by the typed text; before the picker has been
					// populated there is no adapter and typing does nothing.
					projectAdapter.getFilter().filter(s.toString());

				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void populateProjectRecyclerView() {
		// Builds a horizontal list of the session's projects; projectid is passed so the current
		// choice can be marked, and taps come back through onProjectSelected.
		recyclerViewProject.setHasFixedSize(true);
		linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerViewProject.setLayoutManager(linearLayoutManagerProject);

		List<Project> sessionProjects= Helper_Project.getSessionProjects(context);

		// A null project list hides the picker instead of showing an empty one; each call creates
		// a new adapter.
		if(sessionProjects!=null){
			recyclerViewProject.setVisibility(View.VISIBLE);
			projectAdapter = new ProjectRecycleViewAdapter(context,sessionProjects,this,projectid,false);
			recyclerViewProject.setAdapter(projectAdapter);
		}else{
			recyclerViewProject.setVisibility(View.GONE);
		}

	}

	public void setLocationSpinner(){

		// The location map is keyed by location id as a string, since updateSpinnerLocation parses
		// the keys back to ints.
		locations = Helper_ProjectLocations.createLocation(context,projectid);

		locationSpinner = findViewById(R.id.spinner_location);
		// Touching the spinner opens the searchable dialog, and clickable is off, so the spinner's
		// own dropdown is not used.
		locationSpinner.setOnTouchListener(locationspinnerOnTouch);

		locationSpinner.setClickable(false);
		if(locations!=null){
			locationSpinner.setVisibility(View.VISIBLE);
			locationMapAdapter = new ProjectLocationSpinnerMap(locations);
			locationSpinner.setAdapter(locationMapAdapter);

		}
		// Reselects the current location after the adapter is replaced; with 0 the spinner keeps
		// its default position.
		if(locationid > 0){
			updateSpinnerLocation(locationid);
		}
	}
	private void updateSpinnerLocation(int controlLocationID){

		// Scans every spinner entry for a key equal to the id; for keys "5", "12", "30" and id 12
		// it selects position 1. Keys that are not numbers are skipped, and without a match the
		// selection and locationid stay as they were.
		for(int t=0;t<locationSpinner.getCount();t++)
		{
			Map.Entry<String, String> x =(Map.Entry<String, String>) locationSpinner.getItemAtPosition(t);
			if(x!=null){
				try {
					int locationID=Integer.parseInt(x.getKey());
					if(locationID ==controlLocationID){
						locationSpinner.setSelection(t);
						locationid=locationID;
						break;
					}
				} catch  (NumberFormatException ne) {
					ne.printStackTrace();
				}

			}

		}
	}

	private View.OnTouchListener locationspinnerOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event; selectLocation cancels a dialog that is still
			// showing, so repeated touch events leave only one dialog open.
			selectLocation();
			return true;
		}
	};

	private void selectLocation() {


		// Cancels a dialog already showing before a new one replaces the field.
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.cancel();
				dialog= null;
			}
		}
		// Full-screen translucent dialog listing the locations of the current projectid with a
		// filter box.
		dialog  = new Dialog(EquipmentInspectionsExpandableSearch.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.v2spinnerselect_white);

		projectsLocation = Helper_ProjectLocations.createLocation(context,projectid);

		ListView listView = dialog.findViewById(R.id.listView);

		if (projectsLocation !=  null){
			locationMapAdapter = new ProjectLocationSpinnerMap(projectsLocation);
			listView.setAdapter(locationMapAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RelativeLayout rl = view.findViewById(R.id.projectMaster);

					// Each row carries its location id as the tag of its projectMaster view; a tag
					// that is not a number throws NumberFormatException here.
					int selectedLocation = Integer.parseInt(rl.getTag().toString());

					locationid = selectedLocation;
					updateSpinnerLocation(selectedLocation);

					if(dialog != null){
						// Dismisses only while the activity is not finishing.
						if(!isFinishing()){
							if(dialog.isShowing()){
								dialog.dismiss();
							}
						}
					}
				}
			});

			listView.setLongClickable(true);
			// A long press replaces the row's text with its full path: the prefix from createPath
			// for the parent, followed by the location name, and only when the location has a
			// parent above 0.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {

					RelativeLayout rl = view.findViewById(R.id.projectMaster);

					int selectedLocation = Integer.parseInt(rl.getTag().toString());

					ProjectLocations projectLocations = Helper_ProjectLocations.getProjectLocationsForId(context,selectedLocation);

					String locationPath = "";
					if(projectLocations != null && projectLocations.getParent() > 0){
						locationPath = Helper_ProjectLocations.createPath(context, projectLocations.getParent());
					}

					if(locationPath != null && !locationPath.equalsIgnoreCase("")){
						TextView textName = view.findViewById(R.id.spinner_name);
						textName.setText(locationPath + projectLocations.getName());
					}

					return true;
				}
			});

			// This local EditText shadows the filterText field, so typing here filters locations
			// and leaves the inspection text search unchanged.
			final EditText filterText =  dialog.findViewById(R.id.filter_text);
			filterText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// Returning false lets every key reach the field as normal.
					return false;
				}
			});
			filterText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {

					// Both branches pass the text to the same search on the location adapter; only
					// the log message differs.
					if(s.toString().equalsIgnoreCase("")){

						if(locationMapAdapter != null){
							locationMapAdapter.search(s.toString());
						}
						Log.i("LOCATION_FILTER", "search here");
					}else{
						if(locationMapAdapter != null){
							locationMapAdapter.search(s.toString());
						}
						Log.i("LOCATION_FILTER", "search here2");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				}
			});
		}

		// Shows the dialog only while the activity is not finishing, so it is never attached to a
		// closing window.
		if(!isFinishing()){
			if(dialog != null && !dialog.isShowing()){
				dialog.show();
			}
		}

	}
	private void implementEventsLocation(){
		// Only the initial sync reads selectedLocation; turning the switch on later does not set
		// it.
		if(selectedLocation){
			switchLocation.setChecked(true);
			locationSearchLayout.setVisibility(View.VISIBLE);
			setLocationSpinner();
		}else{
			switchLocation.setChecked(false);
			locationSearchLayout.setVisibility(View.GONE);
			locationid = 0;
		}
		switchLocation.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
			@Override
			public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
				if (isChecked) {
					locationSearchLayout.setVisibility(View.VISIBLE);
					// A location needs a project, so turning locations on with no project selected
					// turns the project filter on and picks the first session project.
					if(!selectedProject){
						switchProject.setChecked(true);
						selectedProject=true;
						projectSearchLayout.setVisibility(View.VISIBLE);
						projectid = Helper_Project.getFirstSessionProject(context);

						populateProjectRecyclerView();
					}
					// Loads the spinner for the project just set, keeping locationid if it is
					// still in the list.
					setLocationSpinner();
				} else {

					locationSearchLayout.setVisibility(View.GONE);
					locationid = 0;

				}
			}
		});

	}

	private void implementEventsCategory(){

		// Same pattern as projects: the switch starts from selectedCategory, and switching off
		// zeroes categoryid.
		if(selectedCategory){
			switchCategory.setChecked(true);
			categorySearchLayout.setVisibility(View.VISIBLE);
			populateCategoryRecyclerView();
		}else{
			switchCategory.setChecked(false);
			categorySearchLayout.setVisibility(View.GONE);
			categoryid = 0;
		}
		switchCategory.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
			@Override
			public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
				if (isChecked) {
					Log.i("IS_CHECKED","is "+isChecked);
					categorySearchLayout.setVisibility(View.VISIBLE);

					populateCategoryRecyclerView();

				} else {

					categorySearchLayout.setVisibility(View.GONE);
					categoryid = 0;
				}
			}
		});

		categorySearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (categoryAdapter != null){
					categoryAdapter.getFilter().filter(s.toString());

				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void populateCategoryRecyclerView() {

		RecyclerView recyclerView = findViewById(R.id.categoryView);

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManagerCategory = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManagerCategory);

		ArrayList<EquipmentCategory> categories=  Helper_EquipmentCategory.getAllowedCategories(context);

		if(categories!=null){
			recyclerView.setVisibility(View.VISIBLE);
			categoryAdapter = new EqCategoryRecycleViewAdapter(context,categories,this,categoryid);
			recyclerView.setAdapter(categoryAdapter);
		}else{
			recyclerView.setVisibility(View.GONE);
		}

	}

	private void populateResponsibleRecyclerView() {

		RecyclerView recyclerView = findViewById(R.id.responsibleView);

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManagerCategory = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManagerCategory);

		companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid, "");
		// The own company has id 0, so choosing it makes companyid 0; the employee picker then
		// lists the company's own staff by project rather than a subcontractor's.
		Subcontractor selfCompany= new Subcontractor();

		selfCompany.setSubcontractorId(0);
		selfCompany.setActive(1);
		selfCompany.setCompanyname(cState.getCname());

		Log.i("Search","populateResponsibleRecyclerView"  + companyid);

		if(companies!=null){

			// Inserts at index 0 of the list returned by the helper, so that list must accept
			// additions.
			companies.add(0,selfCompany);
			companyAdapter = new CompaniesRecycleViewAdapter(context,companies,this,companyid,selectedCompany);
			recyclerView.setAdapter(companyAdapter);
		}else {
			companies = new ArrayList<>();
			companies.add(0,selfCompany);

			// With no subcontractors, the picker still offers the own-company entry.
			companyAdapter = new CompaniesRecycleViewAdapter(context,companies,this,companyid,selectedCompany);
			recyclerView.setAdapter(companyAdapter);
		}

		// When a responsible filter is active, the employee picker is filled too, for the current
		// companyid.
		if(selectedResponsible){

			populateResponsibleEmployeeRecyclerView();

		}

	}

	/**
	 * Queries and live results are held in fields so the results and their change listeners
	 * outlive the method that creates them; clearLists detaches them.
	 */
	Realm mRealm;
	RealmQuery<DATA_EP_employee> query;
	RealmQuery<DATA_SUB_employee> querySub;
	RealmResults<DATA_EP_employee> list;
	RealmResults<DATA_SUB_employee> listSub;

	/**
	 * Fills the employee picker with live Realm results sorted by surname; the change listeners
	 * forward later database changes to the adapter as row-level notifications.
	 */
	private void populateResponsibleEmployeeRecyclerView() {
		Log.i("Search","populateResponsibleEmployeeRecyclerView"  + companyid);

		RecyclerView recyclerView = findViewById(R.id.responsibleEmpView);

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManagerCategory = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManagerCategory);

		// A company id above 0 means a subcontractor, whose employees come from the subcontractor
		// employee table; 0 means own employees, queried by project.
		if(companyid > 0){
			querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid,mRealm, "");

			// This local list shadows the field of the same name; only the sorted result is kept
			// in listSub.
			RealmResults<DATA_SUB_employee> list = querySub.findAll();
			// sort returns new live results, so the listener is attached to the sorted results the
			// adapter displays.
			listSub = list.sort("surname",Sort.ASCENDING);

			listSub.addChangeListener(changeListenerSub);
			if(listSub !=null){
				recyclerView.setVisibility(View.VISIBLE);
				subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context,listSub,this,responsibleid,false,
						mRealm,companyid);
				recyclerView.setAdapter(subemployeeAdapter);
			}else{
				recyclerView.setVisibility(View.GONE);
			}


		}else {

			query = Helper_Employee.getEmployeesSettingRealm(context, projectid,mRealm, "");

			list = query.findAll();
			list = list.sort("surname",Sort.ASCENDING);

			list.addChangeListener(changeListener);
			if(list !=null){
				recyclerView.setVisibility(View.VISIBLE);
				employeeAdapter = new EmployeeRecycleViewAdapter2(context,list,this,responsibleid,false,mRealm,projectid);
				recyclerView.setAdapter(employeeAdapter);
			}else{
				recyclerView.setVisibility(View.GONE);
			}

		}


		// The watcher checks companyid at the time of typing, so it filters whichever employee
		// adapter matches the current company.
		responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(companyid > 0){
					if (subemployeeAdapter != null){
						subemployeeAdapter.getFilter().filter(s.toString());

					}
				}else{
					if (employeeAdapter != null){
						employeeAdapter.getFilter().filter(s.toString());

					}

				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	
	private void implementEventsCompany(){


		if(selectedCompany){
			switchCategory.setChecked(true);
			responsibleSearchLayout.setVisibility(View.VISIBLE);
			populateResponsibleRecyclerView();
		}else{
			switchCategory.setChecked(false);
			responsibleSearchLayout.setVisibility(View.GONE);
			companyid = 0;
			responsibleid = 0;
		}

		switchResponsible.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
			@Override
			public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
				// Turning the switch on selects the own company (id 0) and sets
				// selectedResponsible, so both the company and the own-employee pickers are
				// filled.
				if (isChecked) {
					Log.i("IS_CHECKED","is "+isChecked);
					responsibleSearchLayout.setVisibility(View.VISIBLE);
					selectedCompany=true;
					companyid = 0;
					selectedResponsible=true;
					populateResponsibleRecyclerView();

				} else {

					// Turning it off clears the company, the employee and both flags.
					selectedCompany=false;
					selectedResponsible=false;
					responsibleSearchLayout.setVisibility(View.GONE);
					companyid = 0;
					responsibleid = 0;
				}
			}
		});

		responsibleSearchCompany.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (companyAdapter != null){
					companyAdapter.getFilter().filter(s.toString());

				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void populateStatusRecyclerView() {

		RecyclerView recyclerView = findViewById(R.id.statusView);

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManagerCategory = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManagerCategory);

		ArrayList<Equipment_MasterInspections> categories=  Helper_EquipmentInspections_Master.getAllTypes(context);
		// When getAllTypes returns null, the recycler keeps whatever adapter it had.
		if(categories!=null){
			Log.i("IS_CHECKED","categories not null ");
			inspectionTypeAdapter = new InspectionTypeRecycleViewAdapter(context,categories,this,inspectionType);
			recyclerView.setAdapter(inspectionTypeAdapter);
		}else{
			Log.i("IS_CHECKED","categories  null ");

		}
	}
	/**
	 * methods to setup switch event
	 */
	private void implementEventsInspectionType(){

		// While selectedType is false, the type filter starts off and inspectionType is 0;
		// switching off later zeroes it again.
		if(selectedType){
			switchType.setChecked(true);
			statusSearchLayout.setVisibility(View.VISIBLE);
			populateStatusRecyclerView();
		}else{
			statusSearchLayout.setVisibility(View.GONE);
			inspectionType=0;
			switchType.setChecked(false);
		}
		switchType.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
			@Override
			public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
				if (isChecked) {
					Log.i("IS_CHECKED","is "+isChecked);
					statusSearchLayout.setVisibility(View.VISIBLE);

					populateStatusRecyclerView();

				} else {

					statusSearchLayout.setVisibility(View.GONE);
					inspectionType=0;
				}
			}
		});

		statusSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (inspectionTypeAdapter != null){
					inspectionTypeAdapter.getFilter().filter(s.toString());

				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	@Override
	public void onProjectSelected(Project project, boolean selected) {
		// A new project makes the chosen location stale, so the location filter is turned off and
		// locationid is zeroed through implementEventsLocation.
		projectid = project.getProjectid();

		selectedProject=true;

		selectedLocation=false;
		implementEventsLocation();
		Log.i("Search","onProjectSelected");
	}

	@Override
	public void onLocationSelected(ProjectLocations projectLocations) {
		// Records the id only; the list changes when the search button is pressed.
		locationid = projectLocations.getProjectlocationsId();
	}

	@Override
	public void onCategorySelected(EquipmentCategory equipmentCategory) {
		categoryid = equipmentCategory.getEquipmentcategoryId();
	}
	@Override
	public void onCompanySelected(Subcontractor subcontractor) {
		// Changing company clears the chosen employee and reloads the employee picker for that
		// company.
		companyid = subcontractor.getSubcontractorId();
		responsibleid = 0;
		selectedCompany = true;
		populateResponsibleEmployeeRecyclerView();
		// Stays false until an employee is tapped, so the query gets no responsible employee flag
		// for a company-only choice.
		selectedResponsible=false;
		Log.i("Search","onCompanySelected" +companyid);

	}
	@Override
	public void onEmployeeSelected(DATA_EP_employee projectLocations, boolean selected) {
		// Own employees and subcontractor employees share responsibleid; companyid tells which
		// table the id comes from.
		responsibleid = projectLocations.getEmployeeId();
		selectedResponsible=true;
	}

	@Override
	public void onSubemployeeSelected(DATA_SUB_employee projectLocations) {
		responsibleid = projectLocations.getSubemployeeId();
		selectedResponsible=true;
	}

	@Override
	public void onTypeSelected(Equipment_MasterInspections projectLocations) {
		// Stores the master inspection type id as the type filter.
		inspectionType = projectLocations.getEquipmentinspectionsId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the Realm opened in onCreate, unless it is already closed.
		if(mRealm != null){
			if(!mRealm.isClosed()){
				mRealm.close();
			}

		}
	}

	/**
	 * Turns Realm change sets for the own-employee results into RecyclerView notifications for
	 * employeeAdapter, skipping them while no adapter exists.
	 */
	private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener
			= new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
		@Override
		public void onChange(RealmResults<DATA_EP_employee> results, OrderedCollectionChangeSet changeSet) {
			Log.i("onChange", "on change");
			// `null`  means the async query returns the first time.
			if (changeSet == null) {
				if(employeeAdapter != null)employeeAdapter.notifyDataSetChanged();
				return;
			}
			// For deletions, the adapter has to be notified in reverse order.
			OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
			// For example, deletion ranges starting at 0 (length 2) and 5 (length 1) are notified
			// as 5 first, then 0.
			for (int i = deletions.length - 1; i >= 0; i--) {
				OrderedCollectionChangeSet.Range range = deletions[i];
				if(employeeAdapter != null)employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
			}

			OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
			// Insertions are notified in ascending order after all deletions, then changed rows,
			// matching the order of Realm's change set.
			for (OrderedCollectionChangeSet.Range range : insertions) {
				if(employeeAdapter != null)employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
			}

			OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
			for (OrderedCollectionChangeSet.Range range : modifications) {
				if(employeeAdapter != null)employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
			}



		}
	};

	/**
	 * Same forwarding as changeListener, for the subcontractor employee results and
	 * subemployeeAdapter.
	 */
	private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub
			= new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
		@Override
		public void onChange(RealmResults<DATA_SUB_employee> results, OrderedCollectionChangeSet changeSet) {
			Log.i("onChange", "on change");
			// `null`  means the async query returns the first time.
			if (changeSet == null) {
				if(subemployeeAdapter != null)subemployeeAdapter.notifyDataSetChanged();
				return;
			}
			// For deletions, the adapter has to be notified in reverse order.
			OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
			for (int i = deletions.length - 1; i >= 0; i--) {
				OrderedCollectionChangeSet.Range range = deletions[i];
				if(subemployeeAdapter != null)subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
			}

			OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
			for (OrderedCollectionChangeSet.Range range : insertions) {
				if(subemployeeAdapter != null)subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
			}

			OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
			for (OrderedCollectionChangeSet.Range range : modifications) {
				if(subemployeeAdapter != null)subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
			}



		}
	};

	private void promptSpeechInput() {
		// Asks for free-form recognition in the device's default locale; the result returns to
		// onActivityResult under REQ_CODE_SPEECH_INPUT.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),
					"Sorry! Your device doesn't support speech input",
					Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_CODE_SPEECH_INPUT: {
				// Handles only a successful result with data; a cancelled recognition leaves the
				// search text as it was.
				if (resultCode == RESULT_OK && null != data) {

					ArrayList<String> result = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Takes the first recognizer match; setting the text also runs the search
					// watcher, which already refreshes in place when an adapter exists.
					txtSpeechInput.setText(result.get(0));
					filterText=result.get(0);
					// Repeats the watcher's work: clears every other filter and refills the
					// existing adapter; without an adapter the whole list is built instead.
					if(adapter!=null){
						projectid = 0;
						locationid = 0;
						categoryid=0;
						responsibleid=0;
						inspectionType=0;
						companyid=0;

						selectedResponsible=false;
						equipmentInspectionsLists = Helper_Equipment_Inspections.getAllFiltred(context , projectid, locationid, categoryid,
								selectedResponsible, companyid, responsibleid,inspectionType,filterText);

						count=equipmentInspectionsLists != null ? equipmentInspectionsLists.size() : 0;

						adapter.clear();
						if(equipmentInspectionsLists != null)adapter.addAll(equipmentInspectionsLists);
						adapter.notifyDataSetChanged();
						textNumberEquipment.setText("[ " +count+ " ]");
					}else{
						setEquipmentInspectionsList();
					}


				}
				break;
			}

		}
	}

	private void setEquipmentInspectionsList() {

		// Queries with every current filter; this is the one refresh that honours the picker
		// selections.
		equipmentInspectionsLists = Helper_Equipment_Inspections.getAllFiltred(context , projectid, locationid, categoryid,
				selectedResponsible, companyid, responsibleid,inspectionType,filterText);


		if (equipmentInspectionsLists != null) {
			theListView.setVisibility(View.VISIBLE);
			count=equipmentInspectionsLists.size();
			// Creates a new adapter each time, with this activity as its history, start and open
			// listener.
			adapter = new FoldingCellListInspectionArrayAdapter(context, equipmentInspectionsLists, this,this,this);

		} else {
			// With a null result the list is hidden and the count is 0, but the previous adapter,
			// if any, is set again below.
			theListView.setVisibility(View.INVISIBLE);
			count=0;
		}
		textNumberEquipment.setText("[ " +count+ " ]");
		theListView.setAdapter(adapter);

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The row's id view carries the equipment id as a String tag; a missing or non-numeric tag
		// throws here.
		View textView1= view.findViewById(R.id.equipment_listview_element_table_id_tag);

		int equipmentID= Integer.valueOf((String) textView1.getTag());

		Intent intent = new Intent(this, EQActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("eqid", equipmentID);
		// LIST_TYPE tells EQActivity which list it was opened from.
		bundle.putInt("LIST_TYPE", LIST_TYPE_INSPECTION);
		intent.putExtras(bundle);
		startActivity(intent);

	}


	private final int LIST_TYPE_INSPECTION = 1001;

	@Override
	public void onOpenClick(View view,int position) {

		((FoldingCell) view).toggle(false);

		if(adapter !=null){
			adapter.registerToggle(position);
			Log.i("UNFOLDED","registerToggle" +position);
		}


	}

	public void clearLists(){
		// Detaches every listener from both live employee results and drops the own-employee query
		// and adapter; any exception is only printed.
		try{
			if(list != null)list.removeAllChangeListeners();
			if(listSub != null)listSub.removeAllChangeListeners();

			query =null;
			employeeAdapter=null;

		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onStartClick(int typeId,int equipmentID ){

		Bundle bundle = new Bundle();
		bundle.putInt("eqid", equipmentID);
		bundle.putInt("iid", typeId);

		Equipment_Inspections equipmentInspections	= Helper_Equipment_Inspections.getID(context,typeId);

		if(equipmentInspections !=  null){

			if(sess !=null){
				Permissions inspection = Helper_Permissions.getPermissionForGroup(context, sess.getSession_usergroup(), "EQI");
				if (inspection != null) {

					// A read-only user (read 1, admin 0, write 0) may only start inspections whose
					// company is the session company and whose inspector is the session employee.
					// For example, with company 0 and inspector 42, session employee 42 may start
					// and employee 7 gets the toast. Without a session or a permission row for
					// "EQI", this check is skipped.
					if(inspection.getRead() == 1
							&& inspection.getAdmin() == 0
							&& inspection.getWrite() == 0
							&& (equipmentInspections.getCompanyid() != sess.getCompany()
							|| equipmentInspections.getInspector() !=  sess.getSession_eid())) {
						Toast.makeText(context, R.string.PX_you_do_not_have_permissions_to_conduct_inspection_not_assign_to_you, Toast.LENGTH_LONG ).show();
						return ;
					}
				}

			}

			// Adds the master type id, so the inspection screen gets "eqid", "iid" and "mid".
			bundle.putInt("mid", equipmentInspections.getTypeid());

			Equipment_MasterInspections master_i = Helper_EquipmentInspections_Master.getID(context,equipmentInspections.getTypeid());

			if(master_i != null){

				// The inspection cannot run without questions, so an empty or null set shows the
				// sync message below.
				Equipment_MasterInspection_Questions [] masterInspectionsQuestions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, master_i.getEquipmentinspectionsId());

				if(masterInspectionsQuestions != null && masterInspectionsQuestions.length > 0){

					// Loads the same master record again by the same id, for the NFC setting.
					Equipment_MasterInspections inspectionsMaster = Helper_EquipmentInspections_Master.getID(context,equipmentInspections.getTypeid());

					if(inspectionsMaster!=null){

						PackageManager manager = context.getPackageManager();
						// NFC verification applies only on a device with NFC and a master type
						// whose verifyNFC is 1; any other case opens Inspection_Wrapper directly.
						if(manager.hasSystemFeature(PackageManager.FEATURE_NFC)){
							if(inspectionsMaster.getVerifyNFC()==1 ){
								// The verify screen gets the ids as separate extras plus action 1,
								// not the bundle.
								Intent intent = new Intent(context, VerifyCardActivity.class);
								intent.putExtra("eqid", equipmentID);
								intent.putExtra("iid", typeId);
								intent.putExtra("action", 1);
								if(equipmentInspections != null)intent.putExtra("mid", equipmentInspections.getTypeid());
								startActivity(intent);
							}else{
								Intent intent = new Intent(context, Inspection_Wrapper.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}else{
							Intent intent = new Intent(context, Inspection_Wrapper.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}


					}
				}else{
					Toast.makeText(context, this.getResources().getText(R.string.PX_question_missing_an_inspection_cannot_be_performed_if_no_questions_exist_perform_a_sync_and_try_again_if_the_issue_persists_contact_your_administrator), Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	@Override
	public void onHistoryClick(int typeID,int equipmentID) {

		// Opens the inspection history for the given equipment and inspection type on the actions
		// screen, selected by the "action" extra.
		Bundle bundle = new Bundle();
		bundle.putInt("eqid",equipmentID);
		bundle.putString("action","inspection_history");
		bundle.putInt("typeid", typeID);
		Intent intent = new Intent(context, EQnewActionsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Callback contract that reports a list position.
	 */
	public interface scrollUpdate {
		void updateScroll(int position);
	}
}
