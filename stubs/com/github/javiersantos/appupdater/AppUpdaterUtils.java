/*
 * Stand-in for AppUpdater (com.github.javiersantos:AppUpdater): an app-store update check. This
 * build reaches no store, so the check always reports, on the main thread, that no update is
 * available.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {
    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
    }

    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSuccess(new Update(null), false);
        });
    }
}
