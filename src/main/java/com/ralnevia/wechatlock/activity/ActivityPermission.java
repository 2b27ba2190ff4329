/*
 * Displays a fixed layout with a close button. onCreate inflates it, finds the button and
 * registers this activity as its click listener, and a click on that button finishes the activity.
 */
package com.ralnevia.wechatlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.activity.base.BaseActivity;

public class ActivityPermission extends BaseActivity implements
		View.OnClickListener {
	private ImageButton mBtnClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		
		setUpViews();
		setUpListeners();
	}
	
	private void setUpViews() {
		mBtnClose = (ImageButton)findViewById(R.id.btn_close);
	}

	private void setUpListeners() {
		mBtnClose.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Any id other than the close button is ignored.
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
