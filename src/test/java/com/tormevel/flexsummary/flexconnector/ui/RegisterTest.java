/*
 * Covers device registration against the server. One test registers successfully, checks the
 * stored connection state, and goes through InitDataActivity to login. The others cover a passcode
 * the server refuses, and an init package served without a content length. Each test assigns the
 * server field before anything can fail, since the @After hook stops it.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    /** A02 + A03: registering stores the server's connection and branding, the init package fills the tables, then log-in. */
    @Test
    public void registerAndImportInitPackage() throws Exception {
        JsonObject seed = ServerFixture.seed();
        // Adding initUrl to the seed's customer entry gives the init step a package to fetch. The
        // chunked test below reads the same path, c/demo/init.zip, from server.url().
        seed.getAsJsonObject("customer").addProperty("initUrl", "{base}c/demo/init.zip");
        server = ServerFixture.start(seed);

        // register(false) hands back the next intent, so the test can inspect it and build
        // InitDataActivity from it.
        Intent next = ServerFixture.register(false);
        assertEquals(InitDataActivity.class.getName(), next.getComponent().getClassName());
        ConnectionState cs = util_Persist.retrieveConnectionState(context);
        assertNotNull(cs.getConnectionCode());
        assertEquals("demo", cs.getCustomerid());
        // The customer id, dark colour and personal-device flag are compared with the values the
        // seed provides.
        assertEquals("#1E3A5F", cs.getColour_dark());
        assertFalse(cs.getPersonalDevice());

        // setup() drives the activity to resumed. next(init) yields the intent it started once the
        // import is done.
        InitDataActivity init = Robolectric.buildActivity(InitDataActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(), ServerFixture.next(init).getComponent().getClassName());
        assertEquals("jsmith@demo.example", Helper_Employee.getEmployeebyUsername(context, "jsmith").getEmail());
        assertTrue(Helper_Sync.getSyncName(context, "employee").getLastsync() > 0);
        // After the import the stored initUrl is an empty string.
        assertEquals("", util_Persist.retrieveConnectionState(context).getInitUrl());
    }

    /** A wrong passcode is refused by the server: the error is shown and nothing is stored. */
    @Test
    public void wrongPasscodeIsRefused() throws Exception {
        server = ServerFixture.start(ServerFixture.seed());
        // The permissions are granted up front, so no permission prompt stands between the click
        // and the register request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.customer_id)).setText("demo");
        ((EditText) setup.findViewById(R.id.customer_passcode)).setText("9999");
        setup.findViewById(R.id.customer_setup_button).performClick();
        // The refusal arrives asynchronously and is shown as a toast. The test waits for that
        // toast before checking that no activity started and setup is not complete.
        ServerFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertNull(shadowOf(setup).getNextStartedActivity());
        assertFalse(util_Persist.retrieveConnectionState(context).getSetupComplete());
    }

    /** An init package sent without a content length (chunked) is still imported. */
    @Test
    public void chunkedInitPackageIsImported() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the init URL.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        JsonObject seed = ServerFixture.seed();
        seed.getAsJsonObject("customer").addProperty("initUrl", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/init.zip");
        server = ServerFixture.start(seed);
        // The handler relays the package from server.url(), so it is installed only after the main
        // server has started.
        chunked.createContext("/", ex -> {
            byte[] zip = new URL(server.url() + "c/demo/init.zip").openStream().readAllBytes();
            // A response length of 0 makes HttpServer use chunked transfer encoding, so the client
            // receives no Content-Length header.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(zip);
            // close ends the exchange and completes the chunked body.
            ex.close();
        });
        chunked.start();
        try {
            InitDataActivity init = Robolectric.buildActivity(InitDataActivity.class, ServerFixture.register(false)).setup().get();
            ServerFixture.next(init);
            assertNotNull(Helper_Employee.getEmployeebyUsername(context, "jsmith"));
        } finally {
            // stop(0) shuts the extra server down at once, whether or not the import succeeded.
            chunked.stop(0);
        }
    }
}
