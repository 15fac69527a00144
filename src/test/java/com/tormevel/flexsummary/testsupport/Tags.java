/*
 * Builds an NFC Tag that tests can hand to NDEF code. Its service is a dynamic proxy of INfcTag,
 * so every service call lands in one lambda. Its single NDEF technology carries extras for a
 * writable Type 2 tag with room for 512 bytes.
 */
package com.tormevel.flexsummary.testsupport;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;

/** NFC tags for tests. */
public final class Tags {

    private Tags() {
    }

    /**
     * A tag as the NFC service hands it over: NDEF, writable; its service keeps what is written in
     * written[0]. Marked connected, as the real connect() does (Robolectric's only sets a flag).
     */
    public static Tag writable(byte[] id, NdefMessage[] written) {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class}, (p, m, a) -> {
            // The message is ndefWrite's second argument. It is kept in the caller's array so the
            // test can read it after the write.
            if (m.getName().equals("ndefWrite")) written[0] = (NdefMessage) a[1];
            // Boolean calls answer true only for isTagUpToDate and isNdef, int calls answer 0, and
            // every other call answers null.
            return m.getReturnType() == boolean.class ? m.getName().matches("isTagUpToDate|isNdef") : m.getReturnType() == int.class ? 0 : null;
        });
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 512);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Tag tag = new Tag(id, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 1, 0L, service);
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }
}
