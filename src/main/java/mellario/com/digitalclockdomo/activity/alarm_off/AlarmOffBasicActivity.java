/*
 * Builds the shared screen for choosing how an alarm is switched off, with subclasses filling in
 * the mode-specific parts. onCreate sets the layout, colors the status bar and then calls
 * initDate, initView and setupToolbar in that order. initDate must set mInfo. initView then asks
 * the subclass for the info text, the title and an extra view, which it appends to add_layout. The
 * view button previews mInfo through AlarmUtil.showAlarmDialog. The sure button returns mInfo to
 * the caller under "alarm_info" with RESULT_OK and closes the screen.
 */
package mellario.com.digitalclockdomo.activity.alarm_off;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.cysano.common.base.BaseActivity;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

public abstract class AlarmOffBasicActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout mLayout;
    protected TextView mInfoText, mSureText, mViewText;
    private TextView mTitleText;
    /**
     * Settings being edited. Each subclass sets it in initDate, its handlers change it, and the
     * sure button returns it as the result.
     */
    public AlarmCloseInfo mInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_off_basic_layout);
        StatusBarUtil.setColorNoTranslucent(this, ResourceUtil.getColor(R.color.bar_color));
        // Must run before initView, because setInfoText, setTitle and addView in subclasses read
        // mInfo and the type that initDate stores.
        initDate();
        initView();
        setupToolbar();
        // The "type" extra defaults to 0 when the launching Intent has none.
        Log.d("AlarmOffBasicActivity", "getdate: "+  getIntent().getIntExtra("type", 0));
    }

    /**
     * Subclasses that override this must call super, or the buttons, texts and added view are
     * never set up.
     */
    protected void initView() {
        mSureText = findViewById(R.id.sure_button);
        mSureText.setOnClickListener(this);
        mViewText = findViewById(R.id.view_button);
        mViewText.setOnClickListener(this);
        mInfoText = findViewById(R.id.info_text);
        mInfoText.setText(setInfoText());
        mLayout = findViewById(R.id.add_layout);
        mTitleText = findViewById(R.id.title_txt);
        mTitleText.setText(setTitle());
        // The returned view is added as a child of add_layout, so it must not already have a
        // parent.
        mLayout.addView(addView());
    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Once the toolbar is the action bar, the support ActionBar below refers to it.
        setSupportActionBar(myToolbar);
        // Get a support ActionBar corresponding to this toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The window title is hidden because title_txt shows the text from setTitle, while the
            // up arrow stays visible.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow takes the same path as the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Handles only view_button and sure_button; clicks from any other view registered with this
     * listener fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_button:
                AlarmUtil.showAlarmDialog(this, mInfo);
                break;
            case R.id.sure_button:
                Intent intent = new Intent();
                // The same key the subclasses read in initDate, so a caller can pass the returned
                // object straight into the next launch.
                intent.putExtra("alarm_info", mInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Returns the mode-specific view that initView appends to add_layout.
     */
    protected abstract View addView();

    /**
     * Must leave mInfo non-null, because initView and onClick use it.
     */
    protected abstract void initDate();

    protected abstract String setInfoText();

    protected abstract String setTitle();
}
