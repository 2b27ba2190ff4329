/*
 * On the last guide page a tip and a logo animate in, then a start button fades in, and tapping it
 * leaves the guide. gotoMain picks the next screen based on the stored verify password, records
 * that the first run is over, and finishes the hosting activity. As on the second page,
 * startAnimations is not called from onResume and needs the views set by onCreateView.
 */
package com.ralnevia.wechatlock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.VerifyActivity;
import com.ralnevia.wechatlock.util.PreferenceUtil;
import com.nineoldandroids.animation.ObjectAnimator;

public class FragmentGuideThird extends Fragment {
	private ImageView mImageThirdTip;
	private ImageView mImageThirdLogo;
	private Button mBtnStart;

	public FragmentGuideThird() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_guide_third, container,
				false);
		mImageThirdTip = (ImageView) root.findViewById(R.id.image_third_tip);
		mImageThirdLogo = (ImageView) root.findViewById(R.id.image_third_logo);
		mBtnStart = (Button) root.findViewById(R.id.btn_third_start);
		setUpListeners();
		return root;
	}

	private void setUpListeners() {
		mBtnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMain();
			}
		});
	}

	/**
	 * An empty or missing password (default null) sends the user to VerifyActivity with
	 * PARAM_FOR_VERIFY false. Any non-empty value goes straight to MainActivity.
	 */
	private void gotoMain() {
		Intent i;
		String verifyPassword = PreferenceUtil.getStringValue(
				"APP_VERIFY_PASSWORD", null);
		if (!TextUtils.isEmpty(verifyPassword)) {
			i = new Intent(getActivity(), MainActivity.class);
		} else {
			i = new Intent(getActivity(), VerifyActivity.class);
			i.putExtra("PARAM_FOR_VERIFY", false);
		}
		startActivity(i);
		// FIRST_RUN is cleared only after the next screen has been started, and finish() then
		// removes the guide from the back stack.
		PreferenceUtil.setBooleanValue("FIRST_RUN", false);
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void startAnimations() {
		mImageThirdTip.setVisibility(View.GONE);
		mImageThirdLogo.setVisibility(View.GONE);
		// The start button stays hidden until the logo's entry animation ends, so it cannot be
		// tapped partway through the sequence.
		mBtnStart.setVisibility(View.GONE);

		mImageThirdTip.setVisibility(View.VISIBLE);
		Animation animatonTip = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_text_right_enter);
		mImageThirdTip.startAnimation(animatonTip);
		animatonTip.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImageThirdLogo.setVisibility(View.VISIBLE);
			}
		});

		Animation animatonLogo = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_text_bottom_enter);
		animatonLogo.setStartOffset(800);
		mImageThirdLogo.startAnimation(animatonLogo);
		animatonLogo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBtnStart.setVisibility(View.VISIBLE);
				// The button fades from fully transparent to opaque over 500 ms right after it is
				// made visible.
				ObjectAnimator animatorStart = ObjectAnimator.ofFloat(mBtnStart, "alpha",
						0.0f, 1.0f).setDuration(500);
				animatorStart.start();
			}
		});
	}
}
