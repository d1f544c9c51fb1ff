// Stand-in for the ads network library's service helper, which can't be had here: it answers from
// the services that the ActivityManager reports as running.
package com.aes.aesadsnetwork.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.aes.aesadsnetwork.services.CrashReportService;

public final class ServiceUtils {

    public static boolean isCrashReportRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CrashReportService.class.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }
}
