/*
 * Sets up the barcode alarm-off mode: scan a code, show it as an image and store its contents in
 * mInfo. The scanner starts while the view is built and again from code_btn. Results return
 * through onActivityResult, which renders the code and saves its contents and the detail text.
 * Both the preview and confirm buttons require a stored code; confirm also copies the current
 * detail text.
 */
package mellario.com.digitalclockdomo.activity.alarm_off;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

public class QRcodeOffActivity extends AlarmOffBasicActivity {

    private ImageView mCodeImg;
    private EditText mCodeTxt;
    private Button mCodeBtn;

    public static void launchActivityForResult(Activity activity, int requestCode, int type, AlarmCloseInfo info){
        Intent intent = new Intent(activity, QRcodeOffActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("alarm_info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initDate() {
        // A missing extra gives a fresh AlarmCloseInfo; the type is recorded either way.
        mInfo = getIntent().getParcelableExtra("alarm_info");
        if (mInfo == null)
            mInfo = new AlarmCloseInfo();
        mInfo.setmType(getIntent().getIntExtra("type", 0));
    }

    @Override
    protected View addView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.qr_code_off_layout, null);
        mCodeImg = view.findViewById(R.id.code_img);
        mCodeTxt = view.findViewById(R.id.code_txt);
        mCodeBtn = view.findViewById(R.id.code_btn);
        mCodeBtn.setOnClickListener(this);
        view.setLayoutParams(lp);
        // Restores the saved detail text; the image view stays empty until a scan result arrives.
        mCodeTxt.setText(mInfo.getmDetail());
        // The scanner opens during onCreate, as soon as the screen is built.
        initScanActivity();
        return view;
    }

    /**
     * Configures the ZXing IntentIntegrator to accept all code types, show a prompt, use camera 0,
     * beep and keep the barcode image, with ScanActivity as the capture screen. initiateScan
     * starts it for a result, which comes back through onActivityResult.
     */
    private void initScanActivity(){
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt(ResourceUtil.getString(R.string.alarm_clock_type_barcode1));
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.initiateScan();
    }

    @Override
    protected String setInfoText() {
        return ResourceUtil.getString(R.string.alarm_clock_cancel_barcode_title);
    }

    @Override
    protected String setTitle() {
        return ResourceUtil.getString(R.string.alarm_clock_type_barcode);
    }

    /**
     * Replaces the base handler. A code counts as present if it was passed in with mInfo or set by
     * a scan; code_btn starts a new scan.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_button:
                // The preview is blocked until a code exists.
                if (TextUtils.isEmpty(mInfo.getmCode())){
                    Toast.makeText(this,R.string.alarm_clock_type_barcode4,Toast.LENGTH_SHORT).show();
                }else {
                    AlarmUtil.showAlarmDialog(this, mInfo);
                }
                break;
            case R.id.sure_button:
                if (TextUtils.isEmpty(mInfo.getmCode())){
                    Toast.makeText(this,R.string.alarm_clock_type_barcode4,Toast.LENGTH_SHORT).show();
                }else {
                    // Confirm takes the detail text as it stands now, replacing the value saved at
                    // scan time.
                    mInfo.setmDetail(mCodeTxt.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("alarm_info", mInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.code_btn:
                initScanActivity();
                break;
        }
    }

    /**
     * Handles only RESULT_OK. parseActivityResult gives null for request codes that did not come
     * from the integrator, so those results skip the encoding step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                try {
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap;
                    // Contents starting with "http", or that CODE_128 cannot hold (more than 80
                    // characters or any outside printable ASCII), are drawn as a 400x200 QR code;
                    // anything else is drawn as a 400x400 CODE_128 barcode.
                    if (scanResult.getContents().startsWith("http") || !scanResult.getContents().matches("[ -~]{1,80}")) {
                        bitmap = barcodeEncoder.encodeBitmap(scanResult.getContents(), BarcodeFormat.QR_CODE, 400, 200);
                    } else
                        bitmap = barcodeEncoder.encodeBitmap(scanResult.getContents(), BarcodeFormat.CODE_128, 400, 400);
                    mCodeImg.setImageBitmap(bitmap);
                    // Code and detail are stored only after the bitmap is built, so a
                    // WriterException leaves mInfo unchanged. The detail is read from the field at
                    // scan time and again on confirm.
                    mInfo.setmCode(scanResult.getContents());
                    mInfo.setmDetail(mCodeTxt.getText().toString());
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            } else {
                // The toast is shown only when the fragment manager is null.
                if (getSupportFragmentManager() == null)
                    Toast.makeText(this, ResourceUtil.getString(R.string.alarm_clock_type_barcode6), Toast.LENGTH_LONG).show();
            }
        }
    }
}
