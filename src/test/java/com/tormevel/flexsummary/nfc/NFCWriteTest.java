package com.tormevel.flexsummary.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.utilities.util_NFC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NFCWriteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A writable NDEF tag in range, as the NFC service hands it over; records the messages written to it. */
    private static Tag tag(List<NdefMessage> written) throws Exception {
        Class<?> service = Class.forName("android.nfc.INfcTag");
        Object nfc = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (p, m, a) -> {
            if (m.getName().equals("ndefWrite")) written.add((NdefMessage) a[1]);
            Class<?> r = m.getReturnType();
            return r == boolean.class ? true : r == int.class ? 0 : null;
        });
        Bundle ndef = new Bundle();
        ndef.putInt("ndefmaxlength", 888);
        ndef.putInt("ndefcardstate", 2);
        ndef.putInt("ndeftype", 2);
        return (Tag) Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                .newInstance(new byte[]{1, 2, 3, 4}, new int[]{6}, new Bundle[]{ndef}, 1, 0L, nfc);
    }

    /** A33: "Write NFC" on an employee profile writes the employee's tag id (type 01) to the tag and confirms. */
    @Test
    public void writeEmployeeTag() throws Exception {
        Fixture.signIn(context, 1, 0, 1);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        EPActivity profile = Robolectric.buildActivity(EPActivity.class, new Intent(context, EPActivity.class).putExtra("employeeid", 1)).setup().get();
        profile.processAction(1001);
        Intent write = shadowOf(profile).getNextStartedActivity();
        assertEquals(NFCWriteDialog.class.getName(), write.getComponent().getClassName());

        ActivityController<NFCWriteDialog> dialog = Robolectric.buildActivity(NFCWriteDialog.class, write).setup();
        List<NdefMessage> written = new ArrayList<>();
        dialog.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(written)));
        ShadowLooper.idleMainLooper();

        assertEquals(1, written.size());
        assertEquals("application/vnd.cga.flex_tag", new String(written.get(0).getRecords()[0].getType(), StandardCharsets.US_ASCII));
        String payload = new String(written.get(0).getRecords()[0].getPayload(), StandardCharsets.UTF_8);
        assertEquals(util_NFC.generateUID("01", "demo", 1), payload);
        assertEquals("01", util_NFC.getTypeFromTag(payload));
        assertEquals(1, util_NFC.getIDFromTag(payload));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(context.getString(R.string.PX_nFC_tag_is_successfully_written)));
    }
}
