/*
 * Shows an about screen that fades in its close button and image, slides in an info block, and
 * finishes when the close button is tapped. onCreate inflates the layout first, then looks up
 * views, attaches the click listener and starts the animations, because each later step uses the
 * fields that setUpViews fills.
 */
package com.ralnevia.wechatlock.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;
import com.nineoldandroids.animation.ObjectAnimator;

public class ActivityAboutUs extends BaseActivity implements
		View.OnClickListener{
	private ImageButton mBtnClose;
	private LinearLayout mLayoutAboutInfo;
	private ImageView mImageUs;
	private TextView mTextAsYou;
	
	private RelativeLayout mLayoutQuestion;
	private TextView mTextJoinUs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		setUpViews();
		setUpListeners();
		
		startAnimations();
	}

	/**
	 * Caches views from the layout set in onCreate; it must run after setContentView, or the
	 * lookups would find no views.
	 */
	private void setUpViews() {
		mBtnClose = (ImageButton)findViewById(R.id.btn_close);
		mLayoutAboutInfo = (LinearLayout)findViewById(R.id.layout_about_info);
		mImageUs = (ImageView)findViewById(R.id.image_us);
		mTextAsYou = (TextView)findViewById(R.id.text_as_you);
		
		mLayoutQuestion = (RelativeLayout)findViewById(R.id.layout_question);
		mTextJoinUs = (TextView)findViewById(R.id.text_join_us);
	}

	private void setUpListeners() {
		mBtnClose.setOnClickListener(this);
	}
	
	private void startAnimations() {
		// close
		ObjectAnimator animatorClose = ObjectAnimator.ofFloat(mBtnClose, "alpha", 0.0f, 1.0f).setDuration(500);
		animatorClose.start();
		
		ObjectAnimator animatorUs = ObjectAnimator.ofFloat(mImageUs, "alpha", 0.0f, 1.0f).setDuration(500);
		animatorUs.start();
		
		Animation animatonUs = AnimationUtils.loadAnimation(this, R.anim.anim_about_translate);
		mLayoutAboutInfo.startAnimation(animatonUs);
		// The listener is attached right after startAnimation, which only schedules the animation,
		// so onAnimationStart still fires. It makes the info block visible as the slide begins, so
		// a block hidden in the layout stays out of view until then.
		animatonUs.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mLayoutAboutInfo.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener; any other id falls through to
		// the empty default.
		switch(v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
