/*
 * Base for the app's screens. Each instance is recorded in AppManager for its lifetime so that
 * AppExit can finish it, and each gets a LayoutInflater and a short-toast helper.
 */
package com.ralnevia.wechatlock.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnevia.wechatlock.AppManager;

/**
 * 界面基类：登记到AppManager，提供布局加载器和提示。
 */
public class BaseActivity extends Activity {

	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate; without it AppManager would keep references to
		// destroyed screens.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 短提示
	 */
	public void showTips(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 去掉列表的边缘渐变和越界光晕（API 14+）
	 */
	protected void cancelFadingEdge(ListView listView) {
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
