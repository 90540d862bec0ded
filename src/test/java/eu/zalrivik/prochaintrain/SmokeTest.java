package eu.zalrivik.prochaintrain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.*;
import java.util.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void stubs() throws Exception {
    stubs.StubServers.start("k1");
    android.content.Context c = RuntimeEnvironment.getApplication();
    System.out.println("VISITS " + TransitApi.fetchStopVisits("k1", "STIF:StopArea:SP:71517:").length());
    List<StopArea> ls = TransitApi.findLinesByZone(c, "73626");
    for (StopArea a : ls) System.out.println("LINE " + a.id + " " + a.label + " " + a.text + " " + a.code);
    System.out.println("GROUPS " + TransitApi.groupStopsByName("C01742"));
    System.out.println("ZONE " + TransitApi.resolveZoneId(List.of("IDFM:460050")));
    android.location.Location l = new android.location.Location("gps"); l.setLatitude(48.845); l.setLongitude(2.374);
    for (Object o : (List) new NearbyStopsTask(l, 1500).provide()) { TrainStop t = (TrainStop) o; System.out.println("NEAR " + t.name + " " + t.shortName + " " + t.sortKey + " " + t.lines); }
    for (Object o : (List) new UiAction("gare lyon", (byte) 3).provide()) { TrainStop t = (TrainStop) o; System.out.println("SEARCH " + t.name + " " + t.shortName + " " + t.city + " " + t.lines); }
    try { TransitApi.fetchStopVisits("bad", "STIF:StopArea:SP:71410:"); } catch (Exception e) { System.out.println("BAD " + e.getMessage()); }
  }
}
