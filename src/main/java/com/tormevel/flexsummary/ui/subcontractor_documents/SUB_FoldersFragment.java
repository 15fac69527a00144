/*
 * Lists the sub folders of one subcontractor folder, or a given set of folders in search mode, and
 * opens a tapped folder through the host activity. onCreateView reads the folder id, subcontractor
 * id, search flag and id list from the arguments and loads the folders. If there are any, it fills
 * the list with SUB_FoldersAdapter and styles the header; otherwise it hides the folder wrapper. A
 * tap opens a folder only if it holds files or sub folders. onAttach must have bound the host to
 * both callback interfaces before any tap or back press.
 */
package com.tormevel.flexsummary.ui.subcontractor_documents;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_folders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SUB_FoldersFragment extends BaseFragment {
    private Activity context;
    ConnectionState cState = null;
    Session sess;
    SetTitle mCallback;

    setParentFolder pCallback;
    /**
     * folderList backs the list on screen; folderList2 holds the sub folders of the last tapped
     * folder that had no files.
     */
    SUB_ProjectFolders_m[] folderList, folderList2;


    /**
     * Filled from folderList and folderList2 respectively before their arrays are rebuilt.
     */
    ArrayList<SUB_ProjectFolders_m> folderListPermissioned, folderListPermissioned2;

    SUB_ProjectFiles_m[] filesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gson = new Gson();
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        folderListPermissioned = new ArrayList<>();
        folderListPermissioned2 = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            // parentFolder is looked up only for a real folder id; at the top level (0) it stays
            // null, and the back control below is likewise offered only when folderID is above 0.
            folderID = args.getInt("parentFolder", 0);
            subcontractorid = args.getInt("subcontractorid", subcontractorid);
            searchFiles = args.getBoolean("searchFiles", searchFiles);
            foldersID = args.getStringArrayList("FOLDERS");
            if (folderID > 0)
                parentFolder = Helper_SUB_folders.getFolder(context, folderID);
        }

        // Browse mode lists the children of folderID for this subcontractor. Search mode loads the
        // folders named by the FOLDERS ids; an exception while converting or loading leaves
        // folderList null, which hides the wrapper.
        if (!searchFiles)
            folderList = Helper_SUB_folders.getFolderTreeFiltred(context, subcontractorid, folderID);
        else
            try {
                folderList = Helper_SUB_folders.getFoldersForIds(context, util_Array.convertStringArrayListtoIntArray(foldersID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        View MyView = inflater.inflate(R.layout.folders_wrapper, container, false);
        RelativeLayout folder_wrapper = MyView.findViewById(R.id.folder_wrapper);
        if (folderList != null && folderList.length > 0) {
            folder_wrapper.setVisibility(View.VISIBLE);
            if (!searchFiles) {

                // Collects every returned folder; when util_Permissions.checkP(context, "SDC", 3)
                // returns false, the array is rebuilt from this list with the same folders in the
                // same order.
                for (SUB_ProjectFolders_m folder : folderList)
                    folderListPermissioned.add(folder);
                if (!util_Permissions.checkP(context, "SDC", 3)) {
                    Object[] objectList = folderListPermissioned.toArray();
                    folderList = new SUB_ProjectFolders_m[objectList.length];
                    for (int i = 0; i < objectList.length; i++) {
                        folderList[i] = (SUB_ProjectFolders_m) objectList[i];
                    }
                }
                // Back navigation exists only in browse mode below the top level; it asks the host
                // to show the current folder's parent.
                if (folderID > 0) {
                    TextView action_back = MyView.findViewById(R.id.action_back);
                    action_back.setVisibility(View.VISIBLE);
                    action_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pCallback.setParentFolder(parentFolder.getParent(), false);
                        }
                    });
                }
            }
            final ListView elementlistView = (ListView) MyView.findViewById(R.id.elementlistView);
            elementlistView.setAdapter(new SUB_FoldersAdapter(context, R.layout.doc_folders_item, folderList));
            elementlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The folder id is the tag SUB_FoldersAdapter set on this view, parsed back to
                    // an int here and again below.
                    View layoutID = view.findViewById(R.id.folders_listview_element_table_id_tag);

                    // Files are checked first, so a folder with at least one file opens without
                    // querying its sub folders.
                    filesList = Helper_SUB_files.getParentDocuments(context, Integer.parseInt(layoutID.getTag().toString()), subcontractorid);
                    boolean folderisEmpty = false;
                    if (filesList == null || filesList.length == 0)
                        folderisEmpty = true;

                    // a folder without files is only opened when it has sub folders
                    if (folderisEmpty) {
                        folderList2 = Helper_SUB_folders.getFolderTreeFiltred(context, subcontractorid, Integer.parseInt(layoutID.getTag().toString()));
                        if (folderList2 != null && folderList2.length > 0) {
                            for (SUB_ProjectFolders_m folder : folderList2)
                                folderListPermissioned2.add(folder);
                            if (!util_Permissions.checkP(context, "SDC", 3)) {
                                Object[] objectList = folderListPermissioned2.toArray();
                                folderList2 = new SUB_ProjectFolders_m[objectList.length];
                                for (int i = 0; i < objectList.length; i++) {
                                    folderList2[i] = (SUB_ProjectFolders_m) objectList[i];
                                }
                            }

                        }
                        // Example: a tapped folder with no files but two sub folders clears
                        // folderisEmpty and opens; with no files and no sub folders only the toast
                        // appears and the current view stays.
                        if (folderList2 != null && folderList2.length != 0) {
                            folderisEmpty = false;
                        }
                    }
                    if (folderisEmpty) {
                        Toast.makeText(context, getString(R.string.PX_no_sub_folders_for_folder_and_no_files_in_folder), Toast.LENGTH_SHORT).show();
                    } else {
                        // Passes false for addStack, as the back control does.
                        pCallback.setParentFolder((Integer.parseInt(layoutID.getTag().toString())), false);
                    }
                }
            });

            LinearLayout textBox = MyView.findViewById(R.id.title_header);
            TextView title = MyView.findViewById(R.id.header_title);
            // The header counts the folders actually handed to the adapter.
            title.setText(getString(R.string.PX_sub_folders) + " [ " + folderList.length + " ]");
            GradientDrawable drawNormal = new GradientDrawable();
            drawNormal.setCornerRadius(12);
            drawNormal.setColor(Color.parseColor(cState.getColour_light()));
            textBox.setBackground(drawNormal);
            title.setTextColor(Color.parseColor(cState.getColour_dark()));
        } else
            folder_wrapper.setVisibility(View.GONE);
        MyView.setEnabled(true);
        return MyView;

    }

    /**
     * Folder whose children are listed; 0 stands for the top level and is the default when no
     * argument is given.
     */
    int folderID;
    Gson gson = null;
    SUB_ProjectFolders_m parentFolder;
    boolean searchFiles = false;

    ArrayList<String> foldersID = new ArrayList<String>();
    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface SetTitle {
        public void updateTitle(String title);
    }

    /**
     * Implemented by the host to switch the shown folder; parentid is the folder to display next.
     */
    public interface setParentFolder {
        public void setParentFolder(int parentid, boolean addStack);
    }
    int subcontractorid = 0;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Both casts must succeed; a host that implements only one of the two interfaces fails
            // with the rethrown ClassCastException.
            mCallback = (SetTitle) activity;
            pCallback = (setParentFolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }


}
