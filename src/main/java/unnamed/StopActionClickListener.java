/*
 * Handles the two buttons on a stop screen, chosen by the mode byte given at construction. Mode 0
 * saves the stop: it works out which line directions to keep from the activity's followed map and
 * line list, builds a Stop, writes it into the stored list at the activity's index or appends it,
 * then reopens MainActivity and finishes. Any other mode asks for confirmation and hands removal
 * to RemoveStopListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import eu.zalrivik.prochaintrain.MainActivity;
import eu.zalrivik.prochaintrain.StopActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StopActionClickListener implements View.OnClickListener {
    /**
     * 0 selects the save path; every other value shows the removal dialog.
     */
    public final byte mode;

    public final StopActivity activity;

    public StopActionClickListener(StopActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StopActivity stopActivity = this.activity;
        switch (this.mode) {
            case 0:
                LinkedHashMap selectedDestinations = stopActivity.followed;
                // With nothing followed the click does nothing, so a stop is never saved without
                // lines.
                if (!selectedDestinations.isEmpty()) {
                    Map data;
                    // An empty map is stored when every line is followed and no direction is set.
                    decided: {
                        copy: {
                            // When every line in the list is followed and all their directions are
                            // null, the loop falls through to the value check and then to the
                            // empty map; a single unfollowed line jumps straight to the copy.
                            if (!stopActivity.lines.isEmpty()) {
                                List lines = stopActivity.lines;
                                allFollowed: {
                                    if (lines == null || !lines.isEmpty()) {
                                        Iterator iterator = lines.iterator();
                                        do {
                                            if (!iterator.hasNext()) {
                                                break allFollowed;
                                            }
                                        } while (selectedDestinations.containsKey(((LineInfo) iterator.next()).id));
                                        break copy;
                                    }
                                }
                                // Example: lines A and B with followed {A=null, B=null} store the
                                // empty map, while {A=null} or {A=dir, B=null} store a copy of the
                                // followed map. An empty line list also stores a copy.
                                Collection values = selectedDestinations.values();
                                if (!values.isEmpty()) {
                                    Iterator iterator = values.iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next() != null) {
                                            break copy;
                                        }
                                    }
                                }
                                data = Collections.emptyMap();
                                break decided;
                            }
                        }
                        // Copied so the saved Stop does not share the map the activity keeps
                        // editing.
                        data = new LinkedHashMap<>(selectedDestinations);
                    }
                    String zdc = stopActivity.stopCode;
                    if (zdc == null) {
                        StopStorage.throwUninitialized("zdc");
                        throw null;
                    }
                    // The stop reference is the stop code wrapped in a fixed prefix and a trailing
                    // colon.
                    Stop result = new Stop("STIF:StopArea:SP:" + zdc + ":", stopActivity.stopName, data, stopActivity.city);
                    ArrayList<Stop> stops = new ArrayList<>(StopStorage.loadStops(stopActivity));
                    int size = stops.size();
                    int i = stopActivity.index;
                    // An index inside the stored list replaces that stop, for example index 2 of 3
                    // stops; a negative or too-large index appends it instead.
                    if (i >= 0 && i < size) {
                        stops.set(i, result);
                    } else {
                        stops.add(result);
                    }
                    StopStorage.saveStops(stopActivity, stops);
                    UiHelper.resetCachePrefs(stopActivity);
                    stopActivity.startActivity(new Intent(stopActivity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    stopActivity.finish();
                    return;
                }
                return;
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(stopActivity);
                String label = stopActivity.stopName;
                // A blank stop name falls back to the stop code in the prompt; cancel does
                // nothing, confirm runs RemoveStopListener.
                if (StringUtils.isBlank(label)) {
                    label = stopActivity.stopCode;
                    if (label == null) {
                        StopStorage.throwUninitialized("zdc");
                        throw null;
                    }
                }
                builder.setMessage("Retirer « " + label + " » de vos lieux ?").setNegativeButton("Annuler", null).setPositiveButton("Retirer", new RemoveStopListener(stopActivity)).show();
                return;
        }
    }
}
