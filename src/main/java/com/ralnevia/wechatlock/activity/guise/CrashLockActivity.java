/*
 * Shows a fake crash screen whose visible OK button is a decoy; a long press on a hidden area is
 * the real gesture. In setting mode, hint images are shown, and a long press saves the crash
 * disguise for the package with no password and then finishes half a second later with RESULT_OK.
 * In lock mode, a long press reports success to MyApplication and closes, while OK or Back reports
 * failure and goes home. Any pause before unlocking marks the app as locking again.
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
 * 程序崩溃伪装：长按隐藏区域解锁，确定按钮是诱饵
 */
public class CrashLockActivity extends BaseGuiseActivity implements View.OnClickListener {
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	private boolean isForSetting = false;
	/**
	 * Set by the long press so that onPause, which runs as the screen closes, does not overwrite
	 * the success status with STATE_LOCKING.
	 */
	private boolean isUnLocked = false;

	private View mLayoutCrashTouch;
	private ImageView mImageCrashTip;
	private ImageView mImageCrashFinger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guise_crash);

		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);

		setUpViews();
		setUpListeners();
	}

	private void setUpViews() {
		mLayoutCrashTouch = findViewById(R.id.layout_crash_touch);
		mImageCrashTip = (ImageView) findViewById(R.id.image_crash_tip);
		mImageCrashFinger = (ImageView) findViewById(R.id.image_crash_finger);

		// 设置时显示提示
		int visibility = isForSetting ? View.VISIBLE : View.GONE;
		mImageCrashTip.setVisibility(visibility);
		mImageCrashFinger.setVisibility(visibility);
	}

	private void setUpListeners() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mLayoutCrashTouch.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onTouchSuccess();
				return true;
			}
		});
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

	private void onTouchSuccess() {
		isUnLocked = true;
		if (isForSetting) {
			doVibrate(50);

			// Stores a null password because this disguise is opened by the gesture alone.
			addPackageName(mPackageName, null);
			showTips("设置成功");

			setResult(RESULT_OK, new Intent(this, MainActivity.class));
			// The result is set before the 500 ms delay, so the caller receives RESULT_OK when the
			// screen finishes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		} else {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
			finish();
		}
	}

	private void onTouchFailed() {
		isUnLocked = false;
		// In setting mode the decoy does nothing, so setup completes only by long-pressing or is
		// left with Back.
		if (!isForSetting) {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
			backToLauncher();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 加锁时返回桌面
		if (keyCode == KeyEvent.KEYCODE_BACK && !isForSetting) {
			backToLauncher();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isUnLocked) {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_CRASH;
	}

	@Override
	public String getGuiseTypeName() {
		return "程序崩溃";
	}
}
