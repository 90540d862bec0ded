/*
 * Size hint for copying an Iterable into a new list: the size of a Collection, 10 otherwise.
 */
package unnamed;

import java.util.Collection;

public final class CollectionUtils {
    public static int collectionSizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
