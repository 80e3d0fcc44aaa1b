// Stand-in for the maker's feedback screen (com.netpower.rb_common), which no registry serves:
// what the user types is sent by e-mail to the feedback address of CommonConfig.
package com.netpower.rb_common.Feedback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.cysano.common.R;
import com.cysano.common.preferences.CommonConfig;
import com.cysano.common.rate.FeedbackSender;

public class FeedbackInputActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_feedback_input);
        final EditText text = (EditText) findViewById(R.id.common_feedback_text);
        findViewById(R.id.common_feedback_send).setOnClickListener(v -> {
            FeedbackSender.sendEmail(CommonConfig.sharedCommonConfig.feedbackEmailAddress,
                    text.getText().toString(), this);
            finish();
        });
    }
}
