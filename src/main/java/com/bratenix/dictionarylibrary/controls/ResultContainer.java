/*
 * Fills the result area with one of two lazily created children: a detail view for the current
 * lookup result, or a list of suggested words when there is no result. setResult stores the result
 * and rebuilds the detail view, hiding and emptying the suggestion list. setSuggestions shows the
 * list only while no result is set. Events from the detail view and taps on suggestions are passed
 * upward through the ResultListener supplied by the owner, and any touch on the container reports
 * onDismiss.
 */
package com.bratenix.dictionarylibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.core.DictionaryLookup;

import dictionary.search.DictionaryRepository;
import dictionary.search.LookupResult;
import dictionary.search.WordBlockView;
import dictionary.search.WordEntry;

import verbs.VerbForms;

public class ResultContainer extends RelativeLayout {

    private final Context context;
    private final ResultListener listener;
    private WordResultView detailView;
    private WordListView suggestionsList;
    private LookupResult result;

    public ResultContainer(final Activity activity,final ResultListener listener) {
        super(activity.getApplicationContext());

        this.context = activity.getApplicationContext();
        this.listener = listener;
        // Any touch on the container reports onDismiss before other handling.
        this.setOnTouchListener((view, motion) -> handleTouch(view, motion));
    }

    private boolean handleTouch(View view, MotionEvent motion) {
        listener.onDismiss();
        // Returns false so the touch is not consumed and normal handling continues.
        return false;
    }

    private void onSuggestionClick(final AdapterView adapter, final View view, final int index, final long id) {
        // List items of any other view type are ignored.
        if (view instanceof WordListView.WordListItemView) {
            listener.onSuggestionSelected(((WordListView.WordListItemView) view).getWord());
        }
    }

    private void refreshDetail(){

        // Showing details hides the suggestion list and clears its words.
        if (this.suggestionsList != null && this.suggestionsList.getVisibility() != View.GONE) {
            this.suggestionsList.setVisibility(View.GONE);
            this.suggestionsList.setWords(null);
        }

        // The detail view is created on the first refresh and kept. Its listener forwards every
        // event except onDismiss to the owner's listener.
        if (this.detailView == null) {
            this.detailView = new WordResultView(this.context, new ResultListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onSuggestionSelected(final WordEntry entry) {
                    listener.onSuggestionSelected(entry);
                }

                @Override
                public void onSuggestionInfo(final WordEntry word) {
                    listener.onSuggestionInfo(word);
                }

                @Override
                public void onActionRequested(final TranslationItemView.ActionEvent action) {
                    listener.onActionRequested(action);
                }
            });
            this.detailView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            this.addView(this.detailView);
        }

        this.detailView.setVisibility(VISIBLE);
        // Each new result starts scrolled to the top.
        this.detailView.scrollTo(0, 0);

        if (this.result != null) {
            // German words are shown with their article
            if ("de".equals(this.result.getEntry().getLanguage().getCode()))
            {
                // The article, or an empty string when none is found, is joined directly before
                // the word with no separator added.
                String article = DictionaryRepository.getArticle(context,  this.result.getEntry().getWord());
                this.detailView.setWord(( article  != null ? article : "") + this.result.getEntry().getWord());
            }else
                this.detailView.setWord( this.result.getEntry().getWord());

            this.detailView.setSubtitle(DictionaryLookup.lookup(context,  this.result.getEntry().getWord(),  this.result.getEntry().getLanguage()));
        }
        else {
            // With no result the header text is cleared, and setResult below still receives null.
            this.detailView.setWord("");
            this.detailView.setSubtitle("");
        }

        this.detailView.setResult(this.result);
    }

    /**
     * Blocks, verb forms, headers and words passed before the first setResult are dropped, because
     * the detail view does not exist until then.
     */
    public void setDetailExample(final WordBlockView example) {
        if (this.detailView != null) {
            this.detailView.addBlock(example);
        }
    }

    public void setWordInfo(final VerbForms verbForms, final String grammar) {
        if (this.detailView != null) {
            this.detailView.addVerbForms(verbForms, grammar);
        }
    }

    public void showSuggestionItem(final WordEntry suggestion) {
        if (suggestion != null && this.detailView != null) {
            this.detailView.setHeader(suggestion);
        }
    }

    public LookupResult getResult() {
        return this.result;
    }

    public void setResult(final LookupResult result) {
        this.result = result;
        refreshDetail();
    }

    public void setSuggestions(final ArrayList<WordEntry> words) {
        // Suggestions are ignored while a result is set, and a null or empty list leaves the
        // current view untouched.
        if (this.result == null) {
            if (words != null && words.size() != 0) {
                if (this.detailView != null) {
                    this.detailView.setVisibility(View.GONE);
                }

                if (this.suggestionsList == null) {
                    this.suggestionsList = new WordListView(this.context);
                    this.suggestionsList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // Taps go through onSuggestionClick, which forwards only word items.
                    this.suggestionsList.setOnItemClickListener((adapter, view, index, id) -> onSuggestionClick(adapter, view, index, id));
                    this.addView(this.suggestionsList);
                }

                this.suggestionsList.setVisibility(View.VISIBLE);
                this.suggestionsList.setWords(words);
            }

        }
    }

    public void setWord(String w) {
        if (this.detailView != null)
            this.detailView.setWord(w);
    }

    /**
     * Callbacks from this container and its detail view to the owner; ResultActionsView uses them
     * to run lookups and handle chip actions.
     */
    public interface ResultListener {
        void onDismiss();
        void onSuggestionSelected(final WordEntry word);
        void onSuggestionInfo(final WordEntry word);
        void onActionRequested(final TranslationItemView.ActionEvent action);
    }

}
