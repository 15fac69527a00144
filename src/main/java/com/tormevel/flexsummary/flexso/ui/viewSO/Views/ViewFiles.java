/*
 * Loads the photos of the host's current observation and binds them to a ListView through
 * FileAdapter. onAttach must run first, because onCreateView calls the title callback and fetches
 * the record through the host interfaces it binds. The record's local id selects the photos, and a
 * null result becomes an empty list, so the adapter always receives a list.
 */
package com.tormevel.flexsummary.flexso.ui.viewSO.Views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Lists the observation's photo files, with delete icons from FileAdapter, under a header tinted
 * with the connection's light colour.
 */
public class ViewFiles extends BaseFragment {

    SetTitle titleSetter;
    getP soProvider;
    Session session;
    ConnectionState connectionState;
    ArrayList<UP_Photo> activeFiles;
    UP_SO_record observation;
    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Get bundled details
        context = getActivity();
        // Read before the header is styled, since its light colour is parsed there.
        connectionState = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        session = util_Persist.retrieveSession(context);
        View view = inflater.inflate(R.layout.so_file_wrapper, container, false);
        titleSetter.updateTitle(getString(R.string.PX_observation_files));
        observation=  soProvider.getSO();
        // Photos are looked up by the observation's local id.
        activeFiles= Helper_Photo.getPhotos(context, observation.getLocalId(),true, 10);
        if(activeFiles==null)
        {activeFiles=new ArrayList<UP_Photo>();}

        TextView newFile = (TextView) view.findViewById(R.id.action_new_file);
        // The new-file action is always made visible on this screen.
        newFile.setVisibility(View.VISIBLE);
        ListView listView = (ListView) view.findViewById(R.id.filelistView);
        // Each row uses the so_view_files layout, whose image and image_delete views FileAdapter
        // fills.
        FileAdapter itemsAdapter = new FileAdapter(context, R.layout.so_view_files, activeFiles);
        listView.setAdapter(itemsAdapter);
        LinearLayout mainLayout=(LinearLayout)view.findViewById(R.id.title_header);
        //Creating new shape
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored light colour is not a
        // parsable colour string.
        shape.setColor(Color.parseColor(connectionState.getColour_light()));
        mainLayout.setBackground(shape);
        view.setEnabled(true);
        return view;
    }

    /**
     * Binds the title and record callbacks; the error text names only SetTitle even when the getP
     * cast fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.titleSetter = (SetTitle) activity;
            this.soProvider = (getP) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    /**
     * Host callback that receives this screen's title.
     */
    public interface SetTitle {
        public void updateTitle(String title);

    }
    /**
     * Host source of the observation whose photos are listed.
     */
    public interface getP {
        public UP_SO_record getSO();
    }
}
