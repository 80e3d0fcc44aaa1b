package mellario.com.digitalclockdomo.bean;

/**
 * One way of turning an alarm off, as listed by AlarmCloseListActivity.
 */
public class AlarmOffInfo {
    private String mName;
    private int mIcon;
    private String mDetail;

    public AlarmOffInfo(String name, int icon, String detail) {
        this.mName = name;
        this.mIcon = icon;
        this.mDetail = detail;
    }

    public String getmName() {
        return mName;
    }

    public int getmIcon() {
        return mIcon;
    }

    public String getmDetail() {
        return mDetail;
    }
}
