/*
 * Disguises the lock as a login screen whose hidden unlock gesture is a quick run of taps on the
 * earth image. In setting mode a hint image is visible, and a successful run calls addPackageName
 * with a null second argument, sets RESULT_OK and finishes 600 ms later. In lock mode success sets
 * STATE_UNLOCK_SUCCESS on MyApplication and finishes. Back in lock mode calls backToLauncher, and
 * onPause sets STATE_LOCKING unless isUnLocked was set first.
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
 * 微信登陆伪装
 */
public class GuiseLoginActivity extends BaseGuiseActivity implements View.OnClickListener {
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	private boolean isForSetting = false;

	// views
	private ImageView mImageLoginTip;
	private ImageView mImageEarth;
	
	private boolean isUnLocked = false;
	/**
	 * Time of the previous earth tap and the count of quick taps since the run began; together
	 * they detect three taps, each under a second after the one before.
	 */
	private long lastClickTime = 0;
	private int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guise_login);

		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);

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
		mImageLoginTip = (ImageView) findViewById(R.id.image_login_tip);
		mImageEarth = (ImageView) findViewById(R.id.image_login_earth);

		if (isForSetting) {
			mImageLoginTip.setVisibility(View.VISIBLE);
		} else {
			mImageLoginTip.setVisibility(View.GONE);
		}
	}

	private void setUpListeners() {
		mImageEarth.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_login_earth:
			// 连续快速点击才算解锁
			long currentTimeMillis = System.currentTimeMillis();
			// For example, with lastClickTime 0 the first tap resets the count to 0, and taps 400
			// ms and 800 ms later raise it to 1 and 2, which unlocks. A gap of 1000 ms or more
			// restarts the count at 0.
			if (currentTimeMillis - lastClickTime < 1000) {
				clickCount++;
			} else {
				clickCount = 0;
			}
			if (clickCount >= 2) {
				onTouchSuccess();
				clickCount = 0;
			}
			// Recorded after the check so the next tap measures its gap from this one.
			lastClickTime = currentTimeMillis;
			break;
		default:
			break;
		}
	}

	private void onTouchSuccess() {
		// Set before finish so the onPause that follows keeps the success status.
		isUnLocked = true;
		
		if (isForSetting) {
			doVibrate(50);

			// 添加到列表
			addPackageName(mPackageName, null);

			showTips("\u8bbe\u7f6e\u6210\u529f");

			// 返回到列表
			final Intent intent = new Intent(this, MainActivity.class);
			setResult(RESULT_OK, intent);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 600);
		} else {
			MyApplication application = (MyApplication) getApplication();
			application.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);

			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandledBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In lock mode Back is consumed and sent to backToLauncher; in setting mode it keeps
			// its default handling.
			if (!isForSetting) {
				backToLauncher();

				isHandledBack = true;
			}
		}
		return isHandledBack ? isHandledBack : super.onKeyDown(keyCode, event);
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
		return AppConfig.GUISE_TYPE_WECHAT_LOGIN;
	}

	@Override
	public String getGuiseTypeName() {
		return "\u5fae\u4fe1\u767b\u9646";
	}
}
