/*
 * Runs a lock screen laid out as a grid of fifteen stock photos, where one randomly chosen cell
 * shows a custom photo read from external storage. The user passes the check by long-pressing that
 * cell. In setup mode, chosen through an intent extra, a help overlay is shown and a pass records
 * the guise, returns RESULT_OK and closes after a short delay. Otherwise a pass writes the unlock
 * status into the shared application object. Leaving the screen without passing writes the locking
 * status instead.
 */
package com.ralnevia.wechatlock.activity.guise.momo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.activity.guise.SensorListener;
import com.ralnevia.wechatlock.app.AppConfig;
import com.ralnevia.wechatlock.app.MyApplication;
import com.ralnevia.wechatlock.widget.NonScrollGridview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MomoPhotoLockActivity extends BaseGuiseActivity implements View.OnClickListener, SensorListener.OnReversalListener{

	/**
	 * Intent extra key. When true, the screen runs in setup mode: it shows the help overlay and
	 * returns a result instead of updating the app lock status.
	 */
	public static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	
	private boolean isForSetting = false;
	/**
	 * Only onTouchSuccess sets this. onPause reads it, and since finish() also triggers onPause,
	 * setting it first stops a successful unlock from being overwritten with the locking status.
	 */
	private boolean isUnLocked = false;
	
	private RelativeLayout mLayoutForSetting;
	private Button mBtnKnow;  //我知道了
	private ImageView mImageLogoTip;  //帮助提示
	
	private NonScrollGridview mGridView;
	private GrideAdapter mGrideAdapter;
	private List<Integer> mListData;
	
	/**
	 * Custom photo file. It is decoded in getView for the one cell at mRandomIndex.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),"com.ralnevia.wechatlock/" + "momo_photo.jpg");
	
	/**
	 * Grid position of the custom photo. It stays -1 until initData picks a value, so no long
	 * press can match before then.
	 */
	private int mRandomIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guise_momo_photo);
		
		isForSetting = getIntent().getBooleanExtra(PARAM_IS_FOR_SETTING, false);
		setUpViews();
		setUpListeners();
		// initData must run after setUpViews because it sets the adapter on the mGridView found
		// there.
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	private void setUpViews() {
		mImageLogoTip = (ImageView) findViewById(R.id.image_refresh_logo_tip);
		mLayoutForSetting = (RelativeLayout) findViewById(R.id.layout_for_setting);
		mBtnKnow = (Button) findViewById(R.id.btn_know);
		
		// The help overlay appears only in setup mode, and the "know" button hides it again.
		if (isForSetting) {
			mLayoutForSetting.setVisibility(View.VISIBLE);
		} else {
			mLayoutForSetting.setVisibility(View.GONE);
		}
		
		mGridView = (NonScrollGridview) findViewById(R.id.grid_photo);
	}
	
	private void setUpListeners() {
		mBtnKnow.setOnClickListener(this);
		
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a long press on the custom-photo cell counts, and presses on every other
				// cell are ignored. Returning false leaves the long press unconsumed.
				if (mRandomIndex == position) {
					// 长按自定义头像即通过验证
					onTouchSuccess();
				}
				return false;
			}
		});
	}

	private void onTouchSuccess() {
		isUnLocked = true;
		if (isForSetting) {
			//如果是来设置伪装的
			doVibrate(50);
			addPackageName(mPackageName, null);
			showTips("设置成功");
			Intent intent = new Intent(this, ActivityChoosePhoto.class);
			setResult(RESULT_OK, intent);
			//延时结束页面
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					finish();
				}
				
			}, 500L);
		} else {
			// Lock mode: the shared application status is marked as unlocked before the screen
			// finishes.
			MyApplication myApp = (MyApplication) getApplication();
			myApp.setLockStatus(AppConfig.STATE_UNLOCK_SUCCESS);
			finish();
			Log.v("wulianghuanTag", "setLockStatus: " + myApp.getLockStatus());
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mListData = new ArrayList<Integer>();
		
		mListData.add(R.drawable.ic_momo_photo_1);
		mListData.add(R.drawable.ic_momo_photo_2);
		mListData.add(R.drawable.ic_momo_photo_3);
		mListData.add(R.drawable.ic_momo_photo_4);
		mListData.add(R.drawable.ic_momo_photo_5);
		mListData.add(R.drawable.ic_momo_photo_6);
		mListData.add(R.drawable.ic_momo_photo_7);
		mListData.add(R.drawable.ic_momo_photo_8);
		mListData.add(R.drawable.ic_momo_photo_9);
		mListData.add(R.drawable.ic_momo_photo_10);
		mListData.add(R.drawable.ic_momo_photo_11);
		mListData.add(R.drawable.ic_momo_photo_12);
		mListData.add(R.drawable.ic_momo_photo_13);
		mListData.add(R.drawable.ic_momo_photo_14);
		mListData.add(R.drawable.ic_momo_photo_15);
		
		// nextInt(12) yields 0 to 11, so the custom photo only lands in the first twelve of the
		// fifteen cells. Position 4 carries the "added" marker, so a roll of 4 becomes 5. This
		// makes cell 5 twice as likely (2 in 12) as any other cell (1 in 12).
		mRandomIndex = new Random().nextInt(12);
		if (mRandomIndex == 4) {
			mRandomIndex = 5;
		}
		
		mGrideAdapter = new GrideAdapter(this, mRandomIndex);
		mGridView.setAdapter(mGrideAdapter);
	}
	
	private class ViewHolder {
		ImageView iv;
		ImageView imageLogo;
		TextView textTip;
	}
	
	/**
	 * Binds mListData to the grid. The cell equal to randomIndex gets the custom bitmap and every
	 * other cell gets its drawable.
	 */
	public class GrideAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private int randomIndex = 0;
		
		public GrideAdapter(Context context, int randomIndex) {
			this.inflater = LayoutInflater.from(context);
			this.randomIndex = randomIndex;
		}

		/**
		 * Always 15, the number of drawables added in initData.
		 */
		public int getCount() {
			return mListData.size();
		}

		/**
		 * The position itself stands in for the item, and long-click handling compares positions
		 * only.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// Inflates a new cell only when there is no recycled view, and caches its child views
			// in a ViewHolder through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.momo_grid_item, null);

				holder.iv = (ImageView) convertView.findViewById(R.id.image_photo);
				holder.imageLogo = (ImageView) convertView.findViewById(R.id.image_added);
				holder.textTip = (TextView) convertView.findViewById(R.id.view_transparent);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 第5个位置显示添加标记
			if (position == 4) {
				holder.imageLogo.setVisibility(View.VISIBLE);
			} else {
				holder.imageLogo.setVisibility(View.GONE);

			}

			// The file is decoded again on every call. If it is missing or unreadable, decodeFile
			// returns null and the custom cell shows no image.
			Bitmap bm = BitmapFactory.decodeFile(tempFile.getPath());

			if (randomIndex == position) {
				holder.iv.setImageBitmap(bm);
				
				// The transparent tip text over the custom cell is shown in setup mode only.
				if (isForSetting) {
					holder.textTip.setVisibility(View.VISIBLE);
				}
			} else {
				holder.iv.setImageResource(mListData.get(position));
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_know:  //我知道了
			mLayoutForSetting.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In lock mode, back sends the user to the launcher and consumes the key. In setup mode,
		// back behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回按键
			if (!isForSetting) {
				backToLauncher();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Any pause before a pass resets the shared status to locking.
		if (!isUnLocked) {
			MyApplication myApp = (MyApplication) getApplication();
			myApp.setLockStatus(AppConfig.STATE_LOCKING);
		}
	}
	
	@Override
	public void onNotSatify() {
		// The reaction to an unsatisfied sensor event is a tip shown in setup mode only.
		if (isForSetting) {
			showTips("Come on, 用力摇!");
		}
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_MOMO_PHOTO;
	}

	@Override
	public String getGuiseTypeName() {
		return "陌陌头像伪装";
	}
	
	@Override
	public void onReversal() {

	}
}
