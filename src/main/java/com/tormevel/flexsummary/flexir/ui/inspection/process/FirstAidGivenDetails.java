/*
 * Lets the user record who gave first aid for an incident, by picking a listed employee or by
 * typing the name of someone else. onCreateView loads the incident named by the "iid" argument and
 * its medical record, builds the employee list with an "other" entry at the front, and shows it in
 * a horizontal list that can be filtered. Every listener here (the adapter's onEmployeeSelected,
 * the two name watchers, submit and cancel) reads and writes the single medical object, so they
 * rely on onCreateView having loaded it. Submit and cancel both save through
 * Helper_UP_IR_medical.Update and then go back to IncidentDetails via switchFragment.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * The adapter calls back into this fragment through onEmployeeSelected when an entry in the list
 * is picked.
 */
public class FirstAidGivenDetails extends BaseFragment implements EmployeeRecycleViewAdapter.EmployeesAdapterListener {
	private Activity context;
	Button aSubmit;
	Button aCancel;
	EditText edit_first_name;
	EditText edit_surname;
	LinearLayout layout_aider;
	TextView employeeNumber;
	private EmployeeRecycleViewAdapter employeeAdapter;
	LinearLayout layoutFirstAider;
	TextView title_first_aider;
	TextView title_other_aider;
	LinearLayout layoutOtherAider;
	LinearLayout layoutOtherAiderDetails;
	EditText searchEmployee;
	ImageView imageResetFilterEmployee;
	/**
	 * Edited in place by every listener; changes reach storage only when submit or cancel calls
	 * Helper_UP_IR_medical.Update.
	 */
	UP_IR_medical medical = null;
	UP_IR_Incident aIncident;
	/**
	 * After onCreateView, index 0 holds the "other" entry with id -1, followed by whatever the
	 * lookups returned.
	 */
	ArrayList<Employee_m> firstAidEmployeesList = null;
	updateTitle tCallback;
	doUpdateIncident aCallback;
	/**
	 * Kept so populateEmployeeRecyclerView can find the list view after onCreateView has inflated
	 * the layout.
	 */
	View view=null;



	/**
	 * The id is copied to the record before the check, so the branch reads the newly picked value.
	 * Picking a listed employee blanks the names in the record only; the text fields keep showing
	 * what was typed.
	 */
	@Override
	public void onEmployeeSelected(Employee_m employee,boolean toggleSuccess) {
		//the "other" entry (id -1) shows the name fields for a first aider not in the list
		medical.setFirstaidid(employee.getEmployeeId());
		if(medical.getFirstaidid()==-1){
			layoutOtherAider.setVisibility(View.VISIBLE);
			layoutOtherAiderDetails.setVisibility(View.VISIBLE);
		}else{
			layoutOtherAider.setVisibility(View.GONE);
			layoutOtherAiderDetails.setVisibility(View.GONE);
			//clear the name fields if they have been filled in
			medical.setFafirstname("");
			medical.setFasurname("");
		}
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstState){
		context = getActivity();
		ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
		Bundle aArgs=getArguments();
		// A missing "iid" gives 0, and only positive ids are looked up, so in that case aIncident
		// and medical both stay null.
		int aIncidentId = aArgs.getInt("iid", 0);
		if (aIncidentId> 0){
			aIncident = Helper_UP_IR_Incident.getIncident(context, aIncidentId);
		}
		if (aIncident != null) {
			medical = Helper_UP_IR_medical.getMedicalInfo(context, aIncident.getLocalId());
		}
		view = inflater.inflate(R.layout.ir_first_aid_given, container, false);
		aSubmit=(Button) view.findViewById(R.id.aid_submit);
		aCancel=(Button) view.findViewById(R.id.aid_close);
		layout_aider=(LinearLayout)view.findViewById(R.id.employee_layout);
		employeeNumber = (TextView) view.findViewById(R.id.textNumber);
		imageResetFilterEmployee = (ImageView) view.findViewById(R.id.imageResetFilterEmployee);
		imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//clear the employee filter and the search text
				if(employeeAdapter!=null)
					employeeAdapter.getFilter().filter("");
				searchEmployee.setText("");
			}
		});
		// The list stays empty unless the module lookup and the failed-check lookup both return
		// non-empty arrays.
		String[] firstAid = Helper_TrainingModules.getFirstAid(context,"First Aid");
		firstAidEmployeesList = new ArrayList<>();

		if (firstAid != null && firstAid.length > 0) {
			String [] arrayFailed = Helper_EmployeeTraining.ManditoryFailedCheck(context,firstAid);
			if (arrayFailed != null && arrayFailed.length > 0) {
				firstAidEmployeesList = Helper_Employee.getFirstAidEmployees(context, aIncident.getProjectid(), arrayFailed);
			}
		}

		// The sentinel uses id -1 and the PX_other string as its surname. It is inserted at
		// position 0 in both branches, so the list is never empty; for example, 3 looked-up
		// employees give 4 entries.
		Employee_m firstAidNo = new Employee_m();
		firstAidNo.setEmployeeId(-1);

		firstAidNo.setSurname(getResources().getString(R.string.PX_other));
		if(firstAidEmployeesList==null){
			firstAidEmployeesList = new ArrayList<>();
			firstAidEmployeesList.add(0, firstAidNo);
		}else{
			firstAidEmployeesList.add(0, firstAidNo);
		}


		layoutFirstAider=(LinearLayout)view.findViewById(R.id.layout_first_aider);
		layoutOtherAider=(LinearLayout)view.findViewById(R.id.layout_first_aider_other);
		layoutOtherAiderDetails=(LinearLayout)view.findViewById(R.id.layout_first_aider_other_details);
		title_first_aider=(TextView)view.findViewById(R.id.title_first_aider);
		title_other_aider=(TextView)view.findViewById(R.id.title_other_aider);
		edit_first_name=(EditText)view.findViewById(R.id.edit_first_name);
		edit_surname=(EditText)view.findViewById(R.id.edit_surname);
		// A single drawable with a 12 px corner radius backs both layouts. Color.parseColor throws
		// IllegalArgumentException if the stored light colour string can't be parsed.
		GradientDrawable btn2 = new GradientDrawable();
		btn2.setCornerRadius(12);
		btn2.setColor(Color.parseColor(connectionState.getColour_light()));
		layoutOtherAider.setBackground(btn2);
		layoutFirstAider.setBackground(btn2);
		searchEmployee = (EditText) view.findViewById(R.id.search_employee);

		// This mirrors onEmployeeSelected, so a record already saved with id -1 reopens with the
		// name fields shown.
		if(medical.getFirstaidid()==-1){
			layoutOtherAider.setVisibility(View.VISIBLE);
			layoutOtherAiderDetails.setVisibility(View.VISIBLE);
		}else{
			layoutOtherAider.setVisibility(View.GONE);
			layoutOtherAiderDetails.setVisibility(View.GONE);
		}

		// This call must come after searchEmployee and employeeNumber are found, because
		// populateEmployeeRecyclerView uses both of them.
		populateEmployeeRecyclerView();
		title_first_aider.setTextColor(Color.parseColor(connectionState.getColour_dark()));
		title_other_aider.setTextColor(Color.parseColor(connectionState.getColour_dark()));

		if(medical!=null){
			// Only a non-empty saved name is copied into the field. setText runs before the
			// watcher is attached, so it doesn't write back to the record.
			if (medical.getFafirstname()!=null&&medical.getFafirstname().equalsIgnoreCase("")==false){
				edit_first_name.setText(medical.getFafirstname());
			}
		}
		// While a finger is down, the parent is asked not to intercept, so a scrolling container
		// doesn't take the drag away from the field. ACTION_MASK strips the pointer index bits,
		// and ACTION_UP releases the request. Returning false lets the EditText handle the event
		// as usual.
		edit_first_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if (v.getId() == R.id.edit_first_name){
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK){
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});

		edit_first_name.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// The trimmed text is stored, but blank or whitespace-only text is skipped, so
			// emptying the field leaves the previous first name in the record.
			public void afterTextChanged(Editable s) {
				if (!(edit_first_name.getText().toString().trim().equalsIgnoreCase(""))){
					medical.setFafirstname(edit_first_name.getText().toString().trim());
				}
			}
		});

		if(medical!=null){
			if (medical.getFasurname()!=null&&medical.getFasurname().equalsIgnoreCase("")==false){
				edit_surname.setText(medical.getFasurname());
			}
		}
		// Same touch handling as the first name field, for the surname field.
		edit_surname.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if (v.getId() == R.id.edit_surname){
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK){
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});

		edit_surname.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// As with the first name, emptying the surname field doesn't clear the stored
				// surname.
				if (!(edit_surname.getText().toString().trim().equalsIgnoreCase(""))){
					medical.setFasurname(edit_surname.getText().toString().trim());
				}
			}
		});

		aSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Submit is refused only when there is no positive id and both names are empty.
				// For example, id -1 with surname "Smith" and no first name passes, and id 5
				// passes whatever the names are.
				if ((medical.getFirstaidid()<=0 && medical.getFasurname().equalsIgnoreCase("")&&medical.getFafirstname().equalsIgnoreCase(""))){
					Toast.makeText(context, getResources().getString(R.string.PX_please_fill_in_details_of_first_aid_provided_to_submit), Toast.LENGTH_SHORT).show();
				}else{
					Helper_UP_IR_medical.Update(context,medical);
					switchFragment();
				}
			}});

		aCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// The reset runs only when the id is exactly 0 and at least one name is empty; it
				// also clears the first aid flag before saving. A record with id -1 is left as it
				// is, and navigation back happens in every case.
				if(medical.getFirstaidid()==0 && (medical.getFasurname().equalsIgnoreCase("")||medical.getFafirstname().equalsIgnoreCase(""))){
					//revert
					medical.setFafirstname("");
					medical.setFasurname("");
					medical.setFirstaid(0);
					medical.setFirstaidid(0);
					Helper_UP_IR_medical.Update(context,medical);
				}

				switchFragment();
			}});

		return view;}



	/**
	 * Callback contract for handing an updated incident to a host.
	 */
	public static interface doUpdateIncident{
		public void  updateIncident(UP_IR_Incident incident);
	}
	/**
	 * Callback contract for passing a title string to a host.
	 */
	public static interface updateTitle{
		public void doTitle(String str);

	}

	/**
	 * The details screen gets the same "iid", so it reloads the same incident. Any exception, such
	 * as a null fragment manager or a null incident, is printed and the user stays on this screen.
	 */
	public void switchFragment() {
		try{
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Bundle args = new Bundle();
			args.putInt("iid", aIncident.getLocalId());
			Fragment detailsFragment = new IncidentDetails();
			detailsFragment.setArguments(args);
			ft.replace(R.id.content_frame,detailsFragment);
			ft.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}//.switchFragment


	/**
	 * Builds the horizontal list from firstAidEmployeesList and wires the search box to the
	 * adapter's filter.
	 */
	private void populateEmployeeRecyclerView(){
		//horizontal list of the first aiders
		RecyclerView recycle = (RecyclerView) view.findViewById(R.id.employeeView);
		recycle.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
		recycle.setLayoutManager(linearLayoutManager);

		if (firstAidEmployeesList!= null){

			recycle.setVisibility(View.VISIBLE);
			//adapter is passed the employees list, the adapter callback and the selected first aider id
			employeeAdapter = new EmployeeRecycleViewAdapter(this.context,this.firstAidEmployeesList , this, medical.getFirstaidid(),true);
			recycle.setAdapter(employeeAdapter);
			//show only the already selected first aider
			if(medical.getFirstaidid()>0){
				// The filter text is the id as a string, for example "42"; how entries match it is
				// decided inside the adapter.
				employeeAdapter.getFilter().filter(""+medical.getFirstaidid());
			}
			// The count includes the "other" entry and shows the full list size, not the number
			// left after filtering.
			employeeNumber.setText("[ "+firstAidEmployeesList.size()+" ]");
		}else{
			employeeNumber.setText("[ 0 ]");
		}
		// Each change sends the whole current search text to the filter; the reset image clears
		// both the filter and this text.
		searchEmployee.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(employeeAdapter!=null)
					employeeAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

}
