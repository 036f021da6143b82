/*
 * A vertically scrolling menu whose single child stacks a header layout above a WeightedGrid of
 * clickable icon items. The constructor reads the stored "MainMenuMode" preference once, and that
 * value fixes both the grid's column count and the item style that addMenuItem creates. Subclasses
 * put their own header views into contentLayout and call addMenuItem for each entry. Every item
 * shares one click listener, which reads the item's integer tag and forwards it to whatever
 * OnMenuButtonClickListener is set at click time.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bratenix.eflatoolkit.panels.WeightedGrid;

import utils.DimensionUtils;
import utils.Prefs;

/**
 * Base scrollable menu view with a header area and a grid of menu items.
 * Subclasses populate the content via {@link #addMenuItem}.
 */
public abstract class BaseMenuScrollView extends ScrollView {
    public static final String[] displayModes = {"List", "Tile", "Flat", "Frame"};

    protected final Context context;
    protected final WeightedGrid panel;
    /**
     * Starts at 1 so that value is the fallback when no preference is stored; the constructor then
     * overwrites it from Prefs.
     */
    protected int menuMode = 1;
    /**
     * Header area filled by subclasses; it sits above the grid inside the scrolled content and
     * gets the theme color as background.
     */
    protected final LinearLayout contentLayout;

    protected OnMenuButtonClickListener menuButtonListener;

    /**
     * One listener instance is shared by every grid item; addMenuItem stores an int tag on each
     * item, so the cast back to int matches what was set.
     */
    private final View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the field at click time, so a listener set after the items were built still
            // receives their clicks; with no listener a click does nothing.
            OnMenuButtonClickListener listener = menuButtonListener;
            if (listener != null) {
                listener.onMenuButtonClick((int) v.getTag());
            }
        }
    };

    /** Navigation target names. */
    public static final String[] gameTypeNames = {
            "UNKNOWN",
            "DICTIONARY",
            "TRANSLATOR",
            "FAVORITES",
            "PHRASES",
            "IRREVERBS",
            "PHRASALVERBS",
            "FLASHCARD",
            "TEST",
            "DUALGAME",
            "MATCHING",
            "WRITING",
            "WORDFILLING",
            "TOF",
            "LISTENTEST",
            "LISTENWRITE",
            "SPEAKINGTEST",
            "PELVILOR",
            "GAPFILLING",
            "ALIGNGAME",
            "TESTRESULTS",
            "ADDING",
            "WORDLIST",
            "SETTINGS",
            "HISTORIES",
            "FINDINGW",
            "DICHISTORIES",
            "MYWORDLIST",
            "STATISTICS",
            "LEARNING",
            "PHRASEADDING",
            "EXPORT",
            "OPTIONS"};

    public interface OnMenuButtonClickListener {
        void onMenuButtonClick(int navi);
    }

    public void setOnMenuButtonClickListener(OnMenuButtonClickListener listener) {
        menuButtonListener = listener;
    }

    public BaseMenuScrollView(Context context) {
        super(context);
        this.context = context;

        menuMode = Prefs.getInt("MainMenuMode", menuMode);

        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        // Only the header gets the theme background; the grid container is left with its own
        // background.
        contentLayout.setBackgroundColor(Prefs.getThemeColor());

        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        panelParams.weight = 1;
        panel = new WeightedGrid(context);
        panel.setContainerLayoutParams(panelParams);
        // Columns are menuMode + 1, capped at 3: mode 0 gives 1 column, mode 1 gives 2, and modes
        // 2 and 3 both give 3.
        panel.setColumns(Math.min(menuMode + 1, 3));

        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollContent.setLayoutParams(scrollParams);
        // Order matters: the header is added first, so it scrolls above the grid.
        scrollContent.addView(contentLayout);

        scrollContent.addView(panel.getContainer());

        // ScrollView accepts one direct child, so the header and grid are wrapped in scrollContent
        // before being added.
        addView(scrollContent);
    }

    /** Adds a menu item tile to the grid using the current display mode. */
    protected void addMenuItem(int iconResId, String label, int tag) {
        // Modes 0, 1 and 2 pick specific item styles; any other stored value, including 3, falls
        // through to the card style.
        IconItemView item;
        if (menuMode == 0) {
            item = new IconItemView.PressableItemView(context);
        } else if (menuMode == 1) {
            item = new IconItemView.HeaderItemView(context);
        } else if (menuMode == 2) {
            item = new IconItemView.LargeIconItemView(context);
        } else {
            item = new IconItemView.CardIconItemView(context);
        }

        item.setIcon(iconResId);
        item.setText(label);
        // The tag becomes the navigation value passed to onMenuButtonClick when this item is
        // tapped.
        item.setTag(tag);
        item.setOnClickListener(itemClickListener);

        // 2 dp, converted to pixels, is passed to the grid as the spacing argument for this item.
        int spaces = DimensionUtils.dpToPx(context, 2);
        panel.addView(item, spaces);
    }
}
