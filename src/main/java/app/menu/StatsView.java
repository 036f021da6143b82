/*
 * Builds a scrollable statistics screen with two menu items, a progress ring for the lifetime
 * score, a header row and five rows of training counts. The rows show attempts, correct and wrong
 * answers for reading, writing, listening, speaking and their totals, all read from
 * TrainingRecordDb by refresh. The ring and rows are filled once at construction. They are filled
 * again on attach only when the static TrainingRecordDb.countsChanged flag is set.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.Score;
import app.graphics.ShadowedArcView;
import app.resources2.MenuIconIds;

import com.bratenix.dictionarylibrary.training.TrainingRecordDb;

import symbols.AppFonts;
import symbols.Icon;

import utils.DimensionUtils;
import utils.Strings;

public class StatsView extends BaseMenuScrollView
{
	/**
	 * Each row holds three value cells (attempts, correct, wrong), which refresh overwrites
	 * together.
	 */
	private final StatsRow readingRow, writingRow, listeningRow, speakingRow, totalRow;
	private final ProgressRing ring;

	public StatsView(Context context)
	{
		super(context);

		addMenuItem(MenuIconIds.testResults, Strings.get(this.context, "testRes"), 20);
		addMenuItem(MenuIconIds.statistics, Strings.get(this.context, "statistics"), 28);

		// Centers the ring horizontally and leaves a 10dp gap between it and the header row below.
		LinearLayout.LayoutParams marParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		marParams.setMargins(0, 0, 0, DimensionUtils.dpToPx(this.context, 10));
		marParams.gravity = Gravity.CENTER_HORIZONTAL;

		ring = new ProgressRing(this.context);
		ring.setLayoutParams(marParams);
		ring.setScore(Score.getLifetimeScore());

		contentLayout.addView(ring);

		// The header passes isHeader true, so its cells get smaller, dimmer text and no top
		// padding. Its empty name leaves the first column blank, so the three labels sit over the
		// value columns.
		StatsRow headerView = new StatsRow(this.context, true, "");

		headerView.setValues(new String[]
				{
						Strings.get(this.context, "quesCount"),
						Strings.get(this.context, "rightAns"),
						Strings.get(this.context, "wronAns")
				});

		readingRow = new StatsRow(this.context, false, Strings.get(this.context, "readingCounts"));
		writingRow = new StatsRow(this.context, false, Strings.get(this.context, "writingCounts"));
		listeningRow = new StatsRow(this.context, false, Strings.get(this.context, "listeningCounts"));
		speakingRow = new StatsRow(this.context, false, Strings.get(this.context, "speakingCounts"));
		totalRow = new StatsRow(this.context, false, Strings.get(this.context, "total"));

		// This must run after all five rows are assigned, because refresh writes into each of
		// them.
		refresh();

		contentLayout.addView(headerView);
		contentLayout.addView(readingRow);
		contentLayout.addView(writingRow);
		contentLayout.addView(listeningRow);
		contentLayout.addView(speakingRow);
		contentLayout.addView(totalRow);

		// The flag is cleared before refreshing, so later attaches skip the database reads until
		// counts change again. The ring score is updated here as well, because refresh itself does
		// not touch the ring.
		addOnAttachStateChangeListener(new OnAttachStateChangeListener()
		{
			@Override public void onViewAttachedToWindow(View v)
			{
				if (TrainingRecordDb.countsChanged)
				{
					TrainingRecordDb.countsChanged = false;
					refresh();
					ring.setScore(Score.getLifetimeScore());
				}
			}

			@Override public void onViewDetachedFromWindow(View v)
			{

			}
		});
	}

	/**
	 * Fetches the database instance and writes each skill's three counts as strings into its row.
	 * The totals row takes its values from separate database methods instead of summing the four
	 * rows.
	 */
	private void refresh()
	{
		TrainingRecordDb db = TrainingRecordDb.getInstance(context);

		readingRow.setValues(new String[]
				{
						String.valueOf(db.getReadingTotals().getAttempts()),
						String.valueOf(db.getReadingTotals().getCorrectCount()),
						String.valueOf(db.getReadingTotals().getWrongCount())
				});

		writingRow.setValues(new String[]
				{
						String.valueOf(db.getWritingTotals().getAttempts()),
						String.valueOf(db.getWritingTotals().getCorrectCount()),
						String.valueOf(db.getWritingTotals().getWrongCount())
				});

		listeningRow.setValues(new String[]
				{
						String.valueOf(db.getListeningTotals().getAttempts()),
						String.valueOf(db.getListeningTotals().getCorrectCount()),
						String.valueOf(db.getListeningTotals().getWrongCount())
				});

		speakingRow.setValues(new String[]
				{
						String.valueOf(db.getSpeakingTotals().getAttempts()),
						String.valueOf(db.getSpeakingTotals().getCorrectCount()),
						String.valueOf(db.getSpeakingTotals().getWrongCount())
				});

		totalRow.setValues(new String[]
				{
						String.valueOf(db.getTotalAttempts()),
						String.valueOf(db.getTotalCorrect()),
						String.valueOf(db.getTotalWrong())
				});
	}

	/**
	 * Stacks a 90dp square text box (level glyph above the raw score) centered inside a 120dp arc.
	 * The arc therefore surrounds the text.
	 */
	private static class ProgressRing extends RelativeLayout
	{
		private final TextView titleView, valueView;
		private final ShadowedArcView arc;

		public ProgressRing(Context context)
		{
			super(context);

			int margin = DimensionUtils.dpToPx(context, 5);

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParams.gravity = Gravity.CENTER_HORIZONTAL;
			titleParams.setMargins(0, margin, 0, 0);

			titleView = new TextView(context);
			titleView.setTypeface(AppFonts.getTypeface(context));
			// The dp value is converted to pixels and applied as a pixel size, so the size follows
			// screen density but not the user's font scale.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(context, 36));
			titleView.setTextColor(Color.argb(255, 255, 255, 255));
			titleView.setLayoutParams(titleParams);

			LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			valueParams.gravity = Gravity.CENTER_HORIZONTAL;
			valueParams.setMargins(0, margin, 0, 0);

			valueView = new TextView(context);
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(context, 23));
			valueView.setTextColor(Color.argb(255, 255, 255, 255));
			valueView.setLayoutParams(valueParams);

			LayoutParams textParent = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The fixed 90dp square replaces the WRAP_CONTENT sizes passed to the constructor.
			textParent.height = textParent.width = DimensionUtils.dpToPx(context, 90);
			textParent.addRule(CENTER_IN_PARENT);

			LinearLayout textContainer = new LinearLayout(context);
			textContainer.setOrientation(LinearLayout.VERTICAL);
			textContainer.setLayoutParams(textParent);
			textContainer.addView(titleView);
			textContainer.addView(valueView);

			addView(textContainer);

			LayoutParams arcParent = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			arcParent.width = arcParent.height = DimensionUtils.dpToPx(context, 120);
			arcParent.addRule(CENTER_IN_PARENT);

			arc = new ShadowedArcView(context);
			arc.setStartAngle(270);
			// The stroke is 1.3 times the 5dp margin, so it is a little thicker than the shadow
			// width set below.
			arc.setStrokeWidth(1.3f * margin);
			arc.setStrokeColor(Color.argb(255, 250, 250, 250));
			arc.setShadowWidth(margin);
			arc.setShadowColor(Color.argb(35, 200, 200, 200));
			arc.setLayoutParams(arcParent);

			addView(arc);
		}

		public void setScore(int score)
		{
			// each 10000 points is one level; the remainder fills the ring
			int level = score / 10000;
			int rest = score % 10000;

			// The cast to float happens before multiplying, so small remainders keep their
			// fraction. For example, a score of 12500 gives level 1, rest 2500 and a sweep of 2500
			// * 360 / 10000 = 90 degrees.
			arc.setSweepAngle((float) rest * 360 / 10000);

			// Levels 0 to 3 each get their own glyph. Scores of 40000 or more reach the default
			// and show the award glyph.
			switch (level)
			{
				case 0: titleView.setText(Icon.PaperFlight.glyph); break;
				case 1: titleView.setText(Icon.Flight.glyph); break;
				case 2: titleView.setText(Icon.SpiceFlight.glyph); break;
				case 3: titleView.setText(Icon.Rocket.glyph); break;
				default: titleView.setText(Icon.Award.glyph);
			}

			// Shows the full score, not the remainder that drives the arc.
			valueView.setText(String.valueOf(score));
		}
	}

	/**
	 * A horizontal row with a name column followed by three value cells, whose child order
	 * setValues relies on.
	 */
	private static class StatsRow extends LinearLayout
	{
		public StatsRow(Context context, boolean isHeader, String name)
		{
			super(context);

			int margin = DimensionUtils.dpToPx(context, 5);

			LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			viewParams.setMargins(0, DimensionUtils.dpToPx(context, 1), 0, DimensionUtils.dpToPx(context, 1));

			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(Color.argb(25, 255, 255, 255));
			setLayoutParams(viewParams);

			// The name weight of 1 plus three value weights of 1.2 add up to 4.6, so the columns
			// exactly fill the row.
			setWeightSum(4.6f);

			LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			nameParams.gravity = Gravity.CENTER_VERTICAL;
			// A width of 0 lets the weight alone decide how much horizontal space the column gets.
			nameParams.width = 0;
			nameParams.setMargins(margin, 0, margin, 0);
			nameParams.weight = 1;

			TextView nameView = new TextView(context);
			nameView.setText(name);
			nameView.setTextColor(Color.argb(255, 235, 235, 235));
			nameView.setTextSize(15);
			nameView.setLayoutParams(nameParams);
			nameView.setText(name);
			nameView.setSingleLine(true);

			addView(nameView);

			// This one params object is shared by all three value cells, giving each the same 40dp
			// height and weight.
			LayoutParams valueParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			valueParams.gravity = Gravity.CENTER_VERTICAL;
			valueParams.width = 0;
			valueParams.height = DimensionUtils.dpToPx(context, 40);
			valueParams.weight = 1.2f;
			valueParams.setMargins(DimensionUtils.dpToPx(context, 1), 0, DimensionUtils.dpToPx(context, 1), 0);

			for (int i = 0; i < 3; i++)
			{
				TextView valueView = new TextView(context);
				valueView.setTextColor(isHeader ? Color.argb(255, 235, 235, 235) : Color.argb(255, 255, 255, 255));
				valueView.setTextSize(isHeader ? 15 : 20);
				valueView.setBackgroundColor(Color.argb(25, 255, 255, 255));
				valueView.setLayoutParams(valueParams);
				valueView.setPadding(margin, isHeader ? 0 : margin, 0, 0);

				addView(valueView);
			}
		}

		public void setValues(String[] values)
		{
			// Arrays that do not hold exactly three values are ignored, leaving the previous text
			// in place.
			if (values.length != 3) return;

			// Starts at child 1 to skip the name view, so child i shows values[i - 1].
			for (int i = 1; i < getChildCount(); i++)
			{
				TextView view = (TextView) getChildAt(i);
				view.setText(values[i - 1]);
			}
		}
	}
}
