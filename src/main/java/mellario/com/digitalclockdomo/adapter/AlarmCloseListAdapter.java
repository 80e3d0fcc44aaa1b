/*
 * Shows the ways an alarm can be turned off as rows, each with the icon, title and detail of its
 * list entry. The row whose 1-based position equals the type set with setType is given a highlight
 * background, or the first row when the type is 0. A click reports the row's 1-based type, an icon
 * taken from the fixed imgs table by position, and the title. The listener must be set before any
 * row is clicked, since the click handler calls it without a null check.
 */
package mellario.com.digitalclockdomo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.AlarmOffInfo;

/**
 * 关闭闹钟 列表
 */
public class AlarmCloseListAdapter extends RecyclerView.Adapter<AlarmCloseListAdapter.ViewHolder>  {

    private List<AlarmOffInfo> list;

    /**
     * Icons reported to the listener, indexed by row position; the list may hold at most five
     * entries, or binding a sixth row throws ArrayIndexOutOfBoundsException.
     */
    private int[] imgs= {

            R.drawable.ic_defaul_little_white ,
            R.drawable.ic_shake_little_white,
            R.drawable.ic_calculator_little_white,
            R.drawable.ic_bar_code_little_white,
            R.drawable.ic_wenzi_little_white,
    };

    private OnItemClickListener onItemClickListener;

    /**
     * 1-based type of the currently chosen option; 0 means none was chosen, and then the first row
     * is highlighted.
     */
    private int mType;

    public AlarmCloseListAdapter(List<AlarmOffInfo> list){
        this.list = list ;
    }

    public void setOnItemClickListener (OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener ;
    }

    public void setType(int type){
        this.mType = type ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_close_list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Types are 1-based, so position 2 reports type 3.
        final int type  = position + 1 ;

        // The reported icon comes from imgs, not from the entry's getmIcon used for display below.
        final int icon = imgs[position];

        final String title = list.get(position).getmName() ;

        holder.imageView.setImageResource(list.get(position).getmIcon());

        holder.infoTxt.setText(list.get(position).getmDetail());

        holder.titleTxt.setText(list.get(position).getmName());

        // For example, mType 2 highlights position 1, and mType 0 highlights position 0.
        if(mType ==(position + 1) || (mType == 0 && position == 0)){
            holder.mItem.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.alarm_off_list_background));
        }

        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemSelected(type,icon,title);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView titleTxt ;

        private TextView infoTxt ;

        private ImageView imageView ;

        private RelativeLayout mItem ;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTxt = itemView.findViewById(R.id.title_text);
            infoTxt = itemView.findViewById(R.id.info_text);
            imageView = itemView.findViewById(R.id.img);
            mItem = itemView.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemClickListener{
        void onItemSelected(int type,int icon,String title);
    }
}
