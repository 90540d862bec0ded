/*
 * Click handler whose kind picks the action: kind 0 starts a nearby-stop search on a
 * SearchActivity target, and any other kind dismisses a Dialog target. The target must match the
 * kind, because it is cast without a type check.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import eu.zalrivik.prochaintrain.SearchActivity;


public final class ActionClickListener implements View.OnClickListener {

    public final byte kind;
    public final Object target;

    public ActionClickListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                SearchActivity activity = (SearchActivity) this.target;
                activity.startNearbySearch();
                break;
            default:
                Dialog dialog = (Dialog) this.target;
                dialog.dismiss();
                break;
        }
    }
}
