/*
 * Collects free-text feedback and reports it as an analytics event. onCreate inflates the layout,
 * looks up views, wires the close and submit buttons to onClick, and starts a fade on the close
 * button and an opening animation on the text box. Submitting goes through submitAdvice, which
 * rejects blank input with a tip and otherwise sends the event and closes the screen.
 */
package com.ralnevia.wechatlock.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;
import com.ralnevia.wechatlock.util.AppUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityFeedback extends BaseActivity implements
		View.OnClickListener {
	private ImageButton mBtnClose;
	private Button mBtnSubmit;
	private LinearLayout mLayoutFeedBack;
	private EditText mEditAdvice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		setUpViews();
		setUpListeners();
		
		startAnimations();
	}

	private void setUpViews() {
		mBtnClose = (ImageButton)findViewById(R.id.btn_close);
		mLayoutFeedBack = (LinearLayout)findViewById(R.id.layout_feedback);
		mEditAdvice = (EditText)findViewById(R.id.edit_advice);
		mBtnSubmit = (Button)findViewById(R.id.btn_submit);
	}

	private void setUpListeners() {
		mBtnClose.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}
	
	private void startAnimations() {
		// close
		ObjectAnimator animatorClose = ObjectAnimator.ofFloat(mBtnClose, "alpha", 0.0f, 1.0f).setDuration(500);
		animatorClose.start();
		
		// The text box gets a view animation loaded from resources, while the close button uses a
		// 500 ms property fade.
		Animation animationAdvice = AnimationUtils.loadAnimation(this, R.anim.anim_feedback_edit_open);
		mEditAdvice.startAnimation(animationAdvice);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_close:
			finish();
			break;
			
		case R.id.btn_submit:
			submitAdvice();
			break;
			
		default:
			break;
		}
	}

	private void submitAdvice() {
		// Trimming first means input made only of spaces counts as empty. It shows the tip, and
		// the screen stays open so the user can type again.
		String editAdvice = mEditAdvice.getText().toString().trim();
		if (TextUtils.isEmpty(editAdvice)) {
			showTips("你不留下点什么嘛!");
		} else {
			Date date = new Date();
			// Formats the current local time as year-month-day hours:minutes:seconds on a 24-hour
			// clock.
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowTime = dateformat.format(date);
			// One label string packs the timestamp, the trimmed text, the UMENG_CHANNEL meta-data
			// value, and the device brand and model. The success tip and finish follow at once,
			// without checking any result from the analytics call.
			MobclickAgent.onEvent(this, "feedback", "时间：" + nowTime +", 反馈意见: " + editAdvice + ", 渠道: "+ AppUtil.getMetaData("UMENG_CHANNEL") + ", 手机品牌：" + Build.BRAND + ", 手机型号：" + Build.MODEL);
			showTips("提交成功！");
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
