/*
 * Shows a disguised network-error lock screen that unlocks when SensorListener reports a shake
 * through onReversal. The listener is created in onCreate with this activity as its callback, and
 * runs only between onResume and onPause. onReversal raises isUnLocked before finishing so that
 * onPause does not reset the status to STATE_LOCKING. In setting mode it adds the package and
 * returns RESULT_OK after a 500 ms delay instead of changing the lock status.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

/**
 * 网络异常锁屏 手机摇晃解锁
 * 
 */
public class NetworkErrorLockActivity extends BaseGuiseActivity implements View.OnClickListener, SensorListener.OnReversalListener
{
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	private SensorListener mSensorListener;

	private ImageView mImageLogoTip;

	private boolean isForSetting = false;
	private boolean isUnLocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guise_refresh);

		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);

		// sensorListener
		mSensorListener = SensorListener.newInstance(this);
		// Registers this activity for onReversal and onNotSatify; no callbacks arrive until start
		// is called in onResume.
		mSensorListener.setOnShakeListener(this);

		setUpViews();
		setUpListeners();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	private void setUpViews()
	{
		mImageLogoTip = (ImageView) findViewById(R.id.image_refresh_logo_tip);
		// The logo tip shows only when this guise is being chosen in settings, so isForSetting
		// must already be read.
		if (isForSetting)
		{
			mImageLogoTip.setVisibility(View.VISIBLE);
		}
		else
		{
			mImageLogoTip.setVisibility(View.INVISIBLE);
		}
	}

	private void setUpListeners()
	{

	}

	/**
	 * OnClick
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_ok:
			break;

		default:
			break;
		}
	}

	/**
	 * 按返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 不是设置界面，则返回桌面
		if (keyCode == KeyEvent.KEYCODE_BACK && !isForSetting)
		{
			backToLauncher();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Started on every resume, as onPause stops it.
		mSensorListener.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Stops the sensor listener started in onResume, so it is not left running while this
		// screen is paused.
		mSensorListener.stop();

		// 未解锁成功 则设置锁定状态
		if (!isUnLocked)
		{
			MyApplication myApplication = (MyApplication) getApplication();
			myApplication.setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	@Override
	public void onReversal()
	{
		// Raised first so the onPause caused by finish leaves the new status alone.
		isUnLocked = true;

		if (isForSetting)
		{
			doVibrate(50);

			// 添加应用
			addPackageName(mPackageName, null);
			showTips("设置成功");
			// finish is delayed 500 ms so the vibration and tip are noticed before the result
			// returns to the settings caller.
			Intent intent = new Intent(NetworkErrorLockActivity.this, MainActivity.class);
			setResult(RESULT_OK, intent);
			// 返回设置
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					finish();
				}
			}, 500);
		}
		else
		{
			MyApplication myApplication = (MyApplication) getApplication();
			myApplication.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);

			finish();
		}
	}

	@Override
	public void onNotSatify()
	{
		// A shake too weak to unlock gives feedback only in setting mode; when guarding an app
		// nothing happens and the screen stays.
		if (isForSetting)
		{
			showTips("Come on, 用力摇!");
		}
	}

	@Override
	public int getGuiseTypeId()
	{
		// Identifies this guise among the others by id, with the name below as its label.
		return AppConfig.GUISE_TYPE_NETWORK_ERROR;
	}

	@Override
	public String getGuiseTypeName()
	{
		return "网络异常";
	}

}
