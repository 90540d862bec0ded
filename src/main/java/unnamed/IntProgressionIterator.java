/*
 * Yields first, first + step, and so on, up to finalElement inclusive. Because nextInt stops only
 * on exact equality, last must already be reachable from first by whole steps, which IntRange's
 * constructor ensures.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
  public final int finalElement;
  public       boolean hasNext;
  public       int     next;
  public final int step;

  public IntProgressionIterator(int first, int last, int step) {
    this.step = step;
    this.finalElement = last;
    // A step pointing away from last gives no elements: (5, 3, 1) is empty at once.
    this.hasNext = step > 0 ? first <= last : first >= last;
    this.next = !this.hasNext ? last : first;
  }

  @Override
  public final boolean hasNext() {
    return this.hasNext;
  }

  @Override
  public final Object next() {
    return Integer.valueOf(nextInt());
  }

  public final int nextInt() {
    int value = this.next;
    // The value is compared with finalElement before the step is added, so yielding the last
    // element never computes a value past it, which avoids overflow near Integer.MAX_VALUE.
    if (value != this.finalElement) {
      this.next = this.step + value;
    } else if (!this.hasNext) {
      throw new NoSuchElementException();
    } else {
      this.hasNext = false;
    }
    return value;
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
