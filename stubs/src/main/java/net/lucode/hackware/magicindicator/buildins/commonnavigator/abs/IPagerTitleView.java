// Stands in for MagicIndicator's IPagerTitleView: a tab title that shows how far it is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library uses onSelected, onDeselected, onEnter and onLeave instead.
 */
public interface IPagerTitleView {
    /** 1 when this title's page shows, 0 when another does, in between while the pager scrolls. */
    void onSelectedFraction(float fraction);
}
