/*
 * Parcelable SimpleItem that carries a single int, imageId, through a Parcel. Its only constructor
 * is private and reads that int, so instances come from CREATOR, and writeToParcel writes the same
 * int back.
 */
package mellario.com.digitalclockdomo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:背景设置
 */
public class BackgroundItem implements SimpleItem {
    private int imageId;


    private BackgroundItem(Parcel in) {
        this.imageId = in.readInt();
    }

    @Override
    public int getBackGroundImage() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imageId);
    }

    public static final Parcelable.Creator<BackgroundItem> CREATOR = new Parcelable.Creator<BackgroundItem>() {
        @Override
        public BackgroundItem createFromParcel(Parcel source) {
            return new BackgroundItem(source);
        }

        @Override
        public BackgroundItem[] newArray(int size) {
            return new BackgroundItem[size];
        }
    };
}
