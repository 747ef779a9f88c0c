// Part of the Places stand-ins (Google's Places server can't be had here): the device's last known
// location, which the typed-address pickers give a place as its coordinates.
package standin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

public final class LastLocation {
    private LastLocation() {
    }

    /** GPS fix if fine location is granted, else the network one if any location is granted; else null. */
    public static LatLng of(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean fine = granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = null;
        if (fine) {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null && (fine || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
