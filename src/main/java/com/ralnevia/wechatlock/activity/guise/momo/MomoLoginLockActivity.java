/*
 * Shows a fake login screen for one guise type and waits for the sensor listener's reversal
 * gesture. onReversal forwards to onTouchSuccess. In setting mode that saves the guise for
 * mPackageName and replies RESULT_OK toward GuiseListMomo; in lock mode it records
 * STATE_UNLOCK_SUCCESS and finishes. The listener runs from onResume to onPause, and onPause
 * resets the lock status to STATE_LOCKING unless an unlock already happened.
 */
package com.ralnevia.wechatlock.activity.guise.momo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.activity.guise.SensorListener;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

public class MomoLoginLockActivity extends BaseGuiseActivity implements View.OnClickListener,
		SensorListener.OnReversalListener {

	private SensorListener mSensorListener;
	
	private RelativeLayout mLayoutForSetting;

	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	private boolean isForSetting = false;// 用来区分是否要跳转到设置解锁型的界面
	/**
	 * Set by onTouchSuccess before finish(), so the onPause that follows keeps the success status.
	 */
	private boolean isUnLocked = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guise_momo_login);
		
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
		// The setting overlay appears only when the caller asked for setting mode.
		mLayoutForSetting = (RelativeLayout) findViewById(R.id.layout_for_setting);
		if (isForSetting) {
			mLayoutForSetting.setVisibility(View.VISIBLE);
		} else {
			mLayoutForSetting.setVisibility(View.GONE);
		}
	}

	private void setUpListeners() {
	}
	
	private void onTouchSuccess() {		
		isUnLocked = true;
		if (isForSetting) {
			doVibrate(50);
			
			addPackageName(mPackageName, null);
			showTips("设置成功");
			
			final Intent intent = new Intent(this, GuiseListMomo.class);
			setResult(RESULT_OK, intent);
			// Finishing waits 500 ms, so the tip and vibration are noticed before the screen
			// closes.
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
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// In lock mode back is consumed and the user is sent to the launcher instead of to the app
		// behind this screen.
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

	@Override
	public void onNotSatify() {
		// Only the setting screen asks for a stronger shake; lock mode stays silent.
		if (isForSetting) {
			showTips("Come on, 用力摇!");
		}
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_MOMO_LOGIN;
	}

	@Override
	public String getGuiseTypeName() {
		return "陌陌登陆伪装";
	}

	@Override
	public void onReversal() {
		onTouchSuccess();
	}

}
