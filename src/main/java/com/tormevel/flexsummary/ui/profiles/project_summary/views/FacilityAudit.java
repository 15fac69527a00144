package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityAuditListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists one project's audits for the module given in the arguments ("IA", "EA" or "QA"), limited
 * to the audit types the user's group may see. The host activity must implement SetTitle.
 */
public class FacilityAudit extends BaseFragment  {

	/* Local Variables
	 * - these should be scoped as Local
	 */
	Session sess;
	private Activity context;
	/**
	 * Class Variables for Fragment
	 */
	private Project mProject = null;
	
	
	ArrayList<IA_Audit> projectAudits = null;
	
	
	String[] _FILTER = null;
	String[] _FILTER2 = null;
	ArrayList<String> typ  = new ArrayList<String>();

	String module = "";
	String allowSecondaryRead = "";

	String moduleName = "";
	FacilityAuditListAdapter mAdapterDetails;

	public FacilityAudit() { // Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ArrayList<IA_Audit> projectAuditsTab = new ArrayList<IA_Audit>();
		
		context = this.getActivity();
		View view = null;

		// Parse our Arguments to assign values
		Bundle args = getArguments();
		int tmpProjectid = args.getInt("projectid", 0);
		// With no "module" argument this keeps the field's current value, initially "", which
		// matches no case below.
		module = args.getString("module", module);

		Modules md = Helper_Modules.getModule(context, module);
		if(md != null) {
			moduleName = md.getDisplayname();
		}

		// Use the project id if it is provided in the arguments
		if (tmpProjectid > 0) {
			mProject = Helper_Project.getProject(context, tmpProjectid);
		}
		sess = util_Persist.retrieveSession(this.getActivity());
		/*
		 * Project Areas
		 */

		if (mProject != null) {
			projectAudits = Helper_IAAudit.getAllProjectAudits(context,mProject.getProjectid(),module);
		}
		
		/*
		 * Pick the secondary read permission key for the module
		 */

		switch (module) {
		// Each module has its own secondary-read permission key. Any other module leaves
		// allowSecondaryRead as "".
		case "IA":
			allowSecondaryRead = "ISR";
			break;
		case "EA":
			allowSecondaryRead = "EASR";
			break;
		case "QA":
			allowSecondaryRead = "QASR";
			break;
		}
		
		
		// Without either the module permission or its secondary-read permission, nothing is added
		// and the no-records view is shown.
		if (util_Permissions.checkP(context, module, 1) || util_Permissions.checkP(context, this.allowSecondaryRead, 1))
		{
			boolean canSecondaryAccess = false;
			boolean canRead = false;
			boolean moduleMatched = false;
			// First up, get the audit types relevant to this project and module
			IA_Types aiats [] = (mProject != null) ? Helper_IAType.getProjectRelevant(context, mProject.getProjectid(),module) : null;

			
				// canRead and canSecondaryAccess both come from the same group flag, so they are
				// always equal. When the flag is not 1, the whole project list is shown
				// unfiltered, and it is null if no project was loaded.
				Usergroup db = Helper_Usergroups.getEmployeeGroup(context, sess.getSession_usergroup());
				
				if (db != null) {
					switch (module) {
					case "IA":
						 moduleMatched = true;
						 canRead = (db.getIa() == 1)? true : false;
						 canSecondaryAccess = (db.getIa() == 1)? true : false;
						 break;
					case "EA":
						moduleMatched = true;
						canRead = (db.getEa() == 1)? true : false;
						canSecondaryAccess = (db.getEa() == 1)? true : false;
						break;
					case "QA":
						moduleMatched = true;
						canRead = (db.getQa() == 1)? true : false;
						canSecondaryAccess = (db.getQa() == 1)? true : false;
						break;
					}
					
					// Other modules leave the filters and the list untouched
					if (moduleMatched) {
						if (canRead) {
							Permissions perm = Helper_Permissions.getPermissionForGroup(context, db.getUsergroupsId(),module);
							if (perm != null) {
								// The permission's extra field is a JSON array of audit type ids
								// as strings, for example ["3","7"].
								_FILTER = new Gson().fromJson(perm.getExtra(), String[].class);
							}
						} else {
							projectAuditsTab = projectAudits;
						}
						
						if (canSecondaryAccess) {
							Permissions perm = Helper_Permissions.getPermissionForGroup(context, db.getUsergroupsId(),allowSecondaryRead);
							if (perm != null) {
								_FILTER2 = new Gson().fromJson(perm.getExtra(), String[].class);
							}
						} else {
							projectAuditsTab = projectAudits;
						}
					}
				}

			
			// Now we intersect the Filter here
			if (_FILTER != null && aiats != null) {
				// _FILTER are those that we can see
				// aiats are those that are used for this project
				// So intersect them and build the list of possibilities
				for (IA_Types i : aiats) {
					// Type ids are compared as decimal strings, so filter entries must be written
					// the same way.
					if (util_String.in_array(_FILTER, i.getIatypeId() + "")) {
						typ.add("" + i.getIatypeId());
					}
				}
			}
			
			
			// Now we intersect the Filter2 here
			if (_FILTER2 != null && aiats != null) {
				// _FILTER2 are those that we can see
				// aiats are those that are used for this project
				// So intersect them and build the list of possibilities
				for (IA_Types i : aiats) {
					// The second pass may add an id the first already added, so typ can hold
					// duplicates.
					if (util_String.in_array(_FILTER2, i.getIatypeId() + "")) {
						typ.add("" + i.getIatypeId());
					}
				}
			}
			
			
			// An audit is kept when its type id is in either filter's intersection with the
			// project's types.
			if (typ != null && typ.size() > 0 && projectAudits != null) {
				// We have a list of allowed types
				// So loop through the projectAudits list and create a
				// filtered list
				for (IA_Audit p : projectAudits) {
					if (util_String.in_array(typ, "" + p.getTypeid())) {
						projectAuditsTab.add(p);
					}
				}
			}
		}
		
		// The title shows the count, for example "Audits [ 5 ]" for five rows.
		if(projectAuditsTab != null && projectAuditsTab.size() > 0) {

			// Decide on our Title and Result Counts
			mCallback.updateTitle(moduleName+" [ " +projectAuditsTab.size() + " ]");

			
			mAdapterDetails = new FacilityAuditListAdapter(
					context,
					R.layout.facility_audit_item, projectAuditsTab);
			
			// The root of R.layout.list must be a ListView for the casts below.
			view = inflater.inflate(R.layout.list, null);
			((ListView) view).setAdapter(mAdapterDetails);
			AdapterView<?> list = (AdapterView<?>) view;
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					IA_Audit pm = (IA_Audit) parent.getItemAtPosition(position);
					try {
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();

						Bundle args = new Bundle();

						// FacilityAuditDetails reads this key and shows nothing when it is 0.
						args.putInt("iid", pm.getIaauditId());
						Fragment fff2 = new FacilityAuditDetails();
						fff2.setArguments(args);

						ft.replace(R.id.content_frame, fff2);

						// This replaces the content frame without adding to the back stack.
						ft.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		else {
			view = inflater.inflate(R.layout.list_error, container, false);
			TextView tx = (TextView)view.findViewById(R.id.error_box);
			tx.setText(context.getResources().getString(R.string.PX_no_records));

			mCallback.updateTitle(moduleName);
		}
		return view;
	}

	/* Implementing this callback lets this Fragment send events to the Activity */

	SetTitle mCallback;

	// Container Activity must implement this interface
	public interface SetTitle {
		void updateTitle(String title);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// onAttach runs before onCreateView, so mCallback is set by the time the title is
			// updated.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}



}
