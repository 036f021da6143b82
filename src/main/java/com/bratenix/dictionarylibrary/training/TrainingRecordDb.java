/*
 * Stores per-word practice records in a SQLite table and keeps running totals per skill in
 * preferences. Each answer goes through recordAnswerAndNotify, which calls recordAnswer. That
 * loads or creates the word's record, bumps the counts for the skill asked, decides whether the
 * word is now learned, inserts or updates the row, and then bumps the matching in-memory total.
 * Totals are read lazily from preferences and written back only by saveTotals, so answers recorded
 * since the last saveTotals call live only in memory. getInstance hands out a single shared
 * instance.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;

import app.ui.SlideToast;

import utils.Prefs;

import utils.Strings;

import java.util.ArrayList;

public class TrainingRecordDb extends SQLiteOpenHelper {
  /**
   * Set to true whenever a total changes; nothing here clears it.
   */
  public static boolean countsChanged;

  private static TrainingRecordDb instance;
  /**
   * Select list for single-record reads. The loaders read fields by position 0 to 7, so the first
   * eight names must keep this order.
   */
  private static final String[] recordColumns = {"id", "wordItemID", "readingCounts", "writingCounts",
      "listeningCounts", "speakingCounts", "isLearned", "lastAskingTime", "extStrColumn", "extIntColumn"};

  private TrainingRecord.QuestionCounts
      readingTotals, writingTotals, listeningTotals, speakingTotals;

  /**
   * True after any total changes, until saveTotals writes the totals out.
   */
  private boolean countsPendingSave = false;

  /**
   * Returns true only when this answer made the word learned. An id of -1 is rejected before any
   * database access.
   */
  private boolean recordAnswer(int wordItemId, boolean correct, int questionType) {
    if (wordItemId == -1)
      return false;

    boolean justMemorized = false;
    TrainingRecord record = getRecordByWordItemId(wordItemId);
    if (record == null)
      record = new TrainingRecord(wordItemId);

    // Stored in minutes
    record.setLastAskingTime((int) (System.currentTimeMillis() / 60_000));

    // Question type 1 is writing, 2 is listening and 3 is speaking. Any other value, including 0
    // or a negative one, counts as reading. updateTotals uses the same mapping.
    TrainingRecord.QuestionCounts counts = switch (questionType) {
      case 1 -> record.getWritingCounts();
      case 2 -> record.getListeningCounts();
      case 3 -> record.getSpeakingCounts();
      default -> record.getReadingCounts();
    };

    counts.setAttempts(counts.getAttempts() + 1);
    if (correct) {
      counts.setCorrectCount(counts.getCorrectCount() + 1);
      counts.setStreak(counts.getStreak() + 1);
    } else {
      counts.setWrongCount(counts.getWrongCount() + 1);
      // A wrong answer resets the streak but leaves earlier correct answers counted.
      counts.setStreak(0);
    }

    // Learned once reading, writing and listening each have more than two net correct answers
    if (correct && !record.isLearned()) {
      // Example: reading with 4 right and 1 wrong scores 3, writing with 3 and 0 scores 3, and
      // listening with 5 and 3 scores 2, so the word is not yet learned. One more correct
      // listening answer lifts that score to 3 and sets learned. Speaking never counts, and a
      // learned word is never reset here.
      int readingScore = record.getReadingCounts().getCorrectCount() - record.getReadingCounts().getWrongCount();
      int writingScore = record.getWritingCounts().getCorrectCount() - record.getWritingCounts().getWrongCount();
      int listeningScore = record.getListeningCounts().getCorrectCount() - record.getListeningCounts().getWrongCount();

      if (readingScore > 2 && writingScore > 2 && listeningScore > 2) {
        record.setLearned(true);
        justMemorized = true;
      }
    }

    // A record created above still has id -1 and becomes a new row. A loaded record overwrites its
    // own row by id.
    if (record.getId() == -1)
      insertRecord(record);
    else
      updateRecord(record);

    updateTotals(correct, questionType);

    return justMemorized;
  }

  /**
   * Changes only the in-memory totals. They reach preferences when saveTotals runs.
   */
  private void updateTotals(boolean correct, int questionType) {
    TrainingRecord.QuestionCounts counts = switch (questionType) {
      case 1 -> getWritingTotals();
      case 2 -> getListeningTotals();
      case 3 -> getSpeakingTotals();
      default -> getReadingTotals();
    };
    counts.setAttempts(counts.getAttempts() + 1);
    if (correct)
      counts.setCorrectCount(counts.getCorrectCount() + 1);
    else
      counts.setWrongCount(counts.getWrongCount() + 1);

    counts.setStreak(correct ? counts.getStreak() + 1 : 0);

    countsChanged = true;
    countsPendingSave = true;
  }

  /**
   * The helper keeps the first call's context, and later contexts are ignored.
   */
  public static TrainingRecordDb getInstance(Context context) {
    if (instance == null)
      instance = new TrainingRecordDb(context);
    return instance;
  }

  /**
   * Loaded once from preferences, with all zeros as the default. Later calls return the same
   * object, which updateTotals changes in place; the other three totals getters work the same way.
   */
  public TrainingRecord.QuestionCounts getSpeakingTotals() {
    if (speakingTotals == null)
      speakingTotals = new TrainingRecord.QuestionCounts(Prefs.getString("totalSpeakingQuestionCount", "0|0|0|0"));
    return speakingTotals;
  }

  public TrainingRecord.QuestionCounts getWritingTotals() {
    if (writingTotals == null)
      writingTotals = new TrainingRecord.QuestionCounts(Prefs.getString("totalWritingQuestionCount", "0|0|0|0"));
    return writingTotals;
  }

  public int getTotalWrong() {
    return getReadingTotals().getWrongCount()
        + getWritingTotals().getWrongCount()
        + getListeningTotals().getWrongCount()
        + getSpeakingTotals().getWrongCount();
  }

  /**
   * Returns null when no row has this word item id. If several rows match, the first row the query
   * returns is used.
   */
  public TrainingRecord getRecordByWordItemId(int id) {
    TrainingRecord record = null;

    SQLiteDatabase db = getReadableDatabase();
    Cursor c = db.query("recordItems", recordColumns, " wordItemID = ?",
        new String[]{String.valueOf(id)}, null, null, null, null);

    if (c != null) {
      if (c.moveToFirst()) {
        record = new TrainingRecord();
        record.setId(c.getInt(0));
        record.setWordItemId(c.getInt(1));

        record.setReadingCounts(new TrainingRecord.QuestionCounts(c.getString(2)));
        record.setWritingCounts(new TrainingRecord.QuestionCounts(c.getString(3)));
        record.setListeningCounts(new TrainingRecord.QuestionCounts(c.getString(4)));
        record.setSpeakingCounts(new TrainingRecord.QuestionCounts(c.getString(5)));

        // The flag is stored as an integer, and only 1 reads as learned.
        record.setLearned(c.getInt(6) == 1);
        record.setLastAskingTime(c.getInt(7));
      }
      c.close();
    }
    db.close();
    return record;
  }

  /**
   * Does nothing for a question whose word item id is -1. Points are set only for a correct answer
   * on a word whose training item exists and is not yet memorized: 10 when this answer just made
   * it learned, otherwise 0.
   */
  public void recordAnswerAndNotify(Context context, QuestionItem c, boolean correct, View rootView) {
    if (c.getWordItemId() != -1) {
      boolean justMemorized = recordAnswer(c.getWordItemId(), correct, c.getQuestionType());
      if (correct) {
        TrainingItem trainingItem = TrainingDBHelper.getInstance(context).getItemById(c.getWordItemId());
        if (trainingItem != null && !trainingItem.getMemorized()) {
          if (justMemorized) {
            trainingItem.setMemorized(true);
            // Also marks the training item memorized, so a later correct answer on it skips this
            // block and leaves points unchanged.
            TrainingDBHelper.getInstance(context).updateItem(trainingItem);
            // Shows word1 when the native language code matches langCode1, otherwise word2.
            String word = BasePanel.getAdConfig().getNativeLanguage().getCode().equals(trainingItem.getLangCode1())
                ? trainingItem.getWord1()
                : trainingItem.getWord2();

            SlideToast.showMessageWithIcon(rootView, Strings.get(context, "learnedNewWordMes") + "\t- " + word, Icon.Like);
          }
          c.setPoints(justMemorized ? 10 : 0);
        }
      }
    }
  }

  /**
   * Writes only the totals that have been loaded, so a total never read keeps its stored value.
   * With nothing pending, it does nothing.
   */
  public void saveTotals() {
    if (countsPendingSave) {
      countsPendingSave = false;
      if (readingTotals != null)
        Prefs.putString("totalReadingQuestionCount", readingTotals.toString());
      if (writingTotals != null)
        Prefs.putString("totalWritingQuestionCount", writingTotals.toString());
      if (listeningTotals != null)
        Prefs.putString("totalListeningQuestionCount", listeningTotals.toString());
      if (speakingTotals != null)
        Prefs.putString("totalSpeakingQuestionCount", speakingTotals.toString());
    }
  }

  public void updateRecord(TrainingRecord trainingRecord) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("wordItemID", trainingRecord.getWordItemId());
    values.put("readingCounts", trainingRecord.getReadingCounts().toString());
    values.put("writingCounts", trainingRecord.getWritingCounts().toString());
    values.put("listeningCounts", trainingRecord.getListeningCounts().toString());
    values.put("speakingCounts", trainingRecord.getSpeakingCounts().toString());
    values.put("isLearned", trainingRecord.isLearned());
    values.put("lastAskingTime", trainingRecord.getLastAskingTime());

    // Matches rows by id, so a record whose id is still -1 updates no row.
    db.update("recordItems", values, " id = ?", new String[]{String.valueOf(trainingRecord.getId())});
    db.close();
  }

  public void insertRecord(TrainingRecord trainingRecord) {
    SQLiteDatabase db = getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put("wordItemID", trainingRecord.getWordItemId());
    values.put("readingCounts", trainingRecord.getReadingCounts().toString());
    values.put("writingCounts", trainingRecord.getWritingCounts().toString());
    values.put("listeningCounts", trainingRecord.getListeningCounts().toString());
    values.put("speakingCounts", trainingRecord.getSpeakingCounts().toString());
    values.put("isLearned", trainingRecord.isLearned());
    values.put("lastAskingTime", trainingRecord.getLastAskingTime());

    // The generated row id is not set on the record. getRecordByWordItemId reads it back on the
    // next lookup.
    db.insert("recordItems", null, values);
    db.close();
  }

  public void deleteRecord(TrainingRecord item) {
    SQLiteDatabase db = getWritableDatabase();
    db.delete("recordItems", "id = ?", new String[]{String.valueOf(item.getId())});
    db.close();
  }

  /**
   * Returns a raw list of TrainingRecord objects. SELECT * reads by position, so fields 0 to 7
   * follow the table's declared column order, which matches recordColumns for those eight.
   */
  public ArrayList getAllRecords() {
    ArrayList r = new ArrayList();

    String q = "SELECT * FROM recordItems";
    SQLiteDatabase db = getReadableDatabase();
    Cursor c = db.rawQuery(q, null);

    if (c != null) {
      if (c.moveToFirst()) {
        do {
          TrainingRecord record = new TrainingRecord();
          record.setId(c.getInt(0));
          record.setWordItemId(c.getInt(1));

          record.setReadingCounts(new TrainingRecord.QuestionCounts(c.getString(2)));
          record.setWritingCounts(new TrainingRecord.QuestionCounts(c.getString(3)));
          record.setListeningCounts(new TrainingRecord.QuestionCounts(c.getString(4)));
          record.setSpeakingCounts(new TrainingRecord.QuestionCounts(c.getString(5)));

          record.setLearned(c.getInt(6) == 1);
          record.setLastAskingTime(c.getInt(7));

          r.add(record);
        } while (c.moveToNext());
      }
      c.close();
    }
    db.close();
    return r;
  }

  public int getTotalAttempts() {
    return getReadingTotals().getAttempts()
        + getWritingTotals().getAttempts()
        + getListeningTotals().getAttempts()
        + getSpeakingTotals().getAttempts();
  }

  public int getTotalCorrect() {
    return getReadingTotals().getCorrectCount()
        + getWritingTotals().getCorrectCount()
        + getListeningTotals().getCorrectCount()
        + getSpeakingTotals().getCorrectCount();
  }

  public TrainingRecord.QuestionCounts getListeningTotals() {
    if (listeningTotals == null)
      listeningTotals = new TrainingRecord.QuestionCounts(Prefs.getString("totalListeningQuestionCount", "0|0|0|0"));
    return listeningTotals;
  }

  public TrainingRecord.QuestionCounts getReadingTotals() {
    if (readingTotals == null)
      readingTotals = new TrainingRecord.QuestionCounts(Prefs.getString("totalReadingQuestionCount", "0|0|0|0"));
    return readingTotals;
  }

  private TrainingRecordDb(Context context) {
    // Schema version 1. Because onUpgrade does nothing, raising the version would leave the
    // existing table unchanged.
    super(context, "TrainingRecordDB", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Per-skill counts go into text columns as "attempts|correct|wrong|streak" strings.
    db.execSQL("CREATE TABLE recordItems ( " +
        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "wordItemID INTEGER, " +
        "readingCounts TEXT, " +
        "writingCounts TEXT, " +
        "listeningCounts TEXT, " +
        "speakingCounts TEXT, " +
        "isLearned INTEGER, " +
        "lastAskingTime INTEGER, " +
        "extIntColumn INTEGER, " +
        "extStrColumn TEXT" +
        ")");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
