/*
 * Holds the input, the part limit and the UiAction whose target carries the delimiter char array
 * that SplitIterator reads.
 */
package unnamed;

public final class Splitter {

    public final CharSequence input;
    public final int limit;
    public final UiAction delimiters;

    public Splitter(CharSequence input, int limit, UiAction delimiters) {
        input.getClass();
        this.input = input;
        this.limit = limit;
        this.delimiters = delimiters;

    }
}
