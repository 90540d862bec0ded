/*
 * Builds a JSON snapshot of departures for every saved stop and keeps it in the "prefs" shared
 * preferences, under "cache", with its build time in milliseconds under "ts". loadStops first asks
 * readCache for a well-formed snapshot and isCacheFresh for its age, and returns the stored one
 * when both pass. Otherwise it fetches visits for each stop reference, groups them into
 * departures, and rewrites both keys. Entries in "s" follow the order of the saved stops, each
 * holding either "g" or "e". loadStops is synchronized, so callers sharing one instance never
 * rebuild at the same time.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calcule les départs des arrêts enregistrés et les garde en cache dans les préférences.
 *
 * Le JSON obtenu contient s (1 entrée par arrêt avec g = départs groupés, ou e = erreur)
 * et maj (heure de calcul). On ne recalcule que si le cache a plus de 30 s.
 */
public final class StopCache {
    public static final StopCache INSTANCE = new StopCache((byte) 0);
    /**
     * Only kind 1 changes behaviour, and only in toString, which then returns the text
     * "kotlin.Unit".
     */
    public static final StopCache UNIT = new StopCache((byte) 1);
    public final byte kind;

    public StopCache(byte kind) {
        this.kind = kind;
    }

    /**
     * Charge (ou régénère) le cache des départs. À APPELER HORS THREAD PRINCIPAL :
     * peut lancer des appels réseau (cache --- TTL 30 s).
     *
     * @return le JSON des départs.
     */
    public synchronized JSONObject loadStops(Context ctx) {
        try {
            String token = StopStorage.getPref(ctx, "token");
            Iterable<Stop> stops = StopStorage.loadStops(ctx);
            JSONObject out = readCache(ctx);
            // Both checks are required: a recent "ts" with a stored JSON lacking "s" or "maj"
            // still forces a rebuild, because readCache returns null.
            if (out != null && isCacheFresh(ctx)) {
                return out;
            }

            // Visits are fetched once per stop reference, so two saved stops with the same ref
            // share one network call. The same map goes to JsonArrayCache, which lets
            // buildDepartures reuse it.
            HashMap<String, JSONArray> visitsByStopId = new HashMap<>();
            JSONArray stopsOut = new JSONArray();

            for (Stop st : stops) {
                // The per-stop try turns a failure into {"e": message}, or "erreur" when the
                // message is null. The loop then goes on, so one bad stop does not drop the
                // others, and entries stay aligned with the stop order.
                try {
                    String sid = st.ref;
                    JSONArray visits = visitsByStopId.get(sid);
                    if (visits == null) {
                        visits = TransitApi.fetchStopVisits(token, sid);
                        visitsByStopId.put(sid, visits);
                    }

                    JSONArray grouped = TransitApi.buildDepartures(
                            ctx,
                            visits,
                            st.lines,
                            new JsonArrayCache(visitsByStopId, token)
                    );
                    stopsOut.put(new JSONObject().put("g", grouped));
                } catch (Exception e) {
                    stopsOut.put(new JSONObject().put("e", e.getMessage() == null ? "erreur" : e.getMessage()));
                }
            }
            // "maj" is the local time as hour and minute, for example "14:05"; the freshness test
            // uses "ts", not this.
            out = new JSONObject()
                    .put("s", stopsOut)
                    .put("maj", new SimpleDateFormat("HH:mm", Locale.FRANCE).format(new Date()));

            // On mémorise le JSON et l'heure du calcul (pour le TTL de 30 s).
            Pair[] entries = new Pair[2];
            entries[0] = new Pair("cache", out.toString());
            // The timestamp is stored as a decimal string because isCacheFresh reads it back with
            // getString and parses it.
            entries[1] = new Pair("ts", String.valueOf(System.currentTimeMillis()));
            SharedPreferences.Editor editor = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            for (int i = 0; i < 2; i++) {
                Pair entry = entries[i];
                editor.putString((String) entry.first, (String) entry.second);
            }
            // apply() writes asynchronously; the returned object does not wait for the write.
            editor.apply();
            return out;
        } catch (Throwable t) {
            // Failures outside the per-stop try, such as reading preferences or building the JSON,
            // reach the caller unchanged and unwrapped, checked ones included.
            throw sneakyThrow(t);
        }
    }

    /**
     * Fresh means under 30000 ms old: with ts = 1000 and now = 25000, 24000 < 30000 gives true.
     * When parseLong yields null the stored time counts as 0, so the difference is huge and the
     * cache is stale.
     */
    public static boolean isCacheFresh(Context ctx) {
        long now = System.currentTimeMillis();
        String ts = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("ts", "");
        Long parsed = StringUtils.parseLong(ts != null ? ts : "", 10);
        return now - (parsed != null ? parsed.longValue() : 0L) < 30000L;
    }

    /**
     * Any parse failure, or a JSON without "s" or "maj", returns null, which loadStops treats as
     * no cache.
     */
    public static JSONObject readCache(Context ctx) {
        try {
            JSONObject json = new JSONObject(ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("cache", ""));
            if (json.has("s") && json.has("maj")) {
                return json;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as it is; the RuntimeException return
     * type only lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
