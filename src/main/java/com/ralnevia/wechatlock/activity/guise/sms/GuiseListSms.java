/*
 * Lets the user choose which fake screen appears when the SMS app "com.android.mms" is opened,
 * marking the choice currently saved in DatabaseService. The activity builds a fixed list of
 * disguise types, shows it after a short delay behind a warning header, and routes a tap either to
 * deleting the saved record ("none") or to the matching disguise activity in setting mode. That
 * activity is started for a result, and RESULT_OK makes this screen reload the saved record and
 * redraw the check marks. The adapter reads the list and the cached record straight from the outer
 * fields.
 */
package com.ralnevia.wechatlock.activity.guise.sms;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import com.ralnevia.wechatlock.activity.guise.NetworkErrorLockActivity;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.db.DatabaseService;
import com.ralnevia.wechatlock.entity.GuiseItemModel;
import com.ralnevia.wechatlock.entity.LockedModel;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuiseListSms extends BaseActivity implements View.OnClickListener {

	/**
	 * Matches the disguise screen's result in onActivityResult with the launch in the item click
	 * handler.
	 */
	private static final int REQUEST_CODE_CHOOSE_TYPE = 1001;
	/**
	 * Extra key for the package that the chosen disguise will protect; the disguise activity must
	 * read the same text.
	 */
	private static final String PARAM_PACKAGE_NAME = "PARAM_PACKAGE_NAME";
	/**
	 * Same text as GuiseSmsEmptyActivity.PARAM_IS_FOR_SETTING, so the launched screen opens in
	 * setting mode.
	 */
	private static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";

	private ListView mListView;
	private Button mBtnClose;

	private DatabaseService mDbService;
	private List<GuiseItemModel> mGuiseDataList;
	private GuiseListAdapter mGuiseListAdapter;
	/**
	 * Cached saved record for the SMS package, where null means no disguise is stored; getView
	 * uses it to place the check mark and updateData reloads it.
	 */
	private LockedModel mLockedModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guise_list_weixin);

		// Must be set before initGuiseListData, which queries the database.
		mDbService = DatabaseService.getInstance(this);
		setUpView();
		setUpListener();
		initGuiseListData();
		// The adapter is created in initGuiseListData, so the list data has to exist before the
		// delayed attach.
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
				// Once the tip header is added it takes list position 0, so the index is shifted;
				// with one header, a tap at position 0 gives -1 and is ignored.
				final int itemPosition = position - mListView.getHeaderViewsCount();
				// The header tip and the trailing placeholder item are not selectable
				if (itemPosition >= 0 && itemPosition != mGuiseDataList.size() - 1) {
					// Read fresh from the database instead of mLockedModel, so the early returns
					// below compare against what is actually stored.
					LockedModel lockedModel = mDbService.findByPackageName("com.android.mms");
					GuiseItemModel model = mGuiseDataList.get(itemPosition);

					Intent intent = null;
					switch (model.getId()) {
					case AppConfig.GUISE_TYPE_NONE:
						// Removing the record means no disguise; updateData then reloads null, so
						// the "none" row gets the check mark.
						mDbService.deleteByPackageName("com.android.mms");
						updateData();
						mGuiseListAdapter.notifyDataSetChanged();
						break;
					case AppConfig.GUISE_TYPE_CRASH:
						// Picking the type that is already saved does nothing; the return skips
						// the launch, and the same rule holds for every case below.
						if (lockedModel != null && AppConfig.GUISE_TYPE_CRASH == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, CrashLockActivity.class);
						break;
					case AppConfig.GUISE_TYPE_FINGER_PRINT:
						if (lockedModel != null && AppConfig.GUISE_TYPE_FINGER_PRINT == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, FingerLockActivity.class);
						break;
					case AppConfig.GUISE_TYPE_NETWORK_ERROR:
						if (lockedModel != null && AppConfig.GUISE_TYPE_NETWORK_ERROR == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, NetworkErrorLockActivity.class);
						break;
					case AppConfig.GUISE_TYPE_SHABI:
						if (lockedModel != null && AppConfig.GUISE_TYPE_SHABI == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, GuiseShabiActivity.class);
						break;
					case AppConfig.GUISE_TYPE_ONCALL:
						if (lockedModel != null && AppConfig.GUISE_TYPE_ONCALL == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, GuiseOncallActivity.class);
						break;
					case AppConfig.GUISE_TYPE_ALARM_CLOCK:
						if (lockedModel != null && AppConfig.GUISE_TYPE_ALARM_CLOCK == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, GuiseAlarmclockActivity.class);
						break;
					case AppConfig.GUISE_TYPE_NEWSMS:
						if (lockedModel != null && AppConfig.GUISE_TYPE_NEWSMS == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, GuiseNewsmsActivity.class);
						break;
					case AppConfig.GUISE_TYPE_SMS_EMPTY:
						if (lockedModel != null && AppConfig.GUISE_TYPE_SMS_EMPTY == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, GuiseSmsEmptyActivity.class);
						break;
					case AppConfig.GUISE_TYPE_SMS_NO_SIM:
						if (lockedModel != null && AppConfig.GUISE_TYPE_SMS_NO_SIM == lockedModel.getGuiseTypeId()) {
							return;
						}
						intent = new Intent(GuiseListSms.this, GuiseSmsNoSimActivity.class);
						break;
					}
					// Each non-"none" type has set its intent above; setting mode plus the SMS
					// package name lets the disguise screen save this choice and report back.
					if (AppConfig.GUISE_TYPE_NONE != model.getId()) {
						intent.putExtra(PARAM_IS_FOR_SETTING, true);
						intent.putExtra(PARAM_PACKAGE_NAME, "com.android.mms");
						startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
					}
				}
			}
		});
	}

	private void initGuiseListData() {
		mLockedModel = mDbService.findByPackageName("com.android.mms");

		// Rows appear in insertion order. The final GUISE_TYPE_BOTTOM entry is a placeholder drawn
		// as the appended view, and the click check treats index size()-1 as unselectable, so it
		// must stay last; with 10 entries, index 9 is ignored.
		mGuiseDataList = new ArrayList<GuiseItemModel>();
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NONE, R.drawable.image_guise_logo_none, "无", "不设置假面伪装，您的短信将赤裸裸的暴露"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_SMS_EMPTY, R.drawable.image_guise_sms_empty, "短信无会话", "打开短信显示无会话的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_SMS_NO_SIM, R.drawable.image_guise_sms_nosim, "无SIM插入", "打开短信提示无SIM卡的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_CRASH, R.drawable.image_guise_logo_crash, "短信崩溃", "打开短信显示短信崩溃的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ONCALL, R.drawable.image_guise_logo_oncall, "未知来电解锁", "打开短信，出现未知来电的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_NEWSMS, R.drawable.image_guise_logo_newsms, "新短信解锁", "打开短信显示1条系统短信假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_ALARM_CLOCK, R.drawable.image_guise_logo_alarm_clock, "闹钟解锁", "打开短信显示自定义闹钟的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_SHABI, R.drawable.image_guise_logo_voice, "语音解锁", "打开短信，将显示语音解锁的假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_FINGER_PRINT, R.drawable.image_guise_logo_finger, "指纹解锁", "打开短信显示指纹解锁界面假象"));
		mGuiseDataList.add(new GuiseItemModel(AppConfig.GUISE_TYPE_BOTTOM, R.drawable.image_guise_logo_wechat_login, "", ""));

		mGuiseListAdapter = new GuiseListAdapter();
	}

	/**
	 * Reloads the saved record and redraws, so check marks follow the database after a delete or a
	 * returned choice.
	 */
	private void updateData() {
		mLockedModel = mDbService.findByPackageName("com.android.mms");
		mGuiseListAdapter.notifyDataSetChanged();
	}

	/**
	 * The list stays empty for 200 ms and is then filled by the animated adapter, so no rows can
	 * be tapped before the header exists.
	 */
	private void showAnimationList() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Wraps the plain adapter so rows swing in from the right; the wrapper is given
				// the list view it animates.
				final SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(mGuiseListAdapter);
				swingRightInAnimationAdapter.setListView(mListView);

				TextView textTip = new TextView(GuiseListSms.this);
				textTip.setGravity(Gravity.CENTER);
				textTip.setMaxLines(2);
				textTip.setPadding(10, 15, 10, 15);
				textTip.setText("注意：因部分机型不支持，如遇到短信无法加锁，请进入其他列表中选择短信APP进行加锁");
				textTip.setTextColor(getResources().getColor(R.color.deep_red));

				// Added before setAdapter, the order older Android versions require for headers;
				// the click handler subtracts getHeaderViewsCount to skip it.
				mListView.addHeaderView(textTip);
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
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed choice refreshes; backing out of the disguise screen leaves the list as
		// it was.
		if (REQUEST_CODE_CHOOSE_TYPE == requestCode && RESULT_OK == resultCode) {
			updateData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the custom enter and exit animations whenever this screen is paused, including
		// when a disguise screen is launched.
		overridePendingTransition(R.anim.activity_anim_enter, R.anim.activity_anim_exit);
	}

	/**
	 * Adapter over mGuiseDataList, whose check marks depend on mLockedModel.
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
			// The row index doubles as the id; click handling uses each model's own id, not this
			// one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GuiseItemModel model = mGuiseDataList.get(position);
			ViewHolder viewHoder = null;
			// New rows are inflated once and their child views cached in a tag; recycled rows
			// reuse that holder.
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

			// The placeholder row hides the normal info block and shows only the appended view.
			if (model.getId() == AppConfig.GUISE_TYPE_BOTTOM) {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.GONE);
				viewHoder.mViewAppend.setVisibility(View.VISIBLE);
			} else {
				viewHoder.mLayoutGuiseInfo.setVisibility(View.VISIBLE);
				viewHoder.mViewAppend.setVisibility(View.GONE);
			}

			viewHoder.imageLogo.setImageResource(model.getImageRes());

			// The preview button is hidden on every row.
			viewHoder.btnPreview.setVisibility(View.GONE);
			// With no saved record the "none" row is checked; otherwise the row whose id equals
			// the stored type is. Only the checked row is made clickable, so it handles taps
			// itself and the list's item listener does not fire for it, while other rows reach
			// onItemClick.
			if (null == mLockedModel) {
				if (AppConfig.GUISE_TYPE_NONE == model.getId()) {
					viewHoder.imageFlag.setVisibility(View.VISIBLE);
					convertView.setClickable(true);
				} else {
					viewHoder.imageFlag.setVisibility(View.GONE);
					convertView.setClickable(false);
				}
			} else {
				if (AppConfig.GUISE_TYPE_NONE == model.getId()) {
					viewHoder.imageFlag.setVisibility(View.GONE);
					convertView.setClickable(false);
				} else {
					if (model.getId() == mLockedModel.getGuiseTypeId()) {
						viewHoder.imageFlag.setVisibility(View.VISIBLE);
						convertView.setClickable(true);
					} else {
						viewHoder.imageFlag.setVisibility(View.GONE);
						convertView.setClickable(false);
					}
				}
			}

			viewHoder.textTitle.setText(model.getTitle());
			viewHoder.textDescription.setText(model.getDescription());
			return convertView;
		}

		/**
		 * Caches the row's child views so getView skips findViewById on recycled rows.
		 */
		private class ViewHolder {

			private LinearLayout mLayoutGuiseInfo;

			private ImageView imageLogo;
			private ImageView imageFlag;
			private TextView textTitle;
			private TextView textDescription;
			private ImageButton btnPreview;
			private View mViewAppend;
		}
	}
}
