/*
 * Shows the signed-in employee's launch icons in a grid, with a footer that gives either the time
 * since the last sync or a red warning about failed syncs, and an icon that appears when a store
 * update exists. With the "change" argument set, pressing an icon starts a drag, and dropping it
 * on another icon rewrites the stored positions through Helper_LaunchIcon and reorders the
 * adapter's list to match. Otherwise taps and long taps pass the icon id to the host activity
 * through the callbacks bound in onAttach. From the warning dialog, ResetAllFailed first loads the
 * failed entries into the shared failedApi field and calls each one's resetSubmitt by reflection.
 * It then starts SyncTask, which reads that same list to run each doSync while a progress dialog
 * is shown. checkAppUpdate asks Google Play for an update and stores its URL in urlUpdate, which
 * the update icon opens.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.data.LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.FailedApiActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.DragGridAdapter;
import com.tormevel.flexsummary.utils.UpdateProcessDialog;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement clickBack, clickBackLong and updateAdapter, because onAttach
 * casts it to all three.
 */
public class AllAppsFragment extends BaseFragment {

    private static final String TAG = AllAppsFragment.class.getSimpleName();
    /**
     * Receives the id of a tapped icon, parsed from the tag of its item_img_main image.
     */
    public interface clickBack {
        public void onIconClick(int launcheIconId);
    }
    clickBack mCallbacks;
    /**
     * Receives the id of a long-pressed icon, read the same way as for a tap.
     */
    public interface clickBackLong {
        public void onIconClickLong(int launcheIconId);
    }
    clickBackLong mCallbacksLong;
    /**
     * Called when the user closes the sync progress dialog with its close button.
     */
    public interface updateAdapter {
        public void onUpdateAdapter();
    }
    updateAdapter mUpdateCalback;
    /**
     * Filled in onCreateView from one of two helper queries, chosen by hideIcons, and set to null
     * in onDestroy.
     */
    ArrayList<LaunchIcon> launchIcons = null;
    private Activity mContext;
    Session sess;
    DragGridAdapter mAdapterDetails;
    GridView adapterHolder;
    /**
     * These three values are written on each touch down in change mode.
     */
    private long lastTouchDown;
    private float startX;
    private float startY;
    TextView footer;
    /**
     * Read from the "hideIcons" argument; it picks which icon query runs, is passed to the
     * adapter, and turns off the tap handlers.
     */
    boolean hideIcons;

    ImageView imageUpdateApp;

    View view;
    /**
     * Read from the "change" argument; when true it installs the drag-to-reorder touch handler and
     * turns off the tap handlers.
     */
    boolean change;
    /**
     * Keeps the last text built by displayLastUpdate, except for the "just now" case, which
     * returns without storing it.
     */
    String timeOfLastUpdate="";
    /**
     * Written by ResetAllFailed in the background and read later by SyncTask, both for its dialog
     * and for its loop.
     */
    ArrayList<SyncMaster> failedApi = null;
    /**
     * Stays empty until the update listener receives a download URL; the update icon is visible
     * only while it holds text.
     */
    String urlUpdate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        sess = util_Persist.retrieveSession(mContext);
        // Both flags default to false when the key is absent, but getArguments() is used without a
        // null check, so the fragment must be created with an arguments bundle.
        change = Boolean.valueOf(getArguments().getBoolean("change", false));
        hideIcons = Boolean.valueOf(getArguments().getBoolean("hideIcons", false));

        // Both queries are keyed by the session's eid and company; getAllApps is used when
        // hideIcons is set, getAllAppsNotHidden otherwise.
        if(hideIcons)
            launchIcons = Helper_LaunchIcon.getAllApps(mContext,sess.getSession_eid(),sess.getCompany());
        else
            launchIcons = Helper_LaunchIcon.getAllAppsNotHidden(mContext,sess.getSession_eid(),sess.getCompany());

        view = inflater.inflate(R.layout.girdview_background, null);

        // Everything below, including the tap handlers, is set up only when at least one icon was
        // loaded; with a null or empty list the bare layout is returned with no adapter.
        if (launchIcons != null && launchIcons.size() > 0) {
            mAdapterDetails = new DragGridAdapter(launchIcons, mContext,hideIcons);
            adapterHolder = (GridView) view.findViewById(R.id.list_clear);
            ConstraintLayout footerR = (ConstraintLayout) view.findViewById(R.id.footer);
            footer = (TextView) view.findViewById(R.id.footer_text);
            imageUpdateApp = (ImageView) view.findViewById(R.id.imageUpdateApp);
            // The visibility chosen next reflects urlUpdate at this moment; the listener in
            // checkAppUpdate sets the icon visible on its own when it later receives a URL.
            checkAppUpdate();
            if (urlUpdate != null && !urlUpdate.equalsIgnoreCase(""))
            {
                imageUpdateApp.setVisibility(View.VISIBLE);
            }
            else
            {
                imageUpdateApp.setVisibility(View.GONE);
            }
            imageUpdateApp.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // If no installed app can handle the update URL, the error is only logged and
                   // nothing is shown to the user.
                   try
                   {
                       Intent intent = new Intent(Intent.ACTION_VIEW);
                       intent.setData(Uri.parse(urlUpdate));
                       startActivity(intent);
                   }
                   catch (ActivityNotFoundException e)
                   {
                       Log.i("ALL_APPS", "activityException "+e.getStackTrace());
                   }

               }
           });

            // show the last sync time
            String[] results = Helper_Sync.getAllPulls_Names(mContext);
            // The footer is hidden when no history list comes back, and left as the layout has it
            // when there are no pull names.
            if (results != null && results.length > 0) {
                ArrayList<SyncHistory> syncList = Helper_SyncHistory.getSyncHistoryList(mContext, results);
                if (syncList != null) {
                    // The first history entry supplies the timestamp shown; diff is its age in
                    // milliseconds.
                    SyncHistory syncTime = syncList.get(0);
                    long diff = System.currentTimeMillis() - syncTime.getDate();
                    String timeStr = displayLastUpdate(diff);
                    footer.setText(timeStr+" ");
                }
                else
                    footer.setVisibility(View.GONE);
            }

            // A sync warning replaces the time text, turns the footer red, and makes the text open
            // the failed-sync dialog.
            if (Helper_Sync.warning(mContext)) {
                footerR.setVisibility(View.VISIBLE);
                footerR.setBackgroundColor(getResources().getColor(R.color.red));
                footer.setText(mContext.getString(R.string.PX_you_have_multiple_failed_sync_attempts));
                footer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showFailedDialog();
                    }
                });
            }
            adapterHolder.setAdapter(mAdapterDetails);

            if (change) {
                // The listener returns false, so the grid still receives and handles every touch
                // after this code runs.
                adapterHolder.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(final View v, final MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            startX = event.getX();
                            startY = event.getY();
                            lastTouchDown = System.currentTimeMillis();

                            final GridView gridView = (GridView) v;

                            int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
                            // INVALID_POSITION is -1, so this passes only when the press lands on
                            // an item.
                            if (position > GridView.INVALID_POSITION) {
                                // Every visible child is given a fresh drag listener on each
                                // press, replacing the one set by the previous press.
                                for (int i = 0, count = gridView.getChildCount(); i < count; i++) {
                                    View ch = gridView.getChildAt(i);
                                    ch.setOnDragListener(new View.OnDragListener() {

                                        @Override
                                        public boolean onDrag(View neighbourView, DragEvent dragEvent) {
                                            switch (dragEvent.getAction()) {
                                                case DragEvent.ACTION_DROP:
                                                    // The local state is the dragged view passed to
                                                    // startDrag below, so this test spots a drop on the
                                                    // item's own cell.
                                                    if (dragEvent.getLocalState() == neighbourView) {
                                                        // The item was dropped to the same place
                                                        return false;
                                                    } else {
                                                        // The item was dropped to neighbour view
                                                        View view = (View) dragEvent.getLocalState();
                                                        // Each cell's tag is a DragGridItemHolder, and its
                                                        // item is the LaunchIcon that the cell shows.
                                                        LaunchIcon currentNote = ((DragGridAdapter.DragGridItemHolder) view.getTag()).item;
                                                        DragGridAdapter noteDragingAdapter = (DragGridAdapter) ((GridView) view.getParent()).getAdapter();
                                                        final List<LaunchIcon> items = noteDragingAdapter.getItems();

                                                        // Positions are indexes in the adapter's list. The
                                                        // dragged icon is given its new index and saved
                                                        // before the others are shifted.
                                                        int neighbourViewPos = items.indexOf(((DragGridAdapter.DragGridItemHolder) neighbourView.getTag()).item);
                                                        int dragViewPos = items.indexOf(currentNote);
                                                        currentNote.setIconPosition(neighbourViewPos);
                                                        Helper_LaunchIcon.Update(mContext, currentNote);

                                                        // The stored list is reloaded so every saved icon in
                                                        // the moved range is shifted. The dragged icon is
                                                        // skipped by id because its new position was saved
                                                        // just above.
                                                        ArrayList<LaunchIcon> launchIconsOrdered = Helper_LaunchIcon.getAllApps(mContext, sess.getSession_eid(), sess.getCompany());
                                                        if (launchIconsOrdered != null && launchIconsOrdered.size() > 0) {
                                                            for (LaunchIcon launchI : launchIconsOrdered) {
                                                                // When moving toward the front, every other stored
                                                                // icon from the target up to the old position moves
                                                                // up one. Dragging
                                                                // from 4 to 1 turns stored positions 1, 2 and 3 into
                                                                // 2, 3 and 4.
                                                                if (neighbourViewPos < dragViewPos)
                                                                    if (launchI.getLaunchIconId() != currentNote.getLaunchIconId() && launchI.getIconPosition() >= neighbourViewPos && launchI.getIconPosition() < dragViewPos) {
                                                                        int newPosition = launchI.getIconPosition() + 1;
                                                                        launchI.setIconPosition(newPosition);
                                                                        Helper_LaunchIcon.Update(mContext, launchI);
                                                                    }
                                                                // When moving toward the back, every other stored
                                                                // icon after the old position up to the target moves
                                                                // down one.
                                                                // Dragging from 1 to 4 turns stored positions 2, 3
                                                                // and 4 into 1, 2 and 3.
                                                                if (neighbourViewPos > dragViewPos)
                                                                    if (launchI.getLaunchIconId() != currentNote.getLaunchIconId() && launchI.getIconPosition() > dragViewPos && launchI.getIconPosition() <= neighbourViewPos) {
                                                                        int newPosition = launchI.getIconPosition() - 1;
                                                                        launchI.setIconPosition(newPosition);
                                                                        Helper_LaunchIcon.Update(mContext, launchI);
                                                                    }
                                                            }
                                                        }
                                                        // The in-memory list is reordered to match: with
                                                        // [A,B,C,D,E], dragging E (index 4) onto B (index 1)
                                                        // removes E and inserts it at 1, giving [A,E,B,C,D].
                                                        items.remove(currentNote);
                                                        items.add(neighbourViewPos, currentNote);
                                                        noteDragingAdapter.notifyDataSetChanged();
                                                    }
                                                    // intentionally no break - we expect to fall into next case statements
                                                case DragEvent.ACTION_DRAG_STARTED:
                                                case DragEvent.ACTION_DRAG_ENDED:
                                                case DragEvent.ACTION_DRAG_ENTERED:
                                                case DragEvent.ACTION_DRAG_LOCATION:
                                                case DragEvent.ACTION_DRAG_EXITED:
                                                    return true;
                                            }
                                            // Any other drag action is reported as not handled.
                                            return false;
                                        }
                                    });
                                }

                                // getChildAt counts only the visible children, so the adapter
                                // position is offset by the first visible position: position 12
                                // with first visible 8 is child 4.
                                View selectedView = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
                                // The clip carries the icon's name, the shadow is drawn from the
                                // cell itself, and the cell is passed as local state for the drop
                                // test above; the flags are 0.
                                selectedView.startDrag(
                                        ClipData.newPlainText("DragData", ((DragGridAdapter.DragGridItemHolder) selectedView.getTag()).item.getName()),
                                        new View.DragShadowBuilder(selectedView),
                                        selectedView,
                                        0);
                            }
                        }
                        return false;
                    }

                });
            }

        // Taps are wired only in normal mode, never while reordering or while hidden icons are
        // listed.
        if(!change && !hideIcons) {
            adapterHolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    ImageView img = (ImageView) view.findViewById(R.id.item_img_main);
                    // The image tag must hold integer text, or parseInt throws
                    // NumberFormatException.
                    mCallbacks.onIconClick(Integer.parseInt(img.getTag().toString()));
                }
            });
            adapterHolder.setLongClickable(true);
            adapterHolder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    ImageView img = (ImageView) view.findViewById(R.id.item_img_main);
                    mCallbacksLong.onIconClickLong(Integer.parseInt(img.getTag().toString()));
                    // Returning true consumes the long press, so it does not also count as a tap.
                    return true;
                }
            });
        }
    }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // All three callback fields hold the same activity object.
        mCallbacks = (clickBack) activity;
        mCallbacksLong = (clickBackLong) activity;
        mUpdateCalback = (updateAdapter) activity;
        if (!(activity instanceof clickBack)) {
            throw new IllegalStateException("List Activity must implement fragment's callbacks.");
        }
    }

    /**
     * Splits a millisecond age into whole days, leftover hours and leftover minutes. For example,
     * 93,780,000 ms gives 1 day, 26 % 24 = 2 hours and 1563 % 60 = 3 minutes, so the longest form
     * is built. An age under one minute, or a negative age, gives the "just now" text instead.
     * getContext() must be non-null, so the fragment must be attached.
     */
    public String displayLastUpdate (long diff) {
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diffDays > 0)
            timeOfLastUpdate = getContext().getString(R.string.PX_last_update) + " " + diffDays + " " + getContext().getString(R.string.PX_days) + " " + diffHours + " " + getContext().getString(R.string.PX_hours) + " " + diffMinutes + " " + getContext().getString(R.string.PX_minutes_ago);

        else if (diffHours > 0)
            timeOfLastUpdate = getContext().getString(R.string.PX_last_update) + " " + diffHours + " " + getContext().getString(R.string.PX_hours) + " " + diffMinutes + " " + getContext().getString(R.string.PX_minutes_ago);

        else if (diffMinutes > 0)
            timeOfLastUpdate = getContext().getString(R.string.PX_last_update) + " " + diffMinutes + " " + getContext().getString(R.string.PX_minutes_ago);
        else
            return getContext().getString(R.string.PX_last_update) + " " + getContext().getString(R.string.PX_just_now);

        return timeOfLastUpdate;
    }

    /**
     * Drops the references to the icon list, grid and adapter once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(launchIcons != null){
            launchIcons = null;
        }
        if(adapterHolder != null) {
            adapterHolder = null;
        }
        if(mAdapterDetails != null) {
            mAdapterDetails = null;
        }

    }

    /**
     * The positive button resets and then re-syncs the failed entries, and the negative button
     * opens FailedApiActivity.
     */
    private void showFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.PX_sync_issue));
        builder.setMessage(mContext.getString(R.string.PX_you_have_multiple_failed_sync_attempts));
        builder.setPositiveButton(mContext.getString(R.string.PX_reset_and_sync), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ConnectionState cState = util_Persist.retrieveConnectionState(mContext);
                // A fresh connection state is read at the moment of the click and handed to the
                // reset task.
                ResetAllFailed sync = (ResetAllFailed) new ResetAllFailed(mContext, cState).execute();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.PX_export), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(mContext, FailedApiActivity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Runs resetSubmitt for each failed sync entry off the main thread, then chains into SyncTask.
     */
    private class ResetAllFailed extends AsyncTask<Void, Integer, String> {

        Context context;
        ConnectionState cState;

        ResetAllFailed(Context context, ConnectionState cState) {
            this.context = context;
            this.cState = cState;
        }

        @Override
        public String doInBackground(Void... arg0) {

            // This assignment fills the shared list that SyncTask reads, which is why SyncTask is
            // created only in onPostExecute, after this method has finished.
            failedApi = Helper_Sync.getApiFailedList(mContext);
            if (failedApi != null && failedApi.size() > 0) {
                for (SyncMaster master : failedApi) {
                    try {

                        Object c = null;
                        // Each entry names a helper class that is loaded by name and built through
                        // its no-arg constructor. If building it fails, c stays null, and invoke
                        // then works only if resetSubmitt is static.
                        Class<?> classObj = Class.forName(master.getHelper());
                        try {
                            c = classObj.newInstance();
                            Log.i(TAG, "Instantiation name: " + classObj.getName());
                        } catch (java.lang.InstantiationException e) {
                            e.printStackTrace();
                            Log.i(TAG, "InstantiationException: ");
                        }

                        // getMethod finds only a public resetSubmitt(Context, SyncMaster),
                        // including an inherited one. Each catch below logs the error and moves on
                        // to the next entry.
                        Method method = classObj.getMethod("resetSubmitt", Context.class, SyncMaster.class);
                        method.invoke(c, context, master);
                    } catch (ClassNotFoundException e) {

                        e.printStackTrace();
                        Log.i(TAG, "ClassNotFoundException: ");
                    } catch (NoSuchMethodException e) {

                        e.printStackTrace();
                        L.i("SYNC", "NoSuchMethodException: ");
                    } catch (IllegalArgumentException e) {

                        e.printStackTrace();
                        Log.i(TAG, "IllegalArgumentException: ");
                    } catch (IllegalAccessException e) {

                        e.printStackTrace();
                        Log.i(TAG, "IllegalAccessException: ");
                    } catch (InvocationTargetException e) {

                        e.printStackTrace();
                        Log.i(TAG, "InvocationTargetException: ");
                    }
                }
            }
            // This result does not depend on whether any single entry failed to reset.
            return "SUCCESS";
        }

        /**
         * On success a sync of the same failed entries starts, using a freshly read connection
         * state.
         */
        public void onPostExecute(String result) {
            if (result != null && result == "SUCCESS") {
                Toast.makeText(context, mContext.getString(R.string.PX_completed), Toast.LENGTH_SHORT).show();
                ConnectionState cState = util_Persist.retrieveConnectionState(mContext);
                SyncTask sync = (SyncTask) new SyncTask(mContext, cState).execute();
            } else {
                Toast.makeText(context, mContext.getString(R.string.PX_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

/**
 * Re-runs doSync for each entry in failedApi while a progress dialog lists the sync ids processed
 * so far.
 */
private class SyncTask extends AsyncTask<Void, Integer, String> {

  Context context;

  UpdateProcessDialog mProgressDialog;
  String[] processed = null;
  ImageView closeButton;

  ConnectionState cState;

  SyncTask(Context context, ConnectionState cState) {
    this.context = context;
    this.cState  = cState;
     // The dialog is built from the shared failedApi list and cannot be cancelled by back or
     // outside taps; only the close button dismisses it.
     mProgressDialog = new UpdateProcessDialog(this.context,failedApi);
    mProgressDialog.setCancelable(false);
    closeButton = (ImageView) mProgressDialog.findViewById(R.id.close_dialog);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed only while it is showing and the activity is not finishing, but
        // the host is told to refresh in every case.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !((Activity) context).isFinishing()) {
          try {
            mProgressDialog.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        mUpdateCalback.onUpdateAdapter();
      }
    });
  }

  @Override
  public String doInBackground(Void... arg0) {
    // The sync time is saved before any entry is processed.
    util_Persist.storeSyncTime(context, System.currentTimeMillis());
    if(failedApi != null && failedApi.size() > 0) {
      // The array has one slot per entry and is filled in order before each doSync runs, so slots
      // for entries not yet reached stay null.
      processed = new String[failedApi.size()];
        int i = 0;
        for (SyncMaster master : failedApi) {
          try {
            // With no values, this only queues a refresh of the dialog on the main thread.
            publishProgress();
            // Every entry gets a new history record with its name and the current time, result 0
            // and records 0, which is passed to doSync.
            SyncHistory syncHistory = new SyncHistory();
            syncHistory.setName(master.getName());
            syncHistory.setDate(System.currentTimeMillis());
            syncHistory.setResult(0);
            syncHistory.setRecords(0);
            L.i(TAG, master.getHelper());
            processed[i]= "" + master.getSyncid(); i++;

            Object c = null;
            Class<?> classObj = Class.forName(master.getHelper());
            try {
              c = classObj.newInstance();
            } catch (Fragment.InstantiationException e) {
              e.printStackTrace();
            }

            // The signature must match exactly, including a boxed Boolean last parameter, which
            // receives false here.
            Method method = classObj.getMethod("doSync", Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class);

            method.invoke(c,context,cState,master,syncHistory, false);
            L.i("Export", "method"+master.getName());

          } catch (ClassNotFoundException e) {

            L.i("Export", "ClassNotFoundException");
            e.printStackTrace();
          } catch (NoSuchMethodException e) {

            L.i("Export", "NoSuchMethodException");
            e.printStackTrace();
          } catch (IllegalArgumentException e) {

            L.i("Export", "IllegalArgumentException");
            e.printStackTrace();
          } catch (IllegalAccessException e) {

            L.i("Export", "IllegalAccessException");
            e.printStackTrace();
          } catch (InvocationTargetException e) {

            L.i("Export", "InvocationTargetException");
            e.printStackTrace();
          } catch (Exception e) {
            L.i("Export", "Exception");
            return e.getMessage();
          }
        }
      }
    // Also returned when failedApi is null or empty, with no doSync calls made.
    return "SUCCESS";
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // The close button stays hidden while the sync runs and is shown again in onPostExecute.
    closeButton.setVisibility(View.INVISIBLE);

    // The dialog is shown only if it is not already showing and the activity is still alive; any
    // error while showing it is logged.
    if (mProgressDialog != null && !mProgressDialog.isShowing() && !((Activity) context).isFinishing()) {
      try {
        mProgressDialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    super.onProgressUpdate(values);
    // Refreshes the dialog with the ids recorded so far; the flag is false while running and true
    // once the sync finishes.
    mProgressDialog.setAdapter(processed,false);
    }

  @Override
  public void onPostExecute(String result) {

    try {
        // The final refresh and the close button are skipped when the activity is finishing.
        if (mProgressDialog != null && !((Activity) context).isFinishing()) {
          mProgressDialog.setAdapter(processed,true);
          closeButton.setVisibility(View.VISIBLE);

        }
      }catch (Exception e) {
        e.printStackTrace();
      }
    // On success a broadcast with the action com.tormevel.flexsummary.SyncCompleted is sent
    // through the given context.
    if (result != null && result == "SUCCESS") {
      Toast.makeText(context, R.string.PX_sync_completed, Toast.LENGTH_SHORT).show();
      Intent sendBroadcast = new Intent();
      sendBroadcast.setAction("com.tormevel.flexsummary.SyncCompleted");
      context.sendBroadcast(sendBroadcast);
    } else {
      Toast.makeText(context, R.string.PX_failed_to_sync, Toast.LENGTH_SHORT).show();
    }
  }
}

    /**
     * Asks Google Play whether a newer version exists. Only an available update with a non-null
     * URL sets urlUpdate and, if the icon view exists, shows it; a failure is only logged and
     * leaves urlUpdate as it was.
     */
    public void checkAppUpdate() {
            AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(mContext)

                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                    .withListener(new AppUpdaterUtils.UpdateListener() {
                        @Override
                        public void onSuccess(Update update, Boolean isUpdateAvailable)
                        {
                              if(isUpdateAvailable && update.getUrlToDownload() != null)
                              {
                                  urlUpdate = update.getUrlToDownload().toString();
                                  if (urlUpdate != null && !urlUpdate.equalsIgnoreCase("") && imageUpdateApp != null)
                                  {
                                      imageUpdateApp.setVisibility(View.VISIBLE);
                                  }
                              }

                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {
                            Log.d("AppUpdater Error", "Something went wrong");
                        }
                    });

        appUpdaterUtils.start();
    }

}
