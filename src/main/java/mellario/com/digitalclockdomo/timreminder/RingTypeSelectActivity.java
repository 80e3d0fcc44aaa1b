/*
 * Lets the user pick a ring sound set from the app's voice assets and saves the choice as a path
 * prefix under the RING_PATH preference. initDate reads the stored prefix to find the current set
 * and loads the names under voice/default. initView then puts any sets found in the
 * device-language folder in front of those names and hands the merged list to RingToneListAdapter.
 * Tapping an item builds the prefix, plays one file from it through MusicPlayUtil and enables
 * Save, which writes the prefix. Cancel, Save and Back all stop the playback.
 */
package mellario.com.digitalclockdomo.timreminder;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.cysano.common.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.RingToneListAdapter;
import mellario.com.digitalclockdomo.bean.MusicInfo;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;

public class RingTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RingTypeSelectActivity.class.getSimpleName();

    /**
     * Name of the set matching the stored prefix, handed to the adapter as the current choice;
     * while it is empty, Save starts disabled.
     */
    private String mTitle = "";
    /**
     * Prefix built by the item handler, such as voice/default/Name/Name_; the preview appends
     * 08.m4a to it.
     */
    private String mPath = "";
    /**
     * Set names under voice/default; a tapped name outside this list is looked up in the language
     * folder instead.
     */
    private List<String> defaultTitles = new ArrayList<>();
    /**
     * Device language code when the assets hold a voice/<language> folder, else empty; it is also
     * the list entry that stands for a single-set language folder.
     */
    private String hasLocaleRing = "";
    private boolean haslotvoice = false;//当前语言目录下是否有多套语音
    /**
     * Names shown in the list: the default sets at first, replaced in initView by the merged list
     * when a language folder exists.
     */
    private String[] ringTitles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_choice);
        StatusBarUtil.setColor(this, ResourceUtil.getColor(android.R.color.black));
        initDate();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        String path;
        if (TextUtils.isEmpty(SharePreferenceUtil.getString("RING_PATH"))) {
            path = GlobalConfigure.getInstance().hasLocaleRing();
        } else {
            path = SharePreferenceUtil.getString("RING_PATH");
        }
        // The set name sits at a fixed depth: voice/default/Name/Name_ splits into four parts and
        // gives Name, while the single-set form voice/en/Default_ splits into three and gives en,
        // the same entry initView lists for that language.
        String[] titles = path.split("/");
        if (titles.length >= 4) {
            mTitle = titles[2];
        } else {
            mTitle = titles[1];
        }
        // If listing fails, defaultTitles keeps its empty list.
        try {
            ringTitles = getAssets().list("voice/default");
            defaultTitles = Arrays.asList(ringTitles);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        if (StatusBarUtils.isShuPing()) {
            findViewById(R.id.ring_lin).setAlpha(0);
        }
        TextView cancelTv = (TextView) findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        final TextView saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
        if (TextUtils.isEmpty(mTitle)) {
            saveTv.setEnabled(false);
            saveTv.setAlpha(0.5f);
        }

        try {
            String[] ringNames = getAssets().list("voice");
            String lan = Locale.getDefault().getLanguage();//当前语言
            // Only a language with its own folder under voice adds entries; otherwise the list is
            // just the default sets.
            if (Arrays.asList(ringNames).contains(lan)) {
                hasLocaleRing = lan;
                // The default names are joined with trailing commas so extra names can be inserted
                // in front and the whole text split back into an array; split drops the final
                // empty piece.
                String ringtitle = "";
                for (int i = 0; i < ringTitles.length; i++) {
                    ringtitle += (ringTitles[i] + ",");
                }
                StringBuffer titleArr = new StringBuffer(ringtitle);
                String str = titleArr.toString();
                String[] ringsubtitles = getAssets().list("voice/" + lan);
                // A folder whose first entry is Default_01.m4a, or that has at most one entry,
                // holds one set directly, so the language code itself becomes a single list entry;
                // otherwise each entry is a set folder of its own.
                if (ringsubtitles[0].equals("Default_01.m4a") || ringsubtitles.length <= 1) {
                    titleArr.insert(0, lan + ",");
                    str = titleArr.toString();
                } else {
                    haslotvoice = true;
                    // Inserting at the front while walking backwards keeps the folder's order:
                    // with voice/fr holding X and Y and defaults A and B, the text becomes
                    // X,Y,A,B, and the array [X, Y, A, B].
                    for (int i = ringsubtitles.length - 1; i >= 0; i--) {
                        titleArr.insert(0, ringsubtitles[i] + ",");
                    }
                    str = titleArr.toString();
                }
                ringTitles = str.split(",");

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        RecyclerView ringRecycler = (RecyclerView) findViewById(R.id.ring_recycler);
        ringRecycler.setLayoutManager(new LinearLayoutManager(this));
        ringRecycler.setNestedScrollingEnabled(false);
        final RingToneListAdapter adapter = new RingToneListAdapter(ringTitles, this, mTitle, true);
        ringRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new RingToneListAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(MusicInfo musicInfo) {

            }

            @Override
            public void onItemSelected(String selsectRing) {
                String path;
                // The language-code entry maps into the language folder:
                // voice/<lang>/<lang>/<lang>_ when that folder holds several sets, else
                // voice/<lang>/Default_.
                if (selsectRing.equals(hasLocaleRing)) {
                    if (haslotvoice) {
                        mPath = "voice/" + hasLocaleRing + "/" + selsectRing + "/" + selsectRing + "_";
                        path = "voice/" + hasLocaleRing + "/" + selsectRing + "/" + selsectRing + "_08" + ".m4a";
                    } else {
                        mPath = "voice/" + selsectRing + "/" + "Default" + "_";
                        path = "voice/" + selsectRing + "/" + "Default" + "_08" + ".m4a";
                    }


                } else {
                    // Other entries use the Name/Name_ layout, under the language folder unless
                    // the name is one of the default sets.
                    String ring = selsectRing + "/" + selsectRing + "_";
                    if (!defaultTitles.contains(selsectRing)) {
                        mPath = "voice/" + hasLocaleRing + "/" + ring;
                        path = "voice/" + hasLocaleRing + "/" + ring + "08" + ".m4a";
                    } else {
                        mPath = "voice/" + "default" + "/" + ring;
                        path = "voice/" + "default" + "/" + ring + "08" + ".m4a";
                    }

                }
                // Plays file 08 of the chosen set as a preview; if it cannot be opened only the
                // stack trace is printed, and Save is still enabled.
                try {
                    AssetFileDescriptor fileDescriptor = getAssets().openFd(path);
                    MusicPlayUtil.getInstance().startRes(fileDescriptor);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                saveTv.setEnabled(true);
                saveTv.setAlpha(1.0f);
            }


        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv: {
                // Cancel reports RESULT_CANCELED and leaves RING_PATH untouched.
                setResult(RESULT_CANCELED);
                MusicPlayUtil.getInstance().stopMusic();
                finish();
            }
            break;
            case R.id.save_tv: {
                // Stopping first keeps the preview from playing on after the screen closes.
                MusicPlayUtil.getInstance().stopMusic();
                // If nothing was picked, the stored choice is left as it is.
                if (!TextUtils.isEmpty(mPath)) {
                    SharePreferenceUtil.putString("RING_PATH", mPath);
                }
                finish();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back ends any running preview but neither saves nor sets a result here.
        MusicPlayUtil.getInstance().stopMusic();
    }
}
