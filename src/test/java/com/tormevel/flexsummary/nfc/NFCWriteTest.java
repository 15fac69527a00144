/*
 * Exercises NFCWriteDialog. Given a UID in the TAGTEXT extra, it writes a single MIME record to a
 * tag handed in through a new intent and shows a success dialog. With no tag, it shows its prompt,
 * lock switch and Close button and finishes on Close. Both tests mark the package manager as
 * having FEATURE_NFC and sign in first, so the writer starts on a registered device with NFC.
 */
package com.tormevel.flexsummary.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.Switch;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.Tags;
import com.tormevel.flexsummary.utilities.util_NFC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NFCWriteTest {

    /** A33: the writer opened as the profile's "Write NFC" opens it writes the employee's flex tag to the tag in range and confirms. */
    @Test
    public void writesEmployeeTag() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 1, 0, 1);
        // Robolectric reports no system features unless told, so without this the device would
        // appear to lack NFC.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Customer "demo" matches what Fixture.signIn stores, so the written UID is one
        // DispatcherTest's rules would accept.
        String uid = util_NFC.generateUID("01", "demo", 21);
        ActivityController<NFCWriteDialog> c = Robolectric.buildActivity(NFCWriteDialog.class,
                new Intent(app, NFCWriteDialog.class).putExtra(NFCWriteDialog.TAGTEXT, uid)).setup();

        // A one-slot holder that the tag fills with the message written to it, read back after
        // resume.
        NdefMessage[] written = new NdefMessage[1];
        // A tag in range: the screen is paused, handed the tag, and resumed.
        c.pause().newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, Tags.writable(new byte[]{1, 2, 3, 4}, written))).resume();

        // Only the first record is checked; its ASCII type and UTF-8 payload must match what
        // DispatcherTest's tag() builds.
        NdefRecord r = written[0].getRecords()[0];
        assertEquals("application/vnd.cga.flex_tag", new String(r.getType(), StandardCharsets.US_ASCII));
        assertEquals(uid, new String(r.getPayload(), StandardCharsets.UTF_8));
        assertEquals(app.getString(R.string.PX_nFC_tag_is_successfully_written),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A user with no tag at hand reads the prompt, sees the lock switch's word and leaves the writer by its Close button. */
    @Test
    public void closeLeavesWriter() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 1, 0, 1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NFCWriteDialog writer = Robolectric.buildActivity(NFCWriteDialog.class,
                new Intent(app, NFCWriteDialog.class).putExtra(NFCWriteDialog.TAGTEXT, "x")).setup().get();
        // Running the looper lets posted layout work finish, so the heights read below are
        // measured ones.
        ShadowLooper.idleMainLooper();

        // A height above zero means each view was laid out with room on screen, not just inflated.
        for (int id : new int[]{R.id.nfcdialogTextView, R.id.lockOption, R.id.nfcClose}) {
            assertTrue(writer.findViewById(id).getHeight() > 0);
        }
        assertEquals(app.getString(R.string.nfc_lock_tag), ((Switch) writer.findViewById(R.id.lockOption)).getText().toString());
        writer.findViewById(R.id.nfcClose).performClick();
        assertTrue(writer.isFinishing());
    }
}
