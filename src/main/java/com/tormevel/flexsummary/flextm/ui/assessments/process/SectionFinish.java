/*
 * Decides whether an assessment can be submitted, and either shows the finish screen or sends the
 * user back to the step that is incomplete. onCreateView checks, in order, that no answer is still
 * pending validation, that the assessor has signed, and that the employee has signed unless the
 * TAA_employeeSig option waives it. A failed check shows a toast, returns an error layout and asks
 * the host through Menuaction to open the matching step. Only when every check passes is the
 * submit button shown, which hands a submitted copy of the assessment to the host through
 * FinishAction.
 */
package com.tormevel.flexsummary.flextm.ui.assessments.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextm.utils.ActionConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionFinish extends BaseFragment {

	
	ConnectionState cState;
	int aid;
	
	UP_TM_Assessment aTraining = null;
	
	private Activity context;
	
	FinishAction fCallback;
	Menuaction mCallback;
	updateTitle tCallback;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = null;
		
		this.context = getActivity();
    	this.cState = util_Persist.retrieveConnectionState(this.context);
		
		//Grab passed variables
    	Bundle args = this.getArguments();
        this.aid = args.getInt("aid", 0);
		
        this.aid = args.getInt("aid");
     	
     	// aTraining is dereferenced below without a null check, so this screen expects a positive
     	// aid that matches a stored assessment.
     	if(this.aid > 0) {
     		this.aTraining = Helper_TM_Assessment.getTraining(this.context, this.aid);
     	}
     	
		boolean signNotRequired = false;
		
		// Only the option value "0" waives the employee signature; a missing option (null) or any
		// other value keeps it required.
		String emp = Helper_FlexOption.getID(context, "TAA_employeeSig");
		if(emp != null) {
	        if(emp.equalsIgnoreCase("0")) {    	
	        	signNotRequired = true;
	        }
		}
        
		//Check that all questions are answered
		boolean allValidated = true;
		// Any answer returned here counts as unfinished: a non-null, non-empty array blocks
		// submission, while null or empty means all answers are done.
		UP_TM_Answer[] canBeValidated = Helper_TM_Answer.getInspectionValidated(context, this.aid);
		
		if(canBeValidated != null && canBeValidated.length > 0) {
			allValidated = false;
		}
		
		
		// This check runs before the signature checks, so unfinished answers send the user back to
		// the assessment step even when signatures are also missing.
		if(!allValidated){
			view = inflater.inflate(R.layout.list_error, null);
			TextView eMesage = (TextView)view.findViewById(R.id.error_box);
			
			Toast.makeText(context, R.string.PX_unanswered_assessments, Toast.LENGTH_SHORT).show();
			
			tCallback.doTitle(getString(R.string.PX_unfinshed_assessment));
			
			mCallback.processAction(ActionConstants.A_ASSESSMENT);
			
			return view;
		}
		
		
		//Check that signatures are complete
		if(!this.aTraining.getAssessor_signature().equalsIgnoreCase("")){
			
			if(!this.aTraining.getEmployee_signature().equalsIgnoreCase("") || signNotRequired) {
				
				view = inflater.inflate(R.layout.audit_finish, container, false);
				
				TextView eFinish = (TextView)view.findViewById(R.id.finish);
				LinearLayout eSubmit = (LinearLayout)view.findViewById(R.id.submit_wrapper);
				
				TextView info = (TextView)view.findViewById(R.id.text_completed);
				info.setTextColor(Color.parseColor(cState.getColour_dark()));
				
				ImageView iStatus = (ImageView)view.findViewById(R.id.imageStatus);
				iStatus.setColorFilter(Color.parseColor(cState.getColour_dark()));

				
				GradientDrawable shape = new GradientDrawable();
				shape.setCornerRadius(12);
				
				TextView eTitle = (TextView)view.findViewById(R.id.push_info);
				eTitle.setTextColor(Color.parseColor(cState.getColour_light()));
				
				shape.setColor(Color.parseColor(cState.getColour_light()));
				
				//Set button colours
				eFinish.setTextColor(Color.parseColor(cState.getColour_dark()));
				
				eSubmit.setBackground(shape);
				
				//Finish Listener
				eSubmit.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						// The assessment is re-read at click time rather than reusing aTraining,
						// so changes saved by other screens after this view was built are
						// included.
						UP_TM_Assessment t = Helper_TM_Assessment.getTraining(context, aid);
						t.setSubmitted(1);
						// The date is stored in whole seconds: 5,250 ms becomes 5, with integer
						// division dropping the fraction.
						t.setDate(System.currentTimeMillis() / 1000L);
						
						// Nothing is saved in this method; the host receives the updated object
						// and handles it.
						fCallback.finishProcess(t);
					}
					
				});
				
				tCallback.doTitle(getString(R.string.PX_finish_training));
				
			}else {
				view = inflater.inflate(R.layout.list_error, null);
				TextView eMesage = (TextView)view.findViewById(R.id.error_box);
				
				Toast.makeText(context, R.string.PX_EMPLOYEETITLE_signature_required, Toast.LENGTH_SHORT).show();
				
				mCallback.processAction(ActionConstants.A_SIG);
				
				return view;
			}	
		}else {
			view = inflater.inflate(R.layout.list_error, null);
			TextView eMesage = (TextView)view.findViewById(R.id.error_box);
			
			Toast.makeText(context, R.string.PX_assessor_signature_required, Toast.LENGTH_SHORT).show();
			
			mCallback.processAction(ActionConstants.A_SIG_AUDITOR);
			
			return view;
		}
		
		
		 view.setEnabled(true);
         return view;
	}


	/**
	 * A host lacking any of the three interfaces fails here with a ClassCastException, so every
	 * callback used in onCreateView is set once this returns.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
       	 	mCallback = (Menuaction) activity;
       	 	fCallback = (FinishAction) activity;
       	 	tCallback = (updateTitle) activity;
       	 
        } catch (ClassCastException e) {
           throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
        }
        
        
    }
	
	public interface Menuaction { 
		public void processAction(long id);
	}
	
	public interface FinishAction { 
		public void finishProcess(UP_TM_Assessment inpsection);
	}

	public interface updateTitle { 
		public void doTitle(String title);
	}
}
