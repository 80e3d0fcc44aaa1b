// Stands in for me.relex.circleindicator.CircleIndicator with the maker's additions (custom first dot, dot tints), served in no version.
package me.relex.circleindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of a ViewPager, centred, the current page's dot in the selected colour
 * and the others in the unselected one. The first dot may be a custom drawable, tinted alike.
 */
public class CircleIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private final int mFirstSize;
    private final int mMargin;
    private ViewPager mViewPager;
    private boolean mShowCustomFirst;
    private Drawable mFirstDrawable;
    private int mSelectedColor = Color.WHITE;
    private int mUnselectedColor = 0x80FFFFFF;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = Math.round(6 * density);
        mFirstSize = Math.round(10 * density);
        mMargin = Math.round(4 * density);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageChangeListener);
        requestLayout();
        invalidate();
    }

    /** Register it on the pager's adapter so the dots follow pages added or removed. */
    public DataSetObserver getDataSetObserver() {
        return mDataSetObserver;
    }

    /** Whether the first dot is drawn with the drawable of setFirstIndicatorResId. */
    public void setShowCustomFirstIndicator(boolean show) {
        mShowCustomFirst = show;
        requestLayout();
        invalidate();
    }

    public void setFirstIndicatorResId(int resId) {
        mFirstDrawable = ContextCompat.getDrawable(getContext(), resId).mutate();
        requestLayout();
        invalidate();
    }

    /** Colour of the current page's dot. */
    public void setIndicatorColorFilter(int color) {
        mSelectedColor = color;
        invalidate();
    }

    /** Colour of the other pages' dots. */
    public void setIndicatorUnselectedColorFilter(int color) {
        mUnselectedColor = color;
        invalidate();
    }

    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    private boolean customFirst() {
        return mShowCustomFirst && mFirstDrawable != null;
    }

    private int dotSize(int index) {
        return index == 0 && customFirst() ? mFirstSize : mDotSize;
    }

    private int contentWidth() {
        int width = 0;
        for (int i = 0; i < getCount(); i++) {
            width += dotSize(i) + 2 * mMargin;
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = contentWidth() + getPaddingLeft() + getPaddingRight();
        int height = (customFirst() ? mFirstSize : mDotSize) + 2 * mMargin + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * This stub paints the dots directly on the canvas and just redraws them when the page
     * changes, with no animation. The library's CircleIndicator is instead a LinearLayout that
     * adds one child view per page and animates those views on page changes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        float x = (getWidth() - contentWidth()) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            int size = dotSize(i);
            int color = i == current ? mSelectedColor : mUnselectedColor;
            float left = x + mMargin;
            if (i == 0 && customFirst()) {
                mFirstDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mFirstDrawable.setBounds(Math.round(left), Math.round(centerY - size / 2f),
                        Math.round(left) + size, Math.round(centerY - size / 2f) + size);
                mFirstDrawable.draw(canvas);
            } else {
                mPaint.setColor(color);
                canvas.drawCircle(left + size / 2f, centerY, size / 2f, mPaint);
            }
            x += size + 2 * mMargin;
        }
    }
}
