/*
 * Shows a text block that fades and slides in beside a fading close button, and finishes when the
 * close button is tapped. onCreate must call setUpViews before setUpListeners and startAnimations,
 * because both read the fields it fills.
 */
package com.ralnevia.wechatlock.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;
import com.nineoldandroids.animation.ObjectAnimator;

public class ActivityQuestion extends BaseActivity implements
		View.OnClickListener {
	private ImageButton mBtnClose;
	private TextView mTextQuestion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		
		setUpViews();
		setUpListeners();
		
		startAnimations();
	}

	private void setUpViews() {
		mBtnClose = (ImageButton)findViewById(R.id.btn_close);
		mTextQuestion = (TextView)findViewById(R.id.text_question_all);
	}

	private void setUpListeners() {
		mBtnClose.setOnClickListener(this);
	}
	
	private void startAnimations() {
		// close
		ObjectAnimator animatorClose = ObjectAnimator.ofFloat(mBtnClose, "alpha", 0.0f, 1.0f).setDuration(500);
		animatorClose.start();
		
		// The 500 ms fade on the text runs alongside the translate animation started on the same
		// view just below.
		ObjectAnimator animatorQuestion = ObjectAnimator.ofFloat(mTextQuestion, "alpha", 0.0f, 1.0f).setDuration(500);
		animatorQuestion.start();
		
		Animation animationQuestion = AnimationUtils.loadAnimation(this, R.anim.anim_about_translate);
		mTextQuestion.startAnimation(animationQuestion);
		// The listener is attached after the translate animation is started; it makes the text
		// visible when that animation begins. Any hidden initial state from the layout therefore
		// lasts until the slide starts.
		animationQuestion.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mTextQuestion.setVisibility(View.VISIBLE);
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
		// Only the close button is wired to this listener, so other ids do nothing.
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
