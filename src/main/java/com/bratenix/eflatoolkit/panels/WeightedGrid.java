/*
 * Each row is a horizontal LinearLayout sharing one rowParams object with weight 1, so rows split
 * the container height equally, and views in a row split its width by weight. Rows are only ever
 * added, through setRowCount, which addRow and placeView call; clear empties them but keeps them.
 * addView fills the first row with room, rebalance inserts at a flat index and pushes overflow
 * down, and the lookups count views row by row across all rows.
 */
package com.bratenix.eflatoolkit.panels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * WeightedGrid manages a vertical container of horizontal rows, each of which holds
 * views placed side by side. Layout weights are used to size the views. Views added
 * via addView get weight 1, and the number of columns in each row is set via
 * setColumns(int columns).
 */
public class WeightedGrid {

    private final Context context;
    // this points to root container which holds all rows in a vertical order.
    private final LinearLayout container;

    private int columns = 1;
    /**
     * Mirrors the container's weight sum; rows are added to reach it but never removed.
     */
    private int rowCount = 1;
    private final LinearLayout.LayoutParams rowParams;

    private void addRow() {
        this.setRowCount(this.rowCount + 1);
    }

    private void applyWeight(final View view,
                             final int weight,
                             final int margin) {

        // Views without LinearLayout params get new ones with width 0 so the weight sets the
        // width, plus the margin on all sides; views that already have them only get the weight
        // and keep their margins.
        if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = (float) weight;
            lp.width = 0;
            lp.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(lp);
        } else {
            final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.weight = (float) weight;
        }
    }

    public void addView(final View view,
                        final int margin) {
        int rowNumber = 0;
        int columnNumber = 0;
        boolean rowFound = false;
        // look for the first row that is empty or not yet full
        for (int i = 0; i < this.container.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) this.container.getChildAt(i);

            if (row.getChildCount() == 0) {
                rowNumber = i;
                rowFound = true;
                break;
            }
            float currWeights = 0f;

            for (int j = 0; j < row.getChildCount(); j++) {
                final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) row.getChildAt(j).getLayoutParams();
                currWeights += p.weight;
            }

            // A row counts as full once its weights reach columns: with 3 columns, a row of three
            // weight-1 views sums to 3 and is skipped, while a row with one view takes the new
            // view at column 1.
            if (currWeights < this.columns) {
                rowNumber = i;
                columnNumber = row.getChildCount();
                rowFound = true;
                break;
            }
        }

        if (!rowFound) {
            // No row had room, so one more row is added and the view goes at its first position.
            this.addRow();
            rowNumber = this.rowCount - 1;
        }

        this.placeView(view, rowNumber, columnNumber, 1, margin);
    }

    public void rebalance(final View view, int index, final int margin) {
        // index is flat and row by row: with 3 columns, index 4 lands in row 1 at column 1.
        final int rowNumber = index / this.columns;
        this.placeView(view, rowNumber, index % this.columns, 1, margin);

        // rebalance following rows
        for (int i = rowNumber; i < this.container.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) this.container.getChildAt(i);

            // Only a row holding more than columns views overflows; its view at position columns
            // moves to the front of the next row, which the next pass checks, so the push cascades
            // downwards.
            if (row.getChildCount() <= this.columns) {
                continue;
            }

            final View child = row.getChildAt(this.columns);
            row.removeView(child);
            placeView(child, i + 1, 0, 1, margin);
        }
    }

    public void placeView(final View view,
                          final int rowNumber,
                          final int columnNumber,
                          final int weight,
                          final int margin) {
        this.applyWeight(view,
                weight,
                margin);

        // Adds only one row, so rowNumber may be at most the current row count; columnNumber must
        // not exceed that row's view count.
        if (rowNumber > this.container.getChildCount() - 1) {
            this.setRowCount(this.rowCount + 1);
        }

        final LinearLayout row = (LinearLayout) this.container.getChildAt(rowNumber);
        row.addView(view, columnNumber);

        float currWeights = 0f;

        for (int j = 0; j < row.getChildCount(); j++) {
            final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) row.getChildAt(j).getLayoutParams();
            currWeights += p.weight;
        }

        // The weight sum is the row's total capped at columns: two weight-1 views in a 3-column
        // row give 2, so they stretch across the full width, while a full row gives 3.
        row.setWeightSum(currWeights < this.columns ? currWeights : this.columns);
    }

    public int indexInRow(final View view) {
        for (int i = 0; i < this.container.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) this.container.getChildAt(i);
            if (row.indexOfChild(view) != -1) {
                return row.indexOfChild(view);
            }
        }
        return -1;
    }

    public View getContainer() {
        return this.container;
    }

    // index counts views across all rows in order
    public View getChildAt(int index) {
        for (int i = 0; i < this.container.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) this.container.getChildAt(i);
            // Walks rows subtracting each row's size: with rows of 3 and 2 views, index 4 skips
            // row 0, leaving 1, and returns row 1's second view; past the end gives null.
            if (index < row.getChildCount()) {
                return row.getChildAt(index);
            } else {
                index -= row.getChildCount();
            }
        }

        return null;
    }

    public View getChildAt(final int rowIndex,
                           final int columnIndex) {
        // Indices past the last row or column give null.
        if (rowIndex > this.container.getChildCount() - 1) {
            return null;
        }

        final LinearLayout row = (LinearLayout) this.container.getChildAt(rowIndex);
        if (row == null) {
            return null;
        }

        if (columnIndex > row.getChildCount() - 1) {
            return null;
        }

        return row.getChildAt(columnIndex);
    }

    public int getItemCount() {
        int result = 0;

        for (int i = 0; i < this.container.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) this.container.getChildAt(i);
            result += row.getChildCount();
        }

        return result;
    }

    /**
     * Inverse of getChildAt(int): adds the sizes of earlier rows to the view's position in its
     * row, or gives -1 when no row holds the view.
     */
    public int indexOfView(final View view) {
        int index = 0;

        for (int i = 0; i < this.container.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) this.container.getChildAt(i);
            if (row.indexOfChild(view) != -1) {
                index += row.indexOfChild(view);
                return index;
            } else {
                index += row.getChildCount();
            }
        }
        return -1;
    }

    /**
     * Empties every row but keeps the rows and rowCount, so later addView calls fill from row 0
     * again because empty rows match first.
     */
    public void clear() {
        for (int i = 0; i < this.container.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) this.container.getChildAt(i);
            row.removeAllViews();
        }
    }


    public int rowOf(final View view) {
        for (int i = 0; i < this.container.getChildCount(); i++) {
            final LinearLayout row = (LinearLayout) this.container.getChildAt(i);
            if (row.indexOfChild(view) != -1) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Resets each existing row's weight sum to columns, including partly filled rows that
     * placeView had capped at their total.
     */
    public void setColumns(final int columns) {
        this.columns = columns;

        for (int i = 0; i < this.container.getChildCount(); i++) {
            ((LinearLayout) this.container.getChildAt(i)).setWeightSum(columns);
        }
    }

    public void setContainerLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        this.container.setLayoutParams(layoutParams);
    }

    /**
     * Sets the container's weight sum to rowCount and adds rows until there are that many; a
     * smaller value removes no rows.
     */
    public void setRowCount(final int rowCount) {
        this.rowCount = rowCount;
        this.container.setWeightSum(rowCount);

        // add rows until there are enough
        while (rowCount > this.container.getChildCount()) {
            final LinearLayout row = new LinearLayout(context);
            row.setWeightSum(this.columns);
            row.setLayoutParams(this.rowParams);
            this.container.addView(row);
        }
    }

    public WeightedGrid(final Context context) {
        this.context = context;
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setWeightSum(this.rowCount);

        this.rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.rowParams.weight = 1f;

        // At least one row at first
        final LinearLayout row = new LinearLayout(context);
        row.setWeightSum(this.columns);
        row.setLayoutParams(this.rowParams);
        this.container.addView(row);
    }
}
