/*
 * Keeps one process-wide stack of live screens: BaseActivity adds each screen in onCreate and
 * removes it in onDestroy, and AppExit finishes whatever is still recorded.
 */
package com.ralnevia.wechatlock;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：记录打开的界面，退出时全部关闭。
 * AppExit只关闭界面，不结束进程，调用者之后还要启动监控服务。
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> mActivityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivityStack.remove(activity);
	}

	/**
	 * 关闭所有记录的界面
	 */
	public void AppExit(Context context) {
		// Walks a copy, so removeActivity calls made while screens finish cannot change the list
		// being iterated.
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityStack.clear();
	}
}
