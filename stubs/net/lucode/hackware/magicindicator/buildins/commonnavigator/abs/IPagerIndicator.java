// Stand-in (stubs/) for MagicIndicator's IPagerIndicator, which is not served: the mark under the
// selected title. Implementations are Views laid over the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The title views, laid out, in tab order. */
    void onPositionDataProvide(List<View> titleViews);

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
