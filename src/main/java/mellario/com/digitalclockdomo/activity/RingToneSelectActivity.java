/*
 * Lets the user pick an alarm sound from two lists, system ring tones and music, and returns the
 * choice to the caller. The incoming "title" and "path" extras seed the selection. Each tapped
 * item is previewed through MusicPlayUtil and becomes the current path and title. Save returns
 * both under the same keys with RESULT_OK, while cancel returns RESULT_CANCELED. Playback is
 * stopped on save, on cancel and in onDestroy.
 */
package mellario.com.digitalclockdomo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import java.util.List;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.RingToneListAdapter;
import mellario.com.digitalclockdomo.bean.MusicInfo;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SystemRingUtil;

public class RingToneSelectActivity extends AppBaseActivity implements View.OnClickListener {
    private SystemRingUtil mUtil = new SystemRingUtil(this);
    /**
     * Current selection. getStringExtra returns null when an extra is absent, so either field may
     * be null after initDate.
     */
    private String mUri = "";
    private String mTitle = "";
    private LinearLayout bannerViewContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_choice);
        StatusBarUtil.setColor(this, ResourceUtil.getColor(android.R.color.black));
        initDate();
        initView();
    }

    private void initDate() {
        mTitle = getIntent().getStringExtra("title");
        mUri = getIntent().getStringExtra("path");
    }

    private void initView() {
        TextView cancelTv = (TextView) findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        TextView saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
        // With no incoming title there is no selection yet, so save stays dimmed and disabled
        // until an item is tapped.
        if(TextUtils.isEmpty(mTitle)){
            //默认没有选择，保存按钮为灰色不可用
            saveTv.setEnabled(false);
            saveTv.setAlpha(0.5f);
        }

        RecyclerView ringRecycler = (RecyclerView) findViewById(R.id.ring_recycler);
        ringRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists.
        ringRecycler.setNestedScrollingEnabled(false);
        RecyclerView musicRecycler = (RecyclerView) findViewById(R.id.music_recycler);
        musicRecycler.setLayoutManager(new LinearLayoutManager(this));
        musicRecycler.setNestedScrollingEnabled(false);
        // Both adapters receive the incoming title as the initially selected item.
        RingToneListAdapter ringAdapter = new RingToneListAdapter(mUtil.getAllRingToneList(),this,mTitle);
        ringAdapter.setOnItemClickListener(new RingToneListAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(MusicInfo musicInfo) {
                // The other list is redrawn so it can update its highlight. A ring tone path is
                // the item URI plus "/" and its id, for example a base ending in "/media" with id
                // 12 gives ".../media/12". A music item's URI is used unchanged.
                musicRecycler.getAdapter().notifyDataSetChanged();
                mUri = musicInfo.getmUri() + "/" + musicInfo.getmId();
                mTitle = musicInfo.getmTitle();
                MusicPlayUtil.getInstance().startRing(Uri.parse(mUri), RingToneSelectActivity.this);
                // Any selection enables save and restores full opacity.
                saveTv.setEnabled(true);
                saveTv.setAlpha(1f);
            }

            @Override
            public void onItemSelected(String selsectRing) {

            }
        });
        RingToneListAdapter musicAdapter = new RingToneListAdapter(mUtil.getMusicInfos(),this,mTitle);
        musicAdapter.setOnItemClickListener(new RingToneListAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(MusicInfo musicInfo) {
                ringRecycler.getAdapter().notifyDataSetChanged();
                mUri = musicInfo.getmUri();
                mTitle = musicInfo.getmTitle();
                MusicPlayUtil.getInstance().startRing(Uri.parse(mUri), RingToneSelectActivity.this);
                saveTv.setEnabled(true);
                saveTv.setAlpha(1f);
            }

            @Override
            public void onItemSelected(String selsectRing) {

            }
        });
        ringRecycler.setAdapter(ringAdapter);
        musicRecycler.setAdapter(musicAdapter);
    }

    private List<MusicInfo> getDate() {
        List<MusicInfo> list = mUtil.getAllRingToneList();
        list.addAll(mUtil.getMusicInfos());
        return list;
    }

    @Override
    public void onClick(View v) {
        // Save stops the preview and returns path and title under the same keys the screen was
        // opened with.
        switch (v.getId()) {
            case R.id.cancel_tv:
                setResult(RESULT_CANCELED);
                MusicPlayUtil.getInstance().stopMusic();
                finish();
                break;
            case R.id.save_tv:
                MusicPlayUtil.getInstance().stopMusic();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("path", mUri);
                bundle.putString("title", mTitle);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip the buttons, such as the back key, so the preview never outlives
        // the screen.
        MusicPlayUtil.getInstance().stopMusic();
        super.onDestroy();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached for the base class's banner handling.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) this.findViewById(R.id.ll_banner_container_ring_tone);
        }
        return bannerViewContainer;
    }
}
