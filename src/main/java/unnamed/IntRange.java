/*
 * An integer progression first..last with a step, iterated by IntProgressionIterator. The
 * constructor snaps last to the last element reachable from first. equals and hashCode look only
 * at first and last, and treat any two empty ranges as equal.
 */
package unnamed;

import java.util.Iterator;

public final class IntRange implements Iterable {
  public static final IntRange EMPTY = new IntRange(1, 0, 1);
  public final int first;
  public final int last;
  public final int step;

  public IntRange(int first, int last, int step) {
    if (step == 0) {
      throw new IllegalArgumentException("Step must be non-zero.");
    } else if (step == Integer.MIN_VALUE) {
      // The negative branch computes span = -step, and negating Integer.MIN_VALUE overflows.
      throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
    } else {
      this.first = first;
      // aligne last sur le dernier élément atteint depuis first avec ce pas
      if (step > 0) {
        if (first < last) {
          // Moduli are normalised into 0..step-1, so -7 % 3 = -1 becomes 2. For first = 0, last =
          // 10, step = 3: lastRem 1, firstRem 0, diff 1, giving last 9 (0, 3, 6, 9).
          int lastMod = last % step;
          int lastRem = lastMod < 0 ? lastMod + step : lastMod;
          int firstMod = first % step;
          int diff = (lastRem - (firstMod < 0 ? firstMod + step : firstMod)) % step;
          last -= diff < 0 ? diff + step : diff;
        }
      } else if (step >= 0) {
        throw new IllegalArgumentException("Step is zero.");
      } else if (first > last) {
        // This mirrors the positive case. For first = 10, last = 0, step = -3: span 3, firstRem 1,
        // lastRem 0, diff 1, giving last 1 (10, 7, 4, 1).
        int span = -step;
        int firstMod = first % span;
        int firstRem = firstMod < 0 ? firstMod + span : firstMod;
        int lastMod = last % span;
        int diff = (firstRem - (lastMod < 0 ? lastMod + span : lastMod)) % span;
        last += diff < 0 ? diff + span : diff;
      }
      this.last = last;
      this.step = step;
    }
  }

  @Override
  public final boolean equals(Object other) {
    if (other instanceof IntRange) {
      if (isEmpty() && ((IntRange) other).isEmpty()) {
        return true;
      }
      if (this.first == ((IntRange) other).first && this.last == ((IntRange) other).last) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    if (isEmpty()) {
      return -1;
    }
    // For 1..10 this gives 31 + 10 = 41.
    return (this.first * 31) + this.last;
  }

  public final boolean isEmpty() {
    // A descending range (negative step) is empty when first is below last.
    return this.step > 0 ? this.first > this.last : this.first < this.last;
  }

  @Override
  public final Iterator iterator() {
    return new IntProgressionIterator(this.first, this.last, this.step);
  }

  @Override
  public final String toString() {
    return this.first + ".." + this.last;
  }
}
