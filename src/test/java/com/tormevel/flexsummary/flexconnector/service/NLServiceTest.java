/*
 * Checks that the notification listener, once connected, snoozes this app's ongoing "App is
 * running" notification and leaves another package's notification with the same text alone. The
 * listener's private mNoMan field is replaced with a dynamic proxy of the INotificationManager
 * interface. Every call the listener makes to the system is captured in a list instead of leaving
 * the process.
 */
package com.tormevel.flexsummary.flexconnector.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {

    /** A30: once notification access is granted, only the app's own "App is running" notification is snoozed, for 20 days. */
    @Test
    public void runningNotificationIsSnoozed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The service is created and bound first, and the field is replaced afterwards. The proxy
        // is therefore what the listener uses when onListenerConnected runs.
        NLService service = Robolectric.buildService(NLService.class).create().get();
        service.onBind(new Intent(context, NLService.class));
        // The system's notification manager, as the bound listener reaches it: records the snooze requests.
        List<Object[]> snoozed = new ArrayList<>();
        Class<?> manager = Class.forName("android.app.INotificationManager");
        // The handler records the arguments of each snoozeNotificationUntilFromListener call. Any
        // other method returns false when it is declared boolean, and null otherwise.
        Object system = Proxy.newProxyInstance(manager.getClassLoader(), new Class<?>[]{manager}, (p, m, a) -> {
            if (m.getName().equals("snoozeNotificationUntilFromListener")) snoozed.add(a);
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        Field noMan = NotificationListenerService.class.getDeclaredField("mNoMan");
        noMan.setAccessible(true);
        noMan.set(service, system);

        // addActiveNotification returns the key of the posted notification. The listener has to
        // pass this same key back when it snoozes.
        String running = shadowOf(service).addActiveNotification(context.getPackageName(), 1, new Notification.Builder(context, "sync")
                .setContentTitle("Sync").setContentText("App is running").setOngoing(true).build());
        // This notification has the same text but comes from another package. The snooze count of
        // 1 below shows that the package is part of the match.
        shadowOf(service).addActiveNotification("other.app", 2, new Notification.Builder(context, "x")
                .setContentTitle("Mail").setContentText("App is running").build());
        service.onListenerConnected();

        assertEquals(1, snoozed.size());
        // Argument 1 is the notification key and argument 2 is the duration in milliseconds: 20 ×
        // 24 × 3600 × 1000 = 1,728,000,000.
        assertEquals(running, snoozed.get(0)[1]);
        assertEquals(1728000000L, snoozed.get(0)[2]);
    }
}
