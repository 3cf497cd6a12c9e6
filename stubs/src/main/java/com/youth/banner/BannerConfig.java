// Stands in for youth Banner 1.x BannerConfig: the style and indicator-position values Banner takes.
package com.youth.banner;

public final class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;

    private BannerConfig() {
    }
}
