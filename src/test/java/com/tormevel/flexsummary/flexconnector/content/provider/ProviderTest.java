package com.tormevel.flexsummary.flexconnector.content.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_syncmaster;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private int count(String where, String... args) {
        try (Cursor c = resolver.query(Provider_syncmaster.CONTENT_URI, null, where, args, null)) {
            return c.getCount();
        }
    }

    /** A34: the sync table answers queries, inserts, updates and deletes (by row URI) under its authority. */
    @Test
    public void syncTableProviderAnswers() {
        SyncUtils.InitSyncMaster(RuntimeEnvironment.getApplication());
        assertEquals(1, count("name=?", "employee"));

        ContentValues v = new ContentValues();
        v.put("name", "standin_channel");
        v.put("dir", 1);
        v.put("active", 1);
        Uri row = resolver.insert(Provider_syncmaster.CONTENT_URI, v);
        assertTrue(ContentUris.parseId(row) > 0);
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("standin_channel", c.getString(c.getColumnIndexOrThrow("name")));
        }

        ContentValues u = new ContentValues();
        u.put("active", 0);
        assertEquals(1, resolver.update(row, u, null, null));
        assertEquals(1, count("name=? AND active=?", "standin_channel", "0"));
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(0, count("name=?", "standin_channel"));
    }
}
