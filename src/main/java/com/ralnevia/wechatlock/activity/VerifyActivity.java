/*
 * Acts as the lock screen: it either checks a four-digit entry against the password stored under
 * "APP_VERIFY_PASSWORD", or, when no password is stored and no verify extra is passed, sets a new
 * one by asking for it twice. Both successful paths record the current time under
 * "LAST_VERIFY_TIMEMILLION", open MainActivity and finish. A failed check toasts, resets the
 * entry, sends an analytics event with the time and device details, and loads an interstitial ad.
 * The keypad adapter's per-key listener drives all of this through shared fields. onCreate reads
 * the mode before building views because the title depends on it.
 */
package com.ralnevia.wechatlock.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;
import com.ralnevia.wechatlock.entity.KeyBoardModel;
import com.ralnevia.wechatlock.util.AppUtil;
import com.ralnevia.wechatlock.util.PreferenceUtil;
import com.ralnevia.wechatlock.util.UIUtils;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mImageSpot1, mImageSpot2, mImageSpot3, mImageSpot4;
	private ImageView[] mSpotArray;
	private TextView mTextTitle, mTextReset, mTextForget;
	private GridView mGridView;
	private List<KeyBoardModel> mGridDataList;

	private StringBuilder mPasswrodBuilder = new StringBuilder();

	private boolean mIsFirstIn = true;
	/**
	 * Decided in obtainExtra before any view exists; true means compare, false means the two-entry
	 * setting flow.
	 */
	private boolean mIsForVerify = true;
	private String mFirstPasswrod = null;
	private String mConfirmPasswrod = null;

	private LayoutInflater mInflater;
	private InterstitialAd mGDTInterstAd;

	/**
	 * Intent extra that forces verification mode even when no password is stored.
	 */
	public static final String PARAM_FOR_VERIFY = "PARAM_FOR_VERIFY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInflater = LayoutInflater.from(this);

		setContentView(R.layout.activity_verify);
		obtainExtra();
		setUpViews();
		setUpListeners();
		initData();
	}

	private void obtainExtra() {
		Intent intent = getIntent();
		// A stored non-empty password always forces verification, whatever the extra says.
		// Example: with the extra absent and a password stored, false || true gives true. The
		// setting flow runs only when both sides are false.
		mIsForVerify = intent.getBooleanExtra(PARAM_FOR_VERIFY, false)
				|| !TextUtils.isEmpty(PreferenceUtil.getStringValue(
						"APP_VERIFY_PASSWORD", null));
	}

	private void setUpViews() {
		mTextReset = (TextView) findViewById(R.id.text_verify_reset);

		mImageSpot1 = (ImageView) findViewById(R.id.image_spot_1);
		mImageSpot2 = (ImageView) findViewById(R.id.image_spot_2);
		mImageSpot3 = (ImageView) findViewById(R.id.image_spot_3);
		mImageSpot4 = (ImageView) findViewById(R.id.image_spot_4);

		mSpotArray = new ImageView[] { mImageSpot1, mImageSpot2, mImageSpot3,
				mImageSpot4 };

		mTextTitle = (TextView) findViewById(R.id.text_verify_title);
		mGridView = (GridView) findViewById(R.id.grid_keyboard);
		mTextForget = (TextView) findViewById(R.id.text_forget_password);

		// In setting mode the title keeps whatever text the layout supplies.
		if (mIsForVerify) {
			// 验证身份
			mTextTitle.setText(Html.fromHtml("<font color='#000000'>请输入解锁密码</font>"));
		}

		// The forget-password link is shown only when a non-empty password is already stored.
		String oldVerifyPasswrod = PreferenceUtil.getStringValue(
				"APP_VERIFY_PASSWORD", null);

		// 曾经设置过密码时提供忘记密码
		if (!TextUtils.isEmpty(oldVerifyPasswrod)) {
			// 验证身份
			mTextForget.setVisibility(View.VISIBLE);
		} else {
			// 设置密码
			mTextForget.setVisibility(View.GONE);
		}
	}

	private void setUpListeners() {
		mTextReset.setOnClickListener(this);
		mTextForget.setOnClickListener(this);
	}

	/**
	 * Value -1 marks a blank, disabled key and -2 the delete key; digit keys carry 0–9 and their
	 * display text is what gets appended to the buffer.
	 */
	private void initData() {
		mGridDataList = new ArrayList<KeyBoardModel>();
		mGridDataList.add(new KeyBoardModel("1", 1, false));
		mGridDataList.add(new KeyBoardModel("2", 2, false));
		mGridDataList.add(new KeyBoardModel("3", 3, false));
		mGridDataList.add(new KeyBoardModel("4", 4, false));
		mGridDataList.add(new KeyBoardModel("5", 5, false));
		mGridDataList.add(new KeyBoardModel("6", 6, false));
		mGridDataList.add(new KeyBoardModel("7", 7, false));
		mGridDataList.add(new KeyBoardModel("8", 8, false));
		mGridDataList.add(new KeyBoardModel("9", 9, false));
		mGridDataList.add(new KeyBoardModel("", -1, false));
		mGridDataList.add(new KeyBoardModel("0", 0, false));
		mGridDataList.add(new KeyBoardModel("", -2, true));
		mGridView.setAdapter(new KeyboardGridAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_verify_reset:
			// The reset link becomes visible only after a confirmation mismatch in setting mode,
			// so this restarts both entries.
			resetState();
			break;
		case R.id.text_forget_password:
			showTips("在系统设置中删除应用数据");
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike ModifyActivity's version, this also rewrites the title, so after a reset in setting
	 * mode the title shows the enter-password prompt.
	 */
	private void resetState() {
		mIsFirstIn = true;
		mFirstPasswrod = null;
		mConfirmPasswrod = null;
		mPasswrodBuilder = new StringBuilder();

		mTextTitle.setText(Html.fromHtml("<font color='#000000'>请输入解锁密码</font>"));

		updateImageSpot();
	}

	/**
	 * Example: with three digits entered, spots 0–2 satisfy i <= 2 and show checked, while spot 3
	 * shows normal.
	 */
	private void updateImageSpot() {
		for (int i = 0; i < mSpotArray.length; i++) {
			if (i <= mPasswrodBuilder.length() - 1) {
				mSpotArray[i]
						.setImageResource(R.drawable.image_verify_spot_checked);
			} else {
				mSpotArray[i]
						.setImageResource(R.drawable.image_verify_spot_normal);
			}
		}
	}

	/**
	 * The timestamp is written before MainActivity starts, so it is already stored when
	 * MainActivity opens.
	 */
	private void onVerifySuccess() {
		PreferenceUtil.setLongValue("LAST_VERIFY_TIMEMILLION",
				System.currentTimeMillis());
		showTips("解锁成功");
		Intent mIntent = new Intent(VerifyActivity.this, MainActivity.class);
		startActivity(mIntent);
		VerifyActivity.this.finish();
	}

	/**
	 * The entry is reset first, so the keypad is empty again while the ad loads.
	 */
	private void onVerifyFailed() {
		UIUtils.showLongToast(this,
				-1, "密码错误，来看会儿广告，好好想想^_^");
		resetState();
		Date date = new Date();
		// The time, the "UMENG_CHANNEL" meta-data, Build.BRAND and Build.MODEL are joined into one
		// string that becomes the event value.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String time = dateformat.format(date);
		String eventContent = "onVerifyFailed(), 时间：" + time + ", 渠道: "
				+ AppUtil.getMetaData("UMENG_CHANNEL") + ", 手机品牌："
				+ Build.BRAND + ", 手机型号："
				+ Build.MODEL;

		MobclickAgent.onEvent(this, "AD_click_gdt_interti", eventContent);

		// A new ad object is created on each failure and replaces the field, which is what the
		// listener callbacks below refer to.
		mGDTInterstAd = new InterstitialAd(this,
				"YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
		// The ad is shown only from onAdReceive, after loadAd at the end of this method succeeds;
		// the failure callbacks only log.
		mGDTInterstAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onBack() {
				Log.i("admsg:", "Intertistial AD Closed");
				// When the ad is closed, the same field is destroyed, loaded and shown again.
				mGDTInterstAd.destory();
				mGDTInterstAd.loadAd();
				mGDTInterstAd.show();
			}

			@Override
			public void onFail() {
				Log.i("VerifyActivity:", "Intertistial AD Load Fail");
			}

			@Override
			public void onAdReceive() {
				Log.i("VerifyActivity:", "Intertistial AD  ReadyToShow");
				// 广告Load 成功之后可以调用
				mGDTInterstAd.show(VerifyActivity.this);
				mGDTInterstAd.destory();
			}

			@Override
			public void onClicked() {
				Log.i("VerifyActivity:", "Intertistial AD Clicked");
			}

			@Override
			public void onExposure() {
				Log.i("VerifyActivity:", "Intertistial AD Exposured");
			}

			@Override
			public void onFail(int errorCode) {
				Log.i("VerifyActivity:", "Intertistial AD onFail:::" + errorCode);
			}
		});

		mGDTInterstAd.loadAd();
	}

	/**
	 * The timestamp is recorded here too, so a freshly set password counts as just verified.
	 */
	private void onSettingFinished() {
		PreferenceUtil.setLongValue("LAST_VERIFY_TIMEMILLION",
				System.currentTimeMillis());
		PreferenceUtil.setStringValue("APP_VERIFY_PASSWORD",
				mFirstPasswrod);
		showTips("设置成功");
		Intent mIntent = new Intent(VerifyActivity.this, MainActivity.class);
		startActivity(mIntent);
		VerifyActivity.this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	class KeyboardGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGridDataList.size();
		}

		@Override
		public KeyBoardModel getItem(int position) {
			return mGridDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The model is final so each key's listener keeps the model of the position it was
			// bound for.
			final KeyBoardModel model = mGridDataList.get(position);
			ViewHolder viewHoder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_grid_item, null);
				viewHoder = new ViewHolder();

				viewHoder.btnKeyboard = (ToggleButton) convertView
						.findViewById(R.id.btn_keyboard);

				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ViewHolder) convertView.getTag();
			}

			viewHoder.btnKeyboard.setText(model.getDisplayText());
			viewHoder.btnKeyboard.setTextOn(model.getDisplayText());
			viewHoder.btnKeyboard.setTextOff(model.getDisplayText());
			if (model.getValue() == -1) {
				viewHoder.btnKeyboard.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.image_verify_button_emtpy));
				viewHoder.btnKeyboard.setEnabled(false);
			} else if (model.getValue() == -2) {
				// Unlike ModifyActivity, the delete key uses a selector drawable rather than a
				// fixed image.
				viewHoder.btnKeyboard.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.btn_verify_delete_selector));
			}

			viewHoder.btnKeyboard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 键盘按钮
					mTextReset.setVisibility(View.INVISIBLE);

					// Digit presses beyond four are ignored, and delete on an empty buffer does
					// nothing.
					if (model.getValue() >= 0) {
						if (mPasswrodBuilder.length() < 4) {
							mPasswrodBuilder.append(model.getDisplayText());
							updateImageSpot();
						}
					} else if (model.getValue() == -2) {
						if (mPasswrodBuilder.length() > 0) {
							mPasswrodBuilder
									.deleteCharAt(mPasswrodBuilder.length() - 1);
							updateImageSpot();
						}
					}

					// Checked after every press, so the decision happens the moment the fourth
					// digit lands; deleting from four to three never triggers it.
					if (mPasswrodBuilder.length() == 4) {
						if (mIsForVerify) {
							// 单纯的验证密码
							String oldVerifyPasswrod = PreferenceUtil
									.getStringValue(
											"APP_VERIFY_PASSWORD",
											null);

							// When no password is stored (reachable only through the intent extra)
							// the comparison is skipped and the digits stay entered.
							if (!TextUtils.isEmpty(oldVerifyPasswrod)
									&& !TextUtils.isEmpty(mPasswrodBuilder
											.toString())) {
								if (oldVerifyPasswrod.equals(mPasswrodBuilder
										.toString())) {
									onVerifySuccess();
								} else {
									onVerifyFailed();
								}
							}
						} else {
							// 设置密码的流程
							if (!mIsFirstIn) {
								mConfirmPasswrod = mPasswrodBuilder.toString();
								if (!mFirstPasswrod.equals(mConfirmPasswrod)) {
									mTextTitle
											.setText(Html
													.fromHtml("<font color='#F26C00'>两次密码输入不一致</font>"));

									Animation shakeAnim = AnimationUtils
											.loadAnimation(VerifyActivity.this,
													R.anim.shake);
									mTextTitle.startAnimation(shakeAnim);
									mTextReset.setVisibility(View.VISIBLE);

								} else {
									onSettingFinished();
								}
							} else {
								// The first entry is captured and the buffer replaced, so the
								// confirmation starts with empty dots.
								mIsFirstIn = false;
								mFirstPasswrod = mPasswrodBuilder.toString();
								mPasswrodBuilder = new StringBuilder();
								mTextTitle
										.setText(Html
												.fromHtml("<font color='#000000'>请再次输入解锁密码</font>"));
								updateImageSpot();
							}
						}

					}

				}
			});

			return convertView;
		}

		/**
		 * Caches the button lookup so reused rows skip findViewById.
		 */
		private class ViewHolder {
			private ToggleButton btnKeyboard;
		}

	}

}
