/*
 * Lets the user choose which disguise screen guards one app. The launching intent supplies the
 * package name, an app name, and a type that defaults to APP_TYPE_ADVICE. A fixed list of disguise
 * entries plus a trailing bottom entry is built once; the row matching the stored LockedModel is
 * flagged, or the none row if no record exists. Choosing none deletes the record at once, while
 * any other choice starts that disguise's setup activity for a result. A RESULT_OK reply rereads
 * the record into mLockedModel and redraws the list.
 */
package com.ralnevia.wechatlock.activity.guise.other;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuiseListOther extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra keys passed on to each disguise activity. PARAM_PACKAGE_NAME is also the key
	 * ActivityAppList uses to launch this screen.
	 */
	private static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	public static final String PARAM_PACKAGE_NAME = "PARAM_PACKAGE_NAME";
	public static final String PARAM_APP_NAME = "PARAM_APP_NAME";
	public static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";

	/**
	 * Marks results coming back from a disguise setup activity, so onActivityResult refreshes only
	 * for those.
	 */
	private static final int REQUEST_CODE_CHOOSE_TYPE = 1001;

	private Button mBtnClose;

	private DatabaseService mDbService;

	private ListView mListView;

	protected int mParamAppType;

	private GuiseListAdapter mGuiseListAdapter;

	private List<GuiseItemModel> mGuiseDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guise_list_weixin);
		mPackageName = getIntent().getStringExtra(PARAM_PACKAGE_NAME);
		mParamAppName = getIntent().getStringExtra(PARAM_APP_NAME);
		mParamAppType = getIntent().getIntExtra(PARAM_APP_TYPE, AppConfig.APP_TYPE_ADVICE);
		mDbService = DatabaseService.getInstance(this);

		setUpView();
		setUpListener();
		initGuiseListData();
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header views are subtracted to get the data index, and the last entry, the
				// bottom row, is ignored. For example, with no headers and eight entries, position
				// 7 does nothing.
				int dataPosition = position - mListView.getHeaderViewsCount();
				if (dataPosition != mGuiseDataList.size() - 1) {
					// Reads the record fresh from the database instead of using mLockedModel, so
					// the checks below compare against the latest stored disguise.
					LockedModel model = mDbService
							.findByPackageName(mPackageName);
					GuiseItemModel itemModel = mGuiseDataList.get(dataPosition);
					Intent intent = null;
					switch (itemModel.getId()) {
					case AppConfig.GUISE_TYPE_NONE:
						/** 清除该应用的伪装设置并刷新界面 */
						mDbService.deleteByPackageName(mPackageName);
						updateData();
						mGuiseListAdapter.notifyDataSetChanged();
						break;
					case AppConfig.GUISE_TYPE_CRASH:
						// Tapping the disguise that is already stored returns before any intent is
						// built. For example, a record with the crash type plus a tap on the crash
						// row starts nothing.
						if (model != null
								&& AppConfig.GUISE_TYPE_CRASH == model
										.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListOther.this,
								CrashLockActivity.class);
						break;
					case AppConfig.GUISE_TYPE_FINGER_PRINT:
						if (model != null
								&& AppConfig.GUISE_TYPE_FINGER_PRINT == model
										.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListOther.this,
								FingerLockActivity.class);
						break;
					case AppConfig.GUISE_TYPE_SHABI:
						if (model != null
								&& AppConfig.GUISE_TYPE_SHABI == model
										.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListOther.this,
								GuiseShabiActivity.class);
						break;
					case AppConfig.GUISE_TYPE_ONCALL:
						if (model != null
								&& AppConfig.GUISE_TYPE_ONCALL == model
										.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListOther.this,
								GuiseOncallActivity.class);
						break;
					case AppConfig.GUISE_TYPE_ALARM_CLOCK:
						if (model != null
								&& AppConfig.GUISE_TYPE_ALARM_CLOCK == model
										.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListOther.this,
								GuiseAlarmclockActivity.class);
						break;
					case AppConfig.GUISE_TYPE_NEWSMS:
						if (model != null
								&& AppConfig.GUISE_TYPE_NEWSMS == model
										.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListOther.this,
								GuiseNewsmsActivity.class);
						break;
					default:
						break;
					}
					// The none entry was handled in place. Every other entry sends the setting
					// flag, package, app name and type to its activity and waits for a result.
					if (AppConfig.GUISE_TYPE_NONE != itemModel.getId()) {
						intent.putExtra(PARAM_IS_FOR_SETTING, true);
						intent.putExtra(PARAM_PACKAGE_NAME, mPackageName);
						intent.putExtra(PARAM_APP_NAME, mParamAppName);
						intent.putExtra(PARAM_APP_TYPE, mParamAppType);
						startActivityForResult(intent,
								REQUEST_CODE_CHOOSE_TYPE);
					}
				}
			}
		});
	}

	/**
	 * Cached record for mPackageName, read by the adapter to flag the chosen row. Null means no
	 * disguise is stored.
	 */
	private LockedModel mLockedModel = null;

	protected String mPackageName = null;

	protected String mParamAppName = null;

	/**
	 * The order of additions sets the row order. The GUISE_TYPE_BOTTOM entry must stay last,
	 * because the click handler skips the last index.
	 */
	private void initGuiseListData() {
		mLockedModel = mDbService.findByPackageName(mPackageName);
		mGuiseDataList = new ArrayList<GuiseItemModel>();
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NONE,
				R.drawable.image_guise_logo_none, "无", "不设置伪装特效，您的软件将赤裸裸的暴露"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_CRASH,
				R.drawable.image_guise_logo_crash, "应用崩溃", "打开该应用显示软件崩溃的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ONCALL,
				R.drawable.image_guise_logo_oncall, "未知来电解锁", "打开应用，出现未知来电的假象"));
		mGuiseDataList.add(new GuiseItemModel(
				AppConfig.GUISE_TYPE_NEWSMS,
				R.drawable.image_guise_logo_newsms, "新短信解锁", "打开应用显示1条系统短信假象"));
		mGuiseDataList.add(new GuiseItemModel(
				AppConfig.GUISE_TYPE_ALARM_CLOCK,
				R.drawable.image_guise_logo_alarm_clock, "闹钟解锁", "打开应用显示自定义闹钟的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_SHABI,
				R.drawable.image_guise_logo_voice, "语音解锁", "打开应用，将显示语音解锁的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_FINGER_PRINT,
				R.drawable.image_guise_logo_finger, "指纹解锁", "打开应用显示指纹解锁界面假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_BOTTOM,
				R.drawable.image_guise_logo_wechat_login, "", ""));
		mGuiseListAdapter = new GuiseListAdapter();
	}

	/**
	 * Rereads the record so the flags match the database, then redraws. It runs after a delete and
	 * after a successful setup result.
	 */
	private void updateData() {
		mLockedModel = mDbService.findByPackageName(mPackageName);
		mGuiseListAdapter.notifyDataSetChanged();
	}

	private void showAnimationList() {
		// The animation wrapper is attached 200 ms after onCreate, so rows appear with the
		// swing-in effect only after that delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SwingRightInAnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(
						mGuiseListAdapter);
				animationAdapter.setListView(mListView);
				mListView.setAdapter(animationAdapter);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GuiseItemModel itemModel = mGuiseDataList.get(position);
			ViewHolder viewHoder;
			// A new row is inflated only when no recycled view is offered. The holder caches its
			// child views in the tag for later reuse.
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
			// Both views are set in each branch, because a recycled row may arrive in either
			// state. The bottom entry shows only the append view.
			if (itemModel.getId() == AppConfig.GUISE_TYPE_BOTTOM) {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.GONE);
				viewHoder.mViewAppend.setVisibility(View.VISIBLE);
			} else {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.VISIBLE);
				viewHoder.mViewAppend.setVisibility(View.GONE);
			}

			viewHoder.imageLogo.setImageResource(itemModel.getImageRes());
			viewHoder.btnPreview.setVisibility(View.GONE);
			// With no record, only the none row is flagged. With a record, the row whose id equals
			// the stored guise type id is flagged; for example, a stored ONCALL type flags the
			// oncall row and unflags none. A flagged row is made clickable, so it handles its own
			// touches and the list's item click listener does not fire for it.
			if (mLockedModel == null) {
				if (AppConfig.GUISE_TYPE_NONE == itemModel.getId()) {
					viewHoder.imageFlag.setVisibility(View.VISIBLE);
					convertView.setClickable(true);
				} else {
					viewHoder.imageFlag.setVisibility(View.GONE);
					convertView.setClickable(false);
				}
			} else {
				if (AppConfig.GUISE_TYPE_NONE == itemModel.getId()) {
					viewHoder.imageFlag.setVisibility(View.GONE);
					convertView.setClickable(false);
				} else if (itemModel.getId() == mLockedModel.getGuiseTypeId()) {
					viewHoder.imageFlag.setVisibility(View.VISIBLE);
					convertView.setClickable(true);
				} else {
					viewHoder.imageFlag.setVisibility(View.GONE);
					convertView.setClickable(false);
				}
			}
			viewHoder.textTitle.setText(itemModel.getTitle());
			viewHoder.textDescription.setText(itemModel.getDescription());
			return convertView;
		}

		private class ViewHolder {
			private TextView textTitle;
			private TextView textDescription;
			private ImageButton btnPreview;
			private ImageView imageLogo;
			private ImageView imageFlag;

			private LinearLayout mLayoutGuiseInfo;
			private View mViewAppend;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply refreshes. A cancelled setup leaves the cached record and the
		// flags unchanged.
		if (REQUEST_CODE_CHOOSE_TYPE == requestCode) {
			if (RESULT_OK == resultCode) {
				updateData();
			}
		}
	}
	@Override
	protected void onPause() {
		// Plays the same enter and exit animations when this screen is left.
		super.onPause();
		overridePendingTransition(R.anim.activity_anim_enter,
				R.anim.activity_anim_exit);
	}

}
