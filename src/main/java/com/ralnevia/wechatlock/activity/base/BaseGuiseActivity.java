/*
 * Base for disguise screens, which run in two modes: setting mode stores the chosen disguise for a
 * package, and lock mode looks up the stored password. The target package comes from the
 * PARAM_PACKAGE_NAME extra. Each subclass supplies its disguise id, which addPackageName writes
 * into a LockedModel through DatabaseService.
 */
package com.ralnevia.wechatlock.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.LockedModel;

/**
 * 伪装界面基类：设置模式下保存伪装，加锁模式下读取密码。
 */
public abstract class BaseGuiseActivity extends BaseActivity {

	protected String mPackageName;
	protected int mParamAppType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPackageName = getIntent().getStringExtra("PARAM_PACKAGE_NAME");
		// Falls back to APP_TYPE_ADVICE when the caller passes no type.
		mParamAppType = getIntent().getIntExtra("PARAM_APP_TYPE", AppConfig.APP_TYPE_ADVICE);
	}

	protected void doVibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	/**
	 * 回到桌面
	 */
	protected void backToLauncher() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * 为应用保存当前伪装
	 */
	protected void addPackageName(String packageName, String password) {
		// The stored type comes from the package, not from mParamAppType. Packages in
		// ADVICE_PACKAGE_NAME_LIST count as advice apps, and every other package counts as others.
		int appType = AppConfig.ADVICE_PACKAGE_NAME_LIST.contains(packageName) ? AppConfig.APP_TYPE_ADVICE
				: AppConfig.APP_TYPE_OTHERS;
		DatabaseService.getInstance(this).add(
				new LockedModel(appType, packageName, getGuiseTypeId(), password));
	}

	protected String getPasswordByPackageName(String packageName) {
		LockedModel model = DatabaseService.getInstance(this).findByPackageName(packageName);
		// Returns null both when the package has no record and when its record holds a null
		// password, which the crash disguise stores.
		return model == null ? null : model.getPassword();
	}

	public abstract int getGuiseTypeId();

	public abstract String getGuiseTypeName();
}
