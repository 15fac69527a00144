/*
 * Lets the presenter of a training session enter a sign-off name and draw a signature, storing
 * both on the attendance record found from the "toolboxid" argument. onCreateView loads that
 * record, fills the name field and any stored signature, and wires the name watcher and the clear
 * and save buttons. The Signature view calls onTouchEnabled back on this fragment, which enables
 * the save button. Each name edit and each saved signature writes the whole record through
 * SaveItem on a background thread. The host activity must implement updateAction, or onAttach
 * throws.
 */
package com.tormevel.flexsummary.flextmday.ui.doTraining.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_attendance;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class PresenterSignature extends BaseFragment implements Signature.onTouchEnabled {
	/**
	 * Id of the attendance record, read from the "toolboxid" argument; 0 when the key is absent.
	 */
	private int WORKING_ID;
	
	/**
	 * Record edited by this screen; null when the helper finds no started training for WORKING_ID,
	 * and every listener checks for null before writing to it.
	 */
	UP_TM_attendance localToolbox;
	
	View mView;
    public static String tempDir;
    public int count = 1;
    public String current = null;
    private Bitmap mBitmap;
    LinearLayout mContent, mClear, mGetSign, mCurrentSig;
    ImageView iSign, vCurrent; 
    Signature mSignature;
	private EditText supervisorName;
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
			// The cast fails with ClassCastException for a host that does not implement
			// updateAction, and that exception is rethrown, so attaching to such a host fails
			// immediately.
			actionCallback = (updateAction) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException( activity.toString() + " must implement SetTitle" );
		}
	}

    @Override
    public View onCreateView( LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState ) {
        context = getActivity();

	    Bundle args = getArguments();
	    WORKING_ID = args.getInt("toolboxid",0);

	    localToolbox = Helper_UP_TM_Attendance.getTrainingStarted( context,  WORKING_ID );

        View rootView = inflater.inflate( R.layout.standard_signature, container, false);
        
	    // Shows the sign-off name row and hides the declaration panel of the standard_signature
	    // layout for this screen.
	    TableLayout signOffLayout = rootView.findViewById( R.id.sign_off_by_layout );
	    signOffLayout.setVisibility( View.VISIBLE );

	    mContent = rootView.findViewById( R.id.signaturePanel );
	    LinearLayout declarationPanel = rootView.findViewById( R.id.declaration_panel );
	    declarationPanel.setVisibility( View.GONE );
        
	    supervisorName = rootView.findViewById ( R.id.signoffName );
	    if ( localToolbox != null ) {
		    // Prefills only a non-empty presenter name, so an empty string keeps the field's
		    // layout text; this runs before the watcher is added, so the prefill does not trigger
		    // a save.
		    if ( localToolbox.getPresenter() != null && !localToolbox.getPresenter().equalsIgnoreCase( "" ) ) {
			    supervisorName.setText( localToolbox.getPresenter() );
		    }
	    }

	    // afterTextChanged fires after every edit, so each typed or deleted character starts a new
	    // SaveItem that writes the full record, including any signature already on it.
	    supervisorName.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged( Editable arg0 ) {
			    if ( localToolbox == null ) {
				    return;
			    }
			    localToolbox.setPresenter( supervisorName.getText().toString() );
			    // Execute AsyncTask to save item
			    SaveItem addItem = new SaveItem( context, localToolbox );
			    addItem.execute();
		    }

		    @Override
		    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
		    }

		    @Override
		    public void onTextChanged( CharSequence s, int start, int before, int count ) {
		    }
	    });

        mCurrentSig = rootView.findViewById( R.id.currentSigWrapper );
        vCurrent = rootView.findViewById( R.id.currentSignature );

        // The drawing surface is built in code with this fragment as its touch listener, given a
        // white background and placed inside signaturePanel.
        mSignature = new Signature( context, null, this );
        mSignature.setBackgroundColor( Color.WHITE );
        mContent.addView( mSignature );
        mClear = rootView.findViewById( R.id.clear );
	    mGetSign = rootView.findViewById ( R.id.getsign );
	    iSign = rootView.findViewById( R.id.getsign_image );
        // Save stays disabled until onTouchEnabled runs, so the check below always takes the grey
        // branch at this point and the icon starts tinted md_grey_300.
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
				// Clearing wipes only the drawing and disables save until the next touch; a
				// signature already stored on the record and its preview stay as they are.
				mSignature.clear();
				mGetSign.setEnabled( false );
				iSign.setImageDrawable( Drawable_Util.setTint( context.getResources().getDrawable( R.drawable.fa_save ), context.getResources().getColor( R.color.md_grey_300 ) ) );
				Toast.makeText( context, getString( R.string.PX_signature_cleared_try_again ), Toast.LENGTH_SHORT ).show();
            }
        } );

        mGetSign.setOnClickListener( new View.OnClickListener () {
			public void onClick( View v ) {
                // The panel's drawing cache is turned on before Signature.save builds the bitmap
                // from it; when save returns null nothing is stored or shown.
                mView.setDrawingCacheEnabled( true );
                mBitmap = mSignature.save( mView );
                if ( mBitmap != null ) {
	                if ( localToolbox != null ) {
		                // The bitmap is encoded with util_Photo into a string for the record, the
		                // preview is set from the in-memory bitmap, and the record is then written
		                // in the background.
		                String encodedBitmap = util_Photo.encodeImage( mBitmap, true );
		                localToolbox.setSignature( encodedBitmap );
		                mCurrentSig.setVisibility( View.VISIBLE );
		                vCurrent.setImageBitmap( mBitmap );
		                SaveItem addItem = new SaveItem( context, localToolbox );
		                addItem.execute();
	                }
                }
            }
        } );

	    if ( localToolbox != null ) {
		    // Restores a previously stored signature by decoding the saved string into the preview
		    // image; a null or empty value leaves the preview wrapper in its layout state.
		    if ( localToolbox.getSignature() != null && !localToolbox.getSignature().equalsIgnoreCase( "" ) ) {
		    	String encodedBase64 = localToolbox.getSignature();
			    mCurrentSig.setVisibility( View.VISIBLE );
			    vCurrent.setImageBitmap( util_Photo.decodeImage( encodedBase64 ) );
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
	 * Writes the given attendance record through Helper_UP_TM_Attendance.Update off the UI thread;
	 * the result is always "SUCCESS" and onPostExecute does nothing further with it.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {
		Context context;
		UP_TM_attendance item;

		SaveItem(Context context, UP_TM_attendance item) {
			this.context = context;
			this.item = item;
		}

		@Override
		public String doInBackground(Void... params) {

			// Update saved attendance record to DB

			Helper_UP_TM_Attendance.Update(context, this.item);

			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String s) {
			super.onPostExecute(s);

		}
	}

}
