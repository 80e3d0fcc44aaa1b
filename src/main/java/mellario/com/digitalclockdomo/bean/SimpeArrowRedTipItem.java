package mellario.com.digitalclockdomo.bean;

/**
 * Arrow row whose arrow can carry a red tip (something new to see behind it).
 */
public class SimpeArrowRedTipItem implements SimpleTitleItem {
    private String title;
    private String subTitle;
    private boolean redTipVisiable;

    public SimpeArrowRedTipItem(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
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
