/*
 * Turns a list of photos into list rows, inflating a fresh row on every call instead of reusing
 * convertView. Each row shows the photo's decoded thumbnail. Because delete is always enabled,
 * each row with a thumbnail also shows a delete icon tagged with the photo's local id. getView
 * simply forwards to getCustomView.
 */
package com.tormevel.flexsummary.flexso.ui.viewSO.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.util.ArrayList;

public class FileAdapter extends ArrayAdapter<UP_Photo> {
	
	int layoutType;
	boolean deleteOption=false;
	ArrayList<UP_Photo> photos;
	Context context;
    ConnectionState connectionState;
    int position;

	public FileAdapter(Context context, int layoutType, ArrayList<UP_Photo> photos ) {
		super(context, layoutType, photos);
		this.layoutType=layoutType;
		this.photos=photos;
		this.context=context;
        connectionState = util_Persist.retrieveConnectionState(context);
        // Overrides the field's false default, so every row with a thumbnail gets its delete icon.
        deleteOption=true;
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
        this.position=position;
		UP_Photo photo=photos.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(layoutType, parent, false);
		ImageView imageView=(ImageView)convertView.findViewById(R.id.image);
		// An empty thumbnail skips both the image and the delete icon, leaving the row as the
		// layout inflates it.
		if (!photo.getThumbnail().equalsIgnoreCase(""))
		{
			imageView.setImageBitmap(util_Photo.decodeImage(photo.getThumbnail()));
			if(this.deleteOption) {
                ImageView image_delete=(ImageView)convertView.findViewById(R.id.image_delete);
				image_delete.setVisibility(View.VISIBLE);
				// The tag is the local id as text, e.g. id 7 becomes "7".
				image_delete.setTag(""+photo.getLocalId());
			}
		}
		return convertView;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
