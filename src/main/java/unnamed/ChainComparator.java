/*
 * Compares two objects by a list of key extractors tried in order. Each extractor's results for
 * both objects are compared as Comparables, and the first nonzero result decides; when every key
 * ties, the objects compare as equal.
 */
package unnamed;

import java.util.Comparator;

public final class ChainComparator implements Comparator {
    public final Transformer[] extractors;

    public ChainComparator(Transformer[] extractors) {

        this.extractors = extractors;
    }

    @Override
    public final int compare(Object a, Object b) {
        Transformer[] fns = this.extractors;
        int i = 0;
        for (int count = fns.length; i < count; i++) {
            Transformer f = fns[i];

            Comparable va = (Comparable) f.transform(a);
            int result = ArrayUtils.compareNullable(va, (Comparable) f.transform(b));
            if (result != 0) {
                return result;
            }
        }

        return 0;
    }
}
