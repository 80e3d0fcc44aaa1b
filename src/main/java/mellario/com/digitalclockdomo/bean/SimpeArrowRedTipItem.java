package mellario.com.digitalclockdomo.bean;

/**
 * Arrow row whose arrow can carry a red tip (something new to see behind it).
 */
public class SimpeArrowRedTipItem implements SimpleTitleItem {
    private String title;
    private boolean redTipVisiable;

    /** The settings list shows no subtitle on this row. */
    public SimpeArrowRedTipItem(String title, String subTitle) {
        this.title = title;
    }

    public boolean isRedTipVisiable() {
        return redTipVisiable;
    }

    public void setRedTipVisiable(boolean redTipVisiable) {
        this.redTipVisiable = redTipVisiable;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
