/*
 * Transformer that receives a new filter string and refilters one line's cached stops into
 * the adapter through StopActivity.filterSuggestions. The list is read from the activity's lineCache
 * under the line's id, so the handler only has an effect once a loader has cached that list.
 */
package unnamed;

import androidx.annotation.NonNull;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.List;

public final class StopSearchHandler implements Transformer {
   @NonNull
   public final StopActivity activity;
   @NonNull
   public final LineInfo line;
   @NonNull
   public final WhiteTextAdapter adapter;

   public StopSearchHandler(@NonNull StopActivity activity, @NonNull LineInfo line, @NonNull WhiteTextAdapter adapter) {
      this.activity = activity;
      this.line = line;
      this.adapter = adapter;
   }
   @Override
   public final Object transform(@NonNull Object input) {
      @NonNull String filter = (String) input;
      List list = (List) (this.activity.lineCache.get(this.line.id));
      // With nothing cached yet, the adapter keeps its current content.
      if (list != null) {
         StopActivity.filterSuggestions(this.adapter, list, filter);
      }

      // The return value is a constant; the real result of filtering is the adapter's new content.
      return StopCache.UNIT;
   }
}
