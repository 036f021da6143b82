package com.bratenix.dictionarylibrary.test;

import android.app.Activity;

/**
 * The listening test (page 14): a word is spoken and its meaning is chosen among four.
 */
public class ListeningTestPanel extends QuizPanel {

    public ListeningTestPanel(Activity activity) {
        super(activity, 4, true);
    }
}
