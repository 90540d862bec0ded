/*
 * ClassReferenceBase whose identity is the boxed type StopStorage gives for it, while its text
 * always names ArrayUtils. Loading the class also runs a static scan over 23 function interfaces.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClassReference implements ClassReferenceBase {
    @Override
    public final boolean equals(Object other) {
        // Two instances are equal when StopStorage.boxedType gives equal results, and hashCode
        // uses that same value so equal instances hash alike.
        return other instanceof ClassReference && StopStorage.boxedType(this).equals(StopStorage.boxedType((ClassReference) other));
    }

    @Override
    public final int hashCode() {
        return StopStorage.boxedType(this).hashCode();
    }

    @Override
    public final String toString() {
        return String.valueOf(ArrayUtils.class) + " (Kotlin reflection is not available)";
    }

    static {
        // Function types paired with their arity; the resulting map is not kept.
        Iterable functionClasses = ListsKt.listOf(new Class[]{ValueProvider.class, Transformer.class, UiAction.class, Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class});
        ArrayList pairs = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(functionClasses));
        int mapIndex = 0;
        int lineNumber = 0;
        for (Object e : functionClasses) {
            int nextNumber = lineNumber + 1;
            if (lineNumber < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Class type = (Class) e;
            // Each class is paired with its position in the list: ValueProvider gets 0,
            // Transformer 1, UiAction 2, Function3 3 and Function22 22.
            Integer arity = lineNumber;
            pairs.add(new Pair(type, arity));
            lineNumber = nextNumber;
        }
        int n = pairs.size();
        // With 23 pairs the count is neither 0 nor 1, so the LinkedHashMap branch runs, sized
        // through ArrayUtils.initialCapacity and filled in list order; the singleton branch covers
        // a single pair.
        if (n != 0) {
            if (n != 1) {
                Map map = new LinkedHashMap<>(ArrayUtils.initialCapacity(pairs.size()));
                int count = pairs.size();
                while (mapIndex < count) {
                    Object item = pairs.get(mapIndex);
                    mapIndex++;
                    Pair pair = (Pair) item;
                    map.put(pair.first, pair.second);
                }
            } else {
                Pair pair = (Pair) pairs.get(0);
                Collections.singletonMap(pair.first, pair.second);
            }
        }
    }
}
