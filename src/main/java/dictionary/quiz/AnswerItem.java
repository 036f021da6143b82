/*
 * A quiz item that pairs a word to be spoken with its translation and an id, takes the
 * recognizer's candidate transcripts and grades them against the word. Grading lowercases both
 * sides with the native language's locale and runs both through the same StringUtils normalization
 * before comparing. getResult reports Empty until an answer is stored, then Correct or Wrong.
 */
package dictionary.quiz;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.eflatoolkit.panels.BasePanel;

import utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AnswerItem implements QuestionItem {
	private final String word;
	private final String translation;
	/**
	 * Holds the training item id passed in by SpeakingQuizView; getWordItemId returns it, and
	 * duplicate checks compare against it.
	 */
	private final int level;

	/**
	 * Stores whatever setQuestionType received; getQuestionType returns it unchanged.
	 */
	private int score;
	private int delay = 0;
	/**
	 * Stays null until setUserAnswers receives at least one candidate.
	 */
	private String answer;
	/**
	 * Changed only by finish, and never reset.
	 */
	private boolean answered = false;

	public AnswerItem(String word, String translation, int level) {
		this.word = word;
		this.translation = translation;
		this.level = level;
	}

	@Override
	public void setPoints(int delay) {
		// Stored as five more than given: setPoints(10) makes getPoints() return 15.
		this.delay = delay + 5;
	}

	@Override
	public String getPrompt() {
		return this.word;
	}

	@Override
	public int getQuestionType() {
		return this.score;
	}

	@Override
	public AnswerResult getResult() {
		if (this.answer == null)
			return AnswerResult.Empty;
		return this.matches(answer) ?
				AnswerResult.Correct :
				AnswerResult.Wrong;
	}

	@Override
	public boolean isFinished() {
		return this.answered;
	}

	@Override
	public int getPoints() {
		return this.delay;
	}

	@Override
	public String getAnswer() {
		// The expected answer is the prompt word itself.
		return word;
	}

	@Override
	public String getUserAnswer() {
		return this.answer;
	}

	@Override
	public void setQuestionType(int score) {
		this.score = score;
	}

	@Override
	public void finish() {
		this.answered = true;
	}

	@Override
	public int getWordItemId() {
		return level;
	}

	public String getTranslation() {
		return this.translation;
	}

	// Keeps the first candidate unless a later one matches the word
	public void setUserAnswers(ArrayList<String> answers) {
		// A null or empty list leaves any earlier answer untouched.
		if (answers == null)
			return;
		for(int i = 0; i < answers.size(); ++i) {
			if (i == 0)
				answer = answers.get(i);
			// The first candidate is checked too, so for word "cat" and ["cat", "hat"] the loop
			// stops at index 0; with ["bat", "cat"] it stores "bat", then replaces it with "cat".
			if (matches(answers.get(i))) {
				answer = answers.get(i);
				return;
			}
		}
	}

	private boolean matches(String input) {
		// The locale is read again on every comparison, so a change of native language affects
		// later grading.
		Locale locale = BasePanel.getAdConfig().getNativeLanguage().getLocale();
		String expected = this.word.toLowerCase(locale);
		String nrmExpected = StringUtils.normalize(expected, StringUtils.DIACRITICS);
		String actual = input.toLowerCase(locale);
		String nrmActual = StringUtils.normalize(actual, StringUtils.DIACRITICS);
		return nrmExpected.equals(nrmActual);
	}
}
