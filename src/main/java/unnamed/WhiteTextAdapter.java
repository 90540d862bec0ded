/*
 * ArrayAdapter of strings that restyles each row's text colour and size every time a row is bound,
 * including reused rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class WhiteTextAdapter extends ArrayAdapter<String> {
    public WhiteTextAdapter(Context context, int layout, List items) {
        super(context, layout, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The cast requires the row layout's root view to be a TextView.
        TextView tv = (TextView) view;
        tv.setTextColor(-1);
        tv.setTextSize(15.0f);
        return tv;
    }
}
