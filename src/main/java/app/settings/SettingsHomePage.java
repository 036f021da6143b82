/*
 * Builds the settings home panel as one scrollable rounded card, filled once in the constructor: a
 * row per `SettingsPage.sectionNames` entry (or a premium header in place of the first one), a set
 * of action buttons, a thank-you text and a version line, with a divider after most items. Tapping
 * a section row starts a new instance of the host activity, carrying the section index as an
 * extra. The external actions (store, video channel, share, mail, privacy page, rating) each fire
 * an `Intent` through the inherited `activity`. Finishing the consent form sets the static
 * `SettingsPage.themeChanged` flag, and `onPanelShown` reads that flag to recreate the activity.
 */
package app.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.eflatoolkit.panels.BasePanel;
import com.bratenix.eflatoolkit.panels.PremiumView;

import symbols.AppFonts;
import symbols.Icon;
import controls.IconButton;

import app.ui.RatePrompt;

import app.graphics.LineSegment;
import app.graphics.LineView;

import app.core.Analytics;

import utils.ColorUtils;
import utils.ConsentManager;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import y4.ConsentError;

/**
 * Nothing here rebuilds the view tree after construction; any later refresh happens only through
 * `activity.recreate()` in `onPanelShown`.
 */
public class SettingsHomePage extends BasePanel {

    // Class variables
    private LinearLayout content;

    /**
     * All option rows share this one listener and are told apart by the integer tag set in the
     * constructor loop.
     */
    private final View.OnClickListener optionClickListener = this::onOptionClicked;

    /**
     * Field initializers run after the `super(...)` call returns, so the inherited `context` is
     * already set here. This 10 dp value, in pixels, is the base unit for margins, corner radius,
     * elevation, padding and divider width.
     */
    private final int spacing = DimensionUtils.dpToPx(context, 10);

    public SettingsHomePage(Activity activity) {
        super(activity, false, true, false);

        // Load the premium data
        PremiumView.checkPremiumStatus(context);

        // The scroll view fills the panel body, so the card may be taller than the screen and
        // still be reachable.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        getBody().addView(scrollView);

        // The card's background has a corner radius equal to one `spacing` unit and the card
        // colour taken from `Prefs`.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(spacing);
        gd.setColor(Prefs.getCardColor());

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        // These are `FrameLayout` params because `ScrollView` is a `FrameLayout`. The width is
        // `MATCH_PARENT` and the height `WRAP_CONTENT`, so the card grows with its rows and the
        // scroll view can scroll it.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(spacing, spacing, spacing, spacing);
        content.setLayoutParams(lp1);
        // Elevation makes the rounded background cast a shadow. The bottom padding of three
        // spacing units leaves room under the last text line, and `clipToPadding(false)` lets
        // children draw into that padding.
        content.setElevation(spacing);
        content.setBackground(gd);
        content.setPadding(0, 0, 0, spacing * 3);
        content.setClipToPadding(false);

        scrollView.addView(content);

        // Each section name adds two views, its row and a divider. With four names, eight views
        // come before the first button.
        for (int i = 0; i < SettingsPage.sectionNames.length; i++) {

            View view;
            // When premium is active, index 0 gets the header instead of a row. The header has no
            // tag and no listener, so section 0 cannot be opened from this page in that case;
            // every other index still maps to its own row.
            if (i == 0 && Prefs.isPremium()) {
                // This section is a special section for showing the premium message only if the user has paid for premium version
                view = createPremiumHeader();

            } else {
                // Create the option row
                view = new OptionRow(Strings.get(context, SettingsPage.sectionNames[i]));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                // The tag is the boxed `Integer` section index, which `onOptionClicked` casts back
                // to `int`.
                view.setTag(i);
                view.setOnClickListener(optionClickListener);
            }
            content.addView(view);
            content.addView(createDivider());
        }

        // One params object is attached to every button below, so changing its margins would move
        // all of them together.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(spacing * 2, spacing, spacing * 2, spacing);

        IconButton btnSupport = new IconButton(context);
        btnSupport.setSymbol(Icon.Mail);
        btnSupport.setText("Mail");
        btnSupport.setLayoutParams(lp2);
        btnSupport.setOnClickListener(this::mailSupport);
        content.addView(btnSupport);

        // Create a divider
        content.addView(createDivider());

        IconButton btnPlayStore = new IconButton(context);
        btnPlayStore.setSymbol(Icon.Android);
        btnPlayStore.setText(Strings.get(context, "ourApps"));
        btnPlayStore.setLayoutParams(lp2);
        btnPlayStore.setOnClickListener(this::openPlayStore);
        content.addView(btnPlayStore);

        // Create a divider
        content.addView(createDivider());

        IconButton btnYoutube = new IconButton(context);
        btnYoutube.setSymbol(Icon.Youtube);
        btnYoutube.setText("Youtube");
        btnYoutube.setLayoutParams(lp2);
        btnYoutube.setOnClickListener(this::openYoutube);
        content.addView(btnYoutube);

        // Create a divider
        content.addView(createDivider());

        IconButton btnShare = new IconButton(context);
        btnShare.setSymbol(Icon.Share);
        btnShare.setText(Strings.get(context, "shareApp"));
        btnShare.setLayoutParams(lp2);
        btnShare.setOnClickListener(this::shareApp);
        content.addView(btnShare);

        // Create a divider
        content.addView(createDivider());

        // The consent button and its divider are added only when the consent manager reports that
        // consent is required. Keeping the divider inside the branch avoids two dividers in a row
        // when the button is absent.
        ConsentManager consentManager = ConsentManager.getInstance(context);
        if (consentManager.isConsentRequired(context)) {
            IconButton btnShowConsentForm = new IconButton(context);
            btnShowConsentForm.setText(Strings.get(context, "showConsentForm"));
            btnShowConsentForm.setSymbol(Icon.Settings);
            btnShowConsentForm.setLayoutParams(lp2);
            btnShowConsentForm.setOnClickListener(this::showConsentForm);
            content.addView(btnShowConsentForm);

            // Create a divider
            content.addView(createDivider());
        }

        IconButton btnPrivacyPolicy = new IconButton(context);
        btnPrivacyPolicy.setText("Privacy Policy");
        btnPrivacyPolicy.setLayoutParams(lp2);
        btnPrivacyPolicy.setOnClickListener(this::openPrivacyPolicy);
        content.addView(btnPrivacyPolicy);

        // Create a divider
        content.addView(createDivider());

        // The rating entry and its divider appear only while `RatePrompt` reports eligibility.
        if (RatePrompt.isRateEligible()) {
            IconButton btnRate = new IconButton(context);
            btnRate.setSymbol(Icon.Like);
            btnRate.setText(Strings.get(context,"rateIt"));
            btnRate.setLayoutParams(lp2);
            btnRate.setOnClickListener(this::openRateApp);
            content.addView(btnRate);

            content.addView(createDivider());
        }

        // The text is built by concatenation. For one particular application package an extra
        // thanks paragraph is inserted before the closing line, and every other package skips it.
        String text = "Thanks to all our users for supporting us.";

        if ("com.bratenix.espengfree".equals(context.getPackageName())) {
            text += "\n\nEspecially, thanks to Jordan Miles Parker for the invaluable contributions.";
        }

        text += "\n\n\nGood learning...";

        // Create the body text
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.setMargins(spacing * 2, spacing * 3, spacing * 2, spacing);
        TextView lbBody = new TextView(context);
        lbBody.setTextColor(Prefs.getForegroundColor());
        lbBody.setTextSize(17);
        lbBody.setGravity(Gravity.CENTER_HORIZONTAL);
        lbBody.setText(text);
        lbBody.setLayoutParams(lp3);
        content.addView(lbBody);


        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = "Version : " + pInfo.versionName;
        } catch (Exception ex) {
            Analytics.logError("Settings.bottomMessage", ex);
        }

        String bottomMessage = version + "\n\n\n\u00A9 2016-2024 by Sample Studio";

        // A `WRAP_CONTENT` width plus centre gravity in the parent centres the label block. The
        // text gravity set below centres each of its lines within it.
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.CENTER_HORIZONTAL;
        lp4.setMargins(spacing, spacing * 3, spacing, spacing);
        TextView txtBottomMessage = new TextView(context);
        // An alpha of 200 slightly dims the foreground colour, so this footer reads as secondary
        // to the body text.
        txtBottomMessage.setTextColor(ColorUtils.withAlpha(200, Prefs.getForegroundColor()));
        txtBottomMessage.setTextSize(14);
        txtBottomMessage.setText(bottomMessage);
        txtBottomMessage.setLayoutParams(lp4);
        txtBottomMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(txtBottomMessage);

    }


    /**
     * Returns a new divider on every call, since a view can have only one parent. It is a 2 dp
     * line centred in the card, with width equal to the screen width minus seven spacing units;
     * for example, 1080 px minus 7 × 30 px gives 870 px.
     */
    private LineView createDivider() {

        // `m` serves both as the line's view height and as its top and bottom margin, giving each
        // divider 2 dp of space above and below.
        int m = DimensionUtils.dpToPx(context,2);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = m;
        lp.width = context.getResources().getDisplayMetrics().widthPixels - (spacing * 7);
        lp.setMargins(0,m,0,m);
        // Center horizontally
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        LineView line = new LineView(context);
        line.setColor(ColorUtils.withAlpha(120, Prefs.getForegroundColor()));
        line.setStrokeWidth(DimensionUtils.dpToPx(context,2));
        // The segment runs from x 0 to the full view width at y 0, in the view's own pixel
        // coordinates, so it matches the width computed above.
        line.setCoordinate(new LineSegment(0, 0, lp.width, 0));
        line.setLayoutParams(lp);
        return line;
    }

    /**
     * Builds a vertical group: a centred horizontal row of crown glyph, "Premium" label and crown
     * glyph, followed by the explanation text. The `lp` variable is reassigned for each stage, and
     * the three views in the row share one params object with centre-vertical gravity and a top
     * margin.
     */
    private LinearLayout createPremiumHeader() {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(spacing * 2, 0, spacing * 2, 0);
        LinearLayout g = new LinearLayout(context);
        g.setOrientation(LinearLayout.VERTICAL);
        g.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout g2 = new LinearLayout(context);
        g2.setOrientation(LinearLayout.HORIZONTAL);
        g2.setLayoutParams(lp);

        g.addView(g2);

        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(0, spacing, 0, 0);
        TextView icon1 = new TextView(context);
        icon1.setTextColor(Color.argb(255, 255, 223, 0)); // Crown color
        icon1.setTypeface(AppFonts.getTypeface(context));
        icon1.setTextSize(23);
        // The crown is a font glyph, so it renders only with the `AppFonts` typeface set just
        // above.
        icon1.setText(Icon.Crown.glyph);
        icon1.setLayoutParams(lp);
        g2.addView(icon1);

        TextView lbPremium = new TextView(context);
        lbPremium.setTextSize(21);
        lbPremium.setTextColor(Prefs.getThemeColor());
        lbPremium.setText(" Premium ");
        lbPremium.setLayoutParams(lp);
        g2.addView(lbPremium);

        TextView icon2 = new TextView(context);
        icon2.setTextColor(Color.argb(255, 255, 223, 0)); // Crown color
        icon2.setTypeface(AppFonts.getTypeface(context));
        icon2.setTextSize(23);
        icon2.setText(Icon.Crown.glyph);
        icon2.setLayoutParams(lp);
        g2.addView(icon2);

        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView lbPremiumExplanation = new TextView(context);

        lbPremiumExplanation.setTextSize(21);
        lbPremiumExplanation.setTextColor(Prefs.getForegroundColor());
        lbPremiumExplanation.setText(Strings.get(context, "thanksPremium"));
        lbPremiumExplanation.setLayoutParams(lp);
        // These margins go onto the params object that is already attached, so they still take
        // effect at the first layout pass.
        lp.setMargins(0, spacing, 0, spacing * 2);
        g.addView(lbPremiumExplanation);

        return g;
    }

    /**
     * Opens the developer's store page as a web URL via `ACTION_VIEW`. Any exception, such as no
     * app able to handle the link, is logged and not rethrown.
     */
    private void openPlayStore(View v) {

        try {
            String url = "https://play.google.com/store/apps/developer?id=sample-developer";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception ex) {
            Analytics.logError("Settings.btnPlayStore", ex);
        }

    }

    /**
     * Same pattern as `openPlayStore`: a view intent for the channel URL, with failures logged
     * under their own key.
     */
    private void openYoutube(View v) {

        try {
            String url = "https://m.youtube.com/@sample-channel/videos";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception ex) {
            Analytics.logError("Settings.btnYoutube", ex);
        }

    }

    /**
     * The shared text is the app name, a newline, then a store listing link built from this app's
     * own package name; the chooser lets the user pick the target app.
     */
    private void shareApp(View v) {

        try {
            String text = Strings.get(context, "app_name") + "\n";
            text += "https://play.google.com/store/apps/details?id=" + context.getPackageName();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, "Share to..."));
        } catch (Exception ex) {
            Analytics.logError("Settings.btnShare", ex);
        }

    }

    /**
     * A non-null error is shown as a short toast. The flag is set whether the form succeeded or
     * failed, so the activity is recreated the next time this panel is shown.
     */
    private void onConsentResult(ConsentError result) {
        if (result != null) {
            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // No matter the result, update the data.
        SettingsPage.themeChanged = true;

    }

    /**
     * The form runs asynchronously and reports back through `onConsentResult`.
     */
    private void showConsentForm(View v) {

        ConsentManager manager = ConsentManager.getInstance(context);

        manager.showConsentForm(activity, this::onConsentResult);
    }

    /**
     * Opens the privacy policy page in a viewer app; any failure is logged and otherwise ignored.
     */
    private void openPrivacyPolicy(View v) {
        try {
            String url = "https://docs.example/privacy-policy.html";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception ex) {
            Analytics.logError("Settings.btnPrivacyPolicy", ex);
        }
    }

    /**
     * The `market:` scheme targets the store app directly rather than a browser. Only
     * `ActivityNotFoundException` is caught here, so any other exception from `startActivity`
     * propagates.
     */
    private void openRateApp(View v) {

        try {
            String packageName = activity.getPackageName();
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Google play not installed on device
            Toast.makeText(activity.getApplicationContext(), "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts a fresh instance of the current activity class, passing a page id and the clicked
     * section index as extras; what the new instance opens depends on how it reads them.
     */
    private void onOptionClicked(View v) {

        // A view without a tag has no section index, so it returns without launching anything.
        if (v.getTag() == null) return;

        // The tag is the index of the option that was clicked.
        final int optionsId = (int) v.getTag();

        // Reopen the current activity
        Intent newActivity = new Intent(this.context, activity.getClass());
        // Set the target panel that you want to open
        newActivity.putExtra("pageId", 32);
        newActivity.putExtra("optionsId", optionsId);

        activity.startActivity(newActivity);

    }

    /**
     * `ACTION_SENDTO` with a `mailto` URI limits the chooser to email apps. The subject is the
     * localized app name.
     */
    private void mailSupport(View v) {

        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, Strings.get(context,"app_name"));
            activity.startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception ex) {
            Analytics.logError("Settings.btnSupport", ex);
        }

    }

    @Override
    public void onPanelShown() {

        // themeChanged is a static flag on SettingsPage, so a change made on either settings page
        // triggers the recreate here, when this page is shown again.
        if (SettingsPage.themeChanged) {
            // Recreate runs before the base shown hook so the rebuilt activity picks up the
            // changed settings.
            activity.recreate();
        }
        // Runs after the optional recreate, so the base hook still sees the panel shown on this
        // pass.
        super.onPanelShown();
    }

    /**
     * A horizontal row whose label takes the remaining width, with a dimmed right-arrow glyph at
     * the end. Its touch listener gives pressed feedback, while clicks are handled by the listener
     * set in the constructor.
     */
    private class OptionRow extends LinearLayout {

        private OptionRow(String text) {
            super(context);
            setOrientation(HORIZONTAL);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With weight 1 in a horizontal layout, the label absorbs the width left after the
            // icon, which keeps the arrow at the right edge.
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(spacing * 2, spacing * 2, 0, spacing * 2);
            TextView lbText = new TextView(context);
            lbText.setTextColor(Prefs.getForegroundColor());
            lbText.setLayoutParams(lp);
            lbText.setTextSize(21);

            // A single line keeps every row the same height even when a localized section name is
            // long.
            lbText.setSingleLine();
            lbText.setIncludeFontPadding(false);
            lbText.setText(text);
            addView(lbText);

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(0, 0, spacing * 2, 0);
            TextView lbIcon = new TextView(context);
            lbIcon.setTextColor(ColorUtils.withAlpha(150, Prefs.getForegroundColor()));
            lbIcon.setTypeface(AppFonts.getTypeface(context));
            lbIcon.setLayoutParams(lp);
            lbIcon.setTextSize(21);
            lbIcon.setIncludeFontPadding(false);
            lbIcon.setGravity(Gravity.CENTER);
            lbIcon.setText(Icon.OpenRight.glyph);
            addView(lbIcon);

            // A touch listener is used here in addition to the click listener so the row can show
            // a pressed tint.
            setOnTouchListener(this::onTouch);

        }

        /**
         * `ACTION_DOWN` tints the row with the foreground colour at alpha 20, and `ACTION_UP` or
         * `ACTION_CANCEL` clears it to transparent. Other actions return early and leave the tint
         * unchanged.
         */
        private boolean onTouch(View v, MotionEvent event) {

            int color;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                color = ColorUtils.withAlpha(20, Prefs.getForegroundColor());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                color = Color.argb(0, 0, 0, 0);
            } else {
                return false;
            }
            setBackgroundColor(color);
            // Returning `false` leaves the touch unconsumed, so the view's normal handling still
            // runs and the click listener fires on release.
            return false;
        }
    }

}
