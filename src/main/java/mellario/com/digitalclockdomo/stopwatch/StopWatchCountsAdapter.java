/*
 * Lists recorded laps newest first by mapping each position to an index counted from the end of
 * the insertion-ordered list. A second list keeps every lap's length in hundredths in the same
 * order, and each bind scans it to colour the longest lap red and the shortest green once two or
 * more laps exist. addItem and clearItem change both lists together and redraw all rows.
 */
package mellario.com.digitalclockdomo.stopwatch;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

/**
 * The Stop Watch Count History List Adapter.
 */


public class StopWatchCountsAdapter extends RecyclerView.Adapter<StopWatchCountsAdapter.ViewHolder> {
    private List<StopWatchCount> list = new ArrayList<>();
    /**
     * Parallel to list: index i holds the length of lap i, which getMaxPosition and getMinPosition
     * return.
     */
    private List<Integer> countList = new ArrayList<>();

    public StopWatchCountsAdapter() {

    }

    public StopWatchCountsAdapter(List<StopWatchCount> list) {
        // The passed list is kept, not copied, so addItem and clearItem change the caller's list
        // too.
        this.list = list;
        // keep lap durations in step with the restored records
        for (StopWatchCount countRecord : list) {
            countList.add(countRecord.getmMSecs());
        }
    }

    public void addItem(StopWatchCount countRecord) {
        list.add(countRecord);
        countList.add(countRecord.getmMSecs());
        notifyDataSetChanged();
    }

    public void clearItem() {
        list.clear();
        countList.clear();
        notifyDataSetChanged();
    }

    private Typeface mFont;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stop_watch_count_list_item, parent, false);
        // Must be loaded before the ViewHolder is built, because its constructor reads mFont.
        mFont = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Digital-7Mono.ttf");
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.timeTv.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white));
        if (list.size() >= 2) {
            // With three laps, position 0 maps to index 2, the newest. The longest check comes
            // first, so when all laps are equal both searches give the last index and that row is
            // red.
            if (list.size() - position - 1 == getMaxPosition()) {
                holder.timeTv.setTextColor(MyApplication.getContext().getResources().getColor(R.color.colorRed));
            } else if (list.size() - position - 1 == getMinPosition()) {
                holder.timeTv.setTextColor(MyApplication.getContext().getResources().getColor(R.color.colorGreen));
            }
        }
        holder.timeTv.setText(list.get(list.size() - position - 1).getmValue());
        // The newest row gets the highest number, equal to the lap count.
        holder.titleTv.setText(ResourceUtil.getString(R.string.stop_time_count) + (list.size() - position));
    }

    private int getMaxPosition() {
        int maxMSecs = 0;
        int maxPosition = 0;
        for (int i = 0; i < countList.size(); i++) {
            // Using >= lets a later lap win a tie; the search starts from 0 since lengths are not
            // negative.
            if (countList.get(i) >= maxMSecs) {
                maxMSecs = countList.get(i);
                maxPosition = i;
            }
        }
        return maxPosition;
    }

    private int getMinPosition() {
        int minMSecs = Integer.MAX_VALUE;
        int minPosition = 0;
        for (int i = 0; i < countList.size(); i++) {
            // Using <= likewise makes the later of equal shortest laps the one marked.
            if (countList.get(i) <= minMSecs) {
                minMSecs = countList.get(i);
                minPosition = i;
            }
        }
        return minPosition;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<StopWatchCount> getList() {
        return list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView timeTv;


        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_txt);

            // Relies on onCreateViewHolder having set mFont first.
            timeTv.setTypeface(mFont);
        }
    }


}
