package com.tormevel.flexsummary.flextask.widget;

import android.content.Intent;

/**
 * List service of the "created by me" task widget. Its rows come from WidgetDataProviderMyTasks, as WidgetProviderCreatedByMe notes.
 */
public class WidgetServiceCreatedByMe extends TaskWidgetService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetDataProviderMyTasks(getApplicationContext(), intent);
    }
}
