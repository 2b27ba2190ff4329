/*
 * Shows a fake "no SIM card detected" screen that hides an unlock gesture reported by
 * SensorListener. The PARAM_IS_FOR_SETTING extra picks the mode: setting mode registers the
 * package and returns RESULT_OK, while lock mode reports the outcome to MyApplication through
 * setLockStatus. The sensor listener runs only between onResume and onPause. The OK button counts
 * as a failed attempt, and onPause puts the app back into the locking state unless onReversal has
 * already set isUnLocked.
 */
package com.ralnevia.wechatlock.activity.guise.sms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.activity.guise.SensorListener;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

/**
 * 检测到无SIM卡插入
 * 
 */
public class GuiseSmsNoSimActivity extends BaseGuiseActivity implements
		View.OnClickListener, SensorListener.OnReversalListener {
	/**
	 * Intent extra key; when true, the screen is being previewed while choosing a disguise rather
	 * than guarding an app.
	 */
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	private boolean isForSetting = false;

	private SensorListener mSensorListener;
	
	private TextView mTextTip;
	
	/**
	 * Set to true only by onReversal; onPause reads it to decide whether to reset the lock state
	 * to locking.
	 */
	private boolean isUnLocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sms_nosim);

		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
		
		mSensorListener = SensorListener.newInstance(this);
		mSensorListener.setOnShakeListener(this);

		setUpViews();
		setUpListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	private void setUpViews() {
		mTextTip = (TextView) findViewById(R.id.text_empty_tip);
		// The tip shows only in setting mode; INVISIBLE rather than GONE keeps its space in the
		// layout.
		if (isForSetting) {
			mTextTip.setVisibility(View.VISIBLE);
		} else {
			mTextTip.setVisibility(View.INVISIBLE);
		}
	}

	private void setUpListeners() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			onTouchFailed();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isIntercept = false;
		// 非设置模式下拦截返回键，直接回到桌面
		if (keyCode == KeyEvent.KEYCODE_BACK && !isForSetting) {
			backToLauncher();
			isIntercept = true;
		} else {
			// Other keys, and Back in setting mode, get the default handling, so Back there closes
			// the screen normally.
			isIntercept = super.onKeyDown(keyCode, event);
		}

		return isIntercept;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Started on every resume, as onPause stops it.
		mSensorListener.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mSensorListener.stop();
		
		// Leaving the screen without a successful gesture (Back, Home, or the OK button) puts the
		// application into the locking state.
		if (!isUnLocked) {
			MyApplication application = (MyApplication) getApplication();
			application.setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	private void onTouchFailed() {
		// In setting mode the OK button only clears the flag and the screen stays open.
		isUnLocked = false;
		if (!isForSetting) {
			MyApplication application = (MyApplication) getApplication();
			application.setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
			backToLauncher();
		}
	}

	@Override
	public void onReversal() {
		isUnLocked = true;
		if (isForSetting) {
			doVibrate(50);
			
			// Records the inherited mPackageName through addPackageName; the second argument is
			// passed as null here.
			addPackageName(mPackageName, null);
			
			showTips("设置成功");

			Intent data = new Intent(this, MainActivity.class);
			// GuiseListWeixin refreshes its check marks only when the result is RESULT_OK.
			setResult(RESULT_OK, data);

			// Finishing 500 ms later leaves time for the vibration and the success tip to be
			// noticed.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 500);
		} else {
			MyApplication application = (MyApplication) getApplication();
			application.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
			finish();
		}
	}

	@Override
	public void onNotSatify() {
		// Feedback on a gesture that was too weak is given only in setting mode; in lock mode the
		// fake screen stays silent.
		if (isForSetting) {
			showTips("Come on, 用力摇!");
		}
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_SMS_NO_SIM;
	}

	@Override
	public String getGuiseTypeName() {
		return "检测到无SIM卡插入";
	}
}
