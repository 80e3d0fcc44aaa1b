/*
 * Alarm settings record that extends LitePal's DataSupport and implements Parcelable. time is one
 * minute count that getHour and getMinute split into hour and minute. The full constructor always
 * switches the alarm on, and copy overwrites every setting except alarmId. writeToParcel and the
 * private Parcel constructor move all eleven fields in one fixed order, with booleans as 1 or 0.
 */
package mellario.com.digitalclockdomo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * Description: 闹钟实体类信息
 */

public class AlarmItem extends DataSupport implements Parcelable {
    private int time;//时间
    /**
     * The String fields start as empty strings, so records built through the no-argument or id
     * constructor hold no null text unless a setter or a Parcel puts one there.
     */
    private String tag = "";//标签
    private String repeatDay = "";//重复日期
    private String ringTonePath = "";//铃声路径
    private boolean isNoticeLater;//是否稍后提醒继续响
    private boolean isAlarmOn;//闹钟是否开启
    private boolean isVibrator;//是否震动
    private int alarmId;//每个闹钟独一无二的ID
    private String alarmTitle = "";//闹钟标题
    private int icon;//闹钟图标类型
    private int alarmType;//闹钟关闭方式

    public AlarmItem() {

    }

    /**
     * Sets only the id; time is 0 and every flag is false.
     */
    public AlarmItem(int alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * repeatDay comes before tag in the parameter list, the reverse of the field order. isAlarmOn
     * is set to true regardless of the arguments.
     */
    public AlarmItem(int time, String repeatDay, String tag, String ringtonePath, boolean isNoticeLater,boolean isVibrator,int icon,String alarmTitle,int alarmType) {
        this.time = time;
        this.tag = tag;
        this.repeatDay = repeatDay;
        this.ringTonePath = ringtonePath;
        this.isNoticeLater = isNoticeLater;
        this.isAlarmOn = true;
        this.isVibrator=isVibrator;
        this.icon=icon;
        this.alarmTitle=alarmTitle;
        this.alarmType=alarmType;
    }


    public int getAlarmType() {
        return alarmType;
    }

    public void setRingTonePath(String ringTonePath) {
        this.ringTonePath = ringTonePath;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public boolean isVibrator() {
        return isVibrator;
    }

    public void setVibrator(boolean vibrator) {
        isVibrator = vibrator;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setNoticeLater(boolean noticeLater) {
        isNoticeLater = noticeLater;
    }

    public String getRingTonePath() {
        return ringTonePath;
    }

    public String getTag() {

        return tag;
    }

    public String getRepeatDay() {
        return repeatDay;
    }

    public int getTime() {
        return time;
    }

    /**
     * time is read as minutes: 450 gives hour 7 here and minute 30 in getMinute.
     */
    public int getHour() {
        return time / 60;
    }

    public int getMinute() {
        return time % 60;
    }

    /**
     * Returns the same alarmId as getAlarmId.
     */
    public int getId() {
        return alarmId;
    }

    public boolean isNoticeLater() {
        return isNoticeLater;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    public void setAlarmOn(boolean alarmOn) {
        isAlarmOn = alarmOn;
    }


    @Override
    public String toString() {
        // Leaves out isVibrator, alarmTitle, icon and alarmType.
        return " time = " + time + " tag = " + tag + " repeatDay = " + repeatDay + " ringTonePath = " + ringTonePath + " isNoticeLater = " + isNoticeLater + " isAlarmOn = " + isAlarmOn + " alarmId = " + alarmId;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alarmId);
        dest.writeInt(this.time);
        dest.writeString(this.tag);
        dest.writeString(this.repeatDay);
        dest.writeString(this.ringTonePath);
        // Booleans are written as 1 or 0 and read back as true only when the int is exactly 1. The
        // private Parcel constructor reads the fields in this same order.
        dest.writeInt(this.isNoticeLater ? 1 : 0);
        dest.writeInt(this.isAlarmOn ? 1 : 0);
        dest.writeInt(this.isVibrator ? 1 : 0);
        dest.writeString(this.alarmTitle);
        dest.writeInt(this.icon);
        dest.writeInt(this.alarmType);
    }

    private AlarmItem(Parcel in) {
        this.alarmId = in.readInt();
        this.time = in.readInt();
        this.tag = in.readString();
        this.repeatDay = in.readString();
        this.ringTonePath = in.readString();
        this.isNoticeLater = in.readInt() == 1;
        this.isAlarmOn = in.readInt() == 1;
        this.isVibrator = in.readInt() == 1;
        this.alarmTitle = in.readString();
        this.icon = in.readInt();
        this.alarmType=in.readInt();
    }

    /**
     * Parcel uses this creator to rebuild an AlarmItem from what writeToParcel wrote.
     */
    public static Parcelable.Creator<AlarmItem> CREATOR = new Creator<AlarmItem>() {
        @Override
        public AlarmItem createFromParcel(Parcel source) {
            return new AlarmItem(source);
        }

        @Override
        public AlarmItem[] newArray(int size) {
            return new AlarmItem[size];
        }
    };

    /**
     * Copies every setting from newItem except alarmId, so the target keeps its own id.
     */
    public void copy(AlarmItem newItem) {
        this.time = newItem.time;
        this.tag = newItem.tag;
        this.repeatDay = newItem.repeatDay;
        this.ringTonePath = newItem.ringTonePath;
        this.isNoticeLater = newItem.isNoticeLater();
        this.isAlarmOn = newItem.isAlarmOn;
        this.isVibrator = newItem.isVibrator;
        this.alarmTitle = newItem.alarmTitle;
        this.icon = newItem.icon;
        this.alarmType=newItem.alarmType;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getAlarmTitle() {

        return alarmTitle;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }


}
