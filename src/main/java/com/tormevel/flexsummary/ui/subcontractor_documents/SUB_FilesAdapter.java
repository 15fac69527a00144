/*
 * Turns an array of subcontractor project files into list rows, inflating one view per position.
 * getView passes every call to getCustomView. That method picks the shown name and chooses an icon
 * from the last four characters of the filename. It then checks whether a copy exists on the
 * device, under a folder built from the file's subid and directory. A local copy with content
 * switches the row to its subscribed state and shows its size; otherwise only the unsubscribed
 * controls stay visible.
 */
package com.tormevel.flexsummary.ui.subcontractor_documents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SUB_ProjectFiles_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class SUB_FilesAdapter extends ArrayAdapter<SUB_ProjectFiles_m> {

    ConnectionState cState;
    Context context;
    Session sess;
    SUB_ProjectFiles_m[] types;
    int pp, layoutType;

    /**
     * The array is held by the superclass and also in types; getCustomView indexes types directly,
     * so every position must be within its bounds.
     */
    public SUB_FilesAdapter(Context context, int layoutType, SUB_ProjectFiles_m[] types) {
        super(context, layoutType, types);
        this.layoutType = layoutType;
        this.types = types;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Every call inflates a fresh row and ignores convertView, so each visibility and text set
     * below starts from the layout's defaults, never from a recycled row.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        pp = position;
        SUB_ProjectFiles_m type = types[pp];
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutType, parent, false);
        TextView fname = (TextView) row.findViewById(R.id.file_name);
        TextView fdate = (TextView) row.findViewById(R.id.text_open);
        ImageView edit = (ImageView) row.findViewById(R.id.edit_api);
        TextView image_unsubscribed = (TextView) row.findViewById(R.id.image_unsubscribed);
        TextView image_subscribed = (TextView) row.findViewById(R.id.image_subscribed);
        TextView image_subscribed2 = (TextView) row.findViewById(R.id.image_subscribed2);
        TextView open_saved_file = (TextView) row.findViewById(R.id.open_saved_file);
        TextView date = (TextView) row.findViewById(R.id.text_date);
        date.setVisibility(View.GONE);
        TextView text_subscibed = (TextView) row.findViewById(R.id.text_subscibed);
        // An empty or null name falls back to the filename; when both are missing the TextView
        // keeps the layout's text.
        if (type.getName() != null && !type.getName().equalsIgnoreCase("")) {
            fname.setText(type.getName());
        } else if (type.getFilename() != null) {
            fname.setText(type.getFilename());
        }
        // Filenames of three characters or fewer skip this block, so the icon keeps its layout
        // background.
        if (type.getFilename() != null && type.getFilename().length() > 3) {
            // Takes the last four characters, so "plan.pdf" gives ".pdf" while "plan.docx" gives
            // "docx". That is why the Word and Excel branches also test the dotless four-letter
            // forms, and "photo.jpeg" falls to the final else.
            String fileExtention = type.getFilename().substring(type.getFilename().length() - 4);

            if (fileExtention.equalsIgnoreCase(".jpg")
                    || fileExtention.equalsIgnoreCase(".gif")
                    || fileExtention.equalsIgnoreCase(".png")
                    || fileExtention.equalsIgnoreCase(".dwg")) {
                edit.setBackgroundResource(R.drawable.jpg);
            } else if (fileExtention.equalsIgnoreCase(".ppt")) {
                edit.setBackgroundResource(R.drawable.ppt);
            } else if (fileExtention.equalsIgnoreCase(".avi")) {
                edit.setBackgroundResource(R.drawable.avi);
            } else if (fileExtention.equalsIgnoreCase(".doc")
                    || fileExtention.equalsIgnoreCase("docx")) {
                edit.setBackgroundResource(R.drawable.doc);
            } else if (fileExtention.equalsIgnoreCase(".pdf")) {
                edit.setBackgroundResource(R.drawable.pdf);
            } else if (fileExtention.equalsIgnoreCase(".txt")
                    || fileExtention.equalsIgnoreCase(".msg")) {
                edit.setBackgroundResource(R.drawable.txt);
            } else if (fileExtention.equalsIgnoreCase(".zip")) {
                edit.setBackgroundResource(R.drawable.zip);
            } else if (fileExtention.equalsIgnoreCase(".xls")
                    || fileExtention.equalsIgnoreCase("xlsx")) {
                edit.setBackgroundResource(R.drawable.xls);
            } else {
                edit.setBackgroundResource(R.drawable.other);
            }

        }
        // The icon view carries the document's file link as its tag.
        edit.setTag(type.getFilelink());
        // Folder where a downloaded copy would sit: for subid 7 and directory 12 it is base +
        // "/7//12/"; with directory 0 or below it stays base + "/7/".
        fullPath = util_FileSystem.getPhotoPath(context, 35) + "/" + type.getSubid() + "/";
        if (type.getDirectory() > 0)
            fullPath += ("/" + type.getDirectory() + "/");
        // File(String, String) throws on a null child, so a null filename leaves no file here.
        File f = type.getFilename() != null ? new File(fullPath, type.getFilename()) : null;
        // Existence alone is not enough: a zero-length file is treated as not downloaded.
        if (f != null && f.exists() && f.length() > 0) {
            open_saved_file.setVisibility(View.VISIBLE);
            open_saved_file.setTag(type.getSubdocsId());
            image_subscribed.setVisibility(View.VISIBLE);
            text_subscibed.setText(R.string.PX_subscribed);
            image_unsubscribed.setVisibility(View.GONE);
            image_subscribed2.setVisibility(View.VISIBLE);
            fdate.setVisibility(View.VISIBLE);
            if (f.length() > 0) {
                // show the size in MB, or in KB when below one MB
                double size = f.length() / 1024.0;
                String des = " KB";
                // Tries MB first and recomputes in KB below one MB: 524288 bytes gives 0.5 MB, so
                // it shows 512.00 KB, while 3145728 bytes shows 3.00 MB.
                size = size / 1024.0;
                if (size < 1.0) {
                    size = f.length() / 1024.0;
                } else
                    des = " MB";

                fdate.setText(String.format("%.2f", size) + " " + des);
            }
        } else {
            // No usable local copy, so the size text and the open control are hidden.
            image_subscribed.setVisibility(View.GONE);
            image_unsubscribed.setVisibility(View.VISIBLE);
            open_saved_file.setVisibility(View.GONE);
            text_subscibed.setText(R.string.PX_unsubscribed);
            image_subscribed2.setVisibility(View.GONE);
            fdate.setVisibility(View.GONE);
        }
        // Both markers carry the document id whichever one is visible, so either state identifies
        // the row's document.
        image_unsubscribed.setTag(type.getSubdocsId());
        image_subscribed.setTag(type.getSubdocsId());

        return row;
    }

    /**
     * Path built for the row most recently drawn; each getCustomView call overwrites it.
     */
    String fullPath = "";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
