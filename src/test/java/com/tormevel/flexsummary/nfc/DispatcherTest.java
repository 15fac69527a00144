/*
 * Drives Dispatcher with the intent Android sends for a discovered NDEF tag and checks where it
 * leads. A tag whose UID util_NFC.generateUID built for the signed-in customer opens EPActivity
 * with the encoded employee id. One built for another customer returns to AllAppsHomeActivity with
 * a toast. Fixture.signIn stores customer id "demo" when no connection code is stored, which is
 * why "demo" is the matching customer here.
 */
package com.tormevel.flexsummary.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.ui.AllAppsHomeActivity;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.utilities.util_NFC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The intent Android delivers for a tapped Flex tag holding the given payload. */
    private static Intent tag(String payload) {
        // The record and the intent carry the same MIME type, the one NFCWriteDialog must write,
        // so a tag written there is one this dispatcher receives.
        String mime = "application/vnd.cga.flex_tag";
        NdefMessage message = new NdefMessage(new NdefRecord[]{new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                mime.getBytes(StandardCharsets.US_ASCII), new byte[0], payload.getBytes(StandardCharsets.UTF_8))});
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(mime)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }

    /** A32: an employee tag of this customer opens that employee's profile; another customer's tag goes home with a warning. */
    @Test
    public void tagOpensItsRecordOnlyForThisCustomer() {
        Fixture.signIn(context, 1, 0, 1);
        // setup() creates, starts and resumes the activity, so the dispatch has already run when
        // get() returns.
        Dispatcher d = Robolectric.buildActivity(Dispatcher.class, tag(util_NFC.generateUID("01", "demo", 42))).setup().get();
        // getNextStartedActivity removes the intent it returns, so each check reads a start not
        // seen before.
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(EPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("employeeid", 0));
        assertTrue(d.isFinishing());

        // Same first argument and employee as above, only the customer differs, so the redirect
        // rests on the customer part alone.
        d = Robolectric.buildActivity(Dispatcher.class, tag(util_NFC.generateUID("01", "other", 42))).setup().get();
        assertEquals(AllAppsHomeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals(context.getString(R.string.PX_wrong_customer_nfc_tag), ShadowToast.getTextOfLatestToast());
    }
}
