/*
 * Stores the downloaded phrase set and the user's own phrases in a SQLite database named PhrasesDB
 * with two tables, phrases and categories, as a single shared helper. downloadDictionary runs on
 * one background thread: download fetches the non-blank lines and store writes them all in one
 * transaction. getWordItems and query read the tables back, joining a phrase to its category
 * through phrases.level. add and update write single entries; update is also reached through
 * ResultAdapter.SearchResult.save. Obtain the helper through getInstance, whose constructor also
 * initialises Prefs.
 */
package app.ui.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui2.FilterDialog;
import utils.Prefs;
import utils.StringUtils;

/**
 * The phrases and their categories. They are downloaded once from the phrase server (setting
 * "phraseServer"), as lines "C|id|key" for a category and "lang=phrase|lang=phrase|category" for
 * a phrase, and stored here; the user's own phrases are added to the same table.
 */
public class DictionaryManager extends SQLiteOpenHelper {

    static final String SERVER_KEY = "phraseServer";
    private static final String DEFAULT_SERVER = "";
    /**
     * Used as both the connect timeout and the read timeout, so a stalled connect or a stalled
     * read fails with an IOException after ten seconds.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * The order here fixes the cursor indexes 0 to 8 that query reads. Reordering this string
     * without changing those reads would put values into the wrong fields.
     */
    private static final String COLUMNS = "id, fromLang, fromWord, toLang, toWord, level, learned, favorite, hidden";

    /**
     * onProgress receives whole percentages computed per stored line. An empty download produces
     * no onProgress call, only onComplete.
     */
    public interface ProgressCallback {
        void onProgress(int value);

        void onComplete();
    }

    private static DictionaryManager instance;
    /**
     * A single-thread executor runs downloads strictly one after another, so two store calls never
     * write at the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private DictionaryManager(Context context) {
        // The helper keeps the application context rather than the caller's context, so the shared
        // instance holds no reference to an activity.
        super(context.getApplicationContext(), "PhrasesDB", null, 1);
        Prefs.init(context);
    }

    /**
     * The method is synchronized so that two threads calling it at once cannot each create a
     * helper.
     */
    public static synchronized DictionaryManager getInstance(Context context) {
        if (instance == null) instance = new DictionaryManager(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE phrases (id INTEGER PRIMARY KEY AUTOINCREMENT, fromLang TEXT, fromWord TEXT,"
                + " toLang TEXT, toWord TEXT, level INTEGER, learned INTEGER, favorite INTEGER, hidden INTEGER)");
        // A category id is not generated locally; it comes from the "C|id|key" line. Phrases point
        // to a category by storing its id in their level column.
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, key TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Downloads the phrases of the pair with lang as the "from" side and stores them, reporting
     * the progress in percent. The callbacks run on a worker thread; onComplete comes after a
     * failure too, with nothing stored, and the next page visit tries again.
     */
    public void downloadDictionary(Context context, String lang, ProgressCallback callback) {
        // The server address is read on the calling thread when the method is called, so changing
        // the setting afterwards does not affect a download already queued.
        String server = Prefs.getString(SERVER_KEY, DEFAULT_SERVER);
        EXECUTOR.execute(() -> {
            try {
                // The request path "/phrases" with lang as its query parameter is appended to the
                // server setting exactly as they are.
                List<String> lines = download(server + "/phrases?lang=" + lang);
                store(lines, lang, callback);
                // This flag is set only when both the download and the store succeed; any
                // exception jumps past it.
                Prefs.putBoolean("dictionaryInstalled", true);
            } catch (IOException | RuntimeException e) {
                app.core.Analytics.logError("DictionaryManager.downloadDictionary", e);
            }
            // This runs on the executor thread after both success and failure. A callback that
            // touches views must post to the main thread.
            callback.onComplete();
        });
    }

    private static List<String> download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // A response other than 200 throws before the body is read, and the finally block
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("The phrase server answered " + connection.getResponseCode());
            }
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // Blank lines are dropped here, so they are neither parsed nor counted in the
                    // progress total. The lines that are kept are not trimmed.
                    if (!line.trim().isEmpty()) lines.add(line);
                }
            }
            return lines;
        } finally {
            connection.disconnect();
        }
    }

    private void store(List<String> lines, String lang, ProgressCallback callback) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                // For example, "C|12|food" stores id 12 and key "food" with an empty name. Because
                // of CONFLICT_REPLACE, a second line with id 12 replaces the first row instead of
                // failing.
                if (line.startsWith("C|")) {
                    String[] parts = StringUtils.split(line, '|');
                    ContentValues values = new ContentValues();
                    values.put("id", Integer.parseInt(parts[1]));
                    values.put("key", parts[2]);
                    values.put("name", "");
                    db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    // Every line that is not a category line is parsed as a phrase, with lang as
                    // its "from" language.
                    db.insert("phrases", null, values(VocabularyEntry.parse(line, lang)));
                }
                // The line count is multiplied before dividing so that small lists still rise.
                // With three lines the reports are 33, 66 and 100, and the last report is always
                // 100.
                callback.onProgress((i + 1) * 100 / lines.size());
            }
            // The transaction is marked successful only after every line has been stored. If an
            // exception occurs first, endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * No id is put into the values, so insert assigns a new autoincrement id and update leaves the
     * row's id as it is. Booleans are stored as 1 or 0, which query reads back by comparing with
     * 1.
     */
    private static ContentValues values(VocabularyEntry entry) {
        ContentValues values = new ContentValues();
        values.put("fromLang", entry.getFromLang());
        values.put("fromWord", entry.getFromWord());
        values.put("toLang", entry.getToLang());
        values.put("toWord", entry.getToWord());
        values.put("level", entry.getLevel());
        values.put("learned", entry.getLearned() ? 1 : 0);
        values.put("favorite", entry.getFavorite() ? 1 : 0);
        values.put("hidden", entry.getHidden() ? 1 : 0);
        return values;
    }

    /**
     * The categories with their phrase counts, after a first item (id -1) that stands for all.
     */
    public ArrayList<WordItem> getWordItems() {
        ArrayList<WordItem> items = new ArrayList<>();
        WordItem all = new WordItem();
        // The "all" item starts with a count of 0 and gains each category's count as the rows are
        // read.
        all.setId(-1);
        all.setName("");
        all.setCode("all");
        items.add(all);
        // The LEFT JOIN keeps categories that have no phrases, and COUNT(p.id) gives them 0.
        // Hidden phrases are counted too, while a phrase whose level matches no category counts in
        // no row, including "all".
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT c.id, c.key, c.name, COUNT(p.id) FROM categories c"
                + " LEFT JOIN phrases p ON p.level = c.id GROUP BY c.id ORDER BY c.id", null)) {
            while (cursor.moveToNext()) {
                WordItem item = new WordItem();
                item.setId(cursor.getInt(0));
                item.setCode(cursor.getString(1));
                item.setName(cursor.getString(2));
                item.setCount(cursor.getInt(3));
                all.setCount(all.getCount() + item.getCount());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The phrases of the filter's category (rating, -1 for all) that are learned or not
     * (bookmarked 1 or 0) and, unless known is -1, favorite or not (known 1 or 0).
     */
    public ArrayList<ResultAdapter.SearchResult> query(FilterDialog.FilterResult filter) {
        // Hidden phrases are always excluded. For example, a rating of 3, bookmarked 0 and known
        // -1 give "hidden = 0 AND level = ? AND learned = ?" with the arguments "3" and "0".
        StringBuilder where = new StringBuilder("hidden = 0");
        List<String> args = new ArrayList<>();
        if (filter.getRating() != -1) {
            where.append(" AND level = ?");
            args.add(String.valueOf(filter.getRating()));
        }
        if (filter.getBookmarked() != -1) {
            where.append(" AND learned = ?");
            args.add(String.valueOf(filter.getBookmarked()));
        }
        if (filter.getKnown() != -1) {
            where.append(" AND favorite = ?");
            args.add(String.valueOf(filter.getKnown()));
        }
        ArrayList<ResultAdapter.SearchResult> results = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM phrases WHERE " + where
                + " ORDER BY id", args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                VocabularyEntry entry = new VocabularyEntry();
                entry.setWordId(cursor.getInt(0));
                entry.setFromLang(cursor.getString(1));
                entry.setFromWord(cursor.getString(2));
                entry.setToLang(cursor.getString(3));
                entry.setToWord(cursor.getString(4));
                entry.setLevel(cursor.getInt(5));
                entry.setLearned(cursor.getInt(6) == 1);
                entry.setFavorite(cursor.getInt(7) == 1);
                entry.setHidden(cursor.getInt(8) == 1);
                // Each result keeps this helper so that its save can write the edited entry back.
                results.add(new ResultAdapter.SearchResult(this, entry));
            }
        }
        return results;
    }

    public void add(VocabularyEntry entry) {
        // insert returns the new row id as a long. It is stored in the entry so that a later
        // update targets that row.
        entry.setWordId((int) getWritableDatabase().insert("phrases", null, values(entry)));
    }

    public void update(VocabularyEntry entry) {
        // Every column except id is rewritten on the row whose id equals the entry's wordId. If no
        // row matches, nothing changes.
        getWritableDatabase().update("phrases", values(entry), "id = ?", new String[]{String.valueOf(entry.getWordId())});
    }

    /**
     * The codes of the stored phrases' "from" and "to" languages, or null before any is stored.
     */
    public String[] getLanguages() {
        // The query reads one arbitrary row with no ordering, so the returned pair describes every
        // phrase only when all phrases share a single language pair.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT fromLang, toLang FROM phrases LIMIT 1", null)) {
            return cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1)} : null;
        }
    }
}
