/*
 * Handles a tap in a line's stop list. It takes the tapped adapter item as a name and reads
 * the list cached for the line's id in activity.lineCache. It then finds the Pair whose first
 * element equals that name and passes that Pair's second element, a list, to a kind 0
 * StopSelectTask on a new thread. The list view is disabled before the thread starts, and the task
 * re-enables it on the UI thread when it ends.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class StopItemClickListener implements AdapterView.OnItemClickListener {
   @NonNull
   public final WhiteTextAdapter adapter;
   @NonNull
   public final StopActivity activity;
   @NonNull
   public final LineInfo line;
   @NonNull
   public final ListView listView;
   @NonNull
   public final StopSearchCallback callback;
   @NonNull
   public final Dialog dialog;

   public StopItemClickListener(@NonNull WhiteTextAdapter adapter, @NonNull StopActivity activity, @NonNull LineInfo line, @NonNull ListView listView, @NonNull StopSearchCallback callback, @NonNull Dialog dialog) {
      this.adapter = adapter;
      this.activity = activity;
      this.line = line;
      this.listView = listView;
      this.callback = callback;
      this.dialog = dialog;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int index, long id) {
      String filter = (String) this.adapter.getItem(index);
      // A null item does nothing.
      if (filter != null) {
         StopActivity activity = this.activity;
         HashMap lineCache = activity.lineCache;
         LineInfo line = this.line;
         List list = (List) lineCache.get(line.id);
         // Without a cached list for this stop the tap is ignored.
         if (list != null) {
            // cherche l'entrée dont le nom correspond à l'élément choisi
            Iterator iterator = list.iterator();
            Object element;
            do {
               if (!iterator.hasNext()) {
                  element = null;
                  break;
               }
               element = iterator.next();
            } while (!StopStorage.objectsEqual(((Pair) element).first, filter));

            Pair match = (Pair) element;
            if (match != null) {
               List lines = (List) match.second;
               if (lines == null) {
                  // A match without a list returns early and leaves the list view enabled.
                  return;
               }

               // Disabling the list first means further taps are ignored while the lookup runs.
               this.listView.setEnabled(false);
               (new Thread(new StopSelectTask(lines, activity, this.listView, line, filter, this.callback, this.dialog))).start();
            }
         }
      }

   }
}
