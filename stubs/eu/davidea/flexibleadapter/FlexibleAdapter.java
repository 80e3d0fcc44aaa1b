// Stands in for eu.davidea.flexibleadapter.FlexibleAdapter (5.x is androidx only; not served for the support library).
package eu.davidea.flexibleadapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over IFlexible items, each binding itself. Optionally shows a header row
 * above each section (kept on top while scrolling when sticky), reports item clicks, reorders
 * draggable items on long press and drives a FastScroller.
 */
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FlexibleAdapter.class.getSimpleName();
    private static int sLogLevel = Integer.MAX_VALUE;

    /** Rows as shown: the items, with headers in front of their sections when headers are shown. */
    private List<IFlexible> mItems = new ArrayList<>();
    /** Layout res (the view type) to an item that has it, for onCreateViewHolder. */
    private final SparseArray<IFlexible> mTypes = new SparseArray<>();
    private boolean mHeadersShown;
    private boolean mStickyHeaders;
    private boolean mLongPressDragEnabled;
    public OnItemClickListener mItemClickListener;
    private OnItemMoveListener mItemMoveListener;
    private RecyclerView mRecyclerView;
    private FastScroller mFastScroller;
    private final ItemTouchHelper mTouchHelper = new ItemTouchHelper(new DragCallback());
    private final StickyHeaderDecoration mStickyDecoration = new StickyHeaderDecoration();

    public FlexibleAdapter(List<? extends T> items) {
        setItems(items);
    }

    /** Logs adapter events at or above the given Log priority. */
    public static void enableLogs(int level) {
        sLogLevel = level;
    }

    private static void log(String msg) {
        if (Log.DEBUG >= sLogLevel) {
            Log.d(TAG, msg);
        }
    }

    private void setItems(List<? extends IFlexible> items) {
        mItems = new ArrayList<>();
        if (items == null) {
            return;
        }
        IHeader last = null;
        for (IFlexible item : items) {
            if (mHeadersShown && item instanceof ISectionable) {
                IHeader header = ((ISectionable) item).getHeader();
                if (header != null && !header.equals(last)) {
                    mItems.add(header);
                }
                last = header;
            }
            mItems.add(item);
        }
    }

    /** Replaces the shown items (e.g. with a filtered list), adding their headers if shown. */
    public void updateDataSet(List<? extends T> items) {
        setItems(items);
        mStickyDecoration.mHeader = null;
        log("updateDataSet: " + mItems.size() + " rows");
        notifyDataSetChanged();
    }

    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean displayHeaders) {
        mHeadersShown = displayHeaders;
        List<IFlexible> items = new ArrayList<>();
        for (IFlexible item : mItems) {
            if (!(item instanceof IHeader)) {
                items.add(item);
            }
        }
        setItems(items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * The sticky header here is only painted over the list by an item decoration, so taps on it
     * reach the row beneath; FlexibleAdapter's own sticky header is a real view that can be
     * clicked.
     */
    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        mStickyHeaders = sticky;
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(mStickyDecoration);
            if (sticky) {
                mRecyclerView.addItemDecoration(mStickyDecoration);
            }
        }
        return this;
    }

    public FlexibleAdapter<T> setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
        attachTouchHelper();
        return this;
    }

    /**
     * No item here registers a drag handle view, so drags start by long press either way.
     */
    public FlexibleAdapter<T> setHandleDragEnabled(boolean enabled) {
        // The argument is ignored here; in FlexibleAdapter this setting makes items drag from a
        // handle view.
        return this;
    }

    public void setFastScroller(FastScroller fastScroller) {
        mFastScroller = fastScroller;
        if (mRecyclerView != null) {
            fastScroller.setRecyclerView(mRecyclerView);
        }
    }

    /** Takes an OnItemClickListener and/or OnItemMoveListener. */
    public FlexibleAdapter<T> addListener(Object listener) {
        // Only these two listener kinds are kept and any other object is silently ignored, unlike
        // FlexibleAdapter, which also takes long-click, swipe and other listeners here.
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
        if (listener instanceof OnItemMoveListener) {
            mItemMoveListener = (OnItemMoveListener) listener;
        }
        return this;
    }

    /** The row at position (a header or an item), or null when out of range. */
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? (T) mItems.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    public List<T> getCurrentItems() {
        return Collections.unmodifiableList((List<T>) (List) mItems);
    }

    public int getGlobalPositionOf(IFlexible item) {
        return mItems.indexOf(item);
    }

    public boolean addItem(T item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
        return true;
    }

    /** Removes the rows at the given positions (positions in the list before removal). */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        for (int position : sorted) {
            if (position >= 0 && position < mItems.size()) {
                mItems.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /** Rebinds the item's row; the payload reaches its bindViewHolder. */
    public void updateItem(T item, Object payload) {
        int position = mItems.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position, payload);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        IFlexible item = mItems.get(position);
        mTypes.put(item.getLayoutRes(), item);
        return item.getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return mTypes.get(viewType).createViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        mItems.get(position).bindViewHolder(this, holder, position, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        attachTouchHelper();
        setStickyHeaders(mStickyHeaders);
        if (mFastScroller != null) {
            mFastScroller.setRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(mStickyDecoration);
        mTouchHelper.attachToRecyclerView(null);
        mRecyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void attachTouchHelper() {
        if (mRecyclerView != null && mLongPressDragEnabled) {
            mTouchHelper.attachToRecyclerView(mRecyclerView);
        }
    }

    private IHeader getSectionHeader(int position) {
        IFlexible item = getItem(position);
        if (item instanceof IHeader) {
            return (IHeader) item;
        }
        return item instanceof ISectionable ? ((ISectionable) item).getHeader() : null;
    }

    public interface OnItemClickListener {
        /** @return true if the click was handled */
        boolean onItemClick(int position);
    }

    public interface OnItemMoveListener {
        boolean shouldMoveItem(int fromPosition, int toPosition);

        void onItemMove(int fromPosition, int toPosition);

        void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
    }

    /** Long-press drag of draggable items up and down; the move is applied to the rows. */
    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
            return mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            IFlexible item = getItem(viewHolder.getAdapterPosition());
            return item != null && item.isDraggable()
                    ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (mItemMoveListener != null && !mItemMoveListener.shouldMoveItem(from, to)) {
                return false;
            }
            mItems.add(to, mItems.remove(from));
            notifyItemMoved(from, to);
            if (mItemMoveListener != null) {
                mItemMoveListener.onItemMove(from, to);
            }
            return true;
        }

        /**
         * Swiping is always off in this stub, while FlexibleAdapter can turn it on.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Swipe is disabled, so this is never called.
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (mItemMoveListener != null) {
                mItemMoveListener.onActionStateChanged(viewHolder, actionState);
            }
        }
    }

    /**
     * Draws the header of the top row's section over the list's top; the next header pushes it
     * up.
     */
    private class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        private IHeader mHeader;
        private RecyclerView.ViewHolder mHolder;
        private int mLayoutRes;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildCount() == 0) {
                return;
            }
            IHeader header = getSectionHeader(parent.getChildAdapterPosition(parent.getChildAt(0)));
            if (header == null) {
                return;
            }
            View view = bindHeader(header, parent);
            int offset = 0;
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (getItem(parent.getChildAdapterPosition(child)) instanceof IHeader) {
                    offset = Math.min(0, child.getTop() - view.getHeight());
                    break;
                }
            }
            c.save();
            c.translate(0, offset);
            view.draw(c);
            c.restore();
        }

        private View bindHeader(IHeader header, RecyclerView parent) {
            if (header != mHeader || mHolder.itemView.getWidth() != parent.getWidth()) {
                mHeader = header;
                if (mHolder == null || mLayoutRes != header.getLayoutRes()) {
                    mLayoutRes = header.getLayoutRes();
                    View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
                    mHolder = header.createViewHolder(view, FlexibleAdapter.this);
                }
                header.bindViewHolder(FlexibleAdapter.this, mHolder, mItems.indexOf(header), new ArrayList<Object>());
                View view = mHolder.itemView;
                view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                0, view.getLayoutParams().height));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            return mHolder.itemView;
        }
    }
}
