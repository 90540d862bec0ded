/*
 * Click handler for one stop row in the search results. It opens StopActivity for the held stop
 * and passes its name, short name and city as the extras zdc, nom and commune.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import eu.zalrivik.prochaintrain.SearchActivity;
import eu.zalrivik.prochaintrain.StopActivity;

public final class StopClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final TrainStop stop;

    @Override
    public final void onClick(View it) {
        // The intent takes its context from the row container, but the activity is launched
        // through the search activity.
        Intent intent = (new Intent(
                      this.container.getContext(),
                StopActivity.class
            )
        )
            .putExtra("zdc", this.stop.name)
            .putExtra("nom", this.stop.shortName)
            .putExtra("commune", this.stop.city);

        this.activity.startActivity(intent);
    }

    public final LinearLayout container;

    public StopClickListener(SearchActivity activity, LinearLayout container, TrainStop stop) {
        this.activity = activity;
        this.container = container;
        this.stop = stop;
    }
}
