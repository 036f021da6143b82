package utils;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The color with its alpha replaced by alpha (0-255).
     */
    public static int withAlpha(int alpha, int color) {
        // alpha is expected to be 0-255: 0x80 with 0xFF336699 gives 0x80336699.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * The color with its alpha replaced by alpha (0-1).
     */
    public static int applyAlpha(int color, float alpha) {
        // 0.5f becomes 128.
        return withAlpha(Math.round(alpha * 255), color);
    }

    /**
     * Moves the lightness by delta (-1..1): -0.2f darkens by 20%, 0.2f lightens by 20% towards
     * white. Alpha is kept.
     */
    public static int adjustBrightness(int color, float delta) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        // Darkening scales the lightness and lightening moves it towards 1: at L 0.5, -0.2 gives
        // 0.4 and 0.2 gives 0.6.
        hsl[2] = delta < 0 ? hsl[2] * (1 + delta) : hsl[2] + (1 - hsl[2]) * delta;
        hsl[2] = Math.max(0f, Math.min(1f, hsl[2]));
        // HSLToColor gives an opaque colour, so the original alpha is put back.
        return withAlpha(Color.alpha(color), androidx.core.graphics.ColorUtils.HSLToColor(hsl));
    }
}
