/*
 * ValueProvider for a line shown on the stop screen, with behaviour picked by the mode byte; both
 * paths return StopCache.UNIT. Mode 0 follows the line with no direction and redraws the lists. Any
 * other mode builds and shows a dialog for choosing the line's direction, where a filter field and
 * a scrolling list share one WhiteTextAdapter, and the list is filled either at once from the
 * activity's line cache or by a background StopListLoader thread.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.zalrivik.prochaintrain.StopActivity;

import java.util.ArrayList;
import java.util.List;

public final class FilterDialogTask implements ValueProvider {
    public final byte mode;
    public final StopActivity activity;
    public final LineInfo line;

    public FilterDialogTask(StopActivity stopActivity, LineInfo line, byte mode) {
        this.mode = mode;
        this.activity = stopActivity;
        this.line = line;
    }

    @Override
    public final Object provide() {
        switch (this.mode) {
            case (byte) 0:
                StopActivity stopActivity = this.activity;
                // Putting a null value also replaces any direction already chosen for this line.
                stopActivity.followed.put(this.line.id, null);
                stopActivity.refreshLists();
                return StopCache.UNIT;
            default:
                StopActivity stopActivity2 = this.activity;
                StopSearchCallback callback = new StopSearchCallback(stopActivity2);
                Dialog dialog = new Dialog(stopActivity2);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ArrayList options = new ArrayList<>();
                WhiteTextAdapter adapterDir = new WhiteTextAdapter(stopActivity2, android.R.layout.simple_list_item_1, options);
                ListView dirList = new ListView(stopActivity2);
                dirList.setAdapter(adapterDir);
                dirList.setDivider(new ColorDrawable(532607588));
                dirList.setDividerHeight(UiHelper.dpToPx(stopActivity2, 1));
                LineInfo line = this.line;
                // The search field's callback gets the same adapter, so typing filters the list
                // this dialog shows.
                LinearLayout searchWrap = (LinearLayout) UiHelper.makeSearchField(stopActivity2, "Filtrer (ex. eza)", false,
                        new StopSearchHandler(stopActivity2, line, adapterDir)).first;
                LinearLayout linearLayout = UiHelper.makeDividedColumn(stopActivity2, 14);
                linearLayout.setPadding(UiHelper.dpToPx(stopActivity2, 20), UiHelper.dpToPx(stopActivity2, 20), UiHelper.dpToPx(stopActivity2, 20), UiHelper.dpToPx(stopActivity2, 12));
                linearLayout.setBackground(UiHelper.makeRoundedBackgroundDefault(stopActivity2, -16437717, 22, 1304359524, 8));
                ViewGroup header = UiHelper.makeCenteredRow(stopActivity2);
                header.addView(UiHelper.makeLineChip(stopActivity2, line));
                Typeface boldTypeface = UiHelper.boldTypeface;
                header.addView(UiHelper.makeTextView(stopActivity2, "Direction", 19.0f, -1, boldTypeface));
                linearLayout.addView(header);
                linearLayout.addView(UiHelper.makeDefaultTextView(stopActivity2, "Seuls les trajets qui passent ensuite par la gare choisie seront affichés.", 13.0f, -1275068417));
                linearLayout.addView(searchWrap);
                // The list gets a fixed height of 320 dp, so a long option list scrolls inside the
                // dialog instead of growing it.
                linearLayout.addView(dirList, new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(stopActivity2, 320)));
                TextView cancel = UiHelper.makeTextView(stopActivity2, "Annuler", 14.0f, -4263324, boldTypeface);
                cancel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                cancel.setMinHeight(UiHelper.dpToPx(stopActivity2, 44));
                cancel.setOnClickListener(new ActionClickListener(dialog, (byte) 1));
                linearLayout.addView(cancel, new LinearLayout.LayoutParams(-1, -2));
                dialog.setContentView(linearLayout);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    // The width is set after show(); on a 1080-pixel-wide screen it becomes
                    // (int)(1080 × 0.92) = 993 pixels, with the height wrapping the content.
                    window2.setLayout((int) (((float) stopActivity2.getResources().getDisplayMetrics().widthPixels) * 0.92f), -2);
                }
                // Item clicks are handled with the adapter, list, dialog and a StopSearchCallback
                // for this activity.
                dirList.setOnItemClickListener(new StopItemClickListener(adapterDir, stopActivity2, line, dirList, callback, dialog));
                List cached = (List) stopActivity2.lineCache.get(line.id);
                // With cached lines for this stop the list is filled immediately with an empty
                // filter; otherwise it shows a single loading row, is disabled, and the list,
                // adapter and dialog are handed to a new StopListLoader thread.
                if (cached != null) {
                    StopActivity.filterSuggestions(adapterDir, cached, "");
                } else {
                    adapterDir.add("Chargement…");
                    dirList.setEnabled(false);
                    new Thread(new StopListLoader(line, stopActivity2, dirList, adapterDir, dialog)).start();
                }
                return StopCache.UNIT;
        }
    }
}
