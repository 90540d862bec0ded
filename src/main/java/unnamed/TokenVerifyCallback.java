/*
 * Applies the outcome of a token check to TokenActivity; the token field holds the check's error
 * message, null on success. Success marks the token valid and saves it 600 ms later through
 * TokenTask, posted on the ok view. A message starting with "token refusé" flags a server
 * rejection. Any other message shows a toast and saves the token unchecked.
 */
package unnamed;

import android.widget.Toast;

import eu.zalrivik.prochaintrain.TokenActivity;

public final class TokenVerifyCallback implements Runnable {
  public final TokenActivity activity;
  public final boolean       saveOnFailure;
  public final String        token;
  public final String        cleaned;

  public TokenVerifyCallback(TokenActivity activity, String token, String cleaned, boolean saveOnFailure) {
    this.activity = activity;
    this.token = token;
    this.cleaned = cleaned;
    this.saveOnFailure = saveOnFailure;
  }

  @Override
  public final void run() {
    TokenActivity activity = this.activity;
    // Cleared before branching, so every outcome leaves the activity out of its verifying state.
    activity.verifying = false;
    String check = this.token;
    String cleaned = this.cleaned;
    boolean saveOnFailure = this.saveOnFailure;
    if (check == null) {
      // aucune erreur → on valide puis on enregistre après un court délai
      activity.updateState(true);
      activity.ok.postDelayed(new TokenTask(activity, cleaned, saveOnFailure), 600);
    } else if (check.startsWith("token refusé")) {
      activity.rejectedByServer = true;
      activity.updateState(false);
    } else {
      Toast.makeText(activity, "Enregistré sans vérification (réseau indisponible)", Toast.LENGTH_LONG).show();
      activity.saveToken(cleaned, saveOnFailure);
    }
  }
}
