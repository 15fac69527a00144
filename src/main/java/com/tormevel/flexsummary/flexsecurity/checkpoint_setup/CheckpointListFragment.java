/*
 * Shows the shared checkpoint adapter from CheckpointCursorManager in a list and reports the id of
 * a tapped checkpoint to the host activity. When the adapter has no rows it returns an error view
 * with a no-checkpoints message instead, and sets no click handling.
 */
package com.tormevel.flexsummary.flexsecurity.checkpoint_setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class CheckpointListFragment extends BaseFragment {
	
	private ListView mListView;
	
	private Callbacks mCallbacks;
	
	Session sess;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

		Bundle mArgs = getArguments();

		sess = util_Persist.retrieveSession(getActivity());
		mListView = (ListView)inflater.inflate(R.layout.list, null);
		CheckpointCursorManager cm = CheckpointCursorManager.getCheckpointCursorManager(getActivity());
		ListAdapter adapter = cm.getAdapterDetails();
		// The adapter is the manager's single shared instance, so filters applied from the sliding
		// menu change what this list shows.
		mListView.setAdapter(adapter);

		if (mListView.getCount() > 0) {
			mListView.setTextFilterEnabled(true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					View tv = view.findViewById(R.id.checkpoint_id_tag);
					String sNum = (String) tv.getTag();
					// Parses the id text that CheckpointLayout.bindView put in the banner tag,
					// e.g. "42" becomes 42.
					int cpid = Integer.valueOf(sNum);

					mCallbacks.onWriteClick(cpid);
					
				}
			});
		} else {
			View empty = inflater.inflate(R.layout.list_error_background, container, false);
			TextView tv = (TextView) empty.findViewById(R.id.error_box);
			tv.setText(getString(R.string.PX_no_checkpoints));
			return empty;
		}

		return mListView;

	}    
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Requires the host to take the write callback, since the click listener calls mCallbacks
		// without a null check.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
	}
	
	public interface Callbacks {
		void onWriteClick(int checkpoint_id);
	}

}
