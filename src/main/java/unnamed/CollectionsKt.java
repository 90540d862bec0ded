/*
 * Static collection helpers for joining items into a string, concatenating, sorting, taking a
 * prefix and copying into lists and sets. toList, take and toSet return EmptyList, the empty set or
 * single-element collections for sizes 0 and 1 and new ArrayList or LinkedHashSet copies for
 * larger inputs; plus always builds an ArrayList, and sortedWith returns a fixed-size view over
 * its sorted array.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class CollectionsKt extends ListsKt {
    // Bits 2, 4 and 32 of mask replace prefix, postfix and transformer with their defaults.
    public static String joinToString(Iterable iterable, String separator, String prefix, String postfix, Transformer transformer, int mask) {
        try {
            // Example from UiUpdateTask: mask 62 sets bits 2, 4 and 32, so prefix and postfix
            // become empty and the transformer null, leaving only items and separators.
            if ((mask & 2) != 0) {
                prefix = "";
            }
            if ((mask & 4) != 0) {
                postfix = "";
            }
            if ((mask & 32) != 0) {
                transformer = null;
            }
            StringBuilder buffer = new StringBuilder();
            ((Appendable) buffer).append((CharSequence) prefix);
            int count = 0;
            for (Object item : iterable) {
                boolean isText = true;
                // The separator goes before every item but the first, so [a, b, c] with " · "
                // gives "a · b · c".
                if (++count > 1) {
                    ((Appendable) buffer).append((CharSequence) separator);
                }
                if (transformer != null) {
                    ((Appendable) buffer).append((CharSequence) transformer.transform(item));
                    continue;
                }
                // A null item keeps isText true and is appended as the text "null" by
                // StringBuilder; a Character is appended as one char and any other object through
                // toString.
                if (item != null) {
                    isText = item instanceof CharSequence;
                }
                if (isText) {
                    ((Appendable) buffer).append((CharSequence) item);
                    continue;
                }
                if (item instanceof Character) {
                    ((Appendable) buffer).append(((Character) item).charValue());
                    continue;
                }
                ((Appendable) buffer).append((CharSequence) item.toString());
            }
            ((Appendable) buffer).append((CharSequence) postfix);
            return buffer.toString();
        } catch (Throwable thrown) {
            // Appendable.append declares IOException, which is rethrown here unchecked.
            throw sneakyThrow(thrown);
        }
    }

    public static ArrayList plus(List list, List other) {
        int size = list.size();
        int capacity = other.size() + size;
        // Sized for both lists so adding them does not grow the array; list comes before other.
        ArrayList result = new ArrayList<>(capacity);
        result.addAll(list);
        result.addAll(other);
        return result;
    }

    public static List sortedWith(Collection collection, Comparator comparator) {
        // Zero or one element skips sorting and goes through toList.
        if (collection.size() <= 1) {
            return toList(collection);
        }
        Object[] elements = collection.toArray(new Object[0]);
        if (elements.length > 1) {
            // Arrays.sort on objects is stable, so elements the comparator ties keep their input
            // order; the returned list cannot change size.
            Arrays.sort(elements, comparator);
        }
        return Arrays.asList(elements);
    }

    public static List take(List list, int n) {
        // Negative counts throw; 0 gives the empty list and a count at or above the size copies
        // the whole list.
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        EmptyList empty = EmptyList.INSTANCE;
        if (n == 0) {
            return empty;
        }
        if (n >= list.size()) {
            return toList(list);
        }
        if (n == 1) {
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            return StopStorage.listOf(list.get(0));
        }
        // Otherwise the first n elements are copied: take([a, b, c, d], 2) gives [a, b].
        ArrayList destination = new ArrayList<>(n);
        Iterator iterator = list.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            destination.add(iterator.next());
            if (++count == n) {
                break;
            }
        }
        int size = destination.size();
        if (size != 0) {
            if (size != 1) {
                return destination;
            }
            return StopStorage.listOf(destination.get(0));
        }
        return empty;
    }

    public static final void toCollection(Iterable iterable, AbstractCollection destination) {
        for (Object element : iterable) {
            destination.add(element);
        }
    }

    public static List toList(Iterable iterable) {
        boolean isCollection = iterable instanceof Collection;
        EmptyList empty = EmptyList.INSTANCE;
        // Collections are copied by size: 0 gives EmptyList, 1 a single-element list of their
        // first element, more a new ArrayList.
        if (isCollection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size != 0) {
                if (size != 1) {
                    return new ArrayList<>(collection);
                }
                return StopStorage.listOf(iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next());
            }
            return empty;
        }
        ArrayList destination;
        if (isCollection) {
            Collection collection = (Collection) iterable;
            destination = new ArrayList<>(collection);
        } else {
            // Other iterables are drained into an ArrayList first, then the same size rule
            // applies.
            destination = new ArrayList<>();
            toCollection(iterable, destination);
        }
        int size = destination.size();
        if (size != 0) {
            if (size != 1) {
                return destination;
            }
            return StopStorage.listOf(destination.get(0));
        }
        return empty;
    }

    public static Set toSet(Collection collection) {
        int size = collection.size();
        if (size != 0) {
            if (size != 1) {
                // LinkedHashSet keeps first-seen order and drops duplicates: [a, b, a] becomes {a,
                // b}.
                LinkedHashSet result = new LinkedHashSet<>(ArrayUtils.initialCapacity(collection.size()));
                toCollection(collection, result);
                return result;
            }
            return Collections.singleton(collection instanceof List ? ((List) collection).get(0) : collection.iterator().next());
        }
        return Collections.emptySet();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
