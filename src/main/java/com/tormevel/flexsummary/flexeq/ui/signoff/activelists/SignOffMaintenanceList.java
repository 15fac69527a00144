/*
 * Lists the signed-in operator's maintenance uploads that are waiting for sign-off and lets the
 * user toggle each one for signing. onAttach first captures the host activity as an
 * updateSignature callback. onCreateView queries records with submitted '10' for the session's
 * company and operator, oldest date first, and binds them with SignOffMaintenanceAdapter. Each tap
 * flips the record's signsubmit flag, saves it, requeries the list and calls doSignature on the
 * host. When there are no rows or the query fails, a message, naming the employee if one is found,
 * is shown instead.
 */
package com.tormevel.flexsummary.flexeq.ui.signoff.activelists;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class SignOffMaintenanceList extends BaseFragment {
    private Activity context;
    Session sess;
    /**
     * Set in onAttach, which runs before onCreateView, so the click listener calls it without a
     * null check.
     */
    updateSignature sigCallback;
    // Container Activity must implement this interface
    public interface updateSignature {
        public void doSignature();
    }
    /**
     * Built in onCreateView and used by the click listener to swap the tapped row's icon straight
     * away.
     */
    Drawable dTick, dX;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        dTick = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_check_circle), context.getResources().getColor(R.color.class_good));
        dX = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_times_circle), context.getResources().getColor(R.color.class_bad));

        Cursor dataCursor = null;

        final String selection;
        sess = util_Persist.retrieveSession(context);
        // Session values are placed straight into quoted SQL text; for company C1 and employee 12
        // this reads submitted='10' AND company='C1' AND operator='12'.
        selection = "submitted='10' AND company='" + sess.getCompany() +
                "' AND operator='" + sess.getSession_eid() + "'";
        final String orderby;
        orderby = "date ASC ";
        try {
            // Any exception leaves dataCursor null, which falls through to the empty-list message
            // below.
            dataCursor = Helper_EQM_Maintenance._executeCursor(context, selection, orderby);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View v;

        if (dataCursor != null && dataCursor.getCount() > 0) {

            SignOffMaintenanceAdapter dataAdapter;

            // Empty column and view arrays are enough because the adapter's bindView fills every
            // view itself.
            dataAdapter = new SignOffMaintenanceAdapter(context,
                    R.layout.list_inspection_signoff, dataCursor,
                    new String[]{},
                    new int[]{}, 0);
            v = inflater.inflate(R.layout.list_background, null);

            ListView lv = (ListView) v.findViewById(R.id.list_clear);
            lv.setAdapter(dataAdapter);
            lv.setClickable(true);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item id is the row's _id column, which CursorAdapter reports as the id,
                    // narrowed to int for the helper lookup.
                    UP_EQM_Maintenance maintenanceRecord = Helper_EQM_Maintenance.getMaintenance(context, (int)id);
                    ImageView ivSelect = view.findViewById(R.id.item_inspection_select);
                    //Change the submit flag
                    if(maintenanceRecord.getSignsubmit() == 1){
                        maintenanceRecord.setSignsubmit(0);
                        // The icon is swapped directly on the tapped view so it changes before
                        // the list's cursor is requeried.
                        ivSelect.setImageDrawable(dX);
                    } else {
                        maintenanceRecord.setSignsubmit(1);
                        ivSelect.setImageDrawable(dTick);
                    }

                    // Saved before the requery so the new cursor reads the updated record;
                    // changeCursor also closes the previous cursor.
                    Helper_EQM_Maintenance.Update(context, maintenanceRecord);
                    try {
                        dataAdapter.changeCursor(Helper_EQM_Maintenance._executeCursor(context, selection, orderby));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every toggle, whether or not the requery succeeded, so the host
                    // can refresh its signature state.
                    sigCallback.doSignature();
                }
            });
        } else {
            v = inflater.inflate(R.layout.list_error_background, container, false);
            TextView error_box = (TextView) v.findViewById(R.id.error_box);
            Session session = util_Persist.retrieveSession(context);
            Employee_m e = Helper_Employee.getEmployee(context, session.getSession_eid());
            // The generic message is set first and is replaced by one that appends the first name
            // only when an employee record is found for the session.
            error_box.setText(context.getResources().getString(R.string.PX_no_maintenance_sign_off));
            if (e != null) {
                error_box.setText(context.getResources().getString(R.string.PX_no_maintenance_sign_off_for) + " " + e.getFirstname());
            }
        }

        ImageView companyLogo = (ImageView)
                v.findViewById(R.id.home_companylogo);
        // A layout without the logo view, or a missing cslogo.png, leaves the logo as the layout
        // defines it.
        if (companyLogo != null) {
            String picpath = util_FileSystem.getPhotoPath(context, 9);
            File anImage = new File(picpath, "cslogo.png");
            if (anImage.exists()) {
                Uri imagepath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", anImage);

                Glide.with(context)
                        .load(imagepath)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(companyLogo);
            }
        }
        v.setEnabled(true);
        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Casting here makes a host that doesn't implement updateSignature fail as soon as the
            // fragment attaches rather than on the first tap.
            sigCallback = (updateSignature) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
