/*
 * Stores test results in a single SQLite table through one shared helper. addResult writes one row
 * per finished test, and getHighScore reads the maximum score of a type. getResults reads every
 * row back as TestResult objects in reverse insert order.
 */
package com.bratenix.dictionarylibrary.test;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The results of every test and game played.
 */
public class TestHistory extends SQLiteOpenHelper {

    private static TestHistory instance;

    private TestHistory(Context context) {
        // Holds the application context, so the shared instance does not keep an activity alive;
        // the database is at version 1.
        super(context.getApplicationContext(), "TestHistoryDB", null, 1);
    }

    /**
     * Synchronized so that two first calls make only one instance; the context passed on later
     * calls is not used.
     */
    public static synchronized TestHistory getInstance(Context context) {
        if (instance == null) instance = new TestHistory(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id records insert order, and getResults sorts by it rather than by
        // date.
        db.execSQL("CREATE TABLE testResults (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                + " questionCount INTEGER, correctCount INTEGER, wrongCount INTEGER, score INTEGER,"
                + " seconds INTEGER, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addResult(TestResult result) {
        ContentValues values = new ContentValues();
        values.put("type", result.getType());
        values.put("questionCount", result.getQuestionCount());
        values.put("correctCount", result.getCorrectCount());
        values.put("wrongCount", result.getWrongCount());
        values.put("score", result.getScore());
        values.put("seconds", result.getSeconds());
        values.put("date", result.getDate());
        getWritableDatabase().insert("testResults", null, values);
    }

    /**
     * The best score of the type, 0 before any result.
     */
    public int getHighScore(int type) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT MAX(score) FROM testResults WHERE type = ?", new String[]{String.valueOf(type)})) {
            // MAX over no matching rows still returns one row, holding NULL; the 0 fallback covers
            // only a cursor with no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Every result, the newest first.
     */
    public ArrayList<TestResult> getResults() {
        ArrayList<TestResult> results = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT type, questionCount, correctCount,"
                + " wrongCount, score, seconds, date FROM testResults ORDER BY id DESC", null)) {
            while (cursor.moveToNext()) {
                // Column indexes follow the SELECT order, which matches the TestResult
                // constructor; date is the only value read as a long.
                results.add(new TestResult(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getLong(6)));
            }
        }
        return results;
    }
}
