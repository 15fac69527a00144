/*
 * Shows and edits one incident record: its date and time, location and weather text, and then
 * either a hospital record (doctor notified) or a medical record (first aid and medical aid),
 * depending on the system number in the stored connection state. onCreateView loads the incident
 * by the "iid" argument, creates and links the hospital or medical record if none exists yet,
 * binds the views and writes each edit straight back through the helper Update calls. The static
 * fields (context, aIncident, aCallback, calendar and the two displays) are shared with the static
 * date and time picker dialogs, so onAttach and onCreateView must run before a picker is shown.
 * Turning on a switch saves the record in an AsyncTask and then replaces the content frame with a
 * detail fragment for that part.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_hospital;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_hospital;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Calendar;

public class IncidentDetails extends BaseFragment {

	 /**
	  * Static so the static picker fragments can pass it to Helper_UP_IR_Incident.Update; it is
	  * reassigned from getActivity() on every onCreateView.
	  */
	 static Activity context;
 	
 	/**
 	 * The incident being edited, shared with the picker fragments. It is only replaced when the
 	 * arguments carry a positive id, so otherwise the value from the previous view stays in place.
 	 */
 	static UP_IR_Incident aIncident;

	 /**
	  * Static so the picker fragments can hand the changed incident to the host activity; it is
	  * set in onAttach.
	  */
	 static doUpdateIncident aCallback;
	 /**
	  * Set in onAttach; onCreateView uses it to put the section name in the host activity's title.
	  */
	 updateTitle tCallback;
		
	TextView tDoctor, editDoctor, editAider;
	
	TextView titleWeatherLabel,incidentDateLabel, incidentLocationLabel;
	
	EditText weather_description, location_description;
	
	/**
	 * Holds the "IR_HideWeather" flex option; the value "1" hides the weather block.
	 */
	String optionWeather="0";
	
 	TextView aButton, timeButton;
 	
 	/**
 	 * Static so the picker callbacks can show the newly chosen date or time.
 	 */
 	static TextView mDateDisplay, mTimeDisplay;

 	LinearLayout layoutFirstAidGiven,layoutFirstAider;
 	LinearLayout layoutMedicalAid;
 	
 	

 	TextView firstAider, medicalAider;
	TextView editMedical;
	LinearLayout layout_edit_doctor;
	
	
	/**
	 * Only one of medical and hospital is loaded: hospital when the system number is 10, medical
	 * otherwise. The other stays null.
	 */
	UP_IR_medical medical=null;
	UP_IR_hospital hospital=null;
	
	/**
	 * Holds the incident's date and time; the view sets it and both pickers read and change it.
	 */
	public static Calendar calendar;
	
 	
 	/**
 	 * Formatted hospital time used in the doctor summary; it stays empty when no time is stored.
 	 */
 	String dateHospital="";
	
	LinearLayout layout_doctor;
	LinearLayout layout_hospital, layout_not_hospital;
	
	/**
	 * Section id from the arguments; it is looked up with Helper_IR_Section to get the title text.
	 */
	int sectionName;

	/**
	 * Incident date in seconds, as stored on the incident.
	 */
	long date;
	
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
 		// Assigned first because every helper call below and the static pickers need it.
 		context =  getActivity();
 		
 		// Supplies the system number that chooses between the hospital and medical layout, the
 		// theme colours and the getCname text used for transport.
 		ConnectionState aState = util_Persist.retrieveConnectionState(context);
 		
 		Bundle args = getArguments();
 		int localId=0;
 		Boolean utc=false;
 		View rootView = inflater
				.inflate(R.layout.ir_incident_details, container, false);
 		
 		

 		 // A missing "iid" gives 0, which skips the load below.
 		 localId = args.getInt("iid", 0);
		 sectionName= args.getInt("section_name", 0);
	
		 if (localId>0){
			 
			 aIncident=Helper_UP_IR_Incident.getIncident(context,localId);
			 
		 }
		 
		 // With no incident, the blank inflated layout is returned and no views are bound;
		 // everything below relies on aIncident being non-null.
		 if (aIncident==null) return rootView;
	
	
	if (aIncident!=null){	
		
		// system 10 records hospital information instead of medical information
		if (aState.getSYSTEM()==10){
			
			
			
			// The hospital record is found through the incident's local id.
			hospital= Helper_UP_IR_hospital.getPush(context,aIncident.getLocalId());
			
			
			
			// A new record is saved first because its row id is only known after Save. Then the id
			// and the incident link are set and written with Update. For example, if Save returns
			// 57, the record gets local id 57 and the incident's id, and the second write stores
			// that link.
			if (hospital==null){
				
				hospital= new UP_IR_hospital();
				long id =  Helper_UP_IR_hospital.Save(context,  hospital);
		
				hospital.setLocalId((int)id);
				hospital.setIncidentid(aIncident.getLocalId());
				Helper_UP_IR_hospital.Update(context, hospital);
				
			}
				
			
			
		}
		else{
		
			medical= Helper_UP_IR_medical.getMedicalInfo(context,aIncident.getLocalId());
			
			// Same two-step create as the hospital record: Save gives the row id, then setLocalId
			// and setIncidentid are followed by Update.
			if (medical==null){
				
				medical= new UP_IR_medical();
				long id =  Helper_UP_IR_medical.Save(context,  medical);
		
				medical.setLocalId((int)id);
		
				medical.setIncidentid(aIncident.getLocalId());
				Helper_UP_IR_medical.Update(context, medical);
			}
			
		}
		
	}	
	
	// The title is cleared first, so a section id that does not resolve leaves an empty title and
	// not the previous screen's title.
	tCallback.doTitle("");
	
	IR_Section section=Helper_IR_Section.getId(context, sectionName);
	if (section!=null) tCallback.doTitle(section.getName());
	
 	 aButton = (TextView) rootView.findViewById(R.id.adjustButton);
 	timeButton = (TextView) rootView.findViewById(R.id.adjustTimeButton);
 	mDateDisplay=(TextView) rootView.findViewById(R.id.duedate);
 	mTimeDisplay=(TextView) rootView.findViewById(R.id.duetime);
 	
 	
 	incidentDateLabel=(TextView) rootView.findViewById(R.id.date_time_incident_label);
 	incidentLocationLabel=(TextView) rootView.findViewById(R.id.title_description);
 	titleWeatherLabel=(TextView) rootView.findViewById(R.id.title_weather_description);
 	
 	layoutFirstAidGiven=(LinearLayout) rootView.findViewById(R.id.layout_first_aid_given);
 	layoutFirstAider=(LinearLayout) rootView.findViewById(R.id.layout_edit_first_aid_given);
 	firstAider=(TextView) rootView.findViewById(R.id.edit_title_first_add);
 	layoutMedicalAid=(LinearLayout) rootView.findViewById(R.id.layout_medical_aid);
 	editAider=(TextView) rootView.findViewById(R.id.person_edit);
 	
 	layoutMedicalAid=(LinearLayout) rootView.findViewById(R.id.layout_edit_medical);
 	layout_doctor=(LinearLayout) rootView.findViewById(R.id.layout_doctor);
 	layout_edit_doctor=(LinearLayout) rootView.findViewById(R.id.doctor_edit_layout);
 	medicalAider=(TextView) rootView.findViewById(R.id.edit_title_medical);
 	tDoctor=(TextView) rootView.findViewById(R.id.edit_title_doctor);
 	editDoctor=(TextView) rootView.findViewById(R.id.doctor_edit);
 	editMedical=(TextView) rootView.findViewById(R.id.medical_edit);
 	location_description=(EditText)rootView.findViewById(R.id.location_description);
 
 	layout_hospital=(LinearLayout) rootView.findViewById(R.id.layout_hos);
 	layout_not_hospital=(LinearLayout) rootView.findViewById(R.id.layout_not_hos);
 	
 	LinearLayout layoutDate = (LinearLayout)rootView.findViewById(R.id.date_time_incident_layout);
 	
 	LinearLayout layoutLocationDescription = (LinearLayout)rootView.findViewById(R.id.location_description_layout);
 	LinearLayout layoutWeatherDescription = (LinearLayout)rootView.findViewById(R.id.weather_description_layout);
 	
 	weather_description=(EditText) rootView.findViewById(R.id.weather_description);
 	
 	
 	  // A single rounded drawable with a radius of 12 px, in the state's light colour, is shared
 	  // by all three blocks.
 	  GradientDrawable bgShape = new GradientDrawable();
	  bgShape.setCornerRadius(12);
	   bgShape.setColor(Color.parseColor(aState.getColour_light()));
	   layoutDate.setBackground(bgShape);
	   layoutLocationDescription.setBackground(bgShape);
	   layoutWeatherDescription.setBackground(bgShape);
 	
	   
	   incidentDateLabel.setTextColor(Color.parseColor(aState.getColour_dark()));
	   titleWeatherLabel.setTextColor(Color.parseColor(aState.getColour_dark()));
	   incidentLocationLabel.setTextColor(Color.parseColor(aState.getColour_dark()));
	   
	   // DatePickerFragment is an android.app DialogFragment, so it is shown through the
	   // activity's framework FragmentManager and not the support one.
	   aButton.setOnClickListener(new View.OnClickListener() {
     	    public void onClick(View v) {
     	    	context.getFragmentManager();
     	    	DialogFragment newFragment = new DatePickerFragment();
     	    	newFragment.show(context.getFragmentManager(), "DatePicker");
     	    	
     	    }
     	});
	
    timeButton.setOnClickListener(new View.OnClickListener() {
     	    public void onClick(View v) {
     	    	context.getFragmentManager();
     	 		DialogFragment newFragment = new TimePickerFragment();
     	    	newFragment.show(context.getFragmentManager(), "TimePicker");
     	    	
     	    }
     	});
    
    // The stored location is only filled in when it is non-empty. This runs before the TextWatcher
    // is added, so filling the field does not trigger a save.
    if (aIncident!=null){
	       if (aIncident.getWorklocation()!=null){
	    	   if (!aIncident.getWorklocation().equalsIgnoreCase("")){
	   	                location_description.setText(aIncident.getWorklocation());
	    	   }
	       }
    }
    	
    // Lets the multi-line field scroll inside a scrolling parent. The parent is told not to
    // intercept touches during the gesture, and this is released on ACTION_UP. Returning false
    // keeps the normal EditText touch handling.
    location_description.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Make EditText Scrollable
	            // Allow EditText to have own touch control
	            if (v.getId() == R.id.location_description) {
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	                // ACTION_MASK removes the pointer-index bits, so multi-touch events still
	                // compare correctly against ACTION_UP.
	                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
	                    // Unset to restore Ids Scrollability
	                    v.getParent().requestDisallowInterceptTouchEvent(false);
	                }
	            }
	            
	            return false;
	        }
	    });
    
    
    // Saves the trimmed text on every change. Empty or whitespace-only text is never saved, so
    // clearing the field leaves the last non-empty value in the record.
    location_description.addTextChangedListener(new TextWatcher(){
	         public void afterTextChanged(Editable s) {
	        		
	        	 if (!location_description.getText().toString().trim().equalsIgnoreCase("")){
	        		 
	        		 aIncident.setWorklocation(location_description.getText().toString().trim());
	        		 Helper_UP_IR_Incident.Update(context, aIncident);
	        		 
	        	 }

	         }

	         public void  beforeTextChanged  (CharSequence s, int start, int count, int after){}
	    	 
	         public void  onTextChanged  (CharSequence s, int start, int before, int count){}
	         
	    });

    
    // As with location, the stored weather is set before the watcher is attached, so it is not
    // saved again.
    if (aIncident!=null){
	       if (aIncident.getWeather()!=null){
	    	   if (!aIncident.getWeather().equalsIgnoreCase("")){
	   	                weather_description.setText(aIncident.getWeather());
	    	   }
	       }
    }
    	
    	 // Same scroll handling as the location field, so the weather text can scroll inside the
    	 // parent.
    	 weather_description.setOnTouchListener(new View.OnTouchListener() {
 	        @Override
 	        public boolean onTouch(View v, MotionEvent event) {
 	            // Make EditText Scrollable
 	            // Allow EditText to have own touch control
 	            if (v.getId() == R.id.weather_description) {
 	                v.getParent().requestDisallowInterceptTouchEvent(true);
 	                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
 	                    // Unset to restore Ids Scrollability
 	                    v.getParent().requestDisallowInterceptTouchEvent(false);
 	                }
 	            }
 	            
 	            return false;
 	        }
 	    });
	    // Saves the trimmed weather text on each change and skips empty text, the same rule as for
	    // location.
	    weather_description.addTextChangedListener(new TextWatcher(){
		         public void afterTextChanged(Editable s) {
		        		
		        	 if (!weather_description.getText().toString().trim().equalsIgnoreCase("")){
		        		 
		        		 aIncident.setWeather(weather_description.getText().toString().trim());
		        		 Helper_UP_IR_Incident.Update(context, aIncident);
		        		 
		        	 }

		         }

		         public void  beforeTextChanged  (CharSequence s, int start, int count, int after){}
		    	 
		         public void  onTextChanged  (CharSequence s, int start, int before, int count){}
		         
		    });
    
	    
	    if (aIncident!=null){
	    	
	    	// A null option or any value other than "1" leaves the weather block visible.
	    	optionWeather=Helper_FlexOption.getID(context,"IR_HideWeather");
	    	
   	       if (optionWeather!=null && optionWeather.equalsIgnoreCase("1")){
	   	                weather_description.setVisibility(View.GONE);
	   	                layoutWeatherDescription.setVisibility(View.GONE);
	       }
    }
	    

		 // The pickers start from the stored date if there is one, else from the current date
		 calendar = Calendar.getInstance();
		// These read the current time. The calendar is moved to the stored incident date below
		// when one exists.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		
		int hour = calendar.get(Calendar.HOUR);
    	int minute = calendar.get(Calendar.MINUTE);

		
		 // The incident date is stored in seconds and multiplied by 1000 for milliseconds. For
		 // example, 3600 becomes 3,600,000.
		 if (aIncident.getIncidentdate()>0){
		    	
		
		    	date=(long) aIncident.getIncidentdate();
		    	calendar.setTimeInMillis(date*1000);
		    	
		    	mDateDisplay.setText(util_Date.getDate(date*1000, "dd MMM yyyy",utc));	
		    	mTimeDisplay.setText(util_Date.getDate(date*1000, "HH:mm",utc));	
		    	
		    }
		 	else{
		 					mDateDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(), "dd MMM yyyy",utc));	
		 					mTimeDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(), "HH:mm",utc));	
		 					
		 					
		 					// With no stored date, the current time becomes the incident date. It
		 					// is saved as int seconds and pushed to the activity, so just opening
		 					// the screen sets a default date.
		 					aIncident.setIncidentdate((int)(calendar.getTimeInMillis()/1000));

		 					Helper_UP_IR_Incident.Update(context, aIncident);
		 					aCallback.updateIncident(aIncident);
			 					
		 	}
		
		 
	// System 10 shows only the hospital block. Every other system shows the first aid and medical
	// aid block.
	if (aState.getSYSTEM()==10){
			
			layout_hospital.setVisibility(View.VISIBLE);
			layout_not_hospital.setVisibility(View.GONE);
	
			Switch answerDoctor = (Switch)rootView.findViewById(R.id.answer_doctor);
			
			// The switch state is set before its listener is attached, so restoring it does not
			// trigger a save or navigation.
			if (hospital.getDocnotified()==1){
				answerDoctor.setChecked(true);
			}
			else{
				answerDoctor.setChecked(false);
			}
			
			answerDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@SuppressWarnings("unused")
				@Override
				
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					

					// Turning the switch on saves the flag and opens DoctorNotifiedDetails.
					// Turning it off clears the consultant and doctor, saves, and hides the
					// summary row.
					if (isChecked) {

						layout_edit_doctor.setVisibility(View.VISIBLE);
						hospital.setDocnotified(isChecked?1:0);
						
						SavHospitalInformation saveItem =new SavHospitalInformation(context,hospital);
			
						saveItem.execute();
						
						nextFragment3();

					} else {
						
						hospital.setDocnotified(isChecked?1:0);
						hospital.setConsultant("");
						hospital.setDoctor("");
						layout_edit_doctor.setVisibility(View.GONE);
						
						SavHospitalInformation saveItem =new SavHospitalInformation(context,hospital);
			
						saveItem.execute();
						

			        
					}
				}
			}); 
			
			
			
			// The doctor summary row shows only when the doctor was notified and a consultant is
			// set. It reads "consultant , date". With a time of 0 the date part is empty, giving
			// "Name , ".
			if (hospital.getDocnotified()>0){
				
				layout_edit_doctor.setVisibility(View.VISIBLE);
				
				if (hospital.getDocnotified()>0 && hospital.getConsultant()!=null){
		
					
					if (hospital.getTime()>0){
						// The hospital time is in seconds. The 1000L multiplier keeps the product
						// a long, so it does not overflow int.
						dateHospital = util_Date.getDate(hospital.getTime()*1000L, "dd MMM yyyy",true);
						
						
					}
					
					tDoctor.setText(hospital.getConsultant()+" , "+dateHospital);
				}
				else{
					layout_edit_doctor.setVisibility(View.GONE);
					
				}
				
			}
			else{
				
				layout_edit_doctor.setVisibility(View.GONE);
				
				
			}
			
			
			
			// Tapping the summary reopens the doctor details screen to edit it.
			editDoctor.setOnClickListener(new View.OnClickListener() {
         	    public void onClick(View v) {
         	    	nextFragment3();
         	    }
         	});
			
			
			
			
			
	}
	else{
		
		
		
		layout_hospital.setVisibility(View.GONE);
		layout_not_hospital.setVisibility(View.VISIBLE);

	
		
		
		
		Switch answerFirstAid = (Switch)rootView.findViewById(R.id.answer_first_aid);
		
		
		// Applies only to records with no linked first-aider employee. It reads both name fields,
		// so they are expected to be non-null here.
		if (medical.getFirstaidid()==0){
			if (medical.getFasurname().equalsIgnoreCase("") || medical.getFafirstname().equalsIgnoreCase("")){
				
					medical.setFirstaidid(0);
			
			}
		}
		
		// Only a stored value of exactly 1 turns the switch on. It is set before the listener is
		// attached, so no save runs.
		if (medical.getFirstaid()==1){
			answerFirstAid.setChecked(true);
		}
		else{
			answerFirstAid.setChecked(false);
		}
		
		
		
		answerFirstAid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	{
		@SuppressWarnings("unused")
		@Override
		
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			
			
			// Turning first aid on saves and opens FirstAidGivenDetails. Turning it off clears the
			// employee id and both names, so no stale first-aider remains.
			if (isChecked) {
				
				medical.setFirstaid(isChecked?1:0);

				
				SaveMedicalInformation saveItem =new SaveMedicalInformation(context,medical);
	
		
				saveItem.execute();

				layoutFirstAider.setVisibility(View.VISIBLE);
				nextFragment();
				
	        } else {
	        	
	        	medical.setFirstaid(isChecked?1:0);
	        	
	        	medical.setFirstaidid(0);
	        	medical.setFafirstname("");
	        	medical.setFasurname("");
	        	
	        	SaveMedicalInformation saveItem =new SaveMedicalInformation(context,medical);
	
		
				saveItem.execute();

				layoutFirstAider.setVisibility(View.GONE);
	        }
		}    
	}); 
	
	
	// The first-aider summary comes from the employee record when firstaidid is above 0, and from
	// the typed names otherwise. In both cases it is shown as "surname , firstname".
	if (medical.getFirstaid()>0){
		
		layoutFirstAider.setVisibility(View.VISIBLE);
		
		
		if (medical.getFirstaidid()>0){

			
			Employee_m employee=Helper_Employee.getEmployee(context,medical.getFirstaidid());
			if (employee!=null){
				
				firstAider.setText(employee.getSurname()+" , "+employee.getFirstname());
			}
		}
		else{
			
			
			
			if (medical.getFafirstname()!=null && medical.getFasurname()!=null){
			
					firstAider.setText(medical.getFasurname()+" , "+medical.getFafirstname());
			}
		}
	}
	else{
		layoutFirstAider.setVisibility(View.GONE);
	}
	
	// Reopens the first-aid details screen to change the first-aider.
	editAider.setOnClickListener(new View.OnClickListener() {
         	    public void onClick(View v) {
         	    	nextFragment();
         	    }
         	});
	
	
	
	// The switch is restored before its listener is added, so a stored value of 1 does not trigger
	// navigation.
	Switch answerMedicalAid = (Switch)rootView.findViewById(R.id.answer_medical_aid);
	if (medical.getMedicalaid()==1) answerMedicalAid.setChecked(true);
	else answerMedicalAid.setChecked(false);
	
	answerMedicalAid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
{
@SuppressWarnings("unused")
@Override

public void onCheckedChanged(CompoundButton buttonView,
	boolean isChecked)
{
	
	// Turning medical aid on saves and opens MedicalAidDetails. Turning it off clears the
	// facility, doctor and all transport fields before saving.
	if (isChecked) {
		
		medical.setMedicalaid(isChecked?1:0);
		
		SaveMedicalInformation saveItem =new SaveMedicalInformation(context,medical);

		
		saveItem.execute();

	
			layoutMedicalAid.setVisibility(View.VISIBLE);
			nextFragment2();
        
        
		
		
        
    } else {
    	
    	medical.setMedicalaid(isChecked?1:0);
			medical.setMfacilityname("");
			medical.setDoctor("");
			medical.setTransfirstname("");
			medical.setTransid(0);
			medical.setTransported(0);
			medical.setTranssurname("");
			
			SaveMedicalInformation saveItem =new SaveMedicalInformation(context,medical);

		
			saveItem.execute();

			layoutMedicalAid.setVisibility(View.GONE);
    }
}    
}); 


// The summary reads "facility , doctor , transport" and is shown only when a facility name is
// stored.
if (medical.getMedicalaid()>0){
	
	layoutMedicalAid.setVisibility(View.VISIBLE);
	
	 String  transportedBy="";
	
	if (medical.getMedicalaid()>0 && medical.getMfacilityname()!=null){
		

		if (medical.getMfacilityname()!=null){
				
			    int mType = medical.getTransid();

			    // Transport text is added only when transported is above 0. The transid value
			    // chooses it: 0 gives getCname plus the transported string, 1 taxi, 2 ambulance, 3
			    // helicopter. Other values leave it empty. For example, transid 2 gives "Facility
			    // , Doctor , " followed by the ambulance string.
			    if (medical.getTransported()>0){
			    	
			    	switch (mType)
					{
					case 0:
						transportedBy=aState.getCname()+" "+context.getString(R.string.PX_transported);
	            								            											 
						break;

					case 1:
						transportedBy=context.getString(R.string.PX_taxi);
						break;

					case 2:
						transportedBy=context.getString(R.string.PX_ambulance);
						break;

					case 3:
						 transportedBy=context.getString(R.string.PX_helicopter);
						
						
						break;
					default:
						break;
					}

			    	
			    	
			    }
			
				medicalAider.setText(medical.getMfacilityname()+" , "+medical.getDoctor()+" , "+transportedBy);
		
		}
	}
	
}
else{
	layoutMedicalAid.setVisibility(View.GONE);
}

// Reopens the medical aid details screen to edit the summary.
editMedical.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	nextFragment2();
	    }
	});

		
	}
	


 	return rootView;
	}
 	
 	
 	/**
 	 * Runs before onCreateView. The host activity must implement both interfaces, because
 	 * tCallback and aCallback are used without null checks later on.
 	 */
 	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	tCallback = (updateTitle) activity;
        	aCallback = (doUpdateIncident) activity;

        } catch (ClassCastException e) {
            // The cast failure is rethrown with the activity's name so the missing interface shows
            // in the crash.
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
 	
	 /**
	  * Implemented by the host activity to show the section name as the screen title.
	  */
	 public interface updateTitle {
			public void doTitle(String title);
		}
		
		
		 /**
		  * Implemented by the host activity so it gets the incident whenever its date changes.
		  */
		 public interface doUpdateIncident {
				public void updateIncident(UP_IR_Incident aIn);
			}
	
	/**
	 * Replaces content_frame with FirstAidGivenDetails for the same incident id under "iid". The
	 * transaction is not added to the back stack, and any exception is only printed.
	 */
	public void nextFragment(){

		
		try {
			FragmentManager fragmentManager = getFragmentManager();

			FragmentTransaction aT = fragmentManager.beginTransaction();

			Bundle args = new Bundle();
			args.putInt("iid", aIncident.getLocalId());

			
			Fragment contentFragment = new FirstAidGivenDetails();
			contentFragment.setArguments(args);

			aT.replace(R.id.content_frame, contentFragment);

			aT.commit();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Same replacement as nextFragment, but it opens MedicalAidDetails for the current incident.
	 */
	public void nextFragment2(){

		
		try {
			FragmentManager fragmentManager = getFragmentManager();

			FragmentTransaction aT = fragmentManager.beginTransaction();

			Bundle args = new Bundle();
			args.putInt("iid", aIncident.getLocalId());

			
			Fragment contentFragment = new MedicalAidDetails();
			contentFragment.setArguments(args);

			aT.replace(R.id.content_frame, contentFragment);

			aT.commit();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Same replacement, opening DoctorNotifiedDetails. It is called from the switch listener and
	 * from the edit link.
	 */
	public void nextFragment3(){

		
		try {
			FragmentManager fragmentManager = getFragmentManager();

			FragmentTransaction aT = fragmentManager.beginTransaction();

			Bundle args = new Bundle();
			args.putInt("iid", aIncident.getLocalId());

			
			Fragment contentFragment = new DoctorNotifiedDetails();
			contentFragment.setArguments(args);

			aT.replace(R.id.content_frame, contentFragment);

			aT.commit();
		
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Time dialog that starts at the shared calendar's time. It writes the chosen time back
	 * through the static fields, so it only works after onCreateView has set them.
	 */
	public static class TimePickerFragment extends DialogFragment
    implements TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// HOUR_OF_DAY gives 0–23, which TimePickerDialog expects whatever the 12 or 24-hour
		// display setting.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    	int minute = calendar.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, hour, minute,
		    DateFormat.is24HourFormat(getActivity()));
		
		}

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Do something with the time chosen by the user
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay); 
			 calendar.set(Calendar.MINUTE, minute);
			 mTimeDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(), "HH:mm",false));	
			 
			 // The date part of the calendar is kept; only the hour and minute change. The result
			 // is stored as int seconds, the same unit that onCreateView reads.
			 aIncident.setIncidentdate((int)(calendar.getTimeInMillis()/1000));
			 
			 Helper_UP_IR_Incident.Update(context, aIncident);
			 aCallback.updateIncident(aIncident);
		}
}
	 
	 /**
	  * Date dialog that starts at the shared calendar's date and writes the choice back to the
	  * incident.
	  */
	 public static class DatePickerFragment extends DialogFragment
     implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		 	int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			
			
		// Create a new instance of DatePickerDialog and return it
		
			DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), this, year, month, day);
			// The current time is the maximum, so no incident date later than today can be picked.
			datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		    return datePickerDialog;
			
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Do something with the date chosen by the user
			
			populateSetDate(year, month, day);
		}

		/**
		 * Changes only year, month and day, so the time set earlier is kept. The picker's month is
		 * 0-based, like Calendar.MONTH, so it is passed unchanged; March arrives as 2.
		 */
		public void populateSetDate(int year, int month, int day) {
			
		      calendar.set(Calendar.YEAR, year); 
			  calendar.set(Calendar.MONTH, month);
			  calendar.set(Calendar.DAY_OF_MONTH, day);
			 
			  mDateDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(), "dd MMM yyyy",false));	
			  
			  // Stored as seconds, so the display, the record and the activity callback all see
			  // the same instant.
			  aIncident.setIncidentdate((int)(calendar.getTimeInMillis()/1000));
			 
			  Helper_UP_IR_Incident.Update(context, aIncident);
			  aCallback.updateIncident(aIncident);
			  
	    }
	    

	}
	 /**
	  * Writes the incident through Helper_UP_IR_Incident.Update on a background thread. The
	  * "SUCCESS" result is not acted on in onPostExecute.
	  */
	 public class SaveItem extends AsyncTask<Void, Void, String> {
			Context context;
			UP_IR_Incident item;
			
			
			
				SaveItem(Context context,UP_IR_Incident item){
					this.context = context;
					this.item = item;
				
				}
	            
	            @Override 
	            public String doInBackground(Void... params) {
	             
	            	Helper_UP_IR_Incident.Update(context, item);
	            	
	               return "SUCCESS";
	            }

	            @Override 
	            public void onPostExecute(String result) {
	            	
	            	super.onPostExecute(result);
	            }
	        }
	 
	 /**
	  * Writes the fragment's current medical record off the main thread. The switch listeners
	  * create and execute one instance per change.
	  */
	 public class SaveMedicalInformation extends AsyncTask<Void, Void, String> {
			Context context;
			UP_IR_medical item;
			
			
			
				SaveMedicalInformation(Context context,UP_IR_medical item){
					this.context = context;
					this.item = item;
				
				}
	            
	            @Override 
	            public String doInBackground(Void... params) {
	             
	            	Helper_UP_IR_medical.Update(context, medical);
	            	
	               return "SUCCESS";
	            }

	            @Override 
	            public void onPostExecute(String result) {
	            	
	            	super.onPostExecute(result);
	            }
	        }
	 
	 /**
	  * Writes the fragment's current hospital record off the main thread, once for each change of
	  * the doctor-notified switch.
	  */
	 public class SavHospitalInformation extends AsyncTask<Void, Void, String> {
			Context context;
			UP_IR_hospital item;
			
			
			
				SavHospitalInformation(Context context,UP_IR_hospital item){
					this.context = context;
					this.item = item;
				
				}
	            
	            @Override 
	            public String doInBackground(Void... params) {
	             
	            	Helper_UP_IR_hospital.Update(context, hospital);
	            	
	               return "SUCCESS";
	            }

	            @Override 
	            public void onPostExecute(String result) {
	            	
	            	super.onPostExecute(result);
	            }
	        }
	 
	 
}
