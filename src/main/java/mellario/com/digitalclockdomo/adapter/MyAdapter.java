/*
 * Feeds a RecyclerView of clock-theme tiles in one of six modes held in itemType: preset colour
 * schemes, simulation clock faces, a mixed digital-background list with add and more-themes tiles,
 * and separate preset, network and custom background lists. Each mode reads its own list, which is
 * installed by an update method that also switches the mode and refreshes the whole view.
 * getItemCount, the binding code and onClick must agree on how adapter positions map onto that
 * list. Every tile's button routes taps back to the adapter, which stores the chosen theme's id
 * and settings in shared preferences, moves the highlight through setSelectedItem and reports to
 * the registered listeners. Highlight and download-ring changes travel as partial rebinds carrying
 * the CHANGE_SELECTED_STATE payload, so only a full bind lays out a tile from scratch.
 */
package mellario.com.digitalclockdomo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.view.GradientColorTextView;
import com.mellario.linkworldclock.event.PostChangerUI;
import com.mellario.linkworldclock.event.PostCustomUI;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.VipActivity;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.theme.CustomDigitalTheme;
import mellario.com.digitalclockdomo.theme.DigitalTheme;
import mellario.com.digitalclockdomo.theme.NetworkDigitalTheme;
import mellario.com.digitalclockdomo.theme.PresetDigitalTheme;
import mellario.com.digitalclockdomo.theme.PresetSimulationTheme;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.dialog.HintDialog;
import mellario.com.digitalclockdomo.utils.dialog.SelfDialog;
import mellario.com.digitalclockdomo.view.RoundProgressbar;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：列表的适配器
 */

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>implements View.OnClickListener {
    private static final String TAG = MyAdapter.class.getName();


    /**
     * Display modes stored in itemType. Each one decides which list is read, which layout is
     * inflated and how adapter positions map to list indices. The values are only compared with
     * one another in this class.
     */
    public static final int ITEM_TYPE_BG = 37;

    public static final int ITEM_TYPE_COLOR = 60;

    public static final int ITEM_TYPE_SIMULATION = 881;

    /**
     * The three background sub-modes below each keep their own list: preset drawables, downloaded
     * network images and user images.
     */
    public static final int ITEM_TYPE_BG_PRESET = 34;
    public static final int ITEM_TYPE_BG_NETWORK = 36;
    public static final int ITEM_TYPE_BG_CUSTOM = 35;

    /**
     * Adapter position of the highlighted tile, header included, or -1 for none. Both bind paths
     * compare it with the bound position to set the button's selected state.
     */
    private int selectedPosition = -1;
    /**
     * Position of the last tap that reached a listener. aliPayDialogShow and aliPayNotShow index
     * mDigitalThemeList with it, so it must be set before either runs.
     */
    private int realPosition;


    /**
     * Read in simulation mode and by getItemCount whenever a header or footer is set. The
     * constructor replaces null with an empty list, but updateAll stores whatever it is given.
     */
    private List<PresetSimulationTheme> mPresetSimulationThemesList;

    //数字时钟列表
    private List<DigitalTheme> mThemeList;
    //预设背景（数字时钟）列表
    private List<PresetDigitalTheme> mPresetDigitalThemeList;
    //预设颜色方案（数字时钟）列表
    private List<PresetDigitalTheme> mDigitalThemeList;
    //网络背景（数字时钟）列表
    private List<NetworkDigitalTheme> mNetworkDigitalThemeList;
    //自定义背景（数字时钟）列表
    private List<CustomDigitalTheme> mCustomitalThemeList;


    /**
     * View types. HEADER and FOOTER are only returned when the matching view has been set;
     * otherwise every position is NORMAL.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NORMAL = 2;


    private Context context;
    private View mHeaderView;
    private View mFooterView;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemSelectedDeleteListener onItemSelectedDeleteListener;
    private OnDownLoadThemeListener onDownLoadThemeListener;
    /**
     * Payload tag for partial rebinds. When a bind carries it, only the selected state and the
     * download ring are refreshed.
     */
    private static final String CHANGE_SELECTED_STATE ="CHANGE_SELECTED_STATE";
    private int itemType=0;

    /**
     * Hides the delete checkboxes of custom-mode tiles while true. showCheckBox forces or toggles
     * it.
     */
    private boolean hide=true;

    private SelfDialog selfDialog;
    private HintDialog hintDialog;

    private Intent intent;

    /**
     * Values handed to the download ring on a partial rebind. Progress is kept in percent, with
     * the maximum reset to 100 at each start.
     */
    private int progreesMax=0;
    private int downLoadProgrees=0;

    /**
     * True while a "more themes" download runs. The bind code hides that tile's button and shows
     * the ring in its place.
     */
    private boolean isLoading=false;

    /** 渐变色动画 */
    private List<GradientAnimator> presetGradientAnimators;//预设方案渐变色动画
    /**
     * Gradient mode of the last preset sent to a dialog or applied. It keeps its previous value
     * when the preset's mode code is not one of 152 to 155.
     */
    private GradientAnimator.GradientMode gradientMode;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnItemSelectedDeleteListener(OnItemSelectedDeleteListener onItemSelectedDeleteListener) {
        this.onItemSelectedDeleteListener = onItemSelectedDeleteListener;
    }

    public void setOnDownLoadThemeListener(OnDownLoadThemeListener onDownLoadThemeListener) {
        this.onDownLoadThemeListener = onDownLoadThemeListener;
    }

    //自定义回调接口
    public  interface OnItemSelectedListener {
        void onItemSelected(int position);
        void onHeaderSelected(int position);
        void onFooterSelected(int position);
        void onAddImageClick();
        /**
         * Receives the tapped gradient preset's mode, animation flag, angle, speed and colours,
         * plus its adapter position, so the host can show a payment dialog instead of applying the
         * preset.
         */
        void onAlipayDialogShow(GradientAnimator.GradientMode gradientMode, boolean enableAnimation, int angle, int speed,int[] colors,int position);
    }






    /**
     * Singleton that tells whether this is the Google Play build and whether the user subscribes.
     * onClick uses both answers to gate gradient presets.
     */
    private GooglePayManager googlePayManager;


    /**
     * Only the simulation list is set here. Every other list stays null until its update method
     * runs, so the adapter must be switched into a mode through that method before it binds.
     */
    public MyAdapter(Context context,  List<PresetSimulationTheme> list, int itemType) {
        this.context = context;
        this.googlePayManager=GooglePayManager.getInstance();
        if (list == null) {
            this.mPresetSimulationThemesList = new ArrayList<>();
        } else {
            this.mPresetSimulationThemesList = list;
        }
        this.itemType = itemType;
    }

    //自定义当删除复选框选择回调接口
    public  interface OnItemSelectedDeleteListener {
        /**
         * hasSelect is the checkbox's new state, and imagePath is the custom background image
         * behind the tile.
         */
        void onItemSelected(boolean hasSelect,String imagePath);
    }
    //当下载更多主题时
    public  interface OnDownLoadThemeListener {
        /**
         * Called after the adapter has already switched into its loading state and rebound the
         * tile. Progress is then reported through updataDownLoadProgrees.
         */
        void onDownLoadTheme();
    }

    /**
     * Header and footer holders wrap the single header and footer views. All other tiles inflate
     * skin_item, and simulation mode replaces that view with a simulation_item one.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);

        } else  if (mFooterView != null && viewType == TYPE_FOOTER) {
            holder = new ViewHolder(mFooterView);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_item, parent, false);
            if (itemType == ITEM_TYPE_SIMULATION) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.simulation_item, parent, false);
            }
            holder = new ViewHolder(v);

        }
        return holder;
    }

    /**
     * All tile binding happens here, because the two-argument overload is empty and the super call
     * below only reaches it. A full bind runs when there is no payload; a CHANGE_SELECTED_STATE
     * payload only refreshes the highlight and the download ring.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {

            //将事件绑定在position上，不是holder
            if (getItemViewType(position) == TYPE_NORMAL) {
                // itemPosition is the list index, shifted by one when a header occupies position
                // 0. For example, with a header, adapter position 3 maps to item 2.
                int itemPosition = position;
                if (mHeaderView != null) {
                    itemPosition = position - 1;
                }

                // Colour mode indexes mDigitalThemeList and presetGradientAnimators by the same
                // index. Both must come from updatePreset and cover every position that
                // getItemCount reports.
                if (itemType == ITEM_TYPE_COLOR) {//预设颜色方案
                    holder.borderText.setVisibility(View.VISIBLE);
                    String strPath = mDigitalThemeList.get(itemPosition).getDigittBackground().getBackgroundImageResourceName();
                    int backgroundResId = BitmapUtil.getResourceByDrawable(strPath);
                    BitmapUtil.loadRoundImage(MyApplication.getContext(), backgroundResId, holder.borderImage);
                    holder.borderBtn.setImageResource(R.drawable.skin_button);
                    // Each preset owns one animator that is shared across rebinds, and the tile's
                    // text view is added to it as a target so the preview digits show that
                    // preset's gradient.
                    presetGradientAnimators.get(itemPosition).startGradient();
                    presetGradientAnimators.get(itemPosition).addTarget(holder.borderText);
                    // A linear preset stored with speed 0 gets 60000 set on its animator's config,
                    // and configUpdated applies the change. The preset object itself keeps speed
                    // 0.
                    if (mDigitalThemeList.get(itemPosition).getPresetThemeGradientMode() == Constants.GRADIENTMODE_LINEAR
                            && mDigitalThemeList.get(itemPosition).getPresetThemeSpeed() == 0) {

                        presetGradientAnimators.get(itemPosition).getGradientConfig().setSpeed(60000);
                        presetGradientAnimators.get(itemPosition).getGradientConfig().configUpdated();
                    }
                    // The font is loaded from assets/fonts on every bind, in its upright or italic
                    // variant according to the global setting.
                    String typefaceName;
                    if (GlobalConfigure.getInstance().isUprightTypeface()) {
                        typefaceName = "Digital-7Mono";
                    }else {
                        typefaceName = "Digital-7Mono-Italic";
                    }
                    Typeface typeface=Typeface.createFromAsset(context.getAssets(),"fonts/"+typefaceName+".ttf");
                    holder.borderText.setTypeface(typeface);
                    // Single-colour presets, except the last three in the list, tint their
                    // preview. The colour is blended 70% toward opaque black and then passed
                    // through getSkinColor with 65. For example, 0xFFFF0000 blends to 0xFF4C0000
                    // before that second step.
                    if (mDigitalThemeList.get(itemPosition).getPresetThemeColors().length == 1 && itemPosition < mDigitalThemeList.size() - 3) {
                        int bgColor = ColorUtils.blendARGB(mDigitalThemeList.get(itemPosition).getPresetThemeColors()[0], 0xff000000, 0.7f);
                        bgColor = GlobalConfigure.getInstance().getSkinColor(bgColor, 65);

                        holder.borderImage.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);

                    }
                        // The VIP badge marks every preset whose mode is not GRADIENTMODE_SINGLE.
                        if (mDigitalThemeList.get(itemPosition).getPresetThemeGradientMode() == Constants.GRADIENTMODE_SINGLE) {
                            holder.iv_vip_icon.setVisibility(View.GONE);
                        } else {

                            holder.iv_vip_icon.setVisibility(View.VISIBLE);

                        }

                } else if (itemType == ITEM_TYPE_SIMULATION) {//模拟钟表
                    //加载背景资源
                    int backgroundResId = mPresetSimulationThemesList.get(itemPosition).getPreviewBackgroundImageId();
                    // Simulation themes carry their preview as a drawable resource id, so no name
                    // lookup is needed.
                    BitmapUtil.loadRoundImage(MyApplication.getContext(), backgroundResId, holder.borderImage);

                    holder.borderBtn.setImageResource(R.drawable.skin_button);
                    holder.borderText.setVisibility(View.GONE);

                } else if (itemType == ITEM_TYPE_BG) {//数字背景
                    // Mixed background mode lays tiles out as: position 0 is the add-image tile,
                    // positions 1 to size are themes, and size+1 is the "more themes" tile when
                    // getItemCount includes it. With 3 themes, positions 1 to 3 map to indices 0
                    // to 2 and position 4 is "more".
                    holder.borderText.setVisibility(View.GONE);
                    holder.borderBtn.setImageResource(R.drawable.skin_button);

                    // Badge and checkbox are hidden first for every tile in this mode, and custom
                    // themes show the checkbox again below.
                    holder.iv_vip_icon.setVisibility(View.GONE);
                    holder.selectCheckBox.setVisibility(View.GONE);
                    if (itemPosition == 0) {
                        holder.borderBtn.setImageResource(R.drawable.ic_add);
                        holder.borderBtn.setBackgroundColor(Color.parseColor("#00000000"));
                        holder.borderBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.borderImage.setVisibility(View.GONE);
                        holder.mLoadingSeekbar.setVisibility(View.GONE);
                    } else if (itemPosition ==mThemeList.size()+1) {//增加更多主题
                        holder.borderBtn.setImageResource(R.drawable.addmore);
                        holder.borderBtn.setBackgroundColor(Color.parseColor("#00000000"));
                        holder.borderBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.borderBtn.setVisibility(isLoading?View.GONE:View.VISIBLE);
                        holder.borderImage.setVisibility(View.GONE);
                    } else {//数字背景
                        // The holder may come from the add-image or "more themes" tile: show the
                        // preview, the button as skin_item lays it out and its selection frame
                        // again, without the ring.
                        holder.borderImage.setVisibility(View.VISIBLE);
                        holder.borderBtn.setVisibility(View.VISIBLE);
                        holder.borderBtn.setBackgroundResource(R.drawable.option_bg_skin);
                        holder.borderBtn.setScaleType(ImageView.ScaleType.FIT_END);
                        holder.mLoadingSeekbar.setVisibility(View.GONE);
                        // Shift by one more for the add tile at position 0.
                        int bgPosition = itemPosition - 1;
                        // The theme's subclass decides where its preview comes from. Custom themes
                        // load a file path and offer a delete checkbox, preset themes resolve a
                        // drawable by name, and network themes load their stored path.
                        if (mThemeList.get(bgPosition) instanceof CustomDigitalTheme) {
                            CustomDigitalTheme customDigitalTheme = ((CustomDigitalTheme) mThemeList.get(bgPosition));
                            final String path = customDigitalTheme.getDigittBackground().getBackgroundImagePath();
                            BitmapUtil.loadRoundImage(MyApplication.getContext(), path, holder.borderImage);
                            holder.selectCheckBox.setVisibility(View.VISIBLE);
                            // The box is unchecked while the listener from the holder's previous
                            // bind is still attached. A recycled box that was checked therefore
                            // reports false for its old path before the new listener replaces it.
                            holder.selectCheckBox.setChecked(false);
                            holder.selectCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (onItemSelectedDeleteListener != null) {
                                        onItemSelectedDeleteListener.onItemSelected(isChecked,path);
                                    }
                                }
                            });
                        } else if (mThemeList.get(bgPosition) instanceof PresetDigitalTheme) {
                            PresetDigitalTheme presetDigitalTheme = ((PresetDigitalTheme) mThemeList.get(bgPosition));

                            String strPath = presetDigitalTheme.getDigittBackground().getBackgroundImageResourceName();

                            int backgroundResId =  BitmapUtil.getResourceByDrawable(strPath);
                            BitmapUtil.loadRoundImage(MyApplication.getContext(), backgroundResId, holder.borderImage);
                        } else if (mThemeList.get(bgPosition) instanceof NetworkDigitalTheme) {
                            NetworkDigitalTheme networkDigitalTheme = ((NetworkDigitalTheme) mThemeList.get(bgPosition));

                            final String path = networkDigitalTheme.getDigittBackground().getBackgroundImagePath();
                            BitmapUtil.loadRoundImage(MyApplication.getContext(), path, holder.borderImage);
                        }
                    }


                } else if (itemType == ITEM_TYPE_BG_PRESET) {
                    holder.borderText.setVisibility(View.GONE);
                    // Preset backgrounds have no add or more tile, so the list index is the
                    // shifted position itself.
                    int bgPosition = itemPosition;
                    String strPath = mPresetDigitalThemeList.get(bgPosition).getDigittBackground().getBackgroundImageResourceName();
                    int backgroundResId =  BitmapUtil.getResourceByDrawable(strPath);
                    BitmapUtil.loadRoundImage(MyApplication.getContext(), backgroundResId, holder.borderImage);
                    holder.borderBtn.setImageResource(R.drawable.skin_button);

                } else if (itemType == ITEM_TYPE_BG_CUSTOM) {
                    // Custom mode puts the add tile at position 0 and user images at 1 to size,
                    // using list index position-1. The raw position is used here, so any header
                    // offset is dropped.
                    if (itemPosition == 0) {
                        holder.borderBtn.setImageResource(R.drawable.ic_add);
                        holder.borderBtn.setBackgroundColor(Color.parseColor("#00000000"));
                        holder.borderBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.selectCheckBox.setVisibility(View.GONE);
                        holder.iv_vip_icon.setVisibility(View.GONE);
                        holder.borderImage.setVisibility(View.GONE);
                    } else {
                        itemPosition = position - 1;
                        final CustomDigitalTheme customDigitalTheme = (mCustomitalThemeList.get(itemPosition));
                        final String path = customDigitalTheme.getDigittBackground().getBackgroundImagePath();
                        BitmapUtil.loadRoundImage(MyApplication.getContext(), path, holder.borderImage);


                        holder.borderImage.setVisibility(View.VISIBLE);
                        holder.iv_vip_icon.setVisibility(View.GONE);
                        holder.borderBtn.setImageResource(R.drawable.skin_button);
                        holder.borderBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The checkbox follows the hide flag, which showCheckBox flips, and every
                        // rebind starts it unchecked.
                        holder.selectCheckBox.setVisibility(hide ?View.GONE :View.VISIBLE);
                        holder.selectCheckBox.setChecked(false);

                        holder.selectCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (onItemSelectedDeleteListener != null) {
                                    onItemSelectedDeleteListener.onItemSelected(isChecked, customDigitalTheme.getDigittBackground().getBackgroundImagePath());
                                }
                            }
                        });

                    }
                    holder.borderText.setVisibility(View.GONE);

                } else if (itemType == ITEM_TYPE_BG_NETWORK) {
                    holder.borderText.setVisibility(View.GONE);

                    holder.mLoadingSeekbar.setVisibility(View.GONE);
                    // Network items fill positions 0 to size-1. Any position past the list,
                    // including every position when the list is null or empty, becomes the "more
                    // themes" tile.
                    if (mNetworkDigitalThemeList != null && mNetworkDigitalThemeList.size() > 0 && itemPosition < mNetworkDigitalThemeList.size()) {
                        NetworkDigitalTheme networkDigitalTheme = mNetworkDigitalThemeList.get(itemPosition);
                        final String path = networkDigitalTheme.getDigittBackground().getBackgroundImagePath();
                        BitmapUtil.loadRoundImage(MyApplication.getContext(), path, holder.borderImage);
                        holder.borderBtn.setImageResource(R.drawable.skin_button);
                        holder.borderImage.setVisibility(View.VISIBLE);

                        if (position <= 4) {
                            holder.iv_vip_icon.setVisibility(View.GONE);
                        } else {
                            holder.iv_vip_icon.setVisibility(View.GONE);

                        }
                    } else {//增加更多主题
                        holder.borderBtn.setImageResource(R.drawable.addmore);
                        holder.borderBtn.setBackgroundColor(Color.parseColor("#00000000"));
                        holder.borderBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.borderBtn.setVisibility(isLoading?View.GONE:View.VISIBLE);
                        holder.borderImage.setVisibility(View.GONE);
                        holder.iv_vip_icon.setVisibility(View.GONE);
                    }
                }
                // The tag holds the adapter position, not the list index, and onClick derives
                // every index from it. The adapter itself is the click listener for all tiles.
                holder.borderBtn.setTag(R.id.imageloader_id, position);
                holder.borderBtn.setOnClickListener(this);
                holder.borderBtn.setSelected(position == selectedPosition);
            }

        } else {
            // Only the first payload is read, and it is cast to String. Payloads come from this
            // class's notifyItemChanged calls with CHANGE_SELECTED_STATE.
            String textTag = (String) payloads.get(0);
            if (textTag.equals(CHANGE_SELECTED_STATE)) {
                if (getItemViewType(position) == TYPE_NORMAL) {
                    holder.borderBtn.setSelected(position == selectedPosition);
                    if (itemType == ITEM_TYPE_BG) {
                        // In mixed background mode the tile at raw position size+1 is the "more
                        // themes" tile. While loading it shows the ring with progreesMax and
                        // downLoadProgrees and keeps its button hidden; every other tile hides the
                        // ring.
                        if (mThemeList!=null&&position == mThemeList.size()+1) {
                            if (isLoading) {
                                holder.mLoadingSeekbar.setVisibility(View.VISIBLE);
                                holder.mLoadingSeekbar.setMax(progreesMax);
                                holder.mLoadingSeekbar.setProgress(downLoadProgrees);
                                holder.borderBtn.setVisibility(View.GONE);
                            }else {
                                holder.mLoadingSeekbar.setVisibility(View.GONE);
                            }

                        }else {
                            holder.mLoadingSeekbar.setVisibility(View.GONE);
                        }

                    }

                }

            }
        }
    }

    //重写一个不带payload的onBindViewHolder方法，否则不调用带payload的onBindViewHolder方法
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    /**
     * Only taps on a tile's button are handled. A tap on the tile that is already highlighted does
     * nothing at all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.border_bg_btn://选择数字时钟背景、表盘、指针、中心点等图片
                int position = (int) v.getTag(R.id.imageloader_id);
                if (position != selectedPosition) {
                    // In colour mode, a preset whose mode code is not 151 is highlighted only for
                    // an entitled user. On Google Play that means a VIP subscription; otherwise
                    // AliPayCommonConfig must report the product as valid.
                    if (itemType == ITEM_TYPE_COLOR) {//预设颜色方案
                        if (mDigitalThemeList.get(position).getPresetThemeGradientMode() != 151) {
                            if (googlePayManager.isGooglePlay()) {//谷歌

                                if (googlePayManager.isIsVip()) {
                                    setSelectedItem(position);
                                }
                            } else {//支付宝、微信，根据productIsValaid来设置
                                if (AliPayCommonConfig.sharedCommonConfig.getProductIsValid(context)) {
                                    setSelectedItem(position);

                                }
                            }
                        }

                    }else {
                        setSelectedItem(position);
                    }

                    // Without a listener a tap can only move the highlight, because nothing is
                    // stored or reported.
                    if (onItemSelectedListener != null) {
                        realPosition = position;
                        if (itemType == ITEM_TYPE_COLOR) {//预设颜色方案
                            // When the internal test switch is on, the payment check is skipped
                            // and the preset is applied directly.
                            if (GlobalConfigure.getInstance().internalTestIsopend()) {

                                aliPayNotShow(realPosition);
                            } else {
                                //付费弹框
                                if (mDigitalThemeList.get(realPosition).getPresetThemeGradientMode() != 151) {


                                    boolean isGooglePlay = googlePayManager.isGooglePlay();
                                    if (isGooglePlay) {//谷歌版本
                                            if (!googlePayManager.isIsVip()) {//未订阅
                                                aliPayDialogShow(position);
                                            } else {
                                                aliPayNotShow(realPosition);
                                            }
                                    } else {//支付宝、微信版本
                                        if (AliPayCommonConfig.sharedCommonConfig.getProductIsValid(context)) {
                                            aliPayNotShow(realPosition);
                                        } else {
                                            aliPayDialogShow(position);
                                        }
                                    }
                                } else {
                                    aliPayNotShow(realPosition);
                                }
                            }
                        } else if (itemType == ITEM_TYPE_BG) {//数字时钟表盘
                            // Every tap in this mode clears the loading state. A tap on the "more"
                            // tile then restarts it at 0 of 100 and rebinds that tile through the
                            // payload, so the ring appears before the download is requested.
                            isLoading=false;
                            if (position == 0) {//加自定义图片
                                onItemSelectedListener.onAddImageClick();
                            }else if (position==mThemeList.size()+1) {
                                if (onDownLoadThemeListener != null) {
                                    progreesMax=100;
                                    downLoadProgrees=0;
                                    isLoading=true;
                                    notifyItemChanged(position, CHANGE_SELECTED_STATE);
                                    onDownLoadThemeListener.onDownLoadTheme();
                                }
                            }else {
                                // Themes sit one past their list index because of the add tile.
                                // The chosen id is saved as the current background, and the
                                // listener receives the adapter position.
                                int itemPosition=position-1;
                                String id = mThemeList.get(itemPosition).getDigitaId();
                                SharePreferenceUtil.putString(Constants.CURRENT_BACKGROUND_ID, id);
                                onItemSelectedListener.onItemSelected(realPosition);
                            }

                        } else if (itemType == ITEM_TYPE_BG_PRESET) {
                            // Background type 1 marks a preset background. The other sub-modes
                            // save 3 for custom and 2 for network, and colour presets save -1.
                            String id = mPresetDigitalThemeList.get(realPosition).getDigitaId();
                            SharePreferenceUtil.putString(Constants.CURRENT_BACKGROUND_ID, id);
                            SharePreferenceUtil.putInt(Constants.BRACKGROUND_TYPE, 1);
                            onItemSelectedListener.onItemSelected(realPosition);
                        } else if (itemType == ITEM_TYPE_BG_CUSTOM) {//自定义图片

                            if (position == 0) {//加自定义图片

                                onItemSelectedListener.onAddImageClick();
                            } else {

                                // The list index is one less than the position because of the add
                                // tile. The listener is called with -1 first, and only then is the
                                // tapped tile highlighted.
                                String id = mCustomitalThemeList.get(realPosition-1).getDigitaId();
                                SharePreferenceUtil.putString(Constants.CURRENT_BACKGROUND_ID, id);
                                SharePreferenceUtil.putInt(Constants.BRACKGROUND_TYPE, 3);
                                onItemSelectedListener.onItemSelected(-1);
                                setSelectedItem(position);
                            }
                        } else if (itemType == ITEM_TYPE_BG_NETWORK) {
                            // The tile at index size is the "more themes" tile. It is reached only
                            // when getItemCount includes it.
                            if (position == mNetworkDigitalThemeList.size()) {//增加更多主题
                                if (onDownLoadThemeListener != null) {
                                    progreesMax=100;
                                    downLoadProgrees=0;
                                    isLoading=true;
                                    notifyItemChanged(position, CHANGE_SELECTED_STATE);
                                    onDownLoadThemeListener.onDownLoadTheme();
                                }
                            }else {
                                if (position <= 4) {
                                    isLoading=false;

                                    // Both position ranges store the network theme's id with
                                    // background type 2 and report -1 to the listener.
                                    String id = mNetworkDigitalThemeList.get(realPosition).getDigitaId();
                                    SharePreferenceUtil.putString(Constants.CURRENT_BACKGROUND_ID, id);
                                    SharePreferenceUtil.putInt(Constants.BRACKGROUND_TYPE, 2);
                                    onItemSelectedListener.onItemSelected(-1);


                                } else {
                                    isLoading=false;
                                    String id = mNetworkDigitalThemeList.get(realPosition).getDigitaId();
                                    SharePreferenceUtil.putString(Constants.CURRENT_BACKGROUND_ID, id);
                                    SharePreferenceUtil.putInt(Constants.BRACKGROUND_TYPE, 2);
                                    onItemSelectedListener.onItemSelected(-1);
                                }
                            }
                        } else {
                            // In every remaining mode, which includes simulation, only the header
                            // shifts the reported position.
                            if (mHeaderView != null) {
                                realPosition = position - 1;
                            }
                            onItemSelectedListener.onItemSelected(realPosition);
                        }
                    }
                }

                break;


            default:
                break;
        }
    }


    /**
     * A non-negative position rebinds the new and the previous tile with the payload, so only
     * their highlight changes. A negative position clears the highlight with a full refresh.
     */
    public  void setSelectedItem(int position){
        if(position >= 0 ){
            int previousSelectedPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(position, CHANGE_SELECTED_STATE);
            notifyItemChanged(previousSelectedPosition, CHANGE_SELECTED_STATE);
        }else{
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }
    /**
     * Only sets the flag, without any rebind, so the change shows on the next bind of the "more"
     * tile.
     */
    public void updataDownLoadProgrees(boolean isShow){
        isLoading=isShow;
    }
    /**
     * Converts the progress to an integer percent: current 3 of max 8 gives 37. A max of 0 throws
     * ArithmeticException. The target is position size+1, or 0 when the theme list is empty, and
     * it is rebound only when that position exists.
     */
    public void updataDownLoadProgrees(int max,int current){
        int position=0;
        if (mThemeList!=null) {
           if (mThemeList!=null&&mThemeList.size()>0) {
                position=mThemeList.size()+1;
            }
            if (position < getItemCount()) {
                progreesMax=100;
                downLoadProgrees=current*100/max;
                notifyItemChanged(position, CHANGE_SELECTED_STATE);
            }
        }


    }

    /**
     * Returns one count per mode when there is neither header nor footer. With either view
     * present, the count is built from the simulation list alone.
     */
    @Override
    public int getItemCount() {
        int itmeCount = 0;


        if (mHeaderView == null && mFooterView == null) {

            if (itemType == ITEM_TYPE_COLOR) {

                // The colour count comes from the global configuration rather than from
                // mDigitalThemeList. The bind code indexes that list and the animators up to this
                // count.
                itmeCount = GlobalConfigure.getInstance().getPresetThemesCount();


            } else if (itemType == ITEM_TYPE_BG) {
                // Add tile plus themes, plus the "more" tile when the preference flag is set. For
                // example, 5 themes give 7 tiles with the flag and 6 without; a null list gives 2
                // or 1.
                int mThemeListSize=mThemeList==null?2:mThemeList.size()+2;
                int mThemeListSize1=mThemeList==null?2:mThemeList.size()+1;
                boolean backgroporKey = SharePreferenceUtil.getBoolean(Constants.BRACKGROUND_NETWORK_HAVEMORE);

                itmeCount = backgroporKey?mThemeListSize:mThemeListSize1;

            } else if (itemType == ITEM_TYPE_BG_PRESET) {
                itmeCount = mPresetDigitalThemeList == null ? 0 : mPresetDigitalThemeList.size();

            } else if (itemType == ITEM_TYPE_BG_NETWORK) {

                // With the flag set, an extra "more" tile follows the items, so a null or empty
                // list still shows that one tile. Without the flag, the count is just the list
                // size, or 0 for null.
                int mNetworkDigitalThemeListSize = (mNetworkDigitalThemeList == null ? 0 : mNetworkDigitalThemeList.size());
                int mNetworkDigitalThemeListSize1 = (mNetworkDigitalThemeList != null && mNetworkDigitalThemeList.size()>0 ?  mNetworkDigitalThemeList.size()+1:1);
                boolean backgroporKey = SharePreferenceUtil.getBoolean(Constants.BRACKGROUND_NETWORK_HAVEMORE);
                itmeCount = backgroporKey? mNetworkDigitalThemeListSize1:mNetworkDigitalThemeListSize;
            } else if (itemType == ITEM_TYPE_BG_CUSTOM) {
                // Add tile plus user images, which is 1 when the list is null or empty.
                itmeCount = (mCustomitalThemeList == null || mCustomitalThemeList.size() <= 0) ? 1 : mCustomitalThemeList.size() + 1;
            } else {
                itmeCount = mPresetSimulationThemesList == null ? mPresetDigitalThemeList.size() : mPresetSimulationThemesList.size();
            }

        } else {

            // Header only or footer only adds 1 to the simulation list size, and both add 2,
            // whatever itemType is.
            itmeCount = mHeaderView == null ? mPresetSimulationThemesList.size() + 1 : (mFooterView == null ? mPresetSimulationThemesList.size() + 1 : mPresetSimulationThemesList.size() + 2);

        }
        return itmeCount;

    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Announces an insertion at 0. Binding then shifts list indices by one through itemPosition.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        // Stored first so that getItemCount already counts the footer, which makes the inserted
        // index the last position.
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }


    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }

        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // The footer is always the last position, so it depends on getItemCount including it.
        if (mFooterView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }


    /**
     * 更新模拟钟表背景列表
     *
     * @param datas
     */
    public void updateAll(List<PresetSimulationTheme> datas) {
        // Each update method below follows the same pattern: it switches the mode where it takes
        // one, swaps in the list and refreshes the whole view.
        mPresetSimulationThemesList = datas;
        notifyDataSetChanged();
    }

    /**
     * 更新数字背景列表
     *
     * @param list
     */
    public void updateBackground(List<DigitalTheme> list, int itemType) {
        this.itemType = itemType;
        mThemeList = list;
        notifyDataSetChanged();
    }

    /**
     * The animator list is paired index by index with the presets, and the colour-mode bind
     * requires one animator for each shown preset.
     */
    public void updatePreset(List<PresetDigitalTheme> list, int itemType, List<GradientAnimator> presetGradientAnimators) {
        this.itemType = itemType;
        mDigitalThemeList = list;
        this.presetGradientAnimators = presetGradientAnimators;
        notifyDataSetChanged();
    }

    /**
     * 更新预设背景列表
     *
     * @param list
     */
    public void updatePresetAll(List<PresetDigitalTheme> list, int itemType) {
        this.itemType = itemType;
        mPresetDigitalThemeList = list;
        notifyDataSetChanged();
    }

    /**
     * 更新自定义背景列表
     *
     * @param list
     */
    public void updateCustomAll(List<CustomDigitalTheme> list, int itemType) {
        this.itemType = itemType;
        mCustomitalThemeList = list;
        notifyDataSetChanged();
    }

    /**
     * 更新网络背景列表
     *
     * @param list
     */
    public void updateNetWorkAll(List<NetworkDigitalTheme> list, int itemType) {
        this.itemType = itemType;
        mNetworkDigitalThemeList = list;
        notifyDataSetChanged();
    }


    public void showCheckBox(boolean hid) {
        // Passing true always hides the checkboxes, while false toggles them.
        hide = hid ? hid : !hide;
        int start = -1;
        int end = -1;
        // Finds the first and last custom theme in mThemeList, which must be non-null. The whole
        // span between them is then rebound, shifted by one for the add tile. For example, custom
        // themes at indices 2 and 5 give notifyItemRangeChanged(3, 4), which also covers the
        // non-custom tiles between them.
        for (int i = 0; i < mThemeList.size(); i++) {
            if (mThemeList.get(i) instanceof CustomDigitalTheme) {
                if (start == -1) {
                    start = i;
                    end = i;
                } else {
                    end = i;
                }
            }

        }
        if (start >= 0) {

            if (start == end) {
                notifyItemChanged(start+1);
            } else {
                notifyItemRangeChanged(start+1, end - start + 1);
            }

        }
    }


    /**
     * Header and footer holders leave every field null, so only NORMAL positions may touch them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout borderItem;
        ImageView borderImage;
        RoundProgressbar mLoadingSeekbar;

        ImageButton borderBtn;
        GradientColorTextView borderText;

        CheckBox selectCheckBox;

        ImageView iv_vip_icon;

        ViewHolder(View itemView) {
            //头部和底部没有这些控件，不需要查找
            super(itemView);
            // Compared by identity with the current header and footer views, which is why those
            // views must be set before their holders are created.
            if (itemView == mHeaderView) {
                return;
            } else if (itemView == mFooterView) {
                return;
            }
            borderItem = (RelativeLayout) itemView.findViewById(R.id.border_item);
            borderImage = (ImageView) itemView.findViewById(R.id.border_item_img);
            mLoadingSeekbar = (RoundProgressbar)itemView.findViewById(R.id.ic_skin_loadingSeekbar);
            borderBtn = (ImageButton) itemView.findViewById(R.id.border_bg_btn);
            borderText = (GradientColorTextView) itemView.findViewById(R.id.border_text_btn);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.border_deleteSelect_btn);

            iv_vip_icon = (ImageView) itemView.findViewById(R.id.iv_vip_icon);

        }
    }

    /**
     * Under a grid layout, the header and footer span the full row and every other tile takes one
     * cell.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER
                            || getItemViewType(position) == TYPE_FOOTER) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Applies the preset at DialogDataUtil.position, which is set outside this class, after
     * payment. aliPayNotShow still takes the id and gradient code from realPosition, so
     * realPosition must still hold the same preset. The listener is called twice: once inside
     * aliPayNotShow with realPosition, then here.
     */
    public void selectItem() {
        setSelectedItem(DialogDataUtil.position);
        aliPayNotShow(DialogDataUtil.position);
        onItemSelectedListener.onItemSelected(DialogDataUtil.position );
    }

    /**
     * Mode codes 152 to 155 map to linear, radial, sweep and overall gradients, and any other code
     * leaves gradientMode unchanged. The settings all come from the preset at realPosition, while
     * position is only passed through to the listener.
     */
    private void aliPayDialogShow(int position) {
        switch (mDigitalThemeList.get(realPosition).getPresetThemeGradientMode()) {
            case 152://线性渐变
                gradientMode = GradientAnimator.GradientMode.LINEAR;
                break;
            case 153://环形渐变
                gradientMode = GradientAnimator.GradientMode.RADIAL;
                break;
            case 154://扫描渐变
                gradientMode = GradientAnimator.GradientMode.SWEEP;
                break;
            case 155://整体渐变
                gradientMode = GradientAnimator.GradientMode.OVERALL;
                break;
        }
        onItemSelectedListener.onAlipayDialogShow(gradientMode, mDigitalThemeList.get(realPosition).isPresetThemeEnableAnimation(),
                mDigitalThemeList.get(realPosition).getPresetThemeAngle(), mDigitalThemeList.get(realPosition).getPresetThemeSpeed(), mDigitalThemeList.get(realPosition).getPresetThemeColors(), position);

    }



    /**
     * Saves the preset as the current background with type -1. The colourful flag is set when the
     * preset has more than one colour, and animation, angle and speed are stored as well. These
     * settings are read at position, but the id and the mode code are read at realPosition. Code
     * 151 stores the single mode without touching gradientMode.
     */
    private void  aliPayNotShow(int position ){
        String id = mDigitalThemeList.get(realPosition).getDigitaId();

        SharePreferenceUtil.putString(Constants.CURRENT_BACKGROUND_ID, id);
        SharePreferenceUtil.putInt(Constants.BRACKGROUND_TYPE, -1);
        SharePreferenceUtil.putBoolean(Constants.IS_COLORFUL, mDigitalThemeList.get(position).getPresetThemeColors().length > 1);
        SharePreferenceUtil.putBoolean(Constants.ENABLEANIMATION, mDigitalThemeList.get(position).isPresetThemeEnableAnimation());
        SharePreferenceUtil.putInt(Constants.GRADIENT_ANGLE, mDigitalThemeList.get(position).getPresetThemeAngle());
        SharePreferenceUtil.putInt(Constants.GRADIENT_SPEED, mDigitalThemeList.get(position).getPresetThemeSpeed());
        switch (mDigitalThemeList.get(realPosition).getPresetThemeGradientMode()) {
            case 151:
                SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE, Constants.GRADIENTMODE_SINGLE);
                break;
            case 152:
                SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE, Constants.GRADIENTMODE_LINEAR);
                gradientMode = GradientAnimator.GradientMode.LINEAR;
                break;
            case 153:
                SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE, Constants.GRADIENTMODE_RADIAL);
                gradientMode = GradientAnimator.GradientMode.RADIAL;
                break;
            case 154:
                SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE, Constants.GRADIENTMODE_SWEEP);
                gradientMode = GradientAnimator.GradientMode.SWEEP;
                break;
            case 155:
                SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE, Constants.GRADIENTMODE_OVERALL);
                gradientMode = GradientAnimator.GradientMode.OVERALL;
                break;
        }

        onItemSelectedListener.onItemSelected(realPosition);

    }





    /**
     * Logs the subscription dialog for custom images before showing it. Yes opens VipActivity with
     * type 1, and No goes on to add an image through the listener.
     */
    private void  hintDialogShow() {
        EventTrackingConfigure.SubscriptionEvent.trackShowSubscriptionDialog(context, "custom_image");
        hintDialog = new HintDialog(context);
        hintDialog.setYesOnclickListener(new HintDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                StatService.onEvent(context, "数字时钟背景界面-自定义背景-付费提示弹框-查看特权按钮", "customthemebgvipinfodialogcheckyes", 1);
                intent = new Intent(context, VipActivity.class);
                intent.putExtra("type", 1);

                context.startActivity(intent);
                hintDialog.dismiss();
            }
        });
        hintDialog.setNoOnclickListener(new HintDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                StatService.onEvent(context, "数字时钟背景界面-自定义背景-付费提示弹框-先试试看按钮", "customthemebgvipinfodialogshi", 1);
                onItemSelectedListener.onAddImageClick();
                hintDialog.dismiss();
            }
        });
        hintDialog.show();
    }

    /**
     * The position is a custom-mode tile position, so the image comes from list index position-1.
     * Yes opens VipActivity with type 1, and No logs the cancellation and posts PostCustomUI on
     * the default EventBus.
     */
    private void  selfDialogShow(int position) {
        Log.i("caonima", "2");
        selfDialog = new SelfDialog(context);
        CustomDigitalTheme customDigitalTheme = (mCustomitalThemeList.get(position - 1));

        String path = customDigitalTheme.getDigittBackground().getBackgroundImagePath();
        selfDialog.setImagePath(path);
        selfDialog.setText(context.getResources().getString(R.string.buy_shuoming_24));//预览付费弹框提示
        selfDialog.setYesOnclickListener(new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                StatService.onEvent(context, "数字时钟背景界面-自定义背景-付费跳转弹框-立即使用按钮", "customthemebgvipjumpdialoglike", 1);
                intent = new Intent(context, VipActivity.class);
                intent.putExtra("type", 1);
                context.startActivity(intent);
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener(new SelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(context, "custom_image");
                StatService.onEvent(context, "数字时钟背景界面-自定义背景-付费跳转弹框-取消按钮", "customthemebgvipjumpdialogqu", 1);
                EventBus.getDefault().post(new PostCustomUI());
                selfDialog.dismiss();
            }
        });

        selfDialog.show();
    }

    /**
     * Here the position indexes the network list directly. Yes opens VipActivity with type 2, and
     * No logs the cancellation and posts PostChangerUI on the default EventBus.
     */
    private void  selfDialogNetworkShow(int position) {
        EventTrackingConfigure.SubscriptionEvent.trackShowSubscriptionDialog(context, "network_image");
        selfDialog = new SelfDialog(context);
        NetworkDigitalTheme networkDigitalTheme = (mNetworkDigitalThemeList.get(position));

        String path = networkDigitalTheme.getDigittBackground().getBackgroundImagePath();
        selfDialog.setImagePath(path);
        selfDialog.setText( context.getResources().getString(R.string.buy_shuoming_18) +
                context.getResources().getString(R.string.buy_shuoming_19));
        selfDialog.setYesOnclickListener(new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                StatService.onEvent(context, "数字时钟背景界面-网络背景-付费跳转弹框-立即使用按钮", "networkthemebgjumpdialoglike", 1);
                intent = new Intent(context, VipActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener(new SelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(context, "network_image");
                StatService.onEvent(context, "数字时钟背景界面-网络背景-付费跳转弹框-取消按钮", "networkthemebgvipjumpdialogquxiao", 1);
                EventBus.getDefault().post(new PostChangerUI());
                selfDialog.dismiss();
            }
        });

        selfDialog.show();
    }

}
