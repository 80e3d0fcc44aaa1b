package mellario.com.digitalclockdomo.bean;

import android.os.Parcelable;

/**
 * An item of a background list, passed between screens in a Bundle.
 */
public interface SimpleItem extends Parcelable {
    int getBackGroundImage();
}
