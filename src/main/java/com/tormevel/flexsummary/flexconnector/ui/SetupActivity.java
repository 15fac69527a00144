/*
 * Registers the device with a customer ID and a numeric passcode, or routes past the form when a
 * stored setup already exists. onCreate reads the persisted ConnectionState and Session first, and
 * may start InitDataActivity, AllAppsHomeActivity or LoginActivity before the form is wired. The
 * setup button validates the two fields, asks Dexter for storage and phone-state permissions,
 * locks the orientation and runs SetupTask. SetupTask registers the customer and then the device
 * with its RAM figures, persists the state and prepares the sync tables and account. Its
 * onPostExecute picks the next screen from the result.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.Manifest;
import android.accounts.AccountAuthenticatorActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.controller.utilities.RegisterController;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Device;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetupActivity extends AccountAuthenticatorActivity {
    /**
     * The only result string that counts as success; SetupTask returns any other text as a message
     * to show, and onPostExecute compares with equals.
     */
    public static String SUCCESS = "SUCCESS";

    public static String TAG = SetupActivity.class.getSimpleName();
    /**
     * Holds the application context, while SetupTask keeps its own mContext set to this activity.
     */
    Context mContext;
    Button mSetupButton;
    LinearLayout syncLayout;
    ConstraintLayout registerLayout;
    TextInputEditText mCustomerID;
    TextInputEditText mPasscode;
    CheckBox mPersonal;
    Session sess;
    /**
     * Loaded in onCreate only for routing and prefilling; SetupTask has its own cState field, so
     * values it registers never reach this one.
     */
    ConnectionState cState;
    TextView syncText;
    TextInputLayout layout_customerid ,layout_customer_pastcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(mContext);
        sess = util_Persist.retrieveSession(mContext);


        // check if initialisation is complete
        if (cState.getSetupComplete() && cState.getConnectionCode() != null &&
                cState.getEncryptionKey() != null) {

            // check if initialisation was ongoing
            if (cState != null && cState.getInitUrl() != null && !cState.getInitUrl().equalsIgnoreCase("")) {
                // Routing order: an init URL left from an earlier setup wins, then a live session
                // (eid above 0 and either a personal device or a timeout still in the future),
                // otherwise login. For example eid 42 with timeout 0 on a shared device fails the
                // session test and opens LoginActivity.
                initDownload();
            } else if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
                // the current session has started
                byPassSetup();
            } else {
                personalSetup();
            }
        }
        // Reached even after one of the routes above, because finish() does not return from
        // onCreate; the form is still inflated and wired before the activity closes.
        setContentView(R.layout.connection_setup_new);
        registerLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        syncLayout = (LinearLayout) findViewById(R.id.screen_one);
        registerLayout.setVisibility(View.VISIBLE);
        syncLayout.setVisibility(View.INVISIBLE);
        mCustomerID = (TextInputEditText) findViewById(R.id.customer_id);
        mPasscode = (TextInputEditText) findViewById(R.id.customer_passcode);
        mPersonal = (CheckBox) findViewById(R.id.personal_device);
        syncText = (TextView) findViewById(R.id.syncingText);
        // Digits only, and masked on the lines below by the password transformation.
        mPasscode.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout_customerid = (TextInputLayout)findViewById(R.id.layout_customerid);
        layout_customer_pastcode = (TextInputLayout)findViewById(R.id.layout_customer_pastcode);
        mPasscode.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Prefills from the values SetupTask stored after an earlier successful registration.
        if (cState!=null && cState.getCustomerid() != null) {
            mCustomerID.setText(cState.getCustomerid());
        }
        if (cState!=null && cState.getPasscode() != null) {
            mPasscode.setText(cState.getPasscode());
        }


            mCustomerID.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // count > 0 means characters were added, so typing clears the error while
                    // deleting leaves it in place.
                    if (count > 0) {
                        layout_customerid.setError(null);
                        layout_customerid.setErrorEnabled(false);
                    }
                }
            });
        // Same clearing rule as for the customer ID field.
        mPasscode.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (count > 0) {
                    layout_customer_pastcode.setError(null);
                    layout_customer_pastcode.setErrorEnabled(false);
                }
            }
        });



        mSetupButton = (Button) findViewById(R.id.customer_setup_button);

        mSetupButton.setOnClickListener(new View.OnClickListener() {

           public void onClick(View v) {
               if(syncText != null){
                   syncText.setText(mContext.getResources().getString(R.string.PX_connecting_to_server_to_complete_initial_import_this_may_take_few_minutes_please_be_patient));
               }
               InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

               imm.hideSoftInputFromWindow(mCustomerID.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(mPasscode.getWindowToken(), 0);
                // A blank field runs validate, which marks both fields at once, and stops before
                // any permission prompt.
                if (mCustomerID.getText().toString().trim().length() == 0){
                    validate();
                    return;
                }
                else if (mPasscode.getText().toString().trim().length() == 0){
                    validate();
                    return;
                }

               // Registration starts only from inside the permission result, so no network call
               // happens unless all three permissions are granted.
               Dexter.withActivity(SetupActivity.this)
                       .withPermissions(
                               // read file
                               Manifest.permission.READ_EXTERNAL_STORAGE,
                               // write file
                               Manifest.permission.WRITE_EXTERNAL_STORAGE,
                               Manifest.permission.READ_PHONE_STATE
                       ).withListener(new MultiplePermissionsListener() {
                   @Override
                   public void onPermissionsChecked(MultiplePermissionsReport report) {
                       // check if all permissions are granted
                       if (report.areAllPermissionsGranted()) {
                           // The customer ID is trimmed and lowercased, while the passcode is sent
                           // exactly as typed, without trimming.
                           String cuid = mCustomerID.getText().toString().trim().toLowerCase();
                           String passcode = mPasscode.getText().toString();
                           Boolean personal = mPersonal.isChecked();
                           if (mCustomerID.length() > 0 && passcode != null) {
                               // lock the orientation of the device while the register is in progress
                               int orientation = getResources().getConfiguration().orientation;
                               // Pins the screen to the sensor variant of its current orientation
                               // so it cannot rotate while SetupTask runs.
                               if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                               } else {
                                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                               }
                               // perform the request in the AsyncTask
                               new SetupTask(SetupActivity.this,  cuid, passcode, personal).execute();
                           }
                       }
                       // check permission denied
                       if (report.isAnyPermissionPermanentlyDenied()) {
                           // A permanently denied permission cannot be asked for again from here,
                           // so the settings dialog is shown instead.
                           app_Permissions.showSettingsDialog(SetupActivity.this);
                       }
                   }

                   @Override
                   public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                       // Continues straight to the system prompt without showing a rationale
                       // first.
                       token.continuePermissionRequest();
                   }
               }).onSameThread()
                       .check();

            }
        }); // END SETUP BUTTON

    } // END ONCREATE


    /************************************* SETUP ASYNC TASK *************************************/

    private class SetupTask extends AsyncTask<Void, Void, String> {
        String customerid;
        String passcode;
        /**
         * Shadows the activity's mContext and cState with the task's own fields: mContext here is
         * the activity passed in, and cState holds whatever register and registerDevice return.
         */
        Context mContext;
        RegisterController reg;
        ConnectionState cState;
        Boolean personal;

        SetupTask(Context context, String cuid, String pass, Boolean per) {
            mContext = context;
            customerid = cuid;
            passcode = pass;
            personal = per;

            // only when setup page is shown
            registerLayout.setVisibility(View.INVISIBLE);
            // The constructor runs on the thread that creates the task, before execute(), so the
            // switch to the progress layout happens there rather than in doInBackground.
            syncLayout.setVisibility(View.VISIBLE);

            reg = new RegisterController(mContext);
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // Any exception from register ends the task with its message as the result, which
                // onPostExecute then shows as a toast.
                cState = reg.register(customerid, passcode);
            } catch (Exception e) {
                return e.getMessage();
            }
            try {
                if (cState == null) return getResources().getString(R.string.PX_error_connection_state_null);

                // get the total device RAM
                double ram = getTotalRAM();
                // determine the ram trigger from the total
                int ramTrigger = ram < 512 * 1024 ?  // in kilobytes
                        2 : // below 512 MB
                        3; // 512 MB or above

                // getTotalRAM yields kilobytes, so 512 * 1024 = 524288 kB is the 512 MB boundary:
                // 3,901,344 kB gives trigger 3, while 400,000 kB or a failed read (0) gives 2. The
                // same kilobyte total is sent truncated to an int.
                cState = reg.registerDevice(mContext,cState, passcode, util_Device.getDeviceID(mContext), ramTrigger,(int) ram);
                // A device registration that does not complete returns the server's error text
                // when it is non-empty, otherwise the generic set-up failure string; nothing is
                // persisted in either case.
                if (!cState.getSetupComplete()){
                    if (cState.getErrorMsg()!=null && !cState.getErrorMsg().equalsIgnoreCase(""))return cState.getErrorMsg();
                    return getResources().getString(R.string.PX_error_set_up_failed);
                }

                // persist
                cState.setCustomerid(customerid);
                // Stored only after registerDevice succeeded, together with the customer ID, so
                // that onCreate can prefill the form and route past it on the next start.
                cState.setPasscode(passcode);
                cState.setPersonalDevice(personal);
                cState.setDeviceId(util_Device.getDeviceID(mContext));
                util_Persist.storeConnectionState(mContext, cState);

                // init the local sync tables
                SyncUtils.InitSyncMaster(mContext);
                // The sync account gets its timer only when no init URL came back; with an init
                // URL the flag turns false.
                boolean addTimer = true;
                    if (!cState.getInitUrl().equalsIgnoreCase("")) addTimer = false;
                SyncUtils.CreateSyncAccount(mContext, addTimer);
            } catch (Exception e) {
                // Anything thrown from here on, including a failed RAM parse, becomes the returned
                // message, prefixed with the generic error string.
                L.i(TAG, "Handled: " + e, e);
                return getResources().getString(R.string.PX_error) + " " + e.getMessage();
            }
            // success
            return SUCCESS;
        }

        /**
         * Reads only the first line of /proc/meminfo, which on Linux is MemTotal in kilobytes, and
         * keeps the last run of digits on it, so "MemTotal: 3901344 kB" yields 3901344. An
         * IOException returns 0. A line with no digits leaves value empty, and parseDouble then
         * throws a NumberFormatException, which is not caught here and reaches doInBackground's
         * handler.
         */
        public double getTotalRAM() {
            RandomAccessFile reader = null;
            String load = null;
            double totRam = 0;
            try {
                reader = new RandomAccessFile("/proc/meminfo", "r");
                load = reader.readLine();

                // Get the Number value from the string
                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(load);
                String value = "";
                while (m.find()) {
                    value = m.group(1);
                    L.i("TAG", "RAM in KB" + value);
                }
                reader.close();

                totRam = Double.parseDouble(value);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return totRam;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            //  switch views back
            registerLayout.setVisibility(View.VISIBLE);
            // Restores the form on every result, so a failure leaves the user on the filled-in
            // form with the toast.
            syncLayout.setVisibility(View.INVISIBLE);
            mSetupButton.setEnabled(true);

            if (result != null && SUCCESS.equals(result)) {
                // Unlike onCreate, an init URL counts here only when it is longer than five
                // characters; otherwise the personal-device checkbox decides, opening login when
                // ticked and the home screen directly when not.
                if (!cState.getInitUrl().equalsIgnoreCase("") && cState.getInitUrl().length() >5) {
                    initDownload();
                } else if (personal) {
                    personalSetup();
                } else {
                   byPassSetup();
                }
            } else {
                // result is either the error text built in doInBackground or the exception message
                // from register.
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            }
        }
    } // END SETUP TASK


    /**
     * Checks both fields independently, so both errors can show together, and a non-empty field
     * has its error cleared.
     */
    public void validate() {
        if (mCustomerID.getText().toString().trim().length() == 0){
            layout_customerid.setError(mContext.getResources().getString(R.string.PX_customer_id_cannot_be_empty));
            layout_customerid.setErrorEnabled(true);
        } else {
            layout_customerid.setError(null);
            layout_customerid.setErrorEnabled(false);
        }
        if (mPasscode.getText().toString().trim().length() == 0){
            layout_customer_pastcode.setError(mContext.getResources().getString(R.string.PX_passcode_cannot_be_empty));
            layout_customer_pastcode.setErrorEnabled(true);
        } else {
            layout_customer_pastcode.setError(null);
            layout_customer_pastcode.setErrorEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each of the three routes starts its screen and finishes this one, so Back does not lead to
     * the setup form.
     */
    public void byPassSetup() {

        Intent homeIntent = new Intent(SetupActivity.this, AllAppsHomeActivity.class);
        startActivity(homeIntent);
        finish();
    }

    public void personalSetup() {
       Intent homeIntent = new Intent(SetupActivity.this, LoginActivity.class);
        startActivity(homeIntent);
        finish();
    }

    public void initDownload() {
        Intent homeIntent = new Intent(SetupActivity.this, InitDataActivity.class);
        startActivity(homeIntent);
        finish();
    }

}
