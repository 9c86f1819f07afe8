package adsdata;

import android.graphics.Color;

/**
 * Text and row background colours of the ads wall, per shade.
 */
public class ThemeColors {
    public enum ColorShade { LIGHT_GRAY }

    int textColor;
    int backgroundColor;

    public ThemeColors(ColorShade shade) {
        textColor = Color.BLACK;
        backgroundColor = Color.LTGRAY;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
