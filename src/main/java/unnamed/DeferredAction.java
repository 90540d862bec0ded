/*
 * ValueProvider whose kind picks the action run by provide. Kind 0 treats the activity as a
 * MainActivity and opens TokenActivity, building the Intent from the payload LinearLayout's
 * context. Any other kind stores the payload string as the StopActivity's selectedFilter and only
 * then calls refreshLists, so the rebuild sees the new filter. Both paths return StopCache.UNIT.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import eu.zalrivik.prochaintrain.MainActivity;
import eu.zalrivik.prochaintrain.StopActivity;
import eu.zalrivik.prochaintrain.TokenActivity;

public final class DeferredAction implements ValueProvider {
   public final byte kind;
   public final Activity activity;
   public final Object payload;

   public DeferredAction(Activity activity, Object payload, byte kind) {
      this.kind = kind;
      this.activity = activity;
      this.payload = payload;
   }
   @NonNull
   public final Object provide() {
      byte kind = this.kind;
      Object payload = this.payload;
      Activity activity = this.activity;

      switch (kind) {
      case 0:
         MainActivity main = (MainActivity) activity;
         main.startActivity(new Intent(((LinearLayout) payload).getContext(), TokenActivity.class));
         return StopCache.UNIT;

      default:
         StopActivity stopActivity = (StopActivity) activity;
         stopActivity.selectedFilter = (String) payload;
         stopActivity.refreshLists();
         return StopCache.UNIT;
      }
   }
}
