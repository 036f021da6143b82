/*
 * Stores favorite words in one SQLite table, with one row per entry: an autoincrement id, a text
 * column holding the word and its translation together, and the two language codes. getInstance
 * hands out one shared helper, and each public method opens the database, runs its single query or
 * write, and closes it again. On read, rows become HistoryItem objects by splitting the word
 * column at '|'. The item's id ties later update and delete calls back to its row.
 */
package app.dictionary.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FavoritesDatabase extends SQLiteOpenHelper {
    /**
     * Shared helper, created on the first getInstance call; the Context passed to later calls is
     * ignored.
     */
    private static FavoritesDatabase _current;

    private FavoritesDatabase(Context context) {
        super(context, "FavoritesDB", null, 1);
    }

    public static FavoritesDatabase getInstance(Context context) {
        if (_current == null) {
            _current = new FavoritesDatabase(context);
        }
        return _current;
    }

    /**
     * Orders by String.compareTo, so the sort is case-sensitive: 'Zebra' comes before 'apple'
     * because uppercase letters have lower char codes.
     */
    private static int compareWords(HistoryItem h1, HistoryItem h2) {
        return h1.getWord().compareTo(h2.getWord());
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The column order here fixes the cursor indexes used below: 0 is id, 1 word, 2
        // fromLanguage and 3 toLanguage; the columns projection follows the same order.
        database.execSQL("CREATE TABLE favorites ( id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, fromLanguage TEXT, toLanguage TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    private static final String[] columns = {
            "id",
            "word",
            "fromLanguage",
            "toLanguage",
    };

    public void insert(HistoryItem historyItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // the word column holds the word and its translation joined by '|'
        values.put(
                "word",
                historyItem.getWord() + "|" + historyItem.getTranslation());
        values.put(
                "fromLanguage",
                historyItem.getFromLanguage());
        values.put(
                "toLanguage",
                historyItem.getToLanguage());

        // The database assigns the id and it is not written back into historyItem, so the item
        // passed in keeps whatever id it already had.
        db.insert("favorites",
                null,
                values);

        db.close();
    }

    public void clearAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("favorites", null,null);
        db.close();
    }

    public void delete(HistoryItem historyItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "favorites",
                "id = ?",
                new String[]{String.valueOf(historyItem.getItemId())});

        db.close();

        // The flag is set even when no row had that id, since the row count returned by delete is
        // not checked.
        historyItem.deleted = true;
    }

    public boolean containsWord(String fromLanguage, String word) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;

        // Matches rows whose stored word starts with the word followed by '|', so 'cat' finds
        // 'cat|gato' but not 'catch|atrapar'. The language is then checked in Java.
        cursor = db.query(
                "favorites",
                columns,
                "word LIKE ?",
                new String[]{
                        word + "|%"
                },
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String lFromLang = cursor.getString(2);
                    // Prefix test on the language code: a stored 'en_GB' matches fromLanguage
                    // 'en'. The cursor and database are closed before the early return.
                    if (lFromLang.startsWith(fromLanguage)) {
                        cursor.close();
                        db.close();
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return false;
    }

    public ArrayList getFavorites(String fromLanguage, boolean sortMode) {
        ArrayList<HistoryItem> ch = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM favorites", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String lFromLang = cursor.getString(2);
                    // Uses the same prefix rule as containsWord, so rows for other source
                    // languages are skipped.
                    if (lFromLang.startsWith(fromLanguage)) {
                        HistoryItem h = new HistoryItem();
                        h.setItemId(cursor.getInt(0));

                        String[] mw = StringUtils.split(
                                cursor.getString(1),
                                '|');

                        h.setWord(mw[0]);

                        if (mw.length > 1) {
                            h.setTranslation(mw[1]);
                        }

                        h.setFromLanguage(lFromLang);

                        h.setToLanguage(cursor.getString(3));

                        // -1 marks an item that comes from the favorites table
                        h.setStatus(-1);

                        // Inserting at index 0 reverses cursor order: rows read as ids 1, 2, 3 end
                        // up as 3, 2, 1 unless sortMode re-sorts them by word.
                        ch.add(0, h);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        if (sortMode) {
            Collections.sort(ch, (h1, h2) -> compareWords(h1, h2));
        }
        return ch;
    }

    public HistoryItem getRandomFavorite() {
        HistoryItem h = null;
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns null when the table is empty. Unlike getFavorites, it applies no language filter
        // and leaves the status unset.
        Cursor cursor = db.rawQuery("SELECT * FROM favorites ORDER BY RANDOM() LIMIT 1", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                h = new HistoryItem();
                h.setItemId(cursor.getInt(0));

                String[] mw = StringUtils.split(cursor.getString(1), '|');

                h.setWord(mw[0]);

                if (mw.length > 1) {
                    h.setTranslation(mw[1]);
                }

                h.setFromLanguage(cursor.getString(2));

                h.setToLanguage(cursor.getString(3));
            }
            cursor.close();
        }
        db.close();
        return h;
    }

    public void update(HistoryItem historyItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("word", historyItem.getWord() + "|" + historyItem.getTranslation());
        values.put("fromLanguage", historyItem.getFromLanguage());
        values.put("toLanguage", historyItem.getToLanguage());

        // Rewrites all three data columns of the row with the item's id; an id with no matching
        // row changes nothing.
        db.update("favorites", values, "id = ?", new String[]{String.valueOf(historyItem.getItemId())});

        db.close();
    }
}
