/*
 * Shows a fake gallery screen that stays up until the sensor listener reports a reversal gesture.
 * That gesture either unlocks, or saves this guise for the package in mPackageName when the screen
 * was launched with PARAM_IS_FOR_SETTING. SensorListener runs from onResume to onPause. In
 * onPause, isUnLocked decides whether the application's lock status is reset to STATE_LOCKING.
 * Pressing the OK button counts as a failed attempt and, outside setting mode, sends the user to
 * the launcher.
 */
package com.ralnevia.wechatlock.activity.guise.gallery;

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

public class GuiseNoSdcardActivity extends BaseGuiseActivity implements
		View.OnClickListener, SensorListener.OnReversalListener {

	private SensorListener mSensorListener;

	private TextView mTextTip;

	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	private boolean isForSetting = false;// 用来区分是否要跳转到设置解锁型的界面
	/**
	 * Set only by onReversal, so the onPause caused by finish() does not overwrite a successful
	 * unlock status with STATE_LOCKING.
	 */
	private boolean isUnLocked = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery_nosdcard);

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

		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed only in lock mode, sending the user home instead of to the screen
		// underneath; in setting mode the normal back handling closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isForSetting) {
			result = true;
			backToLauncher();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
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

		if (!isUnLocked) {
			MyApplication application = (MyApplication) getApplication();
			application.setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	/**
	 * In setting mode a button press only clears isUnLocked, so the user can keep trying the
	 * gesture.
	 */
	private void onTouchFailed() {
		isUnLocked = false;
		if (!isForSetting) {
			MyApplication application = (MyApplication) getApplication();
			application.setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
			backToLauncher();
		}
	}

	public void onReversal() {
		isUnLocked = true;
		// Setting mode records the guise for mPackageName, returns RESULT_OK to the caller and
		// finishes 500 ms later, leaving the tip on screen briefly.
		if (isForSetting) {
			doVibrate(50);

			addPackageName(mPackageName, null);
			showTips("设置成功");

			final Intent intent = new Intent(this, MainActivity.class);
			setResult(RESULT_OK, intent);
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
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_GALLERY_NOSDCARD;
	}

	@Override
	public String getGuiseTypeName() {
		return "检测到无SIM卡插入";
	}

	@Override
	public void onNotSatify() {
		// Only the setting screen prompts for a harder shake; in lock mode a weak gesture gives no
		// hint.
		if (isForSetting) {
			showTips("Come on, 用力摇!");
		}
	}

}
