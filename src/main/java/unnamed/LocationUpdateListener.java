/*
 * Handles one location fix for SearchActivity: when a location arrives it stops location updates,
 * then starts a nearby search for that point. The provider and status callbacks do nothing.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import eu.zalrivik.prochaintrain.SearchActivity;

public final class LocationUpdateListener implements LocationListener {
  public final SearchActivity activity ;

    public LocationUpdateListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationChanged(Location location) {
        SearchActivity activity = this.activity;
        activity.stopLocationUpdates();
        activity.searchNearby(location);
    }

  @Override
  public final void onProviderDisabled(String str) {
  }

  @Override
  public final void onProviderEnabled(String str) {
  }

  @Override
  public final void onStatusChanged(String str, int i, Bundle bundle) {
  }
}
