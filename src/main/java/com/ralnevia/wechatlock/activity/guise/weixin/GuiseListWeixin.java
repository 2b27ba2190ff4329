/*
 * Lists the disguise screens that can guard WeChat ("com.tencent.mm"), marks the one stored in
 * DatabaseService, and opens a chosen disguise in setting mode so it can be confirmed.
 * mLockedModel holds the stored record for WeChat, and getView reads it to decide which row shows
 * the check flag and the preview button. updateData reloads it after a "none" selection, or when a
 * launched disguise returns RESULT_OK. onCreate builds the list data once, and the adapter is
 * attached 200 ms later inside a swing-in animation adapter. The preview button opens WeChat,
 * hands off to AppManager.AppExit, and starts DetectService if it is not already running.
 */
package com.ralnevia.wechatlock.activity.guise.weixin;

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
import com.ralnevia.wechatlock.activity.guise.GuiseLoginActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseNewsmsActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseOncallActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseRemoteLoginActivity;
import com.ralnevia.wechatlock.activity.guise.GuiseShabiActivity;
import com.ralnevia.wechatlock.activity.guise.NetworkErrorLockActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.GuiseItemModel;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.ralnevia.wechatlock.service.DetectService;
import com.ralnevia.wechatlock.util.AppUtil;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuiseListWeixin extends BaseActivity implements View.OnClickListener {
	/**
	 * These key strings match the ones the disguise activities read, for example
	 * GuiseSmsNoSimActivity.PARAM_IS_FOR_SETTING.
	 */
	private static final String PARAM_PACKAGE_NAME = "PARAM_PACKAGE_NAME";
	private static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	/**
	 * Used to recognise results from the disguise activity launched in setting mode.
	 */
	private static final int REQUEST_CODE_CHOOSE_TYPE = 1001;

	private DatabaseService mDbService;

	private Button mBtnClose;
	private ListView mListView;
	private List<GuiseItemModel> mGuiseDataList;
	private GuiseListAdapter mGuiseListAdapter;

	/**
	 * Null means the database has no record for WeChat, which the list shows as the "none" option
	 * being chosen.
	 */
	private LockedModel mLockedModel = null;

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

	private void setUpView() {
		mListView = (ListView) findViewById(R.id.list_weixin);
		mBtnClose = (Button) findViewById(R.id.btn_close);
		
		// cancelFadingEdge is inherited from BaseActivity and is called only on API 14 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			cancelFadingEdge(mListView);
		}
	}

	private void setUpListener() {
		mBtnClose.setOnClickListener(this);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Subtracting the header count turns the ListView position into an index
						// into mGuiseDataList; with no headers the two are equal.
						int realPosotion = position
								- mListView.getHeaderViewsCount();
						// The last entry is the GUISE_TYPE_BOTTOM spacer row, so a tap on it does
						// nothing.
						if (realPosotion != mGuiseDataList.size() - 1) {
							// The record is read fresh from the database on each tap rather than
							// taken from mLockedModel.
							LockedModel associatedLockedModel = mDbService
									.findByPackageName("com.tencent.mm");
							GuiseItemModel guiseItemModel = mGuiseDataList
									.get(realPosotion);
							Intent intent = null;
							switch (guiseItemModel.getId()) {
							// Deleting WeChat's record removes its disguise; updateData reloads
							// mLockedModel so the check mark moves to the "none" row.
							case AppConfig.GUISE_TYPE_NONE:
								mDbService
										.deleteByPackageName("com.tencent.mm");
								updateData();
								mGuiseListAdapter.notifyDataSetChanged();
								break;
							case AppConfig.GUISE_TYPE_ALARM_CLOCK:
								// Choosing the disguise that is already stored returns early and
								// launches nothing; every case below applies the same guard to its
								// own type.
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_ALARM_CLOCK == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(
										GuiseListWeixin.this,
										GuiseAlarmclockActivity.class);
								break;
							case AppConfig.GUISE_TYPE_WECHAT_LOGIN:
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_WECHAT_LOGIN == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(GuiseListWeixin.this,
										GuiseLoginActivity.class);
								break;
							case AppConfig.GUISE_TYPE_SHABI:
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_SHABI == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(GuiseListWeixin.this,
										GuiseShabiActivity.class);
								break;
							case AppConfig.GUISE_TYPE_ONCALL:
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_ONCALL == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(GuiseListWeixin.this,
										GuiseOncallActivity.class);
								break;
							case AppConfig.GUISE_TYPE_NEWSMS:
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_NEWSMS == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(GuiseListWeixin.this,
										GuiseNewsmsActivity.class);
								break;
							case AppConfig.GUISE_TYPE_CRASH:
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_CRASH == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(GuiseListWeixin.this,
										CrashLockActivity.class);
								break;
							case AppConfig.GUISE_TYPE_NETWORK_ERROR:
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_NETWORK_ERROR == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(GuiseListWeixin.this,
										NetworkErrorLockActivity.class);
								break;
							case AppConfig.GUISE_TYPE_FINGER_PRINT:
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_FINGER_PRINT == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(GuiseListWeixin.this,
										FingerLockActivity.class);
								break;
							case AppConfig.GUISE_TYPE_REMOTE_LOGIN:
								if (associatedLockedModel != null
										&& AppConfig.GUISE_TYPE_REMOTE_LOGIN == associatedLockedModel
												.getGuiseTypeId()) {
									return;
								}
								intent = new Intent(
										GuiseListWeixin.this,
										GuiseRemoteLoginActivity.class);
								break;
							}

							// Each id that can reach this point, other than NONE, has a case above
							// that sets intent, because the BOTTOM row was filtered out earlier.
							// The launched activity returns to onActivityResult with
							// REQUEST_CODE_CHOOSE_TYPE.
							if (AppConfig.GUISE_TYPE_NONE != guiseItemModel
									.getId()) {
								intent.putExtra(PARAM_IS_FOR_SETTING, true);
								intent.putExtra(PARAM_PACKAGE_NAME,
										"com.tencent.mm");
								startActivityForResult(intent,
										REQUEST_CODE_CHOOSE_TYPE);
							}
						}
					}
				});
	}

	/**
	 * Entries are displayed in the order they are added. The BOTTOM entry must stay last, because
	 * the click handler treats the last index as the spacer.
	 */
	private void initGuiseListData() {
		mLockedModel = mDbService.findByPackageName("com.tencent.mm");

		mGuiseDataList = new ArrayList<GuiseItemModel>();
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NONE,
				R.drawable.image_guise_logo_none, "无", "不设置假面伪装，您的微信将赤裸裸的暴露"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_CRASH,
				R.drawable.image_guise_logo_crash, "微信崩溃", "打开微信显示微信崩溃的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ONCALL, R.drawable.image_guise_logo_oncall, "未知来电解锁",
				"打开微信，出现未知来电的假象"));
		mGuiseDataList
				.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NEWSMS,
						R.drawable.image_guise_logo_newsms, "新短信解锁",
						"打开微信显示1条系统短信假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ALARM_CLOCK,
				R.drawable.image_guise_logo_alarm_clock, "闹钟解锁", "打开微信显示自定义闹钟的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_REMOTE_LOGIN,
				R.drawable.image_guise_logo_remote_login, "异地登录", "打开微信出现异地登录的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_WECHAT_LOGIN,
				R.drawable.image_guise_logo_wechat_login, "微信登录界面", "打开微信显示微信登录界面的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NETWORK_ERROR,
				R.drawable.image_guise_logo_network, "网络未连接", "打开微信出现网络未连接的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_SHABI,
				R.drawable.image_guise_logo_voice, "语音解锁", "打开微信，将显示语音解锁的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_FINGER_PRINT,
				R.drawable.image_guise_logo_finger, "指纹解锁", "打开微信显示指纹解锁界面假象"));
		// The BOTTOM entry is drawn only as the mViewAppend view; its title and description are
		// empty.
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_BOTTOM,
				R.drawable.image_guise_logo_wechat_login, "", ""));

		// The adapter is created here but not attached; showAnimationList attaches it.
		mGuiseListAdapter = new GuiseListAdapter();
	}

	/**
	 * mLockedModel has to be reloaded before notifying the adapter, because getView reads it for
	 * the check flag on every row.
	 */
	private void updateData() {
		mLockedModel = mDbService.findByPackageName("com.tencent.mm");
		mGuiseListAdapter.notifyDataSetChanged();
	}

	private void showAnimationList() {
		// For the first 200 ms the list has no adapter and shows nothing; the adapter is then
		// wrapped so that rows swing in from the right.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SwingRightInAnimationAdapter animAdapter = new SwingRightInAnimationAdapter(
						mGuiseListAdapter);
				animAdapter.setListView(mListView);
				mListView.setAdapter(animAdapter);
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed setup leaves the displayed choice unchanged.
		if (REQUEST_CODE_CHOOSE_TYPE == requestCode && RESULT_OK == resultCode) {
			updateData();
		}
	}

	class GuiseListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count includes the trailing BOTTOM spacer row.
			return mGuiseDataList.size();
		}

		@Override
		public GuiseItemModel getItem(int position) {
			return mGuiseDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GuiseItemModel itemModel = mGuiseDataList.get(position);
			ViewHolder viewHoder;
			// Row views are recycled through the ViewHolder tag. A reused view keeps its old
			// visibility, clickable state and listener, so each branch below sets all of them
			// explicitly.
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
				viewHoder.mViewAppend = convertView
						.findViewById(R.id.view_append);

				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ViewHolder) convertView.getTag();
			}

			if (itemModel.getId() == AppConfig.GUISE_TYPE_BOTTOM) {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.GONE);
				viewHoder.mViewAppend.setVisibility(View.VISIBLE);
			} else {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.VISIBLE);
				viewHoder.mViewAppend.setVisibility(View.GONE);
			}
			viewHoder.imageLogo.setImageResource(itemModel.getImageRes());
			// With no stored record, only the "none" row shows the flag. A clickable row view
			// takes its own touches, so the ListView item click does not fire on the row that is
			// already chosen.
			if (mLockedModel == null) {
				if (AppConfig.GUISE_TYPE_NONE == itemModel.getId()) {
					viewHoder.imageFlag.setVisibility(View.VISIBLE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(true);
				} else {
					viewHoder.imageFlag.setVisibility(View.GONE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(false);
				}
			} else {
				if (AppConfig.GUISE_TYPE_NONE == itemModel.getId()) {
					viewHoder.imageFlag.setVisibility(View.GONE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(false);
				} else if (itemModel.getId() == mLockedModel.getGuiseTypeId()) {
					viewHoder.imageFlag.setVisibility(View.VISIBLE);
					viewHoder.btnPreview.setVisibility(View.VISIBLE);
					convertView.setClickable(true);
				} else {
					viewHoder.imageFlag.setVisibility(View.GONE);
					viewHoder.btnPreview.setVisibility(View.GONE);
					convertView.setClickable(false);
				}
			}
			viewHoder.textTitle.setText(itemModel.getTitle());
			viewHoder.textDescription.setText(itemModel.getDescription());
			// The listener is replaced on every bind because the holder may come from another row.
			viewHoder.btnPreview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Nothing is launched unless WeChat is installed; otherwise the user only sees
					// a tip.
					if (AppUtil.isAppInstalled(GuiseListWeixin.this,
							"com.tencent.mm")) {
						Intent intent = new Intent();
						// This explicit component targets WeChat's launcher activity, so opening
						// it runs into the stored disguise just as a normal launch would.
						ComponentName cmp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.LauncherUI");

						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);

						startActivity(intent);
						Log.v("DebugTag", "---------------------startActivity, com.tencent.mm-------------");
						AppManager.getAppManager().AppExit(GuiseListWeixin.this);

						// 启动监控服务
						if (!AppUtil.isServiceRunning(GuiseListWeixin.this,
								DetectService.class.getName())) {
							Log.v("DebugTag", "!AppUtil.isServiceRunning ");
							
							Intent mIntent = new Intent(GuiseListWeixin.this,
									DetectService.class);
							mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startService(mIntent);
						}
					} else {
						showTips("您的手机还没安装微信，请先安装微信");
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private LinearLayout mLayoutGuiseInfo;
			private ImageButton btnPreview;
			private ImageView imageLogo;
			private ImageView imageFlag;
			private TextView textTitle;
			private TextView textDescription;
			private View mViewAppend;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The transition animations are applied whenever this screen pauses, including when a
		// disguise activity opens over it.
		overridePendingTransition(R.anim.activity_anim_enter,
				R.anim.activity_anim_exit);
	}
}
