/*
 * First step of the photo-peek disguise setup. The user picks a gallery image, it is copied to a
 * fixed file on external storage, and MomoPhotoLockActivity opens in setting mode to finish the
 * setup. When that screen returns RESULT_OK, this screen also returns RESULT_OK and closes, so the
 * caller learns of success through both steps.
 */
package com.ralnevia.wechatlock.activity.guise.momo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 陌陌偷窥伪装的设置：选一张照片作为解锁头像，再到伪装界面确认
 */
public class ActivityChoosePhoto extends BaseActivity implements View.OnClickListener {
	/**
	 * These key strings are the same ones that BaseGuiseActivity and CrashLockActivity read from
	 * their intents.
	 */
	private static final String PARAM_IS_FOR_SETTING = "PARAM_IS_FOR_SETTING";
	private static final String PARAM_PACKAGE_NAME = "PARAM_PACKAGE_NAME";

	private static final int REQUEST_CODE_PICK_PHOTO = 1;
	private static final int REQUEST_CODE_SETTING = 2;

	private String mPackageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo);

		mPackageName = getIntent().getStringExtra(PARAM_PACKAGE_NAME);

		findViewById(R.id.btn_choose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a cancelled setup returns early and leaves this screen open, so the
		// user can choose again.
		if (RESULT_OK != resultCode) {
			return;
		}
		if (REQUEST_CODE_PICK_PHOTO == requestCode && data != null && data.getData() != null) {
			try {
				savePhoto(getContentResolver().openInputStream(data.getData()));
			} catch (IOException e) {
				showTips("照片读取失败，请重新选择");
				return;
			}
			// 到伪装界面确认
			Intent intent = new Intent(this, MomoPhotoLockActivity.class);
			intent.putExtra(PARAM_IS_FOR_SETTING, true);
			intent.putExtra(PARAM_PACKAGE_NAME, mPackageName);
			startActivityForResult(intent, REQUEST_CODE_SETTING);
		} else if (REQUEST_CODE_SETTING == requestCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 存到MomoPhotoLockActivity读取的文件
	 */
	private void savePhoto(InputStream in) throws IOException {
		// Each pick overwrites the same file, so only the latest photo is kept.
		File file = new File(Environment.getExternalStorageDirectory(), "com.ralnevia.wechatlock/momo_photo.jpg");
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
