/*
 * Holds one word's practice history: a database row id, the word item it belongs to, a learned
 * flag, the last time it was asked, and four QuestionCounts, one per skill. QuestionCounts keeps
 * attempts, right and wrong answers and the current streak. It converts to and from a
 * pipe-separated string, so each skill fits in one text column. Setters are package-private, so
 * only code in this package fills or changes a record.
 */
package com.bratenix.dictionarylibrary.training;

import utils.StringUtils;

public class TrainingRecord {
    public boolean modified = false;

    /**
     * An id of -1 marks a record that has not yet been loaded from or written to the table.
     */
    private int id = -1, wordItemId;
    private QuestionCounts readingCounts, writingCounts, listeningCounts, speakingCounts;
    private boolean learned;
    private int lastAskingTime;

    /**
     * Leaves every QuestionCounts null, so the loader must set all four before the record is used
     * or written.
     */
    TrainingRecord() {
    }

    public int getId() {
        return id;
    }

    public int getLastAskingTime() {
        return lastAskingTime;
    }

    public QuestionCounts getListeningCounts() {
        return listeningCounts;
    }

    public QuestionCounts getReadingCounts() {
        return readingCounts;
    }

    public QuestionCounts getSpeakingCounts() {
        return speakingCounts;
    }

    public int getWordItemId() {
        return wordItemId;
    }

    public QuestionCounts getWritingCounts() {
        return writingCounts;
    }

    public boolean isLearned() {
        return learned;
    }

    void setId(int id) {
        this.id = id;
    }

    void setLastAskingTime(int lastAskingTime) {
        this.lastAskingTime = lastAskingTime;
    }

    void setLearned(boolean learned) {
        this.learned = learned;
    }

    void setListeningCounts(QuestionCounts listeningCounts) {
        this.listeningCounts = listeningCounts;
    }

    void setReadingCounts(QuestionCounts readingCounts) {
        this.readingCounts = readingCounts;
    }

    void setSpeakingCounts(QuestionCounts speakingCounts) {
        this.speakingCounts = speakingCounts;
    }

    void setWordItemId(int wordItemId) {
        this.wordItemId = wordItemId;
    }

    void setWritingCounts(QuestionCounts writingCounts) {
        this.writingCounts = writingCounts;
    }

    /**
     * Starts a new, unstored record with all four skills at zero, and the id stays -1.
     */
    TrainingRecord(int wordItemId) {
        this.wordItemId = wordItemId;

        this.readingCounts = new QuestionCounts();
        this.writingCounts = new QuestionCounts();
        this.listeningCounts = new QuestionCounts();
        this.speakingCounts = new QuestionCounts();
    }

    public static class QuestionCounts {
        private int attempts, correctCount, wrongCount, streak;

        public int getAttempts() {
            return attempts;
        }

        public int getCorrectCount() {
            return correctCount;
        }

        public int getStreak() {
            return streak;
        }

        public int getWrongCount() {
            return wrongCount;
        }

        void setAttempts(int attempts) {
            this.attempts = attempts;
        }

        void setCorrectCount(int correctCount) {
            this.correctCount = correctCount;
        }

        void setStreak(int streak) {
            this.streak = streak;
        }

        void setWrongCount(int wrongCount) {
            this.wrongCount = wrongCount;
        }

        // Parses "attempts|correct|wrong|streak"
        public QuestionCounts(String param) {
            // Anything other than exactly four parts leaves every field at zero, e.g. "3|2|1"
            // gives 0|0|0|0. A non-numeric part makes parseInt throw NumberFormatException. As an
            // example, "5|3|2|1" gives 5 attempts, 3 correct, 2 wrong and a streak of 1.
            String[] params = StringUtils.split(param, '|');
            if (params.length == 4) {
                this.attempts = Integer.parseInt(params[0]);
                this.correctCount = Integer.parseInt(params[1]);
                this.wrongCount = Integer.parseInt(params[2]);
                this.streak = Integer.parseInt(params[3]);
            }
        }

        private QuestionCounts() {
        }

        @Override
        public String toString() {
            // Writes fields in the same order the string constructor reads them, so the result
            // parses back to equal values.
            return attempts + "|" + correctCount + "|" + wrongCount + "|" + streak;
        }
    }
}
