package mellario.com.digitalclockdomo.appWidget.utils;

/**
 * Description: 存放Widget的默认值
 */
public class ProviderUtil {
    /**
     * These are mutable statics, read by WidgetService on every redraw.
     */
    public static int width = 1000; //默认宽度
    public static int height = 220; //默认高度
    public static int textSize = 320; //时钟字体大小
    public static int secondTextSize = 160; //秒数字体大小
}
