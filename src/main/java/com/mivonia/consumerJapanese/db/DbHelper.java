/*
 * Keeps the search index in one SQLite table of text columns, created the first time consumer.db
 * is opened. replaceSearchData swaps the whole table in one transaction. The three lookups all go
 * through select, which maps each cursor row onto a DbData in the order of COLUMNS, sorted by
 * title.
 */
package com.mivonia.consumerJapanese.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "search";
    /**
     * select reads the cursor by column index, so this order must match the order of its
     * assignments.
     */
    private static final String[] COLUMNS = {"title", "type", "url", "relatedTopicName", "relatedTopicId",
            "figuresDescription", "figuresCopyright"};

    public DbHelper(Context context) {
        super(context, "consumer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (title TEXT, type TEXT, url TEXT, relatedTopicName TEXT,"
                + " relatedTopicId TEXT, figuresDescription TEXT, figuresCopyright TEXT)");
    }

    /**
     * The schema is version 1, and this method does nothing, so a version change leaves the
     * existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Replaces the whole table with the rows of a new content package.
    public void replaceSearchData(List<DbData> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // Inside the transaction, the delete and the inserts take effect together or not at all.
        // An exception, including one from a null list, skips setTransactionSuccessful, and
        // endTransaction then rolls back, leaving the old rows.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (DbData row : rows) {
                ContentValues values = new ContentValues();
                values.put("title", row.getTitle());
                values.put("type", row.getType());
                values.put("url", row.getUrl());
                values.put("relatedTopicName", row.getRelatedTopicName());
                values.put("relatedTopicId", row.getRelatedTopicId());
                values.put("figuresDescription", row.getFiguresDescription());
                values.put("figuresCopyright", row.getFiguresCopyright());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<DbData> getSearchedData(String query) {
        // The query becomes a substring pattern: "fever" is matched as "%fever%". lower() is
        // applied only to the stored title, so the query is compared as given, and any % or _ in
        // it acts as a wildcard.
        return select("lower(title) LIKE ?", "%" + query + "%");
    }

    public List<DbData> getSearchedDataWithFilter(String query, String type) {
        return select("lower(title) LIKE ? AND type = ?", "%" + query + "%", type);
    }

    /**
     * Matches the exact title and returns the first row in title order, or null when nothing
     * matches.
     */
    public DbData getSingleDataWithFigureTitle(String figureTitle) {
        List<DbData> rows = select("title = ?", figureTitle);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<DbData> select(String where, String... args) {
        List<DbData> rows = new ArrayList<>();
        // The where arguments are bound to the ? placeholders, and the rows come back ordered by
        // title.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, "title");
        try {
            while (cursor.moveToNext()) {
                DbData row = new DbData();
                row.title = cursor.getString(0);
                row.type = cursor.getString(1);
                row.url = cursor.getString(2);
                row.relatedTopicName = cursor.getString(3);
                row.relatedTopicId = cursor.getString(4);
                row.figuresDescription = cursor.getString(5);
                row.figuresCopyright = cursor.getString(6);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
