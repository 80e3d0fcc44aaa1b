/*
 * Serves one of two modes chosen at construction: a tab bar whose icons are drawables named by the
 * data array, or a list of reminder-time strings that can be toggled. All binding happens in the
 * payload overload: an empty payload list does a full bind, while a CHANGE_SELECTED_STATE payload
 * only updates the reminder check icon by comparing the row with selectedPosition. In reminder
 * mode the preselected times come from mReminderSelectTimmes, which is only read during a full
 * bind, so it must be set before rows are bound. Reminder clicks flip the row's selection and
 * report the new state; tab clicks always report true.
 */
package mellario.com.digitalclockdomo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.gradientcolorview.view.GradientColorImageView;

import java.util.List;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;
import mellario.com.digitalclockdomo.view.ReminderTextView;

/**
 * description 底部 tabbar
 */

public class BottomTabbarAdapter  extends RecyclerView.Adapter<BottomTabbarAdapter.ViewHolder>{

    // String
    private static final String CHANGE_SELECTED_STATE ="CHANGE_SELECTED_STATE";

    // var
    private boolean isReminder =false;

    /**
     * Times shown as selected, matched by equal text against the reminder array; setting it does
     * not rebind existing rows.
     */
    private List<String> mReminderSelectTimmes;

    private String[] mItemList;

    private String[] mReminderTimmes;

    /**
     * -1 matches no row, so a CHANGE_SELECTED_STATE update with this value hides every reminder
     * check icon.
     */
    private int selectedPosition =-1;

    private Context mContext;

    // 接口
    public interface OnItemClickListener{
        void onItemSelected(int pos,String name,boolean isSelected);
    }

    private OnItemClickListener onItemClickListener;

    // 创建接口实例
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    // 构造方法

    /**
     *
     * @param isReminder 是否为提醒
     * @param context
     * @param datas 数据源
     */
    public BottomTabbarAdapter(boolean isReminder,Context context,String[] datas){
        // The data goes into only the array for the chosen mode; the other stays null, and
        // getItemCount reads only the one for the mode.
        this.isReminder=isReminder;
        this.mContext=context;
        if (isReminder){
            mReminderTimmes =datas;
        }else {
            mItemList=datas;
        }

    }

    // get set
    public List<String> getmReminderSelectTimmes() {
        return mReminderSelectTimmes;
    }

    public void setmReminderSelectTimmes(List<String> mReminderSelectTimmes) {
        this.mReminderSelectTimmes = mReminderSelectTimmes;
    }

    // 重写方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.tabbar_itme,parent,false);

        // Tab mode only. When StatusBarUtils.isShuPing() is true each tab is screen width / 5.4
        // wide and matches the parent's height (-1 is MATCH_PARENT); otherwise it matches the
        // parent's width and is screen height / 5.4 tall. A 1080 px wide screen gives 200 px tabs.
        if (!isReminder)v.setLayoutParams(new ViewGroup.LayoutParams(StatusBarUtils.isShuPing()?(int) (ViewSizeUtil.screenWidth(mContext)/5.4):-1,StatusBarUtils.isShuPing()?-1:(int) (ViewSizeUtil.screenHeight(mContext)/5.4)));

        return new ViewHolder(v);
    }

    /**
     * Left empty because binding is done in the payload overload below.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
        // The default payload overload delegates to the two-argument onBindViewHolder, which is
        // empty, so this call binds nothing.
        super.onBindViewHolder(holder, position, payloads);

        // 首次加载
        if (payloads.isEmpty()){
            if (isReminder){
                holder.reminderContainer.setVisibility(View.VISIBLE);
                holder.tabbarContainer.setVisibility(View.GONE);

                 final   String reminderText=mReminderTimmes[position];
                holder.reminderTV.setText(reminderText);
                // A row starts selected only if its text appears in the preselected list.
                if (mReminderSelectTimmes!=null&&mReminderSelectTimmes.contains(reminderText)){
                    holder.reminderTV.setSelected(true);
                    holder.reminderIV.setVisibility(View.VISIBLE);
                }else {
                    holder.reminderTV.setSelected(false);
                    holder.reminderIV.setVisibility(View.GONE);
                }
                holder.reminderTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection lives in the TextView's selected state: with no listener a
                        // click changes nothing, otherwise it is flipped, the check icon follows
                        // it, and the new state is reported.
                        if (onItemClickListener!=null){
                            holder.reminderTV.setSelected(!holder.reminderTV.isSelected());
                            holder.reminderIV.setVisibility(holder.reminderTV.isSelected()?View.VISIBLE:View.GONE);
                            onItemClickListener.onItemSelected(position,reminderText,holder.reminderTV.isSelected());
                        }
                    }
                });

            }else {
                holder.reminderContainer.setVisibility(View.GONE);
                holder.tabbarContainer.setVisibility(View.VISIBLE);

               final String resName=mItemList[position];
                // The array holds drawable resource names, resolved to ids through BitmapUtil.
                int resId= BitmapUtil.getResourceByDrawable(resName);
                holder.icon.setImageResource(resId);

                // Only the last tab can show the red tip, shown unless
                // WenJuanActivity.isCurrentVersionQuestionnaire returns true.
                if (position==mItemList.length-1){
                    holder.redtip.setVisibility(WenJuanActivity.isCurrentVersionQuestionnaire(mContext)?View.GONE:View.VISIBLE);
                }else {
                    holder.redtip.setVisibility(View.GONE);
                }

                holder.tabbarContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener!=null){
                            onItemClickListener.onItemSelected(position,resName,true);
                        }
                    }
                });


            }

        }else {

            // Only the first payload is examined, and it is cast to String, so any payload sent
            // here must be a String.
            if (((String)payloads.get(0)).equals(CHANGE_SELECTED_STATE)){
                holder.reminderIV.setVisibility(selectedPosition!=position?View.GONE:View.VISIBLE);
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null array for the current mode counts as zero rows.
        int count=0;
        if (isReminder){
            count=mReminderTimmes==null?0:mReminderTimmes.length;
        }else {
           count=mItemList==null?0:mItemList.length;
        }
        return count;
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout tabbarContainer;
        private GradientColorImageView icon;
        private ImageView redtip;

        private LinearLayout reminderContainer;
        private ReminderTextView reminderTV;
        private ImageView reminderIV;

        public ViewHolder(View itemView) {
            super(itemView);

            tabbarContainer=(LinearLayout) itemView.findViewById(R.id.home_tabber);
            icon=(GradientColorImageView) itemView.findViewById(R.id.tabbar_itme);
            redtip=(ImageView) itemView.findViewById(R.id.tabbar_itme_redtip);

            reminderContainer=(LinearLayout) itemView.findViewById(R.id.reminder_itme);
            reminderTV=(ReminderTextView) itemView.findViewById(R.id.reminder_tv);
            reminderIV=(ImageView) itemView.findViewById(R.id.reminder_iv);

        }
    }

}
