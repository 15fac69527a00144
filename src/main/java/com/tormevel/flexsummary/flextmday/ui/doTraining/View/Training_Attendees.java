/*
 * Lists the attendees of one training session, picked by the "toolboxid" argument, and hands a
 * tapped attendee to the host activity. onCreateView loads all attendee records and shows an error
 * layout when there are none; otherwise it shows a ListView backed by
 * Training_Attendees_ListAdapter and restores the position passed as "LAST_SCROLL". Taps and
 * scroll positions go back to the host through processEmployee and scrollUpdate, both of which
 * onAttach requires the host to implement.
 */
package com.tormevel.flexsummary.flextmday.ui.doTraining.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_attendees;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Attendees;
import com.tormevel.flexsummary.flextmday.ui.adapter.Training_Attendees_ListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class Training_Attendees extends BaseFragment {

	private View view;
	Training_Attendees_ListAdapter mAdapterDetails;
	private int MASTER_TYPE;
	private int WORKING_ID;
	private Activity context;
	/**
	 * First visible list position to restore, from "LAST_SCROLL"; 0 means no restore.
	 */
	int _scroll = 0;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		context = getActivity();
		Bundle args = getArguments();
		MASTER_TYPE = args.getInt( "ttx_type", 0);
		WORKING_ID = args.getInt( "toolboxid", 0);
		_scroll = args.getInt( "LAST_SCROLL", 0 );

		// With no session id this returns the view field, which is null unless an earlier
		// onCreateView on this instance set it.
		if ( WORKING_ID == 0 ) {
			return view;
		}

		ArrayList<UP_TM_Attendees> item = Helper_UP_TM_attendees.getAll( context, WORKING_ID );

		// A null or empty result shows list_error with the no-attendees message instead of a list.
		if ( item == null || item.size() <= 0) {
			view = inflater.inflate(R.layout.list_error, container, false );
			TextView error = ( TextView ) view.findViewById( R.id.error_box );
			error.setText( getString( R.string.PX_no_attendees_added ) );
		} else {
			mAdapterDetails = new Training_Attendees_ListAdapter(context, R.layout.toolbox_attendee_item, item);
			// The root of list_clear is cast directly to ListView, so that layout's root must be a
			// ListView.
			view = inflater.inflate( R.layout.list_clear, null );
			ListView listView = ( ListView ) view;
			listView.setAdapter(mAdapterDetails);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					ConstraintLayout main_wrapper = view.findViewById( R.id.main_wrapper );
					// The record id comes from the row's main_wrapper tag, which must hold a
					// numeric string or parseInt throws; the attendee is then reloaded from the
					// database rather than taken from the adapter list.
					int itemid = Integer.parseInt( main_wrapper.getTag().toString() );

					UP_TM_Attendees item = Helper_UP_TM_attendees.getID( context, itemid );
					if ( item != null ) {
						mCallback.doEmployee( item );
					}
				}
			});

			listView.setOnScrollListener( new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
					// Not required
				}

				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {
					// Only positions above 0 are reported, so scrolling back to the top leaves the
					// host holding the last position of 1 or more.
					if ( i > 0 ) {
						mScroll.updateScroll( i );
					}
				}
			});

			if ( _scroll > 0 ) {
				listView.setSelection( _scroll );
			}

		}

		return view;
	}


	// -------------------------------------------------------------------------------------------- //
	// Required for callback to other activities
	// -------------------------------------------------------------------------------------------- //
	public interface processEmployee {
		void doEmployee( UP_TM_Attendees item );
	}

	processEmployee mCallback;

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		try {
			// Both casts must succeed; a host missing either interface makes onAttach throw
			// ClassCastException.
			mCallback = (processEmployee) activity;
			mScroll = (scrollUpdate) activity;
		} catch ( ClassCastException e ) {
			throw new ClassCastException( activity.toString() + " must implement processAction" );
		}
	}

	public interface scrollUpdate {
		void updateScroll( int position );
	}
	scrollUpdate mScroll;
}
