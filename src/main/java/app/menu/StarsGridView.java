/*
 * Shows a three-column grid of star cards built from stored StarRecord data, each with a progress
 * ring, its number and a cost, award or study glyph. The adapter loads records from StarRepository
 * and seeds them the first time the store is empty. The grid gets a fresh adapter whenever the
 * view is attached again after AppState.starsChanged was set. A tap re-reads the star from the
 * repository, then either opens a reward dialog when it is locked and unaffordable, or stores its
 * index in AppState.selectedStar and reports menu action 29. Both listeners are set from outside
 * and may stay null.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.DeviceInfo;
import app.graphics.ShadowedArcView;
import app.quiz3.AppState;
import app.quiz3.StarRecord;
import app.quiz3.StarRepository;
import app.ui2.StarsRewardDialog;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.DimensionUtils;
import app.util.Feedback;
import utils.Prefs;

import java.util.ArrayList;

public class StarsGridView extends RelativeLayout {

    /**
     * Told after the reward dialog has awarded stars, so the owner can react to the new balance.
     */
    private NavigationView.OnActionListener starsChangedListener;
    private BaseMenuScrollView.OnMenuButtonClickListener menuButtonListener;
    private final Activity activity;
    /**
     * Used for every child view and repository lookup; the activity field is used only to build
     * the reward dialog.
     */
    private final Context appContext;

    public StarsGridView(Activity activity) {
        super(activity.getApplicationContext());

        this.activity = activity;
        this.appContext = activity.getApplicationContext();

        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Create the Grid
        GridView grid = new GridView(appContext);
        // The same 3dp is used for the side margins and for both grid gaps.
        int padding = DimensionUtils.dpToPx(appContext, 3);
        RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gridViewParams.setMargins(padding, 0, padding, 0);
        grid.setLayoutParams(gridViewParams);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(padding);
        grid.setVerticalSpacing(padding);
        // The grid is captured so the click handler can read whichever adapter is current at tap
        // time.
        grid.setOnItemClickListener((adapterView, view, i, j) -> onStarItemClick(grid, adapterView, view, i, j));
        this.addView(grid);

        // Rebuild the adapter when the stars were flagged as changed
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The shared flag is cleared before the rebuild, so a single change triggers a
                // single reload; the new adapter reads the repository again.
                if (AppState.starsChanged) {
                    AppState.starsChanged = false;
                    grid.setAdapter(new StarsAdapter());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        // Create the Adapter
        grid.setAdapter(new StarsAdapter());
    }

    /**
     * Callback for StarsRewardDialog: adds the awarded points to the balance kept by Feedback,
     * then notifies the listener if one is set.
     */
    private void notifyStarsChanged(int awardPoints) {
        Feedback.addStars(awardPoints);
        if (starsChangedListener != null) {
            starsChangedListener.onActionRequested();
        }
    }

    private class StarsAdapter extends BaseAdapter {

        private final ArrayList<StarRecord> stars;

        public StarsAdapter() {
            // The list returned here is the adapter's backing data and is appended to below when
            // it is empty.
            stars = StarRepository.getInstance(appContext).getAll();
            // Seeds only an empty store: DeviceInfo gives the count, the factory builds stars with
            // indices 0 to count - 1, and insertAll saves them so the next load finds them.
            if (stars.size() == 0) {
                // Create the initial stars
                DeviceInfo deviceInfo = DeviceInfo.getInstance();
                int numberOfStars = deviceInfo.getStarCount(appContext);
                StarRecord.StarFactory factory = new StarRecord.StarFactory(appContext);
                for (int i = 0; i < numberOfStars; i++)
                    stars.add(factory.create(i));

                // Store the initial stars
                StarRepository.getInstance(appContext).insertAll(stars);
            }
        }

        @Override
        public int getCount() {
            return stars.size();
        }

        @Override
        public Object getItem(int i) {
            return stars.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; BaseAdapter's default hasStableIds of false means the grid
            // does not rely on these ids.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A recycled convertView is reused; the cast holds because this adapter only ever
            // creates StarItemView rows.
            StarItemView statItemView = convertView == null
                    ? new StarItemView(appContext) : (StarItemView) convertView;
            // bind can write to the repository, so showing or scrolling rows may update stored
            // stars.
            statItemView.bind(stars.get(i));

            return statItemView;
        }

        private class StarItemView extends RelativeLayout {

            private final TextView subtitleText;
            private final TextView titleText;
            private final TextView numberText;
            private final ShadowedArcView progressRing;

            public StarItemView(Context context) {
                super(context);

                // General layout padding
                int padding = DimensionUtils.dpToPx(context, 5);

                // Progress Ring
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The ring is an 80dp square centred in its container.
                params.height = params.width = DimensionUtils.dpToPx(context, 80);
                params.setMargins(0, padding * 2, 0, padding);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                progressRing = new ShadowedArcView(context);
                progressRing.setStartAngle(270);
                progressRing.setStrokeWidth(2 * padding);
                progressRing.setStrokeColor(Prefs.getThemeColor());
                progressRing.setShadowWidth(padding);
                progressRing.setShadowColor(ColorUtils.withAlpha(35, Prefs.getForegroundColor()));
                progressRing.setLayoutParams(params);

                // Number text
                RelativeLayout.LayoutParams numberTextParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numberTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                numberText = new TextView(context);
                // Sizes are set in raw pixels converted from dp, so the user's font scale does not
                // change them.
                numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(appContext, 23));
                numberText.setTextColor(Prefs.getThemeColor());
                numberText.setLayoutParams(numberTextParams);
                numberText.setIncludeFontPadding(false);

                LinearLayout.LayoutParams rContainerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout rContainer = new RelativeLayout(context);
                rContainer.setLayoutParams(rContainerParams);
                rContainer.addView(numberText);
                // The number is added first and the ring second, so the ring draws over the
                // number; both are centred in the same container.
                rContainer.addView(progressRing);

                // Title
                titleText = new TextView(context);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(appContext, 17));
                titleText.setTextColor(Prefs.getForegroundColor());

                // Subtitle
                subtitleText = new TextView(context);
                subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(appContext, 21));
                // The subtitle shows the Icon glyph strings and uses the typeface from AppFonts.
                subtitleText.setTypeface(AppFonts.getTypeface(context));
                subtitleText.setTextColor(ColorUtils.withAlpha(180, Prefs.getForegroundColor()));

                LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The cost and glyph row sits at the right edge of the card, inset by one padding
                // unit on the right and bottom.
                llContainerParams.gravity = Gravity.RIGHT;
                llContainerParams.setMargins(0, 0, padding, padding);

                LinearLayout llContainer = new LinearLayout(context);
                llContainer.setOrientation(LinearLayout.HORIZONTAL);
                llContainer.setLayoutParams(llContainerParams);
                llContainer.addView(titleText);
                llContainer.addView(subtitleText);

                // Background
                GradientDrawable cardBackground = new GradientDrawable();
                cardBackground.setColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), 0.05f));
                cardBackground.setCornerRadius(padding);

                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                cardParams.setMargins(padding, padding, padding, padding);

                LinearLayout cardContainer = new LinearLayout(context);
                cardContainer.setLayoutParams(cardParams);
                cardContainer.setOrientation(LinearLayout.VERTICAL);
                cardContainer.setBackground(cardBackground);
                cardContainer.setElevation(DimensionUtils.dpToPx(context, 3));
                cardContainer.addView(rContainer);
                cardContainer.addView(llContainer);

                // Final composition of the view
                this.addView(cardContainer);
            }

            public void bind(StarRecord item) {
                // Prepare the data
                if (!Prefs.isPremium() && item.isGranted() && item.isOpen() && !item.isCompleted()) {
                    item.setGranted(false);
                    item.setOpen(false);
                    StarRepository.getInstance(appContext).update(item);
                }

                // Update the UI
                progressRing.setSweepAngle(item.getProgress() * 360f / 11f);
                // The displayed number is one-based, from the zero-based index.
                numberText.setText(String.valueOf(item.getIndex() + 1));

                // Locked stars are dimmed to 60% opacity; non-premium users see the cost followed
                // by a star glyph, premium users see no text.
                if (!item.isOpen()) {
                    setAlpha(0.6f);
                    subtitleText.setTextColor(Prefs.getForegroundColor());

                    if (!Prefs.isPremium()) {
                        titleText.setText(item.getCost() + " ");
                        subtitleText.setText(Icon.Star.glyph);
                    } else {
                        titleText.setText("");
                        subtitleText.setText("");
                    }

                } else {
                    setAlpha(1f);
                    subtitleText.setTextColor(Prefs.getThemeColor());

                    // Open stars show the award glyph once completed and the graduation cap
                    // otherwise, both in the theme colour.
                    if (item.isCompleted()) {
                        titleText.setText("");
                        subtitleText.setText(Icon.Award.glyph);
                    } else {
                        titleText.setText("");
                        subtitleText.setText(Icon.GraduationCap.glyph);
                    }
                }
            }
        }
    }

    private void onStarItemClick(GridView grid, AdapterView<?> adapterView, View view, int i, long l) {
        // Taps do nothing until a menu listener has been set.
        if (menuButtonListener != null && grid.getAdapter() != null) {
            StarRecord item = (StarRecord) grid.getAdapter().getItem(i);
            // The repository copy is preferred because the adapter's record may be older than
            // changes saved since it was built; the adapter's record is kept if the lookup returns
            // null.
            StarRecord starItem = StarRepository.getInstance(appContext).findByIndex(item.getIndex());
            if (starItem != null)
                item = starItem;

            // Locked and not enough stars: offer the reward dialog
            if (!Prefs.isPremium() && !item.isOpen() && Feedback.getStars() < item.getCost()) {
                // The dialog receives the cost and calls notifyStarsChanged with the points it
                // awards.
                new StarsRewardDialog(this.activity, item.getCost(),
                        this::notifyStarsChanged).show(this);

            } else {
                // Remember the selected star
                AppState.selectedStar = item.getIndex();

                // Notify the menu listener
                menuButtonListener.onMenuButtonClick(29);
            }
        }
    }

    public void setOnMenuButtonClickListener(BaseMenuScrollView.OnMenuButtonClickListener menuButtonListener) {
        this.menuButtonListener = menuButtonListener;
    }

    public void setOnStarsChangedListener(NavigationView.OnActionListener starsChangedListener) {
        this.starsChangedListener = starsChangedListener;
    }
}
