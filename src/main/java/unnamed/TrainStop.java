/*
 * Immutable stop record: a required name plus an optional short name, city, line set and sort key.
 * KeyComparator kind 1 orders TrainStop objects by sortKey through ArrayUtils.compareNullable.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

public final class TrainStop {
   @NonNull
   public final String name;
   @Nullable
   public final String shortName;
   @Nullable
   public final String city;
   @Nullable
   public final Set lines;
   @Nullable
   public final Integer sortKey;

   public TrainStop(@NonNull String name, @Nullable String shortName, @Nullable String city, @Nullable Set lines, @Nullable Integer sortKey) {
      this.name = name;
      this.shortName = shortName;
      this.city = city;
      this.lines = lines;
      this.sortKey = sortKey;
   }
}
