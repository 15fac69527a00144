/*
 * Lets the user record which parts of a vehicle were damaged in one incident, either by tapping
 * regions of a car image or by picking from a filterable dialog list. onCreateView loads the
 * incident named by the "iid" argument, makes sure a vehicle info record exists for it, and then
 * wires up the image map, the manual-add dialog and the list of saved parts. Each add or delete is
 * written through Helper_UP_IR_Vehicl_impact first; setCarAdapter then rereads the stored rows and
 * rebuilds the list adapter. onAttach must have stored the activity callbacks before onCreateView
 * calls tCallback. The two circle buttons and rebuildFragment replace this fragment inside
 * content_frame.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.map.ImageMap;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupVehicleImpact;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Vehicl_impact;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Vehicl_info;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupVehicleImpact;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_vehicleimpact;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_vehicleinfo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.CarAdapter;
import com.tormevel.flexsummary.utils.CarUploadAdapter;

import java.util.ArrayList;

/**
 * The fields are shared between onCreateView and the listeners it installs, so each listener sees
 * the incident and views loaded when the view was created; carlistUpload and carPart are
 * overwritten on every add, delete or refresh.
 */
public class VehicleImpact extends BaseFragment {

    /**
     * Activity context
     */
    private Activity mContext;

    /**
     * Connection state
     */
    ConnectionState cState;

    /**
     * Session
     *
     */
    Session sess;

    /**
     * The incident identified by the "iid" argument.
     */
    UP_IR_Incident aIncident;

    /**
     * Vehicle Info
     */
    UP_IR_vehicleinfo carinfo=null;


    /**
     * List of upload Vehicle Damage Details
     */
    ArrayList<UP_IR_vehicleimpact> carlistUpload;

    /**
     * List View of Vehicle Damage Details
     */
    ListView carParts;

    /**
     * Adapter View for upload Vehicle Damage Details
     */
    CarUploadAdapter mAdapterUploadDetails;

    /**
     * Adapter View for Vehicle Damage Details
     */
    CarAdapter mAdapterDetails;

    /**
     * Callback to set the title.
     */
    VehicleImpact.updateTitle tCallback;

    /**
     * Callback to update the incident.
     */
    VehicleImpact.doUpdateIncident aCallback;

    /**
     * Section name id
     */
    int sectionName;

    /**
     * Add Damage Parts
     */
    UP_IR_vehicleimpact carPart;

    /**
     * Add manually
     */
    TextView mAdd;

    /**
     * Dialog view
     */
    Dialog dialog;

    /**
     * Car part damage image
     */
    ImageMap mImageMap;

    /**
     * for my car / other vehicle views
     */
    TextView myCar, otherCar;

    /**
     * Builds the screen in a fixed order: incident, vehicle info, title, then views and listeners.
     * aIncident must be loaded before any step that reads its local id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get our context
        mContext = getActivity();

        //fetch Connection state color
        cState = util_Persist.retrieveConnectionState(mContext);

        // Get arguments passed to this fragment via the containing activity
        Bundle args = getArguments();
        // A missing "iid" gives 0, and aIncident is loaded only for a positive id. Every later
        // step reads aIncident.getLocalId(), so the caller has to pass a positive id.
        int id = args.getInt("iid", 0);
        sectionName = args.getInt("section_name", 0);

        if (id > 0) {
            // Get Incident
            aIncident=Helper_UP_IR_Incident.getIncident(mContext, id);
        }


        // Check For info, if not available, Create new one
        carinfo=Helper_UP_IR_Vehicl_info.getInfoForIncident(mContext,aIncident.getLocalId());
        // The first visit for an incident creates and saves an empty vehicle info row tied to the
        // incident's local id. Later visits find that row and reuse it.
        if(carinfo==null) {
            carinfo= new UP_IR_vehicleinfo();
            carinfo.setIncidentid(aIncident.getLocalId());
            Helper_UP_IR_Vehicl_info.Save(mContext,carinfo);
        }

        // Set Title Text
        tCallback.doTitle("");

        // Get Section name and set title
        IR_Section sn = Helper_IR_Section.getId(mContext, sectionName);
        // The title is cleared first and then set to the section name when "section_name"
        // resolves. The doTitle call with PX_vehicle_impact further down runs last, so that string
        // is the title the user ends up with.
        if (sn != null) {
            tCallback.doTitle(sn.getName());
        }

        // Inflate Layout
        View rootView = inflater.inflate(R.layout.incident_map_vehicle, container, false);

        // Retrieve image map view
        mImageMap = (ImageMap) rootView.findViewById(R.id.map);
        // The ids that the map's regions report in onImageMapClicked are used directly as the part
        // ids that get stored.
        mImageMap.setImageResource(R.drawable.car);

        myCar = (TextView) rootView.findViewById(R.id.text_mycar);
        otherCar = (TextView) rootView.findViewById(R.id.text_other_vehicle);

        // The two buttons use the connection state colours in opposite ways. My car gets a dark
        // fill with light text, and other vehicle gets a light fill with dark text. SRC_ATOP tints
        // only the pixels the circle drawable already paints.
        Drawable myDrawable,otherCarDrawable;
        try {
            //my car
            myDrawable = mContext.getResources().getDrawable( R.drawable.circle_transparent);
            myDrawable.setColorFilter(Color.parseColor(cState.getColour_dark()), PorterDuff.Mode.SRC_ATOP);

            // other vehicle
            otherCarDrawable = mContext.getResources().getDrawable( R.drawable.circle_transparent);
            otherCarDrawable.setColorFilter(Color.parseColor(cState.getColour_light()), PorterDuff.Mode.SRC_ATOP);
            myCar.setBackground(myDrawable);
            myCar.setTextColor(Color.parseColor(cState.getColour_light()));
            otherCar.setBackground(otherCarDrawable);
            otherCar.setTextColor(Color.parseColor(cState.getColour_dark()));

        }catch (Resources.NotFoundException e){
            // If the circle resource cannot be found, both buttons fall back to the green circle
            // and keep their layout text colour.
            myCar.setBackgroundResource(R.drawable.circle_green);
            otherCar.setBackgroundResource(R.drawable.circle_green);
            e.printStackTrace();
        }

        // Tapping my car replaces this fragment with the driver's vehicle details for the same
        // incident.
        myCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DriversFragment
                DriversFragment();
            }
        });

        // Tapping other vehicle replaces this fragment with the other vehicle's details for the
        // same incident.
        otherCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OtherFragment
                OtherFragment();
            }
        });


        // List For adding car parts
        carParts= (ListView) rootView.findViewById(R.id.list_car_parts);

        //Button For Manually add car parts
        mAdd= (TextView) rootView.findViewById(R.id.add_manually);
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog for choosing parts by name, as an alternative to tapping the
                // image.
                addCarPartsManually();
            }
        });

        // fetch already added car parts
        carlistUpload=Helper_UP_IR_Vehicl_impact.getAll(mContext,aIncident.getLocalId());

        // Set Title Text
        tCallback.doTitle(getString(R.string.PX_vehicle_impact));


        // Set Car Adapter
        setCarAdapter();

        // select click event for image map
        mImageMap.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler() {
            // Shows the region's bubble, looks up the part's display name, and stores the part for
            // this incident unless it is already stored. A toast reports the outcome only when the
            // name lookup succeeds.
            @Override
            public void onImageMapClicked(int id, ImageMap imageMap) {

                // image map bubble
                mImageMap.showBubble(id);

                // fetch specific parts
                IR_SetupVehicleImpact cpname=Helper_IR_SetupVehicleImpact.getPart(mContext,id);

                // fetch already added car parts
                carlistUpload=Helper_UP_IR_Vehicl_impact.getAll(mContext,aIncident.getLocalId());

                // The stored list only decides which branch runs; both branches check for the part
                // with getPart. Example: with no parts stored, tapping region 7 saves part 7 and
                // shows "name added". Tapping region 7 again takes the loop, finds part 7 and
                // shows "already added".
                if (carlistUpload != null && carlistUpload.size() > 0){
                    {
                        // Each pass looks up the same tapped id rather than the element ui. Once a
                        // pass saves the part, any later pass finds it, so the part is stored at
                        // most once per tap.
                        for(UP_IR_vehicleimpact ui:carlistUpload){
                            //Add car Parts
                            carPart = Helper_UP_IR_Vehicl_impact.getPart(mContext, aIncident.getLocalId(), id);
                            // Nothing is stored for this id yet, so a new row is saved that links
                            // the incident's local id to the tapped region id.
                            if(carPart == null){
                                carPart = new UP_IR_vehicleimpact();
                                carPart.setIncidentid(aIncident.getLocalId());
                                carPart.setId(id);
                                Helper_UP_IR_Vehicl_impact.Save(mContext, carPart);
                                if (cpname != null) {
                                    Toast t = Toast.makeText(mContext, cpname.getName() + " " + mContext.getResources().getString(R.string.PX_added_to_list), Toast.LENGTH_SHORT);
                                    t.show();
                                    // The loop breaks only after a toast, so it stops early only
                                    // when cpname resolved. Otherwise it runs through the
                                    // remaining elements, and those passes find the part already
                                    // saved.
                                    break;
                                }

                            }else {
                                // The part is already stored for this incident, so nothing is
                                // written and only the "already added" message is shown.
                                if (cpname != null) {
                                    Toast t = Toast.makeText(mContext, cpname.getName() + " " + mContext.getResources().getString(R.string.PX_already_added), Toast.LENGTH_SHORT);
                                    t.show();
                                    break;
                                }
                            }
                        }
                    }
                }else {
                    //Add car Parts
                    carPart = Helper_UP_IR_Vehicl_impact.getPart(mContext, aIncident.getLocalId(), id);
                    // This branch covers a null or empty stored list: the first part for the
                    // incident is saved here with no loop.
                    if(carPart == null){
                        carPart = new UP_IR_vehicleimpact();
                        carPart.setIncidentid(aIncident.getLocalId());
                        carPart.setId(id);
                        Helper_UP_IR_Vehicl_impact.Save(mContext, carPart);
                        if (cpname != null) {
                            Toast t = Toast.makeText(mContext, cpname.getName() + " " + mContext.getResources().getString(R.string.PX_added_to_list), Toast.LENGTH_SHORT);
                            t.show();
                        }
                    }
                }


                // Update Car parts list
                setCarAdapter();

                // Update list
                mAdapterUploadDetails.notifyDataSetChanged();
                // setCarAdapter has just set a new adapter, or hidden the list if nothing is
                // stored, so these calls refresh whatever adapter is current.
                carParts.invalidate();

            }

            // Bubble taps have no effect on this screen.
            @Override
            public void onBubbleClicked(int id) {

            }
        });

        //delete car part
        if(carParts!=null){
            // Tapping a saved row deletes it. The database row is removed at once, and the list is
            // rebuilt only after the fade ends.
            carParts.setOnItemClickListener(new AdapterView.OnItemClickListener () {
                public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                    // Relies on CarUploadAdapter having tagged each row view with its part id as
                    // an Integer; any other tag fails the cast.
                    final int cid= (int) v.getTag();

                    // delete part
                    Helper_UP_IR_Vehicl_impact.deletePart(mContext,aIncident.getLocalId(),cid);

                    // Animate removal of the list item
                    v.animate().setDuration(1000).alpha(0)
                            .withEndAction(new Runnable() {
                                // Opacity is restored before the rebuild so the same view is not
                                // left invisible if it is shown again. setCarAdapter rereads
                                // storage, so the deleted part is gone from the rebuilt list.
                                @Override public void run() {
                                    v.setAlpha(1);
                                    setCarAdapter();
                                    // Update list
                                    mAdapterUploadDetails.notifyDataSetChanged();
                                    carParts.invalidate();
                                }
                            });

                }
            });
        }
        return rootView;
    }


    /**
     * Checks that the host activity implements both callback interfaces. If it does not, attaching
     * fails with a ClassCastException, so onCreateView never runs against a missing callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            tCallback = (VehicleImpact.updateTitle) activity;
            aCallback = (VehicleImpact.doUpdateIncident)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Callback that sets the title.
     */
    public interface updateTitle {
        public void doTitle(String title);
    }

    /**
     * Callback that updates the incident.
     */
    public interface doUpdateIncident {
        public void updateIncident(UP_IR_Incident thisIncident);
    }

    /**
     * Set Car damage Adapter
     */
    public void setCarAdapter()
    {
        // Upload car list
        carlistUpload=Helper_UP_IR_Vehicl_impact.getAll(mContext, aIncident.getLocalId());
        // A null or empty result hides the list entirely. In that case mAdapterUploadDetails keeps
        // whatever adapter it held before.
        if (carlistUpload != null && carlistUpload.size() > 0){
            {
                carParts.setVisibility(View.VISIBLE);
                // A new adapter is built over the freshly read list each time, so the rows always
                // mirror stored data rather than in-memory edits.
                mAdapterUploadDetails = new CarUploadAdapter(mContext, R.layout.body_spinner, carlistUpload);
                carParts.setAdapter(mAdapterUploadDetails);
            }
        } else {
            carParts.setVisibility(View.GONE);
        }

    }

    /**
     * Show Parts
     * List of all car parts
     */
    private void addCarPartsManually() {
        // Closes any dialog still open from an earlier tap before creating a new one, so only one
        // picker is shown at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }

        dialog = new Dialog(mContext,
                android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog starts with every active part from setup data, and partList is kept so the
        // filter can restore the full list.
        dialog.setContentView(R.layout.v2spinnerselect_white);
        final ListView gridView = (ListView) dialog.findViewById(R.id.listView);

        // Get active parts list
        ArrayList<IR_SetupVehicleImpact> partList = Helper_IR_SetupVehicleImpact.getAllActive(mContext);

        // Adapter
        gridView.setAdapter(new CarAdapter(mContext, R.layout.category_spinner, partList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The part id is read from the tag on the row's projectMaster layout, which the
                // CarAdapter must have set to a numeric string. Integer.parseInt throws on any
                // other text.
                RelativeLayout rel = (RelativeLayout) v
                        .findViewById(R.id.projectMaster);
                String cid = rel.getTag().toString();

                int partId = Integer.parseInt(cid);
                // fetch already added car parts
                carlistUpload=Helper_UP_IR_Vehicl_impact.getAll(mContext,aIncident.getLocalId());

                // Both branches check for the part with getPart before saving, so choosing a part
                // that is already stored writes nothing. Unlike map taps, this path shows no
                // toast.
                if (carlistUpload != null && carlistUpload.size() > 0){
                {
                    for(UP_IR_vehicleimpact ui:carlistUpload){
                        //Add car Parts
                        carPart = Helper_UP_IR_Vehicl_impact.getPart(mContext, aIncident.getLocalId(), partId);
                        if(carPart == null){
                            carPart = new UP_IR_vehicleimpact();
                            carPart.setIncidentid(aIncident.getLocalId());
                            carPart.setId(partId);
                            Helper_UP_IR_Vehicl_impact.Save(mContext, carPart);
                        }
                    }
                }
                }else {
                    //Add car Parts
                    carPart = Helper_UP_IR_Vehicl_impact.getPart(mContext, aIncident.getLocalId(), partId);
                    if(carPart == null){
                        carPart = new UP_IR_vehicleimpact();
                        carPart.setIncidentid(aIncident.getLocalId());
                        carPart.setId(partId);
                        Helper_UP_IR_Vehicl_impact.Save(mContext, carPart);
                    }
                }


                // Update Car parts list
                setCarAdapter();

                // Update list
                mAdapterUploadDetails.notifyDataSetChanged();
                carParts.invalidate();
                // The dialog closes after one choice; adding another part means opening it again.
                dialog.dismiss();
            }
        });

        // Apply text changed listener to filter of the dialog
        EditText filter = (EditText) dialog.findViewById(R.id.filter_text);
        // Only afterTextChanged does any work, so the list is refiltered once per edit.
        filter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                //filter the list of available parts
                if(s.toString().equalsIgnoreCase("")) {
                    gridView.setAdapter(new CarAdapter(mContext, R.layout.category_spinner, partList));
                    return;
                }

                // Non-empty text is matched by Helper_IR_SetupVehicleImpact.filterBodyPart. A null
                // result leaves the list as it was, while an empty list shows no rows.
                ArrayList<IR_SetupVehicleImpact> list = Helper_IR_SetupVehicleImpact.filterBodyPart(mContext, s.toString());
                if(list != null) {
                    gridView.setAdapter(new CarAdapter(mContext, R.layout.category_spinner, list));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // show is called only when the dialog is not already visible.
        if (!dialog.isShowing())
            dialog.show();
    }


    /**
     * Replaces this fragment with a fresh instance for the same incident. Only "iid" is passed, so
     * the new instance reads section_name as 0.
     */
    public void rebuildFragment() {
        try {
            // Get current fragment manager and use that to begin a transaction
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft;
            ft = fm.beginTransaction();

            Bundle args = new Bundle();
            args.putInt("iid", aIncident.getLocalId());

            Fragment fragment = new VehicleImpact();
            fragment.setArguments(args);

            // Replace the container with a new generic fragment view
            ft.replace(R.id.content_frame, fragment);
            // commit schedules the replacement instead of running it at once; any exception is
            // only printed, and the current fragment stays.
            ft.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the current fragment with DriversVehicleDetails
     */
    public void DriversFragment() {
        try {
            // Get current fragment manager and use that to begin a transaction
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft;
            ft = fm.beginTransaction();

            Bundle args = new Bundle();
            // Only the incident's local id is passed, so DriversVehicleDetails must find
            // everything else from that id.
            args.putInt("iid", aIncident.getLocalId());

            Fragment fragment = new DriversVehicleDetails();
            fragment.setArguments(args);

            // Replace the container with a new generic fragment view
            ft.replace(R.id.content_frame, fragment);
            ft.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /**
     * Replaces the current fragment with OtherVehicleDetails
     */
    public void OtherFragment() {
        try {
            // Get current fragment manager and use that to begin a transaction
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft;
            ft = fm.beginTransaction();

            Bundle args = new Bundle();
            // Like DriversFragment, this passes only "iid" and swallows failures, leaving this
            // fragment in place if the transaction cannot be started.
            args.putInt("iid", aIncident.getLocalId());

            Fragment fragment = new OtherVehicleDetails();
            fragment.setArguments(args);

            // Replace the container with a new generic fragment view
            ft.replace(R.id.content_frame, fragment);
            ft.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
