/*
 * Applies the outcome of a token check to TokenActivity; the error field holds the check's error
 * message, null on success. Success marks the token valid and saves it 600 ms later through
 * TokenTask, posted on the ok view. A message starting with "token refusé" flags a server
 * rejection. Any other message shows a toast and saves the token unchecked.
 */
package unnamed;

import android.widget.Toast;

import eu.zalrivik.prochaintrain.TokenActivity;

public final class TokenVerifyCallback implements Runnable {
  public final TokenActivity activity;
  public final boolean       refresh;
  public final String        error;
  public final String        token;

  public TokenVerifyCallback(TokenActivity activity, String error, String token, boolean refresh) {
    this.activity = activity;
    this.error = error;
    this.token = token;
    this.refresh = refresh;
  }

  @Override
  public final void run() {
    TokenActivity activity = this.activity;
    // Cleared before branching, so every outcome leaves the activity out of its verifying state.
    activity.verifying = false;
    if (this.error == null) {
      // aucune erreur → on valide puis on enregistre après un court délai
      activity.updateState(true);
      activity.ok.postDelayed(new TokenTask(activity, this.token, this.refresh), 600);
    } else if (this.error.startsWith("token refusé")) {
      activity.rejectedByServer = true;
      activity.updateState(false);
    } else {
      Toast.makeText(activity, "Enregistré sans vérification (réseau indisponible)", Toast.LENGTH_LONG).show();
      activity.saveToken(this.token, this.refresh);
    }
  }
}
