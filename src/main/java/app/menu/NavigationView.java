/*
 * The app's main screen: a vertical stack of a title bar, a weighted content area and a four-tab
 * bottom bar. Tapping a tab calls showPage, which swaps the content area's only child for that
 * page's view, highlights the tab and sets the title. Each page view is built on first use and
 * kept in a field, so it keeps its state when the user comes back to that tab. Menu clicks from
 * any page and the settings button both go through menuClickListener to the
 * OnNavigateRequestListener. Whether the title bar shows a store button with a star counter or a
 * crown is decided from Prefs.isPremium() when the bar is built.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ConfirmDialog;
import app.ui.SlideToast;
import app.ui2.StarsView;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.DimensionUtils;
import app.util.Feedback;
import utils.Prefs;
import utils.Strings;

/**
 * Main navigation view with bottom tab bar and dynamic content area.
 * Provides title bar with settings button and bottom navigation tabs.
 */
public class NavigationView extends LinearLayout {

    private final Context appContext;
    /**
     * The activity itself is kept only for StarsGridView; the other pages and the bars are built
     * with the application context.
     */
    private final Activity activity;
    private final TitleBar titleBar;
    private final BottomTabBar tabBar;
    private final RelativeLayout contentContainer;

    /**
     * Starts at -1 so the constructor's showPage(0) is not skipped by the equality check in
     * showPage.
     */
    private int selectedIndex = -1;

    private MainMenuView listsMenu;
    private StarsGridView learningMenu;
    private PracticeMenuView practiceMenu;
    private StatsView statisticsMenu;

    private OnNavigateRequestListener navigateListener;

    /**
     * Every page's menu tap goes through here and is forwarded unchanged as dest, with -1 as
     * param; the tap is dropped if no navigate listener is set yet.
     */
    private final BaseMenuScrollView.OnMenuButtonClickListener menuClickListener = navIndex -> {
        if (navigateListener != null) {
            navigateListener.onNavigate(navIndex, -1);
        }
    };

    /**
     * These page numbers are also the tab bar's array slots and the tags on its icons, so a tab
     * tap passes straight to showPage.
     */
    private static final int PAGE_LISTS = 0;
    private static final int PAGE_LEARNING = 1;
    private static final int PAGE_PRACTICE = 2;
    private static final int PAGE_STATISTICS = 3;

    public NavigationView(Activity activity) {
        super(activity.getApplicationContext());
        appContext = activity.getApplicationContext();
        this.activity = activity;
        setOrientation(LinearLayout.VERTICAL);

        titleBar = new TitleBar(appContext);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(titleBar);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height with weight 1 lets the content area take whatever space the title
        // bar and tab bar leave.
        contentParams.weight = 1f;
        contentContainer = new RelativeLayout(appContext);
        contentContainer.setLayoutParams(contentParams);
        addView(contentContainer);

        LinearLayout.LayoutParams tabBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tabBar = new BottomTabBar(appContext);
        tabBar.setLayoutParams(tabBarParams);
        tabBar.setTabListener(this::showPage);
        addView(tabBar);

        // Must run after both bars exist, because showPage calls tabBar.selectTab and
        // titleBar.setTitle.
        showPage(0);
    }

    /** Switches to the given page, creating its view on first use. */
    public void showPage(int index) {
        // Tapping the tab that is already shown does nothing, so its page is not removed and
        // re-added.
        if (selectedIndex == index)
            return;
        selectedIndex = index;
        // Removing the views only detaches them; the cached page fields keep them alive so they
        // can be re-added later.
        contentContainer.removeAllViews();
        tabBar.selectTab(selectedIndex);
        // An index outside 0 to 3 leaves the content area empty, highlights no tab and keeps the
        // old title.
        switch (selectedIndex) {
            case PAGE_LISTS:
                if (listsMenu == null) {
                    listsMenu = new MainMenuView(appContext);
                    listsMenu.setOnMenuButtonClickListener(menuClickListener);
                }
                contentContainer.addView(listsMenu);
                titleBar.setTitle(Strings.get(appContext, "lists"));
                break;
            case PAGE_LEARNING:
                if (learningMenu == null) {
                    learningMenu = new StarsGridView(activity);
                    learningMenu.setOnMenuButtonClickListener(menuClickListener);
                    // The star listener is only wired if the user is not premium at the moment
                    // this page is first built; it is never added later.
                    if (!Prefs.isPremium()) {
                        learningMenu.setOnStarsChangedListener(titleBar::checkStarsEarned);
                    }
                }
                contentContainer.addView(learningMenu);
                titleBar.setTitle(Strings.get(appContext, "learning"));
                break;
            case PAGE_PRACTICE:
                if (practiceMenu == null) {
                    practiceMenu = new PracticeMenuView(appContext);
                    practiceMenu.setOnMenuButtonClickListener(menuClickListener);
                }
                contentContainer.addView(practiceMenu);
                titleBar.setTitle(Strings.get(appContext, "practice"));
                break;
            case PAGE_STATISTICS:
                if (statisticsMenu == null) {
                    statisticsMenu = new StatsView(appContext);
                    statisticsMenu.setOnMenuButtonClickListener(menuClickListener);
                }
                contentContainer.addView(statisticsMenu);
                titleBar.setTitle(Strings.get(appContext, "statistics"));
                break;
        }
    }

    /** Goes back to the lists page; returns true only if it was already shown. */
    public boolean onBackPressed() {
        // Any other page returns to lists and reports false, so the caller treats the back press
        // as handled; true means lists was already shown.
        if (selectedIndex != PAGE_LISTS) {
            showPage(PAGE_LISTS);
            return false;
        }
        return true;
    }

    /** Refreshes star count display in the title bar. */
    public void refreshStars() {
        // Lets outside code refresh the counter, for example after stars were earned on another
        // screen; it does nothing in premium mode.
        titleBar.checkStarsEarned();
    }

    public void setOnNavigateRequestListener(OnNavigateRequestListener listener) {
        navigateListener = listener;
    }

    public interface OnActionListener {
        void onActionRequested();
    }

    public interface OnNavigateRequestListener {
        /**
         * dest is the navigation value from a menu item or button; param is -1 for menu and
         * settings taps and 0 for the store button.
         */
        void onNavigate(int dest, int param);
    }

    /** Top title bar with settings button, title text, and star count or premium crown. */
    private class TitleBar extends LinearLayout {
        /**
         * Stays null in premium mode; checkStarsEarned and the title margin both test for null.
         */
        private StarsView starsView;
        private final TextView titleView;

        public TitleBar(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(Prefs.getThemeColor());

            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            AppFonts settingIcon = new AppFonts(context);
            settingIcon.setSymbol(Icon.Settings);
            settingIcon.setForeground(Color.argb(255, 255, 255, 255));
            settingIcon.setBackground(Color.argb(0, 0, 0, 0));
            settingIcon.setPressedBackground(ColorUtils.adjustBrightness(Prefs.getThemeColor(), .10f));
            settingIcon.setLayoutParams(btnParams);
            settingIcon.setSize(DimensionUtils.dpToPx(context, 45));
            settingIcon.setOnClickListener(this::onSettingsClick);

            View starSection;

            if (!Prefs.isPremium()) {
                AppFonts storeIcon = new AppFonts(context);
                storeIcon.setSymbol(Icon.MarketBasket);
                storeIcon.setForeground(Color.argb(255, 255, 255, 255));
                storeIcon.setBackground(Color.argb(0, 0, 0, 0));
                storeIcon.setPressedBackground(ColorUtils.adjustBrightness(Prefs.getThemeColor(), .10f));
                storeIcon.setLayoutParams(btnParams);
                storeIcon.setSize(DimensionUtils.dpToPx(context, 45));
                storeIcon.setOnClickListener(this::onStoreClick);

                // Child order from left to right is store, stars, title, settings for free users,
                // and crown, title, settings for premium users.
                addView(storeIcon);

                LinearLayout.LayoutParams starsParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                starsParams.gravity = Gravity.CENTER_VERTICAL;
                // Built with the outer view's application context, while the other title bar
                // children use the context passed to this constructor.
                starsView = new StarsView(appContext);
                starsView.setLayoutParams(starsParams);
                starsView.setStarsCount(Feedback.getStars());
                // This 50 dp minimum width matches the right margin set on the title container
                // below.
                starsView.setMinimumWidth(DimensionUtils.dpToPx(appContext, 50));

                starSection = starsView;
            } else {
                AppFonts crownIcon = new AppFonts(context);

                crownIcon.setSymbol(Icon.Crown);
                crownIcon.setForeground(Color.argb(255, 255, 223, 0));
                crownIcon.setBackground(Color.argb(0, 0, 0, 0));
                crownIcon.setPressedBackground(ColorUtils.adjustBrightness(Prefs.getThemeColor(), .10f));
                crownIcon.setLayoutParams(btnParams);
                crownIcon.setSize(DimensionUtils.dpToPx(context, 45));
                crownIcon.setOnClickListener((view) -> onPremiumClick(context, view));

                starSection = crownIcon;
            }

            addView(starSection);

            LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 50 dp right margin only exists when the star counter does. The 45 dp store icon
            // plus the 50 dp counter on the left are then matched by the 50 dp margin plus the 45
            // dp settings icon on the right, so the title stays centered while the counter is at
            // its minimum width.
            paramsTitle.setMargins(0, 0, starsView != null ? DimensionUtils.dpToPx(context, 50) : 0, 0);
            // Weight 1 lets the title container fill the space between the left icons and the
            // settings icon.
            paramsTitle.weight = 1;

            RelativeLayout titleContainer = new RelativeLayout(context);
            titleContainer.setLayoutParams(paramsTitle);

            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerParams.setMargins(0, 0, 0, 0);
            titleView = new TextView(context);
            titleView.setLayoutParams(centerParams);
            titleView.setTextSize(19f);
            titleView.setTextColor(Color.argb(255, 255, 255, 255));

            titleView.setSingleLine(true);

            titleContainer.addView(titleView);

            addView(titleContainer);
            // The settings button is added last, so it sits at the right end of the bar.
            addView(settingIcon);
        }

        private void onSettingsClick(View view) {
            // Goes through the same path as a menu item tap, so the navigate listener receives
            // (23, -1).
            menuClickListener.onMenuButtonClick(23);
        }

        private void onStoreClick(View view) {
            // Premium is checked again at click time; if premium or no navigate listener is set, a
            // thank-you dialog is shown instead of navigating.
            if (Prefs.isPremium() || (navigateListener == null)) {
                ConfirmDialog.showDialog(contentContainer, "Premium", "Thanks for using premium version.");
            } else {
                navigateListener.onNavigate(32, 0);
            }
        }

        private void onPremiumClick(Context context, View view) {
            ConfirmDialog.showDialog(contentContainer, "Premium", Strings.get(context, "thanksPremium"));
        }

        /** Updates the star display and shows a toast if new stars were earned. */
        public void checkStarsEarned() {
            if (starsView != null && !Prefs.isPremium()) {
                // The gain is the stored total minus the shown count: shown 10 and stored 13 gives
                // 3, the display becomes 13 and the toast reports 3. If the total went down, the
                // display still updates but no toast appears.
                int newStars = Feedback.getStars() - starsView.getStarsCount();
                starsView.setStarsCount(Feedback.getStars());
                if (newStars > 0) {
                    SlideToast.showMessageFull(this,
                            Strings.get(appContext, "congratu") + " "
                                    + String.format(Strings.get(appContext, "earnedStarsMes"), newStars),
                            Icon.Like,
                            3500,
                            1);
                }
            }
        }

        public void setTitle(String text) {
            titleView.setText(text);
        }
    }

    /** Bottom navigation bar with four tab icons for Lists, Learning, Practice, and Statistics. */
    private static class BottomTabBar extends LinearLayout {
        private final int selectedColor;
        private final int unselectedColor;
        private final AppFonts[] tabIcons;
        private OnTabClickListener tabListener;

        public BottomTabBar(Context context) {
            super(context);
            this.selectedColor = Prefs.getThemeColor();
            // The foreground color gets alpha 140 of 255, so tabs that are not selected look
            // dimmed.
            this.unselectedColor = ColorUtils.withAlpha(140, Prefs.getForegroundColor());

            int buttonSize = DimensionUtils.dpToPx(context, 61);

            setOrientation(LinearLayout.HORIZONTAL);
            // A weight sum of 4 with weight 1 on each icon gives every tab a quarter of the width.
            setWeightSum(4f);
            setBackgroundColor(Prefs.getBackgroundColor());

            tabIcons = new AppFonts[4];

            // One params object is shared by all four icons; changing it changes every tab.
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnParams.weight = 1f;

            OnClickListener clickListener = this::onTabClick;

            tabIcons[PAGE_LISTS] = new AppFonts(context);
            tabIcons[PAGE_LISTS].setSymbol(Icon.ListBullet);
            tabIcons[PAGE_LISTS].setForeground(unselectedColor);

            tabIcons[PAGE_LEARNING] = new AppFonts(context);
            tabIcons[PAGE_LEARNING].setSymbol(Icon.GraduationCap);
            tabIcons[PAGE_LEARNING].setForeground(unselectedColor);

            tabIcons[PAGE_PRACTICE] = new AppFonts(context);
            tabIcons[PAGE_PRACTICE].setSymbol(Icon.Rocket);
            tabIcons[PAGE_PRACTICE].setForeground(unselectedColor);

            tabIcons[PAGE_STATISTICS] = new AppFonts(context);
            tabIcons[PAGE_STATISTICS].setSymbol(Icon.ChartLine);
            tabIcons[PAGE_STATISTICS].setForeground(unselectedColor);

            for (int i = 0; i < tabIcons.length; ++i) {
                tabIcons[i].setBackground(Color.argb(0, 0, 0, 0));
                tabIcons[i].setPressedBackground(ColorUtils.withAlpha(120, Prefs.getThemeColor()));
                tabIcons[i].setPressedForeground(Prefs.getBackgroundColor());

                tabIcons[i].setLayoutParams(btnParams);
                tabIcons[i].setSize(buttonSize);

                // The tag stores the page number that onTabClick reads back and passes to
                // showPage.
                tabIcons[i].setTag(i);

                tabIcons[i].setOnClickListener(clickListener);

                addView(tabIcons[i]);
            }
        }

        private void onTabClick(View v) {
            // Taps are ignored until a tab listener is set.
            if (v.getTag() != null && tabListener != null) {
                tabListener.onTabSelected((int) v.getTag());
            }
        }

        /**
         * Colors each icon as selected or not; an index outside 0 to 3 leaves every tab dimmed.
         */
        public void selectTab(int selectedPageIndex) {
            for (int i = 0; i < tabIcons.length; ++i) {
                tabIcons[i].setForeground(i == selectedPageIndex ? selectedColor : unselectedColor);
            }
        }

        public void setTabListener(OnTabClickListener tabListener) {
            this.tabListener = tabListener;
        }
    }

    private interface OnTabClickListener {
        void onTabSelected(int index);
    }
}
