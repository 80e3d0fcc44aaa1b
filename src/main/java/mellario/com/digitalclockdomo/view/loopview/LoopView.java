/*
 * The wheel's whole position is the float scrollOffset. Drags from the GestureDetector move it,
 * onDraw places the rows around the centre from it, and computeScroll copies the Scroller's snap
 * animation into it. On ACTION_UP or ACTION_CANCEL, settle turns the last fling velocity, if there
 * was one, into an end offset. It then rounds that to a row, reports the index and starts a 300 ms
 * scroll there. Row numbers are not bounded while looping and are folded into the list range with
 * a non-negative modulo.
 */
package mellario.com.digitalclockdomo.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the items scroll past a centre row, by default endlessly (setNotLoop
 * stops at both ends). When the finger lifts, the wheel snaps to a row and the listener gets its
 * index at once; the snap itself is only drawn.
 */
public class LoopView extends View {

    private static final int OUTER_TEXT_COLOR = 0xFF808080;

    private List<String> items = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerTextColor = Color.WHITE;
    private int visibleCount = 5;
    private boolean loop = true;
    /**
     * settle always folds this into 0..n-1, but setCurrentPosition stores any value given.
     * setItems and setTextSize rebuild scrollOffset from it.
     */
    private int selected;
    /** Scroll offset in px: row i is centred when scrollOffset == i * itemHeight(). */
    private float scrollOffset;
    /**
     * The last fling's vertical velocity in px/s. It is zeroed on each ACTION_DOWN, so a drag that
     * ends without a fling snaps to the nearest row.
     */
    private float flingVelocity;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging up raises the
                // offset and brings later items to the centre. clamp bounds the offset only when
                // the wheel does not loop.
                scrollOffset = clamp(scrollOffset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flingVelocity = velocityY;
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        scroller.forceFinished(true);
        // Re-centres the stored selection on the new list without calling the listener.
        scrollOffset = selected * itemHeight();
        invalidate();
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().density);
        // Row height follows text size, so the offset is recomputed to keep the selected row
        // centred.
        scrollOffset = selected * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
        requestLayout();
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    /** Typeface from a font file in the assets, e.g. "fonts/digital-7.ttf". */
    public void setTextFont(String assetPath) {
        paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    /** Shows the item at position without telling the listener; kept across setItems. */
    public void setCurrentPosition(int position) {
        selected = position;
        scroller.forceFinished(true);
        scrollOffset = position * itemHeight();
        invalidate();
    }

    private float itemHeight() {
        // 16 dp text at density 2 is 32 px, which gives rows of 51.2 px.
        return paint.getTextSize() * 1.6f;
    }

    private float clamp(float offset) {
        if (loop || items.isEmpty()) {
            return offset;
        }
        // Without looping, the offset stays between row 0 and the last row being centred. With 5
        // items of 51.2 px that range is 0 to 204.8.
        return Math.max(0, Math.min(offset, (items.size() - 1) * itemHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * visibleCount), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0) {
            return;
        }
        float h = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent centres the glyphs vertically on
        // y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // These are the rows whose centres can fall within half the view's height of its centre,
        // plus one partial row on each side. With cy 128, h 51.2 and offset 0 that is floor(-2.5)
        // = -3 to ceil(2.5) = 3.
        int first = (int) Math.floor((scrollOffset - cy) / h);
        int last = (int) Math.ceil((scrollOffset + cy) / h);
        for (int k = first; k <= last; k++) {
            // Rows outside the list are skipped when not looping; when looping they wrap around.
            if (!loop && (k < 0 || k >= n)) {
                continue;
            }
            float y = cy + k * h - scrollOffset;
            // Only the row whose centre is within half a row of the view's centre gets the centre
            // colour.
            paint.setColor(Math.abs(y - cy) < h / 2 ? centerTextColor : OUTER_TEXT_COLOR);
            // The double modulo keeps the index non-negative: k = -1 with 4 items gives ((-1 % 4)
            // + 4) % 4 = 3.
            canvas.drawText(items.get(((k % n) + n) % n), cx, y + baseline, paint);
        }
        paint.setColor(OUTER_TEXT_COLOR);
        // These two lines frame the centre row, one row height apart.
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent (the alarm editor's list) from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // A new touch stops any running snap, so the drag starts from where the wheel is
            // drawn.
            scroller.forceFinished(true);
            flingVelocity = 0;
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Settling on ACTION_CANCEL as well as ACTION_UP means an interrupted drag still ends
            // on a row.
            settle();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Picks the row a fling would end on (or the nearest one), reports it, and animates there.
     */
    private void settle() {
        int n = items.size();
        if (n == 0) {
            return;
        }
        float h = itemHeight();
        float end = scrollOffset;
        if (flingVelocity != 0) {
            // While looping, the bounds are half the int range, which leaves the fling all but
            // unbounded. Otherwise they are the first and last rows.
            int min = loop ? Integer.MIN_VALUE / 2 : 0;
            int max = loop ? Integer.MAX_VALUE / 2 : (int) ((n - 1) * h);
            // The velocity is negated because a downward fling lowers the offset, the same
            // direction onScroll uses. The Scroller only computes the end point and is stopped at
            // once.
            scroller.fling(0, (int) scrollOffset, 0, (int) -flingVelocity, 0, 0, min, max);
            end = scroller.getFinalY();
            scroller.forceFinished(true);
        }
        // Rounding picks the nearest row: an end of 130 with h 51.2 gives 2.54, which is row 3.
        // While looping, the index stays unfolded as the animation target, so the wheel does not
        // jump back a whole turn.
        int index = Math.round(clamp(end) / h);
        selected = ((index % n) + n) % n;
        // The 300 ms snap runs from the current offset to index * h. The listener below is called
        // before the snap ends.
        scroller.startScroll(0, (int) scrollOffset, 0, (int) (index * h - scrollOffset), 300);
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selected);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The Scroller's position is an int, so each frame of the snap moves in whole pixels
            // until the animation finishes.
            scrollOffset = scroller.getCurrY();
            invalidate();
        }
    }
}
