/*
 * Drives the screen that starts a new orientation record. It either reloads the local draft whose
 * id was saved in the instance state or creates a new one, then lets the user pick a date,
 * project, person type and course. Each change is written straight to the stored record through
 * Helper_UP_Orientation.Update. The shared static activeItem is the single record every listener
 * edits, and cal holds the date that both the new draft and the date picker use. Saving checks
 * that a project is chosen and hands the local id to OrientationView. Leaving with the back key
 * deletes the draft.
 */
package com.tormevel.flexsummary.flexorientation.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.OrientationView;
import com.tormevel.flexsummary.flexorientation.utils.TypeSpinner;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrientationStart extends BaseActivity implements ProjectRecycleViewAdapter.ProjectsAdapterListener {
	Context context;
	TextView aButton;
	
	/**
	 * Static, so it outlives this activity instance; every listener below reads and mutates this
	 * one object and then pushes it to storage with Update.
	 */
	static UP_TOR_Orientation activeItem;
	ConnectionState cState;
	
	/**
	 * Local id of the draft, saved under "activeID" so a recreated activity reloads the same
	 * record instead of creating a second draft.
	 */
	int _activeTransaction =0;
	/**
	 * Stays true unless a saved id resolves to a stored record, in which case no new draft is
	 * created.
	 */
	boolean __CREATENEW = true;
	
	Spinner mCourse;
	LinearLayout layout_course;
	
	TextView saveButton;
	static TextView mDateDisplay;
	/**
	 * Initial values for the date picker, taken from today in onCreate; onDateSet changes cal but
	 * not these fields.
	 */
	private int year, month, day;
	Session sess;

	long date;
	
	RadioButton vEmployee, vSupplier, vVisitor;
	/**
	 * Filled as a side effect of typeChecked.
	 */
	int type = 0;
	
	private ProjectRecycleViewAdapter projectAdapter;
	private EditText projectSearch;
	ImageView imageResetProject;
	TextView textNumberProject;	
	Calendar cal;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orientation_new_course);
		
		this.context = getApplicationContext();
		sess = util_Persist.retrieveSession(context);
		cState = util_Persist.retrieveConnectionState(context);
						
		Modules mod = Helper_Modules.getModule(context, "TOR");
		if (mod!=null) {
			setTitle(""+mod.getDisplayname());
		}				
		// The same calendar later supplies the draft's initial date in newOrienation and is
		// mutated by the date picker, so both paths read one time value.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
	    month = cal.get(Calendar.MONTH);
	    year = cal.get(Calendar.YEAR);
		
		// If the saved id is 0 or the lookup returns null, __CREATENEW stays true and a fresh
		// draft is created below.
		if (savedInstanceState != null) {
			_activeTransaction = savedInstanceState.getInt("activeID",0);
			if(_activeTransaction >0 ){
				activeItem = Helper_UP_Orientation.getOrientation(context,_activeTransaction);
				if(activeItem!=null) __CREATENEW = false;
			}
		}
		
		// Must run before initViews, which reads activeItem's date to fill the date display.
		if(__CREATENEW){
			newOrienation();
		}

		// Order matters: initType attaches listeners to radio buttons found in initViews, and
		// setRecyclerViewProject uses views and the adapter field those set up.
		initViews();
		initType();
		setRecyclerViewProject();
	}
		
	@Override	
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);		
		// Only the id is kept here; the rest of the record lives in local storage and is reloaded
		// by id in onCreate.
		savedInstanceState.putInt("activeID", _activeTransaction);
	}	
	
	public void newOrienation(){		
		activeItem = new UP_TOR_Orientation();
		// Save must run first because it returns the local id. The date and presenter set below
		// are written by the Update that follows them.
		long lid = Helper_UP_Orientation.Save(context, activeItem);			
		activeItem.setLocalId((int) lid);
		_activeTransaction = activeItem.getLocalId();
		
		// Stored in whole seconds; integer division drops the milliseconds, so 90,500 ms becomes
		// 90.
		activeItem.setDate(cal.getTimeInMillis() / 1000);
		
		activeItem.setPresenter(sess.getSession_eid());
		Helper_UP_Orientation.Update(context, activeItem);
	}
	
	public void initViews(){
		saveButton = (TextView) this.findViewById(R.id.saveButton);
		LinearLayout title_header = (LinearLayout) findViewById(R.id.title_header);
		aButton = (TextView) this.findViewById(R.id.adjustButton);
		mDateDisplay = (TextView) this.findViewById(R.id.duedate);
		TextView dueDateTitle = (TextView) this.findViewById(R.id.duedateTitle);
				
		GradientDrawable abutton_shape = new GradientDrawable();
		abutton_shape.setCornerRadius(12);		
		// The colour comes from the stored connection state as a colour string; Color.parseColor
		// throws IllegalArgumentException if it cannot parse it.
		abutton_shape.setColor(Color.parseColor(cState.getColour_light()));
		
		dueDateTitle.setBackground(abutton_shape);	
		title_header.setBackground(abutton_shape);	
		
		//Layout project
		projectSearch = (EditText) this.findViewById(R.id.search_project);
		// The hint joins the search label with the customer-specific word that replaces %PROJECT%.
		projectSearch.setHint(getResources().getString(R.string.PX_search) +" "+ util_Customer.replaceVariables(context, "%PROJECT%"));

		vEmployee = (RadioButton) findViewById(R.id.radioEmployee); 
		vSupplier = (RadioButton) findViewById(R.id.radioSupplier); 
		vVisitor = (RadioButton) findViewById(R.id.radioVisitor); 
		mCourse = (Spinner) findViewById(R.id.spinner_type);
		imageResetProject = (ImageView) findViewById(R.id.imageResetFilterProject);
		textNumberProject = (TextView) findViewById(R.id.textNumber);
		imageResetProject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the TextWatcher from implementEventsProject, which
				// filters with an empty query a second time.
				if (projectAdapter != null) {projectAdapter.getFilter().filter("");}
				projectSearch.setText("");
			}
		});
		
		//Layout type
		layout_course = (LinearLayout) findViewById(R.id.layout_course);			
		// Hidden until setCoursesForSelectedType has a project or type to list courses for.
		layout_course.setVisibility(View.INVISIBLE);
		
		if(activeItem!=null && activeItem.getDate()!=null){
			// The record stores seconds, so the value is multiplied by 1000 to get the
			// milliseconds the formatter receives.
			mDateDisplay.setText(util_Date.getDate((activeItem.getDate()*1000), "dd MMM yyyy",false));
		}
				
		aButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The id is not checked in onCreateDialog; any id opens the date picker.
				showDialog(0);
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activeItem.setOwner(sess.getSession_eid());

				// Without a project the save is refused and nothing is written.
				if (activeItem.getProjectid() == 0){
					Toast.makeText(context,getResources().getString(R.string.PX_no_PROJECTTEXT_selected), Toast.LENGTH_SHORT).show();
					return;
				}




				// If no type was chosen yet, it is taken from the radio buttons, with 1 as the
				// fallback when none is checked. A non-zero value, including a course id from the
				// spinner, is kept as is.
				if (activeItem.getTypeid() == 0){
					if (vVisitor.isChecked()) {
						activeItem.setTypeid(3);
					} else if (vSupplier.isChecked()){
						activeItem.setTypeid(2);
					} else{
						activeItem.setTypeid(1);
					}
				}


				  // Update comes before proceed because proceed finishes this activity and the
				  // next screen loads the record by its local id.
				  Helper_UP_Orientation.Update(context, activeItem);
				  proceed(activeItem.getLocalId());
				
			}
		});		
	}



	public void initType(){
		// The three buttons are unchecked by hand here. When a button is unchecked that way, its
		// own listener runs with isChecked false and does nothing. Choosing a type (1 employee, 2
		// supplier, 3 visitor) overwrites any course id already stored in typeid.
		vEmployee.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					vSupplier.setChecked(false);
					vVisitor.setChecked(false);
					activeItem.setTypeid(1);
					Helper_UP_Orientation.Update(context, activeItem);
					setCoursesForSelectedType();
				}
			}
		});

		vSupplier.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					vEmployee.setChecked(false);
					vVisitor.setChecked(false);
					activeItem.setTypeid(2);
					Helper_UP_Orientation.Update(context, activeItem);
					setCoursesForSelectedType();
				}
			}
		});

		vVisitor.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					vEmployee.setChecked(false);
					vSupplier.setChecked(false);
					activeItem.setTypeid(3);
					Helper_UP_Orientation.Update(context, activeItem);
					setCoursesForSelectedType();
				}
			}
		});
	}
	
	/**
	 * Maps the checked button to 3, 2 or 1 in that priority and records it in type; returns 0 and
	 * leaves type unchanged when none is checked.
	 */
	public int typeChecked(){
		if (vVisitor.isChecked()) {
			type = 3;
			return 3;
		} else if (vSupplier.isChecked()) {
			type = 2;
			return 2;
		} else if (vEmployee.isChecked()) {
			type = 1;
			return 1;
		} else {
			return 0;
		}
	}



	public void setRecyclerViewProject(){
		// Read before the adapter is built so the adapter can mark the current project and the
		// list can be filtered to it.
		int selection = activeItem.getProjectid();
		List<Project> projects = Helper_Project.getSessionProjects(context);	
		RecyclerView projectView = (RecyclerView) findViewById(R.id.projectView);	
				
		if(projects!=null){
			projectView.setHasFixedSize(true);
			
			// use a linear layout manager
			projectView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));			
			projectAdapter = new ProjectRecycleViewAdapter(context,projects,this,selection,false);
			projectView.setAdapter(projectAdapter);
			

			// Show the number of projects
			String number = "[ " + projects.size() + " ]";
			textNumberProject.setText(number);

			if (selection>0) {
				// The project id is passed as the filter text, so project 42 becomes the query
				// "42".
				String query = "" + selection;
				projectAdapter.getFilter().filter(query);
			}

		}else{
			// With no project list, the count shows zero and the list is removed from the layout.
			textNumberProject.setText("[ 0 ] ");
			projectView.setVisibility(View.GONE);
		}


		// Runs even when there is no adapter; the watcher checks projectAdapter for null before
		// filtering.
		implementEventsProject();

		// The course list is only rebuilt here when a project is stored and one of the radio
		// buttons is already checked.
		if (selection>0 && typeChecked()>0) setCoursesForSelectedType();
		
	}	

	@Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        // Focus is read before dispatching and again afterwards, because the touch itself can move
        // focus to another view.
        View v = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent( ev );

        if ( v instanceof EditText) {
        	v = getCurrentFocus();
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the field's parent coordinates so it can be
            // compared with left, top, right and bottom. For example, a raw x of 300 with left 20
            // and screen x 120 gives 200.
            float xVal = ev.getRawX() + v.getLeft() - scrcoords[0];
            float yVal = ev.getRawY() + v.getTop() - scrcoords[1];

            Log.d("Activity", "Touch event "+ev.getRawX()+","+ev.getRawY()+" "+xVal+","+yVal+" rect "+v.getLeft()+","+v.getTop()+","+v.getRight()+","+v.getBottom()+" coords "+scrcoords[0]+","+scrcoords[1]);
            // The keyboard is hidden only when the finger lifts outside the focused field.
            if ( ev.getAction() == MotionEvent.ACTION_UP && (xVal < v.getLeft() || xVal >= v.getRight() || yVal < v.getTop() || yVal > v.getBottom()) ) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }
	
	private void implementEventsProject() {

		// Every keystroke re-filters the project list with the whole current text.
		projectSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence query, int arg1, int arg2, int arg3) {
				if (projectAdapter != null) {
					projectAdapter.getFilter().filter(query.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	//Set the courses for the selected type
	public void setCoursesForSelectedType() {	
		// The course list stays hidden only when both project and type are zero; either one alone
		// is enough to show it.
		if(activeItem.getProjectid()==0 && activeItem.getTypeid()==0){
			layout_course.setVisibility(View.INVISIBLE);
		}else{
			layout_course.setVisibility(View.VISIBLE);
			ArrayList<Orientations_TOR_Type> mItems = Helper_OrientationsTOR_type.getAllForTypeId(context, activeItem.getTypeid(), activeItem.getProjectid());
			if (mItems == null) {
				 mItems = new ArrayList<Orientations_TOR_Type>();
				 // A blank entry is put at position 0 in both branches, so the spinner always has
				 // at least that item.
				 mItems.add(0, new Orientations_TOR_Type());
			}else{
				mItems.add(0, new Orientations_TOR_Type());
			}
	
			if( mItems!=null && mItems.size()>0){
				layout_course.setVisibility(View.VISIBLE);
				TypeSpinner adapter = new TypeSpinner(context, R.layout.tm_module_spinner, mItems);
				mCourse.setAdapter(adapter);
				// A type id above 3 is treated as a course id chosen earlier, and the spinner is
				// moved to the entry with that tortypeId.
				if(activeItem!=null && activeItem.getTypeid()>3){
					for(int i = 0; i < mCourse.getCount(); i++){
						if(((Orientations_TOR_Type) mCourse.getItemAtPosition(i)).getTortypeId() == activeItem.getTypeid()){ 
						    mCourse.setSelection(i);
						    break;
						}
					}
				}
				mCourse.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Picking a course replaces typeid with the course's tortypeId and saves
						// the record at once.
						Orientations_TOR_Type item = (Orientations_TOR_Type) mCourse.getItemAtPosition(mCourse.getSelectedItemPosition());
						
						activeItem.setTypeid(item.getTortypeId());
						Helper_UP_Orientation.Update(context, activeItem);
					}
					public void onNothingSelected(AdapterView<?> parent) {	
					}
				});
			}			
		}				
	}	
	
	public void proceed(int lId){
		Intent intent = new Intent (OrientationStart.this,OrientationView.class);
		Bundle bundle = new Bundle();
		// OrientationView reads these two extras to find the record by its local id.
		bundle.putInt("ttx_type", 100);
		bundle.putInt("lttxid", lId);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled (repeat count 0). Returning false after showing the
        // dialog keeps default back handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        	alertDialog.setTitle(context.getResources().getString(R.string.PX_back_button));
        	alertDialog.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_exit_without_saving_orientation));   	
          alertDialog.setButton(DialogInterface.BUTTON_POSITIVE , getResources().getString(R.string.PX_exit),
                  new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                    	  // Exiting deletes the draft that onCreate stored, so an abandoned start
                    	  // leaves no local record behind.
                    	  if(activeItem!=null)
                    		  Helper_UP_Orientation.deleteID(context, activeItem.getLocalId()); 
                    	  finish();
                      } });
          alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE , getResources().getString(R.string.PX_stay),
                  new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                    	  
                      } });
          AwsomeFontDrawable navicon = new AwsomeFontDrawable(this, R.string.fa_exclamation_circle_solid, true, false);
          navicon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
          navicon.setTextSize(25);
          alertDialog.setIcon(navicon);
          alertDialog.show();
          return false;
        }
      return super.onKeyDown(keyCode, event);
    }
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker opens at the date captured in onCreate, not at a date picked later.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}	
	
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// Calendar.MONTH and the picker's month are both 0-based, so selectedMonth is stored
			// as it comes. The time of day already in cal is kept.
			cal.set(Calendar.YEAR, selectedYear);
			cal.set(Calendar.MONTH, selectedMonth);
			cal.set(Calendar.DAY_OF_MONTH, selectedDay);
			   
			// Stored as seconds, while the display below formats the milliseconds directly.
			activeItem.setDate((cal.getTimeInMillis() / 1000));
			Helper_UP_Orientation.Update(context, activeItem);
			mDateDisplay.setText(util_Date.getDate(cal.getTimeInMillis(), "dd MMM yyyy",false));
		}
	};

	@Override
	public void onProjectSelected(Project project, boolean isLastRecentProject) {
		// Only the project id is stored here; the course list is not rebuilt until a type is
		// chosen.
		activeItem.setProjectid(project.getProjectid());
		Helper_UP_Orientation.Update(context, activeItem);
	}
}
