/*
 * Value object for a saved stop: a reference string, a display label, a map of followed lines and
 * a town. Equality and hash code cover all four fields.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Stop {
    public final String ref;
    public final String label;
    public final Map lines;
    public final String town;

    /**
     * Stores its arguments without checks; StopActionClickListener passes either the empty map or
     * a copy of the followed map.
     */
    public Stop(String ref, String label, Map lines, String town) {
        this.ref = ref;
        this.label = label;
        this.lines = lines;
        this.town = town;
    }

    // Bit 4 of mask replaces the lines with an empty map; the town is always empty.
    public Stop(String ref, String label, LinkedHashMap lines, int mask) {
        this(ref, label, (mask & 4) != 0 ? Collections.emptyMap() : lines, "");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Stop)) {
            return false;
        }
        Stop stop = (Stop) other;
        return StopStorage.objectsEqual(this.ref, stop.ref) && StopStorage.objectsEqual(this.label, stop.label) && StopStorage.objectsEqual(this.lines, stop.lines) && StopStorage.objectsEqual(this.town, stop.town);
    }

    @Override
    public final int hashCode() {
        // Every field must be non-null here, since each hashCode is called directly and a null
        // field throws NullPointerException.
        return (((((this.ref.hashCode() * 31) + this.label.hashCode()) * 31) + this.lines.hashCode()) * 31) + this.town.hashCode();
    }

    @Override
    public final String toString() {
        String str = this.ref;
        String str2 = this.label;
        Map map = this.lines;
        String str3 = this.town;
        return "Stop(ref=" + str + ", label=" + str2 + ", lines=" + map + ", town=" + str3 + ")";
    }
}
