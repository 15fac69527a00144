/*
 * Lists the work orders for one project location inside a host activity, taking the location id as
 * text from the FILTER_TEXT argument. onCreateView queries the tasks for that id and returns
 * either a divided RecyclerView list or an error layout that names the location and the session
 * project's site, then loads an optional logo into whichever layout it returned. Tapping a task
 * opens TaskActivity for that work order. The host activity is cast to the clickBack and
 * scrollUpdate interfaces in onAttach, so it must implement both.
 */
package com.tormevel.flexsummary.flextask.ui.location;

import android.app.Activity;
import android.content.Intent;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.io.File;
import java.util.ArrayList;

public class LocationTasks extends BaseFragment implements TaskRecycleViewAdapter.TaskAdapterListener
{
	private Activity context;
	Session sess;

	int FILTER_TYPE = 0;
	/**
	 * Holds the location id as text; onCreateView parses it to choose which tasks to load.
	 */
	String FILTER_TEXT = "";
	int _scroll = 0;
	RecyclerView recycleview;

	TaskRecycleViewAdapter mAdapterDetails;

	clickBack mCallbacks;
	scrollUpdate mScroll;

	/**   * Mandatory empty constructor for the fragment manager to instantiate the   * fragment (e.g. upon screen orientation changes).   */
	public LocationTasks()
	{

	}

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState)
	{
		View rootView = _inflater.inflate(R.layout.recycle_view_empty, _container, false);

		recycleview = (RecyclerView) rootView.findViewById(R.id.recycle_list);
		context = getActivity();
		sess = util_Persist.retrieveSession(context);

		Bundle mybundle = getArguments();
		if (mybundle != null)
		{
			FILTER_TYPE = mybundle.getInt("FILTER_TYPE", 1);
			FILTER_TEXT = mybundle.getString("FILTER_TEXT", "");
			_scroll = mybundle.getInt("LAST_SCROLL", 0);

		}
		// filterId stays 0 when FILTER_TEXT cannot be parsed, so an empty argument ("" throws
		// NumberFormatException) runs the query for id 0.
		int filterId = 0;
		try
		{
			filterId = Integer.parseInt(FILTER_TEXT);
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
		}
		// A null or empty result takes the error branch below instead of building the list.
		final ArrayList<WorkOrder> tasksList = Helper_WorkOrder.getLocationTasks(context, filterId);
		if (tasksList != null && tasksList.size() > 0)
		{
			// Passing this as the listener routes item taps to onTaskSelected.
			mAdapterDetails = new TaskRecycleViewAdapter(context, tasksList, this, 0);

			recycleview.setHasFixedSize(true);
			LinearLayoutManager lm = new LinearLayoutManager(context);
			recycleview.setLayoutManager(lm);
			SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3.0F);
			recycleview.addItemDecoration(decoration);
			recycleview.setAdapter(mAdapterDetails);

		}
		else
		{

			// rootView is replaced, so the error layout is what gets returned and the recycle_list
			// layout inflated above is dropped.
			rootView = _inflater.inflate(R.layout.list_error_background, _container, false);
			TextView tv = (TextView) rootView.findViewById(R.id.error_box);
			Session sess = util_Persist.retrieveSession(context);
			tv.setText(context.getResources().getString(R.string.PX_no_tasks_for_location));
			// The generic message stays unless both the location and the session's project are
			// found; then it reads the prefix plus the location name, a newline, and the project's
			// site name.
			if (FILTER_TEXT != null && !FILTER_TEXT.equalsIgnoreCase(""))
			{
				int lid = Integer.parseInt(FILTER_TEXT);
				ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, lid);
				Project proj = Helper_Project.getProject(context, sess.getSession_pid());
				if (loc != null && proj != null)
				{
					tv.setText(this.getString(R.string.PX_no_tasks_for) + loc.getName() + "\n" + proj.getSitename());
				}

			}

		}

		// The logo is looked up in whichever layout was returned and skipped if that layout has no
		// such view.
		ImageView logo = (ImageView) rootView.findViewById(R.id.home_companylogo);
		if (logo != null)
		{

			String _Info_PhotoFolder = util_FileSystem.getPhotoPath(context, 9);
			String fileName = "cslogo.png";
			File _imgFile = new File(_Info_PhotoFolder, fileName);

			if (_imgFile.exists())
			{

				// The authority string must match a FileProvider declared in the app manifest, or
				// getUriForFile throws.
				final Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", _imgFile);

				// Disk and memory caching are both off, so a replaced cslogo.png file shows its
				// new contents instead of a cached image.
				Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)).into(logo);
			}
		}

		return rootView;
	}

	@Override
	public void onTaskSelected(WorkOrder task)
	{

		// Opens TaskActivity with the work order id under the "woid" key, the same key the host's
		// onItemClick uses.
		Intent tTasks = new Intent(context, TaskActivity.class);
		Bundle b = new Bundle();
		b.putInt("woid", task.getWorkorderId());
		tTasks.putExtras(b);
		context.startActivity(tTasks);
	}

	/**   * Called when the fragment is first attached to its context.   * {@link #onCreate(Bundle)} will be called after this.   */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Both callback references come from the host activity, which must implement both
		// interfaces.
		mCallbacks = (clickBack) activity;
		mScroll = (scrollUpdate) activity;



		if (!(activity instanceof clickBack))
		{
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
	}

	/**   * A callback interface that all activities containing this fragment must   * implement.   */
	public interface clickBack
	{
		/**     * Callback for when an item has been selected.     */
		public void onItemClick(int pos);
	}

	/**
	 * Lets the host record a scroll position; LocationTasksActivity keeps only positive values.
	 */
	public interface scrollUpdate
	{
		public void updateScroll(int pos);
	}


}
