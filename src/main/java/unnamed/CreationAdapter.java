/*
 * ListView adapter over a list of Files, showing each file's name in the platform's
 * simple_list_item_1 row, with the row's position serving as its item id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * ListView rows for the saved creations, one file name each.
 */
public class CreationAdapter extends BaseAdapter {
    private final List<File> files;
    private final Context context;

    public CreationAdapter(List<File> files, Context context) {
        // Stored as passed, so counts and rows follow later changes the caller makes to the same
        // list.
        this.files = files;
        this.context = context;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list's contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered; only a null convertView inflates a new one, whose
        // root the cast treats as a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(files.get(position).getName());
        return convertView;
    }
}
