/*
 * Background work for the token screen. In mode 0 it checks the token by calling
 * TransitApi.fetchStopVisits with it and a fixed stop ID, then posts the outcome to the UI thread
 * through TokenVerifyCallback. In mode 1 it saves the token through the activity.
 */
package unnamed;

import eu.zalrivik.prochaintrain.TokenActivity;

public final class TokenTask implements Runnable {
    public final TokenActivity activity;
    public final String token;
    public final boolean refresh;
    public final byte mode;


    /**
     * The two constructors differ only in argument order: token first selects mode 0, and activity
     * first selects mode 1.
     */
    public TokenTask(String token, TokenActivity activity, boolean refresh) {
        this.mode = 0;
        this.token = token;
        this.activity = activity;
        this.refresh = refresh;
    }

    public TokenTask(TokenActivity activity, String token, boolean refresh) {
        this.mode = 1;
        this.activity = activity;
        this.token = token;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                String errorMsg;
                try {
                    this.token.getClass();
                    TransitApi.fetchStopVisits(this.token, "STIF:StopArea:SP:71410:");
                    errorMsg = null;
                } catch (Exception e) {
                    // A null exception message becomes "erreur" so the callback always receives
                    // text on failure.
                    errorMsg = e.getMessage();
                    if (errorMsg == null) {
                        errorMsg = "erreur";
                    }
                }

                this.activity.runOnUiThread(new TokenVerifyCallback(this.activity, errorMsg, this.token, this.refresh));

                break;
            default:
                this.activity.saveToken(this.token, this.refresh);
        }
    }
}
