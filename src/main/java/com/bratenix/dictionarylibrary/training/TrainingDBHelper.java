/*
 * Stores vocabulary training pairs in one SQLite table, trainingItems, and serves them to the quiz
 * code. A single shared instance is reached through getInstance. Items come in one at a time, or
 * through a bulk import that runs on a BackgroundTask and resumes from an index saved in Prefs.
 * Most readers build SQL, read rows by fixed column position into TrainingItem objects, and close
 * both cursor and database before returning. createQuestion combines the random pickers into a
 * multiple-choice question, and a static row count is cached and adjusted by addItem and
 * removeItem.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratenix.dictionarylibrary.test.GeneratedQuestion;
import com.bratenix.eflatoolkit.panels.BasePanel;

import common.BackgroundTask;

import java.util.ArrayList;

import app.core.DeviceInfo;
import app.core.Analytics;

import app.ui2.FilterDialog;

import dictionary.search.DictionaryRepository;

import utils.Prefs;

public class TrainingDBHelper extends SQLiteOpenHelper {

    /**
     * Language pair cached by getLangCodes on its first call; this class never resets it.
     */
    private String[] langCodes;

    /**
     * Creates the shared helper on the first call with the context passed then; contexts passed on
     * later calls are not used.
     */
    public static TrainingDBHelper getInstance(Context context) {
        if (instance == null)
            instance = new TrainingDBHelper(context);

        return instance;
    }

    private static TrainingDBHelper instance;
    /**
     * Static row count shared by every use of the class; -1 means the table has not been counted
     * yet.
     */
    private static long cachedRowCount = -1;

    /**
     * Inserts items from startIndex to the end of the list on the calling thread. After each row
     * it records the index of the next item to insert, so importItems can continue from there. For
     * example, after rows 0 to 41 are inserted the stored value is 42. Any exception is logged and
     * turns into false, and the database is closed in every case.
     */
    private Boolean insertItems(int startIndex, ArrayList<TrainingItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            for (int i = startIndex; i < items.size(); i++) {
                TrainingItem _item = items.get(i);
                ContentValues values = new ContentValues();
                values.put("word1", _item.getWord1());
                values.put("word2", _item.getWord2());
                values.put("langCode1", _item.getLangCode1());
                values.put("langCode2", _item.getLangCode2());
                values.put("askingCount", _item.getAskingCount());
                values.put("correctCount", _item.getCorrectCount());
                values.put("memorized", _item.getMemorized() ? 1 : 0);
                values.put("hasBookmark", _item.getHasBookmark() ? 1 : 0);

                db.insert("trainingItems", null, values);

                // Stored after the row's insert call, so the value counts rows already attempted.
                Prefs.putInt("lastSavedTrainingItemIndex", i + 1);
            }
            return true;
        } catch (Exception ex) {
            Analytics.logError("TrainingDBHelper.getLangCodes", ex);
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * Saves the result in Prefs before notifying; a null callback only skips the notification.
     */
    private static void deliverResult(BackgroundTask.Callback callback, Boolean result) {
        Prefs.saveLastResult(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * insertItems is the task's work step, and its Boolean result is handed to deliverResult.
     */
    private void insertInBackground(
            ArrayList<TrainingItem> items,
            BackgroundTask.Callback callback,
            int startIndex
    ) {
        new BackgroundTask().execute(
                () -> insertItems(startIndex, items),
                result -> deliverResult(callback, (Boolean) result)
        );
    }

    /**
     * Builds a WHERE clause from the filter. A value of -1 leaves that field unfiltered, and any
     * other value adds an equality test joined with AND. For example, rating 2, known -1 and
     * bookmarked 1 gives "SELECT * FROM trainingItems WHERE correctCount=2 AND memorized=1". All
     * three at -1 return the whole table.
     */
    public ArrayList<TrainingItem> getFilteredItems(FilterDialog.FilterResult filter) {
        ArrayList<TrainingItem> items = new ArrayList<>();
        String query = "SELECT * FROM trainingItems";
        // WHERE is added only when at least one field is set, so the last else branch runs only
        // when bookmarked is the sole field set.
        if (filter.getRating() > -1 || filter.getKnown() > -1 || filter.getBookmarked() > -1) {
            query = query + " WHERE";
            if (filter.getRating() > -1) {
                query += " correctCount=" + filter.getRating();
                if (filter.getKnown() > -1) {
                    query += " AND hasBookmark=" + filter.getKnown();
                }
                if (filter.getBookmarked() > -1) {
                    query += " AND memorized=" + filter.getBookmarked();
                }
            } else if (filter.getKnown() > -1) {
                query = query + " hasBookmark=" + filter.getKnown();
                if (filter.getBookmarked() > -1) {
                    query += " AND memorized=" + filter.getBookmarked();
                }
            } else {
                query += " memorized=" + filter.getBookmarked();
            }
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem item = new TrainingItem();
                    // Column indexes follow the CREATE TABLE order: id, word1, word2, langCode1,
                    // langCode2, askingCount, correctCount, memorized, hasBookmark. The two flags
                    // are stored as 1 or 0.
                    item.setItemId(cursor.getInt(0));
                    item.setWord1(cursor.getString(1));
                    item.setWord2(cursor.getString(2));
                    item.setLangCode1(cursor.getString(3));
                    item.setLangCode2(cursor.getString(4));
                    item.setAskingCount(cursor.getInt(5));
                    item.setCorrectCount(cursor.getInt(6));
                    item.setMemorized(cursor.getInt(7) == 1);
                    item.setHasBookmark(cursor.getInt(8) == 1);

                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db.close();

        return items;
    }

    /**
     * Counts by fetching every matching row and reading the cursor size, so the cost grows with
     * the number of matches.
     */
    public int countItems(int correctCount, boolean memorized) {
        String query = "SELECT * FROM trainingItems WHERE correctCount=" + correctCount + " AND memorized=" + (memorized ? "1" : "0");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    /**
     * Queries the table size once and then serves the static cache. addItem and removeItem adjust
     * the cached value.
     */
    long getRowCount() {
        if (cachedRowCount < 0) {
            SQLiteDatabase db = this.getReadableDatabase();
            cachedRowCount = DatabaseUtils.queryNumEntries(db, "trainingItems");
            db.close();
        }
        return cachedRowCount;
    }

    /**
     * Takes the language pair from a random stored row. With an empty table it uses the first and
     * second languages of BasePanel's ad config instead. The result is cached, so later changes to
     * the table do not alter it.
     */
    public String[] getLangCodes() {
        if (langCodes == null) {
            TrainingItem item = getRandomItem();
            if (item != null) {
                langCodes = new String[]{
                        item.getLangCode1(),
                        item.getLangCode2()
                };
            } else {
                langCodes = new String[]{
                        BasePanel.getAdConfig().getFirstLanguage().getCode(),
                        BasePanel.getAdConfig().getSecondLanguage().getCode()
                };
            }
        }
        return langCodes;
    }

    /**
     * Returns null when the table is empty.
     */
    public TrainingItem getRandomItem() {
        String query = "SELECT * FROM trainingItems ORDER BY RANDOM() LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        TrainingItem item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new TrainingItem();
                item.setItemId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7) == 1);
                item.setHasBookmark(cursor.getInt(8) == 1);
            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * Looks for a row with exactly correctCount, the given memorized flag and askingCount below
     * maxAskingCount, in random order, and reads only the first one. When nothing matches it falls
     * back to any random row, so the result is null only for an empty table.
     */
    public TrainingItem getRandomItemToAsk(int correctCount,
                                           boolean memorized,
                                           int maxAskingCount) {
        String query = "SELECT * FROM trainingItems" +
                " WHERE correctCount=" + correctCount +
                " AND memorized=" + (memorized ? "1" : "0") +
                " AND askingCount<" + maxAskingCount +
                " ORDER BY RANDOM()";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        TrainingItem item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new TrainingItem();
                item.setItemId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7) == 1);
                item.setHasBookmark(cursor.getInt(8) == 1);
            }
            cursor.close();
        }
        db.close();

        if (item != null) {
            return item;
        }
        return getRandomItem();
    }

    public ArrayList<TrainingItem> getRandomItems(int count) {
        ArrayList<TrainingItem> items = new ArrayList<>();

        String query = "SELECT * FROM trainingItems ORDER BY RANDOM() LIMIT " + count;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem item = new TrainingItem();
                    item.setItemId(cursor.getInt(0));
                    item.setWord1(cursor.getString(1));
                    item.setWord2(cursor.getString(2));
                    item.setLangCode1(cursor.getString(3));
                    item.setLangCode2(cursor.getString(4));
                    item.setAskingCount(cursor.getInt(5));
                    item.setCorrectCount(cursor.getInt(6));
                    item.setMemorized(cursor.getInt(7) == 1);
                    item.setHasBookmark(cursor.getInt(8) == 1);

                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        return items;
    }

    /**
     * Applies the same filter as getRandomItemToAsk but takes up to count rows. A shortfall is
     * filled from unfiltered random rows, which may repeat rows already in the list. For example,
     * count 5 with 3 matching rows asks getRandomItems(2) once more.
     */
    public ArrayList<TrainingItem> getRandomItemsToAsk(int count,
                                                       int correctCount,
                                                       boolean memorized,
                                                       int maxAskingCount) {
        ArrayList<TrainingItem> items = new ArrayList<>();

        String query = "SELECT * FROM trainingItems" +
                " WHERE correctCount=" + correctCount +
                " AND memorized=" + (memorized ? "1" : "0") +
                " AND askingCount<" + maxAskingCount +
                " ORDER BY RANDOM() LIMIT " + count;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem item = new TrainingItem();
                    item.setItemId(cursor.getInt(0));
                    item.setWord1(cursor.getString(1));
                    item.setWord2(cursor.getString(2));
                    item.setLangCode1(cursor.getString(3));
                    item.setLangCode2(cursor.getString(4));
                    item.setAskingCount(cursor.getInt(5));
                    item.setCorrectCount(cursor.getInt(6));
                    item.setMemorized(cursor.getInt(7) == 1);
                    item.setHasBookmark(cursor.getInt(8) == 1);
                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();

        // If the table is empty, getRandomItems returns nothing and the list stays short.
        if (items.size() < count) {
            // If not enough items transferred from DB, add additional random items
            while (items.size() < count) {
                // Each pass asks only for the missing number. A table with fewer rows than count
                // returns its whole content on every pass, so the list fills with repeats. For
                // example, 2 rows and count 5 grow the list 2, 4, 5.
                ArrayList<TrainingItem> randomItems = getRandomItems(count - items.size());
                if (randomItems.isEmpty()) break;
                items.addAll(randomItems);
            }
        }

        return items;
    }

    /**
     * Builds a question from maxAskingCount + 1 rows. One row, chosen at random, gives the prompt
     * and the answer. The other rows' words in the answer language become the wrong choices. If
     * srcLangCode equals that row's langCode1, the prompt is word2 and the choices are word1
     * values; otherwise it is the reverse. For example, maxAskingCount 3 fetches 4 rows, picks one
     * and keeps 3 distractors. maxAskingCount also serves as the askingCount bound.
     */
    public GeneratedQuestion createQuestion(
            String srcLangCode,
            int correctCount,
            boolean memorized,
            int maxAskingCount
    ) {
        ArrayList<TrainingItem> source = getRandomItemsToAsk(
                maxAskingCount + 1,
                correctCount,
                memorized,
                maxAskingCount
        );

        // This repeats the top-up already done inside getRandomItemsToAsk, and stops as that one
        // does on an empty table.
        while (source.size() < maxAskingCount + 1) {
            ArrayList<TrainingItem> bufferItems = getRandomItems(
                    maxAskingCount + 1 - source.size()
            );
            if (bufferItems.isEmpty()) break;
            source.addAll(bufferItems);
        }

        String question, answer;
        ArrayList<String> items = new ArrayList<>(maxAskingCount);

        // With an empty table, source stays empty and nextInt(0) throws IllegalArgumentException.
        TrainingItem questionItem = source.get(DictionaryRepository.random.nextInt(source.size()));
        if (srcLangCode.equals(questionItem.getLangCode1())) {
            question = questionItem.getWord2();
            answer = questionItem.getWord1();
            for (int i = 0; i < source.size(); i++) {
                // Rows are compared by id, so every repeated copy of the question row from the
                // top-up is skipped. That can leave fewer than maxAskingCount choices.
                if (source.get(i).getItemId() != questionItem.getItemId()) {
                    items.add(source.get(i).getWord1());
                }
            }
        } else {
            question = questionItem.getWord1();
            answer = questionItem.getWord2();
            for (int i = 0; i < source.size(); i++) {
                if (source.get(i).getItemId() != questionItem.getItemId()) {
                    items.add(source.get(i).getWord2());
                }
            }
        }

        // toArray fills an array of length maxAskingCount; with fewer choices the slots after the
        // last choice are null.
        return new GeneratedQuestion(
                question,
                answer,
                items.toArray(new String[maxAskingCount]),
                questionItem.getItemId()
        );
    }

    /**
     * Loads items through DeviceInfo and inserts them in the background, starting at the saved
     * resume index (0 when none is stored). When nothing was loaded it throws RuntimeException on
     * the calling thread, before any background work starts.
     */
    public void importItems(Context context, BackgroundTask.Callback callback) {
        ArrayList<TrainingItem> items = DeviceInfo.getInstance().loadItems(context, 0, 5000);
        if (items.size() > 0) {
            insertInBackground(items,
                    callback,
                    Prefs.getInt("lastSavedTrainingItemIndex", 0));
        } else {
            throw new RuntimeException("TrainingItems count cannot be zero!");
        }
    }

    /**
     * Overwrites every stored column of the row whose id equals getItemId; an id with no row
     * changes nothing.
     */
    public void updateItem(TrainingItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word1", item.getWord1());
        values.put("word2", item.getWord2());
        values.put("langCode1", item.getLangCode1());
        values.put("langCode2", item.getLangCode2());
        values.put("askingCount", item.getAskingCount());
        values.put("correctCount", item.getCorrectCount());
        values.put("memorized", item.getMemorized() ? 1 : 0);
        values.put("hasBookmark", item.getHasBookmark() ? 1 : 0);

        String whereClause = " id = ?";
        db.update("trainingItems", values, whereClause, new String[]{String.valueOf(item.getItemId())});

        db.close();
    }

    /**
     * SQLite assigns the id through AUTOINCREMENT, so the item's own itemId is not written and the
     * object keeps its old id.
     */
    public void addItem(TrainingItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word1", item.getWord1());
        values.put("word2", item.getWord2());
        values.put("langCode1", item.getLangCode1());
        values.put("langCode2", item.getLangCode2());
        values.put("askingCount", item.getAskingCount());
        values.put("correctCount", item.getCorrectCount());
        values.put("memorized", item.getMemorized() ? 1 : 0);
        values.put("hasBookmark", item.getHasBookmark() ? 1 : 0);

        db.insert("trainingItems", null, values);

        db.close();

        // Only adjusts the cache once it has been loaded. A -1 stays -1 so the next read
        // re-queries.
        if (cachedRowCount >= 0) {
            cachedRowCount++;
        }
    }

    /**
     * Returns false without deleting while the cached row count is below 1000. Otherwise it
     * deletes by id, decrements the cache and returns true.
     */
    public boolean removeItem(TrainingItem item) {
        if (getRowCount() < 1000) {
            return false;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("trainingItems", "id = ?", new String[]{String.valueOf(item.getItemId())});
        db.close();
        cachedRowCount--;
        return true;
    }

    /**
     * Rows with correctCount 0 are never deleted here.
     */
    public void removeByCorrectCount(int correctCount) {
        if (correctCount == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("trainingItems", "correctCount = ?", new String[]{String.valueOf(correctCount)});
        db.close();
    }

    /**
     * Looks for the word on either side of a pair with the matching language code, after removing
     * apostrophes from the word. A correctCount of -1 accepts any match; otherwise a matching row
     * must have exactly that correctCount. LIKE without wildcards in SQLite compares ASCII letters
     * case-insensitively.
     */
    public boolean containsItem(String langCode, String word, int correctCount) {
        boolean exists = false;
        word = word.replace("'", "");
        String sql =
                "SELECT correctCount FROM trainingItems " +
                        "WHERE (word1 LIKE ? AND langCode1 LIKE ?) " +
                        "OR (word2 LIKE ? AND langCode2 LIKE ?)";
        // String.valueOf turns a null langCode into the text "null", not a null bind argument.
        String code = String.valueOf(langCode);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{word, code, word, code});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (correctCount == -1)
                    exists = true;
                else {
                    do {
                        if (correctCount == cursor.getInt(0)) {
                            exists = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        db.close();
        return exists;
    }

    /**
     * Reads through the explicit columns array, so the indexes below follow that array's order.
     */
    public TrainingItem getItemById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("trainingItems",
                columns, // column list.
                " id = ?", // selections.
                new String[]{String.valueOf(id)}, // selections args.
                null, // group by.
                null, // having.
                null, // order by.
                null);
        TrainingItem item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new TrainingItem();
                item.setItemId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7) == 1);
                item.setHasBookmark(cursor.getInt(8) == 1);
            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * Same order as the table definition and the index reads.
     */
    private final static String[] columns = new String[]{
            "id", "word1",
            "word2", "langCode1",
            "langCode2", "askingCount",
            "correctCount", "memorized", "hasBookmark"};

    /**
     * Matches only word1 and langCode1, and returns the first matching row or null.
     */
    public TrainingItem getItemByWord(String langCode, String word) {
        String[] whereArgs = new String[]{word.replace("'", ""), String.valueOf(langCode)};
        String whereClause = " WHERE word1 LIKE ? AND langCode1 LIKE ?";
        String sql = "SELECT * FROM trainingItems" + whereClause;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, whereArgs);
        TrainingItem item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new TrainingItem();
                item.setItemId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7) == 1);
                item.setHasBookmark(cursor.getInt(8) == 1);
            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * Database "TrainingDB" at schema version 2; an existing database with a lower version runs
     * onUpgrade when opened.
     */
    private TrainingDBHelper(Context context) {
        super(context, "TrainingDB", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // hasBookmark is the last column, and every fixed index read depends on this order.
        String query = "CREATE TABLE trainingItems ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "word1 TEXT, " +
                "word2 TEXT, " +
                "langCode1 TEXT, " +
                "langCode2 TEXT, " +
                "askingCount INTEGER, " +
                "correctCount INTEGER, " +
                "memorized INTEGER , " +
                "hasBookmark INTEGER)";
        db.execSQL(query);
    }

    /**
     * On any version increase, adds the hasBookmark column with default 0 at the end of the table.
     * That keeps it at index 8, the same as onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String alterTableQuery = "ALTER TABLE trainingItems ADD COLUMN hasBookmark INTEGER DEFAULT 0";
        db.execSQL(alterTableQuery);
    }
}
