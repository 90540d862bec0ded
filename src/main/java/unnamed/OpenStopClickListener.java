/*
 * Click listener that opens StopActivity for one stop, passing its position as the "index" extra.
 * The Intent is built from the label's context and started from the MainActivity given at
 * construction. The clicked view is not used.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.zalrivik.prochaintrain.MainActivity;
import eu.zalrivik.prochaintrain.StopActivity;

public final class OpenStopClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView label;
    public final int index;

    public OpenStopClickListener(MainActivity act, TextView t, int index) {
        this.activity = act;
        this.label = t;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(label.getContext(), StopActivity.class).putExtra("index", index);
        activity.startActivity(intent);
    }
}
