package com.tormevel.flexsummary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** Home grid jobs beyond opening a module: customise, pin, translations, online induction, update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeCustomiseTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    /** jsmith (Connect + WO icons) logged in through the server, the setup and the log-in screens; the home grid open. */
    private AllAppsHomeActivity home(JsonObject seed) throws Exception {
        // The steps follow a real first start: register, pull the tables the log-in needs, log in
        // and move to the next screen, then hostServices runs before the home activity is built.
        server = ServerFixture.start(seed);
        ServerFixture.register(true);
        ServerFixture.pullLoginTables(context);
        ServerFixture.next(ServerFixture.logIn("jsmith", "secret1"));
        ServerFixture.hostServices();
        AllAppsHomeActivity home = Robolectric.buildActivity(AllAppsHomeActivity.class).setup().get();
        // Two seconds of main-looper time let the posts the home makes on start, delayed ones
        // included, run before the test looks at the grid.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return home;
    }

    private static void menu(AllAppsHomeActivity home, int id) {
        ((Toolbar) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // One second of looper time lets what the menu action posts finish before the caller
        // asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        // Codes come back in the helper's order, and the tests compare whole lists, so the order
        // is part of what they check.
        for (LaunchIcon i : Helper_LaunchIcon.getAllAppsNotHidden(context, 1, 0)) codes.add(i.getCode());
        return codes;
    }

    /** The grid view showing the icon of this code. */
    private View icon(GridView grid, String code) {
        // Only the grid's current children are searched, so the icon must be laid out on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            // Each icon's image carries its launch id as a tag; the id is parsed and looked up to
            // get the icon's code.
            String id = v.findViewById(R.id.item_img_main).getTag().toString();
            if (code.equals(Helper_LaunchIcon.getLaunchID(context, Integer.parseInt(id)).getCode())) return v;
        }
        // When no child has that code, the test fails with the code as the message.
        throw new AssertionError(code);
    }

    /** A07: Hide + tap WO + Done hides it and stops its sync; Reset restores the default grid. The bar's white menu and Done icons read on it. */
    @Test
    public void customiseGrid() throws Exception {
        AllAppsHomeActivity home = home(ServerFixture.seed());
        OnScreen.assertWhiteReads(home.findViewById(R.id.nav_view));
        assertEquals(Arrays.asList("connect", "WO"), codes());

        menu(home, R.id.mnu_hide);
        // The tap on WO in Hide mode is saved by Done; the codes are checked only after it.
        icon(home.findViewById(R.id.list_clear), "WO").performClick();
        menu(home, R.id.mnu_ok);
        assertEquals(Arrays.asList("connect"), codes());
        // An active flag of 0 on the workorders sync entry is how the test sees that WO's sync has
        // stopped.
        assertEquals(0, Helper_Sync.getSyncName(context, "workorders").getActive());

        menu(home, R.id.mnu_reset);
        // Reset brings back both icons in their default order.
        assertEquals(Arrays.asList("connect", "WO"), codes());
    }

    /** A07: in Change mode, touching WO and dropping it on Connect moves it first; Done keeps the saved order. */
    @Test
    public void dragIconReorders() throws Exception {
        AllAppsHomeActivity home = home(ServerFixture.seed());
        menu(home, R.id.mnu_change);
        GridView grid = home.findViewById(R.id.list_clear);
        View wo = icon(grid, "WO");
        // The touch lands in the middle of WO, in the grid's coordinates; the down time, event
        // time and meta state are all 0.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                wo.getLeft() + wo.getWidth() / 2f, wo.getTop() + wo.getHeight() / 2f, 0));
        // DragEvent has no public constructor, so the drop is built reflectively: mAction makes it
        // a drop, and mLocalState carries the dragged WO view as the local state of the drag.
        DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(drop, "mLocalState", wo);
        // The touch set the grid's drop listeners; the system's drop on Connect is delivered to its listener.
        View connect = icon(grid, "connect");
        // The listener sits in the view's private listener info, so it is read by reflection and
        // called directly.
        View.OnDragListener onDrop = ReflectionHelpers.getField(ReflectionHelpers.getField(connect, "mListenerInfo"), "mOnDragListener");
        // A true result means the listener took the drop.
        assertTrue(onDrop.onDrag(connect, drop));

        menu(home, R.id.mnu_ok);
        // After Done, WO comes first, so the reorder reached the saved table and not only the
        // view.
        assertEquals(Arrays.asList("WO", "connect"), codes());
    }

    /** A08: a long press on an icon asks the launcher to pin a shortcut opening that module. */
    @Test
    public void longPressPinsShortcut() throws Exception {
        AllAppsHomeActivity home = home(ServerFixture.seed());
        GridView grid = home.findViewById(R.id.list_clear);
        View wo = icon(grid, "WO");
        // The long-click listener is called directly, with WO's child index as the position and 0
        // as the row id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, wo, grid.indexOfChild(wo), 0);

        // The pin request is read back from the shortcut manager's list of pinned shortcuts.
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut's id is the icon's launch id, the same text as the tag on its image.
        assertEquals(wo.findViewById(R.id.item_img_main).getTag().toString(), pinned.get(0).getId());
        assertEquals("com.tormevel.flexsummary.flextask.ui.TaskStartPage", pinned.get(0).getIntent().getComponent().getClassName());
    }

    /** A14: "Language" on sends the app's strings (all of them, not only Yes/No) to the server and keeps its translations for Restring; off removes them. */
    @Test
    public void downloadAndRemoveTranslations() throws Exception {
        JsonObject seed = ServerFixture.seed();
        // Two server translations are seeded: PX_yes becomes Yep and PX_cost_history becomes Spend
        // log.
        JsonObject yes = new JsonObject();
        yes.addProperty("keyword", "PX_yes");
        yes.addProperty("english", "Yep");
        JsonArray lang = new JsonArray();
        lang.add(yes);
        JsonObject history = new JsonObject();
        history.addProperty("keyword", "PX_cost_history");
        history.addProperty("english", "Spend log");
        lang.add(history);
        seed.getAsJsonObject("rows").add("lang", lang);
        AllAppsHomeActivity home = home(seed);
        // Restring keeps the English strings in this preferences file; the test reads the
        // translations straight from it.
        SharedPreferences strings = context.getSharedPreferences("dev.b3nedikt.restring.Restring_Strings_en", Context.MODE_PRIVATE);

        menu(home, R.id.mnu_language);
        // waitFor polls until the download has written Yep for PX_yes.
        ServerFixture.waitFor(() -> "Yep".equals(strings.getString("PX_yes", null)));
        // PX_no has no row in the seeded lang table yet is stored as No, so strings without a
        // server translation are kept as well.
        assertEquals("No", strings.getString("PX_no", null));
        assertEquals("Spend log", strings.getString("PX_cost_history", null));

        // A second tap on the same item switches the language off, which must empty the file.
        menu(home, R.id.mnu_language);
        assertTrue(strings.getAll().isEmpty());
    }

    /** A16: the online induction icon's sheet opens the company's e-induct page in the browser, or a picked company's. */
    @Test
    public void onlineInductionOpensBrowser() throws Exception {
        AllAppsHomeActivity home = home(ServerFixture.seed());
        // The online induction icon is not in the seed, so one is saved with code tor_online, and
        // its new row id is used for the click.
        LaunchIcon online = new LaunchIcon();
        online.setName("Online Induction");
        online.setCode("tor_online");
        online.setPermission(1);
        int icon = (int) Helper_LaunchIcon.Save(context, online);
        home.onIconClick(icon);
        // onIconClick shows the sheet as a dialog, which is taken back as the latest one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.online_internal).performClick();

        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The internal choice opens the stored connection's base URL followed by e-induct/DEMO/.
        assertEquals(util_Persist.retrieveConnectionState(context).getBaseURL() + "e-induct/DEMO/", browser.getDataString());

        // the sheet's other choice lists the companies on a white page over the home icons; the second is picked
        Subcontractor acme = new Subcontractor(), bolt = new Subcontractor();
        acme.setSubcontractorId(41);
        acme.setCompanyname("Acme");
        bolt.setSubcontractorId(42);
        bolt.setCompanyname("Bolt");
        bolt.setCode("bolt");
        for (Subcontractor s : new Subcontractor[]{acme, bolt}) s.setActive(1);
        Helper_Subcontractor.insertSubcontractorList(context, new Subcontractor[]{acme, bolt});
        home.onIconClick(icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.online_external).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Idling lets the RecyclerView lay out its rows; before that, the holder for position 1
        // may not exist.
        ShadowLooper.idleMainLooper();
        // The first child of the dialog's content is its page, whose background must be plain
        // white.
        View page = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("white page behind the words", page.getBackground() instanceof ColorDrawable && ((ColorDrawable) page.getBackground()).getColor() == Color.WHITE);
        ((RecyclerView) picker.findViewById(R.id.companyView)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        // Picking Bolt, the second row, opens e-induct/BOLT/: the code bolt appears upper-cased in
        // the path.
        assertEquals(util_Persist.retrieveConnectionState(context).getBaseURL() + "e-induct/BOLT/", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** A17: the store check finds no update: the update icon stays hidden and nothing is opened. */
    @Test
    public void noUpdateNoPrompt() throws Exception {
        AllAppsHomeActivity home = home(ServerFixture.seed());
        assertEquals(View.GONE, home.findViewById(R.id.imageUpdateApp).getVisibility());
        // With no update found, no activity is started at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
