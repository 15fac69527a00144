/*
 * Hands each widget request to a new WidgetDataProviderUnassigned built on the application
 * context.
 */
package com.tormevel.flexsummary.flextask.widget;

import android.content.Intent;

/**
 * List service of the "unassigned tasks" task widget.
 */
public class WidgetServiceUnassigned extends TaskWidgetService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataProviderUnassigned(getApplicationContext(), intent);
    }
}
