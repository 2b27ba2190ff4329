/*
 * Shows four tappable finger images as a disguised lock and reads the order of taps as a sequence
 * of four distinct digits from 1 to 4. In setting mode (PARAM_IS_FOR_SETTING true), a complete
 * sequence goes to FingerConfirmActivity under request code 1001. That screen's result either
 * finishes this one with RESULT_OK or clears the input. In lock mode, the sequence is compared
 * with getPasswordByPackageName for the package from PARAM_PACKAGE_NAME. A match sets
 * STATE_UNLOCK_SUCCESS on MyApplication and finishes, and isUnLocked keeps onPause from then
 * overwriting that status with STATE_LOCKING.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

/**
 * 指纹解锁伪装
 */
public class FingerLockActivity extends BaseGuiseActivity implements View.OnClickListener {
	/**
	 * Intent extra key read in onCreate; true selects setting mode, while a missing or false value
	 * selects lock mode.
	 */
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	private boolean isForSetting = false;

	// views
	private ImageView mImageLogoNormal;
	private ImageView mImageLogoVery;
	private ImageView mImageFinger1, mImageFinger2, mImageFinger3, mImageFinger4;

	/**
	 * Holds the digits tapped so far, in tap order; onFingerPress keeps it at four characters or
	 * fewer with no repeats, and resetState empties it.
	 */
	private StringBuilder mNumerBuilder = new StringBuilder();// 用来存放点击的数字序列
	private StringBuilder mNumerConfirmBuilder = new StringBuilder();// 用来存放确认的数字序列
	/**
	 * Set true only on a correct lock-mode entry, just before finish, so the onPause that follows
	 * leaves the success status in place.
	 */
	private boolean isUnLocked = false;
	private String mPackageName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guise_finger);

		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
		// Package whose saved sequence is checked in lock mode and which is forwarded to the
		// confirm screen in setting mode; it is null if the extra is absent.
		mPackageName = getIntent().getStringExtra("PARAM_PACKAGE_NAME");

		setUpViews();
		setUpListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void setUpViews() {
		mImageFinger1 = (ImageView) findViewById(R.id.image_finger_1);
		mImageFinger2 = (ImageView) findViewById(R.id.image_finger_2);
		mImageFinger3 = (ImageView) findViewById(R.id.image_finger_3);
		mImageFinger4 = (ImageView) findViewById(R.id.image_finger_4);

		mImageLogoNormal = (ImageView) findViewById(R.id.image_finger_logo_normal);
		mImageLogoVery = (ImageView) findViewById(R.id.image_finger_logo_very);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_finger_logo);
		mImageLogoVery.startAnimation(animation);
	}

	private void setUpListeners() {
		mImageFinger1.setOnClickListener(this);
		mImageFinger2.setOnClickListener(this);
		mImageFinger3.setOnClickListener(this);
		mImageFinger4.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result of the FingerConfirmActivity launch from onFingerPress is handled; any
		// result code other than OK or CANCELED leaves the entered sequence as it is.
		if (1001 == requestCode) {
			if (RESULT_OK == resultCode) {
				// 确认后返回列表页面
				final Intent intent = new Intent(this, MainActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				// 取消后重置解锁界面状态
				resetState();
			}
		}
	}

	private void resetState() {
		// Emptying the sequence lets four new taps be entered, and the images go back to their
		// normal drawables to match.
		mNumerBuilder.delete(0, mNumerBuilder.length());

		mImageFinger1.setImageResource(R.drawable.image_guise_finger_a_normal);
		mImageFinger2.setImageResource(R.drawable.image_guise_finger_b_normal);
		mImageFinger3.setImageResource(R.drawable.image_guise_finger_c_normal);
		mImageFinger4.setImageResource(R.drawable.image_guise_finger_d_normal);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_finger_1:
			onFingerPress(1);
			break;
		case R.id.image_finger_2:
			onFingerPress(2);
			break;
		case R.id.image_finger_3:
			onFingerPress(3);
			break;
		case R.id.image_finger_4:
			onFingerPress(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Each tap is appended only if its digit is new and fewer than four are held. For example,
	 * taps 3, 1, 4, 2 build "3142", while tapping 3 again after "31" only shows a tip. The length
	 * test runs after either branch, so once four digits are held, any further tap (necessarily a
	 * repeat) reaches the submit step again.
	 */
	private void onFingerPress(int fingerNumber) {
		// 判断点下的数字是否重复
		if (mNumerBuilder.indexOf(String.valueOf(fingerNumber)) == -1) {
			if (mNumerBuilder.length() < 4) {
				setPressedImageResId(fingerNumber);

				mNumerBuilder.append(String.valueOf(fingerNumber));
			}
		} else {
			showTips("\u8bf7\u4e0d\u8981\u91cd\u590d\u70b9\u51fb");
		}
		if (mNumerBuilder.length() == 4) {
			if (isForSetting) {
				// 跳转下一界面输入确认
				Intent intent = new Intent(this, FingerConfirmActivity.class);
				intent.putExtra("PARAM_NUMBER_SEQUENCE", mNumerBuilder.toString());
				intent.putExtra("PARAM_PACKAGE_NAME", mPackageName);
				startActivityForResult(intent, 1001);
			} else {
				// In lock mode an empty or missing saved sequence never matches, so the entry is
				// treated as wrong and the taps are cleared for another try.
				String savedSequence = getPasswordByPackageName(mPackageName);
				if (!TextUtils.isEmpty(savedSequence) && savedSequence.equals(mNumerBuilder.toString())) {
					// 正确后解锁
					isUnLocked = true;
					((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
					finish();
				} else {
					// 不正确后重新输入
					isUnLocked = false;
					showTips("\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
					resetState();
				}
			}
		}
	}
	
	private int setPressedImageResId(int number) {
		int imageResId = -1;
		switch (number) {
		case 1:
			mImageFinger1.setImageResource(R.drawable.image_guise_finger_a_pressed);
			break;
		case 2:
			mImageFinger2.setImageResource(R.drawable.image_guise_finger_b_pressed);
			break;
		case 3:
			mImageFinger3.setImageResource(R.drawable.image_guise_finger_c_pressed);
			break;
		case 4:
			mImageFinger4.setImageResource(R.drawable.image_guise_finger_d_pressed);
			break;
		default:
			break;
		}
		return imageResId;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandledBack = false;
		// In lock mode Back is consumed and goes through backToLauncher instead of the default
		// path; in setting mode Back keeps its default handling.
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
		Log.i("FingerLockActivity", "onPause()");

		// Any pause before a correct entry, including leaving through backToLauncher, sets
		// STATE_LOCKING on MyApplication.
		if (!isUnLocked) {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_FINGER_PRINT;
	}

	@Override
	public String getGuiseTypeName() {
		return "\u6307\u7eb9\u89e3\u9501";
	}
}
