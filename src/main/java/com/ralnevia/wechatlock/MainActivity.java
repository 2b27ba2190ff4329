/*
 * Acts as the app's hub. On launch it first checks whether the guide or the password screen must
 * open instead, and in that case it closes at once. Otherwise it wires entry buttons to the
 * per-app disguise lists, the help screens and an anti-uninstall switch, and it starts
 * DetectService if that service is not running. The switch always shows the ANTI_UNINSTALL_ENABLE
 * preference, and it is redrawn when an "antiuninstall_broad" broadcast arrives, because enabling
 * device admin finishes in a system screen.
 */
package com.ralnevia.wechatlock;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.ralnevia.wechatlock.activity.ActivityAboutUs;
import com.ralnevia.wechatlock.activity.ActivityFeedback;
import com.ralnevia.wechatlock.activity.ActivityPermission;
import com.ralnevia.wechatlock.activity.ActivityQuestion;
import com.ralnevia.wechatlock.activity.GuideActivity;
import com.ralnevia.wechatlock.activity.ModifyActivity;
import com.ralnevia.wechatlock.activity.VerifyActivity;
import com.ralnevia.wechatlock.activity.base.BaseActivity;
import com.ralnevia.wechatlock.activity.guise.gallery.GuiseListGallery;
import com.ralnevia.wechatlock.activity.guise.momo.GuiseListMomo;
import com.ralnevia.wechatlock.activity.guise.other.ActivityAppList;
import com.ralnevia.wechatlock.activity.guise.qq.GuiseListQQ;
import com.ralnevia.wechatlock.activity.guise.sms.GuiseListSms;
import com.ralnevia.wechatlock.activity.guise.weixin.GuiseListWeixin;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.broadcast.AntiUnistallDeviceAdminReceiver;
import com.ralnevia.wechatlock.service.DetectService;
import com.ralnevia.wechatlock.util.AppUtil;
import com.ralnevia.wechatlock.util.PreferenceUtil;

/**
 * 主界面：首次运行进入引导，未设密码或验证过期进入密码界面，否则显示各伪装入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private ToggleButton mBtnAntiUninstall;
	/**
	 * Names the device admin receiver; the same component is used both to request and to remove
	 * admin rights.
	 */
	private ComponentName mAdminComponent;
	private BroadcastReceiver mAntiUninstallReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When a gate screen is needed the hub finishes before setContentView, so the views,
		// receiver and service below are never set up.
		Intent gateIntent = getGateIntent();
		if (gateIntent != null) {
			startActivity(gateIntent);
			finish();
			return;
		}

		setContentView(R.layout.activity_main);
		mAdminComponent = new ComponentName(this, AntiUnistallDeviceAdminReceiver.class);

		setUpViews();
		setUpListeners();
		startDetectService();
	}

	/**
	 * 首次运行、未设密码或验证已过期时要先打开的界面，否则为null
	 */
	private Intent getGateIntent() {
		// The checks run in order: first run, then no password, then an expired verification. Only
		// when all three pass does the hub itself show.
		if (PreferenceUtil.getbooleanValue(PreferenceUtil.FIRST_RUN, true)) {
			return new Intent(this, GuideActivity.class);
		}
		Intent intent = new Intent(this, VerifyActivity.class);
		// With no stored password one must be created first, so the verify screen opens with
		// PARAM_FOR_VERIFY set to false.
		if (TextUtils.isEmpty(PreferenceUtil.getStringValue(PreferenceUtil.APP_VERIFY_PASSWORD, null))) {
			intent.putExtra(VerifyActivity.PARAM_FOR_VERIFY, false);
			return intent;
		}
		long lastVerify = PreferenceUtil.getlongValue(PreferenceUtil.LAST_VERIFY_TIMEMILLION, 0);
		// If no time was ever stored, lastVerify is 0 and the elapsed value is the whole current
		// time in milliseconds, so the user is sent to verify unless the limit is larger than
		// that.
		if (System.currentTimeMillis() - lastVerify > AppConfig.VERIFY_TIME_LIMIT) {
			intent.putExtra(VerifyActivity.PARAM_FOR_VERIFY, true);
			return intent;
		}
		return null;
	}

	private void setUpViews() {
		mBtnAntiUninstall = (ToggleButton) findViewById(R.id.btn_anti_uninstall);
		showAntiUninstallState();
	}

	private void setUpListeners() {
		// Every id here is routed to onClick below, so activity_main must contain each of them or
		// findViewById returns null in this loop.
		int[] ids = { R.id.image_button_weixin, R.id.image_button_qq, R.id.image_button_momo,
				R.id.image_button_sms, R.id.image_button_gallery, R.id.image_button_others, R.id.text_about,
				R.id.text_feedback, R.id.text_question, R.id.text_modify, R.id.layout_more_access,
				R.id.btn_anti_uninstall };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		// Redraws the toggle when the admin state changes outside this screen, for example after
		// the system activation screen returns; it is unregistered in onDestroy.
		mAntiUninstallReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showAntiUninstallState();
			}
		};
		registerReceiver(mAntiUninstallReceiver, new IntentFilter("antiuninstall_broad"));
	}

	private void showAntiUninstallState() {
		// The toggle mirrors the stored preference rather than the tap, so a tap whose change has
		// not yet taken effect springs back.
		mBtnAntiUninstall.setChecked(PreferenceUtil.getbooleanValue(PreferenceUtil.ANTI_UNINSTALL_ENABLE, false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_button_weixin:
			startActivity(new Intent(this, GuiseListWeixin.class));
			break;
		case R.id.image_button_qq:
			startActivity(new Intent(this, GuiseListQQ.class));
			break;
		case R.id.image_button_momo:
			startActivity(new Intent(this, GuiseListMomo.class));
			break;
		case R.id.image_button_sms:
			startActivity(new Intent(this, GuiseListSms.class));
			break;
		case R.id.image_button_gallery:
			startActivity(new Intent(this, GuiseListGallery.class));
			break;
		case R.id.image_button_others:
			startActivity(new Intent(this, ActivityAppList.class));
			break;
		case R.id.text_about:
			startActivity(new Intent(this, ActivityAboutUs.class));
			break;
		case R.id.text_feedback:
			startActivity(new Intent(this, ActivityFeedback.class));
			break;
		case R.id.text_question:
			startActivity(new Intent(this, ActivityQuestion.class));
			break;
		case R.id.text_modify:
			startActivity(new Intent(this, ModifyActivity.class));
			break;
		case R.id.layout_more_access:
			startActivity(new Intent(this, ActivityPermission.class));
			break;
		case R.id.btn_anti_uninstall:
			switchAntiUninstall();
			break;
		default:
			break;
		}
	}

	/**
	 * 开启时请求系统激活设备管理器，关闭时移除；开关状态随系统回调的广播更新
	 */
	private void switchAntiUninstall() {
		// Removing admin needs no confirmation, but adding it goes through a system screen. The
		// preference is not written here in either case.
		if (PreferenceUtil.getbooleanValue(PreferenceUtil.ANTI_UNINSTALL_ENABLE, false)) {
			DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			dpm.removeActiveAdmin(mAdminComponent);
		} else {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminComponent);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					getString(R.string.antiunistall_admin_description));
			startActivity(intent);
		}
		// Redraws from the preference at once, which undoes the ToggleButton's own flip until the
		// preference really changes.
		showAntiUninstallState();
	}

	private void startDetectService() {
		if (!AppUtil.isServiceRunning(this, DetectService.class.getName())) {
			startService(new Intent(this, DetectService.class));
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is still null when onCreate left early for a gate screen, because it is
		// registered only after that point.
		if (mAntiUninstallReceiver != null) {
			unregisterReceiver(mAntiUninstallReceiver);
		}
		super.onDestroy();
	}
}
