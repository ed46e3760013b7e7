/*
 * Robolectric tests of the app's on-device storage: DatabaseHelper's bookmark, note and
 * verse-colour tables, DBManager's book and chapter lists, and CacheManager's API cache,
 * URL-to-file map, downloads and caching switch. Each test gets a new DatabaseHelper on the
 * application context in setUp, which tearDown closes. The download test starts ScoreServer itself
 * and stops it in a finally block. It waits for background work with idleUntil and asserts its
 * result, so a wait that never succeeds fails the test.
 */
package com.ixdeza.livescore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scoreserver.StartApp.idleUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdeza.livescore.caches.CacheManager;
import com.ixdeza.livescore.caches.DownloadUtil;
import com.ixdeza.livescore.database.DBManager;
import com.ixdeza.livescore.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Context context;
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        // The counts of one and zero below assume each test begins with empty tables and an empty
        // cache.
        context = RuntimeEnvironment.getApplication();
        helper = new DatabaseHelper(context);
    }

    @After
    public void tearDown() {
        // Releases whatever connection the test opened through the helper, including the writable
        // database the verse test takes directly.
        helper.close();
    }

    /**
     * Reads the row count and closes the cursor, so an assertion can count a query inline without
     * leaking it; a cursor passed here can't be read afterwards, which is why the bookmark and
     * note tests read DATA before counting.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void bookmarksAreInsertedListedAndDeleted() {
        assertTrue(helper.insertdata("John", "3", "16", "For God so loved the world"));
        Cursor bookmarks = helper.getAllData();
        // A fresh cursor sits before its first row, so it must be moved before getString.
        bookmarks.moveToFirst();
        assertEquals("For God so loved the world", bookmarks.getString(bookmarks.getColumnIndexOrThrow("DATA")));
        assertEquals(1, count(bookmarks));
        // datadelete matches the row by the text last given to insertdata and returns how many
        // rows went; the expected value is an Integer so assertEquals takes its Object form, since
        // an int 1 against an Integer is ambiguous between its overloads.
        assertEquals(Integer.valueOf(1), helper.datadelete("For God so loved the world"));
        assertEquals(0, count(helper.getAllData()));
    }

    @Test
    public void notesAreInsertedListedUpdatedAndDeleted() {
        assertTrue(helper.insertdatanotes("Genesis", "1", "1", "first note"));
        // The update finds the note by its old text; the listing below still has one row, so it
        // changed that row rather than adding one.
        assertTrue(helper.notesupdate("first note", "edited note"));
        Cursor notes = helper.getAllNotesData();
        notes.moveToFirst();
        assertEquals("edited note", notes.getString(notes.getColumnIndexOrThrow("DATA")));
        assertEquals(1, count(notes));
        assertEquals(Integer.valueOf(1), helper.notesdelete("edited note"));
        assertEquals(0, count(helper.getAllNotesData()));
    }

    @Test
    public void theHelperWorksInTheBundledDatabaseCopiedOnFirstStart() throws Exception {
        File copied = context.getDatabasePath("premierleague.sqlite");
        // The databases folder may not exist yet in a fresh environment, and Files.copy needs it.
        copied.getParentFile().mkdirs();
        try (InputStream bundled = context.getAssets().open("premierleague.sqlite")) {
            // Files.copy fails if the target already exists, so this works only when no database
            // file is there yet, as on a first start.
            Files.copy(bundled, copied.toPath());
        }
        assertTrue(helper.insertdata("John", "3", "16", "For God so loved the world"));
        // Opened separately and read-only, so the count proves the helper's insert landed in the
        // copied file's Bookmark table.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copied.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, count(db.rawQuery("SELECT ID FROM Bookmark", null)));
        db.close();
    }

    @Test
    public void versesKeepTheirColourAndDbManagerListsBooksAndChapters() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Two rows share verse "16", John 3:16 in NIV and Ruth 1:16 in KJV, so colouring by "16"
        // alone marks both across versions, hence the count of 2 below.
        String[][] verses = {{"NIV", "John", "3", "16"}, {"NIV", "John", "1", "1"}, {"NIV", "Acts", "2", "4"}, {"KJV", "Ruth", "1", "16"}};
        for (String[] verse : verses) {
            ContentValues values = new ContentValues();
            values.put("GENERATION", verse[0]);
            values.put("BOOKS", verse[1]);
            values.put("CHAPTERS", verse[2]);
            values.put("VERSES", verse[3]);
            db.insert("BIBLE_TABLE", null, values);
        }
        // 0xFFFFEB3B is a negative int, -5317, and String.valueOf gives "-5317", the form the
        // query then compares COLORCODE with.
        assertTrue(helper.colorupdate("16", 0xFFFFEB3B));
        assertEquals(2, count(db.rawQuery("SELECT ID FROM BIBLE_TABLE WHERE COLORCODE = ?", new String[]{String.valueOf(0xFFFFEB3B)})));

        DBManager.setContext(context);
        // NIV has three rows but two books: John comes once though it has two rows, in insertion
        // order, and the KJV row for Ruth is left out.
        assertEquals(Arrays.asList("John", "Acts"), DBManager.getManager().getCategories("NIV"));
        // Chapters come back in the order inserted, 3 then 1, not sorted.
        assertEquals(Arrays.asList(3, 1), DBManager.getManager().getChapters("NIV", "John"));
    }

    @Test
    public void aDownloadShowsItsProgressAndThenServesTheCachedFile() throws Exception {
        // The finally block stops the server even when an assertion fails, which also clears the
        // JVM proxy properties it set.
        ScoreServer server = ScoreServer.start();
        try {
            final String logo = ScoreServer.IMAGES + "club1.png";
            assertNull(CacheManager.getCacheFile(context, logo));
            // Nothing but the getCacheFile call above asks for the logo, so this wait ends only if
            // that call started a download that then records the URL's mapping.
            assertTrue(idleUntil(() -> !CacheManager.getCacheFileUrl(context, logo).isEmpty()));
            File file = CacheManager.getCacheFile(context, logo);
            // The first four bytes must be the start of the PNG signature, so the stored file
            // holds the downloaded image.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(file.toPath()), 4));

            final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A one-element array lets the anonymous listener set a flag the waits' lambdas can
            // read, since locals they capture must be effectively final.
            final boolean[] done = new boolean[1];
            DownloadUtil.DownloadListener listener = new DownloadUtil.DownloadListener() {
                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                    done[0] = true;
                }
            };
            CacheManager.downloadFile(context, ScoreServer.IMAGES + "news2.png", "news2.png", false, listener);
            assertEquals(0, shadowOf(notifications).getAllNotifications().size());
            assertTrue(idleUntil(() -> done[0]));
            // Cleared so the next wait ends on the second download's success, not the first's.
            done[0] = false;
            CacheManager.downloadFile(context, ScoreServer.IMAGES + "news1.png", "news1.png", true, listener);
            // Read right after downloadFile returns and before any idling, so with true the
            // progress notification is posted at once; with false, as above, none appears, and
            // after success it is gone.
            Notification progress = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Downloading : news1.png", progress.extras.getString(Notification.EXTRA_TITLE));
            assertTrue(idleUntil(() -> done[0]));
            assertEquals(0, shadowOf(notifications).getAllNotifications().size());
            assertTrue(CacheManager.getCacheFile(context, ScoreServer.IMAGES + "news1.png").exists());

            CacheManager.deleteDownloadedFile(context, logo);
            // Deleting clears both the URL's entry, which then reads back as an empty string, and
            // the file itself.
            assertEquals("", CacheManager.getCacheFileUrl(context, logo));
            assertFalse(file.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void turningCachingOffClearsAndKeepsNothing() throws Exception {
        CacheManager.putCacheAPI(context, "api", "answer");
        CacheManager.storeCacheFile(context, "http://scores.example/a.png", "data/a.png");
        assertEquals("answer", CacheManager.getCacheAPI(context, "api"));
        // The path is relative, so it resolves against the JVM's working directory; the file is
        // made by hand so the switch has something to delete.
        File cached = new File("data/data/" + context.getPackageName() + "/cacheFolder/a.png");
        cached.getParentFile().mkdirs();
        // createNewFile returns false if the file is already there, so a file left by an earlier
        // run fails the test here.
        assertTrue(cached.createNewFile());

        // One call removes the cached file, the stored API answers and the URL map.
        CacheManager.setEnableCaching(context, false);
        assertFalse(cached.exists());
        assertEquals("", CacheManager.getCacheAPI(context, "api"));
        assertEquals("", CacheManager.getCacheFileUrl(context, "http://scores.example/a.png"));
        // While caching is off a new API answer isn't kept, and getCacheFile gives null for the
        // URL mapped before.
        CacheManager.putCacheAPI(context, "api", "answer");
        assertEquals("", CacheManager.getCacheAPI(context, "api"));
        assertNull(CacheManager.getCacheFile(context, "http://scores.example/a.png"));
    }
}
