/*
 * Lazily walks a Splitter's input and yields, one per next call, an IntRange for each part between
 * delimiter characters, respecting the splitter's part limit. nextState tracks the look-ahead: -1
 * means the next part is not computed yet, 1 means nextRange holds it, and 0 means the input is
 * used up. hasNext and next call computeNext only while the state is -1. next sets the state back
 * to -1 after handing out a range, so each part is computed once.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator {

    public int nextState;
    public int start;
    /**
     * nextIndex is where the next delimiter search starts; -1 marks that the final part has
     * already been produced.
     */
    public int nextIndex;
    public IntRange nextRange;
    /**
     * Counts the parts produced, but only while a positive limit is set.
     */
    public int matchCount;

    public final Splitter splitter;

    public final void computeNext() {
        Splitter splitter = this.splitter;
        CharSequence input = splitter.input;
        Pair match = null;

        if (this.nextIndex < 0) {
            this.nextState = 0;
            this.nextRange = null;
            return;
        }

        int limit = splitter.limit;

        // Once the count reaches the limit, or the search start passes the end, everything from
        // start onward becomes the last part.
        if (limit > 0 && ++this.matchCount >= limit || this.nextIndex > input.length()) {

            this.nextRange = new IntRange(this.start, input.length() - 1, 1);
            this.nextIndex = -1;
        } else {

            int index = this.nextIndex;
            UiAction delimitersAction = splitter.delimiters;
            char[] delimiters = (char[]) delimitersAction.target;

            search:
            {
                // A single delimiter on a String uses String.indexOf. Otherwise each character is
                // compared with every delimiter until one matches.
                if (delimiters.length == 1 && input instanceof String) {
                    int count = delimiters.length;
                    if (count == 0) {
                        throw new NoSuchElementException("Array is empty.");
                    }
                    if (count != 1) {
                        throw new IllegalArgumentException("Array has more than one element.");
                    }
                    char delimiter = delimiters[0];
                    index = ((String) input).indexOf(delimiter, index);
                } else {

                    if (index < 0) {
                        index = 0;
                    }
                    int lastIndex = input.length() - 1;
                    if (index <= lastIndex) {
                        while (true) {
                            char current = input.charAt(index);
                            for (char delimiter : delimiters) {
                                if (delimiter == current) {
                                    break search;
                                }
                            }
                            if (index == lastIndex) {
                                break;
                            }
                            ++index;
                        }
                    }
                    index = -1;
                }
            }

            if (index >= 0) {
                // Each match found here is one character long.
                match = new Pair(index, 1);
            }

            if (match == null) {
                this.nextRange = new IntRange(this.start, input.length() - 1, 1);

                this.nextIndex = -1;
            } else {
                int separatorStart = ((Number) match.first).intValue();
                int separatorLength = ((Number) match.second).intValue();
                this.nextRange = ArrayUtils.until(this.start, separatorStart);

                // The next part starts right after the delimiter. With a;b and delimiters ';' and
                // ',', the first part ends before index 1 and start moves to 2. The next search
                // finds nothing, so 2..2, which is b, becomes the last part.
                this.start = separatorStart + separatorLength;
                this.nextIndex = this.start + (separatorLength == 0 ? 1 : 0);
            }
        }
        this.nextState = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.nextState == -1) {
            this.computeNext();
        }
        return this.nextState == 1;
    }

    @Override
    public final Object next() {
        if (this.nextState == -1) {
            this.computeNext();
        }
        if (this.nextState == 0) {
            throw new NoSuchElementException();
        } else {
            Object range = this.nextRange;
            range.getClass();
            this.nextRange = null;
            this.nextState = -1;
            return range;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public SplitIterator(Splitter splitter) {
        this.splitter = splitter;
        this.nextState = -1;
        int length = this.splitter.input.length();
        this.nextIndex = this.start = ArrayUtils.coerceToRange(0, length);
    }
}
