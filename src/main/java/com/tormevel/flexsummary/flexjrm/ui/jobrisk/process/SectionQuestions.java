/*
 * Shows the answers to the questions of one section of a locally stored job risk record and lets
 * the user mark that section not applicable. onCreateView stores the inflater and container, reads
 * the aid, sid, qid and typeid arguments, loads the record and its project, then hands off to
 * doList to build the view. doList picks one of two layouts: a recycler list with an introduction
 * and a switch when answers exist, or an error message when none do. The switch writes the
 * section's na flag through Helper_UP_JRM_Section.Update and hides or shows the questions, with
 * setQuestionAdapter rebinding the answers each time they are shown.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.QuestionAdapterNew;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class SectionQuestions extends BaseFragment {
	ArrayList<UP_JRM_Answer> answers = null;
	/**
	 * Holds whichever layout doList last inflated, so the fragment returns it from onCreateView.
	 */
	View view = null;
	UP_JRM_job_risk aAudit;
	private Activity context;
	int aid,sid,qid,typeid;
	RecyclerView mRecyclerView;
	
	updateTitle tCallback;
	/**
	 * Kept from onCreateView so doList can inflate layouts outside that call.
	 */
	LayoutInflater inflater;
	ViewGroup container;
	Project project;
		
	
	public interface updateTitle {
		public void doTitle(String title);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    this.inflater=inflater;
		this.container=container;
		context = getActivity();
		Bundle bundle =getArguments();
		aid = bundle.getInt("aid", 0);
		sid = bundle.getInt("sid", 0);
		qid = bundle.getInt("qid", 0);
		typeid = bundle.getInt("typeid", 0);
		// aid is not range-checked here. The answers are later read by aid and sid directly, so
		// the list does not depend on this record being found.
		aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
		 if(aAudit != null) {
			 project = Helper_Project.getProject(context, aAudit.getProjectid());
		     }

		return doList();
	}
	
	public  View doList(){
		// Answers are keyed by the raw aid and sid arguments; a null or empty result selects the
		// error layout below.
		answers = Helper_UP_JRM_Answer.getAnswers(context, aid, sid);
		
		final JRM_MasterSections mSections = HelperJRM_MasterSections.getId(context, sid);
		// The title is pushed only when the master section with id sid exists.
		if(mSections != null) {
			tCallback.doTitle(mSections.getName());
		}
		
		if(answers != null  && answers.size()>0) {
			view = inflater.inflate(R.layout.recycle_view_sections, container, false);
			mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_list);
			 TextView section_intro=(TextView) view.findViewById(R.id.section_intro);
			 section_intro.setMovementMethod(new ScrollingMovementMethod());
			 // A missing section or introduction leaves the text view with its layout default.
			 if(mSections != null && mSections.getIntroduction()!=null) {	 
			 section_intro.setText(""+mSections.getIntroduction());
			 }
		    // The initial setChecked calls come before the listener is attached, so setting the
		    // starting state does not write the section row back.
		    Switch switch1 = (Switch) view.findViewById(R.id.switch1);
			// The stored section row sets the switch's starting state; an na value of 1 means the
			// section is marked not applicable.
			final UP_JRM_Section sec = Helper_UP_JRM_Section.getSectionForJRM(context, aid, sid);
			 // If no section row exists, neither branch runs: the switch keeps its layout default,
			 // and no adapter is bound until the switch is turned off.
			 if(sec != null ) {
				 // With na equal to 1, the recycler gets no adapter, so the questions stay
				 // unloaded until the switch is turned off.
				 if(sec.getNa()==1) {
					 
					 switch1.setChecked(true);
				 }
				 else {
					 switch1.setChecked(false);
					 setQuestionAdapter();
				 }
			 }
			
			 // Checked marks the section as not applicable and hides its questions
			 switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 	   @Override
			 	   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 		   if(isChecked) {
			 			  if(sec != null ) {
			 				 sec.setNa(1);
			 				 
			 				  Helper_UP_JRM_Section.Update(context, sec);
			 				// INVISIBLE hides the rows but keeps their space in the layout; with
			 				// no section row, checking the switch changes nothing.
			 				mRecyclerView.setVisibility(View.INVISIBLE);
			 				 }
			 		   }else {
				  			 if(sec != null ) {
					  			 sec.setNa(0);
						  		  Helper_UP_JRM_Section.Update(context, sec);
						  		 
				  			 }
				  			 // This runs even without a section row and builds a fresh adapter
				  			 // over the answers already loaded each time the switch is turned off.
				  			 setQuestionAdapter();
			 		   }
			 	   }
			  }); 
			
			 
		}
		else {
			view = inflater.inflate(R.layout.list_error, container, false);
			TextView error_box = (TextView)view.findViewById(R.id.error_box);
			if(mSections != null) {
			  error_box.setText(getString(R.string.PX_no_questions_in_section)+" "+ mSections.getName());
			}
		}

		return view;
	}
	/**
	 * Needs mRecyclerView from the list layout, which doList inflates only when answers exist. It
	 * also makes the list visible again after the switch has hidden it.
	 */
	public void setQuestionAdapter() {
		if(answers != null  && answers.size()>0) {
			mRecyclerView.setVisibility(View.VISIBLE);
			 final QuestionAdapterNew malert  = new QuestionAdapterNew(answers,context);
			  RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
			  mRecyclerView.setLayoutManager(mLayoutManager);
			  mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			  mRecyclerView.setAdapter(malert);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement updateTitle, or attaching throws a
			// ClassCastException naming the activity.
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement updateTitle");
		}	 
	}
}
