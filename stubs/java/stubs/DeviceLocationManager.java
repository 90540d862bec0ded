// Stand-in for the device's location service under Robolectric: as on a device, asking the GPS
// provider for updates without the fine location permission throws a SecurityException.
package stubs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class DeviceLocationManager extends ShadowLocationManager {
    @Implementation
    @Override
    protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        if (LocationManager.GPS_PROVIDER.equals(provider) && RuntimeEnvironment.getApplication()
                .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("\"gps\" location provider requires ACCESS_FINE_LOCATION permission.");
        }
        super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
    }
}
