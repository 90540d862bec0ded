/*
 * Bundles several small UI actions in one class, picked by kind and applied to a target whose type
 * depends on that kind. provide opens the search screen, runs a stop-name search over the network,
 * finishes an activity or clears an edit field. transform passes typed text to
 * SearchActivity.scheduleSearch with a 500 ms delay argument. Checked exceptions from the network
 * search are rethrown unchecked through sneakyThrow.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import eu.zalrivik.prochaintrain.MainActivity;
import eu.zalrivik.prochaintrain.SearchActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UiAction implements ValueProvider, Transformer {

    /*
     * Type :
     * 1 = ouvre l'écran de recherche depuis MainActivity
     * 3 = recherche les arrêts correspondant au texte saisi
     * 4 = ferme l'activité
     * autre : vide le champ de saisie
     */
    public final byte kind;

    public final Object target;

    public UiAction(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object provide() {
        try {
            return switch (this.kind) {
                case 1 -> {
                    MainActivity context = (MainActivity) this.target;
                    context.startActivity(
                            new Intent(
                                    context, SearchActivity.class
                            )
                    );
                    // StopCache.UNIT is the shared non-null result for actions that produce no
                    // value.
                    yield StopCache.UNIT;
                }
                case 3 -> {
                    // Double quotes become spaces so the term cannot close the quoted string
                    // inside the where clause. For example, Gare "Nord" becomes Gare  Nord with
                    // spaces and is then trimmed.
                    String text = ((String) this.target).replace('"', ' ');

                    String term = StringUtils.trim(text).toString();

                    String where = "search(zdaname, \"" + term + "\") or search(zdatown, \"" + term + "\")";

                    // The whole where clause, quotes and parentheses included, is URL-encoded
                    // before it is appended as a query parameter.
                    String encoded = URLEncoder.encode(where, "UTF-8");
                    String url = "https://data.iledefrance-mobilites.fr/api/explore/v2.1/catalog/datasets/zones-d-arrets/records?select=zdcid,zdaname,zdatown,zdatype&limit=100&where=" + encoded;

                    JSONObject json = new JSONObject(TransitApi.httpGet(url, null));
                    JSONArray jsonArray = json.getJSONArray("results");
                    jsonArray.getClass();
                    // The API call asks for up to 100 records, which are parsed into stops and
                    // then cut to the first 30.
                    yield CollectionsKt.take(TransitApi.parseStopPlaces(jsonArray, null), 30);
                }
                case 4 -> {

                    Activity activity = (Activity) this.target;
                    activity.finish();
                    yield StopCache.UNIT;
                }
                default -> {
                    ((EditText) this.target).setText("");
                    yield StopCache.UNIT;
                }
            };
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object transform(Object value) {
        ((SearchActivity) this.target).scheduleSearch((String) value, 500L);
        return StopCache.UNIT;
    }

    // Relance les exceptions vérifiées (encodage, JSON) sans les déclarer.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
