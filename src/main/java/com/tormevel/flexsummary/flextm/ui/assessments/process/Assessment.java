/*
 * Shows the answers recorded for one training assessment as a list, or an error message when there
 * are none. The assessment id arrives as the "aid" argument and is used to load the assessment,
 * its training module and its answers. The hosting activity must implement both callback
 * interfaces declared here; onAttach checks this before the view is built. When the list is shown,
 * the screen title is reported to the host through updateTitle.
 */
package com.tormevel.flexsummary.flextm.ui.assessments.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flextm.ui.assessments.adapter.Answer_ListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Assessment extends BaseFragment {

	UP_TM_Assessment aTraining;
	
	updateTitle mCallback;
	doUpdateTraining iCallback;
	Answer_ListAdapter  mAdapterDetails;;
	
	private Activity context;
	
	int aid;
	
	TrainingModule masterModule = null;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

    	  	this.context = getActivity();
        	
          
        	ListView mListView;
        	
        	UP_TM_Answer[] all = null;
        	
        	// getArguments must not return null here, because aid is read without a check; a
        	// missing key yields 0.
        	Bundle args = this.getArguments();
        	this.aid = args.getInt("aid");
        	
        	// With an aid of 0 or less no assessment is loaded, so masterModule stays null and the
        	// adapter receives a null module.
        	if(this.aid > 0) {
        		aTraining = Helper_TM_Assessment.getTraining(this.context, this.aid);
        	}
        	
        	if(aTraining != null) {
        		masterModule = Helper_TrainingModules.getModule(context, aTraining.getMid());
        	}
        	
        	all = Helper_TM_Answer.getAll(context, aid);
        	
        	if(all != null && all.length > 0) {
        	
	        	// The adapter receives the answers, the module (possibly null) and the aid.
	        	mAdapterDetails = new Answer_ListAdapter(context,all, this.masterModule, aid);
		
	        	
		        // The ListView is inflated without a parent, so layout params from the XML root
		        // are not applied to it.
		        mListView  = (ListView) inflater.inflate(R.layout.assessment_details, null);
		        
		        
		        mListView.setAdapter(mAdapterDetails);
		        
		        mCallback.doTitle(getResources().getString(R.string.PX_assessment_details));
		        return mListView;
		        
        	}else{
        		
        		// In the empty case the title is not updated.
        		View v = inflater.inflate(R.layout.list_error, container, false);
        		TextView eMesage = (TextView)v.findViewById(R.id.error_box);
        		
        		String message = getResources().getString(R.string.PX_no_assessment_criteria_set);
        		
        		
        		eMesage.setText(message);
        		return v;
        	}
      
    }
    

    /**
     * Runs before onCreateView, so mCallback is already set when the title is reported. A host
     * missing either interface fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	 mCallback = (updateTitle) activity;
        	 
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement SetTitle");
        }
        
        try {
       	 	iCallback = (doUpdateTraining) activity;
       	 
        } catch (ClassCastException e) {
           throw new ClassCastException(activity.toString()+ " must implement updateInspection");
        }
        
    }
 

	public void update() {
	}
	
    public interface updateTitle { 
		public void doTitle(String title);
	}
    
    public interface doUpdateTraining { 
		public void updateTraining(UP_TM_Assessment inpsection); 
	}
   
    
 }
