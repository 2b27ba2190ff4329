/*
 * Shows a fake "account logged in on another device" dialog stamped with the current time, where
 * the visible confirm button fails the check. The real pass is a two-finger pinch on the root
 * layout that ends with the fingers less than half as far apart as when the second finger landed.
 * onTouch tracks the gesture in mode and oldDist across touch events. In lock mode the dialog
 * appears 400 ms after setup over a background image. In setup mode a tip image and a tinted
 * background are used instead. As on the other guise screens, pausing before a pass resets the
 * shared lock status to locking.
 */
package com.ralnevia.wechatlock.activity.guise.momo;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class MomoRemoteLoginActivity extends BaseGuiseActivity implements View.OnClickListener, View.OnTouchListener {

	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	
	private boolean isForSetting = false;
	/**
	 * Set in onTouchSuccess before finish(), so that the onPause triggered by finishing does not
	 * write the locking status back.
	 */
	private boolean isUnLocked = false;
	
	private EditText mEditReply;
	private ImageView mImageRemoteTip;
	private TextView mTextRemote;
	private Button mBtnConfirm;
	private LinearLayout mLayoutRemoteDialog;
	private RelativeLayout mLayoutRoot;
	private RelativeLayout mLayoutTranslucent;
	
	private ImageView mImageFinger;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_momo_remote_login);
		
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
		mEditReply = (EditText) findViewById(R.id.edit_reply);
		mImageRemoteTip = (ImageView) findViewById(R.id.image_remote_tip);
		mTextRemote = (TextView) findViewById(R.id.text_remote_login);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mImageFinger = (ImageView) findViewById(R.id.image_remote_finger);
		// The timestamp is the current time when the views are built, so the message always shows
		// "now".
		SimpleDateFormat sDateFormat = new SimpleDateFormat(    
			    "yyyy-MM-dd HH:mm:ss");    
		String settingTime = sDateFormat.format(new Date(System.currentTimeMillis())); 
		mTextRemote.setText("你的账号在其他设备上登录，请重新登陆。\n" + "最后登录：" + settingTime);
		
		
		mLayoutRemoteDialog = (LinearLayout) findViewById(R.id.layout_remote_dialog);
		
		if (isForSetting) {
			mImageRemoteTip.setVisibility(View.VISIBLE);
			mLayoutRoot.setBackgroundColor(getResources().getColor(R.color.collapse_bg_tanchu));
			mLayoutTranslucent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		} else {
			// Lock mode: the dialog starts hidden and is shown 400 ms later by the posted
			// runnable.
			mLayoutRemoteDialog.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					mLayoutRemoteDialog.setVisibility(View.VISIBLE);
				}
			}, 400L);
			
			mImageRemoteTip.setVisibility(View.GONE);
			mImageFinger.setVisibility(View.GONE);
			mLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_momo_bg));
			mLayoutTranslucent.setBackgroundColor(getResources().getColor(R.color.color_translucent));
		}
	}
	
	private void setUpListeners() {
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The visible button is a failure path. In lock mode it records a failed unlock
				// and goes to the launcher. In setup mode it only clears isUnLocked.
				onTouchFailed();
			}
		});
		
		// The root layout's touch listener carries the hidden pinch gesture.
		mLayoutRoot.setOnTouchListener(this);
	}

	private void onTouchSuccess() {
		isUnLocked = true;
		if (isForSetting) {
			//如果是来设置伪装的
			doVibrate(50);
			addPackageName(mPackageName, null);
			showTips("设置成功");
			// In setup mode the result intent targets MainActivity.
			Intent intent = new Intent(this, MainActivity.class);
			setResult(RESULT_OK, intent);
			//延时结束页面
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					finish();
				}
				
			}, 500L);
		} else {
			MyApplication myApp = (MyApplication) getApplication();
			myApp.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
			finish();
		}
	}
	
	private void onTouchFailed() {
		isUnLocked = false;
		if (!isForSetting) {
			((MyApplication)getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
			backToLauncher();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// In setup mode this goes through onTouchFailed, which only clears isUnLocked, and in
			// lock mode straight to the launcher.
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
		// Same back handling as the photo guise: in lock mode back is swallowed and the launcher
		// is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回按键
			if (!isForSetting) {
				backToLauncher();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("CrashLockActivity", "onPause()");
		if (!isUnLocked) {
			((MyApplication)getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
		}
	}
	
	
	
	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_MOMO_REMOTE_LOGIN;
	}

	@Override
	public String getGuiseTypeName() {
		return "异地登陆";
	}
	
	/**
	 * Finger spacing captured when the second finger went down, and the baseline for the pinch
	 * ratio.
	 */
	private float oldDist;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.layout_root) {
			// ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
			// whichever finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.i("wulianghuanTag", "----------MotionEvent.ACTION_DOWN--------------");
				mode = DRAG;
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.i("wulianghuanTag", "----------MotionEvent.ACTION_POINTER_DOWN--------------");
				// A gesture enters ZOOM only if the two fingers start more than 10 px apart, so a
				// second touch almost on top of the first is ignored.
				oldDist = spacing(event);
				if (oldDist > 10f) {
					Log.i("wulianghuanTag", "----------onTouchSuccess()-------------");
					mode = ZOOM;
				}
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				Log.i("wulianghuanTag", "----------MotionEvent.ACTION_POINTER_UP--------------");
				// 两指捏合到原距离一半以下即通过验证
				if (mode == ZOOM) {
					float newDist = spacing(event);
					if (oldDist / newDist > 2) {
						onTouchSuccess();
					}
				}
				// Every finger lift resets mode, so each pinch is judged on its own.
				mode = NONE;
				break;
				
			case MotionEvent.ACTION_MOVE:
				Log.i("wulianghuanTag", "----------ACTION_MOVE--------------");
				// Movement is only logged, and success is decided on lift.
				if (mode == ZOOM) {
					Log.i("wulianghuanTag", "----------onTouchSuccess()--------------");
				}
				break;
			}
		}
		// Always returning true consumes ACTION_DOWN, which Android requires for the later
		// pointer, move and up events to reach this listener.
		return true;
	}
	
	/**
	 * Gesture states held in mode. DRAG is set by the first finger and is treated the same as NONE
	 * at lift time.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	
	int mode = NONE;
	
	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
