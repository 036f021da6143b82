package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import utils.DimensionUtils;
import utils.Prefs;

/**
 * Row of LetterCells; the typing cursor moves over non-given letters only.
 */
public class LetterRow extends LinearLayout
{
    private final Context context;
    private Letter[]      letters;
    private LetterCell    currentCell;
    private int           direction = 0; // 1 = cells are added in reverse order (right to left)

    /**
     * Selects the last editable letter in array order, the one a delete on a full row clears.
     * Direction 1 adds cells in reverse, so that cell is the first editable child from the left.
     */
    public void moveToFirstEmpty()
    {
        LetterCell cell = null;
        if(this.direction == 1)
        {
            // ----------------
            // From Left to Right
            // ------------------
            for(int i = 0; i < this.getChildCount(); i++)
            {
                LetterCell c = (LetterCell) this.getChildAt(i);
                if(!c.getLetter().isGiven())
                {
                    cell = c;
                    break; // Found first editable cell
                }
            }
        }
        else
        {
            // Right to Left
            for (int i = this.getChildCount() - 1; i > -1; i--)
            {
                LetterCell c = (LetterCell) this.getChildAt(i);
                if(!c.getLetter().isGiven())
                {
                    cell = c;
                    break; // Found first editable cell
                }
            }
        }
        this.setCurrentCell(cell);
    } // End of moveToFirstEmpty

    /**
     * With no cursor (a full row), clears the last editable cell. Otherwise moves the cursor one
     * editable cell back in letter order and clears it.
     */
    public void deleteLetter()
    {
        if(this.currentCell == null)
        {
            this.moveToFirstEmpty();
            if(this.currentCell != null) { this.currentCell.setUserLetter('\0'); }
            return;
        }

        int index = this.indexOfChild(this.currentCell);
        LetterCell nextCell = null;
        if(this.direction == 1)
        {
            // For direction 1 the previous letter sits at a higher child index.
            if(index > this.getChildCount() - 2) return; // Already at the edge
            int i = index + 1;
            while(i < this.getChildCount() && nextCell == null)
            {
                LetterCell c = (LetterCell) this.getChildAt(i++);
                if(!c.getLetter().isGiven()) nextCell = c;
            }
        }
        else
        {
            if(index < 1) return; // Already at the edge
            int i = index - 1;
            while(i > - 1 && nextCell == null)
            {
                LetterCell c = (LetterCell) this.getChildAt(i--);
                if(!c.getLetter().isGiven()) nextCell = c;
            }
        }
        // Without a previous editable cell the current one stays selected and is cleared
        if(nextCell != null) { this.setCurrentCell(nextCell); }
        if(this.currentCell != null) { this.currentCell.setUserLetter('\0'); }

    } // End of deleteLetter

    /**
     * Returns true when the row needs no more input, also when nothing was selected.
     */
    public boolean typeLetter(char letter)
    {
        if(this.currentCell == null) return true;

        this.currentCell.setUserLetter(letter);
        // -------------------------------------------------------------------
        // Get next cell or deselect (if no more inputs are needed in the row)
        // -------------------------------------------------------------------
        int index = this.indexOfChild(this.currentCell);
        LetterCell nextCell = null;
        if(this.direction == 1)
        {
            if(index > 0)
            {
                int i = index - 1;
                while(i > - 1 && nextCell == null)
                {
                    LetterCell c = (LetterCell) this.getChildAt(i--);
                    if(!c.getLetter().isGiven()) nextCell = c;
                }
            }
        }
        else
        {
            // indexOfChild gives -1 if the cell is no longer a child.
            if(index > -1)
            {
                int i = index + 1;
                while(i < this.getChildCount() && nextCell == null)
                {
                    LetterCell c = (LetterCell) this.getChildAt(i++);
                    if(!c.getLetter().isGiven()) nextCell = c;
                }
            }
        }
        this.setCurrentCell(nextCell);
        return nextCell == null;
    } // End of typeLetter

    public LetterRow(Context context)
    {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
    } // End of LetterRow

    private void setCurrentCell(LetterCell cell)
    {
        if(this.currentCell != null)
        {
            this.currentCell.setIsSelected(false);
        }
        this.currentCell = cell;
        if(this.currentCell != null)
        {
            this.currentCell.setIsSelected(true);
        }
    } // End of setCurrentCell

    /**
     * Built from the letters array, so order is letter order regardless of direction; null before
     * letters are set.
     */
    public String getUserText()
    {
        if(this.letters == null) return null;

        StringBuilder sb = new StringBuilder();
        for(Letter l : this.letters) { sb.append(l.getTypedChar()); }
        return sb.toString();
    } // End of getUserText

    public void setDirection(int direction)
    {
        this.direction = direction;
    } // End of setDirection

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for(int i = 0; i < this.getChildCount(); i++)
        {
            View v = this.getChildAt(i);
            v.setEnabled(enabled);
        }
    } // End of setEnabled

    public void setLetters(Letter[] letters)
    {
        this.removeAllViews();
        this.setCurrentCell(null);
        this.letters = letters;
        if(letters == null || letters.length == 0) return;

        // ---------
        // Font size
        // ---------
        float fontSize = Prefs.getFontSize() + 1;
        // Long words shrink the font: over 18 letters 3 below the preference, 16 to 18 letters 1
        // below, otherwise 1 above.
        if(letters.length > 18) { fontSize = Prefs.getFontSize() - 3; }
        else if(letters.length > 15) { fontSize = Prefs.getFontSize() - 1; }
        // ------------------------
        // Layout margins
        // -------------------------
        int px = DimensionUtils.dpToPx(context, 1);
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellParams.setMargins(px, 0, px, 0);
        for(Letter l : letters)
        {
            LetterCell cell = new LetterCell(this.context, l, fontSize);
            cell.setLayoutParams(cellParams);
            cell.setEnabled(this.isEnabled());
            // The first letter in array order that is editable and still empty gets the cursor.
            if(this.currentCell == null && !l.isGiven() && l.getTypedChar() == '\0') { this.setCurrentCell(cell); } // First cell to input is selected
            if(this.direction == 1) { this.addView(cell, 0); } else { this.addView(cell); }
        }
    } // End of setLetters
} // End of LetterRow
