/*
 * Turns each battery broadcast into three values (charging, full, and percent charged) and hands
 * them to an optional listener. The receiver keeps no other state, and when no listener is set
 * each broadcast is read and dropped.
 */
package mellario.com.digitalclockdomo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver  {

	/**
	 * 广播接收到的方法
	 */
    @Override
    public void onReceive(Context context, Intent intent) {
        //这里可以得到很多电池的信息，都是以整型数值的形式出现。
		boolean  isFull =false;
		int status=intent.getIntExtra("status", -1);
		if(status==BatteryManager.BATTERY_STATUS_FULL){
			 isFull=true;
		}

		// A full battery also counts as charging, so both flags can be true at once.
		boolean  isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;


        int level = intent.getIntExtra("level", 0);//得到电池剩余电量的整形数。
        int scale = intent.getIntExtra("scale", 100);

		// The percentage is truncated, not rounded: level 45 with scale 50 gives 90. A missing
		// level gives 0.
		int power= (int) (((float) level / scale) * 100);

		if(myBatteryListener!=null){
			myBatteryListener.onListener(isCharging,isFull,power);
		}

    }

	public interface MyBatteryListener {
		void onListener(boolean charging, boolean full, int level);
	}

	public MyBatteryListener getMyBatteryListener() {
		return myBatteryListener;
	}

	public void setMyBatteryListener(MyBatteryListener myBatteryListener) {
		this.myBatteryListener = myBatteryListener;
	}

	public MyBatteryListener myBatteryListener;

}
