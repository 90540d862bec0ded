/*
 * Screen where the user enters the PRIM API key. The field starts with the saved key; the eye
 * button (TokenClickListener kind 0) shows or hides it and the link (kind 1) opens the PRIM site.
 * Each edit goes through TokenTextWatcher, and "Valider" runs TokenSubmitListener, which checks the
 * key on the server through TokenTask; TokenVerifyCallback then either saves it or marks it refused.
 */
package eu.zalrivik.prochaintrain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.Pair;
import unnamed.StopCache;
import unnamed.StopStorage;
import unnamed.StringUtils;
import unnamed.TokenClickListener;
import unnamed.TokenSubmitListener;
import unnamed.TokenTextWatcher;
import unnamed.UiHelper;

/**
 * Saisie de la clé API PRIM, vérifiée auprès du serveur avant d'être enregistrée.
 */
public final class TokenActivity extends Activity {
    public boolean showToken;
    public boolean rejectedByServer;
    public boolean verifying;

    public EditText tokenInput;
    public View ok;
    public TextView messageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setSystemBars(this, -16437717);
        String saved = StopStorage.getPref(this, "token");

        LinearLayout main = UiHelper.makeDividedColumn(this, 16);
        main.setBackgroundColor(-16437717);
        main.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 20));
        main.addView(UiHelper.makeHeader(this, "Clé API PRIM", "Nécessaire pour les prochains passages", "Retour"));

        // Key field and eye button on one row
        LinearLayout row = UiHelper.makeCenteredRow(this);
        tokenInput = new EditText(this);
        tokenInput.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1f));
        tokenInput.setInputType(128 | 1);
        tokenInput.setTypeface(Typeface.MONOSPACE);
        tokenInput.setTextColor(-1);
        tokenInput.setHintTextColor(-1275068417);
        tokenInput.setHint("Votre clé API");
        tokenInput.setText(saved == null ? "" : saved);
        row.addView(tokenInput);
        ImageButton eye = UiHelper.makeIconButton(this, R.drawable.ic_eye, -4263324, "Afficher la clé", 22, () -> StopCache.UNIT);
        eye.setOnClickListener(new TokenClickListener(this, eye, (byte) 0));
        row.addView(eye);
        main.addView(row);

        TextView link = UiHelper.makeTextView(this, "Obtenir une clé sur prim.iledefrance-mobilites.fr", 14, -4263324, UiHelper.mediumTypeface);
        link.setOnClickListener(new TokenClickListener(this, link, (byte) 1));
        main.addView(link);

        messageView = UiHelper.makeDefaultTextView(this, "", 13f, -1275068417);
        main.addView(messageView);

        TextView okButton = UiHelper.makeTextView(this, "Valider", 16, -16437717, UiHelper.boldTypeface);
        okButton.setGravity(Gravity.CENTER);
        okButton.setMinHeight(UiHelper.dpToPx(this, 48));
        okButton.setBackground(UiHelper.makeRoundedBackground(this, -4263324, 12, 0, 0f));
        // A key that was already saved means the departures cache belongs to it and is reset on save.
        okButton.setOnClickListener(new TokenSubmitListener(this, !StringUtils.isBlank(saved == null ? "" : saved)));
        ok = okButton;
        main.addView(okButton);

        tokenInput.addTextChangedListener(new TokenTextWatcher(this));
        setContentView(main);
        updateState(false);
    }

    /**
     * Met à jour le bouton et le message : le bouton n'est actif qu'avec une clé saisie, hors
     * vérification.
     */
    public final void updateState(boolean valid) {
        if (tokenInput == null || ok == null) return;
        boolean filled = !StringUtils.isBlank(tokenInput.getText().toString());
        boolean enabled = filled && !verifying && !valid;
        ok.setEnabled(enabled);
        ok.setAlpha(enabled ? 1f : 0.4f);
        String message;
        if (verifying) {
            message = "Vérification…";
        } else if (valid) {
            message = "Clé valide";
        } else if (rejectedByServer) {
            message = "Clé refusée par PRIM : vérifiez-la.";
        } else if (!filled) {
            message = "Saisissez votre clé API pour continuer.";
        } else {
            message = "";
        }
        messageView.setText(message);
        messageView.setTextColor(rejectedByServer ? -1482154 : -1275068417);
    }

    /**
     * Enregistre la clé puis revient à l'écran principal.
     */
    public final void saveToken(String token, boolean refresh) {
        StopStorage.putPrefs(this, new Pair("token", token));
        if (refresh) {
            UiHelper.resetCachePrefs(this);
        }
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
