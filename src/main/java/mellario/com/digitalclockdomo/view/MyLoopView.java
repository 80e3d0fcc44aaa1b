/*
 * Shows a scrolling picker whose items depend on a numeric style. The items are built as strings
 * from integer lists held by each instance. The constructors fill those lists first, then read the
 * style from the XML attribute, turn the matching list into display strings and pass them to the
 * base picker, and then apply the shared text size, visible count, colour and font. The style can
 * be changed later with setStyle. getArrayList exposes the raw list behind a style, so a picked
 * index can be mapped back to its value.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Locale;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.view.loopview.LoopView;

public class MyLoopView extends LoopView {
    private static final String TAG = MyLoopView.class.getName();


    /**
     * These values are compared with the integer read from the first MyLoopView styleable
     * attribute, so they must match the values used in the XML layout.
     */
    private static final int WEEKDAY_STYLE = 0; // 星期
    private static final int CURRENT_TIME_STYLE = 1; //时间（14:05）
    private static final int DURATION_STYLE = 2; // 时长(xx分钟)
    private static final int HOUR_STYLE = 3; // 小时
    private static final int MINUTE_STYLE = 4; // 分钟
    private static final int ARITH_NUMBER_STYLE = 5; // 口算数字
    private static final int ARITH_SHAKE_NUMBER_STYLE = 6; // 口算数字带抖

    /**
     * Defaults to 0, the weekday style, when no attributes are given or the attribute is absent.
     */
    private int mStyle;
    /**
     * Only the hour, minute, number and shake-number lists are filled here; the weekday,
     * current-time and duration lists start empty and are only reachable through getArrayList.
     */
    private ArrayList<String> weekdayArray = new ArrayList<>();
    private ArrayList<Integer> currentTimeArray = new ArrayList<Integer>();
    private ArrayList<Integer> durationArray = new ArrayList<Integer>();
    private ArrayList<Integer> hourArray = new ArrayList<>();
    private ArrayList<Integer> minuteArray = new ArrayList<>();
    private ArrayList<Integer> numberArray = new ArrayList<>();
    private ArrayList<Integer> shakeNumberArray = new ArrayList<>();


    public MyLoopView(Context context) {
        super(context);
        setup(context, null, 0);

    }

    public MyLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0);
    }

    public MyLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs, defStyleAttr);
    }

    /**
     * setupAllData has to run before the style switch, because the switch reads the lists it
     * fills. With the one-argument constructor attrs is null, so no items are set there until
     * setStyle is called.
     */
    private void setup(Context context, AttributeSet attrs, int defStyleAttr) {

        setupAllData();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyLoopView);
            // Reads index 0 of the styleable with default 0, so a missing attribute selects the
            // weekday style.
            mStyle = ta.getInt(0, 0);
            ta.recycle();

            // A style value outside 0 to 6 matches no case and leaves the items unset. This switch
            // repeats the one in setStyle, so a new style needs a case in both.
            switch (mStyle) {
                case WEEKDAY_STYLE:
                    setItems(weekdayArray);
                    break;
                case CURRENT_TIME_STYLE:
                    setItems(getCurrentTimeStringArray(currentTimeArray));
                    break;
                case DURATION_STYLE:
                    setItems(getDurationStringArray(durationArray));
                    break;
                case HOUR_STYLE:

                    setItems(getHourStringArray(hourArray));

                    break;
                case MINUTE_STYLE:
                    setItems(getMinuteStringArray(minuteArray));

                    break;
                case ARITH_NUMBER_STYLE:
                    setItems(getNumberStringArray(numberArray));
                    break;
                case ARITH_SHAKE_NUMBER_STYLE:
                    setItems(getNumberShakeStringArray(shakeNumberArray));
                    break;
            }
        }

        // These display settings are applied after the items, whichever style was chosen or none.
        setTextSize(30);
        setItemsVisibleCount(5);
        setCenterTextColor(ContextCompat.getColor(context, android.R.color.white));
        setTextFont("fonts/digital-7.ttf");

    }

    /**
     * Rebuilds the display strings from the current list contents each time it is called. Changes
     * made to a list through getArrayList therefore only show after another setStyle.
     */
    public void setStyle(int style) {
        mStyle = style;
        switch (mStyle) {
            case WEEKDAY_STYLE:
                setItems(weekdayArray);
                break;
            case CURRENT_TIME_STYLE:
                setItems(getCurrentTimeStringArray(currentTimeArray));
                break;
            case DURATION_STYLE:
                setItems(getDurationStringArray(durationArray));
                break;
            case HOUR_STYLE:
                setItems(getHourStringArray(hourArray));
                break;
            case MINUTE_STYLE:
                setItems(getMinuteStringArray(minuteArray));
                break;
            case ARITH_NUMBER_STYLE:
                setItems(getNumberStringArray(numberArray));
                break;
            case ARITH_SHAKE_NUMBER_STYLE:
                setItems(getNumberShakeStringArray(shakeNumberArray));
                break;
        }
    }

    /**
     * Each list is filled only while empty, so a repeated call would not add duplicate entries.
     * The hour list holds 0 to 23 (24 values) and the minute list holds 0 to 59 (60 values).
     */
    private void setupAllData() {


        if (hourArray.size() == 0) {
            int value = 0, step = 1;
            for (int i = 0; i <= 23; i++) {
                hourArray.add(value);
                value += step;
            }
        }

        if (minuteArray.size() == 0) {
            int value = 0, step = 1;
            for (int i = 0; i <= 59; i++) {
                minuteArray.add(value);
                value += step;
            }
        }

        // Stores value + 1, so the list holds 1 to 30, giving 30 entries.
        if (numberArray.size() == 0) {
            int value = 0, step = 1;
            for (int i = 0; i <= 29; i++) {
                numberArray.add(value + 1);
                value += step;
            }
        }

        // Starting value at 9 and adding 1 yields 10 for i = 10, through 99 for i = 99, giving 90
        // entries.
        if (shakeNumberArray.size() == 0) {
            int value = 9, step = 1;
            for (int i = 10; i <= 99; i++) {
                shakeNumberArray.add(value + 1);
                value += step;
            }
        }
    }


    /**
     * Each integer is treated as minutes since midnight and formatted by timeString.
     */
    private ArrayList<String> getCurrentTimeStringArray(ArrayList<Integer> currentTimeIntArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int value : currentTimeIntArray) {
            arrayList.add(timeString(value));
        }

        return arrayList;
    }

    /**
     * For example, 15 becomes "15 min".
     */
    private ArrayList<String> getDurationStringArray(ArrayList<Integer> durationIntArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int value : durationIntArray) {
            arrayList.add(value + " min");
        }

        return arrayList;
    }

    /**
     * Zero-pads to two digits in the default locale, so 5 becomes "05".
     */
    private ArrayList<String> getHourStringArray(ArrayList<Integer> hourIntArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int value : hourIntArray) {
            String str = String.format(Locale.getDefault(), "%02d", value);
            arrayList.add(str);
        }

        return arrayList;
    }

    private ArrayList<String> getMinuteStringArray(ArrayList<Integer> minuteIntArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int value : minuteIntArray) {
            String str = String.format(Locale.getDefault(), "%02d", value);
            arrayList.add(str);
        }

        return arrayList;
    }

    /**
     * Plain decimal text with no padding, for example 7 becomes "7".
     */
    private ArrayList<String> getNumberStringArray(ArrayList<Integer> numberArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int value : numberArray) {
            String str = value + "";
            arrayList.add(str);
        }

        return arrayList;
    }

    private ArrayList<String> getNumberShakeStringArray(ArrayList<Integer> shakeNumberArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int value : shakeNumberArray) {
            String str = value + "";
            arrayList.add(str);
        }

        return arrayList;
    }

    /**
     * Returns the list behind the current style, not the display strings. Position i in it is the
     * value shown at position i of the picker.
     */
    public ArrayList getArrayList() {
        return getArrayList(mStyle);
    }

    /**
     * Returns the field object itself rather than a copy, so edits to it change the stored data.
     * The weekday list holds strings and the others hold integers, hence the raw type.
     */
    public ArrayList getArrayList(int contentType) {
        ArrayList arrayList = null;
        switch (contentType) {
            case WEEKDAY_STYLE:
                arrayList = weekdayArray;
                break;
            case CURRENT_TIME_STYLE:
                arrayList = currentTimeArray;
                break;
            case DURATION_STYLE:
                arrayList = durationArray;
                break;
            case HOUR_STYLE:
                arrayList = hourArray;
                break;
            case MINUTE_STYLE:
                arrayList = minuteArray;
                break;
            case ARITH_NUMBER_STYLE:
                arrayList = numberArray;
                break;
            case ARITH_SHAKE_NUMBER_STYLE:
                arrayList = shakeNumberArray;
                break;
            // An unknown content type yields null, so callers must check the result.
            default:
                arrayList = null;
                break;
        }

        return arrayList;
    }

    /**
     * Splits minutes into hours and minutes: 845 gives 845 / 60 = 14 and 845 % 60 = 5, shown as
     * "14:05". Values of 1440 or more give hours above 23, for example 1500 gives "25:00".
     */
    private String timeString(int currentIntTime) {
        int hour = currentIntTime / 60;
        int miniute = currentIntTime % 60;

        final String str = String.format(Locale.getDefault(), "%02d:%02d", hour, miniute);

        return str;
    }
}
