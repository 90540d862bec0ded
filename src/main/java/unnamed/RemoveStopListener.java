/*
 * Confirm action of the removal dialog: rewrites the stored stops without the one at the
 * activity's index, resets the cache prefs and closes the stop screen.
 */
package unnamed;

import android.content.DialogInterface;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.ArrayList;

public final class RemoveStopListener implements DialogInterface.OnClickListener {
    public final StopActivity activity;

    public RemoveStopListener(StopActivity stopActivity) {
        this.activity = stopActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StopActivity stopActivity = this.activity;
        Iterable stops = StopStorage.loadStops(stopActivity);
        ArrayList remaining = new ArrayList<>();
        int index = 0;
        for (Object item : stops) {
            int nextIndex = index + 1;
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            // Only the element at the activity's index is skipped; for example index 1 of [a, b,
            // c] saves [a, c], while an index outside the list saves it unchanged.
            if (index != stopActivity.index) {
                remaining.add(item);
            }
            index = nextIndex;
        }
        StopStorage.saveStops(stopActivity, remaining);
        UiHelper.resetCachePrefs(stopActivity);
        stopActivity.finish();
    }
}
