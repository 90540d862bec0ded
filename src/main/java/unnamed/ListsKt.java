/*
 * Builds a list from varargs: EmptyList.INSTANCE when none are given, otherwise a fixed-size
 * Arrays.asList view of them.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ListsKt extends StopStorage {
    public static List listOf(Object... elements) {
        if (elements.length > 0) {
            return Arrays.asList(elements);
        }
        return EmptyList.INSTANCE;
    }
}
