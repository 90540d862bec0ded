/*
 * Runs a search when the keyboard's action key is pressed. It passes the field's current text to
 * scheduleSearch with a delay of 0 and returns true so the action counts as handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import eu.zalrivik.prochaintrain.SearchActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchActivity activity;
    public final EditText searchField;

    @Override
    public final boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        String query = this.searchField.getText().toString();
        this.activity.scheduleSearch(query, 0L);
        return true;
    }

    public SearchEditorActionListener(SearchActivity activity, EditText searchField) {
        this.activity = activity;
        this.searchField = searchField;
    }
}
