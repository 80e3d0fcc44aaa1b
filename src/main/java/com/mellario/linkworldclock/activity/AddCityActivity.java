/*
 * Screen that lists cities not yet added as clocks, grouped under sticky first-letter headers,
 * with search and a fast scroller. A worker thread in GlobalConfigure's pool loads rows from
 * LitePal, rebuilding the CityIndexItem table from string arrays when no unadded rows exist, and
 * posts the list back to the UI thread. Search results and the full list are swapped into the
 * adapter by updateDataSet. Tapping a city returns it to the caller through setResult, marks it
 * added in the database, and finishes the activity. A locale-change receiver registered in
 * onCreate and unregistered in onDestroy refreshes the localized arrays.
 */
package com.mellario.linkworldclock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.mellario.linkworldclock.adapter.AddCityAdapter;
import com.mellario.linkworldclock.bean.AddCityItem;
import com.mellario.linkworldclock.bean.CityIndexItem;
import com.mellario.linkworldclock.bean.ClockItem;
import com.mellario.linkworldclock.bean.HeaderItem;
import com.mellario.linkworldclock.util.ResourceUtil;
import com.mellario.linkworldclock.util.SearchUtil;
import com.shuzi.naozhong.R;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.activity.AppBaseActivity;

import org.litepal.crud.DataSupport;

public class AddCityActivity extends AppBaseActivity {
    /**
     * Intent extra key under which the chosen AddCityItem is returned to the caller.
     */
    public static final String SELECTED_CLOCK_ITEM = "SELECTED_CLOCK_ITEM";
    private static final String TAG = AddCityActivity.class.getName();
    private RecyclerView mRecyclerView;
    private AddCityAdapter mAdapter;
    private Toolbar mToolbar;
    private SearchView mSearchView;
    /**
     * Full unfiltered list, replaced on the worker thread in getDatabaseList; search filters it
     * and closing the search restores it.
     */
    private List<AddCityItem> mList;
    private LinearLayout bannerViewContainer;


    /**
     * On a locale change, reloads the localized country and city arrays into ResourceUtil and
     * pushes mList back into the adapter.
     */
    private BroadcastReceiver mLocalChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ResourceUtil.getInstance().cities_country = ResourceUtil.getStringArray(R.array.cities_country);
            ResourceUtil.getInstance().cities_names = ResourceUtil.getStringArray(R.array.cities_names);
            if (mAdapter != null) {
                mAdapter.updateDataSet(mList);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        StatusBarUtil.setColor(this, ResourceUtil.getColor(R.color.toolbar_background_color));
        FlexibleAdapter.enableLogs(Log.DEBUG);
        registerLocalChangeReceiver();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void registerLocalChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLocalChangeReceiver, intentFilter);
    }

    private void unregisteLocalChangeReceiver() {
        // The field is initialized inline and never reassigned, so this check always passes.
        if (mLocalChangeReceiver != null) {
            unregisterReceiver(mLocalChangeReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        unregisteLocalChangeReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_city_toolbar_menu, menu);
        setupSearchView(menu);
        return true;
    }

    private void setupSearchView(Menu menu) {
        MenuItem item = menu.findItem(R.id.toolbar_search);
        if (item == null) {
            return;
        }
        mSearchView = (SearchView) item.getActionView();
        if (mSearchView == null) {
            return;
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A null result is ignored, while an empty list still clears the adapter. The
                // update is wrapped in runOnUiThread, so the adapter is only touched on the UI
                // thread whichever thread delivers the result.
                SearchUtil.searchString(mList, s, new SearchUtil.OnResult() {
                    @Override
                    public void onResult(final List<AddCityItem> list) {
                        if (list == null) {
                            return;
                        }
                        Log.d(TAG, "onResult: ");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.updateDataSet(list);
                            }
                        });
                    }
                });
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search restores the full list held in mList.
                mAdapter.updateDataSet(mList);
                return false;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The home case falls through to super as well, after onBackPressed has run.
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        setupToolbar();
        // The progress dialog cannot be cancelled, so it stays until the load callback dismisses
        // it.
        MaterialDialog dialog = new MaterialDialog.Builder(this).content(ResourceUtil.getString(R.string.please_wait_loading)).progress(true, 0).cancelable(false).show();

        // The load starts before mAdapter exists. Its callback reaches the UI thread through
        // runOnUiThread after this method returns, so by then the adapter below has been created.
        getDatabaseList(new OnResult() {
            @Override
            public void onResult(List<AddCityItem> lists) {
                if (mAdapter != null) {
                    mAdapter.updateDataSet(lists);
                    // isDestroyed() exists only from API 17, so below that it is not checked. Once
                    // the activity is finishing, the dialog is not dismissed here.
                    if (!isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed()))
                        dialog.dismiss();
                }
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Created with no items; the loaded list arrives later through updateDataSet.
        mAdapter = new AddCityAdapter(null);
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                backToMain(position);
                return true;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);

        // A fling drops focus from the search field. Returning false lets the RecyclerView carry
        // out the fling normally.
        mRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (mSearchView != null) {
                    mSearchView.clearFocus();
                }
                return false;
            }
        });
        FastScroller fastScroller = (FastScroller) findViewById(R.id.fast_scroller);
        fastScroller.setBubbleAndHandleColor(ResourceUtil.getColor(R.color.header_color));
        mAdapter.setFastScroller(fastScroller);
    }


    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        setTitle(R.string.add_city_clock);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void backToMain(int position) {
        IFlexible item = mAdapter.getItem(position);
        // Header taps are only logged and leave the screen open.
        if (item instanceof HeaderItem) {
            Log.d(TAG, "onItemClick: " + ((HeaderItem) item).getId());
        } else if (item instanceof AddCityItem) {
            AddCityItem addCityItem = (AddCityItem) (item);
            Intent intent = new Intent();
            intent.putExtra(SELECTED_CLOCK_ITEM, addCityItem);
            setResult(RESULT_OK, intent);
            Log.d(TAG, "onItemClick: 点击的是子控件" + addCityItem.getTitle());
            CityIndexItem cityIndexItem = new CityIndexItem();
            cityIndexItem.setAlreadyAdd(true);
            // The new CityIndexItem has only alreadyAdd set, and it is applied to every row whose
            // cityAndCountryName equals the tapped title. The return value is the number of rows
            // changed.
            int result = cityIndexItem.updateAll("cityAndCountryName = ?", addCityItem.getTitle());
            if (result > 0) {
                Log.d(TAG, "backToMain: 修改成功");
            }
            // The result was already set above, so finishing delivers it to the activity that
            // called launchForResult.
            finish();
        }
    }

    private void getDatabaseList(final OnResult listener) {
        GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // mList is replaced on this worker thread; it is handed back to the UI only
                // through the runOnUiThread callback below.
                mList = new ArrayList<>();
                // The flag is matched as "0", the stored form of false, so only cities not yet
                // added are loaded, sorted by the English city name.
                List<CityIndexItem> list = DataSupport.where("isAlreadyAdd = ?", "0").order("cityName asc").find(CityIndexItem.class);
                String[] cityNames = getResources().getStringArray(R.array.cities_names);
                String[] countryNames = getResources().getStringArray(R.array.cities_country);
                String[] cityEnglishNames = getResources().getStringArray(R.array.cities);
                // An empty result covers both an unpopulated table and one where every city is
                // already added; either way the table is rebuilt.
                if (list.size() > 0) {
                    for (CityIndexItem cityIndexItem : list) {
                        AddCityItem addCityItem = new AddCityItem(cityIndexItem.getIndex(), cityIndexItem.getCityAndCountryName());
                        mList.add(addCityItem);
                    }
                } else {
                    DataSupport.deleteAll(CityIndexItem.class);
                    // The three arrays are read in parallel by position, so they must have the
                    // same length and order. The position becomes the item's index.
                    for (int index = 0; index < cityNames.length; index++) {
                        String cityAndCountryName = cityNames[index] + ", " + countryNames[index];
                        AddCityItem addCityItem = new AddCityItem(index, cityAndCountryName);
                        CityIndexItem cityIndexItem = new CityIndexItem(index, cityAndCountryName);
                        cityIndexItem.setCityName(cityEnglishNames[index]);
                        cityIndexItem.save();
                    }
                    // After the rebuild, cities that already have a clock are marked added again,
                    // matched by their "city, country" string.
                    List<ClockItem> clockItems = DataSupport.findAll(ClockItem.class);
                    for (ClockItem clockItem : clockItems) {
                        CityIndexItem cityIndexItem = new CityIndexItem();
                        cityIndexItem.setAlreadyAdd(true);
                        int result = cityIndexItem.updateAll("cityAndCountryName = ?", clockItem.getCityAndCountryName());
                        if (result > 0) {
                            Log.d(TAG, "backToMain: 修改成功");
                        }
                    }

                    // Re-query so the list contains only the cities left unadded after that
                    // marking.
                    List<CityIndexItem> mList2 = DataSupport.where("isAlreadyAdd = ?", "0").order("cityName asc").find(CityIndexItem.class);
                    for (CityIndexItem cityIndexItem : mList2) {
                        AddCityItem addCityItem = new AddCityItem(cityIndexItem.getIndex(), cityIndexItem.getCityAndCountryName());
                        mList.add(addCityItem);
                    }
                }

                // The list is sorted by English name, so cities sharing a first letter sit
                // together. Each run of them shares one HeaderItem instance: for Accra, Amman,
                // Berlin, Accra gets a new "A", Amman reuses it, and Berlin gets a new "B".
                AddCityItem previousItem = null;
                for (AddCityItem item : mList) {
                    if (previousItem == null) {
                        HeaderItem headerItem = createHeaderItem(item, cityEnglishNames);
                        item.setHeader(headerItem);
                    } else {
                        String firstLetter = getFirstLetter(cityEnglishNames[item.getIndex()]);
                        String previousFirstLetter = getFirstLetter(cityEnglishNames[previousItem.getIndex()]);
                        // If either letter is missing, the item is left without a header but still
                        // becomes the previous item for the next comparison.
                        if (TextUtils.isEmpty(firstLetter) || TextUtils.isEmpty(previousFirstLetter)) {
                            previousItem = item;
                            continue;
                        }
                        if (firstLetter.equals(previousFirstLetter)) {
                            item.setHeader(previousItem.getHeader());
                        } else {
                            HeaderItem headItem = createHeaderItem(item, cityEnglishNames);
                            item.setHeader(headItem);
                        }
                    }
                    previousItem = item;
                }

                // The listener is invoked on the UI thread with the same mList instance stored in
                // the field.
                if (listener != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(mList);
                        }
                    });
                }

            }
        });
    }

    private HeaderItem createHeaderItem(AddCityItem item, String[] cityEnglishNames) {
        HeaderItem headerItem = new HeaderItem();
        // The item's index selects its English name from the same array used for sorting, so the
        // header letter matches the sort key.
        String cityEnglishName = cityEnglishNames[item.getIndex()];
        String firstLetter = getFirstLetter(cityEnglishName);
        headerItem.setId(firstLetter);
        return headerItem;
    }

    @Nullable
    private String getFirstLetter(String cityEnglishNames) {
        // Returns the first character upper-cased, or null for a null or empty name.
        return TextUtils.isEmpty(cityEnglishNames) ? null : cityEnglishNames.substring(0, 1).toUpperCase();
    }

    /**
     * Starts this screen for a result. The caller reads the chosen item from the
     * SELECTED_CLOCK_ITEM extra of the returned intent.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddCityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Callback used by getDatabaseList to hand the built list back on the UI thread.
     */
    interface OnResult {
        void onResult(List<AddCityItem> items);
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached for later calls.
        if (bannerViewContainer == null)
            bannerViewContainer = (LinearLayout) findViewById(R.id.ll_banner_container_main);
        return bannerViewContainer;
    }
}
