/*
 * Connects a QuestionView to the shared test panel and feeds it gap-filling questions. A
 * QuestionGenerator builds them from the keys in the first column of sentences.tsv, which are
 * shuffled once when the panel is made.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dictionary.search.DictionaryRepository;
import generator.QuestionGenerator;

/**
 * The gap-filling test (page 18): a shipped sentence in the language being learned with one word
 * taken out, shown with its translation; the missing word is chosen among three.
 */
public class GapFillingPanel extends BaseTestPanel {

    private final QuestionGenerator generator;
    private final List<String> sentenceKeys = new ArrayList<>();

    public GapFillingPanel(Activity activity) {
        super(activity, 6);
        generator = new QuestionGenerator(context, getAdConfig().getNextLanguage().getCode(),
                getAdConfig().getNativeLanguage().getCode(), 2);
        for (String[] row : DictionaryRepository.readRows(context, "sentences.tsv")) sentenceKeys.add(row[0]);
        Collections.shuffle(sentenceKeys, DictionaryRepository.random);

        questionView = new QuestionView(context, false, true, 3);
        questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {
            @Override
            public void onQuestionShown(QuestionItem questionItem) {
                onAnswerSkipped(questionItem);
            }

            @Override
            public void onQuestionAnswered(QuestionItem questionItem) {
                // GapFillingPanel.this reaches the panel's onAnswerChecked, not the listener
                // method of the same name.
                GapFillingPanel.this.onAnswerChecked(questionItem);
            }

            @Override
            public void onQuestionRevealed(QuestionItem questionItem) {
                showControls();
            }

            @Override
            public void onAnswerChecked(QuestionItem questionItem, boolean slow) {
            }
        });
        // Index 0 puts the view first, and startTest stretches the first child over the room above
        // the control bar.
        contentLayout.addView(questionView, 0);
        startTest();
    }

    @Override
    protected void loadNextQuestion() {
        GeneratedQuestion question = null;
        // The keys rotate: each is taken from the front and put back at the end, whether or not a
        // question came from it. Example: with keys a, b, c, where a gives nothing and b gives a
        // question, the list ends as c, a, b.
        while (question == null && !sentenceKeys.isEmpty()) {
            String key = sentenceKeys.remove(0);
            question = generator.generate(key);
            sentenceKeys.add(key);
        }
        if (question == null) return;
        questionItems.add(question);
        questionView.setQuestionItem(question);
    }
}
