// Stand-in for the ads network library's crash report service, which can't be had here: a plain
// Service that does nothing, so that MyApplication has a service to start.
package com.aes.aesadsnetwork.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CrashReportService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
