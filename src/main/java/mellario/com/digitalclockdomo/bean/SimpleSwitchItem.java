/*
 * List item that pairs a title with a fixed switch state; both are set once in the constructor,
 * and the title is exposed through SimpleTitleItem.
 */
package mellario.com.digitalclockdomo.bean;

/**
 *  带Switch按钮的Item
 */
public class SimpleSwitchItem implements SimpleTitleItem {
    private String title;
    private boolean isOn;

    public SimpleSwitchItem(String title, boolean isOn) {
        this.title = title;
        this.isOn = isOn;
    }

    public boolean isOn() {
        return isOn;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
