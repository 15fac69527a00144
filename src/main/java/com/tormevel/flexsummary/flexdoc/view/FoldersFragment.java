/*
 * Lists the subfolders of one folder, or the folders for a list of ids when searching, in a
 * ListView backed by FoldersAdapter, and hides the whole wrapper when there are none. Outside
 * search, folders are filtered by their read list against the session's user group unless
 * util_Permissions.checkP grants "DOC" level 3. A back control is also shown when the folder id is
 * above 0. Tapping a row navigates through the host's setParentFolder only when that folder has
 * documents or visible subfolders; otherwise a toast is shown. Both host callbacks are captured in
 * onAttach, before onCreateView runs.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_DocFolders;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_Documents;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.DOCFolders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.docs.Documents;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class FoldersFragment extends BaseFragment {

	private Activity context;
	SetTitle mCallback;
	setParentFolder pCallback;
	DOCFolders[] folderList;
	/**
	 * Subfolders of the most recently clicked folder, rebuilt on each click that finds no
	 * documents.
	 */
	DOCFolders[] folderList2;
	Documents[] filesList;
	int folderID;
	ConnectionState cState = null;
	Gson gson = null;
	Session sess;
	boolean searchFiles = false;
	ArrayList<String> foldersID = new ArrayList<String>();
	ArrayList<DOCFolders> folderListPermissioned;
	ArrayList<DOCFolders> folderListPermissioned2;
	/**
	 * Looked up only when folderID is above 0; it stays null for folder 0, where no back control
	 * is created.
	 */
	DOCFolders parentFolder;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		gson = new Gson();
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		folderListPermissioned = new ArrayList<DOCFolders>();
		folderListPermissioned2 = new ArrayList<DOCFolders>();


		final Bundle args = getArguments();

		if (args != null) {
			// Get arguments
			folderID = args.getInt("parentFolder", 0);
			searchFiles = args.getBoolean("searchFiles", searchFiles);
			foldersID = args.getStringArrayList("FOLDERS");
			if (folderID > 0){
				parentFolder = Helper_DocFolders.getFolder(context, folderID);
			}
		}
		
		if (!searchFiles){
			folderList = Helper_DocFolders.getFolderTreeFiltred(context, folderID, sess.getSession_usergroup()+"");
		}else{
			folderList = Helper_DocFolders.getFoldersForIds(context, foldersID);
		}

		final View view = inflater.inflate(R.layout.folders_wrapper, container, false);
		RelativeLayout folder_wrapper = (RelativeLayout) view.findViewById(R.id.folder_wrapper);

		// Set the content of the list
		if (folderList != null && folderList.length > 0) {

			folder_wrapper.setVisibility(android.view.View.VISIBLE);

			// Search results are shown unfiltered and without a back control.
			if (!searchFiles){
				//check foulders permisions
				String[] usergroups = new String[0];
				for (DOCFolders fold: folderList){
					// Reset before each parse, so a JsonSyntaxException leaves an empty array,
					// which keeps the folder visible as unrestricted.
					usergroups = new String[0];
					try {
						usergroups = gson.fromJson(fold.getRead(), String[].class);
					}catch(JsonSyntaxException e){
						e.printStackTrace();
					}
					// A folder passes when its read list is null, empty, or holds the session
					// group as a string, e.g. group 7 passes ["7"] and fails ["3","4"].
					if (usergroups == null || usergroups.length == 0 || 
							util_String.in_array(usergroups, sess.getSession_usergroup()+"")){
						folderListPermissioned.add(fold);
					}
				}

				// Holders of this permission keep the unfiltered list; the filtered copy replaces
				// it only for everyone else.
				if (!util_Permissions.checkP(context, "DOC", 3)){
					folderList = folderListPermissioned.toArray(new DOCFolders[folderListPermissioned.size()]);
				}
				
				if (folderID > 0){
					TextView back = (TextView) view.findViewById(R.id.action_back);
					back.setVisibility(android.view.View.VISIBLE);
					back.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Uses the folder record fetched during onCreateView, so its parent is
							// the id of the folder one level up.
							pCallback.setParentFolder(parentFolder.getParent(), false);
						}
					});
				}
				
			}
			
			// Get the list view and set the adapter
			final ListView lv = (ListView) view.findViewById(R.id.elementlistView);
			lv.setAdapter(new FoldersAdapter(context, R.layout.doc_folders_item, folderList));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The folder id comes from the tag FoldersAdapter set on this view, stored as
					// a string that parseInt turns back into an int.
					View folderTGl = view.findViewById(R.id.folders_listview_element_table_id_tag);

					boolean openFile = true;

					// A folder with any documents opens straight away without checking its
					// subfolders.
					filesList = Helper_Documents.getParentDocuments(context, Integer.parseInt(folderTGl.getTag().toString()));
					if (filesList == null || filesList.length == 0) {
						openFile = false;
						// Only when there are no documents are subfolders fetched and filtered the
						// same way as the main list.
						folderList2 = Helper_DocFolders.getFolderTreeFiltred(context, Integer.parseInt(folderTGl.getTag().toString()), sess.getSession_usergroup()+"");
						if (folderList2 != null && folderList2.length > 0) {
							//check foulders permisions
							String[] usergroups = new String[0];
							for (DOCFolders fold: folderList2){
								usergroups = new String[0];
								try {
									usergroups = gson.fromJson(fold.getRead(), String[].class);
								}catch(JsonSyntaxException e){
									e.printStackTrace();
								}
								if (usergroups == null || usergroups.length == 0 || 
										util_String.in_array(usergroups, sess.getSession_usergroup()+"")){
									folderListPermissioned2.add(fold);
								}
							}

							if (!util_Permissions.checkP(context, "DOC", 3)){
								folderList2 = folderListPermissioned2.toArray(new DOCFolders[folderListPermissioned2.size()]);
							}

						}
						// Subfolders that survive filtering are enough to open the folder even
						// though it has no documents.
						if (folderList2 != null && folderList2.length > 0) {
							openFile = true;
						}
					}

					if (openFile) {
						// addToHistory is false for this navigation as well as for the back
						// control.
						pCallback.setParentFolder(Integer.parseInt(folderTGl.getTag().toString()), false);
					} else {
						Toast toast = Toast.makeText(context, getString(R.string.PX_no_sub_folders_for_folder_and_no_files_in_folder), Toast.LENGTH_SHORT);
						toast.show();
					}
				}

			});

			//Title header list layout
			LinearLayout header = (LinearLayout) view.findViewById(R.id.title_header);
			TextView headerTitle = (TextView) view.findViewById(R.id.header_title);
			// The count shows the list actually given to the adapter, which is the filtered one
			// unless the permission check passed.
			headerTitle.setText(getString(R.string.PX_sub_folders) + " [ " + folderList.length + " ]");

			// Draw the list title area
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(12);
			gd.setColor(Color.parseColor(cState.getColour_light()));
			header.setBackground(gd);
			headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
		} else {
			// With no folders, the whole wrapper is hidden, back control included.
			folder_wrapper.setVisibility(android.view.View.GONE);
			
		}
		view.setEnabled(true);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The host must implement both interfaces; if either cast fails, attaching throws a
			// ClassCastException.
			mCallback = (SetTitle) activity;
			pCallback = (setParentFolder) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}

	/*
	 * Interface for defining the method to change the displayed title from the
	 * calling activity
	 */
	public interface SetTitle {
		public void updateTitle(String newTitle);
	}

	/*
	 * Interface for defining the method to change parent folder displayed
	 * from the calling activity
	 */
	public interface setParentFolder {
		public void setParentFolder(int folderId, boolean addToHistory);
	}
}
