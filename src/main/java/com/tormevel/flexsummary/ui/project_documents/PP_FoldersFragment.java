/*
 * Lists the sub folders of one project folder, or a given set of folders when searching, and lets
 * the user open one. Arguments give the current folder id, project id, search flag and folder id
 * list, and onAttach requires the activity to implement both SetTitle and setParentFolder. In
 * browse mode folders are filtered by their read groups unless the user has the PDC level 3
 * permission, and a back control appears below the root. Tapping a row opens that folder through
 * setParentFolder only if it holds documents or readable sub folders; otherwise a toast is shown.
 */
package com.tormevel.flexsummary.ui.project_documents;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_folders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class PP_FoldersFragment extends BaseFragment {

    private Activity context;
    ConnectionState cState = null;
    /**
     * Assigned in onAttach together with pCallback.
     */
    SetTitle mCallback;
    PP_ProjectFolders_m[] folderList;
    /**
     * Sub folders of the tapped row, used only to decide whether that row can be opened.
     */
    PP_ProjectFolders_m[] folderList2;
    PP_ProjectFiles_m[] filesList;
    ArrayList<PP_ProjectFolders_m> folderListPermissioned;
    /**
     * Filtered counterpart of folderList2, filled during row taps.
     */
    ArrayList<PP_ProjectFolders_m> folderListPermissioned2;
    Session sess;
    /**
     * Current folder id; 0 means no parent folder argument, and the back control is then not
     * shown.
     */
    int folderID;
    setParentFolder pCallback;
    Gson gson = null;
    boolean searchFiles = false;
    ArrayList<String> foldersID = new ArrayList<>();
    int projectid = 0;
    /**
     * Loaded only when folderID is positive; the back control reads its parent.
     */
    PP_ProjectFolders_m parentFolder;

    public PP_FoldersFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        gson = new Gson();
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        folderListPermissioned = new ArrayList<>();
        folderListPermissioned2 = new ArrayList<>();
        Bundle mArgs = getArguments();

        View layout;
        if (mArgs != null) {
            folderID = mArgs.getInt("parentFolder", 0);
            projectid = mArgs.getInt("projectid", projectid);
            searchFiles = mArgs.getBoolean("searchFiles", searchFiles);
            // Null when no FOLDERS list is passed.
            foldersID = mArgs.getStringArrayList("FOLDERS");
            if (folderID > 0) {
                parentFolder = Helper_PP_folders.getFolder(context, folderID);
            }
        }
        // Browse mode asks for the children of folderID. Search mode loads the listed ids, and any
        // exception there is printed and leaves folderList null, which hides the folder section.
        if (!searchFiles) {
            folderList = Helper_PP_folders.getFolderTreeFiltred(context, projectid, folderID);

        } else {
            try {
                folderList = Helper_PP_folders.getFoldersForIds(context, util_Array.convertStringArrayListtoIntArray(foldersID));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        layout = inflater.inflate(R.layout.folders_wrapper, container, false);
        RelativeLayout folderWrapper = layout.findViewById(R.id.folder_wrapper);
//*****************Folders FOR THE PROJECT**************************************

        if (folderList != null && folderList.length > 0) {
            folderWrapper.setVisibility(View.VISIBLE);
            // Search results are neither filtered nor given a back control.
            if (!searchFiles) {
                // keep folders readable by everyone or by the user's group, unless the user has full access
                for (PP_ProjectFolders_m pp : folderList) {
                    // Starting from an empty array means a malformed read value is printed and the
                    // folder is kept as unrestricted. A null or empty list also means readable by
                    // all; otherwise the user's group id, as a string, must appear in the list.
                    String[] fr = new String[0];
                    try {
                        fr = gson.fromJson(pp.getRead(), String[].class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (fr == null || fr.length == 0 || util_Permissions.checkP(context, "PDC", 3) || util_String.in_array(fr, sess.getSession_usergroup() + ""))
                        folderListPermissioned.add(pp);
                }
                // With PDC level 3 every folder already passed the filter, so the original array
                // is kept.
                if (!util_Permissions.checkP(context, "PDC", 3))
                    folderList = folderListPermissioned.toArray(new PP_ProjectFolders_m[folderListPermissioned.size()]);
                // Back appears only below the root and sends the parent of the current folder with
                // previous set to false.
                if (folderID > 0) {
                    TextView backChoice = layout.findViewById(R.id.action_back);
                    backChoice.setVisibility(View.VISIBLE);
                    backChoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pCallback.setParentFolder(parentFolder.getParent(), false);

                        }
                    });
                }
            }

            final ListView elementlistView = layout.findViewById(R.id.elementlistView);
            elementlistView.setAdapter(new PP_FoldersAdapter(context, R.layout.doc_folders_item, folderList));
            elementlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's folder id comes from the tag PP_FoldersAdapter set on this view.
                    final View files_listview_element_table_id_tag = view.findViewById(R.id.folders_listview_element_table_id_tag);
                    // Documents directly inside the tapped folder; any document makes the folder
                    // openable without checking its sub folders.
                    filesList = Helper_PP_files.getParentDocuments(context, Integer.parseInt(files_listview_element_table_id_tag.getTag().toString()), projectid);
                    boolean directoryIsAccessible = true;
                    if ((filesList == null || filesList.length == 0)) {
                        directoryIsAccessible = false;
                    } else {
                        directoryIsAccessible = true;
                    }

                    // a folder without files is only opened if it has visible sub folders
                    if (!directoryIsAccessible) {
                        // The same read filter as the list itself, applied to the tapped folder's
                        // children.
                        folderList2 = Helper_PP_folders.getFolderTreeFiltred(context, projectid, Integer.parseInt(files_listview_element_table_id_tag.getTag().toString()));
                        if (folderList2 != null && folderList2.length > 0) {
                            for (PP_ProjectFolders_m pp2 : folderList2) {
                                String[] fr = new String[0];
                                try {
                                    fr = gson.fromJson(pp2.getRead(), String[].class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (fr == null || fr.length == 0 || util_Permissions.checkP(context, "PDC", 3) || util_String.in_array(fr, sess.getSession_usergroup() + ""))
                                    folderListPermissioned2.add(pp2);
                            }
                            // Without PDC level 3, only the readable children count toward whether
                            // the folder can be opened.
                            if (!util_Permissions.checkP(context, "PDC", 3))
                                folderList2 = folderListPermissioned2.toArray(new PP_ProjectFolders_m[folderListPermissioned2.size()]);
                        }
                        // The folder is openable only if files or readable sub folders remain;
                        // otherwise the toast is shown and navigation does not change.
                        if (!(folderList2 != null && folderList2.length != 0)) {
                            directoryIsAccessible = false;
                        } else {
                            directoryIsAccessible = true;
                        }
                    }
                    if (!directoryIsAccessible)
                        Toast.makeText(context, getString(R.string.PX_no_sub_folders_for_folder_and_no_files_in_folder), Toast.LENGTH_SHORT).show();
                    else {
                        // Navigation is delegated to the activity with the tapped folder id and
                        // previous set to false.
                        pCallback.setParentFolder(Integer.parseInt(files_listview_element_table_id_tag.getTag().toString()), false);
                    }
                }
            });
            LinearLayout headerVal = layout.findViewById(R.id.title_header);
            TextView headerTitle = layout.findViewById(R.id.header_title);
            // In browse mode the count is that of the filtered list.
            headerTitle.setText(getString(R.string.PX_sub_folders) + " [ " + folderList.length + " ]");
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(12);
            // Color.parseColor throws IllegalArgumentException if the stored colour strings are
            // not valid.
            background.setColor(Color.parseColor(cState.getColour_light()));
            headerVal.setBackground(background);
            headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));


        } else {
            // When no folders are found at all, the whole folder section is hidden, header
            // included.
            folderWrapper.setVisibility(View.GONE);
        }
        layout.setEnabled(true);
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            mCallback = (SetTitle) activity;
            pCallback = (setParentFolder) activity;

        } catch (ClassCastException castException) {

            throw new ClassCastException(activity.toString() + " must implement SetTitle");

        }

    }

    public interface setParentFolder {
        void setParentFolder(int parentFolder, boolean previous);
    }

    public interface SetTitle {
        void updateTitle(String title);
    }

}
