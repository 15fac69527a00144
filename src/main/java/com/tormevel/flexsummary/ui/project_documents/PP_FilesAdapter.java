/*
 * Builds one list row per project document. Each row shows the document's name, picks an icon from
 * the end of the file name, and checks whether a non-empty copy of the file exists in local
 * storage under the project's folder. getView hands every row to getCustomView, which inflates a
 * fresh row from the layout id given to the constructor, so the convertView passed in is never
 * reused. Rows with a local copy show the open and subscribed indicators plus the file size, and
 * other rows show the unsubscribed indicator. Several row views are tagged with ids taken from the
 * document.
 */
package com.tormevel.flexsummary.ui.project_documents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.PP_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class PP_FilesAdapter extends ArrayAdapter<PP_ProjectFiles_m> {

    /**
     * Same array handed to the ArrayAdapter super constructor; rows index into it directly by
     * position.
     */
    PP_ProjectFiles_m[] types;
    int layoutType;
    /**
     * Overwritten with the position of each row as it is drawn, so it only holds the most recently
     * drawn row, not a selection.
     */
    int position;
    Context context;
    ConnectionState cState = null;
    Session sess;

    /**
     * Rebuilt on every getCustomView call, so it holds the local folder of the last row drawn.
     */
    String fullPath = "";

    public PP_FilesAdapter(Context context, int layout, PP_ProjectFiles_m[] objects) {
        super(context, layout, objects);
        layoutType = layout;
        types = objects;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * The passed view is ignored and a new row is inflated on every call; position must lie within
     * types or the array access throws.
     */
    public View getCustomView(final int position, View view, ViewGroup parent) {
        this.position = position;
        final PP_ProjectFiles_m type = types[position];
        View elementElement;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        elementElement = inflater.inflate(layoutType, parent, false);
        TextView typeName;
        TextView text_open;
        ImageView icon;
        TextView imageUnSubscribed;
        TextView imageSubscribed;
        TextView textSubscibed;
        TextView image_subscribed2;
        TextView openSavedFile;
        TextView date_type;

        typeName = elementElement.findViewById(R.id.file_name);
        text_open = elementElement.findViewById(R.id.text_open);
        icon = elementElement.findViewById(R.id.edit_api);
        imageUnSubscribed = elementElement.findViewById(R.id.image_unsubscribed);
        imageSubscribed = elementElement.findViewById(R.id.image_subscribed);
        image_subscribed2 = elementElement.findViewById(R.id.image_subscribed2);
        openSavedFile = elementElement.findViewById(R.id.open_saved_file);
        date_type = elementElement.findViewById(R.id.text_date);
        // The date text is always hidden in this row.
        date_type.setVisibility(View.GONE);
        textSubscibed = elementElement.findViewById(R.id.text_subscibed);

        // A non-empty name wins and the file name is the fallback; if both are missing, the label
        // keeps the layout's text.
        if (type.getName() != null && !type.getName().equalsIgnoreCase(""))

            typeName.setText(type.getName());
        else if (type.getFilename() != null)
            typeName.setText(type.getFilename());

        // pick the icon from the last four characters of the file name
        if (type.getFilename() != null && type.getFilename().length() > 3) {
            String ext = type.getFilename().substring(type.getFilename().length() - 4);
            // equalsIgnoreCase lets "plan.PDF" match ".pdf". "docx" and "xlsx" have no dot because
            // the last four characters of "report.docx" are "docx". Names of three characters or
            // fewer skip this block and keep the layout's background.
            if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".gif") || ext.equalsIgnoreCase(".png")) {
                icon.setBackgroundResource(R.drawable.jpg);
            } else if (ext.equalsIgnoreCase(".dwg")) {
                // .dwg files share the image icon.
                icon.setBackgroundResource(R.drawable.jpg);
            } else if (ext.equalsIgnoreCase(".ppt")) {
                icon.setBackgroundResource(R.drawable.ppt);
            } else if (ext.equalsIgnoreCase(".avi")) {
                icon.setBackgroundResource(R.drawable.avi);
            } else if (ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase("docx")) {
                icon.setBackgroundResource(R.drawable.doc);
            } else if (ext.equalsIgnoreCase(".pdf")) {
                icon.setBackgroundResource(R.drawable.pdf);
            } else if (ext.equalsIgnoreCase(".txt") || ext.equalsIgnoreCase(".msg")) {
                icon.setBackgroundResource(R.drawable.txt);
            } else if (ext.equalsIgnoreCase(".zip")) {
                icon.setBackgroundResource(R.drawable.zip);

            } else if (ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase("xlsx")) {
                icon.setBackgroundResource(R.drawable.xls);
            } else {
                icon.setBackgroundResource(R.drawable.other);
            }
        }
        // The icon carries the document's file link as its tag.
        icon.setTag(type.getFilelink());
        // Local copy location is the storage path from util_FileSystem, then the project id, then
        // the directory id when it is positive. For example, project 12 with directory 5 ends in
        // the project folder with 5 appended.
        fullPath = util_FileSystem.getPhotoPath(context, 27) + "/" + type.getProjectid() + "/";
        if (type.getDirectory() > 0) {
            fullPath = fullPath + "/" + type.getDirectory() + "/";
        }
        // Without a file name there is nothing to look up, so f stays null and the row is shown as
        // not downloaded.
        File f = type.getFilename() != null ? new File(fullPath, type.getFilename()) : null;
        // A file that exists but is empty counts as not downloaded.
        if (f != null && f.exists() && f.length() > 0) {
            openSavedFile.setVisibility(View.VISIBLE);
            openSavedFile.setTag(type.getProjdocsId());
            imageSubscribed.setVisibility(View.VISIBLE);
            textSubscibed.setText(R.string.PX_subscribed);
            imageUnSubscribed.setVisibility(View.GONE);
            image_subscribed2.setVisibility(View.VISIBLE);
            text_open.setVisibility(View.VISIBLE);
            // Size is shown in MB unless it is below one MB, then in KB. 3145728 bytes gives 3.00
            // MB, while 524288 bytes gives 0.5 MB and is recomputed as 512.00 KB. String.format
            // uses the default locale, so the decimal separator can be a comma.
            if(f.length()>0){
                double mB = f.length()/1024.0/1024.0;
                String s=" MB";
                if(mB<1.00){
                mB = f.length()/1024.0;
                s=" KB";}
                text_open.setText(String.format("%.2f", mB)+" "+s);
            }
        } else {
            imageSubscribed.setVisibility(View.GONE);
            imageUnSubscribed.setVisibility(View.VISIBLE);
            openSavedFile.setVisibility(View.GONE);
            textSubscibed.setText(R.string.PX_unsubscribed);
            image_subscribed2.setVisibility(View.GONE);
            text_open.setVisibility(View.GONE);

        }
        // Both subscription views get the document id whichever of them is visible.
        imageUnSubscribed.setTag(type.getProjdocsId());
        imageSubscribed.setTag(type.getProjdocsId());

        return elementElement;
    }

    /**
     * Every row goes through getCustomView, with no view recycling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
