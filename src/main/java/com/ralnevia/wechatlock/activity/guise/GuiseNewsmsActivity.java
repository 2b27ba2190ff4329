/*
 * Disguises the lock as an incoming text message with a reply box; sending the letters ws, in any
 * case and ignoring surrounding spaces, unlocks. In setting mode success calls addPackageName with
 * "WS" as its second argument, sets RESULT_OK and finishes 500 ms later, while a wrong reply only
 * shows a tip. In lock mode success sets STATE_UNLOCK_SUCCESS on MyApplication and finishes. A
 * wrong reply or the delete image sets STATE_UNLOCK_FAILED and calls backToLauncher, and Back also
 * calls backToLauncher. onPause sets STATE_LOCKING unless isUnLocked is true.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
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

/**
 * 短信伪装
 * 
 */
public class GuiseNewsmsActivity extends BaseGuiseActivity {
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	private boolean isForSetting = false;

	// views
	private ImageView mImageSmsTip;
	private TextView mTextTime;
	private EditText mEditReply;
	private Button mBtnSend;
	private ImageView mImageDelete;
	private RelativeLayout mLayoutCollapse;
	private LinearLayout mLayoutSmsDialog;

	private boolean isUnLocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guise_newsms);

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
		mEditReply = (EditText) findViewById(R.id.edit_reply);
		mImageSmsTip = (ImageView) findViewById(R.id.image_sms_tip);
		mImageDelete = (ImageView) findViewById(R.id.image_sms_delete);
		mTextTime = (TextView) findViewById(R.id.text_setting_time);
		mBtnSend = (Button) findViewById(R.id.btn_send);

		// Shows the moment the screen was created, as 24-hour hours and minutes, as the message
		// time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String settingTime = sDateFormat.format(new Date(System.currentTimeMillis()));
		mTextTime.setText(settingTime);

		mLayoutSmsDialog = (LinearLayout) findViewById(R.id.layout_sms_dialog);
		mLayoutCollapse = (RelativeLayout) findViewById(R.id.collapse_layout);

		// Setting mode shows the hint image over a plain background; lock mode hides the message
		// dialog, reveals it 400 ms later, and uses the image background.
		if (isForSetting) {
			mImageSmsTip.setVisibility(View.VISIBLE);

			mLayoutCollapse.setBackgroundColor(getResources().getColor(R.color.collapse_setting_bg));
		} else {
			mLayoutSmsDialog.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLayoutSmsDialog.setVisibility(View.VISIBLE);
				}
			}, 400);

			mImageSmsTip.setVisibility(View.GONE);

			mLayoutCollapse.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guise_wechat_bg));
		}
	}

	private void setUpListeners() {
		mImageDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete image has no effect in setting mode.
				if (!isForSetting) {
					((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
					backToLauncher();
				}
			}
		});

		mBtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, " Ws " trims to "Ws" and matches, while "w s" or an empty reply
				// fails.
				String inputString = mEditReply.getText().toString().trim();
				if ("ws".equalsIgnoreCase(inputString)) {
					onTouchSuccess();
				} else {
					onTouchFailed();
				}
			}
		});
	}

	private void onTouchSuccess() {
		// Set before finish so the onPause that follows keeps the success status.
		isUnLocked = true;
		
		if (isForSetting) {
			doVibrate(50);

			// 添加到列表
			addPackageName(mPackageName, "WS");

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
		// Cleared so that, after a failed reply, onPause sets STATE_LOCKING.
		isUnLocked = false;
		
		if (isForSetting) {
			showTips("\u8f93\u5165\u5b57\u6bcd\u4e0d\u6b63\u786e");
		} else {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_UNLOCK_FAILED);

			// 返回到系统桌面
			backToLauncher();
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
		Log.i("CrashLockActivity", "onPause()");

		// Runs after backToLauncher as well, so a failed lock-mode reply ends as STATE_LOCKING
		// rather than STATE_UNLOCK_FAILED.
		if (!isUnLocked) {
			((MyApplication) getApplication()).setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_NEWSMS;
	}

	@Override
	public String getGuiseTypeName() {
		return "\u77ed\u4fe1\u89e3\u9501";
	}
}
