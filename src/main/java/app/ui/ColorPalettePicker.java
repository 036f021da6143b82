/*
 * Builds a full-size overlay with a five-column grid of 40 fixed color swatches and passes the
 * tapped swatch's color to an optional listener. The constructor creates one View per color in
 * array order and wires each to onColorClicked. That method maps the tapped view back to its color
 * through the grid's index, then hides the overlay. setListener can be called any time before a
 * tap.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratenix.eflatoolkit.panels.WeightedGrid;

import utils.DimensionUtils;
import utils.Prefs;

public class ColorPalettePicker extends Overlay {
    /**
     * Receives the picked color. It may stay null, and then a tap only closes the overlay.
     */
    private OnColorListener listener;

    public interface OnColorListener {
        void onColorSelected(int color);
    }

    public void setListener(OnColorListener newListener) {
        this.listener = newListener;
    }

    public ColorPalettePicker(Context context) {
        super(context);

        setOverlayBackground(Prefs.getBackgroundColor());

        int spacing = DimensionUtils.dpToPx(context, 2);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are 2dp on the sides and five times that, 10dp, above and below.
        layoutParams.setMargins(spacing, spacing * 5, spacing, spacing * 5);

        WeightedGrid grid = new WeightedGrid(context);
        // 40 colors over 5 columns gives 8 rows of swatches.
        grid.setColumns(5);
        grid.setContainerLayoutParams(layoutParams);

        int[] columnsColors = {
                Color.argb(255, 229, 20, 0), Color.argb(255, 198, 28, 35),
                Color.argb(255, 162, 0, 37), Color.argb(255, 130, 10, 0),
                Color.argb(255, 172, 25, 61), Color.argb(255, 210, 71, 38),
                Color.argb(255, 250, 104, 0), Color.argb(255, 240, 120, 0),
                Color.argb(255, 240, 163, 10), Color.argb(255, 227, 200, 0),
                Color.argb(255, 220, 220, 0), Color.argb(255, 170, 0, 255),
                Color.argb(255, 106, 0, 255), Color.argb(255, 0, 0, 150),
                Color.argb(255, 0, 80, 239), Color.argb(255, 27, 161, 226),
                Color.argb(255, 26, 115, 232), Color.argb(255, 111, 111, 255),
                Color.argb(255, 15, 128, 220), Color.argb(255, 81, 51, 171),
                Color.argb(255, 0, 120, 40), Color.argb(255, 0, 138, 0),
                Color.argb(255, 10, 189, 26), Color.argb(255, 96, 169, 23),
                Color.argb(255, 120, 240, 0), Color.argb(255, 164, 196, 0),
                Color.argb(255, 140, 55, 40), Color.argb(255, 160, 82, 45),
                Color.argb(255, 130, 90, 44), Color.argb(255, 120, 120, 120),
                Color.argb(255, 109, 135, 100), Color.argb(255, 100, 118, 135),
                Color.argb(255, 118, 96, 138), Color.argb(255, 0, 130, 153),
                Color.argb(255, 0, 171, 169), Color.argb(255, 216, 0, 115),
                Color.argb(255, 140, 0, 149), Color.argb(255, 180, 40, 180),
                Color.argb(255, 200, 110, 220), Color.argb(255, 244, 141, 208)
        };

        // Swatches are added in array order. onColorClicked depends on this order to turn a tapped
        // view back into its color.
        for (int color : columnsColors) {
            View colorView = new View(context);
            colorView.setBackgroundColor(color);
            colorView.setOnClickListener(view -> onColorClicked(columnsColors, grid, view));
            grid.addView(colorView, spacing);
        }

        // The grid's container, not the grid itself, is attached to the overlay root, and it is
        // the object that received layoutParams above.
        this.getRoot().addView(grid.getContainer());
    }

    private void onColorClicked(int[] columnsColors, WeightedGrid grid, View view) {
        // The index from grid.indexOfView goes straight into columnsColors, so it must equal the
        // swatch's position in that array. A null listener skips the callback, but the overlay
        // still hides.
        if (listener != null) {
            listener
                    .onColorSelected(columnsColors[grid.indexOfView(view)]);
        }
        hide();
    }

    @Override
    public void show(View v) {
        super.show(v);
    }
}
