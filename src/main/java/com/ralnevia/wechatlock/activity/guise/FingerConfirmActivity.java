/*
 * Second step of the fingerprint disguise setup. The user taps the four finger images again, and
 * the order is compared with the first step's sequence from PARAM_NUMBER_SEQUENCE. Each tap
 * appends that finger's number to mNumerBuilder and shows its pressed image. After the fourth
 * distinct tap, a match stores the sequence as the package's password and returns RESULT_OK, and a
 * mismatch clears everything so the user can start over.
 */
package com.ralnevia.wechatlock.activity.guise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseGuiseActivity;
import com.ralnevia.wechatlock.app.AppConfig;

/**
 * 指纹解锁伪装的确认界面：再按一次同样顺序的四个手指，保存为该应用的密码
 */
public class FingerConfirmActivity extends BaseGuiseActivity implements View.OnClickListener {

	private String mNumberSequence;
	/**
	 * Holds digits 1 to 4 in tap order. No digit appears twice, so the builder is at most four
	 * characters long.
	 */
	private StringBuilder mNumerBuilder = new StringBuilder();

	private ImageView mImageFinger1, mImageFinger2, mImageFinger3, mImageFinger4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guise_finger_confirm);

		mNumberSequence = getIntent().getStringExtra("PARAM_NUMBER_SEQUENCE");

		setUpViews();
		setUpListeners();
	}

	private void setUpViews() {
		mImageFinger1 = (ImageView) findViewById(R.id.image_finger_1);
		mImageFinger2 = (ImageView) findViewById(R.id.image_finger_2);
		mImageFinger3 = (ImageView) findViewById(R.id.image_finger_3);
		mImageFinger4 = (ImageView) findViewById(R.id.image_finger_4);
	}

	private void setUpListeners() {
		mImageFinger1.setOnClickListener(this);
		mImageFinger2.setOnClickListener(this);
		mImageFinger3.setOnClickListener(this);
		mImageFinger4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_finger_1:
			onFingerPress(1, mImageFinger1, R.drawable.image_guise_finger_a_pressed);
			break;
		case R.id.image_finger_2:
			onFingerPress(2, mImageFinger2, R.drawable.image_guise_finger_b_pressed);
			break;
		case R.id.image_finger_3:
			onFingerPress(3, mImageFinger3, R.drawable.image_guise_finger_c_pressed);
			break;
		case R.id.image_finger_4:
			onFingerPress(4, mImageFinger4, R.drawable.image_guise_finger_d_pressed);
			break;
		default:
			break;
		}
	}

	private void onFingerPress(int fingerNumber, ImageView image, int pressedRes) {
		// A repeated finger is rejected before anything changes, so taps 1 then 1 leave the
		// builder at "1".
		if (mNumerBuilder.indexOf(String.valueOf(fingerNumber)) != -1) {
			showTips("请不要重复点击");
			return;
		}
		image.setImageResource(pressedRes);
		mNumerBuilder.append(fingerNumber);

		// For example, taps 3, 1, 4, 2 build "3142", which must match the first-step string
		// exactly, character for character.
		if (mNumerBuilder.length() == 4) {
			if (mNumerBuilder.toString().equals(mNumberSequence)) {
				// 两次顺序一致，保存为密码
				addPackageName(mPackageName, mNumberSequence);
				showTips("设置成功");
				setResult(RESULT_OK);
				finish();
			} else {
				showTips("两次顺序不一致，请重新输入");
				resetState();
			}
		}
	}

	private void resetState() {
		// Clears the digits and restores all four images, so the next attempt starts with no
		// finger pressed.
		mNumerBuilder.delete(0, mNumerBuilder.length());

		mImageFinger1.setImageResource(R.drawable.image_guise_finger_a_normal);
		mImageFinger2.setImageResource(R.drawable.image_guise_finger_b_normal);
		mImageFinger3.setImageResource(R.drawable.image_guise_finger_c_normal);
		mImageFinger4.setImageResource(R.drawable.image_guise_finger_d_normal);
	}

	@Override
	public int getGuiseTypeId() {
		return AppConfig.GUISE_TYPE_FINGER_PRINT;
	}

	@Override
	public String getGuiseTypeName() {
		return "指纹解锁";
	}
}
