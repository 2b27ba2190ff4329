/*
 * Shows a fake loading screen whose progress bar rises by 1% every 100 ms, and unlocks when
 * SensorListener reports that the phone was turned over through onReversal. In setting mode, set
 * by PARAM_IS_FOR_SETTING, unlocking stores this disguise for the package, returns RESULT_OK and
 * closes after 500 ms. Otherwise it marks the application state as unlocked and finishes. Sensor
 * listening runs only between onResume and onPause, and pausing before an unlock resets the state
 * to locking.
 */
package com.ralnevia.wechatlock.activity.guise.qq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.activity.guise.SensorListener;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

public class QQLoadingLockActivity extends BaseGuiseActivity implements View.OnClickListener,
		SensorListener.OnReversalListener {

	/**
	 * Uses the same key string that GuiseListQQ puts in its intent.
	 */
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	private boolean isForSetting = false;
	private SensorListener mSensorListener;
	/**
	 * Set by onTouchSuccess so that onPause does not reset the lock state after a successful
	 * unlock.
	 */
	private boolean isUnLocked = false;
	private TextView mTextUnlockTip;
	private TextView mTextLoadingTip;
	private ProgressBar mProgressBar;
	/**
	 * Ranges from 0 to 100; the handler stops raising it at 100.
	 */
	private int mCurentProgress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guise_qq_loading);
		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
		mSensorListener = SensorListener.newInstance(this);
		mSensorListener.setOnShakeListener(this);
		setUpViews();
		setUpListeners();
		initData();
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
		mTextUnlockTip = (TextView) findViewById(R.id.text_unlock_tip);
		mTextLoadingTip = (TextView) findViewById(R.id.text_progress_tip);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mTextLoadingTip.setText("正在更新数据 （0%)");
		
		if (isForSetting) {
			mTextUnlockTip.setVisibility(View.VISIBLE);
		} else {
			mTextUnlockTip.setVisibility(View.GONE);
		}
	}

	private void setUpListeners() {
	}

	private void initData() {
		// advance the fake progress every 100 ms
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				// Stops reposting once the bar is full.
				if (mCurentProgress < 100) {
					mHandler.postDelayed(this, 100);
				}
			}
		}, 100);
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (mCurentProgress < 100) {
				mCurentProgress++;
				mProgressBar.setProgress(mCurentProgress);
				mTextLoadingTip.setText("正在更新数据 （" + mCurentProgress + "%)");
			}
		}
	};

	/**
	 * 翻转手机解锁成功后的后续处理
	 */
	private void onTouchSuccess() {
		isUnLocked = true;

		if (isForSetting) {
			doVibrate(50);

			// Save to database
			addPackageName(mPackageName, null);

			showTips("设置成功");

			// notify main activity update
			Intent intent = new Intent(this, GuiseListQQ.class);
			// RESULT_OK is what makes GuiseListQQ reload its stored record and move the check
			// mark.
			setResult(RESULT_OK, intent);

			// exit the current activity
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		} else {
			MyApplication myApplication = ((MyApplication) getApplication());
			myApplication.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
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

	/**
	 * 点击返回键，并不能真正退出应用，而是后台运行 。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In setting mode Back behaves normally; in lock mode it sends the user to the
			// launcher instead of closing this screen.
			if (!isForSetting) {
				backToLauncher();
				keyConsumed = true;
			}
		}
		return !keyConsumed ? super.onKeyDown(keyCode, event) : true;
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

		// 如果正好不满足条件时，切换到后台运行，则标志为非锁定成功。
		if (!isUnLocked) {
			MyApplication myApplication = ((MyApplication) getApplication());
			myApplication.setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks and messages so that nothing updates the views after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onNotSatify() {
		// The shake hint is shown only in setting mode; in lock mode an unsatisfied attempt gives
		// no feedback.
		if (isForSetting) {
			showTips("Come on, 用力摇!");
		}
	}

	@Override
	public int getGuiseTypeId() {
		// This id is compared with the stored guise type in GuiseListQQ to mark the selected row.
		return AppConfig.GUISE_TYPE_QQ_LOADING;
	}

	@Override
	public String getGuiseTypeName() {
		return "QQ加载中伪装";
	}

	@Override
	public void onReversal() {
		onTouchSuccess();
	}
}
