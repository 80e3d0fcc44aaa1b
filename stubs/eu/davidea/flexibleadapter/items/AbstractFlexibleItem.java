// Stands in for eu.davidea.flexibleadapter.items.AbstractFlexibleItem (FlexibleAdapter, not served for the support library).
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Base item: always enabled, not draggable until setDraggable(true).
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {
    private boolean mDraggable;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDraggable() {
        return mDraggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }
}
