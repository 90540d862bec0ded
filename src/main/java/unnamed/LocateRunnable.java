/*
 * Finishes a location request after a wait. If the activity's current listener is still the one
 * this runnable was made for, it stops updates and searches near the most recent known location.
 * When no location is known, it shows a not-found message in the results instead.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;

import eu.zalrivik.prochaintrain.SearchActivity;

public final class LocateRunnable implements Runnable {
    public final SearchActivity activity;
    public final LocationUpdateListener request;
    public final LocationManager locationManager;

    @Override
    public final void run() {
        // A newer request or a cleared listener makes this runnable do nothing.
        if (this.activity.locationListener == this.request) {
            this.activity.stopLocationUpdates();
            Location loc = SearchActivity.latestLocation(this.locationManager);
            if (loc != null) {
                this.activity.searchNearby(loc);
            } else {
                this.activity.showResults("Autour de moi", EmptyList.INSTANCE, "Position introuvable. Réessayez à l'extérieur, ou cherchez par nom.");
            }
        }
    }

    public LocateRunnable(SearchActivity activity, LocationUpdateListener request, LocationManager originalLocationManager) {
        this.activity = activity;
        this.request = request;
        this.locationManager = originalLocationManager;
    }

}
