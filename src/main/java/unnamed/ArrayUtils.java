/*
 * Static helpers for clamping to a range, comparing with nulls first, sizing hash maps, copying a
 * collection into an array, and building half-open ranges. Both array copies use size() only as a
 * starting length: they trim or grow when the iterator yields fewer or more elements.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ArrayUtils 
{
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Clamps value into 0..max: (7, 5) gives 5 and (-2, 5) gives 0. A negative maximum throws.
     */
    public static int coerceToRange(int value, int max) {
        if (max >= 0) {
            return value < 0 ? 0 : value > max ? max : value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum 0.");
    }

    /**
     * Orders null before any non-null value; identical references, two nulls included, compare as
     * 0.
     */
    public static int compareNullable(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    public static int initialCapacity(int i) {
        if (i < 0) {
            return i;
        }
        if (i < 3) {
            return i + 1;
        }
        // Sized so the count fits under a 0.75 load factor: 12 gives 12 / 0.75 + 1 = 17. Counts
        // below 3 get +1, negatives come back unchanged, and values from 2^30 up give
        // Integer.MAX_VALUE.
        return i < 1073741824 ? (int) ((i / 0.75f) + 1.0f) : Integer.MAX_VALUE;
    }

    public static final Object[] toObjectArray(Collection collection) {
        int size = collection.size();
        if (size != 0) {
            Iterator it = collection.iterator();
            // A non-zero size whose iterator yields nothing still returns EMPTY_ARRAY.
            if (it.hasNext()) {
                Object[] array = new Object[size];
                int i = 0;
                while (true) {
                    int i2 = i + 1;
                    array[i] = it.next();
                    if (i2 < array.length) {
                        if (!it.hasNext()) {
                            return Arrays.copyOf(array, i2);
                        }
                        i = i2;
                    } else if (!it.hasNext()) {
                        return array;
                    } else {
                        // Grows by about 1.5 times, for example 4 to (4 * 3 + 1) >>> 1 = 6. If
                        // that overflows, it caps at 2147483645 and throws OutOfMemoryError once
                        // already there.
                        int i3 = (i2 * 3) + 1 >>> 1;
                        if (i3 <= i2) {
                            i3 = 2147483645;
                            if (i2 >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        array = Arrays.copyOf(array, i3);
                        i = i2;
                    }
                }
            }
        }
        return EMPTY_ARRAY;
    }

    /**
     * Works like Collection.toArray(T[]): objArr is reused when it is large enough, otherwise a
     * new array of the same component type is made. When objArr is reused and has room left, the
     * slot after the last element is set to null.
     */
    public static final Object[] toTypedArray(Collection collection, Object[] objArr) {
        int i;
        int size = collection.size();
        if (size == 0) {
            if (objArr.length > 0) {
                objArr[0] = null;
            }
            return objArr;
        }
        Iterator it = collection.iterator();
        if (!it.hasNext()) {
            if (objArr.length > 0) {
                objArr[0] = null;
            }
            return objArr;
        }
        Object[] result;
        if (size <= objArr.length) {
            result = objArr;
        } else {
            Class<?> componentType = objArr.getClass().getComponentType();
            result = (Object[]) Array.newInstance(componentType, size);
        }
        int i2 = 0;
        while (true) {
            i = i2 + 1;
            result[i2] = it.next();
            if (i >= result.length) {
                if (!it.hasNext()) {
                    break;
                }
                int i3 = (i * 3) + 1 >>> 1;
                if (i3 <= i) {
                    i3 = 2147483645;
                    if (i >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                }
                result = Arrays.copyOf(result, i3);
            } else {
                if (!it.hasNext()) {
                    if (result == objArr) {
                        objArr[i] = null;
                        return objArr;
                    }
                    // A newly allocated array that ended up too long is trimmed to the elements
                    // actually read.
                    return Arrays.copyOf(result, i);
                }
            }
            i2 = i;
        }
        return result;
    }

    /**
     * Gives the half-open range [from, to), so until(0, 3) is 0..2. to = Integer.MIN_VALUE would
     * underflow in to - 1, so it returns EMPTY instead.
     */
    public static IntRange until(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return IntRange.EMPTY;
        }
        return new IntRange(from, to - 1, 1);
    }
}
