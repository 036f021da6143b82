/*
 * Persists dictionary lookup history in one SQLite table through a single shared helper. Writes
 * pack the word and its translation into one text column joined by '|', and queryByPrefix splits
 * that column back into HistoryItem objects. Every method opens the database itself and closes it
 * before returning, so callers need no open or close order. Reading also caps the returned list at
 * 1000 items and deletes the surplus rows from the table.
 */
package app.dictionary.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import utils.StringUtils;

import java.util.ArrayList;

public class DictionaryHistoryDb extends SQLiteOpenHelper {

    private static DictionaryHistoryDb instance;

    private DictionaryHistoryDb(Context context) {
        super(context, "DicHistoryDB", null, 1);
    }

    /**
     * Created lazily with the first context passed in; any context given on later calls is
     * ignored.
     */
    public static DictionaryHistoryDb getInstance(Context context) {
        if (instance == null) {
            instance = new DictionaryHistoryDb(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id is what update and the delete methods use to find a row.
        String query = "CREATE TABLE dichistory ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "word TEXT, " +
                "fromLanguage TEXT, " +
                "toLanguage TEXT )";
        db.execSQL(query);
    }

    public void insert(HistoryItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // A null translation is stored as the text "null", since Java string concatenation turns
        // null into that word.
        values.put("word", item.getWord() + "|" + item.getTranslation());
        values.put("fromLanguage", item.getFromLanguage());
        values.put("toLanguage", item.getToLanguage());
        db.insert("dichistory", null, values);
        db.close();
    }

    public void update(HistoryItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word", item.getWord() + "|" + item.getTranslation());
        values.put("fromLanguage", item.getFromLanguage());
        values.put("toLanguage", item.getToLanguage());
        // update
        db.update("dichistory", values, "id = ?",
                new String[] { String.valueOf(item.getItemId()) });
        db.close();
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("dichistory", null, null);
        db.close();
    }

    // delete list of items
    public void deleteItems(ArrayList items) {
        // A null list does nothing; otherwise each element must be a HistoryItem and gets its own
        // delete by id.
        if(items == null)
            return;
        SQLiteDatabase db = getWritableDatabase();
        for(Object obj : items) {
            HistoryItem item = (HistoryItem) obj;
            db.delete("dichistory", "id = ?", new String[]{String.valueOf(item.getItemId())});
        }
        db.close();
    }

    //Delete
    public void deleteItem(HistoryItem item) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("dichistory", "id = ?", new String[]{String.valueOf(item.getItemId())});
        db.close();
        // Setting the flag lets HistoryItemView.bind hide this item without reloading the list.
        item.deleted = true;
    }

    ArrayList queryByPrefix(String searchQuery) {
        ArrayList result = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        // Every row is read and filtering happens in Java, not in SQL.
        Cursor cursor = db.rawQuery("SELECT * FROM dichistory", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Column 2 is fromLanguage, so a row is kept when its source language code
                    // starts with searchQuery.
                    if(cursor.getString(2).startsWith(searchQuery)) {
                        HistoryItem item = new HistoryItem();
                        item.setItemId(cursor.getInt(0));
                        String[] splits = StringUtils.split(cursor.getString(1), '|');
                        item.setWord(splits[0]);
                        // A stored value with no '|' leaves the translation unset.
                        if(splits.length > 1)
                            item.setTranslation(splits[1]);
                        item.setFromLanguage(cursor.getString(2));
                        item.setToLanguage(cursor.getString(3));
                        item.setStatus(1);
                        // Inserting at index 0 returns the rows in reverse cursor order.
                        result.add(0, item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        // maximum 1000 items
        if(result.size() > 1000) {
            ArrayList currentItems = new ArrayList();
            while(result.size() > 1000) {
                currentItems.add(result.get(result.size() - 1));
                result.remove(result.size() - 1);
            }
            deleteItems(currentItems);
        }

        return result;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
