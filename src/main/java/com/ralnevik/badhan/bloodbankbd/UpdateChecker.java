/*
 * Checks remote config for a forced update and asks a listener to show an update prompt. Callers
 * build it with with(context), attach the listener with setListener, then call check. The listener
 * must be set first, because the completion callback calls it without a null check.
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Fetches and activates remote config, reads its force-update values (keys as
 * MainActivity.setupRemoteConfig names them) and hands the store url to its listener when an
 * update is required and the current version there differs from this app's versionName.
 */
public class UpdateChecker {

    public interface UpdateListener {
        void showUpdateDialog(String url);
    }

    /**
     * Used only to read this app's own versionName.
     */
    private Context context;
    private UpdateListener listener;

    private UpdateChecker(Context context) {
        this.context = context;
    }

    public static UpdateChecker with(Context context) {
        return new UpdateChecker(context);
    }

    /**
     * Returns this so the calls chain, as in UpdateChecker.with(this).setListener(l).check().
     */
    public UpdateChecker setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /** Fetches and activates the published values, then reads them (or, if that fails, the ones in force). */
    public void check() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (remoteConfig.getBoolean("force_update_required")) {
                    String currentVersion = remoteConfig.getString("force_update_current_version");
                    String storeUrl = remoteConfig.getString("force_update_store_url");
                    // Any difference triggers the prompt, not only an older version: with "2.1"
                    // published, an app at "2.0" and one at "2.2" both see it.
                    if (!currentVersion.equals(getAppVersion())) {
                        listener.showUpdateDialog(storeUrl);
                    }
                }
            }
        });
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
