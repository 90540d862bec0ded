/*
 * Listens to an edit field: after every change it shows or hides a clear button and passes the
 * current text to a Transformer.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

public final class ClearButtonWatcher implements TextWatcher {
    public final ImageButton clearButton;

    public final Transformer listener;

    public ClearButtonWatcher(ImageButton imageButton, Transformer transformer) {
        this.clearButton = imageButton;
        this.listener = transformer;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The clear button is invisible while the field is empty.
        int visibility = editable != null && editable.length() != 0 ? View.VISIBLE : View.INVISIBLE;
        clearButton.setVisibility(visibility);
        // A null Editable is forwarded as "", so the listener never receives null.
        String text = editable != null ? editable.toString() : null;
        if (text == null) {
            text = "";
        }
        listener.transform(text);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
