/*
 * Draws a twelve-key numeric keypad in the lower half of the view and reports taps to an
 * OnNumberClickListener. The first onDraw calls initData to size the grid from the laid-out width
 * and height, and every draw repaints the keys through drawKeyboard before any press highlight.
 * onTouchEvent hands ACTION_DOWN coordinates to handleDown, which hit-tests the grid and stores
 * the pressed key's label, rectangle and text anchor in shared fields that onDraw reads to paint
 * the highlight. ACTION_UP dispatches the stored label to the listener, and setDefault then clears
 * the shared press state.
 */
package mellario.com.digitalclockdomo.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import mellario.com.digitalclockdomo.R;

/**
 * 计算时数字键盘自定义
 */
public class NumberKeyboardView extends View {

    private Paint mPaint;
    private float mWidth;
    private float mHeight;
    /**
     * Width of one key: the view width minus four 10 px margins (left edge, two gaps, right edge)
     * split over three columns; set in initData.
     */
    private float mRectWidth;
    /**
     * Height of one key: the lower half of the view minus five 10 px margins split over four rows,
     * which initData writes as (mHeight - 100) / 8.
     */
    private float mRectHeight;
    private Bitmap mCommit;
    private Bitmap mDelete;
    /**
     * Icon size is read from the commit bitmap only and is also used to place the delete icon.
     */
    private float mHeightOfBp;
    private float mWidthOfBp;
    /**
     * Guards the one-time layout in initData; once true, the sizes and anchors stay at the values
     * computed on the first draw.
     */
    private boolean isInit = false;
    /**
     * Text anchors: xs holds one x per column and ys one baseline per row, filled by initData and
     * shared by drawKeyboard, handleDown and onDraw.
     */
    private float[] xs = new float[3];
    private float[] ys = new float[4];
    /**
     * Anchor of the pressed key's label; onDraw paints a highlight only while both values are
     * greater than zero.
     */
    private float clickX;
    private float clickY;
    /**
     * Label of the pressed key: a digit string, "delete" or "commit"; null when no key is held or
     * the touch missed every key.
     */
    private String number;
    /**
     * Press phase read by onDraw: -1 idle, 0 while held after ACTION_DOWN, 1 after ACTION_UP.
     */
    private int type = -1;
    private float x1;// 点击时背景坐标
    private float y1;
    private float x2;
    private float y2;
    private OnNumberClickListener onNumberClickListener;

    public NumberKeyboardView(Context context) {
        super(context);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnNumberClickListener getOnNumberClickListener() {
        return onNumberClickListener;
    }

    public void setOnNumberClickListener(OnNumberClickListener onNumberClickListener) {
        this.onNumberClickListener = onNumberClickListener;
    }

    /**
     * Paints the base keypad, then overlays the pressed key: on type 0 a gray rounded rectangle
     * with the label in black at 20 sp, on type 1 the inverse fill with black text at a fixed 70
     * px. Delete and commit keys redraw their icon over a gray fill instead of text.
     */
    @SuppressLint("DrawAllocation")
    @TargetApi(21)
    @Override
    protected void onDraw(Canvas canvas) {
        // Layout needs getWidth and getHeight, which hold real values only after layout, so it is
        // computed here on the first draw rather than in a constructor.
        if (!isInit) {
            initData();
        }
        drawKeyboard(canvas);
        // 点击响应背景
        if (clickX > 0 && clickY > 0) {
            // Reached only when handleDown matched a key; a touch in a gap sets clickX at most and
            // leaves clickY at zero.
            if (type == 0) {
                if ("delete".equals(number) || "commit".equals(number)) {
                    mPaint.setColor(Color.GRAY);
                    canvas.drawRoundRect(new RectF(x1, y1, x2, y2), 10, 10, mPaint);
                    if ("delete".equals(number)) {
                        canvas.drawBitmap(mDelete, xs[0] - mWidthOfBp / 2 + 10, ys[3] - mHeightOfBp / 2 - 10, mPaint);
                    } else {
                        canvas.drawBitmap(mCommit, xs[2] - mWidthOfBp / 2 + 10, ys[3] - mHeightOfBp / 2 - 10, mPaint);
                    }
                } else {
                    if (".".equals(number)) {
                        mPaint.setColor(Color.WHITE);
                    } else {
                        mPaint.setColor(Color.GRAY);
                    }
                    canvas.drawRoundRect(new RectF(x1, y1, x2, y2), 10, 10, mPaint);
                    mPaint.setColor(Color.BLACK);
                    // Text settings are set again here because drawKeyboard ends by replacing
                    // mPaint with a fresh divider paint.
                    mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    mPaint.setStrokeWidth(2);
                    mPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Digital-7Mono.ttf"));
                    canvas.drawText(number, clickX, clickY, mPaint);
                }
            } else if (type == 1) {
                if ("delete".equals(number) || "commit".equals(number)) {
                    mPaint.setColor(Color.GRAY);
                    canvas.drawRoundRect(new RectF(x1, y1, x2, y2), 10, 10, mPaint);
                    if ("delete".equals(number)) {
                        canvas.drawBitmap(mDelete, xs[0] - mWidthOfBp / 2 + 10, ys[3] - mHeightOfBp / 2 - 10, mPaint);
                    } else {
                        canvas.drawBitmap(mCommit, xs[2] - mWidthOfBp / 2 + 10, ys[3] - mHeightOfBp / 2 - 10, mPaint);
                    }
                } else {
                    if (".".equals(number)) {
                        mPaint.setColor(Color.GRAY);
                    } else {
                        mPaint.setColor(Color.WHITE);
                    }
                    canvas.drawRoundRect(new RectF(x1, y1, x2, y2), 10, 10, mPaint);
                    mPaint.setColor(Color.BLACK);
                    mPaint.setTextSize(70);
                    mPaint.setStrokeWidth(2);
                    canvas.drawText(number, clickX, clickY, mPaint);
                }
                // Clearing the anchor after the release frame keeps later redraws from repeating
                // the highlight.
                clickX = 0;
                clickY = 0;
            }
        }
    }

    /**
     * Worked example for a 1080 x 1000 px view: mRectWidth = (1080 - 40) / 3 ≈ 346.7 and
     * mRectHeight = (1000 - 100) / 8 = 112.5, so rows start at y = 510, 632.5, 755 and 877.5 and
     * the last row ends at 990, leaving a 10 px bottom margin.
     */
    private void initData() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWidth = getWidth();
        mHeight = getHeight();
        mCommit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_suanshuxianshi_queding);
        mDelete = BitmapFactory.decodeResource(getResources(), R.drawable.ic_suanshuxianshi_delete);
        mWidthOfBp = mCommit.getWidth();
        mHeightOfBp = mCommit.getHeight();
        mRectWidth = (mWidth - 40) / 3;
        mRectHeight = (mHeight - 100) / 8;
        // Each xs value sits 10 px left of its column's centre; for example xs[0] = mRectWidth / 2
        // while column 0 spans 10 to mRectWidth + 10.
        xs[0] = mRectWidth / 2;
        xs[1] = mRectWidth * 3 / 2 + 10;
        xs[2] = mRectWidth * 5 / 2 + 20;
        // Each ys value is a text baseline 15 px below its row's centre; row 0's centre is mHeight
        // / 2 + 10 + mRectHeight / 2.
        ys[0] = mRectHeight / 2 + 25 + mHeight / 2;
        ys[1] = mRectHeight * 3 / 2 + 35 + mHeight / 2;
        ys[2] = mRectHeight * 5 / 2 + 45 + mHeight / 2;
        ys[3] = mRectHeight * 7 / 2 + 55 + mHeight / 2;
        isInit = true;
    }

    /**
     * Draws twelve black rounded keys in a 3 x 4 grid that starts 10 px below the view's midline
     * with 10 px gaps, then the white digits, the delete and commit icons in the bottom corners,
     * and thin divider lines.
     */
    @TargetApi(21)
    private void drawKeyboard(Canvas canvas) {
        // 绘制九宫格
        mPaint.setColor(Color.BLACK);
        canvas.drawRoundRect(new RectF(10, mHeight / 2 + 10, mRectWidth + 10, mHeight / 2 + 10 + mRectHeight), 10, 10, mPaint);// 第一个
        canvas.drawRoundRect(new RectF(mRectWidth + 20, mHeight / 2 + 10, mRectWidth * 2 + 20, mHeight / 2 + 10 + mRectHeight), 10, 10, mPaint);
        canvas.drawRoundRect(new RectF(mRectWidth * 2 + 30, mHeight / 2 + 10, mRectWidth * 3 + 30, mHeight / 2 + 10 + mRectHeight), 10, 10, mPaint);
        canvas.drawRoundRect(new RectF(10, mHeight / 2 + 20 + mRectHeight, mRectWidth + 10, mHeight / 2 + 20 + mRectHeight * 2), 10, 10, mPaint);// 第二个
        canvas.drawRoundRect(new RectF(mRectWidth + 20, mHeight / 2 + 20 + mRectHeight, mRectWidth * 2 + 20, mHeight / 2 + 20 + mRectHeight * 2), 10, 10, mPaint);
        canvas.drawRoundRect(new RectF(mRectWidth * 2 + 30, mHeight / 2 + 20 + mRectHeight, mRectWidth * 3 + 30, mHeight / 2 + 20 + mRectHeight * 2), 10, 10, mPaint);
        canvas.drawRoundRect(new RectF(10, mHeight / 2 + 30 + mRectHeight * 2, mRectWidth + 10, mHeight / 2 + 30 + mRectHeight * 3), 10, 10, mPaint);// 第三个
        canvas.drawRoundRect(new RectF(mRectWidth + 20, mHeight / 2 + 30 + mRectHeight * 2, mRectWidth * 2 + 20, mHeight / 2 + 30 + mRectHeight * 3), 10, 10, mPaint);
        canvas.drawRoundRect(new RectF(mRectWidth * 2 + 30, mHeight / 2 + 30 + mRectHeight * 2, mRectWidth * 3 + 30, mHeight / 2 + 30 + mRectHeight * 3), 10, 10, mPaint);
        canvas.drawRoundRect(new RectF(10, mHeight / 2 + 40 + mRectHeight * 3, mRectWidth + 10, mHeight / 2 + 40 + mRectHeight * 4), 10, 10, mPaint);// 第四个
        canvas.drawRoundRect(new RectF(mRectWidth + 20, mHeight / 2 + 40 + mRectHeight * 3, mRectWidth * 2 + 20, mHeight / 2 + 40 + mRectHeight * 4), 10, 10, mPaint);
        canvas.drawRoundRect(new RectF(mRectWidth * 2 + 30, mHeight / 2 + 40 + mRectHeight * 3, mRectWidth * 3 + 30, mHeight / 2 + 40 + mRectHeight * 4), 10, 10, mPaint);
        // 绘制文本
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(2);
        // The typeface is loaded from assets on every draw, so this asset path must match a file
        // under assets/fonts.
        mPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Digital-7Mono.ttf"));
        canvas.drawText("1", xs[0], ys[0], mPaint);
        canvas.drawText("2", xs[1], ys[0], mPaint);
        canvas.drawText("3", xs[2], ys[0], mPaint);
        canvas.drawText("4", xs[0], ys[1], mPaint);
        canvas.drawText("5", xs[1], ys[1], mPaint);
        canvas.drawText("6", xs[2], ys[1], mPaint);
        canvas.drawText("7", xs[0], ys[2], mPaint);
        canvas.drawText("8", xs[1], ys[2], mPaint);
        canvas.drawText("9", xs[2], ys[2], mPaint);
        // Icons are centred horizontally on their column, since xs[0] + 10 is the column centre,
        // minus half the bitmap width; vertically the top lands at the row centre minus half the
        // bitmap height plus 5 px.
        canvas.drawBitmap(mDelete, xs[0] - mWidthOfBp / 2 + 10, ys[3] - mHeightOfBp / 2 - 10, mPaint);
        canvas.drawText("0", xs[1], ys[3], mPaint);
        canvas.drawBitmap(mCommit, xs[2] - mWidthOfBp / 2 + 10, ys[3] - mHeightOfBp / 2 - 10, mPaint);
        // mPaint is replaced with a new Paint here, so the highlight code that runs after this
        // call, and the next draw, start from the divider paint's settings.
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.arith_divider));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(0.8f);
        // Horizontal dividers run along the top of the grid and under each of the first three
        // rows; the two vertical lines follow the right edges of columns 0 and 1 down to the
        // bottom of the view.
        canvas.drawLine(0, mHeight / 2 + 10, mWidth, mHeight / 2 + 10, mPaint);
        canvas.drawLine(0, mHeight / 2 + 10 + mRectHeight, mWidth, mHeight / 2 + 10 + mRectHeight, mPaint);
        canvas.drawLine(0, mHeight / 2 + 20 + mRectHeight * 2, mWidth, mHeight / 2 + 20 + mRectHeight * 2, mPaint);
        canvas.drawLine(0, mHeight / 2 + 30 + mRectHeight * 3, mWidth, mHeight / 2 + 30 + mRectHeight * 3, mPaint);
        canvas.drawLine(10 + mRectWidth, mHeight / 2 + 10, 10 + mRectWidth, mHeight, mPaint);
        canvas.drawLine(20 + mRectWidth * 2, mHeight / 2 + 10, 20 + mRectWidth * 2, mHeight, mPaint);
    }

    /**
     * Returning true for ACTION_DOWN keeps the gesture's later events, including ACTION_UP, coming
     * to this view; other actions such as ACTION_MOVE return false and leave the pressed key
     * unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setDefault();
                handleDown(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                type = 1;
                invalidate();
                // A null number means the press missed every key, so no callback fires.
                if (onNumberClickListener != null && number != null) {
                    if (number.equals("delete")) {
                        onNumberClickListener.onNumberDelete();
                    } else if (number.equals("commit")) {
                        onNumberClickListener.onNumberCommit();
                    } else {
                        // Any other label is a digit string from "0" to "9" set by handleDown.
                        onNumberClickListener.onNumberReturn(number);
                    }
                }
                setDefault();
                return true;
            // A cancelled gesture clears the press without notifying the listener.
            case MotionEvent.ACTION_CANCEL:
                setDefault();
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the press state to idle; x1 through y2 keep their old values until the next matching
     * press overwrites them.
     */
    private void setDefault() {
        clickX = 0;
        clickY = 0;
        number = null;
        type = -1;
    }

    /**
     * Hit-tests the touch first by column on x, then by row on y, using the same edges as
     * drawKeyboard so the tappable area matches the drawn key. On a match it stores the key's
     * rectangle in x1..y2, its text anchor in clickX and clickY, and its label in number, then
     * marks the press and requests a redraw.
     */
    private void handleDown(float x, float y) {
        // Touches in the upper half lie outside the keypad and return before type is set or a
        // redraw is requested.
        if (y < mHeight / 2) {
            return;
        }
        // Column 0 spans x from 10 to mRectWidth + 10; a touch in a 10 px gap between columns
        // matches no column and leaves number null.
        if (x >= 10 && x <= mRectWidth + 10) {
            clickX = xs[0];
            // Row r, for r from 0 to 3, spans from mHeight / 2 + 10 * (r + 1) + r * mRectHeight
            // down to that value plus mRectHeight.
            if (y >= mHeight / 2 + 10 && y <= mHeight / 2 + 10 + mRectHeight) {
                clickY = ys[0];
                x1 = 10;
                y1 = mHeight / 2 + 10;
                x2 = mRectWidth + 10;
                y2 = mHeight / 2 + 10 + mRectHeight;
                number = "1";
            } else if (y >= mHeight / 2 + 20 + mRectHeight && y <= mHeight / 2 + 20 + mRectHeight * 2) {
                x1 = 10;
                y1 = mHeight / 2 + 20 + mRectHeight;
                x2 = mRectWidth + 10;
                y2 = mHeight / 2 + 20 + mRectHeight * 2;
                clickY = ys[1];
                number = "4";
            } else if (y >= mHeight / 2 + 30 + mRectHeight * 2 && y <= mHeight / 2 + 30 + mRectHeight * 3) {
                x1 = 10;
                y1 = mHeight / 2 + 30 + mRectHeight * 2;
                x2 = mRectWidth + 10;
                y2 = mHeight / 2 + 30 + mRectHeight * 3;
                clickY = ys[2];
                number = "7";
            } else if (y >= mHeight / 2 + 40 + mRectHeight * 3 && y <= mHeight / 2 + 40 + mRectHeight * 4) {
                x1 = 10;
                y1 = mHeight / 2 + 40 + mRectHeight * 3;
                x2 = mRectWidth + 10;
                y2 = mHeight / 2 + 40 + mRectHeight * 4;
                clickY = ys[3];
                // The bottom-left key is the delete key, drawn with the delete icon instead of a
                // digit.
                number = "delete";
            }
        } else if (x >= mRectWidth + 20 && x <= mRectWidth * 2 + 20) {
            clickX = xs[1];
            if (y >= mHeight / 2 + 10 && y <= mHeight / 2 + 10 + mRectHeight) {
                x1 = mRectWidth + 20;
                y1 = mHeight / 2 + 10;
                x2 = mRectWidth * 2 + 20;
                y2 = mHeight / 2 + 10 + mRectHeight;
                clickY = ys[0];
                number = "2";
            } else if (y >= mHeight / 2 + 20 + mRectHeight && y <= mHeight / 2 + 20 + mRectHeight * 2) {
                x1 = mRectWidth + 20;
                y1 = mHeight / 2 + 20 + mRectHeight;
                x2 = mRectWidth * 2 + 20;
                y2 = mHeight / 2 + 20 + mRectHeight * 2;
                clickY = ys[1];
                number = "5";
            } else if (y >= mHeight / 2 + 30 + mRectHeight * 2 && y <= mHeight / 2 + 30 + mRectHeight * 3) {
                x1 = mRectWidth + 20;
                y1 = mHeight / 2 + 30 + mRectHeight * 2;
                x2 = mRectWidth * 2 + 20;
                y2 = mHeight / 2 + 30 + mRectHeight * 3;
                clickY = ys[2];
                number = "8";
            } else if (y >= mHeight / 2 + 40 + mRectHeight * 3 && y <= mHeight / 2 + 40 + mRectHeight * 4) {
                x1 = mRectWidth + 20;
                y1 = mHeight / 2 + 40 + mRectHeight * 3;
                x2 = mRectWidth * 2 + 20;
                y2 = mHeight / 2 + 40 + mRectHeight * 4;
                clickY = ys[3];
                number = "0";
            }
        } else if (x >= mRectWidth * 2 + 30 && x <= mRectWidth * 3 + 30) {
            clickX = xs[2];
            if (y >= mHeight / 2 + 10 && y <= mHeight / 2 + 10 + mRectHeight) {
                x1 = mRectWidth * 2 + 30;
                y1 = mHeight / 2 + 10;
                x2 = mRectWidth * 3 + 30;
                y2 = mHeight / 2 + 10 + mRectHeight;
                clickY = ys[0];
                number = "3";
            } else if (y >= mHeight / 2 + 20 + mRectHeight && y <= mHeight / 2 + 20 + mRectHeight * 2) {
                x1 = mRectWidth * 2 + 30;
                y1 = mHeight / 2 + 20 + mRectHeight;
                x2 = mRectWidth * 3 + 30;
                y2 = mHeight / 2 + 20 + mRectHeight * 2;
                clickY = ys[1];
                number = "6";
            } else if (y >= mHeight / 2 + 30 + mRectHeight * 2 && y <= mHeight / 2 + 30 + mRectHeight * 3) {
                x1 = mRectWidth * 2 + 30;
                y1 = mHeight / 2 + 30 + mRectHeight * 2;
                x2 = mRectWidth * 3 + 30;
                y2 = mHeight / 2 + 30 + mRectHeight * 3;
                clickY = ys[2];
                number = "9";
            } else if (y >= mHeight / 2 + 40 + mRectHeight * 3 && y <= mHeight / 2 + 40 + mRectHeight * 4) {
                x1 = mRectWidth * 2 + 30;
                y1 = mHeight / 2 + 40 + mRectHeight * 3;
                x2 = mRectWidth * 3 + 30;
                y2 = mHeight / 2 + 40 + mRectHeight * 4;
                clickY = ys[3];
                // The bottom-right key is the commit key, drawn with the commit icon.
                number = "commit";
            }
        }
        // type is set even when no row matched; onDraw still skips the highlight then, because
        // clickY stays zero.
        type = 0;
        invalidate();
    }

    /**
     * Callbacks fired on ACTION_UP: onNumberDelete for the bottom-left key, onNumberCommit for the
     * bottom-right key, and onNumberReturn with the digit string for every other key.
     */
    public interface OnNumberClickListener {

        void onNumberDelete();

        void onNumberCommit();

        void onNumberReturn(String number);
    }
}
