/*
 * Alarm-closing record that LitePal can persist through DataSupport and that can be passed between
 * components as a Parcelable. Callers fill it through the m-prefixed getters and setters. copy
 * overwrites every field except the bitmap with another instance's values. writeToParcel and the
 * Parcel constructor move all ten fields, bitmap included, in one fixed order.
 */
package mellario.com.digitalclockdomo.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * Description:闹铃关闭信息类
 */
public class AlarmCloseInfo extends DataSupport implements Parcelable {

    private int mId;         //唯一id
    private String mCtext;   //内容
    private int mAdiffict;   //运算难度
    private int mAnumber;   //运算数字数量
    private int mType;      //类型标记
    private String mDetail;     //信息说明
    private Bitmap bitmap; //图片对象
    private String mCode;         //验证码
    private int mSdiffict;      //文本输入难度
    private int mSnumber;       //文本输入数量

    /**
     * Makes an empty record for the setters or copy to fill.
     */
    public AlarmCloseInfo() {
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmCtext() {
        return mCtext;
    }

    public void setmCtext(String mCtext) {
        this.mCtext = mCtext;
    }

    public int getmAdiffict() {
        return mAdiffict;
    }

    public void setmAdiffict(int mAdiffict) {
        this.mAdiffict = mAdiffict;
    }

    public int getmAnumber() {
        return mAnumber;
    }

    public void setmAnumber(int mAnumber) {
        this.mAnumber = mAnumber;
    }

    /**
     * Copies field by field from newItem, mId included, but leaves bitmap untouched, so this
     * object keeps its own image; newItem must not be null.
     */
    public void copy(AlarmCloseInfo newItem) {
        this.mId = newItem.mId;
        this.mCtext = newItem.mCtext;
        this.mAdiffict = newItem.mAdiffict;
        this.mAnumber = newItem.mAnumber;
        this.mType = newItem.mType;
        this.mDetail = newItem.mDetail;
        this.mSdiffict = newItem.mSdiffict;
        this.mSnumber = newItem.mSnumber;
        this.mCode = newItem.mCode;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmDetail() {
        return mDetail;
    }

    public void setmDetail(String mDetail) {
        this.mDetail = mDetail;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getmSnumber() {
        return mSnumber;
    }

    public void setmSnumber(int mSnumber) {
        this.mSnumber = mSnumber;
    }

    public int getmSdiffict() {
        return mSdiffict;
    }

    public void setmSdiffict(int mSdiffict) {
        this.mSdiffict = mSdiffict;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, with mSdiffict and mSnumber right
        // after mAnumber and before mType. The Parcel constructor reads in exactly this order, so
        // a new field must go at the same position in both.
        dest.writeInt(this.mId);
        dest.writeString(this.mCtext);
        dest.writeInt(this.mAdiffict);
        dest.writeInt(this.mAnumber);
        dest.writeInt(this.mSdiffict);
        dest.writeInt(this.mSnumber);
        dest.writeInt(this.mType);
        dest.writeString(this.mDetail);
        // The bitmap is written as a nested Parcelable with the caller's flags; a null bitmap is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.bitmap, flags);
        dest.writeString(this.mCode);
    }

    protected AlarmCloseInfo(Parcel in) {
        this.mId = in.readInt();
        this.mCtext = in.readString();
        this.mAdiffict = in.readInt();
        this.mAnumber = in.readInt();
        this.mSdiffict = in.readInt();
        this.mSnumber = in.readInt();
        this.mType = in.readInt();
        this.mDetail = in.readString();
        // Bitmap's class loader lets readParcelable locate Bitmap's creator when rebuilding the
        // nested object.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.mCode = in.readString();
    }

    public static final Parcelable.Creator<AlarmCloseInfo> CREATOR = new Parcelable.Creator<AlarmCloseInfo>() {
        @Override
        public AlarmCloseInfo createFromParcel(Parcel source) {
            return new AlarmCloseInfo(source);
        }

        @Override
        public AlarmCloseInfo[] newArray(int size) {
            return new AlarmCloseInfo[size];
        }
    };
}
