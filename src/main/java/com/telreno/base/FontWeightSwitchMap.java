package com.telreno.base;

/**
 * Maps each {@link FontManager.FontType} constant to the case index used when switching on it.
 */
public final class FontWeightSwitchMap {
    public static final int[] $SwitchMap$com$wxx$base$Fonts$FontWeight = new int[FontManager.FontType.values().length];

    static {
        // Case indexes start at 1. A constant added to FontWeight without a line here stays 0 and
        // takes the default branch.
        $SwitchMap$com$wxx$base$Fonts$FontWeight[FontManager.FontType.BLACK.ordinal()] = 1;
        $SwitchMap$com$wxx$base$Fonts$FontWeight[FontManager.FontType.BOLD.ordinal()] = 2;
        $SwitchMap$com$wxx$base$Fonts$FontWeight[FontManager.FontType.LIGHT.ordinal()] = 3;
        $SwitchMap$com$wxx$base$Fonts$FontWeight[FontManager.FontType.MEDIUM.ordinal()] = 4;
        $SwitchMap$com$wxx$base$Fonts$FontWeight[FontManager.FontType.REGULAR.ordinal()] = 5;
    }
}
