/*
 * Builds the inspection sign-off list for the session's company and employee. It queries
 * inspection rows with submitted '10', ordered by date ascending, and shows them through
 * SignOffInspectionAdapter; when none match it shows a message instead. Tapping a row flips that
 * inspection's signsubmit flag, saves it, requeries the cursor so the rows rebind, and notifies
 * the host activity through updateSignature. onAttach requires the host to implement that
 * interface before onCreateView runs.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class SignOffInspectionList extends BaseFragment {
    /**
     * Tinted once per onCreateView and reused by the click listener to update the tapped row
     * immediately.
     */
    Drawable dTick, dX;

    /* ########################  Local declarations */

	    private Activity context;

    Session sess;

    
	/**
	 * Implemented by the host activity; doSignature is called after every selection toggle.
	 */
	public interface updateSignature {
		void doSignature();
	}
	/**
	 * Set in onAttach and null before it.
	 */
	updateSignature sigCallback;

	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/* ########################  Initialize session, cursors and variables */
		 context = getActivity();
	        sess = util_Persist.retrieveSession(context);
	        dTick = context.getResources().getDrawable(R.drawable.fa_check_circle);
			dX= context.getResources().getDrawable(R.drawable.fa_times_circle);
			dTick =Drawable_Util.setTint(dTick,context.getResources().getColor(R.color.class_good));
			dX =Drawable_Util.setTint(dX,context.getResources().getColor(R.color.class_bad));


        Cursor c_prepare=null;

		        // Final so the click listener can rerun the same query after each toggle.
		        final String sql;

				// For company 5 and employee 12 the filter reads submitted='10' AND company='5'
				// AND inspector='12'.
				sql=  "submitted=" +"'10'" + " AND " + "company" +"='"+ sess.getCompany()+"'" +  " AND inspector" +"='" + sess.getSession_eid()+"'";


        try {
            // A failed query is only printed and leaves the cursor null, which leads to the empty
            // message below.
            c_prepare=Helper_EQI_Inspection._executeCursor(context, sql, "date ASC ");

        } catch (Exception e) {
            e.printStackTrace();
        }

		View vl;
		if(c_prepare!=null&&c_prepare.getCount()>0 ) {


			SignOffInspectionAdapter equipment_inspections = new SignOffInspectionAdapter(context, R.layout.list_inspection_signoff, c_prepare, new String[]{}, new int[] {}, 0);


            vl = inflater.inflate(R.layout.list_background, null);
            ListView lv = (ListView) vl.findViewById(R.id.list_clear);


            lv.setAdapter(equipment_inspections);
            lv.setClickable(true);

            // Tapping a row toggles whether the inspection is selected for signing
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View rl,
                                        int position, long id) {
                    // For a cursor adapter the id passed here is the row's _id, used to load the
                    // full inspection record.
                    UP_EQI_Inspection inspection = Helper_EQI_Inspection.getInspection(context, (int) id);

                    final ImageView select = (ImageView) rl.findViewById(R.id.item_inspection_select);
                    // A signsubmit of 1 becomes 0 and shows the cross; any other value becomes 1
                    // and shows the tick.
                    if (inspection.getSignsubmit() == 1) {
                        inspection.setSignsubmit(0);
                        select.setImageDrawable(dX);
                    } else {
                        inspection.setSignsubmit(1);
                        select.setImageDrawable(dTick);
                    }
                    Helper_EQI_Inspection.Update(context, inspection);
                    try {
                        // changeCursor closes the old cursor and rebinds the rows from the updated
                        // data.
                        equipment_inspections.changeCursor(Helper_EQI_Inspection._executeCursor(context, sql, "date ASC "));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					sigCallback.doSignature();
                }
            });

        }
			else {
			// Reached when there are no rows or the cursor is null.
			vl = inflater.inflate(R.layout.list_error_background,container,false);

			TextView vtv = (TextView) vl.findViewById(R.id.error_box);
            Session sess = util_Persist.retrieveSession(context);
			Employee_m emp = Helper_Employee.getEmployee(context, sess.getSession_eid());


			// The generic message is replaced by one naming the employee's first name when the
			// employee record is found.
			vtv.setText(context.getResources().getString(R.string.PX_no_inspection_sign_off)  );
			if (emp != null) {
				vtv.setText(context.getResources().getString(R.string.PX_no_inspection_sign_off_for) + " " + emp.getFirstname());
			}
		}

		// The logo view may be absent from whichever layout was inflated. When present, cslogo.png
		// from path type 9 is loaded only if the file exists, with caches skipped so a replaced
		// logo is read again.
		ImageView company_logo = (ImageView) vl.findViewById(R.id.home_companylogo);

        if (company_logo != null) {
            String companylogo_path = util_FileSystem.getPhotoPath(context, 9);

            File companylogo_photo_file = new File(companylogo_path, "cslogo.png");
            if (companylogo_photo_file.exists()) {
                Uri photoURI_eq = FileProvider.getUriForFile(context,
                        "com.tormevel.flexsummary",
                        companylogo_photo_file);

                Glide.with(context)
                        .load(photoURI_eq)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)

                        )
                        .into(company_logo);
            }
        }

        vl.setEnabled(true);

        return vl;

    }



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {

			// If the host does not implement updateSignature this cast fails, and a new
			// ClassCastException is thrown carrying the activity's description.
			sigCallback = (updateSignature) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}

	}



}
