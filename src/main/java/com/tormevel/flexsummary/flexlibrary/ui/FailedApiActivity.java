/*
 * Lists synchronisation records that failed to push and lets the user retry, export or view each
 * one. Failed records come from Helper_Sync and are bound to a ListView through
 * FailedApiRecycleAdapter; this activity receives that adapter's item clicks in onImageClick. A
 * retry first resets the record's resubmit state by reflection, then broadcasts to the sync
 * receiver. An export asks for storage permission through Dexter before broadcasting to the export
 * receiver. Between onResume and onPause, a receiver listens for the sync-completed broadcast and
 * then opens the sync history for the last clicked API name.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_ExportItem;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.ui.SyncHistoryActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.FailedApiRecycleAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.projectSelect.ExportedActivity;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FailedApiActivity extends BaseActivity implements FailedApiRecycleAdapter.OnImageClickListener{

    public static String TAG = FailedApiActivity.class.getSimpleName();

    FailedApiRecycleAdapter mAdapterDetails;
    ListView adapterHolder;
    Context context;
    ConnectionState cState;
    Session sess;

    /**
     * Opens the history only for the sync-completed action. It uses apiName as set by the latest
     * click, so with no click yet the history screen gets an empty type.
     */
    private final SyncCompleted changeStatus = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tormevel.flexsummary.SyncCompleted".equals(intent.getAction())) {
                showSyncHistory();
            }

        }
    };
    /**
     * Written by onImageClick and read by showSyncHistory. It carries the clicked API name across
     * to the later broadcast.
     */
    String apiName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_background);

        // The application context is used for persistence lookups, the adapter, the logo load and
        // the intents built below.
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        setTitle(getResources().getString(R.string.PX_failed_to_push_aPI));
        setAdapter();

        util_Persist.retrieveConnectionState(context);

        // The logo is optional and is shown only when the layout has the view and the file exists.
        // getUriForFile needs the authority to match a FileProvider declared in the manifest. Both
        // Glide caches are bypassed so that a replaced logo file is shown instead of a cached
        // copy.
        ImageView logoMob = findViewById(R.id.home_companylogo);
        if (logoMob != null) {
            String fullPath = util_FileSystem.getPhotoPath(context, 9);
            File fileLogo = new File(fullPath, "cslogo.png");
            if (fileLogo.exists()) {
                Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", fileLogo);

                Glide.with(context).load(uri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                        )
                        .into(logoMob);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregisterReceiver in onPause. unregisterReceiver
        // throws if the receiver is not registered, so both calls must stay in matching lifecycle
        // methods.
        IntentFilter filter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(changeStatus, filter);
        // The list is rebuilt on each resume, so records changed while the user was away are
        // reflected.
        setAdapter();
    }

    // When this activity pauses un-register BroadcastReceiver
    @Override
    protected void onPause() {
        this.unregisterReceiver(changeStatus);
        super.onPause();
    }

    /**
     * Fetches the failed records and binds a new adapter to the list. A null or empty result
     * replaces the whole content view with the error layout and a no-match message.
     */
    public void setAdapter() {

        ArrayList<SyncMaster> syncFailedList;
        syncFailedList = Helper_Sync.getApiFailedList(context);

        if (syncFailedList != null && syncFailedList.size() > 0) {


            mAdapterDetails = new FailedApiRecycleAdapter(context, R.layout.push_item, syncFailedList, this);

            adapterHolder = findViewById(R.id.list_clear);
            adapterHolder.setAdapter(mAdapterDetails);

        } else {

            setContentView(R.layout.list_error_background);
            TextView mErrorText = findViewById(R.id.error_box);
            mErrorText.setText(getResources().getString(R.string.PX_no_aPI_match));


        }

    }

    /**
     * Passes the clicked API name under "type" and finishes this activity, so going back from the
     * history screen does not return here.
     */
    public void showSyncHistory() {
        Intent returnIntent = new Intent(this, SyncHistoryActivity.class);
        Bundle callSync = new Bundle();
        callSync.putString("type", apiName);
        returnIntent.putExtras(callSync);
        startActivity(returnIntent);
        finish();
    }

    /**
     * actionName is compared without regard to case, and a null actionName throws. "push"
     * resubmits, "export" exports, and any other value opens ExportedActivity for the clicked API.
     */
    @Override
    public void onImageClick(final String apiName, String actionName) {
        this.apiName = apiName;

        if (actionName.equalsIgnoreCase("push")) {

            // Get the current state of resubmit flag value for the API and reset it
            // as it is submit again.
            resetSubmitValues(apiName);
            // The reset above runs before this connectivity check. The resubmit state and warning
            // are cleared even when the device is offline and nothing is sent.
            if (NetworkUtil.getConnectivityStatusString(context)) {
                // The explicit intent targets Receiver_SyncItem directly and passes the API name
                // under "syncTYPE".
                Intent i = new Intent(new Intent(context, Receiver_SyncItem.class));
                i.setAction("com.tormevel.flexmanager.pushItem");
                Log.i(TAG, apiName);
                i.putExtra("syncTYPE", apiName);
                sendBroadcast(i);
            } else {
                Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
            }

        } else if (actionName.equalsIgnoreCase("export"))
        {
            // The export broadcast is sent only when every requested permission is granted. A
            // permanent denial opens the settings dialog instead. A rationale request simply
            // continues the request without explaining anything to the user.
            Dexter.withActivity((Activity) this)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {

                        // Same pattern as the push branch, but sent to Receiver_ExportItem under
                        // its own action.
                        Intent i = new Intent(new Intent(context, Receiver_ExportItem.class));
                        i.setAction("com.tormevel.flexmanager.exportItem");
                        Log.i(TAG, apiName);
                        i.putExtra("syncTYPE", apiName);
                        sendBroadcast(i);

                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        app_Permissions.showSettingsDialog(FailedApiActivity.this);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).onSameThread().check();

        }else {
            Intent intent = new Intent(new Intent(context, ExportedActivity.class));
            intent.putExtra("apiName", apiName);
            startActivity(intent);

        }

    }
    /**
     * Looks up the record by name and does nothing if it is missing. It loads the class named by
     * the record's helper, creates it with the no-argument constructor and calls its public
     * resetSubmitt(Context, SyncMaster). Only after that call does it zero the warning and save
     * the record. If any caught reflective exception is thrown, the method logs it and returns,
     * and the warning reset and the save are skipped.
     */
    public void resetSubmitValues(String apiName) {
        SyncMaster push = Helper_Sync.getSyncAPIpushByName(context, apiName);
        if (push != null) {
            try {
                Class<?> clazz = Class.forName(push.getHelper());
                // If instantiation fails, this stays null. Method.invoke accepts a null target
                // only for a static method.
                Object instance = null;

                try {
                    instance = clazz.newInstance();
                    Log.i(TAG, "Instantiation name: " + clazz.getName());
                } catch (InstantiationException e1) {
                    e1.printStackTrace();
                    Log.i(TAG, "InstantiationException: ");
                }
                // getMethod finds only public methods, inherited ones included, whose parameter
                // types match exactly.
                Method method = clazz.getMethod("resetSubmitt", Context.class, SyncMaster.class ); // retrieve the defined method
                // (obj, args) -> obj is the class the method comes from , args -> is the arguments for the method
                method.invoke(instance, context, push);
                // reset the warning field to 0
                push.setWarning(0);
                Helper_Sync.saveSync(context, push);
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
}
