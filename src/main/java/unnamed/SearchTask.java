/*
 * Serves two roles chosen by kind. Kind 0 runs the ValueProvider on the current thread and posts a
 * kind 1 copy, carrying the List result, to the activity's UI thread. Kind 1 shows that result
 * only if its id still equals requestCounter and the activity is not finishing.
 */
package unnamed;

import eu.zalrivik.prochaintrain.SearchActivity;

import java.util.List;

public final class SearchTask implements Runnable {
  // kind 0 : exécute la tâche hors UI ; kind 1 : transmet son résultat à l'UI
  public final byte             kind;
  public final Object payload;
  public final int  id;
  public final SearchActivity   activity;
  public final String query;

  // Résultat à afficher, ignoré si reqId n'est plus la requête courante
  public SearchTask(int reqId, SearchActivity activity, String query, List results) {
    this.kind = 1;
    this.id = reqId;
    this.activity = activity;
    this.query = query;
    this.payload = results;
  }

  public SearchTask(ValueProvider task, SearchActivity activity, int reqId, String query) {
    this.kind = 0;
    this.payload = task;
    this.activity = activity;
    this.id = reqId;
    this.query = query;
  }

  @Override
  public final void run() {
    if (this.kind == 0) {
      List results = null;
      try {
        // An Exception from the provider leaves results null, which is later shown as an empty
        // list with a network message. An Error is not caught, so nothing is posted in that case.
        results = (List) ((ValueProvider) this.payload).provide();
      } catch (Exception unused) {
      }
      this.activity.runOnUiThread(new SearchTask(this.id, this.activity, this.query, results));
      return;
    }

  List results = (List) payload;
  // A newer search changes requestCounter, so results from an older request are dropped.
  if (this.id != activity.requestCounter || activity.isFinishing()) {
    return;
  }

  activity.showResults(query, results == null ? EmptyList.INSTANCE : results, results == null ? "Recherche impossible (réseau ?)" : null);
  }
}
