/*
 * ClassReferenceBase where every instance equals every other: equality, hash code and text come
 * from ArrayUtils.class alone.
 */
package unnamed;

public final class SingleClassReference implements ClassReferenceBase {
    @Override
    public final boolean equals(Object other) {
        // The right-hand comparison is of a class with itself, so only the instanceof test
        // decides.
        return other instanceof SingleClassReference && ArrayUtils.class.equals(ArrayUtils.class);
    }

    @Override
    public final int hashCode() {
        return ArrayUtils.class.hashCode();
    }

    @Override
    public final String toString() {
        return String.valueOf(ArrayUtils.class) + " (Kotlin reflection is not available)";
    }
}
