/*
 * Application subclass that installs MultiDex and starts the OneSignal SDK with verbose logging
 * when the process starts.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import androidx.multidex.MultiDex;
import com.onesignal.debug.LogLevel;
import com.onesignal.OneSignal;

@Keep
public class ApplicationClass extends Application {

    //one signal part
    static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load when OneSignal starts.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID);
    }
}
