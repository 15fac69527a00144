/*
 * Runs the app against a StandInServer. seed loads the JSON the server starts from. start clears
 * the static database holders and sets the flex.server system property to the server's URL.
 * register or registerDevice enrols the device, sync and pullLoginTables run the table helpers
 * named in the stored sync entries, and logIn fills the log-in form. The usual order is seed,
 * start, register or registerDevice, sync, then logIn. next and waitFor poll the main looper while
 * background work runs, waiting up to ten seconds.
 */
package com.tormevel.flexsummary.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.controller.utilities.RegisterController;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexconnector.ui.SetupActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Server-backed set-up: the stand-in server on a free loopback port, the device registered through
 * SetupActivity, tables pulled through their own sync helpers, a user logged in through LoginActivity.
 */
public final class ServerFixture {

    private ServerFixture() {
    }

    /** The README seed (stubs/standin/server/seed.json), to change before start. */
    public static JsonObject seed() throws Exception {
        // The path is relative, so it resolves against the directory the tests run in; the file is
        // read as UTF-8 and must hold a JSON object.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/server/seed.json")), "UTF-8")).getAsJsonObject();
    }

    /** Starts the server and points the app at it. */
    public static StandInServer start(JsonObject seed) throws Exception {
        // connect.db is held in statics (one process on a device): open this test's own file.
        for (String[] f : new String[][]{{"com.tormevel.flexsummary.home.CGAApp", "instance"},
                {"com.tormevel.flexsummary.home.DatabaseManager", "helper"}}) {
            // Only CGAApp.instance and DatabaseManager.helper are cleared here; the names are
            // looked up as strings, so a renamed field fails with NoSuchFieldException.
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Port 0 lets the server take any free port; url() then reports the one it took.
        StandInServer server = StandInServer.start(0, seed);
        System.setProperty("flex.server", server.url());
        return server;
    }

    /** Registers customer "demo" / passcode "1234" through the form; answers the screen it opens next. */
    public static Intent register(boolean personal) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets a fixed ANDROID_ID before the screen starts, so anything read from it is the same
        // on every run.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "standin0device01");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // setup() runs the activity through create, start and resume, so the form views exist
        // before they are filled.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.customer_id)).setText("Demo");
        ((EditText) setup.findViewById(R.id.customer_passcode)).setText("1234");
        ((CheckBox) setup.findViewById(R.id.personal_device)).setChecked(personal);
        setup.findViewById(R.id.customer_setup_button).performClick();
        // Returns only once the setup screen starts another activity; a registration that never
        // leaves the screen fails the ten-second wait.
        return next(setup);
    }

    /** Registers this device on the started server and seeds the sync entries, as the set-up screen does, keeping the rest of the stored connection. */
    public static void registerDevice(Context context) throws Exception {
        RegisterController reg = new RegisterController(context);
        // Only the base URL, connection code and encryption key are copied from the returned
        // state, so colours and flags already stored survive.
        ConnectionState device = reg.registerDevice(context, reg.register("demo", "1234"), "1234", "dev1", 3, 0);
        ConnectionState cs = util_Persist.retrieveConnectionState(context);
        cs.setBaseURL(device.getBaseURL());
        cs.setConnectionCode(device.getConnectionCode());
        cs.setEncryptionKey(device.getEncryptionKey());
        util_Persist.storeConnectionState(context, cs);
        // sync looks up its entries by name, so it depends on this having run.
        SyncUtils.InitSyncMaster(context);
    }

    /** Runs the named SYS_syncitems entries (pull or push)' helper doSync, as the SyncAdapter does. */
    public static void sync(Context context, String... names) throws Exception {
        // A screen's own upload of the same type may still be running: let it end first.
        TestApp.finishBackgroundTasks();
        // Names run one after another in the order given, and each helper's doSync returns before
        // the next starts.
        for (String name : names) {
            SyncMaster sm = Helper_Sync.getSyncName(context, name);
            // An unknown name fails here with the name as message, instead of with a
            // NullPointerException below.
            org.junit.Assert.assertNotNull(name, sm);
            SyncHistory sh = new SyncHistory();
            sh.setName(name);
            // The class named by the entry needs a public no-argument constructor and a public
            // doSync taking these five parameter types; exceptions from doSync arrive wrapped in
            // InvocationTargetException.
            Class<?> c = Class.forName(sm.getHelper());
            c.getMethod("doSync", Context.class, com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState.class,
                    SyncMaster.class, SyncHistory.class, Boolean.class)
                    .invoke(c.newInstance(), context, util_Persist.retrieveConnectionState(context), sm, sh, false);
        }
    }

    /** Pulls the tables the log-in needs. */
    public static void pullLoginTables(Context context) throws Exception {
        // The tables are pulled in the listed order, employee first.
        sync(context, "employee", "usergroups", "projects", "permissions", "options", "modules",
                "projectpermissions", "subprojectpermissions");
    }

    /** Types the user and password into the log-in screen and presses log in. */
    public static LoginActivity logIn(String user, String password) {
        // Returns straight after the click without waiting; callers wait with next or waitFor.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.customer_id)).setText(user);
        ((EditText) login.findViewById(R.id.customer_passcode)).setText(password);
        login.findViewById(R.id.customer_setup_button).performClick();
        return login;
    }

    /** Host set-up the home screen needs: a FirebaseApp, and the SyncCheck service for its bind. */
    public static void hostServices() {
        Application app = RuntimeEnvironment.getApplication();
        // FirebaseApp.initializeApp throws if the default app already exists, so it runs only when
        // there is none.
        if (FirebaseApp.getApps(app).isEmpty()) {
            // What the merged manifest of the Firebase libraries would declare: their component registrars.
            android.content.pm.ServiceInfo discovery = new android.content.pm.ServiceInfo();
            discovery.name = "com.google.firebase.components.ComponentDiscoveryService";
            discovery.packageName = app.getPackageName();
            discovery.applicationInfo = app.getApplicationInfo();
            discovery.metaData = new android.os.Bundle();
            for (String r : new String[]{"messaging.FirebaseMessagingRegistrar", "installations.FirebaseInstallationsRegistrar",
                    "datatransport.TransportRegistrar"}) {
                discovery.metaData.putString("com.google.firebase.components:com.google.firebase." + r, "com.google.firebase.components.ComponentRegistrar");
            }
            // Registering the service with this metaData lets Firebase's component discovery find
            // the three listed registrars.
            shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setProjectId("standin").setApiKey("standin").setGcmSenderId("1").build());
        }
        Intent bind = new Intent().setClassName(app, SyncCheck.class.getName());
        // Makes bindService for SyncCheck hand back the binder of a created SyncCheck, so the home
        // screen's bind connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncCheck.class),
                Robolectric.buildService(SyncCheck.class, bind).create().get().onBind(bind));
    }

    /** Waits (running main-looper tasks) until the activity starts another one or finishes; answers the started one. */
    public static Intent next(Activity activity) {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the intent out.
        Intent[] next = new Intent[1];
        // The wait ends only when a started activity is found; getNextStartedActivity consumes it,
        // so the same start is never returned twice.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs main-looper tasks while background tasks work, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, so one already true returns at once without
        // running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                // The pause gives background threads time between looper runs; at 20 ms per round
                // the loop makes about 500 rounds before timing out.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
