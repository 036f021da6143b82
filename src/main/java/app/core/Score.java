/*
 * Computes round scores from hits, misses and timing, and keeps a lifetime total that is cached in
 * memory and saved through Prefs.
 */
package app.core;

import utils.Prefs;

public abstract class Score {
    /**
     * -1 marks the total as not yet loaded, so getLifetimeScore reads Prefs only on first use.
     */
    private static int lifetimeScore = -1;
    public static void addScore(float val) {
        lifetimeScore = getLifetimeScore() + (int) val;
        Prefs.putInt("mUserLifeTimeScoreKey", lifetimeScore);
    }

    public static int calculateHitScore(int perWordTime, int hits, int misses, int elapsed) {
        // perWordTime must be nonzero. Example: level 2, elapsed 3000 and perWordTime 1000 give
        // 35-10-3=22, which is clamped to 5, so 4 hits and 1 miss score 4*15-10=50.
        int factor = 35 - Prefs.getUserLevel() * 5 - elapsed /perWordTime;
        // Allow minimum -5 and maximum 5.
        factor = Math.min(Math.max(-5, factor),5);

        return hits * (10 + factor) + misses * -10;
    }

    public static int calculateMissPenalty(int perWordTime, int hits, int misses, int elapsed) {
        int factor = 35 - Prefs.getUserLevel() * 5 - elapsed /perWordTime;
        // Allow minimum -5 and maximum 5.
        factor = Math.min(Math.max(-5, factor),5);

        return Math.max(factor * (hits - misses), 0);
    }

    public static int calculateComboBonus(int comboCount, boolean correct) {
        return (correct) ? 10 + comboCount / 5 : -10;
    }

    public static int getLifetimeScore() {
        if(lifetimeScore == -1)
            lifetimeScore = Prefs.getInt("mUserLifeTimeScoreKey", 0);

        return lifetimeScore;
    }
}
