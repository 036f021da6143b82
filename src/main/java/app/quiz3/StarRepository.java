/*
 * Keeps one row per star in the stars table, keyed by its index, and turns rows into StarRecord
 * objects and back, with booleans stored as 1 or 0. One shared instance, built on the application
 * context, serves every caller.
 */
package app.quiz3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores the stars of the learning path.
 */
public class StarRepository extends SQLiteOpenHelper {

    private static StarRepository instance;

    private StarRepository(Context context) {
        // Built on the application context, so the shared instance does not refer to the caller's
        // activity.
        super(context.getApplicationContext(), "StarsDB", null, 1);
    }

    public static synchronized StarRepository getInstance(Context context) {
        if (instance == null) instance = new StarRepository(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stars (starIndex INTEGER PRIMARY KEY, cost INTEGER, open INTEGER,"
                + " granted INTEGER, progress INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads by column position, so it depends on both queries selecting starIndex, cost, open,
     * granted and progress in that order; only a stored 1 counts as true.
     */
    private static StarRecord read(Cursor cursor) {
        return new StarRecord(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2) == 1,
                cursor.getInt(3) == 1, cursor.getInt(4));
    }

    private static ContentValues values(StarRecord star) {
        ContentValues values = new ContentValues();
        values.put("starIndex", star.getIndex());
        values.put("cost", star.getCost());
        values.put("open", star.isOpen() ? 1 : 0);
        values.put("granted", star.isGranted() ? 1 : 0);
        values.put("progress", star.getProgress());
        return values;
    }

    public ArrayList<StarRecord> getAll() {
        ArrayList<StarRecord> stars = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT starIndex, cost, open, granted, progress FROM stars ORDER BY starIndex", null)) {
            while (cursor.moveToNext()) stars.add(read(cursor));
        }
        // Ordered by index; an empty table gives an empty list.
        return stars;
    }

    public StarRecord findByIndex(int index) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT starIndex, cost, open, granted, progress FROM stars WHERE starIndex = ?",
                new String[]{String.valueOf(index)})) {
            // Null when no row has that index.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public void insertAll(ArrayList<StarRecord> stars) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows go in one transaction: an exception before setTransactionSuccessful rolls back
        // every insert of the call.
        db.beginTransaction();
        try {
            for (StarRecord star : stars) db.insert("stars", null, values(star));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void update(StarRecord star) {
        // Rewrites every column, cost included, of the row with the star's index; when no such row
        // exists, nothing is stored.
        getWritableDatabase().update("stars", values(star), "starIndex = ?",
                new String[]{String.valueOf(star.getIndex())});
    }
}
