/*
 * Shows a list of road setups as photo tiles and lets the user mark one road on a single
 * UP_IR_road upload record. Each row loads a saved photo, named after the road id, from a fixed
 * photo folder. Tapping a photo either clears the record's road type or sets it to that road's id,
 * saves the record through Helper_UP_IR_road, and refreshes the list so only the matching row
 * shows the tagged marker.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_road;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupRoads;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_road;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class RoadAdapter extends ArrayAdapter<IR_SetupRoads> {

    Context context;
    int layoutResId;
    ArrayList<IR_SetupRoads> road;
    /**
     * Shared by every row: its road type holds the id of the selected road, and this adapter uses
     * 0 to mean no road is selected.
     */
    UP_IR_road upRoad;


    public RoadAdapter(Context context, int layoutResourceId, ArrayList<IR_SetupRoads> location, UP_IR_road upRoad) {
        super(context, layoutResourceId, location);
        this.road = location;
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.upRoad = upRoad;
    }

    /**
     * Inflates a new row on each call; convertView and header are not used.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean header) {
        IR_SetupRoads projectLocation = road.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(layoutResId, parent, false);

         RelativeLayout relativeLayout = convertView.findViewById(R.id.imageWrapper);
        if (relativeLayout != null) {
            // When the wrapper is present, its tag holds the road id for this row.
            if (road!=null) {
                relativeLayout.setTag(projectLocation.getReportroadsId());
            }
        }


        ImageView photoImageView = convertView.findViewById(R.id.image);
        final TextView vTagged = convertView.findViewById(R.id.image_tagged);

        // photo folder type of the road images
        final String photoPath = util_FileSystem.getPhotoPath(context, 18);
        // The file name is the road id plus ".jpg"; for example, road id 42 looks for 42.jpg in
        // that folder.
        File photoFile = new File(photoPath, projectLocation.getReportroadsId() + ".jpg");


        // A row without a saved photo gets no image and no click handler, so it cannot be tagged
        // from here.
        if (photoFile.exists()) {
            // FileProvider turns the file into a content URI under the authority given here, which
            // must match a provider declared by the app.
            Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photoFile);

            // Disk and memory caching are both turned off, so a photo replaced under the same file
            // name shows its new content instead of a cached copy.
            Glide.with(context).load(uri).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().skipMemoryCache(true)).into(photoImageView);

            photoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The marker's current visibility decides the action. A visible marker means
                    // this road is selected, so the tap clears the selection to 0. Otherwise the
                    // tap selects this road and replaces any earlier choice.
                    if(vTagged.getVisibility() == View.VISIBLE){
                        upRoad.setRoadtype(0);
                        Helper_UP_IR_road.Update(context,upRoad);
                        vTagged.setVisibility(View.GONE);
                    }
                    else {
                        upRoad.setRoadtype(projectLocation.getReportroadsId());
                        Helper_UP_IR_road.Update(context,upRoad);
                        vTagged.setVisibility(View.VISIBLE);
                    }
                    // Redraws every row, so the check below hides the marker on a row that was
                    // selected before.
                    notifyDataSetChanged();
                }
            });
        }

        // The marker state comes from the shared record each time a row is bound; for example,
        // with road type 7, only the row whose id is 7 shows the marker.
        if(projectLocation.getReportroadsId() == upRoad.getRoadtype()){
            vTagged.setVisibility(View.VISIBLE);
        }
        else{
            vTagged.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * The dropdown rows and the selected view use the same photo tile.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

}
