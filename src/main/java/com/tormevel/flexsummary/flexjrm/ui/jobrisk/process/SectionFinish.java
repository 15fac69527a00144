/*
 * Runs the submission checks for a locally stored job risk record and, when they pass, shows the
 * finish screen whose button submits it. onCreateView tests the record in a fixed order:
 * signature, pre-starts, hazards, PPE, controls, edited controls, crew training and crew
 * signatures. The first failure shows a toast, clears finish and asks the host, through
 * Menuaction, to open the screen that needs work. Unanswered sections instead replace the layout
 * with a list of them. Otherwise checkWo tests corrective actions, and on click closeTasks decides
 * whether the record reaches the host through FinishAction at once or after being marked
 * submitted. The three host callbacks are set in onAttach and must exist before onCreateView runs.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.SectionValidateAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubSafetyDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_control;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_prestart;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubSafetyDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionFinish extends BaseFragment {
	
	
	/**
	 * Local id of the job risk record, read from the "aid" argument; 0 when absent, in which case
	 * no record is loaded and no check runs.
	 */
	int aid;
	/**
	 * Record loaded for aid; null when aid is 0 or nothing matches, which skips every check and
	 * leads straight to the finish layout.
	 */
	UP_JRM_job_risk aAudit = null;
	private Activity context;
	Menuaction mCallback;
	FinishAction fCallback;
	updateTitle tCallback;
	/**
	 * Gates submission on click: starts true and is cleared by any failed check here or in
	 * checkWo; closeTasks can set it again.
	 */
	boolean finish = true;
	/**
	 * Taken from the "finishWo" argument, defaulting to false; it is handed back to the host with
	 * the record and keeps the unfinished-sections list from getting its adapter.
	 */
	boolean finishWo = false;
	/**
	 * Sections still unanswered; when non-empty their list replaces the finish layout and the
	 * submit button is never built.
	 */
	UP_JRM_Section[] sections = null;
	/**
	 * Set when option JRM_enableSignature is "1" in any case; then a record whose signature is
	 * null or empty fails the first check.
	 */
	boolean checkSignature= false;
	/**
	 * Set when option JRM_GlobalRisk is "1"; it moves the risk-rating requirement from controls to
	 * hazards, so only one of the two rating checks applies.
	 */
	boolean globalRR = false;
	ConnectionState cState;
	Session sess;

	/**
	 * Host callback that opens the screen needing work; here it is only called with
	 * ActionConstants codes, not record ids.
	 */
	public interface Menuaction {
		public void processAction(long aid);
	}
	
	/**
	 * Host callback that receives the record being finished together with the current finishWo
	 * flag.
	 */
	public interface FinishAction {
		public void finishProcess(UP_JRM_job_risk object, boolean finishWo);
	}
	
	public interface updateTitle {
		public void doTitle(String screenTitle);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		context = getActivity();
		cState  =util_Persist.retrieveConnectionState(context);
		sess = com.tormevel.flexsummary.utilities.util_Persist.retrieveSession(context);
		Bundle bundle = this.getArguments();
		// This first inflation is what every early return hands back, so a failed check shows the
		// finish layout with no colours, label or click handler.
		view = inflater.inflate(R.layout.jrm_finish_new, container, false);
		aid = bundle.getInt("aid", 0);
		finishWo = bundle.getBoolean("finishWo", finishWo);
		
		String sig = Helper_FlexOption.getID(context, "JRM_enableSignature");
		if(sig != null && sig.equalsIgnoreCase("1"))
		{
			checkSignature = true;
		}
		
		String risk = Helper_FlexOption.getID(context, "JRM_GlobalRisk");
		if(risk != null && risk.equalsIgnoreCase("1"))
		{
			globalRR = true;
		}
		
		if(aid > 0)
			aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
		
		if(aAudit != null)
		{
			if(checkSignature){
				if(aAudit.getSignature() == null || aAudit.getSignature().equalsIgnoreCase("") )
					{
					Toast.makeText(context, getResources().getString(R.string.PX_you_must_provide_a_signature_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
					mCallback.processAction(ActionConstants.A_SIG);
					return view;
					}
			}
			
			
			// Pre-starts are checked only when the JRM_preStart option is "1" and the record's
			// type has pre-start entries at all.
			String ps = Helper_FlexOption.getID(context, "JRM_preStart");
			if(ps != null && ps.equalsIgnoreCase("1")){
			if(Helper_UP_JRM_prestart.getAll(context, aAudit.getTypeid()) != null)
			{
				if(Helper_UP_JRM_prestart.isUnfinished(context, aAudit.getLocalId())){
					Toast.makeText(context, getResources().getString(R.string.PX_all_pre_starts_must_be_answered_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
					mCallback.processAction(ActionConstants.A_PRE_START);
					return view;
				}
			}
			}
		
			// Hazards must exist before they are checked; then at least one must be ticked, and
			// with global risk each needs a rating, both failures opening the hazard screen.
			if(Helper_UP_JRM_hazard.getAll(context, aAudit.getLocalId()) != null){
			
				if(!Helper_UP_JRM_hazard.isOneSelected(context, aAudit.getLocalId()))
				{
					Toast.makeText(context, getResources().getString(R.string.PX_at_least_one_hazard_must_be_ticked_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
						mCallback.processAction(ActionConstants.A_HAZARD);
						return view;
				}
				else if (Helper_UP_JRM_hazard.isRRnotSet(context, aAudit.getLocalId()) && globalRR) {
					Toast.makeText(context, getResources().getString(R.string.PX_a_risk_rating_must_be_provided_for_each_hazard_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
					mCallback.processAction(ActionConstants.A_HAZARD);
					return view;
				}
				
			}
			
			// An empty PPE list counts the same as none, so records without PPE options pass this
			// step.
			ArrayList<UP_JRM_PPE> tempP =  Helper_UP_JRM_PPE.getAll(context, aAudit.getLocalId());
				if(tempP != null && tempP.size() > 0)
				{
					if(!Helper_UP_JRM_PPE.isOneSelected(context, aAudit.getLocalId()))
					{
						Toast.makeText(context, getResources().getString(R.string.PX_at_least_one_pPE_must_be_ticked_before_submitting_this), Toast.LENGTH_SHORT).show();
						finish = false;
								mCallback.processAction(ActionConstants.A_PPE);
								return view;
					}
				}
			
			
			// Controls need a description and, with global risk off, a risk rating; failures here
			// open the hazard screen, while the same failures in the edited-control check below
			// open the control screen.
			if(Helper_UP_JRM_control.getAll(context, aAudit.getLocalId()) != null)
			{
				if(Helper_UP_JRM_control.isControlTextnotSet(context, aAudit.getLocalId())){
					Toast.makeText(context, getResources().getString(R.string.PX_a_description_must_be_provided_for_each_control_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
							mCallback.processAction(ActionConstants.A_HAZARD);
							return view;
				}
				else if(Helper_UP_JRM_control.isRRnotSet(context, aAudit.getLocalId()) && !globalRR)
				{
					Toast.makeText(context, getResources().getString(R.string.PX_a_risk_rating_must_be_provided_for_each_control_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
							mCallback.processAction(ActionConstants.A_HAZARD);
							return view;
				}
			}
			
			
			if(Helper_UP_JRM_control.getAllEdited(context, aAudit.getLocalId()) != null)
			{
				if(Helper_UP_JRM_control.isControlTextnotSetEdited(context, aAudit.getLocalId())){
					Toast.makeText(context, getResources().getString(R.string.PX_a_description_must_be_provided_for_each_control_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
							mCallback.processAction(ActionConstants.A_CONTROL);
							return view;
				}
				else	if(Helper_UP_JRM_control.isRRnotSetEdited(context, aAudit.getLocalId()) && !globalRR)
				{
					Toast.makeText(context, getResources().getString(R.string.PX_a_risk_rating_must_be_provided_for_each_control_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
							mCallback.processAction(ActionConstants.A_CONTROL);
							return view;
				}
				
			}
			
				
			
			// This check runs even when no crew is recorded; hasOneTrainingRequirements decides
			// when that fails.
			if(!hasOneTrainingRequirements()){
				Toast toast = Toast.makeText(context, getResources().getString(R.string.PX_at_least_one_of_crew_members_need_to_have_the_valid_requirements), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish = false;
				mCallback.processAction(ActionConstants.A_CREW);
				return view;
			}
			
			// With JRM_Crew_Mandatory set to "1", an attendance row for this record without a
			// signature blocks submission.
			String trainReq = Helper_FlexOption.getID(context, "JRM_Crew_Mandatory");
			if(trainReq != null && trainReq.equalsIgnoreCase("1"))
			{
				if(Helper_UP_Attendance.isAttendeceWithoutSignature(context, aAudit.getLocalId(), 18)){
					Toast.makeText(context, getResources().getString(R.string.PX_a_signature_must_be_provided_for_each_crew_member_before_submitting_this), Toast.LENGTH_SHORT).show();
					finish = false;
					mCallback.processAction(ActionConstants.A_CREW);
					return view;
				}
				
			}
		
			// Section ids come from the answers for this record and are resolved against aid; with
			// no ids sections stays null and the finish layout is built below.
			String sectionids[] = Helper_UP_JRM_Answer.getInspectionValidated(context, aAudit.getLocalId());
			if(sectionids != null && sectionids.length > 0)
				sections = Helper_UP_JRM_Section.getSections(context, aid, sectionids);
			
			if(sections != null && sections.length > 0)
			{
				SectionValidateAdapter adapter = new SectionValidateAdapter(context, R.layout.audit_unfinished_sections, sections);
				view = inflater.inflate(R.layout.list_finish_unfinished, null);
				TextView textCompleted = (TextView)view.findViewById(R.id.text_completed);
				textCompleted.setTextColor( Color.parseColor(cState.getColour_dark()));
				ImageView image = (ImageView)view.findViewById(R.id.imageStatus);
				image.setColorFilter(Color.parseColor(cState.getColour_dark()));
				ListView listView = (ListView)view.findViewById(R.id.list_finsih_sections);
				// With finishWo set the list gets no adapter, so only the header and tinted icon
				// show.
				if(!finishWo)
					listView.setAdapter(adapter);
				tCallback.doTitle(getResources().getString(R.string.PX_unfinshed_sections));
			
			}
			
		}
		
		
		// Reached when every check passed or no record was loaded; the finish layout is inflated
		// again so colours and the click handler go on a fresh view.
		if(sections == null || sections.length ==0 || view == null)
		{
				view = inflater.inflate(R.layout.jrm_finish_new, container, false);
				LinearLayout btnLayout = (LinearLayout)view.findViewById(R.id.submit_wrapper);
				TextView textCompleted = (TextView)view.findViewById(R.id.text_completed);
				TextView pushInfo= (TextView)view.findViewById(R.id.push_info);
				TextView finishText= (TextView)view.findViewById(R.id.finish);
				ImageView image = (ImageView)view.findViewById(R.id.imageStatus);
				textCompleted.setTextColor( Color.parseColor(cState.getColour_dark()));
				pushInfo.setTextColor( Color.parseColor(cState.getColour_light()));
				finishText.setTextColor( Color.parseColor(cState.getColour_dark()));
				
				String auditLabel = Helper_FlexOption.getID(context, "JRMITEMLABEL");
				// The completed label and tinted icon appear only while finish is still true;
				// checkWo runs after this and can still clear finish, and the JRMITEMLABEL option
				// supplies the label prefix.
				if( finish){
					if(auditLabel != null)
						textCompleted.setText(auditLabel + " " + getResources().getString(R.string.PX_completed));
					image.setColorFilter( Color.parseColor(cState.getColour_dark()));
				}
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setCornerRadius(12);
				gradientDrawable.setColor(Color.parseColor(cState.getColour_light()));
				btnLayout.setBackground(gradientDrawable);

				if(aAudit != null)
					checkWo();
				
				btnLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// closeTasks runs first and may set or clear finish, so its outcome, not
						// the value left by the checks, decides whether the code below submits.
						closeTasks();

						if(finish)
						{
							// For a subcontractor session (company above 0), out-of-date safety
							// details only raise a warning; submission still goes ahead.
							if(sess.getCompany() > 0){
								SubSafetyDetails[] subSafetyDetails = Helper_SubSafetyDetails.getOutOfDateControlElements(context,sess.getCompany());
								if(subSafetyDetails != null && subSafetyDetails.length > 0 ){
									Toast toast = Toast.makeText(context,
											getResources().getString(R.string.PX_there_are)  + subSafetyDetails.length  + " " + getString(R.string.PX_safety_details_failures), Toast.LENGTH_LONG);

									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							}
							// The record is read again from storage rather than reusing aAudit,
							// then marked submitted with its completion time in whole seconds,
							// e.g. 1,234,567 ms becomes 1234.
							UP_JRM_job_risk tempAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
							if(tempAudit != null ){
								tempAudit.setSubmitted(1);
								tempAudit.setCompletedate(System.currentTimeMillis()/1000);
								fCallback.finishProcess(tempAudit, finishWo);
							}
						}

					}
				});
				tCallback.doTitle(getResources().getString(R.string.PX_finish));
				view.setEnabled(true);
		}
		
		return view;
	}
	
	/**
	 * Corrective actions need titles first; a missing title stops here and the responsible-person
	 * check is not reached. Each failure clears finish and opens the work-order screen.
	 */
	public void checkWo(){
		
			if(!Helper_UP_WO_Order.haveTitle(context, 18, aAudit.getLocalId())){
				finish = false;
				Toast.makeText(context, R.string.PX_titles_required_for_corrective_actions, Toast.LENGTH_SHORT).show();
				mCallback.processAction(ActionConstants.A_WO);
				return;
			}
			
		// The responsible-person check is skipped only when WO_disableResponsiblePerson is "1"; a
		// missing option still requires it.
		String respon = Helper_FlexOption.getID(context, "WO_disableResponsiblePerson");
			if(respon != null)
			{
				
				if(!respon.equalsIgnoreCase("1"))
				{
					if(!Helper_UP_WO_Order.isResponsibleSet(context, aid, false, 18)){
						Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
						finish = false;
						mCallback.processAction(ActionConstants.A_WO);
						return;
					}
				}
			}
			else
			{
				if(!Helper_UP_WO_Order.isResponsibleSet(context, aid, false, 18)){
					Toast.makeText(context, R.string.PX_person_responsible_for_corrective_action_is_required, Toast.LENGTH_SHORT).show();
					finish = false;
					mCallback.processAction(ActionConstants.A_WO);
				}
			}

	}
	
	/**
	 * With corrective actions and finishWo off, the audit goes to the host now with finishWo
	 * false, and finish is cleared so the click does not hand it over a second time. With none,
	 * both flags are set so the click goes on to submit.
	 */
	public void closeTasks(){
		// Called at the start of every click, so finishWo set to true here stays true for later
		// clicks and is what finishProcess then receives.
		if(Helper_UP_WO_Order.haveCorrectiveActions(context, 18, aAudit.getLocalId()))
		{
			
			if(finishWo )
				finish = true;
			else {
				fCallback.finishProcess(aAudit, finishWo);
				finish = false;
			}
		}
		else
		{
			finish = true;
			finishWo = true;
		}
	}

	/**
	 * Returns true when the record's type lists no one-required training; otherwise at least one
	 * crew member must meet it. Attendees with a company above 0 are checked as subcontractors,
	 * the rest as employees, and the session user joins the matching list. Employees are tried
	 * first and a match returns true at once. Example: attendees 5 (company 0) and 9 (company 3)
	 * with session user 2 in company 0 give employees [5, 2] and subcontractors [9].
	 */
	public boolean hasOneTrainingRequirements()
	{

		ArrayList<String> teamMem = new ArrayList<String>();
		ArrayList<String> teamMemSub = new ArrayList<String>();

		ArrayList<JRM_MasterTraining> tempTrain = Helper_JRM_MasterTraining.getTrainingOneRequired(context, aAudit.getTypeid());
		if(tempTrain != null && tempTrain.size() > 0)
		{

			ArrayList<UP_Attendance> localAttendence =	Helper_UP_Attendance.getLocalAttendece(context, aAudit.getLocalId(), 18);
			// With no attendance rows the session user is not added either, both lists stay empty
			// and the result is false.
			if(localAttendence != null){
				for(UP_Attendance temp : localAttendence)
				{
					if(temp.getCompany() > 0){
						teamMemSub.add(temp.getEid() + "");
					}else{
						teamMem.add(temp.getEid() + "");
					}
				}

				if(sess.getCompany() > 0 ){
					teamMemSub.add(sess.getSession_eid() + "");
				}else{
					teamMem.add(sess.getSession_eid() + "");
				}
			}

			boolean emp = false;
			if(teamMem.size() > 0){
				emp = Helper_EmployeeTraining.EmployeeOneTrainingRequirement(context, tempTrain, teamMem.toArray(new String[teamMem.size()]));
			}


			if(emp)
				return emp;

			if(teamMemSub.size() > 0){
				emp = Helper_SubEmployeeTraining.SubEmployeeOneTrainingRequirement(context, tempTrain, teamMemSub.toArray(new String[teamMemSub.size()]));
			}

			return emp;

		}

		return true;
		
	}

	/**
	 * All three host interfaces are cast from the activity; if any is missing the attach fails
	 * with a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			mCallback = (Menuaction)activity;
			fCallback = (FinishAction)activity;
			tCallback = (updateTitle)activity;
			
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener" );
		}
	}

}
