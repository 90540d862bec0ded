/*
 * Mutable station record. name and order can change after construction while id stays fixed, and
 * tags starts as an empty HashSet that callers fill.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

public final class StationEntry {
   @NonNull
   public String name;
   @NonNull
   public final String id;
   @Nullable
   public Integer order;
   @NonNull
   public final HashSet tags;

   public StationEntry(@NonNull String name, @NonNull String id, @Nullable Integer order) {
      this.tags = new HashSet();
      this.name = name;
      this.id = id;
      this.order = order;
   }
}
