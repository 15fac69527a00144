/*
 * Builds the shared WidgetDataProviderMyTasks for this widget's intent and sets its list field to
 * 2 before returning it.
 */
package com.tormevel.flexsummary.flextask.widget;

import android.content.Intent;

/**
 * List service of the "created by me" task widget. Its rows come from WidgetDataProviderMyTasks set to the tasks I created (getCreatedByMy).
 */
public class WidgetServiceCreatedByMe extends TaskWidgetService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Application context, not the service itself.
        WidgetDataProviderMyTasks rows = new WidgetDataProviderMyTasks(getApplicationContext(), intent);
        rows.list = 2;
        return rows;
    }
}
