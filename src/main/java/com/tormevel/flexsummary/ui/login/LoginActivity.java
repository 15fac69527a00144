/*
 * Shows a username and password form and passes the login to util_Login, which reports back
 * through loginResult; a successful result opens AllAppsHomeActivity and closes this screen. Two
 * panels share the screen: registerLayout holds the form and syncLayout holds progress text. Each
 * path hides the form and shows the progress panel before its work starts, then swaps them back
 * when it ends. A reset button, usable only with a network connection, passes a set of table names
 * to Helper_Sync and runs SyncTask, which calls each matching sync helper by reflection and then
 * clears the stored session.
 */
package com.tormevel.flexsummary.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_syncmaster;
import com.tormevel.flexsummary.flexconnector.util.UpdateSyncRunnable;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Interface_LoginComplete;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Login;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends BaseActivity implements Interface_LoginComplete {

    public static final String TAG = LoginActivity.class.getSimpleName();
    // UI references.
    Context mContext;
    Button mLoginButton;
    ImageView mLogo;
    Button resetPermissions;
    TextInputEditText mUsername, mPassword;
    ConstraintLayout registerLayout;
    LinearLayout syncLayout;
    LinearLayout resetPermissionsLayout;
    TextInputLayout layout_customer_pastcode, layout_customerid;
    Dialog dialogSupport;
    /**
     * Stored connection state read once in onCreate; when it is null no saved logo or background
     * is loaded, and SyncTask receives null.
     */
    ConnectionState cState;
    /**
     * Written by SyncTask on its worker thread and read by changeMessage on the UI thread; each
     * posted run shows whatever value is current when the runnable executes.
     */
    String newTitle;
    TextView syncText;
    /**
     * Posted through runOnUiThread so the TextView is only touched on the main thread; it carries
     * no data of its own and reads newTitle when it runs.
     */
    private Runnable changeMessage = new Runnable() {
        @Override
        public void run() {
            syncText.setText(newTitle);
        }
    };

    /**
     * Returns false both when there is no active network at all (getActiveNetworkInfo gives null)
     * and when one exists but is not connected.
     */
    public boolean isConnected(Context mContext) {
        ConnectivityManager conMgr = (ConnectivityManager)  mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the login form.
        setContentView(R.layout.login);
        mContext = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(mContext);

        // With the forceLogout extra set to true, finish() is requested, but onCreate still runs
        // to its end, so the views and listeners are set up before the activity closes.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            boolean forceLogout = b.getBoolean("forceLogout", false);
            if (forceLogout) {
                finish();
            }
        }

        registerLayout=(ConstraintLayout)findViewById(R.id.constraintLayout);
        syncLayout=(LinearLayout)findViewById(R.id.screen_one) ;
        resetPermissionsLayout=(LinearLayout)findViewById(R.id.layout_top) ;
        resetPermissions=(Button)findViewById(R.id.reset);

        // Start with the form showing; INVISIBLE keeps the sync panel's space in the layout
        // instead of removing it.
        registerLayout.setVisibility(View.VISIBLE);
        syncLayout.setVisibility(View.INVISIBLE);

        mUsername = (TextInputEditText) findViewById(R.id.customer_id);
        mPassword = (TextInputEditText)  findViewById(R.id.customer_passcode);
        syncText = (TextView)  findViewById(R.id.syncingText);
        mLogo = findViewById(R.id.customer_logo);
        layout_customerid = findViewById(R.id.layout_customerid);
        layout_customer_pastcode = findViewById(R.id.layout_customer_pastcode);

        mLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (cState != null) {
            String logopath = util_FileSystem.getPhotoPath(mContext,9);
            File file = new File(logopath, "cslogo.png");
            if (file.exists()) {
                // The authority string must match a FileProvider declared for the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri loadUri = FileProvider.getUriForFile(mContext, "com.tormevel.flexsummary", file);
                // Disk and memory caching are both off, so a replaced cslogo.png at the same path
                // is shown on the next launch instead of an older cached copy.
                Glide.with(mContext).load(loadUri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(mLogo);
            }
        }
        ImageView pic = (ImageView) findViewById(R.id.image_login);
        // pic is null-checked because this layout may not contain image_login, while the logo view
        // is used without a check.
        if (cState != null && pic != null) {
            String stickerpath = util_FileSystem.getPhotoPath(mContext, 12);
            File file = new File(stickerpath, "csbackground.png");
            if (file.exists()) {
                Uri loadUri = FileProvider.getUriForFile(mContext, "com.tormevel.flexsummary", file);
                Glide.with(mContext).load(loadUri)
                        .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(pic);
            }
        }

        mUsername.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // count is the number of characters just inserted, so typing clears the error, while
            // deleting (count 0) leaves any error in place.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count>0) {
                    layout_customerid.setError(null);
                    layout_customerid.setErrorEnabled(false);
                }
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count>0) {
                    layout_customer_pastcode.setError(null);
                    layout_customer_pastcode.setErrorEnabled(false);
                }
            }
        });

        mLoginButton = (Button) findViewById(R.id.customer_setup_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);

                // An empty field, after trimming, goes to validate, which marks every empty field
                // at once instead of stopping at the first one.
                if(mUsername.getText().toString().trim().length()==0){
                    validate();
                    return;
                }
                if(mPassword.getText().toString().trim().length()==0){
                    validate();
                    return;
                }

                // The username is sent trimmed but the password is sent as typed; a password of
                // only spaces was already rejected above.
                String username = mUsername.getText().toString();
                username = username.trim();
                final String password = mPassword.getText().toString();
                if (username.length() > 0 && password != null) {
                    registerLayout.setVisibility(View.INVISIBLE);
                    syncLayout.setVisibility(View.VISIBLE);

                    // Locks the screen to its current orientation family (the sensor may still
                    // turn it 180 degrees), so rotation does not recreate the activity while the
                    // login task is running.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
                    }

                    // util_Login runs as a task and calls loginResult on this activity when it
                    // finishes; the form stays hidden until then.
                    new util_Login(LoginActivity.this, username, password).execute();

                }
            }
        });

        resetPermissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset needs a network connection for the download that follows; without one
                // only a short toast is shown and nothing changes.
                if(isConnected(mContext)){
                    AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).create();
                    dialog.setTitle(getString(R.string.PX_permissions_reset));
                    dialog.setMessage(getString(R.string.PX_reset_all_data_associated_with_logging_into_the_device));

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.PX_ok), new
                            DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,int id) {
                                    resetPermission();
                                }
                            });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.PX_cancel), new
                            DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,int id) {
                                }
                            });

                    // MULTIPLY with green tints the white lock icon green before it is used as the
                    // dialog icon.
                    Drawable originalDrawable = mContext.getResources().getDrawable(R.drawable.lock_reset_white);
                    Drawable newDrawable = originalDrawable;
                    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter( mContext.getResources().getColor(R.color.green), PorterDuff.Mode.MULTIPLY);
                    newDrawable.setColorFilter(colorFilter);
                    dialog.setIcon(newDrawable);
                    dialog.show();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets or clears the error on each field on its own, so a second tap after fixing one field
     * removes that field's message.
     */
    public void validate(){

        if(mUsername.getText().toString().trim().length()==0){
            layout_customerid.setError(mContext.getResources().getString(R.string.PX_username_cannot_be_empty));
            layout_customerid.setErrorEnabled(true);
        }else{
            layout_customerid.setError(null);
            layout_customerid.setErrorEnabled(false);
        }
        if(mPassword.getText().toString().trim().length()==0){
            layout_customer_pastcode.setError(mContext.getResources().getString(R.string.PX_password_cannot_be_empty));
            layout_customer_pastcode.setErrorEnabled(true);
        }else{
            layout_customer_pastcode.setError(null);
            layout_customer_pastcode.setErrorEnabled(false);
        }
    }

    /**
     * Passes these nine table names, the value 1 and true to Helper_Sync.bulkSetNext, then
     * downloads through SyncTask with the stored connection state.
     */
    public void resetPermission(){
        Helper_Sync.bulkSetNext(this, new String[] { "employee",
                "projects", "project_category" , "permissions", "modules", "projectpermissions", "usergroups", "subemployees" , "subprojectpermissions"}, Long.valueOf("1"), true );
        new SyncTask(mContext, cState).execute();
    }

    /**
     * Shows the progress panel, runs the selected download helpers one at a time on a worker
     * thread, then restores the form and resets the stored session. It returns "SUCCESS" or an
     * exception message.
     */
    private class SyncTask extends AsyncTask<Void, Void, String > {

        Context context;
        ConnectionState cState;
        SyncTask (Context context, ConnectionState cState) {
            this.context = context;
            this.cState = cState;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            registerLayout.setVisibility(View.INVISIBLE);
            syncLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(Void... params) {
            UpdateSyncRunnable.UpdaterValues uv = new UpdateSyncRunnable.UpdaterValues();
            util_Persist.storeSyncTime(context,System.currentTimeMillis());
            try {
                ArrayList<SyncMaster> syncList = new ArrayList<>();
                // Only entries whose apicall matches one of these nine names, ignoring case, are
                // run; the rest of the download list is skipped. For example, an entry with
                // apicall "Employee" is kept, and a null or empty list gives an empty run that
                // still returns SUCCESS.
                ArrayList<SyncMaster> syncMasters =  Helper_Sync.getSyncProcessListDownload(mContext);
                if (syncMasters != null && syncMasters.size() > 0) {
                    for (SyncMaster sync : syncMasters) {
                        if((sync.getApicall().equalsIgnoreCase("project") || sync.getApicall().equalsIgnoreCase("projectCategory")
                                || sync.getApicall().equalsIgnoreCase("employee")
                                || sync.getApicall().equalsIgnoreCase("permissions")
                                || sync.getApicall().equalsIgnoreCase("modules")
                                || sync.getApicall().equalsIgnoreCase("projectpermissions")
                                || sync.getApicall().equalsIgnoreCase("usergroups")
                                || sync.getApicall().equalsIgnoreCase("subemployees")
                                || sync.getApicall().equalsIgnoreCase("sub_projectpermissions"))){
                            syncList.add(sync);
                        }
                    }
                }
                Provider_syncmaster helper_syncmaster = new Provider_syncmaster();

                for (SyncMaster sync : syncList) {
                    // The progress text reads the syncing label plus the entry's display name
                    // after util_Customer.replaceVariables has filled it in.
                    newTitle = context.getResources().getString(R.string.PX_syncing) + " " +  util_Customer.replaceVariables(context,sync.getDisplayname()) ;
                    LoginActivity.this.runOnUiThread(changeMessage);

                    // A fresh history record with result and record count at zero is handed to the
                    // helper for each entry.
                    SyncHistory sh = new SyncHistory();
                    sh.setName(sync.getName());
                    sh.setDate(System.currentTimeMillis());
                    sh.setResult(0);
                    sh.setRecords(0);

                    try {
                        // getHelper must give a fully qualified class name with a public
                        // no-argument constructor and a public doSync taking Context,
                        // ConnectionState, SyncMaster, SyncHistory and Boolean. The listed
                        // reflection errors are printed and the loop moves on to the next entry.
                        Class<?> clazz = Class.forName(sync.getHelper());
                        Object instance = null ;
                        try {
                            // If instantiation fails, instance stays null, which only suits a
                            // static doSync; for an instance method, invoke then throws
                            // NullPointerException, which reaches the outer catch and ends the
                            // whole loop.
                            instance = clazz.newInstance();
                        } catch (InstantiationException e1) {
                            e1.printStackTrace();
                        }
                        Method method = clazz.getMethod("doSync",Context.class,ConnectionState.class,SyncMaster.class,SyncHistory.class,Boolean.class);
                        method.invoke(instance,context,cState,sync,sh,true);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                return e.getMessage();
            }  finally {
                uv.isRunning = false;
            }
            return "SUCCESS" ;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after the background work, whatever the result, so the form
            // always comes back.
            registerLayout.setVisibility(View.VISIBLE);
            syncLayout.setVisibility(View.INVISIBLE);
            Session s = util_Persist.retrieveSession(context);

            try {
                // Removes the launch icon rows for the current session's employee before the
                // session id is cleared; a failure here is only printed, so the session reset
                // below still happens.
                Helper_LaunchIcon.deleteAllEmployeeRows(context, s.getSession_eid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Leaves the stored session with no employee: id -1, no permissions, an empty project
            // array and zero timeout, user group and project.
            s.setSession_eid(-1);
            s.setSession_permissions(null);
            s.setSession_projectsAvailable(new int[0]);
            s.setSession_timeout(0L);
            s.setSession_usergroup(0);
            s.setSession_pid(0);
            util_Persist.storeSession(context, s);

            // On any result other than the SUCCESS string, the toast adds the result text, or
            // "null", to the error label.
            if (result == null || result != "SUCCESS") {
                Toast.makeText(context, LoginActivity.this.getString(R.string.PX_error_while_syncing_data) + result, Toast.LENGTH_SHORT).show();
            }
        }
    }

/********************* LOGIN TASK BEGIN *********************/

    @Override
    public void loginResult(String result) {

        // Whatever the outcome, the form comes back and the progress panel is hidden, so a failed
        // login can be retried at once.
        registerLayout.setVisibility(View.VISIBLE);
        syncLayout.setVisibility(View.INVISIBLE);

        // A null result only restores the form, with no toast.
        if (result != null) {
            // When result is the "SUCCESS" string, the home screen opens and finish() removes this
            // screen from the back stack.
            if(result == "SUCCESS"){
                Intent intent=new Intent(LoginActivity.this,AllAppsHomeActivity.class);
                startActivity(intent);
                finish();
            }else if( result != "SUPPORT"){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_error_while_logging_in) + " " + result, Toast.LENGTH_SHORT).show();
            }
        }
    }

/********************* LOGIN TASK END *********************/

    private void showSupportLoginDialog() {
        // A support dialog left showing from before is cancelled and dropped, so only one is held
        // at a time; while the activity is finishing, the old reference is left as it is.
        if (!isFinishing()){
            if(dialogSupport != null) {
                if (dialogSupport.isShowing()) {
                    dialogSupport.cancel();
                    dialogSupport = null;
                }
            }
        }
        // Built on the application context with the custom sync dialog theme; the ok and cancel
        // views come from support_login_layout.
        dialogSupport = new Dialog(mContext, R.style.Theme_CustomDialogSync);
        dialogSupport.setContentView(R.layout.support_login_layout);
        TextView ok = (TextView) dialogSupport.findViewById(R.id.button2);
        TextView cancel = (TextView) dialogSupport.findViewById(R.id.button3);
        EditText edReason = (EditText) dialogSupport.findViewById(R.id.textView17);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String reason=edReason.getText().toString();

                // An empty reason only swaps the field's background to edittext_bg and the dialog
                // stays open; a reason of only spaces counts as given.
                if (reason!=null&&reason.equalsIgnoreCase("")){
                    edReason.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.edittext_bg));
                }else{
                    // Looks up the employee whose username is "support"; if none exists, nothing
                    // else happens and the dialog stays open.
                    Employee_m supportEmployee = Helper_Employee.getEmployeebyUsername(mContext, "support");
                    Session session = util_Persist.retrieveSession(mContext);

                    if (supportEmployee != null){
                        // The session takes the support employee's id, username and user group,
                        // with company set to 0.
                        session.setSession_eid(supportEmployee.getEmployeeId());
                        session.setUsername(supportEmployee.getUsername());
                        session.setSession_usergroup(supportEmployee.getUsergroup());
                        session.setCompany(0);

                        // Fills the session's project data through Helper_Project, passing true,
                        // before the login event is recorded.
                        Helper_Project.setProjectSession(mContext, session,true);
                        UP_Event event = new UP_Event();
                        event.setSource("APP_deviceLogin");
                        event.setBy(session.getSession_eid());
                        event.setCompanyid(session.getCompany());
                        // sourceid joins company and employee id, for example company 0 and
                        // employee 57 give "0_57".
                        event.setSourceid(String.valueOf(session.getCompany()) + "_" + String.valueOf(session.getSession_eid()));
                        // Event is dated one hour ahead.
                        event.setDate(System.currentTimeMillis() + 3600000L);
                        // Stores the login event through Helper_Events; the dialog closes only
                        // after the event is saved.
                        Helper_Events.Save(mContext, event);
                        if (!isFinishing()){
                            if(dialogSupport != null) {
                                if (dialogSupport.isShowing()) {
                                    dialogSupport.dismiss();
                                    dialogSupport = null;
                                }
                            }
                        }
                    }
                }
            }
        });

        // Cancel only closes the dialog; the session and stored data stay unchanged.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()){
                    if(dialogSupport != null) {
                        if (dialogSupport.isShowing()) {
                            dialogSupport.dismiss();
                            dialogSupport = null;
                        }
                    }
                }
            }
        });
    }
}
