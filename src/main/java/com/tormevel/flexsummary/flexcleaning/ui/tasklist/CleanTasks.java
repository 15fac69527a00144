/*
 * Shows the cleaning tasks of the session's project for one day as a list, and lets the host
 * activity finish several flagged tasks at once. onCreateView reads DISPLAY_TYPE, multi and the
 * filter values from the fragment arguments, then calls one of the two query builders. The builder
 * sets context, sess, a day window in epoch seconds, and the query and order strings, and
 * onCreateView runs them through Helper_CLSTask. It then shows the rows in a SwipeListView, or an
 * empty-state message if there are none. updateList, closeTask, updateTask, closeView and the menu
 * action all reuse that shared list, query and adapter, so they expect onCreateView to have run.
 */
package com.tormevel.flexsummary.flexcleaning.ui.tasklist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSProject;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Projects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning.CLS_Task;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CleanTasks extends BaseFragment
{
	/**
	 * Assigned from getActivity inside the query builders rather than in onAttach, so every later
	 * use depends on onCreateView having run one of them.
	 */
	private Activity		context;
	
	CleanTasksLayout		mAdapterDetails;
	View					view;
	Handler					handler				= new Handler();
	
	SwipeListView			swipelistview;
	List<CLS_Task>			list;
	
	setParent				pCallback;
	updateMultTaskList		multiCallback;
	updateCount				mCallback;
	CLS_Task				__Current;
	Session					sess;
	
	/**
	 * Start and end of the day window in epoch seconds, compared with the due column as strict
	 * bounds.
	 */
	int						_dayStart, _dayFinish;
	Bundle 	bundle;
	int 	DISPLAY_TYPE;
	/**
	 * 1 filters by location id, 2 carries a sort direction, and 5 filters by location; the default
	 * of 10 matches no case, so it leaves the query unfiltered.
	 */
	int 	FILTER_TYPE 		= 10;
	String 	FILTER_TEXT 		= "";
	
	boolean multi 				= false;
	String	projectName 		= "";
	
	/**
	 * Static, so a true value set by __initQuerySupervisor for DISPLAY_TYPE 102 stays true for
	 * later instances of this fragment in the same process.
	 */
	private static boolean DEBUG_YESTERDAY = false;
	
	/**
	 * Kept after onCreateView so updateList can run the same selection again.
	 */
	String query, order;
	
	// Interfaces
	public interface setParent
	{
		void setParent(int ID);
	}
	
	public interface clickBack
	{
		void onItemClick(int position);
	}
	
	public interface updateCount
	{
		public void updateCount(int count);
	}
	
	public interface updateMultTaskList
	{
		void updateMultTaskList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Boolean	simple 	= false;
		int 	layout	= R.layout.cleaning_task_row;
		
		bundle			= getArguments();
		// With no DISPLAY_TYPE argument the value is 100, the only type whose query is limited to
		// tasks assigned to the session's employee.
		DISPLAY_TYPE	= bundle.getInt("DISPLAY_TYPE", 100);
		multi			= (bundle.getBoolean("multi", false));
		
		// Types 103 and 104 use the supervisor builder; every other type, including 101 and 102,
		// goes through __initQuery.
		if (DISPLAY_TYPE == 104 || DISPLAY_TYPE == 103)
			__initQuerySupervisor();
		else
			__initQuery();

		CLS_Projects project = Helper_CLSProject.getProject(context, sess.getSession_pid());
		if (project != null)
		{
			// A project flagged simple with the value 1 gets the compact row layout. Combined with
			// multi, this also enables the finish menu.
			if (project.getSimple() == 1)
			{
				simple = true;
				layout = R.layout.cleaning_task_row_simple;
			}
		}
		
		if (multi && simple)
		{
			setHasOptionsMenu(true);	
		}
		
		Log.i("Query", query);

		// List of tasks
		list = Helper_CLSTask.__execute(context, query, order, 100);
		// An empty or null result falls to the else branch, which shows a message instead of the
		// list; the count is reported to the host activity in both branches.
		if (list != null && list.size() > 0)
		{
			mCallback.updateCount(list.size());	
			
			view 				= inflater.inflate(R.layout.activity_main, null);
			swipelistview 		= (SwipeListView) view.findViewById(R.id.example_swipe_lv_list);
			mAdapterDetails 	= new CleanTasksLayout(context, layout, list, simple, multi);
		
			if (swipelistview != null)
			{
				// Supervisor lists for 103 and 104 are read-only: no listener, swipe, long press
				// or clicks.
				if (DISPLAY_TYPE == 104 || DISPLAY_TYPE == 103)
				{
					swipelistview.setAdapter(mAdapterDetails);
					swipelistview.setSwipeListViewListener(null);
					swipelistview.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
					swipelistview.setSwipeOpenOnLongPress(false);
					swipelistview.setLongClickable(false);
					swipelistview.setClickable(false);
				}
				else
				{
					swipelistview.setSwipeListViewListener(new BaseSwipeListViewListener() 
					{
						@Override
						public void onOpened(int position, boolean toRight)
						{
						}
		
						@Override
						public void onClosed(int position, boolean fromRight)
						{
						}
		
						@Override
						public void onListChanged()
						{
						}
		
						@Override
						public void onMove(int position, float x)
						{
						}
						
						// Tapping the front of a row slides it open, and tapping its back view
						// slides it shut again.
						@Override
						public void onClickFrontView(int position)
		                {
		                	if (swipelistview != null)
		                		swipelistview.openAnimate(position); 
		                }
		
						@Override
						public void onClickBackView(int position)
						{
		                    if (swipelistview != null)
		                    	swipelistview.closeAnimate(position);
		                }
	
						@Override
						public void onDismiss(int[] reverseSortedPositions)
						{
						}
		
						@Override
						public void onStartOpen(int position, int action, boolean right)
						{
						}
		
						@Override
						public void onStartClose(int position, boolean right)
						{
						}

					});
		
					// Rows open only by swiping left, and with a swipe action of 0. The 500 ms
					// animation time is what the delay in closeTask outlasts.
					swipelistview.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
					swipelistview.setSwipeActionLeft(0);
					swipelistview.setOffsetLeft(convertDpToPixel(0f));
					// At 480 dpi, convertDpToPixel(80f) gives 80 * (480 / 160) = 240 pixels.
					swipelistview.setOffsetRight(convertDpToPixel(80f));
					swipelistview.setAnimationTime(500);
					swipelistview.setSwipeOpenOnLongPress(true);
					swipelistview.setAdapter(mAdapterDetails);
				}
			}
		}
		else
		{
			mCallback.updateCount(0);
			
			view 					= inflater.inflate(R.layout.list_error_background, container, false);
			TextView error			= (TextView) view.findViewById(R.id.error_box);
			error.setText(context.getResources().getString(R.string.PX_no_records));
			
			if (sess != null)
			{
				Project siteProject = Helper_Project.getProjectForId(context, sess.getSession_pid());
				if (siteProject != null)
					projectName = siteProject.getSitename();
			}
			
			// FILTER_TYPE 2 only changes the sort, so the plain message is kept. For 1 and 5,
			// FILTER_TEXT is parsed as a location id, and the location and site names are added.
			switch (FILTER_TYPE)
			{
				case 2:
					return view;
				case 1:
				case 5:
			 		ProjectLocations location = Helper_ProjectLocations.getProjectLocationsForId(context, Integer.parseInt(FILTER_TEXT)); 
			 		if (location != null)
			 			error.setText(context.getResources().getString(R.string.PX_no_records) + " " + location.getName() + " \n " + projectName);
			 		else	
			 			error.setText(context.getResources().getString(R.string.PX_no_records) + " \n " + projectName);
			 		break;
			 	default :   
			 		error.setText(context.getResources().getString(R.string.PX_no_records) + " \n " + projectName);
			 		break;
			}
		}
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		super.onAttach(activity);
		if (activity instanceof updateMultTaskList)
		{
			mCallback 		= (updateCount) activity;
			multiCallback 	= (updateMultTaskList) activity;
		}
		else
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
	}

	/**
	 * Scales by densityDpi over the 160 dpi baseline, truncating toward zero; for example, 10.5 dp
	 * at 240 dpi gives 15 pixels.
	 */
	public int convertDpToPixel(float dp)
	{
		return (int) (dp * (getResources().getDisplayMetrics().densityDpi / 160f));
	}
	
	// Update the bundle for incoming Task Details
	public void updateBundle (Bundle newBundle)
	{
		bundle = newBundle;
	}
	
	// Initialize the statement
	public void __initQuery()
	{
		context = getActivity();
		sess 	= util_Persist.retrieveSession(context);
		Calendar	calendar 	= Calendar.getInstance();
		
		
		// Debug for Yesterday Tasks
		if (DEBUG_YESTERDAY)
		{
			// If now is 14:30 on day D, the start becomes 00:00:00 on D-1. Adding 24 hours returns
			// to D, so the finish is 23:59:59 on D and the window spans two days.
			calendar.add(Calendar.HOUR, -24);
			
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			_dayStart 		= (int) (calendar.getTimeInMillis() / 1000L);

			calendar.add(Calendar.HOUR, 24);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			_dayFinish 		= (int) (calendar.getTimeInMillis() / 1000L);	
			
		}
		else
		{
			// DISPLAY_TYPE 102 moves the single-day window back to the previous day.
			if (DISPLAY_TYPE == 102)
				calendar.add(Calendar.HOUR, -24);
			
			// MILLISECOND is not reset, but dividing by 1000 drops it, so the bounds land on whole
			// seconds.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			_dayStart 		= (int) (calendar.getTimeInMillis() / 1000L);
			
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			_dayFinish 		= (int) (calendar.getTimeInMillis() / 1000L);
		}

		// The filter values are read here, after the day window, and used only by the switches
		// below.
		Bundle b = this.getArguments();
		if (b != null)
		{
			FILTER_TYPE = b.getInt("FILTER_TYPE", 10);
			FILTER_TEXT = b.getString("FILTER_TEXT", "");
		}
		
		list = new ArrayList<CLS_Task>();

		if (DISPLAY_TYPE != 100)
		{
			query = "projectid='" + sess.getSession_pid() + 
							 "' AND due>'" +	_dayStart  + 
							 "' AND due<'" +	_dayFinish  + 
 							 "' AND status IN (1, 3)";
			order = "due ASC";
			
			switch (FILTER_TYPE)
			{
				case 2:
					// FILTER_TEXT is expected to hold " - " followed by a direction; for example,
					// "Due - DESC" gives the order "due DESC".
					String[] decode = FILTER_TEXT.split(" - ");
					order = "";
					order = "due " + decode[1];
					break;
				case 1:
					query += " AND locid='" + FILTER_TEXT + "'";
					break;
				default :   break;
			}
		}
		else
		{
			// Only this branch for DISPLAY_TYPE 100 restricts the tasks to those assigned to the
			// session employee.
			query = "projectid='" + sess.getSession_pid() + 
							 "' AND assigned='" + sess.getSession_eid() + 
						     "' AND due>'" +	_dayStart  + 
						     "' AND due<'" +	_dayFinish  + 
 							 "' AND status IN (1, 3)";
			order = "due ASC";
			
			switch (FILTER_TYPE)
			{
				case 2:
					String[] decode = FILTER_TEXT.split(" - ");
					order = "";
					order = "due " + decode[1];
					break;
				case 1:
					query += " AND locid='" + FILTER_TEXT + "'";
					break;
				// Filter 5 rebuilds the query without the assigned clause, so it lists every open
				// task at the location, whoever it is assigned to.
				case 5:
					query = "projectid='" + sess.getSession_pid() + 
							 "' AND due>'" +	_dayStart  + 
						     "' AND due<'" +	_dayFinish  + 
							 "' AND status IN (1, 3)" +
							 
							 " AND locid='" + FILTER_TEXT + "'";
					break;
				default :   break;
			}
		}
	}
	
	// Initialize the statement
	public void __initQuerySupervisor()
	{
		context = getActivity();
		sess 	= util_Persist.retrieveSession(context);
		Calendar	calendar 	= Calendar.getInstance();
		
		// Debug for Yesterday Tasks
		if (DISPLAY_TYPE == 102)
			DEBUG_YESTERDAY = true;
		
		// Supervisor Task List
		if (DEBUG_YESTERDAY || DISPLAY_TYPE == 104 || DISPLAY_TYPE == 102)
			calendar.add(Calendar.HOUR, -24);
		
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		_dayStart 		= (int) (calendar.getTimeInMillis() / 1000L);
		
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		
		_dayFinish 		= (int) (calendar.getTimeInMillis() / 1000L);
		
		
		Bundle b = this.getArguments();
		if (b != null)
		{
			FILTER_TYPE = b.getInt("FILTER_TYPE", 10);
			FILTER_TEXT = b.getString("FILTER_TEXT", "");
		}
		
		list = new ArrayList<CLS_Task>();
		
		// Only 101, 103 and 104 set query and order here. 101 selects status 1 or 3 and the others
		// status 2, each with the same three filter cases.
		switch (DISPLAY_TYPE)
		{
			case 101: 
				query = "projectid='" + sess.getSession_pid() + 
						"' AND due>'" +	_dayStart  + 
						"' AND due<'" +	_dayFinish  + 
						"' AND status IN (1, 3)";
				order = "due " + "ASC";
	
				switch (FILTER_TYPE)
				{
					case 2:
						String[] decode = FILTER_TEXT.split(" - ");
						order = "";
						order = "due " + decode[1];
						break;
					case 1:
						query += " AND locid='" + FILTER_TEXT + "'";
						break;
					case 5:
						query = "projectid='" + sess.getSession_pid() + 
								"' AND due>'" +	_dayStart  + 
								"' AND due<'" +	_dayFinish  + 
								"' AND status IN (1, 3)" +
								" AND locid='" + FILTER_TEXT + "'";
						break;
					default :   break;
				}
				break;
			case 104:
				query = "projectid='" + sess.getSession_pid() + 
						"' AND due>'" +	_dayStart  + 
						"' AND due<'" +	_dayFinish  + 
						"' AND status='2'";
				order = "due " + "ASC";

				switch (FILTER_TYPE)
				{
					case 2:
						String[] decode = FILTER_TEXT.split(" - ");
						order = "";
						order = "due " + decode[1];
						break;
					case 1:
						query += " AND locid='" + FILTER_TEXT + "'";
						break;
					case 5:
						query = "projectid='" + sess.getSession_pid() + 
								"' AND due>'" +	_dayStart  + 
								"' AND due<'" +	_dayFinish  + 
								"' AND status='2' AND locid='" + FILTER_TEXT + "'";
						break;
					default :   break;
				}
				break;
			case 103:
				query = "projectid='" + sess.getSession_pid() + 
						"' AND due>'" +	_dayStart  + 
						"' AND due<'" +	_dayFinish  + 
						"' AND status='2'";
				order = "due " + "ASC";

				switch (FILTER_TYPE)
				{
				case 2:
					String[] decode = FILTER_TEXT.split(" - ");
					order = "";
					order = "due " + decode[1];
					break;
				case 1:
					query += " AND locid='" + FILTER_TEXT + "'";
					break;
				case 5:
					query = "projectid='" + sess.getSession_pid() + 
							"' AND due>'" +	_dayStart  + 
							"' AND due<'" +	_dayFinish  + 
							"' AND status='2' AND locid='" + FILTER_TEXT + "'";
					break;
				default :   break;
			}
			break;
		}
	}

	// Update the adapter for the latest data
	public void updateTask(CLS_Task task)
	{
		// The task argument is not read; the adapter redraws from the shared list, and any open
		// swipe row is closed.
		if (mAdapterDetails != null)
			mAdapterDetails.notifyDataSetChanged();
		
		swipelistview.closeOpenedItems();
	}
	
	public void closeTask(final CLS_Task task)
	{
		// Remembers the task being closed in __Current before the delayed removal below.
		__Current = task;
		
		if (swipelistview != null)
			swipelistview.closeOpenedItems();
		
		// The runnable removes the task passed to this call, so each closeTask removes its own
		// task. The one second delay outlasts the 500 ms swipe animation set in onCreateView.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				list.remove(task);
				if (mAdapterDetails != null)
					mAdapterDetails.notifyDataSetChanged();
			}
		}, 1000);
	}
	
	// Submit Multiple Choice of Tasks rows
  	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  	{
	  	// Called only when setHasOptionsMenu(true) was set in onCreateView, which needs both multi
	  	// and a simple project.
	  	inflater.inflate(R.menu.menu_finish, menu);
	  	MenuItem item = menu.findItem(R.id.action_send);
	 
	  	AwsomeFontDrawable d = new AwsomeFontDrawable(context, R.string.fa_flag_checkered_solid, true, false);
	  	d.setTextColor(ContextCompat.getColor(context, android.R.color.white));
	  	d.setTextSize(25);
	  	item.setIcon(d);
	 
	  	super.onCreateOptionsMenu(menu, inflater);
	}
 
  	@Override
	public boolean onOptionsItemSelected(MenuItem item)
  	{
		if (item.getItemId() == R.id.action_send)
		{
			// These locals hide the query and list fields, so the displayed selection and its
			// stored query stay unchanged.
			String			query	= "";
			List<CLS_Task> 	list 	= new ArrayList<>();
			
			// Multiple choice of areas
			query = "projectid='" + sess.getSession_pid() + 
					"' AND due>'" +	_dayStart  + 
					"' AND due<'" +	_dayFinish  + 
					"' AND status IN (1, 3)" +
					" AND locid='" + FILTER_TEXT + "'" +
					" AND multi=' 1 '";

			list = Helper_CLSTask.__executeUpdate(context, query);
			for (CLS_Task task : list)
			{
				// Each matched task gets an end time in epoch seconds, status 2, the session
				// employee as owner and a local status of 1, and is then saved with
				// Helper_CLSTask.Update.
				task.setEnd((int)(System.currentTimeMillis() / 1000L));
				task.setStatus(2);
				task.setOwner(sess.getSession_eid());
				task.setLocalStatus(1);
				
				Helper_CLSTask.Update(context, task);
			}	
			
			// The host activity is told once, after every matched task has been saved.
			multiCallback.updateMultTaskList();
			return true;
		}
		return false;
	}
  	
  	public void updateList()
	{
		List<CLS_Task> fresh = Helper_CLSTask.__execute(context, query, order, 100);
		// With no adapter, as when the empty-state layout was shown, the new result just replaces
		// the field.
		if (mAdapterDetails == null)
		{
			list = fresh;
			return;
		}
		// Refills the same list object that was passed to CleanTasksLayout, rather than assigning
		// a new one; a null result leaves the list empty.
		list.clear();
		if (fresh != null)
			list.addAll(fresh);
		mAdapterDetails.notifyDataSetChanged();
	}
  	
	// Close the swiped row of the matching task
	public void closeView(CLS_Task task)
	{
		// Counts rows until a cleantaskId matches; if none matches, the position ends equal to the
		// list size.
		int selectedPosition = 0;
		// Matching task (pos, task)
		for (CLS_Task data : list)
		{
			if (task.getCleantaskId() == data.getCleantaskId())
				break;
			selectedPosition++;
		}
		mAdapterDetails.notifyDataSetChanged();
		swipelistview.closeAnimate(selectedPosition);
	}
	
}
