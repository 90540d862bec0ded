/*
 * Click listener for MainActivity with two actions chosen by kind: kind 0 calls refresh(true), and
 * any other kind opens SearchActivity. The clicked view is not used; the activity given at
 * construction supplies both the action and the Intent's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import eu.zalrivik.prochaintrain.MainActivity;
import eu.zalrivik.prochaintrain.SearchActivity;

public final class MainClickListener implements View.OnClickListener {
    public final byte kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity act, byte kind) {
        this.kind = kind;
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        byte kind = this.kind;
        MainActivity main = activity;
        switch (kind) {
        case 0:
            main.refresh(true);
            return;

        default:
            main.startActivity(new Intent(main, SearchActivity.class));
            return;
        }
    }
}
