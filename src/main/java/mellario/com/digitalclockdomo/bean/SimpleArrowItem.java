package mellario.com.digitalclockdomo.bean;

/**
 * Row with a sub title and an arrow; clicking it opens a choice.
 */
public class SimpleArrowItem implements SimpleTitleItem {
    private String title;
    private String subTitle;

    public SimpleArrowItem(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
