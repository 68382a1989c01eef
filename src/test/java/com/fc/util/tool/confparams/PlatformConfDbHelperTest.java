/*
 * Robolectric tests check the helper's set/get round trip keyed by type and name, its results
 * under two threads, its default on a miss or a null name, and recreation of the database file
 * after deletion. setUp points the config path at one temp folder on first use only. rows() counts
 * a name's entries by querying the platform_conf table directly, which shows whether a repeated
 * write replaced its row or added one.
 */
package com.fc.util.tool.confparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PlatformConfDbHelperTest {
    // DB_PATH is read once per run, so every test shares this one folder.
    private static File sDir;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // The override is set only once, so the path stays the one already read, and later tests
        // reuse this folder along with any rows earlier tests left in it.
        if (sDir == null) {
            sDir = Files.createTempDirectory("confparams").toFile();
            ShadowSystemProperties.override("fc.config.path", sDir + "/");
        }
        mContext = RuntimeEnvironment.getApplication();
    }

    private long rows(String name) {
        return DatabaseUtils.queryNumEntries(PlatformConfDB.from(mContext).openDatabase(),
                "platform_conf", "_name=?", new String[]{name});
    }

    @Test
    public void setConfStoresAndReplacesPerTypeAndName() {
        PlatformConfDbHelper.setConf(mContext, 1, "volume", "7");
        assertEquals("7", PlatformConfDbHelper.getConf(mContext, 1, "volume", "-"));
        PlatformConfDbHelper.setConf(mContext, 1, "volume", "9");
        assertEquals("9", PlatformConfDbHelper.getConf(mContext, 1, "volume", "-"));
        // Two writes under type 1 leave one row for volume, so the second write replaced the
        // first.
        assertEquals(1, rows("volume"));

        PlatformConfDbHelper.setConf(mContext, 2, "volume", "3");
        assertEquals("9", PlatformConfDbHelper.getConf(mContext, 1, "volume", "-"));
        assertEquals("3", PlatformConfDbHelper.getConf(mContext, 2, "volume", "-"));
        // Type 2 adds a separate row, giving 2, so the key is the pair of type and name.
        assertEquals(2, rows("volume"));
    }

    @Test
    public void concurrentCallsKeepEachOthersConnection() throws Exception {
        // The writer uses type 2 and name w while the main thread reads back its own writes under
        // type 1, so an exception or a stale value would show one call disturbing the other's
        // connection.
        Thread writer = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                PlatformConfDbHelper.setConf(mContext, 2, "w", "v" + i);
            }
        });
        writer.start();
        for (int i = 0; i < 300; i++) {
            PlatformConfDbHelper.setConf(mContext, 1, "r", "v" + i);
            assertEquals("v" + i, PlatformConfDbHelper.getConf(mContext, 1, "r", "-"));
        }
        writer.join();
        // After join, the last of the 300 writes, v299, must be the stored value.
        assertEquals("v299", PlatformConfDbHelper.getConf(mContext, 2, "w", "-"));
    }

    @Test
    public void getConfGivesDefaultWhenNothingStoredOrQueryFails() {
        assertEquals("dflt", PlatformConfDbHelper.getConf(mContext, 1, "never", "dflt"));
        // A null name must give the default rather than throw.
        assertEquals("dflt", PlatformConfDbHelper.getConf(mContext, 1, null, "dflt"));
    }

    @Test
    public void databaseFileIsCreatedInConfigPathAndAgainAfterRemoval() {
        File db = new File(sDir, "ConfParams.db");
        PlatformConfDbHelper.setConf(mContext, 1, "brightness", "80");
        assertTrue(db.isFile());

        // This removes the file while the database may still be open, and the next set must create
        // it again.
        assertTrue(db.delete());
        PlatformConfDbHelper.setConf(mContext, 1, "brightness", "60");
        assertTrue(db.isFile());
        assertEquals("60", PlatformConfDbHelper.getConf(mContext, 1, "brightness", "-"));

        assertTrue(db.delete());
        // A read after deletion returns the default yet still leaves a new file behind.
        assertEquals("-", PlatformConfDbHelper.getConf(mContext, 1, "brightness", "-"));
        assertTrue(db.isFile());
    }
}
