/*
 * Binds a flat RecyclerView of SimpleTitleItem rows, with an optional header view at position 0
 * and an optional footer view at the end, which shift adapter positions away from list indices.
 * All binding happens in the payload overload of onBindViewHolder. An empty payload fully sets up
 * a normal row, while updateItem sends the UPDATE_SUBTITLE code so only the subtitle text is
 * refreshed. Arrow items report taps and switch items report toggles through OnItemClickListener,
 * each passing the adapter position stored on the row container's tag. Under a GridLayoutManager
 * the header and footer span the full width.
 */
package mellario.com.digitalclockdomo.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.SimpleArrowItem;
import mellario.com.digitalclockdomo.bean.SimpleSwitchItem;
import mellario.com.digitalclockdomo.bean.SimpleTitleItem;

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;  //定义头部View的type为0
    private static final int TYPE_FOOTER = 1;  //定义底部View的type为1
    private static final int TYPE_NORMAL = 2;  //中间布局

    /**
     * Payload code sent by updateItem so that a rebind touches only the subtitle and not the whole
     * row.
     */
    private static final int UPDATE_SUBTITLE = 101;

    private static final String TAG = MyListAdapter.class.getName();

    /**
     * Never null after construction. The caller's list is used directly, so adapter positions
     * equal list indices plus one when a header is set.
     */
    private List<SimpleTitleItem> mItemList;
    private View mHeaderView;
    private View mFooterView;

    /**
     * Header and footer holders wrap the caller's views and skip every lookup, leaving all fields
     * null. Only TYPE_NORMAL holders may reach setupItem.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView titleTv;
        private TextView subTitleTv;
        private ImageView arrowIv;
        private SwitchCompat switchCompat;
        private View dividerView;
        private View topLine;
        private View bottomLine;

        ViewHolder(View v) {
            super(v);
            if (itemView == mHeaderView || itemView == mFooterView) {
                return;
            } else {
                container = v.findViewById(R.id.root_view);
                titleTv = v.findViewById(R.id.title_tv);
                subTitleTv = v.findViewById(R.id.sub_title_tv);
                arrowIv = v.findViewById(R.id.right_icon_iv);
                switchCompat = v.findViewById(R.id.switch_sc);
                dividerView = v.findViewById(R.id.divider);
                topLine = v.findViewById(R.id.top_line);
                bottomLine = v.findViewById(R.id.bottom_line);
            }
        }

    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemSelected(int position, String title);

        void onSwitchChanged(int position, String title, boolean isChecked);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The position is an adapter position, adjusted for the header by getItem. A null or empty
     * subtitle is stored as "". Items that are not arrow items are left unchanged, but their row
     * is still notified, and the payload path then does nothing for them.
     */
    public void updateItem(int position, String subTitle) {
        SimpleTitleItem item = getItem(position);
        if (item instanceof SimpleArrowItem) {
            SimpleArrowItem arrowItem = (SimpleArrowItem) item;
            if (!TextUtils.isEmpty(subTitle)) {
                arrowItem.setSubTitle(subTitle);
            } else {
                arrowItem.setSubTitle("");
            }
        }
        notifyItemChanged(position, UPDATE_SUBTITLE);
    }

    /**
     * A null list becomes an empty list, so getItemCount and getItem never dereference null.
     */
    public MyListAdapter(List<SimpleTitleItem> itemList) {
        if (itemList == null) {
            mItemList = new ArrayList<>();
        } else {
            mItemList = itemList;
        }
    }

    /**
     * RecyclerView calls this overload. The super call forwards to the two-argument
     * onBindViewHolder, which is empty, so all binding happens here. Only the first payload is
     * examined.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            if (getItemViewType(position) == TYPE_NORMAL) {
                setupItem(holder, position);
            } else if (getItemViewType(position) == TYPE_HEADER) {

            }
        } else {
            // A partial bind keeps the title, lines and listeners and only rewrites the subtitle.
            // For example, updateItem(2, "5 min") stores the text, and the bind then arrives here
            // with payload 101.
            if (payloads.get(0) instanceof Integer) {
                int code = (int) payloads.get(0);
                switch (code) {
                    case UPDATE_SUBTITLE:
                        SimpleTitleItem item = getItem(position);
                        if (item instanceof SimpleArrowItem) {
                            SimpleArrowItem simpleArrowItem = (SimpleArrowItem) item;
                            holder.subTitleTv.setText(simpleArrowItem.getSubTitle());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setupItem(final ViewHolder holder, int position) {
        int itemPosition = position;
        if (mHeaderView != null) {
            itemPosition = position - 1;  //只有在添加了HeaderView时position才会不等于itemPosition
        }

        // The adapter position, not itemPosition, is stored and later passed to the listeners. For
        // example, with a header the first list item sits at position 1 and reports 1.
        holder.container.setTag(position);

        final SimpleTitleItem titleItem = mItemList.get(itemPosition);

        if (!TextUtils.isEmpty(titleItem.getTitle())) {
            holder.titleTv.setText(titleItem.getTitle());
        } else {
            holder.titleTv.setText("");
        }

        // The top line appears only above the first list item.
        if (itemPosition == 0) {
            //顶部分割线
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        // Only list index 5 gets the bottom line, the divider and the alarm_off_item_background
        // colour.
        if (itemPosition == 5) {
            //底部分割线
            holder.bottomLine.setVisibility(View.VISIBLE);
            //中间分割线
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.alarm_off_item_background));
        } else {
            holder.bottomLine.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        if (titleItem instanceof SimpleArrowItem) {
            holder.subTitleTv.setVisibility(View.VISIBLE);
            holder.arrowIv.setVisibility(View.VISIBLE);
            holder.switchCompat.setVisibility(View.GONE);
            SimpleArrowItem arrowItem = (SimpleArrowItem) titleItem;
            if (!TextUtils.isEmpty(arrowItem.getSubTitle())) {
                holder.subTitleTv.setText(arrowItem.getSubTitle());
            } else {
                holder.subTitleTv.setText("");
            }
            // A new listener is created on every bind. It reads the position from the tag at click
            // time instead of capturing the bound value.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = (int) holder.container.getTag();
                        onItemClickListener.onItemSelected(pos, titleItem.getTitle());
                    }
                }
            });
        } else if (titleItem instanceof SimpleSwitchItem) {
            SimpleSwitchItem simpleSwitchItem = (SimpleSwitchItem) titleItem;
            holder.subTitleTv.setVisibility(View.GONE);
            holder.arrowIv.setVisibility(View.GONE);
            holder.switchCompat.setVisibility(View.VISIBLE);
            // Switch rows clear any click listener that a recycled arrow row may have left on the
            // container.
            holder.container.setOnClickListener(null);
            // Detaching the old listener before setChecked stops a recycled row from reporting the
            // new item's stored state as a user toggle.
            holder.switchCompat.setOnCheckedChangeListener(null);
            holder.switchCompat.setChecked(simpleSwitchItem.isOn());
            holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onItemClickListener != null) {
                        int position = (int) holder.container.getTag();
                        onItemClickListener.onSwitchChanged(position, titleItem.getTitle(), isChecked);
                    }
                }
            });
        }
    }

    /**
     * Left empty: the payload overload does all binding, and its super call lands here.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // For example, six items with both a header and a footer give 8; with only one of the two,
        // 7.
        if (mHeaderView == null && mFooterView == null) {
            return mItemList.size();
        } else if (mHeaderView == null) {
            return mItemList.size() + 1;
        } else if (mFooterView == null) {

            return mItemList.size() + 1;
        } else {
            return mItemList.size() + 2;
        }

    }

    /**
     * Maps an adapter position to a list index. With a header, position 0 would become -1 and
     * throw, so only positions of normal rows may be passed.
     */
    public SimpleTitleItem getItem(int position) {
        int realPos = position;
        if (mHeaderView != null) {
            realPos = position - 1;
        }
        return mItemList.get(realPos);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Once set, every item's adapter position is one more than its list index.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // getItemCount already includes the new footer here, so the inserted index is the last
        // one. For example, six items plus a header give index 7.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * With both extras and six items, position 0 is the header, 7 is the footer, and 1 to 6 are
     * normal rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0 && mHeaderView != null) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1 && mFooterView != null) {
            //最后一个，应该加载Footer
            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        //如果有header，并且是header类型的
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The caller's header view itself becomes the item view, so it must not already have a
            // parent.
            return new ViewHolder(mHeaderView);
        }

        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_list_item, parent, false);
        holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header and footer take every span of the grid; normal rows take one.
                    return (getItemViewType(position) == TYPE_HEADER || (getItemViewType(position) == TYPE_FOOTER)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }


    }


}
