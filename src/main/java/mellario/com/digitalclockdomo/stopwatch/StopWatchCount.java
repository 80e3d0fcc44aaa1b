/*
 * Holds one lap as a LitePal record: its length in hundredths and the formatted text, saved by the
 * stopwatch screen and listed by the adapter.
 */
package mellario.com.digitalclockdomo.stopwatch;

import org.litepal.crud.DataSupport;

public class StopWatchCount extends DataSupport {
    public int getmMSecs() {
        return mMSecs;
    }

    public void setmMSecs(int mMSecs) {
        this.mMSecs = mMSecs;
    }

    private int mMSecs;


    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    private String mValue = "";


}
