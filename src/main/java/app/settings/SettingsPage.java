/*
 * Builds one settings screen inside a panel, showing one of seven card sections chosen by an
 * index. The constructor checks the index, sets the header title from a string key, and places the
 * chosen section in a ScrollView. Each section is an inner class that reads its starting values
 * from Prefs, and its listeners write user changes straight back to Prefs. Some listeners also set
 * the static themeChanged or notificationChanged flags to true, and nothing in this class resets
 * them. All sections share the outer page's context, spacing, label layout and lazily created
 * palette picker.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.Analytics;
import app.core.Speech;
import app.graphics.LineSegment;
import app.graphics.LineView;
import app.menu.BaseMenuScrollView;
import app.ui.ColorPicker;
import app.ui.ColorPalettePicker;
import app.ui.ConfirmDialog;
import app.ui.SlideToast;
import app.ui2.LanguagePicker;

import com.bratenix.dictionarylibrary.training.DBListSpinner;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.eflatoolkit.panels.BasePanel;
import com.bratenix.eflatoolkit.panels.PremiumView;

import symbols.Icon;
import controls.IconButton;
import controls.SettingSwitch;

import languages.Language;

import utils.ColorUtils;
import utils.DimensionUtils;
import app.util.Feedback;
import utils.Prefs;
import utils.Strings;

import sliders.RateSlider;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The panel is created once per section index. All visible content is built in the constructor,
 * and later work happens only in listeners.
 */
public class SettingsPage extends BasePanel {

    /**
     * Set to true by handlers for language, font size, theme, menu style and random word or phrase
     * settings. This class never clears it back to false.
     */
    public static boolean themeChanged = false;
    /**
     * Set to true only when the notification switch changes. This class never clears it.
     */
    public static boolean notificationChanged = false;
    /**
     * String keys for the header titles. The position of each key matches the sectionID case in
     * the constructor switch, so entries must stay in that order.
     */
    public static final String[] sectionNames = new String[]{"preUpg", "userSets", "themeSets", "widgetSets", "funcSets", "notificationSets", "speechSets"};
    /**
     * Created on the first theme colour click and kept on the page, so later clicks reuse the same
     * picker and its listener.
     */
    private ColorPalettePicker palettePicker;
    /**
     * Base unit for margins, padding, corner radius and elevation across the page. Instance
     * initializers run after the super constructor returns, so context is already set when this is
     * computed.
     */
    private final int spacing = DimensionUtils.dpToPx(context, 10);
    /**
     * A single LayoutParams object shared by every label from createLabel. Its margins are set in
     * the constructor before any section is built, and changing it later would move every label.
     */
    private final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public SettingsPage(Activity activity, int sectionID) {
        super(activity, false, true, false);
        // This has to run before the section switch below, because labels created there take these
        // margins from the shared rowParams.
        rowParams.setMargins(spacing / 2, spacing * 2, 0, spacing / 2);
        TextView titleView = new TextView(context);
        titleView.setTextSize(21);
        titleView.setTextColor(Color.argb(255, 255, 255, 255));
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(tvLp);
        this.getHeaderSlot().addView(titleView);

        // An index outside the names array shows an error title and returns early. No ScrollView
        // or section is added, so the body stays empty.
        if (sectionID < 0 || sectionID >= sectionNames.length) {
            titleView.setText("Error! OptionsID out of bound.");
            return;
        }
        titleView.setText(Strings.get(context, sectionNames[sectionID]));

        // The ScrollView fills the body, which lets long sections such as the toggle list scroll.
        ScrollView sectionHost = new ScrollView(context);
        sectionHost.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        getBody().addView(sectionHost);

        SectionBase section = null;
        // The indices follow sectionNames: 0 reward, 1 language, 2 display, 3 widget, 4 toggles, 5
        // notification, 6 speech. The bounds check above means one of these cases always matches.
        switch (sectionID) {
            case 0: section = new RewardSection(); break;
            case 1: section = new LanguageSection(); break;
            case 2: section = new DisplaySection(); break;
            case 3: section = new WidgetSection(); break;
            case 4: section = new ToggleSection(); break;
            case 5: section = new NotificationSection(); break;
            case 6: section = new SpeechSection(); break;
        }
        if (section != null) {
            sectionHost.addView(section);
        }
    }

    /**
     * Produces a semi-transparent section heading in the current foreground colour. Every label it
     * returns shares the same rowParams object.
     */
    private TextView createLabel(String text) {
        TextView label = new TextView(context);
        label.setTextSize(18);
        label.setAlpha(0.8f);
        label.setText(text);
        label.setTextColor(Prefs.getForegroundColor());
        label.setLayoutParams(rowParams);
        return label;
    }

    /**
     * Produces a 2dp horizontal line that is centred and narrower than the screen. Its width is
     * the screen width in pixels minus seven spacing units.
     */
    private LineView createDivider() {
        int stroke = DimensionUtils.dpToPx(context, 2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = stroke;
        // For example, on a 1080px-wide screen with spacing at 30px, the width is 1080 - 210 =
        // 870px.
        lp.width = context.getResources().getDisplayMetrics().widthPixels - spacing * 7;
        lp.setMargins(0, stroke, 0, stroke);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        LineView divider = new LineView(context);
        // Alpha 120 out of 255 makes the divider a faint version of the foreground colour.
        divider.setColor(ColorUtils.withAlpha(120, Prefs.getForegroundColor()));
        divider.setStrokeWidth(DimensionUtils.dpToPx(context, 2));
        // The line is drawn from x 0 to the full layout width at y 0, so the stroke runs along the
        // top edge of its 2dp-tall box.
        divider.setCoordinate(new LineSegment(0, 0, lp.width, 0));
        divider.setLayoutParams(lp);
        return divider;
    }

    /**
     * Shared card styling for every section: a vertical layout on a rounded background in the card
     * colour, with margins and elevation. Subclass constructors run after this one, so they can
     * override the padding set here.
     */
    private abstract class SectionBase extends LinearLayout {
        private SectionBase() {
            super(SettingsPage.this.context);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(SettingsPage.this.spacing);
            bg.setColor(Prefs.getCardColor());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(SettingsPage.this.spacing, SettingsPage.this.spacing, SettingsPage.this.spacing, SettingsPage.this.spacing);
            setLayoutParams(lp);
            setOrientation(LinearLayout.VERTICAL);
            setElevation(SettingsPage.this.spacing);
            setBackground(bg);
            // The bottom padding is three spacing units, and clipToPadding is false, so content
            // such as elevated children can draw into the padding area.
            setPadding(SettingsPage.this.spacing * 2, SettingsPage.this.spacing, SettingsPage.this.spacing * 2, SettingsPage.this.spacing * 3);
            setClipToPadding(false);
        }
    }

    /**
     * Section 0 holds only a PremiumView. Its reward callback comes back to showRewardMessage.
     */
    private class RewardSection extends SectionBase {
        private RewardSection() {
            // Replaces the card's horizontal padding with zero, so the premium view can use the
            // full card width.
            this.setPadding(0, SettingsPage.this.spacing, 0, SettingsPage.this.spacing * 3);
            this.setClipToPadding(false);
            this.addView(new PremiumView(SettingsPage.this.activity, true, this::showRewardMessage));
        }

        /**
         * Called with the reward amount from PremiumView. It adds that many stars through
         * Feedback, then shows a toast built by joining two localized strings.
         */
        private void showRewardMessage(int menuRewardTime) {
            Feedback.addStars(menuRewardTime);
            String phrase = Strings.get(SettingsPage.this.context, "congratu") + Strings.get(SettingsPage.this.context, "rewardedMessa");
            SlideToast.showMessageFull(SettingsPage.this.getBody(), phrase, Icon.Like, 3500, 1);
        }
    }

    /**
     * Section 1 lets the user cycle the native language and raise the user level. Both buttons
     * update their own text right away.
     */
    private class LanguageSection extends SectionBase {
        private LanguageSection() {
            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "yourLang")));
            IconButton langBtn = new IconButton(SettingsPage.this.context);
            langBtn.setBackColor(Prefs.getCardColor());
            langBtn.setFontColor(Prefs.getForegroundColor());
            int iconSize = DimensionUtils.dpToPx(SettingsPage.this.context, 48);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = iconSize;
            lp.height = iconSize;
            lp.setMargins(SettingsPage.this.spacing, 0, SettingsPage.this.spacing, 0);
            ImageView langIcon = new ImageView(SettingsPage.this.context);
            langIcon.setLayoutParams(lp);
            // The flag image goes in at child index 1 of the button, so it sits after the button's
            // first child rather than at the end.
            langBtn.addView(langIcon, 1);
            // The flag icon and the name both come from the native language in the shared ad
            // config. The click handler reads the same source again after changing it.
            langIcon.setImageResource(BasePanel.getAdConfig().getNativeLanguage().getFlagResource());
            langBtn.setText(BasePanel.getAdConfig().getNativeLanguage().getName());
            langBtn.setOnClickListener(ev -> onLanguageClicked(langIcon, langBtn, ev));
            this.addView(langBtn);
            this.addView(SettingsPage.this.createDivider());

            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "yourLevel")));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 0, SettingsPage.this.spacing / 2);
            IconButton levelBtn = new IconButton(SettingsPage.this.context);
            // The level button text is the level number, two tabs, then the localized name found
            // under the key "userLevel" followed by that number.
            levelBtn.setText(Prefs.getUserLevel() + "\t\t" + Strings.get(SettingsPage.this.context, "userLevel" + Prefs.getUserLevel()));
            levelBtn.setLayoutParams(lp2);
            levelBtn.setOnClickListener(ev -> onLevelClicked(levelBtn, ev));
            this.addView(levelBtn);
        }

        /**
         * Moves to the config's next language rather than opening a list, so each click steps one
         * language forward. The new code is saved under "nativeLangCode", and themeChanged is set
         * to true.
         */
        private static void onLanguageClicked(ImageView langIcon, IconButton langBtn, View ev) {
            // The language is switched in the config first, so the following lines read back the
            // new language when they save and redraw.
            BasePanel.getAdConfig().setNativeLanguage(BasePanel.getAdConfig().getNextLanguage().getCode());
            Prefs.putString("nativeLangCode", BasePanel.getAdConfig().getNativeLanguage().getCode());
            langIcon.setImageResource(BasePanel.getAdConfig().getNativeLanguage().getFlagResource());
            langBtn.setText(BasePanel.getAdConfig().getNativeLanguage().getName());
            SettingsPage.themeChanged = true;
        }

        /**
         * Each click adds one to the stored level. The text is rebuilt from the value read back
         * from Prefs, so it shows whatever Prefs actually kept.
         */
        private void onLevelClicked(IconButton levelBtn, View ev) {
            Prefs.setUserLevel(Prefs.getUserLevel() + 1);
            levelBtn.setText(Prefs.getUserLevel() + "\t\t" + Strings.get(SettingsPage.this.context, "userLevel" + Prefs.getUserLevel()));
        }
    }

    /**
     * Section 2 holds the font size, light theme, theme colour and main menu style settings.
     */
    private class DisplaySection extends SectionBase {
        private DisplaySection() {
            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "fontSize")));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, SettingsPage.this.spacing);
            SeekBar fontSeek = new SeekBar(SettingsPage.this.context);
            fontSeek.setLayoutParams(lp);
            // The seek bar covers 0 to 20 and maps to font sizes 10 to 30 by adding 10. For
            // example, a stored size of 16 gives progress 6.
            fontSeek.setMax(20);
            // A stored size below 10 would give a negative progress value, which SeekBar clamps to
            // 0.
            fontSeek.setProgress((int) Prefs.getFontSize() - 10);
            fontSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user are saved, so setting the progress in code does not
                    // write the preference or set themeChanged.
                    if (fromUser) {
                        Prefs.setFontSize(progress + 10);
                        SettingsPage.themeChanged = true;
                    }
                }
                @Override public void onStartTrackingTouch(SeekBar seekBar) { }
                @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            this.addView(fontSeek);
            this.addView(SettingsPage.this.createDivider());

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, SettingsPage.this.spacing, 0, SettingsPage.this.spacing / 2);
            SettingSwitch darkSwitch = new SettingSwitch(SettingsPage.this.context);
            darkSwitch.setText(Strings.get(SettingsPage.this.context, "lightTheme"));
            darkSwitch.setLayoutParams(lp2);
            // The switch shows the light-theme preference: checked means light theme.
            darkSwitch.setChecked(Prefs.isLightTheme());
            darkSwitch.setOnCheckedChangedListener(this::onLightThemeChanged);
            this.addView(darkSwitch);
            this.addView(SettingsPage.this.createDivider());

            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "themeColor")));
            IconButton themeColorBtn = new IconButton(SettingsPage.this.context);
            themeColorBtn.setBackColor(Prefs.getThemeColor());
            themeColorBtn.setTextSize(26);
            themeColorBtn.setText(" ");
            themeColorBtn.setOnClickListener(ev -> pickThemeColor(themeColorBtn, ev));
            this.addView(themeColorBtn);
            this.addView(SettingsPage.this.createDivider());

            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "menuStyle")));
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            IconButton menuStyleBtn = new IconButton(SettingsPage.this.context);
            menuStyleBtn.setLayoutParams(lp3);
            // The menu style defaults to 1 when nothing is stored. Any value outside the
            // displayModes array falls back to 0, so it is always safe to use as an array index.
            int style = Prefs.getInt("MainMenuMode", 1);
            String[] modes = BaseMenuScrollView.displayModes;
            if (style >= modes.length || style < 0) {
                style = 0;
            }
            menuStyleBtn.setText(modes[style]);
            // The button's tag holds the current mode index, and cycleMenuStyle reads and updates
            // it on each click.
            menuStyleBtn.setTag(style);
            menuStyleBtn.setOnClickListener(ev -> cycleMenuStyle(menuStyleBtn, ev));
            this.addView(menuStyleBtn);
        }

        /**
         * The preference is saved before recreate(), so the recreated activity reads the new theme
         * value when it builds its views.
         */
        private void onLightThemeChanged(SettingSwitch sw, boolean isChecked) {
            Prefs.setLightTheme(isChecked);
            SettingsPage.themeChanged = true;
            SettingsPage.this.activity.recreate();
        }

        /**
         * Saves the chosen colour, paints the button with it, and sets themeChanged. The palette
         * picker calls this method.
         */
        private static void applyThemeColor(IconButton btn, int selectedColor) {
            Prefs.setThemeColor(selectedColor);
            btn.setBackColor(selectedColor);
            SettingsPage.themeChanged = true;
        }

        /**
         * The listener is attached only when the picker is first created, so it stays bound to the
         * button from that first click. The picker is then shown over the page body.
         */
        private void pickThemeColor(IconButton themeColorBtn, View ev) {
            if (SettingsPage.this.palettePicker == null) {
                SettingsPage.this.palettePicker = new ColorPalettePicker(SettingsPage.this.context);
                SettingsPage.this.palettePicker.setListener(color -> applyThemeColor(themeColorBtn, color));
            }
            SettingsPage.this.palettePicker.show(SettingsPage.this.getBody());
        }

        /**
         * Moves the mode index stored in the tag forward by one and wraps to 0 after the last
         * mode. For example, with three modes the index goes 2 to 0. The new index is saved under
         * "MainMenuMode", and the tag and text are updated to match.
         */
        private static void cycleMenuStyle(IconButton styleBtn, View ev) {
            int next = (Integer) styleBtn.getTag();
            if (++next >= BaseMenuScrollView.displayModes.length) {
                next = 0;
            }
            Prefs.putInt("MainMenuMode", next);
            styleBtn.setText(BaseMenuScrollView.displayModes[next]);
            styleBtn.setTag(next);
            SettingsPage.themeChanged = true;
        }
    }

    /**
     * Section 3 sets the widget background colour, text colour and source list. It also shows a
     * cost note when the user is not premium.
     */
    private class WidgetSection extends SectionBase {
        private WidgetSection() {
            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "wiBaCo")));
            IconButton bgColorBtn = new IconButton(SettingsPage.this.context);
            // The button shows the stored widget background colour. The same default is repeated
            // in pickWidgetBackColor, so the two must stay equal.
            bgColorBtn.setBackColor(Prefs.getInt("widgetBackColor", Color.argb(155, 55, 66, 71)));
            bgColorBtn.setText(" ");
            bgColorBtn.setTextSize(26);
            bgColorBtn.setOnClickListener(ev -> pickWidgetBackColor(bgColorBtn, ev));
            this.addView(bgColorBtn);
            this.addView(SettingsPage.this.createDivider());

            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "wiTeCo")));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, SettingsPage.this.spacing);
            IconButton textColorBtn = new IconButton(SettingsPage.this.context);
            textColorBtn.setBackColor(Prefs.getInt("widgetTextColor", Color.argb(255, 255, 255, 255)));
            textColorBtn.setText(" ");
            textColorBtn.setTextSize(26);
            textColorBtn.setLayoutParams(lp);
            textColorBtn.setOnClickListener(ev -> pickWidgetTextColor(textColorBtn, ev));
            this.addView(textColorBtn);
            this.addView(SettingsPage.this.createDivider());

            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "showFromThisList")));
            DBListSpinner dbListSpinner = new DBListSpinner(SettingsPage.this.context);
            dbListSpinner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // ArrayList.clone gives a shallow copy, so adding the two extra entries below does not
            // change the list held by TrainingListManager.
            ArrayList<TrainingListManager.DBList> listCopy = (ArrayList<TrainingListManager.DBList>) TrainingListManager.getInstance().getLists().clone();
            // Both extra entries go in at index 0, so the final order is the favourites entry,
            // then the "all" entry, then the stored lists.
            listCopy.add(0, new TrainingListManager.DBList("-1|" + Strings.get(SettingsPage.this.context, "all")));
            listCopy.add(0, new TrainingListManager.DBList("-2|" + Strings.get(SettingsPage.this.context, "title_activity_favorites")));
            dbListSpinner.setItems(listCopy);
            // Looks for the first list whose id matches the saved widget list id. If none matches,
            // itemIndex stays 0, so the favourites entry is selected.
            int selectedListID = Prefs.getWidgetListId();
            int itemIndex = 0;
            for (int k = 0; k < listCopy.size(); k++) {
                if (selectedListID == listCopy.get(k).getListId()) {
                    itemIndex = k;
                    break;
                }
            }
            dbListSpinner.setSelectedIndex(itemIndex);
            dbListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                    // The chosen list's id is saved only when the spinner returns a non-null item.
                    TrainingListManager.DBList selectedList = dbListSpinner.getSelectedDBListItem();
                    if (selectedList != null) {
                        Prefs.setSelectedListId(selectedList.getListId());
                    }
                    // Restyles the selected item view with dark, larger text whenever it is a
                    // TextView.
                    if (selectedItemView instanceof TextView) {
                        TextView tv = (TextView) selectedItemView;
                        tv.setTextColor(Color.argb(255, 10, 10, 10));
                        tv.setTextSize(22);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            this.addView(dbListSpinner);

            // The cost note is shown only to non-premium users. The number 2 is passed into the
            // localized format string.
            if (!Prefs.isPremium()) {
                TextView costLabel = new TextView(SettingsPage.this.context);
                costLabel.setTextSize(16);
                costLabel.setAlpha(0.8f);
                costLabel.setText(String.format(Strings.get(SettingsPage.this.context, "widgetCostInfo"), 2));
                costLabel.setTextColor(Prefs.getForegroundColor());
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.gravity = Gravity.CENTER_HORIZONTAL;
                lp2.setMargins(0, SettingsPage.this.spacing * 5, 0, SettingsPage.this.spacing);
                costLabel.setLayoutParams(lp2);
                this.addView(costLabel);
            }
        }

        /**
         * Saves the picked widget background colour and repaints its button.
         */
        private static void applyWidgetBackColor(IconButton btn, int selectedColor) {
            Prefs.putInt("widgetBackColor", selectedColor);
            btn.setBackColor(selectedColor);
        }

        /**
         * A new ColorPicker is made on every click and starts at the stored colour, with the same
         * default the button uses.
         */
        private void pickWidgetBackColor(IconButton bgColorBtn, View ev) {
            ColorPicker cp = new ColorPicker(SettingsPage.this.context);
            cp.setColorListener(color -> applyWidgetBackColor(bgColorBtn, color));
            cp.showWithColor(SettingsPage.this.getBody(), Prefs.getInt("widgetBackColor", Color.argb(155, 55, 66, 71)));
        }

        /**
         * Saves the picked widget text colour and paints its button with it.
         */
        private static void applyWidgetTextColor(IconButton btn, int selectedColor) {
            Prefs.putInt("widgetTextColor", selectedColor);
            btn.setBackColor(selectedColor);
        }

        /**
         * Creates a fresh picker each time, starting at the stored widget text colour or opaque
         * white if none is saved.
         */
        private void pickWidgetTextColor(IconButton textColorBtn, View ev) {
            ColorPicker cp = new ColorPicker(SettingsPage.this.context);
            cp.setColorListener(color -> applyWidgetTextColor(textColorBtn, color));
            cp.showWithColor(SettingsPage.this.getBody(), Prefs.getInt("widgetTextColor", Color.argb(255, 255, 255, 255)));
        }
    }

    /**
     * Section 4 is a list of on/off switches. All of them share one LayoutParams object, so every
     * switch gets the same margins.
     */
    private class ToggleSection extends SectionBase {
        private ToggleSection() {
            LinearLayout.LayoutParams swLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            swLp.setMargins(0, SettingsPage.this.spacing / 2, 0, SettingsPage.this.spacing);

            SettingSwitch wordsSwitch = new SettingSwitch(SettingsPage.this.context);
            wordsSwitch.setText(Strings.get(SettingsPage.this.context, "shRanWo"));
            wordsSwitch.setLayoutParams(swLp);
            // The random words preference is stored as an int, where 1 means on. Any other stored
            // value shows the switch as off.
            wordsSwitch.setChecked(Prefs.getShowRandomWords() == 1);
            wordsSwitch.setOnCheckedChangedListener(ToggleSection::setShowRandomWords);
            this.addView(wordsSwitch);
            this.addView(SettingsPage.this.createDivider());

            // The random phrases switch and its divider are added only when the ad config reports
            // phrases.
            if (BasePanel.getAdConfig().hasPhrases()) {
                SettingSwitch phrasesSwitch = new SettingSwitch(SettingsPage.this.context);
                phrasesSwitch.setText(Strings.get(SettingsPage.this.context, "shRanPh"));
                phrasesSwitch.setLayoutParams(swLp);
                phrasesSwitch.setChecked(Prefs.getShowRandomPhrases() == 1);
                phrasesSwitch.setOnCheckedChangedListener(ToggleSection::setShowRandomPhrases);
                this.addView(phrasesSwitch);
                this.addView(SettingsPage.this.createDivider());
            }

            SettingSwitch soundSwitch = new SettingSwitch(SettingsPage.this.context);
            soundSwitch.setText(Strings.get(SettingsPage.this.context, "canPlaySound"));
            soundSwitch.setLayoutParams(swLp);
            soundSwitch.setChecked(Prefs.canPlaySound());
            soundSwitch.setOnCheckedChangedListener(ToggleSection::setCanPlaySound);
            this.addView(soundSwitch);
            this.addView(SettingsPage.this.createDivider());

            SettingSwitch vibrateSwitch = new SettingSwitch(SettingsPage.this.context);
            vibrateSwitch.setText(Strings.get(SettingsPage.this.context, "canVibrate"));
            vibrateSwitch.setLayoutParams(swLp);
            vibrateSwitch.setChecked(Prefs.canVibrate());
            vibrateSwitch.setOnCheckedChangedListener(ToggleSection::setCanVibrate);
            this.addView(vibrateSwitch);
            this.addView(SettingsPage.this.createDivider());

            SettingSwitch oneWaySwitch = new SettingSwitch(SettingsPage.this.context);
            oneWaySwitch.setText(Strings.get(SettingsPage.this.context, "oneWaySearch"));
            oneWaySwitch.setLayoutParams(swLp);
            // The switch's starting state comes from Prefs.isWideLayout, while its handler calls
            // Prefs.setOneWaySearch.
            oneWaySwitch.setChecked(Prefs.isWideLayout());
            oneWaySwitch.setOnCheckedChangedListener(ToggleSection::setOneWaySearch);
            this.addView(oneWaySwitch);
            this.addView(SettingsPage.this.createDivider());

            SettingSwitch startWithDictSwitch = new SettingSwitch(SettingsPage.this.context);
            startWithDictSwitch.setText(Strings.get(SettingsPage.this.context, "startWithDictionary"));
            startWithDictSwitch.setLayoutParams(swLp);
            startWithDictSwitch.setChecked(Prefs.isStartWithDictionary());
            startWithDictSwitch.setOnCheckedChangedListener(ToggleSection::setStartWithDictionary);
            this.addView(startWithDictSwitch);
        }

        /**
         * Stores the switch state as 1 or 0 and sets themeChanged.
         */
        private static void setShowRandomWords(SettingSwitch swShowRandomWords, boolean isChecked) {
            Prefs.setShowRandomWords(isChecked ? 1 : 0);
            SettingsPage.themeChanged = true;
        }

        /**
         * Stores the switch state as 1 or 0 and sets themeChanged, in the same way as the random
         * words switch.
         */
        private static void setShowRandomPhrases(SettingSwitch swShowRandomPhrases, boolean isChecked) {
            Prefs.setShowRandomPhrases(isChecked ? 1 : 0);
            SettingsPage.themeChanged = true;
        }

        /**
         * These four handlers only save the boolean. They leave themeChanged unchanged.
         */
        private static void setCanPlaySound(SettingSwitch swCanPlaySound, boolean isChecked) {
            Prefs.setCanPlaySound(isChecked);
        }

        private static void setCanVibrate(SettingSwitch sw2, boolean isChecked) {
            Prefs.setCanVibrate(isChecked);
        }

        private static void setOneWaySearch(SettingSwitch sw2, boolean isChecked) {
            Prefs.setOneWaySearch(isChecked);
        }

        private static void setStartWithDictionary(SettingSwitch sw2, boolean isChecked) {
            Prefs.setStartWithDictionary(isChecked);
        }
    }

    /**
     * Section 5 holds a single switch that turns notifications on or off.
     */
    private class NotificationSection extends SectionBase {
        private NotificationSection() {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, SettingsPage.this.spacing / 2, 0, SettingsPage.this.spacing);
            SettingSwitch notifSwitch = new SettingSwitch(SettingsPage.this.context);
            notifSwitch.setText(Strings.get(SettingsPage.this.context, "showNotification"));
            notifSwitch.setLayoutParams(lp);
            notifSwitch.setChecked(Prefs.isNotificationsEnabled());
            notifSwitch.setOnCheckedChangedListener(NotificationSection::setShowNotification);
            this.addView(notifSwitch);
        }

        /**
         * Saves the choice and sets notificationChanged rather than themeChanged.
         */
        private static void setShowNotification(SettingSwitch ignored, boolean isChecked) {
            Prefs.setShowNotification(isChecked);
            SettingsPage.notificationChanged = true;
        }
    }

    /**
     * Section 6 holds speech rate, a voice preview, voice data installation, accent choice for the
     * two configured languages, and a help video link.
     */
    private class SpeechSection extends SectionBase {
        private SpeechSection() {
            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "speRate")));
            RateSlider rateSlider = new RateSlider(SettingsPage.this.context);
            // The slider works on half of the stored speech rate.
            rateSlider.setRate(Prefs.getSpeechRate() / 2.0f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, SettingsPage.this.spacing * 2);
            rateSlider.setLayoutParams(lp);
            // Speech rate changes are saved as soon as the slider reports them.
            rateSlider.setOnValueChangedListener(SpeechSection::applySpeechRate);
            this.addView(rateSlider);
            this.addView(SettingsPage.this.createDivider());

            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnLp.setMargins(0, SettingsPage.this.spacing / 2, 0, SettingsPage.this.spacing / 2);

            IconButton listenBtn = new IconButton(SettingsPage.this.context);
            listenBtn.setSymbol(Icon.VolumeUp);
            listenBtn.setLayoutParams(btnLp);
            listenBtn.setText(Strings.get(SettingsPage.this.context, "listen"));
            listenBtn.setOnClickListener(this::previewVoice);
            this.addView(listenBtn);
            this.addView(SettingsPage.this.createDivider());

            IconButton installBtn = new IconButton(SettingsPage.this.context);
            installBtn.setSymbol(Icon.Download);
            installBtn.setLayoutParams(btnLp);
            installBtn.setText(Strings.get(SettingsPage.this.context, "installVoiceData"));
            installBtn.setOnClickListener(this::openTtsSettings);
            this.addView(installBtn);
            this.addView(SettingsPage.this.createDivider());

            // Both language buttons share one click handler. Each button's tag holds its Language,
            // so the handler can tell which one was pressed.
            View.OnClickListener accentClick = this::chooseAccent;
            this.addView(SettingsPage.this.createLabel(Strings.get(SettingsPage.this.context, "selectAccents")));
            LinearLayout.LayoutParams nativeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nativeLp.setMargins(0, SettingsPage.this.spacing, SettingsPage.this.spacing / 2, SettingsPage.this.spacing);
            // Width 0 with weight 1 on each button, inside a group whose weight sum is 2, splits
            // the row into two equal halves.
            nativeLp.weight = 1;
            nativeLp.width = 0;
            IconButton langBtn = new IconButton(SettingsPage.this.context);
            langBtn.setText(Strings.get(SettingsPage.this.context, BasePanel.getAdConfig().getFirstLanguage().getName()));
            langBtn.setTag(BasePanel.getAdConfig().getFirstLanguage());
            langBtn.setLayoutParams(nativeLp);
            langBtn.setOnClickListener(accentClick);
            LinearLayout.LayoutParams targetLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            targetLp.setMargins(SettingsPage.this.spacing / 2, SettingsPage.this.spacing, 0, SettingsPage.this.spacing);
            targetLp.weight = 1;
            targetLp.width = 0;
            IconButton targetLangBtn = new IconButton(SettingsPage.this.context);
            targetLangBtn.setText(Strings.get(SettingsPage.this.context, BasePanel.getAdConfig().getSecondLanguage().getName()));
            targetLangBtn.setTag(BasePanel.getAdConfig().getSecondLanguage());
            targetLangBtn.setLayoutParams(targetLp);
            targetLangBtn.setOnClickListener(accentClick);
            LinearLayout accentGroup = new LinearLayout(SettingsPage.this.context);
            accentGroup.setOrientation(LinearLayout.HORIZONTAL);
            accentGroup.setWeightSum(2);
            accentGroup.addView(langBtn);
            accentGroup.addView(targetLangBtn);
            this.addView(accentGroup);
            this.addView(SettingsPage.this.createDivider());

            LinearLayout.LayoutParams helpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            helpLp.setMargins(0, SettingsPage.this.spacing, 0, SettingsPage.this.spacing);
            IconButton helpBtn = new IconButton(SettingsPage.this.context);
            helpBtn.setSymbol(Icon.Youtube);
            helpBtn.setLayoutParams(helpLp);
            helpBtn.setText("Help Video");
            helpBtn.setOnClickListener(this::openHelpVideo);
            this.addView(helpBtn);
        }

        /**
         * Stores twice the slider value, which reverses the halving done in the constructor. For
         * example, a slider value of 0.75 saves a rate of 1.5.
         */
        private static void applySpeechRate(float newRate) {
            Prefs.setSpeechRate(newRate * 2.0f);
        }

        /**
         * Picks a random training item and speaks one of its words using the native language code.
         * If the item's second language is the native language it speaks word2, otherwise word1.
         * Nothing is spoken if the database returns no item.
         */
        private void previewVoice(View ev) {
            TrainingItem item = TrainingDBHelper.getInstance(SettingsPage.this.context).getRandomItem();
            if (item != null) {
                String textToSpeak = item.getWord1();
                Speech.speak(item.getLangCode2().equals(BasePanel.getAdConfig().getNativeLanguage().getCode()) ? item.getWord2() : textToSpeak,
                        BasePanel.getAdConfig().getNativeLanguage().getCode());
            }
        }

        /**
         * Starts the system activity for installing text-to-speech data. Any exception, such as
         * having no activity to handle the intent, shows an error dialog and is logged.
         */
        private void openTtsSettings(View ev) {
            try {
                Intent intent = new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                SettingsPage.this.activity.startActivity(intent);
            } catch (Exception ex) {
                ConfirmDialog.showDialog(SettingsPage.this.getRoot(), "Error!", "Text-to-speech engine settings cannot open.");
                Analytics.logError("Settings.btnTtsSettings", ex);
            }
        }

        /**
         * Ignores views whose tag is not a Language. It filters the installed speech locales down
         * to those matching the button's language code, after normalizing the code.
         */
        private void chooseAccent(View ev) {
            if (ev.getTag() == null || !(ev.getTag() instanceof Language)) return;
            Language srcLang = (Language) ev.getTag();
            ArrayList<Locale> allLocales = Speech.getInstalledLanguages();
            // If the installed locale list is null or empty, control falls through to the install
            // prompt at the end of the method.
            if (allLocales != null && allLocales.size() != 0) {
                // Offer only the installed voices of this language.
                String targetLangCode = Speech.normalizeLanguage(srcLang.getCode());
                ArrayList<Locale> filtered = new ArrayList<>();
                for (int k = 0; k < allLocales.size(); k++) {
                    if (targetLangCode.equals(allLocales.get(k).getLanguage())) {
                        filtered.add(allLocales.get(k));
                    }
                }
                // No installed voice for this language also leads to the install prompt. Otherwise
                // a LanguagePicker is filled with only the matching locales.
                if (filtered.size() == 0) {
                    askInstallVoiceData(srcLang);
                } else {
                    LanguagePicker picker = new LanguagePicker(SettingsPage.this.context);
                    picker.populate(SettingsPage.this.getBody(), filtered);
                }
                return;
            }
            askInstallVoiceData(srcLang);
        }

        /**
         * Opens the help video URL through an ACTION_VIEW intent. A failure, such as having no app
         * that can handle it, is only logged, with no dialog.
         */
        private void openHelpVideo(View ev) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=5oXOMJC-rQQ"));
                SettingsPage.this.activity.startActivity(browserIntent);
            } catch (Exception ex) {
                Analytics.logError("Settings.btnTTSHelp", ex);
            }
        }

        /**
         * Acts only on the OK result and starts the same install intent as openTtsSettings.
         * Failures there also show an error dialog and are logged.
         */
        private void onInstallConfirmed(ConfirmDialog ignored, ConfirmDialog.DialogResult result) {
            if (result == ConfirmDialog.DialogResult.OK) {
                try {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    SettingsPage.this.activity.startActivity(installIntent);
                } catch (Exception ex) {
                    ConfirmDialog.showDialog(SettingsPage.this.getRoot(), "Error!", "Text-to-speech engine settings cannot open.");
                    Analytics.logError("Settings.showInstallVoiceMessage", ex);
                }
            }
        }

        /**
         * Asks whether to install voice data for the given language. The answer goes to
         * onInstallConfirmed.
         */
        private void askInstallVoiceData(Language lang) {
            ConfirmDialog dialog = new ConfirmDialog(SettingsPage.this.context);
            dialog.setTitle(lang.getName() + " language voice data is not installed!");
            dialog.setMessage("Do you want to install?");
            dialog.setOkText("Install");
            dialog.setCancelText("No");
            dialog.setResultListener(this::onInstallConfirmed);
            dialog.show(SettingsPage.this.getBody());
        }
    }
}
