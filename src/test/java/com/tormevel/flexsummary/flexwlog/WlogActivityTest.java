/*
 * Tests the waste-log entry screen: picking a project and a category, entering a quantity and
 * submitting. It checks both what is queued locally and what reaches a server run by
 * ServerFixture. The @Before seed stores usergroup 3, project 11, the signed-in user 7, branding
 * colours and category 5 "Timber", so every test opens WlogActivity with one row in each picker.
 * clickRow is the shared way to lay out a picker and tap its first card. Tests that count queued
 * entries read the count before opening the screen, so they compare against whatever was already
 * queued.
 */
package com.tormevel.flexsummary.flexwlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.wlog.STD_WLOG_category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.wlog.Helper_Wlog_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wlog.Helper_UP_Wlog;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.wlog.WLOG_category_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wlog.UP_WLOG_item__m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WlogActivityTest {

    /**
     * Set fresh by seed before every test.
     */
    private Application app;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        Usergroup g = new Usergroup();
        g.setUsergroupsId(3);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Project p = new Project();
        p.setProjectid(11);
        p.setSitename("Site");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        Fixture.signIn(app, 7, 0, 3);
        ConnectionState cs = util_Persist.retrieveConnectionState(app); // branding stored at registration
        cs.setColour_light("#ffffff");
        cs.setColour_dark("#000000");
        util_Persist.storeConnectionState(app, cs);
        STD_WLOG_category c = new STD_WLOG_category();
        c.setCategoryId(5);
        c.setName("Timber");
        c.setUom("kg");
        c.setActive(1);
        WLOG_category_m m = new WLOG_category_m();
        // The category is built as STD_WLOG_category and converted with init into the model that
        // Helper_Wlog_Category stores.
        m.init(c);
        Helper_Wlog_Category.insertEmployeeList(app, new WLOG_category_m[]{m});
    }

    /**
     * Measures and lays out the given list at 1000 by 1000 so its view holders exist, then clicks
     * the card_view in the row at position 0. With seed's data alone, that row is project 11 or
     * category 5.
     */
    private static void clickRow(WlogActivity a, int list) {
        RecyclerView rv = a.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
    }

    /** Project, category and quantity picked: the entry is sent to the server once (a later push sends nothing again) and the screen closes. */
    @Test
    public void wasteEntrySentOnce() throws Exception {
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.registerDevice(app);
        WlogActivity a = Robolectric.buildActivity(WlogActivity.class).setup().get();
        clickRow(a, R.id.projectView);
        clickRow(a, R.id.categoryView);
        ((EditText) a.findViewById(R.id.edittextQuanity)).setText("2.5");
        a.findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();

        // The screen closes on submit. Sending to the server is checked through the syncs below.
        assertTrue(a.isFinishing());

        ServerFixture.sync(app, "up_wlog");                 // the push the entry asked for, or a later one
        ServerFixture.sync(app, "up_wlog");
        // Whichever sync carries the entry, running two must still leave exactly one WLOG_Item on
        // the server. Its fields must be project 11, category 5 as typeid, employee 7 (the number
        // passed first to Fixture.signIn) and value 2.5.
        assertEquals(1, server.pushed("WLOG_Item").size());
        JsonObject sent = server.pushed("WLOG_Item").get(0);
        assertEquals(11, sent.get("projectid").getAsInt());
        assertEquals(5, sent.get("typeid").getAsInt());
        assertEquals(7, sent.get("employeeid").getAsInt());
        assertEquals(2.5f, sent.get("value").getAsFloat(), 0.001);
        assertNull(Helper_UP_Wlog.getPush(app));              // answered: no longer queued
        server.stop();
    }

    /** With two sites and two categories both rows of each picker are in view: the second of each is picked and saved. */
    @Test
    public void secondSiteAndCategoryPicked() {
        // Project 12 "Yard" and category 6 "Metal" are added on top of seed's data, so each picker
        // has two rows.
        Project p = new Project();
        p.setProjectid(12);
        p.setSitename("Yard");
        p.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p});
        STD_WLOG_category c = new STD_WLOG_category();
        c.setCategoryId(6);
        c.setName("Metal");
        c.setUom("kg");
        c.setActive(1);
        WLOG_category_m m = new WLOG_category_m();
        m.init(c);
        Helper_Wlog_Category.insertEmployeeList(app, new WLOG_category_m[]{m});
        WlogActivity a = Robolectric.buildActivity(WlogActivity.class).setup().get();
        // These lists are not laid out by hand, so the test relies on the screen's own layout
        // having placed row 1. The getRight check requires that row to end within the list's
        // width.
        ShadowLooper.idleMainLooper();
        for (int list : new int[]{R.id.projectView, R.id.categoryView}) {
            RecyclerView rv = a.findViewById(list);
            View second = rv.findViewHolderForAdapterPosition(1).itemView; // laid out beside the first, not off screen
            assertTrue(second.getRight() <= rv.getWidth());
            second.findViewById(R.id.card_view).performClick();
        }
        ((EditText) a.findViewById(R.id.edittextQuanity)).setText("1");
        a.findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();

        // The newest queued entry is the last element of getPush. It must carry project 12 and
        // category 6, the second row picked in each list.
        UP_WLOG_item__m[] push = Helper_UP_Wlog.getPush(app);
        UP_WLOG_item__m last = push[push.length - 1];
        assertEquals(12, last.getProjectid());
        assertEquals(6, last.getTypeid());
    }

    /** Without a quantity nothing is saved and the user is told information is missing. */
    @Test
    public void missingQuantityRefused() {
        // The queue size is read before the screen opens. With no quantity typed, submit must
        // leave it unchanged and show the missing-information toast.
        int queued = Helper_UP_Wlog.totalCountPush(app);
        WlogActivity a = Robolectric.buildActivity(WlogActivity.class).setup().get();
        clickRow(a, R.id.projectView);
        clickRow(a, R.id.categoryView);
        a.findViewById(R.id.submit_wrapper).performClick();

        assertEquals(queued, Helper_UP_Wlog.totalCountPush(app));
        assertEquals(a.getString(R.string.PX_missing_information), ShadowToast.getTextOfLatestToast());
    }

    /** A quantity typed and then cleared again: nothing is saved and the user is told information is missing. */
    @Test
    public void clearedQuantityRefused() {
        int queued = Helper_UP_Wlog.totalCountPush(app);
        WlogActivity a = Robolectric.buildActivity(WlogActivity.class).setup().get();
        clickRow(a, R.id.projectView);
        clickRow(a, R.id.categoryView);
        ((EditText) a.findViewById(R.id.edittextQuanity)).setText("5");
        ((EditText) a.findViewById(R.id.edittextQuanity)).setText("");
        a.findViewById(R.id.submit_wrapper).performClick();

        assertEquals(queued, Helper_UP_Wlog.totalCountPush(app));
        assertEquals(a.getString(R.string.PX_missing_information), ShadowToast.getTextOfLatestToast());
    }

    /** Opening the screen switches its quick-items sync on. */
    @Test
    public void openingEnablesQuickItemsSync() {
        com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster sm = new com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster();
        // The WLOG_quickitems sync entry is stored before the screen opens. After setup, its
        // stored active value must be 1.
        sm.setMaster("WLOG_quickitems", "Quick items", 1, 0, Helper_Wlog_Category.class.getName(), 86400L, 0L, 0L, 0, "WLOG_quickitems");
        com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync.insertSyncList2(app, new java.util.ArrayList<>(java.util.Arrays.asList(sm)));
        Robolectric.buildActivity(WlogActivity.class).setup();
        assertEquals(1, com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync.getSyncName(app, "WLOG_quickitems").getActive());
    }
}
