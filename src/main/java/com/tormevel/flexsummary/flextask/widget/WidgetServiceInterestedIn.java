package com.tormevel.flexsummary.flextask.widget;

import android.content.Intent;

/**
 * List service of the "interested in" task widget. Its rows come from WidgetDataProviderMyTasks, like those of the created-by-me widget.
 */
public class WidgetServiceInterestedIn extends TaskWidgetService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataProviderMyTasks(getApplicationContext(), intent);
    }
}
