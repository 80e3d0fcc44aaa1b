package mellario.com.digitalclockdomo.activity.alarm_off;

import android.view.View;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import mellario.com.digitalclockdomo.R;

/**
 * The QR / barcode scanner that IntentIntegrator starts: zxing's capture screen in the app's
 * portrait layout, with a cancel button. The scan result goes back through the integrator.
 */
public class ScanActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_scan);
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return (DecoratedBarcodeView) findViewById(R.id.scan_view);
    }
}
