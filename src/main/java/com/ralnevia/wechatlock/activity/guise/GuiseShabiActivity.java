/*
 * Shows a disguised lock screen with three pulsing rings around a central image, and a long press
 * on that image unlocks it. onCreate reads whether the screen was opened for setting, builds the
 * views, then starts the rings, which a Handler staggers. On success isUnLocked is raised before
 * finishing, so that onPause, which otherwise writes STATE_LOCKING into MyApplication, leaves the
 * new status alone. In setting mode the package is added and RESULT_OK returned instead of the
 * lock status being changed.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;

public class GuiseShabiActivity extends BaseGuiseActivity implements View.OnClickListener
{
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	/**
	 * Delay between starting consecutive rings; with the 1800 ms cycle from getNewAnimationSet,
	 * 600 ms spaces the three rings a third of a cycle apart (1800 / 3 = 600).
	 */
	private static final int ANIMATIONEACHOFFSET = 600;

	private RelativeLayout mLayoutCollapse;
	private ImageView mImageTipSetting;

	// views
	private ImageView mImageBi;
	private ImageView mImageAnimation1;
	private ImageView mImageAnimation2;
	private ImageView mImageAnimation3;
	private ImageView mImageFinger;

	// animation for voice wave
	private AnimationSet aniSet1;
	private AnimationSet aniSet2;
	private AnimationSet aniSet3;

	/**
	 * True when the Intent extra PARAM_IS_FOR_SETTING is set, meaning the screen is being chosen
	 * in settings rather than guarding an app; this changes the unlock, failure and back-key
	 * paths.
	 */
	private boolean isForSetting = false;
	/**
	 * Raised once unlock succeeds; onPause reads it to decide whether to force STATE_LOCKING.
	 */
	private boolean isUnLocked = false;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Codes sent by showWaveAnimation: the first starts the second ring after one offset,
			// the second starts the third ring after two offsets.
			if (msg.what == 546)
			{
				mImageAnimation2.startAnimation(aniSet2);
			}
			else if (msg.what == 819)
			{
				mImageAnimation3.startAnimation(aniSet3);
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guise_shabi);

		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);

		// setUpViews must run before createVoiceAnim, since showWaveAnimation starts animations on
		// the image views it looks up; isForSetting is read first so setUpViews can choose the
		// tip's visibility.
		setUpViews();
		createVoiceAnim();
		setUpListeners();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	private void setUpViews()
	{
		mImageTipSetting = (ImageView) findViewById(R.id.image_shabi_tip_setting);
		if (isForSetting)
		{
			mImageTipSetting.setVisibility(View.VISIBLE);
		}
		else
		{
			mImageTipSetting.setVisibility(View.INVISIBLE);
		}

		mImageBi = (ImageView) findViewById(R.id.image_shabi_bi);

		mImageAnimation1 = (ImageView) findViewById(R.id.image_aimation1);
		mImageAnimation2 = (ImageView) findViewById(R.id.image_aimation2);
		mImageAnimation3 = (ImageView) findViewById(R.id.image_aimation3);
	}

	private void setUpListeners()
	{
		mImageBi.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				onTouchSuccess();
				// Returning false leaves the long press unconsumed, so the view may still handle
				// the release as an ordinary click.
				return false;
			}
		});
	}

	/**
	 * 长按成功
	 */
	private void onTouchSuccess()
	{
		// Set before finish, so the onPause that follows does not overwrite the outcome with
		// STATE_LOCKING.
		isUnLocked = true;

		if (isForSetting)
		{
			doVibrate(50);

			// 添加应用
			addPackageName(mPackageName, null);
			showTips("设置成功");
			// Finishing is delayed 500 ms so the vibration and tip are noticed before the result
			// reaches the caller.
			Intent intent = new Intent(GuiseShabiActivity.this, MainActivity.class);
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
			// Records the success in the shared application object before the lock screen closes.
			myApplication.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);

			finish();
		}
	}

	/**
	 * 按住未成功
	 */
	private void onTouchFailed()
	{
		isUnLocked = false;

		// In setting mode a failure only shows a tip and keeps the screen open; otherwise it
		// records STATE_UNLOCK_FAILED and leaves to the launcher.
		if (isForSetting)
		{
			showTips("哎哟！滑动距离再大一点");
		}
		else
		{
			MyApplication myApplication = (MyApplication) getApplication();
			myApplication.setLockStatus(AppConfig.STATE_UNLOCK_FAILED);
			backToLauncher();
		}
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
			// In setting mode the button counts as a failed attempt, while guarding an app it
			// simply leaves to the launcher.
			if (isForSetting)
			{
				onTouchFailed();
			}
			else
			{
				backToLauncher();
			}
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

		// In setting mode, or for other keys, the default handling applies, so back leaves this
		// screen normally.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.i("CrashLockActivity", "onPause()");

		// 未解锁成功 则设置锁定状态
		if (!isUnLocked)
		{
			MyApplication myApplication = (MyApplication) getApplication();
			myApplication.setLockStatus(AppConfig.STATE_LOCKING);
		}
	}

	private void createVoiceAnim()
	{
		aniSet1 = getNewAnimationSet();
		aniSet2 = getNewAnimationSet();
		aniSet3 = getNewAnimationSet();

		showWaveAnimation();
	}

	/**
	 * 使用alpha scale动画叠加
	 */
	private AnimationSet getNewAnimationSet()
	{
		// Passing true makes both children share the set's interpolator, and the set's 1800 ms
		// duration is applied to its children, so the alpha fade, which sets none itself, runs in
		// step with the scale from 1.0 to 2.3 times around the view's centre.
		AnimationSet aniSet = new AnimationSet(true);

		// 缩放动画
		Animation scaleAni = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAni.setDuration(1800);
		scaleAni.setRepeatCount(Animation.INFINITE);

		// alpha 动画
		AlphaAnimation alphaAni = new AlphaAnimation(1f, 0.1f);
		// Fades from full to 0.1 opacity while the ring grows, so each ring is nearly gone at its
		// largest size.
		alphaAni.setRepeatCount(Animation.INFINITE);

		aniSet.setDuration(1800);
		aniSet.addAnimation(scaleAni);
		aniSet.addAnimation(alphaAni);

		return aniSet;
	}

	/**
	 * 显示声音波纹效果
	 */
	private void showWaveAnimation()
	{
		mImageAnimation1.startAnimation(aniSet1);
		// The first ring starts at once and the other two at 600 and 1200 ms, through
		// handleMessage.
		handler.sendEmptyMessageDelayed(546, ANIMATIONEACHOFFSET);
		handler.sendEmptyMessageDelayed(819, ANIMATIONEACHOFFSET * 2);
	}

	/**
	 * 取消 声音波纹效果
	 */
	private void cancalWaveAnimation()
	{
		mImageAnimation1.clearAnimation();
		mImageAnimation2.clearAnimation();
		mImageAnimation3.clearAnimation();
	}

	@Override
	public int getGuiseTypeId()
	{
		// Id and display name that tell this guise apart from the other guise activities.
		return AppConfig.GUISE_TYPE_SHABI;
	}

	@Override
	public String getGuiseTypeName()
	{
		return "语音解锁";
	}

}
