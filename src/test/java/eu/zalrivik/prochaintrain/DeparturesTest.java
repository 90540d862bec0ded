/*
 * Robolectric unit tests, run with the application context, for TransitApi.buildDepartures and
 * fetchLineInfos, MainActivity.formatElapsed, StopCache, StopStorage and IntRange. Before each
 * test, the stub servers start and accept "good-key". visit() builds the stop-visit JSON that
 * buildDepartures reads, using times set as offsets from now. Several tests write preferences of
 * the context ("token", "ts", "cache") and expect them to be read back by the classes they test.
 */
package eu.zalrivik.prochaintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServers;
import unnamed.IntRange;
import unnamed.JsonArrayCache;
import unnamed.Stop;
import unnamed.LineInfo;
import unnamed.StopCache;
import unnamed.StopStorage;
import unnamed.TransitApi;
import unnamed.VersionKey;

/** Rules the departures rest on: parsing, grouping, direction filter, line records, cache, storage, ranges. */
@RunWith(RobolectricTestRunner.class)
public class DeparturesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance; times below are millisecond offsets from it, e.g. now + 5 *
     * 60000 is five minutes later.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void startStubs() throws Exception {
        StubServers.start("good-key");
    }

    /**
     * Formats epoch milliseconds as ISO-8601 with milliseconds, e.g. 0 gives
     * "1970-01-01T00:00:00.000Z"; the zone must be UTC because the pattern writes a literal Z, and
     * Locale.US keeps the digits ASCII.
     */
    private static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    /**
     * The line id is wrapped as "STIF:Line::<line>:", the destination is the first element of a
     * DestinationName array, and ArrivalPlatformName is left out when platform is null.
     */
    private static JSONObject visit(String line, String dvj, String dest, long t, String platform) throws Exception {
        JSONObject call = new JSONObject().put("ExpectedDepartureTime", iso(t));
        if (platform != null) call.put("ArrivalPlatformName", new JSONObject().put("value", platform));
        return new JSONObject().put("MonitoredVehicleJourney", new JSONObject()
            .put("LineRef", new JSONObject().put("value", "STIF:Line::" + line + ":"))
            .put("FramedVehicleJourneyRef", new JSONObject().put("DatedVehicleJourneyRef", dvj))
            .put("DestinationName", new JSONArray().put(new JSONObject().put("value", dest)))
            .put("MonitoredCall", call));
    }

    @Test
    public void departuresAreSortedGroupedByLineAndDestinationAndCappedAtThree() throws Exception {
        // Four C01742 trips to Vincennes at +5, +1, +2 and +3 min, one C01371 trip at +4 min, one
        // at -5 min and one on line "nothing"; the asserts expect two groups, so the past trip and
        // the "nothing" line form no group of their own.
        JSONArray visits = new JSONArray()
            .put(visit("C01742", "a5", "Vincennes", now + 5 * 60000, "UNKNOWN"))
            .put(visit("C01742", "a1", "Vincennes", now + 60000, "1"))
            .put(visit("C01742", "a2", "Vincennes", now + 2 * 60000, "1"))
            .put(visit("C01742", "a3", "Vincennes", now + 3 * 60000, "1"))
            .put(visit("C01371", "m1", "Nation", now + 4 * 60000, null))
            .put(visit("C01371", "old", "Nation", now - 5 * 60000, null))
            .put(visit("nothing", "x", "Nation", now, null));
        // An empty line map and a null cache, so no direction filter applies.
        JSONArray groups = TransitApi.buildDepartures(ctx, visits, new HashMap<>(), null);
        assertEquals(2, groups.length());
        JSONObject rer = groups.getJSONObject(0);
        assertEquals("C01742", rer.getString("l"));
        assertEquals("Vincennes", rer.getString("d"));
        // "v" is "1" even though the +5 min trip says "UNKNOWN"; "t" holds at most three times, in
        // ascending order.
        assertEquals("1", rer.getString("v"));
        assertEquals(3, rer.getJSONArray("t").length());
        assertTrue(rer.getJSONArray("t").getLong(0) < rer.getJSONArray("t").getLong(1));
        // The C01371 group keeps one time, so the trip five minutes in the past was dropped.
        assertEquals(1, groups.getJSONObject(1).getJSONArray("t").length());
    }

    @Test
    public void directionKeepsOnlyTripsReachingTheChosenStopLater() throws Exception {
        // At this stop, "east" leaves at +1 min and reaches the chosen stop at +9 min; "west"
        // leaves at +2 min but was at the chosen stop at -1 min, so it is going the other way.
        JSONArray here = new JSONArray()
            .put(visit("C01742", "east", "Vincennes", now + 60000, null))
            .put(visit("C01742", "west", "La Défense", now + 2 * 60000, null))
            .put(visit("C01093", "bus", "Vincennes", now + 3 * 60000, null));
        JSONArray there = new JSONArray()
            .put(visit("C01742", "east", "Vincennes", now + 9 * 60000, null))
            .put(visit("C01742", "west", "La Défense", now - 60000, null));
        // Visits at the chosen stop are keyed by the stop id that the VersionKey for C01742
        // carries.
        HashMap<String, JSONArray> byStop = new HashMap<>();
        byStop.put("STIF:StopArea:SP:71673:", there);
        Map<String, VersionKey> lines = new LinkedHashMap<>();
        lines.put("C01742", new VersionKey("STIF:StopArea:SP:71673:", "Nation"));
        JSONArray groups = TransitApi.buildDepartures(ctx, here, lines, new JsonArrayCache(byStop, "good-key"));
        // Only one group is left, so the C01093 bus to Vincennes, which is not in the line map, is
        // dropped as well as the "west" trip.
        assertEquals(1, groups.length());
        assertEquals("Vincennes", groups.getJSONObject(0).getString("d"));
    }

    @Test
    public void elapsedTimeIsShownAsMinutesOrClockTime() {
        // The activity is only built, not created, so formatElapsed and timeFormat must work
        // without onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // +30 s gives "< 1 min", -30 s with the flag false gives "0", +5 min 1 s gives "5 min"
        // because the extra seconds are dropped, and +61 min gives the clock time from timeFormat.
        assertEquals("< 1 min", main.formatElapsed(now + 30000, now, true));
        assertEquals("0", main.formatElapsed(now - 30000, now, false));
        assertEquals("5 min", main.formatElapsed(now + 5 * 60000 + 1000, now, true));
        assertEquals(main.timeFormat.format(new Date(now + 61 * 60000)), main.formatElapsed(now + 61 * 60000, now, true));
    }

    @Test
    public void lineRecordsGiveLabelsTypesAndColours() throws Exception {
        // A known id comes back with its label, mode code and opaque ARGB colour.
        LineInfo rer = TransitApi.fetchLineInfos(ctx, java.util.Set.of("C01742")).get("C01742");
        assertEquals("RER A", rer.label);
        assertEquals("rer", rer.code);
        assertEquals(0xFFE2231A, rer.backgroundColor);
        // An unknown id falls back to its own id as the label and "autre" as the code, and "-" is
        // stored under the preference "l:<id>".
        LineInfo unknown = TransitApi.fetchLineInfos(ctx, java.util.Set.of("C99999")).get("C99999");
        assertEquals("C99999", unknown.label);
        assertEquals("autre", unknown.code);
        assertEquals("-", StopStorage.getPref(ctx, "l:C99999"));
    }

    @Test
    public void refusedKeyAndFailingServerBecomeStopErrors() throws Exception {
        // One saved stop with no lines; the error for each stop is read from field "e" of the
        // entries of "s".
        ArrayList<Stop> stops = new ArrayList<>();
        stops.add(new Stop("STIF:StopArea:SP:73626:", "Gare de Lyon", new LinkedHashMap<>(), "Paris"));
        StopStorage.saveStops(ctx, stops);
        StopStorage.putPrefs(ctx, new unnamed.Pair("token", "wrong-key"));
        JSONObject refused = new StopCache((byte) 0).loadStops(ctx);
        assertEquals("token refusé (401)", refused.getJSONArray("s").getJSONObject(0).getString("e"));
        // Setting "ts" to "0" makes the cache stale, so the second load goes to the server, which
        // is failing, instead of returning a cached result.
        StopStorage.putPrefs(ctx, new unnamed.Pair("token", "good-key"), new unnamed.Pair("ts", "0"));
        StubServers.setFailing(true);
        try {
            JSONObject failed = new StopCache((byte) 0).loadStops(ctx);
            assertEquals("HTTP 500", failed.getJSONArray("s").getJSONObject(0).getString("e"));
        } finally {
            // StubServers keeps the failing flag in static state, so it is reset even when the
            // assert fails.
            StubServers.setFailing(false);
        }
    }

    @Test
    public void cacheIsReusedForThirtySecondsOnly() throws Exception {
        // The cache is five seconds old, so it is fresh, and loadStops returns its "maj" value.
        StopStorage.putPrefs(ctx, new unnamed.Pair("cache", "{\"s\":[],\"maj\":\"10:00\"}"), new unnamed.Pair("ts", String.valueOf(now - 5000)));
        assertTrue(StopCache.isCacheFresh(ctx));
        assertEquals("10:00", new StopCache((byte) 0).loadStops(ctx).getString("maj"));
        // At 31 s old, the same cache is no longer fresh.
        StopStorage.putPrefs(ctx, new unnamed.Pair("ts", String.valueOf(now - 31000)));
        assertTrue(!StopCache.isCacheFresh(ctx));
        // A cache without "maj" is read as null.
        StopStorage.putPrefs(ctx, new unnamed.Pair("cache", "{\"s\":[]}"));
        assertNull(StopCache.readCache(ctx));
    }

    @Test
    public void savedStopsComeBackWithTheirLinesAndDirections() {
        // C01742 has a direction and C01371 has none (null); the round trip must keep both, in
        // insertion order, and must keep the null value instead of dropping the key.
        LinkedHashMap<String, VersionKey> lines = new LinkedHashMap<>();
        lines.put("C01742", new VersionKey("STIF:StopArea:SP:70640:", "Vincennes"));
        lines.put("C01371", null);
        ArrayList<Stop> stops = new ArrayList<>();
        stops.add(new Stop("STIF:StopArea:SP:73626:", "Gare de Lyon", lines, "Paris"));
        stops.add(new Stop("STIF:StopArea:SP:71410:", "La Défense", new LinkedHashMap<>(), "Puteaux"));
        StopStorage.saveStops(ctx, stops);
        List<?> loaded = StopStorage.loadStops(ctx);
        assertEquals(stops, loaded);
        assertNull(((Stop) loaded.get(0)).lines.get("C01371"));
        assertEquals("Vincennes", ((VersionKey) ((Stop) loaded.get(0)).lines.get("C01742")).name);
    }

    @Test
    public void descendingRangeIsEmptyOnlyWhenFirstIsBelowLast() {
        // The step is -3, so going from 10 down to 1 is not empty, while going from 1 up to 10
        // with that step is.
        IntRange down = new IntRange(10, 1, -3);
        assertTrue(!down.isEmpty());
        assertTrue(!down.equals(IntRange.EMPTY));
        assertTrue(new IntRange(1, 10, -3).isEmpty());
    }
}
