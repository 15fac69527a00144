/*
 * Lists the files of one subcontractor folder, or of a given id list in search mode, through
 * SUB_FilesAdapter. All inputs arrive as fragment arguments read in onCreateView. onAttach binds
 * the host activity as setParentFolder, which the back control calls to move to another folder.
 * With no files the wrapper is returned without an adapter, header or back control.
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
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_folders;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SUB_FilesFragment extends BaseFragment {

    private Activity context;
    ConnectionState cState = null;
    Session sess;
    setParentFolder pCallback;
    int parent = 0;
    SUB_ProjectFolders_m[] folderList;
    ArrayList<SUB_ProjectFolders_m> folderListPermissioned;

    SUB_ProjectFiles_m[] filesList;
    /**
     * Ids of the documents to show in search mode, read as strings from the FILES argument.
     */
    ArrayList<String> filesID = new ArrayList<String>();
    boolean searchFiles = false;
    int subcontractorid = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Gson gson = new Gson();
        folderListPermissioned = new ArrayList<>();
        Bundle args = getArguments();
        // Without arguments the fragment browses folder 0 for subcontractor 0.
        if (args != null) {
            parent = args.getInt("parentFolder", 0);
            subcontractorid = args.getInt("subcontractorid", subcontractorid);
            searchFiles = args.getBoolean("searchFiles", searchFiles);
            filesID = args.getStringArrayList("FILES");
        }
        // Browse mode loads the documents whose parent is this folder. Search mode converts the
        // string ids to ints and loads exactly those; any exception there leaves filesList null,
        // so nothing is listed.
        if (!searchFiles)
            filesList = Helper_SUB_files.getParentDocuments(context, parent, subcontractorid);
        else
            try {
                filesList = Helper_SUB_files.getDocumentsForIds(context, util_Array.convertStringArrayListtoIntArray(filesID), subcontractorid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        View MyView = inflater.inflate(R.layout.files_wrapper, container, false);
        final ListView elementlistView = (ListView) MyView.findViewById(R.id.elementlistView);
        if (filesList != null && filesList.length > 0) {
            elementlistView.setAdapter(new SUB_FilesAdapter(context, R.layout.doc_files_item, filesList));
            // Row taps do nothing here; the adapter's tags on the row's views identify each
            // document.
            elementlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                }
            });

            // The back control appears only when this folder has no sub folders. The folders
            // fragment shows its own back control when this same query returns folders for a
            // non-zero parent.
            folderList = Helper_SUB_folders.getFolderTreeFiltred(context, subcontractorid, parent);
            if (folderList == null || folderList.length == 0) {
                TextView action_back = MyView.findViewById(R.id.action_back);
                action_back.setVisibility(View.VISIBLE);
                action_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks the folder up at tap time and shows its parent without adding to
                        // the stack; an id with no folder, such as 0, makes the tap do nothing.
                        SUB_ProjectFolders_m folder = Helper_SUB_folders.getFolder(context, parent);
                        if (folder != null)
                            pCallback.setParentFolder(folder.getParent(), false);
                    }
                });
            }

            LinearLayout textBox = MyView.findViewById(R.id.title_header);
            TextView title = MyView.findViewById(R.id.header_title);
            // The header shows the document count, e.g. "[ 4 ]" for four files.
            title.setText(getString(R.string.PX_files) + " [ " + filesList.length + " ]");
            GradientDrawable drawNormal = new GradientDrawable();
            drawNormal.setCornerRadius(12);
            // Colours are stored as strings in the connection state; Color.parseColor throws
            // IllegalArgumentException on one it cannot parse.
            drawNormal.setColor(Color.parseColor(cState.getColour_light()));
            textBox.setBackground(drawNormal);
            title.setTextColor(Color.parseColor(cState.getColour_dark()));

            MyView.setEnabled(true);
        }
        return MyView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement setParentFolder fails here, at attach time, rather
            // than on the first back tap.
            pCallback = (setParentFolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    /**
     * Lets the host switch the displayed folder; every call from this fragment passes false for
     * addStack.
     */
    public interface setParentFolder {
        public void setParentFolder(int parentid, boolean addStack);
    }
}
