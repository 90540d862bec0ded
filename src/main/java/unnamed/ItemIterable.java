/*
 * Each iterator() call builds a new SplitIterator over the one shared splitter.
 */
package unnamed;

import java.util.Iterator;

public final class ItemIterable implements Iterable  {
    public final   Splitter   splitter;

  public ItemIterable(Splitter splitter) {
    this.splitter = splitter;
  }

  @Override
  public final Iterator iterator() {
    return new SplitIterator(this.splitter);
  }
}
