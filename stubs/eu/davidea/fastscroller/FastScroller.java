// Stands in for eu.davidea.fastscroller.FastScroller (FlexibleAdapter, not served for the support library).
package eu.davidea.fastscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A handle along the list's edge (place this view over the RecyclerView's right side) that shows
 * the scroll position; touching or dragging along it scrolls the list to the same fraction.
 */
public class FastScroller extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mHandle = new RectF();
    private final float mHandleWidth;
    private final float mHandleHeight;
    private RecyclerView mRecyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandleWidth = 6 * density;
        mHandleHeight = 48 * density;
        mPaint.setColor(Color.GRAY);
    }

    /**
     * Only the handle takes this colour, since this stub draws no bubble; FlexibleAdapter's own
     * FastScroller colours its bubble as well.
     */
    public void setBubbleAndHandleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    /** Scroll position as 0..1, or -1 when the list has nothing to scroll. */
    private float scrollFraction() {
        if (mRecyclerView == null) {
            return -1;
        }
        int range = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        return range <= 0 ? -1 : Math.min(1f, mRecyclerView.computeVerticalScrollOffset() / (float) range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fraction = scrollFraction();
        if (fraction < 0) {
            return;
        }
        float top = fraction * (getHeight() - mHandleHeight);
        mHandle.set(getWidth() - mHandleWidth, top, getWidth(), top + mHandleHeight);
        canvas.drawRoundRect(mHandle, mHandleWidth / 2, mHandleWidth / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && scrollFraction() < 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            scrollListTo(event.getY() / getHeight());
        }
        return true;
    }

    private void scrollListTo(float fraction) {
        int count = mRecyclerView.getAdapter() == null ? 0 : mRecyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        int position = Math.max(0, Math.min(count - 1, (int) (fraction * count)));
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
        invalidate();
    }
}
