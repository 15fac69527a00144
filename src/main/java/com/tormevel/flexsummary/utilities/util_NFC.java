package com.tormevel.flexsummary.utilities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

/**
 * Flex NFC tags: one NDEF record of MIME type application/vnd.cga.flex_tag whose payload is the
 * 34-character tag id (type 2 + customer 16 + record id 16, see generateUID), plus an Android
 * application record. The id layout helpers are those of flexid.util.util_NFC (the ID cards,
 * whose payload is encrypted; these tags are not).
 */
public class util_NFC {

    static final String MIME = "application/vnd.cga.flex_tag";

    /** The payload of the tag's first record, "" when the intent holds no NDEF message. */
    public static String readTag(Context context, Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) return "";
        NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
        return records.length == 0 ? "" : new String(records[0].getPayload(), StandardCharsets.UTF_8);
    }

    /** Writes data to the tag in the intent; "SUCCESS" or the reason it failed. */
    public static String writeTag(Context context, Intent intent, String data, Boolean lock) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        NdefMessage message = new NdefMessage(new NdefRecord[]{
                new NdefRecord(NdefRecord.TNF_MIME_MEDIA, MIME.getBytes(StandardCharsets.US_ASCII), new byte[0],
                        data.getBytes(StandardCharsets.UTF_8)),
                NdefRecord.createApplicationRecord(context.getPackageName())});
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                NdefFormatable format = NdefFormatable.get(tag);
                if (format == null) return "Tag doesn't appear to support NDEF format.";
                format.connect();
                format.format(message);
                return "SUCCESS";
            }
            ndef.connect();
            if (!ndef.isWritable()) return "Read-only tag.";
            if (ndef.getMaxSize() < message.toByteArray().length) return "Tag doesn't have enough free space.";
            ndef.writeNdefMessage(message);
            if (lock && ndef.canMakeReadOnly()) ndef.makeReadOnly();
            return "SUCCESS";
        } catch (Exception e) {
            return "Failed to write tag " + e.getMessage();
        }
    }

    /** Sends flex tags to this activity (onNewIntent) while it is in front. */
    public static void setNfcAdapter(NfcAdapter adapter, Activity activity) {
        if (adapter == null) return;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType(MIME);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        adapter.enableForegroundDispatch(activity, pending, new IntentFilter[]{ndef}, null);
    }

    public static String generateUID(String type, String customer, long id) {
        return com.tormevel.flexsummary.flexid.util.util_NFC.generateUID(type, customer, id);
    }

    public static String getTypeFromTag(String code) {
        return com.tormevel.flexsummary.flexid.util.util_NFC.getTypeFromTag(code);
    }

    public static String getCustomerFromTag(String code) {
        return com.tormevel.flexsummary.flexid.util.util_NFC.getCustomerFromTag(code);
    }

    public static int getIDFromTag(String code) {
        return com.tormevel.flexsummary.flexid.util.util_NFC.getIDFromTag(code);
    }
}
