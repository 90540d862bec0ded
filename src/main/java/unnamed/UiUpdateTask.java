/*
 * Runnable that applies a finished background result to one of three activities, picked by the
 * mode byte; the payload type depends on the mode. Mode 0 ends a MainActivity refresh with a
 * JSONObject or null, mode 1 starts a SearchActivity search from a String, and any other mode
 * fills a StopActivity's line list from a List of LineInfo or null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.zalrivik.prochaintrain.MainActivity;
import eu.zalrivik.prochaintrain.SearchActivity;
import eu.zalrivik.prochaintrain.StopActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class UiUpdateTask implements Runnable {
    public final byte mode;
    public final Activity activity;
    public final Object payload;

    public UiUpdateTask(Activity activity, Object payload, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case (byte) 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                JSONObject result = (JSONObject) this.payload;
                // The refresh flag and button are reset before rendering, so a failed fetch still
                // lets the user retry.
                mainActivity.refreshing = false;
                TextView textView = mainActivity.refreshButton;
                if (textView == null) {
                    StopStorage.throwUninitialized("actualiser");
                    throw null;
                }
                textView.setEnabled(true);
                TextView textView2 = mainActivity.refreshButton;
                if (textView2 == null) {
                    StopStorage.throwUninitialized("actualiser");
                    throw null;
                }
                textView2.setText("Actualiser les passages");
                // A null result marks a network error and falls back to the JSON cached in the
                // prefs, kept only when it has both the "s" and "maj" keys; a missing or
                // unparsable cache is caught and leaves the result null, which is still passed to
                // render.
                mainActivity.networkError = result == null;
                if (result == null) {
                    JSONObject cached = null;
                    try {
                        String string = mainActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("cache", "");
                        JSONObject parsed = new JSONObject(string == null ? "" : string);
                        if (parsed.has("s") && parsed.has("maj")) {
                            cached = parsed;
                        }
                    } catch (Exception exception) {
                    }
                    result = cached;
                }
                mainActivity.render(result);
                return;
            case (byte) 1:
                ((SearchActivity) this.activity).runSearch("Résultats", new UiAction((String) this.payload, (byte) 3));
                return;
            default:
                StopActivity stopActivity = (StopActivity) this.activity;
                List<LineInfo> list = (List) this.payload;
                // Nothing is drawn once the activity is finishing.
                if (!stopActivity.isFinishing()) {
                    // A null list means the lines could not be loaded and an empty one that none
                    // exist; each replaces the list content with its own message and leaves the
                    // stored lines untouched.
                    if (list == null || list.isEmpty()) {
                        ViewGroup listContainer = stopActivity.listContainer;
                        if (listContainer == null) {
                            StopStorage.throwUninitialized("liste");
                            throw null;
                        }
                        listContainer.removeAllViews();
                        ViewGroup listContainer2 = stopActivity.listContainer;
                        if (listContainer2 == null) {
                            StopStorage.throwUninitialized("liste");
                            throw null;
                        }
                        listContainer2.addView(stopActivity.createEmptyMessage(list == null ? "Liste des lignes impossible (réseau ?)" : "Aucune ligne trouvée"));
                        return;
                    }
                    stopActivity.lines = list;
                    // When no line is followed yet, every loaded line becomes followed with a null
                    // direction.
                    if (stopActivity.noLinesFollowed) {
                        for (LineInfo it : list) {
                            stopActivity.followed.put(it.id, null);
                        }
                    }
                    int count = list.size();
                    TextView sousTitre = stopActivity.title;
                    if (sousTitre == null) {
                        StopStorage.throwUninitialized("sousTitre");
                        throw null;
                    }
                    // The subtitle joins the city and the line count, dropping an empty city: city
                    // "" with 1 line gives "1 ligne au départ", while a city with 3 lines gives
                    // the city, " · " and "3 lignes au départ". Mask 62 makes joinToString use no
                    // prefix, postfix or transformer.
                    Iterable items = ListsKt.listOf(new String[]{stopActivity.city, count + " ligne" + (count > 1 ? "s" : "") + " au départ"});
                    ArrayList destination = new ArrayList<>();
                    for (Object element : items) {
                        if (((String) element).length() > 0) {
                            destination.add(element);
                        }
                    }
                    sousTitre.setText(CollectionsKt.joinToString(destination, " · ", null, null, null, 62));
                    TextView sousTitre2 = stopActivity.title;
                    if (sousTitre2 == null) {
                        StopStorage.throwUninitialized("sousTitre");
                        throw null;
                    }
                    sousTitre2.setVisibility(View.VISIBLE);
                    // refreshLists runs last, after the lines and the followed map are set.
                    stopActivity.refreshLists();
                    return;
                }
                return;
        }
    }
}
