/*
 * Lists open inspections for the current session in folding cells and starts them, opens them or
 * shows their history. onCreateView reads a filter type and filter text from its arguments. It
 * builds a SQL where clause from the session's company and inspector plus the filter, then loads
 * matching inspections ordered by due date. The adapter gets this fragment as its start, history
 * and open listener, so row taps come back to onStartClick, onHistoryClick and onOpenClick. The
 * host activity supplies the count and scroll callbacks in onAttach, which must run before
 * onCreateView reports the count.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.VerifyCardActivity;
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListInspectionArrayAdapter;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQnewActionsActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;

public class MyInspectionListFragment2 extends BaseFragment implements FoldingCellListInspectionArrayAdapter.OnHistoryClickListener,
FoldingCellListInspectionArrayAdapter.OStartClickListener, FoldingCellListInspectionArrayAdapter.OnOpenClickListener {
			
	Context context;
	Session sess;
	
	private ListView theListView;
	/**
	 * Chosen by the "FILTER__TYPE" argument; 3, which adds no extra condition beyond the status
	 * range and FILTER_TEXT, is also the default when no arguments are given.
	 */
	int FILTER__TYPE = 3 ;
	String FILTER_TEXT = "";
	int _scroll = 0;
	
	updateCount mCallback;
	scrollUpdate mScroll;
	

	FoldingCellListInspectionArrayAdapter adapter;
	ArrayList<Equipment_Inspections> inspections = null;

	public interface updateCount{
        public void updateCount(int number);
    }

	public interface scrollUpdate{
        public void updateScroll(int number);
    }

	public MyInspectionListFragment2() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = this.getActivity();
		sess = util_Persist.retrieveSession(context);
		View rootView;
        Bundle bundle = this.getArguments();
        
        rootView = inflater.inflate(R.layout.list_view_folding, container, false);

		  // Without arguments the field defaults stay: filter type 3, empty filter text and scroll
		  // 0.
		  if(bundle!=null){
	    	  FILTER__TYPE = bundle.getInt("FILTER__TYPE", 3);
	    	  FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
	    	  _scroll = bundle.getInt("LAST_SCROLL",0);
	      }
		
		  String whereParam = "";
		  theListView = (ListView) rootView.findViewById(R.id.mainListView);
		  
		  
		  switch (FILTER__TYPE) {
			case 0: //Inspection Type - define where
				
				  // A positive company id filters by company alone; otherwise rows are also
				  // limited to the signed-in inspector, so company 0 with eid 7 gives
				  // companyid='0' AND inspector='7'.
				  if(sess.getCompany()>0){
					  whereParam = "(companyid='"+sess.getCompany()+"' ) AND ";
				  }else{
					  whereParam = "(companyid='"+sess.getCompany()+"' AND inspector='"+sess.getSession_eid()+"' ) AND ";
				  }
				  
				  // Single quotes in the filter text are doubled so the value stays inside its
				  // quoted SQL literal; a'b becomes a''b. The status bounds keep only statuses
				  // strictly between 0 and 3.
				  whereParam = whereParam+"typeid='"+FILTER_TEXT.replace("'", "''")+"' AND status>'0' AND status<'3' ";
				break;
				
			case 1: //Inspection Category - define where
				
				  if(sess.getCompany()>0){
					  // FILTER_TEXT must be a numeric category id here, or Integer.valueOf throws.
					  // The category's equipment ids are joined with ", " into an IN list, so ids
					  // 4 and 9 give equipmentid IN (4, 9).
					  whereParam = "equipmentid IN ("+util_String.implode(", ", Helper_EquipmentListRealm.getAllCategroy_ID(context, Integer.valueOf(FILTER_TEXT)))+") AND status>'0' AND status<'3' AND ";
				  }else{
					  whereParam = "equipmentid IN ("+util_String.implode(", ", Helper_EquipmentListRealm.getAllCategroy_ID(context, Integer.valueOf(FILTER_TEXT)))+") AND status>'0' AND status<'3' AND ";
				  }
				  
				  // The company or inspector condition comes last here, because the IN clause
				  // above already ends with AND.
				  if(sess.getCompany()>0){
					  whereParam = whereParam+"(companyid='"+sess.getCompany()+"' ) ";
				  }else{
					  whereParam = whereParam+"(companyid='"+sess.getCompany()+"' AND inspector='"+sess.getSession_eid()+"' ) ";
				  }
				
				break;
				
			case 2: //Project - define where
				
				  if(sess.getCompany()>0){
					  whereParam = "(companyid='"+sess.getCompany()+"'  ) AND ";
				  }else{
					  whereParam = "(companyid='"+sess.getCompany()+"' AND inspector='"+sess.getSession_eid()+"' ) AND ";
				  }
				  
				  // The project id is quoted and has its quotes doubled, the same way as the type
				  // id in case 0.
				  whereParam = whereParam+"status>'0' AND status<'3' AND projectid='"+FILTER_TEXT.replace("'", "''")+"'";
				break;
				
			case 3: //SHOW all
				
				  if(sess.getCompany()>0){
					  whereParam = "(companyid='"+sess.getCompany()+"' ) AND ";
				  }else{
					  whereParam = "(companyid='"+sess.getCompany()+"' AND inspector='"+sess.getSession_eid()+"' ) AND ";
				  }
				  
				  // The filter text is appended unquoted and unescaped, so it must be empty or a
				  // complete SQL continuation of this clause.
				  whereParam = whereParam+"status>'0' AND status<'3'  "+FILTER_TEXT;
				break;

			}
		  
		  // Results come back with the earliest due date first.
		  inspections = Helper_Equipment_Inspections._execute(context, whereParam, "duedate ASC");


	      // Only a null result hides the list; an empty list is still shown and reports a count of
	      // 0.
	      if(inspections!=null){

				theListView.setVisibility(View.VISIBLE);
				mCallback.updateCount(inspections.size());
				  
				  // The fragment itself is passed as all three listeners, so row actions land in
				  // the methods below.
				  adapter = new FoldingCellListInspectionArrayAdapter(context,inspections, (FoldingCellListInspectionArrayAdapter.OStartClickListener)this, 
						  (FoldingCellListInspectionArrayAdapter.OnHistoryClickListener)this, (FoldingCellListInspectionArrayAdapter.OnOpenClickListener)this);
			      
			      theListView.setAdapter(adapter);
	      }else{
	    	  theListView.setVisibility(View.GONE);
	    	  mCallback.updateCount(0);
	      }
	      
		return rootView;
	}
	
	/**
	 * Opens the actions screen in inspection-history mode for one inspection type on one piece of
	 * equipment.
	 */
	@Override
	public void onHistoryClick(int typeid, int equipmentid) {

		Bundle nextData = new Bundle();
		nextData.putInt("eqid", equipmentid);
		nextData.putString("action", "inspection_history");
		nextData.putInt("typeid", typeid);
		
		Intent nextScreen = new Intent(context, EQnewActionsActivity.class);
		nextScreen.putExtras(nextData);
		this.startActivity(nextScreen);
	}
	
	/**
	 * Starts an inspection only when its due record, its master type and at least one question all
	 * exist. A missing due record or type does nothing, while missing questions show a toast
	 * asking for a sync. With NFC hardware and a type whose verifyNFC is 1, the tag check screen
	 * opens first with action 1; otherwise the inspection wrapper opens directly with eqid, iid
	 * and mid.
	 */
	@Override
	public void onStartClick(int inspectionid, int equipmentid) {

	        Bundle bundle = new Bundle();
			bundle.putInt("eqid", equipmentid);
			bundle.putInt("iid", inspectionid);

			Equipment_Inspections due = Helper_Equipment_Inspections.getID(context, inspectionid);

			if(due!=null){

				bundle.putInt("mid", due.getTypeid());
				
				Equipment_MasterInspections data = Helper_EquipmentInspections_Master.getID(context, due.getTypeid());

				if(data!=null){

					Equipment_MasterInspection_Questions[] questions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, data.getEquipmentinspectionsId());

					if(questions==null || questions.length<=0){
						Toast toast = Toast.makeText(context,getResources().getText(R.string.PX_question_missing_an_inspection_cannot_be_performed_if_no_questions_exist_perform_a_sync_and_try_again_if_the_issue_persists_contact_your_administrator), Toast.LENGTH_SHORT);
						toast.show();
					}else{
						
						// The master type is looked up again by the same type id; if this lookup
						// returns null, no screen opens.
						Equipment_MasterInspections data_res = Helper_EquipmentInspections_Master.getID(context, due.getTypeid());

						if(data_res!=null){
							//HARDWARE SUPPORT FOR NFC
							PackageManager pm = context.getPackageManager();
					        if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {

					            // NFC FOUND -> NOW CHECK IF THE INSPECTION TYPE REQUIRES NFC VERIFICATION
					            
					        	if(data_res.getVerifyNFC()==1){ //if inspection so require nfc verification type
					        		
					        		 // The tag check screen gets eqid, iid, action 1 and mid as
					        		 // separate extras instead of the prepared bundle.
					        		 Intent nextScreen = new Intent(context, VerifyCardActivity.class);
									   nextScreen.putExtra("eqid", equipmentid);
									   nextScreen.putExtra("iid", inspectionid);
									   nextScreen.putExtra("action", 1);
									   if(due!=null){
										   nextScreen.putExtra("mid", due.getTypeid());
									   }
									   this.startActivity(nextScreen);
					        			              	
					            }else{
					            	
									   Intent nextScreen = new Intent(context, Inspection_Wrapper.class);
									   nextScreen.putExtras(bundle);
									   this.startActivity(nextScreen);
					            }
					            
					        } else {
					            
					        	//OPEN INSPECTION REGARDLESS
	              	
								   Intent nextScreen = new Intent(context, Inspection_Wrapper.class);
								   nextScreen.putExtras(bundle);
								   this.startActivity(nextScreen);
					        }
							
						}

					} //questions
				} //data
			} //due
		
	}
	
	 /**
	  * The clicked view must be a FoldingCell or the cast throws; passing false to toggle animates
	  * the fold, and the position is then registered with the adapter.
	  */
	 @Override
	    public void onOpenClick(View view, int position) {
	        final FoldingCell cell = (FoldingCell) view;
	 	            
	            cell.toggle(false);
	            adapter.registerToggle(position);
	    }
	 
	 @Override
	    public void onAttach(Activity activity) {
			// The activity must implement both callbacks. Only scrollUpdate is checked with a
			// readable message, so a host lacking updateCount fails with a ClassCastException on
			// the second cast.
			super.onAttach(activity);

	        if (!(activity instanceof scrollUpdate))
	            throw new IllegalStateException("Activity must implement fragment's callbacks.");

	        mScroll = (scrollUpdate) activity;
	        mCallback = (updateCount) activity;

	    }

}
