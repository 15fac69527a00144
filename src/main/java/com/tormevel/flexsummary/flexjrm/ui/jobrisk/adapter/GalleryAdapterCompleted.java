/*
 * Builds each gallery cell for a list of JRM_Files. getView hands every position to getCustomView,
 * which inflates a new gallery_item_completed row, works out the file's local path, picks a
 * drawable and sizes the preview. An image file with data is loaded from its path. Any other file
 * with a name gets a type icon chosen from that name, and its path is tagged on the open button.
 * position, name, fulpath and bm are fields that every call overwrites.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.util.ArrayList;

public class GalleryAdapterCompleted extends ArrayAdapter<JRM_Files> {

    private static final String TAG = GalleryAdapterCompleted.class.getSimpleName();

    Context context;
    ArrayList<JRM_Files> types;
    int position;
    String path = "";
    Drawable bm = null;

    public GalleryAdapterCompleted(Context context, int ressource,
                                   ArrayList<JRM_Files> types) {

        super(context, ressource, types);
        this.types = types;
        this.context = context;
        // Base directory for the files, fetched once in the constructor; each file's path is this
        // directory plus its jrmfileId and extension.
        this.path = util_FileSystem.getPhotoPath(context, 17);

    }

    String name = "", fulpath = "";

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        this.position = position;

        JRM_Files obtype = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored, so a fresh row is inflated on every call.
        View row = inflater.inflate(R.layout.gallery_item_completed, parent,
                false);

        ImageView image_vid = (ImageView) row.findViewById(R.id.image_vid);

        ImageView image_open = (ImageView) row.findViewById(R.id.image_open);


        try {
            // For a file with id 42 named "a.pdf", the path is the base directory followed by
            // "42.pdf".
            fulpath = path.concat(obtype.getJrmfileId() + ".").concat(
                    util_FileSystem.
                            getExtensionByApacheCommonLib(obtype.getFilename()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        // Cleared on each call so that a drawable from the previous row is not reused.
        bm = null;

        if (obtype.getFiledata() != null && obtype.getImage() == 1) {

            try {
                // Drawable.createFromPath returns null when the file can't be decoded, which
                // leaves image_vid unchanged.
                bm = Drawable.createFromPath(fulpath);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (obtype.getFilename() != null && !obtype.getFilename().equalsIgnoreCase("")) {

            image_open.setVisibility(View.VISIBLE);

            name = obtype.getFilename();


            // The checks run in order and test substrings, not the ending of the name. "mp4"
            // anywhere in the name wins first, and "report.pdf.zip" gets the pdf icon because .pdf
            // is tested before .zip.
            if (obtype.getFilename() != null && obtype.getFilename().contains("mp4")) {
                bm = context.getResources().getDrawable(R.drawable.mov);

            } else if (name.contains(".jpg") || name.contains(".gif") || name.contains(".png") || name.contains(".jpeg")) {
                bm = context.getResources().getDrawable(R.drawable.jpg);
            } else if (name.contains(".ppt")) {
                bm = context.getResources().getDrawable(R.drawable.ppt);
            } else if (name.contains(".avi")) {
                bm = context.getResources().getDrawable(R.drawable.avi);
            } else if (name.contains(".doc") || name.contains("docx")) {
                bm = context.getResources().getDrawable(R.drawable.doc);
            } else if (name.contains(".pdf")) {
                bm = context.getResources().getDrawable(R.drawable.pdf);
            } else if (name.contains(".txt")) {
                bm = context.getResources().getDrawable(R.drawable.txt);
            } else if (name.contains(".zip")) {
                bm = context.getResources().getDrawable(R.drawable.zip);
            } else if (name.contains(".xls") || name.contains("xlsx")) {
                bm = context.getResources().getDrawable(R.drawable.xls);
            } else {
                bm = context.getResources().getDrawable(R.drawable.other);
            }

            image_open.setTag(fulpath);


        }

        if (bm != null) {

            image_vid.setImageDrawable(bm);
            // Scales the drawable to fit a 480 by 480 box with its aspect ratio kept, by taking
            // the smaller of the two ratios. A 960 by 480 drawable gives ratios 0.5 and 1.0, so it
            // is laid out at 480 by 240.
            float ratioWidth = 480f / bm.getIntrinsicWidth();
            float ratioHeight = 480f / bm.getIntrinsicHeight();
            if (ratioWidth > ratioHeight)
                ratioWidth = ratioHeight;
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int) (ratioWidth * bm.getIntrinsicWidth()), (int) (ratioWidth * bm.getIntrinsicHeight()));
            image_vid.setLayoutParams(imageParams);

        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }
}
