/*
 * Returns WidgetDataProviderMyTasks without touching its list field, unlike the created-by-me and
 * interested-in services.
 */
package com.tormevel.flexsummary.flextask.widget;

import android.content.Intent;

/**
 * List service of the "my tasks" task widget.
 */
public class WidgetServiceMyTasks extends TaskWidgetService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataProviderMyTasks(getApplicationContext(), intent);
    }
}
