/*
 * Checks card writing end to end. A requested card with status 2 is seeded, and the SyncCheck
 * binder is made available for bindService. The card is then picked from CardListActivity's list,
 * which starts CardWriteActivity. A first tag intent writes the card but must leave it at status 2
 * and ask for a second scan. A second intent carries the same tag id and the written message back;
 * after pause the card must be at status 4, with an "ID_Writen" event queued and an "up_events"
 * sync broadcast sent.
 */
package com.tormevel.flexsummary.flexid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.service.SyncCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Cards;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Card;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardWriteTest {

    /** J05: a requested card picked from the list is written to a tag and, once re-read unchanged, saved as written (status 4) with an event queued. */
    @Test
    public void cardWrittenAndVerified() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 7, 0, 3);
        // NFC is declared available on the device.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Card c = new Card();
        c.setIdcardId(40);
        c.setEmployee("Lee");
        c.setCarddata("01DEMO@@@@@@@@@@@@0000000000000007");
        // Status 2 is the requested state the list shows; the test later expects 4 once the write
        // is confirmed.
        c.setStatus(2);
        c.setActive(1);
        Helper_Cards.insertAlertList(app, new Card[]{c});
        // Binding to SyncCheck returns the real service's binder, so any bindService call for it
        // connects inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncCheck.class),
                Robolectric.setupService(SyncCheck.class).onBind(null));

        CardListActivity home = Robolectric.buildActivity(CardListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The card list is read as the root view of the fragment in content_frame.
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        ActivityController<CardWriteActivity> w = Robolectric.buildActivity(CardWriteActivity.class, shadowOf(home).getNextStartedActivity()).setup();

        NdefMessage[] written = new NdefMessage[1];
        // The four id bytes later appear in the event as "041a2b3c": 0x04, 0x1a, 0x2b and 0x3c,
        // each written as two lowercase hex digits.
        byte[] id = {0x04, 0x1a, 0x2b, 0x3c};
        // The written array is given to the tag, and the same array is sent back later as the
        // message read from the card.
        Tag tag = Tags.writable(id, written);
        w.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id));
        TextView text = w.get().findViewById(R.id.nfcdialogTextView);
        assertEquals(app.getString(R.string.PX_scan_card_again_to_confirm), text.getText().toString());
        // One scan alone does not change the card's stored status.
        assertEquals(2, Helper_Cards.getCard(app, 40).getStatus());

        w.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, written));
        // The stored status and event are asserted only after pause().
        w.pause();

        assertEquals(4, Helper_Cards.getCard(app, 40).getStatus());
        // get() throws NoSuchElementException if no "ID_Writen" event was queued, which fails the
        // test.
        UP_Event e = Arrays.stream(Helper_Events.getPush(app)).filter(x -> "ID_Writen".equals(x.getSource())).findFirst().get();
        // The event's source id is the card id 40, stored as a string.
        assertEquals("40", e.getSourceid());
        assertEquals("041a2b3c", e.getExtra());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "up_events".equals(i.getStringExtra("syncTYPE"))));
    }
}
