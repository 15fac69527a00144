/*
 * Stand-in for Ramotion's expanding-collection (com.ramotion.expandingcollection): the data of one
 * card of an ECPagerView. A card shows its head background when one is given.
 */
package com.ramotion.expandingcollection;

public interface ECCardData<T> {
    /**
     * Null by default here; the library declares it abstract, alongside the main background and
     * list items.
     */
    default Integer getHeadBackgroundResource() {
        return null;
    }
}
