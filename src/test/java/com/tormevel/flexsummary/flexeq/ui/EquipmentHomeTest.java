/*
 * Robolectric tests for the equipment home dashboard and the screens its tiles and bottom-bar
 * items start: search with filters, scan, location, out and in lists, image download, and the
 * inspection and maintenance lists. Before each test, seed() signs in and stores asset 1 "Drill"
 * with EquipmentSeed.EID as its third argument; several tests add asset 2 "Saw" with 0 there.
 * Tests open home with openHome(), move on with open(), and check adapters, started intents or
 * stored rows. Text colour checks require a contrast ratio of at least 4.5 against the ground read
 * from the element behind the text.
 */
package com.tormevel.flexsummary.flexeq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.personal.ActiveInspections;
import com.tormevel.flexsummary.flexeq.ui.personal.AssetsAssigned2;
import com.tormevel.flexsummary.flexeq.ui.personal.AllActiveInspections;
import com.tormevel.flexsummary.flexeq.ui.personal.AllActiveMaintenance;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListEquipmentAdapter;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListInspectionArrayAdapter;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListMaintenanceArrayAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import androidx.core.graphics.ColorUtils;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.google.gson.JsonObject;
import com.rm.rmswitch.RMSwitch;

import java.io.File;
import java.util.Base64;

import standin.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EquipmentHomeTest {

    /**
     * Runs before each test, so every test starts signed in with Drill stored as asset 1.
     */
    @Before
    public void seed() {
        EquipmentSeed.signedIn();
        EquipmentSeed.asset(1, "Drill", EquipmentSeed.EID);
    }

    /** Opens the home screen as the home icon does and lets the sync wait end. */
    static EquipmentPersonalHomeActivity openHome() {
        // setup() drives the activity through create, start and resume; idling the main looper for
        // three seconds lets delayed posts run, including the end of the sync wait.
        EquipmentPersonalHomeActivity home = Robolectric.buildActivity(EquipmentPersonalHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return home;
    }

    /** C01: the dashboard replaces the sync wait and shows the module tiles and the labelled Search, Scan and Location; Search and a tile open their screens. */
    @Test
    public void dashboardShowsTilesAndOpensLists() {
        EquipmentPersonalHomeActivity home = openHome();
        assertNotNull(home.findViewById(R.id.nav_view));
        // Each pair is a bottom-bar item id and the string resource that its label must show.
        for (int[] item : new int[][]{{R.id.mnu_search, R.string.PX_search}, {R.id.mnu_scan_barcode, R.string.PX_scan}, {R.id.mnu_location, R.string.PX_location}}) {
            com.tormevel.flexsummary.testsupport.OnScreen.assertLabelled(home.findViewById(R.id.nav_view), item[0], home.getString(item[1]));
        }
        home.findViewById(R.id.mnu_search).performClick();
        // getNextStartedActivity takes the started intent off the queue, so the tile click below
        // is read as the next one.
        assertEquals(EquipmentExpandableSearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_control_equipment_module).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_out).getVisibility());
        home.findViewById(R.id.home_control_assignment_my).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AssetsAssigned2.class.getName(), next.getComponent().getClassName());
    }

    /** C02: the equipment tile lists the register; opening a row's profile starts EQActivity with its id. */
    @Test
    public void equipmentListOpensAsset() {
        EquipmentPersonalHomeActivity home = openHome();
        home.findViewById(R.id.home_control_equipment).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FlexNFCEquipment.class.getName(), next.getComponent().getClassName());
        // The list screen is built from the exact intent the tile started, so that intent's extras
        // reach it.
        FlexNFCEquipment list = Robolectric.buildActivity(FlexNFCEquipment.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView lv = list.findViewById(R.id.mainListView);
        assertEquals(1, lv.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row bound from position 0, without
        // needing a layout pass.
        View cell = lv.getAdapter().getView(0, null, lv);
        for (int text : new int[]{R.id.equipment_listview_element_table_description, R.id.equipment_listview_category, R.id.equipment_listview_element_table_owner}) {
            // 4.5 is the WCAG contrast ratio for normal text, measured against the colour behind
            // header_layout.
            assertTrue("row words read on the header colour", ColorUtils.calculateContrast(((TextView) cell.findViewById(text)).getCurrentTextColor(), OnScreen.ground(cell.findViewById(R.id.header_layout))) >= 4.5);
        }
        cell.findViewById(R.id.content_request_btn).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(EQActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("eqid", 0));
    }

    /** C02: the bar's Search opens the equipment search: its rows share the room below the shown search field, typing
     *  narrows them, and a result's profile button opens the asset. */
    @Test
    public void searchNarrowsAndOpensAsset() {
        // Saw gets id 2, so eqid 2 in the profile intent tells it apart from Drill's 1.
        EquipmentSeed.asset(2, "Saw", 0);
        EquipmentExpandableSearch search = open(openHome(), R.id.mnu_search, EquipmentExpandableSearch.class).get();
        // The first-visit help may or may not be up; it is dismissed only when it is showing, so
        // the clicks below reach the screen.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();   // the first-visit help
        }
        // A short idle lets the RecyclerView lay out; getChildCount counts laid-out children, so 2
        // means both rows are on screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView rows = search.findViewById(R.id.mainListView);
        assertEquals(2, rows.getChildCount());
        for (int id : new int[]{R.id.imageExpand, R.id.imageResetFilterEquipment, R.id.search_eqi, R.id.search_eqm}) {
            View icon = search.findViewById(id);
            // Each icon must be shown with a height above zero, so the rows have not pushed it out
            // of view.
            assertTrue(icon.isShown() && icon.getHeight() > 0);
        }
        EditText field = search.findViewById(R.id.search_equipment);
        assertEquals(search.getString(R.string.PX_search), field.getHint().toString());
        // Typing "Saw" narrows the list; the idle lets the filtered result post before the rows
        // are counted.
        field.setText("Saw");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.content_request_btn).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(EQActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("eqid", 0));
    }

    /** C02: a search run with typed text lists only matching assets, also among those the user is responsible for. */
    @Test
    public void searchRunKeepsTypedText() {
        EquipmentSeed.asset(2, "Saw", 0);
        EquipmentExpandableSearch search = open(openHome(), R.id.mnu_search, EquipmentExpandableSearch.class).get();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();   // the first-visit help
        }
        ((EditText) search.findViewById(R.id.search_equipment)).setText("Saw");
        // The text is typed before the run button is pressed, so the run must use it.
        search.findViewById(R.id.search_all).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.mainListView)).getChildCount());
    }

    /** C02: a search row shown open counts its own asset's due work, also when typing puts another asset in its place. */
    @Test
    public void searchOpenRowShowsItsOwnDueCounts() {
        EquipmentSeed.asset(2, "Saw", 0);
        // Inspections are cleared first, so Drill's due count comes only from the row stored
        // below.
        Helper_Equipment_Inspections.deleteAllRows(RuntimeEnvironment.getApplication());
        Equipment_Inspections due = new Equipment_Inspections();
        due.setEquipmentinspectionId(30);
        due.setEquipmentid(1);
        due.setStatus(1);
        // Inspection 30 is due on asset 1 (Drill) with status 1, and Saw has none, which gives the
        // counts 1 and 0 compared below.
        Helper_Equipment_Inspections.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_Inspections[]{due});
        EquipmentExpandableSearch search = open(openHome(), R.id.mnu_search, EquipmentExpandableSearch.class).get();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();   // the first-visit help
        }
        RecyclerView rows = search.findViewById(R.id.mainListView);
        // What a tap on the first row records; its fold animation needs a device's measures.
        ((FoldingCellListEquipmentAdapter) rows.getAdapter()).registerToggle(0);
        EditText field = search.findViewById(R.id.search_equipment);
        // The row text is the count, two spaces, and then this word.
        String word = search.getString(R.string.PX_inspections_due);
        // Typing "Drill" puts Drill at row 0; typing "Saw" then puts Saw there while the open
        // state stays on position 0, so the count must follow the asset: 1, then 0.
        field.setText("Drill");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("1  " + word, ((TextView) rows.getChildAt(0).findViewById(R.id.inspection_due)).getText().toString());
        field.setText("Saw");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("0  " + word, ((TextView) rows.getChildAt(0).findViewById(R.id.inspection_due)).getText().toString());
    }

    /** C02 filters: in the search's Filters panel the status strip shows its second status (Maintenance underway) beside the
     *  first; picking it and searching lists only the asset under maintenance. */
    @Test
    public void filtersPickSecondStatus() {
        EquipmentList saw = EquipmentSeed.asset(2, "Saw", 0);
        // Saw is stored with active set to 3, so only Saw should match the second status picked
        // below.
        saw.setActive(3);
        Helper_EquipmentListRealm.Update(RuntimeEnvironment.getApplication(), saw);
        EquipmentExpandableSearch search = open(openHome(), R.id.mnu_search, EquipmentExpandableSearch.class).get();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();   // the first-visit help
        }
        // imageExpand opens the Filters panel, switch_status turns its strip on, and the idle lets
        // the strip lay out.
        search.findViewById(R.id.imageExpand).performClick();
        search.findViewById(R.id.switch_status).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView statuses = search.findViewById(R.id.statusView);
        RecyclerView.ViewHolder second = statuses.findViewHolderForAdapterPosition(1); // laid out beside the first, not off screen
        // A left edge smaller than the strip's width means the second card starts inside the
        // visible strip.
        assertTrue("second status in view", second != null && second.itemView.getLeft() < statuses.getWidth());
        second.itemView.findViewById(R.id.card_view).performClick();
        // Pressing search after the pick runs the search with that status.
        search.findViewById(R.id.search_all).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView rows = search.findViewById(R.id.mainListView);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.content_request_btn).performClick();
        assertEquals(2, shadowOf(search).getNextStartedActivity().getIntExtra("eqid", 0));
    }

    /** C02 filters: a category picked from the narrowed category strip is still the one marked once the narrowing is cleared. */
    @Test
    public void filtersCategoryPickKeptWhenSearchCleared() {
        EquipmentCategory tools = new EquipmentCategory();
        tools.setEquipmentcategoryId(4);
        tools.setName("Tools");
        tools.setActive(1);
        EquipmentCategory vans = new EquipmentCategory();
        vans.setEquipmentcategoryId(5);
        vans.setName("Vans");
        vans.setActive(1);
        // Tools and Vans, ids 4 and 5, both active, make a two-entry category strip.
        Helper_EquipmentCategory.insertHistoryList(RuntimeEnvironment.getApplication(), new EquipmentCategory[]{tools, vans});
        EquipmentExpandableSearch search = open(openHome(), R.id.mnu_search, EquipmentExpandableSearch.class).get();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.doneButton).performClick();   // the first-visit help
        }
        search.findViewById(R.id.imageExpand).performClick();
        search.findViewById(R.id.switch_category).performClick();
        EditText field = search.findViewById(R.id.search_category);
        // Typing "Vans" narrows the strip to one card at position 0, which is picked; clearing the
        // text then brings both cards back.
        field.setText("Vans");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView cats = search.findViewById(R.id.categoryView);
        cats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        field.setText("");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // For both positions, the check mark is visible exactly when the row's name is Vans, so
        // the pick follows the name and not the position it was made at.
        for (int p = 0; p < 2; p++) {
            View row = cats.findViewHolderForAdapterPosition(p).itemView;
            String name = ((TextView) row.findViewById(R.id.project_name)).getText().toString();
            assertEquals(name, name.equals("Vans"), row.findViewById(R.id.project_check).getVisibility() == View.VISIBLE);
        }
    }

    /** C02 filters (filter form): once the form is turned, the project and responsible filters picked before still
     *  show switched on with their panels, and the search sends the project shown. */
    @Test
    public void filterFormKeepsShownFiltersWhenTurned() {
        // Depot is stored under EquipmentSeed.PID, so picking it by name should yield that project
        // id.
        Fixture.plainProject(RuntimeEnvironment.getApplication(), EquipmentSeed.PID, "Depot");
        ActivityController<SearchEquipmentActivity> c = Robolectric.buildActivity(SearchEquipmentActivity.class).setup();
        SearchEquipmentActivity form = c.get();
        form.findViewById(R.id.switch_project).performClick();
        EquipmentSeed.pick(form.findViewById(R.id.projectView), "Depot");
        form.findViewById(R.id.switch_responsible).performClick();
        // recreate() runs the destroy and create cycle of a rotation on the same controller, so
        // the switches must come back from saved state.
        form = c.recreate().get();
        for (int[] filter : new int[][]{{R.id.switch_project, R.id.project_search_layout}, {R.id.switch_responsible, R.id.responsible_search_layout}}) {
            assertTrue(((RMSwitch) form.findViewById(filter[0])).isChecked());
            assertEquals(View.VISIBLE, form.findViewById(filter[1]).getVisibility());
        }
        assertFalse(((RMSwitch) form.findViewById(R.id.switch_category)).isChecked());
        // The started intent's projectid must be PID, the Depot picked before the rotation.
        form.findViewById(R.id.search_all).performClick();
        assertEquals(EquipmentSeed.PID, shadowOf(form).getNextStartedActivity().getIntExtra("projectid", 0));
    }

    /** Opens the screen a home tile or bottom-bar item starts. */
    static <T extends android.app.Activity> ActivityController<T> open(EquipmentPersonalHomeActivity home, int item, Class<T> screen) {
        home.findViewById(item).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The check on the component fails the test early if the item starts some other screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The controller is returned rather than the activity, so callers can send it new intents,
        // as the location test does.
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return c;
    }

    /** C03: a scanned code matching no asset is refused with a message; a serial number opens its asset. */
    @Test
    public void scanFindsAsset() {
        // Camera permission is granted before the scan item is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EquipmentPersonalHomeActivity home = openHome();
        home.findViewById(R.id.mnu_scan_barcode).performClick();
        // The scanner intent is taken from the queue of activities started for a result, and
        // receiveResult delivers fake scans against it.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        // "ZZZ" matches no asset, so the toast appears and home stays open.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, "ZZZ"));
        assertEquals(home.getString(R.string.PX_scaned_item_does_not_exist_in_database_or_its_number_is_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second result, "S1", must lead to asset 1's profile.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, "S1"));
        Intent open = shadowOf(home).getNextStartedActivity();
        // Other screens may be started before the profile, so intents are taken off the queue
        // until EQActivity's comes up.
        while (!EQActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(1, open.getIntExtra("eqid", 0));
        assertTrue(home.isFinishing());
    }

    /** C04: scanning a location tag lists the assets at that location only. */
    @Test
    public void locationTagListsAssets() {
        // Location 5, "Shed", is on project PID; only Saw is moved to it, so the list should hold
        // one asset.
        ProjectLocations l = new ProjectLocations();
        l.setProjectlocationsId(5);
        l.setProjectid(EquipmentSeed.PID);
        l.setName("Shed");
        l.setActive(1);
        Helper_ProjectLocations.insertEmployeeGroupList(RuntimeEnvironment.getApplication(), new ProjectLocations[]{l});
        EquipmentList e = EquipmentSeed.asset(2, "Saw", 0);
        e.setLocation(5);
        Helper_EquipmentListRealm.Update(RuntimeEnvironment.getApplication(), e);
        ActivityController<EquipmentLocationActivity> c = open(openHome(), R.id.mnu_location, EquipmentLocationActivity.class);
        // newIntent hands the tag intent to the running screen as a tag read would; "07" and 5 are
        // passed to EquipmentSeed.tag as given.
        c.newIntent(EquipmentSeed.tag(c.get(), "07", 5));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The list sits in the fragment at content_frame, so it is found through that fragment's
        // view.
        ListView lv = c.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.list_clear);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(2, ((EquipmentList) lv.getAdapter().getItem(0)).getEquipmentlistId());
    }

    /** C11: the out tile lists the asset assigned to me, the in tile the unassigned one. */
    @Test
    public void checkedOutAndInLists() {
        EquipmentSeed.asset(2, "Saw", 0);
        // Drill, seeded with EID, is the asset expected on the out list; Saw, seeded with 0, the
        // one on the in list.
        AssetsOut out = open(openHome(), R.id.home_out_view, AssetsOut.class).get();
        ListView lv = out.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listview);
        assertEquals(1, lv.getAdapter().getCount());
        // openHome() is called again because open() clicks on a home screen and reads its next
        // started intent.
        AssetsIn in = open(openHome(), R.id.home_in_view, AssetsIn.class).get();
        lv = in.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listview);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        TextView name = row.findViewById(R.id.equipment_listview_element_table_description);
        assertEquals("Saw", name.getText().toString());
        assertTrue("asset name reads on its header", ColorUtils.calculateContrast(((TextView) name).getCurrentTextColor(), OnScreen.ground(row.findViewById(R.id.header_layout))) >= 4.5);
    }

    /** C26: "update images" downloads the queued asset image into the photo folder and clears the queue. */
    @Test
    public void downloadImages() throws Exception {
        JsonObject seed = new JsonObject();
        seed.add("customer", new JsonObject());
        JsonObject files = new JsonObject();
        files.addProperty("eq1.jpg", Base64.getEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}));
        seed.add("files", files);
        // The server is started with port 0, and the image URL is built from server.url(), so it
        // points at the address the server reports.
        StandInServer server = StandInServer.start(0, seed);
        try {
            // The image row ties local id eq1 to equipmentlist record 1 and points at the served
            // file.
            Images img = new Images();
            img.setLocalId("eq1");
            img.setType("equipmentlist");
            img.setId(1);
            img.setFilename(server.url() + "files/eq1.jpg");
            Helper_Images.insertAlertList(RuntimeEnvironment.getApplication(), new Images[]{img});
            EquipmentPersonalHomeActivity home = openHome();
            home.findViewById(R.id.mnu_update_images).performClick();
            // The download runs in the background, so waitFor polls until no image for 1 is left
            // queued.
            ServerFixture.waitFor(() -> Helper_Images.getImagesToDownloadCount(home, 1) == 0);
            // The file is saved as 1.jpg under the photo path for 1, named from the record id and
            // not from the served name eq1.jpg.
            assertTrue(new File(util_FileSystem.getPhotoPath(home, 1), "1.jpg").length() > 0);
        } finally {
            // Stopped in finally, so the server stops whether or not the checks pass.
            server.stop();
        }
    }

    /** C24: "my assets" lists only the asset assigned to me; a draft inspection deleted from the in-progress list is gone. */
    @Test
    public void myListsAndDeleteDraft() {
        EquipmentSeed.asset(2, "Saw", 0);
        AssetsAssigned2 mine = open(openHome(), R.id.home_control_assignment_my, AssetsAssigned2.class).get();
        ListView lv = mine.findViewById(R.id.mainListView);
        assertEquals(1, lv.getAdapter().getCount());
        UP_EQI_Inspection draft = new UP_EQI_Inspection();
        draft.setEqid(1);
        draft.setInspector(EquipmentSeed.EID);
        // Save returns the draft's local id, which is kept to look the row up after the delete.
        int id = (int) Helper_EQI_Inspection.Save(mine, draft);
        ActiveInspections active = open(openHome(), R.id.home_control_inspection_active, ActiveInspections.class).get();
        assertTitle(active, R.string.PX_pending_inspections);
        RecyclerView rows = active.findViewById(R.id.recycleView);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its rows, so
        // child 0 exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.active_delete_tag).performClick();
        // The delete asks for confirmation first; the positive button confirms it, and the idle
        // runs the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Helper_EQI_Inspection.getInspection(active, id));
    }

    /** C24: the all-inspections list narrowed by an inspection number holds only the matching inspection. */
    @Test
    public void allInspectionsNarrowByNumber() {
        Helper_Equipment_Inspections.deleteAllRows(RuntimeEnvironment.getApplication());
        // Stores inspections 31 and 32, numbered IN-1 and IN-2, both due on asset 1 on project
        // PID.
        for (int n = 1; n <= 2; n++) {
            Equipment_Inspections due = new Equipment_Inspections();
            due.setEquipmentinspectionId(30 + n);
            due.setEquipmentid(1);
            due.setProjectid(EquipmentSeed.PID);
            due.setStatus(1);
            due.setInspection_number("IN-" + n);
            Helper_Equipment_Inspections.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_Inspections[]{due});
        }
        AllActiveInspections all = open(openHome(), R.id.home_control_inspection, AllActiveInspections.class).get();
        ListView lv = all.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.mainListView);
        assertEquals(2, lv.getAdapter().getCount());
        // filter(3, "in-2") returns how many rows it kept; lower-case "in-2" still finds IN-2, so
        // the match ignores case.
        assertEquals(1, ((FoldingCellListInspectionArrayAdapter) lv.getAdapter()).filter(3, "in-2"));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("IN-2", ((Equipment_Inspections) lv.getAdapter().getItem(0)).getInspection_number());
    }

    /** C24: an inspection that has no number yet is left out of a number search, on the list and in the search. */
    @Test
    public void inspectionWithoutNumberLeftOutOfNumberSearch() {
        Helper_Equipment_Inspections.deleteAllRows(RuntimeEnvironment.getApplication());
        for (int n = 1; n <= 2; n++) {
            Equipment_Inspections due = new Equipment_Inspections();
            due.setEquipmentinspectionId(30 + n);
            due.setEquipmentid(1);
            due.setProjectid(EquipmentSeed.PID);
            due.setStatus(1);
            // Inspection 31 has a null number and 32 has IN-2, so the search must cope with a null
            // number and still find 32.
            due.setInspection_number(n == 1 ? null : "IN-2");
            Helper_Equipment_Inspections.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_Inspections[]{due});
        }
        // Only the last argument, the text "in-2", is set here; the other arguments are zero or
        // false.
        assertEquals(1, Helper_Equipment_Inspections.getAllFiltred(RuntimeEnvironment.getApplication(), 0, 0, 0, false, 0, 0, 0, "in-2").size());
        AllActiveInspections all = open(openHome(), R.id.home_control_inspection, AllActiveInspections.class).get();
        ListView lv = all.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.mainListView);
        assertEquals(1, ((FoldingCellListInspectionArrayAdapter) lv.getAdapter()).filter(3, "in-2"));
    }

    /** C24: a row of the all-inspections or all-maintenance list shown open shows its own record in its open panel,
     *  also in a cell another row showed. */
    @Test
    public void openRowShowsItsOwnDetails() {
        Helper_Equipment_Inspections.deleteAllRows(RuntimeEnvironment.getApplication());
        Helper_Equipment_Maintenance.deleteAllRows(RuntimeEnvironment.getApplication());
        // Each pass stores one inspection and one maintenance job: IN-1 with M-1, then IN-2 with
        // M-2.
        for (int n = 1; n <= 2; n++) {
            Equipment_Inspections due = new Equipment_Inspections();
            due.setEquipmentinspectionId(30 + n);
            due.setEquipmentid(1);
            due.setProjectid(EquipmentSeed.PID);
            due.setStatus(1);
            due.setInspection_number("IN-" + n);
            Helper_Equipment_Inspections.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_Inspections[]{due});
            Helper_Equipment_Maintenance.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_Maintenance[]{job(40 + n, "M-" + n)});
        }
        EquipmentPersonalHomeActivity home = openHome();
        ListView inspections = open(home, R.id.home_control_inspection, AllActiveInspections.class).get()
                .getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.mainListView);
        // What a tap on the first row records; its fold animation needs a device's measures.
        ((FoldingCellListInspectionArrayAdapter) inspections.getAdapter()).registerToggle(0);
        // The expected number is read from the adapter item at 0, so the check does not depend on
        // the list's order.
        assertEquals(((Equipment_Inspections) inspections.getAdapter().getItem(0)).getInspection_number(), openPanelNumber(inspections));
        ListView jobs = open(home, R.id.home_control_maintenance, AllActiveMaintenance.class).get()
                .getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.mainListView);
        ((FoldingCellListMaintenanceArrayAdapter) jobs.getAdapter()).registerToggle(0);
        assertEquals(((Equipment_Maintenance) jobs.getAdapter().getItem(0)).getOperation_number(), openPanelNumber(jobs));
    }

    /** The number in the open panel of the list's first row, bound in the cell its second row showed. */
    private static String openPanelNumber(ListView lv) {
        // The layout pass gives the list its children, so child 1 exists as a cell that another
        // row has bound.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        // Position 0 is bound into row 1's view as convertView, the reuse a scroll causes; the
        // open panel must show position 0's number, not the one left behind.
        View cell = lv.getAdapter().getView(0, lv.getChildAt(1), lv);
        return ((TextView) cell.findViewById(R.id.inspection_id_title)).getText().toString();
    }

    /** An open maintenance record of asset 1 on the signed-in project, as the history pull stores it. */
    private static Equipment_Maintenance job(int id, String number) {
        // Status 1 and PID match the inspections above; typeid 99 is the ad hoc type named by the
        // next test.
        Equipment_Maintenance m = new Equipment_Maintenance();
        m.setEquipmentmaintenancerecordId(id);
        m.setEquipmentid(1);
        m.setProjectid(EquipmentSeed.PID);
        m.setStatus(1);
        m.setTypeid(99);
        m.setOperation_number(number);
        return m;
    }

    /** C24: an ad hoc maintenance (type 99) on the all-maintenance list shows the count of its own operations. */
    @Test
    public void adHocMaintenanceCountsItsOwnOperations() {
        // Both tables are cleared first, so the row's count comes only from the rows stored below.
        Helper_Equipment_Maintenance.deleteAllRows(RuntimeEnvironment.getApplication());
        Helper_Equipment_MaintenanceDetails.deleteAllRows(RuntimeEnvironment.getApplication());
        Helper_Equipment_Maintenance.insertHistoryList(RuntimeEnvironment.getApplication(), new Equipment_Maintenance[]{job(41, "M-1")});
        // Two operations, ids 50 and 51, on maintenance 41 and asset 1, so the row's operations
        // value should be "2".
        Equipment_MaintenanceDetails[] ops = {new Equipment_MaintenanceDetails(), new Equipment_MaintenanceDetails()};
        for (int n = 0; n < 2; n++) {
            ops[n].setEquipmentmaintenancedetailsId(50 + n);
            ops[n].setEquipmentid(1);
            ops[n].setMaintenanceid(41);
            ops[n].setQuestionid(60 + n);
        }
        Helper_Equipment_MaintenanceDetails.insertHistoryList(RuntimeEnvironment.getApplication(), ops);
        ListView jobs = open(openHome(), R.id.home_control_maintenance, AllActiveMaintenance.class).get()
                .getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.mainListView);
        View row = jobs.getAdapter().getView(0, null, jobs);
        assertEquals("2", ((TextView) row.findViewById(R.id.operations_value)).getText().toString());
    }

    /** Every dashboard tile not opened by the tests above is shown with a size and opens its screen when tapped. */
    @Test
    public void eachTileOpensItsScreen() {
        EquipmentPersonalHomeActivity home = openHome();
        // Each entry pairs a tile id with the screen class its click must start.
        Object[][] tiles = {
                {R.id.home_control_equipment_personal, com.tormevel.flexsummary.flexeq.ui.personal.ResponsibleFor2.class},
                {R.id.home_control_register_asset, AddNewAsset.class},
                {R.id.home_control_inspection_my, com.tormevel.flexsummary.flexeq.ui.personal.MyInspections2.class},
                {R.id.home_control_inspection, com.tormevel.flexsummary.flexeq.ui.personal.AllActiveInspections.class},
                {R.id.home_control_inspection_my_supervisor_signoff, com.tormevel.flexsummary.flexeq.ui.signoff.SignoffInspections.class},
                {R.id.home_control_maintenance_my, com.tormevel.flexsummary.flexeq.ui.personal.MyMaintenance2.class},
                {R.id.home_control_mainteance_active, com.tormevel.flexsummary.flexeq.ui.personal.ActiveMaintenance.class},
                {R.id.home_control_maintenance, com.tormevel.flexsummary.flexeq.ui.personal.AllActiveMaintenance.class},
                {R.id.home_control_maintenance_my_supervisor_signoff, com.tormevel.flexsummary.flexeq.ui.signoff.SignoffMaintenance.class},
                {R.id.home_out, CheckOutAssets.class},
                {R.id.home_in, CheckInAssets.class}};
        for (Object[] t : tiles) {
            View tile = home.findViewById((Integer) t[0]);
            // A tile that is shown and has a height above zero is visible and laid out; the class
            // name labels any failure.
            assertTrue(((Class<?>) t[1]).getSimpleName(), tile.isShown() && tile.getHeight() > 0);
            tile.performClick();
            assertEquals(((Class<?>) t[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The active-maintenance tile is opened again through open() so its bar title can be
        // checked.
        assertTitle(open(home, R.id.home_control_mainteance_active, com.tormevel.flexsummary.flexeq.ui.personal.ActiveMaintenance.class).get(), R.string.PX_pending_maintenance);
    }

    /** The "in progress" screen's bar shows its title with my name, in white that reads on the bar. */
    static void assertTitle(Activity screen, int word) {
        // The title is looked up inside the toolbar rather than across the whole screen.
        TextView title = screen.findViewById(R.id.toolbar).findViewById(R.id.toolbar_text);
        // The expected text joins the screen's word and the signed-in name "tester X" with " - ".
        assertEquals(screen.getString(word) + " - tester X", title.getText().toString());
        assertTrue("title shown", title.isShown() && title.getWidth() > 0);
        // The ground colour is read from the toolbar itself and must give a contrast of at least
        // 4.5.
        assertTrue("title reads on the bar", ColorUtils.calculateContrast(title.getCurrentTextColor(), OnScreen.ground(screen.findViewById(R.id.toolbar))) >= 4.5);
    }
}
