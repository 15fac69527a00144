/*
 * Robolectric tests that drive the stock screens the way a user would and check what each one
 * queues for upload. Before each test the local store is seeded with a user group, two projects,
 * two employees and one stock item, plus a signed-in session with stock rights and a bound
 * SyncCheck service. Each test then opens StockHomeActivity, taps a tile and follows the started
 * intent into the target screen. It fakes barcode scans and list picks, then asserts on the newest
 * rows the upload helpers return. AsyncTask work runs inline, so idling the main looper is enough
 * to finish a screen's work. Two tests start a StandInServer to check image download and sync.
 */
package com.tormevel.flexsummary.flexstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_TakeItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_Stock_Takes;
import com.tormevel.flexsummary.flexstock.ui.take.StockTakeHistoryActivity;
import com.tormevel.flexsummary.flexstock.ui.take.Take_Stock;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.ArrayDeque;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKAssign;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AsignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Assign;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexstock.ui.Add_Stock;
import com.tormevel.flexsummary.flexstock.utils.TypeRecycleViewAdapter;
import com.google.gson.JsonObject;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import java.io.File;
import java.util.Base64;
import standin.server.StandInServer;
import com.tormevel.flexsummary.flexstock.stockmanager.ui.StockItem;
import com.tormevel.flexsummary.flexstock.stockmanager.ui.StockManager;
import android.widget.ListView;
import com.tormevel.flexsummary.flexstock.ui.Order_Stock;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Order;
import com.tormevel.flexsummary.flexstock.ui.AssignStockToAsset;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexstock.ui.Transfer_Stock;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKTransferItem;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Transfer;
import com.tormevel.flexsummary.flexstock.ui.AssignStockToEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AddItem;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AddItem;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TransferItem;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AddStock;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AddStock;
import org.robolectric.shadows.ShadowToast;
import com.tormevel.flexsummary.flexstock.ui.StockHomeActivity;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    /**
     * EID is the signed-in employee, GROUP its user group, PID its chosen project and ITEM the
     * stock category id of the seeded "Gloves" item with part number P-100. Assertions on queued
     * rows compare against these values.
     */
    static final int EID = 7, GROUP = 3, PID = 11, ITEM = 100;
    /**
     * Set in signedIn before every test and passed to every helper that reads or writes the local
     * store.
     */
    Application app;

    /**
     * Builds an active employee in project PID and group GROUP. The username is the lower-cased
     * surname and the company id is "C" plus the id, so employee(8, "Berg") gives username "berg"
     * and company "C8".
     */
    private static Employee_m employee(int id, String surname) {
        Employee_m e = new Employee_m();
        e.setEmployeeId(id);
        e.setFirstname("A");
        e.setSurname(surname);
        e.setUsername(surname.toLowerCase());
        e.setCompanyid("C" + id);
        e.setProjectid(PID);
        e.setStatus(1);
        e.setUser_active(1);
        e.setUsergroup(GROUP);
        return e;
    }

    @Before
    public void signedIn() {
        // The data below is inserted before the screens are built, since the screens read it from
        // the store when they open.
        app = RuntimeEnvironment.getApplication();
        Usergroup g = new Usergroup();
        g.setUsergroupsId(GROUP);
        g.setEqall(1);
        Helper_Usergroups.insertHistoryList(app, new Usergroup[]{g});
        Project p = new Project();
        p.setProjectid(PID);
        p.setSitename("Depot");
        p.setActive(1);
        // A second active project with id 12, so transfers have two ends and project lists have
        // more than one row.
        Project yard = new Project();
        yard.setProjectid(12);
        yard.setSitename("Yard");
        yard.setActive(1);
        Helper_Project.insertProjectList(app, new Project[]{p, yard});
        // Employee 8 is not the signed-in user; the employee pickers in the tests expect it in
        // their first row.
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{employee(EID, "Lee"), employee(8, "Berg")});
        Stock_Items s = new Stock_Items();
        s.setStockcategoryId(ITEM);
        s.setName("Gloves");
        s.setPartno("P-100");
        s.setActive(1);
        Helper_StockItems.insertHistoryList(app, new Stock_Items[]{s});
        // The session returned by Fixture.signIn is changed below and stored again. Without
        // storeSession the screens would not see PID as the current project or both projects as
        // available.
        Session sess = Fixture.signIn(app, EID, 0, GROUP);
        sess.setSession_pid(PID); // the user's chosen project
        sess.setSession_projectsAvailable(new int[]{PID, 12});
        util_Persist.storeSession(app, sess);
        // Gives GROUP rights on the "STK" module so the stock home shows its tiles.
        Fixture.allow(app, GROUP, "STK", 1, 1, 0);
        ConnectionState cs = util_Persist.retrieveConnectionState(app); // branding stored at registration
        cs.setColour_light("#ffffff");
        cs.setColour_dark("#000000");
        util_Persist.storeConnectionState(app, cs);
        // Creates SyncCheck and registers its binder with the shadow application, so a screen that
        // binds to that component gets a live binder during the test.
        IBinder binder = Robolectric.buildService(SyncCheck.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app.getPackageName(), SyncCheck.class.getName()), binder);
        // Granted up front because several tests start barcode scans.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // AsyncTask work now runs on the calling thread, so its results are in place once the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the stock home, taps a tile and returns the screen it starts. */
    private <T extends Activity> T fromHome(int tile, Class<T> screen) {
        StockHomeActivity home = Robolectric.buildActivity(StockHomeActivity.class).setup().get();
        // Lets work the home screen posts with a delay run before the tile is tapped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.findViewById(tile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Fails here, with both class names, if the tile opens a different screen than expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The target is built from the captured intent so its extras reach it; setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void scan(Activity a, int scanView, String barcode) {
        // The click starts the scanner for a result; the intent it sent is read back on the next
        // line.
        a.findViewById(scanView).performClick();
        Intent scanner = shadowOf(a).getNextStartedActivityForResult().intent;
        // Replies as a scanner would, with RESULT_OK and the code under KEY_CAPTURED_RAW_BARCODE.
        // For example, "P-100" matches the seeded Gloves part number.
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, barcode));
        // Lets the screen finish handling the scanned item before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private static void clickFirst(RecyclerView rv) {
        clickAt(rv, 0);
    }

    private static void clickAt(RecyclerView rv, int position) {
        // A RecyclerView under Robolectric has no child views until it is measured and laid out.
        // Scrolling first and then laying it out at 1000 by 1000 creates the holder for this
        // position. Without this, findViewHolderForAdapterPosition returns null and the click
        // fails with a NullPointerException.
        rv.scrollToPosition(position);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // The row's card_view is clicked rather than the row itself, because that is the view the
        // tests expect to handle the pick.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
    }

    /** I03: a scanned item issued to a picked employee is saved as a submitted assignment (type 1) for upload. */
    @Test
    public void stockIssuedToEmployeeQueued() {
        AssignStockToEmployee a = fromHome(R.id.assign_stock_employee, AssignStockToEmployee.class);
        scan(a, R.id.stock_scan, "P-100");
        // Opens the employee picker dialog; its list is read from the latest dialog shown.
        a.findViewById(R.id.stock_add_employee).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The first row is expected to be employee 8, which the assertion below checks.
        clickFirst(d.findViewById(R.id.employeeView));
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();

        UP_STK_Assign[] push = Helper_UP_STKAssign.getPush(app);
        // The last entry of the push list is taken as the one this test just submitted.
        UP_STK_Assign last = push[push.length - 1];
        assertEquals(8, last.getEmployeeid());
        assertEquals(1, last.getType());
        assertEquals(PID, last.getProjectid());
        // getBy records the signed-in employee, not the employee who received the stock.
        assertEquals(EID, last.getBy());
        // The assignment's items are fetched by its local id; the first item must be the scanned
        // Gloves.
        assertEquals(ITEM, Helper_UP_STK_AsignItem.getCurrentList(app, last.getLocalId()).get(0).getItemid());
    }

    /** Clicks the side-menu entry with this title (the ResideMenu items have no ids). */
    static void menu(Activity a, String title) {
        // Walks the whole view tree breadth first, starting at the decor view, because the side
        // menu is attached outside the activity's content view.
        ArrayDeque<View> q = new ArrayDeque<>();
        q.add(a.getWindow().getDecorView());
        while (!q.isEmpty()) {
            View v = q.poll();
            // A ResideMenuItem matches when its child at index 1 is a TextView whose text equals
            // the title. A different child layout would throw ClassCastException here.
            if (v instanceof ResideMenuItem && title.equals(((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString())) {
                v.performClick();
                return;
            }
            // Any ViewGroup that does not match has its children queued, so nested menus are
            // reached as well.
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i));
        }
        // Fails the test with the missing title if no menu entry matches.
        throw new AssertionError("no menu item " + title);
    }

    /** I08: a new stock take ("New", shown on the history's bar) with a scanned item, finished and confirmed, is saved submitted for upload. */
    @Test
    public void stockTakeSubmitted() {
        StockTakeHistoryActivity history = fromHome(R.id.home_stock_take, StockTakeHistoryActivity.class);
        // Lets the history screen finish its delayed loading before its bar is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Checks that the New entry on the history's bottom bar shows the PX_new text before it is
        // tapped.
        com.tormevel.flexsummary.testsupport.OnScreen.assertLabelled(history.findViewById(R.id.nav_view), R.id.mnu_new, history.getString(R.string.PX_new));
        history.findViewById(R.id.mnu_new).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        Take_Stock take = Robolectric.buildActivity(Take_Stock.class, next).setup().get();
        scan(take, R.id.action_scan_barcode, "P-100");
        // Finishing from the side menu opens a confirmation alert; the positive button on the next
        // line confirms it.
        menu(take, take.getString(R.string.PX_finish));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        UP_Stock_Takes[] push = Helper_UP_Stock_Takes.getPush(app);
        UP_Stock_Takes last = push[push.length - 1];
        assertEquals(PID, last.getProjectid());
        // The stock take's owner is the signed-in employee.
        assertEquals(EID, last.getOwnerid());
        assertEquals(ITEM, Helper_UP_STK_TakeItem.getCurrentList(app, last.getStocktakeid()).get(0).getItemid());
        // After confirmation the take screen closes itself.
        assertTrue(take.isFinishing());
    }

    /** I08: on a stock-take row the pencil takes a typed count and the bin removes the row; the upload carries the typed count. */
    @Test
    public void stockTakeRowCountedAndDeleted() {
        // A second item (id 101, part P-101) so the take has two rows, one to edit and one to
        // delete.
        Stock_Items boots = new Stock_Items();
        boots.setStockcategoryId(101);
        boots.setName("Boots");
        boots.setPartno("P-101");
        boots.setActive(1);
        Helper_StockItems.insertHistoryList(app, new Stock_Items[]{boots});
        StockTakeHistoryActivity history = fromHome(R.id.home_stock_take, StockTakeHistoryActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        history.findViewById(R.id.mnu_new).performClick();
        Take_Stock take = Robolectric.buildActivity(Take_Stock.class, shadowOf(history).getNextStartedActivity()).setup().get();
        scan(take, R.id.action_scan_barcode, "P-100");
        scan(take, R.id.action_scan_barcode, "P-101");

        // Gloves was scanned first, so with the newest row on top it sits at position 1.
        takeRow(take, 1).findViewById(R.id.list_update_quantity).performClick(); // Gloves (rows are newest first)
        android.app.AlertDialog count = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(count).getView()).setText("5");
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Position 0 is Boots, the most recent scan, and this removes it.
        takeRow(take, 0).findViewById(R.id.list_button_remove).performClick(); // Boots
        ShadowLooper.idleMainLooper();
        menu(take, take.getString(R.string.PX_finish));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        UP_Stock_Takes[] push = Helper_UP_Stock_Takes.getPush(app);
        java.util.List<com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TakeItem> items =
                Helper_UP_STK_TakeItem.getCurrentList(app, push[push.length - 1].getStocktakeid());
        // Only Gloves is left, carrying the typed count of 5 rather than the count it was scanned
        // with.
        assertEquals(1, items.size());
        assertEquals(ITEM, items.get(0).getItemid());
        assertEquals(5, items.get(0).getQuantity());
    }

    /** The row at this position of the stock-take list, laid out. */
    private static View takeRow(Take_Stock take, int position) {
        // Idles first so the list reflects the last change before its rows are read.
        ShadowLooper.idleMainLooper();
        // The stock-take ListView is taken as the first child of content_frame.
        ListView list = (ListView) ((ViewGroup) take.findViewById(R.id.content_frame)).getChildAt(0);
        // populateItems makes the ListView create its row views; without it getChildAt returns
        // null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** I08: units typed for one item and cancelled are not saved onto another item whose unit dialog is confirmed unchanged. */
    @Test
    public void stockTakeCancelledUnitsNotSavedOnOtherItem() {
        // Two items that each have one alternative unit, "Box" holding 12. Ids are 201 and 202,
        // and "P-20" plus i + 1 gives part numbers P-201 and P-202.
        Stock_Items[] boxed = new Stock_Items[2];
        for (int i = 0; i < 2; i++) {
            boxed[i] = new Stock_Items();
            boxed[i].setStockcategoryId(201 + i);
            boxed[i].setName("Boxed " + i);
            boxed[i].setPartno("P-20" + (i + 1));
            boxed[i].setAltunit("[{\"uid\":\"box\",\"label\":\"Box\",\"quantity\":\"12\"}]");
            boxed[i].setActive(1);
        }
        Helper_StockItems.insertHistoryList(app, boxed);
        StockTakeHistoryActivity history = fromHome(R.id.home_stock_take, StockTakeHistoryActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        history.findViewById(R.id.mnu_new).performClick();
        Take_Stock take = Robolectric.buildActivity(Take_Stock.class, shadowOf(history).getNextStartedActivity()).setup().get();
        scan(take, R.id.action_scan_barcode, "P-201");
        // P-202 is scanned last, so it lands at position 0 and P-201 moves to position 1.
        scan(take, R.id.action_scan_barcode, "P-202");

        takeRow(take, 1).findViewById(R.id.list_update_quantity).performClick(); // P-201: 3 boxes typed, then cancelled
        Dialog units = ShadowDialog.getLatestDialog();
        RecyclerView rows = units.findViewById(R.id.recycle_list);
        // The units dialog's list is laid out by hand so that its row holders exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.editNumber)).setText("3");
        // Cancel has to discard the typed 3.
        units.findViewById(R.id.button_cancel).performClick();
        // The dialog for the other item is confirmed with OK and no edits of its own.
        takeRow(take, 0).findViewById(R.id.list_update_quantity).performClick(); // P-202: OK without edits
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
        menu(take, take.getString(R.string.PX_finish));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        UP_Stock_Takes[] push = Helper_UP_Stock_Takes.getPush(app);
        for (com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TakeItem row
                : Helper_UP_STK_TakeItem.getCurrentList(app, push[push.length - 1].getStocktakeid())) {
            // Every row of the submitted take is expected to have a quantity of 0 and no unit
            // text. A 3 on P-202 would mean the cancelled edit leaked onto it.
            assertEquals(row.getItemid() + " quantity", 0, row.getQuantity());
            assertEquals(row.getItemid() + " units", "", row.getAltUnit());
        }
    }

    /** A unit row of the quantity dialog, rebound to another unit and edited, changes only that unit's count. */
    @Test
    public void unitRowReboundCountsOwnUnit() {
        com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up box = new com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up();
        box.setNumber(3);
        com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up pack = new com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up();
        pack.setNumber(5);
        // The adapter gets the two units and a callback that does nothing, so the test only
        // watches the unit objects.
        TypeRecycleViewAdapter adapter = new TypeRecycleViewAdapter(app, java.util.Arrays.asList(box, pack), units -> { });
        // A single holder is created and bound twice, as happens when a recycled row is reused.
        TypeRecycleViewAdapter.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // recycled for the second unit
        // Text typed after the second bind must update pack only. If the first bind still wrote
        // into box, box would read 7 instead of 3.
        row.vNumber.setText("7");
        assertEquals(3, box.getNumber());
        assertEquals(7, pack.getNumber());
    }

    /** I02: back with unsubmitted received items asks first and keeps the screen open until answered. */
    @Test
    public void stockAddBackAsksBeforeLeaving() {
        Add_Stock a = fromHome(R.id.home_add_stock, Add_Stock.class);
        // On this screen the scan starts from a toolbar menu item rather than a view.
        shadowOf(a).clickMenuItem(R.id.action_scan_barcode);
        Intent scanner = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, "P-100"));
        // A full back press is a key-down followed by a key-up; by the default Activity handling,
        // back is acted on at the release.
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // A showing alert, with the activity not finishing, shows that the screen asked first and
        // stayed open.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(!a.isFinishing());
    }

    /** I02: stock received by scan for a picked project is queued (up_stk_add); without a project it is refused. */
    @Test
    public void stockAddedForProjectQueued() {
        Add_Stock a = fromHome(R.id.home_add_stock, Add_Stock.class);
        shadowOf(a).clickMenuItem(R.id.action_scan_barcode);
        Intent scanner = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, "P-100"));
        // Records the queue size before the submit, so the refusal can be shown to add nothing.
        int queued = Helper_UP_STK_AddStock.totalCountPush(app);
        a.findViewById(R.id.button_submit).performClick();
        // With no project picked, submit only shows the PX_select_PROJECTTEXT_first toast.
        assertEquals(a.getString(R.string.PX_select_PROJECTTEXT_first), ShadowToast.getTextOfLatestToast());
        assertEquals(queued, Helper_UP_STK_AddStock.totalCountPush(app));

        // The first project card is picked; the row then queued is expected to carry PID.
        clickFirst(a.findViewById(R.id.projectView));
        a.findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();

        UP_STK_AddStock[] push = Helper_UP_STK_AddStock.getPush(app);
        UP_STK_AddStock last = push[push.length - 1];
        // The queued add carries the picked project and the signed-in employee, and its first line
        // is the scanned item.
        assertEquals(PID, last.getProjectid());
        assertEquals(EID, last.getBy());
        assertEquals(ITEM, Helper_UP_STK_AddItem.getCurrentList(app, last.getLocalId()).get(0).getItemid());
    }

    /** I07: a scanned item moved from one project to another is queued (up_stk_transfer) with both ends. */
    @Test
    public void stockTransferQueued() {
        Transfer_Stock t = fromHome(R.id.home_stock_transfer, Transfer_Stock.class);
        shadowOf(t).clickMenuItem(R.id.action_scan_barcode);
        Intent scanner = shadowOf(t).getNextStartedActivityForResult().intent;
        shadowOf(t).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, "P-100"));
        // The from list gets row 0 and the to list row 1, so the two ends are always different
        // rows.
        clickAt(t.findViewById(R.id.projectViewFrom), 0);
        clickAt(t.findViewById(R.id.projectViewTo), 1);
        t.findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();

        UP_STK_Transfer[] push = Helper_UP_STKTransfer.getPush(app);
        UP_STK_Transfer last = push[push.length - 1];
        // 11 + 12 = 23 shows that both seeded projects were used as the two ends, in whichever
        // order the lists showed them.
        assertEquals(23, last.getFromid() + last.getToid());
        assertEquals(EID, last.getBy());
        assertEquals(ITEM, Helper_UP_STKTransferItem.getCurrentList(app, last.getLocalId()).get(0).getItemid());
    }

    /** I04: a scanned item issued to a picked asset is saved as a submitted assignment for upload; the strip's second asset is
     *  in view beside the first and is the one picked. */
    @Test
    public void stockIssuedToAssetQueued() {
        // Two active assets in project PID, Van (50) and Truck (51), with empty serials and
        // descriptions.
        EquipmentList van = new EquipmentList();
        van.setEquipmentlistId(50);
        van.setName("Van");
        van.setSerialno("");
        van.setDescription("");
        van.setProjectid(PID);
        van.setActive(1);
        EquipmentList truck = new EquipmentList();
        truck.setEquipmentlistId(51);
        truck.setName("Truck");
        truck.setSerialno("");
        truck.setDescription("");
        truck.setProjectid(PID);
        truck.setActive(1);
        Helper_EquipmentListRealm.insertHistoryList(app, new EquipmentList[]{van, truck});
        AssignStockToAsset a = fromHome(R.id.assign_stock_asset, AssignStockToAsset.class);
        scan(a, R.id.stock_scan, "P-100");
        // An extra idle lets the asset strip load after the scan.
        ShadowLooper.idleMainLooper();
        RecyclerView assets = a.findViewById(R.id.eqtView);
        RecyclerView.ViewHolder second = assets.findViewHolderForAdapterPosition(1); // laid out beside the first, not off screen
        // The second holder must exist and start left of the strip's right edge, which is only
        // true if it is laid out beside the first rather than off screen.
        assertTrue("second asset in view", second != null && second.itemView.getLeft() < assets.getWidth());
        assertEquals("Truck", ((TextView) second.itemView.findViewById(R.id.project_name)).getText().toString());
        second.itemView.findViewById(R.id.card_view).performClick();
        a.findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();

        UP_STK_Assign[] push = Helper_UP_STKAssign.getPush(app);
        UP_STK_Assign last = push[push.length - 1];
        // For an asset issue (type 2), the employee id field holds the asset id: 51 is Truck.
        assertEquals(51, last.getEmployeeid());
        assertEquals(2, last.getType());
        assertEquals(PID, last.getProjectid());
        assertEquals(ITEM, Helper_UP_STK_AsignItem.getCurrentList(app, last.getLocalId()).get(0).getItemid());
    }

    /** I06: an order of a scanned item for a picked employee is saved submitted (up_stk_order). */
    @Test
    public void stockOrderQueued() {
        Order_Stock o = fromHome(R.id.order_stock, Order_Stock.class);
        // The employee is picked from a toolbar action and the first row of its dialog, which is
        // expected to be employee 8.
        shadowOf(o).clickMenuItem(R.id.action_add_employee);
        clickFirst(ShadowDialog.getLatestDialog().findViewById(R.id.employeeView));
        shadowOf(o).clickMenuItem(R.id.action_scan_barcode);
        Intent scanner = shadowOf(o).getNextStartedActivityForResult().intent;
        shadowOf(o).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, "P-100"));
        o.findViewById(R.id.button_submit).performClick();
        // Submit asks for confirmation, and the order is only queued once the positive button is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        UP_STK_Order[] push = Helper_UP_STK_Order.getPush(app);
        UP_STK_Order last = push[push.length - 1];
        assertEquals(8, last.getEmployeeid());
        // An order row carries the item id itself rather than a separate list of lines.
        assertEquals(ITEM, last.getItemid());
        assertEquals(PID, last.getProjectid());
    }

    /** I01: the register lists the item; tapping it opens its profile. */
    @Test
    public void registerOpensStockItem() {
        StockManager m = fromHome(R.id.set_up, StockManager.class);
        ShadowLooper.idleMainLooper();
        // The register is the view of the fragment in content_frame, which is expected to be a
        // ListView.
        ListView list = (ListView) m.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(m).getNextStartedActivity();
        // The profile screen is opened with the item's id in the "stockid" extra; 0 would mean the
        // extra is missing.
        assertEquals(ITEM, next.getIntExtra("stockid", 0));
        StockItem item = Robolectric.buildActivity(StockItem.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The title is the item name, a space, then the PX_profile string, for example "Gloves "
        // followed by that text.
        assertEquals("Gloves " + item.getString(R.string.PX_profile), item.getTitle().toString());
    }

    /** I09: "images", badged with the count to fetch, downloads the queued stock pictures from the server into the stock photo folder. */
    @Test
    public void stockImagesDownloaded() throws Exception {
        JsonObject seed = new JsonObject();
        JsonObject files = new JsonObject();
        // The server serves gloves.jpg as these four bytes, sent Base64-encoded in the seed.
        files.addProperty("gloves.jpg", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, 4}));
        seed.add("files", files);
        StandInServer server = StandInServer.start(0, seed);
        try {
            Images img = new Images();
            // The local id is the item id followed by the type, giving "100stockcategory".
            img.setLocalId(ITEM + "stockcategory");
            img.setType("stockcategory");
            img.setId(ITEM);
            // The image's filename is the full URL of the served file, so the download reads from
            // this server.
            img.setFilename(server.url() + "files/gloves.jpg");
            Helper_Images.insertAlertList(app, new Images[]{img});
            // The target file is the stock photo folder plus the item id, "100.jpg". It is deleted
            // first so the size check below can only pass after this download.
            File photo = new File(util_FileSystem.getPhotoPath(app, 5) + ITEM + ".jpg");
            photo.delete();
            StockHomeActivity home = Robolectric.buildActivity(StockHomeActivity.class).setup().get();
            // Lets the home screen count the pending images and set its badges.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            com.google.android.material.bottomnavigation.BottomNavigationView bar = home.findViewById(R.id.nav_view);
            assertEquals("the count of images to fetch sits on Images", 1, bar.getBadge(R.id.mnu_update_images).getNumber());
            assertNull(bar.getBadge(R.id.mnu_update));
            // Every visible bar entry must have an icon.
            for (int i = 0; i < bar.getMenu().size(); i++) {
                android.view.MenuItem item = bar.getMenu().getItem(i);
                assertTrue(item.getTitle() + " shown without its icon", !item.isVisible() || item.getIcon() != null);
            }
            home.findViewById(R.id.mnu_update_images).performClick();
            ShadowLooper.idleMainLooper();

            // The saved file holds the four seeded bytes.
            assertEquals(4, photo.length());
            // Once downloaded, the image no longer counts as waiting.
            assertEquals(0, Helper_Images.getImagesToDownloadCount(app, 5));
        } finally {
            // The server is stopped in finally so a failed assertion does not leave it running.
            server.stop();
        }
    }

    /** I02/I07: once the server accepts a stock add and a transfer, their own lines are removed; the lines of a transfer
     *  still being filled stay. */
    @Test
    public void acceptedAddAndTransferRemoveOnlyTheirLines() throws Exception {
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        try {
            // Registers the device with the server so the sync below talks to it.
            ServerFixture.registerDevice(app);
            // Save returns the new row's id as a long, cast here for use as a line's parent id.
            // This transfer is never marked submitted.
            int open = (int) Helper_UP_STKTransfer.Save(app, new UP_STK_Transfer());   // not submitted
            UP_STK_Transfer sent = new UP_STK_Transfer();
            sent.setSubmitted(1);
            int moved = (int) Helper_UP_STKTransfer.Save(app, sent);
            // The open transfer gets two lines and the submitted one gets one, so a wrong delete
            // would show in the counts.
            for (int trans : new int[]{open, open, moved}) {
                UP_STK_TransferItem line = new UP_STK_TransferItem();
                line.setTransid(trans);
                line.setItemid(ITEM);
                line.setQuantity(1);
                Helper_UP_STKTransferItem.Save(app, line);
            }
            UP_STK_AddStock add = new UP_STK_AddStock();
            add.setProjectid(PID);
            add.setDate(System.currentTimeMillis());
            add.setSubmitted(1);
            // A submitted stock add with one line of quantity 2 on the seeded item.
            int added = (int) Helper_UP_STK_AddStock.Save(app, add);
            UP_STK_AddItem line = new UP_STK_AddItem();
            line.setTransid(added);
            line.setItemid(ITEM);
            line.setQuantity(2);
            Helper_UP_STK_AddItem.Save(app, line);

            // Syncs only the two upload tables being tested.
            ServerFixture.sync(app, "up_stk_add", "up_stk_transfer");

            // The server got exactly one add and one transfer; the open transfer was not sent.
            assertEquals(1, server.pushed("STK_Add").size());
            assertEquals(1, server.pushed("STK_Transfer").size());
            assertEquals(0, Helper_UP_STK_AddItem.getCurrentList(app, added).size());
            assertEquals(0, Helper_UP_STKTransferItem.getCurrentList(app, moved).size());
            // The open transfer keeps both its lines while the accepted records lose theirs.
            assertEquals(2, Helper_UP_STKTransferItem.getCurrentList(app, open).size());
        } finally {
            server.stop();
        }
    }

    /** A digits-only part number keeps its leading zeros when the item list is stored. */
    @Test
    public void partNumberKeepsLeadingZeros() {
        Stock_Items bolts = new Stock_Items();
        bolts.setStockcategoryId(102);
        bolts.setName("Bolts");
        // A part number made only of digits, with leading zeros.
        bolts.setPartno("007");
        bolts.setActive(1);
        Helper_StockItems.insertHistoryList(app, new Stock_Items[]{bolts});
        // Looking up "007" must return "007"; a part number stored as a number would come back as
        // "7" or not be found.
        assertEquals("007", Helper_StockItems.getPartNo(app, "007").getPartno());
    }
}
