/*
 * Builds one row per project folder, inflating a fresh row from the constructor's layout for every
 * position; the convertView passed to getView is not reused. Each row stores the folder's
 * projfiles id as the tag of two views. PP_FoldersFragment's item click reads that tag back and
 * parses it as an integer to open the folder.
 */
package com.tormevel.flexsummary.ui.project_documents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class PP_FoldersAdapter extends ArrayAdapter<PP_ProjectFolders_m> {

    PP_ProjectFolders_m[] types;
    int layoutType;
    /**
     * Holds only the position of the last row drawn.
     */
    int position;
    Context context;
    ConnectionState cState = null;

    public PP_FoldersAdapter(Context context, int layout, PP_ProjectFolders_m[] objects) {
        super(context, layout, objects);
        layoutType = layout;
        types = objects;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(final int position, View view, ViewGroup parent) {
        this.position = position;
        final PP_ProjectFolders_m type = types[position];
        View elementElement;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        elementElement = inflater.inflate(layoutType, parent, false);
        TextView typeName;
        View openFolder;
        openFolder = elementElement.findViewById(R.id.folders_listview_element_table_id_tag);
        // The fragment's click handler calls toString on this tag and parses it, so the id has to
        // be set here.
        openFolder.setTag(type.getProjfilesId());
        TextView openFolder2 = elementElement.findViewById(R.id.open_folder);
        openFolder2.setTag(type.getProjfilesId());
        typeName = elementElement.findViewById(R.id.folder_name);
        // A null name leaves the layout's default text.
        if (type.getName() != null)
            typeName.setText(type.getName());
        return elementElement;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
