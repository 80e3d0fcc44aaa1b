// Stand-in for the maker's questionnaire screen (com.cysano.common): shows the questionnaire
// page in a WebView and remembers the app version it was opened in.
package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysano.common.Common;
import com.cysano.common.preferences.Preferences;

public class WenJuanActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String KEY_VERSION = "wen_juan_version";

    public static void present(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WenJuanActivity.class).putExtra(EXTRA_URL, url));
    }

    /** Whether the questionnaire was opened in the installed version of the app. */
    public static boolean isCurrentVersionQuestionnaire(Context context) {
        return (Integer) Preferences.getSharedPreference().getValue(KEY_VERSION, -1) == Common.getAppVersionCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        Preferences.getSharedPreference().putValue(KEY_VERSION, Common.getAppVersionCode());
    }
}
