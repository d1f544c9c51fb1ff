/*
 * Sets up the shared preferences store when the process starts. It then starts the crash-report
 * service only if it is not already running.
 */
package com.dallavan.filemanager;

import android.app.Application;
import android.content.Intent;

import com.aes.aesadsnetwork.services.CrashReportService;
import com.aes.aesadsnetwork.utils.ServiceUtils;
import com.dallavan.filemanager.util.AppPreferences;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppPreferences.init(getApplicationContext());
		// The running check means no second start request is sent while the service is already up.
		if (!ServiceUtils.isCrashReportRunning(getApplicationContext())) startService(new Intent(this, CrashReportService.class));
	}
}
