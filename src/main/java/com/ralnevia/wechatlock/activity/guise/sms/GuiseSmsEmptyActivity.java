/*
 * Shows a fake empty SMS inbox that hides the real app until the user makes a secret two-finger
 * pinch, shrinking the gap between fingers to less than half. When launched with
 * PARAM_IS_FOR_SETTING true, it shows a tip and finger hint; a successful pinch saves this
 * disguise for mPackageName and returns RESULT_OK to the caller. Otherwise it acts as the live
 * lock, recording unlock success, failure or locking in MyApplication and sending the user to the
 * launcher on failure or back.
 */
package com.ralnevia.wechatlock.activity.guise.sms;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

public class GuiseSmsEmptyActivity extends BaseGuiseActivity implements View.OnClickListener, View.OnTouchListener {

	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	private RelativeLayout mLayoutRoot;
	private RelativeLayout mLayoutTranslucent;
	private TextView mTextEmptyTip;
	private ImageView mImageFinger;

	/**
	 * Read once in onCreate; chooses between setting mode and live-lock behaviour everywhere
	 * below.
	 */
	private boolean isForSetting = false;
	/**
	 * Set by a successful pinch so onPause does not reset the status to locking as the screen
	 * closes.
	 */
	private boolean isUnLocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_empty);

		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);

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
		mLayoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
		mLayoutTranslucent = (RelativeLayout) findViewById(R.id.layout_translucent);
		mTextEmptyTip = (TextView) findViewById(R.id.text_empty_tip);
		mImageFinger = (ImageView) findViewById(R.id.image_remote_finger);

		// Setting mode dims the screen and shows the tip and finger image; the live lock hides
		// them so only the fake inbox shows.
		if (isForSetting) {
			mLayoutTranslucent.setBackgroundColor(getResources().getColor(R.color.color_translucent));
			mTextEmptyTip.setVisibility(View.VISIBLE);
			mImageFinger.setVisibility(View.VISIBLE);
		} else {
			mImageFinger.setVisibility(View.GONE);
			mTextEmptyTip.setVisibility(View.GONE);
			mLayoutTranslucent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
	}

	private void setUpListeners() {
		mLayoutRoot.setOnTouchListener(this);
		findViewById(R.id.btn_edit).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
	}

	private void onTouchSuccess() {
		isUnLocked = true;
		if (isForSetting) {
			doVibrate(50);
			// Saves mPackageName through addPackageName before reporting success.
			addPackageName(mPackageName, null);
			showTips("设置成功");

			Intent intent = new Intent(this, MainActivity.class);
			// RESULT_OK tells GuiseListSms to reload its saved record.
			setResult(RESULT_OK, intent);
			Handler handler = new Handler();
			// Closing 500 ms later keeps the screen up while the success tip shows.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		} else {
			MyApplication myApplication = (MyApplication) getApplication();
			myApplication.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
			finish();
		}
	}

	/**
	 * In setting mode only the flag is cleared, so a wrong tap there leaves the screen open.
	 */
	private void onTouchFailed() {
		isUnLocked = false;
		if (!isForSetting) {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
			backToLauncher();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
		case R.id.btn_edit:
		case R.id.btn_search:
		case R.id.btn_more:
			// The fake toolbar buttons never unlock; in live-lock mode they send the user to the
			// launcher.
			if (isForSetting) {
				onTouchFailed();
			} else {
				backToLauncher();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back in live-lock mode leaves for the launcher and consumes the key; in setting mode the
		// default back handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isForSetting) {
			backToLauncher();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i("CrashLockActivity", "onPause()");
		// Leaving without a pinch, for example by pressing home, puts the app back in the locking
		// state.
		if (!isUnLocked) {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_SMS_EMPTY;
	}

	@Override
	public String getGuiseTypeName() {
		return "短信无会话";
	}

	/**
	 * Finger gap when the second finger touched, compared against the gap at release.
	 */
	private float oldDist;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Gesture state: DRAG after one finger, ZOOM after a second finger lands more than 10 px away,
	 * NONE after any finger lifts.
	 */
	int mode = NONE;

	// A two-finger pinch that shrinks the finger distance by more than half unlocks
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.layout_root) {
			// Masking strips the pointer index so second-finger down and up events match their
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.i("devTag", "----------MotionEvent.ACTION_DOWN--------------");
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.i("devTag", "----------MotionEvent.ACTION_POINTER_DOWN--------------");
				// A second finger within 10 px of the first does not start the pinch, which also
				// avoids dividing by a tiny start distance.
				oldDist = spacing(event);
				if (oldDist > 10f) {
					Log.i("devTag", "----------onTouchSuccess()-------------");
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				Log.i("devTag", "----------MotionEvent.ACTION_POINTER_UP--------------");
				if (mode == ZOOM) {
					float newDist = spacing(event);
					// Example: a start gap of 300 px and a release gap of 120 px give 2.5, which
					// unlocks; a release gap of 160 px gives 1.875, which does nothing.
					if (oldDist / newDist > 2f) {
						onTouchSuccess();
					}
				}
				// Any lift ends the gesture, so a new pinch must start with a fresh second finger.
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("devTag", "----------ACTION_MOVE--------------");
				if (mode == ZOOM) {
					Log.i("devTag", "----------onTouchSuccess()--------------");
				}
				break;
			}
		}
		// Returning true keeps this listener receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}

	/**
	 * Straight-line distance between the first two pointers, so the event must carry at least two.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
