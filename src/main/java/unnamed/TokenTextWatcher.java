/*
 * Reacts to edits of the token field; only afterTextChanged does anything, and the other two
 * callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import eu.zalrivik.prochaintrain.TokenActivity;

// Saisie libre : tout changement efface le refus du serveur
public final class TokenTextWatcher implements TextWatcher {
  public final TokenActivity activity;

  public TokenTextWatcher(TokenActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    // The flag is cleared before updateState so the state is recomputed without the earlier
    // rejection.
    this.activity.rejectedByServer = false;
    this.activity.updateState(false);
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
