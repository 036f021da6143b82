package app.dictionary.panel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import languages.Language;

import java.util.ArrayList;

/**
 * Single SQLite helper for the history table; rows are matched by id, which the item keeps in its
 * count field.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    // object instance of class
    private static HistoryDatabase instance;

    private HistoryDatabase(Context context) {
        // Version 2: onUpgrade runs only for databases made at version 1, before the hasBookmark
        // column existed.
        super(context, "HistoriesDB", null, 2);
    }

    public static HistoryDatabase getInstance(Context context) {
        if(instance == null) {
            // The context of the first call is kept for the whole process, and later contexts are
            // ignored.
            instance = new HistoryDatabase(context);
        }
        return instance;
    }

    //method for inserting in data into the HistoryDatabase
    public void insert(TranslationRecord item) {
        // Open Database
        SQLiteDatabase db = this.getWritableDatabase();
        // ContentValues are used in inserting data into the database
        ContentValues values = new ContentValues();
        // fromSentence is the key and value is the Word or Line user Enter for translation
        values.put("fromSentence", item.getSourceText());
        // toSentence is the key and value is the translated Result
        values.put("toSentence", item.getTranslation());
        values.put("fromLanguage", Language.toCode(item.getSourceLanguage()));
        values.put("toLanguage", Language.toCode(item.getTargetLanguage()));
        values.put("hasBookmark", item.isBookmarked()?1:0);

        db.insert("histories", null, values);
        db.close();
    }

    public void delete(TranslationRecord item) {
        // Open Database
        SQLiteDatabase db = this.getWritableDatabase();
        // deleting item by its id

        db.delete("histories", "id = ?", new String[]{String.valueOf(item.getCount())});
        db.close();
        // Also set by the delete-button handler; doing it here hides the row for every other
        // caller too.
        item.setEdited(true);
    }

    /**
     * known of -1 or lower loads every row; 0 or 1 loads only rows whose hasBookmark matches.
     * Newest rows come first because each one is put at index 0.
     */
    public ArrayList load(int known) {

        ArrayList items = new ArrayList();

        String selectQuery = known> -1?
            "SELECT * FROM histories WHERE hasBookmark=" + known:
            "SELECT * FROM histories";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Check if the Cursor is valid
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    TranslationRecord item = new TranslationRecord();
                    // Read by position, so this depends on the column order in onCreate: id,
                    // fromSentence, toSentence, fromLanguage, toLanguage, hasBookmark.
                    item.setCount(cursor.getInt(0));
                    item.setSourceText(cursor.getString(1));
                    item.setTranslation(cursor.getString(2));
                    item.setSourceLanguage(Language.fromCode(cursor.getString(3)));
                    item.setTargetLanguage(Language.fromCode(cursor.getString(4)));
                    item.setBookmarked(cursor.getInt(5)==1);

                    items.add(0, item);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return items;
    }

    public void updateBookmark(TranslationRecord item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("hasBookmark", item.isBookmarked()?1:0);
        db.update("histories", values, "id = ?", new String[]{String.valueOf(item.getCount())});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // method for create a table in the database for storing data
        String histories = "CREATE TABLE histories ( id INTEGER PRIMARY KEY" +
                " AUTOINCREMENT, fromSentence TEXT, toSentence TEXT" +
                ", fromLanguage TEXT, toLanguage TEXT, hasBookmark INTEGER )";

        // execute the String, create a table in the database
        db.execSQL(histories);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows from version 1 default to 0 and so count as not bookmarked.
        db.execSQL("ALTER TABLE histories ADD COLUMN hasBookmark INTEGER DEFAULT 0");
    }


}
