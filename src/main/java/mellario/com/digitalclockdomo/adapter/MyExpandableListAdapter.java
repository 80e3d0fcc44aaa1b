/*
 * Feeds an ExpandableListView of settings, where each group is a map whose "GROUP_TITLE" string
 * labels the header and whose "GROUP_DATA" list holds SimpleTitleItem rows. getChildView inflates
 * or recycles a row, chooses arrow, switch or two-button radio widgets by the item's class, and
 * chooses the bound setting by matching the item's title against string resources, reading current
 * values from the GlobalConfigure singleton. The adapter registers itself as the click, switch and
 * radio-group listener and stores each row's item in the widget's tag. The three callbacks read
 * the item back from that tag and forward its title to the single OnItemClickListener. The adapter
 * never writes a setting itself; it only reports titles and new states.
 */
package mellario.com.digitalclockdomo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.SimpeArrowRedTipItem;
import mellario.com.digitalclockdomo.bean.SimpleArrowItem;
import mellario.com.digitalclockdomo.bean.SimpleSwitchItem;
import mellario.com.digitalclockdomo.bean.SimpleTitleItem;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.view.RedTipImageButton;

public class MyExpandableListAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private final static String TAG = MyExpandableListAdapter.class.getSimpleName();
    /**
     * The caller's list is kept by reference, so later edits to it are seen on the next bind. Each
     * entry must hold "GROUP_TITLE" as a String and "GROUP_DATA" as an ArrayList.
     */
    private ArrayList<HashMap<String, Object>> mGroupData;
    /**
     * Used only to load the two digit fonts from assets for the typeface row.
     */
    private Context mContext;


    /**
     * Caches every widget of my_list_item once per inflated row so recycled rows skip
     * findViewById. All child rows share this one layout, and getChildView shows or hides widgets
     * to suit each item.
     */
    class ViewHolder {
        View containerView;
        TextView textView;
        TextView infroTextView;
        TextView tipeText;
        RedTipImageButton arrowIv;
        SwitchCompat switchSc;
        RadioGroup radioBtn;
        RadioButton radioBtnLeft;
        RadioButton radioBtnRight;

        ViewHolder(View v) {
            containerView = v.findViewById(R.id.root_view);
            textView = v.findViewById(R.id.title_tv);
            infroTextView = v.findViewById(R.id.title_infro_tv);
            tipeText = v.findViewById(R.id.title_tipe_tv);
            arrowIv = v.findViewById(R.id.right_icon_iv);
            switchSc = v.findViewById(R.id.switch_sc);
            radioBtn = v.findViewById(R.id.radio_btn);
            radioBtnLeft = v.findViewById(R.id.radio_btn_left);
            radioBtnRight = v.findViewById(R.id.radio_btn_right);
        }

    }

    public MyExpandableListAdapter(Context context, ArrayList<HashMap<String, Object>> groupData) {
        this.mGroupData = groupData;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        // A null group list yields an empty list instead of an exception.
        return mGroupData != null ? mGroupData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no "GROUP_DATA" entry counts as having no children. A value that is not an
        // ArrayList throws ClassCastException.
        ArrayList childData = (ArrayList) mGroupData.get(groupPosition).get("GROUP_DATA");
        return childData != null ? childData.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks carry titles, not positions, so the receiver identifies a setting by comparing
     * against the same string resources this adapter uses.
     */
    public interface OnItemClickListener {
        void onItemSelected(String title);

        void onSwitchChanged(CompoundButton buttonView, String title, boolean isChecked);
    }

    /**
     * The header's TextView is stored as the view's tag, so a recycled header only has its text
     * replaced.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_group_item, parent, false);
            textView = v.findViewById(R.id.setting_group_textView);
            convertView = v;
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        String title = (String) mGroupData.get(groupPosition).get("GROUP_TITLE");
        textView.setText(title);
        return convertView;
    }

    /**
     * Visibility is set inside each branch because a recycled row still shows the widgets of
     * whatever item it displayed before. The item's class picks the widget layout, and the title
     * picks the setting it binds to.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_list_item, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        ArrayList childData = (ArrayList) mGroupData.get(groupPosition).get("GROUP_DATA");
        // Children must be SimpleTitleItem subclasses. The title, not the position, decides every
        // special case below, so changing a string resource changes which setting a row is bound
        // to.
        SimpleTitleItem item = (SimpleTitleItem) childData.get(childPosition);
        viewHolder.textView.setText(item.getTitle());
        // Only the float-window and lock-screen titles show the extra info line. Every other title
        // hides it so a recycled row does not keep stale text.
        if (item.getTitle().equals(ResourceUtil.getString(R.string.float_window))) {
            viewHolder.infroTextView.setVisibility(View.VISIBLE);
            if ("googlePlay".equalsIgnoreCase("vivo")) {
                viewHolder.infroTextView.setText(ResourceUtil.getString(R.string.float_window_tipstring) + ResourceUtil.getString(R.string.float_window_tipstring_one));
            } else if ("googlePlay".equalsIgnoreCase("oppo")) {
                viewHolder.infroTextView.setText(ResourceUtil.getString(R.string.float_window_tipstring) + ResourceUtil.getString(R.string.float_window_tipstring_one_oppo));
            } else {
                viewHolder.infroTextView.setText(ResourceUtil.getString(R.string.float_window_tipstring));
            }
        } else if (item.getTitle().equals(ResourceUtil.getString(R.string.lock_screen))) {
            viewHolder.infroTextView.setVisibility(View.VISIBLE);
            if ("googlePlay".equalsIgnoreCase("vivo")) {
                viewHolder.infroTextView.setText(ResourceUtil.getString(R.string.lock_screen_tipstring) + ResourceUtil.getString(R.string.lock_screen_tipstring_one));
            } else {
                viewHolder.infroTextView.setText(ResourceUtil.getString(R.string.lock_screen_tipstring));
            }
        } else {
            viewHolder.infroTextView.setVisibility(View.GONE);
        }
        // Arrow rows act on tap. The container gets this adapter as its click listener and the
        // item as its tag, which onClick reads back.
        if (item instanceof SimpleArrowItem) {
            //设置监听
            viewHolder.containerView.setOnClickListener(this);
            viewHolder.arrowIv.setVisibility(View.VISIBLE);
            viewHolder.arrowIv.setRedTipVisiable(false);
            viewHolder.switchSc.setVisibility(View.GONE);
            viewHolder.radioBtn.setVisibility(View.GONE);
            viewHolder.containerView.setTag(item);
            viewHolder.tipeText.setVisibility(View.GONE);
        } else if (item instanceof SimpleSwitchItem) {
            viewHolder.arrowIv.setVisibility(View.GONE);
            viewHolder.switchSc.setOnCheckedChangeListener(this);
            viewHolder.switchSc.setTag(item);
            viewHolder.arrowIv.setRedTipVisiable(false);
            viewHolder.containerView.setTag(item);
            viewHolder.tipeText.setVisibility(View.GONE);

            if (item.getTitle().equals(ResourceUtil.getString(R.string.has_landscape))) {
                // Each title maps to one GlobalConfigure getter. For example, a row titled with
                // R.string.halo is checked when hasHalo() returns true. The landscape row also
                // shows a "New" label.
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().hasLandscape());
                viewHolder.tipeText.setText("New");
                viewHolder.tipeText.setTextColor(Color.parseColor("#ffa800"));
                viewHolder.tipeText.setVisibility(View.VISIBLE);
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.has_location))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().hasLocation());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.has_power))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().hasPower());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.is_show_date_string))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().isShowDateString());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.is_show_week_string))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().isShowWeekString());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.is_show_weather_string))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().isShowWeather());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.is_show_humidity_string))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().isShowHumitidy());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.is_show_temperture_string))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().isShpwTemperture());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.float_window))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().isOpenFloatWindow());
                // The float-window and lock-screen rows both carry a "Hot" label in the same
                // colour.
                viewHolder.tipeText.setText("Hot");
                viewHolder.tipeText.setTextColor(Color.parseColor("#ff0000"));
                viewHolder.tipeText.setVisibility(View.VISIBLE);
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.lock_screen))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().isOpenLockScreen());
                viewHolder.tipeText.setText("Hot");
                viewHolder.tipeText.setTextColor(Color.parseColor("#ff0000"));
                viewHolder.tipeText.setVisibility(View.VISIBLE);
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.shadow))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().hasShadow());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.halo))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().hasHalo());
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.is_24_hour))) {
                viewHolder.switchSc.setChecked(GlobalConfigure.getInstance().is24HourStyle());
            }
            // Two titles use the radio pair instead of the switch while still being
            // SimpleSwitchItem. The right button stands for true and the left for false, matching
            // onCheckedChanged(RadioGroup, int).
            if (item.getTitle().equals(ResourceUtil.getString(R.string.is_c_or_f))) {
                viewHolder.radioBtn.setVisibility(View.VISIBLE);
                viewHolder.radioBtn.setTag(item);
                viewHolder.radioBtnLeft.setText("°C");
                viewHolder.radioBtnRight.setText("°F");
                viewHolder.radioBtnLeft.setChecked(!GlobalConfigure.getInstance().isFOrC());
                viewHolder.radioBtnRight.setChecked(GlobalConfigure.getInstance().isFOrC());
                // The group's selection follows isFOrC(): true selects the right °F button and
                // false selects the left °C button.
                viewHolder.radioBtn.check(GlobalConfigure.getInstance().isFOrC() ? viewHolder.radioBtnRight.getId() : viewHolder.radioBtnLeft.getId());
                viewHolder.radioBtn.setOnCheckedChangeListener(this);
                viewHolder.switchSc.setVisibility(View.GONE);
            } else if (item.getTitle().equals(ResourceUtil.getString(R.string.is_italic_typeface))) {
                viewHolder.radioBtn.setVisibility(View.VISIBLE);
                viewHolder.radioBtn.setTag(item);
                viewHolder.radioBtnLeft.setText("12:00");
                // Both buttons show the same 12:00 sample, so the only visible difference is the
                // italic versus upright digit font. Both fonts are loaded from assets on every
                // bind of this row.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Digital-7Mono-Italic.ttf");
                viewHolder.radioBtnLeft.setTypeface(typeface);
                viewHolder.radioBtnRight.setText("12:00");
                Typeface typefaceUpright = Typeface.createFromAsset(mContext.getAssets(), "fonts/Digital-7Mono.ttf");
                viewHolder.radioBtnRight.setTypeface(typefaceUpright);
                // The right button is checked when isUprightTypeface() is true.
                viewHolder.radioBtn.check(GlobalConfigure.getInstance().isUprightTypeface() ? viewHolder.radioBtnRight.getId() : viewHolder.radioBtnLeft.getId());
                viewHolder.radioBtn.setOnCheckedChangeListener(this);
                viewHolder.switchSc.setVisibility(View.GONE);
                Log.d(TAG, "getChildView: 正体 = " + GlobalConfigure.getInstance().isUprightTypeface());
            } else {
                // Every other switch title hides the radio pair and shows the switch.
                viewHolder.radioBtn.setVisibility(View.GONE);
                viewHolder.switchSc.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof SimpeArrowRedTipItem) {
            //设置监听
            viewHolder.containerView.setOnClickListener(this);
            // Red-tip rows take clicks like arrow rows, but the dot's visibility comes from the
            // item's isRedTipVisiable().
            viewHolder.arrowIv.setVisibility(View.VISIBLE);
            viewHolder.arrowIv.setRedTipVisiable(false);
            viewHolder.switchSc.setVisibility(View.GONE);
            viewHolder.radioBtn.setVisibility(View.GONE);
            viewHolder.containerView.setTag(item);
            viewHolder.arrowIv.setRedTipVisiable(((SimpeArrowRedTipItem) item).isRedTipVisiable());
            viewHolder.arrowIv.setRedTipPosition(2);
            viewHolder.containerView.setTag(item);
            viewHolder.tipeText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only taps on the row container are handled, and both arrow item kinds forward just their
     * title. A tag of any other type, such as SimpleSwitchItem, is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:
                if (v.getTag() instanceof SimpleArrowItem) {
                    SimpleArrowItem item = (SimpleArrowItem) v.getTag();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemSelected(item.getTitle());
                    }
                } else if (v.getTag() instanceof SimpeArrowRedTipItem) {
                    SimpeArrowRedTipItem item = (SimpeArrowRedTipItem) v.getTag();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemSelected(item.getTitle());
                    }
                }
                break;
            default:
                //nothing to do
                break;
        }
    }

    /**
     * Forwards switch toggles with the switch itself and the tagged item's title. Radio groups
     * come through the other overload, not this one.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() instanceof SimpleSwitchItem) {
            SimpleSwitchItem item = (SimpleSwitchItem) buttonView.getTag();
            if (onItemClickListener != null) {
                onItemClickListener.onSwitchChanged(buttonView, item.getTitle(), isChecked);
            }
        }
    }

    /**
     * Converts the radio pair into a boolean: the left button gives false, the right gives true,
     * and any other id leaves false. The button argument is passed as null, so onSwitchChanged
     * must accept a null button for the °C/°F and typeface rows. For example, picking °F sends
     * (null, title, true).
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getTag() instanceof SimpleSwitchItem) {
            SimpleSwitchItem item = (SimpleSwitchItem) group.getTag();
            boolean isChecked = false;
            switch (checkedId) {
                case R.id.radio_btn_left:
                    isChecked = false;

                    break;
                case R.id.radio_btn_right:
                    isChecked = true;

                    break;
            }
            if (onItemClickListener != null) {
                if (item.getTitle().equals(ResourceUtil.getString(R.string.is_italic_typeface))) {
                    Log.d(TAG, "onCheckedChanged: 正体 = " + isChecked);
                }
                onItemClickListener.onSwitchChanged(null, item.getTitle(), isChecked);
            }
        }
    }
}
