/*
 * Builds the shared WidgetDataProviderMyTasks for this widget's intent and sets its list field to
 * 1 before returning it.
 */
package com.tormevel.flexsummary.flextask.widget;

import android.content.Intent;

/**
 * List service of the "interested in" task widget. Its rows come from WidgetDataProviderMyTasks set to the tasks I am interested in (getInterestedIn).
 */
public class WidgetServiceInterestedIn extends TaskWidgetService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Application context, not the service itself.
        WidgetDataProviderMyTasks rows = new WidgetDataProviderMyTasks(getApplicationContext(), intent);
        rows.list = 1;
        return rows;
    }
}
