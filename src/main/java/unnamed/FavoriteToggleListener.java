/*
 * Click listener that follows or unfollows one line in the activity's followed map and then
 * redraws the lists.
 */
package unnamed;

import android.view.View;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.LinkedHashMap;

public final class FavoriteToggleListener implements View.OnClickListener {
    public final boolean remove;
    public final StopActivity activity;
    public final LineInfo line;

    public FavoriteToggleListener(boolean remove, StopActivity stopActivity, LineInfo line) {
        this.remove = remove;
        this.activity = stopActivity;
        this.line = line;
    }

    @Override
    public final void onClick(View view) {
        String lineId = this.line.id;
        StopActivity stopActivity = this.activity;
        LinkedHashMap followed = stopActivity.followed;
        // Removing an id that is not followed does nothing; following stores a null direction, so
        // it also clears any direction already set for that line.
        if (this.remove) {
            followed.remove(lineId);
        } else {
            followed.put(lineId, null);
        }
        stopActivity.refreshLists();
    }
}
