// Stand-in (stubs/) for MagicIndicator's CommonNavigatorAdapter, which is not served: supplies the
// CommonNavigator with its title views and its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator drawn under the titles, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
