package mellario.com.digitalclockdomo.Floating;

/**
 * What the floating-clock service does for FloatActionController.
 */
public interface FloatCallBack {

    void guideUser(int which);

    void hide();

    void show();

    void addObtainNumer();

    void setObtainNumber(int number);
}
