/*
 * Keeps bookmarks and browsing history as rows of one SQLite table, told apart by a bookmark flag
 * of 1 or 0. Every caller shares a single helper instance. The key of url plus flag lets the same
 * url appear once in each list. insert checks for an existing row before it writes, the two get
 * methods turn matching rows into URLItem objects, and the delete methods remove one row or the
 * whole history.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLItem;

public class DatabaseBookHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "videoList.db";
    private static final String TABLE_NAME = "tbl_listvideo";
    private static final String BOOKMARK = "bookmark";
    private static final String TITLE = "title";
    private static final String URL = "url";

    private static DatabaseBookHelper instance;

    private DatabaseBookHelper(Context context) {
        // This is schema version 1. Raising the number makes onUpgrade drop and recreate the
        // table, which loses every stored bookmark and history row.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * The helper is built on the first call and reused afterwards, so only the first caller's
     * context is kept. The method is synchronized so that two threads cannot each build one.
     */
    public static synchronized DatabaseBookHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseBookHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        TITLE + " TEXT, " +
                        URL + " TEXT NOT NULL, " +
                        BOOKMARK + " INTEGER NOT NULL, " +

                        "PRIMARY KEY (" + URL + ", " + BOOKMARK + ")" +
                        ");"
        );
    }

    public ArrayList<URLItem> getBookmarks() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + BOOKMARK + "=1", null);

        ArrayList<URLItem> URLs = new ArrayList<URLItem>();

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Columns are read by position from SELECT *, so title must stay first and url second
            // in the CREATE statement.
            URLs.add(new URLItem(c.getString(0), c.getString(1), 1));
        }

        c.close();

        return URLs;
    }

    public ArrayList<URLItem> getHistory() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + BOOKMARK + "=0", null);

        ArrayList<URLItem> URLs = new ArrayList<URLItem>();

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // A history row is read the same way as a bookmark, but its flag is fixed at 0.
            URLs.add(new URLItem(c.getString(0), c.getString(1), 0));
        }

        c.close();

        return URLs;
    }

    public long insert(URLItem item) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor;
        if (item.isBookmark())
            cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_NAME + " WHERE url=? and bookmark='1'", new String[]{String.valueOf(item.getUrl())});
        else
            cursor = db.rawQuery("SELECT * " + " FROM " + TABLE_NAME + " WHERE url=? and bookmark='0'", new String[]{String.valueOf(item.getUrl())});

        // When the url is already in the same list, -1 is returned without writing.
        // SQLiteDatabase.insert also returns -1 when it fails, so callers see both cases the same
        // way.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (exists)
            return -1;

        db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TITLE, item.getTitle());
        values.put(URL, item.getUrl());
        if (item.isBookmark()) values.put(BOOKMARK, 1);
        else values.put(BOOKMARK, 0);

        // Returns the new row id from SQLiteDatabase.insert.
        return db.insert(TABLE_NAME, null, values);
    }

    public boolean delete(URLItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes only the row of this url in the item's own list, bookmark or history.
        return db.delete(TABLE_NAME, "url=? and bookmark=?", new String[]{item.getUrl(), item.isBookmark() ? "1" : "0"}) > 0;
    }

    public int deleteAllHistory() {
        SQLiteDatabase db = getWritableDatabase();
        // Returns how many history rows were removed. Bookmarked rows are left untouched.
        return db.delete(TABLE_NAME, "bookmark=?", new String[]{"0"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
