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

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("flexsummary://open?id=42&src=WO"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "mail");
        MailLinkActivity mail = Robolectric.buildActivity(MailLinkActivity.class, link).setup().get();
        Intent next = shadowOf(mail).getNextStartedActivity();
        assertEquals(UpdateTasks.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("itemID", 0));
        assertEquals("WO", next.getStringExtra("src"));
        assertTrue(mail.isFinishing());
    }
}
