/*
 * Static helper that treats a null collection the same as an empty one.
 */
package com.jaldevo.lib.base.view.filter.util;

import java.util.Collection;

public class CommonUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
