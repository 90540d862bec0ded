/*
 * An immutable group of three values with equals, hashCode and toString. The first two may be
 * null, but third is dereferenced in both equals and hashCode, so it must not be null.
 */
package unnamed;

import java.io.Serializable;

public final class Triple implements Serializable {
    public final Object   first;
    public final Object   second;
    public final String   third;

    public Triple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Triple) && StopStorage.objectsEqual(first, ((Triple) obj).first)
                && StopStorage.objectsEqual(second, ((Triple) obj).second) && third.equals(((Triple) obj).third);
    }

    @Override
    public final int hashCode() {
        int i;
        Object obj = this.first;
        // The hash is (h1 * 31 + h2) * 31 + h3, with a null first or second counting as 0.
        int iHashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        } else {
            i = 0;
        }
        return this.third.hashCode() + ((iHashCode + i) * 31);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ')';
    }
}
