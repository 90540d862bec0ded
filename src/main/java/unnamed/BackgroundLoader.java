/*
 * Worker job that loads data off the UI thread and always posts a UiUpdateTask with the result.
 * Kind 0 loads stops for MainActivity through StopCache.INSTANCE.loadStops and posts UiUpdateTask kind
 * 0. Any other kind looks up lines for the StopActivity's stopCode through
 * TransitApi.findLinesByZone and posts kind 2. An Exception in either load leaves the result null
 * for the update task to handle.
 */
package unnamed;

import android.app.Activity;

import eu.zalrivik.prochaintrain.MainActivity;
import eu.zalrivik.prochaintrain.StopActivity;


public final class BackgroundLoader implements Runnable {
   public final byte kind;
   public final Activity activity;

   public BackgroundLoader(Activity activity, byte kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      Activity activity = this.activity;
      Object result = null;

      switch (kind) {
      case 0:
         MainActivity main = (MainActivity) activity;
         try {
            result = StopCache.INSTANCE.loadStops(main);
         } catch (Exception e) {
            // en cas d'échec, result reste null
         }

         main.runOnUiThread(new UiUpdateTask(main, result, (byte) 0));
         return;

      default:
         StopActivity stopActivity = (StopActivity) activity;

         try {
            String stopCode = stopActivity.stopCode;
            // stopCode must be set before this job runs; when it is null the try block is
            // abandoned without a lookup.
            if (stopCode == null) {
               StopStorage.throwUninitialized("zdc");
               throw null;
            }

            result = TransitApi.findLinesByZone(stopActivity, stopCode);
         } catch (Exception e) {
            // en cas d'échec, result reste null
         }

         stopActivity.runOnUiThread(new UiUpdateTask(stopActivity, result, (byte) 2));
         return;
      }
   }
}
