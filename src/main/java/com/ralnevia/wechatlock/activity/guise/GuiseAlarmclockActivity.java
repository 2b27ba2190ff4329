/*
 * Disguises the lock as a ringing alarm that shows the current time. In lock mode the device
 * vibrates in a repeating pattern until the OK button is swiped right by more than a third of the
 * screen width. In setting mode that swipe calls addPackageName with a null second argument, sets
 * RESULT_OK and finishes after a delay; in lock mode it sets STATE_UNLOCK_SUCCESS on MyApplication
 * and finishes. In lock mode, a short swipe, a tap on the delay text or Back all lead to
 * backToLauncher. onPause stops the vibration and, unless unlocked, sets STATE_LOCKING.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 闹钟伪装
 * 
 */
public class GuiseAlarmclockActivity extends BaseGuiseActivity implements View.OnTouchListener, View.OnClickListener {
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	// 震动方式
	private static final long[] sVibratePattern = { 500, 500 };

	private boolean isForSetting = false;

	// views
	private TextView mTextTime, mTextDelay;
	private ImageView mImageAlarmTip, mImageFinger;
	private Button mBtnOk;
	private LinearLayout mLayoutAlarmDialog;
	private RelativeLayout mLayoutCollapse;

	private WindowManager mWindowManager;

	// 震动器对象
	private Vibrator mVibrator;

	private boolean isUnLocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guise_alarm_clock);

		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		setUpViews();
		setUpListeners();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void setUpViews() {
		mImageAlarmTip = (ImageView) findViewById(R.id.image_alarm_clock_tip);
		mImageFinger = (ImageView) findViewById(R.id.image_alarm_finger);
		mTextTime = (TextView) findViewById(R.id.text_setting_time);
		mTextDelay = (TextView) findViewById(R.id.text_delay);

		// Shows the moment the screen was created, as 24-hour hours and minutes, as the alarm
		// time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String settingTime = sDateFormat.format(new Date(System.currentTimeMillis()));
		mTextTime.setText(settingTime);

		mLayoutAlarmDialog = (LinearLayout) findViewById(R.id.layout_alarm_dialog);
		mLayoutCollapse = (RelativeLayout) findViewById(R.id.collapse_layout);

		// Setting mode shows the hint images over a plain background; lock mode hides the alarm
		// dialog, reveals it 400 ms later, and uses the image background.
		if (isForSetting) {
			mImageAlarmTip.setVisibility(View.VISIBLE);
			mImageFinger.setVisibility(View.VISIBLE);

			mLayoutCollapse.setBackgroundColor(getResources().getColor(R.color.collapse_setting_bg));
		} else {
			mLayoutAlarmDialog.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLayoutAlarmDialog.setVisibility(View.VISIBLE);
				}
			}, 400);

			mImageAlarmTip.setVisibility(View.GONE);
			mImageFinger.setVisibility(View.GONE);

			mLayoutCollapse.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_wechat_bg));
		}

		mBtnOk = (Button) findViewById(R.id.btn_ok);

		// Vibration starts only in lock mode and runs until onTouchSuccess, onTouchFailed or
		// onPause cancels it.
		if (!isForSetting) {
			// 设置震动
			mVibrator.vibrate(sVibratePattern, 0);
		}
	}

	private void setUpListeners() {
		mBtnOk.setOnTouchListener(this);

		mTextDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In setting mode the delay text does nothing; in lock mode it counts as a failed
				// unlock.
				if (!isForSetting) {
					onTouchFailed();
				}
			}
		});
	}

	// 暂存按下位置
	private int downX;
	private int downY;

	private int tempX;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false on ACTION_DOWN and ACTION_MOVE leaves those events to the button's own
		// handling; as a clickable view it accepts the gesture, so this listener still receives
		// ACTION_UP.
		boolean isHandledTouch = false;
		if (v.getId() == R.id.btn_ok) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tempX = (int) event.getRawX();
				downX = tempX;
				downY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) event.getRawX();
				tempX = moveX;
				break;
			case MotionEvent.ACTION_UP:
				int upX = (int) event.getRawX();
				// Only rightward distance counts: a leftward swipe gives a negative value and
				// always fails.
				moveX = upX - downX;
				int width = mWindowManager.getDefaultDisplay().getWidth();
				int height = mWindowManager.getDefaultDisplay().getHeight();
				// 滑动超过屏幕宽度的三分之一才算解锁
				int limitDistance = width / 3;
				Log.i("wulianghuanTag", "onTouch(), limitDistance:" + limitDistance + " moveX: " + moveX);

				if (moveX > limitDistance) {
					// Set before onTouchSuccess so the onPause caused by finish does not overwrite
					// the success status.
					isUnLocked = true;

					onTouchSuccess();

					isHandledTouch = true;
				} else {
					onTouchFailed();
					isUnLocked = false;
				}
				break;
			default:
				break;
			}
		}
		
		return isHandledTouch;
	}

	private void onTouchSuccess() {
		// 停止震动
		mVibrator.cancel();

		// The result is set at once, but finish is posted 500 ms later, so the screen stays up
		// briefly after the tip.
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
			}, 500);
		} else {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);

			finish();
		}
	}

	private void onTouchFailed() {
		// 停止震动
		mVibrator.cancel();

		// A failed swipe in setting mode only shows a tip and keeps the screen open for another
		// try; in lock mode it records STATE_UNLOCK_FAILED and leaves.
		if (isForSetting) {
			showTips("\u54ce\u5466\uff01\u6ed1\u52a8\u8ddd\u79bb\u518d\u5927\u4e00\u70b9");
		} else {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);

			// 返回到系统桌面
			backToLauncher();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (isForSetting) {
				onTouchFailed();
			} else {
				backToLauncher();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandledBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		Log.i("CrashLockActivity", "onPause()");

		// Also reached when backToLauncher moves the user away after a failure, so a failed or
		// abandoned attempt ends as STATE_LOCKING.
		if (!isUnLocked) {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
		}

		// 停止震动
		mVibrator.cancel();
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_ALARM_CLOCK;
	}

	@Override
	public String getGuiseTypeName() {
		return "\u95f9\u949f\u89e3\u9501";
	}
}
