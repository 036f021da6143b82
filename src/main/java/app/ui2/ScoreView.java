/*
 * Keeps an int score in step with the row's text, starting at 0 and shown as "0". addScore goes
 * through setScore, so adding 3 to 5 stores 8 and displays "8".
 */
package app.ui2;

import android.content.Context;

import com.bratenix.eflatoolkit.common.SymbolTextRow;

import symbols.Icon;

public class ScoreView extends SymbolTextRow {

    private int score = 0;

    public ScoreView(Context context) {
        super(context);
        setSymbol(Icon.StarEmpty);
        setText("0");
    }

    public void addScore(int delta) {
        setScore(score + delta);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
        setText(String.valueOf(score));
    }
}
