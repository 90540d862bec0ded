/*
 * Comparator whose kind picks the key. Kind 0 compares Pairs by their first element as strings,
 * kind 1 compares TrainStops by sortKey, and any other kind compares StationEntry objects by name.
 * Every kind delegates to ArrayUtils.compareNullable, which receives null keys as they are.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Comparator;

public final class KeyComparator implements Comparator {
   public final byte kind;

   public KeyComparator(byte kind) {
      this.kind = kind;
   }
   @Override
   public final int compare(@Nullable Object first, @Nullable Object second) {
      switch (kind) {

      case 0:
         return ArrayUtils.compareNullable((String) ((Pair) first).first, (String) ((Pair) second).first);

      case 1:
         return ArrayUtils.compareNullable(((TrainStop) first).sortKey, ((TrainStop) second).sortKey);

      default:
         return ArrayUtils.compareNullable(((StationEntry) first).name, ((StationEntry) second).name);
      }
   }
}
