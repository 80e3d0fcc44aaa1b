/*
 * Shows the clock background themes from DigitalThemeManager in a two-column grid and lets the
 * user pick one, add images through a photo picker, delete checked theme folders after a
 * confirmation dialog, or download a network theme. The grid is kept in myAdapter, and initData
 * reloads it from DigitalThemeManager after each add, delete or finished download. initData also
 * sets okImageView's enabled state from the current selection. selectPathList collects the checked
 * paths and decides whether the delete button or the confirm button is shown. Download progress
 * comes in through a NotificationCenter observer, which onCreate registers and onDestroy removes.
 */
package mellario.com.digitalclockdomo.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.cysano.common.NotificationCenter;
import com.cysano.gradientcolorview.animator.GradientAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.MyAdapter;
import mellario.com.digitalclockdomo.bean.DigitalThemeModel;
import mellario.com.digitalclockdomo.theme.notworkthemeutils.DownLoaderTask;
import mellario.com.digitalclockdomo.theme.photoablumlib.ImageDir;
import mellario.com.digitalclockdomo.theme.photoablumlib.PhotoSelectorActivity;
import mellario.com.digitalclockdomo.utils.FileUtil;
import mellario.com.digitalclockdomo.utils.OKHttpHelper;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

public class ThemeBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String TAG = ThemeBackgroundActivity
            .class.getSimpleName();
    /**
     * Request code for PhotoSelectorActivity; onActivityResult matches it to reload the grid once
     * the picker returns.
     */
    private static final int REQUEST_CODE_GET_PHOTOS = 1010;
    /**
     * Confirm button: disabled at half opacity while no theme is selected, and hidden while any
     * item is checked for deletion.
     */
    ImageView okImageView;
    /**
     * Delete button: shown only while selectPathList is non-empty.
     */
    TextView editTextView;

    private MyAdapter myAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Paths checked for deletion, created on the first check event; it is emptied after the dialog
     * is confirmed or cancelled.
     */
    private List<String> selectPathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_background);
        StatusBarUtil.setColorNoTranslucent(this, ResourceUtil.getColor(R.color.bar_color));
        // init must run before initData, because initData dereferences myAdapter and okImageView.
        init();
        initData();
        // Paired with removeObserver in onDestroy, so progress callbacks stop once the activity is
        // gone.
        NotificationCenter.defaultCenter().addObserver(Constants.BRACKGROUND_NETWORK_PROGRESS, onNETworkDownloaderObserve);
    }

    /**
     * Convenience launcher; each way out of this screen (back key, back button, confirm) sets
     * RESULT_OK.
     */
    public static void launchActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ThemeBackgroundActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void init() {
        findViewById(R.id.iv_back_themeBg).setOnClickListener(this);

        editTextView = (TextView) findViewById(R.id.iv_ok_delete);
        editTextView.setOnClickListener(this);
        okImageView = (ImageView) findViewById(R.id.iv_ok_themeBg);
        okImageView.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        // Keeps up to 100 off-screen item views bound instead of recycling them, so scrolling back
        // does not rebind thumbnails.
        mRecyclerView.setItemViewCacheSize(100);
        // Starts with no data and the preset item type; initData then supplies the real theme list
        // with ITEM_TYPE_BG.
        myAdapter = new MyAdapter(this, null, MyAdapter.ITEM_TYPE_BG_PRESET);
        mRecyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemSelectedListener(new MyAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
				// Any item tap marks the custom background as in use and enables the confirm
				// button; the position itself is not used here.
				SharePreferenceUtil.putBoolean(Constants.WEATHER_TO_USE_CUSTOM_BG, true);
                if(!okImageView.isEnabled()){
                    okImageView.setAlpha(1f);
                    okImageView.setEnabled(true);
                }
                // Also writes the string "true" under IS_DIGITAL_OR_CLOCK_KEY through a second
                // SharePreferenceUtil from another package.
                com.mellario.linkworldclock.util.SharePreferenceUtil.putString(com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY, "true");
            }

            @Override
            public void onHeaderSelected(int position) {

            }

            @Override
            public void onFooterSelected(int position) {

            }

            @Override
            public void onAddImageClick() {
                // The picker's return is handled in onActivityResult, which reloads the grid so
                // new images appear.
                PhotoSelectorActivity.launchActivityForResult(ThemeBackgroundActivity.this, ImageDir.Type.IMAGE, REQUEST_CODE_GET_PHOTOS);
            }

            @Override
            public void onAlipayDialogShow(GradientAnimator.GradientMode gradientMode, boolean mIsTextAnimation, int textAngle, int textSpeed, int[] textColors, int currentClick) {

            }
        });

        myAdapter.setOnItemSelectedDeleteListener(new MyAdapter.OnItemSelectedDeleteListener() {

            @Override
            public void onItemSelected(boolean isChecked,String selsetPath) {
                Log.i("nihao","isChecked: "+isChecked);
                if (selectPathList == null) {
                    selectPathList = new ArrayList<String>();
                }
                if (isChecked) {
                    Log.i("nihao","isChecked: "+isChecked);
                    selectPathList.add(selsetPath);
                } else {
                    Log.i("nihao","isChecked: "+isChecked);
                    selectPathList.remove(selsetPath);
                }
                editTextView.setVisibility(selectPathList.size() > 0 ? View.VISIBLE : View.GONE);
                okImageView.setVisibility(selectPathList.size() > 0 ? View.GONE : View.VISIBLE);
            }

        });
        myAdapter.setOnDownLoadThemeListener(new MyAdapter.OnDownLoadThemeListener() {
            @Override
            public void onDownLoadTheme() {
                // Fetches the network theme list. The callback walks it in order and starts a
                // download for only the first model whose data URL is not already present in
                // outPath, then stops, so each tap starts at most one download. If every theme
                // already exists, nothing starts.
                OKHttpHelper.getNetworkDigitalThemeList(new OKHttpHelper.ThemeDownloadUrls() {
                    @Override
                    public void downloadUrls(List<DigitalThemeModel> digitalThemeModels) {
                        for (int i = 0; i < digitalThemeModels.size(); i++){
                            DigitalThemeModel digitalThemeModel = digitalThemeModels.get(i);
                            String downLoadPath = digitalThemeModel.getData();
                            String outPath = GlobalConfigure.getInstance().getNotworkThemeFilePathIn().getPath();
                            if(!DownLoaderTask.alreadyExits(downLoadPath,outPath)){
                                DownLoaderTask downloaderTask = new DownLoaderTask(downLoadPath, outPath, MyApplication.getContext());
                                downloaderTask.execute();
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives download progress as a long array: a first element above zero means a download is
     * in progress; zero or less means it has finished.
     */
    private Observer onNETworkDownloaderObserve = new Observer() {
        @Override
        public void update(Observable o, Object arg) {

            if(arg != null){
                // The cast expects the sender to post a long array with at least two elements; a
                // null argument is ignored.
                final long[] progess = (long[]) arg;
                // Notifications may arrive off the main thread, and the adapter and RecyclerView
                // must only be touched on the UI thread.
                ThemeBackgroundActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progess[0] > 0){
                            if(myAdapter != null) {
                                // Shows the progress indicator, then passes both values narrowed
                                // from long to int.
                                myAdapter.updataDownLoadProgrees(true);
                                myAdapter.updataDownLoadProgrees((int)progess[0], (int)progess[1]);
                            }
                        }else{
                            if(mRecyclerView != null && myAdapter != null){
                                Log.d(TAG, "downloadUrls 下载完成");
                                // On completion, rebuilds the grid and scrolls to the position
                                // equal to the theme count. Because the add button shifts indices
                                // by one, that position is the last theme.
                                GlobalConfigure.getInstance().shouldShowAddButton();
                                initData();
                                int notworkThemePosition = initData();
                                mRecyclerView.scrollToPosition(notworkThemePosition);
                                myAdapter.updataDownLoadProgrees(false);
                                myAdapter.updataDownLoadProgrees((int)progess[0], (int)progess[1]);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Reloads all themes into the adapter, marks the one whose id equals the current background
     * id, and returns the theme count. The loop does not stop at a match, so the last matching
     * index wins. For example, a match at index 2 selects adapter item 3 and enables confirm at
     * full opacity, while no match selects -1 and disables confirm at half opacity.
     */
    private int initData() {
        List<DigitalTheme> digitalThemeList = DigitalThemeManager.getInstance().getAllDigitalThemes();
        if (myAdapter != null && digitalThemeList != null) {
            myAdapter.updateBackground(digitalThemeList, MyAdapter.ITEM_TYPE_BG);

        }
        if (GlobalConfigure.getInstance().isDigitalTheme()) {
            int selectIndex = -1;
            for (int i = 0; i < digitalThemeList.size(); i++) {
                String id = digitalThemeList.get(i).getDigitaId();
                if (GlobalConfigure.getInstance().getCurrentBrackGroundId().equals(id)) {
                    selectIndex = i;
                }
            }
            myAdapter.setSelectedItem(selectIndex == -1 ? -1 : selectIndex + 1);//加入添加按钮之后下标需要加一
            okImageView.setAlpha(selectIndex == -1 ? 0.5f : 1f);
            okImageView.setEnabled(selectIndex == -1 ? false : true);
        } else {
            // When the active theme is not a digital theme, nothing is selected and confirm stays
            // disabled.
            myAdapter.setSelectedItem(-1);
            okImageView.setAlpha(0.5f);
            okImageView.setEnabled(false);
        }
        return digitalThemeList.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back_themeBg:

                setResult(Activity.RESULT_OK);
                finish();
            case R.id.iv_ok_themeBg:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.iv_ok_delete:
                // Asks for confirmation before removing anything from storage.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(getString(R.string.are_you_sure_delete));
                builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes each checked path with FileUtil.deleteDir. It then clears the
                        // selection, swaps back to the confirm button and rereads the themes from
                        // storage, so deleted entries disappear.
                        for (int i = 0; i < selectPathList.size(); i++) {
                            File delete = new File(selectPathList.get(i));
                            FileUtil.deleteDir(delete);

                        }
                        // removeAll with the list itself as argument empties it.
                        selectPathList.removeAll(selectPathList);
                        editTextView.setVisibility(selectPathList.size() > 0 ? View
                                .VISIBLE : View.GONE);
                        okImageView.setVisibility(selectPathList.size() > 0 ? View
                                .GONE : View.VISIBLE);
                        initData();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancelling keeps the files, clears the selection and hides the adapter's
                        // checkboxes.
                        selectPathList.removeAll(selectPathList);
                        editTextView.setVisibility(selectPathList.size() > 0 ? View
                                .VISIBLE : View.GONE);
                        okImageView.setVisibility(selectPathList.size() > 0 ? View
                                .GONE : View.VISIBLE);
                        myAdapter.showCheckBox(false);
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid is reloaded for the photo request whatever the result code, so a cancelled pick
        // still triggers a reload.
        switch (requestCode) {
            case REQUEST_CODE_GET_PHOTOS:
                initData();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //land

        } else if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    protected void onDestroy() {
        // Must match the key and observer instance used in onCreate, or the observer keeps
        // receiving updates for a destroyed activity.
        NotificationCenter.defaultCenter().removeObserver(Constants.BRACKGROUND_NETWORK_PROGRESS, onNETworkDownloaderObserve);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
