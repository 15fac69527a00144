/*
 * Lists photo records as gallery rows, each showing a scaled thumbnail with edit and delete
 * actions. getView delegates to getCustomView, which inflates a new row on every call and wires
 * the two buttons. Delete removes the item from the backing list, deletes the stored record by its
 * local id and refreshes the adapter. Edit passes the local and item ids to the callback
 * registered through setCallback, which must be set before any edit click.
 */
package com.tormevel.flexsummary.flexcleaning.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.utilities.util_PhotoManipulation;

import java.util.ArrayList;

public class GalleryAdapter extends ArrayAdapter<UP_Photo> {
    private static final String TAG = GalleryAdapter.class.getSimpleName();
    private GalleryAdapterCallback callback;
    Context context;
    /**
     * The same list passed to the superclass, so removing from it here also changes the adapter's
     * item count.
     */
    ArrayList<UP_Photo> types;
    /**
     * The last position bound; it is overwritten on every getCustomView call.
     */
    int position;

    public GalleryAdapter(Context context, int textViewResourceId, ArrayList<UP_Photo> types) {
        super(context, textViewResourceId, types);
        this.types = types;
        this.context = context;

    }


    // This funtion called for each row ( Called data.size() times )
    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        this.position = position;
        final UP_Photo data = types.get(position);

        // Inflate your custom row layout as usual
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.gallery_item_photo_all, parent, false);

        ImageView imgIcon = (ImageView) row.findViewById(R.id.image_vid);

        // A null or empty thumbnail path, or a drawable that fails to load, leaves the image view
        // as it was inflated.
        if (data.getThumbnail() != null && !data.getThumbnail().equalsIgnoreCase("")) {
            Drawable d = util_PhotoManipulation.getImageDrawable(context, data.getThumbnail(), "EP");

            if (d != null) {
                imgIcon.setImageDrawable(d);

                // Fits the drawable inside a 480 by 480 box, keeping its aspect ratio by taking
                // the smaller of the two axis scales. For example, 960x640 gives scales of 0.5 and
                // 0.75, so 0.5 is used and the view becomes 480x320. Small images are scaled up
                // the same way.
                float width = 480;
                float height = 480;
                float scale = 480;

                float xScale = width / d.getIntrinsicWidth();
                float yScale = height / d.getIntrinsicHeight();

                if (xScale > yScale)
                    scale = yScale;
                else
                    scale = xScale;

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (d.getIntrinsicWidth() * scale),
                        (int) (d.getIntrinsicHeight() * scale));
                imgIcon.setLayoutParams(lp);
            }
        }

        final TextView delete = (TextView) row.findViewById(R.id.image_delete);
        final TextView edit = (TextView) row.findViewById(R.id.image_edit);

        // The edit tag holds the external item id, and the delete tag holds the list position that
        // is read back on click.
        edit.setTag(data.getItemid());
        delete.setTag(position);

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position comes from the tag set at bind time, while the deleted record is
                // the one captured for this row.
                int pos = Integer.parseInt(v.getTag().toString());
                types.remove(pos);
                Helper_Photo.deleteID(context, data.getLocalId());

                // Refreshing rebinds the rows, so the delete tags of the remaining rows match
                // their shifted positions.
                notifyDataSetChanged();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.editPressed(data.getLocalId(), data.getItemid());
            }
        });

        return row;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    public void setCallback(GalleryAdapterCallback callback) {
        this.callback = callback;
    }


    /**
     * Implemented by the host; it receives the photo's local id and its external item id.
     */
    public interface GalleryAdapterCallback {
        void editPressed(int localID, int externalID);
    }
}
