package mellario.com.digitalclockdomo.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows drawable frames one after another on an ImageView (the battery's charging animation),
 * starting at once; with repeat it goes round until paused or released.
 */
public class FrameAnimation {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private final int[] frameRes;
    private final int duration;
    private final boolean isRepeat;
    private int frame;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (imageView == null || frameRes.length == 0) {
                return;
            }
            imageView.setImageResource(frameRes[frame]);
            frame++;
            if (frame == frameRes.length) {
                if (!isRepeat) {
                    return;
                }
                frame = 0;
            }
            handler.postDelayed(this, duration);
        }
    };

    /**
     * @param duration how long each frame shows, in milliseconds
     */
    public FrameAnimation(ImageView imageView, int[] frameRes, int duration, boolean isRepeat) {
        this.imageView = imageView;
        this.frameRes = frameRes;
        this.duration = duration;
        this.isRepeat = isRepeat;
        restartAnimation();
    }

    public void restartAnimation() {
        handler.removeCallbacks(nextFrame);
        frame = 0;
        handler.post(nextFrame);
    }

    public void pauseAnimation() {
        handler.removeCallbacks(nextFrame);
    }

    public void release() {
        handler.removeCallbacks(nextFrame);
        imageView = null;
    }
}
