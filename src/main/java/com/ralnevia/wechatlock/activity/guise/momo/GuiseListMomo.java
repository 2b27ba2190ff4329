/*
 * Lists the guise screens that can disguise one fixed package and lets the user pick, clear or
 * preview the one stored for it. initGuiseListData builds the fixed rows and reads the current
 * record from DatabaseService into mLockedModel. GuiseListAdapter then renders each row against
 * that record, marking the chosen guise. Tapping a row opens the matching guise activity in
 * setting mode via startActivityForResult, and a RESULT_OK reply makes updateData reread the
 * record and redraw. The adapter is attached after a 200 ms delay inside a swing-in animation
 * wrapper, so initGuiseListData must run before showAnimationList.
 */
package com.ralnevia.wechatlock.activity.guise.momo;

import android.annotation.SuppressLint;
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
import com.ralnevia.wechatlock.activity.guise.GuiseAlarmclockActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseNewsmsActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseOncallActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseRemoteLoginActivity;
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
 * 陌陌假面列表界面
 */
@SuppressLint("InlinedApi")
public class GuiseListMomo extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	/**
	 * Row order is fixed by initGuiseListData; the last entry is always the GUISE_TYPE_BOTTOM
	 * filler row, which the click handler ignores.
	 */
	private List<GuiseItemModel> mGuiseDataList;
	private GuiseListAdapter mGuiseListAdapter;

	/**
	 * Stored record for the package, or null when no guise is set; getView reads it to decide
	 * which row is marked.
	 */
	private LockedModel mLockedModel = null;
	private Button mBtnClose;
	private DatabaseService mDbService;

	/**
	 * Tags the setup request so that onActivityResult refreshes only for replies to it.
	 */
	private static final int REQUEST_CODE_CHOOSE_TYPE = 1001;
	private static final String PARAM_PACKAGE_NAME = "PARAM_PACKAGE_NAME";

	/**
	 * Extra keys sent to the guise activities; this value matches the PARAM_IS_FOR_SETTING
	 * constant those activities read from their intent.
	 */
	private static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guise_list_weixin);
		mDbService = DatabaseService.getInstance(this);

		setUpView();
		setUpListener();

		initGuiseListData();
		showAnimationList();

	}

	/**
	 * 设置View
	 */
	private void setUpView() {
		mListView = (ListView) findViewById(R.id.list_weixin);
		mBtnClose = (Button) findViewById(R.id.btn_close);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			cancelFadingEdge(mListView);
		}
	}

	/**
	 * 设置监听器
	 */
	private void setUpListener() {

		mBtnClose.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions count header views, so they are subtracted to index
				// mGuiseDataList. For example, with one header, position 9 maps to index 8, the
				// bottom filler row of the nine entries, which returns here.
				int itemPosition = position - mListView.getHeaderViewsCount();
				if (itemPosition == mGuiseDataList.size() - 1) {
					return;
				}

				// The record is read fresh on every tap rather than taken from mLockedModel, so
				// each case compares against what is stored now.
				LockedModel lockedModel = mDbService
						.findByPackageName("com.immomo.momo");

				GuiseItemModel guiseModel = mGuiseDataList.get(itemPosition);
				Intent intent = null;

				switch (guiseModel.getId()) {
				// Clearing deletes the stored record and redraws, so no guise row stays flagged
				// and the NONE row is marked.
				case AppConfig.GUISE_TYPE_NONE:
					mDbService
							.deleteByPackageName("com.immomo.momo");
					updateData();
					mGuiseListAdapter.notifyDataSetChanged();
					break;
				// Each guise case returns early when that guise is already the stored one, so the
				// selected guise's setup screen is not reopened.
				case AppConfig.GUISE_TYPE_CRASH:
					if (lockedModel != null
							&& AppConfig.GUISE_TYPE_CRASH == lockedModel
									.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListMomo.this,
							CrashLockActivity.class);
					break;
				case AppConfig.GUISE_TYPE_ONCALL:
					if (lockedModel != null
							&& AppConfig.GUISE_TYPE_ONCALL == lockedModel
									.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListMomo.this,
							GuiseOncallActivity.class);
					break;
				case AppConfig.GUISE_TYPE_ALARM_CLOCK:
					if (lockedModel != null
							&& AppConfig.GUISE_TYPE_ALARM_CLOCK == lockedModel
									.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListMomo.this,
							GuiseAlarmclockActivity.class);
					break;
				case AppConfig.GUISE_TYPE_NEWSMS:
					if (lockedModel != null
							&& AppConfig.GUISE_TYPE_NEWSMS == lockedModel
									.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListMomo.this,
							GuiseNewsmsActivity.class);
					break;
				case AppConfig.GUISE_TYPE_REMOTE_LOGIN:
					if (lockedModel != null
							&& AppConfig.GUISE_TYPE_REMOTE_LOGIN == lockedModel
							.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListMomo.this,
							GuiseRemoteLoginActivity.class);
					break;
				case AppConfig.GUISE_TYPE_MOMO_PHOTO:
					if (lockedModel != null
							&& AppConfig.GUISE_TYPE_MOMO_PHOTO == lockedModel
									.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListMomo.this,
							ActivityChoosePhoto.class);
					break;
				case AppConfig.GUISE_TYPE_MOMO_LOGIN:
					if (lockedModel != null
							&& AppConfig.GUISE_TYPE_MOMO_LOGIN == lockedModel
									.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListMomo.this,
							MomoLoginLockActivity.class);
					break;
				case AppConfig.GUISE_TYPE_MOMO_REMOTE_LOGIN:
					if (lockedModel != null
							&& AppConfig.GUISE_TYPE_MOMO_REMOTE_LOGIN == lockedModel
							.getGuiseTypeId()) {
						return;
					}
					intent = new Intent(GuiseListMomo.this,
							MomoRemoteLoginActivity.class);
					break;
				default:
					break;
				}

				// For every list row other than NONE and the skipped bottom row, a case above has
				// built an intent. The setup activity saves its guise and replies RESULT_OK, which
				// onActivityResult turns into a refresh.
				if (AppConfig.GUISE_TYPE_NONE != guiseModel.getId()) {
					intent.putExtra(PARAM_IS_FOR_SETTING, true);
					intent.putExtra(PARAM_PACKAGE_NAME, "com.immomo.momo");
					startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
				}

			}
		});
	}

	/**
	 * 初始化假面ListView数据
	 */
	private void initGuiseListData() {

		// May be null when nothing is stored for the package; getView then treats the NONE row as
		// the selected one.
		mLockedModel = mDbService
				.findByPackageName("com.immomo.momo");

		mGuiseDataList = new ArrayList<GuiseItemModel>();
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NONE,
				R.drawable.image_guise_logo_none, "无", "不设置假面伪装，您的陌陌将赤裸裸的暴露"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_MOMO_PHOTO,
				R.drawable.image_guise_momo_photo, "陌陌头像", "打开陌陌显示欢迎页的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_MOMO_LOGIN,
				R.drawable.image_guise_qq_login, "陌陌登陆", "打开陌陌显示登陆的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_MOMO_REMOTE_LOGIN,
				R.drawable.image_guise_logo_remote_login, "陌陌异地登录", "打开陌陌出现异地登录的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_CRASH,
				R.drawable.image_guise_logo_crash, "陌陌崩溃", "打开陌陌显示陌陌崩溃的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ONCALL,
				R.drawable.image_guise_logo_oncall, "未知来电解锁", "打开陌陌，出现未知来电的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NEWSMS,
				R.drawable.image_guise_logo_newsms, "新短信解锁", "打开陌陌显示1条系统短信假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ALARM_CLOCK,
				R.drawable.image_guise_logo_alarm_clock, "闹钟解锁", "打开陌陌显示自定义闹钟的假象"));
		// Filler row with empty text; getView hides its info layout and shows the append view
		// instead.
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_BOTTOM, R.drawable.image_guise_logo_wechat_login,
				"", ""));

		// Created here but attached to the list only later, by showAnimationList.
		mGuiseListAdapter = new GuiseListAdapter();
	}

	/**
	 * 更新数据
	 */
	private void updateData() {
		// Rereads the stored record so that getView marks the newly chosen row.
		mLockedModel = mDbService
				.findByPackageName("com.immomo.momo");
		mGuiseListAdapter.notifyDataSetChanged();
	}

	private void showAnimationList() {
		// The adapter is wrapped and attached 200 ms after onCreate; setListView links the
		// animation wrapper to mListView before it becomes the list's adapter.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SwingRightInAnimationAdapter animatAdapter = new SwingRightInAnimationAdapter(
						mGuiseListAdapter);
				animatAdapter.setListView(mListView);
				mListView.setAdapter(animatAdapter);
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

		// Cancelled setups and other request codes leave the list unchanged.
		if (REQUEST_CODE_CHOOSE_TYPE == requestCode && RESULT_OK == resultCode) {
			updateData();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the enter and exit animations to the transition that pauses this screen.
		overridePendingTransition(R.anim.activity_anim_enter,
				R.anim.activity_anim_exit);
	}

	/**
	 * 假面列表适配器
	 * 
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
			// Item ids are just positions, as the rows have no stable ids of their own.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled. A new row inflates the layout and caches its views in a
			// ViewHolder tag, while a reused row reads that tag back. Every field below is then
			// reset, so nothing carries over from the position the row last showed.
			ViewHolder viewHoder = null;
			final GuiseItemModel guiseModel = mGuiseDataList.get(position);
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.guise_list_item, null);

				viewHoder = new ViewHolder();
				viewHoder.mLayoutGuiseInfo = (LinearLayout) convertView
						.findViewById(R.id.layout_guise_info);
				viewHoder.imageLogo = (ImageView) convertView
						.findViewById(R.id.image_logo);
				viewHoder.imageFlag = (ImageView) convertView
						.findViewById(R.id.image_choosed);
				viewHoder.textTitle = (TextView) convertView
						.findViewById(R.id.text_title);
				viewHoder.btnPreview = (ImageButton) convertView
						.findViewById(R.id.btn_preview);
				viewHoder.textDescription = (TextView) convertView
						.findViewById(R.id.text_description);
				viewHoder.mViewAppend = convertView.findViewById(R.id.view_append);
				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ViewHolder) convertView.getTag();
			}

			viewHoder.btnPreview.setImageResource(R.drawable.btn_preview_momo_selector);
			if (guiseModel.getId() == AppConfig.GUISE_TYPE_BOTTOM) {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.GONE);
				viewHoder.mViewAppend.setVisibility(View.VISIBLE);
			} else {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.VISIBLE);
				viewHoder.mViewAppend.setVisibility(View.GONE);
			}
			
			viewHoder.imageLogo.setImageResource(guiseModel.getImageRes());
			// With no stored record, only the NONE row is flagged. Otherwise the row whose id
			// equals the stored guise id is flagged and shows the preview button. Marking a row
			// clickable makes it handle its own touches, so the list's item-click handler fires
			// only for rows left unclickable.
			if (mLockedModel == null) {
				if (AppConfig.GUISE_TYPE_NONE == guiseModel.getId()) {
					viewHoder.imageFlag.setVisibility(View.VISIBLE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(true);
				} else {
					viewHoder.imageFlag.setVisibility(View.GONE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(false);
				}
			} else {
				if (AppConfig.GUISE_TYPE_NONE == guiseModel.getId()) {
					viewHoder.imageFlag.setVisibility(View.GONE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(false);
				} else if (guiseModel.getId() == mLockedModel.getGuiseTypeId()) {
					viewHoder.imageFlag.setVisibility(View.VISIBLE);
					viewHoder.btnPreview.setVisibility(View.VISIBLE);
					convertView.setClickable(true);
				} else {
					viewHoder.imageFlag.setVisibility(View.GONE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(false);
				}
			}
			viewHoder.textTitle.setText(guiseModel.getTitle());
			viewHoder.textDescription.setText(guiseModel.getDescription());
			// A new listener is set on each bind, replacing the one left from the row's previous
			// position.
			viewHoder.btnPreview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Preview needs the target app installed; otherwise only a tip is shown.
					boolean isInstalled = AppUtil.isAppInstalled(
							GuiseListMomo.this, "com.immomo.momo");
					if (!isInstalled) {
						showTips("您的手机还没安装陌陌，请先安装陌陌");
					} else {						
						// Launches the target package's entry activity in a new task, with the
						// main action and launcher category, as a launcher would.
						Intent mIntent = new Intent();
						ComponentName cmp = new ComponentName("com.immomo.momo", "com.immomo.momo.android.activity.WelcomeActivity");
						mIntent.setAction(Intent.ACTION_MAIN);
						mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.setComponent(cmp);
						startActivity(mIntent);
						Log.v("PreviewTag", "---------------------startActivity, com.tencent.mm-------------");
						
						// After the launch AppManager.AppExit is called, and DetectService is
						// started only if isServiceRunning reports it is not already running.
						AppManager.getAppManager().AppExit(GuiseListMomo.this);
						if(!AppUtil.isServiceRunning(GuiseListMomo.this
							, DetectService.class.getName())){
							Log.v("PreviewTag", "!AppUtil.isServiceRunning ");
							Intent serviceIntent = new Intent(GuiseListMomo.this, DetectService.class); 
							serviceIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
							startService(serviceIntent); 
						}
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			private LinearLayout mLayoutGuiseInfo;
			private ImageView imageLogo;
			private ImageView imageFlag;
			private TextView textTitle;
			private ImageButton btnPreview;
			private TextView textDescription;
			private View mViewAppend;
		}

	}

}
