/*
 * Turns an array of subcontractor folders into list rows showing each folder's name. getView
 * delegates to getCustomView, which inflates a new row per position and stores the folder's
 * subfiles id as the tag of two views. SUB_FoldersFragment reads that tag back from the table id
 * view when a row is tapped, to decide which folder to open.
 */
package com.tormevel.flexsummary.ui.subcontractor_documents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFolders_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SUB_FoldersAdapter extends ArrayAdapter<SUB_ProjectFolders_m> {

    ConnectionState cState;
    Context context;
    SUB_ProjectFolders_m[] types;
    int pp;
    int layoutType;

    public SUB_FoldersAdapter(Context context, int layoutType, SUB_ProjectFolders_m[] types) {
        super(context, layoutType, types);
        this.layoutType = layoutType;
        this.types = types;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        pp = position;
        SUB_ProjectFolders_m element = types[position];
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutType, parent, false);

        TextView fname = (TextView) row.findViewById(R.id.folder_name);
        View layoutID = row.findViewById(R.id.folders_listview_element_table_id_tag);
        // The tag's string form must be accepted by Integer.parseInt, since the folders fragment
        // parses it on each tap.
        layoutID.setTag(element.getSubfilesId());
        TextView goto_folder = row.findViewById(R.id.open_folder);
        goto_folder.setTag(element.getSubfilesId());

        // A null name leaves the layout's default text in place.
        if (element.getName() != null)
            fname.setText(element.getName());

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
