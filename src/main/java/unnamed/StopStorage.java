/*
 * Stores a list of stops in the private SharedPreferences file "prefs" and reads them back, with
 * small helpers for preferences, lists and exceptions. saveStops always writes JSON under "stops2"
 * and blanks the older "stops", "ref" and "label" keys. loadStops tries formats from newest to
 * oldest: JSON in "stops2", then tab-separated lines in "stops", then a single stop in "ref" and
 * "label". It returns an empty list when all are empty. Checked exceptions from JSON parsing are
 * rethrown unchecked through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class StopStorage {
    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
     */
    public static boolean objectsEqual(Object a, Object b) {
        if (a == null) return b == null;
        return a.equals(b);
    }

    public static String getPref(Context context, String key) {
        SharedPreferences prefs =
                context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // A missing key yields "", and loadStops relies on this to tell that a storage format is
        // absent.
        String value = prefs.getString(key, "");
        return value == null ? "" : value;
    }

    // Returns the boxed class when the class is primitive, otherwise the class itself.
    public static final Class boxedType(ClassReference type) {
        if (ArrayUtils.class.isPrimitive()) {
            switch (ArrayUtils.class.getName()) {
                case "double":
                    return Double.class;
                case "int":
                    return Integer.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "long":
                    return Long.class;
                case "void":
                    return Void.class;
                case "boolean":
                    return Boolean.class;
                case "float":
                    return Float.class;
                case "short":
                    return Short.class;
                default:
                    break;
            }
        }
        return ArrayUtils.class;
    }

    /**
     * Collections.singletonList is immutable and fixed at one element, so callers cannot add to
     * the result.
     */
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * All entries go through one editor and are committed together by apply(), which writes
     * asynchronously; each first and second must be a String or the cast throws.
     */
    public static void putPrefs(Context context, Pair... entries) {
        final SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        for (Pair entry : entries)
            ed.putString((String) entry.first, (String) entry.second);
        ed.apply();
    }

    public static void saveStops(Context context, ArrayList stops) {
        try {
            JSONArray json = new JSONArray();
            for (Object item : stops) {
                Stop stop = (Stop) item;
                JSONObject linesJson;
                JSONObject stopJson = new JSONObject();
                linesJson = new JSONObject();
                // Each line name maps to an object with "ref" and "name", or to "" when its
                // VersionKey is null; loadStops reads "" back as null because optJSONObject finds
                // no object there.
                for (Map.Entry entry : (Set<Map.Entry>) stop.lines.entrySet()) {
                    String lineName = (String) entry.getKey();
                    VersionKey value = (VersionKey) entry.getValue();
                    Object val = value != null ? new JSONObject().put("ref", value.ref).put("name", value.name) : "";
                    linesJson.put(lineName, val);
                }
                stopJson.put("ref", stop.ref).put("label", stop.label).put("town", stop.town).put("lines", linesJson);
                json.put(stopJson);
            }
            // The new format replaces the older keys, which are cleared.
            putPrefs(context, new Pair("stops2", json.toString()), new Pair("stops", ""), new Pair("ref", ""), new Pair("label", ""));
        } catch (Throwable t) {
            // Rethrows JSONException or any other failure unchanged, so the method declares no
            // checked exception.
            throw sneakyThrow(t);
        }
    }

    public static List loadStops(Context context) {
        try {
            // Stays null unless the oldest format holds a non-blank ref.
            List stops = null;
            String stops2 = getPref(context, "stops2");
            if (stops2.length() == 0) {
                String stops3 = getPref(context, "stops");
                List lines = EmptyList.INSTANCE;
                if (stops3.length() == 0) {
                    // Oldest format: a single stop under "ref" and "label".
                    String stopRef = getPref(context, "ref");
                    // A ref that is only whitespace counts as no stored stop.
                    if (StringUtils.isBlank(stopRef)) {
                        stopRef = null;
                    }
                    if (stopRef != null) {
                        stops = listOf(new Stop(stopRef, getPref(context, "label"), null, 12));
                    }
                    if (stops == null) {
                        // Nothing is stored in any format, so the shared empty list is returned.
                        return lines;
                    }
                    return stops;
                }
                // Older format: one stop per line, fields separated by tabs.
                LineIterator linesText = new LineIterator(stops3);
                if (linesText.hasNext()) {
                    Object single = linesText.next();
                    if (!linesText.hasNext()) {
                        lines = listOf(single);
                    } else {
                        ArrayList list = new ArrayList();
                        lines = list;
                        list.add(single);
                        while (linesText.hasNext()) {
                            list.add(linesText.next());
                        }
                    }
                }
                // Blank lines are dropped before parsing, so they produce no Stop.
                ArrayList filtered = new ArrayList();
                Iterator iter = lines.iterator();
                for (; iter.hasNext(); ) {
                    Object el = iter.next();
                    String line = (String) el;
                    if (!StringUtils.isBlank(line)) {
                        filtered.add(el);
                    }
                }
                ArrayList result = new ArrayList(CollectionUtils.collectionSizeOrDefault(filtered));
                for (Object item : filtered) {
                    String line = (String) item;
                    // Fields by index are ref, label, comma-separated line names, version ref and
                    // version name, and any missing field reads as "". For example,
                    // "R1\tGare\tA,,B\tv1\tN" gives stop R1 labelled Gare, with lines A and B both
                    // mapped to VersionKey("v1", "N").
                    List parts = StringUtils.split(line, new char[]{'\t'}, 2);
                    Object linesStr = 2 < parts.size() ? parts.get(2) : "";
                    CharSequence lineList = (CharSequence) linesStr;
                    ArrayList lineNames = new ArrayList();
                    Iterator nameIter = StringUtils.split(lineList, new char[]{','}, 6).iterator();
                    for (; nameIter.hasNext(); ) {
                        Object el = nameIter.next();
                        String element = (String) el;
                        // Empty names from doubled or trailing commas, as in "A,,B", are skipped.
                        if (element.length() > 0) {
                            lineNames.add(el);
                        }
                    }
                    String str = (String) (3 < parts.size() ? parts.get(3) : "");
                    // With an empty version field, every line of the stop maps to null.
                    VersionKey versionKey = str.length() == 0 ? null : new VersionKey(str, (String) (4 < parts.size() ? parts.get(4) : ""));
                    String stopRef = (String) parts.get(0);
                    String stopLabel = (String) (1 < parts.size() ? parts.get(1) : "");
                    int capacity = ArrayUtils.initialCapacity(CollectionUtils.collectionSizeOrDefault(lineNames));
                    // The capacity is never below 16, and LinkedHashMap keeps the line names in
                    // their stored order.
                    LinkedHashMap map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                    for (Object lineName : lineNames) {
                        map.put(lineName, versionKey);
                    }
                    result.add(new Stop(stopRef, stopLabel, map, 8));
                }
                return result;
            }
            JSONArray json = new JSONArray(stops2);

            // Visits indices 0 to length - 1 of the JSON array.
            IntRange indexRange = ArrayUtils.until(0, json.length());
            ArrayList result2 = new ArrayList(CollectionUtils.collectionSizeOrDefault(indexRange));
            IntProgressionIterator intIter = (IntProgressionIterator) indexRange.iterator();
            for (; intIter.hasNext; ) {
                JSONObject stopJson = json.getJSONObject(intIter.nextInt());
                // A stop without a "lines" object loads with an empty line map.
                JSONObject linesJson = stopJson.optJSONObject("lines");
                if (linesJson == null) {
                    linesJson = new JSONObject();
                }
                Map map = new LinkedHashMap();
                Iterator<String> keys = linesJson.keys();
                for (; keys.hasNext(); ) {
                    String lineName = keys.next();
                    JSONObject verObj = linesJson.optJSONObject(lineName);
                    // A non-object value, such as the "" that saveStops writes for a null version,
                    // gives null. "ref" is required because getString throws when it is missing,
                    // while "name" falls back to "" through optString.
                    VersionKey versionKey = verObj != null ? new VersionKey(Objects.requireNonNull(verObj.getString("ref")), Objects.requireNonNull(verObj.optString("name"))) : null;
                    map.put(lineName, versionKey);
                }
                // "ref" is required, while "label" and "town" default to "" when absent.
                Stop stop = new Stop(Objects.requireNonNull(stopJson.getString("ref")), Objects.requireNonNull(stopJson.optString("label")), map, Objects.requireNonNull(stopJson.optString("town")));
                result2.add(stop);
            }
            return result2;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void throwUninitialized(String propertyName) {
        try {
            String message = "lateinit property " + propertyName + " has not been initialized";
            Throwable e = new AppException(message);
            // Drop the frames of this class from the stack trace.
            String name = StopStorage.class.getName();
            StackTraceElement[] stackTrace = e.getStackTrace();
            int length = stackTrace.length;
            int last = -1;
            for (int i = 0; i < length; i++) {
                if (name.equals(stackTrace[i].getClassName())) {
                    last = i;
                }
            }
            last++;
            e.setStackTrace(Arrays.copyOfRange(stackTrace, last, length));
            throw e;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is thrown as is; the method never
        // returns, and its return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
