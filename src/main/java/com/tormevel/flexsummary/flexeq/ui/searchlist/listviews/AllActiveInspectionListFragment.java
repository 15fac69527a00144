/*
 * Builds the list of open equipment inspections for the session's project and sends a tapped card
 * to the right screen. onCreateView reads the filter arguments and narrows the query by the
 * group's equipment permissions and by the chosen filter. It runs the query ordered by due date
 * and hands the rows to a folding-cell adapter, which calls back into the three click handlers
 * here. The hosting activity, captured in onAttach, receives the row count. onStartClick checks
 * read-only permissions and requires the inspection's master to have questions, then opens either
 * NFC verification or the inspection wrapper.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;

public class AllActiveInspectionListFragment extends BaseFragment implements FoldingCellListInspectionArrayAdapter.OnHistoryClickListener, FoldingCellListInspectionArrayAdapter.OStartClickListener, FoldingCellListInspectionArrayAdapter.OnOpenClickListener {
	
	/**
	 * Default used only when no arguments are passed; when arguments exist but lack the key,
	 * onCreateView falls back to 1 instead, which adds no extra clause.
	 */
	int FILTER__TYPE = 3;
	String FILTER_TEXT = "";
	int _scroll = 0;
	int togglePosition = 0;
	/**
	 * Equipment ids as strings, joined into an SQL IN list by onCreateView.
	 */
	String [] activeEquipment;
	/**
	 * Ids derived from the permission's category list; when non-empty, its IN clause replaces the
	 * one built from activeEquipment instead of adding to it.
	 */
	private String[] limiter;
	
	Context context;
	Session sess;
	
	private ListView theListView;
	View viewToggle;
	
	updateCount mCallback;
	scrollUpdate mScroll;
	boolean scrolling = false;
	FoldingCellListInspectionArrayAdapter adapter;

	ArrayList<Equipment_Inspections> inspections = null;
	/**
	 * SQL fragment starting with " AND ", appended to the base status and project filter.
	 */
	private String filterString = "";

	/**
	 * Called for a card's start button, with id as the inspection id and eqid as the equipment id.
	 * Nothing happens when the inspection or its master record is not found, and a toast stops the
	 * flow when the master has no questions.
	 */
	@Override public void onStartClick(int id, int eqid) 
	{
		Bundle bundle = new Bundle();
		bundle.putInt("eqid", eqid);
		bundle.putInt("iid", id);
		Equipment_Inspections inspection = Helper_Equipment_Inspections.getID(context, id);
		if(inspection!=null)
		{
			// Permissions
			if(sess!=null)
			{
				// EQI is the permission key looked up for inspections; when the group has no such
				// row, no restriction is applied.
				Permissions p = Helper_Permissions.getPermissionForGroup(context, sess.getSession_usergroup(), "EQI");
				if(p!=null)
				{
					// if user has read, and not write nor admin, allow only if it is their inspection!
					if(p.getRead()==1 && p.getAdmin()==0 && p.getWrite()==0)
					{
						// Both company and inspector must match the session; for example, the same
						// company with another inspector is still refused.
						if(!(inspection.getCompanyid() == sess.getCompany() && inspection.getInspector() == sess.getSession_eid()))
						{
							Toast.makeText(context, R.string.PX_you_do_not_have_permissions_to_conduct_inspection_not_assign_to_you, Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
			}
			// /Permissions			
			
			bundle.putInt("mid", inspection.getTypeid());
			// The inspection's type id is passed as mid and also selects the master record that
			// holds the questions and the NFC flag.
			Equipment_MasterInspections master = Helper_EquipmentInspections_Master.getID(context,inspection.getTypeid());
		
			if(master!=null)
			{
				Equipment_MasterInspection_Questions[] questions = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, master.getEquipmentinspectionsId());
				if(questions != null && questions.length>0)
				{
					Equipment_MasterInspections inspectionMasterQuery = Helper_EquipmentInspections_Master.getID(context, inspection.getTypeid());
					if(inspectionMasterQuery!=null)
					{
						// On devices without NFC the verify flag is ignored and the wrapper opens
						// directly, so card verification applies only where a card can be read.
						boolean hasNFC = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
						if(hasNFC)
						{
							if(inspectionMasterQuery.getVerifyNFC() == 1)
							{
								// VerifyCardActivity gets the ids as separate extras with action
								// 1; the bundle built above is not passed here.
								Intent i = new Intent(context, VerifyCardActivity.class);
								i.putExtra("eqid", eqid);
								i.putExtra("iid", id);
								i.putExtra("action", 1);
								if(inspection!=null)
									i.putExtra("mid", inspection.getTypeid());
								startActivity(i);
							}
							else
							{
								Intent i = new Intent(context, Inspection_Wrapper.class);
								i.putExtras(bundle);
								startActivity(i);
							}
						}
						else
						{
							Intent i = new Intent(context, Inspection_Wrapper.class);
							i.putExtras(bundle);
							startActivity(i);
						}
					}
				}
				else
				{
					Toast.makeText(context, getResources().getText(R.string.PX_question_missing_an_inspection_cannot_be_performed_if_no_questions_exist_perform_a_sync_and_try_again_if_the_issue_persists_contact_your_administrator), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * The card's id is forwarded as typeid so the actions screen can show the inspection history
	 * for it.
	 */
	@Override public void onHistoryClick(int id, int eqid) 
	{
		Bundle bundle = new Bundle();
		bundle.putInt("eqid", eqid);
		bundle.putString("action", "inspection_history");
		bundle.putInt("typeid", id);
	
		Intent i = new Intent(context, EQnewActionsActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	/**
	 * Called by the adapter when a card is tapped; adapter exists only when the query returned
	 * rows, which is also the only case in which cards are shown.
	 */
	@Override
	public void onOpenClick(View v, int pos) {
		((FoldingCell) v).toggle(false);
        // register in adapter that state for selected cell is toggled
        adapter.registerToggle(pos);	}
	
	/**
	 * Runs after onAttach, so mCallback is already set when the count is reported. A stored
	 * session is required, since sess is dereferenced here without a check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		context = getActivity();
		sess = util_Persist.retrieveSession(context);
		
		Bundle bundle = getArguments();
		View rootView = inflater.inflate(R.layout.list_view_folding, container, false);
		if(bundle!=null)
		{
		    FILTER__TYPE = bundle.getInt("FILTER__TYPE", 1);
	        FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
	        _scroll = bundle.getInt("LAST_SCROLL", 0);
		}
		
		theListView = (ListView) rootView.findViewById(R.id.mainListView);
		
		// Permissions (Equipment List Only)
		Permissions p = Helper_Permissions.getPermissionForGroup(context, sess.getSession_usergroup(), "EQ");
		// The EQ permission's extra field holds a JSON array of category ids, for example "[3,7]",
		// which getAllCategroy_IDS turns into the limiter ids.
		Integer [] ids = null;
		if(p!=null)
		{
			Gson gson = new Gson();
			ids = gson.fromJson(p.getExtra(), Integer[].class);
		}
		
		if(ids!=null)
			limiter = Helper_EquipmentListRealm.getAllCategroy_IDS(context, ids);

		activeEquipment = Helper_EquipmentListRealm.getAllEgiupment_IDS(context,0,0);
		if(activeEquipment!=null && activeEquipment.length>0)
		{
			// For example, ids {"4","9"} give " AND equipmentid in ( 4, 9)".
			filterString = " AND equipmentid in ( "+ util_String.implode(", ",activeEquipment)+")";
		}
		if(limiter!=null && limiter.length>0)
		{
			filterString = " AND equipmentid in ( "+ util_String.implode(", ",limiter)+")";
		}
		 
		// Keeps rows whose status lies strictly between '0' and '3' in string comparison, within
		// the session's project.
		String filter = "status>'0' AND status<'3' AND projectid='" + sess.getSession_pid() + "'"+filterString;
		switch(FILTER__TYPE)
        {
            case 0:	// Category
                    // FILTER_TEXT must be numeric here, or Integer.valueOf throws
                    // NumberFormatException; a null category array leaves the filter unchanged.
                    String category[] = Helper_EquipmentListRealm.getAllCategroy_ID(context, Integer.valueOf(FILTER_TEXT));
                    if(category!=null)
                            filter += " AND equipmentid IN ("+ util_String.implode(", ", category)+")  ";
                    break;
            case 1:
                    break;
            case 2:
                    break;
            case 3:	// Inspection type
                    // sqlEscapeString wraps the text in single quotes, so "12" becomes
                    // typeid='12'.
                    filter += " AND typeid=" + DatabaseUtils.sqlEscapeString(FILTER_TEXT) + "  ";
                    break;
            case 4:	// Inspector
                    // FILTER_TEXT has the form company_inspector, so "5_21" adds companyid='5' AND
                    // inspector='21'; text without an underscore has no second element, and the
                    // index access throws.
                    String operatorArray[] = FILTER_TEXT.split("_");
                    if(operatorArray!=null)
                            filter += " AND (companyid=" + DatabaseUtils.sqlEscapeString(operatorArray[0]) + " AND inspector="+ DatabaseUtils.sqlEscapeString(operatorArray[1]) + " )  ";
                    break;
            case 5:
                    break;
            default:
        }
		
		// A null result hides the list and reports zero; an empty list still shows the list view
		// and reports 0.
		inspections = Helper_Equipment_Inspections._execute(context, filter, "duedate ASC");
		if(inspections!=null)
		{
			theListView.setVisibility(View.VISIBLE);
			adapter = new FoldingCellListInspectionArrayAdapter(context, inspections, this, this, this);
			
			mCallback.updateCount(inspections.size());
			
			theListView.setAdapter(adapter);
		}
		else
		{
			theListView.setVisibility(View.GONE);
			mCallback.updateCount(0);
		}
		
		return rootView;
	}
	
	 public interface scrollUpdate
	 {
		 public void updateScroll(int scrollPosition);
	 }
	 
	 public interface updateCount
	 {
		 public void updateCount(int count);
	 }
	 
	 /**
	  * Drops this fragment's references to the rows and adapter; the ListView keeps the adapter it
	  * was given through setAdapter.
	  */
	 public void cleanData()
	 {
		 inspections = null;
		 if(adapter!=null)
			 adapter = null;
	 }
	 
	 /**
	  * Only scrollUpdate is checked, so the cast to updateCount throws ClassCastException if the
	  * activity does not implement that interface too.
	  */
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Activity must implement fragment's callbacks.
	        if (!(activity instanceof scrollUpdate)) 
	        {
	            throw new IllegalStateException("Activity must implement fragment's callbacks.");
	        }
	        mScroll = (scrollUpdate)activity;
	        mCallback = (updateCount)activity;
	    }
}
