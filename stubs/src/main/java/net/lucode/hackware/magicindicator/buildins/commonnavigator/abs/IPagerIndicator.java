// Stands in for MagicIndicator's IPagerIndicator: the mark drawn under the selected tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The library's interface instead has separate selected, scroll-state and position-data callbacks.
 */
public interface IPagerIndicator {
    /** The pager shows page position, moved positionOffset of the way to the next; titleViews are the tabs in order. */
    void onPageScrolled(List<View> titleViews, int position, float positionOffset);
}
