/*
 * Finds stop areas near a location with two queries to an open-data explore API on the network,
 * run on the calling thread. The first query returns stop records within radius metres, ordered by
 * distance. The second fetches zone records for the distinct zdaid values found. It returns up to
 * 20 parsed stop places sorted with KeyComparator, or EmptyItemList when nothing lies within the
 * radius.
 */
package unnamed;

import android.location.Location;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NearbyStopsTask implements ValueProvider {
  public final Location       location;
  public final int            radius;

  public NearbyStopsTask(Location location, int radius) {
    this.location = location;
    this.radius = radius;
  }

  @Override
  public final Object provide() {
    try {
      // Cherche les arrêts à moins de `radius` mètres du point GPS, triés par distance
      Location location = this.location;
      double dLat = location.getLatitude();
      // The WKT point is written longitude first, then latitude, for example POINT(2.35 48.85).
      String geom = "geom'POINT(" + location.getLongitude() + " " + dLat + ")'";
      JSONArray nearStops = new JSONObject(TransitApi.httpGet(
          "https://data.iledefrance-mobilites.fr/api/explore/v2.1/catalog/datasets/arrets/records"
              + "?limit=100"
              + "&select=" + URLEncoder.encode("zdaid,distance(arrgeopoint, " + geom + ") as d", "UTF-8")
              + "&order_by=d"
              + "&where=" + URLEncoder.encode("within_distance(arrgeopoint, " + geom + ", " + radius + "m)", "UTF-8"),
          null
      )).getJSONArray("results");
      // distinct zdaid, avec la distance de sa première occurrence (la plus proche)
      LinkedHashMap distByStopPlaceId = new LinkedHashMap();
      int count = nearStops.length();
      for (int index = 0; index < count; index++) {
        JSONObject o = nearStops.getJSONObject(index);
        String stopPlaceId = o.optString("zdaid");
        if (distByStopPlaceId.get(stopPlaceId) == null) {
          distByStopPlaceId.put(stopPlaceId, (int) o.optDouble("d"));
        }
      }
      if (distByStopPlaceId.isEmpty()) {
        return EmptyList.INSTANCE;
      }
      Set set = distByStopPlaceId.keySet();
      // The distinct ids become an "in (...)" filter; both queries ask for at most 100 records.
      JSONObject stopPlacesJson = new JSONObject(
          TransitApi.httpGet("https://data.iledefrance-mobilites.fr/api/explore/v2.1/catalog/datasets/zones-d-arrets/records?select=" + "zdaid,zdcid,zdaname,zdatown,zdatype" + "&limit=100&where=" + URLEncoder.encode("zdaid in (" + CollectionsKt.joinToString(set, ",", null, null, new TextMapper((byte) 0), 30) + ")", "UTF-8"), null)
      );
      JSONArray results = stopPlacesJson.getJSONArray("results");
      // parseStopPlaces gets the distance map along with the zone records; the result is sorted,
      // then cut to its first 20 items.
      return CollectionsKt.take(CollectionsKt.sortedWith(TransitApi.parseStopPlaces(results, distByStopPlaceId), new KeyComparator((byte) 1)), 20);
    } catch (Throwable t) {
      // Network, JSON and encoding failures are rethrown unwrapped, which leaves handling to the
      // caller of provide().
      throw sneakyThrow(t);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
