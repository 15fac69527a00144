/*
 * Shows the saved answers for one section of an employee audit as a scrolling list, and adds or
 * removes child answers when a row asks for it. onCreateView reads the audit, section and question
 * ids from the fragment arguments and loads the audit to find its project and active module;
 * doList then builds the flat answer list and the view. Row actions come back through
 * handleChildClick, which writes or deletes child answers and then passes the section and question
 * ids to the host activity through updateAction. The host must implement both updateTitle and
 * updateAction, which onAttach checks before onCreateView runs.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.process;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexempaudit.ui.audits.adapter.EmployeeAuditQuestionRecycler;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionQuestions extends BaseFragment
implements EmployeeAuditQuestionRecycler.childClick {

	LayoutInflater inflater;
	ViewGroup container;
	/**
	 * Audit, section and type ids read from the fragment arguments; aid and sid scope every answer
	 * query in this class.
	 */
	int aid, sid, typeid;
	UP_EPA_Audit aAudit;
	Project project;
	/**
	 * Question the list should scroll to when it opens; 0 means no scroll target.
	 */
	int qid = 0;
    /**
     * Used for the adapter and for work order lookups; it keeps this default only when the audit
     * cannot be loaded.
     */
    int activeModule = 30;
	
	ConnectionState cState;
	private Activity context;
	
    updateTitle titleCallback;
	updateAction actionCallback;
	
	@Override
	public View onCreateView(LayoutInflater nInflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = nInflater;
		this.container = container;
		this.context = getActivity();
		
		cState = util_Persist.retrieveConnectionState(context);
		
		Bundle extras = this.getArguments();
		aid = extras.getInt("aid", 0);
		sid = extras.getInt("sid", 0);
		qid = extras.getInt("qid", 0);
		typeid = extras.getInt("typeid", 0);
		
		// A missing audit leaves project null and activeModule at its default, but the list is
		// still built.
		aAudit = Helper_EPA_Audit.getAudit(context, aid);
		
		if (aAudit != null) {
			project = Helper_Project.getProject(context, aAudit.getProjectid());
            activeModule = Helper_EPA_Audit.getActiveModule(aAudit);
		}
		
		return doList();
	}
	
	public View doList() {
		
		// Builds a flat list where each top-level answer is followed directly by its children. For
		// example, A (hasChildren 1, children A1 and A2) and then B gives [A, A1, A2, B].
		ArrayList<UP_EPA_Answer> aa = new ArrayList<UP_EPA_Answer>();
		// A parent id of 0 selects the top-level answers of this section.
		UP_EPA_Answer[] uepa = Helper_EPA_Answer.getPush(context, aid, sid, 0);
		
		if (uepa != null && uepa.length > 0) {
			
			for (UP_EPA_Answer u : uepa) {
				aa.add(u);
				
				if (u.getHasChildren() == 1) {
					
					UP_EPA_Answer[] children = Helper_EPA_Answer.getPush(context, aid, sid, u.getQid());
					
					for (UP_EPA_Answer c : children) {
						aa.add(c);
					}
					
				}
			}
			
		}
		
		EPA_Section section = Helper_EPASection.getId(context, sid);
		
		// titleCallback is set in onAttach, which runs before onCreateView, so it is available
		// here.
		if (section != null) { titleCallback.doTitle(section.getName()); }
		
        if (aa.size() > 0) {

        	EmployeeAuditQuestionRecycler adapter = new EmployeeAuditQuestionRecycler(context, aa, cState, qid, activeModule);
    		adapter.setCallback(this);
        	
    		ListView v = (ListView) inflater.inflate(R.layout.list_clear, null);
            
    		
    		// The list takes focus before its rows, so row editors only get focus when they
    		// request it.
    		v.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    		
    		v.setAdapter(adapter);
    		
            // When a focused row is recycled off screen, this drops its focus and hides the
            // keyboard if the row is an EditText. Otherwise a reused view could keep focus or
            // input.
            v.setRecyclerListener(new AbsListView.RecyclerListener() {
				
				@Override
				public void onMovedToScrapHeap(View view) {
					
					if (view.hasFocus()) {
						
						view.clearFocus();
						
						if (view instanceof EditText) {
							
							InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
						}
						
					}
					
					
				}
			});
            
            // Finds the list index of the requested question; if it appears more than once, the
            // last match wins. For example, a match at index 3 calls setSelection(3). Index 0
            // needs no call because the list already starts at the top.
            if (qid > 0) {
            	
            	int i = 0;
            	int pos = 0;
            	
            	for (UP_EPA_Answer u : aa) {
            		
            		if (u.getQid() == qid) {
            			pos = i;
            		}
            		
            		i++;
            	}
            	
            	
            	if (pos > 0) {
                	v.setSelection(pos);
                }
            }
            
        return v;
        }
        
        // With no answers, an error layout is shown; the section name is added to the message only
        // if the section was found.
        View layout = inflater.inflate(R.layout.list_error, container, false);
        TextView txt = (TextView) layout.findViewById(R.id.error_box);
        
        if (section != null) {
        	txt.setText(getResources().getString(R.string.PX_no_questions_in_section) + " " + section.getName());
        }
        
        return layout;
        
    }

	@Override
	public void onAttach(Activity activity) {
		// Both casts must succeed, or the fragment refuses to attach.
		super.onAttach(activity);
		
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            titleCallback = (updateTitle) activity;
            actionCallback = (updateAction) activity;
            
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

	
	public interface updateAction {
	    public void processActionBack(long headline, int position);
	}
	
	public interface updateTitle {
	    public void doTitle(String title);
	}

	@Override
	public void handleChildClick(UP_EPA_Answer ans, boolean action) {
		
		
			if (action) {
				
				//Action is add!
				
				EPA_Question[] children = Helper_EPAQuestion.getParent(context, ans.getQid());

				// Child answers get display orders 0, 1, 2 in the order the child questions are
				// returned.
				int i = 0;
				for (EPA_Question q : children) {
					
					UP_EPA_Answer ua = new UP_EPA_Answer();
					ua.setAid(aid);
                    ua.setSid(sid);
                    ua.setQid(q.getMasterquestionId());
                    ua.setDisplayorder(i);
                    ua.setParentid(q.getParentid());
                    ua.setHasChildren(q.getHasChildren());
                    ua.setChildTrigger(q.getChildTrigger());

                    // Each new answer is saved with the audit and section ids, so the next doList
                    // picks it up under its parent.
                    Helper_EPA_Answer.Save(context, ua);

					i++;
				}


				
				
			} else {
				
				//Action is Remove!
				
				UP_EPA_Answer[] children = Helper_EPA_Answer.getParent(context, aid, ans.getQid());
				
				//Ok lets remove CHILDREN for safety
				if (children != null) {
					
					for (UP_EPA_Answer c : children) {
						
						//Before we delete, check if there is a work order saved for this question, if so delete it
						UP_WO_WorkOrder liveItem = Helper_UP_WO_Order.getAuditQuestion(context, aid, c.getQid(), activeModule);
						
						// Only work orders that have a local id above 0 are deleted; the search is
						// limited to this audit, the child's question and the active module.
						if (liveItem != null && liveItem.getLocalId() > 0) {
							
							//Delete the saved work order
							Helper_UP_WO_Order.deleteID(context, liveItem.getLocalId());
						}
						
					}
					
					//Delete children data
					Helper_EPA_Answer.deleteParent(context, aid, ans.getQid());
					
				}
				
			}
		
		
		//Now push data back
		actionCallback.processActionBack(sid, ans.getQid());
		
	}

	
	
}
