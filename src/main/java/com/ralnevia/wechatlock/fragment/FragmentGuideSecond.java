/*
 * The second guide page slides a tip image in from the right, then plays the bottom-enter
 * animation on a logo. Unlike the first page, onResume does not start the sequence, so another
 * caller must invoke startAnimations after onCreateView has set the fields.
 */
package com.ralnevia.wechatlock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralnevia.wechatlock.R;

public class FragmentGuideSecond extends Fragment {

	private ImageView mImageSecondTip;
	private ImageView mImageSecondLogo;

	public FragmentGuideSecond() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_guide_second, container,
				false);
		mImageSecondTip = (ImageView) root.findViewById(R.id.image_second_tip);
		mImageSecondLogo = (ImageView) root
				.findViewById(R.id.image_second_logo);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void startAnimations() {
		mImageSecondTip.setVisibility(View.GONE);
		mImageSecondLogo.setVisibility(View.GONE);

		// The tip is shown immediately, and its end callback makes the logo visible.
		mImageSecondTip.setVisibility(View.VISIBLE);
		Animation animatonTip = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_text_right_enter);
		mImageSecondTip.startAnimation(animatonTip);
		animatonTip.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImageSecondLogo.setVisibility(View.VISIBLE);
			}
		});

		Animation animatonLogo = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_text_bottom_enter);
		// The logo's 800 ms offset lets the tip's entry run first. The logo itself is revealed by
		// the tip's end callback, not here.
		animatonLogo.setStartOffset(800);
		mImageSecondLogo.startAnimation(animatonLogo);
	}
}
