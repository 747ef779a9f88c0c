/*
 * Decides whether device location is available, reports the answer to the owning activity, and
 * opens the system location settings when it is not. checkLocation reads the GPS and network
 * providers. onActivityResult, when the activity forwards its result, simply checks again.
 */
package location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Tells its activity, which implements LocationCallback, whether location is switched on. The
 * answer comes through the callback before checkLocation returns.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocationFound(boolean gpsOn);

        void onLocationLost();
    }

    // Apart from the request code 1 the activities use for their place pickers.
    static final int REQUEST_LOCATION_SETTINGS = 102;

    private final Activity activity;
    private final LocationCallback callback;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException unless the activity implements LocationCallback.
        this.callback = (LocationCallback) activity;
    }

    /**
     * Either the GPS or the network provider counts as location on. With both off the location
     * settings screen is opened for a result.
     */
    public void checkLocation() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsOn || networkOn) {
            // gpsOn tells which provider is on: network alone gives onLocationFound(false), while
            // GPS gives true.
            callback.onLocationFound(gpsOn);
        } else {
            // onLocationLost is called first, then settings open; each later check while both
            // providers stay off repeats this pair.
            callback.onLocationLost();
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        }
    }

    /**
     * The settings screen sets no result of its own, so whatever comes back, location is checked
     * again.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        checkLocation();
    }
}
