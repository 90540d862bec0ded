/*
 * Immutable key that pairs a ref with a name and compares by the value of both fields, so it can
 * be used as a key in hash-based collections.
 */
package unnamed;

public final class VersionKey {

    public final String ref;

    public final String name;

    public VersionKey(String ref, String name) {

        this.ref = ref;
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VersionKey)) {
            return false;
        }
        VersionKey o = (VersionKey) other;
        if (!StopStorage.objectsEqual(this.ref, o.ref)) {
            return false;
        }
        if (!StopStorage.objectsEqual(this.name, o.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is ref * 31 + name. Equals compares the same two fields, so equal keys always
        // give equal hashes.
        return (this.ref.hashCode() * 31) + (this.name.hashCode());
    }

    @Override
    public final String toString() {
        return "Vers" + "(ref=" + this.ref + ", " + "name=" + this.name + ")";
    }
}
