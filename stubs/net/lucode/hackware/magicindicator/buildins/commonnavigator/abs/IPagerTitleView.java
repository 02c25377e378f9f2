// Stand-in (stubs/) for MagicIndicator's IPagerTitleView, which is not served: a tab title the
// CommonNavigator tells when it becomes selected or not. Implementations are Views.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
