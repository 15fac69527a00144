/*
 * Tests each action in the asset profile's right-hand menu. Each test seeds the lookup rows it
 * needs, opens asset 1 with EQActivityTest.open and clicks one of the activity's action fields. It
 * then drives the fragment that appears in content_frame, or the activity the action starts.
 * Results are read back through the helpers' getPush queues and the stored asset record. The
 * shared seed step empties the upload tables and recreates asset 1 before every test, so each
 * queue length counts only that test's work. Most steps run in sequence, with looper idles
 * wherever the screen posts work before a result can be read.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_DecomCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Decommission;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_LocationTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Recommission;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EquipmentTransfer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_DecomCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexeq.nfc.NFCResetDialog;
import com.tormevel.flexsummary.flexeq.ui.InventoryCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQ_Inventory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQ_InventoryItem;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.PictureUpload;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Inventory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_InventoryItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity;
import com.tormevel.flexsummary.nfc.NFCWriteDialog;
import com.tormevel.flexsummary.testsupport.Tags;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The profile's right-menu actions on one asset: each saves its upload row through the app's helpers. */
@RunWith(RobolectricTestRunner.class)
public class EQActionsTest {

    /**
     * This is the application returned by EquipmentSeed.signedIn. Tests use it for seeding writes
     * made before any activity exists.
     */
    Application app;

    /**
     * Runs before every test. Without these deletes, rows from an earlier test could remain in the
     * transfer, cost, decommission, recommission or event tables and break the exact length
     * checks.
     */
    @Before
    public void seed() {
        app = EquipmentSeed.signedIn();
        Helper_EquipmentTransfer.deleteAllRows(app);
        Helper_EQ_LocationTransfer.deleteAllRows(app);
        Helper_EQ_Cost.deleteAllRows(app);
        Helper_EQ_Decommission.deleteAllRows(app);
        Helper_EQ_Recommission.deleteAllRows(app);
        Helper_Events.deleteAllRowsSQL(app);
        EquipmentSeed.asset(1, "Drill", 0);
    }

    /**
     * Returns the root view of whatever fragment EQActivityTest.shown finds in content_frame,
     * after the main looper has been idled.
     */
    static View shown(EQActivity a) {
        return EQActivityTest.shown(a).getView();
    }

    /** C12: transfer picks another project and submits: a transfer is queued and the asset moves. */
    @Test
    public void transferToProject() {
        Project p = new Project();
        p.setProjectid(2);
        p.setSitename("Yard");
        p.setActive(1);
        // Project 2 is the transfer target. It is active, so the transfer view can list it.
        Helper_Project.insertProjectList(app, new Project[]{p});
        EQActivity a = EQActivityTest.open(1);
        a.actionTransfer.performClick();
        View f = shown(a);
        // The projectid 2 asserted below shows that this picks the "Yard" row.
        EquipmentSeed.pick((RecyclerView) f.findViewById(R.id.projectView), "Yard");
        f.findViewById(R.id.ep_transfer_submit).performClick();
        // Idling lets any work the submit posts finish before the queue is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, Helper_EquipmentTransfer.getPush(a).length);
        assertEquals(2, Helper_EquipmentTransfer.getPush(a)[0].getProjectid());
        // The transfer changes the stored asset's project as well as queueing a row.
        assertEquals(2, Helper_EquipmentListRealm.getEquipment(a, 1).getProjectid());
    }

    /** C13: a location picked from the location dialog and submitted: a location transfer is queued. */
    @Test
    public void moveLocation() {
        ProjectLocations l = new ProjectLocations();
        l.setProjectlocationsId(5);
        // The location is tied to EquipmentSeed.PID. raiseWorkOrder below shows this is asset 1's
        // project.
        l.setProjectid(EquipmentSeed.PID);
        l.setName("Shed");
        l.setActive(1);
        Helper_ProjectLocations.insertEmployeeGroupList(app, new ProjectLocations[]{l});
        EQActivity a = EQActivityTest.open(1);
        a.actionChangeLoc.performClick();
        View f = shown(a);
        long t = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (1,1), with the same down time and event time, is the touch that
        // makes the spinner open its chooser dialog.
        f.findViewById(R.id.spinner_location).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The chooser is the most recent dialog, and its choices sit in R.id.listView.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Position 1 is clicked rather than 0. The locid 5 check below expects that position to be
        // "Shed", so another entry sits ahead of it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        f.findViewById(R.id.ep_loctransfer_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Helper_EQ_LocationTransfer.getPush(a).length);
        assertEquals(5, Helper_EQ_LocationTransfer.getPush(a)[0].getLocid());
    }

    /** C14: a cost typed and saved is queued against the asset. */
    @Test
    public void recordCost() {
        Equipment_CostTypes ct = new Equipment_CostTypes();
        ct.setEquipmentcostsId(3);
        ct.setName("Fuel");
        ct.setActive(1);
        Helper_EquipmentCostType.insertHistoryList(app, new Equipment_CostTypes[]{ct});
        EQActivity a = EQActivityTest.open(1);
        a.actionCost.performClick();
        View f = shown(a);
        ((EditText) f.findViewById(R.id.cost)).setText("12.5");
        f.findViewById(R.id.saveButton).performClick();
        // No looper idle is needed before this read, so the cost save writes its row during the
        // click itself.
        assertEquals(1, Helper_EQ_Cost.getPush(a).length);
        assertEquals(12.5f, Helper_EQ_Cost.getPush(a)[0].getCost(), 0.001f);
        assertEquals(1, Helper_EQ_Cost.getPush(a)[0].getEquipmentid());
    }

    /** C15: decommission with a reason category queues it and deactivates the asset; recommission queues it back. */
    @Test
    public void decommissionThenRecommission() {
        Equipment_DecomCategory dc = new Equipment_DecomCategory();
        dc.setDecomcategoryId(2);
        dc.setName("Broken");
        dc.setActive(1);
        Helper_Equipment_DecomCategory.insertHistoryList(app, new Equipment_DecomCategory[]{dc});
        EQActivity a = EQActivityTest.open(1);
        a.actionDecomissionRecomission.performClick();
        View f = shown(a);
        ((Spinner) f.findViewById(R.id.decom_category)).setSelection(1);
        f.findViewById(R.id.decom_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Helper_EQ_Decommission.getPush(a).length);
        assertEquals(2, Helper_EQ_Decommission.getPush(a)[0].getCatid());
        // Decommission sets the asset's active value to 100. Recommission below sets it back to 1.
        assertEquals(100, Helper_EquipmentListRealm.getEquipment(a, 1).getActive());
        // On a decommissioned asset, the same menu item now opens a confirmation AlertDialog, and
        // its positive button starts the recommission.
        a.actionDecomissionRecomission.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Helper_EQ_Recommission.getPush(a).length);
        assertEquals(1, Helper_EquipmentListRealm.getEquipment(a, 1).getActive());
    }

    /** C16: a note, a category change and a scanned barcode each queue their event; the asset keeps all three. */
    @Test
    public void noteCategoryBarcode() {
        EquipmentCategory c = new EquipmentCategory();
        c.setEquipmentcategoryId(4);
        c.setName("Tools");
        c.setActive(1);
        Helper_EquipmentCategory.insertHistoryList(app, new EquipmentCategory[]{c});
        // The camera permission is granted before the profile opens, so it is already in place for
        // the barcode step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        EQActivity a = EQActivityTest.open(1);
        a.actionAddNote.performClick();
        View f = shown(a);
        ((EditText) f.findViewById(R.id.task_new_comment)).setText("Blade worn");
        f.findViewById(R.id.saveButton).performClick();
        a.actionChangeCAtegory.performClick();
        // f is looked up again because the category action replaces the fragment in content_frame.
        f = shown(a);
        EquipmentSeed.pick((RecyclerView) f.findViewById(R.id.categoryView), "Tools");
        f.findViewById(R.id.saveButton).performClick();
        a.actionBarcode.performClick();
        // The barcode action starts a screen for a result. Its reply is faked by passing the raw
        // barcode "X99" under the key the app reads.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE, "X99"));
        UP_Event[] ev = Helper_Events.getPush(a);
        // Events come back in the order they were queued: notes, then category, then barcode.
        assertEquals(3, ev.length);
        assertEquals("EQ_Notes", ev[0].getSource());
        assertEquals("Blade worn", ev[0].getExtra());
        assertEquals("EQ_ChangeCategory", ev[1].getSource());
        // The category event carries the new category id as text.
        assertEquals("4", ev[1].getExtra());
        assertEquals("EQ_barcodeInfo", ev[2].getSource());
        assertEquals("X99", Helper_EquipmentListRealm.getEquipment(a, 1).getBarcode());
        assertEquals("Blade worn", Helper_EquipmentListRealm.getEquipment(a, 1).getNotes());   // kept by the barcode's write
        assertEquals(4, Helper_EquipmentListRealm.getEquipment(a, 1).getCategory());
    }

    /** C17: a photo taken with the camera screen is queued as the asset's profile picture. */
    @Test
    public void takePhoto() {
        // The camera feature and both permissions are set up so the picture action reaches
        // CameraXActivity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Helper_ProfilePicture.deleteAllRows(app);
        EQActivity a = EQActivityTest.open(1);
        a.actionPicture.performClick();
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CameraXActivity.class.getName(), cam.getComponent().getClassName());
        // What the camera screen leaves: the shot in the image cache, its name in the result.
        util_Photo.saveCachedImage(app, "shot1.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 90);
        ArrayList<String> shots = new ArrayList<>(Arrays.asList("shot1.jpg"));
        // The result lists the cached file names under the "pictures" key.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pictures", shots));
        PictureUpload[] up = Helper_ProfilePicture.getPush(a);
        assertEquals(1, up.length);
        // The upload's uid is the value generateUID gives for asset 1. It is the same value the
        // NFC test expects to find written on the tag.
        assertEquals(util_NFC.generateUID("02", "demo", 1), up[0].getUid());
    }

    /** C18: the NFC items open the tag writer, which writes this asset's tag to the tag in range; presenting a new tag to the reset screen moves the record to it. */
    @Test
    public void writeAndReplaceTag() {
        // The NFC feature is turned on, and the session's username is changed and stored back
        // before the profile opens and reads it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Session s = util_Persist.retrieveSession(app);
        s.setUsername("support");
        util_Persist.storeSession(app, s);
        EQActivity a = EQActivityTest.open(1);
        a.actionNfc.performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        // This is a one-slot holder passed to Tags.writable. Once the write is done, written[0] is
        // read as the message the dialog wrote.
        NdefMessage[] written = new NdefMessage[1];
        // The dialog is paused before the tag intent arrives through newIntent, and then resumed.
        // This follows the order Android uses to hand a discovered tag to a running screen.
        Robolectric.buildActivity(NFCWriteDialog.class, write).setup().pause()
                .newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, Tags.writable(new byte[]{5, 6, 7, 8}, written))).resume();
        // The payload of the first record, decoded as UTF-8, must equal asset 1's generated UID.
        assertEquals(util_NFC.generateUID("02", "demo", 1), new String(written[0].getRecords()[0].getPayload(), StandardCharsets.UTF_8));
        a.actionNfcReset.performClick();
        Intent reset = shadowOf(a).getNextStartedActivity();
        ActivityController<NFCResetDialog> c = Robolectric.buildActivity(NFCResetDialog.class, reset).setup();
        // A tag for id 9 is shown to the reset screen. Afterwards asset 9 carries the name
        // "Drill", and the event's extra "1" is the old id.
        c.newIntent(EquipmentSeed.tag(c.get(), "02", 9));
        UP_Event[] ev = Helper_Events.getPush(a);
        assertEquals(1, ev.length);
        assertEquals("EQ_ID_Realign", ev[0].getSource());
        assertEquals("1", ev[0].getExtra());
        assertEquals("Drill", Helper_EquipmentListRealm.getEquipment(a, 9).getName());
    }

    /** C19: inventory of a collection: one child's tag scanned, sent: the check is queued with that child present and the other absent. */
    @Test
    public void inventoryCheck() {
        // The inventory tables are not part of the shared seed step, so they are emptied here for
        // the exact counts below.
        Helper_UP_EQ_Inventory.deleteAllRows(app);
        Helper_UP_EQ_InventoryItem.deleteAllRows(app);
        EquipmentCategory c = new EquipmentCategory();
        c.setEquipmentcategoryId(6);
        c.setName("Kit");
        c.setCollection(1);
        c.setActive(1);
        Helper_EquipmentCategory.insertHistoryList(app, new EquipmentCategory[]{c});
        // Asset 1 is recreated, moved into category 6, which has the collection flag set, and then
        // written back with Update.
        EquipmentList kit = EquipmentSeed.asset(1, "Kit", 0);
        kit.setCategory(6);
        Helper_EquipmentListRealm.Update(app, kit);
        // Assets 2 and 3 are both children of asset 1, giving the check two items to account for.
        for (int id = 2; id <= 3; id++) {
            EquipmentList child = EquipmentSeed.asset(id, "Part" + id, 0);
            child.setParentid(1);
            Helper_EquipmentListRealm.Update(app, child);
        }
        EQActivity a = EQActivityTest.open(1);
        a.actionInventory.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<InventoryCheck> ic = Robolectric.buildActivity(InventoryCheck.class, next).setup();
        // Only child 2's tag is presented, so child 3 stays unscanned.
        ic.newIntent(EquipmentSeed.tag(ic.get(), "02", 2));
        ShadowLooper.idleMainLooper();
        // The send menu item submits the check. Idling afterwards lets the writes finish.
        shadowOf(ic.get()).clickMenuItem(R.id.action_send);
        ShadowLooper.idleMainLooper();
        UP_EQ_Inventory[] inv = Helper_UP_EQ_Inventory.getPush(a);
        assertEquals(1, inv.length);
        assertEquals(1, inv[0].getEqid());
        // Item rows are looked up by the local id of the queued inventory row.
        UP_EQ_InventoryItem[] items = Helper_UP_EQ_InventoryItem.getPush(a, inv[0].getLocalId());
        assertEquals(2, items.length);
        for (UP_EQ_InventoryItem i : items) {
            // For example, child 2 must show present 1 and child 3 must show present 0.
            assertEquals(i.getChildid() == 2 ? 1 : 0, i.getPresent());
        }
    }

    /** C25: "create work order" opens the new-task screen for this asset and its project. */
    @Test
    public void raiseWorkOrder() {
        EQActivity a = EQActivityTest.open(1);
        a.actionCreateWo.performClick();
        Intent wo = shadowOf(a).getNextStartedActivity();
        assertEquals(NewTaskActivity.class.getName(), wo.getComponent().getClassName());
        // The new-task screen receives the asset as source "EQUIPMENT" with id "1" as text, and
        // the project as an int extra.
        assertEquals("EQUIPMENT", wo.getStringExtra("wo_source"));
        assertEquals("1", wo.getStringExtra("wo_source_id"));
        assertEquals(EquipmentSeed.PID, wo.getIntExtra("pid", 0));
    }

    /** Saving the category change before picking a category queues no event and keeps the asset's category. */
    @Test
    public void categorySaveWithoutPick() {
        // Asset 1 is recreated with category 4 before opening, so the check below has a known
        // earlier value. No category row 4 is seeded.
        EquipmentList e = EquipmentSeed.asset(1, "Drill", 0);
        e.setCategory(4);
        Helper_EquipmentListRealm.Update(app, e);
        EQActivity a = EQActivityTest.open(1);
        a.actionChangeCAtegory.performClick();
        shown(a).findViewById(R.id.saveButton).performClick();
        // Events are counted through getPushSQL here, which must return no rows.
        assertEquals(0, Helper_Events.getPushSQL(a).length);
        assertEquals(4, Helper_EquipmentListRealm.getEquipment(a, 1).getCategory());
    }
}
