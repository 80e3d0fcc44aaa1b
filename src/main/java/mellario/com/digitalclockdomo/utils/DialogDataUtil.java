/*
 * Process-wide static fields that carry dialog state and the text gradient settings (mode, angle,
 * animation, speed, colors and prepared LinearGradients) between screens; any code may read or
 * overwrite them, with no synchronization.
 */
package mellario.com.digitalclockdomo.utils;

import android.graphics.LinearGradient;

import com.cysano.gradientcolorview.animator.GradientAnimator;

public class DialogDataUtil {

    public static int position = 0;
    public static  boolean isShow = false;
    public static  String timeStr = "threeMonth";

    public static  DIALOG_TYPE dialogType = DIALOG_TYPE.COLOR_FONT;
    public static GradientAnimator.GradientMode gradientMode;
    public static int textAngle;
    public static boolean textAnimation;
    public static int textSpeed;
    public static int[] textColors;
    public static LinearGradient textDialogLinearGradient;
    public static LinearGradient textVIPTryUseLinearGradient;
    public static LinearGradient textVIPExplainrGradient;

    public enum DIALOG_TYPE{COLOR_FONT,ADD_BACKGROUND,CUSTOM_COLOR}

}
