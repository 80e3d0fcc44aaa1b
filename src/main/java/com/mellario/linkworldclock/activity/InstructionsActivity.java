/*
 * Static instructions screen. It fills four numbered explanation lines, closes when the finish
 * button is tapped, and turns one phrase in the bottom text into a styled link that opens a
 * feedback email. initNetworkLink runs after initView because it needs tv_buttom to be found
 * first.
 */
package com.mellario.linkworldclock.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.cysano.common.preferences.CommonConfig;
import com.cysano.common.rate.FeedbackSender;
import com.shuzi.naozhong.R;

public class InstructionsActivity extends Activity implements View.OnClickListener {

	private ImageView iv_finishbtn;
	private TextView tv_buttom;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instructions);
		initView();
		initNetworkLink();
	}

	private void initView() {
		iv_finishbtn = (ImageView)findViewById(R.id.finishbtn);
		tv_buttom = (TextView) findViewById(R.id.tv_buttom);
		iv_finishbtn.setOnClickListener(this);
		TextView explanText_1 = (TextView) findViewById(R.id.explanText_1);
		// The numbers and the "、" separator are prefixed in code, so the string resources hold
		// only the sentence text.
		explanText_1.setText("1、"+ getResources().getString(R.string.explan_1));
		TextView explanText_2 = (TextView) findViewById(R.id.explanText_2);
		explanText_2.setText("2、"+getResources().getString(R.string.explan_2));
		TextView explanText_3 = (TextView) findViewById(R.id.explanText_3);
		explanText_3.setText("3、"+getResources().getString(R.string.explan_3));
		TextView explanText_4 = (TextView) findViewById(R.id.explanText_4);
		explanText_4.setText("4、"+getResources().getString(R.string.buy_shuoming_2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the finish button has this activity as its listener.
			case R.id.finishbtn:
				finish();
				break;
		}
	}

	/**
	 * 初始化链接
	 */
	private void initNetworkLink() {
		// The link is matched by the text of the buy_shuoming_13 resource, so that phrase must
		// appear inside tv_buttom's text to become clickable.
		Link link = new Link(getResources().getString(R.string.buy_shuoming_13))
				.setTextColor(Color.parseColor("#24a0ee"))
				.setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
				.setHighlightAlpha(.4f)
				.setUnderlined(true)
				.setBold(true)
				.setOnClickListener(new Link.OnClickListener() {
					@Override
					public void onClick(String clickedText) {
						// Sends to the feedback address held in the shared CommonConfig, with this
						// activity as the context.
						FeedbackSender.sendEmail(CommonConfig.sharedCommonConfig.feedbackEmailAddress,InstructionsActivity.this);
					}
				});
		// build applies the link styling and click handling to the text view's current text.
		LinkBuilder.on(tv_buttom).addLink(link).build();
	}
}
