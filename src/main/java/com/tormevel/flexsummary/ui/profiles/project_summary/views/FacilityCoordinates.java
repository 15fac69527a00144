/*
 * Builds a view that shows a project's latitude and longitude plus a map thumbnail. It reads
 * "projectid" from the fragment arguments, loads the project, and colours the scroll background
 * and title from the stored connection state. When the project or either coordinate is missing,
 * the coordinate text and icon are hidden. Otherwise it shows "lat,lon" and starts an asynchronous
 * thumbnail load into the map image view.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.GoogleMapThumbnailAsyncTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class FacilityCoordinates extends BaseFragment
{
    private Activity context;
    Session sess;
    View view;
    ImageView mapImage;
    String latitude;
    String longitude;

    private Project sProject = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();

        ConnectionState cs =util_Persist.retrieveConnectionState(context);

        sess = util_Persist.retrieveSession(context);

        // getArguments() must be non-null here; a missing key defaults to 0, and any id of 0 or
        // below leaves sProject null, which hides the coordinates below.
        int projectid = getArguments().getInt("projectid", 0);
        if (projectid > 0)
        {
            this.sProject = Helper_Project.getProject(context, projectid);
        }

        view = inflater.inflate(R.layout.project_coordinates, container, false);

        ScrollView sv = (ScrollView) view.findViewById(R.id.scrollView1);
        // The colours are stored as strings and handed to Color.parseColor, which throws
        // IllegalArgumentException on text it cannot parse.
        sv.setBackgroundColor(Color.parseColor(cs.getColour_light_fade()));


        TextView coordinatesTxt = (TextView)view.findViewById(R.id.profile_coordinates);
        ImageView coordinatesImg = (ImageView)view.findViewById(R.id.profile_coordinates_icon);


        TextView txt_title = (TextView) view.findViewById(R.id.text_coordinates_title);
        txt_title.setTextColor(Color.parseColor(cs.getColour_dark()));


        // The null check must come first so getLat()/getLon() are never called on a null project;
        // an empty value for either coordinate hides both views.
        if(sProject == null || sProject.getLat().equalsIgnoreCase("") || sProject.getLon().equalsIgnoreCase("")){
            coordinatesTxt.setVisibility(View.GONE);
            coordinatesImg.setVisibility(View.GONE);
        }else{
            coordinatesTxt.setText(sProject.getLat()+","+sProject.getLon());
            // The icon's tag holds the same text, e.g. lat 51.5 and lon -0.12 give "51.5,-0.12".
            coordinatesImg.setTag(sProject.getLat()+","+sProject.getLon());

            mapImage = (ImageView) view.findViewById(R.id.last_location_map);
            latitude = sProject.getLat();
            longitude = sProject.getLon();

            mapImage = (ImageView)view.findViewById(R.id.last_location_map);
            // The task gets the image view and both coordinate strings and runs in the background,
            // so the view is returned before the thumbnail arrives.
            new GoogleMapThumbnailAsyncTask(context, mapImage, latitude, longitude).execute();

        }

        return view;
    }

    public void onDestroy ()
    {
        super.onDestroy();
        // Releases the inflated view reference when the fragment is destroyed.
        view = null;
    }
}
