/*
 * Worker job that fetches the stop list for one line and hands it to the UI thread.
 * TransitApi.groupStopsByName runs with the line's id, and any exception leaves the result null.
 * StopListUpdater then runs through runOnUiThread in every case: it shows an error and closes the
 * dialog for null, and otherwise caches and displays the list.
 */
package unnamed;

import android.app.Dialog;
import android.widget.ListView;

import androidx.annotation.NonNull;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.List;

public final class StopListLoader implements Runnable {
   @NonNull
   public final LineInfo line;
   @NonNull
   public final StopActivity activity;
   @NonNull
   public final ListView listView;
   @NonNull
   public final WhiteTextAdapter adapter;
   @NonNull
   public final Dialog dialog;

   public StopListLoader(@NonNull LineInfo line, @NonNull StopActivity stopActivity, @NonNull ListView listView, @NonNull WhiteTextAdapter whiteTextAdapter, @NonNull Dialog dialog) {
      this.line = line;
      this.activity = stopActivity;
      this.listView = listView;
      this.adapter = whiteTextAdapter;
      this.dialog = dialog;
   }
   @Override
   public final void run() {
      @NonNull LineInfo line = this.line;
      List result = null;

      try {
         result = TransitApi.groupStopsByName(line.id);
      } catch (Exception cause) {
         // en cas d'échec, result reste null
      }

      // Posting the update keeps all changes to the ListView and adapter on the UI thread, which
      // Android views require.
      this.activity.runOnUiThread(new StopListUpdater(this.listView, this.adapter, result, this.activity, this.dialog, line));
   }
}
