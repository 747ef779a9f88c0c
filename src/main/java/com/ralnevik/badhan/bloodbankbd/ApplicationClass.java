package com.ralnevik.badhan.bloodbankbd;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import dexsupport.DexInstaller;
import logging.LogVerbosity;
import messaging.CrashReporter;

@Keep
public class ApplicationClass extends Application {

    //one signal part
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DexInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.debug().setLogLevel(LogVerbosity.VERBOSE);
        CrashReporter.initialize(this, ONESIGNAL_APP_ID);
    }
}
