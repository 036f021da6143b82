/*
 * Lists every stored test result as two text rows inside a scrolling column. The first row holds
 * the test's name, its score and the best score of that type; the second holds the date, the right
 * and wrong counts and the time taken. Results come from TestHistory already ordered newest first;
 * when there are none, an EmptyListView is shown in the list instead.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BasePanel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.ui2.EmptyListView;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

/**
 * The saved test results (page 20), the newest first, each with the best score of its kind.
 */
public class ResultsHistoryPanel extends BasePanel {

    /**
     * The name key of each test type, by type.
     */
    private static final String[] TYPE_NAMES = {"", "title_activity_test", "title_activity_writing_test", "tof",
            "listTest", "listWri", "gapFil", "pelviLor", "wordFilling", "title_activity_dual_game", "speTest",
            "matcGame", "findWord"};

    public ResultsHistoryPanel(Activity activity) {
        super(activity, false, false, false);
        int unit = DimensionUtils.dpToPx(context, 5);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(unit * 3, unit * 2, unit * 3, unit * 2);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        getBody().addView(scroll, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TestHistory history = TestHistory.getInstance(context);
        ArrayList<TestResult> results = history.getResults();
        for (TestResult result : results) {
            // Only types 1 to 12 have a name key, so entry 0 is never read; any other type, such
            // as 15, is shown as its number.
            String name = result.getType() > 0 && result.getType() < TYPE_NAMES.length
                    ? Strings.get(context, TYPE_NAMES[result.getType()]) : String.valueOf(result.getType());
            TextView title = new TextView(context);
            // The "!" is stripped from the high-score label, and the best score is queried once
            // for each row.
            title.setText(name + "  —  " + result.getScore() + " (" + Strings.get(context, "highScore").replace("!", "")
                    + " " + history.getHighScore(result.getType()) + ")");
            title.setTextSize(Prefs.getFontSize());
            title.setTextColor(Prefs.getThemeColor());
            title.setPadding(0, unit * 2, 0, 0);
            list.addView(title);

            TextView details = new TextView(context);
            // The date is read as milliseconds. The time is shown as minutes and seconds and
            // minutes are not wrapped into hours, so 125 becomes 02:05 and 3725 becomes 62:05;
            // Locale.ROOT keeps the digits ASCII.
            details.setText(DateFormat.format("yyyy-MM-dd HH:mm", new Date(result.getDate())) + "   ✓ "
                    + result.getCorrectCount() + "   ✗ " + result.getWrongCount() + "   "
                    + String.format(Locale.ROOT, "%02d:%02d", result.getSeconds() / 60, result.getSeconds() % 60));
            details.setTextSize(Prefs.getFontSize() - 4);
            details.setTextColor(ColorUtils.withAlpha(180, Prefs.getForegroundColor()));
            list.addView(details);
        }
        if (results.isEmpty()) new EmptyListView(context).show(list);
    }
}
