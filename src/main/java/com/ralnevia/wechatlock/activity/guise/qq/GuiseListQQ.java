/*
 * Lists the disguise types that can guard QQ, marks the one stored in the database for the QQ
 * package, and lets the user switch to another. onCreate loads the stored record into
 * mLockedModel, builds a fixed list of items, and attaches the adapter 200 ms later through a
 * swing-in animation adapter. Tapping a row either deletes the stored record (the "none" type) or
 * opens the matching disguise activity in setting mode and waits for its result. A RESULT_OK reply
 * reloads mLockedModel, which getView reads to decide which row shows the check mark and the
 * preview button.
 */
package com.ralnevia.wechatlock.activity.guise.qq;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.wechatlock.AppManager;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;
import com.ralnevia.wechatlock.activity.guise.CrashLockActivity;
import com.ralnevia.wechatlock.activity.guise.FingerLockActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseAlarmclockActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseNewsmsActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseOncallActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseShabiActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.GuiseItemModel;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.ralnevia.wechatlock.service.DetectService;
import com.ralnevia.wechatlock.util.AppUtil;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ设置假象的主界面，作为设置解锁界面时用的
 *
 */
public class GuiseListQQ extends BaseActivity implements View.OnClickListener {

	/**
	 * These extra keys must match the ones the disguise activities read; QQLoadingLockActivity
	 * reads the same PARAM_IS_FOR_SETTING string.
	 */
	private static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	private static final String PARAM_PACKAGE_NAME = "PARAM_PACKAGE_NAME";
	/**
	 * onActivityResult checks for this code before refreshing, so results of other requests are
	 * ignored.
	 */
	private final static int REQUEST_CODE_CHOOSE_TYPE = 1001;
	private ListView mListView;
	private Button mBtnClose;
	/**
	 * The order is fixed by initGuiseListData: the "none" type comes first and the
	 * GUISE_TYPE_BOTTOM placeholder comes last.
	 */
	private List<GuiseItemModel> mGuiseDataList;
	private GuiseListAdapter mGuiseListAdapter;
	private DatabaseService mDbService;
	/**
	 * Stays null while QQ has no stored record, and getView then treats the "none" row as the
	 * selected one.
	 */
	private LockedModel mLockedModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guise_list_weixin);
		// The database service must exist before initGuiseListData reads the stored record.
		mDbService = DatabaseService.getInstance(this);
		setUpView();
		setUpListener();
		initGuiseListData();
		// The adapter is attached only after a 200 ms delay, so the list stays empty until then.
		showAnimationList();
	}

	private void setUpView() {
		mListView = (ListView) findViewById(R.id.list_weixin);
		mBtnClose = (Button) findViewById(R.id.btn_close);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			cancelFadingEdge(mListView);
		}
	}

	private void setUpListener() {
		mBtnClose.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views, so they are subtracted to get a data
				// index; with one header, position 1 maps to item 0.
				int itemPosition = position - mListView.getHeaderViewsCount();

				// the last item is only a footer
				if (itemPosition == mGuiseDataList.size() - 1) {
					return;
				}

				// The record is looked up fresh on each tap, so the comparison uses what is stored
				// now rather than the cached mLockedModel.
				LockedModel lockedModel = mDbService.findByPackageName("com.tencent.mobileqq");
				GuiseItemModel model = mGuiseDataList.get(itemPosition);
				Intent intent = null;
				// Each disguise case returns early when the tapped type is already the stored one,
				// so tapping the current choice does nothing.
				switch (model.getId()) {
				case AppConfig.GUISE_TYPE_NONE:
					// Deleting the record selects "none"; updateData then reloads mLockedModel as
					// null, so getView moves the check mark to the "none" row.
					mDbService.deleteByPackageName("com.tencent.mobileqq");
					updateData();
					mGuiseListAdapter.notifyDataSetChanged();
					break;
				case AppConfig.GUISE_TYPE_CRASH:
					if (lockedModel != null && AppConfig.GUISE_TYPE_CRASH == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, CrashLockActivity.class);
					break;

				case AppConfig.GUISE_TYPE_FINGER_PRINT:
					if (lockedModel != null && AppConfig.GUISE_TYPE_FINGER_PRINT == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, FingerLockActivity.class);
				case AppConfig.GUISE_TYPE_SHABI:
					if (lockedModel != null && AppConfig.GUISE_TYPE_SHABI == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, GuiseShabiActivity.class);
					break;
				case AppConfig.GUISE_TYPE_ONCALL:
					if (lockedModel != null && AppConfig.GUISE_TYPE_ONCALL == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, GuiseOncallActivity.class);
					break;
				case AppConfig.GUISE_TYPE_ALARM_CLOCK:
					if (lockedModel != null && AppConfig.GUISE_TYPE_ALARM_CLOCK == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, GuiseAlarmclockActivity.class);
					break;
				case AppConfig.GUISE_TYPE_NEWSMS:
					if (lockedModel != null && AppConfig.GUISE_TYPE_NEWSMS == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, GuiseNewsmsActivity.class);
					break;

				case AppConfig.GUISE_TYPE_QQ_LOADING:
					if (lockedModel != null && AppConfig.GUISE_TYPE_QQ_LOADING == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, QQLoadingLockActivity.class);
					break;

				case AppConfig.GUISE_TYPE_QQ_LOGIN:
					if (lockedModel != null && AppConfig.GUISE_TYPE_QQ_LOGIN == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, QQLoginLockActivity.class);
					break;

				case AppConfig.GUISE_TYPE_QQ_REMOTE_LOGIN:
					if (lockedModel != null && AppConfig.GUISE_TYPE_QQ_REMOTE_LOGIN == lockedModel.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListQQ.this, QQRemoteLoginActivity.class);
					break;

				default:
					break;
				}
				// Every type other than "none" opens its activity in setting mode for the QQ
				// package, and the reply comes back to onActivityResult with
				// REQUEST_CODE_CHOOSE_TYPE.
				if (AppConfig.GUISE_TYPE_NONE != model.getId()) {
					intent.putExtra(PARAM_IS_FOR_SETTING, true);
					intent.putExtra(PARAM_PACKAGE_NAME, "com.tencent.mobileqq");
					startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
				}
			}
		});
	}

	private void initGuiseListData() {
		mLockedModel = mDbService.findByPackageName("com.tencent.mobileqq");
		mGuiseDataList = new ArrayList<GuiseItemModel>();
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NONE, R.drawable.image_guise_logo_none,
				"无", "不设置假面伪装，您的QQ将赤裸裸的暴露"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_QQ_LOADING,
				R.drawable.image_guise_qq_loading, "QQ加载", "打开QQ显示加载中的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_QQ_LOGIN, R.drawable.image_guise_qq_login,
				"QQ登陆", "打开QQ显示重新登陆的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_CRASH, R.drawable.image_guise_logo_crash,
				"QQ崩溃", "打开QQ显示QQ崩溃的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_QQ_REMOTE_LOGIN,
				R.drawable.image_guise_logo_remote_login, "QQ异地登录", "打开QQ出现异地登录的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ONCALL,
				R.drawable.image_guise_logo_oncall, "未知来电解锁", "打开QQ，出现未知来电的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NEWSMS,
				R.drawable.image_guise_logo_newsms, "新短信解锁", "打开QQ显示1条系统短信假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ALARM_CLOCK,
				R.drawable.image_guise_logo_alarm_clock, "闹钟解锁", "打开QQ显示自定义闹钟的假象"));
		// The placeholder row only shows the append view in getView, and the listener ignores taps
		// on it because it is the last index.
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_BOTTOM, R.drawable.image_guise_logo_wechat_login,
				"", ""));
		mGuiseListAdapter = new GuiseListAdapter();
	}

	/**
	 * Reloads the stored record and redraws every row so the check mark follows the database.
	 */
	private void updateData() {
		mLockedModel = mDbService.findByPackageName("com.tencent.mobileqq");
		mGuiseListAdapter.notifyDataSetChanged();
	}

	private void showAnimationList() {
		// The Handler is created on the main thread in onCreate, so the delayed runnable also runs
		// on the UI thread, where it may touch the ListView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(
						mGuiseListAdapter);
				// The animation adapter is given the ListView before it is set as the list's
				// adapter.
				swingRightInAnimationAdapter.setListView(mListView);
				mListView.setAdapter(swingRightInAnimationAdapter);
			}
		}, 200);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful reply refreshes the marks; backing out of a disguise screen leaves the
		// current selection as it is.
		if (REQUEST_CODE_CHOOSE_TYPE == requestCode && RESULT_OK == resultCode) {
			updateData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The custom transition is applied whenever this screen pauses, including when it
		// finishes.
		overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
	}

	/**
	 * Reads mGuiseDataList and mLockedModel directly, so any change to either must be followed by
	 * notifyDataSetChanged.
	 */
	class GuiseListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGuiseDataList.size();
		}

		@Override
		public GuiseItemModel getItem(int position) {
			return mGuiseDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position in mGuiseDataList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GuiseItemModel model = mGuiseDataList.get(position);
			ViewHolder viewHoder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guise_list_item, null);
				viewHoder = new ViewHolder();
				viewHoder.mLayoutGuiseInfo = (LinearLayout) convertView.findViewById(R.id.layout_guise_info);
				viewHoder.imageLogo = (ImageView) convertView.findViewById(R.id.image_logo);
				viewHoder.imageFlag = (ImageView) convertView.findViewById(R.id.image_choosed);
				viewHoder.textTitle = (TextView) convertView.findViewById(R.id.text_title);
				viewHoder.btnPreview = (ImageButton) convertView.findViewById(R.id.btn_preview);

				viewHoder.textDescription = (TextView) convertView.findViewById(R.id.text_description);
				viewHoder.mViewAppend = convertView.findViewById(R.id.view_append);
				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ViewHolder) convertView.getTag();
			}

			viewHoder.btnPreview.setImageResource(R.drawable.btn_preview_qq_selector);

			// The placeholder row hides the info layout and shows only the append view; every
			// other row does the opposite.
			if (model.getId() == AppConfig.GUISE_TYPE_BOTTOM) {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.GONE);
				viewHoder.mViewAppend.setVisibility(View.VISIBLE);
			} else {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.VISIBLE);
				viewHoder.mViewAppend.setVisibility(View.GONE);
			}

			viewHoder.imageLogo.setImageResource(model.getImageRes());
			// With no stored record, only the "none" row gets the flag. With a record, only the
			// row whose id equals the stored type gets the flag and the preview button; for
			// example, a stored QQ_LOGIN type marks the third row.
			if (mLockedModel == null) {
				if (AppConfig.GUISE_TYPE_NONE == model.getId()) {
					viewHoder.imageFlag.setVisibility(View.VISIBLE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					// A clickable row view handles the touch itself, so the list's item-click
					// listener fires only for rows left non-clickable, which are the unselected
					// ones.
					convertView.setClickable(true);
				} else {
					viewHoder.imageFlag.setVisibility(View.GONE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(false);
				}
			} else if (AppConfig.GUISE_TYPE_NONE == model.getId()) {
				viewHoder.imageFlag.setVisibility(View.GONE);
				viewHoder.btnPreview.setVisibility(View.GONE);
				convertView.setClickable(false);
			} else if (model.getId() == mLockedModel.getGuiseTypeId()) {
				viewHoder.imageFlag.setVisibility(View.VISIBLE);
				viewHoder.btnPreview.setVisibility(View.VISIBLE);
				convertView.setClickable(true);
			} else {
				viewHoder.imageFlag.setVisibility(View.GONE);
				viewHoder.btnPreview.setVisibility(View.GONE);
				convertView.setClickable(false);
			}

			viewHoder.textTitle.setText(model.getTitle());
			viewHoder.textDescription.setText(model.getDescription());

			// A new listener is set on every bind, so a recycled view never keeps a listener from
			// its previous row.
			viewHoder.btnPreview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Preview launches QQ's launcher activity in a new task, passes this activity
					// to AppManager's exit routine, then starts DetectService if it is not already
					// running.
					if (!AppUtil.isAppInstalled(GuiseListQQ.this, "com.tencent.mobileqq")) {
						showTips("您的手机还没安装QQ，请先安装QQ");
					} else {
						Intent intent = new Intent();
						ComponentName cmp = new ComponentName("com.tencent.mobileqq",
								"com.tencent.mobileqq.activity.SplashActivity");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						startActivity(intent);

						Log.v("devTag", "---------------------startActivity, com.tencent.mm-------------");
						AppManager.getAppManager().AppExit(GuiseListQQ.this);

						if (!AppUtil.isServiceRunning(GuiseListQQ.this, DetectService.class.getName())) {
							Log.v("devTag", "!AppUtil.isServiceRunning ");
							Intent serviceIntent = new Intent(GuiseListQQ.this, DetectService.class);
							serviceIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startService(serviceIntent);
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Cached in the row view's tag so findViewById runs only when a view is first inflated.
		 */
		private class ViewHolder {
			private ImageView imageLogo;
			private TextView textTitle;
			private TextView textDescription;
			private ImageView imageFlag;
			private ImageButton btnPreview;
			private LinearLayout mLayoutGuiseInfo;
			private View mViewAppend;
		}
	}
}
