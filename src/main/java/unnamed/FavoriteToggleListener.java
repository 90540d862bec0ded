/*
 * Click listener that follows or unfollows one stop's line in the activity's followed map and then
 * redraws the lists.
 */
package unnamed;

import android.view.View;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.LinkedHashMap;

public final class FavoriteToggleListener implements View.OnClickListener {
    public final boolean remove;
    public final StopActivity activity;
    public final StopArea stop;

    public FavoriteToggleListener(boolean remove, StopActivity stopActivity, StopArea stopArea) {
        this.remove = remove;
        this.activity = stopActivity;
        this.stop = stopArea;
    }

    @Override
    public final void onClick(View view) {
        String idStop = this.stop.id;
        StopActivity stopActivity = this.activity;
        LinkedHashMap followed = stopActivity.followed;
        // Removing an id that is not followed does nothing; following stores a null direction, so
        // it also clears any direction already set for that line.
        if (this.remove) {
            followed.remove(idStop);
        } else {
            followed.put(idStop, null);
        }
        stopActivity.refreshLists();
    }
}
