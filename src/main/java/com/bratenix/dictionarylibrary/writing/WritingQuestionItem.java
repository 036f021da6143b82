/*
 * Holds one spelling question: a prompt, the target word split into per-character Letter objects,
 * and the state the test reads back. The view types into the Letter array returned by getLetters,
 * and getResult and getUserAnswer read the typed characters from it. The nested Factory builds
 * items either from a training item, choosing the direction by the native language code, or from a
 * word record.
 */
package com.bratenix.dictionarylibrary.writing;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.Locale;

import app.quiz3.WordEntry;

public class WritingQuestionItem
		implements
		QuestionItem {
	// field
	private final String prompt;
	private final String target;
	private final int wordId;
	private final Letter[] letters;
	private int hintLevel;
	private boolean finished = false;
	private int revealCount = 0;

	// public
	@Override
	public void setPoints(final int priority) {
		// For a 5-letter word and priority 2: integer division gives 5 / 2 + 1 = 3, plus 2 gives
		// 5, which getPoints returns.
		revealCount = letters.length / 2 + 1;
		revealCount += priority;
	}

	@Override
	public String getPrompt() {
		return this.prompt;
	}

	@Override
	public int getQuestionType() {
		return this.hintLevel;
	}

	@Override
	public AnswerResult getResult() {
		// Non-fixed letters must all be filled: an empty cell before or after an entered one makes
		// the answer Wrong, as does any mismatch.
		var hasEnteredLetter = false;
		var hasEmptyLetter = false;
		// Example with free letters c-a-t: typing c, a, t gives Correct; c, a and an empty last
		// cell gives Wrong; nothing typed gives Empty. A word whose letters are all given also
		// gives Empty.
		for (final var letter : letters) {
			if (letter.isGiven())
				continue;

			if (letter.getTypedChar() != '\0') {
				hasEnteredLetter = true;
				if (letter.getTypedChar() != letter.getCorrectChar() || hasEmptyLetter)
					return AnswerResult.Wrong;
			} else if (hasEnteredLetter)
				return AnswerResult.Wrong;
			else
				hasEmptyLetter = true;
		}

		// Empty means no free letter was entered at all; Correct means every free letter was
		// entered and matched.
		return hasEnteredLetter ? AnswerResult.Correct : AnswerResult.Empty;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public int getPoints() {
		return this.revealCount;
	}

	@Override
	public String getAnswer() {
		return target;
	}

	@Override
	public String getUserAnswer() {
		// Untyped cells appear as '_', so c, an empty cell and t become "c_t".
		final var result = new char[this.letters.length];
		for (var i = 0; i < this.letters.length; i++)
			if (this.letters[i].getTypedChar() == '\0')
				result[i] = '_';
			else
				result[i] = this.letters[i].getTypedChar();

		return String.valueOf(result);
	}

	@Override
	public void setQuestionType(final int hintLevel) {
		this.hintLevel = hintLevel;
	}

	@Override
	public void finish() {
		finished = true;
	}

	@Override
	public int getWordItemId() {
		return wordId;
	}

	public Letter[] getLetters() {
		// Returns the item's own array, not a copy, so changes made through it are seen by
		// getResult and getUserAnswer.
		return letters;
	}

	private WritingQuestionItem(final String prompt,
			final String target,
			final int wordId) {
		super();

		this.prompt = prompt;
		this.target = target;
		this.wordId = wordId;
		// One Letter per char of the target, so the array length equals target.length().
		final var chars = target.toCharArray();
		letters = new Letter[chars.length];
		for (var i = 0; i < chars.length; i++)
			letters[i] = new Letter(chars[i]);
	}

	public static class Factory {
		// field
		private final String locale;

		// public
		public WritingQuestionItem createFromWord(final TrainingItem word) {
			final String prompt;
			final String target;
			// The side whose language code equals the native language becomes the answer and is
			// lowercased with that locale. For example, with locale fr and langCode1 fr, word1 is
			// the target and word2 the prompt.
			if (this.locale.equals(word.getLangCode1())) {
				target = word.getWord1().toLowerCase(new Locale(this.locale));
				prompt = word.getWord2();
			} else {
				target = word.getWord2().toLowerCase(new Locale(this.locale));
				prompt = word.getWord1();
			}

			return new WritingQuestionItem(prompt, target, word.getItemId());
		}

		public WritingQuestionItem createFromRecord(final WordEntry w,
				final int wordId) {
			// Record-based items keep the headword's case, unlike createFromWord.
			return new WritingQuestionItem(w.getTranslation(), w.getHeadword(), wordId);
		}

		public Factory(final String locale) {
			super();

			this.locale = locale;
		}
	}
}
