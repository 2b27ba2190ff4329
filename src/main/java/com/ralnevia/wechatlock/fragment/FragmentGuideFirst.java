/*
 * Plays a timed intro animation for the first guide page each time the fragment resumes.
 * onCreateView caches the views, and startAnimations hides them, then chains the reveals. The head
 * title slides in and the person mask zooms and fades in. Four trouble lines then enter in turn,
 * with an emoji image appearing as each one finishes, and the logo shrinks into place last. Each
 * step is shown either by the previous step's end callback or by a fixed delay, so the timings
 * depend on each other.
 */
package com.ralnevia.wechatlock.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevia.wechatlock.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FragmentGuideFirst extends Fragment {

	/**
	 * These views are found in onCreateView, and startAnimations dereferences them, so it must not
	 * run before the view has been created.
	 */
	private LinearLayout mLayoutHeadTitle;

	private ImageView mImagePersonHead;
	private ImageView mImagePersonMask;

	/**
	 * Each emoji image becomes visible when the trouble text with the same index ends its entry
	 * animation.
	 */
	private ImageView mImageEmo1;
	private ImageView mImageEmo2;
	private ImageView mImageEmo3;
	private ImageView mImageEmo4;

	private ImageView mImageFirstLogo;

	/**
	 * The trouble texts enter alternately from the right and from the left, with start offsets 800
	 * ms apart.
	 */
	private TextView mTextTrouble1;
	private TextView mTextTrouble2;
	private TextView mTextTrouble3;
	private TextView mTextTrouble4;

	public FragmentGuideFirst() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_guide_first, container,
				false);
		mLayoutHeadTitle = (LinearLayout) root
				.findViewById(R.id.layout_head_title);
		mImagePersonHead = (ImageView) root.findViewById(R.id.image_person_head);
		mImagePersonMask = (ImageView) root.findViewById(R.id.image_person_mask);
		mTextTrouble1 = (TextView) root.findViewById(R.id.text_trouble1);
		mTextTrouble2 = (TextView) root.findViewById(R.id.text_trouble2);
		mTextTrouble3 = (TextView) root.findViewById(R.id.text_trouble3);
		mTextTrouble4 = (TextView) root.findViewById(R.id.text_trouble4);

		mImageEmo1 = (ImageView) root.findViewById(R.id.image_emo1);
		mImageEmo2 = (ImageView) root.findViewById(R.id.image_emo2);
		mImageEmo3 = (ImageView) root.findViewById(R.id.image_emo3);
		mImageEmo4 = (ImageView) root.findViewById(R.id.image_emo4);

		mImageFirstLogo = (ImageView) root.findViewById(R.id.image_first_logo);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This replays the whole sequence on every resume, for example after returning from
		// another screen, because startAnimations resets visibility first.
		startAnimations();

	}

	public void startAnimations() {
		// Every animated view is hidden first so that a replay starts from a blank page. Each one
		// is revealed again by a later step.
		mLayoutHeadTitle.setVisibility(View.GONE);
		mTextTrouble1.setVisibility(View.GONE);
		mTextTrouble2.setVisibility(View.GONE);
		mTextTrouble3.setVisibility(View.GONE);
		mTextTrouble4.setVisibility(View.GONE);

		mImageEmo1.setVisibility(View.GONE);
		mImageEmo2.setVisibility(View.GONE);
		mImageEmo3.setVisibility(View.GONE);
		mImageEmo4.setVisibility(View.GONE);

		mImageFirstLogo.setVisibility(View.GONE);

		AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

		// The title is shown at once, and the end callback of its animation reveals the person
		// mask.
		mLayoutHeadTitle.setVisibility(View.VISIBLE);
		Animation animatonHeadTitle = AnimationUtils.loadAnimation(
				getActivity(), R.anim.anim_text_top_enter);
		mLayoutHeadTitle.startAnimation(animatonHeadTitle);
		animatonHeadTitle.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImagePersonMask.setVisibility(View.VISIBLE);
			}
		});

		// The mask zoom scales from 1.5 to 1 and fades alpha from 0.2 to 1 over 500 ms after a
		// 1000 ms delay, so it settles about 1500 ms after this call.
		ObjectAnimator animatorMask1 = ObjectAnimator.ofFloat(mImagePersonMask, "scaleX",
				1.5f, 1).setDuration(500);
		animatorMask1.setInterpolator(accelerateDecelerateInterpolator);
		animatorMask1.setStartDelay(1000);

		ObjectAnimator animatorMask2 = ObjectAnimator.ofFloat(mImagePersonMask, "scaleY",
				1.5f, 1).setDuration(500);
		animatorMask2.setStartDelay(1000);

		ObjectAnimator animatorMask3 = ObjectAnimator.ofFloat(mImagePersonMask, "alpha", 0.2f,
				1).setDuration(500);
		animatorMask3.setStartDelay(1000);

		animatorMask1.start();
		animatorMask2.start();
		animatorMask3.start();
		// The listener is attached after start(), which is still in time because the animator's
		// callbacks run later on this same thread. Its end reveals the first trouble text.
		animatorMask3.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mTextTrouble1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		Animation animatonTrouble1 = AnimationUtils
				.loadAnimation(getActivity(), R.anim.anim_text_right_enter);
		// Offsets of 1500, 2300, 3100 and 3900 ms stagger the four texts. Each text's end callback
		// shows its emoji and makes the next text visible, so text n+1 is revealed by text n.
		animatonTrouble1.setStartOffset(1500);
		animatonTrouble1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImageEmo1.setVisibility(View.VISIBLE);
				mTextTrouble2.setVisibility(View.VISIBLE);
			}
		});
		mTextTrouble1.startAnimation(animatonTrouble1);

		Animation animatonTrouble2 = AnimationUtils
				.loadAnimation(getActivity(), R.anim.anim_text_left_enter);
		animatonTrouble2.setStartOffset(2300);
		animatonTrouble2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImageEmo2.setVisibility(View.VISIBLE);
				mTextTrouble3.setVisibility(View.VISIBLE);
			}
		});
		mTextTrouble2.startAnimation(animatonTrouble2);

		Animation animatonTrouble3 = AnimationUtils
				.loadAnimation(getActivity(), R.anim.anim_text_right_enter);
		animatonTrouble3.setStartOffset(3100);
		animatonTrouble3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImageEmo3.setVisibility(View.VISIBLE);
				mTextTrouble4.setVisibility(View.VISIBLE);
			}
		});
		mTextTrouble3.startAnimation(animatonTrouble3);

		Animation animatonTrouble4 = AnimationUtils
				.loadAnimation(getActivity(), R.anim.anim_text_left_enter);
		animatonTrouble4.setStartOffset(3900);
		animatonTrouble4.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The last emoji appears here, then a 600 ms Handler post shows the logo. new
				// Handler() binds to the looper of the calling thread, which is the UI thread for
				// these animation callbacks.
				mImageEmo4.setVisibility(View.VISIBLE);
				(new Handler()).postDelayed(new Runnable() {

					@Override
					public void run() {
						mImageFirstLogo.setVisibility(View.VISIBLE);
					}
				}, 600);
			}
		});
		mTextTrouble4.startAnimation(animatonTrouble4);

		// The logo zoom from 1.5 to 1 runs on a fixed 5300 ms delay rather than being chained to a
		// callback. Changing the 3900 ms text offset or the 600 ms post means revisiting this
		// number.
		ObjectAnimator animatorFirstLogo1 = ObjectAnimator.ofFloat(mImageFirstLogo, "scaleX",
				1.5f, 1).setDuration(500);
		animatorFirstLogo1.setInterpolator(new AccelerateInterpolator());
		animatorFirstLogo1.setStartDelay(5300);

		ObjectAnimator animatorFirstLogo2 = ObjectAnimator.ofFloat(mImageFirstLogo, "scaleY",
				1.5f, 1).setDuration(500);
		animatorFirstLogo2.setInterpolator(new AccelerateInterpolator());
		animatorFirstLogo2.setStartDelay(5300);

		animatorFirstLogo1.start();
		animatorFirstLogo2.start();
	}
}
