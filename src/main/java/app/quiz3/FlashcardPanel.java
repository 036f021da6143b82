/*
 * Shows one dictionary word at a time on a card, reading and parsing the record for each entry of
 * dataFiles only when the learner moves to it. advance walks questionIndex through dataFiles,
 * skips records that cannot be read or parsed, hands each usable word to the inner CardView and
 * reports progress, and after the last file it ends the stage. The card swaps its texts when a
 * pulse animation ends or is cancelled. Only then does it refresh the heart button, schedule the
 * word to be spoken and show the first example sentence. Between that refresh and a tap, the heart
 * button's tag caches the word's training item, and a tap flips its memorized flag in the training
 * database.
 */
package app.quiz3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.VolumeControlView;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.eflatoolkit.panels.BasePanel;

import symbols.Icon;
import symbols.SymbolIconView;

import app.core.DictionaryLookup;
import dictionary.search.DictionaryRepository;
import dictionary.search.SearchResult;

import app.util.AnimationUtil;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

/**
 * Flashcard stage that reads one record per file in dataFiles as it goes instead of preparing all
 * questions up front.
 */
public class FlashcardPanel extends QuizStage
{
    private final CardView card;
    /**
     * Its tag holds the TrainingItem of the word on the card, or null when none has been looked up
     * yet or the word has no item; updateFavorite sets it and toggleFavorite reads it.
     */
    private final SymbolIconView favoriteButton;

    public FlashcardPanel(Activity activity, String[] dataFiles)
    {
        super(activity, dataFiles);

        // Type code stored in the base stage's field; the gap-fill and writing stages set 6 and 4.
        this.stageType = 0;
        this.stageName = "Flashcard";

        RelativeLayout.LayoutParams card_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        card_params.setMargins(spacing, spacing, spacing, spacing * 2);
        card_params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // CardView reads context, spacing and fromLanguage from the base stage, which super has
        // already set. Its constructor never touches favoriteButton, which is why the heart can be
        // created after the card; setItem, which does use it, only runs once the stage starts.
        card = new CardView();
        card.setLayoutParams(card_params);

        contentPanel.addView(card);

        LinearLayout.LayoutParams small_button_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        small_button_params.gravity = Gravity.CENTER_VERTICAL;
        small_button_params.setMargins(spacing, spacing, spacing * 2, spacing);

        // The heart starts empty; updateFavorite sets it from the training database once a word's
        // texts are shown.
        favoriteButton = new SymbolIconView(context);
        favoriteButton.setSymbol(Icon.HeartEmpty);
        favoriteButton.setSize(DimensionUtils.dpToPx(context, 65.0f));
        favoriteButton.setLayoutParams(small_button_params);
        favoriteButton.setFontColor(Prefs.getForegroundColor());
        // Same tint as the card face (background brightened by 0.05), so the buttons match the
        // card.
        favoriteButton.setBackColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), 0.05f));
        favoriteButton.setElevation(smallSpacing);
        favoriteButton.setOnClickListener(this::toggleFavorite);
        // The heart, the volume control and the next button are added to controlPanel in that
        // order.
        controlPanel.addView(favoriteButton);

        LinearLayout.LayoutParams small_control_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        small_control_params.gravity = Gravity.CENTER_VERTICAL;

        VolumeControlView volumeView = new VolumeControlView(context);
        volumeView.setLayoutParams(small_control_params);
        // The volume control's on/off state is forwarded to onSpeakToggled, which speaks the
        // current headword.
        volumeView.setOnListenRequested(this::onSpeakToggled);
        controlPanel.addView(volumeView);

        LinearLayout.LayoutParams large_button_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        large_button_params.gravity = Gravity.CENTER_VERTICAL;
        large_button_params.setMargins(spacing, spacing, spacing * 2, spacing);

        SymbolIconView nextButton = new SymbolIconView(context);
        nextButton.setSymbol(Icon.ArrowRight);
        nextButton.setSize(DimensionUtils.dpToPx(context, 65.0f));
        nextButton.setLayoutParams(large_button_params);
        nextButton.setFontColor(Prefs.getForegroundColor());
        nextButton.setBackColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), 0.05f));
        nextButton.setElevation(smallSpacing);
        // Each tap moves on to the next usable file; nothing in this stage moves back.
        nextButton.setOnClickListener(this::onNextClicked);
        controlPanel.addView(nextButton);
    }

    @Override
    public void startQuestions()
    {
        // No records are read ahead. The first advance reads the first file and puts it on the
        // card, or ends the stage at once when no file can be used.
        advance();
    }

    /**
     * Flips the memorized flag of the word on the card and saves it. The training item comes from
     * the heart's tag when updateFavorite has cached one. Otherwise, for example between setItem
     * clearing the tag and refreshTexts running, it is looked up by language code and headword;
     * that item is not put back in the tag, so the next tap looks it up again. A word with no
     * training item makes the tap do nothing, as does a tap before any card is shown.
     */
    private void toggleFavorite(View view)
    {
        if (card.item != null)
        {
            // instanceof is false for null, so a missing tag and any tag that is not a
            // TrainingItem both count as absent.
            TrainingItem trainingItem =
                    (favoriteButton.getTag() != null && favoriteButton.getTag() instanceof TrainingItem) ?
                            (TrainingItem) favoriteButton.getTag() : null;

            if (trainingItem == null)
                trainingItem = TrainingDBHelper.getInstance(context).getItemByWord(card.item.getLangCode1(), card.item.getHeadword());

            if (trainingItem != null)
            {
                // The icon follows the flag just set, and the new state is written to the database
                // straight away.
                trainingItem.setMemorized(!trainingItem.getMemorized());
                favoriteButton.setSymbol(trainingItem.getMemorized() ? Icon.Heart : Icon.HeartEmpty);
                TrainingDBHelper.getInstance(context).updateItem(trainingItem);
            }
        }
    }

    /**
     * isOn is passed to speak unchanged; with no word on the card the toggle is ignored.
     */
    private void onSpeakToggled(boolean isOn)
    {
        if (card.item != null)
            speak(card.item.getHeadword(), isOn);
    }

    private void onNextClicked(View view)
    {
        advance();
    }

    /**
     * Run by the delayed callback in updateFavorite, with false as speak's flag.
     */
    private void speakWord(WordEntry item)
    {
        speak(item.getHeadword(), false);
    }

    /**
     * Moves to the next file in dataFiles. questionIndex is incremented before use, so every file
     * tried, including skipped ones, uses up one index. A null record, or one that
     * questionFilter.parse rejects, is skipped by calling advance again, one nested call per
     * skipped file, until a usable word is found or the files run out.
     */
    private void advance()
    {
        questionIndex++;

        if (questionIndex >= dataFiles.length)
        {
            // Reaching the end, whether by tapping next on the last card or by skipping the
            // remaining files, ends the stage without changing the card.
            finishStage();
            return;
        }

        String item_data = DictionaryRepository.readRecord(context, dataFiles[questionIndex]);

        if (item_data == null)
        {
            advance();
            return;
        }

        WordEntry item = questionFilter.parse(item_data, fromLanguage);

        if (item == null)
        {
            advance();
            return;
        }

        card.setItem(item);
        // Progress is one-based and counted in files: with 10 files and questionIndex 3 this
        // reports 4 of 10, even if earlier files were skipped.
        reportProgress(questionIndex + 1, dataFiles.length);
    }

    /**
     * Called from refreshTexts after the card's texts change. For a word, it schedules speakWord
     * on the main thread 500 ms later and looks up the word's training item. For null it schedules
     * nothing and the heart ends up empty. The heart is filled only when an item exists and is
     * memorized, and that item, or null, is stored in the tag for toggleFavorite.
     */
    private void updateFavorite(WordEntry item)
    {
        TrainingItem trainingItem = null;

        if (item != null)
        {
            // The lambda captures this word, so it is spoken even if another card replaces it
            // within the 500 ms.
            new Handler(Looper.getMainLooper()).postDelayed(() -> speakWord(item), 500);
            trainingItem = TrainingDBHelper.getInstance(context).getItemByWord(item.getLangCode1(), item.getHeadword());
        }

        favoriteButton.setSymbol(trainingItem != null && trainingItem.getMemorized() ? Icon.Heart : Icon.HeartEmpty);
        favoriteButton.setTag(trainingItem);
    }

    /**
     * Card for one WordEntry, stacked top to bottom: headword, an optional detail line, a tappable
     * box with an example sentence pair, and the translation at the bottom. setItem stores the
     * word at once, but its texts only appear after the pulse animation.
     */
    private class CardView extends LinearLayout
    {
        /**
         * Read directly by the outer panel's toggleFavorite and onSpeakToggled; null until the
         * first setItem.
         */
        private WordEntry item;
        private final TextView translationText;
        private final TextView exampleText;
        private final TextView pronunciationText;
        /**
         * Created only when DictionaryLookup supports the source language; otherwise it stays
         * null, and refreshTexts checks for that.
         */
        private TextView detailText;
        private final TextView headword;
        /**
         * Position in item.getExampleIds(). -1 means no example shown yet; showExample increments
         * before reading, so its first call shows index 0.
         */
        private int exampleIndex = -1;

        public CardView()
        {
            super(context);

            int large_spacing = spacing * 3;
            int medium_spacing = spacing;

            LinearLayout.LayoutParams headword_params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            headword_params.gravity = Gravity.CENTER_HORIZONTAL;
            headword_params.setMargins(0, large_spacing, 0, 0);

            headword = new TextView(context);
            headword.setTextColor(Prefs.getForegroundColor());
            // Text sizes are offsets from the user's font size: headword +6, bottom line +4,
            // detail -1, upper example line -2, lower example line -3.
            headword.setTextSize(Prefs.getFontSize() + 6);
            headword.setLayoutParams(headword_params);

            LinearLayout.LayoutParams sub_params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sub_params.gravity = Gravity.CENTER_HORIZONTAL;
            sub_params.setMargins(large_spacing, medium_spacing, large_spacing, medium_spacing);

            translationText = new TextView(context);
            translationText.setTextColor(Prefs.getForegroundColor());
            translationText.setTextSize(Prefs.getFontSize() - 2);
            translationText.setLayoutParams(sub_params);

            exampleText = new TextView(context);
            exampleText.setTextColor(ColorUtils.withAlpha(220, Prefs.getForegroundColor()));
            exampleText.setTextSize(Prefs.getFontSize() - 3);
            exampleText.setLayoutParams(sub_params);

            RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // CENTER_VERTICAL keeps the two example lines centred in the height the holder gets.
            text_params.addRule(RelativeLayout.CENTER_VERTICAL);

            LinearLayout textBox = new LinearLayout(context);
            textBox.setOrientation(VERTICAL);
            textBox.setLayoutParams(text_params);
            textBox.setClickable(true);
            textBox.addView(translationText);
            textBox.addView(exampleText);
            // Tapping anywhere on the text box steps to the next example pair.
            textBox.setOnClickListener(this::onCardClick);

            LinearLayout.LayoutParams text_holder_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 gives the example holder the height left over after the other rows, which
            // pushes the bottom line to the card's lower edge.
            text_holder_params.weight = 1.0f;

            RelativeLayout textHolder = new RelativeLayout(context);
            textHolder.setLayoutParams(text_holder_params);
            textHolder.addView(textBox);

            LinearLayout.LayoutParams pronunciation_params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pronunciation_params.gravity = Gravity.CENTER_HORIZONTAL;
            pronunciation_params.setMargins(0, 0, 0, large_spacing);

            pronunciationText = new TextView(context);
            pronunciationText.setTextColor(ColorUtils.withAlpha(225, Prefs.getForegroundColor()));
            pronunciationText.setTextSize(Prefs.getFontSize() + 4);
            pronunciationText.setLayoutParams(pronunciation_params);

            GradientDrawable card_shape = new GradientDrawable();
            card_shape.setCornerRadius(spacing);
            card_shape.setColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), 0.05f));

            setOrientation(VERTICAL);
            setBackground(card_shape);
            setMinimumWidth(DimensionUtils.dpToPx(context, 300.0f));
            // The minimum size keeps the card full size even for short words with no examples.
            setMinimumHeight(DimensionUtils.dpToPx(context, 240.0f));
            setElevation(spacing);
            setClipToPadding(false);

            addView(headword);
            if (DictionaryLookup.supports(fromLanguage))
            {
                LinearLayout.LayoutParams detail_params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                detail_params.gravity = Gravity.CENTER_HORIZONTAL;

                detailText = new TextView(context);
                detailText.setTextColor(ColorUtils.withAlpha(180, Prefs.getForegroundColor()));
                detailText.setTextSize(Prefs.getFontSize() - 1);
                detailText.setLayoutParams(detail_params);

                addView(detailText);
            }
            addView(textHolder);
            addView(pronunciationText);
        }

        /**
         * Stores the new item and resets the example cursor. The visible texts are updated later,
         * by refreshTexts once the pulse animation ends or is cancelled; until then the heart
         * looks up the new word's item itself.
         */
        public void setItem(WordEntry item)
        {
            this.item = item;
            exampleIndex = -1;
            favoriteButton.setTag(null);

            startPulse();
        }

        /**
         * Shows the next example pair for the current word, cycling through getExampleIds(). With
         * no word or no example ids, both lines are cleared. Each id is looked up twice: in
         * fromLanguage for the upper line and in toLanguage for the lower line. A lookup that
         * finds nothing leaves its line empty.
         */
        private void showExample()
        {
            if (item == null || item.getExampleIds() == null || item.getExampleIds().length == 0)
            {
                translationText.setText("");
                exampleText.setText("");
                return;
            }

            exampleIndex++;

            // wrap around to the first example
            if (exampleIndex >= item.getExampleIds().length)
            {
                // With 3 ids, after index 2 the increment gives 3, which resets to -1 and recurses
                // once to show index 0. The recursion goes no deeper because the array was already
                // checked to be non-empty.
                exampleIndex = -1;
                showExample();
                return;
            }

            SearchResult translation = DictionaryRepository.findSentence(context, fromLanguage, item.getExampleIds()[exampleIndex]);
            SearchResult example = DictionaryRepository.findSentence(context, toLanguage, item.getExampleIds()[exampleIndex]);

            translationText.setText(translation != null ? translation.getText() : "");
            exampleText.setText(example != null ? example.getText() : "");
        }

        private void onCardClick(View view)
        {
            showExample();
        }

        /**
         * Runs one pulse on the card. When it ends or is cancelled, the texts are switched to the
         * current item and a second pulse with no listener starts, so the content changes between
         * two pulses. refreshTexts reads item at that moment, so if setItem is called again in
         * between, the newest word is the one shown.
         */
        private void startPulse()
        {
            AnimatorSet animSet = AnimationUtil.createPulseAnimator(this, 1);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator)
                {
                }

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    refreshTexts();
                    AnimationUtil.createPulseAnimator(CardView.this, 1).start();
                }

                @Override
                public void onAnimationCancel(Animator animator)
                {
                    refreshTexts();
                    AnimationUtil.createPulseAnimator(CardView.this, 1).start();
                }

                @Override
                public void onAnimationRepeat(Animator animator)
                {
                }
            });
            animSet.start();
        }

        /**
         * Fills every text from item, then refreshes the heart and shows the first example. With a
         * null item, the headword and bottom line are cleared and updateFavorite empties the
         * heart. The bottom line shows the translation, not a pronunciation. The detail line is
         * cleared first so that a word with no phonetic entry never keeps the previous word's.
         */
        private void refreshTexts()
        {
            if (detailText != null)
                detailText.setText("");

            if (item == null)
            {
                headword.setText("");
                pronunciationText.setText("");
            }
            else
            {
                String article;

                // German words are shown with their article in front
                if (!"de".equals(item.getLangCode1()) && !"de".equals(item.getLangCode2()))
                {
                    headword.setText(item.getHeadword());
                    pronunciationText.setText(item.getTranslation());
                }
                else if (!"de".equals(item.getLangCode1()))
                {
                    article = DictionaryRepository.getArticle(context, item.getTranslation());

                    headword.setText(item.getHeadword());
                    pronunciationText.setText((article != null ? article : "") + item.getTranslation());
                }
                else
                {
                    article = DictionaryRepository.getArticle(context, item.getHeadword());

                    headword.setText((article != null ? article : "") + item.getHeadword());
                    pronunciationText.setText(item.getTranslation());
                }

                if (detailText != null)
                {
                    // Looked up by headword for the learner's native language; a null result
                    // leaves the already cleared line empty.
                    String phonetic = DictionaryLookup.lookup(context, item.getHeadword(), BasePanel.getAdConfig().getNativeLanguage());

                    if (phonetic != null)
                        detailText.setText(phonetic);
                }
            }

            // The heart and the first example are refreshed only here, after the new texts, so the
            // word is spoken and its training item loaded when it actually appears.
            updateFavorite(item);
            showExample();
        }
    }
}
