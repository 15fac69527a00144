/*
 * Shows the documents of one project folder, or a given set of documents when searching, in a list
 * built with PP_FilesAdapter. The folder id, project id, search flag and document id list come
 * from the fragment arguments. The hosting activity must implement setParentFolder, which onAttach
 * checks before the view is created. When documents exist, the fragment also loads the folder's
 * sub folders and keeps only those the user's group may read; if none remain, a back control asks
 * the activity to move up to the parent of the current folder.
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
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_folders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PP_FilesFragment extends BaseFragment {

    private Activity context;
    ConnectionState cState = null;
    PP_ProjectFiles_m[] filesList;
    PP_ProjectFolders_m[] folderList;
    ArrayList<PP_ProjectFolders_m> folderListPermissioned;

    Session sess;
    /**
     * Set in onAttach from the hosting activity; the back control calls it.
     */
    setParentFolder pCallback;
    /**
     * Id of the folder whose documents are listed; 0 when no argument is given.
     */
    int parent = 0;
    ArrayList<String> filesID = new ArrayList<>();
    boolean searchFiles = false;
    int projectid = 0;

    public interface setParentFolder {
        void setParentFolder(int parentFolder, boolean previous);
    }

    public PP_FilesFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Gson gson = new Gson();
        folderListPermissioned = new ArrayList<>();
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            parent = mArgs.getInt("parentFolder", 0);
            // The defaults are the current field values, so missing keys leave projectid at 0 and
            // searchFiles false.
            projectid = mArgs.getInt("projectid", projectid);
            searchFiles = mArgs.getBoolean("searchFiles", searchFiles);
            // Null if the arguments carry no FILES list.
            filesID = mArgs.getStringArrayList("FILES");
        }
        if (!searchFiles) {
            filesList = Helper_PP_files.getParentDocuments(context, parent, projectid);
        } else {
            // In search mode a failed conversion or lookup is only printed, filesList stays null,
            // and the view comes back without list content or header.
            try {
                filesList = Helper_PP_files.getDocumentsForIds(context, util_Array.convertStringArrayListtoIntArray(filesID), projectid);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        View layout = inflater.inflate(R.layout.files_wrapper, container, false);

//*****************PROJECT FILES**************************************
        final ListView mItemsListview = layout.findViewById(R.id.elementlistView);
        // Nothing below runs for an empty result, including the back control and the header setup.
        if (filesList != null && filesList.length > 0) {
            mItemsListview.setAdapter(new PP_FilesAdapter(context, R.layout.doc_files_item, filesList));
            // Rows have no tap action here.
            mItemsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            // Sub folders are loaded only to decide whether the back control appears; they are not
            // listed here.
            folderList = Helper_PP_folders.getFolderTreeFiltred(context, projectid, parent);
            if (folderList != null && folderList.length > 0) {
                // keep folders readable by everyone or by the user's group
                for (PP_ProjectFolders_m pp : folderList) {
                    // The read field is parsed as a JSON string array of group ids, and a null or
                    // empty array means no restriction. A user in group 4 keeps a folder whose
                    // list contains "4".
                    String[] fr = gson.fromJson(pp.getRead(), String[].class);
                    if (fr == null || fr.length == 0 || util_String.in_array(fr, sess.getSession_usergroup() + ""))
                        folderListPermissioned.add(pp);
                }

                // The unfiltered array is replaced by the readable folders, which may be none.
                folderList = folderListPermissioned.toArray(new PP_ProjectFolders_m[folderListPermissioned.size()]);
            }
            // Back appears when the current folder has no readable sub folders.
            if ((folderList == null || folderList.length == 0)) {
                TextView backChoice = layout.findViewById(R.id.action_back);
                backChoice.setVisibility(View.VISIBLE);
                backChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the current folder to find its parent, and the tap does nothing
                        // when getFolder returns null. previous is always passed as false.
                        PP_ProjectFolders_m pp = Helper_PP_folders.getFolder(context, parent);
                        if (pp != null) {
                            pCallback.setParentFolder(pp.getParent(), false);
                        }

                    }
                });
            }


            LinearLayout headerVal = layout.findViewById(R.id.title_header);
            TextView headerTitle = layout.findViewById(R.id.header_title);
            headerTitle.setText(getString(R.string.PX_files) + " [ " + filesList.length + " ]");
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(12);
            // The colour strings must be parseable by Color.parseColor, which throws
            // IllegalArgumentException otherwise.
            background.setColor(Color.parseColor(cState.getColour_light()));
            headerVal.setBackground(background);
            headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
            layout.setEnabled(true);
        }
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            pCallback = (setParentFolder) activity;

        } catch (ClassCastException castException) {

            throw new ClassCastException(activity.toString() + " must implement SetTitle");

        }

    }

}
