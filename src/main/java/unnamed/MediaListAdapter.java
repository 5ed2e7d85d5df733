/*
 * RecyclerView adapter over a list of display names, each row being the platform
 * simple_list_item_1 TextView. One click handler is attached per created ViewHolder; at click time
 * it reads the holder's current adapter position and passes it to whichever OnItemClickListener is
 * set, and the caller maps that position back into its own data.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView rows for the track picker, one name each; a tap reports the row's position.
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final List<String> names;
    /**
     * Optional, and may be set after rows exist, because the click handler reads this field only
     * when a click happens.
     */
    private OnItemClickListener itemClickListener;

    public MediaListAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        // Final so the anonymous click handler can reach the holder and ask for its position
        // later.
        final ViewHolder holder = new ViewHolder(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time because one holder is rebound to many
                    // positions; during a pending layout it can be RecyclerView.NO_POSITION, and
                    // that value is passed on as is.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Holds no extra fields; itemView itself is the row's TextView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
