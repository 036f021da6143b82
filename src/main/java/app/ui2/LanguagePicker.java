/*
 * Overlay listing the locales of one language as radio buttons on a rounded card. populate shows
 * the overlay, adds a title with the first locale's language name and a radio group, and checks
 * the locale that Speech.findLocale returns for that language; checking another button passes its
 * Locale to Speech.rememberLocale.
 */
package app.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.Speech;
import app.ui.Overlay;
import utils.DimensionUtils;
import utils.Prefs;

import java.util.List;
import java.util.Locale;

public class LanguagePicker extends Overlay {

    /**
     * Card that receives the title and radio group on each populate call.
     */
    private final LinearLayout listLayout;
    private final int spacing;

    public LanguagePicker(Context context) {
        super(context);
        // 5dp base unit; margins are multiples of it, e.g. the card sits 15dp from the sides and
        // 10dp from top and bottom.
        spacing = DimensionUtils.dpToPx(context, 5);
        addCancelButton();
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(spacing * 3, spacing * 2, spacing * 3, spacing * 2);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Prefs.getCardColor());
        shape.setCornerRadius(spacing);
        listLayout.setBackground(shape);
        listLayout.setLayoutParams(layoutParams);
        getRoot().addView(listLayout);
        listLayout.setClipToPadding(false);
        listLayout.setElevation(spacing);
    }

    private RadioButton createLanguageButton(Locale locale) {
        RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(spacing * 2, 0, spacing * 2, spacing * 4);

        RadioButton button=new RadioButton(context);
        button.setText(locale.getDisplayName());
        // The tag carries the locale to checkListener, which reads it back by cast.
        button.setTag(locale);
        button.setLayoutParams(layoutParams);
        // RadioGroup tracks its checked child by view ID, so each button needs a unique ID for the
        // group to uncheck the previous one.
        button.setId(View.generateViewId());
        button.setTextColor(Color.argb(255,255,255,255));
        button.setTextSize(18);
        return button;
    }

    private final CompoundButton.OnCheckedChangeListener checkListener=(compoundButton, b) -> {
        // Only the newly checked button acts; the button being unchecked also fires, with false,
        // and is ignored.
        if(b) {
            if (compoundButton.getTag() == null)
                return;
            Locale locale = (Locale) compoundButton.getTag();
            if (locale != null) {
                Speech.rememberLocale(locale);
            }
        }
    };

    public void populate(View anchor, List<Locale> locales) {
        // Nothing is shown for a null or empty list, so locales.get(0) below always has an
        // element.
        if(locales == null || locales.size() == 0)
            return;
        super.show(anchor);
        LinearLayout.LayoutParams titleLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.gravity=Gravity.CENTER_HORIZONTAL;
        titleLayout.setMargins(0, spacing * 4, 0, spacing * 2);
        TextView title=new TextView(context);
        title.setLayoutParams(titleLayout);
        title.setTextColor(Prefs.getForegroundColor());
        // The title names only the first locale's language.
        title.setText(locales.get(0).getDisplayLanguage());
        title.setTextSize(24);
        listLayout.addView(title);
        RadioGroup group=new RadioGroup(context);
        group.setOrientation(RadioGroup.VERTICAL);
        listLayout.addView(group);
        // The match uses equals, so only a locale identical to the one Speech returns gets
        // checked.
        Locale currentLocale = Speech.findLocale(locales.get(0).getLanguage());
        for(int i=0;i< locales.size();i++) {
            RadioButton langButton = createLanguageButton(locales.get(i));
            langButton.setTextColor(Prefs.getForegroundColor());
            langButton.setButtonTintList(ColorStateList.valueOf(Prefs.getForegroundColor()));
            if(currentLocale.equals(locales.get(i))) {
                langButton.setChecked(true);
            }
            group.addView(langButton);
            // The listener is attached after setChecked, so pre-checking the current locale does
            // not call rememberLocale.
            langButton.setOnCheckedChangeListener(checkListener);
        }
    }
}
