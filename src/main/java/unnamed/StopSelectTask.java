/*
 * Two-step stop selection split over two threads. The constructor taking a List builds kind 0,
 * which runs on a worker, resolves a zone id from the station's lines and posts a kind 1 task to
 * the UI thread. Kind 1 re-enables the list, then reports a failure, refuses the departure zone,
 * or records the choice in activity.followed, calls the callback and closes the dialog. text and
 * payload change meaning between the two kinds.
 */
package unnamed;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.List;
import java.util.Map;

/**
 * Type 0 : résout en arrière-plan l'identifiant de zone d'une gare ;
 * type 1 : applique le résultat sur le fil d'interface.
 */
public final class StopSelectTask implements Runnable {
   public final byte kind;
   public final ListView listView;
   // type 0 : nom de la gare ; type 1 : identifiant de zone résolu
   public final String text;
   public final StopActivity activity;
   public final LineInfo line;
   // type 0 : lignes de la gare ; type 1 : nom de la gare
   public final Object payload;
   @NonNull
   public final StopSearchCallback callback;
   @NonNull
   public final Dialog dialog;

   /**
    * Builds the kind 1, UI-thread step.
    */
   public StopSelectTask(ListView listView, String zoneId, StopActivity stopActivity, LineInfo line, String stationName, StopSearchCallback stopSearchCallback, Dialog dialog) {
      this.kind = 1;
      this.listView = listView;
      this.text = zoneId;
      this.activity = stopActivity;
      this.line = line;
      this.payload = stationName;
      this.callback = stopSearchCallback;
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      Object payload = this.payload;

      switch (kind) {
      case 0: {
         List list = (List) payload;
         String zoneId = null;
         try {
            zoneId = TransitApi.resolveZoneId(list);
         } catch (Exception e) {
            // en cas d'échec, zoneId reste null
         }

         // The arguments swap roles: the resolved zoneId becomes the new task's text, and this
         // task's station name becomes its payload. A null zoneId is passed on so the UI step can
         // report it.
         this.activity.runOnUiThread(new StopSelectTask(this.listView, zoneId, this.activity, this.line, this.text, this.callback, this.dialog));
         return;
      }

      default: {
         String stopName = (String) payload;
         // Re-enabled in every outcome, undoing the disable done by StopItemClickListener before
         // the worker started.
         this.listView.setEnabled(true);
         String zoneId = this.text;
         StopActivity activity = this.activity;

         // Null means resolveZoneId threw or produced nothing.
         if (zoneId == null) {
            Toast.makeText(activity, "Gare introuvable (réseau ?)", Toast.LENGTH_SHORT).show();
         } else {
            String stopCode = activity.stopCode;
            if (stopCode == null) {
               StopStorage.throwUninitialized("zdc");
               throw null;
            }

            // A station in the same zone as the activity's stopCode is refused; stopCode must
            // already be set.
            if (zoneId.equals(stopCode)) {
               Toast.makeText(activity, "C'est le lieu de départ", Toast.LENGTH_SHORT).show();
            } else {
               Map followed = activity.followed;
               String lineId = this.line.id;
               // The digits are wrapped back into a full id: "43135" gives
               // "STIF:StopArea:SP:43135:", the shape UiHelper.extractStopId reduces to "43135".
               String areaId = "STIF:StopArea:SP:" + zoneId + ":";
               // followed is keyed by the line id, so choosing again for the same line
               // replaces the earlier VersionKey.
               followed.put(lineId, new VersionKey(areaId, stopName));
               // The callback runs before the dialog closes; after either toast the dialog stays
               // open for another choice.
               this.callback.provide();
               this.dialog.dismiss();
            }
         }
         return;
      }
      }
   }

   /**
    * Builds the kind 0, worker-thread step.
    */
   public StopSelectTask(@NonNull List list, @NonNull StopActivity stopActivity, @NonNull ListView listView, @NonNull LineInfo line, @NonNull String stationName, @NonNull StopSearchCallback stopSearchCallback, @NonNull Dialog dialog) {
      this.kind = 0;
      this.payload = list;
      this.activity = stopActivity;
      this.listView = listView;
      this.line = line;
      this.text = stationName;
      this.callback = stopSearchCallback;
      this.dialog = dialog;
   }
}
