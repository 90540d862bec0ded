/*
 * Fetches Île-de-France Mobilités open-data records and the PRIM stop-monitoring feed over HTTP,
 * and turns the JSON into stop groupings by name, station lists, line display info and grouped
 * departure boards. Every request goes through httpGet, which returns the response body or
 * rethrows any failure unchecked through rethrow. Line metadata is shared through the "prefs"
 * SharedPreferences under keys "l:<lineId>": fetchLineInfos fills missing keys using
 * buildLineRecord, and loadLineInfo parses them back. buildDepartures and findLinesByZone both
 * call fetchLineInfos, so line details are cached before anything reads them.
 */
package unnamed;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransitApi {

    /**
     * Finds a "C" followed by exactly five digits anywhere in a string, e.g. "C12345";
     * buildDepartures and findLinesByZone take the first match as the line id.
     */
    public static final RegexPattern lineIdPattern = new RegexPattern("C\\d{5}");

    /** Libellés affichés pour chaque type d'arrêt (zdatype). */
    public static final LinkedHashMap<String, String> modeLabels = new LinkedHashMap<String, String>(
        ArrayUtils.initialCapacity(4));
    static {
        // Insertion order matters: parseStopPlaces walks this map in order, so a station's mode
        // labels come out in the order metro, rail, tram, bus, and any zdatype not listed here
        // gets no label.
        modeLabels.put("metroStation", "Métro");
        modeLabels.put("railStation", "Train · RER");
        modeLabels.put("onstreetTram", "Tram");
        modeLabels.put("onstreetBus", "Bus");
    }
    /** Clés internes des modes de transport. */
    public static final List<String> modeKeys = ListsKt.listOf(new String[]{"metro", "rer", "train", "tram", "bus", "autre"});

    // ── groupStopsByName ──────────────────────────────────────────────────

    public static List groupStopsByName(String lineId)
            throws UnsupportedEncodingException, JSONException {
        // Maps each stop name to the stop ids that carry it, so several ids sharing one name end
        // up in a single group.
        LinkedHashMap<String, ArrayList<String>> byName = new LinkedHashMap<String, ArrayList<String>>();
        int offset = 0;
        // Pages through results 100 at a time, stopping on a short page or once offset reaches
        // 1000, so at most ten requests are made; e.g. 250 rows are read at offsets 0, 100 and
        // 200, and the 50-row page ends the loop.
        while (offset < 1000) {
            // The filter compares the dataset's id field with "IDFM:" plus lineId; URL-encoding
            // keeps the quotes and spaces intact in the query string.
            String where = URLEncoder.encode("id=\"IDFM:" + lineId + "\"", "UTF-8");
            String urlStr = "https://data.iledefrance-mobilites.fr/api/explore/v2.1/catalog/datasets/arrets-lignes/records"
                + "?select=stop_id,stop_name&group_by=stop_id,stop_name&order_by=stop_id&limit=100&offset=" + offset
                + "&where=" + where;
            JSONObject data = new JSONObject(httpGet(urlStr, null));
            JSONArray results = data.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject r = results.getJSONObject(i);
                // optString yields "" for a missing name, so nameless rows are grouped together
                // under the empty key.
                String name = r.optString("stop_name");
                ArrayList<String> ids = byName.get(name);
                if (ids == null) { ids = new ArrayList<String>(); byName.put(name, ids); }
                ids.add(r.optString("stop_id"));
            }
            if (results.length() < 100) break;
            offset += 100;
        }
        ArrayList<Pair> entries = new ArrayList<Pair>(
            CollectionUtils.collectionSizeOrDefault(byName.entrySet()));
        for (java.util.Map.Entry<String, ArrayList<String>> e : byName.entrySet()) {
            entries.add(new Pair(e.getKey(), CollectionsKt.toList(e.getValue())));
        }
        // Tri par nom d'arrêt
        Comparator<Pair> byStopName = (x, y) -> ((String) x.first).compareTo((String) y.first);
        // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive and accented
        // names sort after unaccented ASCII ones.
        return CollectionsKt.sortedWith(entries, byStopName);
    }

    // ── MAJ référentiel des lignes (référentiel-des-lignes, cache SharedPreferences) ──
    /** Format stocké : libellé \t liste \t couleurFond \t couleurTexte \t type. */
    public static String buildLineRecord(JSONObject rr) {
        // Builds the tab-separated record that loadLineInfo splits back; e.g. mode "metro" with
        // short name "14" yields label "Métro 14", list label "M14" and type "metro".
        String short_ = rr.optString("shortname_line");
        String liste = short_, catLabel = short_, t = "autre";
        // A missing transportmode reads as "" and falls to the default branch, leaving both labels
        // as the bare short name and the type "autre".
        switch (rr.optString("transportmode")) {
            case "metro":     liste = "M" + short_; catLabel = "Métro " + short_; t = "metro"; break;
            case "rail": {
                String st = rr.optString("transportsubmode");
                // Rail lines split on submode: "local" is shown as RER, while "suburbanRailway"
                // and any other submode are typed "train".
                if (StopStorage.objectsEqual(st, "local"))                  { liste = "RER " + short_; catLabel = "RER " + short_; t = "rer"; }
                else if (StopStorage.objectsEqual(st, "suburbanRailway"))   { catLabel = "Train " + short_; t = "train"; }
                else                                              { catLabel = short_; t = "train"; }
                break;
            }
            case "tram":      catLabel = "Tram " + short_; t = "tram"; break;
            case "bus":       catLabel = "Bus " + short_;  t = "bus"; break;
            // Cable cars and funiculars keep the generic "autre" type and differ only in their
            // category label.
            case "cableway":  liste = short_;              catLabel = "Câble " + short_; t = "autre"; break;
            case "funicular": liste = short_;              catLabel = "Funiculaire"; t = "autre"; break;
            default:          liste = short_; t = "autre"; break;
        }
        // The colour fields are stored exactly as received; loadLineInfo is where they are checked
        // and given defaults.
        List parts = ListsKt.listOf(new String[]{catLabel, liste, rr.optString("colourweb_hexa"), rr.optString("textcolourweb_hexa"), t});
        return CollectionsKt.joinToString(parts, "\t", null, null, x -> x, 30);
    }

    // ── HTTP helpers ──────────────────────────────────────────────────────

    public static String httpGet(String urlString, String token) {
        // Any Throwable is captured here and rethrown unchecked after cleanup, so callers see the
        // original exception even when it is checked.
        Throwable error = null;
        String result = null;
        try {
            java.net.URL url = new java.net.URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each fail after 5 seconds.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // The key goes in an "apikey" header only when a token is given; the open-data calls
            // pass null and send no key.
            if (token != null) conn.setRequestProperty("apikey", token);
            conn.setRequestProperty("Accept", "application/json");
            try {
                int status = conn.getResponseCode();
                // A 401 or 403 gets a token-specific message only when a token was sent; without
                // one these codes fall through to the generic "HTTP <status>" error.
                if (token != null && (status == 401 || status == 403))
                    throw new Exception("token refusé (" + status + ")");
                // Every status except 200 is rejected, including other 2xx codes.
                if (status != 200) throw new Exception("HTTP " + status);
                String response;
                java.io.BufferedReader reader =
                    new java.io.BufferedReader(new java.io.InputStreamReader(conn.getInputStream(), java.nio.charset.Charset.forName("UTF-8")), 8192);
                try {
                    StringWriter sw = new StringWriter();
                    char[] buf = new char[8192]; int n;
                    while ((n = reader.read(buf)) >= 0) sw.write(buf, 0, n);
                    response = sw.toString();
                } catch (Throwable readError) {
                    try {
                        reader.close();
                    } catch (Throwable closeError) {
                        if (readError != closeError) {
                            // Avant l'API 19, addSuppressed n'est accessible que par réflexion
                            Integer apiLevel = android.os.Build.VERSION.SDK_INT;
                            // Below API 19 addSuppressed is called through the reflective handle;
                            // if that handle is null the close error is dropped. From API 19 on
                            // it is the direct call.
                            if (apiLevel != null && apiLevel.intValue() < 19) {
                                Method addSuppressed = SuppressedExceptionMethods.addSuppressedMethod;
                                if (addSuppressed != null) addSuppressed.invoke(readError, closeError);
                            } else {
                                readError.addSuppressed(closeError);
                            }
                        }
                    }
                    throw readError;
                }
                // On the success path the reader is closed here; a failure while closing reaches
                // the outer catch and the body already read is discarded.
                reader.close();
                result = response;
            } finally {
                // Runs whether the request succeeds or fails, so the connection is released on
                // every path.
                conn.disconnect();
            }
        } catch (Throwable e) {
            error = e;
        }
        if (error != null) throw rethrow(error);
        return result;
    }

    // ── Départs temps réel ────────────────────────────────────────────────

    public static JSONArray buildDepartures(android.content.Context ctx,
                                     JSONArray visits,
                                     Map<String, VersionKey> versionsByLine,
                                     JsonArrayCache cache) throws JSONException {
        // Feed timestamps are read as UTC; the format is created per call and passed down to
        // parseExpectedTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The cutoff is the current time minus 60 000 ms, so departures up to one minute in the
        // past still appear.
        long yesterday = System.currentTimeMillis() - 60_000;

        // Horaires par DatedVehicleJourneyRef, mis en cache par référence de version.
        Map<String, Map<String, Long>> versionCache = new HashMap<String, Map<String, Long>>();

        ArrayList<Departure> raw = new ArrayList<Departure>();
        for (int i = 0; i < visits.length(); i++) {
            JSONObject v = visits.getJSONObject(i);
            JSONObject mvj = v.optJSONObject("MonitoredVehicleJourney");
            // Visits without a MonitoredVehicleJourney have nothing usable and are skipped.
            if (mvj == null) continue;
            Long t = parseExpectedTime(mvj, sdf);
            // Visits with no parsable time, or a time before the cutoff, are dropped.
            if (t == null || t < yesterday) continue;

            long time = t;
            JSONObject lineRef = mvj.optJSONObject("LineRef");
            String ref = lineRef != null ? lineRef.optString("value") : null;
            if (ref == null) ref = "";
            // A missing LineRef becomes "" so the pattern finds nothing and the visit is skipped
            // at the next check.
            MatcherHolder m = RegexPattern.find(lineIdPattern, ref);
            String lineId = m != null ? m.matcher.group() : null;
            if (lineId == null) continue;

            // Version filtering applies only when the map is non-empty; then lines absent from the
            // map are dropped, while a key mapped to null lets its visits through unfiltered.
            if (!versionsByLine.isEmpty()) {
                if (!versionsByLine.containsKey(lineId)) continue;
                VersionKey versionEntry = versionsByLine.get(lineId);
                if (versionEntry != null) {
                    String versionUrl = versionEntry.ref;
                    Map<String, Long> timeByDvj = versionCache.get(versionUrl);
                    if (timeByDvj == null) {
                        // Whatever cache.transform returns for the URL is used as a JSONArray of
                        // stop visits; each non-empty DatedVehicleJourneyRef with a parsable time
                        // is indexed, and a later duplicate ref overwrites an earlier one.
                        JSONArray vJson = (JSONArray) cache.transform(versionUrl);
                        timeByDvj = new HashMap<String, Long>();
                        for (int vi = 0; vi < vJson.length(); vi++) {
                            JSONObject vv = vJson.getJSONObject(vi);
                            JSONObject vm = vv.optJSONObject("MonitoredVehicleJourney");
                            if (vm == null) continue;
                            JSONObject vFvj = vm.optJSONObject("FramedVehicleJourneyRef");
                            String dvj = vFvj != null ? vFvj.optString("DatedVehicleJourneyRef") : null;
                            if (dvj == null || dvj.length() <= 0) dvj = null;
                            if (dvj == null) continue;
                            Long vt = parseExpectedTime(vm, sdf);
                            if (vt != null) timeByDvj.put(dvj, vt);
                        }
                        versionCache.put(versionUrl, timeByDvj);
                    }
                    JSONObject fvj = mvj.optJSONObject("FramedVehicleJourneyRef");
                    String dvj = fvj != null ? fvj.optString("DatedVehicleJourneyRef") : null;
                    // An empty or missing ref becomes null; no null key is ever stored in
                    // timeByDvj, so the lookup misses and the visit is dropped.
                    if (dvj == null || dvj.length() <= 0) dvj = null;
                    // Ne garder que les passages dont l'horaire de version est postérieur
                    Long version = timeByDvj.get(dvj);
                    // A visit is kept only when its version time is strictly later than its live
                    // time; e.g. live 10:05 with version 10:07 is kept, while version 10:05 is
                    // dropped.
                    if (version == null || version <= time) continue;
                }
            }

            JSONArray dests = mvj.optJSONArray("DestinationName");
            JSONObject d0 = dests != null ? dests.optJSONObject(0) : null;
            // Only the first DestinationName entry is used; a missing one is shown as "?".
            String dest = d0 != null ? d0.optString("value") : "?";
            if (dest == null) dest = "?";

            JSONObject mc = mvj.optJSONObject("MonitoredCall");
            JSONObject platform = mc != null ? mc.optJSONObject("ArrivalPlatformName") : null;
            String platformValue = platform != null ? platform.optString("value") : null;
            String safePlatform = platformValue != null ? platformValue : "";
            // A platform reported as "unknown" in any letter case is treated like a missing one
            // and ends up as an empty string.
            if (safePlatform.equalsIgnoreCase("unknown")) safePlatform = null;
            String voie = safePlatform != null ? safePlatform : "";
            raw.add(new Departure(time, lineId, dest, voie));
        }

        // Collections.sort is stable, so departures with equal times keep their feed order.
        if (raw.size() > 1) Collections.sort(raw, (x, y) -> Long.compare(x.time, y.time));

        // Fetch details des lignes (cache var, fetch par 100 si nécessaire)
        ArrayList<String> lineIds = new ArrayList<String>(
            CollectionUtils.collectionSizeOrDefault(raw));
        for (Departure d : raw) lineIds.add(d.line);
        // Called only so that line details are cached in preferences; the returned map is not
        // used, and groups carry just the line id.
        fetchLineInfos(ctx, CollectionsKt.toSet(lineIds));

        LinkedHashMap<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        for (Departure dep : raw) {
            // One group per line and destination pair.
            String key = dep.line + "|" + dep.destination;
            JSONObject g = groups.get(key);
            if (g == null) {
                // At most 8 groups: a ninth new pair is skipped, but departures for groups that
                // already exist are still added.
                if (groups.size() >= 8) continue;
                g = new JSONObject()
                    .put("l", dep.line).put("d", dep.destination)
                    .put("v", dep.platform).put("t", new JSONArray());
                groups.put(key, g);
            }
            JSONArray times = g.getJSONArray("t");
            // Each group keeps at most its three earliest times, because the list is already
            // sorted; times are epoch milliseconds.
            if (times.length() < 3) times.put(dep.time);
        }
        // Groups come out in the order of their earliest departure, since the LinkedHashMap keeps
        // insertion order.
        return new JSONArray(groups.values());
    }

    // ── Arrêts ────────────────────────────────────────────────────────────

    /** Agrège les stop_places par zdcid (nom, ville, modes). */
    public static ArrayList<TrainStop> parseStopPlaces(JSONArray places, LinkedHashMap<String, Integer> order)
            throws JSONException {
        // A zdcid may have several zdaid rows (platforms).
        // Track the minimum `order` across rows; keep the name from that minimal-order row.
        LinkedHashMap<String, StationEntry> acc = new LinkedHashMap<String, StationEntry>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject s = places.getJSONObject(i);
            String zdc = s.optString("zdcid");
            // Rows with no zdcid cannot be grouped and are skipped.
            if (zdc.length() == 0) continue;
            // A null order map, or a zdaid it does not contain, gives no order for the row.
            Integer o = order != null ? order.get(s.optString("zdaid")) : null;
            StationEntry e = acc.get(zdc);
            if (e == null) {
                // The first row seen for a zdcid supplies the initial name and the town; the town
                // is never replaced by later rows.
                e = new StationEntry(s.optString("zdaname"), s.optString("zdatown"), o);
                acc.put(zdc, e);
            }
            // Take the name only from the row with the smallest order seen so far.
            if (o != null && (e.order == null || o < e.order)) {
                // E.g. rows with orders 5 ("A"), 2 ("B") and none ("C") end with name "B" and
                // order 2; rows without an order never replace the name.
                e.order = o; e.name = s.optString("zdaname");
            }
            // Every row adds its zdatype, so a station collects the types of all its platforms.
            e.tags.add(s.optString("zdatype"));
        }
        ArrayList<TrainStop> out = new ArrayList<TrainStop>(acc.size());
        for (java.util.Map.Entry<String, StationEntry> me : acc.entrySet()) {
            StationEntry e = me.getValue();
            LinkedHashMap<String, String> subLabels = new LinkedHashMap<String, String>();
            for (java.util.Map.Entry<String, String> kv : modeLabels.entrySet())
                if (e.tags.contains(kv.getKey())) subLabels.put(kv.getKey(), kv.getValue());
            // Stations are returned in first-seen zdcid order, not sorted; the order may be null
            // when no row had one.
            out.add(new TrainStop(me.getKey(), e.name, e.id, CollectionsKt.toSet(subLabels.values()), e.order));
        }
        return out;
    }

    // ── Lignes ────────────────────────────────────────────────────────────

    public static LineInfo loadLineInfo(android.content.Context ctx, String lineId) {
        // A line never cached reads as "".
        String stored = ctx.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE).getString("l:" + lineId, "");
        if (stored == null) stored = "";
        List<String> parts = StringUtils.split(stored, new char[]{'\t'}, 6);
        // Fewer than five tab fields, which covers "" and the "-" marker, gives a fallback: the id
        // as both labels, the default green background, white text and type "autre".
        if (parts.size() < 5)
            return new LineInfo(lineId, lineId, lineId, 0xFF3F5F52, 0xFFFFFFFF, "autre");
        String short_ = parts.get(0), liste = parts.get(1), hexBg = parts.get(2), hexTxt = parts.get(3), t = parts.get(4);
        Number longBg = StringUtils.parseLong(hexBg, 16);
        int bgColor;
        if (longBg != null) {
            // A colour is accepted only when it has exactly six hex digits, and the alpha byte is
            // forced to opaque; e.g. "FF0000" becomes 0xFFFF0000, while "FFF" falls back to the
            // default.
            Number finalBg = hexBg.length() == 6 ? longBg : null;
            bgColor = finalBg != null ? (int)(0xFF000000L | finalBg.longValue()) : 0xFF3F5F52;
        } else {
            bgColor = 0xFF3F5F52;
        }
        Number longTxt = StringUtils.parseLong(hexTxt, 16);
        int txColor;
        if (longTxt != null) {
            Number finalTxt = hexTxt.length() == 6 ? longTxt : null;
            txColor = finalTxt != null ? (int)(0xFF000000L | finalTxt.longValue()) : 0xFFFFFFFF;
        } else {
            txColor = 0xFFFFFFFF;
        }
        return new LineInfo(lineId, short_, liste, bgColor, txColor, t);
    }

    /**
     * Fetches line details for ids not yet cached, stores them in preferences, then returns
     * loadLineInfo for every requested id, keyed by id in the set's iteration order.
     */
    public static LinkedHashMap<String, LineInfo> fetchLineInfos(android.content.Context ctx, Set<String> ids) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String id : ids) {
            String stored = ctx.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE).getString("l:" + id, "");
            if (stored == null) stored = "";
            // Needs fetching when nothing is stored, or when the stored value is neither the "-"
            // marker nor a tab record; "-" marks ids the dataset did not return, so they are not
            // requested again.
            if (stored.length() == 0 || (!stored.equals("-") && stored.indexOf('\t',0)<0)) missing.add(id);
        }
        if (!missing.isEmpty()) {
            try {
                // Splits the ids into chunks of 100; e.g. 250 ids make batches of 100, 100 and 50,
                // one request each.
                int chunkSize = 100;
                int listSize = missing.size();
                int divisor = chunkSize;
                int quotient = listSize / divisor;
                int remainder = listSize % divisor;
                int initialCapacity = quotient + (remainder == 0 ? 0 : 1);
                java.util.List<List<String>> batches = new ArrayList<List<String>>(initialCapacity);
                int index = 0;
                while (index >= 0 && index < listSize) {
                    int count = Math.min(index + chunkSize, listSize) - index;
                    java.util.List<String> chunk = new ArrayList<String>(count);
                    for (int i = 0; i < count; i++) chunk.add(missing.get(i + index));
                    batches.add(chunk);
                    index += chunkSize;
                }
                for (java.util.List<String> batch : batches) {
                    // Each id is quoted and the ids are comma-joined into an "in" filter; the
                    // request limit equals the batch size so all matches fit in one page.
                    String joinedIds = CollectionsKt.joinToString(batch, ",", null, null, id -> "\"" + id + "\"", 30);
                    String where = URLEncoder.encode("id_line in (" + joinedIds + ")", "UTF-8");
                    String rUrl = "https://data.iledefrance-mobilites.fr/api/explore/v2.1/catalog/datasets/referentiel-des-lignes/records"
                        + "?select=id_line,shortname_line,transportmode,transportsubmode,colourweb_hexa,textcolourweb_hexa"
                        + "&limit=" + batch.size() + "&where=" + where;
                    JSONObject rData = new JSONObject(httpGet(rUrl, null));
                    JSONArray rResults = rData.getJSONArray("results");
                    HashMap<String, String> resolved = new HashMap<String, String>();
                    for (int j = 0; j < rResults.length(); j++) {
                        JSONObject rr = rResults.getJSONObject(j);
                        resolved.put(rr.getString("id_line"), buildLineRecord(rr));
                    }
                    ArrayList<Pair> entries = new ArrayList<Pair>(
                        CollectionUtils.collectionSizeOrDefault(batch));
                    for (String id : batch) {
                        // Ids missing from the response are stored as "-" so they are not
                        // requested again.
                        String val = resolved.get(id); if (val == null) val = "-";
                        entries.add(new Pair("l:" + id, val));
                    }
                    Pair[] entryArr = entries.toArray(new Pair[0]);
                    entryArr = Arrays.copyOf(entryArr, entryArr.length);
                    android.content.SharedPreferences.Editor editor = ctx.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE).edit();
                    for (Pair e : entryArr) {
                        editor.putString((String) e.first, (String) e.second);
                    }
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the loadLineInfo calls below already see the new values.
                    editor.apply();
                }
            } catch (Exception e) { /* fetch silencieux, fallback à lineId comme label */ }
        }
        int capacity = ArrayUtils.initialCapacity(CollectionUtils.collectionSizeOrDefault(ids));
        LinkedHashMap<String, LineInfo> out = new LinkedHashMap<String, LineInfo>(capacity < 16 ? 16 : capacity);
        // Every requested id gets an entry; when a fetch failed, loadLineInfo returns the fallback
        // built from the id.
        for (String id : ids) out.put(id, loadLineInfo(ctx, id));
        return out;
    }

    public static List<LineInfo> findLinesByZone(android.content.Context ctx, String zone) {
        try {
            // First query: the relations dataset gives the zdaid and arrid rows linked to the
            // zone, read from a single page of at most 100.
            String relWhere = URLEncoder.encode("zdcid=\"" + zone + "\"", "UTF-8");
            String relUrl = "https://data.iledefrance-mobilites.fr/api/explore/v2.1/catalog/datasets/relations/records"
                + "?select=zdaid,arrid&group_by=zdaid,arrid&limit=100&where=" + relWhere;
            JSONObject relData = new JSONObject(httpGet(relUrl, null));
            JSONArray relResults = relData.getJSONArray("results");
            Set<String> stopIdsSet = new HashSet<String>();
            for (int i = 0; i < relResults.length(); i++) {
                JSONObject rr = relResults.getJSONObject(i);
                // Each relation adds two quoted stop ids, one from arrid and one
                // monomodalStopPlace id from zdaid; the set drops duplicates.
                stopIdsSet.add("\"IDFM:" + rr.optString("arrid") + "\"");
                stopIdsSet.add("\"IDFM:monomodalStopPlace:" + rr.optString("zdaid") + "\"");
            }
            // With no relations there is nothing to look up, so no second request is made.
            if (stopIdsSet.isEmpty()) return EmptyList.INSTANCE;

            String sIds = CollectionsKt.joinToString(stopIdsSet, ",", null, null, null, 62);
            String sW = "stop_id in (" + sIds + ")";
            String sWhere = URLEncoder.encode(sW, "UTF-8");
            // Second query: lists the distinct line ids serving those stops, again from a single
            // page of at most 100.
            String sUrl = "https://data.iledefrance-mobilites.fr/api/explore/v2.1/catalog/datasets/arrets-lignes/records"
                + "?select=id&group_by=id&limit=100&where=" + sWhere;
            JSONObject sData = new JSONObject(httpGet(sUrl, null));
            JSONArray sResults = sData.getJSONArray("results");

            ArrayList<String> rawLineIds = new ArrayList<String>();
            int resultCount = sResults.length();
            for (int i = 0; i < resultCount; i++) {
                JSONObject sr = sResults.getJSONObject(i);
                String sid = sr.optString("id");
                // The line id is the "C" plus five digits part of each id; rows without one are
                // skipped.
                MatcherHolder hm = RegexPattern.find(lineIdPattern, sid);
                String lid = hm != null ? hm.matcher.group() : null;
                if (lid != null) rawLineIds.add(lid);
            }
            // Converting to a set removes repeated line ids before the cache fetch.
            Collection<LineInfo> values = fetchLineInfos(ctx, CollectionsKt.toSet(rawLineIds)).values();

            // The comparator is given lineShort, then lineListe, then id as successive sort keys.
            return CollectionsKt.sortedWith(values,
                new ChainComparator(new Transformer[]{
                    s -> ((LineInfo) s).label,
                    s -> ((LineInfo) s).text,
                    s -> ((LineInfo) s).id
                }));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns the call time in epoch milliseconds, or null when there is no MonitoredCall or no
     * parsable time.
     */
    public static Long parseExpectedTime(JSONObject mvj, SimpleDateFormat sdf) {
        JSONObject mc = mvj.optJSONObject("MonitoredCall");
        if (mc != null) {
            // Priority order: expected departure, expected arrival, aimed departure, aimed
            // arrival; the first non-empty value wins.
            String[] keys = { "ExpectedDepartureTime", "ExpectedArrivalTime", "AimedDepartureTime", "AimedArrivalTime" };
            String s = null;
            for (String k : keys) {
                String v = mc.optString(k, "");
                if (v != null && v.length() > 0) { s = v; break; }
            }
            if (s == null) return null;
            try {
                // Only the first 19 characters are parsed, which drops fractional seconds and any
                // offset; the remainder is read in the time zone set on sdf.
                int endIndex = Math.min(s.length(), 19);
                String sub = s.substring(0, endIndex);
                Date parsed = sdf.parse(sub);
                // Any parse failure, including a string too short for the pattern, returns null
                // instead of throwing.
                return parsed != null ? parsed.getTime() : null;
            } catch (Exception ignored) { return null; }
        }
        return null;
    }

    /** Fetch brut du stop-monitoring PRIM → liste des MonitoredStopVisit. */
    public static JSONArray fetchStopVisits(String token,
                                     String stopArea) {
        try {
            String enc = java.net.URLEncoder.encode(stopArea, "UTF-8");
            String url = "https://prim.iledefrance-mobilites.fr/marketplace/stop-monitoring?MonitoringRef=" + enc;
            // The token is sent as the "apikey" header; a refused token fails with httpGet's token
            // message.
            JSONObject json = new JSONObject(httpGet(url, token));
            JSONObject siri = json.getJSONObject("Siri");
            JSONObject sd = siri.getJSONObject("ServiceDelivery");
            JSONArray smd = sd.getJSONArray("StopMonitoringDelivery");
            // Only the first StopMonitoringDelivery is read; a missing visit list gives an empty
            // array, while a missing Siri or ServiceDelivery object throws, rethrown unchecked.
            JSONArray visits = smd.getJSONObject(0).optJSONArray("MonitoredStopVisit");
            return visits != null ? visits : new JSONArray();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /** Résout le zdcid (ID zone) depuis une liste de stop IDs via l'API relations. */
    public static String resolveZoneId(List<String> stopIds) {
        try {
            List<String> monomodalIds = new ArrayList<String>();
            // Ids starting with "IDFM:monomodalStopPlace:" are matched on zdaid, and all others on
            // arrid, each by the quoted value StringUtils.afterLastColon returns.
            for (String s : stopIds) if (StringUtils.startsWith(s, "IDFM:monomodalStopPlace:")) monomodalIds.add(s);
            List<String> zdaidSet = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(monomodalIds));
            for (String s : monomodalIds) {
                String zda = StringUtils.afterLastColon(s);
                zdaidSet.add("\"" + zda + "\"");
            }

            List<String> arridSet = new ArrayList<String>();
            for (String s : stopIds) if (!StringUtils.startsWith(s, "IDFM:monomodalStopPlace:")) arridSet.add(s);
            List<String> arridValues = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(arridSet));
            for (String s : arridSet) arridValues.add("\"" + StringUtils.afterLastColon(s) + "\"");

            // Conditions combinées par « or », en ignorant les listes vides
            final List<String> firstCandidateSet = zdaidSet.isEmpty() ? null : zdaidSet;
            String firstCandidate = firstCandidateSet != null
                ? "zdaid in (" + CollectionsKt.joinToString(firstCandidateSet, ",", null, null, null, 62) + ")"
                : null;
            final List<String> secondCandidateSet = arridValues.isEmpty() ? null : arridValues;
            String secondCandidate = secondCandidateSet != null
                ? "arrid in (" + CollectionsKt.joinToString(secondCandidateSet, ",", null, null, null, 62) + ")"
                : null;
            List<String> candidates = new ArrayList<String>();
            // Empty id groups add no condition, so the filter may have one clause or two joined by
            // " or ".
            for (String c : new String[]{firstCandidate, secondCandidate}) if (c != null) candidates.add(c);
            String joined = CollectionsKt.joinToString(candidates, " or ", null, null, null, 62);
            // With no stop ids there is no filter, so no request is made and null is returned.
            if (joined.length() == 0) return null;

            String encoded = java.net.URLEncoder.encode(joined, "UTF-8");
            String url = "https://data.iledefrance-mobilites.fr/api/explore/v2.1/catalog/datasets/relations/records"
                       + "?select=zdcid&group_by=zdcid&limit=1&where=" + encoded;
            JSONObject json = new JSONObject(httpGet(url, null));
            JSONArray results = json.getJSONArray("results");
            if (results.length() == 0) return null;
            String zdcid = results.getJSONObject(0).optString("zdcid");
            // A result row without a zdcid reads as "" and is reported as null.
            return zdcid.length() != 0 ? zdcid : null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /** Relance une exception, vérifiée ou non, sans la déclarer. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown unchanged and
        // checked exceptions escape without being declared; the RuntimeException return type lets
        // callers write "throw rethrow(t)" so the compiler sees the path end.
        throw (T) thrown;
    }

}
