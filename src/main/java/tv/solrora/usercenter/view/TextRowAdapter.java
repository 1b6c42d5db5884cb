/*
 * Adapter for plain text rows: setRows replaces the whole list and redraws every row. Each row is
 * a focusable TextView built in code, so a remote's focus can move through the list. When a
 * listener is given, clicking a row reports its current position.
 */
package tv.solrora.usercenter.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One focusable line of text per row: the user centre's city, privilege and order lists. A click
 * reports the row's position to the listener, if one is set.
 */
class TextRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface OnRowClickListener {
        void onRowClick(int position);
    }

    private List<String> mRows = new ArrayList<>();
    private OnRowClickListener mListener;

    TextRowAdapter(OnRowClickListener listener) {
        mListener = listener;
    }

    void setRows(List<String> rows) {
        // The given list itself is kept, not a copy; it must not be null, since getItemCount calls
        // size on it.
        mRows = rows;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(22);
        textView.setPadding(16, 12, 16, 12);
        textView.setFocusable(true);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mRows.get(position));
        // Without a listener the click listener is set to null, which also drops any listener left
        // from an earlier bind of the same view.
        holder.itemView.setOnClickListener(mListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound position, so it
                // stays correct if rows shifted after binding.
                mListener.onRowClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }
}
