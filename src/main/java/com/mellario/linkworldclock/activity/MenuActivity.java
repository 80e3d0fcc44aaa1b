/*
 * Shows the stored world clocks as a reorderable list and returns the tapped row, or just a change
 * flag, to the calling activity as a result. ClockItem records are read through LitePal, ordered
 * by showIndex then id, and turned into ClockMenuItem rows; the record with index 5213 is left
 * out. The edit button opens a support action mode in which taps fill selectionList, and confirmed
 * deletion removes those cities from the database and the adapter. A city picked in
 * AddCityActivity is saved, its offsets are fetched on a worker pool, and the row is then added on
 * the UI thread. EventBus TimeUpdateEvents refresh the visible rows' times, and any add, delete or
 * drag sets isNeedToRefresh so that the new order is written to showIndex before the activity
 * closes.
 */
package com.mellario.linkworldclock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.cysano.common.NotificationCenter;
import com.mellario.linkworldclock.OnFling;
import com.mellario.linkworldclock.bean.AddCityItem;
import com.mellario.linkworldclock.bean.CityIndexItem;
import com.mellario.linkworldclock.bean.ClockItem;
import com.mellario.linkworldclock.bean.ClockMenuItem;
import com.mellario.linkworldclock.util.ResourceUtil;
import com.mellario.linkworldclock.util.TimeStringUtil;
import com.mellario.linkworldclock.util.VersionUtil;
import com.mellario.linkworldclock.util.XmlParserUtil;
import com.mellario.linkworldclock.view.MyRecyclerView;
import com.shuzi.naozhong.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.activity.AppBaseActivity;
import mellario.com.digitalclockdomo.googleioclock.event.EmptyEvent;
import mellario.com.digitalclockdomo.googleioclock.event.TimeUpdateEvent;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MenuActivity extends AppBaseActivity implements ActionMode.Callback, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemMoveListener {

  private static final String TAG = MenuActivity.class.getName();
  /**
   * Result extra with the picked row's position as a string, raised by one when hasLocationClock
   * is set.
   */
  public static final String SELECT_INDEX = "SELECT_INDEX";
  /**
   * Result extra telling the caller whether clocks were added, deleted or moved during this visit.
   */
  public static final String IS_NEED_TO_REFRESH_DATA = "IS_NEED_TO_REFRESH_DATA";

  private MyRecyclerView mRecyclerView;
  private LinearLayoutManager mLinearLayoutManager;
  private FlexibleAdapter<ClockMenuItem> mAdapter;

  /**
   * Decides in onItemClick whether a tap toggles selection or returns a result, and stops a
   * downward fling from closing the screen.
   */
  private boolean isActionMode = false;
  private ActionMode mActionMode;
  private TextView mEmptyTv;
  private TextView mEditTv;
  /**
   * Rows ticked in action mode. It is cleared after a delete and when the mode ends, so it never
   * outlives one action mode.
   */
  private List<ClockMenuItem> selectionList = new ArrayList<>();
  /**
   * Set by delete, add and drag. It gates changeShowIndex and is sent back under
   * IS_NEED_TO_REFRESH_DATA.
   */
  private boolean isNeedToRefresh = false;
  /**
   * Set only by getDataList. It shifts every written showIndex and every returned SELECT_INDEX by
   * one.
   */
  private boolean hasLocationClock = false;//是否有区域定位时钟
  private LinearLayout bannerViewContainer;

  /**
   * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long as
   * the activity.
   */
  private void registerLocalChangeReceiver(){
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
    registerReceiver(mLocalChangeReceiver, intentFilter);
  }

  private void unregisteLocalChangeReceiver(){
    if (mLocalChangeReceiver != null)
      unregisterReceiver(mLocalChangeReceiver);
  }

  /**
   * On a locale change it reloads the localized city and country arrays into the ResourceUtil
   * singleton, then sets the adapter's own current items again so the rows are bound anew.
   */
  private BroadcastReceiver mLocalChangeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      //语言改变了
      ResourceUtil.getInstance().cities_country =
          ResourceUtil.getStringArray(R.array.cities_country);
      ResourceUtil.getInstance().cities_names =
          ResourceUtil.getStringArray(R.array.cities_names);
      if (mAdapter!=null)
        mAdapter.updateDataSet(mAdapter.getCurrentItems());
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_menu);

    StatusBarUtil.setColor(this, ResourceUtil.getColor(R.color.toolbar_background_color));//设置状态栏颜色

    setupToolbar();
    // Registered before initView creates the adapter, which is why onReceive checks mAdapter for
    // null.
    registerLocalChangeReceiver();
    initView();
  }

  @Override
  protected void onDestroy() {
    unregisteLocalChangeReceiver();
    super.onDestroy();
  }

  private void setupToolbar() {
    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolBar);
    setSupportActionBar(myToolbar);

    if (getSupportActionBar() != null)
      getSupportActionBar().setDisplayShowTitleEnabled(false);//设置不显示Toolbar标题
    myToolbar.setNavigationIcon(null);
  }

  /**
   * The null check makes a second tap on edit do nothing while the mode is open. The static
   * ClockMenuItem flag is shared by every row, so the data set is re-applied to bind all rows with
   * it.
   */
  private void startActionMode() {
    if (mActionMode == null) {
      mActionMode = startSupportActionMode(this);
      isActionMode = true;
      ClockMenuItem.isActionMode = true;
      if (mAdapter != null)
        mAdapter.updateDataSet(mAdapter.getCurrentItems());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The isRegistered check avoids a second registration, and onStop unregisters, so time events
    // arrive only while the activity is started.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // The same key is stored as a preference and then posted through NotificationCenter.
    SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE, true);
    NotificationCenter.defaultCenter().postNotification(Constants.APP_IS_ALIVE);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }


  /**
   * setStatusBarColor exists only from Lollipop on, hence the version checks. Returning true shows
   * the mode with the menu_context items.
   */
  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    //设置状态栏颜色
    if (VersionUtil.hasMarshmallow()){//6.0以上
      getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.toolbar_background_color));
    }else if (VersionUtil.hasLollipop()){//5.0以上
      getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.toolbar_background_color));
    }
    getMenuInflater().inflate(R.menu.menu_context, menu);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // False tells the framework the menu was not changed here.
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    int id = item.getItemId();
    boolean result = false;
    // Only delete is handled, and it removes nothing directly; deleteItems runs from the dialog's
    // positive button.
    if (id == R.id.action_delete) {
      showConfirmDialog();
      result = true;
    }
    return result;
  }

  private void showConfirmDialog() {
    new MaterialDialog.Builder(this)
            .content(ResourceUtil.getString(R.string.are_you_sure_delete))
            .positiveText(ResourceUtil.getString(R.string.action_delete))
            .negativeText(ResourceUtil.getString(android.R.string.cancel))
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                deleteItems();
              }
            }).show();
  }

  /**
   * Does nothing when nothing is selected. For each selected row it deletes the ClockItem records
   * with that cityAndCountryName and resets isAlreadyAdd on matching CityIndexItem rows so the
   * city can be picked again. Adapter positions are collected before any removal, so they all
   * refer to the list as it was.
   */
  private void deleteItems() {
    if (selectionList.size() != 0) {
      List<Integer> selectedPositions = new ArrayList<>();
      for (ClockMenuItem menuItem : selectionList) {
        DataSupport.deleteAll(ClockItem.class, "cityAndCountryName = ?",
                menuItem.getCityAndCountryName());//从数据库中删除
        //更新CityIndexItem表，更新为没有被添加的状态
        CityIndexItem cityIndexItem = new CityIndexItem();
        cityIndexItem.setToDefault("isAlreadyAdd");
        cityIndexItem.updateAll("cityAndCountryName = ?", menuItem.getCityAndCountryName());
        selectedPositions.add(mAdapter.getGlobalPositionOf(menuItem));
      }
      if (mAdapter != null) {
        mAdapter.removeItems(selectedPositions);
        isNeedToRefresh = true;

      }
      // Deleted rows must not stay in the selection, and showEmptyText reveals the empty label if
      // the list is now empty.
      selectionList.clear();
      showEmptyText();
    }
  }


  @Override
  public void onDestroyActionMode(ActionMode mode) {
    //改变状态栏颜色
    if (VersionUtil.hasMarshmallow()){//6.0以上
      getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.toolbar_background_color));
    }else if (VersionUtil.hasLollipop()){//5.0以上
      getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.toolbar_background_color));
    }
    destroyActionMode();
  }

  /**
   * Runs whenever the mode closes, by back or the done button. It clears both flags, rebinds every
   * row, and unticks and forgets the selection.
   */
  private void destroyActionMode() {
    mActionMode = null;
    isActionMode = false;
    ClockMenuItem.isActionMode = false;
    if (mAdapter != null)
      mAdapter.updateDataSet(mAdapter.getCurrentItems());

    for (ClockMenuItem item : selectionList) {
      item.setSelected(false);
    }
    selectionList.clear();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_edit, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    boolean result = false;
    //noinspection SimplifiableIfStatement
    if (id == R.id.edit_add) {
      // 939 is the request code that onActivityResult matches to pick up the new city.
      AddCityActivity.launchForResult(this, 939);
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  /**
   * Because of the BACKGROUND mode, this runs off the UI thread. updateTime posts the row work
   * back to the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEventMain(EmptyEvent event) {
    // Only the TimeUpdateEvent subtype is handled; other EmptyEvents are ignored.
    if (event != null && event instanceof TimeUpdateEvent) {
      updateTime((TimeUpdateEvent) event);
    }
  }

/**
 * 更新时钟
 */
private void updateTime(TimeUpdateEvent event) {
  // Returns early if a time event arrives before initView has built the adapter and layout
  // manager.
  if (mAdapter == null || mLinearLayoutManager == null)
    return;
  // The adapter list and the row flags are read and written only on the UI thread.
  runOnUiThread(new Runnable() {
    @Override
    public void run() {
  // Only positions from the first to the last visible row are touched; rows off screen keep their
  // last time.
  final int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
    final int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
      ClockMenuItem clockMenuItem = mAdapter.getItem(i);
      if (clockMenuItem != null) {
        // The hour difference between the row's offset and the local zone. Rows without an offset
        // give an empty string and are skipped.
        String timeOffset = getTimeOffset(clockMenuItem.getRawOffset());
        if (TextUtils.isEmpty(timeOffset))
          continue;
        // A fresh event is made for every row. Each visible clock gets the current time
        // shifted by its own offset.
        TimeUpdateEvent rowEvent = TimeUpdateEvent.getCurrentTimeUpdateEvent().setTimeOffset(Double.parseDouble(timeOffset));
        String currentTime = rowEvent.getHourAndMinute();
        // A row is flagged when it had no time yet or when its minute text changed, so an
        // unchanged clock is not rebound.
        if (TextUtils.isEmpty(clockMenuItem.getCurrentTime())) {
          clockMenuItem.setCurrentTime(currentTime);
          clockMenuItem.setNeedToRefresh(true);
        } else if (!currentTime.equals(clockMenuItem.getCurrentTime())) {
          clockMenuItem.setCurrentTime(currentTime);
          clockMenuItem.setNeedToRefresh(true);
        }
      }
    }
    // The same position range is walked again. Clearing the flag keeps the next tick
    // from rebinding unchanged rows.
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
          ClockMenuItem clockMenuItem = mAdapter.getItem(i);
          if (clockMenuItem != null && clockMenuItem.isNeedToRefresh()) {
            clockMenuItem.setNeedToRefresh(false);
            // Passes "currentTime" as the change payload for this one item instead of rebinding
            // the whole list.
            mAdapter.updateItem(clockMenuItem,
                "currentTime");
          }
        }
      }
    });
  }

  /**
   * 该杀死该activity，回到主界面
   */
  @Override
  public void onBackPressed() {
    Log.d(TAG, "onBackPressed: 点击了返回按钮");
    // The order is written before the result is set, so the caller can reload showIndex from the
    // database right away.
    updateLocalDataShowIndex();
    Intent intent = new Intent();
    intent.putExtra(IS_NEED_TO_REFRESH_DATA, isNeedToRefresh);
    setResult(Activity.RESULT_OK, intent);
    finish();
    overridePendingTransition(R.anim.activity_standstill, R.anim.activity_close);
  }

  /**
   * 更新本的地时钟顺序
   */
  private void updateLocalDataShowIndex() {
    if (isNeedToRefresh)
      changeShowIndex();
  }

  private void changeShowIndex() {
    if (mAdapter != null) {
      // Example: with a location clock, adapter rows 0, 1 and 2 get showIndex 1, 2 and 3; without
      // one they get 0, 1 and 2.
      int indexOffset = hasLocationClock ? 1 : 0;
      for (int i = 0; i < mAdapter.getItemCount(); i++) {
        ClockMenuItem menuItem = mAdapter.getItem(i);
        if (menuItem != null) {
          ClockItem clockItem = new ClockItem();
          clockItem.setShowIndex(i + indexOffset);
          // A blank ClockItem with only showIndex set updates just that column on every record
          // with the row's name.
          clockItem.updateAll("cityAndCountryName = ?", menuItem.getCityAndCountryName());
        }
      }
    }
  }

  private void initView() {
    mEditTv = (TextView) findViewById(R.id.edit_tv);
    mEditTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActionMode();
      }
    });

    mRecyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
    // Also sets hasLocationClock as a side effect, so it must run before anything reads that flag.
    // It returns null when the table is empty.
    List<ClockMenuItem> mClockMenuItemList = getDataList();
    mEmptyTv = (TextView) findViewById(R.id.empty_tv);

    mAdapter = new FlexibleAdapter<>(mClockMenuItemList);
    mAdapter.addListener(this);
    mRecyclerView.setAdapter(mAdapter);
    mLinearLayoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(mLinearLayoutManager);

    // A downward fling while the first row is fully visible, outside action mode, acts like the
    // back button.
    mRecyclerView.setOnFlingDirectionListener(new OnFling() {
      @Override
      public void flingUp() {
        Log.d(TAG, "flingUp: ");
      }

      @Override
      public void flingDown() {
        Log.d(TAG, "flingDown: ");
        int firstVisiblePosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisiblePosition == 0 && !isActionMode) {
          onBackPressed();
        }
      }
    });


    // Rows can be dragged by long press or by a handle; each move reports to onItemMove.
    mAdapter.setLongPressDragEnabled(true).setHandleDragEnabled(true);
    showEmptyText();
  }


  /**
   * 条目点击回调
   */
  @Override
  public boolean onItemClick(int position) {
    // In action mode a tap flips the row's flag, restyles it, and adds or removes it from
    // selectionList. The contains checks keep the list free of duplicates and in step with the
    // flags.
    if (isActionMode) {
      ClockMenuItem menuItem = mAdapter.getCurrentItems().get(position);
      if (menuItem != null) {
        menuItem.setSelected(!menuItem.isSelected());
        updateItemSelectionStyle(menuItem);
        if (menuItem.isSelected() && !selectionList.contains(menuItem)) {
          Log.d(TAG, "选中了: " + menuItem.getCity() + " index: " + position);
          selectionList.add(menuItem);
        } else if (!menuItem.isSelected() && selectionList.contains(menuItem)) {
          Log.d(TAG, "取消选中了: " + menuItem.getCity() + " index: " + position);
          selectionList.remove(menuItem);
        }

        updateContextTitle(selectionList.size());
      }
    } else {
      // Outside action mode the tap returns the row. For example, tapping position 2 with a
      // location clock present returns SELECT_INDEX "3".
      updateLocalDataShowIndex();
      Intent intent = new Intent();
      intent.putExtra(SELECT_INDEX, "" + (position + (hasLocationClock ? 1 : 0)));
      intent.putExtra(IS_NEED_TO_REFRESH_DATA, isNeedToRefresh);
      setResult(Activity.RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.activity_standstill, R.anim.activity_close);
    }

    return true;
  }


  /**
   * 拖动回调
   */
  @Override
  public void onItemMove(int fromPosition, int toPosition) {
    // Only marks a change. The new order is read from the adapter and saved by changeShowIndex
    // when the screen closes.
    isNeedToRefresh = true;
  }

  /**
   * 是否允许拖动的回调
   */
  @Override
  public boolean shouldMoveItem(int fromPosition, int toPosition) {
    // Every move is allowed.
    return true;
  }

  @Override
  public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

  }


  private void updateItemSelectionStyle(ClockMenuItem menuItem) {
    if (menuItem != null && mAdapter != null) {
      mAdapter.updateItem(menuItem, "selectionStyle");
    }
  }

  /**
   * An empty title for zero; any other count is formatted as a decimal string into
   * menu_select_title.
   */
  @SuppressLint("StringFormatMatches")
  private void updateContextTitle(int selectedItemCount) {
    if (mActionMode != null) {
      if (selectedItemCount == 0) {
        mActionMode.setTitle("");
      } else if (selectedItemCount == 1) {
        mActionMode.setTitle(String.format(getResources().getString(R.string.menu_select_title), Integer.toString(selectedItemCount)));
      } else {
        mActionMode.setTitle(String.format(getResources().getString(R.string.menu_select_title), Integer.toString(selectedItemCount)));
      }
    }
  }

  private boolean isTop() {
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request 939 with RESULT_OK adds a city; anything else just reaches the superclass.
    switch (requestCode) {
      case 939:
        if (resultCode == Activity.RESULT_OK) {
          addNewClockItem(data);
        }
        break;
      default:
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void addNewClockItem(Intent data) {
    // The index from AddCityItem picks the matching entries of cities_coor and cities_tz, so it
    // must be within both arrays or the lookup throws.
    AddCityItem addCityItem = data.getParcelableExtra("SELECTED_CLOCK_ITEM");
    if (addCityItem != null) {
      int index = addCityItem.getIndex();
      String[] cityCoordinate = getResources()
              .getStringArray(R.array.cities_coor);
      String[] cityTimeZone = getResources()
              .getStringArray(R.array.cities_tz);
      final ClockItem item = new ClockItem(addCityItem.getIndex(), addCityItem.getTitle(),
              cityCoordinate[index], cityTimeZone[index]);
      // Puts the new city after the existing rows. For example, with 4 rows it gets showIndex 5 if
      // a location clock exists and 4 otherwise.
      if (hasLocationClock)
        item.setShowIndex((mAdapter.getItemCount() + 1));
      else
        item.setShowIndex(mAdapter.getItemCount());


      // Saved before the offset lookup, so the updateAll calls in updateData find this record by
      // name.
      item.save();//将新添加的城市信息存入数据库

      //更新新添加了的城市的时差信息
      GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
        @Override
        public void run() {
          XmlParserUtil.parserTimeOffsetXml(item.getCityAndCountryName(),
                  item.getLatitude(), item.getLongitude(),
                  new XmlParserUtil.OnResult() {
                    @Override
                    public void onResult(String gmtOffset, String rawOffset,
                                         String dstOffset) {
                      updateData(item, gmtOffset, rawOffset, dstOffset);
                    }
                  });
        }
      });
    }
  }

  /**
   * 更新时差信息并将item添加到adapter中
   */
  private void updateData(ClockItem item, String gmtOffset, String rawOffset, final String dstOffset) {
    // Set on item so the new row is built with the fetched offsets. The blank ClockItem and
    // CityIndexItem below carry only the three offsets, so updateAll writes just those columns for
    // this city.
    item.setRawOffset(rawOffset);
    item.setGmtOffset(gmtOffset);
    item.setDstOffset(dstOffset);

    ClockItem clockItem = new ClockItem();
    clockItem.setGmtOffset(gmtOffset);
    clockItem.setRawOffset(rawOffset);
    clockItem.setDstOffset(dstOffset);
    clockItem.updateAll("cityAndCountryName = ?", item.getCityAndCountryName());

    CityIndexItem cityIndexItem = new CityIndexItem();
    cityIndexItem.setGmtOffset(gmtOffset);
    cityIndexItem.setRawOffset(rawOffset);
    cityIndexItem.setDstOffset(dstOffset);
    cityIndexItem.updateAll("cityAndCountryName = ?",
            item.getCityAndCountryName());


    final ClockMenuItem clockMenuItem = createClockMenuItem(item);
    clockMenuItem.setTimeOffsetString(getTimeOffsetString(item));
    if (mAdapter != null) {
      // The adapter, the empty label and the flag are changed on the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mAdapter.addItem(clockMenuItem);
          showEmptyText();
          isNeedToRefresh = true;
        }
      });
    }

    // Works out the new row's time from dstOffset against the local zone, stores and flags it,
    // then calls updateTime, which posts the visible-row refresh to the UI thread.
    GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
      @Override
      public void run() {
        TimeUpdateEvent event = TimeUpdateEvent.getCurrentTimeUpdateEvent();
        String timeOffset = getTimeOffset(dstOffset);
        if (!TextUtils.isEmpty(timeOffset)) {
          event = event.setTimeOffset(Double.parseDouble(timeOffset));
          Log.d(TAG, "run: time = " + event.getHourAndMinute());
          clockMenuItem.setCurrentTime(event.getHourAndMinute());
          clockMenuItem.setNeedToRefresh(true);
          updateTime(event);
        } else {
          updateTime(event);
        }
      }
    });
  }

  /**
   * Starts the screen with no result and no custom animation, unlike launchActivityForResult.
   */
  public static void launch(Activity activity) {
    Intent intent = new Intent(activity, MenuActivity.class);
    activity.startActivity(intent);
  }

  public static void launchActivityForResult(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, MenuActivity.class);
    activity.startActivityForResult(intent, requestCode);
    activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_standstill);
  }

  public List<ClockMenuItem> getDataList() {
    List<ClockMenuItem> itemList = null;
    // Sorting by id after showIndex keeps records that share a showIndex in insertion order.
    List<ClockItem> clockItemList = DataSupport.order("showIndex asc, id asc").find(ClockItem.class);
    if (clockItemList != null && clockItemList.size() != 0) {
      itemList = new ArrayList<>();
      for (ClockItem item : clockItemList) {
        //区域定位时钟不显示在列表中
        if (item.getIndex() == 5213) {
          hasLocationClock = true;
          continue;
        }
        ClockMenuItem clockMenuItem = createClockMenuItem(item);
        itemList.add(clockMenuItem);
      }
    }
    return itemList;
  }

  @NonNull
  private ClockMenuItem createClockMenuItem(ClockItem item) {
    ClockMenuItem clockMenuItem = new ClockMenuItem(item.getCityName(), item.getCountryName());
    clockMenuItem.setCityAndCountryName(item.getCityAndCountryName());

    // This offset string is what getTimeOffset later compares with the local zone on every time
    // update.
    clockMenuItem.setRawOffset(item.getOffset());
    //添加时间偏移量字符串
    clockMenuItem.setTimeOffsetString(getTimeOffsetString(item));
    return clockMenuItem;
  }


  /**
   * 得到时间偏移字符串
   */
  private String getTimeOffsetString(ClockItem item) {
    // Stays empty when the record has no offset, so the row then shows no offset text.
    String offsetString = "";
    String timeOffset = getTimeOffset(item.getOffset());
    if (!TextUtils.isEmpty(timeOffset))
      offsetString = TimeStringUtil.makeTimeOffsetString(Double.parseDouble(timeOffset));
    return offsetString;
  }

  /**
   * 得到时间偏移量  -1  5.5 ...
   *
   * @param desRawOffset 目的城市的rawOffset 时区偏移量
   */
  private String getTimeOffset(String desRawOffset) {
    // Returns an empty string for a missing offset. A non-numeric one makes parseDouble throw.
    String timeOffset = "";
    if (TextUtils.isEmpty(desRawOffset))
      return timeOffset;

    Calendar localCalendar = Calendar.getInstance();
    TimeZone localTimeZone = localCalendar.getTimeZone();

    // The local offset now is in milliseconds and includes daylight saving, as the local time
    // does, so this converts it to hours. For example, 28800000 ms becomes 8.0 and -18000000 ms
    // becomes -5.0.
    double localTimeRawOffset = ((localTimeZone.getOffset(localCalendar.getTimeInMillis()) * 1.0) / (60 * 60))
            / 1000;//当前时区的偏移量
    double desTimeRawOffset = Double.parseDouble(desRawOffset);

    // Example: a destination offset of 5.5 with a local offset of 8.0 gives "-2.5", which callers
    // parse back to a double.
    timeOffset = "" + (desTimeRawOffset - localTimeRawOffset);

    return timeOffset;
  }


  private void showEmptyText() {
    Log.d(TAG, "showEmptyText: " + mAdapter.getItemCount());
    if (mAdapter != null) {
      // The empty label shows only when the adapter holds no items.
      mEmptyTv.setVisibility(mAdapter.getCurrentItems().size() != 0 ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  protected ViewGroup getBannerViewContainer() {
    // Looked up on the first call and cached for later calls.
    if (bannerViewContainer == null) {
      bannerViewContainer = (LinearLayout) findViewById(R.id.ll_banner_container_main);
    }
    return bannerViewContainer;
  }
}
