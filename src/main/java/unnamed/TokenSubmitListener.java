/*
 * Submits the trimmed token text for checking. It marks the activity as verifying, updates its
 * state, then runs a TokenTask on a new thread so the network check stays off the UI thread. The
 * refresh value is passed through unchanged to the task.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import eu.zalrivik.prochaintrain.TokenActivity;

public final class TokenSubmitListener implements View.OnClickListener {
    public final TokenActivity activity;
    public final boolean refresh;

    @Override
    public final void onClick(View it) {
        EditText tokenInput = this.activity.tokenInput;
        if (tokenInput == null) {
            StopStorage.throwUninitialized("token");
            throw null;
        }
        String token = StringUtils.trim(tokenInput.getText().toString()).toString();
        this.activity.verifying = true;
        this.activity. updateState(false);
        (new Thread(new TokenTask(token, this.activity, this.refresh))).start();
    }

    public TokenSubmitListener(TokenActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }
}
