/*
 * Lists launcher apps, minus a fixed set of excluded packages, with apps locked under the others
 * type first and the rest sorted by label. Tapping a row opens GuiseListOther for that package.
 * Each onResume starts GetAppListTask: its background step reads the locked package names from
 * DatabaseService and splits the installed apps into locked and unlocked lists, and its post step
 * merges them into mAppDataList. The first load builds the adapter and attaches it through a
 * delayed swing-in animation wrapper, and later loads pass the rebuilt lists to that same adapter.
 */
package com.ralnevia.wechatlock.activity.guise.other;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;
import com.ralnevia.wechatlock.adapter.AppListAdapter;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityAppList extends BaseActivity implements View.OnClickListener {
	private Button mBtnClose;

	private DatabaseService mDbService;
	private ListView mListView;
	private LayoutInflater mInflater;
	private AppListAdapter mListAdapter;
	/**
	 * Combined list the adapter shows: locked apps, then unlocked apps. Each task run rebuilds it
	 * in place.
	 */
	private List<ResolveInfo> mAppDataList = new ArrayList<ResolveInfo>();
	private List<ResolveInfo> mLockedAppList = new ArrayList<ResolveInfo>();
	/**
	 * Set on the background thread from the database before getInstalledAppList runs, because that
	 * method reads it to decide which list each app joins.
	 */
	private List<String> mLockedPackageNameList = new ArrayList<String>();
	/** 未加锁应用列表 */
	private List<ResolveInfo> mNonLockedAppList = new ArrayList<ResolveInfo>();

	private boolean mIsScrolling = false;
	/**
	 * Tells onPostExecute whether to create the adapter or update the existing one. Without it,
	 * every resume would rebuild and re-animate the list.
	 */
	private boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list);
		mDbService = DatabaseService.getInstance(this);
		mInflater = LayoutInflater.from(this);

		setUpViews();
		setUpListeners();
	}

	private void setUpViews() {
		mListView = (ListView) findViewById(R.id.app_list);
		mBtnClose = (Button) findViewById(R.id.btn_close);

		// cancelFadingEdge is only called on API 14 and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			cancelFadingEdge(mListView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so a lock changed in GuiseListOther shows up
		// when the user comes back.
		new GetAppListTask().execute("");
	}

	public void loadImage() {
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();

		if (end >= mListAdapter.getCount()) {
			end = mListAdapter.getCount() - 1;
		}
	}

	private void setUpListeners() {
		mBtnClose.setOnClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String brand = android.os.Build.MANUFACTURER;
				// Reads the item from whatever adapter is attached to the list, which is the
				// animation wrapper, so the position still resolves to a ResolveInfo.
				ResolveInfo info = (ResolveInfo) parent.getAdapter()
						.getItem(position);
				Intent mIntent = new Intent(ActivityAppList.this,
						GuiseListOther.class);
				mIntent.putExtra(GuiseListOther.PARAM_PACKAGE_NAME,
						info.activityInfo.packageName);
				startActivity(mIntent);
				overridePendingTransition(R.anim.activity_anim_enter,
						R.anim.activity_anim_exit);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户安装的应用列表
	 */
	private void getInstalledAppList() {
		// Packages never shown, including this app's own package.
		List<String> exceptList = new ArrayList<String>();
		exceptList.add("com.tencent.mm");
		exceptList.add("com.tencent.mobileqq");
		exceptList.add("com.immomo.momo");
		exceptList.add(AppConfig.PACKAGE_NAME_GALLERY);
		exceptList.add("com.android.mms");
		exceptList.add(getPackageName());

		PackageManager manager = getPackageManager();
		Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Returns every activity declaring MAIN and LAUNCHER, so an app with several launcher
		// entries can yield several ResolveInfo items.
		List<ResolveInfo> listAllApps = manager.queryIntentActivities(mIntent, 0);
		// Both lists are cleared because the task runs on each resume. A package found in
		// mLockedPackageNameList goes to mLockedAppList; any other package goes to
		// mNonLockedAppList.
		mLockedAppList.clear();
		mNonLockedAppList.clear();
		for (ResolveInfo info : listAllApps) {
			if (exceptList.indexOf(info.activityInfo.packageName) == -1) {
				if (mLockedPackageNameList.indexOf(info.activityInfo.packageName) == -1) {
					mNonLockedAppList.add(info);
				} else {
					mLockedAppList.add(info);
				}
			}
		}
	}

	private void showAnimationList() {
		// The wrapper is attached 200 ms after this call, so the list has no adapter until then.
		// setListView is called before setAdapter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SwingRightInAnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(
						mListAdapter);
				animationAdapter.setListView(mListView);
				mListView.setAdapter(animationAdapter);
			}
		}, 200);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Plays the same enter and exit animations when this screen is left.
		overridePendingTransition(R.anim.activity_anim_enter,
				R.anim.activity_anim_exit);
	}

	class GetAppListTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			mLockedPackageNameList = mDbService
					.findLockedNamesByType(AppConfig.APP_TYPE_OTHERS);
			getInstalledAppList();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean data) {
			super.onPostExecute(data);
			// Only unlocked apps are sorted, case-insensitively by label, so "alarm" comes before
			// "Browser". Locked apps keep the order the query returned.
			Collections.sort(mNonLockedAppList,
					new Comparator<ResolveInfo>() {

						@Override
						public int compare(ResolveInfo arg0, ResolveInfo arg1) {
							String name0 = arg0.loadLabel(
									getPackageManager()).toString();
							String name1 = arg1.loadLabel(
									getPackageManager()).toString();
							return name0.compareToIgnoreCase(name1);
						}
					});
			// Locked apps are added first so they head the list; every load builds it anew.
			mAppDataList.clear();
			mAppDataList.addAll(mLockedAppList);
			mAppDataList.addAll(mNonLockedAppList);
			for (ResolveInfo info : mAppDataList) {
				Log.i("appListTag",
						"name: " + info.loadLabel(getPackageManager()));
			}
			// Hands the adapter the same list objects on every load, so clearing and refilling
			// mAppDataList changes what the adapter holds.
			if (isFirstIn) {
				mListAdapter = new AppListAdapter(ActivityAppList.this,
						mListView, mAppDataList, mLockedAppList,
						mLockedPackageNameList);
				showAnimationList();
				isFirstIn = false;
			} else {
				mListAdapter.update(mAppDataList, mLockedAppList,
						mLockedPackageNameList);
			}
		}
	}
}
