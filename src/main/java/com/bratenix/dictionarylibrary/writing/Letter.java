package com.bratenix.dictionarylibrary.writing;

/**
 * One letter slot of a word to write: the correct letter and what the user typed there ('\0'
 * for nothing). A given letter is shown and needs no typing: a space from the start, or any
 * letter revealed as a hint; it reads as typed correctly.
 */
public class Letter {

    private final char correctChar;
    private char typedChar;
    private boolean given;

    public Letter(char correctChar) {
        this.correctChar = correctChar;
        this.given = correctChar == ' ';
    }

    public char getCorrectChar() {
        return correctChar;
    }

    public char getTypedChar() {
        // A given letter always reports its correct letter, whatever was typed, so spaces and
        // revealed hints count as typed correctly.
        return given ? correctChar : typedChar;
    }

    public void setUserChar(char typedChar) {
        this.typedChar = typedChar;
    }

    public boolean isGiven() {
        return given;
    }

    public void setShown(boolean shown) {
        // Passing false on a space makes it need typing again.
        given = shown;
    }
}
