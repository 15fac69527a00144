package com.tormevel.flexsummary.utilities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;

/**
 * The NFC helpers of flexid.util.util_NFC (tag read/write, tag id layout) plus foreground
 * dispatch, so an open screen receives the flex tags in onNewIntent.
 */
public class util_NFC extends com.tormevel.flexsummary.flexid.util.util_NFC {

    /** Sends flex tags (MIME application/vnd.cga.flex_tag) to this activity while it is in front. */
    public static void setNfcAdapter(NfcAdapter adapter, Activity activity) {
        if (adapter == null) return;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("application/vnd.cga.flex_tag");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        adapter.enableForegroundDispatch(activity, pending, new IntentFilter[]{ndef}, null);
    }

    public static String writeTag(Context context, Intent intent, String data, Boolean lock) {
        return writeTag(intent, data, lock);
    }
}
