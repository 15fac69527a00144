/*
 * Shows in a RecyclerView the work orders the session user created that match the same base query
 * as the menu, narrowed or sorted by a filter type and text passed in the fragment arguments.
 * onCreateView builds the query, picks the results, and either binds them to a
 * TaskRealmRecycleViewAdapter with a change listener or swaps in an error layout; either way it
 * reports the count to the host and loads the company logo if the file exists. The host activity
 * supplies all three callback interfaces in onAttach, before onCreateView calls updateCount.
 * finish() detaches the change listener and drops the results and adapter.
 */
package com.tormevel.flexsummary.flextask.ui.created;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_workorder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRealmRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.CreatedActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;

public class CreatedTasks extends BaseFragment implements TaskRealmRecycleViewAdapter.TaskAdapterListener {
	View view;
	private Activity context;
	RecyclerView recycleview;
	clickBack mCallbacks;
	updateCount mCallback;
	scrollUpdate mScroll;
	/**
	 * Last scroll offset, read from the LAST_SCROLL argument.
	 */
	int _scroll = 0;
	Session sess;
	TaskRealmRecycleViewAdapter mAdapterDetails;
	RealmResults<DATA_WO_workorder> results = null;
	RealmQuery<DATA_WO_workorder> query = null;
	/**
	 * Set from the FILTER_TYPE and FILTER_TEXT arguments; FILTER_TEXT holds a numeric id for types
	 * 1 and 2 and a sort label for type 3.
	 */
	int FILTER_TYPE = 0;
	String FILTER_TEXT = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.recycle_view_empty, container, false);
		recycleview = view.findViewById(R.id.recycle_list);

		context = getActivity();
		sess = util_Persist.retrieveSession(context);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			FILTER_TYPE = bundle.getInt("FILTER_TYPE", 0);
			FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
			_scroll = bundle.getInt("LAST_SCROLL", 0);
		}


		Integer[] myInts2 = {1, 5};
		if (CreatedActivity.getRealmInstance() != null) {
			// Same base filter as the CreatedMenu query, so the menu's project and category
			// choices come from the same set of work orders; start dates are compared in epoch
			// seconds.
			query = CreatedActivity.getRealmInstance().where(DATA_WO_workorder.class)
					.equalTo("creator", Integer.valueOf(sess.getSession_eid()))
					.equalTo("companyid", Integer.valueOf(sess.getCompany()))
					.in("status", myInts2)
					.lessThan("startdate", (System.currentTimeMillis() / 1000L));

			/***
			 * 0 = All
			 * 1 = By Project
			 * 2 =  By Category
			 * 3 = By Date
			 ***/

			switch (FILTER_TYPE) {
				case 0:
					results = query.findAll();
					results = results.sort("duedate");
					break;
				case 1:
					// Integer.parseInt throws NumberFormatException if FILTER_TEXT is not a
					// number.
					int id = Integer.parseInt(FILTER_TEXT);
					// equalTo adds its condition to this query object, so its return value need
					// not be reassigned.
					query.equalTo("projectid", id);
					results = query.findAll();
					results = results.sort("duedate");
					break;
				case 2:
					int catId = Integer.parseInt(FILTER_TEXT);
					query.equalTo("category", catId);
					results = query.findAll();
					results = results.sort("duedate");
					break;
				case 3:
					// A label such as "<start date> - DESC" splits into the label and "DESC"; a
					// start date label with no direction keeps the findAll order, while any other
					// label sorts by due date, ascending when the direction is missing or ASC and
					// descending for any other value.
					String[] date_values = FILTER_TEXT.split(" - ");
					results = query.findAll();
					// Compared, ignoring case, with the same start date resource string that
					// getArraySort used to build the label.
					if (date_values[0].equalsIgnoreCase(context.getResources().getString(R.string.PX_start_date))) {

						String direction = date_values.length > 1 ? date_values[1] : null;
						if (direction != null) {
							if (direction.equalsIgnoreCase("ASC")) {
								results = results.sort("startdate", Sort.ASCENDING);
							} else {
								results = results.sort("startdate", Sort.DESCENDING);
							}
						}
					} else {
						String direction = "ASC";
						if (date_values.length > 1) {
							direction = date_values[1];
						}
						if (direction.equalsIgnoreCase("ASC")) {
							results = results.sort("duedate", Sort.ASCENDING);
						} else {
							results = results.sort("duedate", Sort.DESCENDING);
						}
					}
					break;
			}

		}

		// Binding and listening only happen when there is at least one row; otherwise the list
		// view is replaced by an error layout and recycleview gets no adapter.
		if (results != null && results.size() > 0) {
			mCallback.updateCount(results.size());
			// Keeps the adapter in step with later Realm changes until finish() removes the
			// listener.
			results.addChangeListener(changeListener);
			mAdapterDetails = new TaskRealmRecycleViewAdapter(context, results, this, 0);
			recycleview.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(context);
			recycleview.setLayoutManager(mLayoutManager2);
			SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);
			recycleview.addItemDecoration(decoration);
			recycleview.setAdapter(mAdapterDetails);
			mCallback.updateCount(results.size());

		} else {
			mCallback.updateCount(0);
			view = inflater.inflate(R.layout.list_error_background, container, false);
			TextView error_box = view.findViewById(R.id.error_box);
			error_box.setText(context.getResources().getString(R.string.PX_no_records));
		}
		// This is to make sure we update the Company Logo on the fragment every time is opened.
		ImageView mCompanyLogo = view.findViewById(R.id.home_companylogo);
		// The logo view is looked up in whichever layout ended up in view and is skipped if that
		// layout has none.
		if (mCompanyLogo != null) {
			String filepath = util_FileSystem.getPhotoPath(context, 9);
			String filename = "cslogo.png";
			File file = new File(filepath, filename);
			if (file.exists()) {

				// FileProvider turns the file into a content URI under this authority, which must
				// match a provider declared for the app or getUriForFile throws
				// IllegalArgumentException.
				Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

				// Skipping both caches makes Glide read the file each time, so a replaced logo
				// with the same name shows at once.
				RequestOptions requestOptions = new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true);

				Glide.with(context)
						.load(photoURI)
						.apply(requestOptions)
						.into(mCompanyLogo);
			}// Check if file exists
		}//Check if Logo null
		return view;
	}

	/**
	 * Callback to the Activity when a task is selected.
	 */
	public interface clickBack {
		void onItemClick(int id);
	}

	public interface updateCount {
		void updateCount(int count);
	}

	public interface scrollUpdate {
		void updateScroll(int scroll);
	}

	// Passes the selected task's work order id to the Activity
	@Override
	public void onTaskSelected(DATA_WO_workorder task) {
		mCallbacks.onItemClick(task.getWorkorderId());
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// Each cast requires the host to implement that interface; mCallback must be set here
		// because onCreateView calls updateCount.
		mCallbacks = (clickBack) context;
		mScroll = (scrollUpdate) context;
		mCallback = (updateCount) context;

		if (!(context instanceof clickBack)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
	}

	private final OrderedRealmCollectionChangeListener<RealmResults<DATA_WO_workorder>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_WO_workorder>>() {
		@Override
		public void onChange(RealmResults<DATA_WO_workorder> collection, OrderedCollectionChangeSet changeSet) {
			// `null`  means the async query returns the first time.
			if (changeSet == null) {
				mAdapterDetails.notifyDataSetChanged();
				return;
			}
			// For deletions, the adapter has to be notified in reverse order.
			OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
			// Going from the last range to the first keeps each earlier range's start index valid
			// while later rows are removed.
			for (int i = deletions.length - 1; i >= 0; i--) {
				OrderedCollectionChangeSet.Range range = deletions[i];
				mAdapterDetails.notifyItemRangeRemoved(range.startIndex, range.length);
			}

			// Insertions follow the deletions in ascending order, then in-place changes are
			// applied.
			OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
			for (OrderedCollectionChangeSet.Range range : insertions) {
				mAdapterDetails.notifyItemRangeInserted(range.startIndex, range.length);
			}

			OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
			for (OrderedCollectionChangeSet.Range range : modifications) {
				mAdapterDetails.notifyItemRangeChanged(range.startIndex, range.length);
			}
		}
	};

	/**
	 * Detaches the change listener and clears the references; any exception is printed and
	 * ignored, and a call with results already null does nothing.
	 */
	public void finish() {
		try {
			if (results != null) {
				results.removeAllChangeListeners();
				results = null;
				mAdapterDetails = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
