/*
 * Shows alarms as rows with a time, tag, repeat-day text, on/off switch and close-method icon. The
 * adapter is the click and check listener for every row: each row's position is stored as a view
 * tag at bind time and read back to find the item before forwarding to the matching listener. The
 * list is replaced by updateList, grown by addItem, shortened by deleteItem and edited in place by
 * updateItem.
 */
package mellario.com.digitalclockdomo.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

public class AlarmMenuAdapter extends RecyclerView.Adapter<AlarmMenuAdapter.ViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Starts empty so getItemCount and addItem work before updateList; updateList then stores the
     * caller's list itself, so later changes to that list show here.
     */
    private List<AlarmItem> alarmItems = new ArrayList<>();

    private OnItemClickListener onClickListener;

    /**
     * Used by both delete controls, btnDelete and delete_img.
     */
    private OnItemClickListener onDeleteClickListener;

    private OnCheckChangeListener onCheckedChangeListener;

    public AlarmMenuAdapter() {
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDeleteClickListener(OnItemClickListener onClickListener) {
        this.onDeleteClickListener = onClickListener;
    }

    public void setOnCheckedChangeListener(OnCheckChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView alarmTimeTv ;
        private TextView alarmTagTv ;
        private TextView alarmRepeatDayTv ;
        private SwitchCompat isAlarmOnSwitch ;
        private ImageButton backgroundIb ;
        private Button deleteIb ;
        private ImageView closeIcon;
        private ImageButton deleteBtn ;

        ViewHolder(View view) {
            super(view);
            alarmTimeTv = view.findViewById(R.id.alarm_time_tv);
            alarmTimeTv.setTypeface(Typeface.createFromAsset(MyApplication.getContext().getAssets(),"fonts/digital-7.ttf"));
            alarmTagTv = view.findViewById(R.id.alarm_tag);
            alarmRepeatDayTv = view.findViewById(R.id.alarm_repeat_day_tv);
            isAlarmOnSwitch = view.findViewById(R.id.is_alarm_on_switch);
            backgroundIb = view.findViewById(R.id.background_ib);
            deleteIb = view.findViewById(R.id.btnDelete);
            closeIcon = view.findViewById(R.id.close_img);
            deleteBtn = view.findViewById(R.id.delete_img);
        }
    }

    /**
     * Appending at the end leaves the position tags of existing rows valid, so only the new row is
     * notified.
     */
    public void addItem(AlarmItem item) {
        alarmItems.add(item);
        notifyItemInserted(alarmItems.size() - 1);
    }

    /**
     * Copies newItem's fields into the stored item, then passes the stored item's id to
     * newItem.update; the size check only rejects an empty list, so selectedPosition must still be
     * in range.
     */
    public void updateItem(int selectedPosition, AlarmItem newItem) {

        if (alarmItems != null && alarmItems.size() > 0) {
            AlarmItem item = alarmItems.get(selectedPosition);
            item.copy(newItem);
            newItem.update(item.getId());
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(AlarmMenuAdapter.ViewHolder holder, int position) {
        AlarmItem item = alarmItems.get(position);
        setTime(holder, item);
        setRepeatDay(holder, item);

        holder.alarmTagTv.setText(item.getTag());

        // Position tags are read back in onClick and onCheckedChanged to look up the item.
        holder.backgroundIb.setTag(position);
        holder.backgroundIb.setOnClickListener(this);
        holder.deleteIb.setTag(position);
        holder.deleteIb.setOnClickListener(this);

        holder.isAlarmOnSwitch.setTag(position);
        // A reused row still has this adapter attached as its listener from the previous bind, so
        // this setChecked can reach onCheckedChanged; the tag above is already updated, so such a
        // callback reads this row's position.
        holder.isAlarmOnSwitch.setChecked(item.isAlarmOn()); // 设置默认状态
        holder.isAlarmOnSwitch.setOnCheckedChangeListener(this);

        // Reset to the default icon first so a reused row does not keep the previous item's icon;
        // an icon of 0 means none is set.
        holder.closeIcon.setImageResource(R.drawable.ic_defaul_little_white);
        if(item.getIcon() != 0){
            holder.closeIcon.setImageResource(item.getIcon());
        }
        holder.deleteBtn.setTag(position);
        holder.deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pos = (int) buttonView.getTag();
        AlarmItem item = alarmItems.get(pos) ;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckChange(pos, item, isChecked);
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChange(int pos, AlarmItem item, boolean isChecked) ;
    }

    @Override
    public void onClick(View v) {
        int pos ;
        AlarmItem item ;
        // Each case reads the position tag set in onBindViewHolder; a missing listener makes the
        // click do nothing.
        switch (v.getId()) {
            case R.id.background_ib:
                pos = (int) v.getTag();
                item = alarmItems.get(pos) ;
                if (onClickListener != null) {
                    onClickListener.onItemClick(pos, item);
                }
                break;
            case R.id.delete_img:
                pos = (int) v.getTag();
                item = alarmItems.get(pos) ;
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onItemClick(pos, item);
                }
                break;
            case R.id.btnDelete:
                pos = (int) v.getTag();
                item = alarmItems.get(pos) ;
                if(onDeleteClickListener != null){
                    onDeleteClickListener.onItemClick(pos,item);
                }
                break ;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, AlarmItem item);
    }


    // 设置重复日期
    private void setRepeatDay(ViewHolder holder, AlarmItem item) {

        // repeatDay holds space-separated day indexes, for example "1 3 5" becomes [1, 3, 5]; a
        // non-numeric token throws NumberFormatException.
        if (!TextUtils.isEmpty(item.getRepeatDay())) {
            String[] days = item.getRepeatDay().split(" ");
            ArrayList<Integer> indexes = new ArrayList<>();
            for (String day : days) {
                indexes.add(Integer.parseInt(day));
            }
            String repeatString = makeRepeatDayString(indexes);
            // An empty result leaves whatever text the row already showed.
            if (!TextUtils.isEmpty(repeatString)) {
                holder.alarmRepeatDayTv.setText(repeatString);
            }
        } else {
           holder.alarmRepeatDayTv.setText(ResourceUtil.getString(R.string.never_repeat));
        }
    }

    /**
     * Seven entries give the every-day string whatever their values; otherwise each index picks an
     * entry of the short week array, uppercased and joined with spaces, so [1, 3] gives strings[1]
     * and strings[3] separated by a space. Each index must be within that array.
     */
    private String makeRepeatDayString(ArrayList<Integer> list) {
        String s ;
        if (list == null) {
            s = "";
        } else if (list.size() == 7) {
            s = ResourceUtil.getString(R.string.every_day);
        } else {
            String[] strings = ResourceUtil.getStringArray(R.array.week_string_array_short2);
            StringBuilder subTitle = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                int index = list.get(i);
                if (i == 0) {
                    subTitle.append(strings[index].toUpperCase());
                } else {
                    subTitle.append(" ").append(strings[index].toUpperCase());
                }
            }
            s = subTitle.toString();
        }
        return s;
    }

    private void setTime(ViewHolder holder, AlarmItem item) {
        // Time is minutes since midnight: 545 gives hour 9, minute 5, shown as 09:05.
        int time = item.getTime() ;
        int hour = time/60 ;
        int minute = time%60 ;
        String timeValue = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        if(!TextUtils.isEmpty(timeValue)){
            holder.alarmTimeTv.setText(timeValue);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_menu_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return alarmItems != null ? alarmItems.size() : 0;
    }

    public void updateList(List<AlarmItem> mList) {
        this.alarmItems = mList ;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row rather than notifying one removal, so the position tags of rows after pos
     * are refreshed once their indexes shift down.
     */
    public void deleteItem(int pos) {
        alarmItems.remove(pos);
        notifyDataSetChanged();
    }
}
