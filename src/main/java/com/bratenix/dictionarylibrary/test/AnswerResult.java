/*
 * The three outcomes getResult gives for a question's user answer.
 */
package com.bratenix.dictionarylibrary.test;

public enum AnswerResult {
    Empty, Correct, Wrong
}
