// Stands in for eu.davidea.viewholders.FlexibleViewHolder (FlexibleAdapter, not served for the support library).
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Row holder that reports clicks on its row to the adapter's item click listener.
 */
public class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        mAdapter = adapter;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && mAdapter.mItemClickListener != null) {
            mAdapter.mItemClickListener.onItemClick(position);
        }
    }
}
