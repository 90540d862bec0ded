/*
 * UI-thread step that follows StopListLoader. It re-enables the list view and clears the adapter,
 * then either reports failure and closes the dialog or caches the fetched stops and shows them.
 */
package unnamed;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.List;

public final class StopListUpdater implements Runnable {
   @NonNull
   public final ListView listView;
   @NonNull
   public final WhiteTextAdapter adapter;
   @Nullable
   public final List stops;
   @NonNull
   public final StopActivity activity;
   @NonNull
   public final Dialog dialog;
   @NonNull
   public final LineInfo line;

   public StopListUpdater(@NonNull ListView listView, @NonNull WhiteTextAdapter adapter, @Nullable List stops, @NonNull StopActivity activity, @NonNull Dialog dialog, @NonNull LineInfo line) {
      this.listView = listView;
      this.adapter = adapter;
      this.stops = stops;
      this.activity = activity;
      this.dialog = dialog;
      this.line = line;
   }
   @Override
   public final void run() {
      this.listView.setEnabled(true);
      WhiteTextAdapter adapter = this.adapter;
      // Clearing comes first, so on failure no stale entries remain when the dialog closes.
      adapter.clear();
      @Nullable List it = this.stops;
      // A null list means the loader's fetch threw.
      if (it == null) {
         Toast.makeText(this.activity, "Liste des gares impossible (réseau ?)", Toast.LENGTH_SHORT).show();
         this.dialog.dismiss();
      } else {
         // Caching under the line id lets StopSearchHandler and StopItemClickListener reuse this
         // list without fetching it again.
         this.activity.lineCache.put(this.line.id, it);
         // Starts from an empty filter string; StopSearchHandler later calls filterSuggestions on the
         // same cached list with the typed text.
         StopActivity.filterSuggestions(adapter, it, "");
      }

   }
}
