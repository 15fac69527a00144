/*
 * Shows a folder's documents, or the documents for a list of ids when searching, in a ListView
 * backed by FilesAdapter. onCreateView reads the folder id, search flag and id list from the
 * arguments and loads the documents. Only when at least one exists does it set the adapter, the
 * counted and coloured header, and possibly a back control. The back control appears only when the
 * folder has no subfolders readable by the session's user group. It asks the host activity,
 * through the setParentFolder callback captured in onAttach, to show the parent folder.
 */
package com.tormevel.flexsummary.flexdoc.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_DocFolders;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_Documents;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DOCFolders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.Documents;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FilesFragment extends BaseFragment {

	private Activity context;
	setParentFolder pCallback;
	DOCFolders[] folderList;
	Documents[] filesList;
	ConnectionState cState = null;
	Session sess;
	/**
	 * Folder whose documents are listed; 0 when no arguments supply one.
	 */
	int parent = 0;
	ArrayList<String> filesID = new ArrayList<String>();
	ArrayList<DOCFolders> folderListPermissioned;
	boolean searchFiles = false;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		Gson gson = new Gson();

		folderListPermissioned = new ArrayList<DOCFolders>();

		final Bundle args = getArguments();

		if (args != null) {
			// Get arguments
			parent = args.getInt("parentFolder", 0);
			searchFiles = args.getBoolean("searchFiles", searchFiles);
			// Bundle returns null when "FILES" is absent, and that null replaces the empty default
			// list.
			filesID = args.getStringArrayList("FILES");
		}
		
		if (!searchFiles){
			filesList = Helper_Documents.getParentDocuments(context, parent);
		}else{
			filesList = Helper_Documents.getDocumentsForIds(context, filesID);
		}

		// With no documents, the inflated layout is returned as is: no adapter, header text or
		// back control.
		final View view = inflater.inflate(R.layout.files_wrapper, container, false);

		// Get the list view
		final ListView lv = (ListView) view.findViewById(R.id.elementlistView);

		// Set the content of the list
		if (filesList != null && filesList.length > 0) {
			
			// Set the adapter
			lv.setAdapter(new FilesAdapter(context, R.layout.doc_files_item, filesList));
			// Set the callback for when an element is clicked
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					
				}
			});
			

			// The subfolder list is built here only to decide whether this fragment shows the back
			// control.
			folderList = Helper_DocFolders.getFolderTreeFiltred(context, parent, sess.getSession_usergroup()+"");

			if (folderList != null && folderList.length > 0) {
				String[] usergroups = new String[0];
				for (DOCFolders fold: folderList){
					// The read field is parsed as a JSON string array of user groups. A folder is
					// kept when that list is null, empty, or contains the session group, e.g.
					// ["2","5"] keeps it for group 5 and drops it for group 3.
					usergroups = gson.fromJson(fold.getRead(), String[].class);
					if (usergroups == null || usergroups.length == 0 || 
							util_String.in_array(usergroups, sess.getSession_usergroup()+"")){
						folderListPermissioned.add(fold);
					}
				}
				folderList = folderListPermissioned.toArray(new DOCFolders[folderListPermissioned.size()]);
			}

			// Here the back control depends only on there being no readable subfolders;
			// FoldersFragment shows its own back control when it has folders to list below folder
			// 0.
			if ((folderList == null || folderList.length == 0)){
				TextView back = (TextView) view.findViewById(R.id.action_back);
				back.setVisibility(android.view.View.VISIBLE);
				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The current folder is looked up at click time; if no record is found,
						// the click does nothing.
						DOCFolders folder = Helper_DocFolders.getFolder(context, parent);
						if (folder != null)
							pCallback.setParentFolder(folder.getParent(), false);
					}
				});
			}

			
			//Title header list layout
			LinearLayout header = (LinearLayout) view.findViewById(R.id.title_header);
			TextView headerTitle = (TextView) view.findViewById(R.id.header_title);
			// The header reads the files label followed by the count, e.g. three documents give
			// the label plus " [ 3 ]".
			headerTitle.setText(getString(R.string.PX_files) + " [ " + filesList.length + " ]");

			// Draw the list title area
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(12);
			// Color.parseColor throws IllegalArgumentException if the persisted colour string
			// cannot be parsed.
			gd.setColor(Color.parseColor(cState.getColour_light()));
			header.setBackground(gd);
			headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
			
			view.setEnabled(true);
		}
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The host activity must implement setParentFolder; any other activity fails here with
			// a ClassCastException.
			pCallback = (setParentFolder) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}

	/*
	 * Interface for defining the method to change parent folder displayed
	 * from the calling activity
	 */
	public interface setParentFolder {
		public void setParentFolder(int folderId, boolean addToHistory);
	}
}
