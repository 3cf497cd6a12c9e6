package com.telreno.base;

/**
 * Maps each {@link FontManager.FontType} constant to the case index used when switching on it.
 */
public final class FontWeightSwitchMap {
    public static final int[] FONT_TYPE = new int[FontManager.FontType.values().length];

    static {
        // Case indexes start at 1. A constant added to FontType without a line here stays 0 and
        // takes the default branch.
        FONT_TYPE[FontManager.FontType.BLACK.ordinal()] = 1;
        FONT_TYPE[FontManager.FontType.BOLD.ordinal()] = 2;
        FONT_TYPE[FontManager.FontType.LIGHT.ordinal()] = 3;
        FONT_TYPE[FontManager.FontType.MEDIUM.ordinal()] = 4;
        FONT_TYPE[FontManager.FontType.REGULAR.ordinal()] = 5;
    }
}
