/*
 * Stand-in for Ramotion's expanding-collection (com.ramotion.expandingcollection): the adapter of
 * the list shown inside an expanded card; an ArrayAdapter whose rows subclasses build.
 */
package com.ramotion.expandingcollection;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ECCardContentListItemAdapter<T> extends ArrayAdapter<T> {
    public ECCardContentListItemAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
