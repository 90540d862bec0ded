/*
 * Handles clicks on the token screen, with kind picking the behaviour. Kind 0 toggles whether the
 * token field shows or hides its text and updates the eye button's icon and description to match.
 * Any other kind opens a fixed web page in a browser, and shows a toast when no app can handle it.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import eu.zalrivik.prochaintrain.R;
import eu.zalrivik.prochaintrain.TokenActivity;

public final class TokenClickListener implements View.OnClickListener {
    public final TokenActivity activity;
    public final View view;
    public final byte kind;

    public TokenClickListener(TokenActivity activity, View buttonView, byte type) {
        this.kind = type;
        this.activity = activity;
        this.view = buttonView;
    }

    @Override
    public final void onClick(View it) {
        if (this.kind == 0) {
            ImageButton button = (ImageButton) this.view;

            this.activity.showToken = !this.activity.showToken;
            // Every access to tokenInput is guarded by a check that raises the
            // uninitialized-property error for token when the field is unset.
            if (this.activity.tokenInput == null) {
                StopStorage.throwUninitialized("token");
                throw null;
            }

            // The cursor position is saved before the input type changes and restored afterwards,
            // passed through coerceToRange with the text length.
            int selectionEnd = this.activity.tokenInput.getSelectionEnd();
            if (this.activity.tokenInput == null) {
                StopStorage.throwUninitialized("token");
                throw null;
            }

            // showToken picks between the two password variations, each with the text class. The
            // monospace typeface is then set again after the change.
            this.activity.tokenInput.setInputType((this.activity.showToken ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            if (this.activity.tokenInput == null) {
                StopStorage.throwUninitialized("token");
                throw null;
            }

            this.activity.tokenInput.setTypeface(Typeface.MONOSPACE);
            EditText tokenInput = this.activity.tokenInput;
            if (tokenInput == null) {
                StopStorage.throwUninitialized("token");
                throw null;
            }

            tokenInput.setSelection(ArrayUtils.coerceToRange(selectionEnd,
                tokenInput.length()));
            button.setImageResource(this.activity.showToken ? R.drawable.ic_eye_off : R.drawable.ic_eye);
            button.setContentDescription(this.activity.showToken ? "Masquer la clé" : "Afficher la clé");

        }
        else {
            TextView linkView = (TextView) this.view;

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://prim.iledefrance-mobilites.fr"));

                this.activity.startActivity(intent);
            }

            catch (Exception e) {
                // Starting the intent fails when no app can open the link, and that failure is
                // reported to the user as no browser being installed.
                Toast.makeText(linkView.getContext(),
                    "Aucun navigateur installé", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
