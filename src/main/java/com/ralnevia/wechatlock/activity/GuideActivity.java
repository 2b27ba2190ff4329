/*
 * Hosts the first-run guide: a vertically paging DirectionalViewPager of fragments from
 * GuideFragmentAdapter, with a hint image that loops between two animations. onCreate sets up
 * views and the animation loop, then the page listener, then the adapter and a JPush tag holding
 * the device ID. Selecting a page starts that page fragment's animations, and the shared
 * mIsAnimStop flag keeps the hint loop running on the first two pages and stops it on the third.
 * gotoMain chooses the next screen from the stored password and clears the first-run flag.
 */
package com.ralnevia.wechatlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ralnevia.wechatlock.MainActivity;
import com.ralnevia.wechatlock.R;
import com.ralnevia.wechatlock.adapter.GuideFragmentAdapter;
import com.ralnevia.wechatlock.fragment.FragmentGuideFirst;
import com.ralnevia.wechatlock.fragment.FragmentGuideSecond;
import com.ralnevia.wechatlock.fragment.FragmentGuideThird;
import com.ralnevia.wechatlock.util.PreferenceUtil;
import com.ralnevia.wechatlock.widget.DirectionalViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GuideActivity extends FragmentActivity implements
		View.OnClickListener {

	private FragmentManager mFragmentManager;
	private DirectionalViewPager mViewPager;
	private ImageView mImageScrollTip;
	
	private GuideFragmentAdapter mFragmentAdapter;
	public ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	private Animation mAnimationTipTop, mAnimationTipBottom;
	/**
	 * Read by both hint-animation end listeners and written by the page listener. While it is
	 * false, each animation starts the other when it ends, giving an endless bottom/top cycle.
	 * Setting it true breaks the cycle once the current run ends.
	 */
	private boolean mIsAnimStop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		mFragmentManager = getSupportFragmentManager();

		setUpViews();
		setUpListeners();
		setUpData();
	}
	
	/**
	 * super is not called, so none of the framework's own saved state, the view hierarchy
	 * included, is written to the bundle.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// fragment state is deliberately not saved
    }

	private void setUpViews() {
		mViewPager = (DirectionalViewPager)findViewById(R.id.directional_viewpager);
		// Orientation is set here, before setUpData attaches the adapter.
		mViewPager.setOrientation(DirectionalViewPager.VERTICAL);
		
		mImageScrollTip = (ImageView)findViewById(R.id.image_scroll_tip);
		
		mAnimationTipTop = AnimationUtils.loadAnimation(this, R.anim.anim_scroll_tip_top);
		mAnimationTipBottom = AnimationUtils.loadAnimation(this, R.anim.anim_scroll_tip_bottom);
		// The loop opens with the bottom animation. Its listener is attached just after
		// startAnimation, which only schedules the animation, so the first onAnimationStart is not
		// missed.
		mImageScrollTip.startAnimation(mAnimationTipBottom);
		mAnimationTipBottom.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mImageScrollTip.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the image between runs; the next animation's onAnimationStart shows it
				// again.
				mImageScrollTip.setVisibility(View.INVISIBLE);
				if(!mIsAnimStop) {
					mImageScrollTip.startAnimation(mAnimationTipTop);
				}
			}
		});
		
		mAnimationTipTop.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mImageScrollTip.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mImageScrollTip.setVisibility(View.INVISIBLE);
				if(!mIsAnimStop) {
					mImageScrollTip.startAnimation(mAnimationTipBottom);
				}
			}
		});
	}

	private void setUpListeners() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The fragment is fetched from the adapter and cast by position. Pages 0, 1 and 2
				// must be FragmentGuideFirst, FragmentGuideSecond and FragmentGuideThird in that
				// order, or the cast throws ClassCastException.
				Fragment fragment = mFragmentAdapter.getItem(position);
				if(position == 0) {
					// Returning to page 0 or 1 clears the stop flag and restarts the hint at its
					// bottom phase. For example, paging from 2 back to 1 resumes the loop that
					// page 2 halted.
					mIsAnimStop = false;
					mImageScrollTip.startAnimation(mAnimationTipBottom);
					FragmentGuideFirst fragmentGuideFirst = (FragmentGuideFirst)fragment;
					fragmentGuideFirst.startAnimations();
				} else if(position == 1) {
					mIsAnimStop = false;
					mImageScrollTip.startAnimation(mAnimationTipBottom);
					FragmentGuideSecond fragmentGuideSecond = (FragmentGuideSecond)fragment;
					fragmentGuideSecond.startAnimations();
				} else if(position == 2) {
					FragmentGuideThird fragmentGuideThird = (FragmentGuideThird)fragment;
					fragmentGuideThird.startAnimations();
					// On the last page the hint finishes its current run. Its end listener then
					// hides it and, with the flag set, starts nothing further. Positions other
					// than 0, 1 and 2 change nothing.
					mIsAnimStop = true;
					Log.i("debugTag", "onPageSelected(), position==2, mIsAnimStop = true;");
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void setUpData() {
		mFragmentAdapter = new GuideFragmentAdapter(mFragmentManager);
		mViewPager.setAdapter(mFragmentAdapter);
		
		// tag this device in JPush with its IMEI
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Set<String> tags = new HashSet<String>();
		Log.i("debugTag", "GuideActivity, get phone IMEI");
		// The device ID from TelephonyManager becomes the single tag in the set sent to JPush.
		tags.add(telephonyManager.getDeviceId());
		JPushInterface.setTags(this, tags, new TagAliasCallback() {

			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				// Any other response code is ignored. The retry passes a null callback, so a
				// second failure is not retried again.
				if (6002 == responseCode) { // retry setting the tags
					JPushInterface.setTags(GuideActivity.this, tags, null);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * A non-empty APP_VERIFY_PASSWORD preference leads to MainActivity. A null or empty one leads
	 * to VerifyActivity, with PARAM_FOR_VERIFY set to false.
	 */
	private void gotoMain() {
		Intent intent;
		String verifyPassword = PreferenceUtil.getStringValue(
				"APP_VERIFY_PASSWORD", null);
		if (!TextUtils.isEmpty(verifyPassword)) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, VerifyActivity.class);
			intent.putExtra("PARAM_FOR_VERIFY", false);
		}
		startActivity(intent);

		// FIRST_RUN is cleared only after the next screen is started, and finish then closes the
		// guide.
		PreferenceUtil.setBooleanValue(
				"FIRST_RUN", false);
		finish();
	}
}
