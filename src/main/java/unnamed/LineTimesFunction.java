/*
 * Transformer that turns a position into formatted text for the matching entry of a JSON array of
 * times, relative to a fixed timestamp, through MainActivity.formatElapsed with false as its last
 * argument.
 */
package unnamed;

import eu.zalrivik.prochaintrain.MainActivity;

import org.json.JSONArray;

public final class LineTimesFunction implements Transformer {
    public final MainActivity activity;
    public final JSONArray times;
    public final long timestamp;

    public LineTimesFunction(MainActivity activity, JSONArray times, long timestamp) {
        this.activity = activity;
        this.times = times;
        this.timestamp = timestamp;
    }

    @Override
    public final Object transform(Object obj) {
        try {
            // The input must be an Integer; the JSONException for a bad position is rethrown
            // unchecked.
            int idx = (Integer) obj;
            return this.activity.formatElapsed(this.times.getLong(idx), this.timestamp, false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
