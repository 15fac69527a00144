/*
 * Captures a signature for one training attendee, marks them as attended and shows who they are.
 * onCreateView loads the attendee record from the "localID" argument, keeps the parent view from
 * taking touches over the drawing panel, and wires clear, save and back. It then restores any
 * stored signature and fills photo, company, name and job title from either the subcontractor or
 * the employee tables. Saving encodes the bitmap onto the record, sets attended to 1, writes it on
 * a background thread and afterwards asks the host, through updateAction, to show the attendee
 * list again.
 */
package com.tormevel.flexsummary.flextmday.ui.doTraining.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_attendees;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Attendees;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.flextmday.utils.TrainingConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;

public class TrainingDaysAttendeeSignature extends BaseFragment implements Signature.onTouchEnabled {
	
	/**
	 * Attendee being signed for; stays null when localID is 0 or less or no record matches, in
	 * which case the pad is shown without details and save does nothing.
	 */
	UP_TM_Attendees iAttend = null;
	int app;
	
	
    public static String tempDir;
    public int count = 1;
    public String current = null;
    private Bitmap mBitmap;
    LinearLayout mContent, mClear, mGetSign, mCurrentSig, mBack;
    ImageView iSign, vCurrent; 
    Signature mSignature;
 	View mView;
 	Context context;

    // -------------------------------------------------------------------------------------------- //
	// Required for callback to other activities
	// -------------------------------------------------------------------------------------------- //
	public interface updateAction {
		void processAction( long action );
	}

	updateAction actionCallback;

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		try {
			// The host must implement updateAction, or the cast fails and onAttach throws;
			// actionCallback is used by the back button and after every completed save.
			actionCallback = (updateAction) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException( activity.toString() + " must implement SetTitle" );
		}
	}

    @Override
    public View onCreateView( LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState ) {
        context = getActivity();
	    Bundle args = getArguments();
	    int localID = args.getInt( "localID", 0 );
	    app = args.getInt( "app", 0 );
	    // Only positive ids are looked up, so a missing "localID" key (read as 0) leaves iAttend
	    // null.
	    if ( localID > 0 ) {
		    iAttend = Helper_UP_TM_attendees.getID( context, localID );
	    }

        View rootView = inflater.inflate( R.layout.signature_toolbox, container, false);

	    mContent = rootView.findViewById( R.id.signaturePanel );
	    // On any touch over the panel the parent is asked not to intercept, so a scrolling
	    // container does not steal the pen strokes; ACTION_UP hands interception back, and
	    // returning false leaves the event unconsumed so normal handling goes on.
	    mContent.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
			    if (v.getId() == R.id.signaturePanel) {
				    v.getParent().requestDisallowInterceptTouchEvent(true);
				    // ACTION_MASK strips the pointer-index bits, so the compare with ACTION_UP
				    // also works for multi-touch event codes.
				    switch (event.getAction() & MotionEvent.ACTION_MASK){
					    case MotionEvent.ACTION_UP:
						    v.getParent().requestDisallowInterceptTouchEvent(false);
						    break;
				    }
			    }
			    return false;
		    }
	    });

        mCurrentSig = rootView.findViewById( R.id.currentSigWrapper );
        vCurrent = rootView.findViewById( R.id.currentSignature );

        // The drawing surface is built in code with this fragment as its touch listener, given a
        // white background and added to signaturePanel.
        mSignature = new Signature( context, null, this );
        mSignature.setBackgroundColor( Color.WHITE );
        mContent.addView( mSignature );

        mClear = rootView.findViewById( R.id.clear );
	    mGetSign = rootView.findViewById ( R.id.getsign );
	    mBack = rootView.findViewById( R.id.backButton );
	    iSign = rootView.findViewById( R.id.getsign_image );
        // Save starts disabled, so the check below always takes the grey branch here and the icon
        // starts tinted md_grey_300 until onTouchEnabled runs.
        mGetSign.setEnabled( false );
        if ( mGetSign.isEnabled() ) {
        	iSign.setImageDrawable( Drawable_Util.setTint( context.getResources().getDrawable( R.drawable.fa_save ), context.getResources().getColor( R.color.class_good ) ) );
        } else {
        	iSign.setImageDrawable( Drawable_Util.setTint( context.getResources().getDrawable( R.drawable.fa_save ), context.getResources().getColor( R.color.md_grey_300 ) ) );
        }

        // The save handler captures mView, which is the signaturePanel container rather than the
        // whole root view.
        mView = mContent;

        mClear.setOnClickListener( new View.OnClickListener () {
			public void onClick( View v ) {
				// Clearing wipes only the drawing and disables save again; a signature already
				// stored on the record and its preview are kept.
				mSignature.clear();
				mGetSign.setEnabled( false );
				iSign.setImageDrawable( Drawable_Util.setTint( context.getResources().getDrawable( R.drawable.fa_save ), context.getResources().getColor( R.color.md_grey_300 ) ) );
				Toast.makeText( context, getString( R.string.PX_signature_cleared_try_again ), Toast.LENGTH_SHORT ).show();
            }
        } );

        mGetSign.setOnClickListener( new View.OnClickListener () {
			public void onClick( View v ) {
                mView.setDrawingCacheEnabled( true );
                mBitmap = mSignature.save( mView );
                // Both a captured bitmap and a loaded record are needed; the encoded image goes on
                // the record, the preview shows the bitmap, attended becomes 1, and SaveItem
                // writes the record and then returns to the list.
                if ( mBitmap != null && iAttend != null ) {
	                String encodedBitmap = util_Photo.encodeImage( mBitmap, true );
	                iAttend.setSignature( encodedBitmap );
	                mCurrentSig.setVisibility( View.VISIBLE );
	                vCurrent.setImageBitmap( mBitmap );
	                iAttend.setAttended( 1 );

	                SaveItem worker = new SaveItem( context, iAttend );
	                worker.execute();
                }
            }
        } );

	    // Going back switches the host to the attendee list with V_ATTENDEES without saving
	    // anything.
	    mBack.setOnClickListener( new View.OnClickListener() {
		    @Override
		    public void onClick( View view ) {
			    actionCallback.processAction( TrainingConstants.V_ATTENDEES );
		    }
	    });

	    // Without a record there is nothing to restore or describe, so the detail views keep their
	    // layout defaults.
	    if ( iAttend == null ) {
		    return rootView;
	    }

	    // Restores a previously stored signature by decoding the saved string into the preview
	    // image.
	    if ( iAttend.getSignature() != null && !iAttend.getSignature().equalsIgnoreCase( "" ) ) {
	    	String encodedBase64 = iAttend.getSignature();
		    mCurrentSig.setVisibility( View.VISIBLE );
		    vCurrent.setImageBitmap( util_Photo.decodeImage( encodedBase64 ) );
	    }

	    // Employee data
	    ImageView employee_photo = rootView.findViewById( R.id.employee_photoid );
	    TextView company = rootView.findViewById( R.id.employee_companyid );
	    TextView title = rootView.findViewById( R.id.project_listview_element_table_projectname );
	    TextView jobTitle = rootView.findViewById( R.id.project_address );

	    // A positive company id selects the subcontractor path, where the attendee's employee id
	    // is read as a sub-employee id and photos come from photo path 3; otherwise the employee
	    // tables and photo path 2 are used.
	    if ( iAttend.getCompanyid() > 0 ) { // Subcontractors

		    // With an employee id of 0 or less, or no matching sub-employee, none of the detail
		    // fields are filled.
		    if ( iAttend.getEmployeeid() > 0 ) {
		        SubEmployee_m subEmployee = Helper_SubEmployee.getSubemployee( context, iAttend.getEmployeeid() );
		        if ( subEmployee != null ) {
			        String filePath = util_FileSystem.getPhotoPath( context, 3 );
			        // Photos are looked up as "<id>.jpg" in the photo folder and, when present,
			        // passed to Glide through a FileProvider content URI.
			        File myFile = new File( filePath, subEmployee.getSubemployeeId() + ".jpg" );
			        if ( myFile.exists() ) {
				        Uri uri = FileProvider.getUriForFile( context, "com.tormevel.flexsummary", myFile );
				        // Circle-cropped with both disk and memory caching turned off, so a
				        // replaced photo file is read again each time the screen opens.
				        Glide.with( context ).load(uri)
						        .apply( new RequestOptions().circleCrop().diskCacheStrategy( DiskCacheStrategy.NONE ).skipMemoryCache( true ) )
						        .into( employee_photo );

			        } else { // load blank
				        // A missing photo file falls back to the blank employee drawable with the
				        // same crop and cache settings.
				        Glide.with(context)
						        .load(R.drawable.ic_blank_employee)
						        .apply( new RequestOptions().circleCrop().diskCacheStrategy( DiskCacheStrategy.NONE ).skipMemoryCache( true ) )
				                .into( employee_photo );
			        }

		        	// The company name comes from the subcontractor matched by the sub-employee's
		        	// sub id; when none is found the company line is hidden.
		        	Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor( context, subEmployee.getSubid() );
		            if ( subcontractor != null ) {
				        company.setText( subcontractor.getCompanyname() );
		            } else {
				        company.setVisibility( View.GONE );
		            }

			        // The name is shown as surname, comma, first name.
			        title.setText( subEmployee.getSurname() + ", " + subEmployee.getFirstname() );
			        jobTitle.setText( subEmployee.getJobtitle() );
		        }
		    }
	    } else {
		   	Employee_m employee = Helper_Employee.getEmployee( context, iAttend.getEmployeeid() );
		    if ( employee != null ) {
		        // FIT_CENTER scaling is applied only on the employee path.
		        employee_photo.setScaleType( ImageView.ScaleType.FIT_CENTER );
		        String filePath = util_FileSystem.getPhotoPath( context, 2 );
		        File myFile = new File( filePath, employee.getEmployeeId() + ".jpg" );
		        if ( myFile.exists() ) {
			        Uri uri = FileProvider.getUriForFile( context, "com.tormevel.flexsummary", myFile );
			        Glide.with( context ).load(uri)
					        .apply( new RequestOptions().diskCacheStrategy( DiskCacheStrategy.NONE ).circleCrop().skipMemoryCache( true ) )
					        .into( employee_photo );
		        } else { // load blank
			        Glide.with(context)
					        .load(R.drawable.ic_blank_employee)
					        .apply( new RequestOptions().circleCrop().diskCacheStrategy( DiskCacheStrategy.NONE ).skipMemoryCache( true ) )
					        .into( employee_photo );
		        }

		        company.setText( employee.getCompanyid() );
		        title.setText( employee.getSurname() + ", " + employee.getFirstname() );
		        jobTitle.setText( employee.getJobtitle() );
	        }
	    }

        return rootView;
    }

	@Override
	public void onTouchEnabled() {
		// Called by the Signature view; tints the save icon class_good and enables the save
		// button.
		iSign.setImageDrawable( Drawable_Util.setTint( context.getResources().getDrawable( R.drawable.fa_save ), context.getResources().getColor( R.color.class_good ) ) );
		mGetSign.setEnabled( true );
	}

	/**
	 * Writes the attendee through Helper_UP_TM_attendees.Update off the UI thread; onPostExecute
	 * runs on the UI thread after the write, so the host switches back to the attendee list only
	 * once the update has returned.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {
		Context context;
		UP_TM_Attendees item;

		SaveItem(Context context, UP_TM_Attendees item) {
			this.context = context;
			this.item = item;
		}

		@Override
		public String doInBackground(Void... params) {

			// Update saved attendee to DB

			Helper_UP_TM_attendees.Update(context, this.item);

			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String s) {
			super.onPostExecute(s);
			actionCallback.processAction( TrainingConstants.V_ATTENDEES );
		}
	}

}
