/*
 * Waits for an NFC tag that identifies a project location, then shows that location's tasks
 * through a LocationTasks fragment. A fresh start shows the waiting screen, whose animation
 * advances every 500 ms from a Timer that runs while the activity is resumed. onResume first
 * checks the session: it needs an employee id and either a personal device or an unexpired
 * timeout; it then pushes the timeout an hour ahead, or else sends the user to login. A tag is
 * accepted only if its length, customer and card type match and its id resolves to a location.
 * That location id becomes FILTER_TEXT and the list replaces the waiting screen. Filter values and
 * scroll position survive recreation through saved state, and a restored activity goes straight to
 * the list.
 */
package com.tormevel.flexsummary.flextask.ui.location;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.nfc.NFCAnimation;
import com.tormevel.flexsummary.flextask.ui.TaskStartPage;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Timer;
import java.util.TimerTask;

public class LocationTasksActivity extends BaseActivity implements LocationTasks.clickBack,
		LocationTasks.scrollUpdate
{



	Context context;
	NFCAnimation _mainView = null;
	Fragment menuFragement = null;
	int lastTopScroll = 0;

	/**
	 * Static, so every instance shares it; each onResume replaces it with a new Timer.
	 */
	private static Timer timer;
	ConnectionState cState;
	Session sess;
	MediaPlayer mPlayer;
	MediaPlayer gPlayer;
	TextView text;
	String tag;
	ProjectLocations pLoc;
	Thread toneThread;
	Handler toneHandler;
	Button closeButton;
	private NfcAdapter mAdapter;
	int FILTER_TYPE = 1;
	String FILTER_TEXT = "";
	Fragment currentFragement = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		sess = util_Persist.retrieveSession(context);

		// permitAll lifts StrictMode thread checks, so the storage lookups in onNewIntent and
		// setTaskList can run on the main thread without policy violations.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
				permitAll().build();
		StrictMode.setThreadPolicy(policy);


		// A restored activity skips the NFC screen and rebuilds the list from the saved filter and
		// scroll values.
		if (savedInstanceState != null)
		{

			menuFragement = getSupportFragmentManager().getFragment(savedInstanceState, "menuFragment");
			FILTER_TYPE = savedInstanceState.getInt("FILTER__TYPE", 0);
			FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
			lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
			setTaskList();
		}
		else
		{


			// Same waiting-screen setup as setHome.
			setContentView(R.layout.dialog_check_nfc);
			_mainView = (NFCAnimation) findViewById(R.id.anim_view2);

			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.setTitle(this.getResources().getString(R.string.PX_waiting_for_NFC_tag_to_come_in_range));
			text = findViewById(R.id.nfcdialogTextView);
			text.setText(this.getResources().getString(R.string.PX_bring_nfc_tag_into_range));
			text.setTextColor(this.getResources().getColor(R.color.black));
			text.setGravity(Gravity.CENTER);
			closeButton = (Button) findViewById(R.id.nfcClose);
		}


	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (menuFragement != null)
			getSupportFragmentManager().putFragment(outState, "menuFragment", menuFragement);
		// "FILTER__TYPE" (two underscores) must stay the same as the key read in onCreate; it
		// differs from the fragment's "FILTER_TYPE" argument key.
		outState.putInt("FILTER__TYPE", FILTER_TYPE);
		outState.putString("FILTER_TEXT", FILTER_TEXT);
		outState.putInt("LAST_SCROLL", lastTopScroll);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		cState = util_Persist.retrieveConnectionState(context);

		sess = util_Persist.retrieveSession(context);
		// Example: employee id 5 on a shared device whose timeout has already passed fails this
		// test and goes to login. A valid session gets its timeout set to now plus 60 * 60000 =
		// 3,600,000 ms, one hour.
		if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis()))
		{
			sess.setSession_timeout(System.currentTimeMillis() + (60 * 60000));
			util_Persist.storeSession(context, sess);
			mAdapter = NfcAdapter.getDefaultAdapter(this);
			util_NFC.setNfcAdapter(mAdapter, this);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The sound players are created once, reused across resumes and released in onDestroy.
			if (mPlayer == null)
				mPlayer = MediaPlayer.create(context, R.raw.fail);
			if (gPlayer == null)
				gPlayer = MediaPlayer.create(context, R.raw.good);
			// A cancelled Timer cannot schedule again, so a new one is made on each resume; it
			// runs immediately and then every 500 ms.
			timer = new Timer();
			timer.schedule(new timerTask(), 0, 500);
		}
		else
		{ // go to login screen
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			this.finish();

		}

	}

	@Override
	public void onPause()
	{
		if (timer != null)
		{
			// Stops the animation timer's thread while the activity is not visible.
			timer.cancel();
		}
		super.onPause();
	}

	@Override
	public void onItemClick(int id)
	{
		Intent tasks = new Intent(this, TaskActivity.class);
		Bundle b = new Bundle();
		b.putInt("woid", id);
		tasks.putExtras(b);
		this.startActivity(tasks);
	}

	public void filterClick(int type, String Text)
	{
		FILTER_TYPE = type;
		FILTER_TEXT = Text;
		// A new filter starts the list back at the top.
		lastTopScroll = 0;
		setTaskList();
	}

	@Override
	public void updateScroll(int pos)
	{
		// Zero and negative positions are ignored, so the last positive position is kept.
		if (pos > 0)
			lastTopScroll = pos;
	}

	@Override
	public void onNewIntent(Intent intent)
	{ // called when tag comes into range.
		super.onNewIntent(intent);

		tag = util_NFC.readTag(context, intent);

		// Tags of any other length are ignored without feedback.
		if (tag.length() == 34)
		{
			String custBinary = util_NFC.getCustomerFromTag(tag);

			// The customer part of the tag is compared, ignoring case, to the stored customer id;
			// a mismatch plays the fail sound.
			if (!custBinary.equalsIgnoreCase(cState.getCustomerid()))
			{
				mPlayer.start();
				Toast.makeText(this, this.getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				String cardType = util_NFC.getTypeFromTag(tag);
				// Only card type "07" is handled as a location card; any other type only shows a
				// toast.
				if (cardType.equalsIgnoreCase("07"))
				{
					int loc = util_NFC.getIDFromTag(tag);
					pLoc = Helper_ProjectLocations.getProjectLocationsForId(context, loc);
					// An unknown location id leaves the waiting screen and timer running.
					if (pLoc == null)
					{
						Toast.makeText(context, this.getResources().getString(R.string.PX_not_an_location_iD), Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// The location's id is stored as text and parsed back by the fragment and by
					// setTaskList.
					FILTER_TEXT = pLoc.getProjectlocationsId()+"";
					timer.cancel();
					// Clearing _mainView makes any updateImage runnables still queued do nothing
					// after the layout is swapped.
					_mainView = null;
					setTaskList();

				}
				else
				{
					Toast.makeText(context, this.getResources().getString(R.string.PX_not_an_location_iD), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}

	public void setTaskList()
	{
		// Replaces the whole content view and installs a new fragment built from the current
		// filter, type and scroll fields.
		this.setContentView(R.layout.home_responsive);
		FrameLayout fl = (FrameLayout)findViewById(R.id.history_frame);

		currentFragement = new LocationTasks();
		Bundle bundle = new Bundle();
		bundle.putInt("FILTER_TYPE", FILTER_TYPE);
		bundle.putString("FILTER_TEXT", FILTER_TEXT);
		bundle.putInt("LAST_SCROLL", lastTopScroll);
		currentFragement.setArguments(bundle);

		// Any exception from the commit, such as committing after state is saved, is swallowed and
		// leaves the frame empty.
		try
		{

				getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, currentFragement).commit();
		}
		catch (Exception ex)
		{

		}
		if (FILTER_TEXT != null && !FILTER_TEXT.equalsIgnoreCase(""))
		{
			// FILTER_TEXT must be numeric here; the title changes only when the location is found.
			int pid = Integer.parseInt(FILTER_TEXT);

			ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, pid);

			if (loc != null )
			{
				setTitle(context.getResources().getString(R.string.PX_tasks_for) + loc.getName());
			}


		}

	}

	public void setHome()
	{
		this.setContentView(R.layout.dialog_check_nfc);
		_mainView = (NFCAnimation) findViewById(R.id.anim_view2);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setTitle(this.getResources().getString(R.string.PX_waiting_for_NFC_tag_to_come_in_range));
		text = findViewById(R.id.nfcdialogTextView);
		text.setText(this.getResources().getString(R.string.PX_bring_nfc_tag_into_range));
		text.setTextColor(this.getResources().getColor(R.color.black));
		text.setGravity(Gravity.CENTER);
		closeButton = (Button) findViewById(R.id.nfcClose);
	}

	private void updateImage()
	{

		// Timer callbacks run on a background thread, so the view change is posted to the UI
		// thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_mainView != null)
				{
					_mainView.changePage(true);
				}

			}
		});
	}

	public void onClick(View src)
	{
		// The close button returns to TaskStartPage and finishes this activity.
		if (src.getId() == R.id.nfcClose)
		{
			Intent loginIntent = new Intent(context, TaskStartPage.class);
			startActivity(loginIntent);
			this.finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Both players hold native media resources and are released when the activity is
		// destroyed.
		if (mPlayer != null)
		{
			mPlayer.release();
		}
		if (gPlayer != null)
		{
			gPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's own thread and only forwards each tick to updateImage.
	 */
	class timerTask extends TimerTask
	{
		@Override
		public void run()
		{
			updateImage();
		}
	}
}
