/*
 * Immutable, serializable pair of two values with value-based equality, hashing and the text form
 * "(first, second)".
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) other;
        // Equality checks both components with StopStorage.objectsEqual, first then second.
        return StopStorage.objectsEqual(this.first, pair.first) && StopStorage.objectsEqual(this.second, pair.second);
    }

    @Override
    public final int hashCode() {
        Object obj2 = this.first;
        int i = 0;
        // A null component counts as 0; for example first hashing to 1 and second to 2 gives 1 ×
        // 31 + 2 = 33.
        int hashCode = (obj2 == null ? 0 : obj2.hashCode()) * 31;
        Object obj3 = this.second;
        if (obj3 != null) {
            i = obj3.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        Object obj = this.first;
        Object obj2 = this.second;
        return "(" + obj + ", " + obj2 + ")";
    }
}
