package com.telreno.base;

/**
 * Maps each {@link Fonts.FontWeight} constant to the case index used when switching on it.
 */
public final class FontWeightSwitchMap {
    public static final int[] $SwitchMap$com$wxx$base$Fonts$FontWeight = new int[Fonts.FontWeight.values().length];

    static {
        // Case indexes start at 1. A constant added to FontWeight without a line here stays 0 and
        // takes the default branch.
        $SwitchMap$com$wxx$base$Fonts$FontWeight[Fonts.FontWeight.BLACK.ordinal()] = 1;
        $SwitchMap$com$wxx$base$Fonts$FontWeight[Fonts.FontWeight.BOLD.ordinal()] = 2;
        $SwitchMap$com$wxx$base$Fonts$FontWeight[Fonts.FontWeight.LIGHT.ordinal()] = 3;
        $SwitchMap$com$wxx$base$Fonts$FontWeight[Fonts.FontWeight.MEDIUM.ordinal()] = 4;
        $SwitchMap$com$wxx$base$Fonts$FontWeight[Fonts.FontWeight.REGULAR.ordinal()] = 5;
    }
}
