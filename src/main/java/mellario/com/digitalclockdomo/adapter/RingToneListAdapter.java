/*
 * Feeds a RecyclerView of ringtone rows in one of two modes fixed at construction: a list of
 * MusicInfo objects, or, with the reminder flag, an array of ring title keys mapped to localized
 * names. Each bind sets the row text, shows the check image on the selected entry and installs a
 * click handler. That handler records the new selection, refreshes every row with
 * notifyDataSetChanged and reports the pick to the registered OnItemClickListener. mTitle holds
 * the current selection in reminder mode and a one-time initial selection in list mode.
 */
package mellario.com.digitalclockdomo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.MusicInfo;

public class RingToneListAdapter extends RecyclerView.Adapter<RingToneListAdapter.ViewHolder> {
    private List<MusicInfo> mList;
    private Context mContext;
    /**
     * Selected title: in reminder mode it is compared with each key, in list mode it is matched
     * once against MusicInfo titles and then cleared to an empty string.
     */
    private String mTitle;
    private String[] mRingTitles;
    /**
     * Chooses which source is used; only the array constructor can set it, so the list constructor
     * always gives list mode and leaves mRingTitles null.
     */
    private boolean isReminder = false;

    private OnItemClickListener onItemClickListener;

    public RingToneListAdapter(List<MusicInfo> list, Context context, String title) {
        this.mList = list;
        this.mContext = context;
        this.mTitle = title;
    }

    public RingToneListAdapter(String[] list, Context context, String title,boolean isReminder) {
        this.isReminder = isReminder;
        this.mRingTitles = list;
        this.mContext = context;
        this.mTitle = title;
    }

    /**
     * In list mode this may return an empty string once the initial selection has been bound.
     */
    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Callers get the MusicInfo overload in list mode and the String overload, carrying the raw
     * key, in reminder mode.
     */
    public interface OnItemClickListener {
        public void onItemSelected(MusicInfo musicInfo);

        public void onItemSelected(String ringTitle);
    }

    /**
     * Must be set before any row is clicked, since both click handlers call the listener without a
     * null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false so the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ring_list_item, parent, false);
        ViewHolder viewHolder;
        viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (isReminder) {
            if (mRingTitles[position].equals("adidi")) {
                holder.titleTv.setText(R.string.ring_name_didi);
            } else if (mRingTitles[position].equals("bigben")) {
                holder.titleTv.setText(R.string.ring_name_bigben);
            } else if (mRingTitles[position].equals("bugu")) {
                holder.titleTv.setText(R.string.ring_name_bugu);
            } else if (mRingTitles[position].equals("clockChime")) {
                holder.titleTv.setText(R.string.ring_name_clockchime);
            } else if (mRingTitles[position].equals("dang")) {
                holder.titleTv.setText(R.string.ring_name_dang);
            } else if (mRingTitles[position].equals(Locale.getDefault().getLanguage())) {
                holder.titleTv.setText(R.string.ring_name_locale);
            } else if (mRingTitles[position].equals("chgirl")) {
                holder.titleTv.setText(R.string.ring_name_chgirl);
            } else if (mRingTitles[position].equals("she")) {
                holder.titleTv.setText(R.string.ring_name_she);
            } else if (mRingTitles[position].equals("tr")) {
                holder.titleTv.setText(R.string.ring_name_tr);
            } else if (mRingTitles[position].equals("twboy")) {
                holder.titleTv.setText(R.string.ring_name_twboy);
            }
            // Only the row whose key equals mTitle shows the check; INVISIBLE keeps the row's
            // layout space.
            holder.choiceImg.setVisibility(mRingTitles[position].equals(mTitle) ? View.VISIBLE : View.INVISIBLE);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updating mTitle before the full refresh moves the check to this row on the
                    // next bind.
                    mTitle = mRingTitles[position];

                    notifyDataSetChanged();
                    onItemClickListener.onItemSelected(mTitle);
                }
            });
        } else {
            final MusicInfo musicInfo = mList.get(position);
            holder.titleTv.setText(musicInfo.getmTitle());
            // The preset title marks its item once; clearing mTitle stops it from marking again on
            // later binds.
            if (musicInfo.getmTitle().equals(mTitle)) {
                musicInfo.setHasChoosen(true);
                mTitle = "";
            }
            holder.choiceImg.setVisibility(musicInfo.isHasChoosen() ? View.VISIBLE : View.INVISIBLE);
            // The flag is read and then reset, so a chosen item shows its check for one bind pass
            // only; a click sets it again just before notifyDataSetChanged, so after that refresh
            // only the clicked row shows the check.
            musicInfo.setHasChoosen(false);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    musicInfo.setHasChoosen(true);
                    notifyDataSetChanged();
                    onItemClickListener.onItemSelected(musicInfo);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Reminder mode tolerates a null array by reporting zero rows; list mode expects mList to
        // be non-null.
        return isReminder ? (mRingTitles == null ? 0 : mRingTitles.length) : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;
        private ImageView choiceImg;
        private RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_view);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            choiceImg = (ImageView) itemView.findViewById(R.id.choice_img);
        }
    }
}
