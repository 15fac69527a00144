package com.tormevel.flexsummary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import com.tormevel.flexsummary.flextask.ui.UpdateTasks;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MailLinkTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    /** A31: a work-order link for a logged-in user with WO rights hands the id over to UpdateTasks (sync, then open). */
    @Test
    public void workOrderLinkOpensUpdate() throws Exception {
        server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        ServerFixture.pullLoginTables(context);
        LoginActivity login = ServerFixture.logIn("jsmith", "secret1");
        ServerFixture.next(login);
        ServerFixture.hostServices();

        // The link's query carries id=42 and src=WO; the application id extra marks it as sent
        // from mail.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("flexsummary://open?id=42&src=WO"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "mail");
        MailLinkActivity mail = Robolectric.buildActivity(MailLinkActivity.class, link).setup().get();
        Intent next = shadowOf(mail).getNextStartedActivity();
        assertEquals(UpdateTasks.class.getName(), next.getComponent().getClassName());
        // The id reaches UpdateTasks as an int extra, so 42 has been parsed from the query text.
        assertEquals(42, next.getIntExtra("itemID", 0));
        assertEquals("WO", next.getStringExtra("src"));
        // The link activity finishes once it has handed the link over.
        assertTrue(mail.isFinishing());
    }

    /** A link with a malformed id says "Wrong id" and opens nothing. */
    @Test
    public void malformedIdOpensNothing() throws Exception {
        server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        ServerFixture.pullLoginTables(context);
        ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));

        // 4x is not a number, so parsing the id fails.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("flexsummary://open?id=4x&src=WO"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "mail");
        MailLinkActivity mail = Robolectric.buildActivity(MailLinkActivity.class, link).setup().get();
        assertEquals("Wrong id", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Nothing is started, and the activity still finishes.
        assertEquals(null, shadowOf(mail).getNextStartedActivity());
        assertTrue(mail.isFinishing());
    }

    /** A link to an EA audit not yet on the device pulls it (EA audits stand in the IA tables) and then opens it: here an audit already started. */
    @Test
    public void environmentalAuditLinkPullsTheAudit() throws Exception {
        com.google.gson.JsonObject seed = ServerFixture.seed();
        // An EA permission row gives jsmith's group read and write on EA.
        seed.getAsJsonObject("rows").getAsJsonArray("permissions").add(com.google.gson.JsonParser.parseString(
                "{\"modulepermissionsId\": 2, \"moduleid\": \"EA\", \"usergroupid\": 1, \"read\": 1, \"write\": 1, \"admin\": 0, \"active\": 1}"));
        // Audit 77 exists on the server only, in the IA_Audit table, with module EA and started
        // set to 1.
        seed.getAsJsonObject("rows").add("IA_Audit", com.google.gson.JsonParser.parseString(
                "[{\"iaauditId\": 77, \"projectid\": 1, \"typeid\": 1, \"auditor\": 1, \"status\": 1, \"started\": 1, \"module\": \"EA\", \"sectiondetails\": \"\"}]"));
        server = ServerFixture.start(seed);
        ServerFixture.register(true);
        ServerFixture.pullLoginTables(context);
        ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));
        ServerFixture.hostServices();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("flexsummary://open?id=77&src=EA"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "mail");
        MailLinkActivity mail = Robolectric.buildActivity(MailLinkActivity.class, link).setup().get();
        Intent next = shadowOf(mail).getNextStartedActivity();
        assertEquals(UpdateTasks.class.getName(), next.getComponent().getClassName());
        // UpdateTasks is built with the intent the link produced, so the pull runs here.
        UpdateTasks update = Robolectric.buildActivity(UpdateTasks.class, next).setup().get();
        // A second of looper time and then waitFor let UpdateTasks pull the audit and finish.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ServerFixture.waitFor(update::isFinishing);
        // The toast text, trailing space included, shows that the pulled audit was found already
        // started.
        assertEquals("Already started ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
