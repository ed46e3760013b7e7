/*
 * Caches API answers in the app's SQLite table, keyed by URL. Every method opens its own
 * DatabaseHelper and closes it before returning, so calls share no open connection. insertApi
 * first adds a row with an empty answer, and updateResultApi then fills it; updateResultApi writes
 * nothing for a URL that has no row yet.
 */
package com.ixdeza.livescore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixdeza.livescore.objects.APIObj;

/**
 * Keeps API answers in the app's database: one row a URL, with its last answer.
 */
public class DatabaseUtility {
    static final String TABLE_API = "API_TABLE";

    public static boolean checkExistsApi(Context context, String url) {
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor cursor = helper.getReadableDatabase()
                .query(TABLE_API, new String[]{"URL"}, "URL=?", new String[]{url}, null, null, null);
        // Any matching row counts; the cursor is closed before the helper so it is not left open.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        helper.close();
        return exists;
    }

    public static boolean insertApi(Context context, APIObj apiObj) {
        ContentValues values = new ContentValues();
        values.put("URL", apiObj.getmApi());
        // The row starts with an empty answer until updateResultApi stores one.
        values.put("RESULT", "");
        DatabaseHelper helper = new DatabaseHelper(context);
        long row = helper.getWritableDatabase().insert(TABLE_API, null, values);
        helper.close();
        // SQLiteDatabase.insert returns -1 when the row could not be written.
        return row != -1;
    }

    /**
     * Stores the answer of the API at url; false when no row holds that url.
     */
    public static boolean updateResultApi(Context context, String result, String url) {
        ContentValues values = new ContentValues();
        values.put("RESULT", result);
        DatabaseHelper helper = new DatabaseHelper(context);
        // Every row whose URL equals url gets the new answer; rows is how many there were.
        int rows = helper.getWritableDatabase().update(TABLE_API, values, "URL=?", new String[]{url});
        helper.close();
        return rows > 0;
    }
}
