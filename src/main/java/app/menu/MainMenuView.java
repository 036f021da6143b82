/*
 * Fills the main menu with an optional word panel followed by icon entries added through the
 * inherited addMenuItem. Each entry carries a numeric action id that the click listener receives
 * later. Entries appear in call order, and the phrases entry and the two verb entries are added
 * only when the ad configuration reports that content.
 */
package app.menu;

import android.content.Context;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.controls.WordResultPanel;
import com.bratenix.eflatoolkit.panels.BasePanel;

import app.resources2.MenuIconIds;

import utils.Strings;
import utils.Prefs;

public class MainMenuView extends BaseMenuScrollView {

	public MainMenuView(Context context) {
		super(context);

		// Word panel when either mode equals 1
		if (Prefs.getShowRandomWords() == 1 || Prefs.getShowRandomPhrases() == 1) {
			WordResultPanel wordPanel = new WordResultPanel(context);
			wordPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Added straight to contentLayout before any menu item, so it always sits above the
			// entries.
			contentLayout.addView(wordPanel);
		}

		// Dictionary
		addMenuItem(MenuIconIds.dictionary, Strings.get(context, "title_activity_dictionary"), 1);
		// Translator
		addMenuItem(MenuIconIds.translator, Strings.get(context, "title_activity_translator"), 2);
		// Favorites
		addMenuItem(MenuIconIds.favorites, Strings.get(context, "title_activity_favorites"), 3);
		// History
		addMenuItem(MenuIconIds.history, Strings.get(context, "history"), 26);

		// Phrases, when available
		if (BasePanel.getAdConfig().hasPhrases())
			addMenuItem(MenuIconIds.phrases, Strings.get(context, "title_activity_phrases"), 4);

		// Irregular Verbs and Phrasal Verbs
		if (BasePanel.getAdConfig().hasVerbs()) {
			addMenuItem(MenuIconIds.verbs, Strings.get(context, "title_activity_irregular_verbs"), 5);
			// Shares the irregular verbs icon and uses a literal title rather than one looked up
			// through Strings.
			addMenuItem(MenuIconIds.verbs, "Phrasal Verbs", 6);
		}

		// Word Lists
		addMenuItem(MenuIconIds.wordLists, Strings.get(context, "myWordLists"), 27);

		// Export data
		addMenuItem(MenuIconIds.export, Strings.get(context, "exportData"), 31);
	}
}
