/*
 * Watches which app is in the foreground and, when a locked package comes to the front while the
 * shared lock status is "locking" or "unlock failed", starts the lock screen that matches that
 * package's guise type. onCreate loads the locked-app lists from the database, registers a
 * receiver that reloads them on an update broadcast, and starts a loop thread that calls
 * isRunningForeground over and over. Home-screen packages are queried once at creation, and seeing
 * any of them in front resets the status to "locking" so the next locked app opened is caught
 * again. The lock status lives in MyApplication and is shared with the lock activities. onDestroy
 * stops the loop, unregisters the receiver and starts the service again.
 */
package com.ralnevia.wechatlock.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.ralnevia.wechatlock.util.AppUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * 监测前端运行的APP服务类
 * 
 */
public class DetectService extends Service {
	/*-----------------------静态常量区-----------------------------*/
	/*-----------------------成员变量区-----------------------------*/
	private static List<LockedModel> mLockedList = new ArrayList<LockedModel>();// 已加锁的App数据，用来对被监控App的检测数据对照
	/**
	 * Kept parallel to mLockedList: a package name's index here is used directly as the index into
	 * mLockedList, so the two lists must line up entry by entry.
	 */
	private static List<String> mLockdedNameList = new ArrayList<String>();// 已加锁的App包名数据，用来对被监控App的检测数据对照

	private int count;
	private MyApplication myApplication;
	private String lastPackageName;// 临时变量，存放上一个包名
	private NotificationManager mNotificationManager;
	private Method mStartForeground;
	private Method mStopForeground;
	private final String WECHAT_PACKAGE_NAME = "com.tencent.mm";// 微信包名
	private final String SETTING_PACKAGE_NAME = "com.android.settings";// 设置页面包名
	private List<String> homePackageNames;// 手机桌面包名

	private static DatabaseService mDbService;
	private static final Class[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
	private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };
	
	/**
	 * volatile so the loop thread sees the stop flag that onDestroy sets on the main thread.
	 */
	private volatile boolean threadDisable = false;
	private DataChangeReceiver mReceiver;
	/*-----------------------构造函数区-----------------------------*/
	public DetectService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("wulianghuanTag", "DetectService,   onCreate()");
		myApplication = (MyApplication) getApplication();
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		homePackageNames = getHomePackageNames();

		// If either reflective lookup fails, both references are nulled so that
		// startForegroundCompat takes its fallback path.
		try {
			mStartForeground = DetectService.class.getMethod(
					"startForeground", mStartForegroundSignature);
			mStopForeground = DetectService.class.getMethod(
					"stopForeground", mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			mStopForeground = mStartForeground = null;
		}
		// mDbService is static and read by updateData, so it has to be assigned before the first
		// updateData call below and before any update broadcast can arrive.
		mDbService = DatabaseService.getInstance(getApplicationContext());
		// The lists are loaded before the loop thread starts, so the first pass already compares
		// against database contents.
		updateData();
		mReceiver = new DataChangeReceiver();
		registerReceiver(mReceiver, new IntentFilter("com.ralnevia.wechatlock.NOTICE_UPDATE_DBDATA"));

		// The loop repeats back to back until onDestroy sets threadDisable; the boolean that
		// isRunningForeground returns is not used here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!threadDisable) {
					isRunningForeground();
				}
			}
		}).start();

	}
	
	/**
	 * 更新保存 数据数据库信息的List
	 */
	private static void updateData() {
		// Static so that the static DataChangeReceiver can call it; both lists are replaced
		// together from the same database service.
		mLockedList = mDbService.findAll();
		mLockdedNameList = mDbService.findAllPackageNames();
	}

	/**
	 * Get the last foreground running app's package name if it is alive, do
	 * something. 获取当前在前端的包名。得到后，根据需要进行监听操作
	 */
	private boolean isRunningForeground() {
		// Returns false only when no foreground package could be found; every other path returns
		// true.
		boolean isRunning = true;
		String currentPackageName = getActivePackagesName();
		lastPackageName = currentPackageName;
		if (!TextUtils.isEmpty(currentPackageName)) {
			// While any launcher is in front, the status is put back to STATE_LOCKING, which
			// re-arms the check for the next locked app that is opened.
			if (homePackageNames.contains(currentPackageName)) {
				myApplication.setLockStatus(AppConfig.STATE_LOCKING);
			} else if ((AppConfig.STATE_LOCKING == myApplication.getLockStatus())
					|| (AppConfig.STATE_UNLOCK_FAILED == myApplication.getLockStatus())) {// 如果在home界面或屏锁界面
				// An indexOf result of -1 means the package is not locked. For example, with names
				// [A, B], a foreground package B gives index 1, and mLockedList.get(1) supplies
				// its guise type.
				if ((null != mLockdedNameList) && (-1 != mLockdedNameList.indexOf(currentPackageName))) {// 如果为已加锁的应用
					LockedModel lockedModel = mLockedList.get(mLockdedNameList.indexOf(currentPackageName));
					if (null != lockedModel) {
						Log.v("wulianghuanTag", "lockedModel != null " + "setLockStatus: " + myApplication.getLockStatus());
						// Starting the lock screen only when it is not already on top keeps each
						// loop pass from stacking another copy over it.
						if (!AppUtil.isActivityAtTop(myApplication, AppUtil.getLockActivityName(lockedModel.getGuiseTypeId()))) {// 加锁密码框没在前端
							Intent intent = new Intent();
							intent.setClassName(myApplication, AppUtil.getLockActivityName(lockedModel.getGuiseTypeId()));
							intent.putExtra("PARAM_IS_FROM_UNLOCK", true);
							intent.putExtra("PARAM_PACKAGE_NAME", currentPackageName);
							// NEW_TASK is required because the activity is started from a Service
							// context rather than from an activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							// STATE_START_LOCKING matches neither branch condition, so later
							// passes leave the app alone until a launcher or the lock screen sets
							// the status back.
							myApplication.setLockStatus(AppConfig.STATE_START_LOCKING);
						}
					}
				}
			}
		} else {
			isRunning = false;
		}
		return isRunning;
	}

	/**
	 * 获取当前在前端运行的应用包名
	 */
	private String getActivePackagesName() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// On API 21 and above, running processes are used instead of tasks. The result is the
		// first package of the first process reported with foreground importance.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			Vector<String> paramsList = new Vector<String>();
			List<ActivityManager.RunningAppProcessInfo> procList = manager
					.getRunningAppProcesses();
			// getRunningAppProcesses() gives null when it has no process to list.
			if (procList == null) {
				return null;
			}
			// 查看所有运行的进程信息
			for (ActivityManager.RunningAppProcessInfo pinfo : procList) {
				if (pinfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					paramsList.addAll(Arrays.asList(pinfo.pkgList));
				}
			}
			// null when no process has foreground importance; the caller treats null or empty as
			// "nothing in front".
			return paramsList.isEmpty() ? null : paramsList.get(0);
		} else {
			// Older path: the package of the top activity in the most recent task.
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
			ComponentName componentInfo = list.get(0).topActivity;
			return componentInfo.getPackageName();
		}
	}

	/**
	 * 得到默认的桌面应用
	 */
	private List<String> getHomePackageNames() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Any installed app that handles MAIN/HOME counts as a home screen, not only the default
		// one.
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so ServiceBinder is never handed out from here.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("wulianghuanTag", "DetectService, onDestroy()");
		// The stop flag is set before the service asks to be started again, so the old loop ends
		// and a fresh onCreate starts a new one.
		threadDisable = true;
		unregisterReceiver(mReceiver);
		Intent intent = new Intent(this, DetectService.class);
		intent.setFlags(START_STICKY);
		startService(intent);
	}

	// This is a wrapper around the new startForeground method, using the older
	// APIs if it is not available.
	private void startForegroundCompat(int id) {
		// When the reflective method was found, the call goes through it and returns; reflection
		// exceptions are printed and not rethrown.
		if (mStartForeground != null) {
			try {
				mStartForeground.invoke(this, id);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			return;
		}

		/*
		 * Fall back on the old API.
		 */
		startForeground(id, null);
	}

	/**
	 * Exposes the enclosing service instance to any holder of this binder.
	 */
	public class ServiceBinder extends Binder {
		public DetectService getService() {
			return DetectService.this;
		}
	}
	
	/**
	 * Registered in onCreate for the update action; each matching broadcast reloads both static
	 * lists from the database.
	 */
	public static class DataChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again because onReceive could be reached with another intent.
			if ("com.ralnevia.wechatlock.NOTICE_UPDATE_DBDATA".equals(intent.getAction())) {
				updateData();
			}
		}

	}
}
